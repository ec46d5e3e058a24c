/*
 * Builds triangle geometries from attribute arrays. createGeometry makes a TriangleList2,
 * interleaves it once to lay out a shared buffer, writes each present array through the Geometry
 * setters and interleaves again. createIndexed makes a TriangleStrip with indices and strip
 * counts, writes coordinates and the optional arrays into separate buffers and then interleaves.
 * createFromConstruct accepts only constructs typed INDEXED_TRIANGLE_STRIP_ARRAY and forwards them
 * to createIndexed.
 */
package com.a.a.geometry;

import app.geom.Point2;
import app.geom.Point3;
import app.geom.Vector3;
import app.geom.Vector32;
import app.geom.Vector3Compact;

import com.lannonia.core.Color2;

public class GeometryFactory {
	/**
	 * The coordinate bit is always set; e.g. normals and colors without texture coordinates give
	 * 1|2|4 = 7.
	 */
	private static final int computeFormat(
	        Vector3[] vertices,
			Vector32[] normals,
			Color2[] colors,
			Point2[] texCoords) {
		int format = 0;

		format |= 1;

		if (normals != null) {
			format |= 2;
		}

		if (texCoords != null) {
			format |= 8;
		}

		if (colors != null) {
			format |= 4;
		}

		return format;
	}

	public static Geometry createGeometry(Point3[] vertices, Vector32[] normals,
	        Color2[] colors, Point2[] texCoords) {
		int format = computeFormat((Vector3[])vertices, normals, colors, texCoords);

		TriangleList2 geo = new TriangleList2(vertices.length);
		
		// Interleaving first points normals, colors and texture set 0 at the shared buffer, so the
		// setters below find an existing buffer and write at its offsets instead of creating
		// separate ones.
		geo.interleave(format, (format & 8) !=0 ? 1 : 0, 2);

		geo.setCoordinates(0, vertices);

		if (normals != null) {
			geo.setNormals(0, normals);
		}

		if (colors != null) {
			geo.setColors(0, colors);
		}
		
		if(texCoords != null)
		{
			geo.setTexCoords(0, 0, texCoords);
		}

		geo.makeInterleaved();

		return geo;
	}
	
	public static TriangleStrip createFromConstruct(final GeometryConstruct construct) {
		if(construct.getType() != GeometryType.INDEXED_TRIANGLE_STRIP_ARRAY) {
			throw new IllegalArgumentException("The GeometryConstruct is made for " + construct.getType().getGeometryClass().getSimpleName() 
					+ ", but " + GeometryType.INDEXED_TRIANGLE_STRIP_ARRAY.getGeometryClass().getSimpleName() + " is expected.");
		}
		return createIndexed(
				construct.getVertices(), construct.getIndices(),
				construct.getNormals(),
				construct.getColors(),
				construct.getTexCoords(),
				construct.getAttributes(),
				construct.getStripLengths());
	}

	public static TriangleStrip createIndexed(
	        Vector3[] vertices, int[] indices,
	        Vector32[] normals, Color2[] colors, Point2[] texCoords,
	        Vector3Compact[] attributes,
	        int[] stripCounts) {

		int tnum = 0;
		
		if(texCoords != null)
		tnum = 2;
		
		else if(attributes != null)
		{
			tnum = 3;
		}
		
		TriangleStrip tr = new TriangleStrip(vertices.length, indices.length, stripCounts);
		tr.setCoordinates(0, vertices);
		tr.setIndices(indices);
		if(normals != null)
		{
			tr.setNormals(0, normals);
		}
		
		if(texCoords != null)
		{

			tr.setTexCoords(0, 0, texCoords);
		}
		if(colors != null)
		{
			tr.setColors(0, colors);
		}
		
		
		tr.makeInterleaved();
		return tr;
	}
}
