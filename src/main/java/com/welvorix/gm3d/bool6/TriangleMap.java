package com.welvorix.gm3d.bool6;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A {@link Vertex} has several {@link Triangle}s as neighbours. */
public class TriangleMap {
  
  /** List of all triangles */
  private ArrayList<Triangle> triangles = null;
  /** triangles sorted by vertex */
  private HashMap<Vertex, ArrayList<Triangle>> trianglesByVertex = null;
  /** edges of the triangles */
  private EdgeMap edgeMap = null;
  
  /////////////////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////
  /////////////////////////////////////////////////////////////////
  
  /** Constructor */
  public TriangleMap() {
    triangles = new ArrayList<Triangle>();
    trianglesByVertex = new HashMap<Vertex, ArrayList<Triangle>>();
    edgeMap = new EdgeMap();
  }
 
  /** Get the edge map */
  public EdgeMap getEdgeMap() {
    return edgeMap;
  }
  
  /** Add a triangle to the map */
  public void add(Triangle t) {
    // A null triangle is ignored.
    if (t == null) return;
    triangles.add(t);
    for (int i = 0; i < 3; i++) {
      // Each of the three edges is registered and the triangle is listed under each vertex. Adding
      // the same triangle twice lists it twice.
      edgeMap.addEdge(t.getEdge(i));
      if (!trianglesByVertex.containsKey(t.getVertex(i))) {
        trianglesByVertex.put(t.getVertex(i), new ArrayList<Triangle>());
      }
      trianglesByVertex.get(t.getVertex(i)).add(t);
    }
  }
  
  /** Get neighbour triangles of an edge of a triangle.
   * @param edge
   * the edge of the base triangle
   * @return
   * 2 triangles
   */
  public List<Triangle> getTrianglesAtEdge(Edge edge) {
    ArrayList<Triangle> ret = new ArrayList<Triangle>();
    ret.add(edge.getTriangle());
    // The twin from the edge map is dereferenced, so the edge needs a registered twin.
    ret.add(edgeMap.getTwinEdge(edge).getTriangle());
    return ret;
  }
  
  /** Get all neighbour triangles of a vertex of a triangle
   * @param vertex
   * the vertex of the base triangle
   * @return
   * a list of all neighbouring triangles that contain the vertex
   */
  public List<Triangle> getTrianglesAtVertex(Vertex vertex) {
    // An unknown vertex throws instead of returning an empty list.
    if (!trianglesByVertex.containsKey(vertex))
      throw new RuntimeException("no triangles at this vertex: " + vertex);
    // Returns the internal list itself; changing it changes the map.
    return trianglesByVertex.get(vertex);
  }
  
  /** Remove a triangle from the map */
  public void remove(Triangle tri) {
    // Removes one occurrence. Emptied vertex lists stay as keys, so later lookups there return an
    // empty list rather than throwing.
    triangles.remove(tri);
    for (int i = 0; i < 3; i++) {
      edgeMap.removeEdge(tri.getEdge(i));
      if (trianglesByVertex.containsKey(tri.getVertex(i)))
        trianglesByVertex.get(tri.getVertex(i)).remove(tri);
    }
  }
  
  /** Get all triangles */
  public ArrayList<Triangle> getAllTriangles() { return triangles; }
  
  /** Get one triangle */
  public Triangle getTriangle(int i) { return triangles.get(i); }
}
