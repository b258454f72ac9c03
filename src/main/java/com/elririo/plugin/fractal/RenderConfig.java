/*
 * Immutable holder of three int resource ids, set once in the constructor and read back through
 * getters: one for the fractal data and one each for the vertex and fragment shaders.
 */
package com.elririo.plugin.fractal;

/**
 * The raw resources the fractal renderer loads: its data and its two shaders.
 */
public class RenderConfig {
    private final int fractalDataResId;
    private final int vertexShaderResId;
    private final int fragmentShaderResId;

    public RenderConfig(int fractalDataResId, int vertexShaderResId, int fragmentShaderResId) {
        this.fractalDataResId = fractalDataResId;
        this.vertexShaderResId = vertexShaderResId;
        this.fragmentShaderResId = fragmentShaderResId;
    }

    public int getFractalDataResId() {
        return fractalDataResId;
    }

    public int getVertexShaderResId() {
        return vertexShaderResId;
    }

    public int getFragmentShaderResId() {
        return fragmentShaderResId;
    }
}
