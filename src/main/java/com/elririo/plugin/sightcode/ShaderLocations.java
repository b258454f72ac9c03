package com.elririo.plugin.sightcode;

/**
 * Uniform locations of a linked shader program.
 */
class ShaderLocations {
	/**
	 * Filled by linkProgram; a location is -1 when the program lacks that uniform.
	 */
	int modelViewLocation;
	int projectionLocation;
	int samplerLocation;
	int modelLocation;
	int eyePositionLocation;
}
