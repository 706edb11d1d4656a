/*
 * Lists contacts as friend rows in a RecyclerView with a single row layout showing name, first
 * email and a profile picture. Picasso loads the picture from the contact's image URL, and a
 * default avatar is shown when there is none. Row taps go to the OnItemClickListener in listener,
 * with the row's current adapter position.
 */
package com.ralvavik.android.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.models.Contact;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FriendsOnRalvavikAdapter extends RecyclerView.Adapter {


  public List<Contact> contacts;
  /**
   * May stay null; the row click handler checks for null and then does nothing.
   */
  public OnItemClickListener listener;

  public FriendsOnRalvavikAdapter(List<Contact> contacts) {
    this.contacts = contacts;
  }

  public FriendsOnRalvavikAdapter(List<Contact> contacts, OnFollowFriendClickListener followListener) {
    this(contacts);
    setOnFollowFriendClickListener(followListener);
  }

  @Override
  public int getItemCount() {
    return contacts.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_on_ralvavik, parent, false);
    return new FriendsOnRalvavikViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final FriendsOnRalvavikViewHolder viewHolder = (FriendsOnRalvavikViewHolder) holder;
    final Contact contact = contacts.get(position);
    viewHolder.tvName.setText(contact.getCompositeName());
    final String firstEmail = contact.getFirstEmail();
    viewHolder.tvEmail.setText(firstEmail);
    Context context = RalvavikApp.instance;
    // isNotEmpty treats both null and an empty URL as no image.
    if (StringUtils.isNotEmpty(contact.getImageUrl())) {
      Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.avatar);
      // The image is scaled to fit the view and centre-cropped, with the avatar as placeholder
      // until it arrives; the null callback means no success or error notice.
      RequestCreator requestCreator = Picasso.with(context).load(Uri.parse(contact.getImageUrl()));
      requestCreator.fit();
      requestCreator.centerCrop();
      requestCreator.placeholder(defaultDrawable);
      requestCreator.into(viewHolder.ivFriendProfile, null);
    } else {
      // Cancelling matters on recycled rows: a load started for the previous contact could
      // otherwise finish later and overwrite the avatar set here.
      Picasso.with(context).cancelRequest(viewHolder.ivFriendProfile);
      viewHolder.ivFriendProfile.setImageResource(R.drawable.avatar);
    }
  }

  public void setOnFollowFriendClickListener(OnFollowFriendClickListener listener) {
  }

  public interface OnFollowFriendClickListener {
  }

  public interface OnItemClickListener {
    void onItemClick(View view, int position);
  }

  public class FriendsOnRalvavikViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.tvContactName)
    public TextView tvName;
    @InjectView(R.id.tvContactEmail)
    public TextView tvEmail;
    @InjectView(R.id.ivFriendProfile)
    public ImageView ivFriendProfile;

    public FriendsOnRalvavikViewHolder(View view) {
      super(view);

      ButterKnife.inject(this, view);

      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          final FriendsOnRalvavikViewHolder outer = FriendsOnRalvavikViewHolder.this;
          // The position is read at click time, not captured at bind, so it stays correct after
          // inserts or removals. NO_POSITION, such as after the row was removed, is ignored.
          if (FriendsOnRalvavikAdapter.this.listener != null) {
            int position = outer.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION)
              FriendsOnRalvavikAdapter.this.listener.onItemClick(v, position);
          }
        }
      });
    }

    final FriendsOnRalvavikAdapter getOuter() {
      return FriendsOnRalvavikAdapter.this;
    }
  }
}
