package com.welvorix.gm3d.core;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class encapsulates a solid represented as a polygon mesh.
 */
public class PolySolid implements Solid {
	
	private List<PolyFace> faces;
	
	/**
	 * This constructor simply initializes an empty solid.
	 */
	public PolySolid() {
		faces = new ArrayList<PolyFace>();
	}
	
	/**
	 * This method adds the given face to the solid.
	 * 
	 * @param f - The face to add.
	 */
	public void addFace(PolyFace f) {
		faces.add(f);
	}
	
	/**
	 * This method adds the given faces to the solid.
	 * 
	 * @param f - A collection of faces.
	 */
	public void addFaces(Collection<PolyFace> f) {
		faces.addAll(f);
	}
	
	/**
	 * This method removes the given face from the solid.
	 * 
	 * @param f - The face to remove.
	 */
	public void removeFace(PolyFace f) {
		faces.remove(f);
	}
	
	/**
	 * This method removes the given faces from the solid.
	 * 
	 * @param f - A collection of faces.
	 */
	public void removeFaces(Collection<PolyFace> f) {
		faces.removeAll(f);
	}
	
	/**
	 * This method gets the solid's faces.
	 * 
	 * @return A List containing the solid's faces.
	 */
	public List<PolyFace> getFaces() {
		return faces;
	}
	
	/**
	 * This method sets the solid's faces.
	 * 
	 * @param f - A List containing the solid's faces.
	 */
	public void setFaces(List<PolyFace> f) {
		// Stores the given list itself, so later changes by the caller affect this solid.
		faces = f;
	}
	
	/**
	 * A Point3d referenced more than once, within a face or by several faces, is transformed once
	 * per reference.
	 */
	@Override
	public void transform(Transform3D t) {
		// Find all vertices and transform them in-place
		for(PolyFace pf: faces) {
			// Boundary and holes are null when sanitizing left too few vertices, so both are
			// checked.
			if(pf.getBoundary() != null)
				for(Point3d p: pf.getBoundary())
					t.transform(p);
			if(pf.getHoles() != null)
				for(int i = 0; i < pf.getHoles().length; i++)
					for(int j = 0; j < pf.getHoles()[i].length; j++)
						t.transform(pf.getHoles()[i][j]);
		}
	}
	
	/**
	 * This method returns a TriSolid instance with the triangulation of this polygon mesh.
	 * 
	 * @return The TriSolid containing the triangulation of this polygon mesh.
	 */
	public TriSolid triangulate() {
		TriSolid ts = new TriSolid();
		// One triangulated face per polygon face, in list order. TriSolid.addFace drops null
		// results.
		for(int i = 0; i < faces.size(); i++)
			ts.addFace(faces.get(i).triangulate());
		return ts;
	}
	
}
