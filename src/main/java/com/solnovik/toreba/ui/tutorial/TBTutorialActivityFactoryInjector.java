/*
 * Stores the given PreferenceStorage in the activity's preferenceStorage field; nothing else is
 * set or checked.
 */
package com.solnovik.toreba.ui.tutorial;

import storage.PreferenceStorage;

public final class TBTutorialActivityFactoryInjector {
  public static void setViewModelFactory(
      TBTutorialActivity instance, PreferenceStorage preferenceStorage) {
    instance.preferenceStorage = preferenceStorage;
  }
}
