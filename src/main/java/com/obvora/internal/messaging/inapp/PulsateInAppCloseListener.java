/*
 * Dismisses the current in-app message when its view is clicked, by handing the click to the
 * manager's dismissInAppMessage.
 */
package com.obvora.internal.messaging.inapp;

import android.view.View;

import com.obvora.internal.util.view.PulsateOnSingleClickListener;

class PulsateInAppCloseListener extends PulsateOnSingleClickListener {

    final PulsateInAppManager manager;

    PulsateInAppCloseListener(PulsateInAppManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSingleClick(View view) {
        manager.dismissInAppMessage();
    }

}
