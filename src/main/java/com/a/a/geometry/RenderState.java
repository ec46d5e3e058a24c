/*
 * Bundles what one draw needs: a geometry, optional RenderStates, a shader program, a GLView
 * material and uniform values keyed by GL location. The program must be set before setUniform,
 * because names are resolved against it, and setProgram discards every cached location and value.
 * Renderer reads all of it back through the getters when drawing.
 */
package com.a.a.geometry;

import android.opengl.GLES20;
import android.util.SparseArray;

import com.lannonia.core.RenderStates;
import com.lannonia.core.ShaderProgram;
import com.a.a.view.GLView;

import java.util.HashMap;

public class RenderState {
		
	Geometry geometry;
	RenderStates states;
	protected ShaderProgram program;

	private GLView material;

	/**
	 * Uniform name to GL location, valid only for the current program.
	 */
	protected HashMap uniformLocations = new HashMap();
	protected SparseArray uniformValues = new SparseArray();

	public Geometry getGeometry( ) {
		return geometry;
	}
	
	public RenderState setProgram( ShaderProgram program ) {
		this.program = program;
		// Locations belong to one linked program, so both caches are emptied whenever the program
		// changes, even if the same program is set again.
		this.uniformLocations.clear();
		this.uniformValues.clear();
		return this;
	}

	public RenderState setUniform( String name, Object value ) {		
		// A name is resolved once per program. A name GL reports as -1 is not cached, so it is
		// queried again on every call and its value is dropped.
		Integer location = (Integer) this.uniformLocations.get(name);
		if (location == null) {
			location = Integer.valueOf(GLES20.glGetUniformLocation( getProgram().getProgramId(), name ));
			if (location != -1)
				this.uniformLocations.put(name, location);
		}
		if (location != -1) 
			this.uniformValues.put(location, value);
		
		return this;
	}

	public RenderStates getOrCreateStates( boolean createIfNull ) {
		if (this.states == null && createIfNull)
			this.states = new RenderStates();
		return this.states;
	}

	public void setGeometry( Geometry geometry ) {
		this.geometry = geometry;
	}

	public void setStates( RenderStates states ) {
		this.states = states;
	}

	public void setMaterial( GLView material ) {
		this.material = material;
	}

	public RenderStates getStates() {
		return this.states;
	}

	public RenderState copy() {
		RenderState rs = new RenderState();
		rs.setGeometry( this.geometry );
		rs.setStates( this.states );
		// The copy shares geometry, states and program, but it starts with no uniform values and
		// no material.
		rs.setProgram(this.program);
		return rs;
	}

	public ShaderProgram getProgram() {
		return this.program;
	}

	/**
	 * @return the uniform values, keyed by their location in the program
	 */
	public SparseArray getUniformValues() {
		return this.uniformValues;
	}

	public GLView getMaterial() {
		return material;
	}
}
