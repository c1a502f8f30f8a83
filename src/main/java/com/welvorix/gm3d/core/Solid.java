package com.welvorix.gm3d.core;

import javax.media.j3d.Transform3D;

/**
 * This interface provides a common supertype for all modeled geometries.
 */
public interface Solid {
	
	/**
	 * This method transforms, in-place, every vertex of this solid.
	 * 
	 * @param t - A matrix describing the desired transformation.
	 */
	public void transform(Transform3D t);
	
}
