/*
 * Checks the volumes that BooleanModeller6 returns under each value of its static MODUS switch.
 * Each case sets MODUS before calling the modeller. Because MODUS is shared static state,
 * restoreModus puts it back after every test. Every helper builds fresh solids on each call, so a
 * test that changes an operand cannot affect the next call.
 */
package com.welvorix.gm3d.bool6;

import static com.welvorix.gm3d.TestSolids.box;
import static com.welvorix.gm3d.TestSolids.volume;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.welvorix.gm3d.bool2.Plane;
import com.welvorix.gm3d.core.PolyFace;
import com.welvorix.gm3d.core.PolySolid;
import com.welvorix.gm3d.core.Solid;
import com.welvorix.gm3d.core.TriFace;
import com.welvorix.gm3d.core.TriSolid;

import java.util.Arrays;
import java.util.List;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.After;
import org.junit.Test;

public class BooleanModeller6Test {

	private static final double EPS = 1e-6;

	private final BooleanModeller6 modeller = new BooleanModeller6();

	@After
	public void restoreModus() {
		// Resets to this modus because the tests only ever set MODUS and never read it back.
		BooleanModeller6.MODUS = BooleanModeller6.Modus.PERFORMANCE_BUT_ON_ERROR_ROBUSTNESS;
	}

	private static TriSolid a() {
		return box(0, 0, 0, 1, 1, 1);
	}

	private static TriSolid b() {
		return box(0.5, 0.5, 0.5, 1.5, 1.5, 1.5);
	}

	/** A square around A in the plane z = 0.5, swept along +z. */
	private static Point3d[] square() {
		return new Point3d[] {new Point3d(-1, -1, 0.5), new Point3d(2, -1, 0.5), new Point3d(2, 2, 0.5),
				new Point3d(-1, 2, 0.5)};
	}

	private static List<TriSolid> tools() {
		return Arrays.asList(box(-0.5, -0.5, -0.5, 0.5, 0.5, 0.5), box(0.6, 0.6, 0.6, 1.6, 1.6, 1.6));
	}

	private static Plane plane() {
		return new Plane(new Point3d(0, 0, 0.5), new Vector3d(0, 0, 1));
	}

	@Test
	public void everyEngineModusComputesTheOperations() {
		for(BooleanModeller6.Modus modus : new BooleanModeller6.Modus[] {BooleanModeller6.Modus.PERFORMANCE,
				BooleanModeller6.Modus.ROBUSTNESS, BooleanModeller6.Modus.PERFORMANCE_BUT_ON_ERROR_ROBUSTNESS,
				BooleanModeller6.Modus.ALPHA_NEW_HUBBARD}) {
			BooleanModeller6.MODUS = modus;
			String m = modus.toString();
			// A loses the corner cube [0.5, 1]³ that B overlaps: 1 - 0.125 = 0.875.
			assertEquals(m, 0.875, volume(modeller.getDifference(a(), b())), EPS);
			assertEquals(m, 1.875, volume(modeller.getUnion(a(), b())), EPS);
			assertEquals(m, 0.125, volume(modeller.getIntersection(a(), b())), EPS);
			// two tools apart from each other, each cutting a corner off A
			assertEquals(m, 0.811, volume(modeller.getDifference(a(), tools())), EPS);
			assertEquals(m, 2.811, volume(modeller.getUnion(a(), tools())), EPS);
			// With false, the half of A above z = 0.5 is taken away, leaving 0.5.
			assertEquals(m, 0.5, volume(modeller.clip(a(), plane(), square(), new Vector3d(0, 0, 1), false)), EPS);
		}
	}

	@Test
	public void clipByPlaneAndDisabled() {
		BooleanModeller6.MODUS = BooleanModeller6.Modus.PERFORMANCE;
		assertEquals(0.5, volume(modeller.clip(a(), plane(), true)), EPS);
		BooleanModeller6.MODUS = BooleanModeller6.Modus.ROBUSTNESS;
		assertEquals(0.5, volume(modeller.clip(a(), plane(), false)), EPS);
		BooleanModeller6.MODUS = BooleanModeller6.Modus.ALPHA_NEW_HUBBARD;
		TriSolid a = a();
		// In this modus, clipping by a plane returns the input object itself rather than a cut
		// copy.
		assertSame(a, modeller.clip(a, plane(), true));
		BooleanModeller6.MODUS = BooleanModeller6.Modus.DISABLED;
		// DISABLED hands back the first operand unchanged, for both Boolean and clip calls.
		assertSame(a, modeller.getUnion(a, b()));
		assertSame(a, modeller.clip(a, plane(), square(), new Vector3d(0, 0, 1), false));
	}

	@Test
	public void fallbackTakesTheRobustEngineWhenTheFastOneThrows() {
		// A without its top face is an open shell, which bool2 rejects.
		TriSolid open = a();
		open.getFaces().remove(1);
		BooleanModeller6.MODUS = BooleanModeller6.Modus.PERFORMANCE;
		assertThrows(BooleanModellerException.class, () -> modeller.getDifference(open, b()));
		BooleanModeller6.MODUS = BooleanModeller6.Modus.PERFORMANCE_BUT_ON_ERROR_ROBUSTNESS;
		TriSolid result = modeller.getDifference(open, b());
		BooleanModeller6.MODUS = BooleanModeller6.Modus.ROBUSTNESS;
		// The fallback result must match the volume that ROBUSTNESS gives directly.
		assertEquals(volume(modeller.getDifference(open, b())), volume(result), EPS);
	}

	@Test
	public void solidOperandsAreTriangulatedOrRejected() {
		PolySolid polyA = new PolySolid();
		// Each triangle face's vertex array becomes a polygon boundary, so the modeller must
		// triangulate a PolySolid operand itself.
		for(TriFace f : a().getFaces())
			polyA.addFace(new PolyFace(f.getVertices()));
		assertEquals(0.875, volume(modeller.getDifference(polyA, (Solid) b())), EPS);
		// An anonymous Solid that is neither a PolySolid nor a TriSolid is expected to be rejected
		// with a RuntimeException.
		Solid other = new Solid() {
			@Override
			public void transform(Transform3D t) {
			}
		};
		assertThrows(RuntimeException.class, () -> modeller.getUnion(other, (Solid) b()));
	}
}
