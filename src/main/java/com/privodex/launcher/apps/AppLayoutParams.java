/*
 * Per-child start and target positions that AppsContainer interpolates between.
 */
package com.privodex.launcher.apps;

import com.a.a.view.ChildLayoutParams;

class AppLayoutParams extends ChildLayoutParams {
    float fromX;
    float fromY;
    float x;
    float y;

    public AppLayoutParams() {
        super(0, 0);
    }
}
