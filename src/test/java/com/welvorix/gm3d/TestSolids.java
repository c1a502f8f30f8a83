package com.welvorix.gm3d;

import com.welvorix.gm3d.core.TriFace;
import com.welvorix.gm3d.core.TriSolid;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Solids and measures shared by the tests.
 */
public final class TestSolids {

	private TestSolids() {
	}

	/**
	 * The box [x0,x1]×[y0,y1]×[z0,z1] as six TriFaces, one per side, two triangles each, all
	 * facing outward.
	 */
	public static TriSolid box(double x0, double y0, double z0, double x1, double y1, double z1) {
		double[] x = {x0, x1}, y = {y0, y1}, z = {z0, z1};
		// corner i has x[i & 1], y[(i >> 1) & 1], z[(i >> 2) & 1]
		int[][] sides = {{0, 2, 3, 1}, {4, 5, 7, 6}, {0, 1, 5, 4}, {2, 6, 7, 3}, {0, 4, 6, 2}, {1, 3, 7, 5}};
		TriSolid solid = new TriSolid();
		for(int[] s : sides) {
			Point3d[] p = new Point3d[4];
			for(int k = 0; k < 4; k++)
				p[k] = new Point3d(x[s[k] & 1], y[(s[k] >> 1) & 1], z[(s[k] >> 2) & 1]);
			solid.addFace(new TriFace(p, new int[] {0, 1, 2, 0, 2, 3}));
		}
		return solid;
	}

	/**
	 * The signed volume enclosed by the triangles, positive when they face outward.
	 */
	public static double volume(TriSolid solid) {
		double v = 0;
		Vector3d c = new Vector3d();
		for(TriFace f : solid.getFaces()) {
			int[] i = f.getIndices();
			Point3d[] p = f.getVertices();
			for(int k = 0; k + 2 < i.length; k += 3) {
				c.cross(new Vector3d(p[i[k + 1]]), new Vector3d(p[i[k + 2]]));
				v += new Vector3d(p[i[k]]).dot(c) / 6;
			}
		}
		return v;
	}

	/**
	 * The number of triangles of the solid.
	 */
	public static int triangles(TriSolid solid) {
		int n = 0;
		for(TriFace f : solid.getFaces())
			n += f.getIndices().length / 3;
		return n;
	}
}
