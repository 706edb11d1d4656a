/*
 * Static helpers for the app's UI layer. They turn plain text into clickable URL, hashtag and
 * mention spans, and adapt animation listeners into single completion callbacks. They read
 * resources, convert dp to pixels, adjust view margins, and show toasts and alert dialogs. Helpers
 * without a Context argument go through the shared RalvavikApp.instance, so they only work once
 * that field is set. Most dialog helpers end in showAlertDialog or build their own
 * AlertDialog.Builder from SafeParcelWriter.alertDialogBuilder and show it right away, so they
 * must be called where a dialog can be attached to the given context.
 */
package com.ralvavik.android.helpers;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.BaseActivity;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RetrofitError;

public class UIUtils {
    /**
     * Public mutable prefixes for Twitter profiles, Twitter hashtags and Facebook pages; any
     * caller may reassign them at runtime.
     */
    public static String twitterUrl = "https://twitter.com/";
    public static String twitterHashtagUrl = "https://twitter.com/hashtag/";
    public static String facebookUrl = "https://facebook.com/";

    /** To create a clickable span. */
    public static class InternalURLSpan extends ClickableSpan {
        /**
         * Exact substring covered by the span, handed unchanged to the callback on click; linkify
         * sets both fields before attaching the span.
         */
        public String matchedText;
        public Async.Block<String> callback;

