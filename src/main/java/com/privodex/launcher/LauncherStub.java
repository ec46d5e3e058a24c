/*
 * Empty class with no fields or methods, so it provides nothing to call.
 */
package com.privodex.launcher;

public class LauncherStub {
}
