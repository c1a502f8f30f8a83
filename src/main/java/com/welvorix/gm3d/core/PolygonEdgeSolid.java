package com.welvorix.gm3d.core;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

import java.util.ArrayList;
import java.util.List;

/**
 * This class encapsulates a set of polylines, such as the boundary of a surface.
 */
public class PolygonEdgeSolid implements Solid {
	
	private List<PolygonEdge> edges;
	
	/**
	 * This constructor simply initializes an empty solid.
	 */
	public PolygonEdgeSolid() {
		edges = new ArrayList<PolygonEdge>();
	}
	
	/**
	 * This method adds the given polyline to the solid.
	 * 
	 * @param e - The polyline to add.
	 */
	public void addPolygonEdge(PolygonEdge e) {
		edges.add(e);
	}
	
	/**
	 * This method gets the solid's polylines.
	 * 
	 * @return A List containing the solid's polylines.
	 */
	public List<PolygonEdge> getPolygonEdges() {
		return edges;
	}
	
	@Override
	public void transform(Transform3D t) {
		for(PolygonEdge e: edges)
			for(Point3d p: e.getVertices())
				t.transform(p);
	}
	
}
