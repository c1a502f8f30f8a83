package com.welvorix.gm3d.bool2;

import com.welvorix.gm3d.bool6.BooleanModellerException;
import com.welvorix.gm3d.bool6.UtilityBM;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.Collection;
import java.util.HashSet;

/**
 * Before merging two Segments they must have the same line.
 * Otherwise you can't merge them.
 */
public class Segment implements Comparable<Segment>{

    /**
     * static Constant, which identifies an edge Point of a Segment.
     */
    public final static byte EDGE = 0;

    /**
     * static Constant, which identifies a vertex Point of a Segment.
     */
    public final static byte VERTEX = 1;

    /**
     * static Constant, which identifies a Point of a Segment that is
     * neither an edge Point nor a vertex Point.
     */
    public final static byte INSIDE = 2;

    private Polyhedron polyhedron;

    private Line line;

    private byte[] statuses = new byte[2];

    // indices are related to the coordinate Map.
    private int[] indices = new int[2];

    private Edge[] edges = new Edge[2];

    private double[] dists = new double[2];

    private byte pointCount = 0;

    private Segment coSegment;

    private int serial;

    // this boolean answers the question 'is this segment on an exterior edge'.
    private boolean onExteriorEdge = false;

    private HashSet<Cluster> clusters = new HashSet<Cluster>();

    /**
     * Creates the Segment where the given line crosses a Triangle.
     * @param polyhedron Polyhedron, that owns the new Segment.
     * @param line line of the Segment.
     * @param tri Triangle that is crossed by the line.
     * @param vertexDists signed distances of the three triangle points.
     *        A zero marks a vertex on the line, a sign change an
     *        edge crossing.
     */
    public Segment(Polyhedron polyhedron,
            Line line,
            Triangle tri,
            double[] vertexDists) {
        // The serial decides compareTo, so segments sort in creation order.
        serial = polyhedron.getBooleanModeller().nextSegmentId();
        // addPoint needs the coordinate map of this polyhedron.
        this.polyhedron = polyhedron; // must be set before addPoint() is called
        this.line = line;
        Edge edge0 = this.polyhedron.getEdge(tri.getIndex(0), tri.getIndex(1));
        Edge edge1 = this.polyhedron.getEdge(tri.getIndex(1), tri.getIndex(2));
        Edge edge2 = this.polyhedron.getEdge(tri.getIndex(2), tri.getIndex(0));
        // Each point takes the edge that starts at it or whose crossing it is: vertex 0 and the
        // crossing between points 0 and 1 both use edge0.
        if (vertexDists[0] == 0) {
            // Vertices on the line are added before edge crossings, so a third point is never
            // reached in the usual case; it would throw in addPoint.
            this.addPoint(tri.getPoint(0), VERTEX, edge0);
        }
        if (vertexDists[1] == 0) {
            this.addPoint(tri.getPoint(1), VERTEX, edge1);
        }
        if (vertexDists[2] == 0) {
            this.addPoint(tri.getPoint(2), VERTEX, edge2);
        }
        // A negative product means the two vertices lie on opposite sides, so the edge between
        // them crosses the line. A zero distance gives no crossing here because it was already
        // added as a vertex.
        if (vertexDists[0]*vertexDists[1] < 0) {
            this.addPoint(interpolate(tri.getPoint(0), vertexDists[0], tri.getPoint(1), vertexDists[1]), EDGE, edge0);
        }
        if (vertexDists[1]*vertexDists[2] < 0) {
            this.addPoint(interpolate(tri.getPoint(1), vertexDists[1], tri.getPoint(2), vertexDists[2]), EDGE, edge1);
        }
        if (vertexDists[2]*vertexDists[0] < 0) {
            this.addPoint(interpolate(tri.getPoint(2), vertexDists[2], tri.getPoint(0), vertexDists[0]), EDGE, edge2);
        }
        // Throws if all three distances are nonzero with one sign, so the triangle does not reach
        // the line.
        if (pointCount == 0) {
            throw new BooleanModellerException(
                    "Error while computing Segment. No Intersection found.");
        }
    }

    public boolean isOnExteriorEdge() {
        return onExteriorEdge;
    }

