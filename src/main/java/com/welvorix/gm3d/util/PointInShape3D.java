package com.welvorix.gm3d.util;

import com.welvorix.gm3d.core.TriFace;
import com.welvorix.gm3d.core.TriSolid;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * This class tells whether a point lies inside a closed triangle mesh. It sums the signed solid
 * angles under which the point sees the triangles (the winding number), so, unlike a cast ray, it
 * has no trouble with edges or vertices in the way.
 */
public class PointInShape3D {
	
	/**
	 * A point closer than this to a triangle lies on the surface.
	 */
	public static double EPSILON = 1e-5;
	
	/**
	 * This method classifies a point against a solid whose faces point outward.
	 * 
	 * @param point - The point to classify.
	 * @param solid - A closed triangle mesh; each face's indices come in threes.
	 * @return 1 if the point is inside, 2 if it is outside, 3 if it lies on the surface within
	 * EPSILON.
	 */
	public static int pointInShape3D(Point3d point, TriSolid solid) {
		double angle = 0;
		for(TriFace f: solid.getFaces()) {
			int[] i = f.getIndices();
			for(int k = 0; k + 2 < i.length; k += 3) {
				Point3d a = f.getVertex(i[k]), b = f.getVertex(i[k + 1]), c = f.getVertex(i[k + 2]);
				if(distance(point, a, b, c) <= EPSILON)
					return 3;
				angle += solidAngle(point, a, b, c);
			}
		}
		// The angles add up to 4π for a point inside and to 0 for one outside.
		return angle > 2 * Math.PI ? 1 : 2;
	}
	
	/**
	 * The signed solid angle of the triangle abc seen from p, positive when p lies behind the
	 * triangle, against its normal (the formula of Van Oosterom and Strackee).
	 */
	private static double solidAngle(Point3d p, Point3d a, Point3d b, Point3d c) {
		Vector3d u = new Vector3d(), v = new Vector3d(), w = new Vector3d(), x = new Vector3d();
		u.sub(a, p);
		v.sub(b, p);
		w.sub(c, p);
		x.cross(v, w);
		double lu = u.length(), lv = v.length(), lw = w.length();
		return 2 * Math.atan2(u.dot(x), lu * lv * lw + u.dot(v) * lw + u.dot(w) * lv + v.dot(w) * lu);
	}
	
	/**
	 * The distance from p to the triangle abc: to its plane when p lies over the triangle, else
	 * to the nearest edge.
	 */
	private static double distance(Point3d p, Point3d a, Point3d b, Point3d c) {
		double d = Math.min(Utility3D.distance(p, a, b), Math.min(Utility3D.distance(p, b, c), Utility3D.distance(p, c, a)));
		Vector3d n = new Vector3d(), ab = new Vector3d(), ap = new Vector3d();
		ab.sub(b, a);
		ap.sub(c, a);
		n.cross(ab, ap);
		if(n.lengthSquared() > 0 && side(p, a, b, n) >= 0 && side(p, b, c, n) >= 0 && side(p, c, a, n) >= 0) {
			ap.sub(p, a);
			d = Math.abs(ap.dot(n)) / n.length();
		}
		return d;
	}
	
	/**
	 * Positive when p lies left of the edge ab seen against the normal n.
	 */
	private static double side(Point3d p, Point3d a, Point3d b, Vector3d n) {
		Vector3d ab = new Vector3d(), ap = new Vector3d(), x = new Vector3d();
		ab.sub(b, a);
		ap.sub(p, a);
		x.cross(ab, ap);
		return x.dot(n);
	}
	
}
