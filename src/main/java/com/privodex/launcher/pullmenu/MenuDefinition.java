/*
 * Holds the entries of one pull menu and applies them to the container's shared colored tiles,
 * each entry naming by index the child tile it occupies. applyLayout binds icons, ids, tags and
 * listeners; applyAnimation sets each tile's Y rotation for one frame of the show animation.
 */
package com.privodex.launcher.pullmenu;

import com.a.a.view.ClickListener;
import com.a.a.view.GLView;
import com.lannonia.core.Material;
import com.lannonia.core.animation.SegmentFraction;

import java.util.ArrayList;

public class MenuDefinition {
    ArrayList items = new ArrayList();

    public int size() {
        return items.size();
    }

    public void applyLayout(PullContainer container) {
        for (int i = 0, len = items.size(); i<len; i++) {
            MenuItem2 item = (MenuItem2) items.get(i);
            ColorPullItemView child = ((ColorPullItemView) container.getChild(item.index));
            child.setVisible();
            child.setTag(item);
            child.setPageCount(item.id);
            child.setIcon(item.icon);
            child.setTouchListener(item.listener);
        }
    }

    void applyAnimation(PullContainer container, float fraction, SegmentFraction springAnimator) {
        float unified;
        for (int i = 0, len = items.size(); i<len; i++) {
            MenuItem2 item = (MenuItem2) items.get(i);
            GLView child = ((GLView) container.getChild(item.index));
            // With a single entry the raw fraction is used; otherwise springAnimator is asked for
            // a value for list position i, so entries can move out of step.
            if (len < 2) {
                unified = fraction;
            } else {
                unified = springAnimator.getFraction(i, fraction);
            }
            // The target is item.offset, -0.45 for plain entries, scaled by the per-entry
            // fraction.
            child.setRotationY(item.offset * unified);
            child.invalidateTransform();
        }
    }

    public void addItem(MenuItem2 item) {
        items.add(item);
    }

    public void createItem(MenuType type, int id, int index, Material material, ClickListener listener) {
        items.add(new MenuItem2(type, id, index, material, listener));
    }
}
