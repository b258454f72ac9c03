/*
 * Uploads a JPEG profile picture as multipart form data and stores the returned picture URL on the
 * shared UserInfo. The image comes from in-memory bytes when they are set, otherwise from a file
 * path. The reply is read and parsed inside performRequest itself rather than through
 * parseResponse. Success is reported with null data; any exception while reading, sending or
 * parsing is passed to notifyError.
 */
package com.elririo.services;

import com.elririo.utils.MultipartFormBuilder;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class ProfilePictureUploadTask extends SessionRetryRequest {

    private String picturePath;
    private byte[] pictureBytes;

    ProfilePictureUploadTask() {
    }

    @Override
    protected void performRequest() {
        try {
            String url = buildUrl("account/profile/picture");
            setMethod(ServiceHttpMethod.Post);

            byte[] bytes = null;
            // pictureBytes takes precedence, so when both are set, picturePath is ignored.
            if (this.pictureBytes != null) {
                bytes = pictureBytes;
            } else if (picturePath != null) {
                FileInputStream FIS = new FileInputStream(picturePath);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                // The file is copied in 16 KB chunks until read returns 0 or -1. Example: a
                // 40000-byte file takes reads of 16384, 16384 and 7232 bytes.
                int size = FIS.read(buffer, 0, 16384);
                while (size > 0) {
                    bos.write(buffer, 0, size);
                    size = FIS.read(buffer, 0, 16384);
                }
                FIS.close();
                bytes = bos.toByteArray();
            }

            MultipartFormBuilder builder = new MultipartFormBuilder();
            builder.addField("token", AppStateManager.getInstance().getAuthToken());
            builder.addFile("fileData", "fileData.jpg", bytes, "image/jpeg", null);

            byte[] entity = builder.toByteArray();
            bytes = super.sendBytes(url, entity);
            // The raw reply bytes are decoded as UTF-8 before JSON parsing.
            String jsonStr = new String(bytes, "UTF-8");
            JSONObject json = new JSONObject(jsonStr);
            JSONObject error = json.optJSONObject("error");
            // Success is notified only when handleNoneError returns false. The picture URL is
            // updated only if "PICTURE" is present and not blank, but success is reported either
            // way.
            if (!handleNoneError(error)) {
                JSONObject response = json.optJSONObject("response");
                if (response != null) {
                    String imageUrl = response.optString("PICTURE");
                    if (TextHelper.isNotBlank(imageUrl)) {
                        AppStateManager.getInstance().getUserInfo().setPictureURL(imageUrl);
                        AppStateManager.getInstance().enqueueCacheCleanup();
                    }
                }
                this.notifySuccess(null);
            }
        } catch (Exception e) {
            this.notifyError(e);
        }
    }

    @Override
    protected void addHeaders(HttpRequestBase request) {
        super.addHeaders(request);

        // Set after the base headers, so this value replaces any Content-Type the base added with
        // the builder's multipart content type.
        request.setHeader("Content-Type", MultipartFormBuilder.getContentType());
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    public void setPictureBytes(byte[] pictureBytes) {
        this.pictureBytes = pictureBytes;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }
}
