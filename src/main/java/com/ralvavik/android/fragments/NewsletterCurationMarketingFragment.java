/*
 * Lets a user promote a newsletter by copying its public URL, sharing prepared text through share
 * helpers, and sending invites. onAttach requires the host to implement the click listener.
 * onCreate reads ids, a feed path and the URL from the arguments and prefetches the share text.
 * onCreateView binds the views and fills the URL field. Each share button uses the cached
 * shareText, or else calls loadShareText with a Runnable that shares once the text is set. Typed
 * invites are parsed into Contact objects and sent through sendInvites, which shows an offline
 * dialog that retries when the network is unavailable.
 */
package com.ralvavik.android.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.helpers.ShareHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Contact;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.ShareText;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsletterCurationMarketingFragment extends Fragment {

    // Constants
    private static final String className = NewsletterCurationMarketingFragment.class.getSimpleName();

    // Interfaces
    public interface NewsletterCurationMarketingClickListener {
        /**
         * Used only to build the ClassCastException message in onAttach.
         */
        String className = "NewsletterCurationMarketingClickListener";

        void onInviteContactsClicked();
    }

    // Variables
    private long ownerUserId;
    /**
     * sendInvites uses newsletterId. ownerUserId and feedPath key the share-text fetch, and
     * publicUrl fills the copy field, the clipboard and the fallback ShareText.
     */
    private long newsletterId;
    private String feedPath;
    private String publicUrl;
    NewsletterCurationMarketingClickListener clickListener;
    /**
     * Stays null until a fetch succeeds or a callback path sets the fallback, and the share
     * handlers test it to decide whether to fetch.
     */
    private ShareText shareText;
    private ShareHelper shareHelper;

    // Views
    @InjectView(R.id.etInviteByEmail) EditText etInviteByEmail;
    @InjectView(R.id.etCopyUrl) EditText etCopyUrl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener or attaching throws. After onAttach, clickListener
        // is therefore set, which onInviteContactsClick relies on.
        if (context instanceof NewsletterCurationMarketingClickListener) {
            clickListener = (NewsletterCurationMarketingClickListener) context;
        }
        else throw new ClassCastException(context.getClass().getSimpleName() + " must implement " + NewsletterCurationMarketingClickListener.className);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments, the ids stay 0, the strings stay null, and no prefetch is made.
        if(args != null) {
            // These keys must match the sender's keys exactly, including the casing of
            // "ownerUserid".
            this.ownerUserId = args.getLong("ownerUserid");
            this.newsletterId = args.getLong("newsletterIdKey");
            this.feedPath = args.getString("feedPathKey");
            this.publicUrl = args.getString("publicUrlKey");

            // Prefetch with no callback. If the fetch fails or SafeParcelWriter.isNetworkAvailable() is false,
            // shareText stays null and the share buttons fetch again on click.
            this.loadShareText(null);
        }

        // The prefetch above passes no callback, so it never touches shareHelper. The helper only
        // needs to exist before a share button is clicked.
        shareHelper = new ShareHelper(getContext(), getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_newsletter_curation_marketing, container, false);
        // Must run before etCopyUrl is used, because injection is what assigns the field.
        ButterKnife.inject(this, v);
        etCopyUrl.setText(publicUrl);
        etCopyUrl.setHorizontalScrollBarEnabled(true);
        etCopyUrl.setHorizontallyScrolling(true);
        // Tapping the field selects the whole URL so the user can copy it by hand.
        etCopyUrl.setSelectAllOnFocus(true);
        return v;
    }

    @OnClick(R.id.btnInviteContacts) void onInviteContactsClick() {
        clickListener.onInviteContactsClicked();
    }

    @OnClick(R.id.btnInviteByEmail) void onInviteByEmailClick() {
        // isBlank also rejects text that is only whitespace.
        if (StringUtils.isBlank(etInviteByEmail.getText().toString())) {
            UIUtils.showToast(getContext(), R.string.marketing_toast_cannot_have_empty_emails);
            return;
        }
        List<String> emails = Arrays.asList(etInviteByEmail.getText().toString().split(","));
        List<Contact> contacts = new ArrayList<>();
        for (int i = 0; i < emails.size(); i++) {
            final String email = emails.get(i);
            if (Utils.isValidEmail(email)) {
                // The referrer is read from the shared Logger at click time.
                // NewsletterListFragment sets this same field before it opens a newsletter.
                Contact contact = new Contact(Integer.toString(i), email, Logger.getInstance().referrer, null);
                contact.addEmail(email);
                contacts.add(contact);
            }
        }
        // When no entry is valid, the user sees the same toast as for empty input.
        if (contacts.size() > 0) {
            sendInvites(contacts);
        }
        else UIUtils.showToast(getContext(), R.string.marketing_toast_cannot_have_empty_emails);
    }

    private void sendInvites(final List<Contact> contacts) {
        // When SafeParcelWriter.isNetworkAvailable() is false, nothing is sent. The dialog's Runnable calls
        // sendInvites again with the same contacts.
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showOfflineDialog(getContext(), new Runnable() {
                @Override
                public void run() {
                    sendInvites(contacts);
                }
            }, null);
        } else {
            InstapaperApiClient.sendInvitations(contacts, newsletterId, false, new Callback<ResultsContainer>() {
                @Override
                public void success(ResultsContainer resultsContainer, Response response) {
                    UIUtils.showToast(getContext(), R.string.toast_generic_success);
                }

                @Override
                public void failure(RetrofitError error) {
                    // handleApiError returning false is treated as unhandled, so only then is the
                    // error logged and a generic error toast shown.
                    if (!InstapaperApiClient.handleApiError(error, null, true)) {
                        Logger.getInstance().logException(error);
                        UIUtils.showGenericErrorToast(getContext());
                    }
                }
            });
        }
    }

    @OnClick(R.id.btnCopyUrl) void onCopyUrlClick() {
        // Copies the publicUrl field, not the EditText's current text, so edits in the field never
        // reach the clipboard.
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.clipboard_newsletter_url_share_label), publicUrl);
        clipboard.setPrimaryClip(clip);
        UIUtils.showToast(getContext(), R.string.clipboard_newsletter_url_copied_toast);
    }

    @OnClick(R.id.btnTwitterShare) void onTwitterShareClick() {
        if (this.shareText != null) {
            shareHelper.shareOnTwitter(this.shareText);
        }
        else {
            // The Runnable reads shareText after loadShareText has set it, either to the fetched
            // text or to the publicUrl fallback.
            loadShareText(new Runnable() {
                @Override
                public void run() {
                    shareHelper.shareOnTwitter(shareText);
                }
            });
        }
    }

    @OnClick(R.id.btnFacebookShare) void onFacebookShareClick() {
        if (this.shareText != null) {
            shareHelper.shareOnFacebook(this.shareText);
        }
        else {
            loadShareText(new Runnable() {
                @Override
                public void run() {
                    shareHelper.shareOnFacebook(shareText);
                }
            });
        }
    }

    @OnClick(R.id.btnGenericShare) void onGenericShareClick() {
        if (this.shareText != null) {
            shareHelper.shareText(this.shareText);
        }
        else {
            loadShareText(new Runnable() {
                @Override
                public void run() {
                    shareHelper.shareText(shareText);
                }
            });
        }
    }

    /**
     * Fetches the feed's share text into shareText. With a callback, the callback runs on every
     * path, and when the fetch fails or SafeParcelWriter.isNetworkAvailable() is false, shareText falls back to a
     * ShareText built from publicUrl. With no callback, those paths leave shareText unchanged.
     */
    private void loadShareText(@Nullable final Runnable callback) {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            if (callback != null) {
                shareText = new ShareText(publicUrl);
                callback.run();
            }
            return;
        }
        InstapaperApiClient.fetchShareText(ownerUserId, feedPath, new Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer resultsContainer, Response response) {
                // A prefetch and a click-triggered fetch can both be in flight. The one that
                // finishes last decides shareText.
                shareText = resultsContainer.getResults().getShareText();
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The error is logged only when handleApiError does not handle it. The fallback
                // below applies either way.
                if (!InstapaperApiClient.handleApiError(error, null, false)) {
                    Logger.getInstance().logException(error);
                }
                if (callback != null) {
                    shareText = new ShareText(publicUrl);
                    callback.run();
                }
            }
        });
    }
}
