/*
 * Connects a video fragment to Hilt injection. The first attach callback wraps the host context
 * with the fragment and then calls inject on the component, cast to VideoFragmentInjector, exactly
 * once. The component manager is created on first use with double-checked locking, and
 * generatedComponent reads through it. getContext returns the wrapper, or null with no host. The
 * layout inflater is built on a wrapped context, and the default ViewModel factory is replaced by
 * Hilt's fragment factory, which takes the superclass factory as its fallback.
 */
package com.solnovik.toreba.ui.game.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_VideoFragment extends Fragment implements GeneratedComponentManager<Object> {
  private ContextWrapper componentContext;

  /**
   * volatile lets the first null check skip the lock once the manager is published, without seeing
   * a half-built object.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_VideoFragment() {
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      // Wrapped once and then reused; a detach followed by attach to the same activity keeps this
      // wrapper.
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if(componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager.
   */
  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  // Returns the generated component.
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected void injectIfNecessary() {
    if (!injected) {
      // Set before the inject call, so the onAttach(Context) and onAttach(Activity) paths together
      // inject at most once.
      injected = true;
      ((VideoFragmentInjector) generatedComponent()).inject(
          dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Null whenever the fragment has no host context, including after it has been detached.
    if (super.getContext() == null) {
      // Callers must handle null here, since no wrapper can be made without a host context.
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    injectIfNecessary();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(
        super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Retained fragments that move to a new activity fail here, because the wrapper still points
    // at the old activity.
    Preconditions.checkState(
        wrappedContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    injectIfNecessary();
  }
}
