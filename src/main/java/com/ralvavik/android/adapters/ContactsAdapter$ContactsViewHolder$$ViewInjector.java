/*
 * Binds the name, email and invite checkbox of a contact row holder. inject finds each view by its
 * layout id in the given source through the finder, and reset clears all three fields to null.
 */
package com.ralvavik.android.adapters;

import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvavik.android.R;

public class ContactsAdapter$ContactsViewHolder$$ViewInjector
{
  public static void inject(ButterKnife.Finder paramFinder, ContactsAdapter.ContactsViewHolder paramContactsViewHolder, Object paramObject)
  {
    paramContactsViewHolder.tvName = ((TextView)paramFinder.findRequiredView(paramObject, R.id.tvContactName, "field 'tvName'"));
    paramContactsViewHolder.tvEmail = ((TextView)paramFinder.findRequiredView(paramObject, R.id.tvContactEmail, "field 'tvEmail'"));
    // The field keeps the name cbInvite, although the layout id it is bound to is cbContactAction.
    paramContactsViewHolder.cbInvite = ((CheckBox)paramFinder.findRequiredView(paramObject, R.id.cbContactAction, "field 'cbInvite'"));
  }

  public static void reset(ContactsAdapter.ContactsViewHolder paramContactsViewHolder)
  {
    paramContactsViewHolder.tvName = null;
    paramContactsViewHolder.tvEmail = null;
    paramContactsViewHolder.cbInvite = null;
  }
}
