/*
 * Supplies the seven fixed entries of the app-shortcut dialog, each built from a string and a
 * drawable resource, and draws them as icon-plus-text rows. It mirrors AddItemAdapter's row
 * handling but keeps a link to its owning ShortcutAppDialog. Entry order matters:
 * ShortcutAppDialog's click handler maps positions 0 to 6 to the shortcut it creates, so an entry
 * added, removed or moved here must be matched there.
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

class ShortcutAppAdapter extends BaseAdapter {
	final ShortcutAppDialog owner;
	private final LayoutInflater inflater;
	private final ArrayList items = new ArrayList();

	public ShortcutAppAdapter(ShortcutAppDialog paramDialog,
			Launcher paramLauncher) {
		this.owner = paramDialog;
		this.inflater = ((LayoutInflater) paramLauncher.getSystemService("layout_inflater"));
		Resources localResources = paramLauncher.getResources();
		// Positions 0 to 6 follow the order of these adds, and each type code equals its position.
		this.items.add(new ShortcutAppItem(this, localResources,
				R.string.dialog_shortcut_app_dial,
				R.drawable.app_dialer, 0));
		this.items.add(new ShortcutAppItem(this, localResources,
				R.string.dialog_shortcut_app_contacts,
				R.drawable.app_contacts, 1));
		this.items.add(new ShortcutAppItem(this, localResources,
				R.string.dialog_shortcut_app_allapps,
				R.drawable.ic_allapps, 2));
		this.items.add(new ShortcutAppItem(this, localResources,
				R.string.dialog_shortcut_app_sms,
				R.drawable.app_mms, 3));
		this.items.add(new ShortcutAppItem(this, localResources,
				R.string.dialog_shortcut_app_browser,
				R.drawable.app_browser, 4));
		this.items.add(new ShortcutAppItem(this, localResources,
				R.string.dialog_shortcut_app_quicksettings,
				R.drawable.icon_quicksettings, 5));
		this.items.add(new ShortcutAppItem(this, localResources,
				R.string.dialog_shortcut_app_themes,
				R.drawable.icon_wand_magic_hat, 6));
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
		ShortcutAppItem localShortcutAppItem = (ShortcutAppItem) getItem(paramInt);

		// A recycled row is reused as is; otherwise one is inflated from the shared add_list_item
		// layout, whose root is cast to TextView.
		if (paramView == null)
			paramView = this.inflater.inflate(R.layout.add_list_item,
					paramViewGroup, false);
		TextView localTextView = (TextView) paramView;
		// The item is tagged on the row so a listener can recover it from the view alone.
		localTextView.setTag(localShortcutAppItem);
		localTextView.setText(localShortcutAppItem.title);
		localTextView.setCompoundDrawablesWithIntrinsicBounds(
				localShortcutAppItem.icon, null, null, null);
		return paramView;
	}
}
