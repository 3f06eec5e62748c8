/*
 * Base class for PlayMenuFragment that injects Hilt dependencies on attach and exposes contexts
 * bound to the fragment. Both onAttach overloads call initContext, which wraps the host context
 * once into componentContext. They then call injectFragment, which uses the injected flag to run
 * PlayMenuFragmentInjector.inject a single time on the lazily created fragment component.
 * getContext returns the wrapper instead of the raw host context, and onGetLayoutInflater wraps
 * the superclass inflater the same way.
 */
package com.solnovik.toreba.ui.game.play_menu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;

/** Injector for {@code PlayMenuFragment}. */
public abstract class HiltPlayMenuFragment extends Fragment implements GeneratedComponentManager<Object> {

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private ContextWrapper componentContext;

  private boolean injected = false;

  HiltPlayMenuFragment() {
  }

  @Override
  public Context getContext() {
    // Returns null before any attach; after that the stored wrapper is returned, even once the
    // superclass context is null again.
    if(super.getContext() == null && componentContext == null) {
      return null;
    } else {
      initContext();
      return componentContext;
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Delegates to Hilt's fragment factory helper, passing this fragment along with the superclass
    // factory.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
        this,
        super.getDefaultViewModelProviderFactory()
    );
  }

  private void initContext() {
    if(componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(
          super.getContext(),
          this
      );
    }
  }

  public final FragmentComponentManager getComponentManager() {
    if(componentManager == null) {
      synchronized(componentManagerLock) {
        if(componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected void injectFragment() {
    if(!injected) {
      // Set before injecting so any later call, from either attach overload, does nothing.
      injected = true;
      ((PlayMenuFragmentInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(
        FragmentComponentManager.createContextWrapper(
            super.onGetLayoutInflater(savedInstanceState),
            this
        )
    );
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    final ContextWrapper componentContext = this.componentContext;
    // Fails with the message below unless this is the first attach or the activity found behind
    // the stored wrapper is this one.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(
            componentContext
    ) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectFragment();
  }
}
