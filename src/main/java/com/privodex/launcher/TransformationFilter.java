package com.privodex.launcher;

import com.a.a.view.GLView;

/**
 * Takes a tapped view before the launcher starts what it stands for; true when it handled it.
 */
public interface TransformationFilter {
	boolean accept(GLView view);
}
