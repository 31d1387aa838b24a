package app.http;

/**
 * Status code and body of a completed request. The body is null when the connection gave no stream.
 */
public final class HttpResponse {
    private final int responseCode;
    private final String body;

    public HttpResponse(int responseCode, String body) {
        this.responseCode = responseCode;
        this.body = body;
    }
}
