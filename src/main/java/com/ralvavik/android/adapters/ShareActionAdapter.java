/*
 * Turns a list of ShareAction items into rows that show each action's logo and label, and a click
 * on a row runs that action's listener. getView inflates a row only when no view is offered for
 * reuse, keeps a ViewHolder in the row's tag, and rebinds the holder's views on every call. The
 * constructor's context must be an Activity, because rows are inflated through its layout
 * inflater.
 */
package com.ralvavik.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.models.ShareAction;

@Deprecated
public class ShareActionAdapter extends ArrayAdapter<ShareAction> {

    private Activity activity;

    public ShareActionAdapter(Context context) {
        super(context, 0);
        // Any context that is not an Activity fails this cast at construction time.
        activity = (Activity) context;
    }

    @Override
    public View getView(int integer, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_share_intent, null);
            // The holder is stored in the tag so a recycled row skips the view lookups on later
            // calls.
            view.setTag(new ViewHolder(view));
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        ShareAction shareAction = getItem(integer);
        if (shareAction.getLogo() != null) {
            viewHolder.ivShareLogo.setImageDrawable(shareAction.getLogo());
        } else {
            viewHolder.ivShareLogo.setImageDrawable(null);
        }
        viewHolder.tvShareLabel.setText(shareAction.getLabel());
        viewHolder.tvShareLabel.setGravity(Gravity.CENTER_VERTICAL);
        viewHolder.tvShareLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

        // The listener is reset on every bind so a reused row never runs the click action of the
        // item it showed before.
        view.setOnClickListener(getItem(integer).getListener());

        return view;
    }

    class ViewHolder {

        @InjectView(R.id.ivShareLogo) ImageView ivShareLogo;
        @InjectView(R.id.tvShareLabel) TextView tvShareLabel;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
