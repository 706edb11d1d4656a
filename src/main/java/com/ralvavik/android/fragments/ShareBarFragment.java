/*
 * Binds a link's share bar, meaning a share button, an avatar row and a count button. Inside
 * StoryWebViewActivity it also fills the activity's social sheet list with status, related
 * resource and suggestion sections. The fragment binds its own link in onCreateView, but other
 * code can call the static bindShareBar or bindShareBarWithFeed on any bar view. The static fields
 * are shared by every instance. externalLoginListener saves an action before asking for publish
 * permission, and facebookLoginListener runs it once the account fetch after login succeeds.
 */
package com.ralvavik.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.StoryWebViewActivity;
import com.ralvavik.android.adapters.ConcatenatedAdapter;
import com.ralvavik.android.adapters.ExternalStatusesAdapter;
import com.ralvavik.android.adapters.RelatedResourcesAdapter;
import com.ralvavik.android.adapters.StoryAdapter;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.FacebookHelper;
import com.ralvavik.android.helpers.PicassoHelper;
import com.ralvavik.android.helpers.ShareOptionsHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.AccountContainer;
import com.ralvavik.android.models.ConsolidatedFriendUser;
import com.ralvavik.android.models.ExternalStatus;
import com.ralvavik.android.models.ExternalUser;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.SecondDegreeStatus;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.models.StoryResource;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Custom fragment for managing a share bar
 */
public class ShareBarFragment extends Fragment {

    /**
     * Set by every bindShareBar call and shared by all instances; the social sheet code reads the
     * link through this field.
     */
    public static SharedLink sharedLink;
    /**
     * Read by bindShareBar to choose the status header; only bindShareBarWithFeed sets it, so a
     * plain bindShareBar keeps the previous value, which starts as null.
     */
    public static Utils.FeedType feedType;
    /**
     * Helper of the most recently created fragment view, used by externalLoginListener,
     * onActivityResult and the statuses adapter; null until a view is created, and null again
     * after that fragment is destroyed unless a newer one replaced it.
     */
    public static FacebookHelper facebookHelper;
    /**
     * Action waiting for publish permission; it holds at most one, so a second request before a
     * successful login replaces the first.
     */
    public static Runnable pendingAction;

    /** Listener implemented by the activity using this fragment */
    public ShareBarListener listener;

    /**
     * Link to show; it must be set before onCreateView, which binds the bar only when it is
     * non-null.
     */
    public SharedLink link;

    /** The helper created by this instance, so onDestroy stops only its own tracker */
    private FacebookHelper ownFacebookHelper;

    public static Runnable getPendingAction() {
        return pendingAction;
    }

    /**
     * Used by ShareBarClickListener; the listener is set in onAttach, so the fragment must be
     * attached before a click.
     */
    public static ShareBarListener getListener(ShareBarFragment fragment) {
        return fragment.listener;
    }

    /** Share bar listener */
    public interface ShareBarListener {
        /**
         * Used in the ClassCastException message from onAttach.
         */
        String TAG = ShareBarListener.class.getSimpleName();
        void onShare();
    }

    /**
     * Saves the action and asks for publish permission through the static helper, so a fragment
     * view must have been created first; the action runs later from onLoginSucceeded after the
     * account fetch.
     */
    public static ExternalStatusesAdapter.ExternalStatusLoginListener externalLoginListener = new ExternalStatusesAdapter.ExternalStatusLoginListener() {
        public void onLoginRequired(Runnable runnable) {
            pendingAction = runnable;
            facebookHelper.requestPublishPermissions();
        }
    };

