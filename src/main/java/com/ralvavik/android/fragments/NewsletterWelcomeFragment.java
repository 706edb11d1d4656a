/*
 * Lets the user pick the hour a newsletter is sent and saves that choice to the server.
 * newInstance puts the newsletter id and starting hour into the arguments, and onCreate reads them
 * back. onCreateView fills a spinner with 24 hour entries, selects the stored hour, and writes
 * each later selection into newsletterHour. onClickLetsGo sends the id and hour while a blocking
 * progress dialog is showing. On success it notifies the hosting activity, which onAttach requires
 * to implement NewsletterWelcomeListener, and then refreshes the newsletter loader.
 */
package com.ralvavik.android.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.helpers.DateUtils;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Newsletter;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsletterWelcomeFragment extends Fragment {

    static {
        NewsletterWelcomeFragment.class.getSimpleName();
    }

    @InjectView(R.id.spSendTime) public Spinner spSendTime;

    private final static String NEWSLETTER_ID_KEY = "newsletterIdKey";
    private final static String NEWSLETTER_HOUR_KEY = "newsletterHourKey";
    /**
     * Set in onAttach from the host context. The success callback and the injector's close button
     * both call it.
     */
    public NewsletterWelcomeListener listener;
    /**
     * Holds 1 to 24, where 24 sits at spinner position 0. It is updated by the spinner listener
     * and read when the update is sent.
     */
    public int newsletterHour;
    public long newsletterId;

    public interface NewsletterWelcomeListener {
        public static final String TAG = NewsletterWelcomeListener.class.getSimpleName();

        public void onClose();
        public void onNewsletterUpdated();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails right away, instead of
        // failing later on a null listener.
        if (!(context instanceof NewsletterWelcomeListener)) {
            throw new ClassCastException(context.getClass().getSimpleName() + " must implement " + NewsletterWelcomeListener.TAG);
        }
        listener = (NewsletterWelcomeListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, newsletterId and newsletterHour keep their default of 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            newsletterId = bundle.getLong(NEWSLETTER_ID_KEY);
            newsletterHour = bundle.getInt(NEWSLETTER_HOUR_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_newsletter_welcome, container, false);
        ButterKnife.inject(this, root);

        // configure spinner for newsletter setting
        final List<DateUtils.HourInfo> hours = new ArrayList<>();
        // Putting 24 first makes the spinner position equal the hour for 1 to 23. For example,
        // hour 7 is at index 7 and hour 24 is at index 0.
        hours.add(new DateUtils.HourInfo(SafeParcelWriter.formatHour(24, true), 24));
        for (int i = 1; i <= 23; i++) {
            hours.add(new DateUtils.HourInfo(SafeParcelWriter.formatHour(i, true), i));
        }
        ArrayAdapter<DateUtils.HourInfo> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, hours);
        spSendTime.setAdapter(adapter);
        spSendTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the position back to an hour. Position 0 gives 24, and position 15 gives
                // 15.
                int hour = hours.get(position).hour;
                newsletterHour = hour;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                return;
            }
        });

        // Reverses the mapping. A stored 24 selects position 0, 9 selects position 9, and a
        // missing hour of 0 also selects position 0, the 24 entry.
        if (newsletterHour == 24) {
            spSendTime.setSelection(0);
        } else {
            spSendTime.setSelection(newsletterHour);
        }

        return root;
    }

    @OnClick(R.id.btnLetsGo)
    public void onClickLetsGo() {
        // When offline, the dialog's retry action calls this method again, so the network check
        // runs again before anything is sent.
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showOfflineDialog(getContext(), new Runnable() {
                @Override
                public void run() {
                    onClickLetsGo();
                }
            }, null);
        } else {
            final Context context = getContext();
            // The dialog is indeterminate and cannot be cancelled. It is wrapped in an
            // AlertDialogFragment and shown through the fragment manager, and only the callback
            // below dismisses it.
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(UIUtils.getString(R.string.loading_message));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            final AlertDialogFragment f = new AlertDialogFragment();
            f.alertDialog = dialog;

            // start the fragment
            f.show(getActivity().getSupportFragmentManager(), null);

            // Only the id, the chosen hour and a first-time flag of false are set on the outgoing
            // newsletter.
            Newsletter newsletter = new Newsletter()
                    .setId(newsletterId)
                    .setNewsletterHour(newsletterHour)
                    .setFirstTime(false);

            retrofit.Callback<ResultsContainer> callback = new retrofit.Callback<ResultsContainer>() {
                @Override
                public void success(ResultsContainer ralvavikResultsContainer, Response response) {
                    // The listener is notified before the dialog is dismissed.
                    // dismissAllowingStateLoss avoids an exception if the activity has already
                    // saved its state when the response arrives.
                    listener.onNewsletterUpdated();
                    f.dismissAllowingStateLoss();
                    NewsletterLoader.getInstance(getContext()).refreshNewsletters();
                }

                @Override
                public void failure(RetrofitError error) {
                    // If handleApiError returns false, the error is logged and a generic toast is
                    // shown. In every case the progress dialog is dismissed afterward.
                    if (!InstapaperApiClient.handleApiError(error, null, true)) {
                        Logger.getInstance().logException(error);
                        UIUtils.showGenericErrorToast(getContext());
                    }
                    f.dismissAllowingStateLoss();
                }
            };
            // The newsletter id is sent both as its own argument and inside the request body.
            InstapaperApiClient.getRalvavikService().updateNewsletter(User.getUserToken(), newsletter.getId(), newsletter, callback);
        }
    }

    public static NewsletterWelcomeFragment newInstance(long newsletterId, int newsletterHour) {
        Bundle args = new Bundle();
        args.putLong(NEWSLETTER_ID_KEY, newsletterId);
        args.putInt(NEWSLETTER_HOUR_KEY, newsletterHour);
        NewsletterWelcomeFragment fragment = new NewsletterWelcomeFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
