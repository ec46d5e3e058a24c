/*
 * Builds renderable shapes from fixed vertex tables or simple trigonometry: a hexagonal fan, a
 * 36-vertex box, a UV sphere, a panel with a faded lower band, centered quads in the XY and XZ
 * planes, and a 12-edge bounding-box line mesh. Strip and fan builders fill a TriangleStrip2 or
 * TriangleFan and call makeInterleaved once all their data is set, while the box and sphere pass
 * plain arrays to GeometryFactory. getShape memoizes shapes in a static map keyed by ShapeKey
 * values, so equal keys share one Geometry until clearCache empties the map.
 */
package com.a.a.geometry;

import android.util.Log;

import app.geom.Point2;
import app.geom.Point3;
import app.geom.Vector32;
import app.geom.Vector3Compact;
import app.math.FastMath;

import com.lannonia.core.Color2;
import com.lannonia.core.LineMesh;
import com.lannonia.core.ShapeTransform;

import java.util.HashMap;

public class GeometryUtils {
	
	/**
	 * Gap between the panel quad and its lower band in createPanel.
	 */
	private static float offset= 0.02f;
			
	private static final HashMap cache= new HashMap();

	
	/**
	 * Builds a flat hexagonal fan at z = h. Vertex 0 is the center, and rim vertices 1 to 7 lie on
	 * radius outerR, starting at 60 degrees and stepping 60 degrees, so vertex 7 (420 degrees)
	 * repeats vertex 1 and closes the sixth wedge.
	 */
	public static Geometry createFan(float outerR, float h) {
		
		int n= 8;
		
		TriangleFan fan= new TriangleFan(n);
		
		fan.setCoordinate(0, new Point3(0, 0, h));
		fan.setTexCoord(0, 0, new Point2(.5f, .5f));
		
		float cango= FastMath.toRadians(60f);
		float dang= FastMath.toRadians(60f);
		
		float x, y;
		
		for (int i = 1; i< n; i++) {
			x= FastMath.cos(cango)*outerR;
			y= FastMath.sin(cango)*outerR;
			fan.setCoordinate(i, new Point3(x, y, h));
			
			if (i == n-1) {
				fan.setTexCoord(0, i, new Point2(0, 0));
			} else {
				// On the rim u stays 0 while v runs i/6, from 1/6 at vertex 1 to 1 at vertex 6;
				// the closing vertex gets (0, 0).
				fan.setTexCoord(0, i, new Point2(0f, (i/(float)(n-2))) );
			}
			
			cango+= dang;
		}
		
		fan.makeInterleaved();
		return fan;
	}
	
