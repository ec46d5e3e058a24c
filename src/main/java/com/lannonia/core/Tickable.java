package com.lannonia.core;

/**
 * 可按帧更新的对象
 * 
 * 任务队列每帧调用update。
 */
public interface Tickable {

    /**
     * @param time 当前时间（纳秒）
     * @param tpf 帧时间差（纳秒）
     */
    public void update(long time, long tpf);
}
