/*
 * Click listener for dock children; every click, whichever view was clicked, calls animateIn on
 * the owning dockbar's workspace.
 */
package com.privodex.launcher.drag2;

import com.a.a.view.ClickListener;
import com.a.a.view.GLView;

class DockbarChildListener implements ClickListener {

    final Dockbar owner;

    DockbarChildListener(Dockbar dockbar) {
        owner = dockbar;
    }

    @Override
    public void onClick(GLView view) {
        owner.launcher.animateIn();
    }
}
