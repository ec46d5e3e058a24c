/*
 * Shows the built-in widget list and, on a tap, builds a desktop WidgetInfo with a type code and a
 * span, then passes it to the launcher. Position 0 gives a 1 by 1 widget with a title, 1 gives a 4
 * by 1 and 2 gives a 4 by 2; no other position adds anything.
 */
package com.privodex.launcher.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.privodex.launcher.Launcher;
import com.privodex.launcher.R;
import com.privodex.launcher.model.WidgetInfo;

public class WidgetDialog implements DialogInterface.OnClickListener {
    private Launcher launcher;

    public WidgetDialog(Launcher launcher2) {
        this.launcher = launcher2;
    }

    public Dialog createDialog() {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.launcher);
        localBuilder.setTitle(this.launcher.getString(R.string.desktop_add_dialog_title));
        localBuilder.setAdapter(new WidgetAdapter(this, this.launcher), this);
        localBuilder.setInverseBackgroundForced(true);
        return localBuilder.create();
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The flag stays false for unknown positions, which is the only case where nothing is
        // added.
        boolean bool = false;
        WidgetInfo localWidgetInfo = new WidgetInfo();
        // place the widget on the desktop
        localWidgetInfo.container = -100L;
        this.launcher.getResources();
        switch (paramInt) {
            case 0:
                try {
                    // itemType picks the widget kind, while spanX and spanY set the size it takes
                    // on the desktop.
                    localWidgetInfo.itemType = 10001;
                    localWidgetInfo.spanX = 1;
                    localWidgetInfo.spanY = 1;
                    // Only this widget gets a title, and it is a fixed string in code rather than
                    // one from resources.
                    localWidgetInfo.title = "一键清理";
                    bool = true;
                    break;
                } catch (Exception localException1) {
                    localException1.printStackTrace();
                    bool = true;
                    break;
                }
            case 1:
                try {
                    // No title is set for this case or the next, so they keep the WidgetInfo
                    // default.
                    localWidgetInfo.itemType = 10002;
                    localWidgetInfo.spanX = 4;
                    localWidgetInfo.spanY = 1;
                    bool = true;
                    break;
                } catch (Exception localException2) {
                    localException2.printStackTrace();
                    bool = true;
                    break;
                }
            case 2:
                try {
                    localWidgetInfo.itemType = 10003;
                    localWidgetInfo.spanX = 4;
                    localWidgetInfo.spanY = 2;
                    bool = true;
                    break;
                } catch (Exception localException3) {
                    localException3.printStackTrace();
                    bool = true;
                    break;
                }
        }
        if (bool)
            this.launcher.addWidgetItem(localWidgetInfo);
    }
}
