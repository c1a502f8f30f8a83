package com.welvorix.gm3d.bool6;

import com.welvorix.gm3d.core.TriSolid;
import com.welvorix.gm3d.util.PointInShape3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Sorts the triangles of a polyhedron and its operands into INSIDE, OUTSIDE, SAME or OPPOSITE
 * relative to each other, first at the shared segment edges and then by point-in-solid tests for
 * what remains.
 */
public class Classifier {

    /**
     * Each pass sets a whole connected group at once, so triangles already classified by an
     * earlier group or operand are never re-tested.
     */
    public static void classifyTriangles(Polyhedron P, List<Polyhedron> operands) {
        
        for (Polyhedron Q : operands) {

            //----------------------------------------------------
            // Iterate over the segment edges of Q. For each segment edge,
            // iterate over its co-edges on P and classify the triangles
            // on both sides of the co-edge against the two triangles
            // adjacent to the segment edge, and vice versa.
            //----------------------------------------------------
            ArrayList<Edge> segmentEdges = Q.getSegmentEdges();
            // These sets only serve the early exit below; the triangles themselves hold the
            // classification.
            HashSet<Triangle> P_unclassified = new HashSet<>(P.getTriangleMap().getAllTriangles());
            HashSet<Triangle> Q_unclassified = new HashSet<>(Q.getTriangleMap().getAllTriangles());
            for (Edge segmentEdge : segmentEdges) {
                int index0 = segmentEdge.getIndex(0);
                int index1 = segmentEdge.getIndex(1);

                //----------------------------------------------------
                // Get all co-edges of the segment edge on P.
                //----------------------------------------------------
                ArrayList<Edge> coEdges = P.getEdgeMap().getEdges(Edge.getKey(index0, index1));
                // Every segment edge of Q must have a matching edge on P; without one the wedge
                // test has nothing to compare against.
                if (coEdges == null) {
                    throw new BooleanModellerException("coEdges doesn't exist: " + index0 + "," + index1);
                }

                for (Edge coEdge : coEdges) {
                    Triangle P1 = coEdge.getTriangle();
                    Triangle P2 = P.getEdgeMap().getTwinEdge(coEdge).getTriangle();
                    Triangle E = segmentEdge.getTriangle();
                    Triangle F = Q.getEdgeMap().getTwinEdge(segmentEdge).getTriangle();

                    //----------------------------------------------------
                    // Classify P1 and P2 against E,F, then E and F
                    // against P1,P2.
                    //----------------------------------------------------
                    classifyAgainstTriangle(P, P1, E, F, P_unclassified);
                    classifyAgainstTriangle(P, P2, E, F, P_unclassified);
                    classifyAgainstTriangle(Q, E, P1, P2, Q_unclassified);
                    classifyAgainstTriangle(Q, F, P1, P2, Q_unclassified);

                    if (P_unclassified.isEmpty() && Q_unclassified.isEmpty()) {
                        break;
                    }
                }
                if (P_unclassified.isEmpty() && Q_unclassified.isEmpty()) {
                    break;
                }
            }
        }
        
        //----------------------------------------------------
        // Classify the triangles that are still unclassified.
        //----------------------------------------------------
        classifyUnclassifiedTriangles(P, operands);
    }

