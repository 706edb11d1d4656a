/*
 * Feeds Twitter and Facebook statuses about one shared link into a list, with one row per item. A
 * collapsed mode shows two statuses followed by a "More" row. getView either draws the shared
 * moreStatus placeholder or binds a real status through bindStatus. It then wires taps for links,
 * the author, the row body and three platform-specific action buttons. Each action checks login,
 * the linked account and the network, then calls the API service with a Retrofit callback that
 * shows a toast on success or an error dialog on failure. Facebook actions go through the login
 * listener first when publish permission is missing, and each row's holder keeps an actionsShown
 * flag that showActions, hideActions and bindStatus read and write.
 */
package com.ralvavik.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Selection;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.WebBrowserActivity;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.fragments.ComposeFragment;
import com.ralvavik.android.helpers.Async;
import com.ralvavik.android.helpers.FacebookHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ExternalStatus;
import com.ralvavik.android.models.ExternalUser;
import com.ralvavik.android.models.FacebookComment;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.ShareStatus;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.models.Tweet;
import com.ralvavik.android.net.InstapaperApiClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.MessageBuilder;

/**
 * Items live in ArrayAdapter's own list. When collapsed, moreStatus is one of those items at index
 * 2, so getCount and getItem stay in step with each other.
 */
public class ExternalStatusesAdapter extends ArrayAdapter<ExternalStatus> {

    // "More" row is represented by the following dummy ExternalStatus
    public static ExternalStatus moreStatus;

    public SharedLink mSharedLink;        // the shared link that this adapter represents
    public boolean mCollapsed;            // if true, display only first 2 items followed by special "More" item
    /**
     * The same object that was passed to super, kept separately so callbacks can cast it to
     * Activity or FragmentActivity and start activities from it.
     */
    public Context mContext;
    /**
     * Asked for publish permission before each Facebook action, and asked for read permissions
     * when the user has no token or no linked Facebook account.
     */
    public FacebookHelper mFacebookHelper;
    /**
     * Called only from Facebook action taps that lack publish permission; it receives the action
     * to run as a Runnable.
     */
    public ExternalStatusLoginListener mLoginListener;

    /**
     * Receives requests to show the Facebook login when publish permission is missing.
     */
    public interface ExternalStatusLoginListener {
        void onLoginRequired(Runnable runnable);
    }

    /**
     * The context must be a FragmentActivity, because callbacks below cast it to Activity and to
     * FragmentActivity. loginListener must be set whenever a Facebook action runs
     * without publish permission.
     */
    public ExternalStatusesAdapter(Context context, ExternalStatusLoginListener loginListener,
                                   FacebookHelper facebookHelper, SharedLink sharedLink) {
        // Resource id 0 is passed because getView inflates R.layout.item_external_status itself
        // and never relies on ArrayAdapter's default row creation.
        super(context, 0);
        // The first construction creates this static placeholder and later ones reuse it. Rows are
        // matched with == against the current instance, so the object that setCollapsed inserts
        // must be the one held here at that time.
        if (moreStatus == null) {
            moreStatus = new ExternalStatus(context.getString(R.string.more));
        }
        mContext = context;
        mFacebookHelper = facebookHelper;
        mLoginListener = loginListener;
        mSharedLink = sharedLink;
    }

