/*
 * Request body for contacts imported into a newsletter. Each setter returns this, so the whole
 * payload can be built in one chained expression.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImportedContacts {
    @SerializedName("newsletter_id")
    public long newsletterId;

    //invite_contacts are the subset of imported_contacts the user has selected to invite.
    @SerializedName("imported_contacts")
    public List<Contact> importedContacts;
    @SerializedName("invite_contacts")
    public List<Contact> contactsToInvite;

    @SerializedName("bulk_add")
    public boolean bulkAdd;

    public ImportedContacts setBulkAdd(boolean bulkAdd) {
        this.bulkAdd = bulkAdd;

        return this;
    }

    /**
     * Should be a subset of importedContacts, as the field comment says; this setter stores the
     * list as given without checking that.
     */
    public ImportedContacts setContactsToInvite(List<Contact> contactsToInvite) {
        this.contactsToInvite = contactsToInvite;

        return this;
    }

    public ImportedContacts setImportedContacts(List<Contact> importedContacts) {
        this.importedContacts = importedContacts;

        return this;
    }

    public ImportedContacts setNewsletterId(long newsletterId) {
        this.newsletterId = newsletterId;

        return this;
    }
}
