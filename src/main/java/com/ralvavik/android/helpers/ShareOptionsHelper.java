/*
 * Turns a share action the user picks for a story link into work, and reports each outcome back to
 * a share dialog. getShareOptions builds the list of actions for the current user.
 * performShareOption then dispatches on the chosen ShareOption. Pocket and Instapaper send network
 * requests at once. Buffer, Facebook, LinkedIn and Twitter first open a compose or edit dialog,
 * whose send handler calls postBufferUpdate or publishStatus. Problem reports go through a list
 * dialog, then showReportProblemDialog, then submitProblemReport. Instance state (context,
 * sharedLink, shareText, callback) is set once by the constructor and read by every instance
 * method. The static shareStoryLink and startShareIntent work without an instance.
 */
package com.ralvavik.android.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.fragments.AddToNewsletterFragment;
import com.ralvavik.android.fragments.ComposeFragment;
import com.ralvavik.android.fragments.ShareDialogFragment;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.PocketItem;
import com.ralvavik.android.models.ProblemReport;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.ShareStatus;
import com.ralvavik.android.models.ShareText;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.models.buffer.BufferProfile;
import com.ralvavik.android.models.buffer.BufferResponse;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.FormUrlEncodedTypedOutput;

/**
 * Provides common options for sharing a story. Everything from sharing to Twitter
 * to creating a problem report.
 *
 */
public class ShareOptionsHelper {

  /**
   * Used to build dialogs and, in postBufferUpdate, to resolve preference keys.
   */
  public Context context;
  /**
   * Every use casts this to ShareDialogFragment, so any other implementation throws
   * ClassCastException when the first outcome is reported.
   */
  public ShareOptionsCallback callback;
  /**
   * Static and created at class load, so all helpers share one PreferencesManager instance.
   */
  public static PreferencesManager preferences = PreferencesManager.getInstance();
  public static Logger logger = com.ralvavik.android.logging.Logger.getInstance();
  /**
   * Supplies the URL, the optional story and the story URL id used by the requests below.
   */
  public SharedLink sharedLink;
  /**
   * Supplies the default share text, the Twitter text and the short URL sent with status updates.
   */
  public ShareText shareText;

  /**
   * Each constant carries a display label, a logo and the toast string ids passed to showSuccess
   * and showFailure. ADD_TO_NEWSLETTER and OPEN_IN_BROWSER hold 0 for both ids; their branches in
   * performShareOption never report success or failure, so those zeros are never used.
   */
  public enum ShareOption {
    /**
     * Labels are resolved once, when the enum is first initialized. For the first three they come
     * from Utils.Platform names, and for the rest from string resources. A label does not change
     * if the resources would later resolve differently.
     */
    TWITTER(Utils.Platform.TWITTER.toString(), R.drawable.ic_share_twitter,
        R.string.toast_success_status_share, R.string.toast_error_status_share),
    FACEBOOK(Utils.Platform.FACEBOOK.toString(), R.drawable.ic_share_facebook,
        R.string.toast_success_status_share, R.string.toast_error_status_share),
    LINKEDIN(Utils.Platform.LINKEDIN.toString(), R.drawable.ic_share_linkedin,
        R.string.toast_success_status_share, R.string.toast_error_status_share),
    REPORT_PROBLEM(UIUtils.getString(R.string.share_action_report_title), R.drawable.ic_share_report,
        R.string.toast_generic_success, R.string.share_action_report_error),
    ADD_TO_NEWSLETTER(UIUtils.getString(R.string.share_add_to_newsletter_title),
        R.drawable.ic_share_add_to_newsletter, 0, 0),
    OPEN_IN_BROWSER(UIUtils.getString(R.string.share_action_browser), R.drawable.ic_share_view_in_browser,
        0, 0),
    POCKET(UIUtils.getString(R.string.share_action_pocket_title), R.drawable.ic_share_pocket,
        R.string.share_action_pocket_success, R.string.share_action_pocket_error),
    BUFFER(UIUtils.getString(R.string.share_action_buffer_title), R.drawable.ic_share_buffer,
        R.string.share_action_buffer_success, R.string.share_action_buffer_error),
    INSTAPAPER(UIUtils.getString(R.string.share_action_instapaper_title), R.drawable.ic_share_instapaper,
        R.string.share_action_instapaper_success, R.string.share_action_instapaper_error);

    /**
     * Public and non-final, so any code can reassign these on the shared enum constants.
     */
    public int logoResId;
    public String label;
    public int successResId;
    public int failureResId;

