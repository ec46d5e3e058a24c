/*
 * Turns a WidgetInfo into one of three built-in widget views on the launcher's workspace, storing
 * the info as the view's tag.
 */
package com.privodex.launcher;

import com.a.a.view.GLView;
import com.privodex.launcher.model.WidgetInfo;
import com.privodex.launcher.quicksettings.toggle.SwitcherPanel;
import com.privodex.launcher.widget.WidgetHost;
import com.privodex.launcher.widget.utility.ClockWidget;
import com.privodex.launcher.widget.utility.MemoryCleaner;
import com.privodex.launcher.workspace.Workspace;

public class ItemViewFactory {
	
	/**
	 * Launcher.getInstance() must already be set, because the workspace is read before the switch.
	 * Any itemType outside the three cases returns null.
	 */
	public static WidgetHost createItemView(final WidgetInfo i) {
		Workspace workspace = Launcher.getInstance().getWorkspace();
		WidgetHost v = null;
		switch (i.itemType) {
			case 10001:
				v = new MemoryCleaner(workspace);
				((GLView) v).setTag(i);
				break;
			case 10002:
				v = new SwitcherPanel(workspace);
				((GLView) v).setTag(i);
				break;
			case 10003:
				v = new ClockWidget(workspace);
				((GLView) v).setTag(i);
				break;
		}
		return v;
	}
}
