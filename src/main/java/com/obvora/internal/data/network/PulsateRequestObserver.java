/*
 * RxJava observer for network requests that ignores values and completion and reacts only to
 * Retrofit HTTP errors. A 410 status whose message is Application Unavailable requests a new API
 * access token from utils and stores each emitted value through the data manager's
 * insertBlacklist. A 460 status turns location updates off in the PulsateManager. Every other
 * status and every non-HTTP error gets no further handling.
 */
package com.obvora.internal.data.network;

import com.obvora.internal.Pulsate;
import com.obvora.internal.pulsate.managers.PulsateManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

public class PulsateRequestObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {
        if(e instanceof HttpException){
            e.printStackTrace();
            handleHttpException((HttpException) e);
        }
    }

    private void handleHttpException(HttpException he){
        int responseCode = he.code();
        String error = he.message();
        // Only 410 and 460 have cases; any other code passes through the switch with no effect.
        switch (responseCode){
            case 410:
                // Exact, case-sensitive match on the message; a 410 with any other text does
                // nothing.
                if(error.equals("Application Unavailable")){
                    Pulsate.mPulsateDaggerComponent.utils().generateApiAccessToken().subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            Pulsate.mPulsateDaggerComponent.dataManager().insertBlacklist(s);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
                break;
            case 460:
                PulsateManager pulsateManager = Pulsate.mPulsateDaggerComponent.pulsateManager();
                if(pulsateManager != null) {
                    pulsateManager.setLocationUpdatesEnabled(false);
                }
                break;
        }
    }

    @Override
    public void onComplete() {

    }
}
