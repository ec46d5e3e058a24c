/*
 * Strategy that sets one child's transform from a signed diff.
 */
package com.privodex.launcher.o.transition;

import com.a.a.view.GLView;

public interface TransitionEffect
{
    void apply(GLView child, float diff);
}
