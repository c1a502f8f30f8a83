package com.welvorix.gm3d.bool2;

import static com.welvorix.gm3d.TestSolids.box;
import static com.welvorix.gm3d.TestSolids.volume;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welvorix.gm3d.bool6.BooleanModellerException;
import com.welvorix.gm3d.core.Appearance;
import com.welvorix.gm3d.core.TriSolid;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * The bool2 engine through BooleanModeller, on boxes of one TriFace per side.
 */
public class BooleanModellerTest {

	private static final double EPS = 1e-9;

	private static TriSolid a() {
		return box(0, 0, 0, 1, 1, 1);
	}

	@Test
	public void differenceUnionIntersection() {
		TriSolid a = a();
		Appearance appearance = new Appearance();
		a.setAppearance(appearance);
		TriSolid b = box(0.5, 0.5, 0.5, 1.5, 1.5, 1.5);
		TriSolid difference = new BooleanModeller().getDifference(a, b);
		TriSolid union = new BooleanModeller().getUnion(a, b);
		TriSolid intersection = new BooleanModeller().getIntersection(a, b);
		assertEquals(0.875, volume(difference), EPS);
		assertEquals(1.875, volume(union), EPS);
		assertEquals(0.125, volume(intersection), EPS);
		assertSame(appearance, difference.getAppearance());
		assertSame(appearance, union.getAppearance());
		assertSame(appearance, intersection.getAppearance());
	}

	/**
	 * Segments run along the faces' borders, some against the border's direction.
	 */
	@Test
	public void touchingFaces() {
		TriSolid c = box(0.5, 0, 0, 1.5, 1, 1);
		assertEquals(0.5, volume(new BooleanModeller().getDifference(a(), c)), EPS);
		assertEquals(1.5, volume(new BooleanModeller().getUnion(a(), c)), EPS);
		assertEquals(0.5, volume(new BooleanModeller().getIntersection(a(), c)), EPS);
	}

	private static TriSolid holed() {
		return new BooleanModeller().getDifference(box(0, 0, 0, 2, 2, 2), box(0.5, 0.5, -1, 1.5, 1.5, 3));
	}

	/**
	 * The top and bottom faces get a hole each; the clip's cap at half height gets one too.
	 */
	@Test
	public void throughHole() {
		assertEquals(6, volume(holed()), EPS);
		Plane plane = new Plane(new Point3d(0, 0, 1), new Vector3d(0, 0, 1));
		assertEquals(3, volume(new BooleanModeller().clip(holed(), plane, false)), EPS);
	}

	/**
	 * Tools apart are processed together, overlapping ones one at a time.
	 */
	@Test
	public void severalTools() {
		List<TriSolid> apart = Arrays.asList(box(0.5, 0.5, 0.5, 1, 2, 2), box(2, 0.5, 0.5, 2.5, 2, 2));
		assertEquals(2.75, volume(new BooleanModeller().getDifference(box(0, 0, 0, 3, 1, 1), apart)), EPS);
		List<TriSolid> overlapping = Arrays.asList(box(0.5, 0.5, 0.5, 2, 2, 2), box(1, 0.5, 0.5, 2.5, 2, 2));
		assertEquals(2.5, volume(new BooleanModeller().getDifference(box(0, 0, 0, 3, 1, 1), overlapping)), EPS);
		assertEquals(7, volume(new BooleanModeller().getUnion(box(0, 0, 0, 3, 1, 1), overlapping)), EPS);
	}

