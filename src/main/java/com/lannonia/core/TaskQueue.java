package com.lannonia.core;

/**
 * 任务队列接口
 * 
 * 可更新的任务队列，支持添加任务。
 * 
 * 相关接口：
 * - Task：任务接口定义
 * - Updatable：可更新对象接口
 * - Lifecycle：生命周期接口
 */
public interface TaskQueue extends Updatable, Lifecycle {
    
    /**
     * 添加任务
     * 
     * @param task 要添加的任务实例
     */
	public void add(Task task);

}
