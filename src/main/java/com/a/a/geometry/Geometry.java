/*
 * Stores per-vertex attributes for one primitive type in float buffers: coordinates, normals,
 * colors and any number of texture coordinate sets, each with a byte offset and a bit in
 * vertexFormat. Setters write into separate buffers that the ensure and enable methods create on
 * first use, and the matching read methods copy floats back out. interleave copies every vertex's
 * attributes, in coordinate, normal, color, texture order, into one shared buffer, points each
 * enabled attribute field at it and recomputes the offsets. Offsets are kept in bytes and divided
 * by 4 wherever a buffer call needs a float offset.
 */
package com.a.a.geometry;

import app.geom.FloatVector;
import app.geom.Point2;
import app.geom.Vector3;
import app.geom.Vector32;
import app.spatial.VertexSource;
import app.spatial.visit.PointVisitor;
import gl.math.bounds.volume.Shape;

import com.lannonia.core.Color2;
import com.lannonia.core.FloatVertexBuffer;
import com.lannonia.core.IntIndexBuffer;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class Geometry implements VertexSource {

	PrimitiveType geometryType;

	FloatVertexBuffer coordinates = null;

	/**
	 * Set only by interleave; afterwards coordinates, normals, colors and texCoords[0] can all
	 * refer to this same buffer.
	 */
	FloatVertexBuffer interleavedBuffer = null;

	FloatVertexBuffer normals = null;

	FloatVertexBuffer colors = null;

	/**
	 * One buffer per texture coordinate set, indexed by set number; slots may be null and the
	 * array grows in ensureTexCoordSet.
	 */
	FloatVertexBuffer[] texCoords = null;
	
	IntIndexBuffer sourceBuffer = null;


	private boolean stripped;

	protected boolean built = false;
	
	private Shape appearance = null;

	/**
	 * Set only by enableNormals; interleave copies normals only when this is true, even if a
	 * normal buffer exists.
	 */
	private boolean hasNormals = false;

	private boolean hasColors = false;

	private boolean hasDirtyFlag = false;
	
	private final int verticesPerPrimitive;

	private int vertexCount;

	private int coordinateSize;

	private int texCoordSize = 0;

	private int colorSize = 4;


	private int positionSize = 3;
	
	/**
	 * Byte offsets of each attribute inside one vertex; they stay 0 for separate buffers and are
	 * set by interleave, e.g. 12 for normals after 3 coordinate floats.
	 */
	long coordOffset = 0;

	long normalOffset = 0;

	long colorOffset = 0;
	
	/**
	 * Only slot 0 is ever set, by interleave; reading the offset of a texture set numbered 4 or
	 * more throws ArrayIndexOutOfBoundsException.
	 */
	long[] texCoordOffsets = new long[4];
	
	private int stride;
	
	private boolean interleaved;
	
	private int[] stripCounts =  null;
	
	// bit flags: 1 coordinates, 2 normals, 4 colors, 8 texture coordinates
	private int vertexFormat = 1;

	public Geometry(PrimitiveType geometryType, boolean interleaved,
			
	        int maxCoordinate, int maxVertexCount, int[] stripCounts, int stride) {
		this.geometryType = geometryType;

		stripped = geometryType.isStrip();

		verticesPerPrimitive = geometryType.getVerticesPerPrimitive();

		this.coordinateSize = maxCoordinate;

		this.vertexCount = maxVertexCount;

		this.interleaved = interleaved;

		// With no strip counts the whole vertex range is one strip, e.g. 6 vertices give {6}.
		if (stripCounts == null) {
			this.stripCounts = new int[] { maxVertexCount };
		} else {
			this.stripCounts = stripCounts;
		}

		// Only the interleaved path allocates sourceBuffer and keeps the given stride; otherwise
		// stride holds the vertex count.
		if(interleaved)
		{
			sourceBuffer = createInterleavedBuffer(stride, 1);
			this.stride = stride;
		}
		else
		{
			this.stride = maxVertexCount;
		}
		
		coordinates = createBuffer(maxVertexCount, maxCoordinate, 0);

	}

	public PrimitiveType getGeometryType() {
		return geometryType;
	}

	protected IntIndexBuffer createInterleavedBuffer(int vertexCount, int vertexSize) {
		return new IntIndexBuffer(vertexCount, vertexSize);
	}

	public void setVertex(int index, float x, float y, float z) {
		coordinates.writeVec3(index, 0, x, y, z);

	}

	/**
	 * Rebuilds the vertex data as one buffer laid out by the vertexFormat bits. Example: format 7
	 * (coordinates, normals, colors) gives 3+3+4 = 10 floats per vertex, a 40-byte stride and byte
	 * offsets 0, 12 and 24; adding bit 8 with texCoordSize 2 gives 12 floats and a texture offset
	 * of 40.
	 */
	public final void interleave(final int vertexFormat, int maxTexCoordSet, int texCoordSize) {
		int vertexSize = 0;
		if ((vertexFormat & 1) != 0) {

			vertexSize += 3;
		}

		if ((vertexFormat & 2) != 0) {

			vertexSize += 3;
		}

		if ((vertexFormat & 4) != 0) {
			vertexSize += 4;
		}
		
		if((vertexFormat & 8) != 0) {

			vertexSize += texCoordSize;
		}

		int vc = this.vertexCount();

		final FloatVertexBuffer interleaved = createBuffer(vc, vertexSize, vertexSize * 4);

		final FloatBuffer buffer = interleaved.getBuffer();

		float[] temp = new float[4];

		// Reads use the old buffers and offsets, which is why the fields and offsets are only
		// replaced after this loop.
		for (int i = 0; i < vc; i++) {
			if (coordinates != null) {
				this.setCoordinateFloats(i, temp);

				buffer.put(temp, 0, this.getCoordinateSize());
			}

			if (hasNormals) {

				this.setNormals(i, temp);

				buffer.put(temp, 0, 3);
			}

			if (hasColors) {
				setColorFloats(i, temp);

				buffer.put(temp, 0, 4);
			}
			
			// A set without data still takes 2 floats: moving the position past them keeps every
			// later attribute and vertex in its place.
			if(texCoords != null && maxTexCoordSet != 0)
			{
				for(int j = 0; j < maxTexCoordSet; j++) {
					if(this.hasTexCoords(j)) {
						setTexCoordFloats(j, i, temp);
						buffer.put(temp, 0, 2);
					} else {
					       ((Buffer) buffer).position(buffer.position() + 2);
					}
				}
			} 
		}
		

		// Enabled attributes now all share the new buffer; disabled ones become null, and texture
		// data is reduced to a single set.
		interleavedBuffer = interleaved;

		coordinates = (vertexFormat & 1) != 0 ? interleavedBuffer : null;
		normals = (vertexFormat & 2) != 0 ? interleavedBuffer : null;
		colors = (vertexFormat & 4) != 0 ? interleavedBuffer : null;

		if((vertexFormat & 8) != 0)
		{
			this.texCoords = new FloatVertexBuffer[1];
			texCoords[0] = interleavedBuffer;
		} else
		{
			texCoords = null;
		}
		
		int s = 0;
		if((vertexFormat & 1) != 0) {
			this.coordOffset = 4L * s;
			s+=3;
		} 
		
		if((vertexFormat & 2) != 0)  {
			normalOffset = 4L * s;
			s+=3;
		} 
		
		if((vertexFormat & 4) != 0) {
			this.colorOffset = 4L * s;
			s+=4;
		} 
		
		if((vertexFormat & 8) != 0)
		{
			this.texCoordOffsets[0] = 4L * s;
			s+=2;
		}
		
		this.vertexFormat = vertexFormat;
		built = true;
	}


	/**
	 * Creates set i with 2 floats per vertex when missing, then writes pt at vertexIndex using the
	 * set's offset in floats.
	 */
	public void setTexCoord(int i, int vertexIndex, Point2 pt) {
		ensureTexCoordSet(i, 2, true);
		
		FloatVertexBuffer buf = this.texCoords[i];
		
		buf.writeMatrix(vertexIndex, this.texCoordOffsets[i] / 4, pt);
	}

	public void setTexCoordFloats(int texCoordSet, int index, float[] texCoords) {
		FloatVertexBuffer buf = this.texCoords[texCoordSet];
		buf.readFloats(index, 2,this.texCoordOffsets[texCoordSet] / 4L, texCoords, 0, 2);
	}

	/**
	 * Writes pts to consecutive vertices starting at from, so pts[j] goes to vertex from + j.
	 */
	public void setTexCoords(int i, int from, Point2[] pts) {
		ensureTexCoordSet(i, 2, true);
		
		FloatVertexBuffer buf = this.texCoords[i];
		
		long offset = this.texCoordOffsets[i] / 4;
		
		for(int j = 0; j < pts.length; j++) {
			
			buf.writeMatrix(from + j, offset, pts[j]);
		}
	}

	public void setCoordinate(int index, Vector3 v)
	{
		coordinates.writeTransform(index, coordOffset / 4, v);
	}

	/**
	 * A null c with no color buffer creates and writes nothing; once a buffer exists, ensureColors
	 * returns true and c is passed on.
	 */
	public void setColor(int index, Color2 c) {
		boolean needColor = c != null;
		if(ensureColors(needColor)) {
			FloatVertexBuffer cb = colors;
			
			long offset = this.colorOffset / 4;
			cb.writeAttributes(index, offset, c);
		}
	}

	/**
	 * Copies the 3 normal floats of one vertex out into the array, the opposite direction of the
	 * array setter below.
	 */
	public void setNormals(int index, float[] normals) {
		FloatVertexBuffer buf = this.normals;
		long offset = this.normalOffset / 4;
		
		buf.readFloats(index, 3, offset,normals, 0, 3);
	}

	public void setCoordinates(int index, Vector3[] points) {
		// Only 3-float coordinates are accepted here; a buffer dropped by an interleave without
		// bit 1 is recreated before writing.
		if(this.coordinateSize != 3) {
			throw new IllegalArgumentException("The coordinate size must be 3 , but found:" + coordinateSize);
		}
		
		if(coordinates == null) {
			coordinates = this.createBuffer(vertexCount, coordinateSize, 0);
		}
		
		long offset = this.coordOffset / 4;
		for(int i = 0; i < points.length; i++) {
			coordinates.writeTransform(index + i, offset, points[i]);
		}
		
		coordinates.setDirty(true);
	}

	public void setNormals(int index, Vector32[] normals) {
		// A null array with no normal buffer does nothing; otherwise the buffer is created if
		// needed and each vector is written from index on.
		if(enableNormals(normals != null)) {
			
			long offset = this.normalOffset / 4;
			
			for(int i = 0; i < normals.length; i++) {
				this.normals.writeColor(index + i, offset, normals[i]);
			}
			
		}
	}

	public void setColors(int index, Color2[] colors) {
		if(this.ensureColors(colors != null)) {
			
			FloatVertexBuffer cb = this.colors;
			int length = colors.length;
			
			long offset = this.colorOffset / 4;
			
			for(int i = 0; i < length; i++) {
				cb.writeAttributes(index + i, offset, colors[i]);
			}
		}
	}

	public void setAppearance(Shape shape)
	{
		this.appearance = shape;
	}
	
	public final boolean hasTexCoords(int setIndex)
	{
		return texCoords != null && texCoords.length > setIndex && texCoords[setIndex] != null;
    }

	
	/**
	 * Returns true even when an index is at or past vertexCount and fillVertex skipped it.
	 */
	public boolean setTriangle(int v1, int v2, int v3, PointVisitor tri) {
		
		fillVertex(v1, tri.getVertex1());
		fillVertex(v2, tri.getVertex2());
		fillVertex(v3, tri.getVertex3());
		tri.setIndices(v1, v2, v3);
		return true;
	}
	
	/**
	 * Returns false only when no set array exists and ensure is false; otherwise the set exists
	 * afterwards and true is returned. Growing keeps old entries, e.g. length 1 and index 2 give
	 * length 3 with slot 1 null; bit 8 is set only when the array is first created.
	 */
	protected final boolean ensureTexCoordSet(int index, int texCoordMaxLength, boolean ensure)
	{
		boolean modified = false;
		
		if(texCoords == null) {
			if(ensure) {
				texCoords = new FloatVertexBuffer[index + 1];
				texCoords[index] = createBuffer(vertexCount, texCoordMaxLength, 0);
				this.vertexFormat |= 8;
				modified = true;
			}
		} else {
			if(index < texCoords.length) {
				
				if(texCoords[index] == null) {
					
					texCoords[index] = createBuffer(vertexCount, texCoordMaxLength, 0);
					modified = true;
				} else {
					modified = true;
				}
				
			} else {
				// expand the array
				FloatVertexBuffer[] newCoords = new FloatVertexBuffer[index + 1];
				
				System.arraycopy(texCoords,0, newCoords,0, texCoords.length);

				texCoords = newCoords;
				
				texCoords[index] = createBuffer(vertexCount, texCoordMaxLength, 0);
				
				modified = true;
			}
		}
		return modified;
	}
	
	/**
	 * Returns false and leaves hasNormals unchanged only when no normal buffer exists and ensure
	 * is false; otherwise marks normals present.
	 */
	public final boolean enableNormals(boolean ensure)
	{
		boolean modified  = false;
		
		if(normals == null)
		{
			if(!ensure)
			{
				return modified;
			}
			else
			{
				normals = createBuffer(vertexCount, 3, 0);
				
				vertexFormat |= 2;
			}
		}
			
		
		hasNormals = true;
		modified = true;
		
		
		return modified;
	}

	public final int getTexCoordSize() {
		return texCoordSize;
	}

	public final FloatVertexBuffer getTexCoordArray(int setIndex) {
		
		return texCoords != null && texCoords.length > setIndex ? texCoords[setIndex] : null;
	}

	/**
	 * Every float attribute buffer is allocated through this method, so a subclass override
	 * changes all of them.
	 */
	protected FloatVertexBuffer createBuffer(int count, int size, int expectedStride) {
		return new FloatVertexBuffer(count, size, expectedStride);
	}

	public void setColorFloats(int index, float[] c4) {
		colors.readFloats(index, 4, this.colorOffset / 4, c4, 0, 4);
	}

	@Override
	public boolean fillVertex(int index, Vector3 vec) {
		// An index at or past vertexCount returns false without calling putCoordinate.
		if (index >= this.vertexCount()) {
			return false;
		}

		this.putCoordinate(index, vec);

		return true;
	}

	protected final boolean ensureColors(boolean ensure) {
		boolean modified = false;
		if(colors == null) {
			if(!ensure) {
				return modified;
			}
			
			colors = createBuffer(vertexCount, 4, 0);
			vertexFormat |= 4;
		}
		hasColors = true;
		
		modified = true;
		
		return modified;
	}

	@Override
	public final int vertexCount() {
		return vertexCount;
	}

	public final long getTexCoordOffset(int setIndex) {
		return this.texCoordOffsets[setIndex];
	}

	public Vector3 putCoordinate(int index, Vector3 vertex) {
		// vertex must be a FloatVector at run time, or the cast throws ClassCastException.
		coordinates.writeVertex(index, coordOffset / 4, (FloatVector) vertex);

		return vertex;
	}


	public void setCoordinateFloats(int index, float[] cord) {
		coordinates.readFloats(index, coordinateSize, coordOffset / 4, cord, 0, coordinateSize);
	}

	public final int[] getStripCounts() {
		return this.stripCounts;
	}

	public final void setStride(int stride) {
		this.stride = stride;
	}

	public final boolean isInterleaved() {
		return this.interleaved;
	}
	
	public Shape getAppearance()
	{
		return appearance;
	}
	
	/**
	 * True when any of the given bits is set, e.g. hasFormat(6) is true for normals alone.
	 */
	public final boolean hasFormat(int format) {
      return (this.vertexFormat & format) != 0;
	}
	
	public boolean hasNoAppearance()
	{
		return appearance == null;
	}
	
	/**
	 * Re-runs interleave with the current format, one texture set when bit 8 is on, and 2 floats
	 * per texture coordinate.
	 */
	public void makeInterleaved()
	{
		if(coordinates == null) {
			throw new IllegalStateException("Can not makeInterleaved before geometry been initialized");
		}
		
		
		int format = this.getVertexFormat();
		
		interleave(format, (format & 8) != 0 ? 1: 0, 2);
	}

	public FloatVertexBuffer getInterleavedBuffer() {
		return this.interleavedBuffer;
	}
	
	public final boolean isBuilt()
	{
		return this.built;
	}

	public final int getCoordinateSize() {
		return this.coordinateSize;
	}

	public final int getPositionSize() {
		return this.positionSize;
	}


	public final FloatVertexBuffer getCoordinateArray() {
		return coordinates;
	}

	public final long getCoordOffset() {
		return coordOffset;
	}

	public FloatVertexBuffer getNormalArray() {
		return normals;
	}


	public final long getNormalOffset() {
		return normalOffset;
	}

	public FloatVertexBuffer getColorArray() {
		return colors;
	}

	public final int getColorSize() {
		return colorSize;
	}

	public final long getColorOffset() {
		return colorOffset;
	}

	public final int getVertexFormat() {
		return vertexFormat;
	}

	public final int getStride() {
		return stride;
	}
}
