/*
 * Dialog that posts a URL, with an optional comment, to one of the user's newsletters. One of two
 * factories packs the story details into arguments, onCreate copies them into fields, and
 * onCreateDialog builds the alert. It loads newsletters into a spinner asynchronously, fills or
 * hides the story card, and wires the submit button to submitUrl. submitUrl offers a retry through
 * an offline dialog when there is no network; otherwise it sends the payload with the user token
 * and reports the result by toast. Many listeners log usage checkpoints.
 */
package com.ralvavik.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.StoryWebViewActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.helpers.PicassoHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.AddUrlToNewsletterPayload;
import com.ralvavik.android.models.Newsletter;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.Story;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Share fragment
 */
public class AddToNewsletterFragment extends DialogFragment {
    @InjectView(R.id.spNewsletters)
    public Spinner spNewsletters;
    @InjectView(R.id.tvNextIssue)
    public TextView tvNextIssue;
    @InjectView(R.id.etComment)
    public EditText etComment;
    @InjectView(R.id.ivThumb)
    public ImageView ivThumb;
    @InjectView(R.id.tvStoryTitle)
    public TextView tvStoryTitle;
    @InjectView(R.id.tvExcerpt)
    public TextView tvExcerpt;
    @InjectView(R.id.cvStory)
    public CardView cvStory;
    @InjectView(R.id.tvSite)
    public TextView tvSite;

    /**
     * Kept from onAttach because submitUrl's offline dialog and toasts run after the dialog has
     * already been dismissed.
     */
    public Context context;
    /**
     * The same list instance backs the adapter, so the loader callback replaces its contents in
     * place and then notifies the adapter.
     */
    public List<Newsletter> newsletters;
    public ArrayAdapter<Newsletter> adapter;
    /**
     * Stays null until the spinner reports a selection; a submit while it is null sends nothing.
     */
    public Newsletter selectedNewsletter;
    public String imageUrl;
    public String title;
    public String excerpt;
    public String publisherSite;
    public String url;
    /**
     * The first selection callback only sets this flag, so only later selections are logged.
     */
    public boolean newsletterSelected = false;
    private static final String IMAGE_URL_KEY = "storyImageUrlKey";
    private static final String TITLE_KEY = "storyTitleKey";
    private static final String EXCERPT_KEY = "storyExcerptKey";
    private static final String PUBLISHER_SITE_KEY = "storyPublisherSiteKey";
    private static final String URL_KEY = "storyUrlKey";

