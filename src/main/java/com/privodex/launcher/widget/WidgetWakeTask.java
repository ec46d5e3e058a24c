package com.privodex.launcher.widget;

/**
 * Wakes up the widget sync worker.
 */
class WidgetWakeTask implements Runnable {

    /**
     * The sync task queue.
     */
    final WidgetSyncThread worker;

    /**
     * @param worker the worker to wake up
     */
    WidgetWakeTask(WidgetSyncThread worker) {
        this.worker = worker;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // Only wakes the worker early from its wait; a paused worker goes back to waiting.
        synchronized (worker.lock) {
            worker.lock.notifyAll();
        }
    }
}
