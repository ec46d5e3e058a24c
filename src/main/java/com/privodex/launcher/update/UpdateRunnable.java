/*
 * Marker subtype of Runnable with no members of its own; UpdateChecker implements it.
 */
package com.privodex.launcher.update;

public interface UpdateRunnable extends Runnable{

}
