/*
 * Directed edge of a triangle between two vertex indices of its polyhedron's coordinate map,
 * carrying flags and the intermediate points that split it. String keys identify an edge and its
 * reversed twin in a map of edges: edge 3→7 has key "3,7" and twin key "7,3". Intermediate points
 * are stored by index and returned sorted along the edge from point 0. Edges order by a serial
 * drawn from the modeller's edge counter.
 */
package com.welvorix.gm3d.bool2;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.TreeMap;
import java.util.TreeSet;

public class Edge implements Comparable<Edge> {
	private int serial;
	private Polyhedron polyhedron;
	private Triangle triangle;
	private int[] indices;
	private boolean checked;
	private boolean exteriorEdge;
	private boolean segmentEdge;
	
	/* intermediate points on the edge */
	private TreeSet<Integer> intermediatePoints;
	
	public Edge(Polyhedron p, Triangle t, int index1, int index2) {
		indices = new int[2];
		checked = false;
		exteriorEdge = false;
		segmentEdge = false;
		
		serial = p.getBooleanModeller().nextEdgeId();
		polyhedron = p;
		triangle = t;
		indices[0] = index1;
		indices[1] = index2;
		intermediatePoints = new TreeSet<Integer>();
	}
	
	public void destruct() {
	}
	
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean b) {
		checked = b;
	}
	public boolean isExteriorEdge() {
		return exteriorEdge;
	}
	public void setExteriorEdge(boolean b) {
		exteriorEdge = b;
	}
	public boolean isSegmentEdge() {
		return segmentEdge;
	}
	public void setSegmentEdge(boolean b) {
		segmentEdge = b;
	}
	
	public void addIntermediatePoint(Integer p) {
		// Endpoints are never stored as intermediate points.
		if(p != indices[0] && p != indices[1] && !intermediatePoints.contains(p)) {
			intermediatePoints.add(p);
		}
	}
	
	public int[] getIntermediatePoints() {
		//sorted by distance from point 0 along the edge direction
		
		Vector3d connection = new Vector3d();
		TreeMap<Double, Integer> lengthMap = new TreeMap<Double, Integer>();
		Line line = getLine();
		for(int i : intermediatePoints) {
			connection.sub(polyhedron.getCoordinateMap().get(i), line.getOrigin());
			// The direction is point 1 minus point 0 and not normalised, so lengths are scaled by
			// the edge length without changing the order. For edge (0,0,0)→(2,0,0), points at
			// x=1.5 and x=0.5 give 3 and 1 and come out as [x=0.5, x=1.5].
			double length = connection.dot(line.getDirection());
			// Points with the same projection share a key, and the later one replaces the earlier.
			lengthMap.put(length, i);
		}
		int[] result = new int[lengthMap.size()];
		int index = 0;
		for(Double d: lengthMap.navigableKeySet()) {
			result[index++] = lengthMap.get(d);
		}
		return result;
	}

	public void removeIntermediatePoint(Integer p) {
		intermediatePoints.remove(p);
	}
	
	public Polyhedron getPolyhedron() {
		return polyhedron;
	}
	public Triangle getTriangle() {
		return triangle;
	}
	public int getIndex(int id) {
		return indices[id];
	}
	public Point3d getPoint(int id) {
		return polyhedron.getCoordinateMap().get(getIndex(id));
	}
	public Line getLine() {
		// Origin is point 0 and the direction is the full, unnormalised vector to point 1.
		Vector3d vec = new Vector3d(getPoint(1));
		vec.sub(getPoint(0));
		return new Line(vec, getPoint(0));
	}
	/**
	 * Key for hashmap of edges
	 */
	public String getKey() {
		return createKey(indices[0], indices[1]);
	}
	/**
	 * Key of the corresponding twin of the edge for hashmap of edges
	 */
	public String getTwinKey() {
		return createKey(indices[1], indices[0]);
	}
	
	public static String createKey(int i1, int i2) {
		return i1+","+i2;
	}
	
	@Override
	public String toString() {
		return "E"+serial;
	}
	
	public boolean isPolyhedron1() {
		return polyhedron.isPrimaryPolyhedron();
	}
	
	public Cluster getCluster() {
		return triangle.getCluster();
	}

	@Override
	public int compareTo(Edge o) {
		return Integer.compare(serial, o.serial);
	}
}
