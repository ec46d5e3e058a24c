/*
 * Slider listener that maps progress to the workspace offset while dragging. When dragging ends,
 * it stores the slider's onCancel() value as the wallpaper offset.
 */
package com.privodex.launcher.hexagon;

import com.a.a.f.slider.ProgressSlider;
import com.a.a.f.slider.ProgressSliderListener;
import com.privodex.launcher.DisplayUtils;

class ProgressListener implements ProgressSliderListener {
    final Workspace owner;

    ProgressListener(Workspace owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(ProgressSlider progressSlider, int progress, int max) {
        // Progress 25 of max 100 gives 0.25. With float division, a max of 0 yields NaN or
        // infinity rather than an exception.
        this.owner.applyOffset(((float) progress) / ((float) max));
    }

    @Override
    public void onDragStart(ProgressSlider progressSlider) {
    }

    @Override
    public void onDragEnd(ProgressSlider progressSlider) {
        DisplayUtils.setWallpaperOffset(this.owner.launcherContext.getLauncher(), progressSlider.onCancel());
    }
}
