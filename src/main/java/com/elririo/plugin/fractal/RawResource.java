/*
 * Holds the bytes of a stream read in full, and offers a range copy and a size that stays 0 until
 * a load succeeds.
 */
package com.elririo.plugin.fractal;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class RawResource {
    private byte[] data = null;

    /**
     * Reads in 1024-byte chunks until end of stream, and closing the buffered stream also closes
     * the given one. available() only sizes the first buffer, which grows as needed. On an
     * IOException the trace is printed and data keeps its earlier value.
     */
    public void load(InputStream inputStream) {
        try {
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            ByteArrayOutputStream buf = new ByteArrayOutputStream(bis.available());
            byte[] data = new byte[1024];
            int nRead;
            while ((nRead = bis.read(data)) != -1) {
                buf.write(data, 0, nRead);
            }
            bis.close();
            this.data = buf.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies length bytes starting at offset into dest, beginning at dest[0]. offset + length must
     * not exceed getSize(), and dest must hold at least length bytes.
     */
    public void copyRange(byte[] dest, int offset, int length) {
        for(int i=0; i<length; i++) {
            dest[i] = data[offset + i];
        }
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Returns 0 instead of throwing when nothing has been loaded yet.
     */
    public int getSize() {
        return data != null ? data.length : 0;
    }
}
