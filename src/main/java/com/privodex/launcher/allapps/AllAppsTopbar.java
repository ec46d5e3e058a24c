/*
 * Shows three tab labels in a row above a separator line and a translucent bar, and switches the
 * all-apps filter when a label is tapped. A click passes the label's view id to setPageCount. That
 * method ignores the tab already selected, tells the controller the new filter, and recolours the
 * labels so only the chosen one is white. It then starts a 300 ms decelerating
 * TopbarSlideAnimation that moves the bar. onFraction passes one fade value to every child so the
 * whole bar fades together. selectedTab starts at 3002, the only label not set to grey at
 * creation.
 */
package com.privodex.launcher.allapps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.privodex.launcher.Launcher;
import com.privodex.launcher.R;
import com.privodex.launcher.apps.Alignment;
import com.privodex.launcher.apps.TextLabel;
import com.privodex.launcher.drag2.FadingIcon;
import com.lannonia.core.Material;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.view.ClickListener;
import com.a.a.view.ColoredBar;
import com.a.a.view.GLView;
import com.a.a.f.layout.GravityLayoutParams;
import com.a.a.f.layout.StackLayout;

public class AllAppsTopbar extends StackLayout implements ClickListener {
	private AllAppsView controller;
	
	private TextLabel allAppsLabel;
	private ColoredBar separatorLine;
	private TextLabel systemAppsLabel;
	private TextLabel recentAppsLabel;

	// tab ids: 3001 system apps, 3002 all apps, 3003 recently installed
	private int selectedTab = 3002;

	public AllAppsTopbar(AllAppsView allAppsView) {
		super("AllAppsView.Topbar");
		this.controller = allAppsView;
		
		// The controller must already be assigned, because createViews reads the separator colour
		// through it.
		createViews();
	}

	private void createViews() {
		// The three labels are each 1 by 0.25 and differ only in text, view id and left margin (0,
		// 1000, 2000). A shared marginTop of 50 keeps them in one row.
		allAppsLabel = new TextLabel(1f, 0.25f, "所有应用",
				Alignment.CENTER, 30, 33);
		GravityLayoutParams params = new GravityLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.marginTop = 50;

		allAppsLabel.setLayoutParams(params);
		allAppsLabel.setClickListener(this);
		allAppsLabel.setViewId(3002);
		add(allAppsLabel);

		systemAppsLabel = new TextLabel(1f, 0.25f, "系统应用",
				Alignment.CENTER, 30, 33);
		params = new GravityLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.marginTop = 50;
		params.marginLeft = 1000;
		systemAppsLabel.setViewId(3001);
		systemAppsLabel.setLayoutParams(params);
		systemAppsLabel.setClickListener(this);
		systemAppsLabel.setColor(Color.GRAY);
		add(systemAppsLabel);

		recentAppsLabel = new TextLabel(1f, 0.25f, "最近安装",
				Alignment.CENTER, 30, 33);
		params = new GravityLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.marginTop = 50;
		params.marginLeft = 2000;
		recentAppsLabel.setViewId(3003);
		recentAppsLabel.setLayoutParams(params);
		recentAppsLabel.setClickListener(this);
		recentAppsLabel.setColor(Color.GRAY);
		add(recentAppsLabel);

		int seperate_color = controller.getLauncher().getLauncher()
				.getResources().getColor(R.color.seperate_line_color);
		// The line spans one cell-scale width and is 0.01 high, at marginTop 340, just above the
		// bar at 350.
		separatorLine = new ColoredBar(Launcher.getCellScaleX(), 0.01f,
				seperate_color);
		params = new GravityLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.marginTop = 340;
		separatorLine.setLayoutParams(params);
		add(separatorLine);
		
		// A small 128 by 8 bitmap filled with partly transparent white becomes the bar's texture,
		// stretched over a 1 by 0.03 icon.
		Bitmap bmp = Bitmap.createBitmap(128, 8,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(0xBBFFFFFF);
		Material m = new Material(bmp);
		shadowBar = new FadingIcon(1, 0.03f, m);
		params = new GravityLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.marginTop = 350;		
		shadowBar.setLayoutParams(params);
		add(shadowBar);		
	}

	public void onFraction(float fraction) {
		allAppsLabel.onFraction(fraction);

		separatorLine.setAlpha(fraction);

		systemAppsLabel.onFraction(fraction);
		recentAppsLabel.onFraction(fraction);
		
		shadowBar.onFraction(fraction);
	}

	@Override
	public void onClick(GLView view) {
		int id = view.getViewId();
		setPageCount(id);
	}

	/**
	 * This field is package-visible so TopbarSlideAnimation can move and redraw the bar while the
	 * tab changes.
	 */
	FadingIcon shadowBar;

	void setPageCount(int id) {
		// A repeat tap on the current tab does nothing: no filter call, no recolouring and no
		// animation.
		if(id == selectedTab) return;
		selectedTab = id;
		
		controller.setFilter(id, true);
		
		// The slide runs from the bar's current X rotation to the X origin of the tapped label.
		// The found view is used directly, so id must belong to one of the labels added in
		// createViews.
		float startValue = shadowBar.getRotationX();
		GLView view = findViewById(id);
		float endValue = view.getOriginX();

		switch (id) {
		case 3001:
			allAppsLabel.setColor(Color.GRAY);
			systemAppsLabel.setColor(Color.WHITE);
			recentAppsLabel.setColor(Color.GRAY);
			break;
		case 3002:
			allAppsLabel.setColor(Color.WHITE);
			systemAppsLabel.setColor(Color.GRAY);
			recentAppsLabel.setColor(Color.GRAY);
			break;
		case 3003:
			allAppsLabel.setColor(Color.GRAY);
			systemAppsLabel.setColor(Color.GRAY);
			recentAppsLabel.setColor(Color.WHITE);
			break;
		}

		InterpolatedAnimation a = new InterpolatedAnimation();
		a.setDuration(300);
		a.setInterpolator(new DecelerateInterpolator());
		a.addListener(new TopbarSlideAnimation(this, startValue, endValue));
		sendEvent(a);
	}

}
