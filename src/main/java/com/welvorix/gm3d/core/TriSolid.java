package com.welvorix.gm3d.core;

import javax.media.j3d.BoundingBox;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class encapsulates a solid represented as a triangle mesh.
 */
public class TriSolid implements Solid {
	
	/**
	 * addFace and addFaces skip nulls. setFaces stores the given list as is, shared with the
	 * caller.
	 */
	private List<TriFace> faces;
	private Appearance appearance;
	
	/**
	 * This constructor simply initializes an empty solid.
	 */
	public TriSolid() {
		faces = new ArrayList<TriFace>();
	}
	
	/**
	 * This constructor initializes a TriSolid instance with a single face.
	 * 
	 * @param f - The only face of the new TriSolid instance.
	 */
	public TriSolid(TriFace f) {
		this();
		this.addFace(f);
	}
	
	/**
	 * This constructor initializes a TriSolid instance with the given collection of faces.
	 * 
	 * @param f - The faces of the new TriSolid instance.
	 */
	public TriSolid(Collection<TriFace> f) {
		this();
		this.addFaces(f);
	}
	
	/**
	 * This method adds the given face to the solid. If the face is null, nothing is done.
	 * 
	 * @param f - The face to add.
	 */
	public void addFace(TriFace f) {
		if(f != null)
			faces.add(f);
	}
	
	/**
	 * This method adds the given faces to the solid. If any of the faces is null, it is ignored safely.
	 * 
	 * @param f - A collection of faces.
	 */
	public void addFaces(Collection<TriFace> f) {
		for(TriFace tf : f)
			if(tf != null)
				faces.add(tf);
	}
	
	/**
	 * This method removes the given face from the solid.
	 * 
	 * @param f - The face to remove.
	 */
	public void removeFace(TriFace f) {
		faces.remove(f);
	}
	
	/**
	 * This method removes the given faces from the solid.
	 * 
	 * @param f - A collection of faces.
	 */
	public void removeFaces(Collection<TriFace> f) {
		faces.removeAll(f);
	}
	
	/**
	 * This method gets the solid's i-th face.
	 * 
	 * @param i - The index of the desired face.
	 * @return The i-th face of the solid.
	 */
	public TriFace getFace(int i) {
		return faces.get(i);
	}
	
	/**
	 * This method gets the solid's faces.
	 * 
	 * @return A List containing the solid's faces.
	 */
	public List<TriFace> getFaces() {
		return faces;
	}
	
	/**
	 * This method sets the solid's faces.
	 * 
	 * @param f - A List containing the solid's faces.
	 */
	public void setFaces(List<TriFace> f) {
		faces = f;
	}
	
	/**
	 * This method gets the solid's appearance.
	 * 
	 * @return The solid's appearance.
	 */
	public Appearance getAppearance() {
		return appearance;
	}
	
	/**
	 * This method sets the solid's appearance.
	 * 
	 * @param a - The desired appearance for the solid.
	 */
	public void setAppearance(Appearance a) {
		appearance = a;
	}
	
	/**
	 * This method provides a fast union operation. Instead of actually merging the two
	 * triangle meshes, it simply adds the faces of the given solid to the current solid.
	 * 
	 * @param s - The solid to union with this solid.
	 */
	public void fuse(TriSolid s) {
		// Shares the other solid's TriFace objects, so transforming either solid afterwards moves
		// those faces in both. The other solid's appearance is not taken over.
		faces.addAll(s.getFaces());
	}
	
	@Override
	public void transform(Transform3D t) {
		// Find all vertices and transform them in-place
		for(TriFace f: faces)
			for(Point3d p: f.getVertices())
				t.transform(p);
	}

	/**
	 * This method returns the bounding box of the current solid.
	 * 
	 * @return The bounding box of the current solid, or null if it has no faces.
	 */
	public BoundingBox getBoundingBox() {
		// An empty list returns null rather than a box. If faces exist but all have empty vertex
		// arrays, min stays above max.
		if (faces.isEmpty())
			return null;
		
		// Start at the extremes so the first vertex sets both corners. -Double.MAX_VALUE is used
		// because Double.MIN_VALUE is the smallest positive double, not the most negative.
		Point3d min = new Point3d(Double.MAX_VALUE, Double.MAX_VALUE,
				Double.MAX_VALUE);
		Point3d max = new Point3d(-Double.MAX_VALUE, -Double.MAX_VALUE,
				-Double.MAX_VALUE);

		for (TriFace face: faces) {
			Point3d[] vertices = face.getVertices();
			// Per axis, vertices (1, 5, 0) and (3, 2, 4) give min (1, 2, 0) and max (3, 5, 4).
			for (Point3d vertex: vertices) {
				min.x = Math.min(min.x, vertex.x);
				min.y = Math.min(min.y, vertex.y);
				min.z = Math.min(min.z, vertex.z);
				max.x = Math.max(max.x, vertex.x);
				max.y = Math.max(max.y, vertex.y);
				max.z = Math.max(max.z, vertex.z);
			}
		}

		return new BoundingBox(min, max);
	}

}