	/**
	 * Tools processed together where one misses the main solid's surface, lying away from it,
	 * inside it or around it, in either order.
	 */
	@Test
	public void severalToolsOneMissingTheSurface() {
		TriSolid far = box(5, 5, 5, 6, 6, 6);
		TriSolid inside = box(0.5, 0.5, 0.5, 1, 1, 1);
		TriSolid a = box(0, 0, 0, 2, 2, 2);
		assertEquals(8, volume(new BooleanModeller().getDifference(a, Arrays.asList(far, box(7, 7, 7, 8, 8, 8)))), EPS);
		assertEquals(7.848, volume(new BooleanModeller().getDifference(a, Arrays.asList(inside, box(1.2, 1.2, 1.2, 1.5, 1.5, 1.5)))), EPS);
		assertEquals(7.875, volume(new BooleanModeller().getDifference(a, Arrays.asList(far, box(1.5, 1.5, 1.5, 3, 3, 3)))), EPS);
		assertEquals(16, volume(new BooleanModeller().getUnion(a, Arrays.asList(box(1, 1, 1, 3, 3, 3), far))), EPS);
		assertEquals(11.25, volume(new BooleanModeller().getUnion(a, Arrays.asList(inside, box(1.5, 1.5, 1.5, 3, 3, 3)))), EPS);
		// a tool that holds A wholly, taken after a far one
		TriSolid holding = box(-1, -1, -1, 3, 3, 3);
		assertEquals(0, volume(new BooleanModeller().getDifference(a, Arrays.asList(far, holding))), EPS);
		assertEquals(65, volume(new BooleanModeller().getUnion(a, Arrays.asList(far, holding))), EPS);
	}

	@Test
	public void clipByPlane() {
		Plane half = new Plane(new Point3d(0, 0, 0.5), new Vector3d(0, 0, 2));
		assertEquals(0.5, volume(new BooleanModeller().clip(a(), half, true)), EPS);
		assertEquals(0.5, volume(new BooleanModeller().clip(a(), half, false)), EPS);
		// a slanted cut gives a hexagonal cap
		Plane slanted = new Plane(new Point3d(0.5, 0.5, 0.5), new Vector3d(1, 1, 1));
		assertEquals(0.5, volume(new BooleanModeller().clip(a(), slanted, true)), EPS);
		Plane above = new Plane(new Point3d(0, 0, 2), new Vector3d(0, 0, 1));
		assertNull(new BooleanModeller().clip(a(), above, true));
		assertEquals(1, volume(new BooleanModeller().clip(a(), above, false)), EPS);
	}

	@Test
	public void clipBySweep() {
		Plane plane = new Plane(new Point3d(0, 0, -1), new Vector3d(0, 0, 1));
		Point3d[] square = {new Point3d(0.5, -1, -1), new Point3d(2, -1, -1), new Point3d(2, 2, -1), new Point3d(0.5, 2, -1)};
		TriSolid left = new BooleanModeller().clip(a(), plane, square, new Vector3d(0, 0, 1), false);
		assertEquals(0.5, volume(left), EPS);
		Point3d upper = new Point3d();
		left.getBoundingBox().getUpper(upper);
		assertEquals(0.5, upper.x, EPS);
		square[2] = new Point3d(2, 2, -0.5);
		try {
			new BooleanModeller().clip(a(), plane, square, new Vector3d(0, 0, 1), false);
			fail();
		} catch (BooleanModellerException e) {
			// the point off the plane is refused
		}
	}

	@Test
	public void decompose() {
		List<TriSolid> intersection = new ArrayList<TriSolid>();
		List<TriSolid> difference = new ArrayList<TriSolid>();
		assertTrue(new BooleanModeller().decompose(box(0, 0, 0, 3, 1, 1), box(1, -1, -1, 2, 2, 2), intersection, difference));
		assertEquals(1, intersection.size());
		assertEquals(1, volume(intersection.get(0)), EPS);
		assertEquals(2, difference.size());
		for (TriSolid piece : difference)
			assertEquals(1, volume(piece), EPS);
		assertFalse(new BooleanModeller().decompose(a(), box(2, 2, 2, 3, 3, 3), intersection, difference));
		assertEquals(3, intersection.size() + difference.size());
	}

