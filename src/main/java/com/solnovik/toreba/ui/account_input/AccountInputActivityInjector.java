package com.solnovik.toreba.ui.account_input;

/** Interface for generated component. */
public interface AccountInputActivityInjector {
  /**
   * Implemented by the component that generatedComponent() returns for this activity.
   */
  void inject(AccountInputActivity activity);
}
