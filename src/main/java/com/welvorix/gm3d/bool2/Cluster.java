/*
 * Groups the triangles of one polyhedron that share a normal, together with their edges, border
 * edges and the intersection segments that cut them, and rebuilds that area as new triangles.
 * Segments are cleaned first: removeDoubleSegments drops repeated endpoint pairs, and
 * reduceSegments merges chains of collinear segments while keeping the edges' intermediate points
 * in step. splitAtConstraints then turns the exterior edges and segments into borders and nests
 * the resulting contours into outer contours with holes. triangulate meshes each contour with
 * GeometryInfo and adds the new triangles and edges to both the polyhedron and this cluster.
 */
package com.welvorix.gm3d.bool2;

import com.welvorix.gm3d.bool6.BooleanModeller6;
import com.welvorix.gm3d.bool6.BooleanModellerException;
import com.welvorix.gm3d.bool6.UtilityBM;
import com.welvorix.gm3d.util.Utility3D;
import com.sun.j3d.utils.geometry.GeometryInfo;
import javax.media.j3d.IndexedTriangleArray;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

public class Cluster implements Comparable<Cluster> {
	/**
	 * Drawn from the modeller's face counter; within this class it is read only by toString and
	 * compareTo.
	 */
	private int clusterNumber;
	private Polyhedron polyhedron;
	private ArrayList<Edge> edges;
	private ArrayList<Edge> exteriorEdges;
	private ArrayList<Triangle> triangles;
	private ArrayList<Segment> segments;
	/**
	 * Reference direction: splitAtConstraints passes it to the contour code, and triangulate uses
	 * it to decide whether GeometryInfo's triangles must be flipped.
	 */
	private Vector3d normal;
	
	public Cluster(Polyhedron polyhedron, Vector3d normal) {
		clusterNumber = polyhedron.getBooleanModeller().nextFaceId();
		
		this.polyhedron = polyhedron;
		
		edges = new ArrayList<Edge>();
		exteriorEdges = new ArrayList<Edge>();
		triangles = new ArrayList<Triangle>();
		segments = new ArrayList<Segment>();
		this.normal = normal;
	}
	
	public void destruct() {
		
	}
	
	public void addEdge(Edge edge) {
		edges.add(edge);
	}
	
	public void clearEdges() {
		edges.clear();
	}
	
	/**
	 * Returns the internal list itself, not a copy, so callers see and change the cluster's own
	 * state.
	 */
	public Collection<Edge> getEdges() {
		return edges;
	}
	
	public void addExteriorEdge(Edge edge) {
		exteriorEdges.add(edge);
	}
	
	public Collection<Edge> getExteriorEdges() {
		return exteriorEdges;
	}
	
	public void addTriangle(Triangle triangle) {
		// The back-reference is set before listing; the list itself accepts the same triangle
		// twice.
		triangle.setCluster(this);
		triangles.add(triangle);
	}
	
	public void clearTriangles() {
		triangles.clear();
	}
	
	public Collection<Triangle> getTriangles() {
		return triangles;
	}
	
	public Polyhedron getPolyhedron() {
		return polyhedron;
	}
	
	public Vector3d getNormal() {
		return normal;
	}
	
	/* ================= SEGMENTE ================= */
	
	public void addSegment(Segment segment) {
		// Segments equal by equals are ignored here; removeDoubleSegments catches distinct objects
		// that share the same pair of end indices.
		if(!segments.contains(segment)) segments.add(segment);
	}
	
	public Collection<Segment> getSegments() {
		return segments;
	}
	
	public void removeSegments(Collection<Segment> c) {
		// removeAll drops every entry that c contains, so when mergeSegments passes a whole chain,
		// its kept segment s1 goes too and is re-added right after.
		segments.removeAll(c);
	}
	
