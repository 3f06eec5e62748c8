/*
 * Assigns an FcmTokenListener to the view model's topicManager field, replacing any listener set
 * earlier.
 */
package com.solnovik.toreba.ui.title;

import com.solnovik.toreba.fcm.FcmTokenListener;

public final class TitleViewModelFcmInjector {

  public static void injectFcmListener(TitleViewModel instance,
      FcmTokenListener listener) {
    instance.topicManager = listener;
  }
}
