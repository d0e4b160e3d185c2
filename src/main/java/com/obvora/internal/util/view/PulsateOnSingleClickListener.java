package com.obvora.internal.util.view;

import android.os.SystemClock;
import android.view.View;

public abstract class PulsateOnSingleClickListener implements View.OnClickListener {
    // Mis-clicking prevention, using threshold of 1000 ms
    private static final long MIN_CLICK_INTERVAL = 1000;

    private long mLastClickTime;

    @Override
    public final void onClick(View v) {
        long currentClickTime = SystemClock.uptimeMillis();
        // The first click is measured from 0, so any uptime above 1000 ms lets it through.
        long elapsedTime = currentClickTime - mLastClickTime;
        // The time is updated even for swallowed clicks. Steady tapping at intervals of 1000 ms or
        // less therefore keeps being ignored until a gap longer than 1000 ms.
        mLastClickTime = currentClickTime;

        // Check if last click happened within the specified time interval
        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            return;
        }

        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