	/**
	 * Keeps the first segment for each unordered pair of end indices and removes the later ones.
	 * For example, A(3,7) stores 3→{7} and 7→{3}, so a later B(7,3) finds 3 under key 7 and is
	 * marked.
	 */
	public void removeDoubleSegments() {
		//TODO segmente() gibt es mehrmal in der segmentlist!?
		
		HashMap<Integer, HashSet<Integer>> indexSegMap = new HashMap<Integer, HashSet<Integer>>();
		HashSet<Segment> doubleSegs = new HashSet<Segment>();
		for(Segment segment : segments) {
			int index1 = segment.getIndex(0);
			int index2 = segment.getIndex(1);
			
			// Recording both directions makes a reversed segment count as a duplicate too.
			markDoubleSegment(index1, index2, doubleSegs, indexSegMap, segment);
			markDoubleSegment(index2, index1, doubleSegs, indexSegMap, segment);
		}
		removeSegments(doubleSegs);
	}
	
	/**
	 * Records the ordered pair (index1, index2) and marks segment when the pair was already
	 * recorded; a segment marked by either of its two calls sits in doubleSegs once, as it is a
	 * HashSet.
	 */
	private static void markDoubleSegment(int index1, int index2, HashSet<Segment> doubleSegs, HashMap<Integer, HashSet<Integer>> indexSegMap, Segment segment) {
		if(indexSegMap.containsKey(index1)) { //index1 wurde schon zum tuple gesucht
			if(indexSegMap.get(index1).contains(index2)) { //zweiter index wurde schon gesucht
				doubleSegs.add(segment);
			}
			else { //zweiter index wurde noch nicht gesucht
				indexSegMap.get(index1).add(index2);
			}
		}
		else { // index1 wurde noch nicht gesucht
			indexSegMap.put(index1, new HashSet<Integer>());
			indexSegMap.get(index1).add(index2);
		}
	}
	
	/**
	 * Repeatedly takes the first unvisited segment and walks depth-first along segments joined to
	 * it end to end, keeping only those parallel to its direction. It then merges that chain and,
	 * separately, the chain of their coSegments. A chain only continues through an end where
	 * exactly one other segment meets and, if there is a coSegment, where its matching end also
	 * meets exactly one.
	 */
	public void reduceSegments() {
		ArrayList<Segment> segmentList = new ArrayList<Segment>(segments);
		
		while(!segmentList.isEmpty()) {
			Segment nextSegment = segmentList.iterator().next();
			Vector3d nextDirection = nextSegment.getLine().getDirection();
			ArrayList<Segment> nextSegments = new ArrayList<Segment>();
			ArrayList<Segment> nextCoSegs = new ArrayList<Segment>();
			LinkedList<Segment> nextSegs = new LinkedList<Segment>();
			nextSegs.addFirst(nextSegment);
			
			while(!nextSegs.isEmpty()) {
				Segment seg = nextSegs.removeFirst();
				Segment coSeg = seg.getCoSegment();
				
				// Removing the visited segment keeps neighbours from queuing it again and lets the
				// outer loop end once every segment has been visited.
				segmentList.remove(seg);
				nextSegments.add(seg);
				if(coSeg != null) nextCoSegs.add(coSeg);
				
				for(int i=0; i<2; i++) {
					HashSet<Segment> segmentsAtPoint = getSegmentsAtPoint(seg, i);
					
					if(coSeg != null) {
						HashSet<Segment> segmentsAtPointCoSeg = getSegmentsAtPoint(coSeg, i);
						// A branching point on either the segment or its coSegment stops the
						// chain, so both chains grow in step.
						if((segmentsAtPoint.size() != 1) || (segmentsAtPointCoSeg.size() != 1)) continue;
					}
					else if(segmentsAtPoint.size() != 1) continue; //if on a double Linie not the coSegment has to be found!
					
					Iterator<Segment> segmentIterator = segmentsAtPoint.iterator();
					while(segmentIterator.hasNext()) {
						Segment tmpSeg = segmentIterator.next();
						if(segmentList.contains(tmpSeg)) {
							// Compared with the chain's first direction, not with seg's, so the
							// whole chain stays on one line.
							if(UtilityBM.isParallel(nextDirection, tmpSeg.getLine().getDirection())) {
								nextSegs.addFirst(tmpSeg);
							}
						}
					}
				}
			}
			
			// Each merge collapses its chain into the chain's first segment; lists of size 0 or 1
			// are left as they are.
			mergeSegments(nextSegments);
			mergeSegments(nextCoSegs);
		}
	}
	
