// Stand-in for Crashlytics Beta (not served here): the beta-update kit, handed to Crashlytics and called for nothing else.
package com.crashlytics.android.beta;

public class Beta {
}
