/*
 * Renders an animated fractal by drawing a quad with a GLSL program. The program's uniforms carry
 * the view center, scale, iteration count, four colors and a color position driven by time.
 * onSurfaceCreated runs init, which loads a binary table of candidate centers, seeds the colors,
 * builds the shader program from raw resources, and prepares an identity transform and the quad
 * buffers. onDrawFrame calls reset until the table is loaded, which picks a seeded random center
 * whose scale is at most 0.06. After that it calls draw on every third frame. computeSeed,
 * pickStartPoint and initColors each reseed RandomUtils right before drawing from it, so their
 * results repeat for the same seed.
 */
package com.elririo.plugin.fractal;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.elririo.plugin.fractal.model.Hsl;
import com.elririo.plugin.fractal.model.Rgb;
import com.elririo.plugin.fractal.model.Vec3;
import com.elririo.plugin.fractal.util.ColorConvert;
import com.elririo.plugin.fractal.util.CubeGeometry;
import com.elririo.utils.Clock;
import com.elririo.utils.DebugLog;
import com.elririo.utils.RandomUtils;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FractalRenderer implements GLSurfaceView.Renderer {

    /**
     * basisA and basisB are allocated 4×4 in the constructor and set to identity in initMatrices,
     * and their product fills transform.
     */
    private float[][] basisA;  //transformation matrix work space
    private float[][] basisB;  //transformation matrix work space
    private float[][] transform;  //final transformation matrix

    /**
     * Direct, native-order copies of the arrays below, filled by createBuffers so that GL can read
     * them.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;
    private float[] vertices;
    private float[] texCoords;
    private short[] indices;
    /**
     * Number of indices to draw, as returned by CubeGeometry.buildCubeMesh.
     */
    private int indexCount;

    /**
     * Returns the new shader handle, or 0 if glCreateShader gives 0 or the compile status reports
     * failure. A failed shader is deleted before 0 is returned, so its handle is not kept.
     */
    private int compileShader(int type, String src) {
        int shader = glCreateShader(type);
        if (shader != 0) {
            glShaderSource(shader, src);
            glCompileShader(shader);
            final int[] compileStatus = new int[1];
            glGetShaderiv(shader, GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                glDeleteShader(shader);
                shader = 0;
                return shader;
            }
        }
        return shader;
    }

    //---------------------------------------------------------------
    private RawResource fractalData; // binary data containing fractal center points

    /**
     * fractalData is assigned before the resource is opened. If the resource is missing,
     * fractalData is non-null but holds no bytes, initColors is skipped, and reset keeps refusing
     * to run.
     */
    private void loadFractalData(int id) {
        try {
            fractalData = new RawResource();
            InputStream inputStream = context.getResources().openRawResource(id);
            fractalData.load(inputStream);
            initColors();
        } catch (Resources.NotFoundException e) {
            DebugLog.logErrorMessage("initFractalData", e.getMessage());
        }
    }

    //---------------------------------------------------------------

    //---------------------------------------------------------------
    // GLSL

    private int program; //  GLSL shader program

    // uniform locations:
    private int mvpLocation;
    private int scaleLocation;
    private int centerLocation;
    private int iterLocation;
    private int colorPositionLocation;
    private int color1Location;
    private int color2Location;
    private int color3Location;
    private int color4Location;

    /**
     * Runs only after a successful link. A name the linked program lacks gives location -1, and GL
     * silently ignores glUniform calls made with -1.
     */
    private void getUniformLocations() {
        mvpLocation = glGetUniformLocation(program, "mvp");
        scaleLocation = glGetUniformLocation(program, "scale");
        centerLocation = glGetUniformLocation(program, "center");
        iterLocation = glGetUniformLocation(program, "iter");
        colorPositionLocation = glGetUniformLocation(program, "colorPosition");
        color1Location = glGetUniformLocation(program, "color1");
        color2Location = glGetUniformLocation(program, "color2");
        color3Location = glGetUniformLocation(program, "color3");
        color4Location = glGetUniformLocation(program, "color4");
    }

    /**
     * Binds position to 0 and texcoord to 1, the indices that draw passes to
     * glVertexAttribPointer. Bindings take effect only at link time, so this must run before
     * glLinkProgram.
     */
    private void bindAttribLocations() {
        glBindAttribLocation(program, 0, "position");
        glBindAttribLocation(program, 1, "texcoord");
    }

    /**
     * Returns false and leaves program at 0 if the program cannot be created or fails to link; on
     * a link failure it logs the info log first. Uniform locations are cached only after a
     * successful link.
     */
    private boolean createProgram() {
        boolean res;
        int vs = compileShader(GLES20.GL_VERTEX_SHADER, shaderSource.getVertexSource());
        int fs = compileShader(GLES20.GL_FRAGMENT_SHADER, shaderSource.getFragmentSource());


        program = GLES20.glCreateProgram();
        if (program != 0) {
            glAttachShader(program, vs);
            glAttachShader(program, fs);

            bindAttribLocations();

            glLinkProgram(program);

            final int[] linkStatus = new int[1];
            glGetProgramiv(program, GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GL_TRUE) {
                DebugLog.logErrorMessage("", "Could not link program: ");
                DebugLog.logErrorMessage("", glGetProgramInfoLog(program));
                glDeleteProgram(program);
                program = 0;
                res = false;
            } else {
                getUniformLocations();
                res = true;
            }
        } else res = false;
        return res;
    }

    //---------------------------------------------------------------

    private ShaderSource shaderSource;

    //---------------------------------------------------------------

    private void initVertexData() {
        // Sized for one quad: 4 vertices × 3 floats = 12, 4 × 2 texture coordinates = 8, and 2
        // triangles × 3 indices = 6.
        vertices = new float[12];
        texCoords = new float[8];
        indices = new short[6];

        // Fill vertex, texture coordinates, and index arrays that describe quad:
        indexCount = CubeGeometry.buildCubeMesh(1f, vertices, null, texCoords, indices);
    }

    private void createBuffers() {
        // Convert the vertex, texture coordinate, and index arrays
        // into direct buffers for optimal use by OpenGL ES:

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4); //4 bytes in float
        // Native byte order is needed because GL reads the buffer memory directly. The 12 vertex
        // floats take 48 bytes.
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();
        vertexBuffer.put(vertices);
        // put leaves the position at the end, so rewinding makes GL read from the first element.
        vertexBuffer.position(0);

        byteBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);  //4 bytes in float
        byteBuffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = byteBuffer.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);

        // 6 shorts take 12 bytes.
        byteBuffer = ByteBuffer.allocateDirect(indices.length * 2);  //2 byte in short
        byteBuffer.order(ByteOrder.nativeOrder());
        indexBuffer = byteBuffer.asShortBuffer();
        indexBuffer.put(indices);
        indexBuffer.position(0);
    }

    //---------------------------------------------------------------

    private double time;
    private boolean needsReset;

    private FloatBuffer mvpMatrix;

    private FractalParams params;

    /**
     * Sets colorPosition to cos(time), with time wrapped into [0, 600) in Clock.currentTime units.
     * It therefore swings between -1 and 1 with period 2π; for example, time 3.14 gives about -1.
     */
    private void draw() {

        time = Clock.getInstance().currentTime();
        time = time % 600;

        float alpha = (float)Math.cos(time);

        needsReset = false;

        float[][] mvp = basisB;
        CubeGeometry.setIdentity(mvp);

        // Uniforms go to the program in use, so glUseProgram must come before the glUniform calls.
        glUseProgram(program);

        // set uniforms:
        glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix);
        glUniform1f(scaleLocation, params.scale);
        glUniform2f(centerLocation, params.center.x, params.center.y);
        glUniform1i(iterLocation, params.iterations);
        glUniform1f(colorPositionLocation, alpha);
        glUniform3f(color1Location, color1.red, color1.green, color1.blue);
        glUniform3f(color2Location, color2.red, color2.green, color2.blue);
        glUniform3f(color3Location, color3.red, color3.green, color3.blue);
        glUniform3f(color4Location, color4.red, color4.green, color4.blue);

        // set attributes:
        glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        // Attribute 0 reads 3 floats per vertex and attribute 1 reads 2, which matches the array
        // layouts from initVertexData.
        glEnableVertexAttribArray(0);

        glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        glEnableVertexAttribArray(1);

        // Draws indexCount unsigned-short indices from indexBuffer as triangles.
        glDrawElements(GL_TRIANGLES, indexCount, GL_UNSIGNED_SHORT, indexBuffer);

        // Disabling both arrays again keeps them from staying enabled after this draw.
        glDisableVertexAttribArray(0);
        glDisableVertexAttribArray(1);
    }

    private Rgb color1, color2, color3, color4;

    /**
     * Draws a random RGB color only to take its hue, then replaces lightness and saturation. Each
     * call therefore gives a random hue with the lightness and saturation passed in.
     */
    private Rgb createColor(float lightness, float saturation) {
        Rgb color = new Rgb();
        color.red   = nextRandom();
        color.green = nextRandom();
        color.blue  = nextRandom();
        Hsl hsl = ColorConvert.rgbToHsl(color.red, color.green, color.blue);
        hsl.lightness = lightness;
        hsl.saturation = saturation;
        return ColorConvert.hslToRgb(hsl.hue, hsl.saturation, hsl.lightness);
    }

    /**
     * Reseeding with timeSeed makes the four colors repeat for the same timeSeed. color1 and
     * color3 come out light (lightness 0.9 and 0.8) and color2 and color4 dark (0.3 and 0.4).
     */
    private void initColors() {
        RandomUtils.setSeed(timeSeed);
        Rgb rgb = new Rgb();
        rgb.red   = nextRandom();
        rgb.green = nextRandom();
        rgb.blue  = nextRandom();
        color1 = createColor(0.9f, 1.0f);
        color2 = createColor(0.3f, 0.8f);
        color3 = createColor(0.8f, 1.0f);
        color4 = createColor(0.4f, 0.8f);
    }

    /**
     * Maps v to (v + 1) / 2, so a float in [-1, 1] lands in [0, 1]; for example, -0.5 gives 0.25.
     */
    private float nextRandom() {
        return (((RandomUtils.nextFloat() + 1) / 2.0f));
    }

    //---------------------------------------------------------------

    private RenderConfig surfaceConfig;

    /**
     * Only stores the context and config and allocates matrices; all GL work waits for
     * onSurfaceCreated, where a GL context exists.
     */
    public FractalRenderer(Context context, RenderConfig config) {
        this.context = context;
        this.surfaceConfig = config;
        basisA = new float[4][4];
        basisB = new float[4][4];
        transform = new float[4][4];
        // The first frame picks the start point, the following ones draw.
        animating = true;
        needsReset = true;
    }

    private Context context;

    /**
     * Order matters here. shaderSource must be loaded before createProgram reads it, and
     * initVertexData must fill the arrays that createBuffers copies.
     */
    private void init(RenderConfig config) {
        loadFractalData(config.getFractalDataResId());

        shaderSource = new ShaderSource();
        shaderSource.load(context, config.getVertexShaderResId(), config.getFragmentShaderResId());

        createProgram();

        initMatrices();
        initVertexData();
        createBuffers();
    }

    /**
     * Seed for pickStartPoint, recomputed by computeSeed on each reset.
     */
    private int seed;

    /**
     * Seeds both the random offset in computeSeed and the colors in initColors.
     */
    private long timeSeed;

    /**
     * transform = basisB × basisA; both are identity, so the result is the identity. Its rows go
     * into mvpMatrix one after another, while draw passes transpose false, so GL reads them as
     * columns. For the identity this makes no difference.
     */
    private void initMatrices() {
        // Create a model-view-projection transformation
        // matrix by multiplying model, view, and projection matrices:
        CubeGeometry.setIdentity(basisA);
        CubeGeometry.setIdentity(basisB);
        CubeGeometry.multiplyMatrices(transform, basisB, basisA);

        // Store the current model-view-projection matrix in the buffer:
        mvpMatrix = FloatBuffer.allocate(16);
        for (int i = 0; i < transform.length; i++) {
            mvpMatrix.put(transform[i]);
        }
        mvpMatrix.position(0);
    }

    /**
     * Returns floor((t + r) / 600) × 600, taken modulo Integer.MAX_VALUE, where r is drawn right
     * after seeding with timeSeed. For example, t = 1234 and r = 100 give floor(2.22) × 600 =
     * 1200. The cast to long applies to the floor result, so the multiply and modulo run in long
     * arithmetic.
     */
    private int computeSeed() {
        // the seed stays the same within each 600 step time window
        double t = Clock.getInstance().currentTime();

        RandomUtils.setSeed(timeSeed);
        return (int) ((long) Math.floor((t + RandomUtils.nextInt(0, Integer.MAX_VALUE)) / 600.0) * 600L % Integer.MAX_VALUE);
    }

    /**
     * Seeding with seed first makes the picked point repeat for the same seed. The loop ends only
     * when a record has z at most 0.06, so the data must hold at least one such record.
     */
    private Vec3 pickStartPoint() {
        Vec3 vec = new Vec3();

        //vec3 is composed of 3 floats -> 3*4 bytes = 12 bytes
        //fractal centers are encoded as neat array of vec3 in the binary file
        final int sizeofVec3 = 12;
        // N is one less than the record count; for example, 1200 bytes give 100 records and N =
        // 99.
        final int N = fractalData.getSize() / sizeofVec3 - 1;

        RandomUtils.setSeed(seed);
        do {
            final int randIndex = RandomUtils.nextInt(0, N);
            int offset = randIndex * sizeofVec3;
            byte[] bytes = new byte[12];
            fractalData.copyRange(bytes, offset, sizeofVec3);
            ByteBuffer bb = ByteBuffer.allocate(12);
            // Records are read in the device's native byte order, so the file must have been
            // written in that order.
            bb.order(ByteOrder.nativeOrder());
            bb.put(bytes);
            vec.x = bb.getFloat(0);
            vec.y = bb.getFloat(4);
            vec.z = bb.getFloat(8);
        } while (vec.z > 0.06); //accept only points with a scale of at most 0.06

        return vec;
    }

    /**
     * Does nothing until fractalData holds loaded bytes, so needsReset stays true and onDrawFrame
     * retries on every frame. Because draw runs only after this succeeds, params is set before
     * draw reads it, and loaded data means initColors has already run.
     */
    public void reset() {
        if(fractalData != null && fractalData.getData() != null) {
            needsReset = false;
            time = 0;
            seed = computeSeed();
            params = FractalParams.fromSettings(pickStartPoint());
        }
    }

    private boolean animating;
    private int frameCounter; //used to draw only every 3rd frame

    @Override
    public void onDrawFrame(GL10 gl) {
        // With the counter starting at 0: frame 1 resets (counter 0→1), frame 2 skips (1→2), frame
        // 3 draws (2→0), and after that every third frame draws. A frame that resets never draws.
        if(animating) {
            if (needsReset) {
                reset();
            } else if (frameCounter == 2) {
                draw();
            }
            frameCounter = (frameCounter + 1) % 3;
        } else {
            // While not animating, the counter is held at 0, so the first draw after animating
            // again comes on the third frame.
            frameCounter = 0;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport covers the whole surface at its new size.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // GLSurfaceView calls this on the GL thread when the surface is created and again if the
        // EGL context is recreated. Each time, init reloads the data, shaders and buffers.
        init(surfaceConfig);
    }
}
