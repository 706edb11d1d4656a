/*
 * Shows a list of contacts for the user to pick and invite, with a leading recommended section
 * chosen by score and preselected. onCreate reads the arguments and runs processContacts, which
 * ranks and reorders the shared contacts list, fills selectedContacts and recommendedIds and calls
 * updateSections. onCreateView then wraps a ContactsAdapter over that same list in a
 * SectionedRecyclerViewAdapter and rebuilds the headers. The toolbar button goes through
 * onOptionsItemSelected, which checks network and email state before opening the choices dialog.
 * sendInvites, a listener callback, posts the selection, and countInvited turns the reply into log
 * lines and a metrics event.
 */
package com.ralvavik.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.adapters.ContactsAdapter;
import com.ralvavik.android.adapters.SectionedRecyclerViewAdapter;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.ConfigHelper;
import com.ralvavik.android.helpers.Async;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.ImportContactsEvent;
import com.ralvavik.android.logging.InviteContactsEvent;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Config;
import com.ralvavik.android.models.Contact;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.MessageBuilder;

/**
 * Invite Contacts Screen (has nested adapter)
 */
public class InviteContactsFragment extends Fragment implements InviteChoicesDialogFragment.InviteChoicesDialogListener, ContactsAdapter.ContactsAdapterListener {

    public static final String TAG = "InviteContactsFragment";

    /**
     * Selected contacts keyed by getUserRecordRef, so a second contact with the same key replaces
     * the first. Its size decides whether the invite button is enabled and is the count passed to
     * the choices dialog.
     */
    private Map<Long, Contact> selectedContacts;
    private ContactsAdapter contactsAdapter;
    private SectionedRecyclerViewAdapter sectionedAdapter;

    /**
     * This is the one list shared with ContactsAdapter; processContacts sorts and refills it in
     * place, so the adapter sees the new order without being rebuilt.
     */
    public List<Contact> contacts;
    /**
     * Keys of the contacts placed in the recommended section; its size sets the section split in
     * updateSections and the recommended metrics in countInvited.
     */
    private List<Long> recommendedIds;

    /**
     * Header array from the last updateSections call, sorted in place by firstPosition once the
     * adapter exists.
     */
    private SectionedRecyclerViewAdapter.Section[] sections;
    /**
     * Custom action view made in onPrepareOptionsMenu; onSelectAll and onClearAll enable and
     * disable it directly.
     */
    public Button inviteAllButton;

    @InjectView(R.id.cvContactsDescription)
    CardView cvContactsDescription;
    @InjectView(R.id.tvContactsDescription)
    TextView tvContactsDescription;
    @InjectView(R.id.rvContacts)
    RecyclerView rvContacts;

    private String title;
    private String nextButtonText;
    private String descriptionText;
    /**
     * Tag added to every formatted log line, set to "?" when the argument is missing or empty.
     */
    private String checkpointSuffix;
    /**
     * Stays null unless newInstance was given an ID, and is passed as it is to sendInvitations.
     */
    private Long newsletterId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // When a config loads, its text is used for all three strings, so a config with an empty
        // description hides the description card in onCreateView.
        Config config = ConfigHelper.loadConfig();
        if (config != null) {
            title = config.getAddSubscribersTitleText();
            nextButtonText = config.getAddSubscribersNextButtonText();
            descriptionText = config.getAddSubscribersDescriptionText();
        }
        else {
            title = getString(R.string.title_activity_send_invites);
            nextButtonText = getString(R.string.invite_individual_action);
            descriptionText = getString(R.string.invite_description);
        }

        contacts = new ArrayList<>();
        selectedContacts = new HashMap<>();
        recommendedIds = new ArrayList<>();

