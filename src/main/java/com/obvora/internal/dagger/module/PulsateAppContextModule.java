/*
 * Dagger module that keeps the Application given to its constructor and supplies that same
 * instance as a singleton binding wherever Application is injected.
 */
package com.obvora.internal.dagger.module;

import android.app.Application;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class PulsateAppContextModule {

    private final Application mApplication;

    public PulsateAppContextModule(Application application) {
        this.mApplication = application;
    }

    @Provides @Singleton
    public Application application() {
        return this.mApplication;
    }
}
