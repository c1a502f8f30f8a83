/*
 * Performs boolean operations on triangle-mesh solids by turning each TriSolid into a
 * polygon-based CSG, running subtract, union or intersect on it, and rebuilding a TriSolid that
 * gets the first operand's appearance. The rebuild reads the static OPTIMIZATION_MODUS on every
 * call, so the mode set at that moment decides how the polygons become triangles. The planar clip
 * builds an extrusion prism from a border lying in a plane, sizes it from the solid's signed
 * distances to that plane, and subtracts it.
 */
package com.welvorix.gm3d.bool4;

import com.welvorix.gm3d.bool2.BooleanModeller;
import com.welvorix.gm3d.bool4.opt.CsgOptimizer;
import com.welvorix.gm3d.bool4.opt.MeshRepair;
import com.welvorix.gm3d.bool6.BooleanModellerException;
import com.welvorix.gm3d.core.Appearance;
import com.welvorix.gm3d.core.TriFace;
import com.welvorix.gm3d.core.TriSolid;
import com.welvorix.gm3d.util.Utility3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

public class BooleanModeller4 {
    /**
     * this controls how the boolean operation result is assembled.
     */
    public enum OptimizationModus {
        /**
         * the polygonal mesh is simply transferred to a triangular mesh.
         */
        DISABLED,
        /**
         * the triangles of each cluster are split where vertices of neighboured polygons lie on their edges.
         */
        SPLIT_ONLY,
        /**
         * the polygons of each cluster are merged into bounded faces with holes,
         * which are finally converted to a triangular mesh.
         */
        SPLIT_AND_RETRIANGULATE
    }
    
    /**
     * Shared by every caller and instance and read at each rebuild, so changing it affects all
     * later boolean results, including ones running on other threads.
     */
    public static OptimizationModus OPTIMIZATION_MODUS = OptimizationModus.DISABLED;
    
    /**
     * Turns every triangle of every face into its own three-vertex polygon, reading each face's
     * index list in steps of three, so the index count is expected to be a multiple of three.
     */
    private static CSG toCsg(TriSolid solid) {
        ArrayList<Polygon> polygons = new ArrayList<Polygon>();
        
        for (TriFace face : solid.getFaces()) {
            Point3d[] positions = face.getVertices();
            int[] indices = face.getIndices();
            // One cluster ID is drawn per face and shared by all of its triangles; the SPLIT_ONLY
            // path groups polygons by this ID.
            int clusterID = Polygon.getNewClusterID();

            for (int i = 0; i < indices.length; i += 3) {
                Point3d a = positions[indices[i]];
                Point3d b = positions[indices[i + 1]];
                Point3d c = positions[indices[i + 2]];

                // calculate triangle normal
                Vector3d ray1 = new Vector3d();
                // The normal is the normalized cross product (b - a) x (c - a), so it follows the
                // triangle's winding; for a=(0,0,0), b=(1,0,0), c=(0,1,0) it is (0,0,1), and all
                // three vertices get this same flat normal.
                ray1.sub(b, a);
                Vector3d ray2 = new Vector3d();
                ray2.sub(c, a);
                Vector3d normal = new Vector3d();
                normal.cross(ray1, ray2);
                normal.normalize();

                ArrayList<Vertex> vertices = new ArrayList<Vertex>();
                vertices.add(new Vertex(new Vector(a.x, a.y, a.z),
                        new Vector(normal.x, normal.y, normal.z)));
                vertices.add(new Vertex(new Vector(b.x, b.y, b.z),
                        new Vector(normal.x, normal.y, normal.z)));
                vertices.add(new Vertex(new Vector(c.x, c.y, c.z),
                        new Vector(normal.x, normal.y, normal.z)));
                polygons.add(new Polygon(vertices, clusterID));
            }
        }
        
        return new CSG(polygons);
    }

