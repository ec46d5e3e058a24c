package com.lannonia.core;

/**
 * 基本任务类
 * 
 * Task接口的基本实现，保存持久性和活跃状态。
 * 
 * 相关接口：
 * - Task：任务接口定义
 * - TaskQueue：任务队列
 */
public class BasicTask implements Task {

    /**
     * 是否为持久性任务
     */
    private final boolean persistent;
    
    /**
     * 任务是否处于活跃状态
     */
    private boolean active;

    /**
     * 构造函数
     * 
     * 创建基本任务实例，任务默认为活跃状态。
     * 
     * @param persistent 是否为持久性任务
     */
	public BasicTask(boolean persistent) {
		super();
		this.persistent = persistent;
		// New tasks start as active, so they run on the next queue update until setActive(false)
		// is called.
		active = true;
	}

    /**
     * 任务更新
     * 
     * 基本实现中为空方法，子类可以重写此方法。
     * 
     * @param time 当前时间戳
     * @param tpf 帧时间
     */
    @Override
    public void update(long time, long tpf) {

    }

    /**
     * 设置任务活跃状态
     * 
     * @param active 是否活跃
     */
	public void setActive(boolean active) {
		this.active = active;
	}

    /**
     * 检查任务是否为持久性
     * 
     * @return 是否为持久性任务
     */
	@Override
	public boolean isPersistent() {
		return persistent;
	}

    /**
     * 检查任务是否处于活跃状态
     * 
     * @return 是否处于活跃状态
     */
	@Override
	public boolean isActive() {
		return active;
	}
	
	
}
