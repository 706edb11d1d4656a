package com.ralvavik.android.net.service;

import com.ralvavik.android.models.buffer.BufferResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.mime.TypedOutput;

/**
 * Buffer's API. The access token rides in the query; the update (text and one profile_ids[]
 * per profile) is a form-encoded body.
 */
public interface BufferService {

    @POST("/1/updates/create.json")
    void postUpdate(@Query("access_token") String accessToken, @Body TypedOutput update, Callback<BufferResponse> callback);
}
