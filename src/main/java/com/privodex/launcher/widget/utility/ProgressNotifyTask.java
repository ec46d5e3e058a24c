/*
 * Runnable queued by ProcessManager.notifyMemoryUsage that passes one usage fraction to every
 * registered CleanListener's onCleanProgress.
 */
package com.privodex.launcher.widget.utility;

class ProgressNotifyTask
  implements Runnable
{
  final ProcessManager monitor;
  private final float fraction;
  
  ProgressNotifyTask(ProcessManager monitor, float fraction)
  {
    this.monitor = monitor;
    this.fraction = fraction;
  }
  
  @Override
  public void run()
  {
    // The list is non-null here because notifyMemoryUsage queues this task only after a listener
    // exists.
    int size = this.monitor.listeners.size();
    for (int j = 0; j < size; j++) {
      ((CleanListener)this.monitor.listeners.get(j)).onCleanProgress(this.fraction);
    }
  }
}
