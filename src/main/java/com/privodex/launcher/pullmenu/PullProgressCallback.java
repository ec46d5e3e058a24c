/*
 * Pull progress: setAlpha while dragging, setIntensity once on release.
 */
package com.privodex.launcher.pullmenu;

public interface PullProgressCallback {
    public void setAlpha(float alpha);

    public void setIntensity(float intensity);
}
