/*
 * Fans each received broadcast out to the registered Listener callbacks and ignores the Intent's
 * contents. Listeners are kept in a list created on the first add, and they run in registration
 * order. Duplicates are allowed, so a listener added twice runs twice.
 */
package com.privodex.launcher.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class ListenerBroadcastReceiver extends BroadcastReceiver {

    private ArrayList<Listener> listeners;

    public void addListener(Listener callback){
        if(listeners == null)
            listeners = new ArrayList<Listener>();
        listeners.add(callback);
    }
    public void removeListener(Listener callback){
        // Removing before any add does nothing, and remove drops only the first matching entry.
        if(listeners != null)
            listeners.remove(callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(listeners != null){
            int len = listeners.size();
            for (int i = 0; i < len; i++) {
                listeners.get(i).onEvent();
            }
        }
    }
}