    private static TriSolid toTriSolid(CSG csg, Appearance appearance) {
        TriSolid result;
        
        if (OPTIMIZATION_MODUS == OptimizationModus.SPLIT_AND_RETRIANGULATE) {
            result = new CsgOptimizer().optimize(csg).triangulate();
        }
        else if (OPTIMIZATION_MODUS == OptimizationModus.SPLIT_ONLY){
            // cluster polygons
            result = new TriSolid();
        
            // Polygons are grouped by cluster ID in ascending ID order, and each group is repaired
            // into a single TriFace, giving one output face per cluster.
            TreeMap<Integer, ArrayList<Polygon>> shapes = CsgOptimizer.sortPolygonsByCluster(csg);

            for (Integer clusterID : shapes.keySet()) {
                ArrayList<Polygon> polygons = shapes.get(clusterID);
                TriFace shape = MeshRepair.fixMesh(polygons);
                result.addFace(shape);
            }
        }
        else {
            result = new TriSolid();
            
            // DISABLED mode: every polygon becomes its own TriFace, fan-triangulated around its
            // first vertex with no splitting.
            for (Polygon polygon : csg.polygons) {
                if (polygon.vertices.size() < 3) {
                    throw new IllegalArgumentException("polygon has less than three vertices. vertices count: " + polygon.vertices.size());
                }
            
                Point3d[] vertices = new Point3d[polygon.vertices.size()];
            
                for (int i = 0; i < vertices.length; ++i) {
                    vertices[i] = new Point3d(polygon.vertices.get(i).pos.x, polygon.vertices.get(i).pos.y, polygon.vertices.get(i).pos.z);
                }

                // An n-gon yields n - 2 triangles; for n = 5 the loop writes (0,1,2), (0,2,3),
                // (0,3,4), with i serving as the second corner of one triangle and, after the
                // increment, the third corner.
                int[] indices = new int[(polygon.vertices.size() - 2) * 3];

                for (int i = 1, j = 0; j < indices.length; j += 3) {
                    indices[j] = 0;
                    indices[j + 1] = i;
                    indices[j + 2] = (i++) + 1;
                }

                TriFace face = new TriFace(vertices, indices);
                result.addFace(face);
            }
        }
        
        result.setAppearance(appearance);
        return result;
    }

	/**
	 * Only solidA's appearance is kept; solidB contributes geometry alone, as in the union and
	 * intersection methods.
	 */
	public TriSolid getDifference(TriSolid solidA, TriSolid solidB) {
        Appearance appearance = solidA.getAppearance();
        
		// Convert to CSGs
        CSG a = toCsg(solidA);
        CSG b = toCsg(solidB);
        CSG c = a.subtract(b);
        
		return toTriSolid(c, appearance);
	}

	/**
	 * Subtracts the others one after another in iteration order; with an empty collection the
	 * solid still passes through the CSG conversion and comes back rebuilt.
	 */
	public TriSolid getDifference(TriSolid solid, Collection<TriSolid> others) {
        Appearance appearance = solid.getAppearance();
        
		CSG c = toCsg(solid);
        
		for (TriSolid t : others) {
			c = c.subtract(toCsg(t));
		}
        
		return toTriSolid(c, appearance);
	}

	public TriSolid getUnion(TriSolid solidA, TriSolid solidB) {
        Appearance appearance = solidA.getAppearance();
        
		// Convert to CSGs
        CSG a = toCsg(solidA);
        CSG b = toCsg(solidB);
        CSG c = a.union(b);
        
		return toTriSolid(c, appearance);
	}

	public TriSolid getUnion(TriSolid solid, Collection<TriSolid> others) {
        Appearance appearance = solid.getAppearance();
        
		CSG c = toCsg(solid);
        
		for (TriSolid t : others) {
			c = c.union(toCsg(t));
		}
        
		return toTriSolid(c, appearance);
	}

