/*
 * Shows a theme picker: a grid of themes filled in the background by ThemeLoadTask, a
 * default-theme entry, and a view showing the current theme's icon. The dialog and its views are
 * built once and reused; each show refreshes the current theme's icon, and only the first show
 * starts the load task, which appends into the themes list backing the adapter. Tapping the
 * default entry asks the workspace to apply it and always closes the dialog, while tapping a grid
 * cell closes it only when the workspace accepts the theme.
 */
package com.privodex.launcher.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privodex.launcher.DisplayUtils;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.R;
import com.privodex.launcher.theme.AppEntry;
import com.privodex.launcher.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;

public class ThemeDialog
  implements DialogInterface.OnClickListener, DialogInterface.OnShowListener, View.OnClickListener, AdapterView.OnItemClickListener
{
  private AlertDialog dialog;
  View contentView;
  GridView themeGrid;
  /**
   * Backing list of the grid adapter; ThemeLoadTask clears it before loading and fills it through
   * the adapter.
   */
  ArrayList themes = new ArrayList();
  private Launcher launcher;
  /**
   * Pixel size of theme icons, read once from the app_icon_size dimension and used by ThemeAdapter
   * for icon bounds.
   */
  int iconSize;
  TextView defaultThemeView;
  TextView currentThemeView;
  ThemeAdapter themeAdapter;
  ThemeLoadTask loadTask;
  SeekBar progressSeek;

  public ThemeDialog(Launcher paramLauncher)
  {
    this.launcher = paramLauncher;
    this.iconSize = paramLauncher.getResources().getDimensionPixelOffset(R.dimen.app_icon_size);
  }

  public Dialog createDialog()
  {
    AlertDialog localObject;
    if (this.dialog != null)
    {
      localObject = this.dialog;
    }
    else
    {
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.launcher);
      this.contentView = LayoutInflater.from(this.launcher).inflate(R.layout.themes, null);
      this.defaultThemeView = ((TextView)this.contentView.findViewById(R.id.default_theme));
      this.currentThemeView = ((TextView)this.contentView.findViewById(R.id.current_theme));
      this.progressSeek = ((SeekBar)this.contentView.findViewById(R.id.theme_progress_seek));
      this.progressSeek.setEnabled(false);
      this.defaultThemeView.setOnClickListener(this);
      this.themeAdapter = new ThemeAdapter(this, this.launcher, 0, this.themes);
      this.themeGrid = ((GridView)this.contentView.findViewById(R.id.theme_grid));
      this.themeGrid.setAdapter(this.themeAdapter);
      this.themeGrid.setOnItemClickListener(this);
      localBuilder.setPositiveButton("确定", this);
      localBuilder.setNegativeButton("取消", this);
      localBuilder.setView(this.contentView);
      this.dialog = localBuilder.create();
      this.dialog.setOnShowListener(this);
      localObject = this.dialog;
    }
    return localObject;
  }

  void updateSelection(int paramInt)
  {
    int i = this.themeAdapter.getCount();
    // Exactly one entry ends up current, the one at paramInt; an index outside the range clears
    // them all.
    for (int j = 0; j < i; j++)
      ((AppEntry)this.themeAdapter.getItem(j)).isCurrent = (j == paramInt);
    this.themeAdapter.notifyDataSetChanged();
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }

  public void onClick(View paramView)
  {
    // The preset name is read before it is cleared, so the flag passed below is true only if a
    // preset was active.
    String str = ThemeResources.getPresetTheme();
    ThemeResources.setPresetTheme(null);
    this.launcher.getWorkspace().shouldApplyTheme(new AppEntry("Default", "com.privodex.launcher", null), str != null);
    this.dialog.dismiss();
  }

  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    boolean bool = true;
    AppEntry localAppEntry = (AppEntry)this.themeAdapter.getItem(paramInt);
    TextView localTextView = (TextView)paramView;
    Drawable localDrawable = localTextView.getCompoundDrawables()[1];
    localTextView.setTextColor(-1);
    this.currentThemeView.setCompoundDrawables(null, localDrawable, null, null);
    this.defaultThemeView.setTextColor(-1);
    // only a built-in theme other than the preset one needs the flag
    if ("com.privodex.launcher".equals(localAppEntry.packageName))
    {
      // For example, a built-in entry whose label equals the preset name gives false, any other
      // built-in label gives true, and an entry from any other package gives false.
      if (localAppEntry.label.equals(ThemeResources.getPresetTheme()))
        bool = false;
    }
    else
    {
      bool = false;
    }
    // A rejected theme leaves the dialog open and the selection unchanged, although the colours
    // and current-theme icon above were already updated.
    if (this.launcher.getWorkspace().shouldApplyTheme(localAppEntry, bool)){
      updateSelection(paramInt);
      this.dialog.dismiss();
    }
  }

  public void onShow(DialogInterface paramDialogInterface)
  {
    Drawable localDrawable1 = this.launcher.getResources().getDrawable(R.drawable.ic_launcher);
    int i = this.launcher.getResources().getDimensionPixelOffset(R.dimen.app_icon_size);
    localDrawable1.setBounds(0, 0, i, i);
    // The current theme is treated as a package name, and its first resolved activity supplies the
    // icon shown as current.
    String str = DisplayUtils.getCurrentTheme(this.launcher);
    try
    {
      Intent localIntent = new Intent();
      localIntent.setPackage(str);
      List localList = this.launcher.getPackageManager().queryIntentActivities(localIntent, 0);
      // With no matching activity, or no resources for the package, the current-theme view keeps
      // whatever icon it had; only other exceptions fall back to the launcher icon.
      if (localList.size() > 0)
      {
        int j = ((ResolveInfo)localList.get(0)).getIconResource();
        try
        {
          Drawable localDrawable2 = this.launcher.getPackageManager().getResourcesForApplication(str).getDrawable(j);
          localDrawable2.setBounds(0, 0, i, i);
          this.currentThemeView.setCompoundDrawables(null, localDrawable2, null, null);
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      this.currentThemeView.setCompoundDrawables(null, localDrawable1, null, null);
    }
    this.defaultThemeView.setTextColor("com.privodex.launcher".equals(str) ? -13388315 : -1);
    this.defaultThemeView.setCompoundDrawables(null, localDrawable1, null, null);
    // The task is started only once per dialog object, so later shows keep the list already
    // loaded.
    if (this.loadTask == null)
    {
      this.loadTask = new ThemeLoadTask(this);
      this.loadTask.execute(new Void[0]);
    }
  }
}
