/*
 * Base class for AccountSelectActivity that injects its fields through Hilt once the activity has
 * a context. Construction registers an OnContextAvailableListener whose callback calls
 * injectActivity. That method obtains the component via getComponentManager, casts it to
 * AccountSelectActivityInjector and passes this activity to inject. The component manager is
 * created on first use, and generatedComponent and later calls share it.
 */
package com.solnovik.toreba.ui.account_select;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.solnovik.toreba.ui.TBActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

/** Injector for {@code AccountSelectActivity}. */
public abstract class Hilt_AccountSelectActivity extends TBActivity implements GeneratedComponentManager<Object> {

  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_AccountSelectActivity() {
    super();
    this.registerInjectionCallback();
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the superclass default factory, together with this activity, to Hilt's activity
    // factory helper and returns the factory it builds for this activity's view models.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory()
    );
  }

  public final ActivityComponentManager getComponentManager() {
    // The volatile read plus the locked recheck ensure at most one manager is created.
    if(componentManager == null) {
      synchronized(componentManagerLock) {
        if(componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  private void registerInjectionCallback() {
    addOnContextAvailableListener(
        new androidx.activity.contextaware.OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            injectActivity();
          }
        }
    );
  }

  protected void injectActivity() {
    if(!injected) {
      injected = true;
      ((AccountSelectActivityInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
    }
  }
}
