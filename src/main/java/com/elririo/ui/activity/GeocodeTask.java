/*
 * Looks up a typed address with a geocoding web service on a background thread and shows the
 * matching places in the store locator's result list. doInBackground builds the request, reads the
 * whole response into memory, parses the JSON and keeps each result that PlaceResult accepts; any
 * failure yields null instead of a list. showResults then gives the list to the activity's adapter
 * and switches the empty view from its spinner to a not-found message with a retry button.
 */
package com.elririo.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.TextHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GeocodeTask extends AsyncTask<String, Void, List<PlaceResult>> {

    GeocodeTask(StoreLocatorActivity storeSearchActivity) {
        activity = storeSearchActivity;
    }

    /**
     * Copies the stream into a byte array in chunks of up to 64 KB. The loop ends once read
     * returns zero or less, and a negative count is never written.
     */
    private byte[] readBytes(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[65536];
        int size = 0;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        do {
            size = inputStream.read(buffer, 0, buffer.length);
            if (size >= 0) {
                bout.write(buffer, 0, size);
            }
        } while (size > 0);
        byte[] data = bout.toByteArray();
        bout.close();
        return data;
    }

    @Override
    protected List<PlaceResult> doInBackground(String... strings) {
        // Only the first argument is used as the address.
        String address = strings[0];
        // Stays null for a blank address, a non-200 response, a status other than OK or any
        // exception, and showResults passes that null on to the adapter.
        List<PlaceResult> results = null;

        InputStream is = null;
        try {
            if (TextHelper.isNotBlank(address)) {
                // The address is URL-encoded so spaces and symbols survive inside the query
                // string.
                String url = String.format("http://maps.googleapis.com/maps/api/geocode/json?address=%1$s&sensor=false", URLEncoder.encode(address));
                HttpURLConnection conn = (HttpURLConnection) (new URL(url)).openConnection();
                // Timeouts are in milliseconds: 15 s to connect and 10 s per read. A timeout
                // throws, and the catch below leaves results null.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                int response = conn.getResponseCode();
                if (response == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    byte[] bytes = readBytes(is);
                    String json = new String(bytes, "UTF-8");
                    JSONObject root = new JSONObject(json);
                    String status = root.optString("status");
                    // Any status other than OK leaves results null rather than an empty list.
                    if ("OK".equals(status)) {
                        JSONArray resultsArray = root.optJSONArray("results");
                        List<PlaceResult> parsed = new ArrayList<PlaceResult>();
                        for (int j = 0; j < resultsArray.length(); j++) {
                            JSONObject item = resultsArray.optJSONObject(j);
                            PlaceResult result = new PlaceResult();
                            // Items that parseFrom rejects are dropped, so the list can be shorter
                            // than the JSON array, or even empty.
                            if (result.parseFrom(item)) {
                                parsed.add(result);
                            }
                        }
                        // results is assigned only after every item has been parsed, so an
                        // exception part-way through the loop still returns null.
                        results = parsed;
                    }
                }
            }
        } catch (Exception e) {
            // lookup failed; results stay null
        } finally {
            // The stream is closed even when parsing fails, and errors from close are ignored
            // because the result is already decided.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return results;
    }

    @Override
    protected void onPostExecute(List<PlaceResult> results) {
        showResults(results);
    }

    protected void showResults(List<PlaceResult> results) {
        super.onPostExecute(results);
        // A null result is passed to setItems as it is.
        activity.locationAdapter.setItems(results);
        activity.locationAdapter.notifyDataSetChanged();
        // The empty view is updated on every result, so an empty list reads as not found with a
        // retry option rather than as still loading.
        View emptyView = activity.locationResultList.getEmptyView();
        View spinner = emptyView.findViewById(ViewIds.empty_spinner);
        spinner.setVisibility(View.INVISIBLE);
        TextView textView = (TextView) emptyView.findViewById(ViewIds.empty_text);
        textView.setText(StringResources.location_not_found);
        View retry = emptyView.findViewById(ViewIds.retry);
        retry.setVisibility(View.VISIBLE);
    }

    final StoreLocatorActivity activity;
}
