package com.a.a.geometry;

import app.geom.Point2;
import app.geom.Vector3;
import app.geom.Vector32;
import app.geom.Vector3Compact;

import com.lannonia.core.Color2;

/**
 * The GeometryConstruct class is the support class for making geometry, construct contains all the construction data for the geometry.
 * Once the {@link GeometryConstruct#validate()} passed, the GeometryConstruct can be used for initialising corresponding geometry immutably. 
 *
 */
public class GeometryConstruct {
	

	private GeometryType type;
	private Vector3[] vertices;
	private Vector32[] normals;
	private Point2[] texCoords;
	private Vector3Compact[] attributes;
	private Color2[] colors;
	private int[] indices;
	private int[] stripLengths;
	
	private GeometryConstruct(GeometryType type,
							  Vector3[] vertices,
							  Vector32[] normals,
							  Point2[] texCoords,
							  Vector3Compact[] attributes,
							  Color2[] colors,
							  int[] indices,
							  int[] stripLengths) {
		this.type = type;
		this.vertices = vertices;
		this.normals = normals;
		this.texCoords = texCoords;
		this.attributes = attributes;
		this.colors = colors;
		this.indices = indices;
		this.stripLengths = stripLengths;

		validate();
	}
	
	public GeometryConstruct(GeometryType type,
							 Vector3[] vertices,
							 Vector32[] normals,
							 Point2[] texCoords,
							 Color2[] colors,
							 int[] indices,
							 int[] stripLengths) {
		this(type, vertices, normals, texCoords, null, colors, indices, stripLengths);
	}
	
	public GeometryType getType() {
		return type;
	}
	
	public Vector3[] getVertices() {
		return vertices;
	}
	
	public int getVertexCount() {
		return vertices == null ? 0 : vertices.length;
	}
	
	public Vector32[] getNormals() {
		return normals;
	}
	
	public Point2[] getTexCoords() {
		return texCoords;
	}
	
	public Vector3Compact[] getAttributes() {
		return attributes;
	}
	
	public Color2[] getColors() {
		return colors;
	}
	
	public int[] getIndices() {
		return indices;
	}
	
	public int getIndexCount() {
		return indices == null ? 0 : indices.length;
	}
	
	public int[] getStripLengths() {
		return stripLengths;
	}
	
	/**
	 * Validate this GeometryConstruct according to its {@link #getType() type}.
	 * The validation requirement is:
	 * <ul>
	 *     <li> <b>vertices</b> can not be null;</li>
	 *     <li> <b>stripLengths</b> must not be null for GeometryType.TRIANGLE_STRIP_ARRAY;</li>
	 *     <li> <b>indices</b> must not be null for GeometryType.INDEXED_TRIANGLE_ARRAY.</li>
	 * </ul>
	 */
	public void validate() {
		// validate type and vertices
		if(getType() == null) {
			throw new Error("GeometryTypeHint must not be null");
		}
		
		// Null and empty vertex arrays are both rejected.
		if(getVertexCount() == 0) {
			throw new Error("vertices must not be null nor 0 for "+ getType());
		}
		
		// deep validate according to GeometryType
		switch (getType()) {
			case TRIANGLE_STRIP_ARRAY:
				if (getStripLengths() == null || getStripLengths().length == 0) {
					throw new Error("stripLength must not be null nor 0 for "+ getType());
				}
				break;
			case INDEXED_TRIANGLE_ARRAY:
				// The message names vertices, but this branch checks that indices are present.
				if (getIndexCount() == 0) {
					throw new Error("vertices must not be null nor 0 for "+ getType());
				}
				break;
			default:
				break;
		}
	}

}
