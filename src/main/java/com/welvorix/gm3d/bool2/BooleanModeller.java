package com.welvorix.gm3d.bool2;

import com.welvorix.gm3d.bool6.BooleanModellerException;
import com.welvorix.gm3d.bool6.UtilityBM;
import com.welvorix.gm3d.core.TriSolid;
import com.welvorix.gm3d.util.Utility3D;
import javax.media.j3d.BoundingBox;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class BooleanModeller {
    /**
     * Read only when a modeller is constructed, to build its coordinate map. Changing it later
     * affects the clip checks below but not maps already built.
     */
    public static double TOLERANCE = 1e-4;

    private CoordinateMap coordinateMap;
    private Polyhedron mainPolyhedron;
    private ArrayList<Polyhedron> polyhedra;
    private int vertexIdCounter = 0;
    private int edgeIdCounter = 0;
    private int faceIdCounter = 0;
    private int segmentIdCounter = 0;

    public BooleanModeller() {
        this.coordinateMap = new CoordinateMap(TOLERANCE);
        this.polyhedra = new ArrayList<>();
    }

    /**
     * Returns the coordinate map maintained by this Boolean modeller.
     */
    public CoordinateMap getCoordinateMap() {
        return coordinateMap;
    }

    //*********************************************************************************************
    // Object finalization methods
    //*********************************************************************************************

    /**
     * Currently does nothing.
     */
    public void destruct() {
    }

    /**
     * Currently does nothing.
     */
    public void resetBooleanModeller() {
    }

    //*********************************************************************************************
    // Intersection processing
    //*********************************************************************************************

    private void buildIntersections(TriSolid shape3D1, Collection<TriSolid> shape3Ds) {
        // clear the solid module
        this.polyhedra.clear();
        // Polyhedra register their points in this shared map, so it is emptied first. Otherwise
        // points from an earlier operation would stay mixed with the new ones.
        this.coordinateMap.clear();

        // load the main polyhedron
        this.mainPolyhedron = new Polyhedron(this, true);
        this.mainPolyhedron.initialize(shape3D1);
        this.mainPolyhedron.buildClusters();

        // load the tool polyhedra. The tools' boxes are apart here, so a tool that holds the main
        // solid is the only one whose box meets the main solid's box. It is loaded first and so
        // classifies the main triangles, whatever its place in the collection.
        BoundingBox mainBox = shape3D1.getBoundingBox();
        ArrayList<TriSolid> tools = new ArrayList<>(shape3Ds);
        tools.sort(Comparator.comparing((TriSolid tool) -> mainBox == null || !mainBox.intersect(tool.getBoundingBox())));
        for (TriSolid shape3D : tools) {
            Polyhedron tool = new Polyhedron(this, false);
            tool.initialize(shape3D);
            this.polyhedra.add(tool);

            // evaluate the intersection between main and tool polyhedral solid
            tool.buildClusters();
            // Each tool is intersected right after loading and triangulated at once, since its
            // segments come only from this one intersection.
            this.mainPolyhedron.computeIntersections(tool);

            tool.optimizeSegments();
            tool.triangulate();
            tool.storeSegmentEdges();
        }

        // triangulate the main polyhedron
        this.mainPolyhedron.triangulate();
        // The main polyhedron is triangulated only after the loop, so its faces are split by the
        // segments of every tool together.
        this.mainPolyhedron.storeSegmentEdges();
    }

    //*********************************************************************************************
    // Boolean operations
    //*********************************************************************************************

    // operation codes: 0 = difference, 1 = union, 2 = intersection
    private TriSolid collectResult(byte booleanOperation) {
        // Classification is done once per tool, and each main triangle is classified by one tool
        // only, so it is added once.
        ArrayList<Triangle> resultList = new ArrayList<>();
        for (Polyhedron tool : this.polyhedra) {
            ClassificationBox mainBox = new ClassificationBox();
            ClassificationBox toolBox = new ClassificationBox();
            this.mainPolyhedron.classifyTriangles(tool, mainBox, toolBox);
            switch (booleanOperation) {
                // Union keeps main triangles outside the tool, coincident ones facing the same
                // way, and tool triangles outside the main solid.
                case 1:
                    resultList.addAll(mainBox.getOutside());
                    resultList.addAll(mainBox.getSame());
                    resultList.addAll(toolBox.getOutside());
                    break;
                // Difference keeps main triangles outside the tool, coincident ones facing
                // opposite, and tool triangles inside the main solid, requested with true.
                case 0:
                    resultList.addAll(mainBox.getOutside());
                    resultList.addAll(mainBox.getOpposite());
                    resultList.addAll(toolBox.getInside(true));
                    break;
                // Intersection keeps main triangles inside the tool, coincident ones facing the
                // same way, and tool triangles inside the main solid. Any other code adds no
                // triangles.
                case 2:
                    resultList.addAll(mainBox.getInside(false));
                    resultList.addAll(mainBox.getSame());
                    resultList.addAll(toolBox.getInside(false));
                    break;
            }
        }
        return this.mainPolyhedron.getShape(resultList);
    }

    // operation codes: 0 = difference, 1 = union
    private TriSolid applyOperation(TriSolid source, Collection<TriSolid> operands, byte operation) {
        // The operands are applied one by one, each result feeding the next, only when the check
        // accepts them. Otherwise null tells the caller to process all tools together.
        if (UtilityBM.checkIntersection(operands)) {
            for (TriSolid operand : operands) {
                switch (operation) {
                    case 0:
                        source = getDifference(source, operand);
                        continue;

                    case 1:
                        source = getUnion(source, operand);
                        continue;

                    default:
                        throw new IllegalArgumentException("Internal error: unknown operation type");
                }
            }
        } else
            source = null;

        return source;
    }

    public TriSolid getDifference(TriSolid shape3D1, TriSolid shape3D2) {
        ArrayList<TriSolid> shape3Ds = new ArrayList<>();
        shape3Ds.add(shape3D2);

        return getDifference(shape3D1, shape3Ds);
    }

    public TriSolid getDifference(TriSolid shape3D1, Collection<TriSolid> shape3Ds) {
        TriSolid ret;

        // An empty tool collection returns the input object itself.
        if (shape3Ds.size() == 0) {
            ret = shape3D1;
        } else {

            // first try applying the tools one at a time
            ret = applyOperation(shape3D1, shape3Ds, (byte) 0);
            if (ret == null) { // otherwise process all tools together
                // evaluate the intersection between the polyhedra
                buildIntersections(shape3D1, shape3Ds);

                // collect all the triangles creating a shape
                ret = collectResult((byte) 0);
            }

            ret.setAppearance(shape3D1.getAppearance());
        }
        return ret;
    }


    public TriSolid getUnion(TriSolid shape3D1, TriSolid shape3D2) {
        ArrayList<TriSolid> shape3Ds = new ArrayList<>();
        shape3Ds.add(shape3D2);

        return this.getUnion(shape3D1, shape3Ds);
    }

    public TriSolid getUnion(TriSolid shape3D1, Collection<TriSolid> shape3Ds) {
        TriSolid ret;

        if (shape3Ds.size() == 0) {
            ret = shape3D1;
        } else {
            // first try applying the tools one at a time
            ret = applyOperation(shape3D1, shape3Ds, (byte) 1);

            if (ret == null) { // otherwise process all tools together
                // evaluate the intersection between the polyhedra
                buildIntersections(shape3D1, shape3Ds);

                // collect all the triangles creating a shape
                ret = collectResult((byte) 1);

                // Only the combined result gets the appearance here. On the one-at-a-time path it
                // comes from the nested calls.
                ret.setAppearance(shape3D1.getAppearance());
            }
        }
        return ret;
    }

    /**
     * Always takes the combined path, with no one-at-a-time attempt.
     */
    public TriSolid getIntersection(TriSolid shape3D1, TriSolid shape3D2) {
        ArrayList<TriSolid> shape3Ds = new ArrayList<>();
        shape3Ds.add(shape3D2);

        // evaluate the intersection between the polyhedra
        buildIntersections(shape3D1, shape3Ds);

        // collect all the triangles creating a shape
        TriSolid ret = collectResult((byte) 2);

        ret.setAppearance(shape3D1.getAppearance());

        return ret;
    }

    //*********************************************************************************************
    // Clipping and cutting processing
    //*********************************************************************************************

    public TriSolid clip(TriSolid shape3D, Plane cutter, Point3d[] sweepPolygon, Vector3d direction,
                         boolean keepAbove) {
        // first check whether all points are a part of cutter plane
        for (Point3d p : sweepPolygon) {
            // Every sweep polygon point must lie within TOLERANCE of the plane, so that the
            // extrusion starts on the cut.
            if (Math.abs(cutter.getSignedDistance(p)) > TOLERANCE) {
                throw new BooleanModellerException("at least one point of the polygonal boundary lies not in the " +
                        "specified plane: " + p);
            }
        }

        // load the main polyhedron into an emptied map, so no point of an earlier operation is left
        this.coordinateMap.clear();
        Polyhedron polyhedron = new Polyhedron(this, true);
        polyhedron.initialize(shape3D);

        // check whether the cut plane really cuts through shape
        double maxDistance = -Double.MAX_VALUE;
        double minDistance = +Double.MAX_VALUE;
        // initialize has just filled the map, so its points give the range of signed distances of
        // the solid to the plane.
        Collection<Integer> indexes = this.coordinateMap.getAllIndices();
        for (Integer index : indexes) {
            Point3d p = this.coordinateMap.get(index);

            double distance = cutter.getSignedDistance(p);
            if (distance < minDistance)
                minDistance = distance;
            if (distance > maxDistance)
                maxDistance = distance;
        }

        // The points were needed only for the distance range.
        this.coordinateMap.clear();

        // This normalizes the caller's vector in place.
        direction.normalize();
        double angle = cutter.getNormal().angle(direction);
        Vector3d newVector = new Vector3d(direction);

        newVector.normalize();
        // In this branch the removed material lies on the negative side of the plane, so the sweep
        // runs against the normal.
        if ((keepAbove && angle < Math.PI / 2) || (!keepAbove && angle > Math.PI / 2)) {
            // distance has to be negative
            if (minDistance > -TOLERANCE) {
                // inappropriate plane
                return shape3D;
            }

            if (angle > Math.PI / 2) { // in both cases, keepAbove && angle > Math.PI/2 and
                // !keepAbove && angle < Math.PI/2 invert the angle
                angle = Math.PI - angle;
            }

            // a little above sweep polygon is sufficient
            double length = Math.max(Math.abs(maxDistance), Math.abs(minDistance)) / Math.cos(angle) +
                    TOLERANCE * 10;
            // Dividing by cos(angle) lets a slanted sweep still reach the farthest point along the
            // normal. For example, a farthest distance of 2 at 60 degrees gives 2 / 0.5 + 0.001 =
            // 4.001. The margin also covers the cast to float.
            newVector.scale((float) length);
            // Reversed after scaling, so the sweep points to the negative side.
            newVector.scale(-1);
        } else {
            // distance has to be positive
            if (maxDistance < TOLERANCE) {
                // inappropriate plane
                return shape3D;
            }

            // Folding to the supplement keeps cos(angle) positive.
            if (angle > Math.PI / 2) {
                angle = Math.PI - angle;
            }

            // a little above sweep polygon is sufficient
            double length = Math.max(Math.abs(maxDistance), Math.abs(minDistance)) / Math.cos(angle) +
                    TOLERANCE * 10;
            // The removed material lies on the positive side, so no reversal is needed.
            newVector.scale((float) length);
        }

        TriSolid operand = Utility3D.getExtrudedShape3D(newVector, sweepPolygon);
        return getDifference(shape3D, operand);
    }

    /**
     * Returns null when no triangle lies on the kept side.
     */
    public TriSolid clip(TriSolid shape3D, Plane cutter, boolean keepAbove) {
        // load the main polyhedron
        this.mainPolyhedron = new Polyhedron(this, true);
        this.mainPolyhedron.initialize(shape3D);
        this.mainPolyhedron.buildClusters();

        // evaluate the intersection between shell and cutter plane
        cutter.prepareIntersection(this.mainPolyhedron);
        // The cutter is prepared with this polyhedron before intersecting and completed only after
        // the main polyhedron is triangulated.
        this.mainPolyhedron.computeIntersections(cutter);
        cutter.optimizeSegments();

        this.mainPolyhedron.triangulate();
        cutter.completeIntersection(this.mainPolyhedron);

        // pick up the appropriate triangles
        ArrayList<Triangle> resultList = new ArrayList<>();
        ClassificationBox mainBox = new ClassificationBox();
        this.mainPolyhedron.classifyTriangles(cutter, mainBox);

        if (keepAbove)
            resultList.addAll(mainBox.getAbove());
        else
            resultList.addAll(mainBox.getBelow());

        TriSolid clipped = null;
        if (resultList.size() > 0) {
            // load cutter triangles (connect the hole) and set it as result
            resultList.addAll(cutter.getTriangles(keepAbove));
            clipped = this.mainPolyhedron.getShape(resultList);
            clipped.setAppearance(shape3D.getAppearance());
        }

        return clipped;
    }

    //*********************************************************************************************
    // Decomposition methods
    //*********************************************************************************************

    public boolean decompose(TriSolid shape3D, TriSolid operand, List<TriSolid> intersection, List<TriSolid> difference) {
        // load the tool polyhedra
        ArrayList<TriSolid> shape3Ds = new ArrayList<>();
        shape3Ds.add(operand);

        // evaluate the intersection between the polyhedra
        buildIntersections(shape3D, shape3Ds);

        // collect triangles belonging to the respective shapes
        ArrayList<Triangle> intersectionList = new ArrayList<>();
        ArrayList<Triangle> differenceList = new ArrayList<>();
        // The same selection rules as collectResult are used for intersection (2) and difference
        // (0).
        for (Polyhedron tool : this.polyhedra) {
            ClassificationBox mainBox = new ClassificationBox();
            ClassificationBox toolBox = new ClassificationBox();
            this.mainPolyhedron.classifyTriangles(tool, mainBox, toolBox);
            intersectionList.addAll(mainBox.getInside(false));
            intersectionList.addAll(mainBox.getSame());
            intersectionList.addAll(toolBox.getInside(false));

            differenceList.addAll(mainBox.getOutside());
            differenceList.addAll(mainBox.getOpposite());
            differenceList.addAll(toolBox.getInside(true));
        }

        // build the shapes
        if (intersectionList.isEmpty())
            return false;

        // Reached only when the intersection is not empty. When false is returned, both output
        // lists are left untouched.
        TriSolid intersectionShape = this.mainPolyhedron.getShape(intersectionList);
        TriSolid differenceShape = this.mainPolyhedron.getShape(differenceList);

        intersectionShape.setAppearance(shape3D.getAppearance());
        differenceShape.setAppearance(shape3D.getAppearance());

        // split the results into their separated shapes
        List<TriSolid> separatedShapes;
        // Each separated piece is appended to the caller's list. Existing entries are kept.
        separatedShapes = UtilityBM.getSeparatedShapes(intersectionShape);
        for (TriSolid shape : separatedShapes)
            intersection.add(shape);

        separatedShapes = UtilityBM.getSeparatedShapes(differenceShape);
        for (TriSolid shape : separatedShapes)
            difference.add(shape);

        return true;
    }

    //*********************************************************************************************
    // Reference enumeration methods
    //*********************************************************************************************

    final int nextVertexId() {
        // IDs start at 0 and keep growing across operations. Nothing here resets them, not even
        // clearing the map.
        return vertexIdCounter++;
    }

    final int nextEdgeId() {
        return edgeIdCounter++;
    }

    final int nextFaceId() {
        return faceIdCounter++;
    }

    final int nextSegmentId() {
        return segmentIdCounter++;
    }

}