    private static void classifyUnclassifiedTriangles(Polyhedron P, List<Polyhedron> operands) {
        
        //----------------------------------------------------
        // Unclassified triangles of the operands, tested against P
        //----------------------------------------------------        
        TriSolid solid = P.getOriginalSolid();
        for (Polyhedron operand : operands) {
            ArrayList<Triangle> unclassified = operand.getUnclassifiedTriangles();
            // The connected set always holds the seed, so each pass shrinks the list and the loop
            // ends.
            while (!unclassified.isEmpty()) {

                //------------------------------------------------------
                // Choose a seed for testing its spatial relationship with the solid.
                //------------------------------------------------------
                Triangle seed = unclassified.get(0);

                //------------------------------------------------------
                // Collect all triangles that are connected to seed triangle.
                // All these triangles lie either inside or outside the
                // other solid, so only the seed needs to be tested.
                //------------------------------------------------------
                HashSet<Triangle> connected = new HashSet<>();
                collectConnectedTriangles(operand, seed, connected);
                unclassified.removeAll(connected);

                //------------------------------------------------------
                // If the first point of the seed is inside the solid,
                // the connected triangles are inside as well.
                //------------------------------------------------------
                if (isInsideSolid(seed, solid)) {
                    setClassificationForAll(connected, Triangle.Classification.INSIDE);
                } else {
                    setClassificationForAll(connected, Triangle.Classification.OUTSIDE);
                }
            }
        }
        
        //----------------------------------------------------
        // Unclassified triangles of P, tested against the operands
        //----------------------------------------------------        
        ArrayList<Triangle> unclassified = P.getUnclassifiedTriangles();
        while (!unclassified.isEmpty()) {
            Triangle seed = unclassified.get(0);
            HashSet<Triangle> connected = new HashSet<>();
            collectConnectedTriangles(P, seed, connected);
            unclassified.removeAll(connected);
            // The first operand found to contain the seed decides the group.
            for (Polyhedron operand : operands) {
                if (isInsideSolid(seed, operand.getOriginalSolid())) {
                    setClassificationForAll(connected, Triangle.Classification.INSIDE);
                    break;
                }
            }
            // The seed belongs to its own connected set, so it still being unclassified means no
            // operand contained it.
            if (!seed.isClassified()) {
                setClassificationForAll(connected, Triangle.Classification.OUTSIDE);
            }
        }
    }

    private static boolean isInsideSolid(Triangle seed, TriSolid solid) {
        // EPSILON is a shared static, so it is set before every test rather than once.
        PointInShape3D.EPSILON = BooleanModeller6.TOLERANCE;
        // Only result 1 counts as inside; every other result, including boundary cases, falls
        // through to outside.
        switch (PointInShape3D.pointInShape3D(seed.getPoint(0), solid)) {
            case 1: //inside
                return true;
            case 2:
            case 3:
            case 4:
            default:
                return false;
        }
    }

    private static void setClassificationForAll(Collection<Triangle> triangles, Triangle.Classification classification) {
        for (Triangle t : triangles) {
            t.setClassification(classification);
        }
    }

    /*
     * Signed distance of the one point of polygon that is not shared with
     * plane to the plane of that triangle; 0 if there is no such point or
     * the distance is below the tolerance.
     */
    private static double signedDistanceToPlane(Triangle polygon, Triangle plane) {

        // Get non-common point.
        HashSet<Point3d> allVertices = new HashSet<>();
        allVertices.add(polygon.getPoint(0));
        allVertices.add(polygon.getPoint(1));
        allVertices.add(polygon.getPoint(2));
        allVertices.remove(plane.getPoint(0));
        allVertices.remove(plane.getPoint(1));
        allVertices.remove(plane.getPoint(2));

        // More than one unshared vertex means the triangles do not share an edge. No unshared
        // vertex means the same three vertices, which gives a distance of 0.
        if (allVertices.size() > 1) {
            throw new BooleanModellerException("triangles do not have exactly one non-common point! size=" + allVertices.size());
        } else if (allVertices.size() == 0) {
            return 0;
        }

        //------------------------------------------------------
        // Plane equation n.x + d = 0 with d = -n.p0; the sign of
        // n.x + d gives the side of the plane the point falls on.
        //------------------------------------------------------
        Vector3d normal = plane.getNormal();
        // Example: normal (0,0,1) and plane point (0,0,2) give d = -2. The point (1,1,5) then
        // gives 5 - 2 = 3, on the positive side.
        double distance = normal.dot(new Vector3d(plane.getPoint(0)));
        distance = -distance;

        Vector3d pointVec = new Vector3d(allVertices.iterator().next());
        distance += normal.dot(pointVec);

        // Near-zero results are snapped to exactly 0 so the == 0 tests in classifyAgainstTriangle
        // behave consistently.
        if (Math.abs(distance) < BooleanModeller6.TOLERANCE) {
            distance = 0;
        }

        return distance;
    }

