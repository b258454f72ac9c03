/*
 * Tracks one action, flushes it to tracking.data and checks the written line field by field.
 */
package com.elririo.utils.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingManagerTest {
    private File data;

    @Before
    public void emptyBufferAndFile() {
        Context context = RuntimeEnvironment.getApplication();
        data = context.getFileStreamPath("tracking.data");
        // Flushing before deleting empties the buffer first, so earlier entries can't land in the
        // fresh file.
        TrackingManager.flush();
        data.delete();
    }

    @Test
    public void entryIsOneCaretSeparatedLine() throws Exception {
        TrackingManager.trackAction(UserAction.Start);
        TrackingManager.flush();

        String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.endsWith("\r\n"));
        // Limit -1 keeps trailing empty fields, so all 13 are counted; the two characters cut off
        // are the CRLF line end.
        String[] fields = text.substring(0, text.length() - 2).split("\\^", -1);
        assertEquals(13, fields.length);
        assertEquals(String.valueOf(ActionItemType.User.getCode()), fields[0]);
        assertEquals(String.valueOf(UserAction.Start.getCode()), fields[1]);
        long seconds = Long.parseLong(fields[5]);
        // Field 5 holds the time in seconds since the epoch; the 60 s window leaves room for a
        // slow run.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 60);
        assertEquals("2", fields[10]);
        // no signed-in user: the user id is written as 0
        assertEquals("0", fields[11]);
    }
}
