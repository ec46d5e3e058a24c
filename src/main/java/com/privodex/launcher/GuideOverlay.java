/*
 * Shows a one-time swipeable guide on top of the launcher window. showGuide builds one image page
 * per guide drawable, plus a transparent last page, and a matching row of dot indicators. It then
 * adds the overlay directly through the WindowManager. Page changes update the dots, and reaching
 * the last page or tapping it calls dismissGuide. dismissGuide records that the first launch is
 * over and removes the overlay.
 */
package com.privodex.launcher;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class GuideOverlay implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private View overlay;
    private LinearLayout indicatorContainer;
    private Launcher launcher;
    /**
     * The order of this array is the page order. Its length decides which page index counts as the
     * closing page in onPageSelected.
     */
    private int[] guideImages = new int[]{R.drawable.guide1,R.drawable.guide4,R.drawable.guide2,R.drawable.guide3};

    public GuideOverlay(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Must run before onPageSelected, because that method reads indicatorContainer, which is only
     * assigned here.
     */
    void showGuide() {
        overlay = LayoutInflater.from(launcher).inflate(R.layout.guide, null);
        indicatorContainer = (LinearLayout) overlay.findViewById(R.id.indicator_container);
        ArrayList views = new ArrayList();
        for (int i = 0; i < guideImages.length; i++) {
            ImageView iv = new ImageView(launcher);
            iv.setBackgroundResource(guideImages[i]);
            views.add(iv);
            ImageView indicator = new ImageView(launcher);
            
            // Each dot is 20 pixels wide with 10-pixel margins; these are raw pixels, not
            // density-scaled.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, LinearLayout.LayoutParams.FILL_PARENT);
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            lp.bottomMargin = 10;
            lp.topMargin = 10;
            indicator.setLayoutParams(lp);
            indicator.setBackgroundResource(i == 0 ? R.drawable.indicator_cur : R.drawable.indicator_normal);
            indicatorContainer.addView(indicator);
        }
        
        // Extra dot for the transparent closing page, so the dot count equals the page count: 4
        // images give 5 dots and 5 pages.
        ImageView endIndicator = new ImageView(launcher);

        LinearLayout.LayoutParams lastlp = new LinearLayout.LayoutParams(20, LinearLayout.LayoutParams.FILL_PARENT);
        lastlp.leftMargin = 10;
        lastlp.rightMargin = 10;
        lastlp.bottomMargin = 10;
        lastlp.topMargin = 10;
        endIndicator.setLayoutParams(lastlp);
        endIndicator.setBackgroundResource(R.drawable.indicator_normal);
        indicatorContainer.addView(endIndicator);
        
        // Transparent last page: reaching or tapping it closes the guide
        ImageView clickToClose = new ImageView(launcher);
        clickToClose.setBackgroundColor(0x00000000);
        clickToClose.setOnClickListener(this);
        views.add(clickToClose);
        ViewPager viewPager = (ViewPager) overlay.findViewById(R.id.viewPager);
        viewPager.setAdapter(new GuidePagerAdapter(this, views));
        viewPager.setOnPageChangeListener(this);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // -3 is PixelFormat.TRANSLUCENT, so the transparent page lets the launcher show through.
        layoutParams.format = -3;
        launcher.getWindowManager().addView(overlay, layoutParams);
    }

    @Override
    public void onPageSelected(int position) {
        // Lights exactly the dot whose index equals the selected page and resets all the others.
        int N = indicatorContainer.getChildCount();
        int i = 0;
        while (i < N) {
            ((ImageView) indicatorContainer.getChildAt(i)).setBackgroundResource(i == position ? R.drawable.indicator_cur : R.drawable.indicator_normal);
            i += 1;
        }
        
        // With 4 guide images, page index 4 is the transparent extra page, and selecting it closes
        // the guide.
        if (position == guideImages.length) {
            dismissGuide();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    void dismissGuide() {
        // The null check makes repeat calls harmless, since both page selection and a click can
        // reach this method.
        if (overlay != null) {
            DisplayUtils.setNotFirstLaunching(launcher);
            launcher.getWindowManager().removeView(overlay);
            overlay = null;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        dismissGuide();
    }
}
