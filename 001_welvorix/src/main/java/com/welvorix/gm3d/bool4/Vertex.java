package com.welvorix.gm3d.bool4;
// SKELETON: compile-only placeholder, to be replaced
public class Vertex {
	public Vector pos, normal;
	public Vertex(Vector pos, Vector normal) { this.pos = pos; this.normal = normal; }
}
