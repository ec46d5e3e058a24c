package com.lannonia.core;

import android.util.Log;

/**
 * 渲染循环类
 * 
 * 每次更新时统计帧率、执行任务队列、更新渲染器，
 * 并计算两次更新之间的时间差。
 * 
 * 相关类：
 * - TaskQueue：任务队列接口
 * - SynchronizedTaskQueue：同步任务队列实现
 * - GLRenderer：OpenGL渲染器
 */
public class RenderLoop implements Updatable {
    
    /**
     * 目标帧率
     */
    private int targetFps;
    
    /**
     * 帧间隔（纳秒）
     * 
     * 基于目标帧率计算的帧间隔时间。
     */
    private int frameIntervalNanos;

    /**
     * 开始时间（纳秒）
     */
    private long startTime = 0;
    
    /**
     * 帧时间（纳秒）
     * 
     * 当前时间减去开始时间。
     */
    private long frameTime;
    
    /**
     * 帧时间差（纳秒）
     * 
     * 本次更新与上次更新的时间差。
     */
    private long frameDelta;

    /**
     * 本次更新结束时的时间戳（纳秒）
     */
    private long lastTick = 0;
    
    /**
     * FPS窗口开始时间
     */
    private long fpsWindowStart = 0;
    
    /**
     * FPS统计窗口大小（纳秒）
     */
    private long fpsInterval = 5000000000L;
    
    /**
     * FPS窗口耗时
     */
    private long fpsWindowElapsed;
    
    /**
     * 帧计数
     * 
     * 当前FPS统计窗口内的帧数量。
     */
    private long frameCount = 0;
    
    /**
     * 时间差为负时记录的时间偏差（纳秒）
     */
    private long timeSkew = 0;
    
    /**
     * 上次时间戳
     * 
     * 用于计算帧时间差。
     */
    private long lastTimestamp = -1;

    /**
     * 渲染器
     */
    private GLRenderer renderer;
    
    /**
     * 任务队列
     */
    private TaskQueue taskQueue;

    /**
     * 更新FPS统计
     * 
     * 统计窗口结束时计算帧率并输出日志。
     */
    private void updateFps() {
        frameCount++;
        fpsWindowElapsed = frameTime - fpsWindowStart;
        if (fpsWindowElapsed >= fpsInterval) {
            // The count is divided by the elapsed seconds; for example, 300 frames in 5e9 ns gives
            // 60 fps.
            float currentFps = (float) ((float) frameCount / ((float) fpsWindowElapsed / 1000000000.0f));
            fpsWindowStart = frameTime;
            fpsWindowElapsed = 0;
            frameCount = 0;
            Log.i("RenderLoop", "current fps=" + currentFps);
        }
    }

    /**
     * 获取任务队列
     * 
     * @return 任务队列
     */
    public TaskQueue getTaskQueue() {
        return taskQueue;
    }

    /**
     * 构造函数
     * 
     * 创建渲染循环，设置目标帧率和渲染器。
     * 
     * @param targetFps 目标帧率
     * @param renderer 渲染器
     */
    public RenderLoop(int targetFps, GLRenderer renderer) {
        this.renderer = renderer;
        setTargetFps(targetFps);
        taskQueue = new SynchronizedTaskQueue();
    }

    /**
     * 设置目标帧率
     * 
     * 更新目标帧率并重新计算帧间隔时间。
     * 
     * @param fps 目标帧率
     */
    public void setTargetFps(int fps) {
        this.targetFps = fps;
        // The interval is counted in nanoseconds; 60 fps gives 16666666 ns. An fps of 0 throws
        // ArithmeticException.
        this.frameIntervalNanos = 1000000000 / targetFps;
    }

    /**
     * 更新渲染循环
     * 
     * 执行任务队列、更新渲染器，并计算帧时间差。
     * 
     * @param time 当前时间（纳秒）
     * @param tpf 时间间隔（纳秒）
     */
    @Override
    public void update(long time, long tpf) {
        //frameTime 当前时间减去开始时间
        frameTime = System.nanoTime() - startTime;
        updateFps();

        // Tasks and the renderer receive the delta measured at the end of the previous update, so
        // each one runs a frame behind.
        runTasks(frameTime, frameDelta);

        updateRenderer(frameTime, frameDelta);

        long tpf1 = System.nanoTime() - lastTimestamp;
        lastTick = System.nanoTime();
        // On the first update lastTimestamp is -1, so the first delta is set to 0.
        frameDelta = lastTimestamp < 0 ? 0 : (lastTick - lastTimestamp);
        lastTimestamp = lastTick;

        // 时间差为负时归零
        if (frameDelta < 0) {
            frameDelta = 0;
            final long newTime = System.nanoTime();
            timeSkew = newTime - lastTick;
        }
    }

    /**
     * 执行任务队列
     * 
     * @param time 当前时间（纳秒）
     * @param tpf 时间间隔（纳秒）
     */
    public final void runTasks(long time, long tpf) {
        if (taskQueue != null) {
            taskQueue.update(time, tpf);
        }
    }

    /**
     * 更新渲染器
     * 
     * @param time 当前时间（纳秒）
     * @param tpf 时间间隔（纳秒）
     */
    public void updateRenderer(long time, long tpf) {
        if (renderer != null) {
            renderer.update(time, tpf);
        }
    }
}
