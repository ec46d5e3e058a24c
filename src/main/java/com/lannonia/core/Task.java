package com.lannonia.core;

/**
 * 任务接口
 * 
 * 可由任务队列更新的任务，提供持久性和活跃状态。
 * 
 * 相关接口：
 * - Tickable：可时钟更新接口
 * - TaskQueue：任务队列接口
 */
public interface Task extends Tickable {

    /**
     * 检查任务是否为持久性
     * 
     * SynchronizedTaskQueue只添加持久性任务。
     * 
     * @return true表示任务是持久性的
     */
	public boolean isPersistent();

    /**
     * 检查任务是否处于活跃状态
     * 
     * 非活跃任务会在任务队列更新时被移除。
     * 
     * @return true表示任务处于活跃状态
     */
	public boolean isActive();
	
}
