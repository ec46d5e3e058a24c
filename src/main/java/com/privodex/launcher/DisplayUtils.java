/*
 * Static getters and setters for launcher settings, all kept in one private preferences file named
 * launchers.settings.prefs. Each setter writes with commit(), so the value is stored before the
 * call returns. Each getter supplies its own default when the key is absent. A value written by a
 * setter is read back by the getter with the same key, so callers must not change one key without
 * the other.
 */
package com.privodex.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DisplayUtils {
    /**
     * Stored under hexagon_cell_alpha2, which is the key getHexagonCellAlpha reads; when unset,
     * that getter returns 0.3.
     */
    public static final void setHexagonCellAlpha(Context context,float alpha){
        context.getSharedPreferences("launchers.settings.prefs", 0).edit().putFloat("hexagon_cell_alpha2", alpha).commit();
    }
    public static final void setSortPolicy(Context context,int dataIndex){
        context.getSharedPreferences("launchers.settings.prefs", 0).edit().putInt("sort_policy", dataIndex).commit();
    }
    public static final void setCurrentTheme(Context context,String packageName){
        context.getSharedPreferences("launchers.settings.prefs", 0).edit().putString("current_theme", packageName).commit();
    }   
    public static final void setWallpaperSetted(Context context,boolean isSetted){
        context.getSharedPreferences("launchers.settings.prefs", 0).edit().putBoolean("wallpaper_setted", isSetted).commit();
    }
    public static final boolean isWallpaperSetted(Context context){
        return context.getSharedPreferences("launchers.settings.prefs", 0).getBoolean("wallpaper_setted", false);
    }
    /**
     * Returns 1 when no sort policy has been stored yet.
     */
    public static final int getSortPolicy(Context context){
        return context.getSharedPreferences("launchers.settings.prefs", 0).getInt("sort_policy",1);
    }
    public static final void setWallpaperOffset(Context context,int offset){
        context.getSharedPreferences("launchers.settings.prefs", 0).edit().putInt("wallpaper_offset",offset).commit();
    }
    public static final void setCurrentThemeAction(Context context,String action){
        context.getSharedPreferences("launchers.settings.prefs", 0).edit().putString("current_theme_action", action).commit();
    }
    public static final void setClassicMode(Context context,boolean isClassic) {
        context.getSharedPreferences("launchers.settings.prefs", 0).edit().putBoolean("is_classic_mode", isClassic).commit();
    }
    public static final float getHexagonCellAlpha(Context context){
        return context.getSharedPreferences("launchers.settings.prefs", 0).getFloat("hexagon_cell_alpha2",0.3f);
    }
    public static final void setMainscreenEffect(Context context,int effectId) {
        context.getSharedPreferences("launchers.settings.prefs", 0).edit().putInt("mainscreen_effect", effectId).commit();
    }
    /**
     * Passing null removes the key instead of storing null, so getCurrentPresetTheme falls back to
     * its null default again.
     */
    public static final void setCurrentPresetTheme(Context context,String themeId){
        SharedPreferences mPreferences = context.getSharedPreferences("launchers.settings.prefs", 0);
        if(themeId != null){
            mPreferences.edit().putString("current_preset_theme",themeId).commit();
        }else{
            mPreferences.edit().remove("current_preset_theme").commit();
        }
    }
    public static final void setPromptWallpaper(Context context,boolean isPrompt){
        context.getSharedPreferences("launchers.settings.prefs", 0).edit().putBoolean("prompt_wallpaper", isPrompt).commit();
    }
   
    /**
     * Formats today's date as yyyy-MM-dd in the default time zone and compares it with
     * launcher_day_active. The result is true whenever they differ. If the key was never written,
     * the fixed default 2000-01-01 never matches today, so the method returns true. A new
     * formatter is built on each call.
     */
    public static final boolean isNewDay(Context context){
        final SharedPreferences mPreferences = context.getSharedPreferences("launchers.settings.prefs", 0);
        final SimpleDateFormat sDateFormatter =  new SimpleDateFormat("yyyy-MM-dd");
        return !sDateFormatter.format(new Date()).equals(mPreferences.getString("launcher_day_active", "2000-01-01"));
    }
    /**
     * Defaults to true, and setNotFirstLaunching only ever writes false, so the flag can change in
     * one direction only.
     */
    public static final boolean isFirstLaunching(Context context){
        return context.getSharedPreferences("launchers.settings.prefs", 0).getBoolean("first_launching", true);
    }
    public static final void setNotFirstLaunching(Context context){
        context.getSharedPreferences("launchers.settings.prefs", 0).edit().putBoolean("first_launching", false).commit();
    }
    public static final boolean isPreferAppsLoaded(Context context){
        return context.getSharedPreferences("launchers.settings.prefs", 0).getBoolean("prefer_apps_loaded", false);
    }
    /**
     * Only ever writes true, so once set, isPreferAppsLoaded stays true unless the key is changed
     * elsewhere.
     */
    public static final void setPreferAppsLoaded(Context context){
        context.getSharedPreferences("launchers.settings.prefs", 0).edit().putBoolean("prefer_apps_loaded", true).commit();
    }
    
    public static final boolean isColorfulMode(Context context){
        return context.getSharedPreferences("launchers.settings.prefs", 0).getBoolean("colorful_mode", true);
    }
    /**
     * An unset key reads as classic mode on.
     */
    public static final boolean isClassicMode(Context context){
        return context.getSharedPreferences("launchers.settings.prefs", 0).getBoolean("is_classic_mode",true);
    }
    public static final int getMainscreenEffect(Context context) {
        return context.getSharedPreferences("launchers.settings.prefs", 0).getInt("mainscreen_effect", 2002);
    }
    public static final boolean isPromptWallpaper(Context context){
        return context.getSharedPreferences("launchers.settings.prefs", 0).getBoolean("prompt_wallpaper", true);
    }
    public static final String getCurrentTheme(Context context){
        // With no stored theme, returns the launcher's own package name as the theme.
        return context.getSharedPreferences("launchers.settings.prefs",0).getString("current_theme","com.privodex.launcher");
    }
    public static final String getCurrentThemeAction(Context context){
        return context.getSharedPreferences("launchers.settings.prefs",0).getString("current_theme_action",null);
    }
    public static final String getCurrentPresetTheme(Context context){
        return context.getSharedPreferences("launchers.settings.prefs",0).getString("current_preset_theme", null);
    }
    
}