	/**
	 * Stretches the list's first segment s1 over the whole chain: every endpoint is projected onto
	 * s1's line, the smallest projection becomes end 0 and the largest end 1. For example, if s1
	 * spans projections 0 to 2 and another segment spans 2 to 5, s1 ends up spanning 0 to 5 with
	 * that segment's far index, edge and status. The other segments are then removed from every
	 * cluster of s1.
	 */
	private static void mergeSegments(ArrayList<Segment> segmentList) {
		if(segmentList.size() <= 1) return;
		
		Segment s1 = segmentList.iterator().next();
		Line line = s1.getLine();
		
		/* points of superior segment */
		int superiorIndex = s1.getIndex(0);
		Edge superiorEdge = s1.getEdge(0);
		// Seeded from s1's stored distances, so an endpoint replaces them only when it lies
		// strictly further out.
		double superiorDist = s1.getDist(0);
		byte superiorStatus = s1.getStatus(0);
		int inferiorIndex = s1.getIndex(1);
		Edge inferiorEdge = s1.getEdge(1);
		double inferiorDist = s1.getDist(1);
		byte inferiorStatus = s1.getStatus(1);

		for(Segment seg : segmentList) {
			for(int j=0; j<2; j++) {
				Vector3d vector3d = new Vector3d();
				vector3d.sub(seg.getPoint(j), line.getOrigin());
				
				double length = vector3d.dot(line.getDirection());
				
				if(length < superiorDist) {
					superiorIndex = seg.getIndex(j);
					superiorEdge = seg.getEdge(j);
					superiorDist = length;
					superiorStatus = seg.getStatus(j);
				}
				if(length > inferiorDist) {
					inferiorIndex = seg.getIndex(j);
					inferiorEdge = seg.getEdge(j);
					inferiorDist = length;
					inferiorStatus = seg.getStatus(j);
				}
				
				// Endpoints of merged segments on exterior edges are taken off both edges and
				// their twins; only the two outer ends are added back below, so inner joint points
				// disappear from the edges.
				if(seg.isOnExteriorEdge()) { //remove point from edge
					Edge e1 = seg.getEdge(0);
					Edge twin1 = seg.getPolyhedron().getTwinEdge(e1);
					e1.removeIntermediatePoint(seg.getIndex(j));
					twin1.removeIntermediatePoint(seg.getIndex(j));
					Edge e2 = seg.getEdge(1);
					Edge twin2 = seg.getPolyhedron().getTwinEdge(e2);
					e2.removeIntermediatePoint(seg.getIndex(j));
					twin2.removeIntermediatePoint(seg.getIndex(j));
				}
			}
		}
		
		/* if merged point on edge, add point to edge and its twin */
		if(superiorStatus == Segment.EDGE) {
			// Only an end with status EDGE is put back as an intermediate point; the twin gets the
			// same point so both sides split at the same places.
			superiorEdge.addIntermediatePoint(superiorIndex);
			Edge twinEdge = s1.getPolyhedron().getTwinEdge(superiorEdge);
			twinEdge.addIntermediatePoint(superiorIndex);
		}
		if(inferiorStatus == Segment.EDGE) {
			inferiorEdge.addIntermediatePoint(inferiorIndex);
			Edge twinEdge = s1.getPolyhedron().getTwinEdge(inferiorEdge);
			twinEdge.addIntermediatePoint(inferiorIndex);
		}
		
		/* set points of superior segment */
		s1.setDist(superiorDist, inferiorDist);
		// s1 is overwritten only now because its old values seeded the comparisons above.
		s1.setIndex(0, superiorIndex);
		s1.setIndex(1, inferiorIndex);
		s1.setEdge(0, superiorEdge);
		s1.setEdge(1, inferiorEdge);
		s1.setStatus(0, superiorStatus);
		s1.setStatus(1, inferiorStatus);
		
		
		/* remove all segments but superior from clusters */
		Collection<Cluster> segClusters = s1.getClusters();
		Iterator<Cluster> clusterIterator = segClusters.iterator();
		while(clusterIterator.hasNext()) {
			Cluster cluster = clusterIterator.next();
			// segmentList contains s1 as well, so it is removed with the rest and then added back
			// once.
			cluster.removeSegments(segmentList);
			cluster.addSegment(s1);
		}
	}
	
