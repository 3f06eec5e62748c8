package com.solnovik.toreba;

import com.solnovik.toreba.ui.TBWebActivityInjector;
import com.solnovik.toreba.ui.account_input.AccountInputActivityInjector;
import com.solnovik.toreba.ui.account_select.AccountSelectActivityInjector;
import com.solnovik.toreba.ui.game.GameActivityInjector;
import com.solnovik.toreba.ui.purchase.PurchaseActivityInjector;
import com.solnovik.toreba.ui.service_list.ServiceListActivityInjector;
import com.solnovik.toreba.ui.settings.SettingsActivityInjector;
import com.solnovik.toreba.ui.title.TitleActivityInjector;
import com.solnovik.toreba.ui.tutorial.TBTutorialActivityInjector;

import dagger.hilt.android.components.ActivityComponent;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponent;

/**
 * UI 用の Injector をまとめて所有する Component の親クラス.
 */
public abstract class ComponentBase implements TBWebActivityInjector, AccountInputActivityInjector, AccountSelectActivityInjector, GameActivityInjector, PurchaseActivityInjector, ServiceListActivityInjector, SettingsActivityInjector, TitleActivityInjector, TBTutorialActivityInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent {
}