    /**
     * Adds a start or end point; both points are kept ordered by their
     * distance along the line.
     */
    private void addPoint(Point3d point, byte pointStatus, Edge edge) {
        int index;
        // A point already in the map is replaced by the stored one, so equal points share one
        // index, which isPoint and mergeCoSegment compare.
        if (polyhedron.getCoordinateMap().contains(point)) {
            point = polyhedron.getCoordinateMap().floor(point);
            index = polyhedron.getCoordinateMap().getIndex(point);
        } else {
            index = polyhedron.getCoordinateMap().add(point);
        }

        Point3d origin = new Point3d(line.getOrigin());
        Vector3d tmp = new Vector3d();
        tmp.sub(point, origin);
        // The position along the line is the projection of origin-to-point onto the line
        // direction.
        double dist = tmp.dot(line.getDirection());
        if (this.pointCount == 0) {
            dists[0] = dist;
            indices[0] = index;
            statuses[0] = pointStatus;
            this.pointCount++;
            edges[0] = edge;
        } else if (this.pointCount == 1){
            // Keeps dists[0] <= dists[1]. With equal distances the second point goes to slot 1.
            if (dist<dists[0]) {  // add at first position
                dists[1] = dists[0];
                dists[0] = dist;
                indices[1] = indices[0];
                indices[0] = index;
                statuses[1] = statuses[0];
                statuses[0] = pointStatus;
                edges[1] = edges[0];
                edges[0] = edge;
            } else {
                dists[1] = dist;
                indices[1] = index;
                statuses[1] = pointStatus;
                edges[1] = edge;
            }
            this.pointCount++;
        } else {
            // Only two points are allowed; a third throws.
            throw new BooleanModellerException(
                    "a segment can only have a startpoint and an endpoint");
        }
    }

    public boolean isPoint() {
        // True if there is one point or if both ends share one coordinate index.
        if (pointCount == 1 || indices[0] == indices[1]) {
            return true;
        } else {
            return false;
        }
    }

    public Line getLine() {
        return this.line;
    }

    public Polyhedron getPolyhedron() {
        return this.polyhedron;
    }

    public Cluster getCluster() {
        return null;
    }

    public void addCluster(Cluster cluster) {
        clusters.add(cluster);
    }

    public Collection<Cluster> getClusters() {
        return clusters;
    }

    public void destruct() {
    }

    public int getIndex(int i) {
        return indices[i];
    }

    public void setIndex(int i, int index) {
        indices[i] = index;
    }

    public Point3d getPoint(int i) {
        return polyhedron.getCoordinateMap().get(getIndex(i));
    }

    public byte getStatus(int i) {
        return statuses[i];
    }

    public void setStatus(int i, byte pointStatus) {
        statuses[i] = pointStatus;
    }

    public Edge getEdge(int i) {
        return edges[i];
    }

    public void setEdge(int i, Edge edge) {
        edges[i] = edge;
    }

    public double getDist(int i) {
        return dists[i];
    }

    public void setDist(double dist0, double dist1) {
        dists[0] = dist0;
        dists[1] = dist1;
    }

    public Segment getCoSegment() {
        return coSegment;
    }