        @Override
        public void onClick(View arg0) {
            // There is no null check, so a span built outside linkify must have its callback set
            // before it can be clicked.
            callback.call(matchedText);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The parent sets the link colour; only the underline is then removed, so links stay
            // coloured but are not underlined.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    /* Convert text with clickable url, hashtags and mentions */
    public static SpannableString linkify(String plainText, Async.Block<String> callback) {
        // Patterns are applied in list order (URLs, then hashtags, then mentions) and each is
        // compiled again on every call.
        ArrayList<String> patterns = new ArrayList<String>();
        // Matches http or https in any letter case, then runs up to a space, comma, quote, '>',
        // ']' or ')'; the last character may not be a period, so a trailing full stop stays
        // outside the link.
        patterns.add("([Hh][tT][tT][pP][sS]?:\\/\\/[^ ,'\">\\]\\)]*[^\\. ,'\">\\]\\)])");
        // The tag must follow whitespace or the start of the text, and the whole match is used,
        // not the group. In "see #news", the span runs from index 3 to 9 and the callback receives
        // " #news" with its leading space.
        patterns.add("(?:\\s|\\A)[##]+([A-Za-z0-9-_]+)");
        patterns.add("(?:\\s|\\A)[@@]+([A-Za-z0-9-_]+)");
        
        // Spans are set on a copy built from plainText, so match indices from the matcher line up
        // with the spannable.
        SpannableString spannableString = new SpannableString(plainText);
        
        for (String pattern : patterns) {
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(plainText);
            
            while(m.find()) {
                // start and end cover the whole match, including any leading whitespace and the
                // marker characters, not only the captured name.
                int start = m.start();
                int end = m.end();
                InternalURLSpan span = new InternalURLSpan();
                
                span.matchedText = plainText.substring(start, end);
                span.callback = callback;
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at
                // either of its edges.
                spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }
    
    /*
     * Linkify Textview with url, hashtags and mentions as clickable elements
     */
    public static void setLinkifiedText(TextView view, String str, Async.Block callback) {
        // The callback is a raw Async.Block, passed straight to linkify, which treats it as a
        // block taking the matched string.
        view.setText(linkify(str, callback));
        view.setLinksClickable(true);
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod installed.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        // Set after setMovementMethod, because installing a movement method can make the TextView
        // focusable again.
        view.setFocusable(false);
    }

    /**
     * Adapter that folds both cancel and end of an Animator into one abstract callback, with
     * repeat and start ignored.
     */
    public static abstract class AnimatorCompletion implements Animator.AnimatorListener {

        /**
         * ended is false when reached through onAnimationCancel and true through onAnimationEnd.
         * The framework also calls onAnimationEnd after a cancel, so a cancelled animator reports
         * false and then true.
         */
        public abstract void onAnimationFinished(Animator animation, boolean ended);

        @Override
        public void onAnimationCancel(Animator animation) {
            onAnimationFinished(animation, false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            onAnimationFinished(animation, true);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {}

        @Override
        public void onAnimationStart(Animator animation) {}

    }

    /**
     * Adapter for view Animation that reports only the end event; start and repeat are left empty.
     */
    public static abstract class AnimationCompletion implements Animation.AnimationListener {
        public abstract void onAnimationFinished(Animation a);

        @Override
        public void onAnimationEnd(Animation animation) {
            onAnimationFinished(animation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationStart(Animation animation) {}
    }

    /**
     * These helpers read resources through RalvavikApp.instance, so they can only be used once that
     * field is set.
     */
    public static Drawable getDrawable(int resourceId) {
        return RalvavikApp.instance.getResources().getDrawable(resourceId);
    }

    /**
     * Resolves against the app's current theme-less Resources through RalvavikApp.instance, unlike
     * the Context-based variants further down.
     */
    public static int getColor2(int resourceId) {
        return RalvavikApp.instance.getResources().getColor(resourceId);
    }

    public static String[] getStringArray(int resourceId) {
        return RalvavikApp.instance.getResources().getStringArray(resourceId);
    }

    /**
     * Returns getDimensionPixelSize, so the dimension comes back already converted to whole
     * pixels, not as a float.
     */
    public static int getDimension(int resourceId) {
        return RalvavikApp.instance.getResources().getDimensionPixelSize(resourceId);
    }
    
    /**
     * Resolves the text through getString(int) on the app instance and shows it with the
     * application context, so it does not depend on any activity being alive.
     */
    public static void showToast(int message) {
        Context app = RalvavikApp.instance;
        Toast.makeText(app, getString(message), Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Formatting is done by Context.getString with format arguments, so the result follows the
     * resource's format specifiers.
     */
    public static String getFormattedString(int rid, Object... args) {
        return RalvavikApp.instance.getString(rid, args);
    }

    public static String getQuantityString(int rid, int quantity, Object... args) {
        return RalvavikApp.instance.getResources().getQuantityString(rid, quantity, args);
    }

    public static String getString(int rid) {
        return RalvavikApp.instance.getString(rid);
    }

    /** Set margins of the view (in pixel)*/
    public static void setViewMargins(View v, int left, int top, int right, int bottom) {
        // Only layouts whose params support margins are changed; for any other params the call
        // does nothing.
        if(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            marginParams.setMargins(left, top, right, bottom);
            // The params object is changed in place, which does not trigger a relayout by itself,
            // so one is requested here.
            v.requestLayout();
        }
    }

    /** Set padding of the view (in pixel)*/
    public static void setPadding(View v, int left, int top, int right, int bottom) {
        v.setPadding(left, top, right, bottom);
    }

    /**
     * System-wide display density, filled once when the class loads.
     */
    public static final float displayDensity;
    static {
        // Resources.getSystem() needs no app instance, so this works even before
        // RalvavikApp.instance is set.
        displayDensity = Resources.getSystem().getDisplayMetrics().density;
    }
    
    /** Convert dp value to px */
    public static int dpToPx(float dp) {
        Resources resources = RalvavikApp.instance.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 16dp at density 2.625 gives 42.0 + 0.5 = 42.5, which becomes 42.
        int px = (int)(dp * metrics.density + 0.5f);
        return px;
    }
    
    /**
     * Same rounding as the overload above, but it reads density from the given context, so it does
     * not need RalvavikApp.instance.
     */
    public static int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int)(dp * metrics.density + 0.5f);
        return px;
    }

    public static void showNoNetworkDialog(Context context, final FragmentActivity activity) {
        Runnable doNothing = new Runnable() {
            public void run() {}
        };

        // Starts as a no-op, so showAlertDialog always receives a non-null callback; the OK button
        // finishes the activity only when one was supplied.
        Runnable finishActivity = doNothing;

        if (activity != null) {
            finishActivity = new Runnable() {
                public void run() {
                    activity.finish();
                }
            };
        } 

        // Logged before the dialog is built, so the log entry appears even if showing the dialog
        // fails.
        Logger.getInstance().log2(LogLevel.INFO, "Presented no network connectivity dialog");
        showAlertDialog(context, context.getResources().getString(R.string.refresh_failed),
                context.getResources().getString(R.string.offline_connection), true, finishActivity);
    }

    /**
     * Same shape as showNoNetworkDialog but with the timeout title and message; a null activity
     * means OK only closes the dialog.
     */
    public static void showTimeoutDialog(Context context, final FragmentActivity activity) {
        Runnable doNothing = new Runnable() {
            public void run() {}
        };

        Runnable finishActivity = doNothing;

        if (activity != null) {
            finishActivity = new Runnable() {
                public void run() {
                    activity.finish();
                }
            };
        } 

        Logger.getInstance().log2(LogLevel.INFO, "Presented timeout dialog");
        showAlertDialog(context, context.getResources().getString(R.string.timeout_title),
                context.getResources().getString(R.string.timeout), true,
                finishActivity);
    }

    /**
     * Uses the request-failed title, but shares the offline connection message with
     * showNoNetworkDialog.
     */
    public static void showRequestFailedDialog(Context context,
            final FragmentActivity activity) {

        Runnable doNothing = new Runnable() {
            public void run() {}
        };

        Runnable finishActivity = doNothing;

        if (activity != null) {
            finishActivity = new Runnable() {
                public void run() {
                    activity.finish();
                }
            };
        } 

        Logger.getInstance().log2(LogLevel.INFO, "Presented request failed dialog");
        showAlertDialog(context, context.getResources().getString(R.string.request_failed_title),
                context.getResources().getString(R.string.offline_connection), true,
                finishActivity);
    }
    
    /**
     * Passing a null callback means the OK button only closes the dialog.
     */
    public static void showServerMaintenanceDialog(Context context) {
        showAlertDialog(context, context.getString(R.string.title_server_maintenance), 
                context.getString(R.string.server_maintenance_message), true, null);
    }

    public static void showServerErrorDialog(Context context) {
        // A null context is logged as a warning instead of building a dialog.
        if (context != null) {
            showAlertDialog(context, context.getString(R.string.request_failed_title),
                    context.getString(R.string.request_failed), true, null);
        } else {
            Logger.getInstance().log2(LogLevel.WARN, "Attempting to show server error dialog with null context");
        }
    }

    public static void showAlertDialog(final Context context, String title,
        String message, boolean cancellable, final Runnable callback) {

        // If the context is a BaseActivity, its progress bar is hidden first so that it does not
        // stay visible behind the alert.
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).hideProgressBar();
        }

        AlertDialog.Builder builder = SafeParcelWriter.alertDialogBuilder(context);

        builder.setTitle(title)
            .setMessage(message)
            .setPositiveButton(context.getResources().getString(R.string.alert_button_neutral),
                    new android.content.DialogInterface.OnClickListener() {
                        // The dialog is cancelled before the callback runs, so a callback that
                        // finishes the activity does not leave the dialog on screen.
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Close dialog
                            dialog.cancel();

                            if (callback != null) {
                                callback.run();
                            }
                    }

            });

        AlertDialog dialog = builder.create();

        // Window features must be requested before the dialog's content is installed, so this has
        // to come before show().
        if (!cancellable) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        dialog.show();
    }

    public static void showToast(Context context, int message) {
        Toast.makeText(context, context.getString(message),  Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message,  Toast.LENGTH_SHORT).show();
    }

    /**
     * The neutral button has a null listener, so pressing it only dismisses the dialog.
     */
    public static void showMessageDialog(Context context, String message) {
        AlertDialog.Builder alert = SafeParcelWriter.alertDialogBuilder(context);
        alert.setMessage(message);
        alert.setNeutralButton("OK", null);
        alert.create().show();
    }


    /** Show edit text dialog generically */
    public static void showEditTextDialog(Context context, String title, String message,
        final EditText editText, DialogInterface.OnClickListener listener,
        boolean cancellable,
        final Runnable callback) {
        // The caller's EditText is added to a layout created here, so it must not already have a
        // parent.
        AlertDialog.Builder builder = SafeParcelWriter.alertDialogBuilder(context);

        builder.setTitle(title);
        if (message != null) {
            builder.setMessage(message);
        }
        // The positive button goes straight to the caller's listener, which is responsible for
        // reading editText.
        builder.setPositiveButton(context.getString(R.string.action_send),listener);
        builder.setNegativeButton(context.getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the dialog before the optional callback runs, as in
                // showAlertDialog.
                dialog.cancel();
                if (callback != null) {
                    callback.run();
                }
            }
        });

        AlertDialog dialog = builder.create();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params;

        // Dialogs titled as a Twitter status or a reply get a zero bottom margin, so the character
        // counter added below sits directly under the field; every other title gets
        // compose_padding on all four sides.
        if (!title.equals(context.getString(R.string.title_settings_accounts_twitter)) &&
                !title.equals(context.getString(R.string.action_title_reply))) {
                    params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    int paddingInPixels = context.getResources().getDimensionPixelSize(R.dimen.compose_padding);
                    params.setMargins(paddingInPixels, paddingInPixels, paddingInPixels, paddingInPixels);
        } else {
            // Converts the pixel dimension back to dp because createPaddedLayoutParams expects dp.
            // For example, 32px at density 2 becomes 16dp, which is turned back into 32px.
            float paddingInDP = context.getResources().getDimension(R.dimen.compose_padding)
                    / context.getResources().getDisplayMetrics().density;
            params = UIUtils.createPaddedLayoutParams(context,
                    paddingInDP, paddingInDP, paddingInDP, 0);
        }

        editText.setTextColor(context.getResources().getColor(R.color.text_color_primary));
        linearLayout.addView(editText, params);

        // The view is attached to the dialog after create() but before show(), so it is part of
        // the first layout.
        dialog.setView(linearLayout);

        if (!cancellable) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        dialog.show();

        // If twitter update status or reply dialog show the characters left
        if (title.equals(context.getString(R.string.title_settings_accounts_twitter)) ||
                title.equals(context.getString(R.string.action_title_reply))) {
            // Read after show(), because AlertDialog only returns its buttons once the dialog has
            // been shown.
            final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

            // Counts against 280 from the field's existing text, so prefilled text already counts
            // toward the limit.
            int charsLeft = 280 - editText.getText().length();

            final TextView charCounter = new TextView(context);
            charCounter.setText(charsLeft + " chars left");
            // Applied once at once, so an over-long prefilled text starts with the send button
            // disabled.
            updateCharCounter(context, charsLeft, charCounter, button);
            float charCounterPadding = context.getResources().getDimension(R.dimen.compose_padding)
                    / context.getResources().getDisplayMetrics().density;
            LinearLayout.LayoutParams charCounterLP = createPaddedLayoutParams(context, charCounterPadding,
                    0, charCounterPadding, charCounterPadding);
            charCounter.setGravity(Gravity.RIGHT);
            linearLayout.addView(charCounter, charCounterLP);
            // The TextWatcher keeps the counter, colour and button state in step with each edit;
            // only onTextChanged does any work.
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int arg1,
                                              int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // For example, 290 typed characters give -10, so the counter shows "-10 chars
                    // left" in the error colour.
                    int charsLeft = 280 - s.length();
                    charCounter.setText(charsLeft + " chars left");
                    updateCharCounter(context, charsLeft, charCounter, button);
                }

            });
        }
    }