    private static void classifyAgainstTriangle(Polyhedron P, Triangle candidate, Triangle plane1, Triangle plane2, HashSet<Triangle> P_unclassified) {

        if (!candidate.isClassified()) {

            //List of triangles that are all connected to this candidate. I can update their
            //classification once I have looked at one of them.
            HashSet<Triangle> updatable = new HashSet<>();
            collectConnectedTriangles(P, candidate, updatable);
            // The whole group is settled by this single test, so all of it leaves the pending set.
            P_unclassified.removeAll(updatable);

            // Signed dist of plane1 wrt plane2
            double pp = signedDistanceToPlane(plane1, plane2);

            // Signed dist of candidate wrt plane1
            double cp1 = signedDistanceToPlane(candidate, plane1);

            // Signed dist of candidate wrt plane2
            double cp2 = signedDistanceToPlane(candidate, plane2);

            Triangle.Classification classification;
            // With pp <= 0 the region behind the edge is where both back half-spaces overlap, so
            // both distances must be negative. Otherwise it is their union, and one negative
            // distance is enough.
            if (pp <= 0) {
                if (cp1 < 0 && cp2 < 0) {
                    classification = Triangle.Classification.INSIDE;
                } else if (cp1 == 0 && cp2 <= 0) {
					if (candidate.isCoplanar(plane1)) {
                        classification = Triangle.Classification.SAME;
                    } else {
                        classification = Triangle.Classification.OPPOSITE;
                    }
                } else if (cp2 == 0 && cp1 <= 0) {
                    if (candidate.isCoplanar(plane2)) {
                        classification = Triangle.Classification.SAME;
                    } else {
                        classification = Triangle.Classification.OPPOSITE;
                    }
                } else {
                    classification = Triangle.Classification.OUTSIDE;
                }
            } else {
                if (cp1 < 0 || cp2 < 0) {
                    classification = Triangle.Classification.INSIDE;
                } else if (cp1 == 0 && cp2 >= 0) {
                    if (candidate.isCoplanar(plane1)) {
                        classification = Triangle.Classification.SAME;
                    } else {
                        classification = Triangle.Classification.OPPOSITE;
                    }
                } else if (cp2 == 0 && cp1 >= 0) {
                    if (candidate.isCoplanar(plane2)) {
                        classification = Triangle.Classification.SAME;
                    } else {
                        classification = Triangle.Classification.OPPOSITE;
                    }
                } else {
                    classification = Triangle.Classification.OUTSIDE;
                }
            }
            setClassificationForAll(updatable, classification);
        }

    }

    /**
     * Flood fill across triangle edges. It stops at segment edges and at triangles that are
     * already classified. The start triangle is always added, even if it is classified.
     */
    private static void collectConnectedTriangles(Polyhedron P, Triangle t, HashSet<Triangle> connected) {
        HashSet<Triangle> generation = new HashSet<>();
        generation.add(t);
        // Because generation is a set, a triangle reached from several neighbours is queued only
        // once.
        while (!generation.isEmpty()) {
            Triangle gt = generation.iterator().next();
            generation.remove(gt);
            connected.add(gt);
            Edge e0 = gt.getEdge(0);
            Edge e1 = gt.getEdge(1);
            Edge e2 = gt.getEdge(2);
            Edge[] edges = {e0, e1, e2};
            for (Edge e : edges) {
                // The segment edge list may hold either half of an edge pair, so the edge and its
                // twin are both checked.
                boolean isHidden0 = P.getSegmentEdges().contains(e);
                Edge twinEdge = P.getEdgeMap().getTwinEdge(e);
                boolean isHidden1 = P.getSegmentEdges().contains(twinEdge);

                if (!isHidden0 && !isHidden1 && !twinEdge.getTriangle().isClassified()) {
                    if (!connected.contains(twinEdge.getTriangle())) {
                        generation.add(twinEdge.getTriangle());
                    }
                }
            }
        }
    }
}
