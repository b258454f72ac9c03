/*
 * Decodes a fixed set of raw image resources into bitmaps and later uploads chosen ones as GL
 * textures. loadTextures fills faces and cubeFaces and sets the volatile loaded flag, so a write
 * on the loading thread is visible to the GL thread without locks. getTextureId and
 * createCubeTexture need a successful load first and create a new texture name on every call.
 * recycle2 frees the bitmaps and clears the flag, and loadTypeface is independent of the rest.
 */
package com.elririo.plugin.sightcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Textures of the sight key: the face images and the cube maps (six faces each) from raw
 * resources. loadTextures decodes them off the GL thread; getTextureId and createCubeTexture then
 * upload one of them on the GL thread, chosen by index modulo the number of images.
 */
public class TextureLoader {

    private final Context context;
    private final int[] faceResources;
    /**
     * One array of resource ids per cube map, each decoded in order into the matching entry of
     * cubeFaces.
     */
    private final int[][] cubeMaps;
    private Bitmap[] faces;
    private Bitmap[][] cubeFaces;
    private volatile boolean loaded;

    public TextureLoader(Context context, int[] faceResources, int[][] cubeMaps) {
        this.context = context;
        this.faceResources = faceResources;
        this.cubeMaps = cubeMaps;
    }

    /**
     * Decodes every image; isLoaded tells afterwards whether all of them could be read.
     */
    public void loadTextures(int sourceId) {
        // Cleared first so a reader sees false while decoding is in progress.
        loaded = false;
        try {
            Bitmap[] decodedFaces = new Bitmap[faceResources.length];
            for (int i = 0; i < faceResources.length; i++) {
                decodedFaces[i] = decode(faceResources[i]);
            }
            Bitmap[][] decodedCubes = new Bitmap[cubeMaps.length][];
            for (int i = 0; i < cubeMaps.length; i++) {
                decodedCubes[i] = new Bitmap[cubeMaps[i].length];
                for (int j = 0; j < cubeMaps[i].length; j++) {
                    decodedCubes[i][j] = decode(cubeMaps[i][j]);
                }
            }
            // The fields are assigned only after every decode has succeeded, so a failed load
            // never leaves a partly filled array in faces or cubeFaces.
            faces = decodedFaces;
            cubeFaces = decodedCubes;
            loaded = true;
        } catch (RuntimeException e) {
            // decode throws IllegalStateException for an unreadable resource; recycle2 then frees
            // any previously kept bitmaps and leaves loaded false.
            recycle2();
        }
    }

    private Bitmap decode(int resourceId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        // BitmapFactory.decodeResource returns null instead of throwing when the data cannot be
        // decoded, so null is turned into an exception that aborts the whole load.
        if (bitmap == null) {
            throw new IllegalStateException("cannot decode texture " + resourceId);
        }
        return bitmap;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Uploads face image index (modulo their number) as a GL_TEXTURE_2D and returns its id.
     */
    public int getTextureId(int index) {
        // Each call generates a new texture name that nothing in this class deletes.
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Clearing the sign bit keeps the index non-negative: index -1 becomes 2147483647, which
        // with 3 images picks image 1. faces must be non-null (a successful load) and non-empty,
        // or this throws.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, faces[(index & Integer.MAX_VALUE) % faces.length], 0);
        return ids[0];
    }

    /**
     * Uploads cube map index (modulo their number), faces +x, -x, +y, -y, +z, -z, as a
     * GL_TEXTURE_CUBE_MAP and returns its id.
     */
    public int createCubeTexture(int index) {
        // Same index rule as getTextureId: cube map -4 with 2 cube maps becomes 2147483644, which
        // picks cube map 0.
        Bitmap[] cube = cubeFaces[(index & Integer.MAX_VALUE) % cubeFaces.length];
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, ids[0]);
        for (int face = 0; face < cube.length; face++) {
            // The six cube face targets are consecutive constants starting at
            // GL_TEXTURE_CUBE_MAP_POSITIVE_X, so adding face walks +x, -x, +y, -y, +z, -z.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + face, 0, cube[face], 0);
        }
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return ids[0];
    }

    /**
     * Frees the decoded images.
     */
    public void recycle2() {
        // Cleared first so the GL thread stops treating the images as usable before they are
        // recycled.
        loaded = false;
        if (faces != null) {
            for (Bitmap bitmap : faces) {
                if (bitmap != null) bitmap.recycle();
            }
            faces = null;
        }
        if (cubeFaces != null) {
            for (Bitmap[] cube : cubeFaces) {
                for (Bitmap bitmap : cube) {
                    if (bitmap != null) bitmap.recycle();
                }
            }
            cubeFaces = null;
        }
    }

    /**
     * A typeface from a raw font resource, copied once into the cache directory (a typeface is
     * made from a file); null if it cannot be read.
     */
    public static Typeface loadTypeface(Context context, int rawResId) {
        // The file name depends only on the resource id, so each font is copied at most once per
        // cache directory and reused on later calls.
        File file = new File(context.getCacheDir(), "font-" + rawResId + ".ttf");
        try {
            if (!file.exists()) {
                InputStream in = context.getResources().openRawResource(rawResId);
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
            return Typeface.createFromFile(file);
        } catch (Exception e) {
            // A failed copy or an unreadable font deletes the file, so the next call copies it
            // again instead of reusing a bad one.
            file.delete();
            return null;
        }
    }
}
