package com.privodex.launcher;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * The guide's pages: one view per page, added to the pager when it is shown.
 */
class GuidePagerAdapter extends PagerAdapter {
	final GuideOverlay owner; // just a handle on the outer "this"
	private final ArrayList views;

	GuidePagerAdapter(GuideOverlay owner, ArrayList views) {
		this.owner = owner;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View page = (View) views.get(position);
		((ViewPager) container).addView(page, 0);
		return page;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