	/**
	 * Returns the other segments stored at this end's vertex in the polyhedron's point-segment
	 * map. Only an EDGE or INSIDE end looks the vertex up; a VERTEX end gives an empty set.
	 */
	private static HashSet<Segment> getSegmentsAtPoint(Segment startSegment, int index) {
		HashSet<Segment> connectedSegments = new HashSet<Segment>();
		
		byte status = startSegment.getStatus(index);
		Integer vertexIndex = startSegment.getIndex(index);
		
		if(status == Segment.EDGE || status == Segment.INSIDE) {
			HashSet<Segment> segmentSet = startSegment.getPolyhedron().getPointSegmentMap().get(vertexIndex);
			
			if(segmentSet != null) connectedSegments.addAll(segmentSet);
		}
		
		//if two coSegments inside of a cluster (cut with an other polyhedron) are _not_ connected,
		//the startSegment is found in its pointSegmentMap again.
		connectedSegments.remove(startSegment); 
		
		return connectedSegments;
	}

	/**
	 * Builds directed borders from the exterior edges and the segments, turns them into contours
	 * about normal and nests them. Each exterior edge is split at its sorted intermediate points,
	 * e.g. edge 4→9 with points 6 and 8 gives borders 4→6, 6→8 and 8→9. A segment already lying on
	 * a border only sets that border's status to 3; otherwise it is added in both directions. Any
	 * contour found inside another becomes its hole and is dropped from the returned list.
	 */
	public List<Contour> splitAtConstraints() {
		BorderMap borderMap = new BorderMap();
		
		/* check edges of triangles on border */
		Collection<Edge> edges = getExteriorEdges();
		Iterator<Edge> edgeIterator = edges.iterator();
		while(edgeIterator.hasNext()) {
			Edge edge = edgeIterator.next();
			int index1 = edge.getIndex(0);
			int[] intermediatePoints = edge.getIntermediatePoints();
			for(int i : intermediatePoints) {
				// Intermediate points equal to an endpoint are skipped so no zero-length border is
				// made; index1 tracks where the next piece starts.
				if((i != index1) && (i != edge.getIndex(1))) {
					borderMap.addBorder(new Border(polyhedron, index1, i, (byte) 0));
					index1 = i;
				}
			}
			int index2 = edge.getIndex(1);
			borderMap.addBorder(new Border(polyhedron, index1, index2, (byte) 0));
		}
		
		/* add segments as constraints: 1 = segment, 2 = reversed segment, 3 = segment on an existing border */
		for(Segment segment : segments) {
			int index1 = segment.getIndex(0);
			int index2 = segment.getIndex(1);
			if(borderMap.containsBorder(index1, index2)) borderMap.setStatusOfBorder(index1, index2, (byte) 3);
			else {
				borderMap.addBorder(new Border(polyhedron, index1, index2, (byte) 1));
				borderMap.addBorder(new Border(polyhedron, index2, index1, (byte) 2));
			}
		}
		
		List<Contour> contours = borderMap.createContours(normal);
		
		/* split contours at constraints */
		
		HashSet<Contour> holesInContours = new HashSet<Contour>();
		for(int i=0; i<contours.size(); i++) {
			Contour contour1 = contours.get(i);
			for(int j=i+1; j<contours.size(); j++) {
				Contour contour2 = contours.get(j);
				
				// Each pair is tested once: first whether contour2 lies in contour1, and only if
				// not, the reverse.
				if(!addHoleIfInside(contour1, contour2, holesInContours, normal)) { //inner contour
					addHoleIfInside(contour2, contour1, holesInContours, normal); //outer?
				}
			}
		}
		// Holes stay reachable through their outer contour's hole list.
		contours.removeAll(holesInContours);
		
		return contours;
	}
	
