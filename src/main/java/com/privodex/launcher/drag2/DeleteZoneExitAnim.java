/*
 * Reverses the enter tint: as fraction goes from 0 to 1, red falls from 10 to 1, green and blue
 * rise from 0 to 1, and alpha stays 1.
 */
package com.privodex.launcher.drag2;

import com.lannonia.core.animation.NoOpAnimationListener;

class DeleteZoneExitAnim extends NoOpAnimationListener {

    final DeleteZone owner;

    DeleteZoneExitAnim(DeleteZone zone) {
        owner = zone;
    }

    @Override
    public void onFraction(float fraction) {
        owner.moveTrash(10.0f - 9.0f * fraction, fraction, fraction, 1.0f);
    }
}
