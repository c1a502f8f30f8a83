package com.welvorix.gm3d.core;

/**
 * The appearance of a solid. The boolean operations carry it from the first operand to the
 * result; the modeller reads none of its members.
 */
public class Appearance {
	
}
