package com.welvorix.gm3d.bool2;

import com.welvorix.gm3d.core.Triangulator;
import com.welvorix.gm3d.util.Utility3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed loop of borders in one plane, with the loops of its holes. The region of the loop
 * lies on its left seen against the normal.
 */
public class Contour {
	private List<Border> boundary;
	private List<Contour> holes;
	private Vector3d normal;
	
	public Contour(List<Border> boundary, Vector3d normal) {
		this.boundary = boundary;
		this.normal = normal;
		holes = new ArrayList<Contour>();
	}
	
	/**
	 * The borders in loop order; each starts where the one before ends.
	 */
	public List<Border> getBoundary() {
		return boundary;
	}
	
	public List<Contour> getHoles() {
		return holes;
	}
	
	public void addHole(Contour hole) {
		holes.add(hole);
	}
	
	/**
	 * True when the vertex of other at position index lies inside this loop. A vertex on this
	 * loop decides nothing, so the next one is tried; when all lie on it, false.
	 */
	public boolean isInside(Contour other, Vector3d normal, int index) {
		if(index >= other.boundary.size()) return false;
		Point3d point = other.boundary.get(index).getPoint(0);
		if(isOnBoundary(point)) return isInside(other, normal, index+1);
		return Utility3D.isInsidePolygon(point, getPoints(), normal);
	}
	
	/**
	 * The start points of the borders, in loop order.
	 */
	private Point3d[] getPoints() {
		Point3d[] points = new Point3d[boundary.size()];
		for(int i=0; i<points.length; i++) points[i] = boundary.get(i).getPoint(0);
		return points;
	}
	
	private boolean isOnBoundary(Point3d point) {
		for(Border border : boundary) {
			if(Utility3D.distance(point, border.getPoint(0), border.getPoint(1)) < BooleanModeller.TOLERANCE) return true;
		}
		return false;
	}
	
	/**
	 * True when the loop runs counter-clockwise about the normal: it bounds a region of its own
	 * and is never the hole of another loop.
	 */
	public boolean isNewFace() {
		return Triangulator.getNormal(getPoints()).dot(normal) > 0;
	}
	
	/**
	 * Returns null for a good triangle. For one whose three corners lie on one straight run of
	 * vertices of the boundary or of a hole, returns the vertex indices of that whole run in loop
	 * order.
	 */
	public List<Integer> isValidTriangle(Triangle triangle) {
		List<Integer> run = straightRun(boundary, triangle);
		for(int i=0; run == null && i<holes.size(); i++) run = straightRun(holes.get(i).boundary, triangle);
		return run;
	}
	
	private static List<Integer> straightRun(List<Border> loop, Triangle triangle) {
		int start = -1;
		for(int i=0; i<loop.size(); i++) {
			if(loop.get(i).getIndex(0) == triangle.getIndex(0)) start = i;
		}
		if(start < 0) return null;
		
		// the line through the two corners farthest apart
		Point3d origin = triangle.getPoint(0);
		Point3d end = triangle.getPoint(1);
		for(int i=0; i<3; i++) {
			Point3d p0 = triangle.getPoint(i);
			Point3d p1 = triangle.getPoint((i+1) % 3);
			if(p0.distance(p1) > origin.distance(end)) {
				origin = p0;
				end = p1;
			}
		}
		for(int i=0; i<3; i++) {
			if(Utility3D.distance(triangle.getPoint(i), origin, end) >= BooleanModeller.TOLERANCE) return null;
		}
		
		// widen the run both ways while the vertices stay on that line
		int n = loop.size();
		int first = start;
		int length = 1;
		while(length < n && onLine(loop.get((first-1+n) % n).getPoint(0), origin, end)) {
			first = (first-1+n) % n;
			length++;
		}
		while(length < n && onLine(loop.get((first+length) % n).getPoint(0), origin, end)) length++;
		
		List<Integer> run = new ArrayList<Integer>();
		for(int i=0; i<length; i++) run.add(loop.get((first+i) % n).getIndex(0));
		return run.contains(triangle.getIndex(1)) && run.contains(triangle.getIndex(2)) ? run : null;
	}
	
	private static boolean onLine(Point3d point, Point3d origin, Point3d end) {
		return Triangle.createNormal(origin, end, point).length() / origin.distance(end) < BooleanModeller.TOLERANCE;
	}
}
