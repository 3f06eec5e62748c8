package com.solnovik.toreba.ui.account_select;

/** Interface for generated component. */
public interface AccountSelectActivityInjector {
  /**
   * Implemented by the component that generatedComponent() returns for this activity.
   */
  void inject(AccountSelectActivity activity);
}
