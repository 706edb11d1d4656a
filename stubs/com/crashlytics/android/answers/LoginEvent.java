// Stand-in for Crashlytics Answers' LoginEvent (not served here): the method and outcome of a sign-in.
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent<LoginEvent> {
    public LoginEvent() {
        super("login");
    }

    public LoginEvent putMethod(String method) {
        return put("method", method);
    }

    public LoginEvent putSuccess(boolean success) {
        return put("success", Boolean.toString(success));
    }
}
