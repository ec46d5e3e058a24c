package com.lannonia.core.picking;

import app.geom.FloatVector;
import app.geom.Matrix42;
import app.geom.Point3;
import app.geom.Ray;
import app.math.FastMath;
import app.spatial.volume.Plane;
import com.lannonia.core.GLRenderer;
import com.lannonia.core.Scene;
import com.lannonia.core.renderer.Matrix;

/**
 * This is a minimal camera class, that holds perspective matrix and helpers for 3D projection/unprojection.
 */
public class Camera extends Ray {

	// The viewport dimentions.
	private Scene viewport;
	private int width;
	private int height;
	private float aspect;
	private float fieldOfView;
	private float nearPlane;
	private float farPlane;
	
	private float cursorX;
	private float cursorY;

	private float projectedX;
	private float projectedY;

	private Matrix42 transform;
	private Matrix matrices = new Matrix( );
	
	public Camera(Scene viewport) {
		super( );
		setViewport(viewport);
	}
	
	public float getCursorX() {
		return this.cursorX;
	}
	
	public void setCursor(float cursorX, float cursorY) {
		this.cursorX = cursorX;
		this.cursorY = cursorY;
		
		// Reloads size, field of view and view transform so a resized viewport is used.
		setViewport(this.viewport);

		// Maps the cursor to normalized device coordinates in -1..1; x = 0 gives -1 and x = width
		// gives 1.
		final float x = (2.0f * cursorX) / (float) this.width - 1.0f;
		// Flips y because screen rows grow downward; cursorY = 0 gives 1.
		final float y = 2.0f - (2.0f * cursorY) / (float) this.height - 1.0f;
		// Distance to the image plane for the vertical field of view; 90 degrees gives m = 1.
		final float m = 1.0f / FastMath.tan( this.fieldOfView * .5f );
			
		setOrigin( 0f, 0f, 0f );
		// The view-space ray starts at the eye and points down -z, widened by the aspect ratio on
		// x.
		setDirection( aspect * x, y, -m );
		
		getDirection().normalize();
		// Move origin and origin + direction into world space, then take their difference
		Point3 tmp = Point3.acquire();
		tmp.set((FloatVector) getOrigin());
		tmp.add(getDirection());
		this.transform.transform(getOrigin());
		this.transform.transform(tmp);
		// tmp now holds the world-space difference of the two transformed points.
		tmp.subtract(getOrigin());
		setDirection(tmp);

        // Project the ray onto the default plane to get the screen coordinates
        this.accept(GLRenderer.defaultState, tmp);
        this.projectedX = tmp.getX();
        this.projectedY = tmp.getY();
        Point3.release( tmp );

		// The transform may scale the direction, so it is normalized again.
		getDirection().normalize();
	}	

	/**
	 * Set (or modify) the viewport object.
	 * @param viewport the new viewport.
	 */
	public void setViewport(Scene viewport) {
		this.viewport = viewport;
		
		this.width = viewport.getWidth();
		this.height = viewport.getHeight();
		this.fieldOfView = viewport.getFieldOfView();
		this.farPlane = viewport.getFarPlane();
		this.nearPlane = viewport.getNearPlane();
		// Integer division is avoided; a zero height gives an infinite aspect.
		this.aspect = (float)this.width / (float)this.height;
		
		this.matrices.copyFrom(viewport.getViewTransform());
		// transform refers to the stack's matrix and is only refreshed here.
		this.transform = matrices.getMatrix();
	}
	
	public boolean accept(Plane plane, Point3 result) {
		return plane.intersects(this, result);
	}
	
	public float getProjectedX() {
		return projectedX;
	}

	public float getProjectedY() {
		return projectedY;
	}
}
