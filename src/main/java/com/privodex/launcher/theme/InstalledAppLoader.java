/*
 * Builds a ThemeList from apps already on the launcher's workspace whose package name starts with
 * the source's package prefix, treating each such app as an installed theme. For each match it
 * looks up the activity's label and icon resource through PackageManager and loads the icon from
 * that package's own resources. The entry is marked current when its package equals the active
 * theme package.
 */
package com.privodex.launcher.theme;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.privodex.launcher.Launcher;
import com.privodex.launcher.model.AppInfo;

import java.util.List;

public class InstalledAppLoader implements ThemeLoader {


    @Override
    public ThemeList load(ThemeEntry entry){
        ThemeList themeList = new ThemeList();

        PackageManager pm = Launcher.getInstance().getPackageManager();
        List<AppInfo> appList = Launcher.getInstance().getWorkspaceController().getItems();
        String currentTheme = ThemeResources.getThemePackage();

        int size = appList.size();
        // Every workspace item is checked, so a package with two launcher activities yields two
        // entries.
        for (int i = 0; i < size; i++) {
            AppInfo appInfo = appList.get(i);

            String packageName = appInfo.component.getPackageName();
            if(packageName != null){
                // Exceptions are caught per app. One package that can't be read, for example one
                // removed since the workspace loaded, is logged, and the scan continues.
                try{
                    // This is a plain prefix test: a source a.b.theme accepts both a.b.theme.blue
                    // and a.b.themes.
                    if(packageName.startsWith(entry.packageName)){
                        //应用是某个主题的
                        ActivityInfo activityInfo = pm.getActivityInfo(appInfo.component, 0);
                        if(activityInfo != null){
                            String label = activityInfo.loadLabel(pm).toString();
                            // getIconResource falls back to the application icon when the activity
                            // declares none. An id of 0 makes getDrawable throw, and the catch
                            // absorbs that.
                            int iconId = activityInfo.getIconResource();
                            // The icon id belongs to the theme package, so that package's
                            // Resources are needed rather than the launcher's.
                            Resources resource = pm.getResourcesForApplication(packageName);
                            Drawable drawable = resource.getDrawable(iconId);
                            AppEntry appEntry = new AppEntry();
                            appEntry.themeSource = entry.packageName;
                            appEntry.label = label;
                            appEntry.icon = drawable;
                            appEntry.packageName = packageName;
                            appEntry.isCurrent = packageName.equals(currentTheme);
                            themeList.addItem(appEntry);
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        return themeList;
    }
}
