/*
 * Builds a ThemeList from activities that answer an intent whose action is the source's package
 * string. Each resolved activity gives one entry with its label, its icon loaded from its own
 * package's resources, and its package name. The entry is flagged current when that package is the
 * active theme.
 */
package com.privodex.launcher.theme;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.privodex.launcher.LauncherApplication;

import java.util.List;

public class IntentAppLoader implements ThemeLoader {
    @Override
    public ThemeList load(ThemeEntry entry) {
        ThemeList themeList = new ThemeList();

        // Intent(String) sets only the action, so activities are matched by action alone, with no
        // category or data.
        Intent intent = new Intent(entry.packageName);
        PackageManager pm = LauncherApplication.getContext().getPackageManager();
        String currentTheme = ThemeResources.getThemePackage();

        // With flags 0, MATCH_DEFAULT_ONLY is not applied, so activities without the DEFAULT
        // category also match.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);

        ResolveInfo resolveInfo;
        int size = resolveInfoList.size();
        for (int i = 0; i < size; i++) {
            resolveInfo = resolveInfoList.get(i);

            String label = resolveInfo.activityInfo.loadLabel(pm).toString();
            // ResolveInfo.getIconResource prefers the filter's icon, then the activity's icon,
            // then the application's icon.
            int iconId = resolveInfo.getIconResource();
            try {
                Resources resource = pm.getResourcesForApplication(resolveInfo.activityInfo.applicationInfo.packageName);
                Drawable drawable = resource.getDrawable(iconId);

                AppEntry appEntry = new AppEntry();
                appEntry.themeSource = entry.packageName;
                appEntry.label = label;
                appEntry.icon = drawable;
                appEntry.packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                appEntry.isCurrent = appEntry.packageName.equals(currentTheme);

                themeList.addItem(appEntry);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
        }
        return themeList;
    }
}
