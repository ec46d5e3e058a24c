/*
 * Badge that shows a number: a fading icon with a centred text label child that follows the same
 * fade fraction. updateMaterial fades it out through FadeOutListener, and animateCount runs an
 * animation with duration 500 through PopAnimListener, which swaps in the new number partway.
 * textShown is shared with that listener so the text is set once per run.
 */
package com.privodex.launcher.icon;

import com.privodex.launcher.apps.Alignment;
import com.privodex.launcher.apps.TextLabel;
import com.privodex.launcher.drag2.FadingIcon;
import com.lannonia.core.Material;
import com.lannonia.core.animation.InterpolatedAnimation;

class CountBadge extends FadingIcon {

	public CountBadge(float width, float height, Material shapeStates) {
		super(width, height, shapeStates);
		label = new TextLabel(width, height, "", Alignment.CENTER, 20f, 20f);
		add(label); 
	}
	TextLabel label;

	@Override
	public void onFraction(float p) {
		super.onFraction(p);
		label.onFraction(p);
	}

	public void updateMaterial() {
		// fading out
		InterpolatedAnimation slowFade = new InterpolatedAnimation();
		slowFade.addListener(new FadeOutListener(this));
		sendEvent(slowFade);
	}

	
	void setText(int count) {
		this.label.setText(String.valueOf(count));
	}

	public void animateCount(int newCount) {
		final int count = newCount;
		final InterpolatedAnimation anim = new InterpolatedAnimation();
		anim.setDuration(500);
			anim.addListener(new PopAnimListener(this, count));
			sendEvent(anim);
	}

	boolean textShown;
}
