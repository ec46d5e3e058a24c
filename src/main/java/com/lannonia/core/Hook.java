package com.lannonia.core;

/**
 * 渲染器监听器
 * 
 * 通过GLRenderer.addListener登记，渲染器只保存它。
 */
public interface Hook {
}
