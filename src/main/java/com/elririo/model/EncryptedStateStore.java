/*
 * Keeps three optional strings and an optional timestamp in one process-wide instance and mirrors
 * them to a single encrypted file so they survive restarts. Every setter updates its field and
 * then rewrites the whole file through save. The constructor restores the fields through load the
 * first time getInstance is called. Both paths share loadOrCreateKey, so the state file can be
 * read only with its key file beside it. All public methods are synchronized on the instance, so a
 * change and its file rewrite never interleave with another call.
 */
package com.elririo.model;

import android.content.Context;

import com.elririo.utils.settings.AppStateManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Session values kept across restarts in the app's private files, encrypted with AES-GCM under a
 * random key made on first use and kept beside them: the first value is the session token, the
 * second the refresh token (also the device value), the third the external session, plus the
 * token time. Every change is written at once; a file that cannot be read or decrypted counts as
 * empty.
 */
public class EncryptedStateStore {

    /**
     * Both names are relative to the app's private files directory, resolved through
     * getFileStreamPath and openFileOutput.
     */
    private static final String STATE_FILE = "encrypted-state.dat";
    private static final String KEY_FILE = "encrypted-state.key";
    private static final String CIPHER = "AES/GCM/NoPadding";
    /**
     * The stored file is these 12 IV bytes followed by the GCM output, which ends in the 16-byte
     * tag set by TAG_BITS, and load splits the file at this offset.
     */
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    /**
     * Created lazily by getInstance and never reset, so clear empties this same object rather than
     * replacing it.
     */
    private static EncryptedStateStore instance;

    private String firstValue;
    private String secondValue;
    private String thirdValue;
    private Date timestamp;

    /**
     * Reads the file at once, so the first getInstance call already uses the application context
     * from AppStateManager.
     */
    EncryptedStateStore() {
        load();
    }

    public static synchronized EncryptedStateStore getInstance() {
        if (instance == null) {
            instance = new EncryptedStateStore();
        }
        return instance;
    }

    public synchronized String getFirstValue() {
        return firstValue;
    }

    /**
     * Each setter saves straight away, so setting all four values costs four encryptions and four
     * file writes.
     */
    public synchronized void setFirstValue(String value) {
        this.firstValue = value;
        save();
    }

    public synchronized String getSecondValue() {
        return secondValue;
    }

    public synchronized void setSecondValue(String value) {
        this.secondValue = value;
        save();
    }

    public synchronized String getThirdValue() {
        return thirdValue;
    }

    public synchronized void setThirdValue(String value) {
        this.thirdValue = value;
        save();
    }

    public synchronized Date getTimestamp() {
        return timestamp;
    }

    public synchronized void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
        save();
    }

    /**
     * Forgets every value and deletes the stored file; the key stays for later values.
     */
    public synchronized void clear() {
        firstValue = null;
        secondValue = null;
        thirdValue = null;
        timestamp = null;
        // No save runs here, so the fields stay null in memory and no file exists until the next
        // setter writes a new one.
        File file = context().getFileStreamPath(STATE_FILE);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Looked up on every call, so the store keeps no Context field.
     */
    private static Context context() {
        return AppStateManager.getInstance().getApplicationContext();
    }

    private void load() {
        File file = context().getFileStreamPath(STATE_FILE);
        // With no file, as on first run or after clear, the fields keep their null defaults.
        if (!file.exists()) {
            return;
        }
        try {
            byte[] stored = readFile(file);
            Cipher cipher = Cipher.getInstance(CIPHER);
            // The IV comes from the first 12 bytes of the file. If the key file is gone,
            // loadOrCreateKey makes a new key here, the tag check fails, and the catch below
            // leaves everything empty.
            cipher.init(Cipher.DECRYPT_MODE, loadOrCreateKey(),
                    new GCMParameterSpec(TAG_BITS, stored, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(stored, IV_LENGTH, stored.length - IV_LENGTH);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(plain));
            // Read in the same order save writes: three flagged strings, then a flag and the
            // timestamp in milliseconds.
            firstValue = readValue(in);
            secondValue = readValue(in);
            thirdValue = readValue(in);
            timestamp = in.readBoolean() ? new Date(in.readLong()) : null;
        } catch (IOException e) {
            // Resets every field, so a file that fails partway never leaves some values read from
            // it and others null.
            firstValue = secondValue = thirdValue = null;
            timestamp = null;
        } catch (GeneralSecurityException e) {
            firstValue = secondValue = thirdValue = null;
            timestamp = null;
        }
    }

    private void save() {
        // Any I/O or crypto failure ends the save without a trace, and this includes writeUTF
        // refusing a string over 65535 encoded bytes. The field then holds the new value while the
        // file keeps the last one saved.
        try {
            // In the plain layout each string is a presence flag, then the two-byte length and
            // modified UTF-8 bytes from writeUTF, and a null is a single false flag.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            writeValue(out, firstValue);
            writeValue(out, secondValue);
            writeValue(out, thirdValue);
            out.writeBoolean(timestamp != null);
            if (timestamp != null) {
                out.writeLong(timestamp.getTime());
            }
            out.flush();

            // Each save uses a fresh random IV because GCM must never reuse an IV under the same
            // key. The IV is stored unencrypted ahead of the ciphertext because decryption needs
            // it.
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, loadOrCreateKey(), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(bytes.toByteArray());

            // The file is opened only after encryption has succeeded, so a failed encryption
            // leaves the old file untouched. MODE_PRIVATE then replaces the old file's contents.
            FileOutputStream stream = context().openFileOutput(STATE_FILE, Context.MODE_PRIVATE);
            try {
                stream.write(iv);
                stream.write(encrypted);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
        } catch (GeneralSecurityException e) {
        }
    }

    /**
     * Both load and save call this, so the key file is read from disk every time, and it holds the
     * raw key bytes with no header.
     */
    private static SecretKey loadOrCreateKey() throws IOException, GeneralSecurityException {
        File file = context().getFileStreamPath(KEY_FILE);
        if (file.exists()) {
            return new SecretKeySpec(readFile(file), "AES");
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        // A 256-bit key, so the key file is 32 bytes long.
        generator.init(256, new SecureRandom());
        SecretKey key = generator.generateKey();
        FileOutputStream stream = context().openFileOutput(KEY_FILE, Context.MODE_PRIVATE);
        try {
            stream.write(key.getEncoded());
        } finally {
            stream.close();
        }
        return key;
    }

    /**
     * Collects the whole file in memory in 512-byte chunks until read returns -1.
     */
    private static byte[] readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The flag lets a null survive the round trip, since writeUTF cannot write null.
     */
    private static void writeValue(DataOutputStream out, String value) throws IOException {
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeUTF(value);
        }
    }

    /**
     * Must be called in the same order writeValue was, or flags and strings are misread.
     */
    private static String readValue(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }
}
