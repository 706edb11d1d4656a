package com.ralvavik.android.net.service;

import com.ralvavik.android.models.instapaper.Credentials;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.mime.TypedString;

/**
 * Instapaper's full API. Every call is a POST signed with OAuth 1.0a by the client.
 */
public interface InstapaperService {

    /**
     * xAuth: x_auth_username, x_auth_password and x_auth_mode=client_auth go up, and the answer
     * is the form-encoded text "oauth_token=...&oauth_token_secret=...".
     */
    @FormUrlEncoded
    @POST("/api/1/oauth/access_token")
    void getAccessToken(@FieldMap Map<String, String> credentials, Callback<String> callback);

    /**
     * Answers a one-element list with the signed-in user. The request has no parameters, so an
     * empty body is sent.
     */
    @POST("/api/1/account/verify_credentials")
    void getCredentials(@Body TypedString empty, Callback<List<Credentials>> callback);

    /**
     * Takes url and title, and answers a list holding the new bookmark.
     */
    @FormUrlEncoded
    @POST("/api/1/bookmarks/add")
    void addBookmark(@FieldMap Map<String, String> bookmark, Callback<List> callback);
}
