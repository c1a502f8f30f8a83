package com.welvorix.gm3d.bool4.opt;

import com.welvorix.gm3d.bool4.Vector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The outline of one cluster: the loops of the edges that have no reverse edge.
 */
public class Face {
    private EdgeMap edgeMap;
    private VertexMap vertexMap;

    public Face(EdgeMap edgeMap, VertexMap vertexMap) {
        this.edgeMap = edgeMap;
        this.vertexMap = vertexMap;
    }

    /**
     * The outer loops, which run about the cluster's normal as its triangles do. Each holds the
     * loops running the other way that lie inside it and in no smaller outer loop; a hole inside
     * no outer loop is dropped.
     */
    public List<Bound> getBounds() {
        List<Bound> outer = new ArrayList<Bound>();
        List<Bound> holes = new ArrayList<Bound>();
        HashSet<Edge> used = new HashSet<Edge>();

        for (Edge e : edgeMap.getEdges()) {
            if (!used.contains(e) && edgeMap.getEdge(e.to, e.from) == null) {
                List<Edge> loop = new ArrayList<Edge>();

                for (Edge b = e; used.add(b); b = nextBoundaryEdge(b)) {
                    loop.add(b);
                }

                (area(loop) > 0 ? outer : holes).add(new Bound(loop));
            }
        }

        for (Bound hole : holes) {
            Bound container = null;

            for (Bound b : outer) {
                if (contains(b, hole) && (container == null || area(b.getBoundary()) < area(container.getBoundary()))) {
                    container = b;
                }
            }

            if (container != null) {
                container.getHoles().add(hole);
            }
        }

        return outer;
    }

    /**
     * The boundary edge that follows the given one. The triangles around its end vertex are
     * passed from the given edge's triangle across shared edges, so where two loops touch at
     * that vertex, the edge of the same loop is found.
     */
    private Edge nextBoundaryEdge(Edge edge) {
        Edge next = edge.next;

        for (int i = 0; edgeMap.getEdge(next.to, next.from) != null; ++i) {
            if (i > edgeMap.getEdges().size()) {
                throw new IllegalStateException("the triangles around vertex " + edge.to + " are not consistently wound");
            }

            next = edgeMap.getEdge(next.to, next.from).next;
        }

        return next;
    }

    /**
     * Twice the loop's area, positive where it runs counter-clockwise about the cluster's normal
     * (the normal of its vertices).
     */
    private double area(List<Edge> loop) {
        Vector p0 = vertexMap.getVertex(loop.get(0).from).pos;
        Vector sum = new Vector(0, 0, 0);

        for (Edge e : loop) {
            sum = sum.plus(vertexMap.getVertex(e.from).pos.minus(p0).cross(vertexMap.getVertex(e.to).pos.minus(p0)));
        }

        return sum.dot(vertexMap.getVertex(loop.get(0).from).normal);
    }

    /**
     * Whether the hole lies inside the outer loop, tested at a hole vertex that is not a corner
     * of the outer loop (false when there is none).
     */
    private boolean contains(Bound outer, Bound hole) {
        HashSet<Integer> corners = new HashSet<Integer>();

        for (Edge e : outer.getBoundary()) {
            corners.add(e.from);
        }

        for (Edge e : hole.getBoundary()) {
            if (!corners.contains(e.from)) {
                return contains(outer.getBoundary(), vertexMap.getVertex(e.from).pos);
            }
        }

        return false;
    }

    /**
     * Even-odd test of a point against the loop, projected along the axis the normal is
     * closest to.
     */
    private boolean contains(List<Edge> loop, Vector p) {
        Vector n = vertexMap.getVertex(loop.get(0).from).normal;
        int axis = Math.abs(n.x) >= Math.abs(n.y) && Math.abs(n.x) >= Math.abs(n.z) ? 0 : Math.abs(n.y) >= Math.abs(n.z) ? 1 : 2;
        double[] q = project(p, axis);
        boolean inside = false;

        for (Edge e : loop) {
            double[] a = project(vertexMap.getVertex(e.from).pos, axis);
            double[] b = project(vertexMap.getVertex(e.to).pos, axis);

            if ((a[1] > q[1]) != (b[1] > q[1]) && q[0] < a[0] + (q[1] - a[1]) * (b[0] - a[0]) / (b[1] - a[1])) {
                inside = !inside;
            }
        }

        return inside;
    }

    private static double[] project(Vector v, int axis) {
        return axis == 0 ? new double[] {v.y, v.z} : axis == 1 ? new double[] {v.z, v.x} : new double[] {v.x, v.y};
    }
}
