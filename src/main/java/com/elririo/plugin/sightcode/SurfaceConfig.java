/*
 * Holds the renderer's settings: caller-supplied sizes and texture sources for the texture loader,
 * plus fixed defaults for the camera, rotation, scale and surface type. The getters return the
 * stored arrays themselves.
 */
package com.elririo.plugin.sightcode;

import com.elririo.plugin.sightcode.opengl3dshape.ParametricSurface.SurfaceType;

/**
 * Configuration settings for surface renderers.
 */
public class SurfaceConfig {
	private int[] sizes;
	private int[][] textureSources;
	private float eyeDistance;
	private float reflectedEyeDistance;
	private int[] lookAtCenter;
	private int[] lookAtUp;
	private int[] rotationAxis;
	private float rotationSpeed;
	private float scaleFactor;
	private SurfaceType surfaceType;

	/**
	 * Defaults are set before the caller's arrays, and nothing in this class changes them
	 * afterwards.
	 */
	public SurfaceConfig(int[] sizes, int[][] textureSources) {
		initDefaults();
		this.sizes = sizes;
		this.textureSources = textureSources;
	}

	/**
	 * Init defaults.
	 */
	private void initDefaults() {
		this.lookAtCenter = new int[] { 0, 0, 0 };
		this.lookAtUp = new int[] { 0, -1, 0 };
		// SightRenderer multiplies both distances by 10 and negates lookAtUp's y for the surface
		// camera, so these defaults place the cameras at z = -15 and z = -43.
		this.reflectedEyeDistance = -1.5F;
		this.eyeDistance = -4.3F;
		this.rotationSpeed = 1.0F;
		this.rotationAxis = new int[] { 0, 1, 0 };
		this.scaleFactor = 1.0F;
		this.surfaceType = SurfaceType.TrefoilKnot;
	}

	public float getEyeDistance() {
		return eyeDistance;
	}

	public float getReflectedEyeDistance() {
		return reflectedEyeDistance;
	}

	public int[] getLookAtCenter() {
		return lookAtCenter;
	}

	public int[] getLookAtUp() {
		return lookAtUp;
	}

	public int[] getRotationAxis() {
		return rotationAxis;
	}

	public float getRotationSpeed() {
		return rotationSpeed;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	public int[] getSizes() {
		return sizes;
	}

	public int[][] getTextureSources() {
		return textureSources;
	}

	public SurfaceType getSurfaceType() {
		return surfaceType;
	}
}
