/*
 * Plain mutable holder of three package-private ints, starting at 0, 0, 0.
 */
package com.elririo.plugin.sightcode;

/**
 * Three ints, used for the attribute locations of a program.
 */
class IntVec3 {
    int x;
    int y;
    int z;
}
