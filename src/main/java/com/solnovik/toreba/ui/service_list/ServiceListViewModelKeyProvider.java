/*
 * Provides the ServiceListViewModel class name as a Dagger Factory<String>;
 * checkNotNullFromProvides throws if that name is ever null.
 */
package com.solnovik.toreba.ui.service_list;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class ServiceListViewModelKeyProvider implements Factory<String> {
  /** Returns the binding key for {@link ServiceListViewModel}. */
  public static String getViewModelKey() {
    return Preconditions.checkNotNullFromProvides(ServiceListViewModelClassName.getViewModelClassName());
  }

  @Override
  public String get() {
    return getViewModelKey();
  }
}
