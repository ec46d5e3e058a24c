/*
 * Runnable that ClockWidget.refreshTime queues for the GL thread; it applies a time string that
 * was already formatted and, on a day change, also rebuilds the date and lunar lines on the
 * widget's labels.
 */
package com.privodex.launcher.widget.utility;

import android.text.format.DateFormat;

import java.util.Date;

class ClockUpdateTask implements Runnable
{
	final ClockWidget widget;
	private final String time;
	private final boolean dateChanged;
	private final Date date;

	ClockUpdateTask(ClockWidget widget, String time, boolean dateChanged, Date date)
	{
		this.widget = widget;
		this.time = time;
		this.dateChanged = dateChanged;
		this.date = date;
	}

	@Override
	public void run()
	{
		this.widget.timeLabel.setText(this.time);
		// The date and lunar labels are rebuilt only when refreshTime saw a change in the day of
		// month.
		if (this.dateChanged)
		{
			String dateText = DateFormat.format("yyyy/MM/dd EEEE", this.date).toString();
			this.widget.dateLabel.setText(dateText);
			this.widget.lunarLabel.setText(this.widget.updateShapeBounds());
		}
	}

}
