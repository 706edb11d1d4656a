// Stand-in for Fabric (not served here): keeps the kits handed to with() so each kit's getInstance() finds them.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.twitter.sdk.android.Twitter;

import java.util.HashMap;
import java.util.Map;

public class Fabric {
    static volatile Fabric singleton;
    static final Logger logger = new Logger();

    public final Context context;
    final Map<Class<?>, Object> kits = new HashMap<>();

    Fabric(Context context) {
        this.context = context;
    }

    /**
     * Registers the kits. A Crashlytics kit brings its Answers, Beta and CrashlyticsCore, and a
     * Twitter kit its TwitterCore, as the real kit groups do. Later calls keep the first set.
     */
    public static Fabric with(Context context, Object... kits) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    Fabric fabric = new Fabric(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                    for (Object kit : kits) {
                        fabric.kits.put(kit.getClass(), kit);
                        if (kit instanceof Crashlytics) {
                            Crashlytics crashlytics = (Crashlytics) kit;
                            fabric.kits.put(crashlytics.answers.getClass(), crashlytics.answers);
                            fabric.kits.put(crashlytics.beta.getClass(), crashlytics.beta);
                            fabric.kits.put(crashlytics.core.getClass(), crashlytics.core);
                        } else if (kit instanceof Twitter) {
                            fabric.kits.put(((Twitter) kit).core.getClass(), ((Twitter) kit).core);
                        }
                    }
                    singleton = fabric;
                }
            }
        }
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }

    /**
     * The kit of that class given to with(); throws when with() has not been called yet.
     */
    public static <T> T getKit(Class<T> cls) {
        if (singleton == null) {
            throw new IllegalStateException("Must Initialize Fabric before using singleton()");
        }
        return cls.cast(singleton.kits.get(cls));
    }

    public static Logger getLogger() {
        return logger;
    }
}
