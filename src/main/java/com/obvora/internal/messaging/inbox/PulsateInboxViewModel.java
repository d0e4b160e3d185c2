/*
 * At construction, the current user and the settings are loaded into LiveData. loadFragment turns
 * launch extras into one inbox item fetch followed by either a navigation action id or an alert
 * message. Alerts and navigation are LiveEvent objects also held as MutableLiveData, and the
 * public getters expose them read-only. Every subscription goes into one CompositeDisposable,
 * which onCleared clears so pending loads stop delivering after the owner is gone.
 */
package com.obvora.internal.messaging.inbox;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.hadilq.liveevent.LiveEvent;
import com.obvora.R;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PulsateInboxViewModel extends ViewModel {
    private final PulsateDataManager mPulsateDataManager;
    private MutableLiveData<PulsateUserDataDBO> mPulsateUserDataLiveData = new MutableLiveData<>();
    private MutableLiveData<PulsateSettingsDBO> mPulsateSettingsLiveData = new MutableLiveData<>();

    private MutableLiveData<PulsateInboxItem> mSelectedInboxItemLiveData = new MutableLiveData<>();

    private final LiveEvent<String> mAlertMessageLiveEvent = new LiveEvent<>();
    /**
     * This field and mAlertMessageLiveEvent are the same object, so the setter and getter use one
     * stream.
     */
    private MutableLiveData<String> mAlertMessageLiveData = mAlertMessageLiveEvent;

    private final LiveEvent<Integer> mDestinationLiveEvent = new LiveEvent<>();
    /**
     * Same pattern as the alerts: one object serves as both the event for the setter and the
     * LiveData for the getter.
     */
    private MutableLiveData<Integer> mNavigationDestinationLiveData = mDestinationLiveEvent;

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public PulsateInboxViewModel() {
        this.mPulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();
        // Both loads start immediately. Their callbacks use setValue, which LiveData only allows
        // on the main thread, so results must arrive there.
        this.getPulsateUserData();
        this.getPulsateSettings();
    }

    public LiveData<PulsateUserDataDBO> getPulsateUserDataLiveData() {
        return this.mPulsateUserDataLiveData;
    }

    private void getPulsateUserData() {
        this.mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(PulsateUserDataDBO userData) {
                mPulsateUserDataLiveData.setValue(userData);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    public LiveData<PulsateSettingsDBO> getPulsateSettingsLiveData() {
        return this.mPulsateSettingsLiveData;
    }

    private void getPulsateSettings() {
        this.mPulsateDataManager.getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                mPulsateSettingsLiveData.setValue(pulsateSettingsDBO);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    public void loadFragment(Bundle extras) {
        // Missing extras mean nothing to open.
        if (extras == null) return;
        String messageType = extras.getString("PulsateInboxActivityName", "");
        String guid = extras.getString("PulsateInboxActivityGuid", "");
        String expiry = extras.getString("PulsateInboxActivityExpiry", "");
        // Both the activity name and the guid must be present. startInbox passes empty strings, so
        // a plain inbox launch stops here.
        if (messageType.isEmpty() || guid.isEmpty()) return;
        // Epoch seconds, the same unit as the expiry extra.
        long now = System.currentTimeMillis() / 1000;
        // An empty expiry (a push without one, or a missing extra) means no expiry, as "0" does.
        if (!expiry.isEmpty() && Long.parseLong(expiry) != 0) {
            // Is expired
            if (Long.parseLong(expiry) < now) {
                this.setAlertMessageLiveData("This notification has expired.");
                return;
            }
        }

        // Get the selected notification
        Pulsate.mPulsateDaggerComponent.requestManager().getInboxItem(guid, messageType.equals(PulsateInboxActivity.DESTINATION_THREAD) ? "talk" : "campaign", new PulsateRequestObserver<PulsateInboxItem>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(PulsateInboxItem pulsateInboxItem) {
                super.onNext(pulsateInboxItem);
                // The selected item is set before the navigation event, so an observer of
                // getSelectedInboxItemLiveData already has it when the destination opens.
                setSelectedInboxItem(pulsateInboxItem);


                // An unknown activity name leaves -1: no navigation happens, but the fetched item
                // is still selected.
                int destination = -1;
                switch (messageType) {
                    case PulsateInboxActivity.DESTINATION_CARD_FRONT:
                        destination = 0;
                        break;
                    case PulsateInboxActivity.DESTINATION_CARD_BACK:
                        destination = 1;
                        break;
                    case PulsateInboxActivity.DESTINATION_CARD_THREAD:
                        destination = 2;
                        break;
                    case PulsateInboxActivity.DESTINATION_THREAD:
                        destination = 3;
                        break;
                }
                switch (destination) {
                    case 0:
                        // Each action starts from the feed fragment, so it succeeds only while the
                        // feed is the current destination; otherwise the activity catches the
                        // failure.
                        setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateCardFrontFragment);
                        break;
                    case 1:
                        setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateCardBackFragment);
                        break;
                    case 2:
                        setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateCardThreadFragment);
                        break;
                    case 3:
                        setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateThreadFragment);
                        break;
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed fetch becomes an alert dialog instead of navigation.
                setAlertMessageLiveData("Downloading the notification failed.");
            }
        });
    }

    public void setSelectedInboxItem(PulsateInboxItem pulsateInboxItem) {
        this.mSelectedInboxItemLiveData.setValue(pulsateInboxItem);
    }

    public LiveData<PulsateInboxItem> getSelectedInboxItemLiveData() {
        return this.mSelectedInboxItemLiveData;
    }

    public void setAlertMessageLiveData(String message) {
        // The event is written rather than the field, though both refer to the same object.
        this.mAlertMessageLiveEvent.setValue(message);
    }

    public LiveData<String> getAlertMessageLiveData() {
        return this.mAlertMessageLiveData;
    }

    public void setNavigationDestination(int destination) {
        this.mDestinationLiveEvent.setValue(destination);
    }

    public LiveData<Integer> getNavigationDestinationLiveData() {
        return this.mNavigationDestinationLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        this.mCompositeDisposable.clear();
    }
}
