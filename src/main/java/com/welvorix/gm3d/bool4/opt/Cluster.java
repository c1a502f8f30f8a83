/*
 * Prepares the polygons of one cluster: each polygon first gets the vertices of the other polygons
 * that lie strictly inside one of its edges inserted into its outline. Then every polygon is
 * fan-triangulated into indexed vertices and linked edge triples, which are collected into a Face.
 * All work happens in the constructor; the getters only return the maps and face it built.
 */
package com.welvorix.gm3d.bool4.opt;

import com.welvorix.gm3d.bool4.Polygon;
import com.welvorix.gm3d.bool4.Vector;
import com.welvorix.gm3d.bool4.Vertex;
import com.welvorix.gm3d.bool6.BooleanModeller6;

import java.util.ArrayList;
import java.util.TreeSet;

public class Cluster {
    private VertexMap vertexMap;
    private EdgeMap edgeMap;
    private Face face;
    
    public Cluster(Integer clusterID, ArrayList<Polygon> polygons) {
        buildEdges(splitPolygons(polygons));
    }
    
    public Face getFace() {
        return face;
    }
    
    public VertexMap getVertexMap() {
        return vertexMap;
    }
    
    private void buildEdges(ArrayList<Polygon> polygons) {
        vertexMap = new VertexMap();
        edgeMap = new EdgeMap();
        
        for (Polygon polygon : polygons) {
            // Fan triangulation around the first vertex; a triangle whose corners map to the same
            // vertex-map index is dropped before any edge is created.
            for (int i = 1, j = 0; j < (polygon.vertices.size() - 2) * 3; j += 3) {
                int a = vertexMap.addVertex(polygon.vertices.get(0));
                int b = vertexMap.addVertex(polygon.vertices.get(i++));
                int c = vertexMap.addVertex(polygon.vertices.get(i));
                
                // skip degenerated triangles
                if (a == b || a == c || b == c) {
                    continue;
                }
                
                Edge ab = new Edge();
                Edge bc = new Edge();
                Edge ca = new Edge();

                // Each init call receives the edge's two endpoints, the remaining corner, then the
                // edge before and the edge after it in the cycle ab, bc, ca.
                ab.init(a, b, c, ca, bc);
                bc.init(b, c, a, ab, ca);
                ca.init(c, a, b, bc, ab);
                
                edgeMap.addEdge(ab);
                edgeMap.addEdge(bc);
                edgeMap.addEdge(ca);
            }
        }

        face = new Face(edgeMap, vertexMap);
    }
    
    public static ArrayList<Polygon> splitPolygons(ArrayList<Polygon> polygons) {
        ArrayList<Polygon> result = new ArrayList<Polygon>();
        
        for (int i = 0; i < polygons.size(); ++i) {
            // The bank holds the distinct vertices, by VertexComparator, of all other polygons,
            // minus those equal to this polygon's own corners, so only foreign points are tested.
            TreeSet<Vertex> vertexBank = new TreeSet<Vertex>(new VertexComparator());
            
            for (int j = 0; j < polygons.size(); ++j) {
                if (i == j) {
                    continue;
                }
                
                for (Vertex v : polygons.get(j).vertices) {
                    vertexBank.add(v);
                }
            }
            
            for (Vertex v : polygons.get(i).vertices) {
                vertexBank.remove(v);
            }
            
            ArrayList<Vertex> vertices = new ArrayList<Vertex>(polygons.get(i).vertices);
            
            for (Vertex m : vertexBank) {
                boolean located = false;
                int k;

                // Finds the first edge from k to k+1, wrapping from the last vertex to the first,
                // that contains m. Because the list grows with each insertion, a second point on
                // the same original edge is tested against the already split edges and lands in
                // the right order.
                for (k = 0; k < vertices.size(); ++k) {
                    int l = k == vertices.size() - 1 ? 0 : k + 1;
                    Vertex sk = vertices.get(k);
                    Vertex sl = vertices.get(l);
                    
                    // check whether m is on line sk/sl
                    Vector a = new Vector(sk.pos.x, sk.pos.y, sk.pos.z);
                    Vector b = new Vector(sl.pos.x, sl.pos.y, sl.pos.z);
                    Vector v = b.minus(a);
                    
                    double l_;

                    // find appropriate dimension due high numeric errors
                    double aX = Math.abs(v.x);
                    double aY = Math.abs(v.y);
                    double aZ = Math.abs(v.z);

                    // The parameter along the edge is taken on the axis where the edge extends
                    // most, avoiding division by a tiny component; for a=(0,0,0), b=(2,0,0),
                    // m=(0.5,0,0) it is 0.25, the rebuilt point matches and m is accepted.
                    if (aX >= aY && aX >= aZ) {
                        l_ = (m.pos.x - a.x) / v.x;
                    } else if (aY > aX && aY > aZ) {
                        l_ = (m.pos.y - a.y) / v.y;
                    } else {
                        l_ = (m.pos.z - a.z) / v.z;
                    }

                    // check if m lies on line 
                    located = Math.abs(m.pos.x - (a.x + l_ * v.x)) < BooleanModeller6.TOLERANCE
                            && Math.abs(m.pos.y - (a.y + l_ * v.y)) < BooleanModeller6.TOLERANCE
                            && Math.abs(m.pos.z - (a.z + l_ * v.z)) < BooleanModeller6.TOLERANCE
                            && (l_ > 0 && l_ < 1.0);
                    
                    // A point counts only strictly between the endpoints, and a zero-length edge
                    // yields a NaN parameter, so it never matches.
                    if (located) {
                        break;
                    }
                }
                
                if (located) {
                    // Inserting after k places m between sk and sl in the outline.
                    vertices.add(k + 1, m);
                }
            }
            
            result.add(new Polygon(vertices));
        }
        
        return result;
    }
}