	/**
	 * Builds an unindexed box of 36 vertices with two triangles per face, faces ordered top,
	 * front, right, left, bottom, back; every attribute table must keep that order and length.
	 * Sizes are full extents, so width 2 spans x from -1 to 1, and the offset is applied only when
	 * it is non-zero.
	 */
	public static Geometry createBox(float px, float py, float pz, float width, float heigth, float depth, int flags, float alpha) {
		
		float x1= width/2,
			y1= heigth/2,
			z1= depth/2;
		
		Point3[] pos = new Point3[] {
			new Point3(-x1, y1, z1),
			new Point3(x1, y1, z1),
			new Point3(x1, y1, -z1),
			new Point3(x1, y1, -z1),
			new Point3(-x1, y1, -z1),
			new Point3(-x1, y1, z1),
			new Point3(x1, -y1, z1),
			new Point3(x1, y1, z1),
			new Point3(-x1, y1, z1),
			new Point3(-x1, y1, z1),
			new Point3(-x1, -y1, z1),
			new Point3(x1, -y1, z1),
			new Point3(x1, y1, -z1),
			new Point3(x1, y1, z1),
			new Point3(x1, -y1, z1),
			new Point3(x1, -y1, z1),
			new Point3(x1, -y1, -z1),
			new Point3(x1, y1, -z1),
			new Point3(-x1, -y1, z1),
			new Point3(-x1, y1, z1),
			new Point3(-x1, y1, -z1),
			new Point3(-x1, y1, -z1),
			new Point3(-x1, -y1, -z1),
			new Point3(-x1, -y1, z1),
			new Point3(x1, -y1, z1),
			new Point3(-x1, -y1, z1),
			new Point3(-x1, -y1, -z1),
			new Point3(-x1, -y1, -z1),
			new Point3(x1, -y1, -z1),
			new Point3(x1, -y1, z1),
			new Point3(x1, y1, -z1),
			new Point3(x1, -y1, -z1),
			new Point3(-x1, -y1, -z1),
			new Point3(-x1, -y1, -z1),
			new Point3(-x1, y1, -z1),
			new Point3(x1, y1, -z1)
		};
		
		if (px != 0 || py != 0 || pz != 0) {
			ShapeTransform.translate(pos, px, py, pz);
		}
		
		// Optional tables stay null when their bit is clear and reach GeometryFactory as null;
		// other flag bits have no effect.
		Vector32 normals[] = null;
		// bit 2: normals
		if ((flags & 2) > 0) {
			
			Vector32 top= new Vector32(0, 1, 0);
			Vector32 bottom= new Vector32(0, -1, 0);
			Vector32 left= new Vector32(-1, 0, 0);
			Vector32 right= new Vector32(1, 0, 0);
			Vector32 back= new Vector32(0, 0, -1);
			Vector32 front= new Vector32(0, 0, 1);
			
			normals = new Vector32[] {
				new Vector32(top),
				new Vector32(top),
				new Vector32(top),
				new Vector32(top),
				new Vector32(top),
				new Vector32(top),
				new Vector32(front),
				new Vector32(front),
				new Vector32(front),
				new Vector32(front),
				new Vector32(front),
				new Vector32(front),
				new Vector32(right),
				new Vector32(right),
				new Vector32(right),
				new Vector32(right),
				new Vector32(right),
				new Vector32(right),
				new Vector32(left),
				new Vector32(left),
				new Vector32(left),
				new Vector32(left),
				new Vector32(left),
				new Vector32(left),
				new Vector32(bottom),
				new Vector32(bottom),
				new Vector32(bottom),
				new Vector32(bottom),
				new Vector32(bottom),
				new Vector32(bottom),
				new Vector32(back),
				new Vector32(back),
				new Vector32(back),
				new Vector32(back),
				new Vector32(back),
				new Vector32(back)
			};
		}
		
		Point2 texCoords[]= null;
		// bit 8: texture coordinates
		if ((flags & 8) != 0) {
			
			texCoords = new Point2[] {
				new Point2(0, 0),
				new Point2(1, 0),
				new Point2(1, 1),
				new Point2(1, 1),
				new Point2(0, 1),
				new Point2(0, 0),
				new Point2(0, 0),
				new Point2(1, 0),
				new Point2(1, 1),
				new Point2(1, 1),
				new Point2(0, 1),
				new Point2(0, 0),
				new Point2(0, 0),
				new Point2(1, 0),
				new Point2(1, 1),
				new Point2(1, 1),
				new Point2(0, 1),
				new Point2(0, 0),
				new Point2(0, 0),
				new Point2(1, 0),
				new Point2(1, 1),
				new Point2(1, 1),
				new Point2(0, 1),
				new Point2(0, 0),
				new Point2(0, 0),
				new Point2(1, 0),
				new Point2(1, 1),
				new Point2(1, 1),
				new Point2(0, 1),
				new Point2(0, 0),
				new Point2(0, 0),
				new Point2(1, 0),
				new Point2(1, 1),
				new Point2(1, 1),
				new Point2(0, 1),
				new Point2(0, 0)
			};
		}
		
		Color2 colors[]= null;
		// bit 4: vertex colors
		if ((flags & 4) != 0) {
			
			// The top face is red throughout; every other face runs white, red, green, green,
			// blue, white, all with the caller's alpha.
			float r=1;
			float a= alpha;
			
			colors = new Color2[] {
				new Color2(r, 0, 0, a),
				new Color2(r, 0, 0, a),
				new Color2(r, 0, 0, a),
				new Color2(r, 0, 0, a),
				new Color2(r, 0, 0, a),
				new Color2(r, 0, 0, a),
				
				new Color2(1, 1, 1, a),
				new Color2(r, 0, 0, a),
				new Color2(0, 1, 0, a),
				new Color2(0, 1, 0, a),
				new Color2(0, 0, 1, a),
				new Color2(1, 1, 1, a),
				
				new Color2(1, 1, 1, a),
				new Color2(r, 0, 0, a),
				new Color2(0, 1, 0, a),
				new Color2(0, 1, 0, a),
				new Color2(0, 0, 1, a),
				new Color2(1, 1, 1, a),
				
				new Color2(1, 1, 1, a),
				new Color2(r, 0, 0, a),
				new Color2(0, 1, 0, a),
				new Color2(0, 1, 0, a),
				new Color2(0, 0, 1, a),
				new Color2(1, 1, 1, a),
				
				new Color2(1, 1, 1, a),
				new Color2(r, 0, 0, a),
				new Color2(0, 1, 0, a),
				new Color2(0, 1, 0, a),
				new Color2(0, 0, 1, a),
				new Color2(1, 1, 1, a),
				
				new Color2(1, 1, 1, a),
				new Color2(r, 0, 0, a),
				new Color2(0, 1, 0, a),
				new Color2(0, 1, 0, a),
				new Color2(0, 0, 1, a),
				new Color2(1, 1, 1, a)
			};
		}
		
		return GeometryFactory.createGeometry(pos, normals, colors, texCoords);
	}
	
	
	/**
	 * Builds a UV sphere as indexed triangle strips over a grid of m+1 rings by n+1 columns; n and
	 * m must be positive because both are divisors. Example n = 4, m = 2: 15 vertices, 10 indices
	 * per strip, 20 indices in all, streamCounts {10, 10}.
	 */
	public static final Geometry createSphere(float px, float py, float pz, float radius, int n, int m) {
		
        // Each strip joins ring i to ring i+1 with one index pair per column, so n+1 pairs give
        // 2n+2 indices.
        int rowIndices=n*2+2;
 
        Vector32[] normals= new Vector32[(n+1)*(m+1)];
        Point2[] textures= new Point2[(n+1)*(m+1)];
        Point3[] vertices= new Point3[(n+1)*(m+1)];
 
        int[] indices=new int[rowIndices*m];

        // three-component texture coordinates are never generated
        boolean hasTextures3= false;
        Vector3Compact[] textures3= null;
 
        for(int i=0;i<m+1;i++)
        {
            // theta runs from -pi/2 at i = 0 (bottom pole) to +pi/2 at i = m; its sine gives the
            // height and its cosine the ring radius.
            float theta=(i-m/2.0f)*3.1415927f/m;
            float ct=FastMath.sin(theta);
 
            for(int j=0;j<n+1;j++)
            {
                float phi=j*6.2831855f/n;
                float cp=FastMath.cos(phi);
                float sp=FastMath.sin(phi);
                float ca=FastMath.cos(theta);
                int vertex=(n+1)*i+j;
                
                // Column n repeats column 0 (phi = 2*pi), so the seam has its own vertex with
                // texture u = 1.
                vertices[vertex]=new Point3(cp*ca*radius, ct*radius, -sp*ca*radius);
                
                // The last ring starts no strip; it is reached only as vertex+n+1 from ring m-1.
                if(i<m)
                {
                        int index=i*rowIndices+j*2;
                        indices[index+0]=vertex;
                        indices[index+1]=vertex+n+1;
                }
 
                if(normals != null)
                {
                    // Normals are the centered position normalized, so they point outward. They
                    // are taken before the offset is added below, which would otherwise tilt them.
                    normals[vertex]=new Vector32(vertices[vertex]);
                    normals[vertex].normalize();
                }
 
                if(textures != null)
                {
                    textures[vertex]=new Point2(j*1.0f/n, (i+0)*1.0f/m);
                }

                if(hasTextures3)
                {
                    textures3[vertex]=new Vector3Compact(j*1.0f/n, (i+0)*1.0f/m, 0);
                }
            }
        }

        int[] streamCounts= new int[m];
        for (int i =0 ; i < streamCounts.length; i ++) {
        	streamCounts[i]= indices.length/m;
        }
        
        if (px != 0 || py != 0 || pz != 0) {
        	for (int i = 0; i < vertices.length; i ++) {
        		vertices[i].add(0, px).add(1, py).add(2, pz);
        	}
        }
        
        GeometryConstruct gc= new GeometryConstruct(GeometryType.INDEXED_TRIANGLE_STRIP_ARRAY, vertices, normals, textures, null, indices, streamCounts);
        Geometry ins= GeometryFactory.createFromConstruct(gc);
        
        return ins;
	}