    /**
     * Links this segment and s as co-segments and trims both to the
     * range they have in common along the line.
     * @param s co-segment on the same line.
     * @return false, if the segments don't overlap or the new segment
     *         is degenerated.
     */
    final boolean mergeCoSegment(Segment s) {
        // The links are set before the overlap check, so they stay even when false is returned.
        this.coSegment = s;
        s.coSegment = this;
        double dist0 = this.dists[0];
        double dist1 = this.dists[1];
        double o_dist0 = s.dists[0];
        double o_dist1 = s.dists[1];
        boolean isStartEdge = false;
        boolean o_isStartEdge = false;
        // Both ends at vertices means the segment runs along a triangle edge. That edge is then
        // used for both ends.
        if (statuses[0] == VERTEX
                && statuses[1] == VERTEX) {
            isStartEdge = true;
        }
        if (s.statuses[0] == VERTEX
                && s.statuses[1] == VERTEX) {
            o_isStartEdge = true;
        }

        // other segment is not in the checked range.
        if (dist1 <= o_dist0 || o_dist1 <= dist0) {
            return false;
        } else {

            if (isStartEdge) {
                // Keeps the end edge whose line direction equals this line's direction.
                if (UtilityBM.equals(edges[0].getLine().getDirection(), line.getDirection())) {
                    edges[1] = edges[0];
                } else {
                    edges[0] = edges[1];
                }
                if (edges[0].isExteriorEdge()) {
                    onExteriorEdge = true;
                }
            }
            if (o_isStartEdge) {
                if (UtilityBM.equals(s.edges[0].getLine().getDirection(), line.getDirection())) {
                    s.edges[1] = s.edges[0];
                } else {
                    s.edges[0] = s.edges[1];
                }
                if(s.edges[0].isExteriorEdge()) {
                    s.onExteriorEdge = true;
                }
            }

            // observe the first status.
            if (dist0 < o_dist0) {
                dists[0] = o_dist0;
                if (isStartEdge) {
                    statuses[0] = EDGE;
                } else {
                    statuses[0] = INSIDE;
                }
            } else if (o_dist0 < dist0) {
                s.dists[0] = dist0;
                if (o_isStartEdge) {
                    s.statuses[0] = EDGE;
                } else {
                    s.statuses[0] = INSIDE;
                }
            }

            // observe the last status.
            if (dist1 < o_dist1) {
                s.dists[1] = dist1;
                if (o_isStartEdge) {
                    s.statuses[1] = EDGE;
                } else {
                    s.statuses[1] = INSIDE;
                }
            } else if (o_dist1 < dist1) {
                dists[1] = o_dist1;
                if (isStartEdge) {
                    statuses[1] = EDGE;
                } else {
                    statuses[1] = INSIDE;
                }
            }

            int index0, index1;
            // An end that did not move keeps its own index, otherwise it takes the other
            // segment's. When both starts are equal, this segment's index is used.
            if (dists[0] == dist0) {
                index0 = indices[0];
            } else {
                index0 = s.indices[0];
            }
            if (dists[1] == dist1) {
                index1 = indices[1];
            } else {
                index1 = s.indices[1];
            }
            // Both ends map to one coordinate, so the overlap is degenerated. Distances and
            // statuses have already been changed at this point.
            if (index0 == index1) {
                return false;
            }

            propagateEdgePoint(this, this.statuses[0], index0, this.edges[0]);
            propagateEdgePoint(this, this.statuses[1], index1, this.edges[1]);
            propagateEdgePoint(s, s.statuses[0], index0, s.edges[0]);
            propagateEdgePoint(s, s.statuses[1], index1, s.edges[1]);

            // After a merge both segments share the same two coordinate indices.
            this.indices[0] = index0;
            this.indices[1] = index1;
            s.indices[0] = index0;
            s.indices[1] = index1;
            return true;
        }
    }

    /**
     * Adds the point as intermediate point to the edge and its twin edge,
     * if the point status is EDGE.
     *
     * @param s
     * @param i point status
     * @param index
     * @param edge
     */
    static void propagateEdgePoint (Segment s, int i, int index, Edge edge) {
        if (i==EDGE) {
            edge.addIntermediatePoint(index);
            Edge tEdge = s.polyhedron.getTwinEdge(edge);
            tEdge.addIntermediatePoint(index);
        }
    }

    @Override
    public String toString() {
        return "S"+serial;
    }

    /**
     * Uses the same order as the constructor: first a vertex with zero distance, then the first
     * edge with a sign change.
     */
    static Point3d computeOrigin(double dist0,
            double dist1,
            double dist2,
            Triangle tri) {
        if (dist0 == 0) {
            return tri.getPoint(0);
        } else if (dist1 == 0) {
            return tri.getPoint(1);
        } else if (dist2 == 0) {
            return tri.getPoint(2);
        } else if (dist0*dist1<0) {
            return interpolate(tri.getPoint(0), dist0, tri.getPoint(1), dist1);
        } else if (dist1*dist2<0) {
            return interpolate(tri.getPoint(1), dist1, tri.getPoint(2), dist2);
        } else if (dist2*dist0<0) {
            return interpolate(tri.getPoint(2), dist2, tri.getPoint(0), dist0);
        } else {
            throw new BooleanModellerException("can't compute origin.");
        }
    }

    private static Point3d interpolate(Point3d point0, double dist0,
                        Point3d point1, double dist1) {
        // Only absolute values count, so the sign order does not matter. The sum is nonzero
        // because the callers require opposite signs. Example: distances 2 and -1 give weight 2/3,
        // two thirds of the way from point0 to point1.
        dist0 = Math.abs(dist0);
        dist1 = Math.abs(dist1);
        Point3d point = new Point3d(point0);
        double distWeight = dist0/( dist0 + dist1 );
        Vector3d edge = new Vector3d(point1);
        edge.sub(point0);
        edge.scale(distWeight);
        point.add(edge);
        return point;
    }

    public boolean isPolyhedron1() {
        return polyhedron.isPrimaryPolyhedron();
    }

    @Override
    public int compareTo(Segment s) {
        return Integer.compare(serial, s.serial);
    }

}
