package com.lannonia.core;

/**
 * 渲染模式
 */
public enum RenderMode {

    /**
     * 高填充率模式（连续渲染）
     */
    MODE_HIGH_FILL_RATE,
    
    /**
     * 低功耗模式（按需渲染）
     */
    MODE_LOWER_POWER
}
