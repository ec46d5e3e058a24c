/*
 * Shows the color picker dialog's palette as a grid of plain color squares. The adapter reads the
 * dialog's palette and context directly, so the grid's count and colors follow that array.
 */
package com.privodex.launcher.colorpicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class ColorGridAdapter extends BaseAdapter {
	final ColorPickerDialog dialog;

	ColorGridAdapter(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public int getCount() {
		// The count equals the palette length, 16 as declared, and each item id is its position.
		return dialog.palette.length;
	}

	@Override
	public Object getItem(int position) {
		return dialog.palette[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ImageView imageView;
		// Recycled views are reused as they are; every view then takes the color of the current
		// position.
		if (convertView == null) {
			imageView = new ImageView(dialog.context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			// These layout params are raw pixels, 50 by 50, so the squares do not scale with
			// screen density.
			imageView.setLayoutParams(new AbsListView.LayoutParams(50, 50));
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setBackgroundColor(dialog.palette[position]);

		return imageView;
	}

}
