package com.ralvavik.android.net.service;

import com.ralvavik.android.models.PocketAccessInfo;
import com.ralvavik.android.models.PocketItem;
import com.ralvavik.android.models.PocketOAuthPayload;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

/**
 * Pocket's v3 API. Pocket answers in JSON only when asked to with X-Accept.
 */
public interface PocketService {

    /**
     * Step one of Pocket's OAuth: the consumer key and redirect URI go up, and the request token
     * comes back in the payload's code.
     */
    @Headers("X-Accept: application/json")
    @POST("/v3/oauth/request")
    void getAuthToken(@Body PocketOAuthPayload payload, Callback<PocketOAuthPayload> callback);

    /**
     * Step two: the request token the user approved in the browser (the payload's code) is
     * traded for the access token.
     */
    @Headers("X-Accept: application/json")
    @POST("/v3/oauth/authorize")
    void getAccessToken(@Body PocketOAuthPayload payload, Callback<PocketAccessInfo> callback);

    @Headers("X-Accept: application/json")
    @POST("/v3/add")
    void addItem(@Body PocketItem item, Callback<PocketItem> callback);
}
