// Stand-in for Crashlytics Answers' SignUpEvent (not served here): the method and outcome of a sign-up.
package com.crashlytics.android.answers;

public class SignUpEvent extends AnswersEvent<SignUpEvent> {
    public SignUpEvent() {
        super("signUp");
    }

    public SignUpEvent putMethod(String method) {
        return put("method", method);
    }

    public SignUpEvent putSuccess(boolean success) {
        return put("success", Boolean.toString(success));
    }
}
