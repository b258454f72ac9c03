/*
 * Downloads the activity's store item PDF into app storage and opens it in a PDF viewer.
 * onPreExecute shows a cancellable horizontal progress dialog, and doInBackground streams the file
 * from the item URL. onProgressUpdate moves the bar by percent, and onPostExecute dismisses the
 * dialog and starts a view intent. Cancelling the dialog sets the cancelled flag and cancels the
 * task, so no viewer is launched.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.elririo.ui.StringResources;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class PdfDownloadTask extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
    /**
     * Set by onCancel, read by openPdf and reset by onPreExecute.
     */
    private boolean cancelled;
    /**
     * Assigned only after the file has been written and closed.
     */
    private Uri pdfUri;
    private ProgressDialog progressDialog;
    final PDFDetailsActivity activity;

    PdfDownloadTask(PDFDetailsActivity pDFDetailsActivity) {
        this.cancelled = false;
        this.activity = pDFDetailsActivity;
    }

    protected String downloadPdf(String... strArr) {
        int total = 0;
        try {
            URL path = new URL(this.activity.storeItem.getUrl());
            HttpURLConnection connection = (HttpURLConnection) path.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.connect();
            InputStream is = connection.getInputStream();
            // The name comes from the item's type id, so a later download of the same id
            // overwrites the earlier file.
            String filename = this.activity.storeItem.getTypeId() + ".pdf";
            FileOutputStream os = this.activity.openFileOutput(filename, Context.MODE_WORLD_READABLE);
            // Copies in 64 KB chunks until read returns a negative count at the end of the stream.
            byte[] buffer = new byte[65536];
            while (true) {
                int bytesRead = is.read(buffer, 0, buffer.length);
                total += bytesRead;
                if (bytesRead < 0) {
                    break;
                }
                os.write(buffer, 0, bytesRead);
                // Percent of the declared content length: 32768 of 131072 bytes gives 25.
                publishProgress(new String[]{"" + ((((long) total) * 100) / ((long) connection.getContentLength()))});
                if (bytesRead <= 0) {
                    break;
                }
            }
            os.flush();
            os.close();
            // The Uri points at the saved file in the app's private files directory.
            this.pdfUri = Uri.fromFile(this.activity.getFileStreamPath(filename));
        } catch (IOException e) {
        }
        return null;
    }

    protected void openPdf(String str) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // After a cancel, the dialog is already closed and nothing is opened.
        if (!this.cancelled) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(this.pdfUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                // If no installed app can show PDFs, the exception is caught and nothing opens.
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    protected void updateProgress(String... strArr) {
        // The percent string from publishProgress is parsed back to an int for the bar.
        this.progressDialog.setProgress(Integer.parseInt(strArr[0]));
    }

    @Override
    protected String doInBackground(String... strArr) {
        return downloadPdf(strArr);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.cancelled = true;
        // With true, cancel may interrupt the thread running the download.
        cancel(true);
    }

    @Override
    protected void onPostExecute(String str) {
        openPdf(str);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage(this.activity.getResources().getString(StringResources.download_pdf_wait));
        this.progressDialog.setProgressStyle(1);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(this);
        this.progressDialog.show();
        // Reset here so a task object always starts uncancelled when execution begins.
        this.cancelled = false;
    }

    @Override
    protected void onProgressUpdate(String... strArr) {
        updateProgress(strArr);
    }
}
