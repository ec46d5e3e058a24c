/*
 * Callback that receives the dialog's result: the chosen settings as JSON, or a cancellation.
 */
package com.privodex.launcher.colorpicker;

import org.json.JSONObject;

public interface ColorPickerListener {
	public void onCancel();
	public void onApply(JSONObject settings);
}
