/*
 * Joins the application injector with Hilt's builder entry points for activity-retained and
 * service components in one abstract type with no members.
 */
package com.solnovik.toreba;

public abstract class HiltActivityBase implements ApplicationInjector, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
