package com.welvorix.gm3d.core;

import javax.vecmath.Point3d;

import java.util.ArrayList;

/**
 * This class encapsulates a polygonal face, providing only a triangulation method.
 */
public class PolyFace {
	
	/**
	 * Null when fewer than 3 vertices remain after sanitizing. Otherwise no two consecutive
	 * vertices are equal, and the first differs from the last.
	 */
	private Point3d[] boundary;
	/**
	 * Null when no hole survives sanitizing, never an empty array. Each kept hole has at least 2
	 * vertices.
	 */
	private Point3d[][] holes;
	
	/**
	 * This constructor simply calls the class constructor with all parameters set to null.
	 */
	public PolyFace() {
		this(null, null);
	}
	
	/**
	 * This constructor calls the class constructor with the holes parameter set to null.
	 * 
	 * @param b - The face's boundary vertices.
	 */
	public PolyFace(Point3d[] b) {
		this(b, null);
	}
	
	/**
	 * This constructor fully initializes a PolyFace instance.
	 * 
	 * @param b - The face's boundary vertices.
	 * @param h - The face's holes, each represented by a vertex array as well.
	 */
	public PolyFace(Point3d[] b, Point3d[][] h) {
		boundary = sanitize(b, false);
		holes = sanitizeHoles(h);
	}
	
	/**
	 * This method filters the given array of vertices, creating a new array
	 * with the same vertices, except that there are no consecutive duplicates nor
	 * first and last vertices that are equal. The remaining vertices maintain the
	 * same relative order.
	 * 
	 * @param p - Boundary or hole vertices.
	 * @param h - Whether the array is representing a hole, and thus should have at least 2 elements.
	 * @return A sanitized version of the given array.
	 */
	private static Point3d[] sanitize(Point3d[] p, boolean h) {
		// The minimum length of a sanitized array
		
		int min = h ? 2 : 3;
		
		// Filter consecutive duplicates, maintaining order
		
		if(p != null && p.length >= min) {
			// Holds the caller's Point3d objects, not copies, so transforming this face moves the
			// caller's points too.
			ArrayList<Point3d> filtered = new ArrayList<Point3d>();
			filtered.add(p[0]);
			for(int i = 1; i < p.length; i++)
				if(!p[i].equals(filtered.get(filtered.size() - 1)))
					filtered.add(p[i]);
			// For example, {A, A, B, C, A} filters to {A, B, C, A}, and dropping the closing A
			// leaves {A, B, C}.
			if(filtered.get(0).equals(filtered.get(filtered.size() - 1)))
				filtered.remove(filtered.size() - 1);
			// Checked again because collapsing duplicates can shrink an input that passed the
			// length test; {A, A, A} ends up empty.
			if(filtered.size() < min)
				return null;
			else
				return filtered.toArray(new Point3d[filtered.size()]);
		} else
			return null;
	}
	
	/**
	 * This method filters the given array of holes. The holes which, when sanitized,
	 * do not have at least two vertices are not represented in the returned array.
	 * 
	 * @param h - An array with the face's holes.
	 * @return A sanitized version of the given array.
	 */
	private Point3d[][] sanitizeHoles(Point3d[][] h) {
		if(h != null && h.length > 0) {
			ArrayList<Point3d[]> sanitized = new ArrayList<Point3d[]>();
			Point3d[] pts;
			for(int i = 0; i < h.length; i++)
				if((pts = sanitize(h[i], true)) != null)
					sanitized.add(pts);
			if(sanitized.isEmpty())
				return null;
			else
				return sanitized.toArray(new Point3d[sanitized.size()][]);
		} else
			return null;
	}
	
	/**
	 * This method returns this face's boundary.
	 * 
	 * @return This face's boundary.
	 */
	public Point3d[] getBoundary() {
		return boundary;
	}
	
	/**
	 * This method sets this face's boundary.
	 * 
	 * @param b - The face's boundary.
	 */
	public void setBoundary(Point3d[] b) {
		boundary = sanitize(b, false);
	}
	
	/**
	 * This method returns this face's holes.
	 * 
	 * @return This face's holes.
	 */
	public Point3d[][] getHoles() {
		return holes;
	}
	
	/**
	 * This method sets this face's holes.
	 * 
	 * @param h - The face's holes.
	 */
	public void setHoles(Point3d[][] h) {
		holes = sanitizeHoles(h);
	}
	
	/**
	 * This method computes the triangulation of this PolyFace instance.
	 * 
	 * @return A TriFace instance with the triangulation of this PolyFace.
	 */
	public TriFace triangulate() {
		return Triangulator.getTriangulator().triangulate(this);
	}
	
}