	public TriSolid getIntersection(TriSolid solidA, TriSolid solidB) {
        Appearance appearance = solidA.getAppearance();
        
		// Convert to CSGs
        CSG a = toCsg(solidA);
        CSG b = toCsg(solidB);
        CSG c = a.intersect(b);
        
		return toTriSolid(c, appearance);
	}

   /**
     * Clips the solid by subtracting the extrusion of the given planar border.
     * The extrusion direction is derived from the extrusion vector, the plane's normal and the clip flag;
     * the extrusion length is chosen so that the whole solid is covered.
     * 
     * Note: the extrusion vector gets normalized.
     * 
     * @throws BooleanModellerException if a point of the border does not lie in the plane
     */
	public TriSolid clip(TriSolid solid, com.welvorix.gm3d.bool2.Plane plane, Point3d[] border, Vector3d extrusionVector, boolean clip) {
        for (Point3d p : border) {
            if (Math.abs(plane.getSignedDistance(p)) > BooleanModeller.TOLERANCE) {
                throw new BooleanModellerException("at least one point of the polygonal boundary lies not in the specified plane: " + p);
            }
        }
        
        // The signed distances of all referenced vertices bound the solid relative to the plane;
        // for a solid without faces the sentinels keep their extreme values and either branch
        // below returns the solid unchanged.
        double maxDist = -Double.MAX_VALUE;
        double minDist = Double.MAX_VALUE;
        
        for (TriFace face : solid.getFaces()) {
            Point3d[] points = face.getVertices();
            int[] indices = face.getIndices();

            for (int i = 0; i < indices.length; ++i) {
                double sDist = plane.getSignedDistance(points[indices[i]]);

                if (sDist < minDist) {
                    minDist = sDist;
                }

                if (sDist > maxDist) {
                    maxDist = sDist;
                }
            }
        }
        
		// The caller's vector is changed in place; the angle measured to the plane's normal lies
		// between 0 and PI.
		extrusionVector.normalize();
        double angle = plane.getNormal().angle(extrusionVector);
        
       Vector3d direction = new Vector3d(extrusionVector);
        direction.normalize();
        
        // The first branch reverses the extrusion direction and returns the solid untouched when
        // no vertex lies more than TOLERANCE on the negative side of the plane; the other branch
        // keeps the direction and returns the solid when no vertex lies more than TOLERANCE on the
        // positive side.
        if (clip && angle < Math.PI / 2 || 
                !clip && angle > Math.PI / 2) {
            if (minDist > -BooleanModeller.TOLERANCE) {
                return solid;
            }
            
            // use the acute angle between the plane's normal and the extrusion direction
            if (angle > Math.PI / 2) {
                angle = Math.PI - angle;
            }
            
            // Length is the largest absolute vertex distance divided by the cosine of the acute
            // angle, plus ten tolerances, so the slanted prism reaches as far from the plane as
            // the farthest vertex; distance 2 at 60 degrees gives 2 / 0.5 = 4 plus the margin.
            direction.scale((float)(Math.max(Math.abs(maxDist), Math.abs(minDist)) / Math.cos(angle) + BooleanModeller.TOLERANCE * 10));
            direction.scale(-1);
        }
        else {
            if (maxDist < BooleanModeller.TOLERANCE) {
                return solid;
            }
            
            // use the acute angle between the plane's normal and the extrusion direction
            if (angle > Math.PI / 2) {
                angle = Math.PI - angle;
            }
            
            direction.scale((float)(Math.max(Math.abs(maxDist), Math.abs(minDist)) / Math.cos(angle) + BooleanModeller.TOLERANCE * 10));
        }
        
		return getDifference(solid, Utility3D.getExtrudedShape3D(direction, border));
	}

	/**
	 * Clipping by a bare plane is handed to the bool2 BooleanModeller instead of the CSG path.
	 */
	public TriSolid clip(TriSolid solid, com.welvorix.gm3d.bool2.Plane plane, boolean clip) {
		return new BooleanModeller().clip(solid, plane, clip);
	}
}
