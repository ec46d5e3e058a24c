/*
 * Feeds 1 minus the fraction to the zone's onFraction, so at fraction 0.25 the container is at
 * 0.75 of its base scale; at the end the tint is reset to 1, 1, 1, 1 and the zone's visibility is
 * set to 2.
 */
package com.privodex.launcher.drag2;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class DeleteZoneOpenAnim extends NoOpAnimationListener {

    final DeleteZone owner;

    DeleteZoneOpenAnim(DeleteZone zone) {
        owner = zone;
    }

    @Override
    public void onFraction(float fraction) {
        // The zone shrinks away before it is hidden.
        owner.onFraction(1.0f - fraction);
    }

    @Override
    public void onEnd(Animation animation) {
        owner.moveTrash(1.0f, 1.0f, 1.0f, 1.0f);
        owner.setVisibility(2);
    }
}