    ShareOption(String label, int logoResId, int successResId, int failureResId) {
      this.label = label;
      this.logoResId = logoResId;
      this.successResId = successResId;
      this.failureResId = failureResId;
    }

    public int getFailureResId() {
      return failureResId;
    }

    public int getSuccessResId() {
      return successResId;
    }

    public int getLogoResId() {
      return logoResId;
    }

    public String getLabel() {
      return label;
    }

    /**
     * Makes string conversion yield the display label instead of the constant name.
     */
    @Override
    public String toString() {
      return label;
    }
  }

  /**
   * Callers still have to pass a ShareDialogFragment because of the casts below.
   */
  public interface ShareOptionsCallback {
    /**
     * Called instead of sending a request when SafeParcelWriter.isNetworkAvailable() reports no
     * connection.
     */
    void showOffline();
    /**
     * Receives the option so the implementation can pick its success or failure string id.
     */
    void showSuccess(ShareOption shareOption);
    void showFailure(ShareOption shareOption);
    void startShare(Intent shareIntent);
  }

  /**
   * Stores the arguments as given; all four are read later from callbacks, so they must stay valid
   * while dialogs and requests are pending.
   */
  public ShareOptionsHelper(Context context, SharedLink sharedLink, ShareText shareText,
      ShareOptionsCallback callback) {
    this.context = context;
    this.sharedLink = sharedLink;
    this.shareText = shareText;
    this.callback = callback;
  }

