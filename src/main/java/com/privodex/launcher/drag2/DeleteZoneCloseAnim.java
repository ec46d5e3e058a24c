/*
 * Animation listener that sets the delete zone's visibility to 0 and requests layout when the
 * animation starts, then forwards each fraction to the zone's onFraction, so the trash container
 * scales up from zero to its base scale.
 */
package com.privodex.launcher.drag2;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class DeleteZoneCloseAnim extends NoOpAnimationListener {

    final DeleteZone owner;

    DeleteZoneCloseAnim(DeleteZone zone) {
        owner = zone;
    }

    @Override
    public void onFraction(float fraction) {
        owner.onFraction(fraction);
    }

    @Override
    public void onStart(Animation animation) {
        owner.setVisibility(0);
        owner.requestLayout();
    }

}