    /** Enable or disable submit button depending on the character count */
    public static void updateCharCounter(Context context, int charsLeft, TextView charCounter, Button button) {
        // The limit is inclusive: at exactly 0 left the button stays enabled, and it is disabled
        // only once the count goes negative.
        if(charsLeft < 0) {
            charCounter.setTextColor(context.getResources().getColor(R.color.text_color_error));
            button.setEnabled(false);
        } else {
            charCounter.setTextColor(context.getResources().getColor(R.color.text_color_primary));
            button.setEnabled(true);
        }
    }

    public static void showInstapaperDialog(Context context, String title, String message,
            View view, DialogInterface.OnClickListener positiveButtonListener,
            DialogInterface.OnClickListener negativeButtonListener) {
        
        // Login and cancel delegate entirely to the given listeners; the custom view is placed in
        // the dialog before any buttons are handled.
        AlertDialog.Builder builder = SafeParcelWriter.alertDialogBuilder(context).setView(view)
                .setPositiveButton(context.getString(R.string.action_login), positiveButtonListener)
                .setNegativeButton(context.getString(R.string.action_cancel), negativeButtonListener);
        if (title != null) {
            builder.setTitle(context.getString(R.string.title_settings_dialog_instapaper));
        }

        if (message != null) {
            builder.setMessage(context.getString(R.string.settings_instapaper_note));
        }

        builder.create().show();
    }

