package com.lannonia.core;

public class DepthState {
	
	/**
	 * These shared instances are read-only from outside, since the class has no setters.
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

	/**
	 * @return the depthFunc
	 */
	public final DepthFunc getDepthFunc() {
		return depthFunc;
	}
	
	

}
