/*
 * Tracks device memory usage for CleanListeners and performs cleans by killing running app
 * processes. After the first listener is added, PeriodicCheckTask posts itself on the surface view
 * every 15 seconds and queues a ProgressNotifyTask with the usage fraction 1 − available/total.
 * startClean sets the cleaning flag, which suppresses those reports, and runs KillProcessesTask on
 * a new thread; the flag is cleared from outside through setCleaning. The listener list, the
 * cleaning flag and the memory figures are package-visible state shared with these tasks.
 */
package com.privodex.launcher.widget.utility;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.privodex.launcher.Launcher;
import com.privodex.launcher.process.RunningAppInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ProcessManager
{
  private ActivityManager activityManager;
  private PackageManager packageManager;
  /**
   * Gates scheduleRefresh; after pauseAutoRefresh a refresh that is already posted still runs once
   * but does not repost itself.
   */
  private boolean autoRefresh;
  /**
   * Ensures startMonitoring runs only once, on the first addListener.
   */
  private boolean monitoringStarted;
  /**
   * True from startClean until setCleaning(false); blocks new cleans and usage reports.
   */
  private boolean cleaning;
  /**
   * One MemoryInfo is refilled on each getAvailableMemory call.
   */
  private final ActivityManager.MemoryInfo memoryInfo;
  /**
   * The same instance is removed before each repost, so at most one refresh is pending.
   */
  private Runnable autoRefreshTask;
  private Runnable cleanTask;
  
  public ProcessManager(Launcher launcher)
  {
    this.autoRefresh = true;
    this.memoryInfo = new ActivityManager.MemoryInfo();
    this.autoRefreshTask = new PeriodicCheckTask(this);
    this.cleanTask = new KillProcessesTask(this);
    this.launcher = launcher;
    this.activityManager = ((ActivityManager)launcher.getSystemService("activity"));
    this.packageManager = launcher.getPackageManager();
    // Total MB is read once at construction; it is -1 if reading failed.
    this.totalMemory = readTotalMemory();
  }
  
  // Total memory in MB from the first line of /proc/meminfo, or -1 on failure.
  public static int readTotalMemory()
  {
    int totalMb;
    try
    {
      Process process = Runtime.getRuntime().exec("cat /proc/meminfo");
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      // Keeps only the digits of the first line, e.g. "MemTotal: 3891452 kB" gives 3891452, and
      // 3891452 / 1024 = 3800 MB; any exception, including a missing line, yields -1.
      String digits = reader.readLine().replaceAll("[^\\d]+", "");
      reader.close();
      totalMb = Integer.parseInt(digits) / 1024;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      totalMb = -1;
    }
    return totalMb;
  }
  
  final Launcher launcher;
  ArrayList listeners;
  /**
   * MB; the denominator of every usage fraction.
   */
  final int totalMemory;
  /**
   * Available MB sampled at clean start and again after the kills; their difference is the freed
   * amount that is reported.
   */
  int memoryBeforeClean;
  int memoryAfterClean;
  void notifyMemoryUsage()
  {
    // Skipped before any listener exists and during a clean, so periodic reports do not move the
    // gauge mid-clean.
    if ((this.listeners != null) && (!this.cleaning))
    {
      float usage = 1.0F - (float)getAvailableMemory() / this.totalMemory;
      // Listeners are notified through the surface view's queue, not on the calling thread.
      this.launcher.getSurfaceView().queueEvent(new ProgressNotifyTask(this, usage));
    }
  }
  
  void scheduleRefresh(int delay)
  {
    if (this.autoRefresh)
    {
      // Removing the pending run first keeps at most one queued, e.g. resumeAutoRefresh replaces a
      // queued run with an immediate one.
      this.launcher.getSurfaceView().removeCallbacks(this.autoRefreshTask);
      this.launcher.getSurfaceView().postDelayed(this.autoRefreshTask, delay);
    }
  }
  
  public void killAppProcesses(RunningAppInfo app)
  {
    // Kills each recorded pid, then also asks the activity manager to stop the package.
    Iterator iterator = app.pids.iterator();
    while (iterator.hasNext())
    {
      Integer pid = (Integer)iterator.next();
      android.os.Process.killProcess(pid.intValue());
    }
    String packageName = app.component.getPackageName();
    // Below API 8 restartPackage is used; later levels use killBackgroundProcesses, whose failures
    // are only logged.
    if (Build.VERSION.SDK_INT < 8) {
      this.activityManager.restartPackage(packageName);
    } else {
      try
      {
        this.activityManager.killBackgroundProcesses(packageName);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public void addListener(CleanListener listener)
  {
    // Created lazily, so startClean and notifyMemoryUsage do nothing until the first listener
    // arrives.
    if (this.listeners == null) {
      this.listeners = new ArrayList();
    }
    this.listeners.add(listener);
    // The first registration starts the periodic refresh; a listener added twice is notified
    // twice.
    if (!this.monitoringStarted) {
      startMonitoring();
    }
  }
  
  void setCleaning(boolean cleaning)
  {
    this.cleaning = cleaning;
  }
  
  public void startClean()
  {
    // Ignored while a clean is running or before any listener exists.
    if ((this.cleaning) || (this.listeners == null)) {
      return;
    }
    this.cleaning = true;
    // Measured before any kill, so the freed amount can be computed afterwards.
    this.memoryBeforeClean = getAvailableMemory();
    int size = this.listeners.size();
    for (int j = 0; j < size; j++) {
      ((CleanListener)this.listeners.get(j)).onCleanStart();
    }
    // The kill work runs on a new thread; the same cleanTask instance is reused for every clean.
    new Thread(this.cleanTask).start();
  }
  
  public void pauseAutoRefresh()
  {
    this.autoRefresh = false;
  }
  
  public void resumeAutoRefresh()
  {
    this.autoRefresh = true;
    // Resuming triggers an immediate refresh, after which the 15-second cycle continues.
    scheduleRefresh(0);
  }
  
  void startMonitoring()
  {
    scheduleRefresh(0);
    this.monitoringStarted = true;
  }
  
  boolean isCleaning()
  {
    return this.cleaning;
  }
  
  public int getAvailableMemory()
  {
    this.activityManager.getMemoryInfo(this.memoryInfo);
    // Bytes to whole MB by integer division, e.g. 1,610,612,736 bytes gives 1536.
    return (int)(this.memoryInfo.availMem / 1048576L);
  }
  
  public ArrayList findRunningApps()
  {
    // Builds a map from package to pid list, then returns one entry for each running task whose
    // base package is in the map and one for each running service whose package has a launch
    // intent; a package can appear several times, and its entries share one pid list.
    List<ActivityManager.RunningAppProcessInfo> processes = this.activityManager.getRunningAppProcesses();
    ArrayList apps = new ArrayList();
    PackageManager pm = this.packageManager;
    HashMap pidsByPackage = new HashMap();
    // Collect the pids of every package except the launcher itself
    for (ActivityManager.RunningAppProcessInfo processInfo : processes)
    {
      // Entries with pid 0 are skipped, so pid 0 is never recorded.
      if (processInfo.pid != 0)
      {
        // A process shared by several packages adds its pid to each package's list.
        for (String packageName : processInfo.pkgList)
        {
          // The launcher's own package is left out, so a clean never kills the launcher.
          if (!"com.privodex.launcher".equals(packageName))
          {
            if (!pidsByPackage.containsKey(packageName))
            {
              ArrayList pids = new ArrayList();
              pids.add(Integer.valueOf(processInfo.pid));
              pidsByPackage.put(packageName, pids);
            }
            else
            {
              ((ArrayList)pidsByPackage.get(packageName)).add(Integer.valueOf(processInfo.pid));
            }
          }
        }
      }
    }
    // At most 150 tasks and 150 services are examined.
    for (ActivityManager.RunningTaskInfo taskInfo : this.activityManager.getRunningTasks(150))
    {
      ComponentName baseActivity = taskInfo.baseActivity;
      String packageName = baseActivity.getPackageName();
      if (pidsByPackage.containsKey(packageName))
      {
        RunningAppInfo app = new RunningAppInfo();
        app.pids = ((ArrayList)pidsByPackage.get(packageName));
        app.component = baseActivity;
        apps.add(app);
      }
    }
    for (ActivityManager.RunningServiceInfo serviceInfo : this.activityManager.getRunningServices(150))
    {
      String packageName = serviceInfo.service.getPackageName();
      if (pidsByPackage.containsKey(packageName)) {
        try
        {
          // Services count only if their package has a launcher entry; a lookup failure is logged
          // and that service is skipped.
          if (pm.getLaunchIntentForPackage(packageName) != null)
          {
            RunningAppInfo app = new RunningAppInfo();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            // Service entries get an empty class name and a loaded label; task entries keep the
            // base activity and no label.
            ComponentName component = new ComponentName(packageName, "");
            app.label = applicationInfo.loadLabel(pm);
            app.pids = ((ArrayList)pidsByPackage.get(packageName));
            app.component = component;
            apps.add(app);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    return apps;
  }
}