  /**
   * Every current ShareOption constant has its own case ending in return. The default branch runs
   * only for a constant without a case, and a null option throws NullPointerException at the
   * switch.
   */
  public void performShareOption(ShareOption option) {
    switch(option) {
      case POCKET:
        logger.logCheckpoint("Saved story to pocket");
        // The "making request" toast comes before the SafeParcelWriter.isNetworkAvailable() check, so when that
        // check fails the user sees it followed by the offline message.
        UIUtils.showToast(R.string.share_action_pocket_making_request);
        if (!SafeParcelWriter.isNetworkAvailable()) {
          ((ShareDialogFragment)callback).showOffline();
          return;
        }
        // The Pocket access token is read from preferences by its resource key and sent with the
        // item URL.
        String accessToken = preferences.getSettingString(UIUtils.getString(R.string.key_pref_pocket_access_token));
        String itemUrl = sharedLink.getUrl();
        Callback<PocketItem> callbackPocket = new Callback<PocketItem>() {
          @Override
          public void success(PocketItem item, Response response) {
            ((ShareDialogFragment)callback).showSuccess(ShareOption.POCKET);
          }

          @Override
          public void failure(RetrofitError error) {
            logger.logException(error);
            ((ShareDialogFragment)callback).showFailure(ShareOption.POCKET);
          }
        };
        Logger.getInstance().log2(LogLevel.INFO, "Added pocket item");
        PocketItem item = new PocketItem(itemUrl, "YOUR_POCKET_CONSUMER_KEY", accessToken);
        // Enqueues the request asynchronously and returns at once; the outcome arrives later in
        // callbackPocket on Retrofit's callback thread.
        InstapaperApiClient.getPocketService().addItem(item, callbackPocket);
        return;
      case BUFFER:
        logger.logCheckpoint("Saved story to buffer");
        // No SafeParcelWriter.isNetworkAvailable() check here; it runs in postBufferUpdate only after the user
        // sends the composed text.
        ComposeFragment composeMessageFragment = ComposeFragment.newInstance(
            UIUtils.getString(R.string.share_action_buffer_title),
            shareText.getDefault(), new ComposeFragment.ComposeListener() {
              @Override
              public void onSend(String message) {
                UIUtils.showToast(R.string.share_action_buffer_making_request);
                // The toast appears before postBufferUpdate runs its own network and token checks,
                // so it is shown even when nothing is posted.
                postBufferUpdate(message);
              }
            });
        // Shown through the host activity's support fragment manager with no tag, which requires
        // the fragment to be attached to an activity.
        composeMessageFragment.show(
            ((ShareDialogFragment)callback).getActivity()
                .getSupportFragmentManager(), null);
        return;
      case INSTAPAPER:
        logger.logCheckpoint("Saved story to instapaper");
        UIUtils.showToast(R.string.share_action_instapaper_making_request);
        if (!SafeParcelWriter.isNetworkAvailable()) {
          ((ShareDialogFragment)callback).showOffline();
          return;
        }
        // Falls back to an empty title when the link has no story, so the request always carries
        // both the url and title keys.
        String title = sharedLink.getStory() != null ? sharedLink.getStory().getTitle() : "";
        String url = sharedLink.getUrl();
        Callback<List> callbackInstapaper = new Callback<List>() {
          @Override
          public void success(List instapaperBookmarks, Response response) {
            ((ShareDialogFragment)callback).showSuccess(ShareOption.INSTAPAPER);// Show success
          }

          @Override
          public void failure(RetrofitError error) {
            logger.logException(error);
            ((ShareDialogFragment)callback).showFailure(ShareOption.INSTAPAPER);// Show failure
          }
        };
        Logger.getInstance().log2(LogLevel.INFO, "Add instapaper bookmark");
        // The map becomes the bookmark request's fields: "url" is the shared link and "title" is
        // the story title or empty.
        Map<String, String> map = new HashMap<String, String>();
        map.put("url", url);
        map.put("title", title);
        InstapaperApiClient.getInstapaperService().addBookmark(map, callbackInstapaper);
        return;
      case TWITTER:
        String tweetTitle = UIUtils.getString(R.string.title_settings_accounts_twitter);
        // Built on the application instance rather than on the dialog's context.
        final EditText editText = new EditText(RalvavikApp.instance);
        // Prefilled with the Twitter-specific share text, which the user may edit before
        // confirming.
        editText.setText(shareText.getTwitter());
        UIUtils.showEditTextDialog(context, tweetTitle, null, editText, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (editText.getText().toString() != null) {
              logger.logFormatted("%s share", Utils.Platform.TWITTER.toString());
              // The dialog is dismissed right after publishStatus starts. The offline case and the
              // request's result are reported through the callback, not through this dialog.
              publishStatus(Utils.Platform.TWITTER, editText.getText().toString(), shareText);
              dialog.dismiss();
            }
          }
        }, true, null);
        return;
      case FACEBOOK:
        // Facebook and LinkedIn open a link compose fragment for the platform; the message the
        // user sends goes to publishStatus together with the helper's shareText.
        ComposeFragment.newInstanceForLink(Utils.Platform.FACEBOOK, sharedLink,
            new ComposeFragment.ComposeListener() {
              @Override
              public void onSend(String message) {
                logger.logFormatted("%s share", Utils.Platform.FACEBOOK.toString());
                publishStatus(Utils.Platform.FACEBOOK, message, shareText);
              }
            }).show(((ShareDialogFragment)callback).getActivity().getSupportFragmentManager(), null);
        return;
      case LINKEDIN:
        ComposeFragment.newInstanceForLink(Utils.Platform.LINKEDIN, sharedLink,
            new ComposeFragment.ComposeListener() {
              @Override
              public void onSend(String message) {
                logger.logFormatted("%s share", Utils.Platform.LINKEDIN.toString());
                publishStatus(Utils.Platform.LINKEDIN, message, shareText);
              }
            }).show(((ShareDialogFragment)callback).getActivity().getSupportFragmentManager(), null);
        return;
      case REPORT_PROBLEM:
        // The array is captured so the clicked index maps back to a label; for example, which = 0
        // selects "Not a story", the first constant in declaration order.
        final String[] problemTypes = ProblemType.valuesAsStrings();
        SafeParcelWriter.alertDialogBuilder(context)
            .setTitle(UIUtils.getString(R.string.share_action_report_title))
            .setItems(problemTypes, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Passes the display label; showReportProblemDialog converts it back to a
                // ProblemType through fromString.
                showReportProblemDialog(problemTypes[which]);
              }
            }).create().show();
        logger.log2(LogLevel.INFO, "Presented report problem dialog");
        return;
      case ADD_TO_NEWSLETTER:
        // Receives the story object itself, which is null when the link has no story.
        AddToNewsletterFragment addFragment
            = AddToNewsletterFragment.newInstance(sharedLink.getStory());
        addFragment.show(((ShareDialogFragment)callback).getActivity().getSupportFragmentManager(), null);
        return;
      case OPEN_IN_BROWSER:
        logger.logCheckpoint("View story in browser");
        // Prefers the story's own URL, falling back to sharedLink.getUrl() when the link has no
        // story, as the Instapaper branch allows.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharedLink.getStory() != null
            ? sharedLink.getStory().getUrl() : sharedLink.getUrl()));
        ((ShareDialogFragment)callback).startShare(browserIntent);
        return;
      default:
        launchDefaultShare();
    }

  }

  /**
   * Wraps a plain-text ACTION_SEND intent carrying the default share text in a system chooser,
   * with the chooser title read from the fragment's resources.
   */
  public void launchDefaultShare() {
    logger.log2(LogLevel.INFO, "Launching default share intent");
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText.getDefault());
    ((ShareDialogFragment)callback).startActivity(Intent.createChooser(shareIntent,
        ((ShareDialogFragment)callback).getString(R.string.share_title)));
  }

  /**
   * Publishes a social networking status update for the given platform through the Ralvavik API.
   */
  public final void publishStatus(final Utils.Platform platform, String message, ShareText shareText) {
    // The short URL comes from the shareText argument, not the field. The status object is built
    // even when the offline check below returns early.
    final ShareStatus status = new ShareStatus(message, platform, shareText.getShortUrl());
    if (!SafeParcelWriter.isNetworkAvailable()) {
      ((ShareDialogFragment)callback).showOffline();
      return;
    }

    // The user token authenticates the status post to the Ralvavik API.
    String token = User.getUserToken();

    Callback cb = new Callback() {
      @Override
      public void success(Object o, Response response) {
        ResultsContainer results = (ResultsContainer)o;
        logger.logFormatted("%s publish status successful", platform.toString());
        // Records an analytics share event. It uses the platform name as the method and "story-"
        // plus the story URL id as the content id; for example, id 42 gives "story-42".
        Answers answers = Answers.getInstance();
        ShareEvent event = new ShareEvent();
        event.putMethod(platform.toString());
        event.putContentType("Story");
        event.putContentId("story-" + sharedLink.getStoryUrlId());
        answers.logShare(event);
        ((ShareDialogFragment)callback).showSuccess(platform.getShareOption());
      }

      @Override
      public void failure(RetrofitError error) {
        logger.logFormatted("%s publish status unsuccessful", platform.toString());
        // handleApiError decides whether the error was handled elsewhere. Only when it returns
        // false is the exception logged and a failure shown for the platform's ShareOption.
        if (!InstapaperApiClient.handleApiError(error, null, true)) {
          logger.logException(error);
          ((ShareDialogFragment)callback).showFailure(platform.getShareOption());
        }
      }
    };

    // The request is asynchronous and cb runs when the response or error arrives.
    InstapaperApiClient.getRalvavikService().postShareStatus(status, token, cb);
  }

  /**
   * Opens an edit text dialogue. When the user taps the OK button, we interpret it as an attempt to
   * report a problem with classifying a story.
   *
   * @param problem the prettified problem type, what the user sees on the screen
   */
  public final void showReportProblemDialog(final String problem) {
    // Holds the user's free-text details, which become the second field of the ProblemReport.
    final EditText reportDetailsEditText = new EditText(context);
    DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The label comes from valuesAsStrings, so fromString finds the matching constant. getName
        // then gives the API value; for example, "Not a story" gives "not story".
        ProblemType problemType = ProblemType.fromString(problem);
        ProblemReport problemReport = new ProblemReport(problemType.getName(),
            reportDetailsEditText.getText().toString());
        submitProblemReport(dialog, problemReport);
      }
    };
    // The dialog title joins the label with a prefix; for example, "Title" gives "Report: Title".
    UIUtils.showEditTextDialog(context, "Report: " + problem, null, reportDetailsEditText, callback, true, null);
  }

  /**
   * The report dialog stays open when SafeParcelWriter.isNetworkAvailable() is false or when handleApiError handles
   * the error; it is dismissed only on success or on an unhandled failure.
   */
  public final void submitProblemReport(final DialogInterface dialog, ProblemReport problemReport) {
    // Returns before building the request, so the report dialog stays open for another attempt.
    if (!SafeParcelWriter.isNetworkAvailable()) {
      ((ShareDialogFragment)callback).showOffline();
      return;
    }
    // Reports against the shared link's URL, not the story's own URL.
    String url = sharedLink.getUrl();
    Callback<ResultsContainer> cbSubmitProblemType = new Callback<ResultsContainer>() {

      @Override
      public void success(ResultsContainer resultsContainer, Response response) {
        ((ShareDialogFragment)callback).showSuccess(ShareOption.REPORT_PROBLEM);
        // Pop dialog out of view
        dialog.dismiss();
      }

      @Override
      public void failure(RetrofitError error) {
        if (!InstapaperApiClient.handleApiError(error, null, true)) {
          logger.logException(error);
          ((ShareDialogFragment)callback).showFailure(ShareOption.REPORT_PROBLEM);
          // Pop dialog out of view
          dialog.dismiss();
        }
      }
    };
    // Sends the URL, the report and the user token; cbSubmitProblemType decides whether the dialog
    // closes.
    InstapaperApiClient.getRalvavikService().postProblemReport(url, problemReport, User.getUserToken(), cbSubmitProblemType);
  }

  /**
   * Gets the list of actions we can perform on a shared link
   */
  public static List<ShareOption> getShareOptions(Context context) {
    // Options are added in a fixed order: newsletter, LinkedIn, Twitter, Facebook, Pocket, Buffer,
    // Instapaper, browser, report. For example, a non-pro user with only Twitter linked and no
    // cached newsletters gets [TWITTER, OPEN_IN_BROWSER].
    List<ShareOption> shareOptions = new ArrayList<>();
    // Anonymous users get no share options
    if (User.isAnonymous()) {
      // The returned list is immutable, unlike the ArrayList returned on the other path.
      return Collections.emptyList();
    }

    NewsletterLoader newsletterLoader = NewsletterLoader.getInstance(context);
    // Both a refresh timestamp and at least one cached newsletter are required; a refreshed but
    // empty cache hides the option.
    boolean hasNewsletters = newsletterLoader.hasRefreshTimestamp()
        && newsletterLoader.readCachedNewsletters().size() > 0;
    if (hasNewsletters) {
      shareOptions.add(ShareOption.ADD_TO_NEWSLETTER);
    }

    if (User.isLinkedinLinked()) {
      shareOptions.add(ShareOption.LINKEDIN);
    }

    if (User.isTwitterLinked()) {
      shareOptions.add(ShareOption.TWITTER);
    }

    if (User.isFacebookLinked()) {
      shareOptions.add(ShareOption.FACEBOOK);
    }

    // If we are logged in to Pocket, show the option
    if (preferences.isPlatformConnected(Utils.ExternalPlatforms.POCKET)) {
      shareOptions.add(ShareOption.POCKET);
    }

    // If we are logged in to Buffer, show the option
    if (preferences.isPlatformConnected(Utils.ExternalPlatforms.BUFFER)) {
      shareOptions.add(ShareOption.BUFFER);
    }

    // If we are logged in to Instapaper, show the option
    if (preferences.isPlatformConnected(Utils.ExternalPlatforms.INSTAPAPER)) {
      shareOptions.add(ShareOption.INSTAPAPER);
    }

    // Every signed-in user gets this option, whatever accounts are linked.
    shareOptions.add(ShareOption.OPEN_IN_BROWSER);

    if (User.isProAccount()) {
      shareOptions.add(ShareOption.REPORT_PROBLEM);
    }

    return shareOptions;
  }

  /**
   * Sends out a request to create a pre-prefilled message to share the link to a story,
   * then launches a share intent with it. Without a network connection the plain link is shared.
   *
   * @param context the context to start the share intent from
   * @param sharedLink the shared link to send out
   */
  public static void shareStoryLink(final Context context, final SharedLink sharedLink) {
    // When SafeParcelWriter.isNetworkAvailable() is false, the raw URL is shared at once without fetching share
    // text.
    if (!SafeParcelWriter.isNetworkAvailable()) {
      // Offline, the raw URL is shared through a plain ACTION_SEND intent with no chooser.
      String string = sharedLink.getUrl();
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(Intent.EXTRA_TEXT, string);
      context.startActivity(shareIntent);
      return;
    }

    // Both paths end in startShareIntent. Success shares the fetched default text, and failure
    // falls back to the raw URL, so a share always starts once the request completes.
    Callback callback = new Callback() {
      @Override
      public void success(Object o, Response response) {
        ResultsContainer resultsContainer = (ResultsContainer)o;
        ShareText shareText = resultsContainer.getResults().getShareText();
        startShareIntent(context, shareText.getDefault());
      }

      @Override
      public void failure(RetrofitError error) {
        if (!InstapaperApiClient.handleApiError(error, null, false)) {
          logger.logException(error);
        }
        startShareIntent(context, sharedLink.getUrl());
      }
    };

    // The share text is fetched by the story URL id, not by the link URL.
    InstapaperApiClient.fetchShareText(sharedLink.getStoryUrlId(), callback);
  }

  /**
   * Starts a plain-text ACTION_SEND intent directly from the given context, without a chooser.
   */
  public static void startShareIntent(Context context, String string) {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_TEXT, string);
    context.startActivity(shareIntent);
  }

  /**
   * Posts the composed text to every Buffer profile id stored in preferences. Offline it shows the
   * offline message instead.
   */
  public final void postBufferUpdate(final String text) {
    // Check whether we have a network connection
    if (!SafeParcelWriter.isNetworkAvailable()) {
      ((ShareDialogFragment)callback).showOffline();
      return;
    }
    // The local copy is captured for the preference key lookups below.
    final Context context = this.context;
    Callback<BufferResponse> callbackBufferUpdate = new Callback<BufferResponse>() {
      @Override
      public void success(BufferResponse bufferResponse, Response response) {
        ((ShareDialogFragment)callback).showSuccess(ShareOption.BUFFER);// save success
      }

      @Override
      public void failure(RetrofitError error) {
        logger.logException(error);
        ((ShareDialogFragment)callback).showFailure(ShareOption.BUFFER);// save failure
      }
    };
    Logger.getInstance().log2(LogLevel.INFO, "Posted buffer update");
    // This local variable hides the static field but refers to the same singleton instance.
    PreferencesManager preferences = PreferencesManager.getInstance();
    // Check whether we have an access token
    if (preferences.hasNonEmptySetting(context.getString(R.string.key_pref_buffer_accesstoken))
        && preferences.hasNonEmptySetting(context.getString(R.string.key_pref_buffer_profiles))) {
      // We do? Then grab it
      String accessToken = preferences
          .getSettingString(context.getString(R.string.key_pref_buffer_accesstoken));
      // The stored profiles string is split into ids by BufferProfile.getProfileIds.
      String bufferProfileIds = preferences
          .getSettingString(context.getString(R.string.key_pref_buffer_profiles));
      String[] bufferProfiles = BufferProfile.getProfileIds(bufferProfileIds);
      FormUrlEncodedTypedOutput typedOut = new FormUrlEncodedTypedOutput();
      // "text" is added once and "profile_ids[]" is repeated per profile. For example, profiles a
      // and b give text, profile_ids[]=a and profile_ids[]=b.
      typedOut.addField("text", text);
      for (String handle : bufferProfiles) {
          typedOut.addField("profile_ids[]", handle);
      }

      // Runs only when both settings are non-empty. Otherwise no request is sent and neither
      // showSuccess nor showFailure is called.
      SafeParcelWriter.getBufferService().postUpdate(SafeParcelWriter.trimAccessToken(accessToken), typedOut, callbackBufferUpdate);
    }
  }

  /**
   * Each constant has a display label shown in the report list and an API name from getName.
   */
  public enum ProblemType {
    NOT_STORY("Not a story"),
    TITLE("Title"),
    IMAGE("Image"),
    EXCERPT("Excerpt"),
    AUTHOR("Author"),
    DATE("Date"),
    MOBILIZER("Mobilizer"),
    OTHER("Other");

    public String label;

    private ProblemType(String label) {
      this.label = label;
    }

    /**
     * Matches against the display label (toString), not the constant name. Returns null when
     * nothing matches, including for null input, since StringUtils.equals is null-safe.
     */
    public static ProblemType fromString(String string) {
      for (ProblemType type : ProblemType.values()) {
        if (StringUtils.equals(string, type.toString())) {
          return type;
        }
      }
      return null;
    }

    /**
     * Builds labels in declaration order, which is the index order used by the report list dialog.
     */
    public static String[] valuesAsStrings() {
      String[] result = new String[ProblemType.values().length];
      for (int i = 0; i < ProblemType.values().length; i++) {
        result[i] = ProblemType.values()[i].toString();
      }
      return result;
    }

    /**
     * Returns the lowercase constant name; for example, MOBILIZER gives "mobilizer". NOT_STORY is
     * special-cased to "not story" instead of "not_story". Locale.ROOT keeps "TITLE" from becoming
     * a dotless-i form under a Turkish default locale.
     */
    public String getName() {
      if (this == NOT_STORY) {
        return "not story";
      }

      return this.name().toLowerCase(Locale.ROOT);
    }

    /**
     * The display label is what the report list shows and what fromString compares against.
     */
    @Override
    public String toString() {
      return this.label;
    }
  }

}
