package com.welvorix.gm3d.core;

import javax.vecmath.Point3d;

/**
 * This class encapsulates a polyline, open or closed, such as an edge of a face's boundary.
 */
public class PolygonEdge {
	
	/**
	 * Whether the last vertex is joined back to the first.
	 */
	public static enum LineMode { OPEN_POLYGON, CLOSED_POLYGON }
	
	private Point3d[] vertices;
	private LineMode mode;
	
	/**
	 * This constructor fully initializes a PolygonEdge instance. The vertices are copied, so
	 * transforming the edge leaves the caller's points where they are.
	 * 
	 * @param v - The polyline's vertices.
	 * @param m - Whether the polyline is open or closed.
	 */
	public PolygonEdge(Point3d[] v, LineMode m) {
		vertices = new Point3d[v.length];
		for(int i = 0; i < v.length; i++)
			vertices[i] = new Point3d(v[i]);
		mode = m;
	}
	
	/**
	 * This method gets the polyline's vertices.
	 * 
	 * @return An array containing the polyline's vertices.
	 */
	public Point3d[] getVertices() {
		return vertices;
	}
	
	/**
	 * This method gets whether the polyline is open or closed.
	 * 
	 * @return The polyline's line mode.
	 */
	public LineMode getLineMode() {
		return mode;
	}
	
}
