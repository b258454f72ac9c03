/*
 * Static helpers that write into caller-owned float arrays: one textured square mesh in the z = 0
 * plane, and identity and product operations on float[][] matrices indexed [row][column]; no state
 * is kept between calls.
 */
package com.elririo.plugin.fractal.util;

/**
 * Geometry and 4x4 matrix helpers for the fractal renderer.
 */
public final class CubeGeometry {

    private CubeGeometry() {
    }

    /**
     * Fills the arrays that are given (normals may be null) with one face, a quad of the given
     * half size facing the viewer, and returns the number of indices.
     */
    public static int buildCubeMesh(float size, float[] vertices, float[] normals, float[] texCoords, short[] indices) {
        // Corners run counterclockwise from bottom left; size 1 gives (-1,-1), (1,-1), (1,1),
        // (-1,1). Arrays passed in must hold at least 12, 12, 8 and 6 entries.
        final float[] corners = {-size, -size, 0, size, -size, 0, size, size, 0, -size, size, 0};
        final float[] uvs = {0, 0, 1, 0, 1, 1, 0, 1};
        // Triangles 0-1-2 and 0-2-3 wind counterclockwise seen from +z, matching the +z normals,
        // and the returned count is 6.
        final short[] order = {0, 1, 2, 0, 2, 3};
        if (vertices != null) System.arraycopy(corners, 0, vertices, 0, corners.length);
        if (normals != null) {
            for (int i = 0; i < 4; i++) {
                normals[i * 3] = 0;
                normals[i * 3 + 1] = 0;
                normals[i * 3 + 2] = 1;
            }
        }
        if (texCoords != null) System.arraycopy(uvs, 0, texCoords, 0, uvs.length);
        if (indices != null) System.arraycopy(order, 0, indices, 0, order.length);
        return order.length;
    }

    public static void setIdentity(float[][] matrix) {
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[i].length; j++) {
                matrix[i][j] = i == j ? 1f : 0f;
            }
        }
    }

    /**
     * result = a * b; result must not be a or b.
     */
    public static void multiplyMatrices(float[][] result, float[][] a, float[][] b) {
        for (int i = 0; i < result.length; i++) {
            for (int j = 0; j < result[i].length; j++) {
                float sum = 0f;
                // k runs over b's rows, so each row of a needs at least b.length entries; if
                // result were a, result[i][0] would be overwritten before it is read again for j =
                // 1.
                for (int k = 0; k < b.length; k++) {
                    sum += a[i][k] * b[k][j];
                }
                result[i][j] = sum;
            }
        }
    }
}
