/*
 * Reads the vertex and fragment shader texts from two raw resources and hands them to the renderer
 * through getters. load must run before the getters, or they return null.
 */
package com.elririo.plugin.fractal;

import android.content.Context;

import com.elririo.utils.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShaderSource {

    private String vertexSource;
    private String fragmentSource;

    /**
     * Appends "\n" after each line read, so the shader text keeps its line structure; for example,
     * a 3-line file gives 3 newline-terminated lines. On an IOException it logs the error and
     * returns an empty string, even if some lines were already read.
     */
    private String readRawResource(Context context, int id) {

        String shaderCode = "";
        String line;
        StringBuilder builder = new StringBuilder();

        try {
            InputStream inputStream =
                    context.getResources().openRawResource(id);

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(inputStream));

            line = in.readLine();
            while (line != null) {
                builder.append(line).append("\n");
                line = in.readLine();
            }
            shaderCode = builder.toString();

            in.close();

        } catch (IOException e) {
            DebugLog.logErrorMessage("loadShaderFromAssets", e.getMessage());
        }
        return shaderCode;
    }

    public String getFragmentSource() {
        return fragmentSource;
    }

    /**
     * Reads the vertex resource first and then the fragment resource, storing each result for its
     * getter.
     */
    public void load(Context context, int vs, int fs) {
        vertexSource = readRawResource(context, vs);
        fragmentSource = readRawResource(context, fs);
    }

    public String getVertexSource() {
        return vertexSource;
    }
}
