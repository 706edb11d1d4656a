/*
 * Renders story resources as list rows that show a type label, text with an optional count, and a
 * placeholder image chosen by type, and opens the resource's URL when a row is tapped. getView
 * reuses recycled rows through a holder stored in the row's tag. The tap handler reads a stored
 * preference to choose between an external viewer and the in-app browser.
 */
package com.ralvavik.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.activities.WebBrowserActivity;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.StoryResource;
import com.squareup.picasso.Picasso;

public class RelatedResourcesAdapter extends ArrayAdapter<StoryResource> {

    public Context context;

    public RelatedResourcesAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row has its holder created once and stored as the tag; a recycled row gets that
        // holder back instead of looking up the views again.
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_related_resources, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        StoryResource storyResource = getItem(position);
        if (storyResource != null) {
            viewHolder.tvTypeName.setText(storyResource.getTypeName());

            StringBuilder text = new StringBuilder();
            // The count is prefixed only when it is positive. For example, count 3 with text
            // "replies" shows "3 replies", while count 0 shows just "replies".
            if (storyResource.getCount() > 0) {
                text.append(storyResource.getCount() + " ");
            }
            text.append(storyResource.getText());
            viewHolder.tvText.setText(text);

            // Type 1 and type 2 each load their own placeholder drawable, any other non-null type
            // loads a third one, and a null type loads none.
            if (storyResource.getType() != null) {
                if (storyResource.getType() == 1) {
                    Picasso.with(context)
                            .load(R.drawable.placeholder_twitter)
                            .into(viewHolder.ivThumb, null);
                } else if (storyResource.getType() == 2) {
                    Picasso.with(context)
                            .load(R.drawable.placeholder_facebook)
                            .into(viewHolder.ivThumb, null);
                } else {
                    Picasso.with(context)
                            .load(R.drawable.placeholder_kindle)
                            .into(viewHolder.ivThumb, null);
                }
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The item is read again at tap time, using the position captured when the row was
                // bound.
                StoryResource resource = getItem(position);
                Logger.getInstance().logCheckpoint(String.format("Selected story resource row %s (meta)", resource.getTypeName()));
                Context context = RalvavikApp.instance;
                // The boolean preference under key_link_browser, which defaults to false, selects
                // an ACTION_VIEW intent for any app that handles the URL; otherwise the URL goes
                // to WebBrowserActivity as EXTRA_URL.
                if (PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .getBoolean(context.getString(R.string.key_link_browser), false)) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resource.getResourceUrl()));
                } else {
                    intent = new Intent(RelatedResourcesAdapter.this.context, WebBrowserActivity.class);
                    intent.putExtra(WebBrowserActivity.EXTRA_URL, resource.getResourceUrl());
                }
                // The activity is started from the adapter's own context, while the preference is
                // read through the application instance.
                RelatedResourcesAdapter.this.context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.tvTypeName)
        public TextView tvTypeName;
        @InjectView(R.id.tvText)
        public TextView tvText;
        @InjectView(R.id.ivThumb)
        public ImageView ivThumb;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
