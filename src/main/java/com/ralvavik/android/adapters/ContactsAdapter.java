package com.ralvavik.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.models.Contact;

import java.util.List;

/**
 * RecyclerView adapter over contacts. Each Contact carries its own selection flag, which the click
 * handler flips.
 */
public class ContactsAdapter extends RecyclerView.Adapter {
    public List<Contact> contacts;
    public ContactsAdapterListener listener;

    public interface ContactsAdapterListener {

    }

    public ContactsAdapter(final List<Contact> contacts, final ContactsAdapterListener listener) {
        this.contacts = contacts;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ContactsViewHolder holder = (ContactsViewHolder) viewHolder;
        final Contact contact = contacts.get(position);
        // The checkbox is set on every bind because a recycled holder keeps the previous row's
        // checked state.
        final boolean hasLiked = contact.isSelected();

        holder.cbInvite.setChecked(hasLiked);

        // The row and the checkbox share one handler, so a tap on either toggles once. The
        // position captured is the index in contacts at bind time.
        final View.OnClickListener listener = new ContactsAdapter$1(this, contact, position);

        holder.itemView.setOnClickListener(listener);
        holder.cbInvite.setOnClickListener(listener);

        holder.tvName.setText(contact.getCompositeName());
        holder.tvEmail.setText(contact.getFirstEmail());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final Context context = parent.getContext();
        // The view is not attached here because RecyclerView adds it itself. The parent is passed
        // so the XML layout params apply.
        final View contactView = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
        return new ContactsViewHolder(contactView);
    }

    public static class ContactsViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.tvContactName)
        public TextView tvName;
        @InjectView(R.id.tvContactEmail)
        public TextView tvEmail;
        @InjectView(R.id.cbContactAction)
        public CheckBox cbInvite;

        public ContactsViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
