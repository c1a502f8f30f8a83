package com.welvorix.gm3d.bool6;

import com.welvorix.gm3d.core.TriFace;
import com.welvorix.gm3d.core.TriSolid;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

/** A set of {@link Cluster}s, each consisting of {@link Triangle}s. */
public class Polyhedron {
  /** vertex map */
  private PointMap pointMap = null;
  /** triangle map */
  private TriangleMap triangleMap = null;
  /** cluster map */
  private ClusterMap clusterMap = null;
  
  /** original solid */
  private TriSolid originalSolid = null;
  
  /** segment edges */
  private ArrayList<Edge> segmentEdges = null;
  
  /////////////////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////
   
  /** Constructor
   * @param origSolid
   * the original solid
   */
  public Polyhedron(PointMap pointMap, TriSolid origSolid) {
    // createCluster receives this polyhedron, so the maps are set up before any cluster is
    // created.
    this.pointMap = pointMap;
    this.triangleMap = new TriangleMap();
    this.clusterMap = new ClusterMap();
    this.originalSolid = origSolid;
    addClustersFrom(origSolid);
  }
  
  /** Add clusters from solid */
  private void addClustersFrom(TriSolid solid) {
    // Faces for which createCluster returns null add no cluster.
    for (TriFace f : solid.getFaces()) {
      // create cluster
      Cluster c = Cluster.createCluster(this, f);
      
      // add cluster to map
      if (c != null) clusterMap.addCluster(c);
    }
  }
  
  /** Get the original solid */
  public TriSolid getOriginalSolid() { return originalSolid; }
  
  /** Get vertex map */
  public PointMap getPointMap() { return pointMap; }
  
  /** Get edge map */
  public EdgeMap getEdgeMap() { return triangleMap.getEdgeMap(); }
  
  /** Get triangle map */
  public TriangleMap getTriangleMap() { return triangleMap; }
  
  /** Get cluster map */
  public ClusterMap getClusterMap() { return clusterMap; }  
  
  /** Compute segments between the triangles of this and another polyhedron. This is a first step of computing
   * the intersection between the two polyhedra.
   * 
   * @param poly2 the other polyhedron
   */
  public void computeSegments(Polyhedron poly2) {
    // build triangle pairs
    TreeSet<TriangleCombination> combinations = new TreeSet<TriangleCombination>();
    // Every triangle of this polyhedron is paired with every triangle of poly2, so 100 and 200
    // triangles give 20000 pairs. Pairs the TreeSet orders as equal are kept once.
    for (Triangle t1 : this.triangleMap.getAllTriangles()) {
      for (Triangle t2 : poly2.triangleMap.getAllTriangles()) {
        combinations.add(new TriangleCombination(t1, t2));
      }
    }
    
    // compute intersections
    ArrayList<TriangleCombination> allCombs = new ArrayList<TriangleCombination>(combinations); 
    // The loop ends because intersectPair always removes the pair at index 0. Recursive calls
    // remove further pairs, so each pair is tested at most once.
    while (!allCombs.isEmpty()) {
      TriangleCombination comb = allCombs.get(0);
      intersectPair(poly2, comb, allCombs, combinations);
    }
  }
  
