package com.lannonia.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 同步任务队列类
 * 
 * 使用Collections.synchronizedList保存任务和更新对象。
 * 每次更新时执行活跃任务、移除非活跃任务，并更新所有更新对象。
 * 
 * 相关接口：
 * - TaskQueue：任务队列接口
 * - Task：任务接口
 * - Tickable：可时钟更新接口
 */
public class SynchronizedTaskQueue implements TaskQueue {
	
	/**
	 * 任务列表
	 */
	List tasks = Collections.synchronizedList(new ArrayList());
	
	/**
	 * 更新列表
	 */
	List updaters = Collections.synchronizedList(new ArrayList());

	/**
	 * 更新任务队列
	 * 
	 * 更新所有活跃任务并移除非活跃任务，然后更新所有更新对象。
	 * 
	 * @param time 当前时间（纳秒）
	 * @param tpf 时间间隔（纳秒）
	 */
	public void update(long time, long tpf) {
		List l = this.tasks;
		List updaters = this.updaters;

		if (!l.isEmpty()) {
			int i = 0;
			// The size is read again on every pass because removing an item shifts the list.
			while (i < l.size()) {
				Task t = (Task) l.get(i);
				// Inactive tasks are removed before they are updated, so a task is not run in the
				// frame after it turns inactive.
				if (!t.isActive()) {
					l.remove(i);
					continue; // do not increment "i" -- the next item has
								// replaced this item
				}
				t.update(time, tpf);
				i++;
			}
		}

		if (!updaters.isEmpty()) {
			// The size is read once, so updaters added during this loop wait until the next
			// update.
			int s = updaters.size();
			for (int i = 0; i < s; i++) {
				Tickable u = (Tickable) updaters.get(i);
				u.update(time, tpf);
			}
		}
	}

	/**
	 * 添加任务
	 * 
	 * 只添加尚未在列表中的持久性任务。
	 * 
	 * @param task 要添加的任务
	 */
	public void add(Task task) {
		// Non-persistent tasks are dropped without notice, and the same task is never added twice.
		if (task.isPersistent() && !tasks.contains(task)) {
			tasks.add(task);
		}
	}
}
