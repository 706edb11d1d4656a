/*
 * Declares the REST endpoints of the service as a Retrofit interface, grouped by HTTP verb, from
 * which the adapter builds an implementation. Each void method taking a Callback runs
 * asynchronously and reports its result or failure through that callback, while each method
 * returning a container blocks the caller and throws RetrofitError on failure. The user token goes
 * in the X-RalvavikUserToken header on every call but one. Most GET and write calls parse into
 * ResultsContainer, and shared-link and account reads use their own container types.
 */
package com.ralvavik.android.net.service;

import com.ralvavik.android.models.AccountContainer;
import com.ralvavik.android.models.AddUrlToNewsletterPayload;
import com.ralvavik.android.models.DeviceInfo;
import com.ralvavik.android.models.EmailAddress;
import com.ralvavik.android.models.FacebookComment;
import com.ralvavik.android.models.FacebookOAuthPayload;
import com.ralvavik.android.models.FriendUser;
import com.ralvavik.android.models.ImportedContacts;
import com.ralvavik.android.models.LogEventPayload;
import com.ralvavik.android.models.Meta;
import com.ralvavik.android.models.MutedWordPayload;
import com.ralvavik.android.models.Newsletter;
import com.ralvavik.android.models.ProUpgradePayload;
import com.ralvavik.android.models.ProblemReport;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.ServerLogMessage;
import com.ralvavik.android.models.ShareStatus;
import com.ralvavik.android.models.SharedLinksContainer;
import com.ralvavik.android.models.StoryUrlId;
import com.ralvavik.android.models.Tweet;
import com.ralvavik.android.models.TwitterOAuthPayload;
import com.ralvavik.android.models.ralvavik.MutedWordsResults;
import com.ralvavik.android.models.ralvavik.ResponseContainer;
import com.ralvavik.android.models.ralvavik.login.LinkedinOAuthPayload;
import com.ralvavik.android.models.ralvavik.login.OAuthResults;
import com.ralvavik.android.models.ralvavik.recentfeeds.Results;
import com.ralvavik.android.models.ralvavik.search.SearchResultsContainer;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.EncodedPath;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface RalvavikApiService {
    //////////////////////////////////////////////////////////////////////////
    ///*                    GET                                    */////////
    //////////////////////////////////////////////////////////////////////////

    @GET("/v1.0/config")
    void getConfig(@Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    /**
     * Same token-only shape as the config and subscriptions calls, differing only in the path.
     */
    @GET("/v1.0/actions")
    void getActions(@Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    @GET("/v1.0/subscriptions")
    void getSubscriptions(@Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    /**
     * This is the only GET sent without the X-RalvavikUserToken header.
     */
    @GET("/v1.0/users/featured")
    void getFeaturedUserList(Callback<ResultsContainer> callback);

    @GET("/v1.0/feedalerts")
    void getFeedAlerts(@Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    /**
     * Asynchronous form of the account read; the overload below hits the same endpoint
     * synchronously.
     */
    @GET("/v1.0/account")
    void getAccount(@Header("X-RalvavikUserToken") String userToken, Callback<AccountContainer> callback);

    /**
     * Blocks until the response arrives and throws RetrofitError on failure, so it must not run on
     * the main thread.
     */
    @GET("/v1.0/account")
    AccountContainer getAccount(@Header("X-RalvavikUserToken") String userToken);

    /**
     * The long is written with toString and left unencoded, so an id of 42 gives /v1.0/users/42.
     */
    @GET("/v1.0/users/{UserId}")
    void getUserInfo(@Header("X-RalvavikUserToken") String userToken, @EncodedPath("UserId") long feedOwnerId, Callback<ResultsContainer> callback);

    @GET("/v1.0/users/{UserId}/custom_feeds")
    void getCustomFeeds(@Header("X-RalvavikUserToken") String userToken, @EncodedPath("UserId") long feedOwnerId, Callback<ResultsContainer> callback);

    /**
     * feedName is not encoded, so a name holding a space or "/" changes the URL; the caller has to
     * pass an already encoded segment.
     */
    @GET("/v1.0/users/{UserId}/custom_feeds/{Path}/sharetext")
    void getCustomFeedShareText(@Header("X-RalvavikUserToken") String userToken, @EncodedPath("UserId") long feedOwnerId, @EncodedPath("Path") String feedName, Callback<ResultsContainer> callback);

    @GET("/v1.0/users/{UserId}/sharetext")
    void getUserFeedShareText(@Header("X-RalvavikUserToken") String userToken, @EncodedPath("UserId") long feedOwnerId, Callback<ResultsContainer> callback);

    /**
     * The whole path after the leading slash comes from sharedLinkUrl unencoded, so
     * "v1.0/users/42/sharedlinks" keeps its slashes. The int queries are always sent, even as 0,
     * while a null sort, when or enqueued value is left out of the query string.
     */
    @GET("/{sharedLinkUrl}")
    SharedLinksContainer getSharedLinks(@EncodedPath("sharedLinkUrl") String sharedLinkUrl, @Header("X-RalvavikUserToken") String userToken,
                        @Query("offset") int startingIndex, @Query("count") int resultsCount, @Query("sort") String filter,
                        @Query("when") String when, @Query("filter") int commonDomainId, @Query("enqueued") String queueID);

    /**
     * Same dynamic path without sort, when and filter, for callers that page through the plain
     * list only.
     */
    @GET("/{sharedLinkUrl}")
    SharedLinksContainer getSharedLinks(@EncodedPath("sharedLinkUrl") String sharedLinkUrl, @Header("X-RalvavikUserToken") String userToken, @Query("offset") int startingIndex,
                                        @Query("count") int resultsCount, @Query("enqueued") String queueID);

    /**
     * Synchronous; offset and count are primitive ints and so always appear in the query, and
     * enqueued is dropped when null.
     */
    @GET("/v1.0/users/{UserId}/read/sharedlinks")
    SharedLinksContainer requestReadSharedLinksForUserID(@EncodedPath("UserId") Long userID, @Header("X-RalvavikUserToken") String userToken, @Query("offset") int startingIndex,
                                                         @Query("count") int resultsCount, @Query("enqueued") String queueID);

    /**
     * Same parameter shape and paging as the read list above, against the missed path.
     */
    @GET("/v1.0/users/{UserId}/missed/sharedlinks")
    SharedLinksContainer requestMissedSharedLinksForUserID(@EncodedPath("UserId") Long userID, @Header("X-RalvavikUserToken") String userToken, @Query("offset") int startingIndex,
                                                           @Query("count") int resultsCount, @Query("enqueued") String queueID);

    /**
     * Carries the same sort, when and filter queries as the longer getSharedLinks overload, but
     * under a fixed videos path for one user.
     */
    @GET("/v1.0/users/{UserId}/videos/sharedlinks")
    SharedLinksContainer getVideoSharedLinks(@EncodedPath("UserId") Long userId, @Header("X-RalvavikUserToken") String userToken, @Query("offset") int startingIndex,
                                             @Query("count") int resultsCount, @Query("sort") String filter, @Query("when") String when, @Query("filter") int commonDomainId,
                                             @Query("enqueued") String queueID);

    /**
     * Synchronous and paged with offset and count only, like the read and missed lists.
     */
    @GET("/v1.0/users/{UserId}/fof/sharedlinks")
    SharedLinksContainer getFriendsOfFriendsSharedLinks(@EncodedPath("UserId") Long userId, @Header("X-RalvavikUserToken") String userToken,
                                                        @Query("offset") int startingIndex, @Query("count") int resultsCount, @Query("enqueued") String queueID);

    /**
     * All ids go in one unencoded segment, so any separator the caller joins them with reaches the
     * server literally; this call is synchronous.
     */
    @GET("/v1.0/stories/{StoryIds}")
    ResultsContainer getStories(@EncodedPath("StoryIds") String urlIds, @Header("X-RalvavikUserToken") String userToken);

    /**
     * storyId is a boxed Long and must be non-null for the path to be built.
     */
    @GET("/v1.0/stories/{StoryId}/suggested")
    void getStorySuggestions(@EncodedPath("StoryId") Long storyId, @Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);


    /**
     * Despite the singular placeholder, the argument is a String and is inserted unencoded.
     */
    @GET("/v1.0/sharedlinks/{StoryUrlId}")
    void getSharedLinkForStory(@EncodedPath("StoryUrlId") String storyIds, @Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    /**
     * Three independent int queries are always sent: offset, and separate counts for feeds and
     * links.
     */
    @GET("/v1.0/discover")
    void getDiscoverFeeds(@Header("X-RalvavikUserToken") String userToken, @Query("offset") int startingIndex, @Query("feeds") int feedsCount, @Query("links") int linksCount, Callback<ResultsContainer> callback);

    @GET("/v1.0/newsletters")
    void getNewsletters(@Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    /**
     * The long id fills the path unencoded, as with user ids.
     */
    @GET("/v1.0/newsletters/{newsletterId}")
    void getNewsletter(@Header("X-RalvavikUserToken") String userToken, @EncodedPath("newsletterId") long id, Callback<ResultsContainer> callback);

    @GET("/v1.0/account/settings")
    void getAccountSettings(@Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    /**
     * Boxed Integer queries let the caller pass null to omit offset or count entirely; this read
     * blocks the caller.
     */
    @GET("/v1.0/bon")
    SharedLinksContainer getBoNSharedLinks(@Header("X-RalvavikUserToken") String userToken, @Query("offset") Integer startingIndex,
                                           @Query("count") Integer resultsCount);

    /**
     * Same optional paging as the call above, on the videos sub-path.
     */
    @GET("/v1.0/bon/videos")
    SharedLinksContainer getBoNVideoSharedLinks(@Header("X-RalvavikUserToken") String userToken, @Query("offset") Integer startingIndex,
                                                @Query("count") Integer resultsCount);

    /**
     * Boxed userId must not be null; the friends list arrives through the callback.
     */
    @GET("/v1.0/users/{UserId}/friends")
    void getUserFriendsList(@EncodedPath("UserId") Long userId, @Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    @GET("/v1.0/favoritefeeds")
    void getFavoritedFeeds(@Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    /**
     * The response is parsed into ResponseContainer<Results>, not ResultsContainer, so the
     * body must match that shape.
     */
    @GET("/v1.0/recentfeeds")
    void getRecentlyViewFeeds(@Header("X-RalvavikUserToken") String userToken, Callback<ResponseContainer<Results>> callback);

    /**
     * query and type are URL-encoded by Retrofit, and a null count or offset is left out; the
     * result is parsed into SearchResultsContainer rather than ResultsContainer.
     */
    @GET("/v1.0/search")
    void getSearchResults(@Header("X-RalvavikUserToken") String userToken, @Query("query") String query, @Query("type") String type, @Query("count") Integer count, @Query("offset") Integer offset, Callback<SearchResultsContainer> callback);

    /**
     * Here the id precedes the token header; argument order only matters to callers, since the
     * annotations decide placement.
     */
    @GET("/v1.0/sharetext/{StoryId}")
    void getShareText(@EncodedPath("StoryId") long id, @Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    /**
     * Every muted-word call, whether reading, adding, updating or removing, parses into
     * ResponseContainer<MutedWordsResults>, so they share one response shape.
     */
    @GET("/v1.0/mutedwords")
    void getMutedWords(@Header("X-RalvavikUserToken") String userToken, Callback<ResponseContainer<MutedWordsResults>> callback);

    //////////////////////////////////////////////////////////////////////////
    ///*                    POST                                   */////////
    //////////////////////////////////////////////////////////////////////////

    @POST("/v1.0/statuses")
    void postShareStatus(@Body ShareStatus shareStatus, @Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    /**
     * The response is parsed back into the same TwitterOAuthPayload type that was sent.
     */
    @POST("/v1.0/twitterreverseauthtoken")
    void loginWithTwitter(@Body TwitterOAuthPayload twitterLoginPayload, @Header("X-RalvavikUserToken") String userToken, Callback<TwitterOAuthPayload> callback);

    /**
     * Like the Twitter login, the response comes back as the payload type, FacebookOAuthPayload.
     */
    @POST("/v1.0/facebookaccesstoken")
    void loginWithFacebook(@Body FacebookOAuthPayload facebookLoginPayload, @Header("X-RalvavikUserToken") String userToken, Callback<FacebookOAuthPayload> callback);

    /**
     * Unlike the Twitter and Facebook logins, the response here is parsed into OAuthResults rather
     * than the payload type.
     */
    @POST("/v1.0/linkedinaccesstoken")
    void loginWithLinkedin(@Body LinkedinOAuthPayload loginPayload, @Header("X-RalvavikUserToken") String userToken, Callback<OAuthResults> callback);

    /**
     * Same ImportedContacts body as sendInvitations; only the endpoint differs.
     */
    @POST("/v1.0/contacts")
    void postImportedContacts(@Header("X-RalvavikUserToken") String userToken, @Body ImportedContacts importedContacts, Callback<ResultsContainer> callback);

    @POST("/v1.0/contacts/invitations")
    void sendInvitations(@Header("X-RalvavikUserToken") String userToken, @Body ImportedContacts importedContacts, Callback<ResultsContainer> callback);

    @POST("/v1.0/logevent")
    void logEvent(@Header("X-RalvavikUserToken") String userToken, @Body LogEventPayload message, Callback<ResultsContainer> callback);

    /**
     * The body goes first in this signature, and the token header still applies.
     */
    @POST("/v1.0/logmessage")
    void logMessageWithUser(@Body ServerLogMessage serverLogMessage, @Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    /**
     * The argument named storyID is sent as the "url" query, URL-encoded, not as a path segment.
     */
    @POST("/v1.0/stories/problemreport")
    void postProblemReport(@Query("url") String storyID, @Body ProblemReport problemReport, @Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    @POST("/v1.0/urls")
    void addUrlToNewsletter(@Header("X-RalvavikUserToken") String userToken, @Body AddUrlToNewsletterPayload payload, Callback<ResultsContainer> callback);

    /**
     * The reply body is serialized by the adapter's converter, and the status id fills the path
     * unencoded.
     */
    @POST("/v1.0/statuses/{StatusId}/reply")
    void postReplyTweet(@Body Tweet tweet, @EncodedPath("StatusId") String tweetId, @Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    /**
     * The retweet, favorite and like calls share this shape: an unencoded status id in the path
     * and no body.
     */
    @POST("/v1.0/statuses/{StatusId}/retweet")
    void postRetweet(@EncodedPath("StatusId") String tweetId, @Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    @POST("/v1.0/statuses/{StatusId}/favorite")
    void postFavoriteTweet(@EncodedPath("StatusId") String tweetId, @Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    @POST("/v1.0/statuses/{StatusId}/like")
    void likeFacebookPost(@EncodedPath("StatusId") String statusId, @Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    /**
     * Same path pattern as the like call, with a FacebookComment body added.
     */
    @POST("/v1.0/statuses/{StatusId}/comment")
    void commentOnFacebookPost(@EncodedPath("StatusId") String statusId, @Body FacebookComment comment, @Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    @POST("/v1.0/proupgrade")
    void upgradeToPro(@Header("X-RalvavikUserToken") String userToken, @Body ProUpgradePayload payload, Callback<ResultsContainer> callback);

    /**
     * Returns the muted-word response shape, so the callback receives the updated list type.
     */
    @POST("/v1.0/mutedwords")
    void addMutedWord(@Header("X-RalvavikUserToken") String userToken, @Body MutedWordPayload payload, Callback<ResponseContainer<MutedWordsResults>> callback);
    //////////////////////////////////////////////////////////////////////////
    ///*                 PUT/DELETE                                */////////
    //////////////////////////////////////////////////////////////////////////

    @PUT("/{SubscriptionPath}")
    void addSubscription(@Header("X-RalvavikUserToken") String userToken, @EncodedPath("SubscriptionPath") String rssPath, Callback<ResultsContainer> callback);

    /**
     * Pairs with addSubscription: PUT and DELETE target the same caller-supplied path, inserted
     * unencoded so it may span several segments.
     */
    @DELETE("/{SubscriptionPath}")
    void removeSubscription(@Header("X-RalvavikUserToken") String userToken, @EncodedPath("SubscriptionPath") String rssPath, Callback<ResultsContainer> callback);

    /**
     * Same PUT and DELETE pairing on a caller-supplied unencoded path as subscriptions.
     */
    @PUT("/{FavoritePath}")
    void addFavoriteFeed(@Header("X-RalvavikUserToken") String userToken, @EncodedPath("FavoritePath") String feed, Callback<ResultsContainer> callback);

    @DELETE("/{FavoritePath}")
    void removeFavoriteFeed(@Header("X-RalvavikUserToken") String userToken, @EncodedPath("FavoritePath") String feed, Callback<ResultsContainer> callback);

    /**
     * The followed user travels in the FriendUser body while the path carries feedOwnerId.
     */
    @PUT("/v1.0/users/{UserId}/friends")
    void followFriend(@Header("X-RalvavikUserToken") String userToken, @EncodedPath("UserId") long feedOwnerId, @Body FriendUser friendUser, Callback<ResultsContainer> callback);

    /**
     * The account type id is an int placed unencoded in the path.
     */
    @DELETE("/v1.0/externalaccounts/type/{AccountType}")
    void deleteExternalAccount(@EncodedPath("AccountType") int typeId, @Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    /**
     * PUT and DELETE on the same path set or clear an alert for a user feed; the custom-feed pair
     * below adds the list id between owner and type.
     */
    @PUT("/v1.0/feedalerts/{FeedOwnerUserid}/type/{TypeId}")
    void updateUserFeedAlerts(@Header("X-RalvavikUserToken") String userToken, @EncodedPath("FeedOwnerUserid") long feedOwnerId, @EncodedPath("TypeId") int typeId, Callback<ResultsContainer> callback);

    @PUT("/v1.0/feedalerts/{FeedOwnerUserid}/custom_feeds/{FeedListId}/type/{TypeId}")
    void updateCustomFeedAlerts(@Header("X-RalvavikUserToken") String userToken, @EncodedPath("FeedOwnerUserid") long feedOwnerId, @EncodedPath("FeedListId") long feedListId, @EncodedPath("TypeId") int typeId, Callback<ResultsContainer> callback);

    @DELETE("/v1.0/feedalerts/{FeedOwnerUserid}/type/{TypeId}")
    void deleteUserFeedAlerts(@Header("X-RalvavikUserToken") String userToken, @EncodedPath("FeedOwnerUserid") long feedOwnerId, @EncodedPath("TypeId") int typeId, Callback<ResultsContainer> callback);

    /**
     * Same path as updateCustomFeedAlerts, so both must be kept in step if the path changes.
     */
    @DELETE("/v1.0/feedalerts/{FeedOwnerUserid}/custom_feeds/{FeedListId}/type/{TypeId}")
    void deleteCustomFeedAlerts(@Header("X-RalvavikUserToken") String userToken, @EncodedPath("FeedOwnerUserid") long feedOwnerId, @EncodedPath("FeedListId") long feedListId, @EncodedPath("TypeId") int typeId, Callback<ResultsContainer> callback);

    @PUT("/v1.0/newsletters/{newsletterId}")
    void updateNewsletter(@Header("X-RalvavikUserToken") String userToken, @EncodedPath("newsletterId") long id, @Body Newsletter newsletter, Callback<ResultsContainer> callback);

    /**
     * Each map entry becomes a field of the request body through the adapter's converter.
     */
    @PUT("/v1.0/account/settings")
    void updateUserSettings(@Body Map<String, String> map, @Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    /**
     * Marking as read sends the story id in a StoryUrlId body, while marking as unread passes it
     * as a query, since Retrofit 1 does not allow a body on DELETE.
     */
    @PUT("/v1.0/users/{UserId}/read/sharedlinks")
    void updateStoryAsRead(@EncodedPath("UserId") Long userID, @Body StoryUrlId storyIdBody, @Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    @DELETE("/v1.0/users/{UserId}/read/sharedlinks")
    void updateStoryAsUnRead(@Path("UserId") Long userID, @Query("storyUrlId") Long storyUrlId, @Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    @PUT("/v1.0/devices")
    void addDeviceInfo(@Body DeviceInfo deviceInfo, @Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    /**
     * Targets the same /v1.0/account path that getAccount reads, with PUT and an EmailAddress
     * body.
     */
    @PUT("/v1.0/account")
    void changeEmailAddress(@Header("X-RalvavikUserToken") String userToken, @Body EmailAddress emailAddress, Callback<ResultsContainer> callback);

    /**
     * Ends the session identified by the token header and sends no body.
     */
    @DELETE("/v1.0/session")
    void logOut(@Header("X-RalvavikUserToken") String userToken, Callback<ResultsContainer> callback);

    @PUT("/v1.0/mutedwords/{mutedWordId}")
    void updateMutedWord(@Header("X-RalvavikUserToken") String userToken, @Path("mutedWordId") long mutedWordId, @Body MutedWordPayload payload, Callback<ResponseContainer<MutedWordsResults>> callback);

    /**
     * Removes by id and still receives the muted-word response shape through the callback.
     */
    @DELETE("/v1.0/mutedwords/{mutedWordId}")
    void removeMutedWord(@Header("X-RalvavikUserToken") String userToken, @Path("mutedWordId") long mutedWordId, Callback<ResponseContainer<MutedWordsResults>> callback);
}
