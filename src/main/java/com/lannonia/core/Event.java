package com.lannonia.core;

/**
 * 排队后在渲染循环中分发给视图树的事件。
 */
public interface Event {
}
