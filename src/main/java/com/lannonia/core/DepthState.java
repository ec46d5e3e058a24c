package com.lannonia.core;

public class DepthState {
	
	/**
	 * Shared instances; only setEnabled changes a depth state, and it is called on the scene's
	 * own instance.
	 */
	public static final DepthState ENABLED = new DepthState(true);
	public static final DepthState DISABLED = new DepthState(false);
	
	private boolean enabled = true;
	/**
	 * A depth state tests with LESS unless changed; no setter for this is shown.
	 */
	private DepthFunc depthFunc = DepthFunc.LESS;
	
	public DepthState() {
		super();
	}
	
	private DepthState(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the enabled
	 */
	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the depthFunc
	 */
	public final DepthFunc getDepthFunc() {
		return depthFunc;
	}
	
	

}
