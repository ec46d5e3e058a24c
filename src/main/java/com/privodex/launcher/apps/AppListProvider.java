/*
 * Supplies an untyped list of items, which AppChooserPanel passes to its grid through
 * setDataSource.
 */
package com.privodex.launcher.apps;

import java.util.List;

public interface AppListProvider {
	
	public List getItems();
}
