/*
 * Represents one solid as triangles over the modeller's shared coordinate indices and drives the
 * per-solid steps of a boolean operation. initialize registers the solid's vertices and builds
 * triangles plus directed edges keyed by their index pair; buildClusters then groups
 * edge-connected triangles with equal normals into clusters. Intersections with a plane or with
 * another polyhedron produce segments that are attached to clusters and to pointSegmentMap, after
 * which optimizeSegments, triangulate and storeSegmentEdges rebuild the surface along the cuts.
 * classifyTriangles finally sorts triangles into classification boxes, using the segment edges
 * recorded per other polyhedron and twin-edge lookups through edgeMap.
 */
package com.welvorix.gm3d.bool2;

import com.welvorix.gm3d.bool6.BooleanModellerException;
import com.welvorix.gm3d.bool6.UtilityBM;
import com.welvorix.gm3d.core.TriFace;
import com.welvorix.gm3d.core.TriSolid;
import com.welvorix.gm3d.util.PointInShape3D;
import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

public class Polyhedron {

    /**
     * Only used to reach the coordinate map, which getCoordinateMap delegates to, so all solids of
     * one modeller share one index space.
     */
    private BooleanModeller booleanModeller;
    /**
     * Keys come from Edge.createKey of a directed index pair; addEdge rejects duplicates, so each
     * directed pair belongs to exactly one triangle and the reversed pair names its twin.
     */
    private HashMap<String, Edge> edgeMap; // for easy access of edges by key
    private ArrayList<Triangle> triangles;
    private ArrayList<Cluster> clusters;

    /**
     * classifyTriangles also uses the coordinate at this index as a sample point of the solid for
     * point-in-solid tests.
     */
    private int nextIndex; // the first index in the coordinate map refering to the coordinates of this polyhedron

    /**
     * Maps a coordinate index to the segments ending there; both computeIntersections methods fill
     * it.
     */
    private HashMap<Integer, HashSet<Segment>> pointSegmentMap; // used for collecting points

    /**
     * Segment edges grouped by the solid whose co-segment produced them; a missing key means that
     * solid never cut this surface.
     */
    private HashMap<Polyhedron, HashSet<Edge>> segmentEdgesByPolyhedron;

    private boolean primary;

    /**
     * segmentEdgesByPolyhedron starts empty, and classifyTriangles treats an empty map as a solid
     * that no other solid cut.
     */
    public Polyhedron(BooleanModeller booleanModeller, boolean primary) {
        this.booleanModeller = booleanModeller;
        this.edgeMap = new HashMap<String, Edge>();
        this.triangles = new ArrayList<Triangle>();
        this.clusters = new ArrayList<Cluster>();
        this.pointSegmentMap = new HashMap<Integer, HashSet<Segment>>();
        this.segmentEdgesByPolyhedron = new HashMap<Polyhedron, HashSet<Edge>>(); // dynamically added, when segment edges are being stored
        this.primary = primary;
    }

    public boolean isPrimaryPolyhedron() {
        return this.primary;
    }

    /**
     * Registers the coordinates of the given solid in the modeller's coordinate map
     * and builds the triangles and edges of this polyhedron.
     */
    public void initialize(TriSolid triSolid) {
        // the coordinates of the polyhedron are copied into the modeller's list of coordinates.
        this.nextIndex = getCoordinateMap().getMaxIndex() + 1;

        // create points list
        ArrayList<Integer> indices = new ArrayList<Integer>();  // used as a temporary list of indexes

        // createTriangles reads the collected list in groups of three, so each face's index list
        // is taken as consecutive triangle triples.
        for (TriFace face : triSolid.getFaces()) {
            Point3d[] vertices = face.getVertices();

            // Each face-local index is replaced by the index returned from the coordinate map, so
            // triangles of all faces refer to one shared numbering.
            for (int index : face.getIndices()) {
                Point3d point = vertices[index];
                // register the coordinates in the coordinate-map and remember the index
                int idx = this.getCoordinateMap().add(point);
                indices.add(idx);
            }
        }

        // The boxed list is copied into an int array for createTriangles.
        int[] indexArray = new int[indices.size()];
        for (int i = 0; i < indexArray.length; i++) {
            indexArray[i] = indices.get(i);
        }

        createTriangles(indexArray);
    }

    /**
     * For a triple such as (4,7,9) it creates the triangle and the directed edges 4→7, 7→9 and
     * 9→4; triples with a repeated index are skipped with no triangle or edge. addEdge throws if a
     * directed pair already belongs to another triangle, which happens when two faces share an
     * edge with the same orientation.
     */
    private void createTriangles(int[] indexArray) {
        for (int i = 0; i < indexArray.length; i += 3) {
            if (isTriangle(indexArray[i], indexArray[i + 1], indexArray[i + 2])) {
                Triangle triangle = new Triangle(this, indexArray[i], indexArray[i + 1], indexArray[i + 2]);
                Edge edge01 = new Edge(this, triangle, indexArray[i], indexArray[i + 1]);
                Edge edge12 = new Edge(this, triangle, indexArray[i + 1], indexArray[i + 2]);
                Edge edge20 = new Edge(this, triangle, indexArray[i + 2], indexArray[i]);
                this.addEdge(edge01);
                this.addEdge(edge12);
                this.addEdge(edge20);
                this.addTriangle(triangle);
            }
        }
    }