	/**
	 * Meshes each contour and its holes via GeometryInfo, maps the result back to polyhedron
	 * vertex indices, fixes the winding against normal, filters the triangles with
	 * selectInvalidTriangles and registers each kept triangle with three new edges in both the
	 * polyhedron and this cluster. Contours with fewer than three boundary borders are skipped;
	 * such holes are dropped and the contour count lowered by one.
	 */
	public void triangulate(List<Contour> contours) {
		for(Contour contour : contours) {
			ArrayList<Integer> contourCounts = new ArrayList<Integer>();
			ArrayList<Integer> stripCounts = new ArrayList<Integer>();
			ArrayList<Point3d> coordinates = new ArrayList<Point3d>();
			
			if(contour.getBoundary().size() < 3) {
				if(BooleanModeller6.PRINT_ERRORS) System.out.println("Boolean Modeller: contour with less than three vertices??? " +
						"contour discarded! Contour: "+contour.getBoundary());
				continue;
			}
			
			/* add contourCounts : number of coutours in this contour */
			contourCounts.add(contour.getHoles().size()+1);
			/* add stripCounts: number of vertices in outer contour first, followed by number of vertices
			 * in each hole contour */
			stripCounts.add(contour.getBoundary().size());
			/* add all vertices from the outer contour */
			for(Border border : contour.getBoundary()) coordinates.add(border.getPoint(0));

			/* add all hole-vertices */
			for(Contour hole : contour.getHoles()) {
				if(hole.getBoundary().size() < 3) {
					if(BooleanModeller6.PRINT_ERRORS) System.out.println("Boolean Modeller: hole contour with less than three vertices??? " +
							"contour discarded! Contour: "+hole.getBoundary());
					// Keeps contourCounts at one plus the number of hole strips actually added.
					contourCounts.set(0, contourCounts.get(0)-1);
					continue;
				}

				stripCounts.add(hole.getBoundary().size());
				// Hole vertices are added in reverse order, so they run opposite to the outer
				// boundary.
				for(int i=hole.getBoundary().size()-1; i >= 0; i--) {
					coordinates.add(hole.getBoundary().get(i).getPoint(0));
				}
			}
			
			/* triangulate coordinates with GeometryInfo */
			GeometryInfo geomInfo = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
			geomInfo.setContourCounts(Utility3D.toArray(contourCounts));
			geomInfo.setStripCounts(Utility3D.toArray(stripCounts));
			geomInfo.setCoordinates(coordinates.toArray(new Point3d[0]));
			geomInfo.convertToIndexedTriangles();
			IndexedTriangleArray geom = (IndexedTriangleArray)geomInfo.getIndexedGeometryArray(true);
			
			int[] indices = new int[geom.getIndexCount()];
			geom.getCoordinateIndices(0, indices);
			
			/* triangles always point in z direction or contour()coordinates are not in right order -> check created triangle */
			Point3d[] geomCoordinates = UtilityBM.getCoordinates(geom);
			int[] geomPointIndices = new int[geomCoordinates.length];
			/* point indices of primitive triangles */
			for(int i=0; i<geomCoordinates.length; i++) {
				// The triangles below are built from these polyhedron vertex indices, not from
				// GeometryInfo's own coordinate indices.
				geomPointIndices[i] = polyhedron.getCoordinateMap().getIndex(geomCoordinates[i]);
			}
			
			/* test triangles if they are inverted */
			boolean areTrianglesInverted = areTrianglesInverted(indices, geomPointIndices, polyhedron, normal);
			
			if(areTrianglesInverted) {
				/* create inverted triangles */
				List<Triangle> invalidTrianglePossibilities = new ArrayList<Triangle>();
				for(int i=0; i<indices.length; i+=3) {
					// Second and third vertices are swapped, reversing each triangle's winding so
					// it agrees with normal.
					int index1 = geomPointIndices[indices[i]];
					int index2 = geomPointIndices[indices[i+2]];
					int index3 = geomPointIndices[indices[i+1]];
					// Only triples accepted by Polyhedron.isTriangle become candidates.
					if(Polyhedron.isTriangle(index1, index2, index3)) invalidTrianglePossibilities.add(new Triangle(polyhedron, index1, index2, index3));
				}
				
				/* check created triangles */
				List<Triangle> toCreate = selectInvalidTriangles(invalidTrianglePossibilities, contour, normal, polyhedron);
		
				Iterator<Triangle> iterator = toCreate.iterator();
				while(iterator.hasNext()) {
					Triangle triangle = iterator.next();
					
					int index1 = triangle.getIndex(0);
					int index2 = triangle.getIndex(1);
					int index3 = triangle.getIndex(2);
					triangle.setCluster(this);
					// The three edges follow the triangle's own order index1→index2→index3→index1.
					Edge e1 = new Edge(polyhedron, triangle, index1, index2);
					Edge e2 = new Edge(polyhedron, triangle, index2, index3);
					Edge e3 = new Edge(polyhedron, triangle, index3, index1);
					
					polyhedron.addEdge(e1);
					polyhedron.addEdge(e2);
					polyhedron.addEdge(e3);
					polyhedron.addTriangle(triangle);
					
					addEdge(e1);
					addEdge(e2);
					addEdge(e3);
					addTriangle(triangle);
				}
			}
			else {
				/* triangle_array could contain degenerated triangles, which will be not in the polyhedron */
				List<Triangle> invalidTrianglePossibilities = new ArrayList<Triangle>();
				for(int i=0; i<indices.length; i+=3) {
					// Same handling as the inverted branch, but with GeometryInfo's vertex order
					// kept.
					int index1 = geomPointIndices[indices[i]];
					int index2 = geomPointIndices[indices[i+1]];
					int index3 = geomPointIndices[indices[i+2]];
					
					if(Polyhedron.isTriangle(index1, index2, index3)) invalidTrianglePossibilities.add(new Triangle(polyhedron, index1, index2, index3));
				}
		
				List<Triangle> toCreate = selectInvalidTriangles(invalidTrianglePossibilities, contour, normal, polyhedron);
		
				Iterator<Triangle> iterator = toCreate.iterator();
				while(iterator.hasNext()) {
					Triangle triangle = iterator.next();

					int index1 = triangle.getIndex(0);
					int index2 = triangle.getIndex(1);
					int index3 = triangle.getIndex(2);
					triangle.setCluster(this);
					Edge e1 = new Edge(polyhedron, triangle, index1, index2);
					Edge e2 = new Edge(polyhedron, triangle, index2, index3);
					Edge e3 = new Edge(polyhedron, triangle, index3, index1);

					polyhedron.addEdge(e1);
					polyhedron.addEdge(e2);
					polyhedron.addEdge(e3);
					polyhedron.addTriangle(triangle);

					addEdge(e1);
					addEdge(e2);
					addEdge(e3);
					addTriangle(triangle);
				}
			}
		}
	}
	
