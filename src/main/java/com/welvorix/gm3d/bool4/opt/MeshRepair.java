/*
 * Turns the polygons of one cluster into a single TriFace while removing T-junctions: each polygon
 * is fan-triangulated over copies of its corners. Then, for every ordered pair of polygons, the
 * triangles of the first are split at corners of the second that lie strictly inside one of their
 * edges. The triangles are written out with three fresh vertices each, so no vertex is shared
 * between triangles. BooleanModeller4 calls this in SPLIT_ONLY mode, once per cluster.
 */
package com.welvorix.gm3d.bool4.opt;

import com.welvorix.gm3d.bool4.Polygon;
import com.welvorix.gm3d.bool4.Vector;
import com.welvorix.gm3d.bool6.BooleanModeller6;
import com.welvorix.gm3d.core.TriFace;
import com.welvorix.gm3d.util.Utility3D;
import javax.vecmath.Point3d;

import java.util.ArrayList;

public class MeshRepair {

    public MeshRepair() {
        super();
    }

    public static TriFace fixMesh(ArrayList<Polygon> faces) {
        ArrayList<TriangulatedPolygon> trifaces = new ArrayList<TriangulatedPolygon>();
        
        for (Polygon polygon : faces) {
            if (polygon.vertices.size() < 3) {
                throw new IllegalArgumentException("polygon has less than three vertices. vertices count: " + polygon.vertices.size());
            }
            
            Point3d[] vertices = new Point3d[polygon.vertices.size()];
            
            for (int i = 0; i < vertices.length; ++i) {
                vertices[i] = new Point3d(polygon.vertices.get(i).pos.x, polygon.vertices.get(i).pos.y, polygon.vertices.get(i).pos.z);
            }

            TriangulatedPolygon face = new TriangulatedPolygon(vertices);
            trifaces.add(face);
            
            // An n-gon gets n - 2 fan triangles around its first corner, e.g. (0,1,2) and (0,2,3)
            // for a quad.
            for (int i = 1, j = 0; j < (polygon.vertices.size() - 2) * 3; j += 3) {
                face.addTriangle(new Triangle(vertices[0], vertices[i++], vertices[i]));
            }
        }

        return buildTriFace(trifaces);
    }

    private static TriFace buildTriFace(ArrayList<TriangulatedPolygon> triangulatedPolygons) {      
        for (int i = 0; i < triangulatedPolygons.size(); ++i) {
            // Each ordered pair is visited, so the triangles of every polygon, polygon1, are split
            // at the vertices of every other polygon.
            for (int j = 0; j < triangulatedPolygons.size(); ++j) {
                if (i == j) {
                    continue;
                }
                TriangulatedPolygon polygon1 = triangulatedPolygons.get(i);
                TriangulatedPolygon polygon2 = triangulatedPolygons.get(j);
                
                // split triangles of polygon1 at vertices of polygon2 lying on their edges
                for (Point3d vertex : polygon2.vertices) {
                    // When no triangle matches, triangle keeps the last one examined but a stays
                    // -1, so nothing is split.
                    Triangle triangle = null;
                    int a = -1;
                    int b = -1;
                    int c = -1;
                    
                    // For each corner of polygon2, only the first triangle of polygon1 in list
                    // order with an edge containing it is split, and only once; the corners tested
                    // are always polygon2's original ones, not points added by earlier splits.
                    for (Triangle t : polygon1.triangles) {
                        triangle = t;
                        
                        if (triangle.liesOnEdge(vertex, 0, 1)) {
                            a = 0;
                            b = 1;
                            c = 2;
                            break;
                        }
                        else if (triangle.liesOnEdge(vertex, 1, 2)) {
                            a = 1;
                            b = 2;
                            c = 0;
                            break;
                        }
                        else if (triangle.liesOnEdge(vertex, 2, 0)) {
                            a = 2;
                            b = 0;
                            c = 1;
                            break;
                        }
                    }
                    
                    if (a >= 0) {
                        // The triangle list changes only after the search loop has ended, so that
                        // iteration is not disturbed.
                        polygon1.splitTriangle(triangle, a, b, vertex, c);
                    }
                }
            }
        }
        
        // convert to flat data structure
        ArrayList<Point3d> faceVertices = new ArrayList<Point3d>();
        // Each triangle adds three new vertices and three consecutive indices, so index i always
        // refers to vertex i; two triangles give vertices 0..5 and indices 0..5.
        ArrayList<Integer> faceIndices = new ArrayList<Integer>();
        int indexCounter = 0;
        
        for (TriangulatedPolygon face : triangulatedPolygons) {
            for (Triangle triangle : face.triangles) {
                faceVertices.add(triangle.points[0]);
                faceVertices.add(triangle.points[1]);
                faceVertices.add(triangle.points[2]);
                faceIndices.add(indexCounter++);
                faceIndices.add(indexCounter++);
                faceIndices.add(indexCounter++);
            }
        }
        
        return new TriFace(faceVertices.toArray(new Point3d[faceVertices.size()]), Utility3D.toArray(faceIndices));
    }

