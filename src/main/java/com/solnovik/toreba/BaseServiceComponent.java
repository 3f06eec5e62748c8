package com.solnovik.toreba;

import components.ServiceComponent;

import generated.GeneratedComponent;

/**
 * Parent type for the generated service component. It declares no members itself.
 */
public abstract class BaseServiceComponent implements ServiceComponent, dagger.hilt.android.internal.managers.a_2.a_3, dagger.hilt.android.internal.managers.b_2.d_2, GeneratedComponent {
}
