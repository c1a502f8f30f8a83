package com.welvorix.gm3d.bool2;

import com.welvorix.gm3d.bool6.BooleanModellerException;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

/**
 * A plane through a point with a unit normal; above is the side the normal points to. As the
 * cutter of BooleanModeller.clip it collects the segments where it cuts a polyhedron and closes
 * the cut with cap triangles.
 */
public class Plane {

    private Point3d point;
    private Vector3d normal;

    private Polyhedron polyhedron;
    private ArrayList<Segment> segments = new ArrayList<Segment>();

    // the borders of the caps that close the part below and the part above, as index pairs
    private ArrayList<int[]> bordersBelow = new ArrayList<int[]>();
    private ArrayList<int[]> bordersAbove = new ArrayList<int[]>();

    public Plane(Point3d point, Vector3d normal) {
        this.point = new Point3d(point);
        this.normal = new Vector3d(normal);
        this.normal.normalize();
    }

    public Vector3d getNormal() {
        return normal;
    }

    /**
     * Positive on the side the normal points to.
     */
    public double getSignedDistance(Point3d p) {
        Vector3d v = new Vector3d();
        v.sub(p, point);
        return v.dot(normal);
    }

    /**
     * Starts a cut of the polyhedron, dropping what an earlier cut left.
     */
    public void prepareIntersection(Polyhedron polyhedron) {
        this.polyhedron = polyhedron;
        segments.clear();
        bordersBelow.clear();
        bordersAbove.clear();
    }

    public void addSegment(Segment segment) {
        segments.add(segment);
    }

    /**
     * Removes double segments and joins chains in each cluster the plane cut, as
     * Polyhedron.optimizeSegments does, and keeps the segments that remain.
     */
    public void optimizeSegments() {
        TreeSet<Cluster> clusters = new TreeSet<Cluster>();
        for (Segment segment : segments) {
            clusters.addAll(segment.getClusters());
        }
        segments.clear();
        for (Cluster cluster : clusters) {
            cluster.removeDoubleSegments();
            cluster.reduceSegments();
            segments.addAll(cluster.getSegments());
        }
    }

    /**
     * After the polyhedron is triangulated, each segment is an edge of it. The triangle on each
     * side of that edge gives the cap of its side a border: the edge reversed, so that the cap
     * faces away from that side.
     */
    public void completeIntersection(Polyhedron polyhedron) {
        HashSet<String> done = new HashSet<String>();
        for (Segment segment : segments) {
            int idx0 = segment.getIndex(0);
            int idx1 = segment.getIndex(1);
            if (!done.add(Edge.createKey(Math.min(idx0, idx1), Math.max(idx0, idx1)))) {
                continue;
            }
            Edge edge = polyhedron.getEdge(idx0, idx1);
            if (edge == null) {
                throw new BooleanModellerException("segment edge doesn't exist: " + Edge.createKey(idx0, idx1));
            }
            addCapBorder(edge);
            addCapBorder(polyhedron.getTwinEdge(edge));
        }
    }

    private void addCapBorder(Edge edge) {
        // the edge's points lie in the plane, so the sum is the distance of the third point
        Triangle triangle = edge.getTriangle();
        double distance = getSignedDistance(triangle.getPoint(0)) + getSignedDistance(triangle.getPoint(1))
                + getSignedDistance(triangle.getPoint(2));
        int[] border = {edge.getIndex(1), edge.getIndex(0)};
        if (distance < -BooleanModeller.TOLERANCE) {
            bordersBelow.add(border);
        } else if (distance > BooleanModeller.TOLERANCE) {
            bordersAbove.add(border);
        }
    }

    /**
     * The cap triangles that close the kept part, from the loops of the cut (holes included),
     * indexed in the polyhedron's coordinate map and facing away from the kept side.
     */
    public List<Triangle> getTriangles(boolean keepAbove) {
        Vector3d capNormal = new Vector3d(normal);
        if (keepAbove) {
            capNormal.negate();
        }
        Polyhedron cap = new Polyhedron(polyhedron.getBooleanModeller(), false);
        Cluster cluster = new Cluster(cap, capNormal);
        for (int[] border : keepAbove ? bordersAbove : bordersBelow) {
            cluster.addExteriorEdge(new Edge(cap, null, border[0], border[1]));
        }
        cluster.triangulate(cluster.splitAtConstraints());
        return new ArrayList<Triangle>(cluster.getTriangles());
    }
}
