package com.welvorix.gm3d.bool6;

/**
 * Thrown when a boolean operation cannot be carried out on the given geometry.
 */
public class BooleanModellerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BooleanModellerException(String message) {
		super(message);
	}
}
