package com.ralvavik.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.MutedWord;
import com.ralvavik.android.models.MutedWordPayload;
import com.ralvavik.android.models.ralvavik.MutedWordsResults;
import com.ralvavik.android.models.ralvavik.ResponseContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Asks for a keyword to mute and adds it on the server. The target fragment, which must implement
 * OnAddKeywordFilterListener, gets the muted word the server returns.
 */
public class AddKeywordFilterDialogFragment extends DialogFragment {

    public static final String TAG = AddKeywordFilterDialogFragment.class.getSimpleName();

    public interface OnAddKeywordFilterListener {
        void onKeywordFilterAdded(MutedWord mutedWord);
    }

    public EditText etKeyword;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        etKeyword = new EditText(getActivity());
        etKeyword.setInputType(InputType.TYPE_CLASS_TEXT);
        etKeyword.setSingleLine(true);
        etKeyword.setTextColor(getResources().getColor(R.color.text_color_primary));
        LinearLayout linearLayout = new LinearLayout(getActivity());
        float padding = getResources().getDimension(R.dimen.compose_padding);
        linearLayout.addView(etKeyword, UIUtils.createPaddedLayoutParams(getActivity(), padding, padding, padding, padding));

        AlertDialog.Builder builder = SafeParcelWriter.alertDialogBuilder(getActivity());
        builder.setTitle(R.string.title_add_keyword_filter);
        builder.setView(linearLayout);
        // The positive button's click is replaced in onStart, so an empty field keeps the dialog
        // open.
        builder.setPositiveButton(R.string.action_submit, null);
        builder.setNegativeButton(R.string.action_cancel, null);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UIUtils.areFieldsFilled(getActivity(), etKeyword)) {
                    return;
                }
                addKeywordFilter((OnAddKeywordFilterListener) getTargetFragment(), getActivity(),
                        etKeyword.getText().toString().trim());
                dismiss();
            }
        });
    }

    /**
     * Sends the keyword. The listener and activity are passed in, because the dialog is gone by
     * the time the response arrives. Offline, the retry sends the same keyword again.
     */
    public static void addKeywordFilter(final OnAddKeywordFilterListener listener, final FragmentActivity activity,
                                        final String keyword) {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showOfflineDialog(activity, new Runnable() {
                @Override
                public void run() {
                    addKeywordFilter(listener, activity, keyword);
                }
            }, null);
            return;
        }

        Logger.getInstance().log2(LogLevel.INFO, "Adding keyword filter");
        Callback<ResponseContainer<MutedWordsResults>> callback = new Callback<ResponseContainer<MutedWordsResults>>() {
            @Override
            public void success(ResponseContainer<MutedWordsResults> resultsContainer, Response response) {
                MutedWord mutedWord = resultsContainer.getResults().getMutedWord();
                if (listener != null && mutedWord != null) {
                    listener.onKeywordFilterAdded(mutedWord);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (InstapaperApiClient.handleApiError(error, null, true)) {
                    return;
                }
                Logger.getInstance().logException(error);
                UIUtils.showGenericErrorToast(activity);
            }
        };
        InstapaperApiClient.getRalvavikService()
                .addMutedWord(User.getUserToken(), new MutedWordPayload(keyword), callback);
    }
}
