/*
 * Computes Boolean difference, union and intersection of triangle meshes, and clipping against a
 * polygon lying in a plane. Each operation first calls prepare, which wraps the base and every
 * operand in Polyhedron objects that share one PointMap, then computes, optimizes and triangulates
 * their segments. buildResult then classifies the triangles and collects the ones the operation
 * keeps. The three fields carry this state from prepare to buildResult and are replaced by every
 * prepare, so one instance cannot run two operations at the same time. Polygon clipping is reduced
 * to a difference with an extruded solid.
 */
package com.welvorix.gm3d.bool6;

import com.welvorix.gm3d.core.Appearance;
import com.welvorix.gm3d.core.TriFace;
import com.welvorix.gm3d.core.TriSolid;
import com.welvorix.gm3d.util.Utility3D;
import javax.media.j3d.BoundingBox;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BooleanModeller6a {

    /**
     * Created anew in each prepare and handed to every Polyhedron built there, so the base and
     * operands of one operation use the same map.
     */
    private PointMap pointMap;

    private Polyhedron basePolyhedron;

    private List<Polyhedron> operandPolyhedra;

    private void prepare(TriSolid baseGeometry, TriSolid operand) {

        List<TriSolid> operands = new ArrayList<TriSolid>();
        operands.add(operand);

        prepare(baseGeometry, operands);
    }

    private static enum Operation {
        DIFFERENCE, UNION, INTERSECTION
    }

    /**
     * Order matters here. Each operand's segments are optimized right after the base is cut
     * against it, but the base's segments are optimized only once, after all operands.
     * Triangulation runs only after all segments exist, operands before base.
     */
    private void prepare(TriSolid baseGeometry, Collection<TriSolid> operands) {

        this.pointMap = new PointMap();

        this.basePolyhedron = new Polyhedron(this.pointMap, baseGeometry);

        this.operandPolyhedra = new ArrayList<Polyhedron>();

        for (TriSolid geometry : operands) {

            Polyhedron operandPolyhedron = new Polyhedron(this.pointMap, geometry);

            this.operandPolyhedra.add(operandPolyhedron);

            this.basePolyhedron.computeSegments(operandPolyhedron);

            operandPolyhedron.optimizeSegments();
        }

        this.basePolyhedron.optimizeSegments();

        for (Polyhedron operandPolyhedron : this.operandPolyhedra) {
            operandPolyhedron.triangulate();
        }
        
        this.basePolyhedron.triangulate();
    }

    /**
     * Must run after prepare, because it reads the fields prepare sets. Base triangles are
     * classified against all operands first. The five flags passed to buildTriSolid then choose,
     * per operation, which triangles of the base and of each operand are appended to result. The
     * result takes the base geometry's appearance.
     */
    private TriSolid buildResult(Appearance appearance, Operation operation) {

        //
        // Build result
        //
        TriSolid result = new TriSolid();

        Classifier.classifyTriangles(this.basePolyhedron, this.operandPolyhedra);

        switch (operation) {

        case DIFFERENCE:
            this.basePolyhedron.buildTriSolid(result, false, false, true, false, true);
            break;

        case UNION:
            this.basePolyhedron.buildTriSolid(result, false, false, true, true, false);
            break;

        case INTERSECTION:
            this.basePolyhedron.buildTriSolid(result, true, false, false, true, false);
            break;

        }

        for (Polyhedron operandPolyhedron : this.operandPolyhedra) {

            switch (operation) {

            case DIFFERENCE:
                operandPolyhedron.buildTriSolid(result, true, true, false, false, false);
                break;

            case UNION:
                operandPolyhedron.buildTriSolid(result, false, false, true, false, false);
                break;

            case INTERSECTION:
                operandPolyhedron.buildTriSolid(result, true, false, false, false, false);
                break;

            }
        }

        result.setAppearance(appearance);

        return result;
    }

    public TriSolid getDifference(TriSolid baseGeometry, TriSolid operand) {

        prepare(baseGeometry, operand);

        return buildResult(baseGeometry.getAppearance(), Operation.DIFFERENCE);
    }

    /**
     * When UtilityBM.checkIntersection returns true for the operands, they are subtracted one at a
     * time, each result becoming the base for the next. For example, base A with operands B and C
     * gives (A minus B) minus C. Otherwise all operands are prepared together and handled in one
     * pass.
     */
    public TriSolid getDifference(TriSolid baseGeometry, Collection<TriSolid> operands) {

        if (UtilityBM.checkIntersection(operands)) {
            for (TriSolid operand : operands) {
                baseGeometry = getDifference(baseGeometry, operand);
            }

            return baseGeometry;
        }

        prepare(baseGeometry, operands);

        return buildResult(baseGeometry.getAppearance(), Operation.DIFFERENCE);
    }

    public TriSolid getUnion(TriSolid baseGeometry, TriSolid operand) {

        prepare(baseGeometry, operand);

        return buildResult(baseGeometry.getAppearance(), Operation.UNION);
    }

    /**
     * Same split as the difference overload, with the unions applied one after another.
     */
    public TriSolid getUnion(TriSolid baseGeometry, Collection<TriSolid> operands) {

        if (UtilityBM.checkIntersection(operands)) {
            for (TriSolid operand : operands) {
                baseGeometry = getUnion(baseGeometry, operand);
            }

            return baseGeometry;
        }

        prepare(baseGeometry, operands);

        return buildResult(baseGeometry.getAppearance(), Operation.UNION);
    }

    public TriSolid getIntersection(TriSolid baseGeometry, TriSolid operand) {

        prepare(baseGeometry, operand);

        return buildResult(baseGeometry.getAppearance(), Operation.INTERSECTION);
    }

    public TriSolid clip(TriSolid geometry, com.welvorix.gm3d.bool2.Plane pl, Point3d[] plPolygon, Vector3d plDir,
            boolean isAbove) {

        // Check if all points of the polygon are coplanar
        for (Point3d p : plPolygon) {
            // A polygon point farther than TOLERANCE from the plane, on either side, rejects the
            // call with BooleanModellerException before any geometry work.
            if (Math.abs(pl.getSignedDistance(p)) > BooleanModeller6.TOLERANCE) {
                throw new BooleanModellerException(
                        "at least one point of the polygonal boundary lies not in the specified plane: " + p);
            }
        }

        //
        // Determine min/max distance
        //
        double minDistance = Double.MAX_VALUE;
        double maxDistance = -Double.MAX_VALUE;

        // The signed distances of every referenced face vertex give the span of the mesh relative
        // to the plane. With no faces, min stays Double.MAX_VALUE and max stays -Double.MAX_VALUE,
        // so either branch below returns the geometry unchanged.
        for (TriFace face : geometry.getFaces()) {

            Point3d[] v = face.getVertices();
            int[] i = face.getIndices();

            for (int j = 0; j < i.length; j++) {
                double distance = pl.getSignedDistance(v[i[j]]);

                if (distance < minDistance) {
                    minDistance = distance;
                }

                if (distance > maxDistance) {
                    maxDistance = distance;
                }
            }
        }

        //
        // Determine direction of extrusion
        //
        plDir.normalize();

        // inclination of extrusion direction
        double angle = pl.getNormal().angle(plDir);

        Vector3d dirVector = new Vector3d(plDir);
        dirVector.normalize();

        // The angle lies in [0, π]. This branch extrudes opposite to plDir and returns early when
        // no vertex lies below -TOLERANCE.
        if ((isAbove && angle < Math.PI / 2d) || (!isAbove && angle > Math.PI / 2d)) {

            // nothing to clip
            if (minDistance > -BooleanModeller6.TOLERANCE) {
                return geometry;
            }

            // Folding the angle into [0, π/2] keeps the cosine positive, so the scale factor is a
            // positive length. With distances from -3 to 2 and an angle of 60 degrees, cos is 0.5
            // and the length is 3 / 0.5 + 1e-4 = 6.0001.
            if (angle > Math.PI / 2d) {
                angle = Math.PI - angle;
            }

            dirVector.scale(
                    Math.max(Math.abs(maxDistance), Math.abs(minDistance)) / Math.cos(angle) + BooleanModeller6.TOLERANCE * 10d);
            dirVector.scale(-1d);
        } else {

            // nothing to clip
            if (maxDistance < BooleanModeller6.TOLERANCE) {
                return geometry;
            }

            if (angle > Math.PI / 2d) {
                angle = Math.PI - angle;
            }

            dirVector.scale(
                    Math.max(Math.abs(maxDistance), Math.abs(minDistance)) / Math.cos(angle) + BooleanModeller6.TOLERANCE * 10d);
        }

        // The solid built from the polygon and dirVector is subtracted with getDifference, which
        // runs prepare again and replaces this instance's state.
        TriSolid extrudedSolid = Utility3D.getExtrudedShape3D(dirVector, plPolygon);

        return getDifference(geometry, extrudedSolid);
    }

    public TriSolid clip(TriSolid geometry, com.welvorix.gm3d.bool2.Plane pl, boolean isAbove) {

        BoundingBox bb = geometry.getBoundingBox();
        if (bb == null) {
            return geometry;
        }

        // Clipping by a plane alone is not implemented; the geometry is returned unchanged.
        return geometry;
    }
}