    private final static class TriangulatedPolygon {
        private ArrayList<Triangle> triangles;
        
        private Point3d[] vertices;

        public TriangulatedPolygon(Point3d[] vertices) {
            this.vertices = vertices;
            triangles = new ArrayList<Triangle>();
        }

        public final void addTriangle(Triangle triangle) {
            triangles.add(triangle);
        }

        /**
         * Replaces the triangle by two that share corner c and the split point on edge a-b,
         * keeping the original winding; corners (0,0,0), (2,0,0), (0,2,0) split at (1,0,0) on edge
         * 0-1 give ((0,2,0),(0,0,0),(1,0,0)) and ((0,2,0),(1,0,0),(2,0,0)).
         */
        public final void splitTriangle(Triangle originalTriangle, int a, int b, Point3d splitPoint, int c) {
            // Triangle does not override equals, so this removes by identity: exactly the instance
            // the search found.
            triangles.remove(originalTriangle);
            
            Triangle triangle1 = new Triangle(originalTriangle.points[c], 
                    originalTriangle.points[a], 
                    splitPoint);
            Triangle triangle2 = new Triangle(originalTriangle.points[c], 
                    splitPoint, 
                    originalTriangle.points[b]);
            triangles.add(triangle1);
            triangles.add(triangle2);
        } 
    }
    
    private final static class Triangle {
        private Point3d[] points;

        public Triangle(Point3d a, Point3d b, Point3d c) {
            // Corners are copied, so triangles never share Point3d objects with the polygon's
            // vertex array or with each other.
            points = new Point3d[] {new Point3d(a), new Point3d(b), new Point3d(c)};
        }

        public final boolean liesOnEdge(Point3d target, int point1, int point2) {
            Point3d p1 = points[point1];
            Point3d p2 = points[point2];

            // calculate v
            Vector a = new Vector(p1.x, p1.y, p1.z);
            Vector b = new Vector(p2.x, p2.y, p2.z);
            Vector v = b.minus(a);

            double l;

            // find appropriate dimension due high numeric errors
            double aX = Math.abs(v.x);
            double aY = Math.abs(v.y);
            double aZ = Math.abs(v.z);

            // Same test as in Cluster.splitPolygons: the parameter comes from the edge's dominant
            // axis, and the point is accepted only if it matches the rebuilt point within
            // TOLERANCE on all axes and lies strictly between the endpoints.
            if (aX >= aY && aX >= aZ) {
                l = (target.x - a.x) / v.x;
            } else if (aY > aX && aY > aZ) {
                l = (target.y - a.y) / v.y;
            } else {
                l = (target.z - a.z) / v.z;
            }

            // check if target lies strictly inside the edge
            return Math.abs(target.x - (a.x + l * v.x)) < BooleanModeller6.TOLERANCE
                    && Math.abs(target.y - (a.y + l * v.y)) < BooleanModeller6.TOLERANCE
                    && Math.abs(target.z - (a.z + l * v.z)) < BooleanModeller6.TOLERANCE
                    && (l > 0 && l < 1.0);
        }
    }
}
