/*
 * Holds a triangle as three indices into its polyhedron's coordinate map, plus a serial number, a
 * cluster link and classification state. The normal is computed lazily from the cross product of
 * the two edges leaving point 0, normalized and cached; getNormal throws when the triangle is too
 * small to give a direction. The copy constructor takes a fresh serial and reverses any cached
 * normal, and turnAround swaps two indices and drops the cache. Serials order triangles in
 * compareTo and name them in toString.
 */
package com.welvorix.gm3d.bool2;

import com.welvorix.gm3d.bool6.UtilityBM;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * The classification of a Triangle in respect to a Polyhedron can be:
 * NOT_CLASSIFIED, INSIDE, OUTSIDE
 */
public class Triangle implements Comparable<Triangle>{

    /**
     * static Constant, which identifies a Triangle that is not classified.
     */
    public final static byte NOT_CLASSIFIED = 0;

    public final static byte INSIDE         = 1;

    public final static byte OUTSIDE        = 2;

    public final static byte OPPOSITE       = 3;

    public final static byte SAME           = 4;

    public final static byte ABOVE          = 5;

    public final static byte BELOW          = 6;

    private Polyhedron polyhedron;

    /**
     * Order matters: it sets the sense of rotation and so the direction of the computed normal.
     */
    private int[] indices = new int[3];

    /**
     * Unit normal cache; null until getNormal succeeds and again after turnAround.
     */
    private Vector3d normal;

    private int serial;

    private Cluster cluster;

    private byte classificationStatus = NOT_CLASSIFIED;

    /**
     * Kept apart from classificationStatus: setting a status does not set this flag.
     */
    private boolean classified = false;

    private boolean primaryPolyhedron;

    private boolean degenerated = false;

    public Triangle(
            Polyhedron polyhedron,
            int index0, int index1, int index2
            ) {
        serial = polyhedron.getBooleanModeller().nextFaceId();
        this.polyhedron = polyhedron;
        indices[0] = index0;
        indices[1] = index1;
        indices[2] = index2;
        primaryPolyhedron = polyhedron.isPrimaryPolyhedron();
    }

    /**
     * Copies the triangle; a known normal is copied reversed.
     */
    public Triangle(
            Triangle triangle
            ) {
        this.polyhedron = triangle.polyhedron;
        // Reads the polyhedron field, so the assignment above must come first.
        serial = polyhedron.getBooleanModeller().nextFaceId();
        indices[0] = triangle.indices[0];
        indices[1] = triangle.indices[1];
        indices[2] = triangle.indices[2];

        if (triangle.normal != null) {
            // Cloned so that scaling by -1 leaves the source triangle's normal unchanged.
            this.normal = (Vector3d) triangle.normal.clone();
            this.normal.scale(-1.0);
        }

        // The cluster is shared by reference with the source triangle.
        this.cluster = triangle.cluster;

        this.classificationStatus = triangle.classificationStatus;
        this.classified = triangle.classified;
        this.primaryPolyhedron = triangle.primaryPolyhedron;
        this.degenerated = triangle.degenerated;
    }

    public void destruct() {

    }

    public boolean isDegenerated() {
        return degenerated;
    }

    public void setDegenerated(boolean degenerated) {
        this.degenerated = degenerated;
    }

    public Polyhedron getPolyhedron() {
        return polyhedron;
    }

    public int getIndex(int i) {
        return indices[i];
    }

    public Point3d getPoint(int i) {
        return polyhedron.getCoordinateMap().get(getIndex(i));
    }

    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }

    public Cluster getCluster() {
        return cluster;
    }

    public byte getClassificationStatus() {
        return classificationStatus;
    }

    public void setClassificationStatus(byte classificationStatus) {
        this.classificationStatus = classificationStatus;
    }

    /**
     * A Triangle can, but need not be classified.
     *
     */
    public boolean isClassified() {
        return classified;
    }

    public boolean isCoplanar(Triangle tri) {
        Vector3d normal0, normal1;

        // getNormal throws for a degenerate triangle; the cluster's normal stands in then.
        try {
            normal0 = this.getNormal();
        } catch (Exception e) {
            normal0 = this.getCluster().getNormal();
        }

        try {
            normal1 = tri.getNormal();
        } catch (Exception e) {
            normal1 = tri.getCluster().getNormal();
        }

        // Only the two normals decide, as compared by UtilityBM.equals; where the triangles lie
        // plays no part.
        return (UtilityBM.equals(normal0, normal1));
    }

    public void setClassified(boolean classified) {
        this.classified = classified;
    }

    /**
     * Reverses the sense of rotation by swapping the second and the
     * third index. A cached normal is dropped and computed anew.
     */
    public void turnAround() {
        // Swapping points 1 and 2 negates the cross product, since (p2-p0)x(p1-p0) =
        // -(p1-p0)x(p2-p0).
        int tmp = indices[2];
        indices[2] = indices[1];
        indices[1] = tmp;
        normal = null;
    }

    public Vector3d getNormal() throws Exception {
        if (normal == null) {
            // Example: p0=(0,0,0), p1=(1,0,0), p2=(0,1,0) give (0,0,1).
            Vector3d normal_ = createNormal(
                    getPoint(0), getPoint(1), getPoint(2));
            // Checked before normalizing, which would divide by a length near zero.
            if (validateNormal(normal_)) {
                normal_.normalize();
                normal = normal_;
            } else {
                throw new Exception(
                    "Can't compute normal of (degenerated) triangle!");
            }
        }
        return normal;
    }

    public static void main(String[] args) {
        // The cross product's z is 1e20 times 1e-200, that is 1e-180; its square lies below the
        // smallest double, so the first print shows 0.0.
        Vector3d vec = createNormal(
                new Point3d(0d, 0d, 0d),
                new Point3d(1e+20, 0d, 0d),
                new Point3d(1e+10, 1e-200, 0d));
        System.out.println(Math.sqrt(vec.z * vec.z));
        vec.normalize();
        System.out.println(vec);
    }

    public static Vector3d createNormal(Point3d point0,
                                        Point3d point1,
                                        Point3d point2) {
        Vector3d vec1 = new Vector3d();
        vec1.sub(point1, point0);
        Vector3d vec2 = new Vector3d();
        vec2.sub(point2, point0);
        Vector3d normal_ = new Vector3d();
        normal_.cross(vec1, vec2);
        return normal_;
    }

    public static boolean validateNormal(Vector3d normal_) {
        // Applied to the unnormalized cross product, whose length is twice the area: a right
        // triangle with legs of 1e-4 gives 1e-8 and passes, legs of 1e-5 give 1e-10 and fail.
        final double min = 1e-8;
        if (    Math.abs(normal_.x) < min
                && Math.abs(normal_.y) < min
                && Math.abs(normal_.z) < min ) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        return "T"+serial;
    }

    public String getName() {
        // Unlike toString, names the triangle by its coordinate-map indices, so copies that share
        // indices print alike.
        return "T("+indices[0]+","+indices[1]+","+indices[2]+")";
    }

    public void setPrimaryPolyhedron(boolean b) {
        primaryPolyhedron = b;
    }

    /**
     * Set from the polyhedron at construction or copied from the source triangle, and changed only
     * by setPrimaryPolyhedron.
     */
    public boolean isPolyhedron1() {
        return primaryPolyhedron;
    }

    @Override
    public int compareTo(Triangle t) {
        // Integer.compare avoids the overflow a subtraction of serials could hit.
        return Integer.compare(serial, t.serial);
    }

}
