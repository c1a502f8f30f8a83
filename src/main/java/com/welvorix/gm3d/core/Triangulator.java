package com.welvorix.gm3d.core;

import com.sun.j3d.utils.geometry.GeometryInfo;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * This class triangulates polygonal faces with holes. There is one shared instance.
 */
public class Triangulator {
	
	private static final Triangulator TRIANGULATOR = new Triangulator();
	
	private Triangulator() {
	}
	
	/**
	 * This method returns the shared triangulator.
	 * 
	 * @return The one Triangulator instance.
	 */
	public static Triangulator getTriangulator() {
		return TRIANGULATOR;
	}
	
	/**
	 * This method triangulates the given face. The result's vertices are the face's own Point3d
	 * objects, the boundary first and then each hole; its indices are a triangle list, three per
	 * triangle, wound as the boundary. The holes are left open.
	 * 
	 * @param f - The face to triangulate.
	 * @return The triangulated face, or null if the face has no boundary.
	 */
	public TriFace triangulate(PolyFace f) {
		Point3d[] boundary = f.getBoundary();
		if(boundary == null)
			return null;
		Point3d[][] holes = f.getHoles() == null ? new Point3d[0][] : f.getHoles();
		
		int[] stripCounts = new int[holes.length + 1];
		stripCounts[0] = boundary.length;
		int n = boundary.length;
		for(int i = 0; i < holes.length; i++)
			n += stripCounts[i + 1] = holes[i].length;
		Point3d[] vertices = new Point3d[n];
		System.arraycopy(boundary, 0, vertices, 0, boundary.length);
		n = boundary.length;
		for(Point3d[] h: holes) {
			System.arraycopy(h, 0, vertices, n, h.length);
			n += h.length;
		}
		
		// GeometryInfo keeps floats, but its indices point into the coordinates in the order
		// given (equal coordinates share the first one's index), so they index vertices as well.
		GeometryInfo geomInfo = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		geomInfo.setContourCounts(new int[] {stripCounts.length});
		geomInfo.setStripCounts(stripCounts);
		geomInfo.setCoordinates(vertices);
		geomInfo.convertToIndexedTriangles();
		int[] indices = geomInfo.getCoordinateIndices();
		
		// The triangles' summed normal is compared with the boundary's; if they disagree, every
		// triangle is flipped.
		Vector3d sum = new Vector3d();
		for(int i = 0; i + 2 < indices.length; i += 3)
			sum.add(getNormal(new Point3d[] {vertices[indices[i]], vertices[indices[i + 1]], vertices[indices[i + 2]]}));
		if(sum.dot(getNormal(boundary)) < 0)
			for(int i = 0; i + 2 < indices.length; i += 3) {
				int swap = indices[i + 1];
				indices[i + 1] = indices[i + 2];
				indices[i + 2] = swap;
			}
		return new TriFace(vertices, indices);
	}
	
	/**
	 * This method computes the normal of a closed polygon by Newell's method. It points to the
	 * side from which the polygon runs counter-clockwise, and its length is twice the polygon's
	 * area.
	 * 
	 * @param p - The polygon's vertices, the last one joined to the first.
	 * @return The polygon's unnormalized normal.
	 */
	public static Vector3d getNormal(Point3d[] p) {
		Vector3d n = new Vector3d();
		for(int i = 0; i < p.length; i++) {
			Point3d a = p[i], b = p[(i + 1) % p.length];
			n.x += (a.y - b.y) * (a.z + b.z);
			n.y += (a.z - b.z) * (a.x + b.x);
			n.z += (a.x - b.x) * (a.y + b.y);
		}
		return n;
	}
	
}
