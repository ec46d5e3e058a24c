/*
 * One entry of the widget list: a title and an optional icon resolved from resources at
 * construction, plus a type code, read by WidgetAdapter for each row.
 */
package com.privodex.launcher.colorpicker;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class WidgetItem {
	final WidgetAdapter owner;
	public final CharSequence title;
	public final Drawable icon;
	public final int type;

	public WidgetItem(WidgetAdapter paramItemAdapter, Resources paramResources,
					  int paramInt1, int paramInt2, int type) {
		this.owner = paramItemAdapter;
		this.title = paramResources.getString(paramInt1);
		if (paramInt2 != -1)
			this.icon = paramResources.getDrawable(paramInt2);
		else
			this.icon = null;
		this.type = type;
	}
}
