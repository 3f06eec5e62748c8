package com.bumptech.glide;

import android.content.Context;

/**
 * Normally generated into the app by Glide's annotation processor; Glide looks it up by this name
 * and builds every request manager with its factory. The app's AppGlideModule, which it would
 * otherwise delegate to, is not in the tree: Glide's defaults apply.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  public GeneratedAppGlideModuleImpl(Context context) {}

  @Override
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}