	/**
	 * Builds a w by h quad at depth z and a band below it in one 10-vertex strip. Vertices 3/4 and
	 * 5/6 repeat positions, so the linking triangles have zero area. The band begins offset below
	 * the quad and is h * vStart tall. It maps texture v from 1 down to 1 - vStart and fades from
	 * 0.6 on every channel to fully transparent. Example h = 2, vStart = 0.3: a band 0.6 tall
	 * sampling v from 1 to 0.7.
	 */
	public static Geometry createPanel(float w, float h, float z, float vStart, boolean lb) {
		
		final float width= w * 0.5f;
		final float height= h * 0.5f;
		
		TriangleStrip2 strip= new TriangleStrip2(10, null);
		
		strip.setCoordinate(0, new Point3(-width, height, z));
		strip.setCoordinate(1, new Point3(width, height, z));
		strip.setCoordinate(2, new Point3(-width, -height, z));
		strip.setCoordinate(3, new Point3(width, -height, z));
		
		strip.setCoordinate(4, new Point3(width, -height, z));
		strip.setCoordinate(5, new Point3(-width, -height - offset, z));
		strip.setCoordinate(6, new Point3(-width, -height - offset, z));
		strip.setCoordinate(7, new Point3(width, -height - offset, z));
		
		strip.setCoordinate(8, new Point3(-width, -height - (h * vStart) - offset, z));
		strip.setCoordinate(9, new Point3(width, -height - (h * vStart) - offset, z));
		
		strip.setTexCoord(0, 0, new Point2(0, 0));
		strip.setTexCoord(0, 1, new Point2(1, 0));
		strip.setTexCoord(0, 2, new Point2(0, 1));
		strip.setTexCoord(0, 3, new Point2(1, 1));
		
		strip.setTexCoord(0, 4, new Point2(1, 1));
		strip.setTexCoord(0, 5, new Point2(0, 1));
		strip.setTexCoord(0, 6, new Point2(0, 1));
		strip.setTexCoord(0, 7, new Point2(1, 1));
		
		strip.setTexCoord(0, 8, new Point2(0, 1 - vStart));
		strip.setTexCoord(0, 9, new Point2(1, 1 - vStart));
		
		strip.setColor(0, new Color2(1, 1, 1, 1));
		strip.setColor(1, new Color2(1, 1, 1, 1));
		strip.setColor(2, new Color2(1, 1, 1, 1));
		strip.setColor(3, new Color2(1, 1, 1, 1));
		
		strip.setColor(4, new Color2(1, 1, 1, 1));
		
		strip.setColor(5, new Color2(0.6f, 0.6f, 0.6f, 0.6f));
		strip.setColor(6, new Color2(0.6f, 0.6f, 0.6f, 0.6f));
		strip.setColor(7, new Color2(0.6f, 0.6f, 0.6f, 0.6f));
		
		strip.setColor(8, new Color2(0, 0, 0, 0));
		strip.setColor(9, new Color2(0, 0, 0, 0));
		
		// Unless lb is set, the whole strip shifts by half the quad's size, putting the corner at
		// (-w/2, -h/2) on the origin and the band below y = 0.
		if (!lb) {
			ShapeTransform.translate(strip, width, height, 0);
		}
		
		strip.makeInterleaved();
		
		return strip;
	}

