/*
 * Routes Boolean difference, union, intersection and clipping to one of several modeller
 * implementations, chosen by the static MODUS setting. MODUS is read again on every call, so
 * changing it affects all later calls of every instance. Overloads that take a general Solid first
 * convert it to a TriSolid and then delegate to the TriSolid overload, which holds the dispatch.
 * Each dispatching method creates a fresh modeller for every call, so no modeller state carries
 * over between operations. TOLERANCE and PRINT_ERRORS are shared static settings too, and
 * BooleanModeller6a reads TOLERANCE.
 */
package com.welvorix.gm3d.bool6;

import com.welvorix.gm3d.bool2.BooleanModeller;
import com.welvorix.gm3d.bool4.BooleanModeller4;
import com.welvorix.gm3d.core.PolySolid;
import com.welvorix.gm3d.core.Solid;
import com.welvorix.gm3d.core.TriSolid;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Wrapper around the different algorithms.
 * 
 */
public class BooleanModeller6 {

	/**
	 * Different modes of this wrapper.
	 */
	public static enum Modus {

		/**
		 * The fast method.
		 */
		PERFORMANCE,

		/**
		 * The robust method.
		 */
		ROBUSTNESS,

		/**
		 * Uses the fast method and on error the robust method.
		 */
		PERFORMANCE_BUT_ON_ERROR_ROBUSTNESS,

		/**
		 * Test method based on the method presented by Hubbard.
		 */
		ALPHA_NEW_HUBBARD,

		/**
		 * Throws all Boolean operations away and returns the <i>geometry1</i> unchanged.
		 */
		DISABLED
	}

	/**
	 * Defines the distance tolerance used in the Boolean operations.
	 */
	public static double TOLERANCE = 1e-5;

	/**
	 * The modus.
	 */
	public static Modus MODUS = Modus.PERFORMANCE_BUT_ON_ERROR_ROBUSTNESS;

	/**
	 * Flag indicating whether caught exceptions are printed on stderr.
	 */
	public static boolean PRINT_ERRORS = false;

	/**
	 * Called only from the fallback catch blocks; when PRINT_ERRORS is false, the exception that
	 * triggered the fallback is dropped without any trace.
	 */
	private static void logError(Exception e) {

		if (PRINT_ERRORS) {
			e.printStackTrace();
		}
	}

	/**
	 * A TriSolid is returned as the same object, a PolySolid is replaced by its triangulation, and
	 * any other Solid subtype raises a RuntimeException naming its simple class name. Unsupported
	 * input therefore fails before any modeller runs; a null geom fails on getClass with a
	 * NullPointerException.
	 */
	private static TriSolid toTriSolid(Solid geom) {

		if (geom instanceof TriSolid) {
			return (TriSolid) geom;
		} else if (geom instanceof PolySolid) {
			return ((PolySolid) geom).triangulate();
		} else {
			throw new RuntimeException("BooleanModeller: Solid type not supported: " + geom.getClass().getSimpleName());
		}
	}

	/**
	 * Converts the solids in iteration order into a new list, so an empty collection yields an
	 * empty list. The first unsupported element aborts the whole call through toTriSolid, before
	 * any Boolean work starts.
	 */
	private Collection<TriSolid> toTriSolids(Collection<Solid> geometry2) {

		Collection<TriSolid> geometry2TriSolids = new ArrayList<TriSolid>();
		for (Solid solid : geometry2) {
			geometry2TriSolids.add(toTriSolid(solid));
		}

		return geometry2TriSolids;
	}

	/**
	 * Both arguments are converted before dispatch, geometry1 first, so a conversion error in
	 * either one means no Boolean operation is attempted.
	 */
	public TriSolid getDifference(Solid geometry1, Solid geometry2) {

		return getDifference(toTriSolid(geometry1), toTriSolid(geometry2));
	}

	public TriSolid getDifference(TriSolid geometry1, TriSolid geometry2) {

		// In the fallback mode the fast BooleanModeller runs first. Any Exception it throws is
		// passed to logError, and the same arguments are then handed to BooleanModeller4, whose
		// own exceptions reach the caller. Errors that are not Exceptions, such as
		// StackOverflowError, are not caught and do not trigger the fallback.
		if (MODUS == Modus.PERFORMANCE_BUT_ON_ERROR_ROBUSTNESS) {
			try {
				BooleanModeller modeller = new BooleanModeller();
				return modeller.getDifference(geometry1, geometry2);
			} catch (Exception e) {
				logError(e);
				BooleanModeller4 modeller = new BooleanModeller4();
				return modeller.getDifference(geometry1, geometry2);
			}
		} else if (MODUS == Modus.ROBUSTNESS) {
			BooleanModeller4 modeller = new BooleanModeller4();
			return modeller.getDifference(geometry1, geometry2);
		} else if (MODUS == Modus.PERFORMANCE) {
			BooleanModeller modeller = new BooleanModeller();
			return modeller.getDifference(geometry1, geometry2);
		} else if (MODUS == Modus.ALPHA_NEW_HUBBARD) {
			BooleanModeller6a modeller = new BooleanModeller6a();
			return modeller.getDifference(geometry1, geometry2);
		} else if (MODUS == Modus.DISABLED) {
			return geometry1;
		} else {
			throw new IllegalArgumentException("Unknown modus for boolean operation: " + MODUS);
		}
	}

