package com.welvorix.gm3d.core;

import javax.vecmath.Point3d;

/**
 * This class encapsulates a triangular face, represented by an indexed triangle strip.
 */
public class TriFace {
	
	private Point3d[] vertices;
	/**
	 * Positions in vertices forming a triangle strip. n indices give n - 2 triangles, so 5 indices
	 * make 3.
	 */
	private int[] indices;
	
	/**
	 * This constructor simply calls the class constructor with all parameters set to null.
	 */
	public TriFace() {
		this(null, null);
	}
	
	/**
	 * This constructor fully initializes a TriFace instance.
	 * 
	 * @param v - The face's triangulated set of vertices.
	 * @param i - The indexed triangle strip representation of the face.
	 */
	public TriFace(Point3d[] v, int[] i) {
		// Both arrays are kept as given, not copied, so TriSolid.transform changes the caller's
		// vertices.
		vertices = v;
		indices = i;
	}
	
	/**
	 * This method gets one vertex of the face's triangulated set of vertices.
	 * 
	 * @param i - The index of the desired vertex.
	 * @return The i-th vertex.
	 */
	public Point3d getVertex(int i) {
		// No range check. An out-of-range i throws ArrayIndexOutOfBoundsException, and an unset
		// array throws NullPointerException.
		return vertices[i];
	}
	
	/**
	 * This method gets the face's triangulated set of vertices.
	 * 
	 * @return An array containing the face's triangulated set of vertices.
	 */
	public Point3d[] getVertices() {
		return vertices;
	}
	
	/**
	 * This method sets the face's triangulated set of vertices.
	 * 
	 * @param v - An array containing the face's triangulated set of vertices.
	 */
	public void setVertices(Point3d[] v) {
		vertices = v;
	}
	
	/**
	 * This method gets an index from the face's indexed triangle strip representation.
	 * 
	 * @param i - The desired index' position.
	 * @return The value of the i-th index.
	 */
	public int getIndex(int i) {
		return indices[i];
	}
	
	/**
	 * This method gets the whole indexed triangle strip representation.
	 * 
	 * @return An array containing all indices of the face's indexed triangle strip representation.
	 */
	public int[] getIndices() {
		return indices;
	}
	
	/**
	 * This method sets the indexed triangle strip representation.
	 * 
	 * @param i - An array containing all indices of the face's indexed triangle strip representation.
	 */
	public void setIndices(int[] i) {
		indices = i;
	}
	
}
