/*
 * Self-rescheduling job that reports current memory usage to listeners and then posts itself again
 * after 15 seconds, as long as auto refresh is on.
 */
package com.privodex.launcher.widget.utility;

class PeriodicCheckTask
  implements Runnable
{
  final ProcessManager monitor;
  
  PeriodicCheckTask(ProcessManager monitor)
  {
    this.monitor = monitor;
  }
  
  @Override
  public void run()
  {
    this.monitor.notifyMemoryUsage();
    this.monitor.scheduleRefresh(15000);
  }
}
