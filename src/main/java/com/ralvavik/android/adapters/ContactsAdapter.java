/*
 * Shows contacts in a RecyclerView, with each row's checkbox reflecting the contact's selection.
 * Every bind creates one ContactToggleClickListener for both the row and its checkbox. A click
 * toggles the contact, works out its position in the fragment's sectioned list, and asks the
 * fragment's recycler adapter to redraw that row. It then adds the contact to or removes it from
 * the fragment's selected-contacts map and enables the invite-all button only while the map is
 * non-empty.
 */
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
import com.ralvavik.android.fragments.InviteContactsFragment;
import com.ralvavik.android.models.Contact;

import java.util.List;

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
        // The checkbox mirrors the model's selected flag on each bind, so recycled rows never keep
        // another contact's check state.
        final boolean hasLiked = contact.isSelected();

        holder.cbInvite.setChecked(hasLiked);

        // One listener serves both the row and the checkbox, so tapping either toggles the same
        // contact.
        final View.OnClickListener listener = new ContactToggleClickListener(this, contact, position);

        holder.itemView.setOnClickListener(listener);
        holder.cbInvite.setOnClickListener(listener);

        holder.tvName.setText(contact.getCompositeName());
        holder.tvEmail.setText(contact.getFirstEmail());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final Context context = parent.getContext();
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

    public static class ContactToggleClickListener implements View.OnClickListener {
        public final ContactsAdapter adapter;
        public final Contact contact;
        public final int position;

        public ContactToggleClickListener(final ContactsAdapter adapter, final Contact contact, final int position) {
            this.adapter = adapter;
            this.contact = contact;
            // Captured at bind time, so it is current only until the row is bound again.
            this.position = position;
        }

        @Override
        public void onClick(final View view) {
            final ContactsAdapter.ContactsAdapterListener listener = adapter.listener;
            final Contact contact = this.contact;
            final int position = this.position;
            // The listener must be the InviteContactsFragment itself; any other type throws
            // ClassCastException.
            final InviteContactsFragment callback = (InviteContactsFragment) listener;
            final SectionedRecyclerViewAdapter sectionedAdapter = InviteContactsFragment.getSectionedAdapter(callback);

            // Translate the contact position into its position in the sectioned list
            int offset = 0;
            // The loop counts one header for each section that starts at or before the contact and
            // stops at the first that starts later, so sections must be visited in ascending
            // firstPosition. With sections at 0 and 3, contact 4 gets offset 2 and sectioned
            // position 6.
            for (int i = 0; i < sectionedAdapter.sections.size()
                    && sectionedAdapter.sections.valueAt(i).firstPosition <= position; i++) {
                offset++;
            }
            final int sectionedPosition = position + offset;

            // The toggle happens before the change notification, so the redraw shows the new
            // state.
            contact.setSelected(!contact.isSelected());
            InviteContactsFragment.getRecyclerAdapter(callback).notifyItemChanged(sectionedPosition);
            if (contact.isSelected()) {
                String tag = InviteContactsFragment.TAG;
                // Keyed by the contact's user record reference. The removal below uses the same
                // key as a Long.
                InviteContactsFragment.getSelectedContacts(callback).put(contact.getUserRecordRef(), contact);
            } else {
                String tag = InviteContactsFragment.TAG;
                InviteContactsFragment.getSelectedContacts(callback).remove(Long.valueOf(contact.getUserRecordRef()));
            }
            // Enabled only while at least one contact remains selected.
            callback.inviteAllButton.setEnabled(InviteContactsFragment.getSelectedContacts(callback).size() > 0);
        }
    }
}
