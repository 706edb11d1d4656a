package com.ralvavik.android.net.oauth;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import oauth.signpost.http.HttpRequest;

import retrofit.client.Header;
import retrofit.client.Request;

public class HttpRequestAdapter implements HttpRequest {

    private Request request;
    private String contentType;

    public HttpRequestAdapter(Request request) {
        // Requests without a body report "application/json"; otherwise the body's own MIME type is
        // used.
        this(request, request.getBody() != null ? request.getBody().mimeType() : "application/json");
    }

    private HttpRequestAdapter(Request request, String contentType) {
        this.request = request;
        this.contentType = contentType;
    }

    // content type of the wrapped request
    @Override
    public final String getContentType() {
        return contentType;
    }

    // value of the first header with the given name, or null
    @Override
    public final String getHeader(String name) {
        String result = null;
        for (Header header : request.getHeaders()) {
            // Header names match case-sensitively, and the first match wins.
            if (name.equals(header.getName())) {
                result = header.getValue();
                break;
            }
        }

        return result;
    }

    // body of a form-encoded request as a stream
    @Override
    public final InputStream getMessagePayload() throws IOException {
        // Only form-encoded bodies can be read; any other or absent type throws, e.g. "The content
        // type text/plain is not supported."
        if (contentType == null || !contentType.startsWith("application/x-www-form-urlencoded")) {
            throw new UnsupportedOperationException(new StringBuilder("The content type").append(contentType != null ? " " + contentType : "").append(" is not supported.").toString());
        } else {
            long size = request.getBody().length();
            // The length only sizes the buffer. The body is copied out, so the returned stream can
            // be read without touching the request.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(Long.valueOf(size).intValue());
            request.getBody().writeTo(bos);
            return new ByteArrayInputStream(bos.toByteArray());
        }
    }

    // HTTP method
    @Override
    public final String getMethod() {
        return request.getMethod();
    }

    // request URL
    @Override
    public final String getRequestUrl() {
        return request.getUrl();
    }

    // adds a header by rebuilding the immutable request
    @Override
    public final void setHeader(String headerName, String headerValue) {
        // The request cannot be edited in place, so a copy with the extra header replaces it; unwrap()
        // then returns that copy with every header added so far.
        ArrayList<Header> newHeaders = new ArrayList<>();
        newHeaders.addAll(request.getHeaders());
        newHeaders.add(new Header(headerName, headerValue));
        request = new Request(request.getMethod(), request.getUrl(), newHeaders, request.getBody());
    }

    // the wrapped request
    @Override
    public final Object unwrap() {
        return request;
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
