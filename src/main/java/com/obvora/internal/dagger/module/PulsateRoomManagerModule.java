/*
 * Dagger module that binds PulsateAppDatabase as a singleton, built by
 * PulsateAppDatabase.getInstance from the injected Application.
 */
package com.obvora.internal.dagger.module;

import android.app.Application;

import com.obvora.internal.data.room.PulsateAppDatabase;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class PulsateRoomManagerModule {

  @Provides @Singleton
  PulsateAppDatabase provideAppDatabase(Application application) {
    return PulsateAppDatabase.getInstance(application);
  }
}
