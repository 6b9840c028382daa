/*
 * Opens one HttpURLConnection per call, optionally POSTs a category id, and turns the response
 * body into a string through HttpHelper.readStream. Exceptions are caught and become return
 * values, and the connection is disconnected in finally on every path.
 */
package app.download;

import app.theme.net.HttpHelper;

import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Blocking JSON fetch for the theme and sound catalogues, so call it off the UI thread.
 */
public class HttpFetcher {

    /**
     * Applied to both connecting and reading, so each phase can block for up to 15 seconds.
     */
    public static final int TIMEOUT_MILLIS = 15000;

    /**
     * An id of -1 means "no id" and makes a GET. Any other id is a category id, POSTed as
     * "id=<id>". Returns the body, null on failure, or "#TIME_OUT#" when the server is too slow.
     */
    public String fetchJson(String url, int id) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Example: fetchJson(url, 3) sends the body "id=3" by POST; fetchJson(url, -1) sends a
            // plain GET with no body.
            if (id != -1) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(("id=" + id).getBytes());
                os.close();
            }
            // Any status other than 200, even another 2xx code, gives null, the same answer as an
            // I/O failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return new HttpHelper().readStream(new BufferedInputStream(connection.getInputStream()));
        } catch (SocketTimeoutException e) {
            return "#TIME_OUT#";
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // connection is null only when building the URL or opening the connection failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