	/**
	 * Builds a centered width by height quad at depth z as a strip ordered top-left, top-right,
	 * bottom-left, bottom-right, with texture v = 0 on the top edge. useBL false shifts it so its
	 * bottom-left corner sits at the origin.
	 */
	public static Geometry createQuad(float width, float height, float z, boolean useBL) {
		
		float halfX= width * 0.5f;
		float halfY= height * 0.5f;
		
		TriangleStrip2 strip= new TriangleStrip2(4, null);
		strip.setCoordinate(0, new Point3(-halfX, halfY, z));
		strip.setCoordinate(1, new Point3(halfX, halfY, z));
		strip.setCoordinate(2, new Point3(-halfX, -halfY, z));
		strip.setCoordinate(3, new Point3(halfX, -halfY, z));
		
		strip.setTexCoord(0, 0, new Point2(0, 0));
		strip.setTexCoord(0, 1, new Point2(1, 0));
		strip.setTexCoord(0, 2, new Point2(0, 1));
		strip.setTexCoord(0, 3, new Point2(1, 1));
		
		if (!useBL) {
			ShapeTransform.translate(strip, halfX, halfY, 0);
		}
		
		strip.makeInterleaved();
		
		return strip;
	}
	
	/**
	 * Writes the corners of the box from min to max into an 8-vertex line mesh, creating one with
	 * 12 edges when lineMesh is null. Vertices 0 to 3 ring y = min.y and 4 to 7 ring y = max.y in
	 * the same x/z order, so the index table joins each ring and each vertical pair. A mesh with
	 * fewer than 8 vertices is only logged and returned unchanged.
	 */
	public static Geometry setBoundingBox(Geometry lineMesh, Point3 min, Point3 max) {
		
		if (lineMesh == null) {
			LineMesh mesh = new LineMesh(8, 24);
			mesh.setIndices(new int[] {
				0, 1,
				1, 2,
				2, 3,
				3, 0,
				
				0, 4,
				4, 5,
				5, 1,
				5, 6,
				
				6, 2,
				6, 7,
				7, 3,
				4, 7
			});
			
			lineMesh= mesh;
		} 
		
		if (lineMesh.vertexCount() < 8) {
			Log.e("GeometryUtils", "setAABBBox , but the geometry's vertexCount < 8 ");
		} else {
			
			float x1,y1,z1,//for min
				x2,y2,z2;//for max
			
			x1= min.getX();
			y1= min.getY();
			z1= min.getZ();
			
			x2= max.getX();
			y2= max.getY();
			z2= max.getZ();
			
			lineMesh.setVertex(0, x1, y1, z1);
			lineMesh.setVertex(1, x1, y1, z2);
			lineMesh.setVertex(2, x2, y1, z2);
			lineMesh.setVertex(3, x2, y1, z1);
			
			lineMesh.setVertex(4, x1, y2, z1);
			lineMesh.setVertex(5, x1, y2, z2);
			lineMesh.setVertex(6, x2, y2, z2);
			lineMesh.setVertex(7, x2, y2, z1);
		}
		return lineMesh;
	}

