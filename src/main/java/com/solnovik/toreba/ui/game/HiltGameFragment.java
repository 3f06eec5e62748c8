/*
 * Base class for CraneNotificationDialogFragment that supplies a Hilt-aware context and injects
 * the fragment when it attaches. Each onAttach overload builds componentContext, a wrapper around
 * the host context bound to this fragment. It then calls injectFragment, which lazily obtains the
 * fragment component and passes this instance to GameFragmentInjector.inject. getContext and
 * onGetLayoutInflater expose wrapped contexts, so lookups made through them reach the same
 * component.
 */
package com.solnovik.toreba.ui.game;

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

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/** Injector for {@code CraneNotificationDialogFragment}. */
public abstract class HiltGameFragment extends Fragment implements GeneratedComponentManager<Object> {

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private ContextWrapper componentContext;

  private boolean injected = false;

  HiltGameFragment() {
  }

  @Override
  public Context getContext() {
    // Null only while neither a host context nor a wrapper exists; once built, the wrapper keeps
    // being returned even if the superclass context later becomes null.
    if(super.getContext() == null && componentContext == null) {
      return null;
    } else {
      initContext();
      return componentContext;
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this,
        super.getDefaultViewModelProviderFactory()
    );
  }

  private void initContext() {
    // Created once per instance, so a second attach reuses the first wrapper.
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
      injected = true;
      ((GameFragmentInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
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
    // Views inflated with this inflater see a context wrapped for this fragment rather than the
    // plain host context.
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
    // Accepts a first attach, or a repeat attach to the activity behind the stored wrapper; any
    // other activity makes the check throw.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(
            componentContext
    ) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectFragment();
  }
}
