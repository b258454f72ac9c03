/*
 * Shows text in a scrolling TextView. The text comes from a raw resource, a file path or a string
 * carried in the launching intent's extras. loadContent picks the source from the "type" extra and
 * decodes streams as UTF-8. Any failure or missing input gives null, which showContent displays as
 * a not-found message.
 */
package com.elririo.ui.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileViewerActivity extends BaseAlertActivity {

    private String loadContent(Bundle extras) {
        String result = null;
        if (extras != null) {
            try {
                InputStream in = null;
                String type = extras.getString("type");
                // For "res", the name and restype extras are resolved to an id in the package
                // given by SettingsManager, and that resource is opened as raw.
                if ("res".equals(type)) {
                    String resType = extras.getString("restype");
                    String resName = extras.getString("name");
                    if (resType != null && resName != null) {
                        int resId = AppStateManager.getInstance().getApplicationContext().getResources()
                                .getIdentifier(resName, resType, SettingsManager.getInstance().getPackageName2());
                        in = AppStateManager.getInstance().getApplicationContext().getResources().openRawResource(resId);
                    }
                } else if ("file".equals(type)) {
                    String name = extras.getString("name");
                    if (name != null) {
                        in = new FileInputStream(name);
                    }
                } else if ("str".equals(type)) {
                    // For "str", the data extra is returned as is and no stream is read.
                    return extras.getString("data");
                }
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8 * 1024];
                    // Reads 8 KB chunks until read returns 0 or -1; example: a 20000-byte file
                    // arrives as 8192, 8192 and 3616 bytes.
                    int count = in.read(buffer, 0, buffer.length);
                    while (count > 0) {
                        out.write(buffer, 0, count);
                        count = in.read(buffer, 0, buffer.length);
                    }
                    in.close();
                    result = out.toString("UTF-8");
                }
            } catch (Throwable t) {
                // Any error, including an unknown resource or a missing file, is printed and
                // leaves result null.
                t.printStackTrace();
            }
        }
        return result;
    }

    private void showContent(String data) {

        // The view tree is built in code instead of from a layout.
        TextView textView = new TextView(this);
        if (data != null) {
            textView.setText(data);
        } else {
            textView.setText("file not found");
        }
        textView.setScrollContainer(true);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);

        setContentView(scrollView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        showContent(loadContent(extras));
    }

}