    /**
     * Rejects only repeated indices such as (3,3,8); three distinct indices whose points are
     * collinear still pass.
     */
    public static boolean isTriangle(int a, int b, int c) {
        if (a == b || a == c || b == c) {
            return false;
        } else {
            return true;
        }
    }

    public void destruct() {
    }

    public HashMap<String, Edge> getEdgeMap() {
        return this.edgeMap;
    }

    public BooleanModeller getBooleanModeller() {
        return this.booleanModeller;
    }

    /**
     * Repeatedly takes the first free triangle that isn't degenerated, seeds a cluster with its
     * normal and floods across edges; floodCluster removes every reached triangle from the free
     * list, so the loop ends once all triangles are assigned. Degenerated triangles only join
     * through a neighbour, and if only such triangles remain free an exception is thrown.
     */
    public void buildClusters() {
        ArrayList<Triangle> allFreeTriangle = new ArrayList<Triangle>(this.triangles);

        while (!allFreeTriangle.isEmpty()) {
            Triangle triangle = null;
            for (int i = 0; i < allFreeTriangle.size(); i++) {
                triangle = allFreeTriangle.get(i);
                if (!triangle.isDegenerated()) {
                    break; // get a free triangle
                }
                // Resetting here leaves triangle null after the loop exactly when every free
                // triangle is degenerated.
                triangle = null; // mark process as failed for the case, that all triangles are degenerated
            }

            if (triangle == null) {
                throw new BooleanModellerException("degenerated triangles detected, that are not associated to a cluster");
            }

            Vector3d normal;
            // A triangle whose normal can't be computed is flagged and stays in the free list; the
            // next pass skips it, so it waits to be reached by flooding from a neighbour.
            try {
                normal = triangle.getNormal();
            } catch (Exception e) {
                triangle.setDegenerated(true);
                continue;
            }

            // The seed triangle's normal becomes the cluster normal that each neighbour is
            // compared against.
            Cluster cluster = new Cluster(this, normal);
            floodCluster(triangle, cluster, allFreeTriangle);
            this.addCluster(cluster);
        }
    }

    /**
     * Adds the triangle and recurses through its three edges, looked up by the same directed pairs
     * createTriangles stored; recursion depth grows with the size of a flat region, since each
     * joining neighbour triggers another floodCluster call.
     */
    private void floodCluster(Triangle triangle, Cluster cluster, Collection<Triangle> allFreeTriangle) {
        allFreeTriangle.remove(triangle); // mark this triangle (or the whole cluster) to be not free any more

        final Edge edge01 = getEdge(triangle.getIndex(0), triangle.getIndex(1));
        final Edge edge12 = getEdge(triangle.getIndex(1), triangle.getIndex(2));
        final Edge edge20 = getEdge(triangle.getIndex(2), triangle.getIndex(0));

        cluster.addTriangle(triangle);
        triangle.setCluster(cluster);

        floodEdge(cluster, allFreeTriangle, edge01);
        floodEdge(cluster, allFreeTriangle, edge12);
        floodEdge(cluster, allFreeTriangle, edge20);

    }

    /**
     * The checked flag makes each directed edge processed once across all clusters, which ends the
     * mutual recursion with floodCluster.
     */
    private void floodEdge(Cluster cluster, Collection<Triangle> allFreeTriangle, Edge edge) {
        if (edge.isChecked()) {
            return;
        } else {
            cluster.addEdge(edge);
            edge.setChecked(true);
        }

        // the adjacent triangle joins the cluster when its normal matches the cluster normal
        final Edge edgeTwin = getTwinEdge(edge);

        // The twin is found by the reversed key; none means the shell has an open edge.
        if (edgeTwin == null) {
            throw new BooleanModellerException("Polyhedron is not a valid Brep solid with a closed shell!");
        }

        // An unchecked twin belongs to a triangle whose edges haven't been visited yet, so it is a
        // candidate to join.
        if (!edgeTwin.isChecked()) {

            Vector3d normal = null;
            // A neighbour without a computable normal joins the current cluster unconditionally
            // and normal stays null.
            try {
                normal = edgeTwin.getTriangle().getNormal();
            } catch (Exception e) {
                floodCluster(edgeTwin.getTriangle(), cluster, allFreeTriangle);
            }

            if (normal != null) {

                // Unequal normals make this edge pair a cluster boundary; both directions are
                // flagged exterior so that when the twin is later reached from the neighbouring
                // cluster, the branch below adds it to that cluster's exterior edges.
                if (UtilityBM.equals(cluster.getNormal(), normal)) {
                    floodCluster(edgeTwin.getTriangle(), cluster, allFreeTriangle);
                } else {
                    // if boundary edge
                    edge.setExteriorEdge(true);
                    edgeTwin.setExteriorEdge(true);
                    cluster.addExteriorEdge(edge);
                }

            }

        } else if (edgeTwin.isExteriorEdge()) {
            cluster.addExteriorEdge(edge);
        }

    }

