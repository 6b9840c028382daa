package app.theme.net;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpHelper {

    /**
     * Reads the whole stream as text and always closes it. On a read error the text read so far is
     * returned.
     */
    public final String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings and one '\n' is added back, so "a\r\nb" comes back
                // as "a\nb\n".
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * @param urlString: This is the url to make the HTTP GET call.
     * @return Receive json as response or return null in case of failure.
     */
    public String httpGet(String urlString) {
        // Stays null on any failure; parseThemes checks for null.
        String response = null;
        URL url = null;
        HttpURLConnection urlConnection = null;
        InputStream in;

        try {
            url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            in = new BufferedInputStream(urlConnection.getInputStream());
            response = readStream(in);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * @param urlString: This is the url to make the HTTP POST call.
     * @param id: This is the theme id to be passed as param.
     * @return Receive json as response or return an empty string in case of failure.
     */
    public String httpPost(String urlString, int id, int counterType) {
        // counterType 0 sends Theme_Id=id and any other value sends id=id, so id 7 gives "Theme_Id=7"
        // or "id=7".
        String parameters = (counterType == 0) ? ("Theme_Id" + "=" + id) : ("id" + "=" + id);
        String response = "";
        URL url = null;
        try {
            url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection)
                    url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);

            OutputStream os = connection.getOutputStream();
            os.write(parameters.getBytes());
            os.flush();
            os.close();

            int status = connection.getResponseCode();
            // Only a 200 response is read, with its lines joined without separators. Other
            // statuses and any exception leave the empty string.
            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                StringBuffer content = new StringBuffer();
                while ((line = br.readLine()) != null) {
                    content.append(line);
                }
                br.close();
                response = content.toString();
            } else {
                System.out.println("POST request not worked");
            }
        } catch (Exception e) {
            System.out.println("ERR = " + e);
        }
        return response;
    }
}