    public FacebookHelper.FacebookLoginListener facebookLoginListener = new FacebookHelper.FacebookLoginListener() {
        @Override
        public void onLoginSucceeded() {

            // Without network the account fetch is not attempted and any pending action stays
            // saved.
            if (!SafeParcelWriter.isNetworkAvailable()) {
                UIUtils.showNoNetworkDialog(getActivity(), null);
                return;
            }

            // Need to perform reverse oauth to grant publish permission
            InstapaperApiClient.fetchAccount(new Callback<AccountContainer>() {
                @Override
                public void success(AccountContainer accountContainer, Response response) {
                    Logger.getInstance().logCheckpoint("Facebook reverse OAuth with publish permission succeeded");

                    // Save the account
                    User.applyAccountContainer(accountContainer);

                    // Runs the action saved by externalLoginListener, if any, and clears it so
                    // it runs only once.
                    Runnable action = ShareBarFragment.getPendingAction();
                    if (action != null) {
                        ShareBarFragment.pendingAction = null;
                        action.run();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A true result from handleApiError means the error was already dealt with, so
                    // no logging or toast follows; the pending action is kept either way.
                    if (InstapaperApiClient.handleApiError(error, getActivity(), true)) {
                        return;
                    }
                    Logger.getInstance().logCheckpoint("Facebook reverse OAuth with publish permission unsuccessful");
                    Logger.getInstance().logException(error);

                    // Show generic error toast
                    UIUtils.showGenericErrorToast(ShareBarFragment.this);
                }
            });
        }

        // Cancel and reject do nothing, leaving pendingAction set until a later successful login
        // runs it.
        @Override
        public void onLoginCanceled() {
        }

        @Override
        public void onLoginRejected() {
        }

        @Override
        public void onLoginFailed() {
            UIUtils.showToast(ShareBarFragment.this, getString(R.string.toast_login_error));
        }
    };

    /**
     * Results go to the static helper's callback manager, which belongs to the most recently
     * created view, not necessarily this instance.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hand off to the Facebook callback manager
        facebookHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Verify that the context implements the listener
        if (context instanceof ShareBarListener) {
            this.listener = (ShareBarListener) context;
        } else {
            throw new ClassCastException(context.getClass().getSimpleName() + " must implement " + ShareBarListener.TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_share_bar, container, false);

        ButterKnife.inject(this, rootView);
        // Each new view replaces the shared static helper; ownFacebookHelper keeps this instance's
        // helper for onDestroy.
        facebookHelper = new FacebookHelper(this, facebookLoginListener);
        ownFacebookHelper = facebookHelper;

        rootView.post(new Runnable() {
            // Runs once the view is attached to the view tree
            @Override
            public void run() {
            	if (getActivity() == null) {
                    return;
                }
            }
        });

        // Without a link no listeners are bound and no padding is applied; the top padding is
        // always zero.
        if (link != null) {
            // Build the share bar
            bindShareBar(rootView, link, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShare();
                }
            });

            // Add padding at the sides and bottom
            rootView.setPadding(
                    getResources().getDimensionPixelSize(R.dimen.sharebar_padding),
                    0,
                    getResources().getDimensionPixelSize(R.dimen.sharebar_padding),
                    getResources().getDimensionPixelSize(R.dimen.sharebar_padding));
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops only this instance's tracker, and clears the static helper only if no newer
        // fragment has replaced it, so the newer helper stays in place.
        if (ownFacebookHelper != null) {
            ownFacebookHelper.accessTokenTracker.stopTracking();
            if (facebookHelper == ownFacebookHelper) {
                facebookHelper = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Records the feed type before binding so the header choice in bindShareBar sees it.
     */
    public static void bindShareBarWithFeed(View shareBar, SharedLink sharedLink, Utils.FeedType type, View.OnClickListener shareBarClickListener) {
        feedType = type;
        bindShareBar(shareBar, sharedLink, shareBarClickListener);
    }

    /**
     * Works on any view that holds the share bar ids and needs no fragment instance. The avatar
     * row reuses existing child image views, so rebinding a recycled bar updates it in place.
     */
    public static void bindShareBar(View shareBar, SharedLink sharedLink, View.OnClickListener shareBarClickListener) {

        ShareBarFragment.sharedLink = sharedLink;

        // Get activity
        Context context = shareBar.getContext();

        // Bind like/share button
        ImageButton ibShare = ButterKnife.findById(shareBar, R.id.btnShare);

        // Add click listeners
        ibShare.setOnClickListener(new ShareButtonClickListener(sharedLink, context));

        // Check if avatars should be shown
        if (!hasConsolidatedFriends(sharedLink)
                && !hasSecondDegreeStatuses(sharedLink)
                && !sharedLink.hasAnyoneStatuses()) {

            // Remove avatar container and like button if no avatars
            ButterKnife.findById(shareBar, R.id.btnLikeCount).setVisibility(View.GONE);
            // Both are hidden when the link has no friends, second degree or anyone statuses; the
            // social sheet below is still filled.
            ButterKnife.findById(shareBar, R.id.llShares).setVisibility(View.GONE);
        } else {

            LayoutInflater inflater = LayoutInflater.from(context);

            // Add avatars to stream
            LinearLayout llShares = ButterKnife.findById(shareBar, R.id.llShares);
            Button btnLikeCount = ButterKnife.findById(shareBar, R.id.btnLikeCount);

            // Determine number of avatars to show
            Integer count = sharedLink.getFriendOrSecondDegreeCount();
            // Example: a friend or second degree count of 0, with anyone statuses and an anyone
            // count of 5, shows 5; a nonzero friend count is kept even when anyone statuses exist.
            if (count == 0 && sharedLink.hasAnyoneStatuses()) {
                count = sharedLink.getAnyoneCount();
            }

            // Wire up click listeners
            btnLikeCount.setOnClickListener(shareBarClickListener);
            btnLikeCount.setText(count.toString());
            llShares.setOnClickListener(shareBarClickListener);

            // Remove extra views if less people sharing this link now
            int maxCount = llShares.getChildCount();
            // Trims from the end until at most count children remain; with 6 children and count 4
            // it removes indices 5 and 4. maxCount keeps the count from before trimming.
            for (int i = maxCount; i > count; i--) {
                llShares.removeViewAt(i-1);
            }

            // Only one source fills the avatars, in this order: consolidated friends, second
            // degree statuses, then anyone statuses. The index i also advances for entries without
            // images, so slot i matches list position i, and a reused slot whose entry has no
            // image keeps its earlier picture.
            if (hasConsolidatedFriends(sharedLink)) {
                int i = 0;
                for (ConsolidatedFriendUser friend : sharedLink.getConsolidatedFriendUsers()) {
                    boolean hasImage = friend != null
                                && friend.getImageUrl() != null
                                && !friend.getImageUrl().isEmpty();

                    if (hasImage) {
                        addAvatar(i, maxCount, llShares, inflater, friend.getImageUrl());
                    }
                    i++;
                }
            } else if (hasSecondDegreeStatuses(sharedLink)) {
                int i = 0;

                // Duplicates are removed only for the avatars; the social sheet below converts the
                // full list.
                List<SecondDegreeStatus> tempList = Utils.removeDuplicateUsers(sharedLink.getSecondDegreeStatuses());

                for (SecondDegreeStatus status : tempList) {
                    if (hasImage(status.getExternalUser())) {
                        addAvatar(i, maxCount, llShares, inflater, status.getExternalUser().getImageUrl());
                    }
                    i++;
                }
            } else if (sharedLink.hasAnyoneStatuses()) {
                int i = 0;
                for (ExternalStatus status : sharedLink.getAnyoneStatuses()) {
                    if (hasImage(status.getExternalUser())) {
                        addAvatar(i, maxCount, llShares, inflater, status.getExternalUser().getImageUrl());
                    }
                    i++;
                }
            }

            // Hide the button if share count should be hidden
            if (sharedLink.hideShareCount()) {
                btnLikeCount.setVisibility(View.GONE);
            }
        }

        // The social sheet exists only in StoryWebViewActivity; every other context stops once the
        // bar is bound.
        if (!(context instanceof StoryWebViewActivity)) {
            return;
        }

        // Cast context
        StoryWebViewActivity activity = (StoryWebViewActivity) context;

        // Get list view
        ListView lvSocialSheet = ButterKnife.findById(activity, R.id.lvSocialSheet);

        // Create concatenated adapter and child adapters
        ConcatenatedAdapter concatAdapter = new ConcatenatedAdapter();
        ArrayList<BaseAdapter> adapters = new ArrayList<>();
        // Gets the static helper and the login listener so that a status action can start the
        // publish permission flow.
        ExternalStatusesAdapter statusesAdapter = new ExternalStatusesAdapter(activity, externalLoginListener, ShareBarFragment.facebookHelper, sharedLink);
        ArrayAdapter<StoryResource> resourcesAdapter = new RelatedResourcesAdapter(activity);
        StoryAdapter suggestedAdapter = new StoryAdapter(activity, Utils.FeedType.SUGGESTIONS);
        Logger.getInstance().log2(LogLevel.INFO, "Populating share bar...");

        // Populate resource statuses
        List<StoryResource> resources = new ArrayList<>();
        if (ShareBarFragment.sharedLink.getStoryResources() != null) {

            for (Object storyResourceSubtypeObj : ShareBarFragment.sharedLink.getStoryResources()) {
                StoryResource storyResource = new StoryResource();

                // Entries are expected to be maps of field names; the first entry of another type
                // shows a server error, logs it and ends the loop, keeping the entries parsed
                // before it.
                if (!(storyResourceSubtypeObj instanceof Map)) {
                    UIUtils.showServerErrorDialog(activity);
                    Logger.getInstance().log2(LogLevel.ERROR, "Server returned unknown response: " + storyResourceSubtypeObj.getClass().getName());
                    break;
                }

                Map map = (Map) storyResourceSubtypeObj;

                if (map.containsKey("count")) {
                    // Numbers are read through their text as doubles and truncated, so 3.0 becomes
                    // 3 and 3.9 also becomes 3.
                    storyResource.setCount((int) Double.parseDouble(map.get("count").toString()));
                }
                if (map.containsKey("dateAdded")) {
                    storyResource.setDateAdded(map.get("dateAdded").toString());
                }
                if (map.containsKey("iconName")) {
                    storyResource.setIconName(map.get("iconName").toString());
                }
                if (map.containsKey("resourceUrl")) {
                    storyResource.setResourceUrl(map.get("resourceUrl").toString());
                }
                if (map.containsKey("storyUrl")) {
                    storyResource.setStoryUrl(map.get("storyUrl").toString());
                }
                if (map.containsKey("text")) {
                    storyResource.setText(map.get("text").toString());
                }
                if (map.containsKey("type")) {
                    // The type is kept as a double, not truncated.
                    storyResource.setType(Double.parseDouble(map.get("type").toString()));
                }
                if (map.containsKey("typeName")) {
                    storyResource.setTypeName(map.get("typeName").toString());
                }

                resources.add(storyResource);
            }
        }

        // Get second degree statuses
        ArrayList<ExternalStatus> secondDegreeStatuses = new ArrayList<>();
        // When every friend or second degree share is second degree, for example both counts 4,
        // the second degree statuses are converted to external statuses; otherwise the link's
        // external statuses are used. Anyone statuses are appended after either.
        if (ShareBarFragment.sharedLink.getSecondDegreeCount() == ShareBarFragment.sharedLink.getFriendOrSecondDegreeCount()) {
            if (ShareBarFragment.sharedLink.getSecondDegreeStatuses() != null) {
                for (SecondDegreeStatus secondDegreeStatus : ShareBarFragment.sharedLink.getSecondDegreeStatuses()) {
                    secondDegreeStatuses.add(new ExternalStatus(
                                  secondDegreeStatus.getStatusId()
                                , secondDegreeStatus.getExternalUser()
                                , secondDegreeStatus.getExternalUserid()
                                , secondDegreeStatus.getPrettyDateCreated()
                                , secondDegreeStatus.getText()));
                }
            }
            statusesAdapter.addAll(secondDegreeStatuses);
        } else {
            statusesAdapter.addAll(ShareBarFragment.sharedLink.getExternalStatuses());
        }
        if (ShareBarFragment.sharedLink.hasAnyoneStatuses()) {
            statusesAdapter.addAll(ShareBarFragment.sharedLink.getAnyoneStatuses());
        }
        statusesAdapter.setCollapsed(null, true);
        resourcesAdapter.addAll(resources);

        final int friendCount = ShareBarFragment.sharedLink.getFriendOrSecondDegreeCount();

        // Headers are appended in the same order as their adapters, and a section gets a header
        // only when its adapter is added.
        ArrayList<String> headers = new ArrayList<>();
        Resources res = activity.getResources();
        if (statusesAdapter.getCount() > 0) {
            // The friends of friends feed always uses the second degree header with the friend
            // count. Other feeds prefer the anyone header, then the second degree header when the
            // counts match, and otherwise the external header.
            if (feedType == Utils.FeedType.FRIENDS_OF_FRIENDS) {
                headers.add(res.getQuantityString(R.plurals.second_degree_statuses_section, friendCount, friendCount));
            } else {
                if (ShareBarFragment.sharedLink.hasAnyoneStatuses()) {
                    headers.add(res.getString(R.string.anyone_statuses_section));
                } else if (ShareBarFragment.sharedLink.getSecondDegreeCount() == ShareBarFragment.sharedLink.getFriendOrSecondDegreeCount()) {
                    headers.add(res.getQuantityString(R.plurals.second_degree_statuses_section, ShareBarFragment.sharedLink.getFriendOrSecondDegreeCount(), ShareBarFragment.sharedLink.getFriendOrSecondDegreeCount()));
                } else {
                    headers.add(res.getQuantityString(R.plurals.external_statuses_section, friendCount, friendCount));
                }
            }
            adapters.add(statusesAdapter);
        }
        if (resourcesAdapter.getCount() > 0) {
            headers.add(res.getString(R.string.related_resources_section));
            adapters.add(resourcesAdapter);
        }
        if (suggestedAdapter.getCount() > 0) {
            headers.add(res.getString(R.string.story_suggestions_Section));
        }
        // The suggestions adapter is always added last, even when empty, so a later fetch can fill
        // it in place. Its header is added above only when it already has rows; otherwise
        // SuggestionsCallback adds it.
        adapters.add(suggestedAdapter);

        // Add adapters to concatenated adapter
        concatAdapter.setAdapters(adapters, new ArrayAdapter<>(activity, R.layout.item_social_sheet, headers));

        // Set adapter
        lvSocialSheet.setAdapter(concatAdapter);

        // Suggestions are fetched only when there is network and the adapter is still empty.
        if (!SafeParcelWriter.isNetworkAvailable() || suggestedAdapter.getCount() > 0) {
            // Network connection unavailable or data already loaded
            return;
        }

        // Clear suggested adapter before overwriting, be safe!
        suggestedAdapter.clear();

        // Fetch the result if network is available
        long storyId = ShareBarFragment.sharedLink.getStoryUrlId();
        // The callback shares the headers list and the concatenated adapter, so on success it
        // appends the suggestions header and refreshes the list built here.
        SuggestionsCallback callback = new SuggestionsCallback(activity, suggestedAdapter, headers, res, concatAdapter);
        InstapaperApiClient.getRalvavikService().getStorySuggestions(storyId, User.getUserToken(), callback);
    }

    /**
     * Slot i reuses the existing child when i is below maxCount; otherwise it inflates a new view
     * and appends it. Because maxCount is the child count from before trimming, an index between
     * the trimmed count and maxCount gets null from getChildAt and is skipped; for example, 6
     * children trimmed to 4 skip indices 4 and 5. New views are appended, so indices at or past
     * maxCount land at position i only when they arrive in order.
     */
    public static void addAvatar(int i, int maxCount, LinearLayout llShares, LayoutInflater inflater, String imageUrl) {
        ImageView avatar = i < maxCount
                ? (ImageView) llShares.getChildAt(i)
                : (ImageView) inflater.inflate(R.layout.circular_image_view, llShares, false);

        // Safety check, avatar should always be available
        if (avatar != null) {
            if (i >= maxCount) {
                llShares.addView(avatar);
            }
            // A reused view may have been hidden, so it is made visible before the image loads.
            if (avatar.getVisibility() != View.VISIBLE) {
                avatar.setVisibility(View.VISIBLE);
            }
            // Load the avatar image
            PicassoHelper.loadImageWithPlaceholder(imageUrl, avatar, R.drawable.profile_placeholder_small);
        }
    }

    /**
     * False for a null or empty list.
     */
    public static boolean hasConsolidatedFriends(SharedLink sharedLink) {
        return sharedLink.getConsolidatedFriendUsers() != null
                && !sharedLink.getConsolidatedFriendUsers().isEmpty();
    }

    public static boolean hasSecondDegreeStatuses(SharedLink sharedLink) {
        return sharedLink.getSecondDegreeStatuses() != null
                && !sharedLink.getSecondDegreeStatuses().isEmpty();
    }

    /**
     * False for a null user or for a null or empty image URL.
     */
    public static boolean hasImage(ExternalUser externalUser) {
        return externalUser != null && externalUser.getImageUrl() != null && !externalUser.getImageUrl().isEmpty();
    }

    /**
     * Shows the share dialog when the device has share options, and otherwise starts the default
     * link share.
     */
    public static final class ShareButtonClickListener implements View.OnClickListener {

        public final SharedLink sharedLink;
        public final Context context;

        public ShareButtonClickListener(SharedLink sharedLink, Context context) {
            this.sharedLink = sharedLink;
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            // A link without a story does nothing.
            if (sharedLink.getStory() == null) {
                return;
            }

            if (context instanceof StoryWebViewActivity) {
                // Share in web view context
                Logger.getInstance().logCheckpoint("Selected share options (story)");
            } else if (context instanceof FragmentActivity) {
                // Share in feed context
                Logger.getInstance().logCheckpoint("Selected share options (feed)");
            }

            // Only a FragmentActivity can host the dialog, so other contexts stop after the
            // checkpoint and never reach the default share below.
            if (!(context instanceof FragmentActivity)) {
                return;
            }

            // Determine if any share options are available to user on this device
            if (ShareOptionsHelper.getShareOptions(context).size() > 0) {

                // Show share dialog with options
                DialogFragment d = ShareDialogFragment.newInstance(sharedLink);
                FragmentActivity activity = (FragmentActivity) context;
                FragmentManager fm = activity.getSupportFragmentManager();
                // A finishing activity gets neither the dialog nor the default share.
                if (activity.isFinishing()) {
                    return;
                }
                d.show(fm, context.getString(R.string.tag_dialog));
                return;
            }

            // No share options, share default intent
            ShareOptionsHelper.shareStoryLink(context, sharedLink);
        }
    }

    /**
     * Handles the suggestions request from bindShareBar and fills the suggestions section, which
     * was added empty and without a header.
     */
    public static final class SuggestionsCallback implements Callback {

        public final StoryWebViewActivity activity;
        public final StoryAdapter suggestedAdapter;
        public final ArrayList headers;
        public final Resources res;
        public final ConcatenatedAdapter concatAdapter;

        public SuggestionsCallback(StoryWebViewActivity activity, StoryAdapter storyAdapter, ArrayList headers, Resources resources, ConcatenatedAdapter concatenatedAdapter) {
            this.activity = activity;
            suggestedAdapter = storyAdapter;
            this.headers = headers;
            res = resources;
            concatAdapter = concatenatedAdapter;
        }

        @Override
        public void failure(RetrofitError error) {
            // Failures are only logged; the section stays empty and has no header.
            Logger.getInstance().logException(error);
        }

        @Override
        public void success(Object resultsContainer, Response response) {
            ResultsContainer container = (ResultsContainer) resultsContainer;
            List<SharedLink> sharedLinks = container.getResults().getSharedlinks();

            // Skip if there is no activity or no suggestions
            if (activity == null) {
                return;
            }
            // No results leave the list unchanged.
            if (sharedLinks == null || sharedLinks.size() <= 0) {
                return;
            }
            suggestedAdapter.addAll(container.getResults().getSharedlinks());
            // Add a section for suggestions if the adapter contains data
            headers.add(res.getString(R.string.story_suggestions_Section));
            // The header is appended last, matching the suggestions adapter's last position, and
            // the notify redraws the whole concatenated list.
            concatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Calls onShare on the fragment's attached activity.
     */
    public static class ShareBarClickListener implements View.OnClickListener {
        public final ShareBarFragment fragment;

        public ShareBarClickListener(ShareBarFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            ShareBarFragment.getListener(fragment).onShare();
        }
    }
}
