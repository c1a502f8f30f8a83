package com.welvorix.gm3d.bool4.opt;

import com.welvorix.gm3d.bool4.Vector;
import com.welvorix.gm3d.core.Triangulator;
import com.welvorix.gm3d.util.Utility3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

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
     * Twice the loop's area, positive where it runs counter-clockwise about the cluster's normal.
     */
    private double area(List<Edge> loop) {
        return Triangulator.getNormal(points(loop)).dot(normal(loop));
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
                return Utility3D.isInsidePolygon(point(e.from), points(outer.getBoundary()), normal(outer.getBoundary()));
            }
        }

        return false;
    }

    private Point3d point(int index) {
        Vector v = vertexMap.getVertex(index).pos;
        return new Point3d(v.x, v.y, v.z);
    }

    /**
     * The start points of the loop's edges.
     */
    private Point3d[] points(List<Edge> loop) {
        Point3d[] points = new Point3d[loop.size()];

        for (int i = 0; i < points.length; ++i) {
            points[i] = point(loop.get(i).from);
        }

        return points;
    }

    /**
     * The cluster's normal: that of the loop's vertices.
     */
    private Vector3d normal(List<Edge> loop) {
        Vector n = vertexMap.getVertex(loop.get(0).from).normal;
        return new Vector3d(n.x, n.y, n.z);
    }
}
