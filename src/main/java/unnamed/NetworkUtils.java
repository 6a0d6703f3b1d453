package unnamed;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Synchronous network calls for code that already runs off the main thread (the services), with
 * the same transport as HttpRequestTask, plus the usage events.
 */
public class NetworkUtils {

    private static final String logTag = "NetworkUtils";

    /**
     * Adds key=value to the url's query, both encoded.
     */
    public static String appendQueryParam(String url, String key, String value) {
        return url + (url.contains("?") ? "&" : "?") + Uri.encode(key) + "=" + Uri.encode(value);
    }

    public static String sendHttpRequest(String url, String method, BaseStoreItem body) {
        return send(url, method, body);
    }

    public static String sendHttpRequest(String url, String method, NotificationRequest body) {
        return send(url, method, body);
    }

    /**
     * "get" sends no body, "post" the body as JSON. Returns the reply body on HTTP 200, otherwise
     * (or on any failure) null.
     */
    private static String send(String url, String method, Object body) {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
        try {
            HttpUriRequest request;
            if (method.equalsIgnoreCase("post")) {
                HttpPost post = new HttpPost(url);
                StringEntity entity = new StringEntity(new Gson().toJson(body), "UTF-8");
                entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                post.setEntity(entity);
                request = post;
            } else {
                request = new HttpGet(url);
            }
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            }
        } catch (IOException | RuntimeException e) {
            Log.w(logTag, "request to " + url + " failed", e);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * A usage event. The code names no analytics service for these and none is rebuilt here: the
     * event goes to the log only.
     */
    public static void postData(String category, String action, String label, Context context) {
        Log.i(logTag, "event " + category + " / " + action + " / " + label);
    }

    /**
     * A purchase report with the place it was made (the last known location when none is given).
     * The code names no service for it and none is rebuilt here: the report goes to the log only.
     */
    public static void sendLocationReport(Purchase purchase, Location location, Context context) {
        if (location == null) {
            location = LocationHelper.getLastKnownLocation(context);
        }
        Log.i(logTag, "purchase " + purchase.getSku() + " order " + purchase.getOrderId()
                + (location == null ? "" : " at " + location.getLatitude() + "," + location.getLongitude()));
    }

    /**
     * Downloads url into dir (the file name comes from the reply's FileName header) as
     * FileDownloadTask does, but on the calling thread; a verified download is installed as a zip.
     * Returns the file's path, or null on failure.
     */
    public static String downloadFile(String url, String dir, boolean verifyDownload, boolean completed, Context context) {
        FileDownloadTask task = new FileDownloadTask(null, dir, null, context, null);
        task.setVerifyDownload(verifyDownload);
        task.setCompleted(completed);
        return task.doInBackground(url);
    }
}
