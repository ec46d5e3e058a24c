/*
 * Applies a package change to the model's app list, then reports the result to the UI. run first
 * updates allAppsList for each package name according to changeType. It then takes the added,
 * removed and updated lists that the update produced and replaces each with a new empty list. Each
 * non-empty batch is queued on the model's taskQueue as a callback task. Those tasks re-check that
 * the same callbacks are still current before binding.
 */
package com.privodex.launcher;

import android.util.Log;

import com.privodex.launcher.model.AppInfo;

import java.util.ArrayList;

class PackageChangeTask implements Runnable {
    final ItemActions itemActions;
    int changeType;
    String[] packageNames;

    public PackageChangeTask(ItemActions itemActions, int op, String[] packages) {
        this.itemActions = itemActions;
        this.changeType = op;
        this.packageNames = packages;
    }


    @Override
    public void run() {
        AppsList allAppsList =  itemActions.allAppsList;
        LauncherApplication app =  itemActions.application;

        String[] packages = this.packageNames;
        // packageNames must not be null; an empty array skips the loops, but any batches left
        // pending are still taken and reported.
        int N = packages.length;
        // Types 3 and 4 both remove packages and differ only in the permanent flag set further
        // down. Any value other than 1 to 4 changes no package.
        switch (changeType) {
            case 1:
                for (int i = 0; i < N; i++) {
                    Log.d("Launcher.Model", "mAllAppsList.addPackage " + packages[i]);
                    allAppsList.addPackage(app, packages[i]);
                }
                break;
            case 2:
                for (int i = 0; i < N; i++) {
                    Log.d("Launcher.Model", "mAllAppsList.updatePackage " + packages[i]);
                    allAppsList.updatePackage(app, packages[i]);
                }
                break;
            case 3:
            case 4:
                for (int i = 0; i < N; i++) {
                    Log.d("Launcher.Model", "mAllAppsList.removePackage " + packages[i]);
                    allAppsList.removePackage(packages[i]);
                }
                break;
        }
        ArrayList<AppInfo> added = null;
        ArrayList<AppInfo> removed = null;
        ArrayList<AppInfo> modified = null;

        // Swapping in a new list hands this batch to the callback task and leaves a fresh list for
        // the next change.
        if (allAppsList.addedApps.size() > 0) {
            added = allAppsList.addedApps;
            allAppsList.addedApps = new ArrayList();
        }
        if (allAppsList.removedApps.size() > 0) {
            removed = allAppsList.removedApps;
            allAppsList.removedApps = new ArrayList();
            // Evicts each removed app's cached icon, keyed by its intent's component.
            for (AppInfo removedApp : removed) {
                 itemActions.iconCache.remove(removedApp.intent.getComponent());
            }
        }
        if (allAppsList.updatedApps.size() > 0) {
            modified = allAppsList.updatedApps;
            allAppsList.updatedApps = new ArrayList();
        }
        
        ModelCallbacks cb = null;
        if (itemActions.callbacksRef != null) {
            cb = (ModelCallbacks) itemActions.callbacksRef.get();
        }
        // Without live callbacks nothing is queued, not even the finishing notice.
        if (cb == null) {
            Log.w("Launcher.Model", "Nobody to tell about the new app.  Launcher is probably loading.");
            return;
        }
        if (added != null) {
            itemActions.taskQueue.execute(new AppsAddedCallbackTask(this, cb, added));
        }
        if (modified != null) {
            itemActions.taskQueue.execute(new AppsUpdatedCallbackTask(this, cb, modified));
        }
        if (removed != null) {
            // permanent is false only for type 4; types 1, 2 and 3 pass true.
            boolean permanent = this.changeType != 4;
            itemActions.taskQueue.execute(new AppsRemovedCallbackTask(this, cb, removed, permanent));
        }
        // Queued last and always once callbacks exist, even when no batch was queued.
        itemActions.taskQueue.execute(new BindingFinishedCallbackTask(this, cb));
    }
}
