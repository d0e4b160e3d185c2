/*
 * Factory for the PulsateAppDatabase binding. It keeps the module and a Provider of Application.
 * On each get() it reads the Application from the provider and hands it to the module's
 * provideAppDatabase. The static provideAppDatabase does the same with a plain Application, and
 * throws a NullPointerException with the given message if the module returns null.
 */
package com.obvora.internal.dagger.module;

import android.app.Application;

import com.obvora.internal.data.room.PulsateAppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PulsateRoomManagerModule_ProvideAppDatabaseFactory implements Factory<PulsateAppDatabase> {
  private final PulsateRoomManagerModule module;

  private final Provider<Application> applicationProvider;

  public PulsateRoomManagerModule_ProvideAppDatabaseFactory(PulsateRoomManagerModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PulsateAppDatabase get() {
    return provideAppDatabase(module, applicationProvider.get());
  }

  public static PulsateRoomManagerModule_ProvideAppDatabaseFactory create(
      PulsateRoomManagerModule module, Provider<Application> applicationProvider) {
    return new PulsateRoomManagerModule_ProvideAppDatabaseFactory(module, applicationProvider);
  }

  public static PulsateAppDatabase provideAppDatabase(PulsateRoomManagerModule instance,
      Application application) {
    return Preconditions.checkNotNull(instance.provideAppDatabase(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
