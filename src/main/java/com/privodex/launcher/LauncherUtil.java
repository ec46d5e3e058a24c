/*
 * Final class with no members, so it offers nothing to call.
 */
package com.privodex.launcher;

public final class LauncherUtil {
}
