import com.welvorix.gm3d.bool2.Plane;
import com.welvorix.gm3d.bool2.Triangle;
import com.welvorix.gm3d.bool6.BooleanModeller6;
import com.welvorix.gm3d.core.PolyFace;
import com.welvorix.gm3d.core.PolySolid;
import com.welvorix.gm3d.core.TriFace;
import com.welvorix.gm3d.core.TriSolid;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Two overlapping cubes, A = [0,1]^3 as a PolySolid and B = [0.5,1.5]^3 as a TriSolid: their
 * difference, union and intersection, and A clipped by a square swept up from z = 0.5.
 */
public class BooleanExample {

	public static void main(String[] args) {
		PolySolid a = cube(0, 1);
		TriSolid b = cube(0.5, 1.5).triangulate();
		BooleanModeller6 modeller = new BooleanModeller6();

		print("difference", modeller.getDifference(a, b));
		print("union", modeller.getUnion(a, b));
		print("intersection", modeller.getIntersection(a, b));

		Plane plane = new Plane(new Point3d(0, 0, 0.5), new Vector3d(0, 0, 1));
		Point3d[] square = {new Point3d(-1, -1, 0.5), new Point3d(2, -1, 0.5), new Point3d(2, 2, 0.5),
				new Point3d(-1, 2, 0.5)};
		print("clip", modeller.clip(a, plane, square, new Vector3d(0, 0, 1), false));
	}

	/**
	 * The cube [min,max]^3 with one outward square face per side.
	 */
	private static PolySolid cube(double min, double max) {
		double[] c = {min, max};
		int[][] sides = {{0, 2, 3, 1}, {4, 5, 7, 6}, {0, 1, 5, 4}, {2, 6, 7, 3}, {0, 4, 6, 2}, {1, 3, 7, 5}};
		PolySolid solid = new PolySolid();
		for(int[] s : sides) {
			Point3d[] p = new Point3d[4];
			for(int k = 0; k < 4; k++)
				p[k] = new Point3d(c[s[k] & 1], c[(s[k] >> 1) & 1], c[(s[k] >> 2) & 1]);
			solid.addFace(new PolyFace(p));
		}
		return solid;
	}

	/**
	 * Prints the triangle count and the enclosed volume of a result.
	 */
	private static void print(String name, TriSolid solid) {
		int count = 0;
		double volume = 0;
		for(TriFace f : solid.getFaces()) {
			int[] i = f.getIndices();
			Point3d[] p = f.getVertices();
			for(int k = 0; k < i.length; k += 3, count++) {
				Vector3d normal = Triangle.createNormal(p[i[k]], p[i[k + 1]], p[i[k + 2]]);
				volume += new Vector3d(p[i[k]]).dot(normal) / 6;
			}
		}
		System.out.printf("%-12s %3d triangles, volume %.3f%n", name, count, volume);
	}
}
