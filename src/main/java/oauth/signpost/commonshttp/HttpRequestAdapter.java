package oauth.signpost.commonshttp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import oauth.signpost.http.HttpRequest;

/**
 * The app's own adapter base for signpost: a subclass wraps one HTTP request and answers through
 * the short members below, which this class maps onto signpost's HttpRequest. Signing reads the
 * method, URL, content type, Authorization header and form body, and writes one header.
 */
public abstract class HttpRequestAdapter implements HttpRequest {

    // content type of the wrapped request
    public abstract String a();

    // value of the first header with the given name, or null
    public abstract String a(String name);

    // adds a header to the wrapped request
    public abstract void a(String name, String value);

    // body of a form-encoded request as a stream
    public abstract InputStream b() throws IOException;

    // HTTP method
    public abstract String c();

    // request URL
    public abstract String d();

    // the wrapped request
    public abstract Object e();

    @Override
    public String getContentType() {
        return a();
    }

    @Override
    public String getHeader(String name) {
        return a(name);
    }

    @Override
    public void setHeader(String name, String value) {
        a(name, value);
    }

    @Override
    public InputStream getMessagePayload() throws IOException {
        return b();
    }

    @Override
    public String getMethod() {
        return c();
    }

    @Override
    public String getRequestUrl() {
        return d();
    }

    @Override
    public Object unwrap() {
        return e();
    }

    /**
     * Only query-string signing rewrites the URL; requests here are signed in a header.
     */
    @Override
    public void setRequestUrl(String url) {
        throw new UnsupportedOperationException("The request URL cannot be changed");
    }

    /**
     * Header signing reads single headers only.
     */
    @Override
    public Map<String, String> getAllHeaders() {
        throw new UnsupportedOperationException("Headers are read one at a time");
    }
}
