/*
 * Shows a dialog where the user edits text and sends it, optionally beneath a card previewing a
 * story's image, title and excerpt. Two factory methods put the dialog's inputs into the argument
 * bundle and set the listener directly on the instance. onCreate copies the bundle into fields.
 * onCreateDialog inflates and binds the layout, shows or hides each part of the card, and builds
 * an alert dialog whose send button hands the edited text to the listener. onDestroyView clears
 * the bound views.
 */
package com.ralvavik.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.models.Story;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.apache.commons.lang3.StringUtils;

import unnamed.MessageBuilder;

/**
 * Dialog fragment to compose and share stories.
 */
public class ComposeFragment extends DialogFragment {

    /**
     * Filled from the arguments in onCreate; a key that was never supplied leaves its field null.
     */
    public String dialogTitle;
    public String composeText;
    public String imageUrl;
    public String storyTitle;
    public String storyExcerpt;
    /**
     * Set by the factory methods rather than kept in the arguments; when null, the send button
     * only dismisses the dialog.
     */
    public ComposeListener listener;

    @InjectView(R.id.ivThumb)
    public ImageView ivThumb;
    @InjectView(R.id.tvStoryTitle)
    public TextView tvStoryTitle;
    @InjectView(R.id.tvExcerpt)
    public TextView tvExcerpt;
    @InjectView(R.id.etCompose)
    public EditText etCompose;
    @InjectView(R.id.cvStory)
    public CardView cvStory;

    /**
     * Create a new instance of ComposeFragment.
     * @param dialogTitle Title of the dialog.
     * @param defaultText Default text to display.
     * @param listener   Callback to handle actions.
     * @return New instance of ComposeFragment.
     */
    public static ComposeFragment newInstance(String dialogTitle,
                                              String defaultText,
                                              ComposeListener listener) {

        // These keys must match the ones onCreate reads. No story keys are added here, so the
        // preview card ends up hidden.
        Bundle args = new Bundle();
        args.putString("dialogTitle", dialogTitle);
        args.putString("composeText", defaultText);
        ComposeFragment fragment = new ComposeFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Create a new instance of ComposeFragment.
     * @param platform name of platform.
     * @param sharedLink Shared Link model.
     * @param listener   Callback to handle actions.
     * @return New instance of ComposeFragment.
     */
    public static ComposeFragment newInstanceForLink(Utils.Platform platform, SharedLink sharedLink,
                                                     ComposeListener listener) {

        Bundle args = new Bundle();
        // The title is built from the text "Share to " followed by the platform's string form.
        args.putString("dialogTitle", MessageBuilder.start("Share to ").append(platform.toString()).toString());
        // Without a story no image, title or excerpt keys are added. No compose text is set on
        // this path either, so the edit box shows the default hint.
        if (sharedLink.getStory() != null) {
            Story story = sharedLink.getStory();
            // The image key is spelled "image_url", unlike the camel-case keys beside it; onCreate
            // reads the same spelling.
            args.putString("image_url", story.getImageUrl());
            args.putString("storyTitle", story.getTitle());
            args.putString("storyExcerpt", story.getExcerpt());
        }
        ComposeFragment fragment = new ComposeFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        dialogTitle = args.getString("dialogTitle");
        // The containsKey guards turn an absent key into null, which onCreateDialog treats the
        // same as an empty string.
        composeText = args.containsKey("composeText") ? args.getString("composeText") : null;
        imageUrl = args.containsKey("image_url") ? args.getString("image_url") : null;
        storyTitle = args.containsKey("storyTitle") ? args.getString("storyTitle") : null;
        storyExcerpt = args.containsKey("storyExcerpt") ? args.getString("storyExcerpt") : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_compose, null);
        // Binding has to come before any view is touched below, since it fills the five
        // @InjectView fields from the inflated layout.
        ButterKnife.inject(this, view);

        // The card is hidden only when all three story parts are null or empty. Otherwise each
        // part is shown or hidden on its own; for example, a link with a title but no image shows
        // the title and hides the thumbnail.
        if (StringUtils.isEmpty(storyTitle) && StringUtils.isEmpty(storyExcerpt) && StringUtils.isEmpty(imageUrl)) {
            cvStory.setVisibility(View.GONE);
        } else {
            if (StringUtils.isNotEmpty(storyTitle))
                tvStoryTitle.setText(storyTitle);
            else
                tvStoryTitle.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(storyExcerpt))
                tvExcerpt.setText(storyExcerpt);
            else
                tvExcerpt.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(imageUrl)) {
                // Picasso loads the image asynchronously, scales it to the view's size and
                // center-crops it. The null argument means no completion callback is attached.
                RequestCreator creator = Picasso.with(getActivity())
                        .load(Uri.parse(imageUrl));
                creator.fit();
                creator.centerCrop();
                creator.into(ivThumb, null);
            } else
                ivThumb.setVisibility(View.GONE);
        }

        // Text passed to newInstance prefills the box; otherwise only the default hint appears.
        if (StringUtils.isNotEmpty(composeText))
            etCompose.setText(composeText);
        else
            etCompose.setHint(R.string.compose_hint_default);

        AlertDialog.Builder builder = SafeParcelWriter.alertDialogBuilder(getActivity());
        builder.setPositiveButton(R.string.action_send, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The text is read when the button is clicked, so the listener receives the user's
                // edits rather than the initial text.
                if (listener != null)
                    listener.onSend(etCompose.getText().toString());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // With no title, the title feature is removed so the dialog shows no empty title bar.
        if (StringUtils.isEmpty(dialogTitle))
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        else
            dialog.setTitle(dialogTitle);
        dialog.setView(view);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views so the fragment keeps no references to a view that no longer
        // exists.
        ButterKnife.reset(this);
    }

    /**
     * Listener for compose actions.
     */
    public interface ComposeListener {
        /**
         * Click send button.
         */
        void onSend(String composedText);
    }
}
