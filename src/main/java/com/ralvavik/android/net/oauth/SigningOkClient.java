/*
 * Signs each outgoing Retrofit request with the OAuth consumer before OkClient sends it. execute
 * asks the consumer to sign the request and unwraps the result to get the Request to send.
 */
package com.ralvavik.android.net.oauth;

import com.ralvavik.android.logging.Logger;

import java.io.IOException;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.http.HttpRequest;

import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;

public class SigningOkClient extends OkClient {
    private final RetrofitHttpOAuthConsumer consumer;

    @SuppressWarnings("SameParameterValue")
    public SigningOkClient(RetrofitHttpOAuthConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public Response execute(Request request) throws IOException {
        Request signed;
        try {
            HttpRequest signedRequest = consumer.sign(request);
            signed = (Request) signedRequest.unwrap();
        } catch (OAuthMessageSignerException e) {
            Logger.getInstance().logException(e);
            // On each of the three signing exceptions the error is logged and the original request
            // goes out without a signature instead of the call failing.
            signed = request;
        } catch (OAuthExpectationFailedException e) {
            Logger.getInstance().logException(e);
            signed = request;
        } catch (OAuthCommunicationException e) {
            Logger.getInstance().logException(e);
            signed = request;
        }

        return super.execute(signed);
    }
}