  /** Compute a segment (intersection) between two triangles. */
  private void intersectPair(Polyhedron poly2, TriangleCombination comb,
                             ArrayList<TriangleCombination> allCombinations, 
                             TreeSet<TriangleCombination> combinations) {
    // pair has been processed
    if (!allCombinations.contains(comb)) return;
    
    // remove "me" from allCombinations
    allCombinations.remove(comb);

    // perform intersection test
    TriangleIntersectionTest itt = new TriangleIntersectionTest();
    // The pair is removed before testing, so recursion through neighbouring pairs cannot come back
    // to it.
    Triangle t1 = comb.getTriangle1();
    Triangle t2 = comb.getTriangle2();
    TriangleIntersectionTest.Result res = itt.intersect(t1, t2);
    
    // triangles do intersect
    if (res == TriangleIntersectionTest.Result.INTERSECTION) {
      // get distances of vertices to the plane of the other triangle
      double[] dists1 = itt.getSignedDistances_T1();
      // Distances of t1's vertices to t2's plane and of t2's vertices to t1's plane; both segments
      // lie on one line built from t1.
      double[] dists2 = itt.getSignedDistances_T2();
      
      // get direction of intersection
      Vector3d intersectDirection = itt.getDirOfIntersectLine();
      
      // get a point that lies on the line of the intersection
      Point3d intersectOrigin = Segment.getOrigin(dists1[0], dists1[1], dists1[2], t1);
      
      // construct the intersection line
      Line intersectLine = new Line(intersectDirection, intersectOrigin);
      
      // build segments (each triangle has a segment)
      Segment seg1 = new Segment(this, intersectLine, t1, dists1);
      Segment seg2 = new Segment(poly2, intersectLine, t2, dists2);
      
      // skip degenerate segments
      if (seg1.isPoint()) return;
      // A pair whose segments collapse to a point, or do not overlap, stores no segments.
      if (seg2.isPoint()) return;
      
      // check segments for overlap
      if (!seg1.intersectWith(seg2)) return;

      // add segments to triangles 
      t1.addSegment(seg1);
      t2.addSegment(seg2);
      // and triangle pair
      comb.setSegments(seg1, seg2);
      
      ArrayList<Triangle> tt1;
      ArrayList<Triangle> tt2;
      // for each vertex of the two segments...
      for (int i = 0; i < 2; i++) {
        // Fresh lists for each endpoint i. A status not listed in the switch leaves the list
        // empty, so no neighbour pairs are visited.
        tt1 = new ArrayList<Triangle>();
        tt2 = new ArrayList<Triangle>();
        // add all triangles containing the segment's vertex...
        switch (seg1.getStatus(i)) {
          // A vertex endpoint touches every triangle at that vertex, an edge endpoint the two
          // triangles sharing that edge, an inside endpoint only the triangle itself.
          case VERTEX: tt1.addAll(triangleMap.getTrianglesAtVertex(seg1.getVertex(i))); break;
          case EDGE: tt1.addAll(triangleMap.getTrianglesAtEdge(seg1.getEdge(i))); break;
          case INSIDE: tt1.add(t1); break;
        }
        switch (seg2.getStatus(i)) {
          case VERTEX: tt2.addAll(poly2.triangleMap.getTrianglesAtVertex(seg2.getVertex(i))); break;
          case EDGE: tt2.addAll(poly2.triangleMap.getTrianglesAtEdge(seg2.getEdge(i))); break;
          case INSIDE: tt2.add(t2); break;
        }

        // bring the Vertices of the NEW segments to the same position
        unifySegmentVertices(seg1.getVertex(i), tt1, tt2, combinations);
        
        // each new pair: try to intersect
        for (Triangle A : tt1) {
          for (Triangle B : tt2) {
            // floor yields the stored combination for (A,B), so the recursive call works on the
            // instance held in the set.
            intersectPair(poly2, combinations.floor(new TriangleCombination(A,B)), allCombinations, combinations);
          }
        }
      }

    }
  }
  
