package com.elririo.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * MultipartFormBuilder is used to create form data of type "multipart/form-data".
 * The form data could be include form fields, files,
 * or form fields plus files.
 *
 */
public class MultipartFormBuilder {

    /**
     * Holds the whole request body in memory. finish returns a copy of everything written so far.
     */
    private ByteArrayOutputStream body;


    /** Creates a new <code>MultipartFormBuilder</code> instance */
    public MultipartFormBuilder() {
        body = new ByteArrayOutputStream();

        try {
            // Opens with the first delimiter, which is "--" plus the boundary named in
            // contentType. Every part written later begins with CRLF, so this delimiter line ends
            // there.
            body.write("-----------------------------7db1c4241980c8a".getBytes("UTF-8"));
        } catch (IOException e) {
        }
    }

    /**
     * Returns the HTTP header "Content-Type" for this form data
     *
     * @return a <code>String</code> value
     */
    public static String getContentType() {
        // Delimiters in the body are "--" plus this boundary. Keep the boundary text the same in
        // all four places it appears.
        return "multipart/form-data; boundary=---------------------------7db1c4241980c8a";
    }

    /**
     * Adds form field to the request
     *
     * @param name form field name
     * @param value form field value
     */
    public void addField(String name, String value) {
        try {
            StringBuffer sb = new StringBuffer();
            sb
                    .append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(name).append("\"")
                    .append("\r\n")
                    .append("\r\n")
                    .append(value)
                    .append("\r\n")
                    .append("--").append("---------------------------7db1c4241980c8a");

            body.write(sb.toString().getBytes("UTF-8"));
        } catch (IOException e) {
        }

    }

    /**
     * Adds a file part to the request
     *
     * @param fieldName form field name
     * @param fileName name of the file
     * @param fileData the data containing the file
     * @param contentType MIME type of the file
     * @param encoding encoding for the file data i.e. Content-Transfer-Encoding header
     */
    public void addFile(String fieldName, String fileName, byte[] fileData, String contentType, String encoding) {
        try {
            StringBuffer sb = new StringBuffer();
            sb
                    .append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(fieldName).append("\"; ")
                    .append("filename=\"").append(fileName).append("\"")
                    .append("\r\n");
            sb
                    .append("Content-Type: ").append(contentType)
                    .append("\r\n");

            // The Content-Transfer-Encoding header is written only when encoding is not blank. The
            // file bytes are never encoded by this class.
            if (TextHelper.isNotBlank(encoding)) {
                sb.append("Content-Transfer-Encoding: ").append(encoding)
                        .append("\r\n");
            }

            // This blank line ends the part headers. Raw file bytes follow it directly.
            sb.append("\r\n");

            body.write(sb.toString().getBytes("UTF-8"));
            body.write(fileData);

            // CRLF and the next delimiter close this part. finish turns the last delimiter into
            // the closing one.
            body.write("\r\n-----------------------------7db1c4241980c8a".getBytes("UTF-8"));
        } catch (IOException e) {
        }
    }

    /**
     * Signals that this is the end of the request
     *
     * @return the bytes for the "multipart/form-data" request
     */
    public byte[] toByteArray() {
        try {
            // Appending "--" right after the last delimiter makes it the closing delimiter. Add no
            // parts after this call.
            body.write(("--").getBytes("UTF-8"));
        } catch (IOException e) {
        }
        return body.toByteArray();
    }
}
