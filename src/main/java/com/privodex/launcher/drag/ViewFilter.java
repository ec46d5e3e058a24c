/*
 * Predicate deciding whether a given GLView is accepted.
 */
package com.privodex.launcher.drag;

import com.a.a.view.GLView;

public interface ViewFilter {
	public boolean accepts(GLView view);
}
