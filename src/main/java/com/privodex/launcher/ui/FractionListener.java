package com.privodex.launcher.ui;

/**
 * 接收动画进度。
 */
public interface FractionListener {
    public void onFraction(float fraction);
}
