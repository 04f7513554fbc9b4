/*
 * Runs in two steps as an AsyncTask. doInBackground streams the URL into a file named after the
 * URL's last path segment. onPostExecute then runs on the main thread and either shows a failure
 * toast or hands the file to a PDF viewer. A null result is the only signal of failure between the
 * two steps.
 */
package com.alroro.gaurav.alroro.mUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a bill's PDF into the app's Downloads folder and opens it with a PDF viewer.
 */
public class PdfDownloadTask extends AsyncTask<Void, Void, File> {

    private final String url;
    private final Context context;

    public PdfDownloadTask(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    protected File doInBackground(Void... params) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                Uri.parse(url).getLastPathSegment());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Copies in 8 KiB chunks until read() returns -1. Both streams are closed before the
            // connection is disconnected in finally.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            return file;
        } catch (Exception e) {
            AppLogger.logMessage(context, "PDF: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            Toast.makeText(context, "Unable to download the bill", Toast.LENGTH_LONG).show();
            return;
        }
        // Another app can only open this file through a content Uri from the FileProvider, and the
        // authority must match the provider declared for the app.
        Uri uri = FileProvider.getUriForFile(context, "com.alroro.gaurav.alroro.provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // Grants the viewer read access to this one Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application to open the PDF", Toast.LENGTH_LONG).show();
        }
    }
}
