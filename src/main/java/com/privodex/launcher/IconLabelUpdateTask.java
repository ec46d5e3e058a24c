/*
 * Runnable posted to the UI thread that draws one label into the bitmap IconLabelRenderer reserved
 * for it, using the renderer's shared view and canvas. It then marks the Material dirty.
 */
package com.privodex.launcher;

import android.graphics.Bitmap;

import com.lannonia.core.Material;

class IconLabelUpdateTask implements Runnable {
	private final String label;
	private final Bitmap bitmap;
	private final Material drawable;
	final IconLabelRenderer owner;

	IconLabelUpdateTask(IconLabelRenderer renderer, String label, Bitmap bitmap, Material d) {
		this.owner = renderer;
		this.label = label;
		this.bitmap = bitmap;
		this.drawable = d;
	}

	@Override
	public void run() {
		owner.labelView.setText(label);
        try {
            // If the reserved bitmap was recycled before this ran, a fresh one of the renderer's
            // icon size is put into the Material, so the drawn label still reaches it.
            if (bitmap.isRecycled()) {
                Bitmap b = Bitmap.createBitmap(owner.iconWidth, owner.iconHeight, Bitmap.Config.ARGB_8888);
                drawable.setBitmap(b);
                owner.canvas.setBitmap(b);
            } else {
            	owner.canvas.setBitmap(bitmap);
            }
            owner.labelContainer.draw(owner.canvas);
            drawable.setDirty(true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
	}

}
