/*
 * Shows one FadingIcon dot per page, giving the current page's dot the current material and every
 * other dot the normal one. A change in page count or in measured size rebuilds the dots; each dot
 * is a square with the view's height as its side, and layoutDots centres the row horizontally.
 * setCurrentPage and onFraction both round a fractional page to the nearest index before restyling
 * the dots.
 */
package com.privodex.launcher.drag2;

import android.graphics.Bitmap;

import com.privodex.launcher.theme.ThemeResources;
import com.lannonia.core.Material;
import com.a.a.view.GLView;
import com.a.a.f.layout.MeasureSpecs;

public class PageIndicator extends GLView implements PageListener {

    private int currentPage;

    private int pageCount;

    private Material dotNormal;

    public int getPageCount() {
        return pageCount;
    }

    public void setCurrentPage(float page) {
        // Rounds to the nearest page and caps at the last one: with 3 pages, 1.4 gives 1, 1.5
        // gives 2 and 3.7 gives 2.
        currentPage = Math.min(pageCount - 1, (int) (0.5f + page));
        for (int i = 0; i < childCount; i++) {
            GLView dot = getChild(i);
            dot.setMaterial(i != currentPage ? dotNormal : dotCurrent);
        }
    }

    private Material dotCurrent;

    private int measuredWidth;

    private int measuredHeight;

    private float maxSpacing;

    private GLView createDot(float width, float height) {
        GLView shape = new FadingIcon(width, height, dotNormal);
        return shape;
    }

    private void rebuildDots() {
        int count = getPageCount();
        // Old dots are discarded and recreated, so each new dot takes the view's current scaled
        // height as its side.
        removeAllChildren();
        float size = getScaledHeight();
        for (int i = 0; i < count; i++) {
            GLView dot = createDot(size, size);
            if (i == currentPage) {
                dot.setMaterial(dotCurrent);
            }
            add(dot);
        }
        layoutDots();
    }

    private void layoutDots() {
        float boundsWidth = getScaledWidth();
        float boundsHeight = getScaledHeight();
        int count = getChildCount();

        if (count == 0) {
            return;
        }
        float dotWidth = boundsHeight;
        // Spacing is the leftover width per dot, capped by maxSpacing, and the row is then
        // centred. For example, width 100, height 10, 4 dots and maxSpacing 0 give spacing 0 and
        // start 30, so the dots sit at 30, 40, 50 and 60.
        float spacing = Math.min((boundsWidth - count * dotWidth) / count, maxSpacing);
        float start = 0.5f * (boundsWidth - (count * dotWidth + (count - 1) * spacing));
        for (int i = 0; i < count; i++) {
            GLView child = getChild(i);
            float dotPos = i * (dotWidth + spacing) + start;
            float dotMargin = 0.0f;
            child.setOrigin(dotPos, dotMargin, 0.0f);
        }
    }

    @Override
    public void onFraction(float progress) {
        int page = Math.min(pageCount - 1, (int) (0.5f + progress));
        // Materials are reassigned only when the rounded page changes, whereas setCurrentPage
        // restyles the dots on every call.
        if (currentPage != page) {
            currentPage = page;
            for (int i = 0; i < childCount; i++) {
                GLView dot = getChild(i);
                dot.setMaterial(i != currentPage ? dotNormal : dotCurrent);
            }
        }

    }

    @Override
    protected void measure(int widthSpec, int heightSpec, int depthSpec) {
        int w = MeasureSpecs.getSize(widthSpec);
        int h = MeasureSpecs.getSize(heightSpec);
        measureChildren(widthSpec, heightSpec, depthSpec);
        setMeasuredDimensions(w, h, 0);
        // Dots are rebuilt only when the measured width or height changes, because their size and
        // positions depend on it.
        if (measuredWidth != w || measuredHeight != h) {
            measuredWidth = w;
            measuredHeight = h;
            rebuildDots();
        }
    }

    public void onCleanStart() {
        Bitmap dotNormalRef = ThemeResources.loadBitmapDefault("indicator_normal");
        Bitmap dotCurrentRef = ThemeResources.loadBitmapDefault("indicator_cur");
        dotNormal.setBitmap(dotNormalRef);
        dotCurrent.setBitmap(dotCurrentRef);
        invalidate();
    }

    @Override
    public void setPageCount(int pages) {
        if (pageCount != pages) {
            pageCount = pages;
            rebuildDots();
        }
    }

    public PageIndicator(Material normalTexture, Material currentTexture) {
        // A current page of -1 matches no dot, so every dot starts with the normal material until
        // a page is set.
        currentPage = -1;
        pageCount = 1;
        maxSpacing = 0.0f;

        this.dotNormal = normalTexture;
        this.dotCurrent = currentTexture;
    }

}