    /**
     * Creates the dialog for a story
     */
    public static AddToNewsletterFragment newInstance(Story story) {
        // Stories store no excerpt, so the excerpt line is always hidden for them.
        Bundle bundle = new Bundle();
        bundle.putString(IMAGE_URL_KEY, story.getImageUrl());
        bundle.putString(TITLE_KEY, story.getTitle());
        bundle.putString(PUBLISHER_SITE_KEY, story.getSite());
        bundle.putString(URL_KEY, story.getUrl());
        AddToNewsletterFragment fragment = new AddToNewsletterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates the dialog for a URL shared from another app
     */
    public static AddToNewsletterFragment newInstance(Intent callerIntent, String sharedUrl) {
        // The subject becomes the title and the shared URL serves as both excerpt and URL; with no
        // image or site, the thumbnail is hidden.
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, callerIntent.getStringExtra(Intent.EXTRA_SUBJECT));
        bundle.putString(EXCERPT_KEY, sharedUrl);
        bundle.putString(URL_KEY, sharedUrl);
        AddToNewsletterFragment fragment = new AddToNewsletterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        String checkpoint;
        // The checkpoint text depends on whether the host is the web view activity.
        if (context instanceof StoryWebViewActivity) {
            checkpoint = "Add to Newsletter in Web Browser View";
        }
        else {
            checkpoint = "Add to Newsletter in Shared Link List View";
        }
        Logger.getInstance().logCheckpoint(checkpoint);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached from the Cancel button through dialog.cancel(); submit uses dismiss, so it does
        // not log this.
        Logger.getInstance().logCheckpoint("Share extension cancelled");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, all story fields stay null and the whole story card is hidden.
        if (bundle != null) {
            // initialize story parameters
            imageUrl = bundle.getString(IMAGE_URL_KEY);
            title = bundle.getString(TITLE_KEY);
            excerpt = bundle.getString(EXCERPT_KEY);
            publisherSite = bundle.getString(PUBLISHER_SITE_KEY);
            url = bundle.getString(URL_KEY);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the AlertDialog takes the view through setView.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_add_to_newsletter, null);
        ButterKnife.inject(this, contentView);
        newsletters = new ArrayList<>();
        adapter = new ArrayAdapter<>(getContext(), R.layout.item_simple_spinner_text, newsletters);
        // pull full list of newsletters and assign to spinner
        NewsletterLoader.getInstance(getContext()).fetchNewsletters(false, new NewsletterLoader.NewsletterLoaderCallback() {
            @Override
            public void onNewslettersLoaded(List<Newsletter> loadedNewsletters) {
                // Example: three loaded newsletters replace the list and the spinner shows three
                // entries. An empty result shows a toast and closes the dialog, but only while
                // attached.
                if (loadedNewsletters.size() > 0) {
                    newsletters.clear();
                    newsletters.addAll(loadedNewsletters);
                    adapter.notifyDataSetChanged();
                }
                else {
                    if (getActivity() != null) {
                        UIUtils.showToast(getActivity(), R.string.add_to_newsletter_no_newsletters);
                        dismiss();
                    }
                }
            }
        });
        spNewsletters.setAdapter(adapter);
        spNewsletters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter displays.
                selectedNewsletter = newsletters.get(position);
                String nextIssuePattern = UIUtils.getString(R.string.newsletter_next_issue_pattern);
                tvNextIssue.setText(String.format(nextIssuePattern, selectedNewsletter.getNextIssue()));
                // only log when user does so manually
                if (!newsletterSelected) {
                    newsletterSelected = true;
                } else {
                    Logger.getInstance().logCheckpoint("Share extension selected a newsletter");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spNewsletters.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Logs once per touch, on ACTION_DOWN only. Returning false lets the spinner still
                // handle the touch and open.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Logger.getInstance().logCheckpoint("Share extension selected Choose Newsletter");
                }
                return false;
            }
        });
        // The card is hidden only when all four values are empty; otherwise each part is shown or
        // hidden on its own. The site line is made visible only when a site is present.
        if (StringUtils.isEmpty(excerpt)
                && StringUtils.isEmpty(publisherSite)
                && StringUtils.isEmpty(title)
                && StringUtils.isEmpty(imageUrl)) {
            cvStory.setVisibility(View.GONE);
        }
        else {
            if (StringUtils.isNotEmpty(excerpt)) {
                tvExcerpt.setText(excerpt);
            }
            else {
                tvExcerpt.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(publisherSite)) {
                tvSite.setVisibility(View.VISIBLE);
                tvSite.setText(publisherSite);
            }
            if (StringUtils.isNotEmpty(title)) {
                tvStoryTitle.setText(title);
            }
            else {
                tvStoryTitle.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(imageUrl)) {
                PicassoHelper.loadImage(imageUrl, ivThumb);
            }
            else {
                ivThumb.setVisibility(View.GONE);
            }
        }
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Logger.getInstance().logCheckpoint("Share extension selected Comment");
                } else {
                    // log once the comment field loses focus with text in it
                    if (StringUtils.isNotEmpty(etComment.getText().toString())) {
                        Logger.getInstance().logCheckpoint("Share extension added a comment");
                    }
                }
            }
        });
        AlertDialog.Builder builder = SafeParcelWriter.alertDialogBuilder(getActivity());
        builder.setPositiveButton(R.string.action_submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The current selection and comment are read when Submit is tapped. The dialog
                // closes at once, and the outcome arrives later as a toast.
                submitUrl(
                        selectedNewsletter,
                        url,
                        etComment.getText().toString()
                );
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling, rather than dismissing, is what triggers onCancel and its
                // checkpoint.
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setTitle(R.string.add_to_newsletter_title);
        dialog.setView(contentView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Logged each time the dialog is shown.
                Logger.getInstance().logCheckpoint("Share extension opened");
            }
        });
        return dialog;
    }

    public final void submitUrl(final Newsletter newsletter, final String url, final String comment) {
        // A null newsletter returns silently, with no message.
        if (newsletter == null) {
            return;
        }
        if (!SafeParcelWriter.isNetworkAvailable()) {
            // The retry calls submitUrl again with the same arguments, so it repeats the network
            // check and can offer the offline dialog again.
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    submitUrl(newsletter, url, comment);
                }
            };
            UIUtils.showOfflineDialog(context, action, null);
            return;
        }
        long newsletterId = newsletter.getId();
        Callback callback = new Callback() {
            @Override
            public void success(Object response, Response response2) {
                ResultsContainer resultsContainer = (ResultsContainer) response;
                String checkpoint;
                // Example: an empty comment logs "posted URL", and "hi" logs "posted URL with
                // comment".
                if (StringUtils.isEmpty(comment)) {
                    checkpoint = "Share extension posted URL";
                } else {
                    checkpoint = "Share extension posted URL with comment";
                }
                Logger.getInstance().logCheckpoint(checkpoint);
                UIUtils.showToast(context, R.string.toast_generic_success);
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.getInstance().logCheckpoint("Share extension failed to post URL");
                // handleApiError gets no context here; true means the error is already handled,
                // otherwise it is logged and a generic toast is shown.
                if (InstapaperApiClient.handleApiError(error, null, true)) {
                    // don't handle this call's generic failure
                } else {
                    Logger.getInstance().logException(error);
                    UIUtils.showGenericErrorToast(context);
                }
            }
        };
        // The payload is built from the comment, the newsletter id and the URL, in that order.
        AddUrlToNewsletterPayload body = new AddUrlToNewsletterPayload(comment, newsletterId, url);
        InstapaperApiClient.getRalvavikService().addUrlToNewsletter(User.getUserToken(), body, callback);
    }
}
