package com.ralvavik.android.net.oauth;

import oauth.signpost.AbstractOAuthConsumer;
import oauth.signpost.http.HttpRequest;

import retrofit.client.Request;

/**
 * OAuth 1.0a consumer for Retrofit requests: sign(request) returns the adapter, whose unwrap()
 * is the request rebuilt with the Authorization header.
 */
public class RetrofitHttpOAuthConsumer extends AbstractOAuthConsumer {

    public RetrofitHttpOAuthConsumer(String consumerKey, String consumerSecret) {
        super(consumerKey, consumerSecret);
    }

    @Override
    protected HttpRequest wrap(Object request) {
        return new HttpRequestAdapter((Request) request);
    }
}
