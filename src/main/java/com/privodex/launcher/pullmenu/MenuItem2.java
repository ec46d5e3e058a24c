/*
 * One pull-menu entry: its kind, view id, tile index, icon, listener and optional progress
 * callback, plus offset, the Y rotation its tile reaches when the menu is shown.
 */
package com.privodex.launcher.pullmenu;

import com.a.a.view.ClickListener;
import com.lannonia.core.Material;

public class MenuItem2 {
    public final MenuType type;

    public int id;
    public int index;
    public Material icon;
    public float offset;
    public ClickListener listener;

    public PullProgressCallback progressCallback;

    public MenuItem2(MenuType type, int id, int index, Material material,
            ClickListener listener) {
        if (type == null) {
            throw new IllegalArgumentException("MenuType cannot be null.");
        }

        this.type = type;
        this.id = id;
        this.index = index;
        this.icon = material;
        this.listener = listener;
        // Plain entries rest at -0.45; PullContainer overrides this for the pullable entry.
        this.offset = PullContainer.ELEME_ANGLE_RATIO;
    }
}