	/**
	 * Returns the cached shape for key, building and storing it on a miss. ShapeParams type 2
	 * gives a sphere from the offset, radius, slices and stacks fields. Type 3 gives a panel with
	 * vStart fixed at 0.3, type 4 a ground plane, and any other type a quad; a Vec2 gives a fan.
	 * Callers share the cached instance.
	 */
	public static Geometry getShape(ShapeKey key) {
		
		Geometry geometry = (Geometry) cache.get(key);
		
		if (geometry == null) {
			
			if (key instanceof ShapeParams) {
				ShapeParams sp= (ShapeParams) key;
				int type= sp.type;
				
				switch (type) {
				case 2: // sphere
					
					geometry= GeometryUtils.createSphere(sp.offsetX, sp.offsetY, sp.offsetZ, sp.radius, sp.slices, sp.stacks);
					break;
				case 3: // panel
					
					geometry = createPanel(sp.width, sp.extent, sp.offset, 0.3f, sp.noOffset);
					break;
				case 4: // quad on the XZ plane
					
					geometry= GeometryUtils.createGroundPlane(sp.width, sp.extent, sp.offset, sp.noOffset);
					break;
				default:
					geometry= GeometryUtils.createQuad(sp.width, sp.extent, sp.offset, sp.noOffset);
				}
			} else if (key instanceof Vec2) {
				Vec2 vec2 = (Vec2) key;
				geometry= GeometryUtils.createFan(vec2.r, vec2.height);
			}
			
			cache.put(key, geometry);
		}
		
		return geometry;
	}
	
	/**
	 * Drops every cached shape, so later getShape calls build new instances.
	 */
	public static final void clearCache() {
		cache.clear();
	}
	
	/**
	 * Like createQuad, but lying in the horizontal plane at height y, with width along x and
	 * length along z and the +z edge at texture v = 0. useBL false moves the corner (-width/2, y,
	 * -length/2) to (0, y, 0).
	 */
	public static Geometry createGroundPlane(float width, float length, float y, boolean useBL) {
		
		float halfX= width * 0.5f;
		float halfY= length * 0.5f;
		
		TriangleStrip2 strip= new TriangleStrip2(4, null);
		strip.setCoordinate(0, new Point3(-halfX, y, halfY));
		strip.setCoordinate(1, new Point3(halfX, y, halfY));
		strip.setCoordinate(2, new Point3(-halfX, y, -halfY));
		strip.setCoordinate(3, new Point3(halfX, y, -halfY));
		
		strip.setTexCoord(0, 0, new Point2(0, 0));
		strip.setTexCoord(0, 1, new Point2(1, 0));
		strip.setTexCoord(0, 2, new Point2(0, 1));
		strip.setTexCoord(0, 3, new Point2(1, 1));
		
		if (!useBL) {
			ShapeTransform.translate(strip, halfX, 0, halfY);
		}
		
		strip.makeInterleaved();
		
		return strip;
	}
}
