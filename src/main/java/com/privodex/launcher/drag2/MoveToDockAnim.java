/*
 * Animates a drag view into the trash icon after a drop on the delete zone. Each frame shrinks the
 * view from scale 1 to 0 and moves it linearly from the start point by the given deltas. At the
 * end it pops the zone back, clears the drag view and rebuilds the main layer's hexagon grid. For
 * an AppInfo whose flags have bit 2 clear, it also asks ApkUtils to uninstall that app's package.
 */
package com.privodex.launcher.drag2;

import com.privodex.launcher.ApkUtils;
import com.privodex.launcher.drag.DragState;
import com.privodex.launcher.model.AppInfo;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class MoveToDockAnim extends NoOpAnimationListener {

    final DeleteZone owner;

    private final float startX;

    private final float deltaX;

    private final float startY;

    private final float deltaY;

    private final float startZ;

    private final float deltaZ;

    private final DragState dragInfo;

    private final GLDragView widget;

    MoveToDockAnim(DeleteZone zone, GLDragView dragView, float fromX, float byX,
            float fromY, float byY, float fromZ, float byZ,
            DragState dragState) {
        owner = zone;
        widget = dragView;
        startX = fromX;
        deltaX = byX;
        startY = fromY;
        deltaY = byY;
        startZ = fromZ;
        deltaZ = byZ;
        dragInfo = dragState;
    }

    @Override
    public void onFraction(float fraction) {
        widget.setScaleX(1.0f - fraction);
        widget.setScaleY(1.0f - fraction);
        // For example, startX 100 and deltaX -40 at fraction 0.25 give x 90; y and z follow the
        // same formula.
        widget.updatePosition(startX + deltaX * fraction, startY + deltaY
                * fraction, startZ + deltaZ * fraction);
        owner.invalidate();
    }

    @Override
    public void onEnd(Animation animation) {
        owner.popIn();
        widget.onCleanStart();
        owner.launcher.getMainLayer().buildHexagonGrid();
        if (dragInfo.dragObject instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) dragInfo.dragObject;
            if ((appInfo.flags & 2) == 0) {
                ApkUtils.uninstallPackage(owner.launcher.getLauncher(), appInfo.component.getPackageName());
            }
        }
    }
}
