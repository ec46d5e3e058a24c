/*
 * Draws a loading spinner as a GL view with seven children, all with depth testing off and alpha
 * blending on: six copies of a white line strip and one blue filled triangle of the same shape.
 * onLayout turns each child by its index times 60 degrees, so the six strips go fully round the
 * centre. onHitTest, which runs on each pass, moves the filled triangle one 60-degree sector every
 * six calls. Six random angles in radians are stored in angles at construction.
 */
package com.privodex.launcher.loading;

import app.spatial.volume.Frustum;

import android.graphics.Color;

import app.math.FastMath;
import com.privodex.launcher.workspace.Workspace;
import com.lannonia.core.BlendState;
import com.lannonia.core.Color2;
import com.lannonia.core.DepthState;
import com.lannonia.core.ShaderManager;
import com.lannonia.core.RenderStates;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.LineStrip;
import com.a.a.geometry.RenderState;
import com.a.a.geometry.TriangleList2;
import com.lannonia.core.renderer.Matrix;
import com.lannonia.core.queue.RenderBins;
import com.a.a.view.GLView;

public class LoadingSpinner extends GLView {

	public LoadingSpinner(Workspace parent) {
		super("LoadingView");
		this.parent2 = parent;
		angles = new float[6];
		for (int i = 0; i < angles.length; i++) {
			angles[i] = FastMath.toRadians(FastMath.randomInt(360));
		}
		buildSpinner();
	}
	
	private void buildSpinner() {
		Geometry line = new LineStrip(4);
		line.setVertex(0, 0, 0, 0);
		line.setVertex(1, 0.5f, 0, 0);
		// The third vertex is at 60 degrees on radius 0.5, about (0.25, 0.433), so with the first
		// two it forms an equilateral wedge of side 0.5, and six such wedges make a hexagon.
		line.setVertex(2, 
				0.5f * FastMath.cos(FastMath.toRadians(60)), 
				0.5f * FastMath.sin(FastMath.toRadians(60)), 
				0);
		line.setColor(0, new Color2(0xffffffff));
		line.setColor(1, new Color2(0xffffffff));
		line.setColor(2, new Color2(0xffffffff));
		line.setColor(3, new Color2(0xffffffff));
		Geometry triangle = new TriangleList2(3);
		triangle.setVertex(0, 0, 0, 0);
		triangle.setVertex(1, 0.5f, 0, 0);
		triangle.setVertex(2, 
				0.5f * FastMath.cos(FastMath.toRadians(60)), 
				0.5f * FastMath.sin(FastMath.toRadians(60)), 
				0);
		triangle.setColor(0, new Color2(Color.parseColor("#ff33b5e5")));
		triangle.setColor(1, new Color2(Color.parseColor("#ff33b5e5")));
		triangle.setColor(2, new Color2(Color.parseColor("#ff33b5e5")));
	    RenderStates states = new RenderStates();
		states.setDepthState(DepthState.DISABLED);
		states.setBlendState(BlendState.ALPHA);
		// six lines and one highlighted triangle as the last child
		for (int i = 0; i < 7; i++) {
			RenderState rs = new RenderState();
			rs.setStates(states);
			// Index 6 is the last child, the one onHitTest steps round.
			if (i == 6)
				rs.setGeometry(triangle);
			else 
				rs.setGeometry(line);
			rs.setProgram(ShaderManager.getColorProgram());
			GLView spinnerLine = new GLView(rs);
			spinnerLine.setRootParentChildren(this);
			add(spinnerLine);
		}
		setTranslation(-0.5f, -0.5f, 0);
	}

	@Override
	public float getDistanceZ() {
		return 100;
	}
	
	int step;
	int tick;

	@Override
	protected boolean onHitTest(Frustum frustum, RenderBins bins) {
		GLView spinnerLine = getChild(childCount - 1);
		// tick runs 0 to 5 before the step advances, so step moves on every sixth call and wraps
		// from 5 back to 0.
		if (tick++ >= 5) {
			tick = 0;
			step = (step + 1) % 6;
		}
		// Turns the filled triangle to step times 60 degrees, in radians.
		spinnerLine.setPivotY(FastMath.toRadians(step * 60));
		spinnerLine.invalidateTransform();
		invalidate();
		return super.onHitTest(frustum, bins);
	}

	@Override
	protected void onLayout() {
		// Child i is turned by i times 60 degrees; the filled triangle at index 6 gets 360, the
		// same as the first wedge, until onHitTest turns it.
		int count = childCount;
		Matrix t = new Matrix();
		for (int i = 0; i < count; i++) {
			GLView child = getChild(i);
			t.setIdentity();
			t.rotateZ(FastMath.toRadians(i * 60));
			child.onItemSelected(t);
		}
		
	}

	Workspace parent2;
	float[] angles;
}