	/* select about border or segments inside lying triangles */
	static List<Triangle> selectInvalidTriangles(List<Triangle> possibilities, Contour contour, Vector3d normal, Polyhedron polyhedron) {
		
		// Returns the triangles to create. A triangle for which contour.isValidTriangle gives null
		// is kept at once; any other is grouped under the index list returned for it. HashMap
		// compares those lists by content, so equal lists share one group. Each group is then
		// resolved by fillBoundaryGap, which rebuilds the rejected area from a neighbouring kept
		// triangle.
		if(possibilities.size() <= 1) return possibilities;
				
		List<Triangle> allowedTriangles = new ArrayList<Triangle>();
		List<Triangle> possibilitiesleft = new ArrayList<Triangle>();
		/* triangle occurs in (indice)list[intVectors] */
		HashMap<Triangle, List<Integer>> triangleIntegerMap = new HashMap<Triangle, List<Integer>>();
		/* list of triangles which are inverted in an (indice)list */
		HashMap<List<Integer>, Collection<Triangle>> intVectorTriangles = new HashMap<List<Integer>, Collection<Triangle>>();
		for(Triangle triangle:possibilities) {
			List<Integer> indice = contour.isValidTriangle(triangle);
			if(indice != null) {
				possibilitiesleft.add(triangle);
				triangleIntegerMap.put(triangle, indice);
				if(!intVectorTriangles.containsKey(indice)) intVectorTriangles.put(indice, new ArrayList<Triangle>());
				intVectorTriangles.get(indice).add(triangle);
			}
			else allowedTriangles.add(triangle);
		}
		
		while(!possibilitiesleft.isEmpty()) {
			Triangle triangle = possibilitiesleft.get(0);
			Integer index1 = triangle.getIndex(0);
			Integer index2 = triangle.getIndex(1);
			Integer index3 = triangle.getIndex(2);
			List<Integer> indice = triangleIntegerMap.get(triangle);
			
			// Positions of the triangle's vertices in its list; a vertex missing from the list
			// gives -1.
			int minIndex = Math.min(indice.indexOf(index1), Math.min(indice.indexOf(index2), indice.indexOf(index3)));
			int maxIndex = Math.max(indice.indexOf(index1), Math.max(indice.indexOf(index2), indice.indexOf(index3)));
			
			// Each call either throws or removes at least this triangle from possibilitiesleft,
			// since its positions lie inside the first range tried, so the loop ends.
			fillBoundaryGap(minIndex, maxIndex, indice, allowedTriangles, possibilitiesleft, intVectorTriangles, polyhedron);
		}
		
		return allowedTriangles;
	}
	