  private static void unifySegmentVertices(Vertex v, ArrayList<Triangle> tt1, 
               ArrayList<Triangle> tt2, TreeSet<TriangleCombination> combinations) {
    // Maps each affected segment to the index of the endpoint to replace.
    HashMap<Segment, Integer> vertices = new HashMap<Segment, Integer>();
    Vertex bestVertex = v;
    // get all the triangles that are affected by the change of v
    for (Triangle A : tt1) {
      for (Triangle B : tt2) {
        TriangleCombination comb = combinations.floor(new TriangleCombination(A,B));
        if (comb.getSegment1() != null) {
          Segment s1 = comb.getSegment1();
          Segment s2 = comb.getSegment2();
          int index;
          // Endpoints are compared by identity, not by position.
          if (s1.getVertex(0) == v) {
            index = 0;
          } else if (s1.getVertex(1) == v) {
            index = 1;
          } else {
            // v is a new vertex:
            // determine which end of the intersection line will be kept, i.e. is closer to v 
            Vector3d dist0 = new Vector3d();
            Vector3d dist1 = new Vector3d();
            dist0.sub(s1.getVertex(0).point, v.point);
            dist1.sub(s1.getVertex(1).point, v.point);
            if (dist0.lengthSquared() < dist1.lengthSquared()) {
              index = 0;
            } else {
              index = 1;
            }
          }
          // A vertex-status endpoint replaces v; s2 wins over s1, and later pairs over earlier
          // ones.
          if (s1.isVertexStatus(index)) bestVertex = s1.getVertex(index);
          if (s2.isVertexStatus(index)) bestVertex = s2.getVertex(index);
          vertices.put(s1, index);
          vertices.put(s2, index);
        }
      }
    }
    // All recorded endpoints end up as the same Vertex instance, so later identity checks match.
    for (Segment s : vertices.keySet()) {
      int index = vertices.get(s);
      Vertex ov = s.getVertex(index);
      if (ov != bestVertex) {
        s.setVertex(index, bestVertex);
      }
    }
  }

  /** Optimize (see {@link Cluster#optimizeSegments()}) in every cluster. */
  public void optimizeSegments() {
    // Iterates over a copy, so changes to the cluster map during optimization do not affect the
    // loop.
    for (Cluster c : new ArrayList<Cluster>(clusterMap.getClusters())) {
      c.optimizeSegments();
    }
  }
  
  /** Triangulate in every cluster. */
  public void triangulate() {
    // A copy is needed because the loop removes and adds clusters.
    ArrayList<Cluster> oldClusters = new ArrayList<Cluster>(clusterMap.getClusters());
    for (Cluster c : oldClusters) {
      clusterMap.removeCluster(c);
      clusterMap.addAll(c.triangulate());
    }
    // Runs after all replacements. A cluster that triangulate returned again stays in the map and
    // keeps its triangles.
    for (Cluster c : oldClusters) {
      if (clusterMap.getClusters().contains(c)) continue;
      c.clearTrianglesAndEdgesGlobally();
    }
  }
  
  /** Get a new trisolid with all triangles. */
  public TriSolid toTriSolid() {
    TriSolid ret = new TriSolid();
    for (Cluster c : clusterMap.getClusters()) {
      ret.addFace(c.toTriFace());
    }
    return ret;
  }

  /** Add all faces to the solid parameter */
  public void buildTriSolid(TriSolid solid, boolean addInside, 
                    boolean flipInside, boolean addOutside, boolean addSame, boolean addOpposite) {
    for (Cluster c : clusterMap.getClusters()) {
      solid.addFace(c.toTriFace(addInside, flipInside, addOutside, addSame, addOpposite));
    }
  }
  
  /** Get edges of all Segments created in the intersect process. */
  public ArrayList<Edge> getSegmentEdges() {
    // Built once on the first call; later changes to clusters are not reflected.
    if (segmentEdges == null) {
      segmentEdges = new ArrayList<Edge>();
      for (Cluster c : clusterMap.getClusters()) {
        segmentEdges.addAll(c.getSegmentEdges());
      }
    }
    return segmentEdges;
  }
  
  /** Get all triangles that are currently unclassifed. */
  public ArrayList<Triangle> getUnclassifiedTriangles() {
    ArrayList<Triangle> ret = new ArrayList<Triangle>();
    for (Cluster c : clusterMap.getClusters()) {
      for (Triangle t : c.getTriangles()) {
        if (!t.isClassified()) {
          ret.add(t);
        }
      }
    }
    return ret;
  }
  
}
