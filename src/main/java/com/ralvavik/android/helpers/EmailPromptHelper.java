package com.ralvavik.android.helpers;

/**
 * Holds the callback type of the e-mail prompt that asks a user without an e-mail address for
 * one (SafeParcelWriter.showEmailPrompt(Context, EmailPromptCallback)).
 */
public class EmailPromptHelper {

    /**
     * Handed to the prompt by its opener. It declares no methods; an opener that needs nothing
     * back passes null.
     */
    public interface EmailPromptCallback {
    }
}