	public TriSolid getDifference(Solid geometry1, Collection<Solid> geometry2) {

		return getDifference(toTriSolid(geometry1), toTriSolids(geometry2));
	}

	/**
	 * Follows the same branch order as the pairwise overload, but each modeller receives the whole
	 * operand collection in one call, so the chosen modeller decides how the operands are
	 * combined.
	 */
	public TriSolid getDifference(TriSolid geometry1, Collection<TriSolid> geometry2) {

		if (MODUS == Modus.PERFORMANCE_BUT_ON_ERROR_ROBUSTNESS) {
			try {
				BooleanModeller modeller = new BooleanModeller();
				return modeller.getDifference(geometry1, geometry2);
			} catch (Exception e) {
				logError(e);
				BooleanModeller4 modeller = new BooleanModeller4();
				return modeller.getDifference(geometry1, geometry2);
			}
		} else if (MODUS == Modus.ROBUSTNESS) {
			BooleanModeller4 modeller = new BooleanModeller4();
			return modeller.getDifference(geometry1, geometry2);
		} else if (MODUS == Modus.PERFORMANCE) {
			BooleanModeller modeller = new BooleanModeller();
			return modeller.getDifference(geometry1, geometry2);
		} else if (MODUS == Modus.ALPHA_NEW_HUBBARD) {
			// BooleanModeller6a may process the collection one operand at a time, depending on its
			// own check of the operands.
			BooleanModeller6a modeller = new BooleanModeller6a();
			return modeller.getDifference(geometry1, geometry2);
		} else if (MODUS == Modus.DISABLED) {
			return geometry1;
		} else {
			throw new IllegalArgumentException("Unknown modus for boolean operation: " + MODUS);
		}
	}

	public TriSolid getUnion(Solid geometry1, Solid geometry2) {

		return getUnion(toTriSolid(geometry1), toTriSolid(geometry2));
	}

	public TriSolid getUnion(TriSolid geometry1, TriSolid geometry2) {

		if (MODUS == Modus.PERFORMANCE_BUT_ON_ERROR_ROBUSTNESS) {
			try {
				BooleanModeller modeller = new BooleanModeller();
				return modeller.getUnion(geometry1, geometry2);
			} catch (Exception e) {
				logError(e);
				BooleanModeller4 modeller = new BooleanModeller4();
				return modeller.getUnion(geometry1, geometry2);
			}
		} else if (MODUS == Modus.ROBUSTNESS) {
			BooleanModeller4 modeller = new BooleanModeller4();
			return modeller.getUnion(geometry1, geometry2);
		} else if (MODUS == Modus.PERFORMANCE) {
			BooleanModeller modeller = new BooleanModeller();
			return modeller.getUnion(geometry1, geometry2);
		} else if (MODUS == Modus.ALPHA_NEW_HUBBARD) {
			BooleanModeller6a modeller = new BooleanModeller6a();
			return modeller.getUnion(geometry1, geometry2);
		} else if (MODUS == Modus.DISABLED) {
			// For union as well, DISABLED yields geometry1 alone, so the second solid does not
			// appear in the result.
			return geometry1;
		} else {
			throw new IllegalArgumentException("Unknown modus for boolean operation: " + MODUS);
		}

	}

	public TriSolid getUnion(Solid geometry1, Collection<Solid> geometry2) {

		return getUnion(toTriSolid(geometry1), toTriSolids(geometry2));
	}

	public TriSolid getUnion(TriSolid geometry1, Collection<TriSolid> geometry2) {

		if (MODUS == Modus.PERFORMANCE_BUT_ON_ERROR_ROBUSTNESS) {
			try {
				BooleanModeller modeller = new BooleanModeller();
				return modeller.getUnion(geometry1, geometry2);
			} catch (Exception e) {
				logError(e);
				BooleanModeller4 modeller = new BooleanModeller4();
				return modeller.getUnion(geometry1, geometry2);
			}
		} else if (MODUS == Modus.ROBUSTNESS) {
			BooleanModeller4 modeller = new BooleanModeller4();
			return modeller.getUnion(geometry1, geometry2);
		} else if (MODUS == Modus.PERFORMANCE) {
			BooleanModeller modeller = new BooleanModeller();
			return modeller.getUnion(geometry1, geometry2);
		} else if (MODUS == Modus.ALPHA_NEW_HUBBARD) {
			BooleanModeller6a modeller = new BooleanModeller6a();
			return modeller.getUnion(geometry1, geometry2);
		} else if (MODUS == Modus.DISABLED) {
			return geometry1;
		} else {
			throw new IllegalArgumentException("Unknown modus for boolean operation: " + MODUS);
		}

	}

