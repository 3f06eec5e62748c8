/*
 * Connects a fragment to Hilt dependency injection. On attach it wraps the host context with this
 * fragment, so that the fragment's Hilt component can be reached, and then injects the fragment's
 * fields once by casting that component to SpectateMenuFragmentInjector. The component manager is
 * built lazily under a lock and is shared by generatedComponent and injectIfNecessary. getContext
 * and the layout inflater both hand out wrapped contexts, and ViewModels are created through
 * Hilt's fragment factory, which wraps the default one.
 */
package com.solnovik.toreba.ui.game.spectate_menu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SpectateMenuFragment extends Fragment implements GeneratedComponentManager<Object> {
  /**
   * Wrapped host context; it stays null until the first attach or the first getContext call made
   * while a host exists.
   */
  private ContextWrapper componentContext;

  /**
   * volatile so that the unlocked first null check in getComponentManager sees a manager fully
   * built by another thread.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_SpectateMenuFragment() {
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      // Built only once, so later attaches keep this wrapper; onAttach(Activity) checks that the
      // activity has not changed.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  public final FragmentComponentManager getComponentManager() {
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
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  // Returns the generated component.
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected void injectIfNecessary() {
    if (!injected) {
      // The flag is set before injecting, so a second attach callback cannot inject the fragment
      // twice.
      injected = true;
      ((SpectateMenuFragmentInjector) generatedComponent()).injectSpectateMenuFragment(
          UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Null whenever the fragment has no host context, including after it has been detached.
    if (super.getContext() == null) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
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
    // Views inflated by this fragment get a context wrapped with it, so they can reach the
    // fragment's component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(
        super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Fails when a reattach comes from a different activity, because componentContext and the
    // injected fields belong to the first one.
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    injectIfNecessary();
  }
}
