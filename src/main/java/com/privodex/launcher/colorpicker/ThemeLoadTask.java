/*
 * Loads themes off the main thread for ThemeDialog. Before it starts, it clears the list and sets
 * the progress maximum to the registry's theme count. Each registry entry is then loaded in the
 * background and published, and each published batch is appended to the grid on the main thread
 * while the progress bar advances.
 */
package com.privodex.launcher.colorpicker;

import android.os.AsyncTask;

import com.privodex.launcher.LauncherApplication;
import com.privodex.launcher.theme.ThemeEntry;
import com.privodex.launcher.theme.ThemeList;
import com.privodex.launcher.theme.ThemeRegistry;

import java.util.Iterator;

class ThemeLoadTask extends AsyncTask<Void, ThemeList, Void>
{
  int total;
  /**
   * Count of entries loaded so far; written on the worker thread and read on the main thread when
   * progress is shown.
   */
  int loaded;
  final ThemeDialog owner;

  ThemeLoadTask(ThemeDialog paramThemeDialog)
  {
    this.owner = paramThemeDialog;
  }

  protected Void loadThemes(Void[] paramArrayOfVoid)
  {
    ThemeRegistry localThemeRegistry = LauncherApplication.getInstance().getThemeRegistry();
    Iterator localIterator = localThemeRegistry.getThemes().values().iterator();
    while (localIterator.hasNext())
    {
      ThemeEntry localThemeEntry = (ThemeEntry)localIterator.next();
      System.out.println("resolve tc:" + localThemeEntry.packageName+" type="+localThemeEntry.loaderType);
      ThemeList localThemeList = localThemeRegistry.loadThemes(localThemeEntry);
      this.loaded = (1 + this.loaded);
      publishProgress(new ThemeList[] { localThemeList });
    }
    return null;
  }

  protected void addThemes(ThemeList[] paramArrayOfThemeList)
  {
    for (ThemeList localThemeList : paramArrayOfThemeList)
    {
      int j = localThemeList.getSize();
      // Items are appended in list order, so themes appear grouped by the registry entry that
      // produced them.
      for (int k = 0; k < j; k++)
        this.owner.themeAdapter.add(localThemeList.getItem(k));
    }
    this.owner.progressSeek.setProgress(this.loaded);
    this.owner.themeAdapter.notifyDataSetInvalidated();
  }

  @Override
  protected Void doInBackground(Void... paramArrayOfVoid)
  {
    return loadThemes(paramArrayOfVoid);
  }

  protected void onPreExecute()
  {
    this.owner.themes.clear();
    this.total = LauncherApplication.getInstance().getThemeRegistry().getThemeCount();
    this.owner.progressSeek.setMax(total);
  }

  protected void onProgressUpdate(ThemeList[] paramArrayOfThemeList)
  {
    addThemes(paramArrayOfThemeList);
  }
}
