/*
 * Performs one HTTPS GET request. Query parameters are URL-encoded and appended to the base URL,
 * and headers added through addHeader are set on the connection. The response body is read as
 * UTF-8 text into an HttpResponse together with the status code. execute first calls
 * ThreadGuard.check and uses 10-second connect and read timeouts. Its finally block closes the
 * stream and disconnects whether or not the request succeeds.
 */
package app.http;

import app.util.AppLog;

import app.thread.ThreadGuard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {
    private final String baseUrl;
    private final Map headers;
    private final Map queryParams;

    public HttpGetRequest(String baseUrl, Map queryParams) {
        this.baseUrl = baseUrl;
        this.queryParams = queryParams;
        this.headers = new HashMap();
    }

    /**
     * Values are encoded with URLEncoder, so spaces become +, but keys are appended as given, and
     * a null value yields "key=". In the map's iteration order, {q: "a b", n: null} gives
     * q=a+b&n=. An empty map gives "".
     */
    private final String encodeQuery(Map query) throws UnsupportedEncodingException {
        StringBuilder queryParamBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = query.entrySet().iterator();
        if (!iterator.hasNext()) {
            return "";
        }
        Map.Entry<String, String> entry = iterator.next();
        queryParamBuilder.append(entry.getKey());
        queryParamBuilder.append("=");
        queryParamBuilder.append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry2 = iterator.next();
            queryParamBuilder.append("&");
            queryParamBuilder.append(entry2.getKey());
            queryParamBuilder.append("=");
            queryParamBuilder.append(entry2.getValue() != null ? URLEncoder.encode(entry2.getValue(), "UTF-8") : "");
        }
        String queryParams = queryParamBuilder.toString();
        return queryParams;
    }

    /**
     * Chooses the joiner. An empty query leaves the URL unchanged. A URL that already contains ?
     * gets & unless it already ends with &. Any other URL gets ?. For example, /x?a=1 with b=2
     * gives /x?a=1&b=2.
     */
    private final String appendQuery(String url, Map query) throws UnsupportedEncodingException {
        String queryString = encodeQuery(query);
        if (queryString.isEmpty()) {
            return url;
        }
        if (url.contains("?")) {
            return (!url.endsWith("&") ? url + "&" : url) + queryString;
        }
        return url + "?" + queryString;
    }

    /**
     * Reads in 8192-char chunks until read returns -1 and returns the whole body as one string.
     * The stream is closed by execute's finally block.
     */
    private final String readStream(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        char[] buffer = new char[8192];
        StringBuilder builder = new StringBuilder();
        while (true) {
            int read = reader.read(buffer);
            if (read != -1) {
                builder.append(buffer, 0, read);
            } else {
                String string = builder.toString();
                return string;
            }
        }
    }

    public HttpResponse execute() throws IOException {
        ThreadGuard.check();
        HttpsURLConnection httpsUrlConnection = null;
        InputStream response = null;
        try {
            String url = appendQuery(this.baseUrl, this.queryParams);
            AppLog.info("HttpGetRequest", "GET Request URL: " + url);
            // A URL whose scheme is not https fails this cast with ClassCastException.
            httpsUrlConnection = (HttpsURLConnection) new URL(url).openConnection();
            httpsUrlConnection.setReadTimeout(10000);
            httpsUrlConnection.setConnectTimeout(10000);
            httpsUrlConnection.setRequestMethod("GET");
            for (Map.Entry entry : (Set<Map.Entry>) this.headers.entrySet()) {
                httpsUrlConnection.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
            httpsUrlConnection.connect();
            int responseCode = httpsUrlConnection.getResponseCode();
            // getInputStream throws IOException for status codes of 400 and above, so the
            // HttpResponse is built only when the body can be read.
            response = httpsUrlConnection.getInputStream();
            String it = response != null ? readStream(response) : null;
            return new HttpResponse(responseCode, it);
        } finally {
            if (response != null) {
                response.close();
            }
            if (httpsUrlConnection != null) {
                httpsUrlConnection.disconnect();
            }
        }
    }

    /**
     * Returns this for chaining. Adding a header name a second time replaces the earlier value.
     */
    public HttpGetRequest addHeader(String header, String value) {
        this.headers.put(header, value);
        return this;
    }
}
