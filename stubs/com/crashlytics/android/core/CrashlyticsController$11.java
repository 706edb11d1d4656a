// Stand-in for CrashlyticsController's key-caching job (not served here): copies the keys into the controller.
package com.crashlytics.android.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class CrashlyticsController$11 implements Callable<Void> {
    final CrashlyticsController controller;
    final Map<String, String> keyData;

    public CrashlyticsController$11(CrashlyticsController controller, Map<String, String> keyData) {
        this.controller = controller;
        this.keyData = keyData;
    }

    @Override
    public Void call() {
        controller.cachedKeyData = new HashMap<>(keyData);
        return null;
    }
}