	/**
	 * Widens the position range outward from [minIndex, maxIndex], i1 downward and i2 upward,
	 * until a kept triangle contains both list entries at i1 and i2. The rejected triangles of
	 * this list lying within the range are dropped, the neighbour is replaced by a fan from its
	 * third vertex over the entries i1 to i2, and the method returns. Example: list [10,11,12,13],
	 * rejected (11,12,13) at positions 1..3, kept neighbour (11,13,20): the fan adds (11,12,20)
	 * and (12,13,20) and removes (11,13,20).
	 */
	private static void fillBoundaryGap(
			int minIndex,
			int maxIndex,
			List<Integer> indice,
			List<Triangle> allowedTriangles,
			List<Triangle> possibilitiesleft,
			HashMap<List<Integer>, Collection<Triangle>> intVectorTriangles,
			Polyhedron polyhedron) {
		// With minIndex at -1 this loop never runs and the method throws below.
		for(int i1=minIndex; i1>=0; i1--) {
			for(int i2=maxIndex; i2<indice.size(); i2++) {
				int ind1 = indice.get(i1);
				int ind2 = indice.get(i2);
				
				/* find an allowed triangle containing both indices */
				TreeSet<Integer> triangleIndices = new TreeSet<Integer>();
				Triangle neigh = null;
				for(Triangle allowed : allowedTriangles) {
					triangleIndices.clear();
					triangleIndices.add(allowed.getIndex(0));
					triangleIndices.add(allowed.getIndex(1));
					triangleIndices.add(allowed.getIndex(2));
					if(triangleIndices.contains(ind1) && triangleIndices.contains(ind2)) {
						neigh = allowed;
						break;
					}
				}
				
				if(neigh != null) {
					Collection<Triangle> intVecTris = intVectorTriangles.get(indice);
					Collection<Triangle> tmpPossibilitiesInBounds = new HashSet<Triangle>();
					for(Triangle tri2: intVecTris) {
						Integer ind1Tri2 = tri2.getIndex(0);
						Integer ind2Tri2 = tri2.getIndex(1);
						Integer ind3Tri2 = tri2.getIndex(2);
						int minIndTri2 = Math.min(indice.indexOf(ind1Tri2), Math.min(indice.indexOf(ind2Tri2), indice.indexOf(ind3Tri2)));
						int maxIndTri2 = Math.max(indice.indexOf(ind1Tri2), Math.max(indice.indexOf(ind2Tri2), indice.indexOf(ind3Tri2)));
						if(minIndTri2 >= i1 && maxIndTri2 <= i2) {
							tmpPossibilitiesInBounds.add(tri2);
						}
					}
					possibilitiesleft.removeAll(tmpPossibilitiesInBounds);
					
					/* find third vertex of triangle */
					Integer allowInd1 = neigh.getIndex(0);
					Integer allowInd2 = neigh.getIndex(1);
					Integer allowInd3 = neigh.getIndex(2);
					int nInd = -1;
					// The third vertex is the neighbour's index that is neither ind1 nor ind2; if
					// none qualifies, the method throws.
					if(allowInd1!=ind1 && allowInd1!=ind2) nInd = allowInd1;
					else if(allowInd2!=ind1 && allowInd2!=ind2) nInd = allowInd2;
					else if(allowInd3!=ind1 && allowInd3!=ind2) nInd = allowInd3;
					else throw new BooleanModellerException("can't find third point of adjacent triangle!");
					
					for(int i3=i1; i3<i2; i3++) {
						int iind1 = indice.get(i3);
						int iind2 = indice.get(i3+1);
						allowedTriangles.add(new Triangle(polyhedron, iind1, iind2, nInd));
					}
					
					// The neighbour is removed because the fan built on its edge ind1–ind2 takes
					// its place.
					allowedTriangles.remove(neigh);
					/* next steps on the outerside of new triangles. start from
					 * scratch -> loop */
					return;
				}
			}
		}
		// Reached only when no range, up to the whole list, has a kept neighbour.
		throw new BooleanModellerException("can't find valid triangle!");
	}
	