    @Override
    public int getCount() {
        // The underlying count already includes moreStatus once setCollapsed has inserted it.
        // Example: five statuses plus More make six items, and 3 is returned, so rows 0 and 1 are
        // statuses and row 2 is the More placeholder at index 2.
        int count = super.getCount();
        if (mCollapsed && count > 2) {
            count = 3;      // two statuses plus the "More" row
        }
        return count;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // A recycled row is reused as given. Only a freshly inflated row gets a new ViewHolder,
        // whose injection looks up all nine child views once.
        if (v == null) {
            v = LayoutInflater.from(this.getContext()).inflate(R.layout.item_external_status, null);
            v.setTag(new ViewHolder(v));
        }
        // The holder travels with the view, so state such as actionsShown belongs to the row view
        // rather than to the status it shows, and carries over when the view is recycled.
        final ViewHolder vh = (ViewHolder) v.getTag();

        // get status item to apply view to
        final ExternalStatus status = getItem(position);
        // A null item leaves the row untouched. The More listener block below is skipped as well,
        // because null is not moreStatus.
        if (status != null) {
            // Identity check: only the shared placeholder object counts as the More row, not
            // another status that happens to carry the same text.
            if (status == moreStatus) {
                // adjust view's layout to hide all controls except for the "More" text
                vh.tvUsername.setVisibility(View.GONE);
                vh.tvRelativeTime.setVisibility(View.GONE);
                vh.tvText.setVisibility(View.GONE);
                vh.ivProfile.setVisibility(View.GONE);
                vh.rlActions.setVisibility(View.GONE);
                vh.tvName.setText(moreStatus.getText());
                // The name view is stretched across the row and centred. setCollapsed(vh, false)
                // undoes this layout for the tapped holder, and bindStatus makes the hidden author
                // and text views visible again.
                vh.tvName.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                vh.tvName.setGravity(Gravity.CENTER);
            } else {
                Async.Block onLinkClick = new Async.Block() {
                    @Override
                    public void call(Object arg) {
                        // prepend proper social network base URL (Twitter dislikes username-only
                        // outbound links)
                        String link = (String) arg;
                        // A link beginning with a space and then # or @ has those two characters
                        // dropped and is appended to a Twitter base URL. For example, " #news"
                        // becomes twitterHashtagUrl + "news" and " @jack" becomes twitterUrl +
                        // "jack"; any other link is opened unchanged.
                        if (link.startsWith(" #")) {
                            // hashtag
                            link = UIUtils.twitterHashtagUrl + link.substring(2);
                        } else if (link.startsWith(" @")) {
                            // mention
                            link = UIUtils.twitterUrl + link.substring(2);
                        }
                        openLink(link);
                    }
                };

                // Without text the view is blanked, so a recycled row does not keep the previous
                // status's text.
                if (status.getText() != null) {
                    vh.tvText.setText(
                            UIUtils.linkify(status.getText(), onLinkClick));
                    vh.tvText.setLinksClickable(true);
                    vh.tvText.setMovementMethod(LinkMovementMethod.getInstance());
                    // Keeps the text view from taking focus, so the list row can still receive
                    // taps even though the view handles link clicks.
                    vh.tvText.setFocusable(false);
                } else {
                    vh.tvText.setText("");
                }

                // set default view state
                vh.rlActions.setVisibility(View.GONE);

                // Runs after rlActions has been set to GONE, so the actions panel reappears only
                // when this holder's actionsShown flag is still set.
                bindStatus(vh, status);

                // set listener for when user reads about author of this status
                final ExternalUser externalUser = status.getExternalUser();
                // Shared by the name, username and picture views. It does nothing without an
                // external user and opens nothing when the username is empty; otherwise it opens
                // the platform's base URL with the username appended, e.g. twitterUrl + "jack".
                OnClickListener onAuthorClick = new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // no-op when we don't have a behind-status user ID
                        if (externalUser == null) return;

                        // The checkpoint uses the tapped view's id name minus its first two
                        // characters, so tvName logs "Name" and ivProfile logs "Profile".
                        Logger.getInstance().logCheckpoint(String.format(
                                "View external status author profile from %s",
                                mContext.getResources().getResourceEntryName(v.getId())
                                        .substring(2)));

                        // open requested user's Twitter or Facebook profile page
                        String url = externalUser.fromTwitter() ? UIUtils.twitterUrl : UIUtils
                                .facebookUrl;
                        if (StringUtils.isNotEmpty(externalUser.getUsername())) {
                            String link = MessageBuilder.newBuilder(url).append(externalUser.getUsername())
                                    .toString();
                            openLink(link);
                        }
                    }
                };
                vh.tvName.setOnClickListener(onAuthorClick);

                // set up listeners for when external user's picture or username are tapped
                vh.tvUsername.setOnClickListener(onAuthorClick);
                vh.ivProfile.setOnClickListener(onAuthorClick);

                // set listener for when user selects meta area
                OnClickListener onClickListener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Toggles the actions panel for this row. The flag lives in the holder so
                        // that bindStatus can restore the panel when the row is bound again.
                        if (!vh.actionsShown) {
                            Logger.getInstance().logCheckpoint(
                                    "Selected external status row (meta)");
                            showActions(vh);
                        } else {
                            hideActions(vh);
                        }
                    }
                };
                vh.tvText.setOnClickListener(onClickListener);
                // Both the text view and the whole row toggle the actions. For the More row, the
                // row listener is replaced by the expand listener set at the end of getView.
                v.setOnClickListener(onClickListener);

                // set platform-specific app-views and listeners
                if (status.getStatusType() == Utils.Platform.TWITTER) {

                    // reply button
                    MessageBuilder.setImage(mContext, R.drawable.tw_reply, vh.ivFirstAction);
                    // Reply requires a user token and a linked Twitter account; without them only
                    // a not-logged-in alert is shown. The edit dialog opens without a network
                    // check, which runs only when the user confirms.
                    vh.ivFirstAction.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.getInstance().logCheckpoint("Selected external status reply");
                            if (User.getUserToken() != null && User.isTwitterLinked()) {
                                final EditText etReply = createReplyField(status);
                                // Shared failure pattern: if handleApiError reports the error as
                                // handled, nothing more happens; otherwise a server error dialog
                                // is shown and the error is logged. The other callbacks in this
                                // adapter follow the same pattern.
                                final Callback<ResultsContainer> replyCallback =
                                        new Callback<ResultsContainer>() {
                                            @Override
                                            public void failure(RetrofitError arg0) {
                                                if (InstapaperApiClient.handleApiError(arg0,
                                                        (Activity) mContext, true)) return;
                                                UIUtils.showServerErrorDialog(mContext);
                                                Logger.getInstance().logException(arg0);
                                            }

                                            @Override
                                            public void success(ResultsContainer result, Response r) {
                                                Toast.makeText(mContext, mContext.getString(R.string
                                                                .alert_success_reply_tweeting),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        };
                                // Shows a dialog around etReply, which is already prefilled with
                                // the author's handle; the reply is sent from the confirm
                                // listener.
                                UIUtils.showEditTextDialog(
                                        mContext,
                                        mContext.getString(R.string.action_title_reply), null,
                                        etReply,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface d, int which) {

                                                // show that connectivity has failed if we don't have access
                                                if (!SafeParcelWriter.isNetworkAvailable()) {
                                                    UIUtils.showRequestFailedDialog(mContext,
                                                            (FragmentActivity) null);
                                                    return;
                                                }

                                                // post status for posting
                                                Tweet tweet = new Tweet(etReply.getText().toString());
                                                String statusId = status.getStatusId();
                                                String cookie = User.getUserToken();

                                                if (statusId != null) {
                                                    InstapaperApiClient.getRalvavikService()
                                                            .postReplyTweet(tweet, statusId, cookie,
                                                                    replyCallback);
                                                } else {
                                                    // Without a status id nothing is sent; the failure
                                                    // path runs directly with a null error instead.
                                                    replyCallback.failure(null);
                                                }
                                            }
                                        },
                                        true, null);


                            } else {
                                Logger.getInstance().log2(LogLevel.INFO,
                                        "Attempted reply when logged out");
                                UIUtils.showAlertDialog(mContext,
                                        mContext.getString(R.string.alert_error_title_not_logged_in),
                                        mContext.getString(
                                                R.string
                                                        .alert_error_message_twitter_not_logged_in),
                                        true, null);
                            }
                        }
                    });

                    // retweet button
                    MessageBuilder.setImage(mContext, R.drawable.tw_retweet, vh.ivSecondAction);
                    // Retweet has no dialog, so the login and network checks run at tap time. A
                    // missing status id goes straight to the failure path, like reply does.
                    vh.ivSecondAction.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.getInstance().logCheckpoint("Selected external status retweet");
                            if (User.getUserToken() != null && User.isTwitterLinked()) {

                                // show that connectivity has failed if we don't have access
                                if (!SafeParcelWriter.isNetworkAvailable()) {
                                    UIUtils.showRequestFailedDialog(mContext, (FragmentActivity) null);
                                    return;
                                }

                                String statusId = status.getStatusId();
                                String cookie = User.getUserToken();
                                Callback<ResultsContainer> handleRetweet =
                                        new Callback<ResultsContainer>() {
                                            @Override
                                            public void failure(RetrofitError arg0) {
                                                if (InstapaperApiClient.handleApiError(arg0,
                                                        (Activity) mContext, true)) return;
                                                UIUtils.showServerErrorDialog(mContext);
                                                Logger.getInstance().logException(arg0);
                                            }

                                            @Override
                                            public void success(ResultsContainer result, Response r) {
                                                Toast.makeText(mContext,
                                                        mContext.getString(R.string
                                                                .alert_success_retweeting),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        };
                                if (statusId != null) {
                                    InstapaperApiClient.getRalvavikService()
                                            .postRetweet(statusId, cookie, handleRetweet);
                                } else {
                                    handleRetweet.failure(null);
                                }

                            } else {
                                Logger.getInstance().log2(LogLevel.INFO,
                                        "Attempted retweet when logged out");

                                UIUtils.showAlertDialog(mContext,
                                        mContext.getString(R.string.alert_error_title_not_logged_in),
                                        mContext.getString(
                                                R.string
                                                        .alert_error_message_twitter_not_logged_in),
                                        true, null);
                            }

                        }
                    });

                    // favorite button
                    MessageBuilder.setImage(mContext, R.drawable.tw_favorite, vh.ivThirdAction);
                    // Same checks and callback pattern as retweet, posting a favorite for the
                    // status id with the user token as the cookie.
                    vh.ivThirdAction.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.getInstance().logCheckpoint(
                                    "Selected external status favorite");
                            if (User.getUserToken() != null && User.isTwitterLinked()) {
                                // show that connectivity has failed if we don't have access
                                if (!SafeParcelWriter.isNetworkAvailable()) {
                                    UIUtils.showRequestFailedDialog(mContext, (FragmentActivity) null);
                                    return;
                                }
                                String statusId = status.getStatusId();
                                String cookie = User.getUserToken();
                                Callback<ResultsContainer> handleFavoriteTweet =
                                        new Callback<ResultsContainer>() {
                                            @Override
                                            public void failure(RetrofitError arg0) {
                                                if (InstapaperApiClient.handleApiError(arg0,
                                                        (Activity) mContext, true)) return;
                                                UIUtils.showServerErrorDialog(mContext);
                                                Logger.getInstance().logException(arg0);
                                            }

                                            @Override
                                            public void success(ResultsContainer result, Response r) {
                                                Toast.makeText(mContext,
                                                        mContext.getString(R.string
                                                                .alert_success_favoriting_tweet),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        };
                                if (statusId != null) {
                                    InstapaperApiClient.getRalvavikService()
                                            .postFavoriteTweet(statusId, cookie,
                                                    handleFavoriteTweet);
                                } else {
                                    handleFavoriteTweet.failure(null);
                                }
                            } else {
                                Logger.getInstance().log2(LogLevel.INFO,
                                        "Attempted faorite when logged out");

                                UIUtils.showAlertDialog(mContext,
                                        mContext.getString(R.string.alert_error_title_not_logged_in),
                                        mContext.getString(
                                                R.string
                                                        .alert_error_message_twitter_not_logged_in),
                                        true, null);
                            }
                        }
                    });
                } else if (status.getStatusType() == Utils.Platform.FACEBOOK) {

                    // Facebook "like" button
                    MessageBuilder.setImage(mContext, R.drawable.ic_fb_like, vh.ivFirstAction);
                    // When publish permission is missing, the like is handed to the login listener
                    // as a Runnable rather than run now. Without a token or a linked Facebook
                    // account, read permissions are requested instead of the alert that the
                    // Twitter actions show.
                    vh.ivFirstAction.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.getInstance().logCheckpoint(
                                    "Selected external status like");
                            if (User.getUserToken() != null && User.isFacebookLinked()) {
                                if (!mFacebookHelper.hasPublishPermission()) {
                                    mLoginListener.onLoginRequired(new Runnable() {
                                        @Override
                                        public void run() {
                                            likeStatus(status);
                                        }
                                    });
                                } else {
                                    likeStatus(status);
                                }
                            } else {
                                Logger.getInstance().log2(LogLevel.INFO,
                                        "Attempted like when logged out");

                                mFacebookHelper.requestReadPermissions(mFacebookHelper.readPermissions);
                            }

                        }
                    });

                    // Facebook "comment" button
                    MessageBuilder.setImage(mContext, R.drawable.ic_fb_comment, vh.ivSecondAction);
                    // Same gating as like. commentOnStatus checks publish permission again itself
                    // before opening its dialog.
                    vh.ivSecondAction.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.getInstance().logCheckpoint(
                                    "Selected external status comment");
                            if (User.getUserToken() != null && User.isFacebookLinked()) {
                                if (!mFacebookHelper.hasPublishPermission()) {
                                    mLoginListener.onLoginRequired(new Runnable() {
                                        @Override
                                        public void run() {
                                            commentOnStatus(status);
                                        }
                                    });
                                } else {
                                    commentOnStatus(status);
                                }
                            } else {
                                Logger.getInstance().log2(LogLevel.INFO,
                                        "Attempted comment when logged out");

                                mFacebookHelper.requestReadPermissions(mFacebookHelper.readPermissions);
                            }

                        }
                    });

                    // Facebook "share" button
                    MessageBuilder.setImage(mContext, R.drawable.ic_fb_share, vh.ivThirdAction);
                    // Same gating as like, running composeShare, which fetches the share text
                    // before anything is posted.
                    vh.ivThirdAction.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.getInstance().logCheckpoint(
                                    "Selected external status (facebook) share");
                            if (User.getUserToken() != null && User.isFacebookLinked()) {
                                if (!mFacebookHelper.hasPublishPermission()) {
                                    mLoginListener.onLoginRequired(new Runnable() {
                                        @Override
                                        public void run() {
                                            composeShare();
                                        }
                                    });
                                } else {
                                    composeShare();
                                }
                            } else {
                                Logger.getInstance().log2(LogLevel.INFO,
                                        "Attempted facebook share when logged out");

                                mFacebookHelper.requestReadPermissions(mFacebookHelper.readPermissions);
                            }
                        }
                    });
                }
            }
        }

        // set up listener for tap
        if (status == moreStatus) {
        // Only the More row gets this listener, and it replaces any toggle listener a recycled
        // view may carry. The tap expands the list through setCollapsed, passing this row's holder
        // so that its centred layout is undone.
        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (status == moreStatus) {
                    Logger.getInstance().logCheckpoint(
                            "Selected external status - More (meta)");
                    setCollapsed(vh, false);
                }
            }
        });
        }

        return v;
    }

    /**
     * Makes all action components visible for the specified external status.
     */
    public final void showActions(final ViewHolder vh) {
        // Starts the expand animation, makes the panel visible and marks the holder, so bindStatus
        // keeps the panel shown when this row is bound again.
        vh.rlActions.startAnimation(SafeParcelWriter.expandAnimation(vh.rlActions));
        vh.rlActions.setVisibility(View.VISIBLE);
        vh.actionsShown = true;
        Logger.getInstance().log2(LogLevel.INFO, "Presented external status actions");
    }

    /**
     * Hides all action components visible for the specified external status.
     */
    public final void hideActions(final ViewHolder vh) {
        // Only runs the collapse animation and clears the flag; rlActions visibility is not set
        // here. The next getView binding sets it to GONE and leaves it that way while the flag is
        // false.
        vh.rlActions.startAnimation(SafeParcelWriter.collapseAnimation(vh.rlActions));
        vh.actionsShown = false;
        Logger.getInstance().log2(LogLevel.INFO, "Hid external status actions");
    }

    /**
     * Posts a like for the status with the user token as the cookie. Only the network is checked
     * here; login and publish permission are checked by the like button's handler.
     */
    public final void likeStatus(ExternalStatus status) {

        // show that connectivity has failed if we don't have access
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showRequestFailedDialog(mContext, (FragmentActivity) null);
            return;
        }

        String statusId = status.getStatusId();
        String cookie = User.getUserToken();
        Callback<ResultsContainer> likeStatusCallback =
                new Callback<ResultsContainer>() {
                    @Override
                    public void failure(RetrofitError arg0) {
                        if (InstapaperApiClient.handleApiError(arg0,
                                (Activity) mContext, true))
                            return;
                        UIUtils.showServerErrorDialog(mContext);
                        Logger.getInstance().logException(arg0);
                    }

                    @Override
                    public void success(ResultsContainer result, Response r) {
                        Toast.makeText(mContext,
                                mContext.getString(R.string
                                        .toast_generic_success),
                                Toast.LENGTH_SHORT).show();
                    }
                };
        if (statusId != null) {
            InstapaperApiClient.getRalvavikService().likeFacebookPost(statusId, cookie,
                    likeStatusCallback);
        } else {
            // A missing status id skips the request and runs the failure path with a null error.
            likeStatusCallback.failure(null);
        }
    }

    public final void commentOnStatus(final ExternalStatus status) {
        // Does nothing at all without publish permission, so a Runnable run from onLoginRequired
        // only takes effect once that permission exists.
        if (mFacebookHelper.hasPublishPermission()) {
            final EditText etComment = new EditText(mContext);
            UIUtils.showEditTextDialog(mContext,
                    mContext.getString(R.string.title_dialog_facebook_comment), null,
                    etComment,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface d, int which) {
                            // Empty text sends nothing, and confirming an empty dialog has no
                            // further effect. The network is checked only for non-empty text.
                            if (StringUtils.isNotEmpty(etComment.getText().toString())) {

                                // show that connectivity has failed if we don't have access
                                if (!SafeParcelWriter.isNetworkAvailable()) {
                                    UIUtils.showRequestFailedDialog(mContext,
                                            (FragmentActivity) null);
                                    return;
                                }
                                String statusId = status.getStatusId();
                                String postType = etComment.getText().toString();
                                String cookie = User.getUserToken();
                                Callback<ResultsContainer> likeStatusCallback =
                                        new Callback<ResultsContainer>() {
                                            @Override
                                            public void failure(RetrofitError arg0) {
                                                if (InstapaperApiClient.handleApiError(arg0,
                                                        (Activity) mContext, true))
                                                    return;
                                                UIUtils.showServerErrorDialog(mContext);
                                                Logger.getInstance().logException(arg0);
                                            }

                                            @Override
                                            public void success(ResultsContainer result,
                                                    Response r) {
                                                Toast.makeText(mContext,
                                                        mContext.getString(R.string
                                                                .toast_generic_success),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        };
                                if (statusId != null) {
                                    // The typed text is wrapped in a FacebookComment and posted
                                    // against the status id; a null id goes to the failure path
                                    // instead.
                                    InstapaperApiClient.getRalvavikService()
                                            .commentOnFacebookPost(statusId,
                                                    new FacebookComment(postType),
                                                    cookie, likeStatusCallback);
                                } else {
                                    likeStatusCallback.failure(null);
                                }
                            }
                        }
                    },
                    true, null);
        }
    }

    /**
     * Fetches the share text for the shared link and opens the Facebook compose dialog.
     */
    public final void composeShare() {
        // Returns silently without publish permission. Otherwise it checks the network and then
        // requests the share text for the shared link's story URL id.
        if (mFacebookHelper.hasPublishPermission()) {

            // show that connectivity has failed if we don't have access
            if (!SafeParcelWriter.isNetworkAvailable()) {
                UIUtils.showRequestFailedDialog(ExternalStatusesAdapter.this.mContext,
                        (FragmentActivity) null);
                return;
            }

            InstapaperApiClient.fetchShareText(mSharedLink
                            .getStoryUrlId(),
                    new Callback<ResultsContainer>() {
                        @Override
                        public void failure(RetrofitError arg0) {
                            if (InstapaperApiClient.handleApiError(arg0,
                                    (Activity) mContext, true))
                                return;
                            // An unhandled failure is only logged here, without the server error
                            // dialog that the other callbacks show.
                            Logger.getInstance().logException(arg0);
                        }

                        @Override
                        public void success(ResultsContainer result, Response r) {
                            // Prefers the short URL from the fetched share text and falls back to
                            // the shared link's own URL when it is null. For example, a null short
                            // URL shares mSharedLink.getUrl().
                            String urlToShare = result.getResults().getShareText()
                                    .getShortUrl();
                            if (urlToShare == null) {
                                urlToShare = mSharedLink.getUrl();
                            }
                            final String finalUrlToShare = urlToShare;
                            // The compose dialog appears only when the link has a story; otherwise
                            // the fetched URL is not used.
                            if (mSharedLink.getStory() != null) {
                                ComposeFragment
                                        .newInstanceForLink(Utils.Platform.FACEBOOK,
                                                mSharedLink,
                                                new ComposeFragment.ComposeListener() {
                                                    @Override
                                                    public void onSend(String tweeetText) {
                                                        // The text the user sends is posted together with
                                                        // the URL chosen above, which was captured in a
                                                        // final local for this listener.
                                                        shareStatus(tweeetText,
                                                                finalUrlToShare);
                                                    }
                                                })
                                        .show(((FragmentActivity) mContext)
                                                .getSupportFragmentManager(), null);
                            }
                        }
                    });
        }


    }

    /**
     * Shares the specified status to Facebook wall.
     */
    public final void shareStatus(String message, String url) {

        // Builds a Facebook share from the message and URL and posts it with the current user
        // token as the cookie.
        ShareStatus shareStatus = new ShareStatus(message, Utils.Platform.FACEBOOK, url);
        String cookie = User.getUserToken();
        final Callback<ResultsContainer> shareCallback = new Callback<ResultsContainer>() {
            @Override
            public void failure(RetrofitError arg0) {
                if (InstapaperApiClient.handleApiError(arg0,
                        (FragmentActivity) mContext, true)) return;
                UIUtils.showServerErrorDialog(mContext);
                Logger.getInstance().logException(arg0);
            }

            @Override
            public void success(ResultsContainer result, Response arg1) {
                UIUtils.showToast(mContext,
                        UIUtils.getString(R.string
                                .toast_generic_success));
            }
        };
        InstapaperApiClient.getRalvavikService().postShareStatus(shareStatus, cookie,
                shareCallback);
    }

    /**
     * Creates the reply input prefilled with the status author's handle, with the cursor at the end.
     */
    public final EditText createReplyField(ExternalStatus status) {
        // Without an external user the field starts empty. Example: username
        // "jack" gives "@jack ", six characters, with the cursor at index 6 after the trailing
        // space.
        EditText etReply = new EditText(mContext);
        ExternalUser replyUser = status.getExternalUser();
        if (replyUser != null) {
            etReply.setText(MessageBuilder.newBuilder("@").append(replyUser.getUsername()).append(" ")
                    .toString());
        }
        // Puts the cursor after the last character so typing continues after the handle. With no
        // external user the length is 0 and the cursor sits at the start.
        int end = etReply.length();
        Selection.setSelection(etReply.getText(), end);
        return etReply;
    }

    /**
     * Updates the UI to display the specified external status.
     */
    public final void bindStatus(final ViewHolder vh, ExternalStatus status) {

        // set default visibility of holder items
        vh.tvUsername.setVisibility(View.VISIBLE);
        vh.tvRelativeTime.setVisibility(View.VISIBLE);
        vh.tvText.setVisibility(View.VISIBLE);
        vh.ivProfile.setVisibility(View.VISIBLE);
        // Only shows the panel again when the flag is set. Hiding it is left to the caller, and
        // getView sets it to GONE before calling this method.
        if (vh.actionsShown) {
            vh.rlActions.setVisibility(View.VISIBLE);
        }
        // only fill in author details when they are present
        if (status.getExternalUser() == null || status.getPrettyDateCreated() == null) return;

        // shared status from Twitter should have the '@' symbol, Facebook shouldn't
        String userPrefix = (status.getExternalUser().fromTwitter()) ? "@" : "";
        // Twitter users get "@" before the username and Facebook users get nothing, so "jack"
        // shows as "@jack" or as "jack".
        vh.tvUsername.setText(MessageBuilder.newBuilder(userPrefix).append(status.getExternalUser().getUsername())
                .toString());
        vh.tvName.setText(status.getExternalUser().getFeedName());
        vh.tvRelativeTime.setText(status.getPrettyDateCreated());

        // load status user image
        Drawable placeholder = mContext.getResources().getDrawable(R.drawable.profile_placeholder_small);
        // Loads the author's large image, resized to fit the view and centre-cropped, with the
        // small placeholder shown until it arrives; no load callback is passed.
        RequestCreator creator = Picasso.with(getContext()).load(status.getExternalUser().getLargeImageUrl());
        creator.fit();
        creator.centerCrop();
        creator.placeholder(placeholder);
        creator.into(vh.ivProfile, null);
    }

    /**
     * Configures the adapter to show at most the first 2 items followed by a "More" row if there
     * are more than 2 items.
     *
     * @param vh View holder to reset, can be null.
     * @param collapsed whether only the first items should be shown
     */
    public void setCollapsed(ViewHolder vh, boolean collapsed) {
        // Calling this twice with the same value changes nothing, so two collapse calls in a row
        // cannot insert moreStatus twice.
        if (collapsed == mCollapsed) return;
        mCollapsed = collapsed;

        // count the items as if the list were expanded
        int savedCount = getCount();
        mCollapsed = false;
        int fullCount = getCount();
        mCollapsed = collapsed;
        if (savedCount > 2 && fullCount >= 2) {
            if (collapsed) {
                insert(moreStatus, 2);
            } else {
                // manually reset the cell that is currently shown as the "More" cell
                if (vh != null) {
                    bindStatus(vh, moreStatus);
                    // Puts the tapped row's name view back to the right of the profile image,
                    // left-aligned, undoing the full-width centred layout that getView set for the
                    // More row.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.ivProfile);
                    vh.tvName.setLayoutParams(params);
                    vh.tvName.setGravity(Gravity.LEFT);
                    remove(moreStatus);
                } else {
                    remove(moreStatus);
                }
            }
        }

        // getCount depends on mCollapsed as well as the item list, so the list is refreshed to
        // pick up the new row count.
        notifyDataSetChanged();
    }

    /**
     * ViewHolder for external status items.
     */
    //@formatter:off
    public static class ViewHolder {

        /**
         * ButterKnife fills each annotated field when the holder's constructor runs, by looking up
         * the given id in the row view; the generated injector for this class does the lookups.
         */
        @InjectView(R.id.tvText)
        public TextView tvText;

        @InjectView(R.id.tvName)
        public TextView tvName;

        @InjectView(R.id.tvUsername)
        public TextView tvUsername;

        @InjectView(R.id.tvRelativeTime)
        public TextView tvRelativeTime;

        @InjectView(R.id.ivProfile)
        public ImageView ivProfile;

        @InjectView(R.id.rlActions)
        public RelativeLayout rlActions;

        @InjectView(R.id.ivFirstAction)
        public ImageView ivFirstAction;

        @InjectView(R.id.ivSecondAction)
        public ImageView ivSecondAction;

        @InjectView(R.id.ivThirdAction)
        public ImageView ivThirdAction;

        //@formatter:on

        public boolean actionsShown;

        public ViewHolder(View view) {
            // Injection runs first, so every field is set before getView touches it. A row layout
            // missing any of the nine ids fails here rather than later in getView.
            ButterKnife.inject(this, view);
            actionsShown = false;
        }
    }

    public final void openLink(String link) {
        // The preference is read through the app-wide instance's default shared preferences and
        // defaults to false when unset.
        Context app = RalvavikApp.instance;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        boolean useNativeBrowser = prefs.getBoolean(app.getString(R.string.key_link_browser),
                false);
        if (useNativeBrowser) {
            // With the preference on, the URL goes to SafeParcelWriter.openUrl with the context
            // cast to Activity, and the in-app browser is skipped.
            SafeParcelWriter.openUrl((Activity) mContext, link);
            return;
        }

        // Otherwise WebBrowserActivity is started from the adapter's context, with the link passed
        // in EXTRA_URL.
        Intent intent = new Intent(mContext, WebBrowserActivity.class);
        intent.putExtra(WebBrowserActivity.EXTRA_URL, link);
        mContext.startActivity(intent);
    }
}
