/*
 * Renders, through GLSurfaceView, a textured background quad behind a rotating parametric surface
 * shaded by cube-map reflection. onSurfaceCreated starts a RenderThread that loads textures and
 * then sets ready. onDrawFrame waits for that flag, then either flags a rebuild and posts
 * RenderDrawTask, or recycles the loader and posts RenderEndTask. renderScene recreates textures,
 * buffers and shader programs when needsRebuild is set. It then recomputes the view, model, normal
 * and model-view matrices each frame and draws the background and the surface with separate
 * programs. The ready flag is shared between the loader thread and the GL thread.
 */
package com.elririo.plugin.sightcode;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;

import com.elririo.plugin.sightcode.opengl3dshape.ParametricSurface;
import com.elririo.plugin.sightcode.opengl3dshape.QuadSurface;
import com.elririo.plugin.sightcode.opengl3dshape.TrefoilKnotSurface;
import com.elririo.utils.Clock;
import com.elririo.utils.DebugLog;
import com.elririo.utils.RandomUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SightRenderer implements GLSurfaceView.Renderer {
    /**
     * Background program: transforms each vertex by Projection and Modelview and passes its 2D
     * texture coordinate on for a plain texture lookup with alpha forced to 1; the pieces join
     * without newlines, which GLSL accepts because there are no preprocessor lines.
     */
    private static String backgroundVertexSource = "attribute vec4 Position;"
            + "attribute vec2 TextureCoordIn;"
            + "uniform mat4 Projection;"
            + "uniform mat4 Modelview;"
            + "varying vec2 TextureCoord;"
            + "void main(void)"
            + "{"
            + "gl_Position = Projection * Modelview * Position;"
            + "    TextureCoord = TextureCoordIn;"
            + "}";
    private static String backgroundFragmentSource = "varying mediump vec2 TextureCoord;"
            + "uniform sampler2D Sampler;"
            + "void main(void)"
            + "{"
            + "    mediump vec3 texel = texture2D(Sampler, TextureCoord).xyz;"
            + "    gl_FragColor = vec4(texel, 1);"
            + "}";
    /**
     * Cube-map program: takes the unit direction from EyePosition to each vertex, reflects it
     * about the vertex normal, rotates the result by the 3x3 Model matrix and samples the cube map
     * along it.
     */
    private static String cubemapVertexSource = "attribute vec4 Position;"
            + "attribute vec3 Normal;"
            + "uniform mat4 Projection;"
            + "uniform mat4 Modelview;"
            + "uniform mat3 Model;"
            + "uniform vec3  EyePosition;"
            + "varying vec3 ReflectDir;"
            + "void main(void)"
            + "{"
            + "    gl_Position = Projection * Modelview * Position;"
            + "    mediump vec3 eyeDir = normalize(Position.xyz - EyePosition);"
            + "    ReflectDir = Model * reflect(eyeDir, Normal);"
            + "}";
    private static String cubemapFragmentSource = "varying mediump vec3 ReflectDir;"
            + "uniform samplerCube Sampler;"
            + "void main(void)"
            + "{"
            + "    gl_FragColor = textureCube(Sampler, ReflectDir);"
            + "}";
    /**
     * Byte sizes of a GL float and an unsigned short, used for buffer sizes and attribute strides.
     */
    private static int floatBytes = 4;
    private static int shortBytes = 2;
    /**
     * Static, so each new SightRenderer replaces these for every instance; both come from the
     * config passed to the constructor.
     */
    private static int[] lookAtCenter;
    private static int[] lookAtUp;
    /**
     * Start of the current 600-second window, set in onSurfaceCreated; renderScene measures
     * rotation time from it.
     */
    private double lastSyncTime;
    private double lastTime;
    private BufferSet backgroundShape;
    private float[] backgroundView = new float[16];
    private float[] cubeView = new float[16];
    private float[] eyePosition = { 0.0F, 0.0F, -10F, 1.0F };
    private float[] eyePositionView = new float[4];
    /**
     * Starts as sourceId and may be replaced by updateSurfaceSize; it is passed to the texture
     * loader and to the surface constructor, so a change needs a rebuild.
     */
    private int surfaceSize;
    private long startTime;
    private float[] modelMatrix = new float[16];
    private float[] modelViewMatrix = new float[16];
    private float[] normalMatrix = new float[9];
    int sourceId;
    private TextureIds textureIds = new TextureIds();
    private SceneNode backgroundProgram = new SceneNode();
    private SceneNode cubemapProgram = new SceneNode();
    private float[] projectionMatrix = new float[16];
    /**
     * Set by createSurfaceBuffers from the last shape it built and multiplied into the per-frame
     * scale of the main surface.
     */
    private float sceneScale;
    private BufferSet mainShape;
    FrameListener listener;
    /**
     * When true, the next renderScene frees and recreates textures, buffers and programs before
     * drawing.
     */
    private boolean needsRebuild = false;
    /**
     * Written by RenderThread and read on the GL thread; onDrawFrame draws nothing while it is
     * false.
     */
    boolean ready;
    /**
     * Marks that the current load has already been handed to the listener, so RenderDrawTask is
     * posted once per load, not once per frame.
     */
    private boolean loading;
    private Handler handler;
    private Thread renderThread;
    TextureLoader textureLoader;
    private boolean projectionSet = false;
    private SurfaceConfig config;

    /**
     * Sets needsRebuild so the first frame that reaches renderScene builds all GL resources;
     * lastSyncTime stays -1 until onSurfaceCreated replaces it.
     */
    public SightRenderer(Context context, int sourceId, long startTime, FrameListener listener, SurfaceConfig config) {
        this.lastSyncTime = -1.0D;
        this.sourceId = sourceId;
        this.startTime = startTime;
        this.needsRebuild = true;
        this.surfaceSize = sourceId;
        this.ready = false;
        this.loading = false;
        this.config = config;
        this.textureLoader = new TextureLoader(context, config.getSizes(), config.getTextureSources());
        // A Handler made with no arguments binds to the Looper of the constructing thread, so
        // listener tasks run on that thread, not the GL thread.
        this.handler = new Handler();
        this.listener = listener;
        lookAtCenter = config.getLookAtCenter();
        lookAtUp = config.getLookAtUp();
    }

    /**
     * Returns the largest absolute value among values[lastIndex-2..lastIndex], so lastIndex must
     * be at least 2; for example, values ending in 0.5, -2.6, 1.0 give 2.6.
     */
    private float maxAbsOfLastThree(float[] values, int lastIndex) {
        float a = Math.abs(values[lastIndex]);
        float b = Math.abs(values[(lastIndex - 1)]);
        float c = Math.abs(values[(lastIndex - 2)]);
        return Math.max(Math.max(a, b), c);
    }

    /**
     * Compiles the source as the given shader type and returns the GL shader id; a failed compile
     * throws IllegalArgumentException carrying the driver's info log.
     */
    private int compileShader(String shaderSrc, int shaderType) {
        int shader = GLES20.glCreateShader(shaderType);

        GLES20.glShaderSource(shader, shaderSrc);

        GLES20.glCompileShader(shader);

        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String info = GLES20.glGetShaderInfoLog(shader);
            throw new IllegalArgumentException(info);
        }

        return shader;
    }

    // indexCount holds flags: bit 1 adds normals, bit 2 adds texture coordinates
    private BufferSet createSurfaceBuffers(
            ParametricSurface surface, int indexCount) {
        // Builds a GPU-ready copy of the surface: the flags go to fillBuffers and are stored in
        // buffers.indexCount, where drawSurface reads them to choose attributes;
        // buffers.vertexCount holds the element count for glDrawElements.
        surface.fillBuffers(indexCount);

        int vertexCount = surface.getVertices().length;
        float maxOfLast3 = maxAbsOfLastThree(surface.getVertices(),
                vertexCount - 1);

        // The last three vertex floats set the scale so that their largest value maps to 1.3; a
        // maximum of 2.6 gives sceneScale 0.5, and an all-zero tail keeps 1 instead of dividing by
        // zero.
        if (maxOfLast3 > 0F) {
            sceneScale = (1.3F / maxOfLast3);
        } else {
            sceneScale = 1.0F;
        }
        ByteBuffer vertexBuffer = null;
        ByteBuffer normalsBuffer = null;
        ByteBuffer texCoordBuffer = null;
        ByteBuffer indicesBuffer = null;

        float[] src_vertices = surface.getVertices();
        // GLES20 client-side attribute and index pointers read direct, native-order memory; the
        // ByteBuffer is stored, and writing through its FloatBuffer view leaves its own position
        // at 0.
        vertexBuffer = ByteBuffer.allocateDirect(src_vertices.length
                * floatBytes);
        vertexBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer vertices = vertexBuffer.asFloatBuffer();
        vertices.put(src_vertices);
        vertices.position(0);

        if ((indexCount & 1)!= 0) {
            float[] src_normals = surface.getNormals();
            normalsBuffer = ByteBuffer.allocateDirect(src_normals.length
                    * floatBytes);
            normalsBuffer.order(ByteOrder.nativeOrder());
            FloatBuffer normals = normalsBuffer.asFloatBuffer();
            normals.put(src_normals);
            normals.position(0);
        }

        if ((indexCount & 2)!= 0) {
            float[] texCoords = surface.getTexCoords();
            texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length
                    * floatBytes);
            texCoordBuffer.order(ByteOrder.nativeOrder());
            FloatBuffer texCoordsBuffer = texCoordBuffer.asFloatBuffer();
            texCoordsBuffer.put(texCoords);
            texCoordsBuffer.position(0);
        }

        // The draw count is read before buildIndices runs; the indices array then sizes the index
        // buffer at two bytes per entry.
        vertexCount = surface.getIndexCount();
        surface.buildIndices();
        short[] indices = surface.getIndices();
        indicesBuffer = ByteBuffer.allocateDirect(indices.length * shortBytes);
        indicesBuffer.order(ByteOrder.nativeOrder());
        ShortBuffer indicesShortBuffer = indicesBuffer.asShortBuffer();
        indicesShortBuffer.put(indices);
        indicesShortBuffer.position(0);
        BufferSet buffers = new BufferSet();
        buffers.indices = indicesBuffer;
        buffers.positions = vertexBuffer;
        buffers.normals = normalsBuffer;
        buffers.texCoords = texCoordBuffer;
        buffers.vertexCount = vertexCount;
        buffers.indexCount = indexCount;
        // After copying, the surface's arrays are dropped, so only the direct buffers keep the
        // data.
        surface.setIndices(null);
        surface.setNormals(null);
        surface.setTexCoords(null);
        surface.setVertices(null);
        return buffers;
    }

    /**
     * Draws one frame on the GL thread. When flagged, the rebuild runs first: it frees old
     * textures and buffers, setupGlResources makes the quad, textures and programs, and the main
     * surface is built last so its sceneScale is the one kept.
     */
    private void renderScene(double timeInSeconds, int textureIndex) {
        if (needsRebuild) {
            needsRebuild = false;
            releaseTextures();
            setupGlResources();

            ParametricSurface surfaceObject = null;

            // The surface type's toString must name a class with a (float, int) constructor for
            // Class.forName to find it; any failure is printed and the trefoil knot is used
            // instead, with the same 0.1 and surfaceSize arguments.
            if (config.getSurfaceType() != null) {
                try {
                    surfaceObject = (ParametricSurface) Class
                            .forName(config.getSurfaceType().toString())
                            .getConstructor(Float.TYPE, Integer.TYPE)
                            .newInstance(0.1F, this.surfaceSize);
                } catch (Exception e) {
                    e.printStackTrace();
                    surfaceObject = null;
                }
            }

            if (surfaceObject != null) {
                // Flag 1 builds normals only, which matches the Normal attribute of the cube-map
                // program.
                mainShape = createSurfaceBuffers(surfaceObject, 1);
            } else {
                mainShape = createSurfaceBuffers(new TrefoilKnotSurface(0.1F,
                                this.surfaceSize), 1);
            }
        }

        // Seconds since the 600-second boundary taken in onSurfaceCreated; this drives the
        // rotation angle below.
        double deltaTime = timeInSeconds - this.lastSyncTime;

        Arrays.fill(this.backgroundView, 0f);
        this.backgroundView[15] = 1.0F;
        this.backgroundView[10] = 1.0F;
        this.backgroundView[5] = 1.0F;
        this.backgroundView[0] = 1.0F;
        // Config distances are multiplied by 10, so the default -4.3 puts the background camera at
        // z = -43, looking at lookAtCenter with lookAtUp.
        float eyeDistance = config.getEyeDistance() * 10;
        Matrix.setLookAtM(this.backgroundView, 0, 0.0F, 0.0F, eyeDistance,
                lookAtCenter[0], lookAtCenter[1], lookAtCenter[2],
                lookAtUp[0], lookAtUp[1], lookAtUp[2]);

        GLES20.glUseProgram(this.backgroundProgram.index);
        checkGlError("use program");
        GLES20.glUniformMatrix4fv(this.backgroundProgram.transform.projectionLocation,
                1, false, this.projectionMatrix, 0);
        checkGlError("bind projection");
        checkGlError("active texture");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds.textureId);
        checkGlError("bind texture");
        GLES20.glUniformMatrix4fv(this.backgroundProgram.transform.modelViewLocation,
                1, false, this.backgroundView, 0);
        // GL_ALWAYS lets the background pass the depth test wherever it lands; the cube-map draw
        // switches back to GL_LESS.
        GLES20.glDepthFunc(GLES20.GL_ALWAYS);
        drawSurface(this.backgroundShape, this.backgroundProgram);
        checkGlError("done background");
        GLES20.glUseProgram(0);
        Arrays.fill(this.cubeView, 0.0F);
        this.cubeView[15] = 1.0F;
        this.cubeView[10] = 1.0F;
        this.cubeView[5] = 1.0F;
        this.cubeView[0] = 1.0F;

        float reflectedEyeDistance = config.getReflectedEyeDistance() * 10;
        // The surface camera sits at the reflected distance (default -1.5 × 10 = -15) with the up
        // vector's y negated, so the default up (0, -1, 0) becomes (0, 1, 0).
        Matrix.setLookAtM(this.cubeView, 0,
                0.0F, 0.0F, reflectedEyeDistance,
                lookAtCenter[0], lookAtCenter[1], lookAtCenter[2],
                lookAtUp[0], -lookAtUp[1], lookAtUp[2]);
        Arrays.fill(this.modelMatrix, 0.0F);
        this.modelMatrix[15] = 1.0F;
        this.modelMatrix[10] = 1.0F;
        this.modelMatrix[5] = 1.0F;
        this.modelMatrix[0] = 1.0F;
        int[] rotationAxis = config.getRotationAxis();
        float rotationAngle = config.getRotationSpeed();
        // The angle is deltaTime / 2 radians, turned into degrees and scaled by rotationSpeed; 60
        // seconds gives 30 rad, about 1718.9°, at the default speed of 1.
        double angle = ((float) deltaTime / 2.0F);
        angle = Math.toDegrees(angle);
        Matrix.rotateM(this.modelMatrix, 0, rotationAngle * (float) angle,
                rotationAxis[0], rotationAxis[1], rotationAxis[2]);

        Arrays.fill(this.normalMatrix, 0.0F);
        this.normalMatrix[8] = 1.0F;
        this.normalMatrix[4] = 1.0F;
        this.normalMatrix[0] = 1.0F;
        // The normal matrix is the upper-left 3x3 of modelMatrix, copied column by column; because
        // modelMatrix holds only a rotation, no inverse-transpose is needed.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                this.normalMatrix[(i * 3 + j)] = this.modelMatrix[(i * 4 + j)];
            }
        }
        Arrays.fill(this.modelViewMatrix, 0.0F);
        this.modelViewMatrix[15] = 1.0F;
        this.modelViewMatrix[10] = 1.0F;
        this.modelViewMatrix[5] = 1.0F;
        this.modelViewMatrix[0] = 1.0F;
        float[] scaleMatrix = new float[16];
        Arrays.fill(scaleMatrix, 0.0F);
        // The uniform scale combines the config factor with the size-based sceneScale; with the
        // default factor and sceneScale 0.5, every axis is halved.
        float scaleFactor = config.getScaleFactor() * sceneScale;
        scaleMatrix[10] = scaleFactor;
        scaleMatrix[5] = scaleFactor;
        scaleMatrix[0] = scaleFactor;
        scaleMatrix[15] = 1.0F;

        float[] scaledModelMatrix = new float[16];
        Arrays.fill(scaledModelMatrix, 0.0F);
        scaledModelMatrix[15] = 1.0F;
        scaledModelMatrix[10] = 1.0F;
        scaledModelMatrix[5] = 1.0F;
        scaledModelMatrix[0] = 1.0F;
        // In OpenGL column-major terms, multiplyMatrices(a, b, r) yields b·a, so these two calls
        // produce cubeView · modelMatrix · scale: scale first, then rotation, then view.
        multiplyMatrices(scaleMatrix, this.modelMatrix,
                scaledModelMatrix);
        multiplyMatrices(scaledModelMatrix, this.cubeView,
                this.modelViewMatrix);

        // Multiplies the eye point by the transpose of modelMatrix, which for this pure rotation
        // is its inverse; with no rotation the default eye stays (0, 0, -10), and only the first
        // three values are uploaded.
        this.eyePositionView[0] = (this.modelMatrix[0] * this.eyePosition[0] + this.modelMatrix[1]
                * this.eyePosition[1] + this.modelMatrix[2] * this.eyePosition[2] + this.modelMatrix[3]
                * this.eyePosition[3]);
        this.eyePositionView[1] = (this.modelMatrix[4] * this.eyePosition[0] + this.modelMatrix[5]
                * this.eyePosition[1] + this.modelMatrix[6] * this.eyePosition[2] + this.modelMatrix[7]
                * this.eyePosition[3]);
        this.eyePositionView[2] = (this.modelMatrix[8] * this.eyePosition[0] + this.modelMatrix[9]
                * this.eyePosition[1] + this.modelMatrix[10] * this.eyePosition[2] + this.modelMatrix[11]
                * this.eyePosition[3]);
        this.eyePositionView[3] = (this.modelMatrix[12] * this.eyePosition[0] + this.modelMatrix[13]
                * this.eyePosition[1] + this.modelMatrix[14] * this.eyePosition[2] + this.modelMatrix[15]
                * this.eyePosition[3]);
        // The cube-map program receives the projection, eye position, model-view and the 3x3
        // normal matrix (as its Model uniform) before the cube map is bound.
        GLES20.glUseProgram(this.cubemapProgram.index);
        checkGlError("use cubemap program");
        GLES20.glUniformMatrix4fv(this.cubemapProgram.transform.projectionLocation, 1, false,
                this.projectionMatrix, 0);
        checkGlError("bind projection");
        GLES20
                .glUniform3fv(this.cubemapProgram.transform.eyePositionLocation, 1, this.eyePositionView, 0);
        checkGlError("bind eye position");
        GLES20.glUniformMatrix4fv(this.cubemapProgram.transform.modelViewLocation, 1, false,
                this.modelViewMatrix, 0);
        checkGlError("bind model view");
        GLES20.glUniformMatrix3fv(this.cubemapProgram.transform.modelLocation, 1, false,
                this.normalMatrix, 0);
        checkGlError("bind model");
        checkGlError("active cubemap");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP,
                this.textureIds.cubemapId);
        checkGlError("bind cubemap");
        // GL_LESS restores normal depth testing for the surface, which is drawn after the
        // background.
        GLES20.glDepthFunc(GLES20.GL_LESS);
        drawSurface(this.mainShape, this.cubemapProgram);
        GLES20.glUseProgram(0);
    }

    /**
     * Clears each direct buffer and drops the reference but leaves the BufferSet in place; a
     * released set must be rebuilt before drawSurface uses it, or its null buffers fail. Null
     * input is ignored.
     */
    private void releaseBuffers(BufferSet buffer) {
        if (buffer == null) {
            return;
        }

        if (buffer.indices != null) {
            buffer.indices.clear();
            buffer.indices = null;
        }
        if (buffer.positions != null) {
            buffer.positions.clear();
            buffer.positions = null;
        }
        if (buffer.normals != null) {
            buffer.normals.clear();
            buffer.normals = null;
        }
        if (buffer.texCoords != null) {
            buffer.texCoords.clear();
            buffer.texCoords = null;
        }
    }

    /**
     * Binds the set's arrays to the program's attribute locations (x Position, y Normal, z
     * TextureCoordIn, as filled by linkProgram), draws indexed triangles, then disables the arrays
     * so enabled state does not carry to the next program. A flag for an attribute the program
     * lacks passes location -1, and checkGlError throws on the resulting GL error.
     */
    private void drawSurface(BufferSet buffers, SceneNode program) {
        IntVec3 attributes = program.position;
        // Client-side pointers read from the buffer's current position, so each is reset to 0
        // first; data is tightly packed at 12 bytes per position or normal and 8 per texture
        // coordinate.
        buffers.positions.position(0);
        GLES20.glVertexAttribPointer(attributes.x, 3, GLES20.GL_FLOAT,
                false, 3 * floatBytes, buffers.positions);
        GLES20.glEnableVertexAttribArray(attributes.x);
        checkGlError("glVertexAttribPointer Position");

        if ((buffers.indexCount & 2)!= 0) {
            buffers.texCoords.position(0);
            GLES20.glVertexAttribPointer(attributes.z, 2, GLES20.GL_FLOAT, false,
                    2 * floatBytes, buffers.texCoords);
            GLES20.glEnableVertexAttribArray(attributes.z);
            checkGlError("glVertexAttribPointer TexCoord");
        }

        if ((buffers.indexCount & 1)!= 0) {
            buffers.normals.position(0);
            GLES20.glVertexAttribPointer(attributes.y, 3, GLES20.GL_FLOAT, false,
                    3 * floatBytes, buffers.normals);
            GLES20.glEnableVertexAttribArray(attributes.y);
            checkGlError("glVertexAttribPointer Normal");
        }

        // The count is buffers.vertexCount, and the indices are unsigned shorts, so no vertex
        // index can exceed 65535.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, buffers.vertexCount,
                GLES20.GL_UNSIGNED_SHORT, buffers.indices);
        checkGlError("glDrawElements");
        GLES20.glDisableVertexAttribArray(attributes.x);
        checkGlError("disable position");

        if ((buffers.indexCount & 2)!= 0) {
            GLES20.glDisableVertexAttribArray(attributes.z);
            checkGlError("disable texcoord");
        }
        if ((buffers.indexCount & 1)!= 0) {
            GLES20.glDisableVertexAttribArray(attributes.y);
            checkGlError("disable normal");
        }
    }

    /**
     * Logs and throws on the first pending GL error, so the loop body runs at most once; the label
     * names the step that just ran.
     */
    private void checkGlError(String label) {
        int error;
        while ((error = GLES20.glGetError()) != 0) {
            DebugLog.logErrorMessage("3DRenderer", label + ": glError " + error );
            throw new RuntimeException(label + ": glError " + error);
        }
    }

    /**
     * Compiles both sources, then links and validates them, throwing IllegalArgumentException with
     * the program log on failure. It then stores the program id and looks up attribute and uniform
     * locations by name. Names a program does not use get -1, which glUniform calls ignore: the
     * background program lacks Normal, Model and EyePosition, and the cube-map program lacks
     * TextureCoordIn.
     */
    private void linkProgram(String vertexShader, String fragmentShader,
                             SceneNode program) {
        int vertexShaderId = compileShader(vertexShader,
                GLES20.GL_VERTEX_SHADER);
        int fragmentShaderId = compileShader(fragmentShader,
                GLES20.GL_FRAGMENT_SHADER);

        int programId = GLES20.glCreateProgram();

        GLES20.glAttachShader(programId, vertexShaderId);
        GLES20.glAttachShader(programId, fragmentShaderId);
        GLES20.glLinkProgram(programId);

        int[] linkSuccess = new int[1];

        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS,
                linkSuccess, 0);
        if (linkSuccess[0] == 0) {
            String info = GLES20.glGetProgramInfoLog(programId);
            throw new IllegalArgumentException(info);
        }

        int[] status = new int[1];

        GLES20.glValidateProgram(programId);
        GLES20.glGetProgramiv(programId, GLES20.GL_VALIDATE_STATUS,
                status, 0);
        if (status[0] == 0) {
            String info = GLES20.glGetProgramInfoLog(programId);
            throw new IllegalArgumentException(info);
        }

        program.index = programId;
        IntVec3 attributes = program.position;
        attributes.x = GLES20.glGetAttribLocation(programId,
                "Position");
        attributes.y = GLES20.glGetAttribLocation(programId,
                "Normal");
        attributes.z = GLES20.glGetAttribLocation(programId,
                "TextureCoordIn");

        ShaderLocations transform = program.transform;

        transform.projectionLocation = GLES20.glGetUniformLocation(
                programId, "Projection");
        transform.modelViewLocation = GLES20.glGetUniformLocation(
                programId, "Modelview");
        transform.samplerLocation = GLES20.glGetUniformLocation(programId,
                "Sampler");
        transform.modelLocation = GLES20.glGetUniformLocation(programId,
                "Model");
        transform.eyePositionLocation = GLES20.glGetUniformLocation(
                programId, "EyePosition");
    }

    /**
     * Zeroes n and sets the diagonal for a rank taken from its length (4, 9 or 16 floats; any
     * other length uses rank 2); for 16 floats that sets indices 0, 5, 10 and 15, and for 9 floats
     * indices 0, 4 and 8.
     */
    private void setIdentity(float[] n) {
        int rank = 2;

        if (n.length == 4) {
            rank = 2;
        } else if (n.length == 9) {
            rank = 3;
        } else if (n.length == 16) {
            rank = 4;
        }

        Arrays.fill(n, 0.0F);
        n[(rank + 1)] = 1.0F;
        n[0] = 1.0F;

        if (rank * 2 + 2 < n.length) {
            n[(rank * 2 + 2)] = 1.0F;
        }

        if (rank * 3 + 3 < n.length) {
            n[(rank * 3 + 3)] = 1.0F;
        }
    }

    /**
     * Writes a perspective frustum into n in column-major order. With the values from
     * onSurfaceChanged (±0.5, near 5, far 50), n[0] = n[5] = 10, n[8] = n[9] = 0, n[10] ≈ -1.222,
     * n[11] = -1 and n[14] ≈ -11.11.
     */
    private void setFrustum(float[] n, float left, float right,
                            float bottom, float top, float near, float far) {
        float depthTerm = (far * 2.0F * near) / (far - near) * -1.0F;

        n[0] = (2.0F * near / (right - left));
        n[1] = 0.0F;
        n[2] = 0.0F;
        n[3] = 0.0F;
        n[4] = 0.0F;
        n[5] = (2.0F * near / (top - bottom));
        n[6] = 0.0F;
        n[7] = 0.0F;
        n[8] = ((right + left) / (right - left));
        n[9] = ((top + bottom) / (top - bottom));
        n[10] = (-(far + near) / (far - near));
        n[11] = -1.0F;
        n[12] = 0.0F;
        n[13] = 0.0F;
        n[14] = depthTerm;
        n[15] = 1.0F;
    }

    /**
     * Computes r[i*4+j] as row i of a times column j of b in flat-index terms, which for
     * column-major data equals b·a; r must not be the same array as a or b.
     */
    private void multiplyMatrices(float[] a, float[] b, float[] r) {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                r[(i * 4 + j)] = (a[(i * 4 + 0)] * b[(j + 0)]
                        + a[(i * 4 + 1)] * b[(j + 4)]
                        + a[(i * 4 + 2)] * b[(j + 8)] + a[(i * 4 + 3)] * b[(j + 12)]);
            }
        }
    }

    /**
     * Creates the background texture, the 9×9 textured quad, the cube map and both programs,
     * checking for GL errors after each step; it needs a current GL context, so it runs from
     * renderScene.
     */
    private void setupGlResources() {
        checkGlError("before create bg texture");
        this.textureIds.textureId = textureLoader
                .getTextureId(surfaceSize);
        checkGlError("create bg texture");
        // Flag 2 gives the quad texture coordinates only; building it changes sceneScale, which
        // the main surface built afterwards overwrites.
        this.backgroundShape = createSurfaceBuffers(
                new QuadSurface(9.0F, 9.0F), 2);
        this.textureIds.cubemapId = textureLoader
                .createCubeTexture(surfaceSize);
        checkGlError("create 3D texture");
        linkProgram(backgroundVertexSource, backgroundFragmentSource,
                this.backgroundProgram);
        checkGlError("build background");
        linkProgram(cubemapVertexSource, cubemapFragmentSource, this.cubemapProgram);
        checkGlError("build 3d");
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        checkGlError("use GL_DEPTH_TEST");
    }

    /**
     * Reads the shared clock and also stores the value in lastTime, the same field that
     * onDrawFrame updates.
     */
    public double getTime() {
        lastTime = Clock.getInstance().currentTime();
        return lastTime;
    }

    /**
     * Per-frame state machine: nothing is drawn until RenderThread has set ready. On the first
     * ready frame, a loaded texture set flags a rebuild and posts RenderDrawTask once; otherwise
     * the loader is recycled, both flags are cleared and RenderEndTask is posted. After that,
     * every frame renders at the clock time.
     */
    @Override
    public void onDrawFrame(GL10 gl10) {
        lastTime = Clock.getInstance().currentTime();

        if (ready) {
            if (!loading) {
                if (textureLoader.isLoaded()) {
                    needsRebuild = true;
                    loading = true;
                    handler.post(new RenderDrawTask(this));
                } else {
                    loading = false;
                    ready = false;
                    textureLoader.recycle2();
                    handler.post(new RenderEndTask(this));
                    return;
                }
            }
            renderScene(lastTime, surfaceSize);
        }
    }

    /**
     * Updates the viewport on every size change but builds the projection only once per renderer,
     * so the fixed square frustum stays whatever the aspect ratio.
     */
    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        if (!this.projectionSet) {
            this.projectionSet = true;
            setIdentity(this.projectionMatrix);
            setFrustum(this.projectionMatrix, -0.5F, 0.5F,
                    -0.5F, 0.5F, 5.0F, 50.0F);
        }
    }

    /**
     * Runs on a fresh GL context: frees any recorded texture ids and buffers, clears the flags and
     * starts RenderThread to load textures, so onDrawFrame draws nothing until loading ends.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
        DebugLog.logInfo("OpenGL", "onSurfaceCreated");
        releaseTextures();
        checkGlError("after clear");
        this.ready = false;
        this.loading = false;
        this.renderThread = new RenderThread(this);
        this.renderThread.start();
        double currentTime = Clock.getInstance().currentTime();
        // Rounds the clock down to a multiple of 600 seconds, so 1234.5 becomes 1200; the rotation
        // phase therefore follows the clock rather than the moment the surface appeared.
        double syncTime = currentTime - currentTime % 600.0D;
        this.lastSyncTime = syncTime;
    }

    /**
     * Seeds RandomUtils from startTime and takes the next int as the new surface size; a rebuild
     * is flagged only when that value differs from the current one.
     */
    public void updateSurfaceSize() {
        long seed = RandomUtils.toSeed(this.startTime);
        RandomUtils.setSeed(seed);
        int size = RandomUtils.nextInt(0, Integer.MAX_VALUE);
        if (this.surfaceSize != size) {
            this.needsRebuild = true;
            this.surfaceSize = size;
        }
    }

    /**
     * Deletes whichever of the two texture ids are nonzero in one glDeleteTextures call, zeroes
     * both ids, and then releases both shapes' buffers.
     */
    public void releaseTextures() {
        int index = 1;
        if (textureIds != null) {
            int[] textures = new int[2];
            // ids are stored from the end of the array; index is the first used slot
            if (textureIds.textureId != 0) {
                textures[1] = textureIds.textureId;
            } else {
                index = 2;
            }
            if (textureIds.cubemapId != 0) {
                textures[index - 1] = textureIds.cubemapId;
                index--;
            }
            // If both ids are set, the cube map is at 0, the texture at 1, and index is 0, so two
            // are deleted from offset 0. If only one is set, it sits at slot 1 with index 1, so
            // one is deleted. If neither is set, index stays 2 and nothing is deleted.
            if (index < 2) {
                GLES20.glDeleteTextures(2 - index, textures, index);
                checkGlError("delete textures");
                textureIds.textureId = 0;
                textureIds.cubemapId = 0;
            }
        }
        releaseBuffers(backgroundShape);
        releaseBuffers(mainShape);
    }
}
