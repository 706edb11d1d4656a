package com.ralvavik.android.adapters;

import android.view.View;

import com.ralvavik.android.fragments.InviteContactsFragment;
import com.ralvavik.android.models.Contact;

public class ContactsAdapter$1 implements View.OnClickListener {
    public final ContactsAdapter adapter;
    public final Contact contact;
    public final int position;

    public ContactsAdapter$1(final ContactsAdapter adapter, final Contact contact, final int position) {
        this.adapter = adapter;
        this.contact = contact;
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
        // Each section starting at or before the contact adds one header row. With sections
        // starting at 0 and 4, contact 4 maps to 6. Counting stops at the first later section, so
        // sections must be in ascending order of firstPosition.
        for (int i = 0; i < sectionedAdapter.sections.size()
                && sectionedAdapter.sections.valueAt(i).firstPosition <= position; i++) {
            offset++;
        }
        final int sectionedPosition = position + offset;

        // The flag is toggled before the row is refreshed and the map updated, so both see the new
        // state.
        contact.setSelected(!contact.isSelected());
        InviteContactsFragment.getRecyclerAdapter(callback).notifyItemChanged(sectionedPosition);
        if (contact.isSelected()) {
            String tag = InviteContactsFragment.TAG;
            InviteContactsFragment.getSelectedContacts(callback).put(contact.getUserRecordRef(), contact);
        } else {
            String tag = InviteContactsFragment.TAG;
            InviteContactsFragment.getSelectedContacts(callback).remove(Long.valueOf(contact.getUserRecordRef()));
        }
        final InviteContactsFragment fragment = callback;
        // The invite button stays enabled only while at least one contact is selected.
        fragment.inviteAllButton.setEnabled(InviteContactsFragment.getSelectedContacts(fragment).size() > 0);
    }
}
