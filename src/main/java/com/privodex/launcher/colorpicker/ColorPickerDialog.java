/*
 * Lets the user pick a palette color and a transparency, then reports the choice as JSON.
 * getDialog builds the dialog once and points the grid, seek bar and buttons back at this object.
 * The background ColorDrawable of the current-color view holds the working color, and grid taps,
 * slider moves and onShow all edit it in place. Call setListener and setInitialState before the
 * dialog is shown, because onShow reads the initial state and the buttons read the listener.
 */
package com.privodex.launcher.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privodex.launcher.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorPickerDialog implements DialogInterface.OnClickListener, DialogInterface.OnShowListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
	private ColorPickerListener listener;
	private View content;
	private AlertDialog dialog;
	private JSONObject initialState;
	private static JSONObject defaults = new JSONObject();
	Context context;
	private GridView colorGrid;
	private View currentColorView;
	private SeekBar alphaSeek;
	private TextView currentColorText;
	static {
		initDefaults();
	}
	int[] palette = new int[] { Color.argb(255, 0x8C, 0xC3, 0x18), Color.argb(255, 0x00, 0xB6, 0xAD), Color.argb(255, 0xF7, 0x5D, 0xA5), Color.argb(255, 0x84, 0x4D, 0x00), Color.argb(255, 0x00, 0x8A, 0x00),
			Color.argb(255, 0x00, 0x9A, 0x42), Color.argb(255, 0x01, 0xBC, 0xF3), Color.argb(255, 0x00, 0x50, 0xEF), Color.argb(255, 0x60, 0xA9, 0x17), Color.argb(255, 0xBD, 0x00, 0xAD),
			Color.argb(255, 0xD8, 0x00, 0x73), Color.argb(255, 0xA2, 0x00, 0x25), Color.argb(255, 0xE7, 0x00, 0x10), Color.argb(255, 0xF7, 0x9A, 0x00), Color.argb(255, 0xFF, 0x8E, 0x01), Color.argb(255, 0xE4, 0xCA, 0x00), };

	public ColorPickerDialog(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// Without a listener, both buttons just close the dialog. The positive button sends
		// version 1 with the drawable's alpha and color, and the other button calls onCancel. A
		// JSONException is only printed, and the object built so far is still sent.
		if (listener != null) {
			if (which == AlertDialog.BUTTON_POSITIVE) {
				ColorDrawable bg = (ColorDrawable) this.currentColorView.getBackground();
				JSONObject obj = new JSONObject();
				try {
					obj.put("version", 1);
					obj.put("alpha", bg.getAlpha());
					obj.put("color", bg.getColor());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listener.onApply(obj);
			} else {
				listener.onCancel();
			}

		}

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// This needs getDialog to have run first. setColor replaces the drawable's alpha with the
		// palette color's own, so the slider value is applied again afterwards to keep the chosen
		// transparency.
		ColorDrawable bg = (ColorDrawable) this.currentColorView.getBackground();
		bg.setColor(palette[position]);
		bg.setAlpha(alphaSeek.getProgress());
		updateCurrentColor(bg);
	}

	private void updateCurrentColor(ColorDrawable bg) {
		// The label shows eight hex digits with alpha first; for example, 0xFF8CC318 becomes
		// #FF8CC318.
		this.currentColorText.setText((context.getString(R.string.widget_decorator_current_color, String.format("#%08X", bg.getColor()))));
		
	}

	private static void initDefaults() {
		try {
			defaults.put("color", 0);

			defaults.put("alpha", 0);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Later calls return the same dialog, so the views are inflated and wired only once.
	 */
	public Dialog getDialog() {
		if (dialog != null)
			return dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		content = LayoutInflater.from(context).inflate(R.layout.widget_decorator_content, null);
		colorGrid = (GridView) content.findViewById(R.id.myGrid);
		colorGrid.setAdapter(new ColorGridAdapter(this));
		colorGrid.setOnItemClickListener(this);

		currentColorView = content.findViewById(R.id.color_current_view);
		alphaSeek = (SeekBar) content.findViewById(R.id.alpha_seek);

		alphaSeek.setOnSeekBarChangeListener(this);
		currentColorText = (TextView)content.findViewById(com.privodex.launcher.R.id.color_current_text);
		dialog = builder.setTitle("小部件装饰器").setPositiveButton("确定", this).setNegativeButton("取消", this).setView(content).create();
		dialog.setOnShowListener(this);

		return dialog;
	}

	public void setListener(ColorPickerListener listener) {
		this.listener = listener;
	}

	public void setInitialState(JSONObject initialState) {
		this.initialState = initialState;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Each slider move sets the drawable's alpha to the progress value and refreshes the
		// label.
		ColorDrawable c = (ColorDrawable) this.currentColorView.getBackground();
		c.setAlpha(progress);
		updateCurrentColor(c);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		try {
			// Without an initial state, the view keeps the color from the layout. Both keys are
			// optional. A value that getInt cannot read throws, the exception is printed, and the
			// remaining steps, including the label update, are skipped.
			if (initialState != null) {
				ColorDrawable c = (ColorDrawable) this.currentColorView.getBackground();
				// For example, a stored 0x80123456 is applied as 0xFF123456.
				if (this.initialState.has("color")) {
					// stored color is made opaque; transparency comes from "alpha"
					c.setColor(initialState.getInt("color") &0xFFFFFF| 0xFF000000);
				}
				if (this.initialState.has("alpha")) {
					int alpha = initialState.getInt("alpha");
					alphaSeek.setProgress(alpha);
					c.setAlpha(alpha);
				}
				updateCurrentColor(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
