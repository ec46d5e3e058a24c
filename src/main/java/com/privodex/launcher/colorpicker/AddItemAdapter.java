/*
 * Feeds the add menu list with five fixed entries built from launcher resources at construction,
 * and renders each one as a text row with a leading icon. The order of the adds sets each entry's
 * position, and AddItemDialog's click handler switches on that position, so positions 0 to 4 must
 * stay in step with that switch.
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

public class AddItemAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ArrayList items;

	public AddItemAdapter(Launcher paramLauncher) {
		this.items = new ArrayList();
		this.inflater = ((LayoutInflater) paramLauncher
				.getSystemService("layout_inflater"));
		Resources localResources = paramLauncher.getResources();
		// Type codes equal list positions here; reordering these calls changes which action a tap
		// runs.
		items.add(new AddItem(this, localResources,
				R.string.desktop_add_launcher_shortcut,
				R.drawable.ic_launcher_shortcut, 0));
		items.add(new AddItem(this, localResources,
				R.string.desktop_add_shortcut,
				R.drawable.ic_system_shortcut, 1));
		items.add(new AddItem(this, localResources,
				R.string.desktop_add_app_widget,
				R.drawable.ic_launcher_appwidget, 2));
		items.add(new AddItem(this, localResources,
				R.string.desktop_add_s_widget,
				R.drawable.icon_launcher_widget, 3));
		items.add(new AddItem(this, localResources,
				R.string.desktop_add_wallpaper,
				R.drawable.ic_launcher_wallpaper, 4));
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
		AddItem localAddItem = (AddItem) getItem(paramInt);
		// Rows are recycled: a view is inflated only when none is offered, and the layout's root
		// must be a TextView for the cast below.
		if (paramView == null)
			paramView = this.inflater.inflate(R.layout.add_list_item,
					paramViewGroup, false);
		TextView localTextView = (TextView) paramView;
		localTextView.setTag(localAddItem);
		localTextView.setText(localAddItem.title);
		localTextView.setCompoundDrawablesWithIntrinsicBounds(
				localAddItem.icon, null, null, null);
		return paramView;
	}
}
