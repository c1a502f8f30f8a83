package com.welvorix.gm3d.util;

import static org.junit.Assert.assertEquals;

import com.welvorix.gm3d.TestSolids;
import com.welvorix.gm3d.core.TriFace;
import com.welvorix.gm3d.core.TriSolid;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.Test;

public class Utility3DTest {

	/**
	 * The prism over a concave L of area 3 (with a repeated point), swept slanted by a height of
	 * 2, for both windings: volume 6, and every triangle has the inside just behind it and the
	 * outside just in front.
	 */
	@Test
	public void extrudedConcavePolygonIsClosedAndFacesOutward() {
		double[][] l = {{0, 0}, {2, 0}, {2, 1}, {1, 1}, {1, 1}, {1, 2}, {0, 2}};
		for(int winding = 0; winding < 2; winding++) {
			Point3d[] polygon = new Point3d[l.length];
			for(int i = 0; i < l.length; i++) {
				double[] xy = l[winding == 0 ? i : l.length - 1 - i];
				polygon[i] = new Point3d(xy[0], xy[1], 1);
			}
			TriSolid prism = Utility3D.getExtrudedShape3D(new Vector3d(0.5, 0.3, 2), polygon);
			assertEquals(6, TestSolids.volume(prism), 1e-9);
			assertEquals(8, prism.getFaces().size());
			for(TriFace f : prism.getFaces())
				for(int k = 0; k < f.getIndices().length; k += 3) {
					Point3d a = f.getVertex(f.getIndex(k)), b = f.getVertex(f.getIndex(k + 1)), c = f.getVertex(f.getIndex(k + 2));
					Vector3d n = new Vector3d(), ab = new Vector3d(), ac = new Vector3d();
					ab.sub(b, a);
					ac.sub(c, a);
					n.cross(ab, ac);
					n.normalize();
					n.scale(1e-3);
					Point3d centre = new Point3d((a.x + b.x + c.x) / 3, (a.y + b.y + c.y) / 3, (a.z + b.z + c.z) / 3);
					Point3d out = new Point3d(centre), in = new Point3d(centre);
					out.add(n);
					in.sub(n);
					assertEquals(2, PointInShape3D.pointInShape3D(out, prism));
					assertEquals(1, PointInShape3D.pointInShape3D(in, prism));
				}
		}
	}
}
