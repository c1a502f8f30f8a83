package com.welvorix.gm3d.bool4;

/**
 * A point or direction in space with the algebra the BSP needs. Operations return new vectors.
 */
public class Vector {
    public double x, y, z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector plus(Vector a) {
        return new Vector(x + a.x, y + a.y, z + a.z);
    }

    public Vector minus(Vector a) {
        return new Vector(x - a.x, y - a.y, z - a.z);
    }

    public Vector times(double a) {
        return new Vector(x * a, y * a, z * a);
    }

    public double dot(Vector a) {
        return x * a.x + y * a.y + z * a.z;
    }

    public Vector cross(Vector a) {
        return new Vector(y * a.z - z * a.y, z * a.x - x * a.z, x * a.y - y * a.x);
    }

    public Vector unit() {
        return times(1 / Math.sqrt(dot(this)));
    }

    /**
     * The point at the fraction t of the way from this vector to a.
     */
    public Vector lerp(Vector a, double t) {
        return plus(a.minus(this).times(t));
    }
}
