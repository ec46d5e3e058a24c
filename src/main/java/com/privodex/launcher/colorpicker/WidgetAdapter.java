/*
 * Lists the three built-in widgets offered by WidgetDialog, each built from a title string and an
 * icon, and draws them as icon-plus-text rows using the same layout as the add menu. The position
 * order here must match the cases in WidgetDialog's click handler, which picks the widget kind and
 * size by position.
 */
package com.privodex.launcher.colorpicker;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privodex.launcher.Launcher;
import com.privodex.launcher.R;

import java.util.ArrayList;

class WidgetAdapter extends BaseAdapter {
	final WidgetDialog owner;
	private final LayoutInflater inflater;
	private final ArrayList items = new ArrayList();

	public WidgetAdapter(WidgetDialog paramDialog, Launcher paramLauncher) {
		this.owner = paramDialog;
		this.inflater = ((LayoutInflater) paramLauncher.getSystemService("layout_inflater"));
		Resources localResources = paramLauncher.getResources();
		// Type codes 0 to 2 equal positions; the click handler reads the position, not this code.
		this.items.add(new WidgetItem(this, localResources, R.string.launcher_widget_memory_cleaner, R.drawable.icon_memory_cleaner, 0));
		this.items.add(new WidgetItem(this, localResources, R.string.launcher_widget_switcher, R.drawable.icon_switcher, 1));
		this.items.add(new WidgetItem(this, localResources, R.string.launcher_widget_clock, R.drawable.icon_clock, 2));
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int paramInt) {
		return this.items.get(paramInt);
	}

	public long getItemId(int paramInt) {
		return paramInt;
	}

	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		WidgetItem localShortcutAppItem = (WidgetItem) getItem(paramInt);

		// Rows are inflated only when no recycled view is offered; the layout root is cast to
		// TextView.
		if (paramView == null)
			paramView = this.inflater.inflate(R.layout.add_list_item, paramViewGroup, false);
		TextView localTextView = (TextView) paramView;
		localTextView.setTag(localShortcutAppItem);
		localTextView.setText(localShortcutAppItem.title);
		localTextView.setCompoundDrawablesWithIntrinsicBounds(localShortcutAppItem.icon, null, null, null);
		return paramView;
	}
}
