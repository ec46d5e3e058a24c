/*
 * Home-screen clock widget that shows the time, the date and a lunar date in three stacked labels,
 * sized to its grid cell span. Listener events call refreshTime, which always reformats the time
 * but reformats the two date lines only when the day of month differs from the cached dayOfMonth.
 * Off the GL thread, the label update is queued as a ClockUpdateTask. While the widget cannot take
 * touches, a refresh is deferred through refreshPending and replayed when visibility becomes 0. A
 * click opens the first installed clock app from a resource list.
 */
package com.privodex.launcher.widget.utility;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.format.DateFormat;
import android.view.MotionEvent;

import com.privodex.launcher.Launcher;
import com.privodex.launcher.R;
import com.privodex.launcher.apps.Alignment;
import com.privodex.launcher.apps.TextLabel;
import com.privodex.launcher.event.Listener;
import com.privodex.launcher.widget.WidgetGridParams;
import com.privodex.launcher.widget.WidgetHost;
import com.privodex.launcher.hexagon.HexagonShape;
import com.privodex.launcher.hexagon.HexagonView;
import com.privodex.launcher.workspace.Workspace;
import com.lannonia.core.Material;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.ShapeParams;
import com.lannonia.core.gl.GLThread;
import com.a.a.view.ClickListener;
import com.a.a.view.GLView;
import com.a.a.view.LongClickListener;
import com.a.a.f.layout.GravityLayoutParams;
import com.a.a.f.layout.MeasureSpecs;
import com.a.a.f.layout.StackLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ClockWidget extends StackLayout implements ClickListener, WidgetHost, Listener, HexagonShape {
	TextLabel timeLabel;
	TextLabel dateLabel;
	TextLabel lunarLabel;
	/**
	 * Set when a refresh is skipped because touch is disabled; propagateVisibility replays it.
	 */
	private boolean refreshPending;

	/**
	 * 24-hour hours and minutes, e.g. 09:05; shared by createLabels and refreshTime.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Day of month last shown; a different value on refresh means the date and lunar lines are
	 * stale.
	 */
	private int dayOfMonth;
	private Workspace host;
	public ClockWidget(Workspace host) {
			super("ClockWidget");
		this.host = host;
		setMarginTop(50);
		createLabels();
		setClickListener(this);
	}

	// Builds the lunar date line: year name, zodiac year and day.
	final String updateShapeBounds() {
		StringBuffer buffer = new StringBuffer();
		LunarDate lunarDate = new LunarDate(Calendar.getInstance());
		// Each call reads the current calendar, so the text follows the system clock at the time
		// of the call.
		buffer.append(lunarDate.getYearName()).append("\u5e74(").append(lunarDate.getAnimalName()).append("\u5e74) ").append(lunarDate.getMonthDay());
		return buffer.toString();
	}

	// Creates the time, date and lunar date labels.
	private void createLabels() {
		Date currentDate = new Date();
		String timeStr = this.timeFormat.format(currentDate);
        Calendar currentCalendar = Calendar.getInstance();
        // Seeds the cached day, so the first refreshTime redraws the date lines only if the day
        // has rolled over since construction.
        this.dayOfMonth = currentCalendar.get(Calendar.DAY_OF_MONTH);
		timeLabel = new TextLabel(Launcher.getCellScaleX() * 0.9F, 1.0F,
				timeStr, Alignment.CENTER, 140.0F, 130.0F);
		GravityLayoutParams params = new GravityLayoutParams(-2, -2);
		params.gravity = 49;
		timeLabel.setLayoutParams(params);
		String currentDateString = DateFormat.format("yyyy/MM/dd   EEEE", currentDate).toString();
		dateLabel = new TextLabel(Launcher.getCellScaleX() * 0.7F, 0.3F,
				currentDateString, Alignment.CENTER, 30.0F, 35.0F);
		params = new GravityLayoutParams(-2, -2);
		params.gravity = 81;
		// Same gravity as lunarLabel; the 300 bottom margin keeps the date line from sitting on
		// top of the lunar line.
		params.marginBottom = 300;
		dateLabel.setLayoutParams(params);
		lunarLabel = new TextLabel(Launcher.getCellScaleX() * 0.7F, 0.3F, updateShapeBounds(), Alignment.CENTER, 30.0F, 35.0F);
		params = new GravityLayoutParams(-2, -2);
		params.gravity = 81;
		lunarLabel.setLayoutParams(params);
		this.add(timeLabel);
		this.add(dateLabel);
		this.add(lunarLabel);
	}

	@Override
	public void onEvent() {
		// Passes false, so the refresh is deferred while touch is disabled.
		refreshTime(false);
	}
	@Override
	public void onFraction(float fraction) {
		// All three labels get the same fraction, so they fade together.
		dateLabel.onFraction(fraction);
		timeLabel.onFraction(fraction);
		lunarLabel.onFraction(fraction);
	}

	@Override
	protected void measure(int widthSpec, int heightSpec, int recursive) {
		WidgetGridParams params = (WidgetGridParams)getLayoutParams();
		// Size is span times the per-cell values from the drop target's onCancel and
		// getCellCountY, e.g. a 4×2 span with 180×200 cells gives 720×400; children are measured
		// against that same size. The layout params must be WidgetGridParams or the cast throws.
		int cellWidth = host.getDropTarget().onCancel();
		int cellHeight = host.getDropTarget().getCellCountY();
		int width = params.cellSpanX * cellWidth;
		int height = params.cellSpanY * cellHeight;
		measureChildren(MeasureSpecs.addSizes(width, 1073741824),
				MeasureSpecs.addSizes(height, 1073741824), 0);
		this.setMeasuredDimensions(width, height, 0);
	}


	@Override
	public void onClick(GLView source) {
		// Each entry must be a flattened component name; an uninstalled one makes getActivityInfo
		// throw NameNotFoundException, which is logged before moving on, so if none is installed
		// the click only logs.
		String[] componentNames = host.getLauncher().getResources().getStringArray(R.array.clock_component_names);
		PackageManager packageManager = host.getLauncher().getPackageManager();
		int size = componentNames.length;

		// Launches the first clock app from the list that is installed.
		for (int i = 0; i < size; ++i) {
			try {
				ComponentName componentName = ComponentName.unflattenFromString(componentNames[i]);
				packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(componentName);
				host.getLauncher().startActivity(intent);
				break;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public float getHalfHeight() {
		// Half sizes and half spans both come from the scaled size, e.g. a scaled height of 400
		// gives 200.
		return getScaledHeight() * .5f;
	}

	@Override
	public float getHalfWidth() {
		return getScaledWidth() * .5f;
	}
	@Override
	public float getHalfHeightSpan() {
		return getScaledHeight() * .5f;
	}

	@Override
	public HexagonView getParentLayout() {
		return null;
	}
	@Override
	public void onDragStart() {
		// While registered as the search listener the widget receives onEvent refreshes; onDragEnd
		// removes it. The launcher must also be a LongClickListener for the cast.
		host.getLauncher().setSearchListener(this);
		setLongClickListener((LongClickListener) host.getLauncher());
	}
	@Override
	public void onDragEnd() {
		host.getLauncher().clearSearchListener(this);
	}
	@Override
	public Geometry getTexture() {
		// Recomputed on each call, so the shape follows the current scaled size.
		float width = getScaledWidth();
		float height = getScaledHeight();
		return GeometryUtils.getShape(new ShapeParams(1, width, height, 0, false));
	}

	@Override
	public float getHalfWidthSpan() {
		return getScaledWidth() * .5f;
	}

	@Override
	public float toLayoutX(float x) {
		return 0;
	}

	@Override
	protected boolean onTouchIntercept(MotionEvent ev) {
		// Always true, so touches are taken by the widget rather than by its labels.
		return true;
	}

	@Override
	protected void propagateVisibility(int visibility) {
		// A skipped refresh is replayed with true so the touch check is bypassed, before
		// visibility is passed on to children.
		if (visibility == 0 && refreshPending) {
			refreshTime(true);
		}
		super.propagateVisibility(visibility);
	}

	public void refreshTime(boolean shouldRefresh) {
		// Unless forced, a widget that cannot take touches only records the refresh; the text
		// catches up on the next visibility change to 0.
		if (!isTouchEnabled() && !shouldRefresh) {
			refreshPending = true;
			return;
		}
		Date date = new Date();
		String time = timeFormat.format(date);
		Calendar calendar = Calendar.getInstance();
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		boolean dateChanged = false;
		// Example: cached 14 and today 15 marks the date as changed and stores 15.
		if (dayOfMonth != today) {
			dateChanged = true;
			dayOfMonth = today;
		}
		// Labels are set directly only on the GL thread; from any other thread the same update is
		// queued to the renderer as a ClockUpdateTask.
		if (GLThread.isCurrent()) {
			timeLabel.setText(time);
			if (dateChanged) {
				String dateText = DateFormat.format("yyyy/MM/dd   EEEE", date).toString();
				dateLabel.setText(dateText);
				lunarLabel.setText(updateShapeBounds());
			}
		}
		else {
			getRenderer().queueEvent(new ClockUpdateTask(this, time, dateChanged, date));
		}
		// Cleared on both paths once the update is applied or queued.
		refreshPending = false;
		this.invalidate();
	}

	@Override
	public float toLayoutY(float y) {
		return 0;
	}

	@Override
	public Material getMaterial() {
		return null;
	}
}