    /** Check if fields are blank or not, if atleast one of them blank -> false */
    public static boolean areFieldsFilled(Context context, EditText... fields) {
        // Stops at the first empty field and shows a single toast; with no fields passed, the loop
        // is skipped and the result is true.
        for (EditText field : fields) {
            // Only exact emptiness fails; a field holding spaces counts as filled.
            if (field.getText().toString().equals("")) {
                Toast.makeText(context, context.getString(R.string.blank_fields),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /** Create match-parent/wrap-content layout params with margins converted from dp to px */
    public static LinearLayout.LayoutParams createPaddedLayoutParams(Context context, float left, float top,
                                                           float right, float bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each side is rounded separately by dpToPx, so equal dp values always give equal pixel
        // margins.
        params.setMargins(dpToPx(context, left), dpToPx(context, top),
                dpToPx(context, right), dpToPx(context, bottom));
        return params;
    }

    /** Show a toast attached to a fragment */
    public static void showToast(Fragment fragment, int message) {
        // getString on a fragment needs it to be attached, so nothing is shown when the fragment
        // is not added.
        if (fragment.isAdded()) {
            Toast.makeText(fragment.getActivity(), fragment.getString(message), Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Fragment fragment, String message) {
        // Also checks getActivity(), because the toast needs a non-null context.
        if (fragment.isAdded() && fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows a toast for a RetrofitError */
    public static void showErrorToast(Context context, RetrofitError error) {
        // The message text comes from Utils.getErrorMessage and is shown with the given context
        // without any null check.
        String errorText = Utils.getErrorMessage(error);
        Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show();
    }

    /** Shows a toast for a RetrofitError */
    public static void showErrorToast(Fragment fragment, RetrofitError error) {
        String errorText = Utils.getErrorMessage(error);
        // Goes through showToast(Fragment, String), so a detached fragment shows nothing.
        showToast(fragment, errorText);
    }

    /**
     * Same guard as showToast(Fragment, String) before reading the generic error string from the
     * fragment.
     */
    public static void showGenericErrorToast(Fragment fragment) {
        if (fragment.isAdded() && fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.toast_generic_error), Toast.LENGTH_SHORT).show();
        }
    }

    public static void showGenericErrorToast(Context context) {
        Toast.makeText(context, context.getString(R.string.toast_generic_error), Toast.LENGTH_SHORT).show();
    }

    public static void showOfflineDialog(Context context, final Runnable runnable,
                                         final Runnable cancel) {
        // runnable must be non-null because Retry calls it unchecked. AlertDialog buttons dismiss
        // the dialog on their own, so Retry needs no explicit dismiss.
        AlertDialog.Builder builder = SafeParcelWriter.alertDialogBuilder(context);
        builder.setTitle(context.getString(R.string.no_connectivity))
                .setMessage(context.getString(R.string.offline_connection))
                .setPositiveButton(context.getString(R.string.action_retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                runnable.run();
            }
        }).setNegativeButton(context.getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismissed explicitly, then the optional cancel action runs.
                dialogInterface.dismiss();
                if (cancel != null) {
                    cancel.run();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Resolves through the given context, not RalvavikApp.instance, so it works in code that only
     * holds a Context.
     */
    public static String getStringResource(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String formatString(int formatId, Object... args) {
        // Unlike getFormattedString, formatting here is done by String.format with the default
        // locale on the raw resource text.
        return String.format(getString(formatId), args);
    }

    /** Message shown when a permission for the named feature is denied */
    public static String getPermissionDeniedMessage(String feature) {
        // The feature name is placed into the permission_denied_message format string through
        // getFormattedString.
        return getFormattedString(R.string.permission_denied_message, feature);
    }
}
