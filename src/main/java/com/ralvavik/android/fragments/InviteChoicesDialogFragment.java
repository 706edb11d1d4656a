/*
 * Shows a dialog whose web page lets the user choose how to invite a number of contacts, then
 * passes the choice back to the fragment that opened it. newInstance stores the count in the
 * arguments, onCreate reads it back, and onCreateView loads the page with that count. It then
 * checks each history update for a URL fragment that names the choice. The target fragment is the
 * listener and must be an InviteContactsFragment, because both callbacks cast it to that type.
 */
package com.ralvavik.android.fragments;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvavik.android.R;
import com.ralvavik.android.helpers.RalvavikWebViewClient;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class InviteChoicesDialogFragment extends DialogFragment
{
  public static final String TAG = "InviteChoicesDialogFragment";
  public int contactsToInviteCount;
  public InviteChoicesDialogListener listener;
  @InjectView(R.id.wvInviteChoices)
  public WebView wvInviteChoices;

  public static interface InviteChoicesDialogListener
  {
    void sendInvites(boolean bulkAdd);
  }

  /**
   * The count travels in the arguments bundle so that onCreate can read it back, also when the
   * fragment is recreated.
   */
  public static InviteChoicesDialogFragment newInstance(int contactsToInvite)
  {
    Bundle args = new Bundle();
    args.putInt("contactsToInviteKey", contactsToInvite);
    InviteChoicesDialogFragment fragment = new InviteChoicesDialogFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Without arguments the count stays 0.
    if (getArguments() != null)
      this.contactsToInviteCount = getArguments().getInt("contactsToInviteKey");
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_invite_choices_dialog, container);
    ButterKnife.inject(this, view);
    // setTargetFragment must be called before the dialog is shown; with no target, listener is
    // null and any choice then throws.
    this.listener = ((InviteChoicesDialogListener)getTargetFragment());
    this.wvInviteChoices.setLayerType(2, null);
    this.wvInviteChoices.setWebViewClient(new RalvavikWebViewClient()
    {
      @Override
      public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload)
      {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        String uriFragment = uri.getFragment();
        Logger.getInstance().logWithTag(InviteChoicesDialogFragment.TAG, "doUpdateVisitedHistory.path: " + path);
        if (uriFragment != null)
          Logger.getInstance().logWithTag(InviteChoicesDialogFragment.TAG, "doUpdateVisitedHistory.Fragment: " + uriFragment);
        // The page reports the user's choice through the URL fragment.
        if (StringUtils.equals(uriFragment, "cancel"))
        {
          ((InviteContactsFragment)InviteChoicesDialogFragment.this.listener).logCancelledInviteAll();
          // cancel only logs the cancellation on the target, then closes without sending.
          InviteChoicesDialogFragment.this.dismiss();
        }
        else if ((StringUtils.equals(uriFragment, "invite")) || (StringUtils.equals(uriFragment, "bulkadd")))
        {
          ((InviteContactsFragment)InviteChoicesDialogFragment.this.listener).sendInvites(StringUtils.equals(uriFragment, "bulkadd"));
          // Closes after sending. For #bulkadd sendInvites got true, and for #invite false. Any
          // other fragment, or none, leaves the dialog open.
          InviteChoicesDialogFragment.this.dismiss();
        }
        super.doUpdateVisitedHistory(webView, url, isReload);
      }
    });
    this.wvInviteChoices.getSettings().setJavaScriptEnabled(true);
    this.wvInviteChoices.getSettings().setLoadWithOverviewMode(true);
    this.wvInviteChoices.getSettings().setUseWideViewPort(true);
    this.wvInviteChoices.getSettings().setBuiltInZoomControls(true);
    this.wvInviteChoices.getSettings().setDisplayZoomControls(false);
    int sdkInt = Build.VERSION.SDK_INT;
    // The count is added as a query parameter, so 5 contacts give count=5.
    this.wvInviteChoices.loadUrl("https://app.example/invitechoices?count=" + this.contactsToInviteCount, Utils.getRequestHeaders("https://app.example/pro"));
    return view;
  }

  public void onResume()
  {
    // Resizes the dialog window on every resume, before the base class's onResume runs.
    WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
    layoutParams.width = -1;
    layoutParams.height = -1;
    getDialog().getWindow().setAttributes(layoutParams);
    super.onResume();
  }
}
