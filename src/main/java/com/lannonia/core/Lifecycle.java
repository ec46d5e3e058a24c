package com.lannonia.core;

/**
 * 生命周期标记接口
 * 
 * 没有方法，SynchronizedTaskQueue只实现update和add。
 */
public interface Lifecycle {
}
