/*
 * Suggests the workspace's wallpaper size to the wallpaper manager, then, only when a window token
 * exists, sets the wallpaper offsets to the horizontal centre and the top.
 */
package com.privodex.launcher.hexagon;

class WallpaperThread extends Thread {

      final Workspace owner;

  @Override
  public void run() {
    owner.wallpaperManager.suggestDesiredDimensions(owner.wallpaperWidth, owner.wallpaperHeight);
    if (owner.windowToken != null) {
      owner.wallpaperManager.setWallpaperOffsets(owner.windowToken, 0.5f, 0.0f);
    }
  }

  WallpaperThread(Workspace owner, String name) {
    super(name);
    this.owner = owner;
  }
}
