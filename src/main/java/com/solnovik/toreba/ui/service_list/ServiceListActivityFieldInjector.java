package com.solnovik.toreba.ui.service_list;

import storage.PreferenceStorage;

/**
 * Writes the field directly with no null check, replacing any earlier value.
 */
public final class ServiceListActivityFieldInjector {
  /** Injects the given value into the field for {@link ServiceListActivity#preferenceStorage}. */
  public static void setServiceListDependency(ServiceListActivity idField,
      PreferenceStorage preferenceStorage) {
    idField.preferenceStorage = preferenceStorage;
  }
}