        Bundle arguments = getArguments();
        if (arguments != null) {
            // This replaces the empty list created above, so contacts becomes whatever list the
            // bundle holds.
            contacts = arguments.getParcelableArrayList("contacts");

            // Process contacts for recommendations/sections if size is > 0
            if (contacts.size() > 0) {
                processContacts(null);
            }

            checkpointSuffix = StringUtils.isNotEmpty(arguments.getString("checkpointSuffix")) ? arguments.getString("checkpointSuffix") : "?";

            // containsKey is checked because getLong returns 0 for a missing key, and that 0 could
            // not be told apart from a real ID.
            if (arguments.containsKey("newsletterIdKey")) {
                newsletterId = arguments.getLong("newsletterIdKey");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_invite_contacts, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_contacts, container, false);
        ButterKnife.inject(this, view);

        getActivity().setTitle(title);

        // With no description the card is hidden and the list's margins are zeroed so it takes the
        // card's space; the cast assumes the list sits in a RelativeLayout.
        if (StringUtils.isEmpty(descriptionText)) {
            cvContactsDescription.setVisibility(View.GONE);
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rvContacts.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            rvContacts.setLayoutParams(params);
        }
        else {
            cvContactsDescription.setVisibility(View.VISIBLE);
            tvContactsDescription.setText(descriptionText);
        }

        // Contacts
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        rvContacts.setLayoutManager(linearLayout);
        rvContacts.setHasFixedSize(true);

        contactsAdapter = new ContactsAdapter(contacts, this);

        sectionedAdapter = new SectionedRecyclerViewAdapter(
                R.layout.item_section,
                R.id.tvSection,
                contactsAdapter
        );

        // This runs again here because the call made from onCreate ran before sectionedAdapter
        // existed and only stored the array.
        updateSections();

        rvContacts.setAdapter(sectionedAdapter);

        // Analytics
        Logger.getInstance().logFormatted("Invite Friends presented (%s)", checkpointSuffix);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected view fields so the destroyed view hierarchy is not held until the
        // next onCreateView.
        ButterKnife.reset(this);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btnSelectAll)
    public void onSelectAll() {
        Logger.getInstance().logFormatted("Selected Select All (%s)", checkpointSuffix);
        // Every contact is marked, including ones already selected; put overwrites by key, so
        // repeated taps leave the map as it was.
        for (Contact contact : contacts) {
            contact.setSelected(true);
            selectedContacts.put(contact.getUserRecordRef(), contact);
        }
        contactsAdapter.notifyDataSetChanged();
        inviteAllButton.setEnabled(true);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btnClearAll)
    public void onClearAll() {
        Logger.getInstance().logFormatted("Selected Clear All (%s)", checkpointSuffix);
        // Only selected contacts are changed, which leaves the map empty for every key that the
        // list holds.
        for (Contact contact : contacts) {
            if (contact.isSelected()) {
                contact.setSelected(false);
                selectedContacts.remove(contact.getUserRecordRef());
            }
        }
        contactsAdapter.notifyDataSetChanged();
        inviteAllButton.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Home leaves the screen by finishing the host activity rather than popping the fragment.
        if (itemId == android.R.id.home) {
            Logger.getInstance().logFormatted("Selected Cancel (%s)", checkpointSuffix);
            getActivity().finish();
            return true;
        }

        if (itemId == R.id.action_next) {
            Logger.getInstance().logFormatted("Selected Invite (%s)", checkpointSuffix);
            // When SafeParcelWriter.isNetworkAvailable() is false, only the no-connection dialog appears and no
            // invite flow starts.
            if (!SafeParcelWriter.isNetworkAvailable()) {
                UIUtils.showNoNetworkDialog(getContext(), (FragmentActivity) null);
                return true;
            }

            // Built first but run only after all three checks below pass, so
            // selectedContacts.size() is read at that moment.
            final Runnable showChoicesDialog = new Runnable() {
                @Override
                public void run() {
                    FragmentManager fm = getParentFragmentManager();
                    InviteChoicesDialogFragment choicesDialog = InviteChoicesDialogFragment.newInstance(selectedContacts.size());
                    choicesDialog.setTargetFragment(InviteContactsFragment.this, 0);
                    choicesDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                    choicesDialog.show(fm, InviteChoicesDialogFragment.TAG);
                }
            };

            // With no address on file the user is asked for one and the invite stops here; after
            // submitEmail the user has to tap invite again.
            if (!User.hasEmailAddress()) {
                EmailDialogFragment.newInstance(
                        UIUtils.getString(R.string.title_add_email),
                        UIUtils.getString(R.string.invite_add_email_prompt),
                        UIUtils.getString(R.string.action_submit),
                        UIUtils.getString(R.string.action_cancel),
                        new EmailDialogFragment.EmailDialogListener() {
                            @Override
                            public void onEmailSubmitted(String address) {
                                submitEmail(address);
                            }

                            @Override
                            public void onCancelled() { }

                            @Override
                            public void onDismissed() { }
                        }
                ).show(getActivity().getSupportFragmentManager(), null);
                return true;

            }

            // An address exists but is not verified, so the alert's callback reloads account info
            // and the invite stops until the next tap.
            if (!User.isEmailAddressVerified()) {
                Logger.getInstance().logFormatted("Invite All aborted due to no verified email", checkpointSuffix);
                UIUtils.showAlertDialog(
                        getActivity(),
                        UIUtils.getString(R.string.title_email_not_verified),
                        UIUtils.getString(R.string.invite_verify_email),
                        true,
                        new Runnable() {
                            @Override
                            public void run() {
                                User.refreshAccountInfo();
                            }
                        }
                );
                return true;
            }

            // show choices
            showChoicesDialog.run();
            return true;
        }

        // Returning false leaves other items to the default menu handling.
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        final MenuItem actionItem = menu.findItem(R.id.action_next);
        // The item gets a fresh custom button each time the menu is prepared, so the button is
        // rebuilt after every supportInvalidateOptionsMenu, such as the one that ends
        // processContacts.
        actionItem.setActionView(R.layout.invite_all_button);

        inviteAllButton = (Button) ButterKnife.findById(actionItem.getActionView(), R.id.btnActionAll);
        inviteAllButton.setText(nextButtonText);
        // Enabled only when something is selected; because processContacts preselects recommended
        // contacts, the button starts enabled whenever at least one contact is recommended.
        inviteAllButton.setEnabled(selectedContacts.size() > 0);
        inviteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the button through the same checks as the menu item.
                onOptionsItemSelected(actionItem);
            }
        });

    }

    /**
     * These static accessors let ContactsAdapter's click listener, which holds only a fragment
     * reference, read and drive its state.
     */
    public static SectionedRecyclerViewAdapter getSectionedAdapter(InviteContactsFragment fragment) {
        return fragment.sectionedAdapter;
    }

    public static RecyclerView.Adapter getRecyclerAdapter(InviteContactsFragment fragment) {
        // This returns whatever adapter the list holds, which after onCreateView is the sectioned
        // adapter, not ContactsAdapter.
        return fragment.rvContacts.getAdapter();
    }

    public static Map<Long, Contact> getSelectedContacts(InviteContactsFragment fragment) {
        return fragment.selectedContacts;
    }

    /**
     * @param newsletterId newsletter ID sent along with the invitations (or null)
     * @return Fragment
     */
    public static InviteContactsFragment newInstance(List<Contact> contacts, Long newsletterId, String checkpointSuffix) {
        Bundle args = new Bundle();
        // Copied into an ArrayList because the bundle needs that type; onCreate later reorders
        // this copy, not the caller's list.
        args.putParcelableArrayList("contacts", new ArrayList<>(contacts));
        args.putString("checkpointSuffix", checkpointSuffix);

        if (newsletterId != null) {
            args.putLong("newsletterIdKey", newsletterId);
        }

        InviteContactsFragment fragment = new InviteContactsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void logCancelledInviteAll() {
        Logger.getInstance().logCheckpoint("Cancelled Invite All after prompt");
    }

    @Override
    public void sendInvites(final boolean bulkAdd) {
        // The snapshot is taken before the request, so later changes to the selection do not
        // affect what is sent.
        ArrayList<Contact> choices = new ArrayList<>(selectedContacts.values());
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showNoNetworkDialog((Context) getActivity(), (FragmentActivity) null);
            return;
        }

        // Timed until the reply arrives and reported by countInvited as invite_time_ms.
        final long startTime = System.currentTimeMillis();

        UIUtils.showToast(this, R.string.toast_sending_to_contacts);
        InstapaperApiClient.sendInvitations(
            choices,
            newsletterId,
            bulkAdd,
            new Callback<ResultsContainer>() {
                @Override
                public void success(ResultsContainer resultsContainer, Response response) {
                    // Counts only contacts the reply marks with an invite date, not the number
                    // that was sent.
                    final int invitedCount = countInvited(
                            System.currentTimeMillis() - startTime,
                            resultsContainer.getResults().getInvitedContacts(),
                            bulkAdd
                    );

                    final FragmentActivity activity = getActivity();
                    // A positive count shows a plural message whose callback finishes the
                    // activity; a count of zero shows a toast and finishes at once.
                    if (invitedCount > 0) {
                        // Answers custom event for added subscribers
                        Answers analytics = Answers.getInstance();
                        CustomEvent event = new CustomEvent("Add Subscribers");
                        String results = bulkAdd ? "Bulk-add" : "Invite";
                        event.putCustomAttribute("Type", results);
                        event.putCustomAttribute("Count", invitedCount);
                        analytics.logCustom(event);

                        int resourceId = bulkAdd ? R.plurals.bulk_add_success : R.plurals.invite_success;
                        String message = UIUtils.getQuantityString(resourceId, invitedCount, new Object[]{invitedCount});
                        // The fragment may have left its activity while the request ran; the
                        // analytics event above is still logged in that case.
                        if (activity == null) {
                            return;
                        }
                        UIUtils.showAlertDialog(
                                activity,
                                null,
                                message,
                                false,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.finish();
                                    }
                                }
                        );
                    }
                    else {
                        if (activity == null) {
                            return;
                        }
                        UIUtils.showToast(InviteContactsFragment.this, R.string.toast_sending_to_contacts_success);
                        activity.finish();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A true return means handleApiError has already dealt with the error, so
                    // nothing more is shown.
                    if (InstapaperApiClient.handleApiError(error, getActivity(), true)) {
                        return;
                    }

                    Logger.getInstance().logException(error);
                    UIUtils.showGenericErrorToast(InviteContactsFragment.this);
                }
            }
        );
    }

    /**
     * Counts contacts with a non-empty invite date and how many of them were recommended, logs a
     * coarse bucket and sends the metrics event, then returns the total.
     */
    private int countInvited(final long inviteTimeMs, List<Contact> invitedContacts, boolean bulkAdd) {
        int totalInvited = 0;
        int recommendedInvited = 0;
        for (Contact contact : invitedContacts) {
            if (StringUtils.isNotEmpty(contact.getDateInvited())) {
                totalInvited++;
                if (recommendedIds.contains(contact.getUserRecordRef())) {
                    recommendedInvited++;
                }
            }
        }

        String logAction = bulkAdd ? "Bulk-added" : "Invited";

        if (totalInvited == 0) {
            Logger.getInstance().logFormatted("%s no contacts (%s)", logAction, checkpointSuffix);
        }
        else {
            // This compares with the whole displayed list, not the selection, so the line appears
            // only when every contact was invited.
            if (totalInvited == contacts.size()) {
                Logger.getInstance().logFormatted("%s All Contacts (%s)", logAction, checkpointSuffix);
            }

            // Buckets by tens: 23 invites gives tenth 2 and logs "20-29", while 7 gives tenth 0
            // and logs the exact count 7.
            int tenth = totalInvited / 10;
            int lowerBound = tenth * 10;
            if (tenth == 0) {
                String message = "%s %d contacts (%s)";
                Logger.getInstance().logFormatted(message, logAction, totalInvited, checkpointSuffix);
            }
            else {
                String message = "%s %d-%d contacts (%s)";
                Logger.getInstance().logFormatted(message, logAction, lowerBound, lowerBound + 9, checkpointSuffix);
            }
        }

        final InviteContactsEvent event = new InviteContactsEvent();
        event.metrics.put("contacts_invited", totalInvited);
        event.metrics.put("recommended_contacts_invited", recommendedInvited);

        int recommended = recommendedIds.size();
        event.metrics.put("contacts_recommended", recommended);

        // This is also true when nothing was recommended, since 0 equals 0.
        boolean allRecommendedInvited = recommendedIds.size() == recommendedInvited;
        event.metrics.put("all_recommended_invited", allRecommendedInvited ? 1 : 0);
        event.metrics.put("invite_time_ms", inviteTimeMs);
        Logger.getInstance().logEvent2(event);
        return totalInvited;
    }

    /**
     * Sends the new address; on success it shows a toast and reloads account info.
     */
    private void submitEmail(String email) {
        // Returns silently when SafeParcelWriter.isNetworkAvailable() is false; the dialog has already closed.
        if (!SafeParcelWriter.isNetworkAvailable()) {
            return;
        }

        InstapaperApiClient.changeEmailAddress2(email, false, new Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer resultsContainer, Response response) {
                UIUtils.showToast(getActivity(), R.string.description_add_email_successful);
                User.refreshAccountInfo();
            }

            @Override
            public void failure(RetrofitError error) {
                if (InstapaperApiClient.handleApiError(error, null, true)) {
                    return;
                }

                UIUtils.showErrorToast(InviteContactsFragment.this, error);
            }
        });
    }

    /**
     * Picks the recommended contacts, preselects them and reorders contacts as the recommended
     * part followed by the rest, each part sorted by name. When event is given it receives the
     * timing and the counts.
     */
    public void processContacts(final ImportContactsEvent event) {
        final long exportStartTime = System.currentTimeMillis();

        // The selection restarts from the recommended set, so any earlier manual picks are
        // dropped.
        selectedContacts.clear();

        List<Contact> recommended = new ArrayList<>();
        List<Contact> nonInvites = new ArrayList<>();

        // The scan below treats this order as highest score first and takes the first contact's
        // score as the top.
        Collections.sort(contacts, Contact.SCORE_COMPARATOR);

        Integer scoreThreshold = null;
        // Minimum score for a recommendation; contacts scoring below 2 are never recommended.
        int inviteScore = 2;
        List<Contact> invitePersons = contacts;
        if (invitePersons.size() > 0) {
            Config inviteConfig = ConfigHelper.loadConfig();
            int maxRecommended = inviteConfig != null ? inviteConfig.getInviteMaxRecommended() : Config.DEFAULT_MAX_RECOMMENDED;

            // currentRank counts the contacts in higher score groups and rankSize counts the group
            // being read, so currentRank + rankSize is how many contacts score at least
            // currentScore.
            int currentRank = 0;
            int rankSize = 0;
            int currentScore = invitePersons.get(0).getRecommendationScore();
            Iterator<Contact> iterator = invitePersons.iterator();

            // Falls back to the minimum score when the list runs out or scores drop below it
            scoreThreshold = inviteScore;
            while (iterator.hasNext()) {
                Contact person = iterator.next();
                // This tests the score set by the previous step, so one contact below 2 is read
                // before the loop stops, and the threshold then stays 2.
                if (currentScore < inviteScore) {
                    break;
                }

                int score = person.getRecommendationScore();
                if (score < currentScore) {
                    currentRank += rankSize;
                    rankSize = 1;
                    currentScore = score;
                }
                else if (score == currentScore) {
                    rankSize = rankSize + 1;
                }

                // When the count reaches the cap, the threshold is raised above the current group,
                // so that whole tie group is left out. With cap 3 and scores 5,5,4,4, the two 5s
                // count 2 and the first 4 makes 3, so the threshold becomes 5 and only the two 5s
                // are recommended.
                if (currentRank + rankSize >= maxRecommended) {
                    scoreThreshold = currentScore + 1;
                    break;
                }
            }
        }

        MessageBuilder.concat("Final Score Threshold: ", scoreThreshold);

        // Null only when contacts was empty.
        if (scoreThreshold == null) {
            nonInvites.addAll(contacts);
        }
        else {
            // Recommend contacts at or above the threshold score

            for (Contact person : contacts) {
                int score = person.getRecommendationScore();
                if (score < scoreThreshold) {
                    nonInvites.add(person);
                    continue;
                }

                // Set selected and add to sections
                person.setSelected(true);
                recommended.add(person);
                recommendedIds.add(person.getUserRecordRef());
                selectedContacts.put(person.getUserRecordRef(), person);
            }
        }

        // Sort person names alphabetically
        Collections.sort(recommended, Contact.COMPOSITE_NAME_COMPARATOR);
        Collections.sort(nonInvites, Contact.COMPOSITE_NAME_COMPARATOR);

        // Refills the same list object that ContactsAdapter holds.
        contacts.clear();
        contacts.addAll(recommended);
        contacts.addAll(nonInvites);

        updateSections();

        long exportTime = System.currentTimeMillis() - exportStartTime;
        Logger.getInstance().log2(LogLevel.INFO, "Contacts proccessing time: " + exportTime);

        if (event != null) {
            event.metrics.put("export_time_ms", exportTime);

            int recommendedCount = recommendedIds.size();
            event.metrics.put("contacts_recommended", recommendedCount);

            int contactsCount = contacts.size();
            event.metrics.put("contacts_displayed", contactsCount);

            // Event logging is passed to Async.execute rather than run inside this call.
            Async.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        Logger.getInstance().logEvent2(event);
                    }
                }
            );
        }

        // Rebuilds the menu so onPrepareOptionsMenu recreates the invite button with the new
        // selection count.
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Headers are added only when something is recommended, so with no recommendations the list
     * shows none. Before the adapter exists, the method only stores the array.
     */
    private void updateSections() {
        List<SectionedRecyclerViewAdapter.Section> sectionItems = new ArrayList<>();

        int recommendedCount = recommendedIds.size();
        if (recommendedCount > 0) {
            // With 3 recommended out of 10 contacts, the headers start at data positions 0 and 3,
            // and the other section shows 7.
            String recommendedTitle = String.format(getString(R.string.invite_recommended_section), recommendedCount);
            sectionItems.add(new SectionedRecyclerViewAdapter.Section(0, recommendedTitle));

            int otherCount = contacts.size() - recommendedCount;
            String otherTitle = String.format(getString(R.string.invite_other_section), otherCount);
            sectionItems.add(new SectionedRecyclerViewAdapter.Section(recommendedCount, otherTitle));
        }

        sections = (sectionItems.toArray(new SectionedRecyclerViewAdapter.Section[sectionItems.size()]));
        if (sectionedAdapter != null) {
            SectionedRecyclerViewAdapter.Section[] sortedSections = sections;
            sectionedAdapter.sections.clear();
            // This sorts sections itself, because sortedSections is the same array.
            Arrays.sort(sortedSections, new Comparator<SectionedRecyclerViewAdapter.Section>() {
                @Override
                public int compare(SectionedRecyclerViewAdapter.Section first, SectionedRecyclerViewAdapter.Section second) {
                    return first.firstPosition == second.firstPosition ? 0
                            : (first.firstPosition < second.firstPosition ? -1 : 1);
                }
            });

            // Each header shifts the following sections down by one row
            int offset = 0;
            for (SectionedRecyclerViewAdapter.Section section : sortedSections) {
                // In the 3-of-10 case the headers land on rows 0 and 4.
                section.sectionedPosition = section.firstPosition + offset;
                sectionedAdapter.sections.append(section.sectionedPosition, section);
                offset++;
            }
            sectionedAdapter.notifyDataSetChanged();
        }
    }
}