	public TriSolid getIntersection(Solid geometry1, Solid geometry2) {

		return getIntersection(toTriSolid(geometry1), toTriSolid(geometry2));
	}

	public TriSolid getIntersection(TriSolid geometry1, TriSolid geometry2) {

		if (MODUS == Modus.PERFORMANCE_BUT_ON_ERROR_ROBUSTNESS) {
			try {
				BooleanModeller modeller = new BooleanModeller();
				return modeller.getIntersection(geometry1, geometry2);
			} catch (Exception e) {
				logError(e);
				BooleanModeller4 modeller = new BooleanModeller4();
				return modeller.getIntersection(geometry1, geometry2);
			}
		} else if (MODUS == Modus.ROBUSTNESS) {
			BooleanModeller4 modeller = new BooleanModeller4();
			return modeller.getIntersection(geometry1, geometry2);
		} else if (MODUS == Modus.PERFORMANCE) {
			BooleanModeller modeller = new BooleanModeller();
			return modeller.getIntersection(geometry1, geometry2);
		} else if (MODUS == Modus.ALPHA_NEW_HUBBARD) {
			BooleanModeller6a modeller = new BooleanModeller6a();
			return modeller.getIntersection(geometry1, geometry2);
		} else if (MODUS == Modus.DISABLED) {
			return geometry1;
		} else {
			throw new IllegalArgumentException("Unknown modus for boolean operation: " + MODUS);
		}
	}

	/**
	 * The polygon, direction and side flag are forwarded unchanged after converting the solid; a
	 * conversion failure stops the call before any clipping.
	 */
	public TriSolid clip(Solid geometry, com.welvorix.gm3d.bool2.Plane plane, Point3d[] plPolygon, Vector3d plDir,
			boolean isAbove) {

		return clip(toTriSolid(geometry), plane, plPolygon, plDir, isAbove);
	}

	public TriSolid clip(TriSolid geometry, com.welvorix.gm3d.bool2.Plane plane, Point3d[] plPolygon, Vector3d plDir,
			boolean isAbove) {

		if (MODUS == Modus.PERFORMANCE_BUT_ON_ERROR_ROBUSTNESS) {
			try {
				BooleanModeller modeller = new BooleanModeller();
				return modeller.clip(geometry, plane, plPolygon, plDir, isAbove);
			} catch (Exception e) {
				logError(e);
				BooleanModeller4 modeller = new BooleanModeller4();
				return modeller.clip(geometry, plane, plPolygon, plDir, isAbove);
			}
		} else if (MODUS == Modus.ROBUSTNESS) {
			BooleanModeller4 modeller = new BooleanModeller4();
			return modeller.clip(geometry, plane, plPolygon, plDir, isAbove);
		} else if (MODUS == Modus.PERFORMANCE) {
			BooleanModeller modeller = new BooleanModeller();
			return modeller.clip(geometry, plane, plPolygon, plDir, isAbove);
		} else if (MODUS == Modus.ALPHA_NEW_HUBBARD) {
			// BooleanModeller6a normalizes plDir in place, so after this call the caller's vector
			// has unit length.
			BooleanModeller6a modeller = new BooleanModeller6a();
			return modeller.clip(geometry, plane, plPolygon, plDir, isAbove);
		} else if (MODUS == Modus.DISABLED) {
			return geometry;
		} else {
			throw new IllegalArgumentException("Unknown modus for boolean operation: " + MODUS);
		}
	}

	public TriSolid clip(Solid geometry, com.welvorix.gm3d.bool2.Plane plane, boolean isAbove) {

		return clip(toTriSolid(geometry), plane, isAbove);
	}

	/**
	 * Clipping by a plane alone is dispatched the same way; in ALPHA_NEW_HUBBARD mode the geometry
	 * comes back unchanged.
	 */
	public TriSolid clip(TriSolid geometry, com.welvorix.gm3d.bool2.Plane plane, boolean isAbove) {

		if (MODUS == Modus.PERFORMANCE_BUT_ON_ERROR_ROBUSTNESS) {
			try {
				BooleanModeller modeller = new BooleanModeller();
				return modeller.clip(geometry, plane, isAbove);
			} catch (Exception e) {
				logError(e);
				BooleanModeller4 modeller = new BooleanModeller4();
				return modeller.clip(geometry, plane, isAbove);
			}
		} else if (MODUS == Modus.ROBUSTNESS) {
			BooleanModeller4 modeller = new BooleanModeller4();
			return modeller.clip(geometry, plane, isAbove);
		} else if (MODUS == Modus.PERFORMANCE) {
			BooleanModeller modeller = new BooleanModeller();
			return modeller.clip(geometry, plane, isAbove);
		} else if (MODUS == Modus.ALPHA_NEW_HUBBARD) {
			BooleanModeller6a modeller = new BooleanModeller6a();
			return modeller.clip(geometry, plane, isAbove);
		} else if (MODUS == Modus.DISABLED) {
			return geometry;
		} else {
			throw new IllegalArgumentException("Unknown modus for boolean operation: " + MODUS);
		}
	}
}
