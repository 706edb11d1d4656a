/*
 * Builds and drives the header shown above a feed: name, image, banner, description, owner
 * subheader, a link to the owner's other feeds, and favorite, newsletter and alert controls. The
 * factory used picks the data source. FeaturedFeedInfo fills every field at once. A custom feed
 * fills most fields from its arguments and then fetches the owner. A bare userid fetches the owner
 * and takes everything from the most relevant external user. Data lands in private fields that the
 * update methods copy into views, and the hosting activity must implement FeedHeaderHandler.
 * Network actions check isNetworkAvailable first, and most offer a retry dialog when it is false.
 */
package com.ralvavik.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.MainActivity;
import com.ralvavik.android.activities.SharedLinksForUserActivity;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.FeedSettingsManager;
import com.ralvavik.android.data.HomeScreenManager;
import com.ralvavik.android.helpers.Async;
import com.ralvavik.android.helpers.PicassoHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.logging.LoggingConstants;
import com.ralvavik.android.models.CustomFeed;
import com.ralvavik.android.models.ExternalUser;
import com.ralvavik.android.models.FavoriteFeed;
import com.ralvavik.android.models.FeaturedFeedInfo;
import com.ralvavik.android.models.Feed;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment for displaying a header view at the top of the feed for a user
 */
public class FeedHeaderFragment extends Fragment {

    /**
     * Bound by ButterKnife.inject in onCreateView, so these are null until that call; every update
     * method that touches a view needs onCreateView to have run first.
     */
    @InjectView(R.id.tvFeedName) TextView tvFeedName;
    @InjectView(R.id.llFeedSubheaderContainer) LinearLayout llFeedSubheaderContainer;
    @InjectView(R.id.tvFeedSubheader) TextView tvFeedSubheader;
    @InjectView(R.id.ivSubheaderArrow) ImageView ivSubheaderArrow;
    @InjectView(R.id.ivMain) ImageView ivMain;
    @InjectView(R.id.tvDescription) TextView tvDescription;
    @InjectView(R.id.tvOtherFeeds) TextView tvOtherFeeds;
    @InjectView(R.id.ivOtherFeedsArrow) ImageView ivOtherFeedsArrow;
    @InjectView(R.id.shareDivider) View shareDivider;

    @InjectView(R.id.btnFavorite) Button btnFavorite;
    @InjectView(R.id.btnFeedSettings) Button btnFeedSettings;

    // Feed settings
    @InjectView(R.id.llFeedSettings) LinearLayout llFeedSettings;
    @InjectView(R.id.swNewsletterSetting) Switch swNewsletterSetting;
    @InjectView(R.id.swAlertSetting) Switch swAlertSetting;

    // General members
    private FeedHeaderHandler handler;

    /**
     * Not read here beyond being passed unchanged to the activities opened from the subheader and
     * other-feeds links.
     */
    private String userFeedType;
    /**
     * Owner whose info is fetched and shared. User and custom feeds read it from the arguments;
     * featured feeds take it from FeaturedFeedInfo in onCreateView. Bundle.getLong yields 0 when
     * the key is absent.
     */
    private long userid;

    private String bannerImageUrl;
    private String subheader;
    /**
     * Empty until a source fills it; onCreateView treats an empty value as an owner that has not
     * been loaded yet and starts a fetch.
     */
    private String possessiveOwnerName;
    private String feedName;
    private String imageUrl;
    private String description;
    /**
     * Starts as an empty list in onCreate and is replaced by the featured info or the fetched
     * user; a non-empty list shows the other-feeds row and travels in its intent.
     */
    private List<CustomFeed> customFeeds;
    /**
     * Set only from a custom feed argument and sent to fetchShareText; it stays null for featured
     * and plain user headers.
     */
    private String path;

    // Featured Feeds
    private FeaturedFeedInfo featuredFeedInfo;

    // Favorite variables
    private Utils.FeedType feedType;
    /**
     * Local favorite state. It picks the colors, text, icons and dialog of the favorite button,
     * and onFavoriteToggled flips it after each successful add or remove.
     */
    private boolean favorited;
    /**
     * Already converted with Utils.toApiPath when assigned, unlike subscriptionUrl, which
     * subscribe and unsubscribe convert at request time.
     */
    private String favoriteUrl;
    /**
     * Set false in onCreate and read only by updateOtherFeeds, where a true value would show the
     * other-feeds row even with no feeds.
     */
    private boolean hasNoOtherFeeds;

    // Subscription variables
    private String subscriptionUrl;
    /**
     * Key for feedSettingsManager.hasFeedAlert: the custom feed's display path, the featured
     * username, or the external user's pretty username.
     */
    private String displayPath;

    // Feed Settings variables
    private FeedSettingsManager feedSettingsManager;

    /**
     * Found in the activity's layout, not the fragment's, so the activity must contain
     * ctlFeedHeader; updateTitle writes the title into it.
     */
    private CollapsingToolbarLayout collapsingToolbar;

    // Custom Feed specific
    private Long listId;
    /**
     * Set only for custom feeds, so the owner fetch can write the owner's name and userid into
     * customFeed.
     */
    private CustomFeed customFeed;

    public static final String TAG = "FeedHeaderFragment";

