/*
 * Tints the trash as fraction goes from 0 to 1: red rises from 1 to 10, green and blue fall from 1
 * to 0, and alpha stays 1.
 */
package com.privodex.launcher.drag2;

import com.lannonia.core.animation.NoOpAnimationListener;

class DeleteZoneEnterAnim extends NoOpAnimationListener {

    final DeleteZone owner;

    DeleteZoneEnterAnim(DeleteZone zone) {
        owner = zone;
    }

    @Override
    public void onFraction(float fraction) {
        owner.moveTrash(9.0f * fraction + 1.0f, 1.0f - 1.0f * fraction, 1.0f - 1.0f * fraction, 1.0f);
    }
}
