/*
 * Preview slot inside a FolderIcon, which passes itself as both folder and owner; it binds the
 * folder's alpha array to u_alpha and reports the owner's depth.
 */
package com.privodex.launcher.drag2;

import com.a.a.geometry.RenderState;

class FolderPreviewItem extends FolderChildIcon {

	final FolderIcon folder;
	private final FolderIcon owner;

	FolderPreviewItem(FolderIcon folder, float size, FolderIcon owner) {
		super(size);
		this.folder = folder;
		this.owner = owner;
	}
	
	@Override
	public void onShapeAttached(RenderState rs) {
		rs.setUniform("u_alpha", this.folder.alpha);
	}
	
	@Override
	public float getDistanceZ() {
		return owner.getDistanceZ();
	}

}
