package com.privodex.launcher;

import android.provider.BaseColumns;

/**
 * Adds nothing beyond the BaseColumns column names.
 */
public interface FavoritesColumns extends BaseColumns {
}
