package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Fabric, the SDK that starts the crash reporter (Crashlytics), which is not served
 * (see README, "Stand-ins"). with starts it once per process with the kits it is given, which do
 * nothing here.
 */
public class Fabric {
    private static Fabric singleton;

    private final List<Object> kits;

    private Fabric(Object[] kits) {
        this.kits = Collections.unmodifiableList(Arrays.asList(kits));
    }

    /**
     * Later calls keep the first instance, as the SDK starts once.
     */
    public static synchronized Fabric with(Context context, Object... kits) {
        // The context is ignored, and kits are only kept, never initialized, unlike Fabric.
        if (singleton == null) {
            singleton = new Fabric(kits);
        }
        return singleton;
    }
}