	/* the first non-degenerated triangle decides whether the new triangles are inverted against the normal */
	static boolean areTrianglesInverted(int[] tList, int[] indices, Polyhedron poly, Vector3d normal) {
		// tList holds GeometryInfo index triples and indices maps them to polyhedron vertex
		// indices. After normalising the first valid normal, a negative dot product with normal
		// means inverted. If no triangle passes Triangle.validateNormal, the triples are printed
		// when PRINT_ERRORS is set and an exception is thrown.
		for(int i=0; i<tList.length; i+=3) {
			int p1 = indices[tList[i]];
			int p2 = indices[tList[i+1]];
			int p3 = indices[tList[i+2]];
			
			Point3d coord1 = poly.getCoordinateMap().get(p1);
			Point3d coord2 = poly.getCoordinateMap().get(p2);
			Point3d coord3 = poly.getCoordinateMap().get(p3);
			
			Vector3d vec = Triangle.createNormal(coord1, coord2, coord3);
			
			if(Triangle.validateNormal(vec)) {
				vec.normalize();
				if(vec.dot(normal) < 0d) {
					return true;
				}
				return false;
			}
		}
		if(BooleanModeller6.PRINT_ERRORS) {
			System.out.println("########################## >>>");
			System.out.println("only degenerated triangles ("+(tList.length/3)+") created: ");
			for(int i=0; i<tList.length; i+=3) {
				int p1 = indices[tList[i]];
				int p2 = indices[tList[i+1]];
				int p3 = indices[tList[i+2]];
				System.out.println("T("+p1+","+p2+","+p3+")");
			}
			System.out.println("#########################");
		}
		
		throw new BooleanModellerException("can't determine, if new triangles are inverted. only degenerated triangles were created!");
	}
	
	/**
	 * Makes inner a hole of outer when outer.isInside reports it inside, unless inner.isNewFace is
	 * true. Returns true only when the hole was added, which tells splitAtConstraints to skip the
	 * reverse test.
	 */
	static boolean addHoleIfInside(Contour outer, Contour inner, HashSet<Contour> holesInContours, Vector3d normal) {
		if(outer.isInside(inner, normal, 0)) {
			if(inner.isNewFace()) return false; //point is always inside!
			outer.addHole(inner);
			holesInContours.add(inner);
			return true;
		}
		
		return false;
	}
	
	@Override
	public String toString() {
		return "C"+clusterNumber;
	}
		
	public boolean isPolyhedron1() {
		return polyhedron.isPrimaryPolyhedron();
	}
	
	public Cluster getCluster() {
		return this;
	}

	/**
	 * Orders by cluster number alone.
	 */
	@Override
	public int compareTo(Cluster o) {
		return Integer.compare(clusterNumber, o.clusterNumber);
	}
}