    /**
     * For each triangle, the signed distances of its corners to the plane, snapped to zero within
     * TOLERANCE, decide whether the plane crosses or touches it; such triangles yield a Segment
     * along the line where the plane meets the triangle's plane, registered with the triangle's
     * cluster, the plane and pointSegmentMap.
     */
    public void computeIntersections(Plane plane) {

        // The complete intersection of the plane is computed for each triangle of this solid.
        for (Triangle triangle : this.triangles) {
            double a = plane.getSignedDistance(triangle.getPoint(0));
            double b = plane.getSignedDistance(triangle.getPoint(1));
            double c = plane.getSignedDistance(triangle.getPoint(2));

            //apply tolerance
            if (Math.abs(a) < BooleanModeller.TOLERANCE) {
                a = 0.0;
            }

            if (Math.abs(b) < BooleanModeller.TOLERANCE) {
                b = 0.0;
            }

            if (Math.abs(c) < BooleanModeller.TOLERANCE) {
                c = 0.0;
            }

            // Skips triangles wholly on one side, e.g. a=1, b=2, c=0.5 gives two positive
            // products, and triangles lying in the plane with all distances zero. Any zero
            // distance makes a product zero, so touching triangles pass here and are left to the
            // Segment checks below.
            if (!(a * b > 0.0 && a * c > 0.0) && (a != 0.0 || b != 0.0 || c != 0.0)) {

                //compute the direction of the intersection line
                Vector3d lineDirection = new Vector3d();
                Vector3d triangleNormal;
                // The fallback to the cluster normal needs buildClusters to have run first.
                try {
                    triangleNormal = triangle.getNormal();
                } catch (Exception e) {
                    triangleNormal = triangle.getCluster().getNormal();
                }

                // The cross product of the two normals is parallel to both planes, so it points
                // along their intersection line; it is then scaled to unit length.
                lineDirection.cross(triangleNormal, plane.getNormal());
                lineDirection.normalize();

                final double[] distances = {a, b, c};
                // compute a point on the intersection line
                Line line = new Line(lineDirection, Segment.computeOrigin(distances[0], distances[1], distances[2], triangle));
                // find the points on the edges of the triangle and add the edge information.
                // the status of the edges must now be updated
                Segment segment = new Segment(this, line, triangle, distances);
                // Only segments that are more than a point are recorded; their end-point status,
                // index and edge are first handed to Segment.propagateEdgePoint.
                if (!segment.isPoint()) {
                    Segment.propagateEdgePoint(segment, segment.getStatus(0), segment.getIndex(0), segment.getEdge(0));
                    Segment.propagateEdgePoint(segment, segment.getStatus(1), segment.getIndex(1), segment.getEdge(1));

                    segment.addCluster(triangle.getCluster());
                    triangle.getCluster().addSegment(segment);
                    plane.addSegment(segment);

                    // One set per end index lets segments meeting at a point be found through that
                    // shared coordinate index.
                    if (!this.pointSegmentMap.containsKey(segment.getIndex(0))) {
                        this.pointSegmentMap.put(segment.getIndex(0), new HashSet<Segment>());
                    }
                    this.pointSegmentMap.get(segment.getIndex(0)).add(segment);

                    if (!this.pointSegmentMap.containsKey(segment.getIndex(1))) {
                        this.pointSegmentMap.put(segment.getIndex(1), new HashSet<Segment>());
                    }
                    this.pointSegmentMap.get(segment.getIndex(1)).add(segment);


                }
            }
        }
    }

