package com.welvorix.gm3d.bool4;

/**
 * A polygon corner with the normal of the face it belongs to.
 */
public class Vertex {
    public Vector pos, normal;

    public Vertex(Vector pos, Vector normal) {
        this.pos = pos;
        this.normal = normal;
    }

    /**
     * The same position with the opposite normal, for a flipped polygon.
     */
    public Vertex flipped() {
        return new Vertex(pos, normal.times(-1));
    }

    /**
     * The vertex at the fraction t of the way to other, position and normal interpolated.
     */
    public Vertex interpolate(Vertex other, double t) {
        return new Vertex(pos.lerp(other.pos, t), normal.lerp(other.normal, t));
    }
}
