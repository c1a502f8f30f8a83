package com.welvorix.gm3d.util;

import com.welvorix.gm3d.core.PolyFace;
import com.welvorix.gm3d.core.TriFace;
import com.welvorix.gm3d.core.TriSolid;
import com.welvorix.gm3d.core.Triangulator;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.List;

/**
 * This class gathers small geometric helpers used by the boolean modellers.
 */
public class Utility3D {
	
	/**
	 * This method copies a list of integers into an array.
	 * 
	 * @param list - The integers.
	 * @return An array with the same integers in the same order.
	 */
	public static int[] toArray(List<Integer> list) {
		return list.stream().mapToInt(Integer::intValue).toArray();
	}
	
	/**
	 * This method builds the prism swept by a planar polygon along a direction: the polygon, the
	 * polygon moved by direction, and one quad per polygon edge between them. Every face faces
	 * outward whatever the polygon's winding, and the polygon may be concave. Each face has its
	 * own copies of the points, so the caller's points are not shared.
	 * 
	 * @param direction - The sweep vector.
	 * @param polygon - The polygon's vertices, the last one joined to the first.
	 * @return The closed prism as a TriSolid with one face per cap and per side.
	 */
	public static TriSolid getExtrudedShape3D(Vector3d direction, Point3d[] polygon) {
		// Sanitizing drops repeated points, which would give side walls without area.
		Point3d[] p = new PolyFace(polygon).getBoundary();
		int n = p.length;
		// Wind p counter-clockwise about direction; the top cap then keeps its order, the bottom
		// cap is reversed and each side wall p[i], p[i+1], top[i+1], top[i] faces outward.
		if(Triangulator.getNormal(p).dot(direction) < 0)
			for(int i = 0; i < n / 2; i++) {
				Point3d swap = p[i];
				p[i] = p[n - 1 - i];
				p[n - 1 - i] = swap;
			}
		
		TriSolid solid = new TriSolid();
		Point3d[] bottom = new Point3d[n];
		Point3d[] top = new Point3d[n];
		for(int i = 0; i < n; i++) {
			bottom[i] = new Point3d(p[n - 1 - i]);
			top[i] = new Point3d(p[i]);
			top[i].add(direction);
		}
		solid.addFace(new PolyFace(bottom).triangulate());
		solid.addFace(new PolyFace(top).triangulate());
		for(int i = 0; i < n; i++) {
			Point3d a = p[i], b = p[(i + 1) % n];
			Point3d[] side = {new Point3d(a), new Point3d(b), new Point3d(b), new Point3d(a)};
			side[2].add(direction);
			side[3].add(direction);
			solid.addFace(new TriFace(side, new int[] {0, 1, 2, 0, 2, 3}));
		}
		return solid;
	}
	
	/**
	 * This method tells whether a point lies inside a planar polygon, by the even-odd rule in the
	 * coordinate plane that the polygon's normal leans on least.
	 * 
	 * @param point - A point in the polygon's plane.
	 * @param polygon - The polygon's vertices, the last one joined to the first.
	 * @param normal - The polygon's normal.
	 * @return Whether the point lies inside the polygon.
	 */
	public static boolean isInsidePolygon(Point3d point, Point3d[] polygon, Vector3d normal) {
		double[] n = {Math.abs(normal.x), Math.abs(normal.y), Math.abs(normal.z)};
		int drop = n[0] >= n[1] && n[0] >= n[2] ? 0 : n[1] >= n[2] ? 1 : 2;
		int u = (drop + 1) % 3, v = (drop + 2) % 3;
		double[] p = new double[3], a = new double[3], b = new double[3];
		point.get(p);
		boolean inside = false;
		for(int i = 0; i < polygon.length; i++) {
			polygon[i].get(a);
			polygon[(i + 1) % polygon.length].get(b);
			if((a[v] > p[v]) != (b[v] > p[v]) && p[u] < a[u] + (p[v] - a[v]) * (b[u] - a[u]) / (b[v] - a[v]))
				inside = !inside;
		}
		return inside;
	}
	
	/**
	 * This method computes the distance from a point to the segment ab.
	 * 
	 * @param p - The point.
	 * @param a - The segment's start.
	 * @param b - The segment's end.
	 * @return The distance from p to the nearest point of the segment.
	 */
	public static double distance(Point3d p, Point3d a, Point3d b) {
		Vector3d ab = new Vector3d(), ap = new Vector3d();
		ab.sub(b, a);
		ap.sub(p, a);
		double t = ab.lengthSquared() > 0 ? Math.max(0, Math.min(1, ap.dot(ab) / ab.lengthSquared())) : 0;
		ab.scale(t);
		ap.sub(ab);
		return ap.length();
	}
	
}
