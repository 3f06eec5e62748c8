package com.solnovik.toreba;

/**
 * Joins Hilt's view-model component with its view-model factories entry point in one abstract type
 * with no members.
 */
public abstract class LifecycleBaseMixin implements dagger.hilt.android.components.ViewModelComponent, dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
