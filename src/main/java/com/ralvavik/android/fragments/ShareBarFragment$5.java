package com.ralvavik.android.fragments;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralvavik.android.R;
import com.ralvavik.android.activities.StoryWebViewActivity;
import com.ralvavik.android.helpers.ShareOptionsHelper;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.SharedLink;

/**
 * Click handler for the share button. It holds the link and context from the bindShareBar call
 * that created it.
 */
public final class ShareBarFragment$5 implements View.OnClickListener {

    public final SharedLink sharedLink;
    public final Context context;

    public ShareBarFragment$5(SharedLink sharedLink, Context context) {
        this.sharedLink = sharedLink;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // A link without a story cannot be shared, so the click does nothing.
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

        // Showing the dialog needs a FragmentActivity's fragment manager, so any other context
        // stops after logging.
        if (!(context instanceof FragmentActivity)) {
            return;
        }

        // Determine if any share options are available to user on this device
        if (ShareOptionsHelper.getShareOptions(context).size() > 0) {

            // Show share dialog with options
            DialogFragment d = ShareDialogFragment.newInstance(sharedLink);
            FragmentActivity activity = (FragmentActivity) context;
            FragmentManager fm = activity.getSupportFragmentManager();
            // The dialog is not shown while the activity is finishing.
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
