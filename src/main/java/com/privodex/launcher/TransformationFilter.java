package com.privodex.launcher;

import com.a.a.view.GLView;

/**
 * 判断拖放过来的视图是否被接受。
 */
public interface TransformationFilter {
    public boolean accept(GLView view);
}
