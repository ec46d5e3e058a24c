package com.privodex.launcher.process;

import android.content.ComponentName;

import java.util.ArrayList;

/**
 * A running app: its processes, the component it was started by and its label.
 */
public class RunningAppInfo {
	/**
	 * One app may run in several processes, so every pid is kept.
	 */
	public ArrayList<Integer> pids = new ArrayList<Integer>();
	public ComponentName component;
	public CharSequence label;
}