	/**
	 * Each point of the closed cut of A and B ends two segments, and the point-segment map that
	 * chains them must hold both.
	 */
	@Test
	public void pointSegmentMapHoldsEverySegmentAtAPoint() {
		BooleanModeller modeller = new BooleanModeller();
		Polyhedron main = new Polyhedron(modeller, true);
		main.initialize(a());
		main.buildClusters();
		Polyhedron tool = new Polyhedron(modeller, false);
		tool.initialize(box(0.5, 0.5, 0.5, 1.5, 1.5, 1.5));
		tool.buildClusters();
		main.computeIntersections(tool);
		assertFalse(main.getPointSegmentMap().isEmpty());
		for (HashSet<Segment> segments : main.getPointSegmentMap().values())
			assertEquals(2, segments.size());
	}

	/**
	 * A triangle along the straight run 0-1-2 of a contour is replaced by a fan from its
	 * neighbour, so that the square is covered with no triangle of zero area.
	 */
	@Test
	public void flatTriangleOfATriangulationIsReplaced() {
		BooleanModeller modeller = new BooleanModeller();
		Polyhedron polyhedron = new Polyhedron(modeller, true);
		double[][] corners = {{0, 0}, {0.5, 0}, {1, 0}, {1, 1}, {0, 1}};
		BorderMap borderMap = new BorderMap();
		for (int i = 0; i < 5; i++) {
			modeller.getCoordinateMap().add(new Point3d(corners[i][0], corners[i][1], 0));
			borderMap.addBorder(new Border(polyhedron, i, (i + 1) % 5, (byte) 0));
		}
		Vector3d normal = new Vector3d(0, 0, 1);
		Contour contour = borderMap.createContours(normal).get(0);
		List<Triangle> triangles = Cluster.selectInvalidTriangles(Arrays.asList(new Triangle(polyhedron, 0, 1, 2),
				new Triangle(polyhedron, 0, 2, 3), new Triangle(polyhedron, 0, 3, 4)), contour, normal, polyhedron);
		assertEquals(3, triangles.size());
		double area = 0;
		for (Triangle triangle : triangles) {
			Vector3d n = Triangle.createNormal(triangle.getPoint(0), triangle.getPoint(1), triangle.getPoint(2));
			assertTrue(n.z > EPS);
			area += n.z / 2;
		}
		assertEquals(1, area, EPS);
	}

	/**
	 * A hole of two borders, a slit, is skipped, and the square around it is still triangulated.
	 */
	@Test
	public void holeOfTwoBordersIsSkipped() {
		BooleanModeller modeller = new BooleanModeller();
		Polyhedron polyhedron = new Polyhedron(modeller, true);
		double[][] corners = {{0, 0}, {1, 0}, {1, 1}, {0, 1}, {0.25, 0.5}, {0.75, 0.5}};
		List<Border> square = new ArrayList<Border>();
		for (int i = 0; i < 6; i++)
			modeller.getCoordinateMap().add(new Point3d(corners[i][0], corners[i][1], 0));
		for (int i = 0; i < 4; i++)
			square.add(new Border(polyhedron, i, (i + 1) % 4, (byte) 0));
		Vector3d normal = new Vector3d(0, 0, 1);
		Contour contour = new Contour(square, normal);
		contour.addHole(new Contour(Arrays.asList(new Border(polyhedron, 4, 5, (byte) 1),
				new Border(polyhedron, 5, 4, (byte) 2)), normal));
		Cluster cluster = new Cluster(polyhedron, normal);
		cluster.triangulate(Arrays.asList(contour));
		assertEquals(2, cluster.getTriangles().size());
	}

	/**
	 * Turning a triangle around turns its normal, also when the normal was asked for before.
	 */
	@Test
	public void turnedTriangleFacesTheOtherWay() throws Exception {
		BooleanModeller modeller = new BooleanModeller();
		Polyhedron polyhedron = new Polyhedron(modeller, true);
		modeller.getCoordinateMap().add(new Point3d(0, 0, 0));
		modeller.getCoordinateMap().add(new Point3d(1, 0, 0));
		modeller.getCoordinateMap().add(new Point3d(0, 1, 0));
		Triangle triangle = new Triangle(polyhedron, 0, 1, 2);
		assertEquals(1, triangle.getNormal().z, EPS);
		triangle.turnAround();
		assertEquals(-1, triangle.getNormal().z, EPS);
	}
}