    /**
     * Computes the segments of the intersections for two triangles, if possible, and stores the segments in the polyhedrons.
     * @param otherPolyhedron
     */
    public void computeIntersections(Polyhedron otherPolyhedron) {

        // This map contains the triangle pairs whose intersection is already covered.
        // When two coplanar triangles not belonging to an intersection line are analyzed, this map contains the AB pair AND the BA pair.
        HashMap<Triangle, HashSet<Triangle>> coveredPairs = new HashMap<Triangle, HashSet<Triangle>>();

        // Every triangle of this solid is tested against every triangle of the other, a quadratic
        // pass; coveredPairs lets an intersection lying on an edge be recorded once for the two
        // triangles sharing that edge.
        TriangleIntersectionTest p = new TriangleIntersectionTest();
        for (Triangle triangle : this.triangles) {
            for (Triangle otherTriangle : otherPolyhedron.triangles) {

                // Check if result already exists.
                if (coveredPairs.containsKey(triangle)) {
                    if (coveredPairs.get(triangle).contains(otherTriangle)) {
                        continue;
                    }
                }

                // Only result 1 is handled; any other return value produces no segment.
                int result = p.intersect(triangle, otherTriangle);

                if (result == 1) {

                    // Copy infos, because a new intersection test may reset this data
                    double[] distances1 = p.getSignedDistances_T1();
                    double[] distances2 = p.getSignedDistances_T2();

                    Vector3d lineDirection = p.getDirOfIntersectLine();
                    lineDirection.normalize();

                    // The origin comes from this triangle's distances, and the one Line object
                    // serves both segments so both are measured on the same line.
                    Point3d lineOrigin = Segment.computeOrigin(distances1[0], distances1[1], distances1[2], triangle);
                    Line line = new Line(lineDirection, lineOrigin); // one line shared by both segments

                    // find the points on the edges of the triangle and add the edge information.
                    // the status of the edges must now be updated
                    Segment segment1 = new Segment(this, line, triangle, distances1);
                    Segment segment2 = new Segment(otherPolyhedron, line, otherTriangle, distances2);

                    // no need to create a segment if one of them is a single point
                    if (!segment1.isPoint() && !segment2.isPoint()) {

                        Edge edgeA01 = null;
                        Edge edgeB01 = null;

                        // sind beide Punkte des Segments an einer Kante??
                        if (segment1.getStatus(0) == Segment.VERTEX && segment1.getStatus(1) == Segment.VERTEX) {
                            int edgeIdx0 = segment1.getIndex(0);
                            int edgeIdx1 = segment1.getIndex(1);
                            edgeA01 = this.getEdge(edgeIdx0, edgeIdx1);

                            if (edgeA01.getTriangle() == triangle) {
                                edgeA01 = this.getEdge(edgeIdx1, edgeIdx0);
                            }

                            if (!coveredPairs.containsKey(edgeA01.getTriangle())) {
                                coveredPairs.put(edgeA01.getTriangle(), new HashSet<Triangle>());
                            }
                            coveredPairs.get(edgeA01.getTriangle()).add(otherTriangle);
                        }

                        // sind beide Punkte des Segments an einer Kante??
                        if (segment2.getStatus(0) == Segment.VERTEX && segment2.getStatus(1) == Segment.VERTEX) {
                            int edgeIdx0 = segment2.getIndex(0);
                            int edgeIdx1 = segment2.getIndex(1);
                            edgeB01 = otherPolyhedron.getEdge(edgeIdx0, edgeIdx1);

                            if (edgeB01.getTriangle() == otherTriangle) {
                                edgeB01 = otherPolyhedron.getEdge(edgeIdx1, edgeIdx0);
                            }

                            if (!coveredPairs.containsKey(triangle)) {
                                coveredPairs.put(triangle, new HashSet<Triangle>());
                            }
                            coveredPairs.get(triangle).add(edgeB01.getTriangle());
                        }

                        // Only when mergeCoSegment succeeds are the segments attached; otherwise
                        // nothing reaches the clusters or pointSegmentMap for this pair.
                        if (segment1.mergeCoSegment(segment2)) {

                            segment1.addCluster(triangle.getCluster());
                            segment2.addCluster(otherTriangle.getCluster());

                            triangle.getCluster().addSegment(segment1);
                            otherTriangle.getCluster().addSegment(segment2);

                            // Both polyhedra index the end points by segment1's indices, each map
                            // holding its own solid's segment, which links co-segments through a
                            // shared coordinate index.
                            for (int i = 0; i < 2; i++) {// for each point (0 & 1)

                                if (!this.pointSegmentMap.containsKey(segment1.getIndex(i))) {
                                    this.pointSegmentMap.put(segment1.getIndex(i), new HashSet<Segment>());
                                    otherPolyhedron.pointSegmentMap.put(segment1.getIndex(i), new HashSet<Segment>());
                                }
                                this.pointSegmentMap.get(segment1.getIndex(i)).add(segment1);
                                otherPolyhedron.pointSegmentMap.get(segment1.getIndex(i)).add(segment2);
                            }

                            // A segment lying on an edge also belongs to the cluster on the far
                            // side of that edge, so it is added there as well.
                            if (edgeA01 != null) {
                                edgeA01.getCluster().addSegment(segment1);
                                segment1.addCluster(edgeA01.getCluster());
                            }

                            if (edgeB01 != null) {
                                edgeB01.getCluster().addSegment(segment2);
                                segment2.addCluster(edgeB01.getCluster());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On every cluster removeDoubleSegments runs before reduceSegments, so the reduction works on
     * the de-duplicated list.
     */
    public void optimizeSegments() {
        for (Cluster cluster : this.clusters) {
            cluster.removeDoubleSegments();
            cluster.reduceSegments();
        }
    }

    /**
     * Rebuilds the mesh only if some cluster holds a segment; otherwise triangles and edges stay
     * as built. The whole mesh is emptied first, both in the polyhedron and in every cluster, and
     * only then does each cluster split its outline at its segments and triangulate the resulting
     * contours.
     */
    public void triangulate() {

        // check if at least one segment really exists, otherwise no clearing of edges and no recreation of clusters is needed.
        boolean doTriangulate = false;
        for (Cluster cluster : this.clusters) {
            if (cluster.getSegments().size() > 0) {
                doTriangulate = true;
                break;
            }
        }

        if (!doTriangulate) {
            return;
        }

        this.clearEdges();
        this.clearTriangles();

        // alte dreiecke müssen gelöscht werden anschlißen neu wieder erzeugt werden
        for (Cluster cluster : this.clusters) {
            cluster.clearTriangles();
            cluster.clearEdges();
        }


        // Each cluster's contours come from splitAtConstraints and go straight into its own
        // triangulate call.
        for (Cluster cluster : this.clusters) {
            List<Contour> contours = cluster.splitAtConstraints();
            cluster.triangulate(contours);
        }
    }

    /**
     * After triangulation each segment is expected to coincide with an edge of the new mesh; both
     * directions are marked so the triangles on either side see a segment edge, and the edges are
     * grouped under the solid owning the co-segment.
     */
    public void storeSegmentEdges(){
   
      for (Cluster cluster : this.clusters){

          for (Segment segment : cluster.getSegments()){

            int idx0 = segment.getIndex(0);
            int idx1 = segment.getIndex(1);
            // The co-segment's polyhedron identifies which solid produced this cut.
            Polyhedron otherSolid = segment.getCoSegment().getPolyhedron();

            markSegmentEdge(idx0, idx1, otherSolid);
            markSegmentEdge(idx1, idx0, otherSolid);
          }

      } 
    
    }


    /**
     * Requires the directed edge to exist in the rebuilt edge map; a segment that didn't become an
     * edge is reported through an exception.
     */
    private void markSegmentEdge(int idx0, int idx1, Polyhedron otherSolid){

            Edge edge = this.getEdge(idx0, idx1);

            if (edge == null){
               throw new BooleanModellerException( "segment edge doesn't exist: " + Edge.createKey(idx0, idx1));
            }

            edge.setSegmentEdge(true);

            // The first edge recorded for a solid creates its set.
            if (this.segmentEdgesByPolyhedron.containsKey(otherSolid)){
              this.segmentEdgesByPolyhedron.get(otherSolid).add(edge); // entry must not be checked, because collection is a set
            }else{
              HashSet<Edge> edgeSet = new HashSet<Edge>();
              edgeSet.add(edge);
              this.segmentEdgesByPolyhedron.put(otherSolid, edgeSet);
            }

    }

    /**
     * Classifies all triangles not lying in the plane as above or below it.
     * @param plane
     */
    public void classifyTriangles(Plane plane, ClassificationBox classBoxCounterSide) {
        // Uses the same tolerance snapping as the plane intersection so both steps agree on which
        // corners lie in the plane.
        for (Triangle triangle : this.triangles) {
            double a = plane.getSignedDistance(triangle.getPoint(0));
            double b = plane.getSignedDistance(triangle.getPoint(1));
            double c = plane.getSignedDistance(triangle.getPoint(2));

            //apply tolerance
            if (Math.abs(a) < BooleanModeller.TOLERANCE) a = 0.0;
            if (Math.abs(b) < BooleanModeller.TOLERANCE) b = 0.0;
            if (Math.abs(c) < BooleanModeller.TOLERANCE) c = 0.0;

            // Triangles lying in the plane with all three distances zero get no class. Otherwise
            // any negative corner means below: (0, 0.3, -0.2) goes to addBelow, while (0, 0.3,
            // 0.2) goes to addAbove.
            if (a != 0.0 || b != 0.0 || c != 0.0) {

                if (a >= 0.0 && b >= 0.0 && c >= 0.0) {
                    classBoxCounterSide.addAbove(triangle);
                } else {
                    classBoxCounterSide.addBelow(triangle);
                }
            }
        }
    }

    /**
     * When segment edges are shared with otherPolyhedron, each one is located in both solids and
     * the four triangles meeting there seed region classification in classifyCluster, with regions
     * of this solid going to classBox1 and those of the other to classBox2. Without them,
     * point-in-solid tests decide for whole solids.
     */
    public void classifyTriangles(Polyhedron otherPolyhedron, ClassificationBox classBox1, ClassificationBox classBox2) {

        // Null when storeSegmentEdges recorded no edge coming from otherPolyhedron.
        HashSet<Edge> segmentEdges = this.segmentEdgesByPolyhedron.get(otherPolyhedron);

        // No shared segment edges means, that the triangles of the polyhedron do not intersect the other polyhedron,
        // so we can globally check, if a point is inside (A) or outside (B) an another solid
        if (segmentEdges == null){
             // This solid's triangles are left to the tools that cut its surface, and otherwise
             // to the first tool that misses it, so that each is classified once.
             final ArrayList<Triangle> unclassTriangles = new ArrayList<Triangle>();
             if (this.segmentEdgesByPolyhedron.isEmpty()) {
                 for (Triangle triangle : this.triangles) {
                     // The flag is set before the tests below, so a later call with another solid
                     // won't collect the same triangle again.
                     if (!triangle.isClassified()) {
                         triangle.setClassified(true);
                         unclassTriangles.add(triangle);
                     }
                 }
             }

             // This solid's first coordinate is tested against a TriSolid rebuilt from the other
             // solid's triangles; result 1 is taken as inside.
             int result = PointInShape3D.pointInShape3D(this.getCoordinateMap().get(nextIndex), otherPolyhedron.getShape(otherPolyhedron.triangles));

             // Due the global instead of the local check, either complete A is inside B or V.V. complete B is inside A
             if (result == 1){
                 classBox1.addInside(unclassTriangles);
                 classBox2.addOutside(otherPolyhedron.triangles);
                 setClassification(unclassTriangles, Triangle.INSIDE);
                 setClassification(otherPolyhedron.triangles, Triangle.OUTSIDE);
                 return;

             }

             // Otherwise the other solid's first coordinate, read from the shared map, is tested
             // against this solid; result 1 means the other lies inside this one.
             result = PointInShape3D.pointInShape3D(this.getCoordinateMap().get(otherPolyhedron.nextIndex), this.getShape(this.triangles));

             if (result == 1){
                 classBox1.addOutside(unclassTriangles);
                 classBox2.addInside(otherPolyhedron.triangles);
                 setClassification(unclassTriangles, Triangle.OUTSIDE);
                 setClassification(otherPolyhedron.triangles, Triangle.INSIDE);
                 return;
             }

             // only action when no inside point is detected

             classBox1.addOutside(unclassTriangles);
             classBox2.addOutside(otherPolyhedron.triangles);
             setClassification(unclassTriangles, Triangle.OUTSIDE);
             setClassification(otherPolyhedron.triangles, Triangle.OUTSIDE);
             return;

        }

        // Working sets of unclassified triangles let the loop stop early once every triangle of
        // both solids has been reached.
        final HashSet<Triangle> unclassTriangles1 = new HashSet<Triangle>(this.triangles);
        final HashSet<Triangle> unclassTriangles2 = new HashSet<Triangle>(otherPolyhedron.triangles);

        for (Edge segmentEdgeA : segmentEdges) {
            final int idx0 = segmentEdgeA.getIndex(0);
            final int idx1 = segmentEdgeA.getIndex(1);

            // find coEdge in other solid
            final Edge segmentEdgeB = otherPolyhedron.getEdge(idx0, idx1);
            if (segmentEdgeB == null) {
                throw new BooleanModellerException("coEdge doesn't exist: " + idx0 + "," + idx1);
            }

            // Each segment edge has a triangle on either side in each solid: A0 and A1 here
            // through the edge and its twin, B0 and B1 in the other solid.
            final Triangle triangleA0 = segmentEdgeA.getTriangle();
            final Triangle triangleA1 = this.getTwinEdge(segmentEdgeA).getTriangle();

            final Triangle triangleB0 = segmentEdgeB.getTriangle();
            final Triangle triangleB1 = otherPolyhedron.getTwinEdge(segmentEdgeB).getTriangle();

            // Each region of this solid touching the edge is judged against the two triangles of
            // the other solid, and vice versa; classifyCluster skips regions already classified.
            classifyCluster(triangleA0, triangleB0, triangleB1, classBox1, unclassTriangles1);
            classifyCluster(triangleA1, triangleB0, triangleB1, classBox1, unclassTriangles1);

            classifyCluster(triangleB0, triangleA0, triangleA1, classBox2, unclassTriangles2);
            classifyCluster(triangleB1, triangleA0, triangleA1, classBox2, unclassTriangles2);

            if (unclassTriangles1.isEmpty() && unclassTriangles2.isEmpty()) {
                break;
            }
        }
    }

    private static void setClassification(Collection<Triangle> triangles, byte classification){
        for (Triangle triangle : triangles){
            triangle.setClassificationStatus(classification);
        }
    }

    /**
     * Classifies the whole region connected to triangle, bounded by segment edges, from one
     * configuration at a shared edge where triangle1 and triangle2 are the other solid's
     * triangles. The sign of d1 picks the rule set, then the signs of the triangle's free corner
     * against both planes give the result; a zero distance gives SAME or OPPOSITE by isCoplanar.
     * With d1 > 0, d2 = 0.4 and d3 = -0.1 give INSIDE since one negative suffices, while with d1
     * <= 0 both must be negative.
     */
    private void classifyCluster(Triangle triangle, Triangle triangle1, Triangle triangle2, ClassificationBox classBox, HashSet<Triangle> unclassTriangles) {
        if (!triangle.isClassified()) {

            // collect connected (complete) cluster and mark triangles to be set as classified, then remove them from the unclassified set
            final HashSet<Triangle> triangles = new HashSet<Triangle>();
            // The region is collected and flagged first, so the classification below applies to
            // all of it at once.
            collectConnectedTriangles(triangle, triangles);
            unclassTriangles.removeAll(triangles);

            double d1 = distanceFromPlane(triangle1, triangle2); // distance of triangle1's free point from plane 2
            double d2 = distanceFromPlane(triangle, triangle1); // distance of the triangle's free point from plane 1
            double d3 = distanceFromPlane(triangle, triangle2); // distance of the triangle's free point from plane 2

            int result;

            // result: 1 = inside, 2 = outside, 3 = opposite, 4 = same
            if (d1 > 0){

               if (d2 < 0 || d3 < 0){
                   result = Triangle.INSIDE;
               }
               else if (d2 == 0 && d3 >= 0) {
                   if (triangle.isCoplanar(triangle1)){
                       result = Triangle.SAME;
                   }else{
                       result = Triangle.OPPOSITE;
                   }
               }
               else if (d3 == 0 && d2 >= 0) {
                   if (triangle.isCoplanar(triangle2)){
                       result = Triangle.SAME;
                   }else{
                       result = Triangle.OPPOSITE;
                   }

               }else{
                   result = Triangle.OUTSIDE;
               }
            }else{  // d1 <= 0.0

               if (d2 < 0 && d3 < 0){
                   result = Triangle.INSIDE;
               }
               else if (d2 == 0 && d3 <= 0) {
                   if (triangle.isCoplanar(triangle1)){
                       result = Triangle.SAME;
                   }else{
                       result = Triangle.OPPOSITE;
                   }
               }
               else if (d3 == 0 && d2 <= 0){
                   if (triangle.isCoplanar(triangle2)){
                       result = Triangle.SAME;
                   }else{
                       result = Triangle.OPPOSITE;
                   }
               }else{
                   result = Triangle.OUTSIDE;
               }
            }

            switch (result){
                case Triangle.INSIDE: {
                    classBox.addInside(triangles);
                    setClassification(triangles, Triangle.INSIDE);
                }break;
                case Triangle.OUTSIDE: {
                    classBox.addOutside(triangles);
                    setClassification(triangles, Triangle.OUTSIDE);
                }break;
                case Triangle.OPPOSITE: {
                    classBox.addOpposite(triangles);
                    setClassification(triangles, Triangle.OPPOSITE);
                }break;
                case Triangle.SAME: {
                    classBox.addSame(triangles);
                    setClassification(triangles, Triangle.SAME);
                }break;
                default: {
                }
            }
        }
    }

    /**
     * Walks a worklist set, crossing each edge to its twin's triangle unless the edge is a segment
     * edge, so the region ends at the cut lines. Triangles are flagged classified as they are
     * taken and only unflagged neighbours are queued, which keeps the walk from revisiting them.
     */
    private static void collectConnectedTriangles(Triangle triangle, HashSet<Triangle> triangles) {

        final HashSet<Triangle> toCheckTriangles = new HashSet<Triangle>();
        toCheckTriangles.add(triangle);

        while (!toCheckTriangles.isEmpty()) {
            // Taking any element is enough, since the whole region is collected regardless of
            // order.
            Triangle current = toCheckTriangles.iterator().next();
            toCheckTriangles.remove(current);

            current.setClassified(true);
            triangles.add(current);

            final int idx0 = current.getIndex(0);
            final int idx1 = current.getIndex(1);
            final int idx2 = current.getIndex(2);

            Edge edge01 = triangle.getPolyhedron().getEdge(idx0, idx1);
            Edge edge12 = triangle.getPolyhedron().getEdge(idx1, idx2);
            Edge edge20 = triangle.getPolyhedron().getEdge(idx2, idx0);

            final Edge[] edge = new Edge[] { edge01, edge12, edge20 };

            for (int i = 0; i < 3; i++) {

                Edge e = edge[i];

                // segment edges bound the connected region
                if (!e.isSegmentEdge()) {

                    Edge t = triangle.getPolyhedron().getTwinEdge(e);
                    if (t == null) {
                        throw new BooleanModellerException("No Twin Edge found: " + e.getTwinKey());
                    }

                    if (!t.getTriangle().isClassified()) {
                        toCheckTriangles.add(t.getTriangle());
                    }
                }
            }
        }
    }

    /**
     * Expects the two triangles to share an edge: removing plane's corners from triangle's corners
     * leaves the free corner, whose signed distance to plane's plane is returned, with point
     * equality relying on exact coordinate comparison. Zero is returned when all corners are
     * shared, and more than one leftover corner throws.
     */
    private static double distanceFromPlane(Triangle triangle, Triangle plane) {

        HashSet<Tuple3d> points = new HashSet<Tuple3d>();
        points.add(triangle.getPoint(0));
        points.add(triangle.getPoint(1));
        points.add(triangle.getPoint(2));

        // remove common vertices
        points.remove(plane.getPoint(0));
        points.remove(plane.getPoint(1));
        points.remove(plane.getPoint(2));

        if (points.size() > 1) {
            throw new BooleanModellerException("triangles do not have exactly one non-common point! size=" + points.size());
        }

        if (points.size() == 0) {
            return 0.0;
        }

        Vector3d n;
        try {
            n = plane.getNormal();
        } catch (Exception e) {
            n = plane.getCluster().getNormal();
        }
        // With normal (0,0,1) and plane corner (1,2,3), planeOrigin is -3; a free corner (5,5,4)
        // then gives 4 + (-3) = 1.
        double planeOrigin = -n.dot(new Vector3d(plane.getPoint(0)));
        double distance = n.dot(new Vector3d(points.iterator().next())); // the single non-common point

        distance += planeOrigin;

        //apply tolerance to the distances
        if (Math.abs(distance) < BooleanModeller.TOLERANCE) distance = 0.0;

        return distance;
    }

    /**
     * Builds a TriSolid with one face per cluster present in the list: the distinct indices of the
     * cluster's triangles are sorted and renumbered from zero, the face gets cloned points in that
     * order and the remapped index list. Triangles (12,15,13) and (12,13,20) give points for 12,
     * 13, 15, 20 and indices 0,2,1,0,1,3.
     */
    public TriSolid getShape(List<Triangle> triangles){

         TriSolid shape = new TriSolid();

         ArrayList<Triangle> tempTriangles = new ArrayList<Triangle>(triangles);

         while (!tempTriangles.isEmpty()){

             // The first remaining triangle picks the cluster, and all its members leave the work
             // list together.
             Triangle firstTriangle = tempTriangles.remove(0);
             Cluster cluster = firstTriangle.getCluster();

             ArrayList<Triangle> planeTriangles = new ArrayList<Triangle>();
             planeTriangles.add(firstTriangle);

             // find all trangles of the same cluster
             for (Triangle triangle : tempTriangles){
                 if (triangle.getCluster() == cluster){
                     planeTriangles.add(triangle);
                 }
             }

             tempTriangles.removeAll(planeTriangles);

             ArrayList<Integer> tmpIdxs= new ArrayList<Integer>();

             for (Triangle triangle : planeTriangles){
                 tmpIdxs.add(triangle.getIndex(0));
                 tmpIdxs.add(triangle.getIndex(1));
                 tmpIdxs.add(triangle.getIndex(2));
             }

             // sort index-list
             TreeSet<Integer> idxSet = new TreeSet<Integer>(tmpIdxs);
             HashMap<Integer, Integer> orderMap = new HashMap<Integer, Integer>();

             Point3d[] P = new Point3d[idxSet.size()];
             int c = 0;
             for (int i : idxSet){
                 // Cloning keeps the face from sharing point objects with the coordinate map.
                 P[c] = (Point3d)this.getCoordinateMap().get(i).clone();
                 orderMap.put(i, c);
                 c++;
             }

             int[] I = new int[tmpIdxs.size()];

             for (int i = 0; i < I.length; i++){
                 I[i] = orderMap.get(tmpIdxs.get(i));
             }

            TriFace face = new TriFace(P, I);

            shape.addFace(face);

         }

         return shape;
    }


//////////// getter and setter ////////////////////////////////////////////////////////

    public void addCluster(Cluster cluster) {
        this.clusters.add(cluster);
    }

    public ArrayList<Cluster> getClusters() {
        return this.clusters;
    }

    /**
     * The map belongs to the modeller, which is why indices of different solids can be compared
     * directly.
     */
    public CoordinateMap getCoordinateMap() {
        return this.booleanModeller.getCoordinateMap();
    }


    /**
     * Each directed edge may be registered once; a second triangle claiming the same key throws,
     * naming both triangles.
     */
    public void addEdge(Edge edge) {
        String key = edge.getKey();

        if (this.edgeMap.containsKey(key)) {
            throw new BooleanModellerException("edge (" + key + ") already exists in triangle " + edgeMap.get(key).getTriangle().getName() + ". New Triangle: " + edge.getTriangle().getName());
        }
        this.edgeMap.put(key, edge);
    }

    public void clearEdges() {
        this.edgeMap.clear();
    }

    /**
     * Direction matters: the reversed pair is a different key, and null is returned when no edge
     * with this direction exists.
     */
    public Edge getEdge(int f0, int f1) {
        return this.edgeMap.get(Edge.createKey(f0, f1));
    }

    /**
     * Null when no triangle owns the reversed edge, as on an open boundary.
     */
    public Edge getTwinEdge(Edge edge) {
        return this.edgeMap.get(edge.getTwinKey());
    }

    public void addTriangle(Triangle triangle) {
        this.triangles.add(triangle);
    }

    /**
     * Returns the live list, so callers see later clearing and rebuilding.
     */
    public Collection<Triangle> getTriangles() {
        return this.triangles;
    }

    public void clearTriangles() {
        this.triangles.clear();
    }

    /**
     * Returns the live map filled by both computeIntersections methods.
     */
    public HashMap<Integer, HashSet<Segment>> getPointSegmentMap() {
        return this.pointSegmentMap;
    }

}
