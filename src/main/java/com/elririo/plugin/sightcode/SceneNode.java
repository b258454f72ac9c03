/*
 * Groups a program id with its uniform and attribute location holders, which are created with the
 * node and so start out non-null.
 */
package com.elririo.plugin.sightcode;

/**
 * One linked GL program of the sight key scene: its program id, its uniform locations and its
 * attribute locations (x position, y normal, z texture coordinate).
 */
class SceneNode {
    int index;
    ShaderLocations transform = new ShaderLocations();
    IntVec3 position = new IntVec3();
}
