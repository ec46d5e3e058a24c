package com.privodex.launcher.drag2;

public interface PageListener {

    /**
     * Called when the page fraction is at the specified value.
     */
    public void onFraction(float pageFraction);

    /**
     * Receives the page count; implementations may treat a change as a trigger to rebuild or
     * animate.
     */
    public void setPageCount(int pages);
}
