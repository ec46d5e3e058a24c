/*
 * Callbacks a ProgressSlider sends on each progress change and at touch start and end.
 */
package com.a.a.f.slider;

public interface ProgressSliderListener {

	
    void onProgressChanged(ProgressSlider seekBar, int progress, int pageCount);
    void onDragStart(ProgressSlider seekBar);
    void onDragEnd(ProgressSlider seekBar);
}
