/*
 * Stores three effects in a SparseArray under ids 1, 2 and 10, and exposes the id-10 color overlay
 * as the default.
 */
package com.privodex.launcher.overlay;

import android.util.SparseArray;

public class EffectRegistry {
	private SparseArray effects;
	private BitmapEffect defaultEffect;
	
	public EffectRegistry()
	{
		super();
		
		effects = new SparseArray();
		defaultEffect = new ColorOverlayEffect();
		
		effects.put(1, new NoOpEffect());
		effects.put(2, new DarkOverlayEffect());
		effects.put(10, defaultEffect);
	}
	
	public BitmapEffect getDefaultEffect()
	{
		return defaultEffect;
	}
}
