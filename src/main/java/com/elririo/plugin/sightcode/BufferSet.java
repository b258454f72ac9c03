/*
 * Plain holder of one surface's buffers and counts; its fields are package-private, so code in
 * this package reads and writes them directly.
 */
package com.elririo.plugin.sightcode;

import java.nio.ByteBuffer;

/**
 * The GL buffers of one surface: indices, positions and optional normals and texture coordinates.
 * vertexCount is the number of indices drawn; indexCount holds the flags the buffers were made
 * with (1 normals, 2 texture coordinates).
 */
class BufferSet {
    ByteBuffer indices;
    ByteBuffer positions;
    ByteBuffer normals;
    ByteBuffer texCoords;
    int vertexCount;
    int indexCount;
}
