package com.lannonia.core;

/**
 * 可更新对象接口
 * 
 * 渲染循环和任务队列每帧通过update推进。
 */
public interface Updatable {

    /**
     * @param time 当前时间（纳秒）
     * @param tpf 帧时间差（纳秒）
     */
    public void update(long time, long tpf);
}
