/*
 * Holds one patch of triangles built from a TriFace and later re-triangulates it along segments,
 * keeping each triangle in both its own TriangleMap and the owning polyhedron's map. createCluster
 * builds the triangles, repairs degenerated ones, takes the normal from the first triangle and
 * marks every edge with no twin inside the patch as exterior. optimizeSegments must run before
 * triangulate: it gathers the triangles' segments, drops duplicates and merges connected parallel
 * runs. triangulate turns exterior edges and segments into borders, contours and holes, then
 * builds and orients one new cluster per contour. toTriFace exports the triangles.
 */
package com.welvorix.gm3d.bool6;

import com.welvorix.gm3d.core.TriFace;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class Cluster {

	private Polyhedron polyhedron;
	private TriangleMap triangleMap;
	/**
	 * Filled only by createCluster, so toString and triangulate need a cluster made through that
	 * factory.
	 */
	private ArrayList<Edge> exteriorEdges;
	/**
	 * Shared object from the first triangle; flipOrientation negates it in place, and triangulate
	 * compares new clusters against it.
	 */
	private Vector3d normal;
	/**
	 * Null until optimizeSegments runs; collectSegmentChain also empties it while chaining, and
	 * optimizeSegments then replaces it.
	 */
	private ArrayList<Segment> segments;
	private ArrayList<Edge> segmentEdges;

	private Cluster(Polyhedron polyhedron, TriFace face) {
		this.polyhedron = polyhedron;
		this.triangleMap = new TriangleMap();
		this.segmentEdges = new ArrayList<Edge>();
		// Degenerate repair runs only after every face is added, so twin lookups in
		// splitDegenerated see the whole patch.
		addFace(face);
		splitDegenerated();
	}
	
	public static Cluster createCluster(Polyhedron polyhedron, TriFace face) {
		Cluster cluster = new Cluster(polyhedron, face);
		if (cluster.triangleMap.getAllTriangles().isEmpty()) {
			return null;
		}
		// The cluster is treated as planar: one triangle's normal stands for all of them.
		cluster.normal = cluster.triangleMap.getTriangle(0).getNormal();
		cluster.exteriorEdges = new ArrayList<Edge>();
		for (Edge edge : cluster.triangleMap.getEdgeMap().getAllEdges()) {
			// An edge whose twin is not in this cluster lies on the patch boundary; the flag is
			// stored on the Edge itself.
			if (!cluster.triangleMap.getEdgeMap().hasTwinEdge(edge)) {
				edge.setExteriorEdge(true);
				cluster.exteriorEdges.add(edge);
			}
		}
		return cluster;
	}
	
	private void addFace(TriFace face) {
		Point3d[] points = face.getVertices();
		int[] ids = face.getIndices();
		for (int i = 0; i < ids.length; i += 3) {
			Point3d p = points[ids[i]];
			Point3d q = points[ids[i + 1]];
			Point3d r = points[ids[i + 2]];
			// Vertices come from the polyhedron's point map, so clusters of one polyhedron draw
			// vertices from the same map; triangles rejected by createTriangle (null) are skipped.
			Triangle t = Triangle.createTriangle(this, polyhedron.getPointMap().addPoint(p),
					polyhedron.getPointMap().addPoint(q), polyhedron.getPointMap().addPoint(r));
			if (t != null) {
				polyhedron.getTriangleMap().add(t);
				triangleMap.add(t);
			}
		}
	}
	
	/**
	 * Repairs degenerated triangles by flipping their longest edge. If the longest edge has a twin
	 * in this cluster, the two triangles sharing it are replaced by A-B-C and A-C-D, where A and C
	 * are the vertices opposite the edge, and the twin leaves the queue; where A and C are one
	 * vertex, both are only removed. Without a twin, the triangle is dropped. Any result that is
	 * still degenerated is queued again.
	 */
	private void splitDegenerated() {
		ArrayList<Triangle> degenerated = new ArrayList<Triangle>();
		for (Triangle t : triangleMap.getAllTriangles()) {
			if (t.isDegenerated()) {
				degenerated.add(t);
			}
		}
		while (!degenerated.isEmpty()) {
			Triangle t = degenerated.remove(0);
			Vector3d e0 = new Vector3d();
			e0.sub(t.getEdge(0).getPoint(0), t.getEdge(0).getPoint(1));
			double d0 = e0.length();
			Vector3d e1 = new Vector3d();
			e1.sub(t.getEdge(1).getPoint(0), t.getEdge(1).getPoint(1));
			double d1 = e1.length();
			Vector3d e2 = new Vector3d();
			e2.sub(t.getEdge(2).getPoint(0), t.getEdge(2).getPoint(1));
			double d2 = e2.length();
			// pick the longest edge of the degenerated triangle
			Edge l;
			if (d1 > d0) {
				if (d2 > d1) {
					l = t.getEdge(2);
				} else {
					l = t.getEdge(1);
				}
			} else {
				if (d2 > d0) {
					l = t.getEdge(2);
				} else {
					l = t.getEdge(0);
				}
			}
			if (triangleMap.getEdgeMap().hasTwinEdge(l)) {
				Edge twin = triangleMap.getEdgeMap().getTwinEdge(l);
				Triangle twinTriangle = twin.getTriangle();
				// A is the vertex of t opposite l, B and D are l's start and end, C is the vertex
				// of the twin triangle opposite the twin edge.
				Vertex A = l.getNext().getVertex(1);
				Vertex B = l.getVertex(0);
				Vertex C = twin.getNext().getVertex(1);
				Vertex D = l.getVertex(1);
				Triangle t1 = Triangle.createTriangle(this, A, B, C);
				Triangle t2 = Triangle.createTriangle(this, A, C, D);
				removeTriangle(t);
				removeTriangle(twinTriangle);
				// The twin triangle is no longer in the maps, so leaving it queued would repair a
				// triangle that is gone.
				degenerated.remove(twinTriangle);
				addTriangle(t1);
				addTriangle(t2);
				if (t1 != null && t1.isDegenerated()) {
					degenerated.add(t1);
				}
				if (t2 != null && t2.isDegenerated()) {
					degenerated.add(t2);
				}
				System.out.println("degenerated > split:" + t + "  twin:" + twinTriangle + "  t1:" + t1 + "  t2:" + t2);
			} else {
				removeTriangle(t);
				System.out.println("degenerated > remove " + t);
			}
		}
	}
	
	private void addTriangle(Triangle t) {
		triangleMap.add(t);
		polyhedron.getTriangleMap().add(t);
	}

	private void removeTriangle(Triangle t) {
		triangleMap.remove(t);
		polyhedron.getTriangleMap().remove(t);
	}

	public ArrayList<Triangle> getTriangles() {
		return triangleMap.getAllTriangles();
	}
	
	public void setSegmentBorders(ArrayList<Border> borders) {
		for (Border border : borders) {
			ArrayList<Edge> edges = triangleMap.getEdgeMap().getEdges(
					Edge.getKey(border.getIndex(0), border.getIndex(1)));
			if (edges == null) {
				throw new BooleanModellerException("Could not find segment edge!");
			}
			segmentEdges.addAll(edges);
		}
	}

	public ArrayList<Edge> getSegmentEdges() {
		return segmentEdges;
	}
	
	
	@Override
	public String toString() {
		return exteriorEdges.toString();
	}
	
	private void removeDuplicateSegments() {
		ArrayList<Segment> segs = new ArrayList<Segment>(segments);
		for (int i = 0; i < segs.size(); i++) {
			Segment sg1 = segs.get(i);
			for (int j = i + 1; j < segs.size(); j++) {
				// Always false, because j starts at i + 1.
				if (i == j) {
					continue;
				}
				Segment sg2 = segs.get(j);
				// Vertices are compared by identity, and only in the same order.
				if (sg1.getVertex(0) == sg2.getVertex(0) && sg1.getVertex(1) == sg2.getVertex(1)) {
					segments.remove(sg2);
					// The removed duplicate's partner segment is re-pointed at the kept one.
					sg2.getCoSegment().setCoSegment(sg1);
				}
			}
		}
	}
	
	public void optimizeSegments() {
		segments = new ArrayList<Segment>();
		for (Triangle t : triangleMap.getAllTriangles()) {
			segments.addAll(t.getSegments());
		}
		removeDuplicateSegments();
		// Each segment is listed under both endpoint vertices, so a vertex maps to every segment
		// that touches it.
		HashMap<Vertex, ArrayList<Segment>> segmentMap = new HashMap<Vertex, ArrayList<Segment>>();
		for (Segment segment : segments) {
			if (!segmentMap.containsKey(segment.getVertex(0))) {
				segmentMap.put(segment.getVertex(0), new ArrayList<Segment>());
			}
			segmentMap.get(segment.getVertex(0)).add(segment);
			if (!segmentMap.containsKey(segment.getVertex(1))) {
				segmentMap.put(segment.getVertex(1), new ArrayList<Segment>());
			}
			segmentMap.get(segment.getVertex(1)).add(segment);
		}
		ArrayList<Segment> segs = new ArrayList<Segment>();
		// collectSegmentChain removes every segment it visits from segments, so each pass shrinks
		// the list and the loop ends once all are merged.
		while (!segments.isEmpty()) {
			segs.add(collectSegmentChain(
					segments.iterator().next(), segments, segmentMap));
		}
		segments = segs;
	}

	/**
	 * Collects the parallel segments connected to the given one and merges them into one segment.
	 */
	private Segment collectSegmentChain(Segment segment,
			ArrayList<Segment> segs, HashMap<Vertex, ArrayList<Segment>> segmentMap) {
		ArrayList<Segment> chain = new ArrayList<Segment>();
		LinkedList<Segment> queue = new LinkedList<Segment>();
		// Every candidate is compared against the first segment's direction, not the previous
		// one's.
		Vector3d d1 = segment.getLine().getDirection();
		queue.addFirst(segment);
		while (!queue.isEmpty()) {
			Segment sg = queue.removeFirst();
			segs.remove(sg);
			chain.add(sg);
			for (int i = 0; i < 2; i++) {
				HashSet<Segment> next = new HashSet<Segment>();
				Segment.Status s = sg.getStatus(i);
				Vertex v = sg.getVertex(i);
				// Only endpoints with EDGE or INSIDE status may extend the chain; any other status
				// stops it at that end.
				if (s == Segment.Status.EDGE || s == Segment.Status.INSIDE) {
					ArrayList<Segment> segs2 = segmentMap.get(v);
					if (segs2 != null) {
						next.addAll(segs2);
					}
				}
				next.remove(sg);
				// The chain grows only where exactly one other segment meets the vertex; a branch
				// of two or more stops it.
				if (next.size() == 1) {
					for (Segment segment2 : next) {
						if (segs.contains(segment2)
								&& UtilityBM.isParallel(d1,
										segment2.getLine()
												.getDirection())) {
							// check if it is the same in next polyhedron
							boolean valid = true;
							Segment s1 = sg.getCoSegment();
							Segment s2 = segment2.getCoSegment();
							// Both partner segments must lie in one cluster, and where twins of
							// both are found, those twins must share a cluster too.
							if (s1.getCluster() == s2.getCluster()) {
								Segment d1s = findTwinSegment(s1);
								Segment d2s = findTwinSegment(s2);
								if (d1s != null && d2s != null) {
									if (d1s.getCluster() != d2s.getCluster()) {
										valid = false;
									}
								}
							} else {
								valid = false;
							}
							if (valid) {
								// Pushing to the front makes the walk depth-first from the newest
								// segment.
								queue.addFirst(segment2);
							}
						}
					}
				}
			}
		}
		return mergeSegments(chain);
	}
	
	private static Segment findTwinSegment(Segment seg) {
		for (int i = 0; i < 3; i++) {
			Edge e = seg.getTriangle().getEdge(i);
			// getTwinEdge throws when an edge has no twin in the segment's polyhedron.
			Edge twin = seg.getPolyhedron().getEdgeMap().getTwinEdge(e);
			Triangle t = twin.getTriangle();
			for (Segment s : t.getSegments()) {
				// A match is a segment with the same index pair in either order.
				if ((s.getIndex(0) == seg.getIndex(0) && s.getIndex(1) == seg.getIndex(1))
						|| (s.getIndex(1) == seg.getIndex(0) && s.getIndex(0) == seg.getIndex(1))) {
					return s;
				}
			}
		}
		return null;
	}

	private Segment mergeSegments(ArrayList<Segment> chain) {
		if (chain.size() == 1) {
			return chain.get(0);
		}
		// The first segment's endpoints seed the extremes, measured as distances along its line.
		Segment segment1 = chain.iterator().next();
		Line line = segment1.getLine();
		Vertex v1 = segment1.getVertex(0);
		Edge e1 = segment1.getEdge(0);
		double d1 = segment1.getDist(0);
		Segment.Status s1 = segment1.getStatus(0);
		Vertex v2 = segment1.getVertex(1);
		Edge e2 = segment1.getEdge(1);
		double d2 = segment1.getDist(1);
		Segment.Status s2 = segment1.getStatus(1);
		for (Segment segment : chain) {
			for (int i = 0; i < 2; i++) {
				Vector3d d = new Vector3d();
				d.sub(segment.getPoint(i), line.getOrigin());
				// Position along the line is the dot product of the offset from the origin with
				// the direction; endpoints at 0 and 1 plus 1 and 3 give v1 at 0 and v2 at 3.
				double dist = d.dot(line.getDirection());
				if (dist < d1) {
					v1 = segment.getVertex(i);
					e1 = segment.getEdge(i);
					d1 = dist;
					s1 = segment.getStatus(i);
				}
				if (dist > d2) {
					v2 = segment.getVertex(i);
					e2 = segment.getEdge(i);
					d2 = dist;
					s2 = segment.getStatus(i);
				}
				Edge e = segment.getEdge(0);
				Edge twin = polyhedron.getEdgeMap().getTwinEdge(e);
				// Every endpoint is cleared as a split vertex from both segment edges and their
				// twins; only the two extremes are restored below, so inner joints stop splitting
				// edges.
				e.removeSplitVertex(segment.getVertex(i));
				twin.removeSplitVertex(segment.getVertex(i));
				e = segment.getEdge(1);
				twin = polyhedron.getEdgeMap().getTwinEdge(e);
				e.removeSplitVertex(segment.getVertex(i));
				twin.removeSplitVertex(segment.getVertex(i));
			}
		}
		// An extreme is restored as a split vertex only when it lies on an edge, and on both the
		// edge and its twin.
		if (s1 == Segment.Status.EDGE) {
			e1.addSplitVertex(v1);
			polyhedron.getEdgeMap().getTwinEdge(e1).addSplitVertex(v1);
		}
		if (s2 == Segment.Status.EDGE) {
			e2.addSplitVertex(v2);
			polyhedron.getEdgeMap().getTwinEdge(e2).addSplitVertex(v2);
		}
		return new Segment(line, polyhedron, v1, v2, s1, s2, e1, e2, d1, d2);
	}
	
	
	public ArrayList<Cluster> triangulate() {
		// With no segments, the cluster is returned unchanged only if no exterior edge carries
		// split vertices; otherwise it is still rebuilt from its borders.
		if (segments.isEmpty()) {
			boolean containSplitVertices = false;
			for (Edge e : exteriorEdges) {
				if (e.hasSplitVertices()) {
					containSplitVertices = true;
					break;
				}
			}
			// no segments and no split vertices: the cluster stays as it is
			if (!containSplitVertices) { 
				ArrayList<Cluster> clusters = new ArrayList<Cluster>();
				clusters.add(this);
				return clusters;
			}
		}
		BorderMap borderMap = buildBorderMap(segments);
		ArrayList<Contour> contours = new ArrayList<Contour>();
		while (!borderMap.isEmpty()) {
			Border border = borderMap.removeFirst();
			Contour contour = new Contour(border, borderMap, normal);
			// Borders used by the contour leave the map, so the loop ends once every border
			// belongs to a contour.
			borderMap.removeAll(contour.getBoundary());
			// A contour of a single border is dropped.
			if (contour.getBoundary().size() > 1) {
				contours.add(contour);
			}
		}
		HashSet<Contour> holes = new HashSet<Contour>();
		for (int i = 0; i < contours.size(); i++) {
			Contour contour1 = contours.get(i);
			for (int j = i + 1; j < contours.size(); j++) {
				Contour contour2 = contours.get(j);
				// The reverse nesting is tested only when the first order fails.
				if (!tryAddHole(contour1, contour2, holes, normal)) {
					tryAddHole(contour2, contour1, holes, normal);
				}
			}
		}
		contours.removeAll(holes);
		ArrayList<Cluster> clusters = new ArrayList<Cluster>();
		for (Contour contour : contours) {
			TriFace face = contour.triangulate();
			if (face != null) {
				Cluster cluster = Cluster.createCluster(polyhedron, face);
				if (cluster != null) { 
					// A contour may triangulate with reversed winding; the new cluster is flipped
					// to face the same way as this one.
					if (cluster.normal.dot(normal) < 0) {
						cluster.flipOrientation();
					}
					cluster.setSegmentBorders(contour.getSegmentBorders());
					clusters.add(cluster);
				}
			}
		}
		return clusters;
	}
	
	public void clearTrianglesAndEdgesGlobally() {
		for (Triangle t : triangleMap.getAllTriangles()) {
			polyhedron.getTriangleMap().remove(t);
		}
	}
	
	private void flipOrientation() {
		normal.scale(-1);
		// The copy keeps iteration independent of the removals and additions below.
		ArrayList<Triangle> triangles = new ArrayList<Triangle>(triangleMap.getAllTriangles());
		for (Triangle t : triangles) {
			// Each triangle leaves both maps before flipping and re-enters afterwards, so the maps
			// register it again in its new vertex order.
			removeTriangle(t);
			t.flip();
			addTriangle(t);
		}
	}

	private static boolean tryAddHole(Contour contour1, Contour contour2,
			HashSet<Contour> holes, Vector3d normal) {
		// contour2 becomes a hole only if it lies inside contour1 and isHole accepts it for this
		// normal.
		if (contour1.isInside(contour2, normal, 0) && contour2.isHole(normal)) {
			contour1.addHole(contour2);
			holes.add(contour2);
			return true;
		}
		return false;
	}

	private BorderMap buildBorderMap(ArrayList<Segment> segments) {
		BorderMap borderMap = new BorderMap();
		for (Edge edge : exteriorEdges) {
			Vertex v0 = edge.getVertex(0);
			// An exterior edge is cut at its split vertices in list order: edge A to B with split
			// vertex S gives borders A to S and S to B.
			for (Vertex v : edge.getSplitVertices()) {
				borderMap.addBorder(Border.createBorder(v0, v, Border.State.EXTERIOR_EDGE));
				v0 = v;
			}
			borderMap.addBorder(Border.createBorder(v0, edge.getVertex(1), Border.State.EXTERIOR_EDGE));
		}
		for (Segment segment : segments) {
			Vertex v0 = segment.getVertex(0);
			Vertex v1 = segment.getVertex(1);
			Border border = Border.createBorder(v0, v1, Border.State.SEGMENT);
			if (border != null) {
				// A segment over an existing border only relabels it when that border is still an
				// exterior edge.
				if (borderMap.containsBorder(border)) {
					if (borderMap.getStatusOfBorder(border) == Border.State.EXTERIOR_EDGE) {
						borderMap.setStatusOfBorder(border, Border.State.SEGMENT_ON_EXTERIOR_EDGE);
					}
				} else {
					Border border2 = Border.createBorder(v1, v0, Border.State.INVERTED_SEGMENT);
					if (borderMap.containsBorder(border2)) {
						if (borderMap.getStatusOfBorder(border2) == Border.State.EXTERIOR_EDGE) {
							borderMap.setStatusOfBorder(border2, Border.State.SEGMENT_ON_EXTERIOR_EDGE);
						}
					} else {
						// A segment found in neither direction is added both ways, once as SEGMENT
						// and once as INVERTED_SEGMENT.
						borderMap.addBorder(border);
						borderMap.addBorder(border2);
					}
				}
			}
		}
		return borderMap;
	}

	public TriFace toTriFace() {
		// Indices come from a fresh point map, not from the polyhedron's.
		PointMap pointMap = new PointMap();
		ArrayList<Integer> indices = new ArrayList<Integer>();
		for (Triangle t : triangleMap.getAllTriangles()) {
			for (int i = 0; i < 3; i++) {
				indices.add(pointMap.addPoint(t.getPoint(i)).index);
			}
		}
		Point3d[] points = pointMap.getPoints();
		int[] ints = new int[indices.size()];
		for (int i = 0; i < ints.length; i++) {
			ints[i] = indices.get(i);
		}
		return new TriFace(points, ints);
	}

	/**
	 * Throws if any triangle is unclassified, even one that would be filtered out. With flipInside,
	 * the selected inside triangles are written in reversed vertex order.
	 * Returns null when nothing is selected.
	 */
	public TriFace toTriFace(boolean addInside, boolean flipInside,
			boolean addOutside, boolean addSame, boolean addOpposite) {
		PointMap pointMap = new PointMap();
		ArrayList<Integer> indices = new ArrayList<Integer>();
		for (Triangle triangle : triangleMap.getAllTriangles()) {
			if (triangle.getClassification() == null) {
				throw new BooleanModellerException("unclassified triangle detected!");
			}
			if ((addInside && triangle.getClassification() == Triangle.Classification.INSIDE) ||
				(addOutside && triangle.getClassification() == Triangle.Classification.OUTSIDE) ||
				(addSame && triangle.getClassification() == Triangle.Classification.SAME) ||
				(addOpposite && triangle.getClassification() == Triangle.Classification.OPPOSITE)) {
				// Only selected triangles reach here, so flipInside has no effect unless addInside
				// is set.
				if (flipInside && triangle.getClassification() == Triangle.Classification.INSIDE) {
					for (int i = 2; i >= 0; i--) {
						indices.add(pointMap.addPoint(triangle.getPoint(i)).index);
					}
				} else {
					for (int i = 0; i < 3; i++) {
						indices.add(pointMap.addPoint(triangle.getPoint(i)).index);
					}
				}
			}
		}
		if (indices.isEmpty()) {
			return null;
		}
		Point3d[] points = pointMap.getPoints();
		int[] ints = new int[indices.size()];
		for (int i = 0; i < ints.length; i++) {
			ints[i] = indices.get(i);
		}
		return new TriFace(points, ints);
	}
}