    /**
     * ivMain is shown only for a non-empty imageUrl. Anything not marked CUSTOM_FEEDS, including
     * featured headers whose feedType stays null, loads with default_profile_image as placeholder;
     * custom feeds load with no placeholder.
     */
    private void updateImage() {
        if (StringUtils.isNotEmpty(imageUrl)) {
            ivMain.setVisibility(View.VISIBLE);
            if (feedType != Utils.FeedType.CUSTOM_FEEDS) { // User feed image
                PicassoHelper.loadImageWithPlaceholder(imageUrl, ivMain, R.drawable.default_profile_image);
            } else { // Custom feed image
                PicassoHelper.loadImage(imageUrl, ivMain);
            }
        } else {
            ivMain.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks the hosting activity must provide, because the title and banner live outside this
     * fragment's layout; onAttach enforces it and each full redraw calls both methods.
     */
    public interface FeedHeaderHandler {
        final String TAG = "FeedHeaderHandler";

        void setTitle(String title);
        void setBannerImage(String url);
    }

    /**
     * Fails fast with a ClassCastException naming the activity class, so handler is set before
     * onCreateView and the update methods use it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof FeedHeaderHandler)) {
            throw new ClassCastException(activity.getClass().getSimpleName() +
                    " must implement " + FeedHeaderHandler.TAG);
        }
        handler = (FeedHeaderHandler) activity;
    }

    /**
     * Reads the arguments written by the factories. A featuredFeedInfo argument wins and its
     * fields are copied later in onCreateView. Otherwise a customFeed argument fills the header
     * fields and sets feedType, and userid is read for both custom and plain user headers. The
     * settings manager and an empty customFeeds list are created here so they exist before any
     * update call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hasNoOtherFeeds = false;
        customFeeds = new ArrayList<>();
        feedSettingsManager = FeedSettingsManager.getInstance(getContext());

        if (getArguments() != null) {
            userFeedType = getArguments().getString("userFeedType");

            // Use FeaturedFeedInfo
            if (getArguments().getParcelable("featuredFeedInfo") != null) {
                featuredFeedInfo = getArguments().getParcelable("featuredFeedInfo");
            } else {
                // The stored Parcelable is read back as a CustomFeed, so newCustomInstance must be
                // given a CustomFeed even though its parameter type is Feed.
                if (getArguments().getParcelable("customFeed") != null) { // Use CustomFeed
                    feedType = Utils.FeedType.CUSTOM_FEEDS;

                    CustomFeed customFeed = getArguments().getParcelable("customFeed");

                    // Show the following info
                    feedName = customFeed.getFeedName();
                    imageUrl = customFeed.getLargeImageUrl();
                    bannerImageUrl = customFeed.getBannerImageUrl();
                    description = customFeed.getDescription();
                    path = customFeed.getPath();
                    favoriteUrl = Utils.toApiPath(customFeed.getFavoriteUrl());
                    favorited = customFeed.isFavorited();
                    // Passed to the feed alert calls in applyToggleSettings; it stays null for
                    // user and featured headers.
                    listId = customFeed.getListId();
                    this.customFeed = customFeed;
                    subscriptionUrl = customFeed.getSubscriptionUrl();
                    displayPath = customFeed.getDisplayPath();
                }

                // Read for both custom and plain user headers; the featured path skips it and sets
                // userid from the info instead.
                userid = getArguments().getLong("userid");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to parent
        // itself.
        View view = inflater.inflate(R.layout.fragment_feed_header, parent, false);
        ButterKnife.inject(this, view);
        // The collapsing toolbar belongs to the activity, so it is looked up there rather than in
        // the inflated view.
        collapsingToolbar = (CollapsingToolbarLayout) ButterKnife.findById(getActivity(),
                R.id.ctlFeedHeader);

        // Three paths. Featured data fills every field and redraws at once. An empty
        // possessiveOwnerName means the owner is unknown, so the header shows what it has and
        // fetches the rest. Otherwise the fields were filled earlier on this same instance and
        // only the view was recreated, so they are redrawn as they are.
        if (featuredFeedInfo != null) { // Use featured feed information
            this.userid = featuredFeedInfo.getOwnerUserid();
            customFeeds = featuredFeedInfo.getFeeds();
            imageUrl = featuredFeedInfo.getMainImageUrl();
            feedName = featuredFeedInfo.getFeedName();
            bannerImageUrl = featuredFeedInfo.getBannerImageUrl();
            description = featuredFeedInfo.getDescription();
            possessiveOwnerName = featuredFeedInfo.getPossessiveOwnerName();
            subheader = featuredFeedInfo.getSubheader();
            favoriteUrl = Utils.toApiPath(featuredFeedInfo.getFavoriteUrl());
            favorited = featuredFeedInfo.isFavorited();
            subscriptionUrl = featuredFeedInfo.getSubscriptionUrl();
            displayPath = featuredFeedInfo.getUsername();
            refreshViews();
        } else if (StringUtils.isEmpty(possessiveOwnerName)) { // Unpopulated profile information
            // Custom feeds draw the parts already known from their arguments before the fetch; the
            // subheader, other-feeds row and favorite button wait for the owner data.
            if (feedType == Utils.FeedType.CUSTOM_FEEDS) {
                updateImage();
                updateTitle();

                // The banner is drawn by the activity, so its URL goes through the handler.
                handler.setBannerImage(bannerImageUrl);
                updateDescription();
                updateSwitches();
            }

            // Attempt to fetch the owner's information
            if (SafeParcelWriter.isNetworkAvailable()) {
                // A negative userid is only logged; no request is sent and the header keeps what
                // was drawn so far.
                if (userid < 0) {
                    Logger.getInstance().logException(new NullPointerException(LoggingConstants.feedHeaderNoUserId));
                } else {
                    Callback<ResultsContainer> callback = new Callback<ResultsContainer>() {
                        @Override
                        public void success(ResultsContainer container, Response response) {
                            // The response can arrive after the fragment is detached; isAdded
                            // keeps the view and resource calls below from running then.
                            if (isAdded()) {
                                com.ralvavik.android.models.User user = container.getResults().getUser();
                                // The fetched user's custom feeds replace the current list and
                                // drive the other-feeds row.
                                customFeeds = user.getCustomFeeds();

                                // Custom feeds keep their own name, image, description and
                                // favorite state and take only owner details from the user; user
                                // headers take everything from the external user.
                                if (feedType == Utils.FeedType.CUSTOM_FEEDS) {
                                    // Set the owner name on CustomFeed
                                    customFeed.setOwnerName(user.getMostRelevantExternalUser().getBestName());

                                    customFeed.setOwnerUserid(user.getUserid());

                                    applyMostRelevantUser(user.getMostRelevantExternalUser());
                                } else {
                                    populateFromExternalUser(user.getMostRelevantExternalUser());
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Logger.getInstance().logException(error);
                            // getActivity is null after detach, and the dialog needs an activity.
                            if (getActivity() != null) {
                                UIUtils.showServerErrorDialog(getActivity());
                            }
                        }
                    };
                    InstapaperApiClient.getRalvavikService()
                            .getUserInfo(User.getUserToken(), userid, callback);
                }
            }
        } else { // Populated profile information
            refreshViews();
        }

        return view;
    }

    /**
     * Redraws every part of the header from the current fields. Order matters: updateOtherFeeds
     * and updateShareDivider read tvDescription's visibility, so updateDescription must run before
     * them.
     */
    public void refreshViews() {
        updateImage();
        updateTitle();

        handler.setBannerImage(bannerImageUrl);
        updateDescription();
        updateSubheader();
        updateOtherFeeds();
        updateSwitches();
        updateFavoriteButton();
        updateShareDivider();
    }

    /**
     * Fills only the owner fields of a custom feed header and redraws the parts that use them. A
     * best name of "X" gives the subheader "by X"; a null name leaves subheader null, which
     * updateSubheader hides. The description is not redrawn, so the divider uses its current
     * visibility.
     */
    private void applyMostRelevantUser(ExternalUser externalUser) {
        possessiveOwnerName = externalUser.getBestNamePossessive();
        subheader = externalUser.getBestName() == null ? externalUser.getBestName() : "by " +
                externalUser.getBestName();
        updateSubheader();
        updateOtherFeeds();
        updateFavoriteButton();
        updateShareDivider();
    }

    /**
     * An empty feedName falls back to default_feed_title and is stored back, so later calls reuse
     * the default. The same text goes to the header view, the collapsing toolbar and the handler.
     */
    private void updateTitle() {
        if (StringUtils.isEmpty(feedName)) {
            feedName = getString(R.string.default_feed_title);
        }
        tvFeedName.setText(feedName);
        collapsingToolbar.setTitle(feedName);
        handler.setTitle(feedName);
    }

    private void updateDescription() {
        // Update description view
        if (StringUtils.isNotEmpty(description)) {
            tvDescription.setVisibility(View.VISIBLE);
            // Each tapped link arrives in the block as a String.
            UIUtils.setLinkifiedText(tvDescription, description, new Async.Block() {
                @Override
                public void call(Object o) {
                    String url = (String) o;
                    // Links that start with a space and a sign become web URLs. " #news" gives
                    // twitterHashtagUrl + "news", and " @name" gives twitterUrl + "name"; anything
                    // else is opened as given.
                    if (url.startsWith(" #")) {
                        url = UIUtils.twitterHashtagUrl + url.substring(2);
                    } else if (url.startsWith(" @")) {
                        url = UIUtils.twitterUrl + url.substring(2);
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), null);
                }
            });
        } else {
            tvDescription.setVisibility(View.GONE);
        }
    }

    private void updateSubheader() {
        // Update subheader view
        if (StringUtils.isNotEmpty(subheader)) {
            tvFeedSubheader.setVisibility(View.VISIBLE);
            // Profile headers linkify the username and open it on tap. Custom feed headers show
            // the owner line with an arrow and open that owner's shared links.
            if (feedType != Utils.FeedType.CUSTOM_FEEDS) { // Profile feed header
                Async.Block tapBlock = new Async.Block() { // Open the username link when clicked
                    @Override
                    public void call(Object o) {
                        String username = (String) o;
                        trackSelection("Selected Twitter username");

                        // substring(1) drops the first character, so "@name" opens twitterUrl +
                        // "name".
                        username = UIUtils.twitterUrl + username.substring(1);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(username)), null);
                    }
                };

                UIUtils.setLinkifiedText(tvFeedSubheader, subheader, tapBlock);
                // Link color is set after linkifying so the username matches the white header
                // text.
                tvFeedSubheader.setLinkTextColor(UIUtils.getColor2(R.color.text_color_white));
                ivSubheaderArrow.setVisibility(View.GONE);
            } else { // Custom feed header
                tvFeedSubheader.setText(subheader);
                ivSubheaderArrow.setVisibility(View.VISIBLE);
                // The listener goes on the whole container, so both the text and the arrow open
                // the owner's shared links.
                llFeedSubheaderContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackSelection("Selected profile name");

                        Intent intent = new Intent(getActivity(), SharedLinksForUserActivity.class);
                        intent.putExtra("userid", userid);
                        intent.putExtra("userFeedType", userFeedType);
                        getActivity().startActivity(intent);
                    }
                });
            }
        } else {
            // An empty subheader hides the arrow too, whichever header type is shown.
            tvFeedSubheader.setVisibility(View.GONE);
            ivSubheaderArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces every header field with the external user's data, including favorite and
     * subscription state, then redraws in the same order as refreshViews.
     */
    private void populateFromExternalUser(ExternalUser externalUser) {
        imageUrl = externalUser.getLargeImageUrl();
        feedName = externalUser.getBestName();
        bannerImageUrl = externalUser.getBannerImageUrl();
        description = externalUser.getBio();
        possessiveOwnerName = externalUser.getBestNamePossessive();
        // The pretty username serves both as the linkified subheader and as the alert key in
        // displayPath.
        subheader = externalUser.getPrettyUsername();
        favoriteUrl = Utils.toApiPath(externalUser.getFavoriteUrl());
        favorited = externalUser.isFavorited();
        subscriptionUrl = externalUser.getSubscriptionUrl();
        displayPath = externalUser.getPrettyUsername();
        updateImage();
        updateTitle();

        handler.setBannerImage(bannerImageUrl);
        updateDescription();
        updateSubheader();
        updateOtherFeeds();
        updateSwitches();
        updateFavoriteButton();
        updateShareDivider();
    }

    private void updateOtherFeeds() {
        // With hasNoOtherFeeds false, the row shows only when the owner has at least one custom
        // feed.
        if (customFeeds.size() > 0 || hasNoOtherFeeds) {
            tvOtherFeeds.setVisibility(View.VISIBLE);
            String title = "Other Feeds";
            // A non-blank possessive name is prefixed: "X's" gives "X's Other Feeds"; a blank one
            // leaves "Other Feeds".
            if (StringUtils.isNotBlank(possessiveOwnerName)) {
                title = possessiveOwnerName + " " + title;
            }
            tvOtherFeeds.setText(title);
            tvOtherFeeds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackSelection("Selected Other Feeds");

                    // Show the owner's list of custom feeds
                    Intent otherFeedsIntent = new Intent(RalvavikApp.instance, MainActivity.class);
                    otherFeedsIntent.putExtra("screenToDisplay",
                            MainActivity.ScreenType.CUSTOM_FEEDS_LIST);
                    otherFeedsIntent.putExtra("possessiveName",
                            possessiveOwnerName);
                    otherFeedsIntent.putExtra("userid", userid);
                    otherFeedsIntent.putExtra("userFeedType", userFeedType);
                    if (customFeeds.size() > 0) {
                        otherFeedsIntent.putParcelableArrayListExtra(
                                "otherFeeds",
                                new ArrayList<>(customFeeds));
                    }
                    getActivity().startActivity(otherFeedsIntent);
                }
            });
            ivOtherFeedsArrow.setVisibility(View.VISIBLE);

            // The description's bottom padding depends on whether the other-feeds row follows it:
            // spacing_xxsmall with the row, 0 without. This is why updateDescription must run
            // first.
            if (tvDescription.getVisibility() == View.VISIBLE) {
                // Adjust spacing since other feeds are visible
                UIUtils.setPadding(tvDescription, UIUtils.getDimension(R.dimen.spacing_small),
                        0, UIUtils.getDimension(R.dimen.spacing_small), UIUtils.getDimension(R.dimen.spacing_xxsmall));
            }
        } else {
            tvOtherFeeds.setVisibility(View.GONE);
            ivOtherFeedsArrow.setVisibility(View.GONE);

            if (tvDescription.getVisibility() == View.VISIBLE) {
                // Adjust spacing since we only see a description
                UIUtils.setPadding(tvDescription, UIUtils.getDimension(R.dimen.spacing_small),
                        0, UIUtils.getDimension(R.dimen.spacing_small), 0);
            }
        }
    }

    /**
     * The divider shows when the description or the other-feeds row is visible, so it must be
     * updated after both.
     */
    private void updateShareDivider() {
        if (tvDescription.getVisibility() == View.VISIBLE || tvOtherFeeds.getVisibility() == View.VISIBLE) {
            shareDivider.setVisibility(View.VISIBLE);
        } else {
            shareDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the stored settings, keyed by subscriptionUrl and displayPath. setChecked here does
     * not fire the OnClick handlers below, so no request is sent.
     */
    private void updateSwitches() {
        swNewsletterSetting.setChecked(feedSettingsManager.isSubscribed(subscriptionUrl));
        swAlertSetting.setChecked(feedSettingsManager.hasFeedAlert(displayPath));
    }

    /**
     * With no user token the favorite button becomes INVISIBLE, which keeps its space in the
     * layout. Otherwise the favorite and settings buttons are styled as one pair from favorited:
     * unfavorite colors, text, white icons and backgrounds when true, and the favorite ones when
     * false.
     */
    private void updateFavoriteButton() {
        if (User.getUserToken() != null) {
            if (isAdded()) { // Only set Favorite button when the Fragment is attached
                btnFavorite.setTextColor(getResources().getColor(
                        favorited ? R.color.btn_unfavorite_text : R.color.btn_favorite_text));
                btnFavorite.setText(getString(favorited ? R.string.action_unfavorite :
                        R.string.action_favorite));

                // Change compound drawable
                btnFavorite.setCompoundDrawablesWithIntrinsicBounds(favorited ? R.drawable
                                .ic_action_favorite_white : R.drawable.ic_action_favorite,
                        0, 0, 0);
                btnFeedSettings.setCompoundDrawablesWithIntrinsicBounds(favorited ? R.drawable
                        .ic_drop_down_toggled_white : R.drawable.ic_drop_down_toggled, 0, 0, 0);

                // Change background
                Drawable leftBackground = getResources().getDrawable(favorited
                        ? R.drawable.btn_unfavorite_left_background
                        : R.drawable.btn_favorite_left_background);
                Drawable rightBackground = getResources().getDrawable(favorited
                        ? R.drawable.btn_unfavorite_right_background
                        : R.drawable.btn_favorite_right_background);
                btnFavorite.setBackground(leftBackground);
                btnFeedSettings.setBackgroundDrawable(rightBackground);

                btnFavorite.refreshDrawableState();
                btnFeedSettings.refreshDrawableState();
            } else {
                Logger.getInstance().log2(LogLevel.WARN,
                        "Ignoring setupFavoriteButton as Fragment is not attached");
            }
        } else { // User is not logged in
            btnFavorite.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens a settings dialog before the favorite changes. Removing prefills the switches from the
     * stored newsletter and alert state; adding passes true in those same positions. On confirm
     * the favorite request is sent first, then the chosen settings are applied. When a newsletter
     * is wanted and the account has no email, an email prompt comes first. The title uses feedName
     * for custom feeds and possessiveOwnerName otherwise.
     */
    @OnClick(R.id.btnFavorite)
    public void onClickFavorite(View v) {
        trackSelection("Selected favorite button");

        if (favorited) { // Ask if user really wants to unfavorite this
            GenericFeedSettingsDialogFragment.newInstance(String.format(getString(
                            feedType == Utils.FeedType.CUSTOM_FEEDS ?
                                    R.string.favorite_dialog_remove_custom_feed_title :
                                    R.string.favorite_dialog_remove_user_feed_title),
                            feedType == Utils.FeedType.CUSTOM_FEEDS ? feedName : possessiveOwnerName),
                    UIUtils.getString(R.string.favorite_dialog_remove_message),
                    UIUtils.getString(R.string.action_remove),
                    false,
                    feedSettingsManager.isSubscribed(subscriptionUrl),
                    feedSettingsManager.hasFeedAlert(displayPath),
                    new GenericFeedSettingsDialogFragment.FeedSettingsListener() {
                        @Override
                        public void onSettingsChanged(boolean newsletterChecked, boolean alertChecked) {
                            // The unfavorite request is sent whatever the switch values are; the
                            // settings are then applied with userInitiated true.
                            FeedHeaderFragment.this.unfavorite();

                            if (newsletterChecked && !User.hasEmailAddress()) {
                                showEmailDialog(newsletterChecked, alertChecked, null, true);
                            } else {
                                applyToggleSettings(newsletterChecked, alertChecked, true);
                            }
                        }
                    }).show(getActivity().getSupportFragmentManager(), null);

        } else { // Favorite feed and let user decide on other actions
            GenericFeedSettingsDialogFragment.newInstance(String.format(getString(
                            feedType == Utils.FeedType.CUSTOM_FEEDS ?
                                    R.string.favorite_dialog_add_custom_feed_title :
                                    R.string.favorite_dialog_add_user_feed_title),
                            feedType == Utils.FeedType.CUSTOM_FEEDS ? feedName : possessiveOwnerName),
                    null,
                    UIUtils.getString(R.string.action_okay),
                    false,
                    true,
                    true,
                    new GenericFeedSettingsDialogFragment.FeedSettingsListener() {
                        @Override
                        public void onSettingsChanged(boolean newsletterChecked, boolean alertChecked) {
                            FeedHeaderFragment.this.favorite();

                            if (newsletterChecked && !User.hasEmailAddress()) {
                                showEmailDialog(newsletterChecked, alertChecked, null, true);
                            } else {
                                applyToggleSettings(newsletterChecked, alertChecked, true);
                            }
                        }
                    }).show(getActivity().getSupportFragmentManager(), null);
        }
    }

    /**
     * Sends the add-favorite request. On success onFavoriteToggled flips the local state; on
     * failure favorited and the button stay as they were.
     */
    private void favorite() {
        // When SafeParcelWriter.isNetworkAvailable() is false, nothing is sent. The retry dialog reruns this same
        // method, so the check repeats on every attempt.
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showOfflineDialog(getActivity(), new Runnable() {
                @Override
                public void run() {
                    FeedHeaderFragment.this.favorite();
                }
            }, null);
        } else {
            // Copied into a local at call time, so the request uses the URL present when it was
            // sent.
            String favoriteUrl = this.favoriteUrl;
            Callback<ResultsContainer> callback = new Callback<ResultsContainer>() {
                @Override
                public void success(ResultsContainer containerInstance, Response response) {
                    Logger.getInstance()
                            .logCheckpoint(feedType ==
                                    Utils.FeedType.CUSTOM_FEEDS
                                    ? "Favorited a customfeed" : "Favorited a feed");
                    FeedHeaderFragment.this.onFavoriteToggled();
                }

                @Override
                public void failure(RetrofitError error) {
                    // Check for server error
                    if (!InstapaperApiClient.handleApiError(error,
                            FeedHeaderFragment.this.getActivity(), true)) {
                        // Reached only when handleApiError reports it did not handle the error;
                        // the error is then logged and a generic toast shown.
                        Logger.getInstance().logException(error);
                        UIUtils.showGenericErrorToast(FeedHeaderFragment.this);
                    }
                }
            };
            InstapaperApiClient.getRalvavikService()
                    .addFavoriteFeed(User.getUserToken(), favoriteUrl, callback);
        }
    }

    /**
     * Mirrors favorite using removeFavoriteFeed, with the same offline retry and error handling;
     * success also goes through onFavoriteToggled.
     */
    private void unfavorite() {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showOfflineDialog(getActivity(), new Runnable() {
                @Override
                public void run() {
                    FeedHeaderFragment.this.unfavorite();
                }
            }, null);
        } else {
            String favoriteUrl = this.favoriteUrl;
            Callback<ResultsContainer> callback = new Callback<ResultsContainer>() {
                @Override
                public void success(ResultsContainer containerInstance, Response response) {
                    Logger.getInstance()
                            .logCheckpoint(feedType ==
                                    Utils.FeedType.CUSTOM_FEEDS
                                    ? "Unfavorited a customfeed" : "Unfavorited a feed");
                    FeedHeaderFragment.this.onFavoriteToggled();
                }

                @Override
                public void failure(RetrofitError error) {
                    // Check for server error
                    if (!InstapaperApiClient.handleApiError(error,
                            FeedHeaderFragment.this.getActivity(), true)) {
                        Logger.getInstance().logException(error);
                        UIUtils.showGenericErrorToast(FeedHeaderFragment.this);
                    }
                }
            };
            InstapaperApiClient.getRalvavikService()
                    .removeFavoriteFeed(User.getUserToken(), favoriteUrl, callback);
        }
    }

    /**
     * Runs after a successful add or remove. It collapses the inline settings panel, refreshes the
     * home screen's favorite feeds in the background, and flips favorited without waiting for that
     * refresh, so the button changes right away.
     */
    private void onFavoriteToggled() {
        // Hide the inline settings panel if it is showing
        if (llFeedSettings.getVisibility() == View.VISIBLE) {
            llFeedSettings.startAnimation(SafeParcelWriter.collapseAnimation(llFeedSettings));
        }
        // The local favorites list is refreshed only when SafeParcelWriter.isNetworkAvailable() is true, and there
        // is no retry here. The button state below updates either way.
        if (SafeParcelWriter.isNetworkAvailable()) {
            // Refresh the stored favorite feeds
            InstapaperApiClient.fetchFavoritedFeeds(new Callback<ResultsContainer>() {
                @Override
                public void success(ResultsContainer container, Response response) {
                    List<FavoriteFeed> favoriteFeeds = container.getResults().getFavoriteFeeds();
                    // A null list leaves the home screen's stored feeds as they were.
                    if (favoriteFeeds != null) {
                        HomeScreenManager.requireInstance().setFeeds(favoriteFeeds, false);
                    }
                    Logger.getInstance().log2(LogLevel.INFO, "Favorite feeds fetched successfully");
                }

                @Override
                public void failure(RetrofitError error) {
                    // handleApiError is given false here, and only unhandled errors are logged; no
                    // toast is shown for this background refresh.
                    if (!InstapaperApiClient.handleApiError(error, getActivity(), false)) {
                        Logger.getInstance().logException(error);
                    }
                }
            });
        }
        // Toggled locally rather than read back from the response.
        favorited = !favorited;
        updateFavoriteButton();
    }

    /**
     * Landscape opens a dialog that applies the settings with userInitiated false. Portrait
     * expands or collapses the inline panel, whose switches have their own handlers.
     */
    @OnClick(R.id.btnFeedSettings)
    public void onClickFeedSettings() {
        Logger.getInstance().logCheckpoint("Selected feed favorite options button (header)");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Show an alert dialog
            GenericFeedSettingsDialogFragment.newInstance(
                    UIUtils.getString(R.string.feed_settings_title),
                    null,
                    null,
                    false,
                    feedSettingsManager.isSubscribed(subscriptionUrl),
                    feedSettingsManager.hasFeedAlert(displayPath),
                    new GenericFeedSettingsDialogFragment.FeedSettingsListener() {
                        @Override
                        public void onSettingsChanged(boolean newsletterChecked, boolean alertChecked) {
                            // A newsletter choice on an account without email goes through the
                            // email prompt first.
                            if (newsletterChecked && !User.hasEmailAddress()) {
                                showEmailDialog(newsletterChecked, alertChecked, null, false);
                            } else {
                                applyToggleSettings(newsletterChecked, alertChecked, false);
                            }
                        }
                    }
            ).show(getActivity().getSupportFragmentManager(), null);
        } else {
            // Toggle the inline settings panel
            Animation animation = llFeedSettings.getVisibility() == View.GONE
                    ? SafeParcelWriter.expandAnimation(llFeedSettings)
                    : SafeParcelWriter.collapseAnimation(llFeedSettings);
            // A GONE panel counts as collapsed and gets the expand animation; any other visibility
            // collapses it.
            llFeedSettings.startAnimation(animation);
        }
    }

    /**
     * Fetches share text for userid and path, then starts a plain-text ACTION_SEND with its
     * default text. The offline retry reruns this whole method, so the selection is logged again
     * on each attempt.
     */
    @OnClick(R.id.ivShareFeed)
    public void onClickShareFeed() {
        trackSelection("Selected share button");
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showOfflineDialog(getActivity(), new Runnable() {
                @Override
                public void run() {
                    FeedHeaderFragment.this.onClickShareFeed();
                }
            }, null);
        } else {
            InstapaperApiClient.fetchShareText(userid, path, new Callback<ResultsContainer>() {
                @Override
                public void success(ResultsContainer containerInstance, Response response) {
                    String shareText = containerInstance.getResults().getShareText().getDefault();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    // The response can arrive after the fragment is detached, when getActivity
                    // returns null and nothing is started.
                    if (FeedHeaderFragment.this.getActivity() != null) {
                        FeedHeaderFragment.this.getActivity().startActivity(shareIntent);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!InstapaperApiClient.handleApiError(error,
                            FeedHeaderFragment.this.getActivity(), true)) {
                        Logger.getInstance().logException(error);
                        UIUtils.showGenericErrorToast(FeedHeaderFragment.this);
                    }
                }
            });
        }
    }

    /**
     * Asks for an email before a newsletter subscription is applied. A successful submit refreshes
     * account info and applies both settings as given. Cancelling, or a failure that
     * handleApiError does not handle, runs runnable and applies only alertSetting. Passing null
     * for the newsletter leaves it unchanged. Boxed Booleans allow either setting to be null.
     */
    private void showEmailDialog(final Boolean newsletterSetting, final Boolean alertSetting,
                                 final Runnable runnable, final boolean userInitiated) {
        EmailDialogFragment.newInstance(
                UIUtils.getString(R.string.title_add_email),
                UIUtils.getString(R.string.description_add_email),
                UIUtils.getString(R.string.action_submit),
                UIUtils.getString(R.string.action_cancel),
                new EmailDialogFragment.EmailDialogListener() {

                    @Override
                    public void onEmailSubmitted(String email) {
                        // The address change is sent only when isNetworkAvailable is true.
                        if (SafeParcelWriter.isNetworkAvailable()) {
                            InstapaperApiClient.changeEmailAddress2(email, false,
                                    new Callback<ResultsContainer>() {
                                        @Override
                                        public void success(ResultsContainer containerInstance, Response
                                                response) {
                                            UIUtils.showToast(getActivity(), R.string
                                                    .description_add_email_successful);
                                            User.refreshAccountInfo();
                                            applyToggleSettings(newsletterSetting, alertSetting, userInitiated);
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            if (!InstapaperApiClient.handleApiError(error,
                                                    null, true)) {
                                                UIUtils.showErrorToast(FeedHeaderFragment.this, error);
                                                if (runnable != null) {
                                                    runnable.run();
                                                }
                                                // Null means no subscribe or unsubscribe call; the
                                                // alert choice is still applied.
                                                applyToggleSettings(null, alertSetting, userInitiated);
                                            }
                                        }
                                    });
                        }
                    }

                    // Dismissal leaves both settings and the switch alone; only cancel runs the
                    // undo path.
                    @Override
                    public void onDismissed() {
                    }

                    @Override
                    public void onCancelled() {
                        if (runnable != null) {
                            runnable.run();
                        }
                        applyToggleSettings(null, alertSetting, userInitiated);
                    }
                }).show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Applies each non-null setting. True subscribes or adds alerts, false unsubscribes or removes
     * them, and null leaves that setting alone; (null, true, false), for example, only calls
     * updateFeedAlerts. Alerts use userid and listId, which is null outside custom feeds. Offline,
     * the retry reruns it with the same three values.
     */
    private void applyToggleSettings(final Boolean newsletterSetting, final Boolean alertSetting,
                                     final boolean userInitiated) {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showOfflineDialog(getActivity(), new Runnable() {
                @Override
                public void run() {
                    FeedHeaderFragment.this.applyToggleSettings(newsletterSetting, alertSetting, userInitiated);
                }
            }, null);
        } else {
            if (newsletterSetting != null) {
                if (newsletterSetting) {
                    subscribe();
                } else {
                    unsubscribe();
                }
            }
            if (alertSetting != null) {
                if (alertSetting) {
                    feedSettingsManager.updateFeedAlerts(userid, listId, userInitiated);
                } else {
                    feedSettingsManager.removeFeedAlerts(userid, listId, userInitiated);
                }
            }
        }
    }

    /**
     * Registered as a click handler, so isChecked already reflects the tap; only the alert setting
     * is applied.
     */
    @OnClick(R.id.swAlertSetting)
    public void onChangedAlertSetting() {
        applyToggleSettings(null, swAlertSetting.isChecked(), false);
    }

    /**
     * Without an email on the account the choice goes through the email prompt, whose runnable
     * unchecks this switch on cancel or failed submit.
     */
    @OnClick(R.id.swNewsletterSetting)
    public void onChangedNewsletterSetting(final View view) {
        if (!User.hasEmailAddress()) {
            showEmailDialog(swNewsletterSetting.isChecked(), null, new Runnable() {
                @Override
                public void run() {
                    ((Switch) view).setChecked(false);
                }
            }, false);
        } else {
            applyToggleSettings(swNewsletterSetting.isChecked(), null, false);
        }
    }

    /**
     * Adds a subscription for subscriptionUrl converted with toApiPath. Success refetches
     * subscriptions into feedSettingsManager; an unhandled failure shows an error and unchecks the
     * newsletter switch to undo the attempted change.
     */
    private void subscribe() {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showOfflineDialog(getContext(), new Runnable() {
                @Override
                public void run() {
                    FeedHeaderFragment.this.subscribe();
                }
            }, null);
        } else {
            String url = Utils.toApiPath(subscriptionUrl);
            Callback<ResultsContainer> callback = new Callback<ResultsContainer>() {
                @Override
                public void success(ResultsContainer containerInstance, Response response) {
                    Logger.getInstance()
                            .logCheckpoint(feedType == Utils.FeedType.CUSTOM_FEEDS ?
                                    "Subscribed to a customfeed" : "Subscribed to a feed");
                    feedSettingsManager.fetchSubscriptions();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!InstapaperApiClient.handleApiError(error, getActivity(), true)) {
                        Logger.getInstance().logException(error);
                        UIUtils.showErrorToast(getActivity(), error);
                        swNewsletterSetting.setChecked(false);
                    }
                }
            };
            InstapaperApiClient.getRalvavikService()
                    .addSubscription(User.getUserToken(), url, callback);
        }
    }

    /**
     * Mirror of subscribe through unsubscribeFromFeed; an unhandled failure checks the newsletter
     * switch again to undo the attempted change.
     */
    private void unsubscribe() {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showOfflineDialog(getContext(), new Runnable() {
                @Override
                public void run() {
                    FeedHeaderFragment.this.unsubscribe();
                }
            }, null);
        } else {
            String url = Utils.toApiPath(subscriptionUrl);
            InstapaperApiClient.unsubscribeFromFeed(url,
                    new Callback<com.ralvavik.android.models.ResultsContainer>() {
                        @Override
                        public void success(ResultsContainer containerInstance, Response response) {
                            Logger.getInstance()
                                    .logCheckpoint(feedType == Utils.FeedType.CUSTOM_FEEDS ?
                                            "Unsubscribed from a customfeed" : "Unsubscribed from a feed");
                            feedSettingsManager.fetchSubscriptions();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (!InstapaperApiClient.handleApiError(error, getActivity(), true)) {
                                Logger.getInstance().logException(error);
                                UIUtils.showErrorToast(getActivity(), error);
                                swNewsletterSetting.setChecked(true);
                            }
                        }
                    });
        }
    }

    /**
     * Arguments for a custom feed header. The feed is read back as a CustomFeed in onCreate, and
     * userid names its owner for the owner fetch in onCreateView.
     */
    public static FeedHeaderFragment newCustomInstance(long userid, Feed feed, String userFeedType) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("customFeed", feed);
        arguments.putLong("userid", userid);
        arguments.putString("userFeedType", userFeedType);

        FeedHeaderFragment feedHeaderFragment = new FeedHeaderFragment();
        feedHeaderFragment.setArguments(arguments);

        return feedHeaderFragment;
    }

    /**
     * Arguments for a plain user header: only userid and userFeedType, so every other field comes
     * from the owner fetch in onCreateView.
     */
    public static FeedHeaderFragment newInstance(long userid, String userFeedType) {
        Bundle arguments = new Bundle();
        arguments.putLong("userid", userid);
        arguments.putString("userFeedType", userFeedType);

        FeedHeaderFragment feedHeaderFragment = new FeedHeaderFragment();
        feedHeaderFragment.setArguments(arguments);

        return feedHeaderFragment;
    }

    /**
     * No userid argument is stored; onCreateView takes the owner from the info, and userFeedType
     * is the FEATURED name.
     */
    public static FeedHeaderFragment newFeaturedInstance(FeaturedFeedInfo info) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("featuredFeedInfo", info);
        arguments.putString("userFeedType", Utils.UserFeedType.FEATURED.name());

        FeedHeaderFragment feedHeaderFragment = new FeedHeaderFragment();
        feedHeaderFragment.setArguments(arguments);

        return feedHeaderFragment;
    }

    /**
     * @param message Formatted into either "%s (custom feed header)" or "%s (user feed header)"
     */
    private void trackSelection(String message) {
        // "Selected share button" on a user header logs "Selected share button (user feed
        // header)". Featured headers also get the user wording, since their feedType stays null.
        String logTrackingText = feedType == Utils.FeedType.CUSTOM_FEEDS ?
                "%s (custom feed header)" : "%s (user feed header)";
        Logger.getInstance().logFormatted(logTrackingText, message);
    }
}
