/*
 * Hexagon tile that can carry a count badge. setCount with zero only hides an existing badge,
 * fading it when animate is set, and never creates one. A non-zero count creates the badge on
 * first use, then either spins in the new number or sets it and shows it at once.
 */
package com.privodex.launcher.icon;

import com.privodex.launcher.R;
import com.privodex.launcher.hexagon.HexagonTile;
import com.lannonia.core.Material;
import com.lannonia.core.TextureManager;

public class CountedIconView extends HexagonTile  {
	
	private CountBadge counter;
	
	public CountedIconView(float width, float height, Material shapeStates, String title) {
		super(width, height, shapeStates, title);
	}

	@Override
	public void onFraction(float p) {
		super.onFraction(p);
		if (counter != null) counter.onFraction(p);
	}

	public void setCount(int count, boolean animate) {
		if (count == 0) {
			if (counter != null) {
				if (animate)
					counter.updateMaterial();
				else 
					// update with no animation
					counter.setInvisible();
			}
		} else {
			if (counter == null) {
				Material counterTexture = TextureManager.getInstance().
                        loadTexture(R.drawable.app_counter, false);
				counter = new CountBadge(0.18f, 0.18f, counterTexture);
				// A 0.18 square badge at the left edge, with its origin 0.144 below the tile
				// height and at z 0.07.
				counter.setOrigin(0, getHeight() - 0.14400001f, 0.07f);
				counter.unmarkHitTestable();
				add(counter);
			}
			if (animate)
				counter.animateCount(count);
			else {
				// update with no animation
				counter.setText(count);
				counter.setVisible();
			}
		}
	}
}
