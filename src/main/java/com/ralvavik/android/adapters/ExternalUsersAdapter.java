/*
 * Lists linked external accounts, one row per account, each with a button that asks to remove that
 * account. getView reuses a recycled row when it is given one, keeping the row's ViewHolder in the
 * view's tag. It fills the account name and logo according to the account's platform. Removal
 * requests go to the public listener field, which stays null until a caller assigns it.
 */
package com.ralvavik.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.models.ExternalUser;

import java.util.List;

import unnamed.MessageBuilder;

public class ExternalUsersAdapter extends ArrayAdapter<ExternalUser> {

    @Override public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        final ExternalUser item = getItem(i);
        // Only a fresh row is inflated and injected; a recycled view already carries its
        // ViewHolder in its tag, which is set just below.
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            view = layoutInflater.inflate(R.layout.item_external_user, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (item != null) {
            // Twitter accounts show the username prefixed with "@" and the Twitter logo. Facebook
            // accounts show the display name and the Facebook logo.
            if (item.fromTwitter()) {
                viewHolder.tvAccountName.setText(MessageBuilder.of("@").append(item.getUsername()).toString());
                viewHolder.ivAccountIcon.setImageResource(R.drawable.ic_logo_twitter);
            }
            else if (item.fromFacebook()) {
                viewHolder.tvAccountName.setText(item.getName());
                viewHolder.ivAccountIcon.setImageResource(R.drawable.ic_logo_facebook);
            }
        }
        // The click listener is set on every call so it removes this position's account. Clicking
        // requires item to be non-null.
        viewHolder.ibRemoveAccount.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The listener is read when the button is clicked, not when the row is bound. A
                // listener assigned after the row was drawn therefore still receives the request,
                // and clicks do nothing while it is null.
                if (getListener(ExternalUsersAdapter.this) != null) {
                    getListener(ExternalUsersAdapter.this).onRemoveAccountRequested(item.getAccountType());
                }
            }
        });
        return view;
    }

    public static interface ExternalUserListener {
        void onRemoveAccountRequested(Utils.Platform platform);
    }

    public ExternalUserListener listener = null;

    public ExternalUsersAdapter(Context aContext, List<ExternalUser> theRalvavikUsers) {
        // The resource id 0 is never used by this class, because getView inflates
        // item_external_user itself.
        super(aContext, 0, theRalvavikUsers);
    }

    public static ExternalUserListener getListener(ExternalUsersAdapter adapter) {
        return adapter.listener;
    }

    static class ViewHolder {
        @InjectView(R.id.ivAccountIcon)
        public ImageView ivAccountIcon;
        @InjectView(R.id.tvAccountName)
        public TextView tvAccountName;
        @InjectView(R.id.ibRemoveAccount)
        public ImageButton ibRemoveAccount;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
