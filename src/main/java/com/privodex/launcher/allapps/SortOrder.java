/*
 * Pairs each app sort order with a stored integer value and its normal and selected icon
 * resources; fromValue maps a stored value back to a constant.
 */
package com.privodex.launcher.allapps;

import com.privodex.launcher.R;

enum SortOrder {
  TITLE_ASC(4, R.drawable.name_up, R.drawable.name_up_select),
  TITLE_DESC(3, R.drawable.name_down, R.drawable.name_down_select),
  TIME_ASC(2, R.drawable.time_up, R.drawable.time_up_select),
  TIME_DESC(1, R.drawable.time_down, R.drawable.time_down_select);
  private int iconRes, selectedIconRes, value;

  SortOrder(int value, int iconRes, int selectedIconRes) {
    this.value = value;
    this.iconRes = iconRes;
    this.selectedIconRes = selectedIconRes;
  }

  /**
   * Linear search over all four constants; an unknown value such as 0 or 5 falls back to
   * TIME_DESC.
   */
  public static SortOrder fromValue(int sortOrder) {
    for (SortOrder order : values())
      if (order.value == sortOrder)
        return order;
    return TIME_DESC;
  }

  public int getIconRes() {
    return iconRes;
  }

  public int getSelectedIconRes() {
    return selectedIconRes;
  }

  public int getValue() {
    return value;
  }
}
