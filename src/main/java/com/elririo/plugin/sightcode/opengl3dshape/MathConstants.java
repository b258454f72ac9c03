package com.elririo.plugin.sightcode.opengl3dshape;

/**
 * The Interface MathConstants.
 */
public interface MathConstants {
	
	/** PI. */
	public static final float PI = (float)(4f * Math.atan(1f));
	
	/** TWO_PI. */
	public static final float TWO_PI = 2f * PI;
}
