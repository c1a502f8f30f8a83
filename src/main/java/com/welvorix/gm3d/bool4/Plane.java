package com.welvorix.gm3d.bool4;

import com.welvorix.gm3d.bool6.BooleanModeller6;

import java.util.ArrayList;
import java.util.List;

/**
 * The plane normal·p = w that splits polygons in the BSP tree.
 */
class Plane {
    private static final int COPLANAR = 0;
    private static final int FRONT = 1;
    private static final int BACK = 2;
    private static final int SPANNING = FRONT | BACK;

    final Vector normal;
    final double w;

    Plane(Vector normal, double w) {
        this.normal = normal;
        this.w = w;
    }

    /**
     * The plane through a, b and c, its normal following that winding.
     */
    static Plane fromPoints(Vector a, Vector b, Vector c) {
        Vector n = b.minus(a).cross(c.minus(a)).unit();
        return new Plane(n, n.dot(a));
    }

    Plane flipped() {
        return new Plane(normal.times(-1), -w);
    }

    /**
     * Puts the polygon, or its pieces, into the list of its side. Vertices within
     * BooleanModeller6.TOLERANCE of the plane count as on it; a polygon wholly on it goes to
     * coplanarFront when it faces the same way as the plane, else to coplanarBack.
     */
    void splitPolygon(Polygon polygon, List<Polygon> coplanarFront, List<Polygon> coplanarBack,
            List<Polygon> front, List<Polygon> back) {
        int polygonType = COPLANAR;
        int[] types = new int[polygon.vertices.size()];

        for (int i = 0; i < types.length; ++i) {
            double t = normal.dot(polygon.vertices.get(i).pos) - w;
            types[i] = t < -BooleanModeller6.TOLERANCE ? BACK : t > BooleanModeller6.TOLERANCE ? FRONT : COPLANAR;
            polygonType |= types[i];
        }

        if (polygonType == COPLANAR) {
            (normal.dot(polygon.plane.normal) > 0 ? coplanarFront : coplanarBack).add(polygon);
        }
        else if (polygonType == FRONT) {
            front.add(polygon);
        }
        else if (polygonType == BACK) {
            back.add(polygon);
        }
        else {
            List<Vertex> f = new ArrayList<Vertex>();
            List<Vertex> b = new ArrayList<Vertex>();

            for (int i = 0; i < types.length; ++i) {
                int j = (i + 1) % types.length;
                Vertex vi = polygon.vertices.get(i);
                Vertex vj = polygon.vertices.get(j);

                // a vertex on the plane belongs to both pieces
                if (types[i] != BACK) {
                    f.add(vi);
                }

                if (types[i] != FRONT) {
                    b.add(vi);
                }

                if ((types[i] | types[j]) == SPANNING) {
                    double t = (w - normal.dot(vi.pos)) / normal.dot(vj.pos.minus(vi.pos));
                    Vertex v = vi.interpolate(vj, t);
                    f.add(v);
                    b.add(v);
                }
            }

            if (f.size() >= 3) {
                front.add(new Polygon(f, polygon.clusterID, polygon.plane));
            }

            if (b.size() >= 3) {
                back.add(new Polygon(b, polygon.clusterID, polygon.plane));
            }
        }
    }
}
