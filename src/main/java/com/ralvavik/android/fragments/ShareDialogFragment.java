/*
 * Shows a bottom sheet that lists the share options for one link and performs the chosen one.
 * newInstance stores the link in the arguments, and onCreate reads it back, builds the share text
 * helper and the options helper and copies the option list. onCreateDialog builds the sheet and
 * wires each row to the options helper. While the fragment is resumed, the share text helper
 * fetches the link's share text and hands it to the options helper, which reports results through
 * the show and startShare callbacks.
 */
package com.ralvavik.android.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ralvavik.android.R;
import com.ralvavik.android.adapters.ShareOptionsAdapter;
import com.ralvavik.android.helpers.RetrieveShareTextHelper;
import com.ralvavik.android.helpers.ShareOptionsHelper;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ShareText;
import com.ralvavik.android.models.SharedLink;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogFragment
        extends BottomSheetDialogFragment
        implements ShareOptionsHelper.ShareOptionsCallback {

    static {
        Logger.getInstance();
    }

    private static final String BUNDLE_SHARED_LINK = "sharedLinkKey";

    @InjectView(R.id.rvShareOptions)
    public RecyclerView rvShareOptions;

    public ShareOptionsAdapter optionsAdapter;
    public List<ShareOptionsHelper.ShareOption> shareOptions;
    public SharedLink link;
    public ShareOptionsHelper optionsHelper;
    public ShareText shareText;
    public RetrieveShareTextHelper shareTextHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get arguments
        link = (SharedLink) getArguments()
                .getSerializable(BUNDLE_SHARED_LINK);

        // Starts as the bare link URL; a retrieved text later replaces the options helper's copy,
        // not this field.
        this.shareText = new ShareText(link.getUrl());

        this.shareTextHelper = new RetrieveShareTextHelper(getActivity(), new RetrieveShareTextHelper.RetrieveShareTextCallback() {
            @Override
            public void onShareTextRetrieved(ShareText shareText) {
                optionsHelper.shareText = shareText;
            }

            // A failed retrieval keeps the URL-only text.
            @Override
            public void onShareTextFailed() {

            }
        });
        // Created after the callback above but before that callback can fire, since retrieval
        // starts only in onResume.
        this.optionsHelper = new ShareOptionsHelper(getActivity(), link, shareText, this);

        // Get list of share options, as defined by options helper
        this.shareOptions = new ArrayList<>();
        this.shareOptions.addAll(ShareOptionsHelper.getShareOptions(getActivity()));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new BottomSheetDialog(getContext(), getTheme());
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_share_dialog, null);
        dialog.setContentView(contentView);

        ButterKnife.inject(this, contentView);

        // Setup the list view
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        // 1 is LinearLayoutManager.VERTICAL.
        llm.setOrientation(1);
        rvShareOptions.setLayoutManager(llm);
        rvShareOptions.setHasFixedSize(true);

        optionsAdapter = new ShareOptionsAdapter(shareOptions);
        // Either choice hands off to the options helper and then dismisses the sheet.
        optionsAdapter.listener = new ShareOptionsAdapter.OnItemClickListener() {
            public void onItemClick(ShareOptionsHelper.ShareOption shareOption) {
                optionsHelper.performShareOption(shareOption);
                dismiss();
            }

            public void onMoreClick() {
                optionsHelper.launchDefaultShare();
                dismiss();
            }
        };

        rvShareOptions.setAdapter(optionsAdapter);

        return dialog;
    }

    /**
     * The link travels in the arguments bundle, so onCreate can read it again when the fragment is
     * recreated.
     */
    public static ShareDialogFragment newInstance(SharedLink sharedLink) {

        // Add arguments
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_SHARED_LINK, sharedLink);

        // Instantiate the share dialog fragment
        ShareDialogFragment sdf = new ShareDialogFragment();
        sdf.setArguments(args);

        return sdf;
    }

    @Override
    public void showOffline() {
        UIUtils.showToast(R.string.offline_connection);
    }

    @Override
    public void showSuccess(ShareOptionsHelper.ShareOption shareOption) {
        // A zero resource id means the option has no message, so nothing is shown; showFailure
        // follows the same rule.
        if (shareOption == null || shareOption.getSuccessResId() == 0) {
            return;
        }
        UIUtils.showToast(shareOption.getSuccessResId());
    }

    @Override
    public void showFailure(ShareOptionsHelper.ShareOption shareOption) {
        if (shareOption == null || shareOption.getFailureResId() == 0) {
            return;
        }
        UIUtils.showToast(shareOption.getFailureResId());
    }

    @Override
    public void startShare(Intent shareIntent) {
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        RetrieveShareTextHelper helper = this.shareTextHelper;
        // Unregisters the receiver that onResume registers, so the two calls stay paired across
        // pause and resume.
        LocalBroadcastManager.getInstance(helper.context).unregisterReceiver(helper.shareTextReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        shareTextHelper.registerReceiver();
        // Retrieval restarts on every resume.
        shareTextHelper.retrieveShareText(link.getStoryUrlId().longValue());
    }
}
