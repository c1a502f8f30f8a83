/*
 * Indexes edges by their key string so twin edges can be found by looking up an edge's twin key;
 * several edges may share one key. getTwinEdge throws when no edge is stored under the twin key.
 */
package com.welvorix.gm3d.bool6;

import javax.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.HashMap;

public class EdgeMap {
	
	
	private ArrayList<Edge> edgeList;
	private HashMap<String, ArrayList<Edge>> edgesByKey;
	
	
	public EdgeMap() {
		edgeList = new ArrayList<Edge>();
		edgesByKey = new HashMap<String, ArrayList<Edge>>();
	}
	
	
	public void addEdge(Edge e) {
		if (!edgesByKey.containsKey(e.getKey())) {
			edgesByKey.put(e.getKey(), new ArrayList<Edge>());
		}
		edgesByKey.get(e.getKey()).add(e);
		edgeList.add(e);
	}
	
	public void removeEdge(Edge e) {
		if (edgesByKey.containsKey(e.getKey())) {
			edgesByKey.get(e.getKey()).remove(e);
			if (edgesByKey.get(e.getKey()).isEmpty()) {
				edgesByKey.remove(e.getKey());
			}
			// The edge leaves the list only when its key is present.
			edgeList.remove(e);
		}
	}
	
	public ArrayList<Edge> getAllEdges() {
		return edgeList;
	}
	
	public ArrayList<Edge> getEdges(String key) {
		return edgesByKey.get(key);
	}

	public boolean hasTwinEdge(Edge e) {
		ArrayList<Edge> edges = edgesByKey.get(e.getTwinKey());
		if (edges != null && !edges.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public Edge getTwinEdge(Edge e1) {
		ArrayList<Edge> edges = edgesByKey.get(e1.getTwinKey());
		if (edges == null || edges.isEmpty()) {
			throw new BooleanModellerException(
					"twin edge does not exist: " + e1);
		} else if (edges.size() == 1) {
			return edges.get(0);
		} else {
			Vector3d d1 = new Vector3d();
			d1.sub(e1.getPoint(1), e1.getPoint(0));
			Vector3d n1 = e1.getTriangle().getNormal();
			// Among several candidates, the pick is by signed angle between triangle normals, with
			// the sign from the cross product against e1's direction.
			double smallestOpening = 2 * Math.PI;
			Edge twin = null;
			for (Edge e2 : edges) {
				Vector3d n2 = e2.getTriangle().getNormal();
				double dot = n1.dot(n2);
				// Rounding can push the dot product just outside [-1, 1], where acos returns NaN.
				if (dot > 1) {
					dot = 1;
				}
				if (dot < -1) {
					dot = -1;
				}
				Vector3d normal = new Vector3d();
				normal.cross(n1, n2);
				double sign = normal.dot(d1);
				double ang = Math.acos(dot);
				if (sign < 0) {
					ang = -ang;
				}
				// Opening lies in [0, 2π]: equal normals give π, and a candidate at exactly 0 or
				// 2π is never picked.
				double opening = Math.PI - ang;
				if (opening > 0 && opening < smallestOpening) {
					twin = e2;
					smallestOpening = opening;
				}
			}
			return twin;
		}
	}
	
}
