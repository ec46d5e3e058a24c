/*
 * Background job started by ProcessManager.startClean: it kills the processes of each app that
 * findRunningApps returns, waits briefly, then measures free memory, gives every listener the new
 * usage fraction as its target and posts a message with the freed amount.
 */
package com.privodex.launcher.widget.utility;

import java.util.ArrayList;

import com.privodex.launcher.process.RunningAppInfo;

class KillProcessesTask
  implements Runnable
{
  final ProcessManager monitor;
  
  KillProcessesTask(ProcessManager monitor)
  {
    this.monitor = monitor;
  }
  
  @Override
  public void run()
  {
    ArrayList apps = this.monitor.findRunningApps();
    int size = apps.size();
    for (int k = 0; k < size; k++)
    {
      RunningAppInfo app = (RunningAppInfo)apps.get(k);
      this.monitor.killAppProcesses(app);
    }
    try
    {
      // Gives the killed processes 200 ms before free memory is read; an interrupt is only logged
      // and the task continues.
      Thread.sleep(200L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    this.monitor.memoryAfterClean = this.monitor.getAvailableMemory();
    // Usage is 1 − available/total, e.g. 1500 MB free of 3000 MB gives 0.5; MemoryCleaner animates
    // toward it after its drain.
    float f = 1.0F - (float)this.monitor.memoryAfterClean / this.monitor.totalMemory;
    // setTargetProgress is called on this background thread, not on the GL thread.
    for (int j = 0; j < this.monitor.listeners.size(); j++) {
      ((CleanListener)this.monitor.listeners.get(j)).setTargetProgress(f);
    }
    // The message carries the after-minus-before available MB, e.g. 1500 − 1200 = 300, posted with
    // a delay of 1500.
    this.monitor.launcher.postMessageDelayed("已经为您释放内存:" + (this.monitor.memoryAfterClean - this.monitor.memoryBeforeClean) + "MB", 1500);
  }
}
