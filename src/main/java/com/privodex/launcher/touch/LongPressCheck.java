/*
 * Delayed check run by LongPressDetector: it performs the long click only while the view is
 * attached, focused and not yet triggered, and if that click is handled it unpresses the view and
 * sets triggered.
 */
package com.privodex.launcher.touch;

class LongPressCheck implements Runnable {

	final LongPressDetector detector;

	LongPressCheck(LongPressDetector detector) {
		this.detector = detector;
	}

	public void run() {
		if (this.detector.view.getParent() != null && this.detector.view.hasWindowFocus()
				&& !this.detector.triggered && this.detector.view.performLongClick()) {
			this.detector.view.setPressed(false);
			this.detector.triggered = true;
		}
	}
}
