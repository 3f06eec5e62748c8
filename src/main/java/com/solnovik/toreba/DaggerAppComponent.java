/*
 * Builds and wires the app's object graph as a chain of nested dependency-injection components.
 * The root holds twenty-one lazily built, cached singletons: repositories, data sources,
 * preference storage, sound and music players, and the PackageManager. Each singleton is reached
 * through a provider that switches on an integer id to a factory method. Control runs downward:
 * the root creates retained-activity and service components, retained components create activity
 * components, and activity components create fragment components and the view-model builder. Inner
 * components keep a reference to the root and read its singletons, while use cases and view models
 * are built afresh on each request. Injection methods then push these objects into the
 * application, activities, fragments and the notification service through static setter helpers.
 */
package com.solnovik.toreba;

import android.app.Activity;
import android.app.Service;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.solnovik.toreba.data.RemoteDataSource;
import com.solnovik.toreba.data.Repository;
import com.solnovik.toreba.data.ServiceProperty;
import com.solnovik.toreba.data.abuse_detection.AbuseDetectionRepository;
import com.solnovik.toreba.data.abuse_detection.RemoteAbuseDetectionDataSource;
import com.solnovik.toreba.data.account.AccountRemoteDataSource;
import com.solnovik.toreba.data.android_identifiers.AndroidIdentifiersRepository;
import com.solnovik.toreba.data.android_identifiers.HardwareAndroidIdentifiersDataSource;
import com.solnovik.toreba.data.billing.BillingRepository;
import com.solnovik.toreba.data.billing.RemoteBillingDataSource;
import com.solnovik.toreba.data.crane_state.CraneStateDataSource;
import com.solnovik.toreba.data.machine_boost.MachineBoostRepository;
import com.solnovik.toreba.data.playintegrity.PlayIntegrityDataSource;
import com.solnovik.toreba.data.playintegrity.PlayIntegrityRepository;
import com.solnovik.toreba.data.prime_subscription.RemotePrimeButtonShowTypeDataSource;
import com.solnovik.toreba.data.service_state.ServiceStateDataSource;
import com.solnovik.toreba.data.service_state.UpdatePlayStateScheduler;
import com.solnovik.toreba.data.version_check.RemoteVersionCheckResultDataSource;
import com.solnovik.toreba.domain.GetPrimeButtonShowTypeUseCase;
import com.solnovik.toreba.domain.account.GetSuccessfulLoginAccountUseCase;
import com.solnovik.toreba.domain.account.LoginUseCase;
import com.solnovik.toreba.domain.account.RegisterUseCase;
import com.solnovik.toreba.domain.auth.OpenWebContentUseCase;
import com.solnovik.toreba.domain.device.AbuseDetectionUseCase;
import com.solnovik.toreba.domain.device.RootDetectionUseCase;
import com.solnovik.toreba.domain.device.EmulatorDetectionUseCase;
import com.solnovik.toreba.domain.device.GetDeviceDataUseCase;
import com.solnovik.toreba.domain.device.PlayIntegrityNonceUseCase;
import com.solnovik.toreba.domain.device.PlayIntegrityTokenUseCase;
import com.solnovik.toreba.domain.game.GenerateCraneNotificationParametersUseCase;
import com.solnovik.toreba.domain.game.GetTutorialCountUseCase;
import com.solnovik.toreba.domain.game.GetUserCoinUseCase;
import com.solnovik.toreba.domain.game.play_menu.PlayTimer;
import com.solnovik.toreba.domain.purchase.GetSkusDetailsForWebView;
import com.solnovik.toreba.fcm.FcmTopicManager;
import com.solnovik.toreba.nortifications.PushNotificationFieldInjector;
import com.solnovik.toreba.nortifications.PushNotificationService;
import com.solnovik.toreba.ui.TBWebActivity;
import com.solnovik.toreba.ui.account_input.AccountInputActivity;
import com.solnovik.toreba.ui.account_input.AccountInputActivityViewModelInjector;
import com.solnovik.toreba.ui.account_input.AccountInputViewModel;
import com.solnovik.toreba.ui.account_select.AccountSelectActivity;
import com.solnovik.toreba.ui.account_select.AccountSelectViewModel;
import com.solnovik.toreba.ui.account_select.AccountSelectViewModelKeyProvider;
import com.solnovik.toreba.ui.game.CraneNotificationDialogFragment;
import com.solnovik.toreba.ui.game.CraneNotificationViewModel;
import com.solnovik.toreba.ui.game.GameActivity;
import com.solnovik.toreba.ui.game.GameActivityFieldInjector;
import com.solnovik.toreba.ui.game.GameFragmentFieldInjector;
import com.solnovik.toreba.ui.game.GameViewModel;
import com.solnovik.toreba.ui.game.play_menu.PlayMenuFragment;
import com.solnovik.toreba.ui.game.play_menu.PlayMenuViewModel;
import com.solnovik.toreba.ui.game.play_menu.PlayMenuViewModelKeyProvider;
import com.solnovik.toreba.ui.game.settings.SettingsViewModel;
import com.solnovik.toreba.ui.game.settings.SettingsViewModelKeyProvider;
import com.solnovik.toreba.ui.game.spectate_menu.SpectateMenuFragment;
import com.solnovik.toreba.ui.game.spectate_menu.SpectateMenuViewModel;
import com.solnovik.toreba.ui.game.spectate_menu.SpectateMenuViewModelKeyProvider;
import com.solnovik.toreba.ui.game.video.VideoFragment;
import com.solnovik.toreba.ui.game.video.VideoFragmentFieldInjector;
import com.solnovik.toreba.ui.game.video.VideoViewModel;
import com.solnovik.toreba.ui.purchase.BillingViewModel;
import com.solnovik.toreba.ui.purchase.BillingViewModelKeyProvider;
import com.solnovik.toreba.ui.purchase.PurchaseActivity;
import com.solnovik.toreba.ui.purchase.PurchaseActivityFieldInjector;
import com.solnovik.toreba.ui.purchase.PurchaseViewModel;
import com.solnovik.toreba.ui.service_list.ServiceListActivity;
import com.solnovik.toreba.ui.service_list.ServiceListActivityFieldInjector;
import com.solnovik.toreba.ui.service_list.ServiceListViewModel;
import com.solnovik.toreba.ui.service_list.ServiceListViewModelKeyProvider;
import com.solnovik.toreba.ui.settings.SettingsActivity;
import com.solnovik.toreba.ui.settings.SettingsActivityFieldInjector;
import com.solnovik.toreba.ui.title.TitleActivity;
import com.solnovik.toreba.ui.title.TitleActivityFactoryInjector;
import com.solnovik.toreba.ui.title.TitleViewModel;
import com.solnovik.toreba.ui.title.TitleViewModelFactory;
import com.solnovik.toreba.ui.title.TitleViewModelFcmInjector;
import com.solnovik.toreba.ui.tutorial.TBTutorialActivity;
import com.solnovik.toreba.ui.tutorial.TBTutorialActivityFactoryInjector;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.solnovik.toreba.domain.version_check.VersionCheckUseCase;
import audio.MusicPlayer;
import c2.MusicPlayerFactory;
import com.solnovik.toreba.sound.SoundEffectPlayer;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import storage.PreferenceStorage;
import z1.DefaultDispatcherProvider;
import z1.IoDispatcherProvider;
import z1.MainDispatcherProvider;
import z1.PackageManagerProvider;
import z1.PreferenceStorageProvider;

/**
 * Serves as the application-wide component. Its constructor is private, so instances come only
 * from Builder.build, which makes the ApplicationContextModule mandatory.
 */
public final class DaggerAppComponent extends HiltActivityBase {
  /**
   * Kept so that every factory method can obtain the Application or Context on demand, rather than
   * storing those objects in separate fields.
   */
  private final ApplicationContextModule applicationContextModule;

  /**
   * Each Provider field is assigned once in initialize and wraps a SwitchingProvider in
   * DoubleCheck. The first get builds the object, and later gets return that same instance for the
   * life of this component, so every consumer shares it.
   */
  private Provider<RemoteBillingDataSource> remoteBillingDataSourceProvider;

  private Provider<BillingRepository> billingRepositoryProvider;

  private Provider<HardwareAndroidIdentifiersDataSource> hardwareAndroidIdentifiersDataSourceProvider;

  private Provider<AndroidIdentifiersRepository> androidIdentifiersRepositoryProvider;

  private Provider<RemoteDataSource> remoteDataSourceProvider;

  private Provider<AccountRemoteDataSource> accountRemoteDataSourceProvider;

  private Provider<Repository> repositoryProvider;

  /**
   * Caches the single PreferenceStorage (id 7). Repository use cases, the sound and music players,
   * several activities, VideoFragment and the push notification service all receive this one
   * instance.
   */
  private Provider<PreferenceStorage> userPreferencesProvider;

  private Provider<PlayIntegrityDataSource> playIntegrityDataSourceProvider;

  private Provider<PlayIntegrityRepository> playIntegrityRepositoryProvider;

  private Provider<ServiceStateDataSource> serviceStateRepositoryProvider;

  /**
   * Caches the one CraneStateDataSource (id 11). PlayTimer, PlayMenuViewModel,
   * SpectateMenuViewModel, GameViewModel and CraneNotificationViewModel therefore all observe the
   * same crane state object.
   */
  private Provider<CraneStateDataSource> craneStateDataSourceProvider;

  private Provider<RemotePrimeButtonShowTypeDataSource> remotePrimeButtonShowTypeDataSourceProvider;

  private Provider<PlayTimer> playTimerProvider;

  /**
   * Caches the SoundEffectPlayer built by id 14. PlayMenuViewModel and GameViewModel both receive
   * this shared player.
   */
  private Provider<SoundEffectPlayer> playTimerStateProvider;

  /**
   * Caches the MusicPlayer built by id 15. GameViewModel, GameActivity and SettingsActivity all
   * receive this same instance.
   */
  private Provider<MusicPlayer> playerStateProvider;

  private Provider<MachineBoostRepository> machineBoostRepositoryProvider;

  private Provider<RemoteVersionCheckResultDataSource> remoteVersionCheckResultDataSourceProvider;

  private Provider<RemoteAbuseDetectionDataSource> remoteAbuseDetectionDataSourceProvider;

  private Provider<AbuseDetectionRepository> abuseDetectionRepositoryProvider;

  /**
   * Caches the PackageManager built by id 20, which is consumed by the root-detection and
   * abuse-detection use cases in ActivityCImpl.
   */
  private Provider<PackageManager> packageManagerProvider;

  /**
   * Java runs field initializers, including appComponent = this further down, before this body
   * executes. initialize therefore passes a non-null self reference to every SwitchingProvider.
   */
  private DaggerAppComponent(ApplicationContextModule applicationContextModuleParam) {
    this.applicationContextModule = applicationContextModuleParam;
    initialize(applicationContextModuleParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  private AccountRemoteDataSource newAccountRemoteDataSource() {
    return new AccountRemoteDataSource(MainDispatcherProvider.provideMainDispatcher(), IoDispatcherProvider.provideIoDispatcher());
  }

  private AndroidIdentifiersRepository newAndroidIdentifiersRepository() {
    // Takes the hardware identifiers source from its own cached provider, so this repository and
    // any other holder of id 3 share one source.
    return new AndroidIdentifiersRepository(hardwareAndroidIdentifiersDataSourceProvider.get(), MainDispatcherProvider.provideMainDispatcher(), DefaultDispatcherProvider.provideDefaultDispatcher());
  }

  private BillingRepository newBillingRepository() {
    // The first get on billingRepositoryProvider lands here and, through
    // remoteBillingDataSourceProvider, builds id 1 before the repository itself.
    return new BillingRepository(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule), remoteBillingDataSourceProvider.get(), MainDispatcherProvider.provideMainDispatcher(), IoDispatcherProvider.provideIoDispatcher());
  }

  private CraneStateDataSource newCraneStateDataSource() {
    return new CraneStateDataSource(MainDispatcherProvider.provideMainDispatcher(), DefaultDispatcherProvider.provideDefaultDispatcher());
  }

  private HardwareAndroidIdentifiersDataSource newHardwareAndroidIdentifiersDataSource() {
    return new HardwareAndroidIdentifiersDataSource(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule), MainDispatcherProvider.provideMainDispatcher(), IoDispatcherProvider.provideIoDispatcher(), DefaultDispatcherProvider.provideDefaultDispatcher());
  }

  /**
   * Assignment order here does not decide construction order. A factory reads the provider fields
   * only when get is called, so the only rule is that all twenty-one fields must be set before any
   * get. That holds because the constructor finishes initialize before the instance is returned.
   */
  private void initialize(final ApplicationContextModule applicationContextModuleParam) {
    // Example: billingRepositoryProvider.get() runs id 0, and newBillingRepository calls
    // remoteBillingDataSourceProvider.get(), which runs id 1. A second
    // billingRepositoryProvider.get() returns the cached repository with no new construction.
    this.remoteBillingDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<RemoteBillingDataSource>(appComponent, 1));
    this.billingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BillingRepository>(appComponent, 0));
    this.hardwareAndroidIdentifiersDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<HardwareAndroidIdentifiersDataSource>(appComponent, 3));
    this.androidIdentifiersRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AndroidIdentifiersRepository>(appComponent, 2));
    this.remoteDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<RemoteDataSource>(appComponent, 5));
    this.accountRemoteDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<AccountRemoteDataSource>(appComponent, 6));
    this.repositoryProvider = DoubleCheck.provider(new SwitchingProvider<Repository>(appComponent, 4));
    this.userPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<PreferenceStorage>(appComponent, 7));
    this.playIntegrityDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<PlayIntegrityDataSource>(appComponent, 9));
    this.playIntegrityRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PlayIntegrityRepository>(appComponent, 8));
    this.serviceStateRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ServiceStateDataSource>(appComponent, 10));
    this.craneStateDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<CraneStateDataSource>(appComponent, 11));
    this.remotePrimeButtonShowTypeDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<RemotePrimeButtonShowTypeDataSource>(appComponent, 12));
    this.playTimerProvider = DoubleCheck.provider(new SwitchingProvider<PlayTimer>(appComponent, 13));
    this.playTimerStateProvider = DoubleCheck.provider(new SwitchingProvider<SoundEffectPlayer>(appComponent, 14));
    this.playerStateProvider = DoubleCheck.provider(new SwitchingProvider<MusicPlayer>(appComponent, 15));
    this.machineBoostRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MachineBoostRepository>(appComponent, 16));
    this.remoteVersionCheckResultDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<RemoteVersionCheckResultDataSource>(appComponent, 17));
    this.remoteAbuseDetectionDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<RemoteAbuseDetectionDataSource>(appComponent, 19));
    this.abuseDetectionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AbuseDetectionRepository>(appComponent, 18));
    this.packageManagerProvider = DoubleCheck.provider(new SwitchingProvider<PackageManager>(appComponent, 20));
  }

  /**
   * Injects the application object by delegating to populateApplication.
   */
  @Override
  public void inject(TorebaApplication torebaApplication) {
    populateApplication(torebaApplication);
  }

  /**
   * Derives the PackageManager from the Application held by the module. Because id 20 is cached,
   * the lookup happens once.
   */
  private PackageManager providePackageManager() {
    return PackageManagerProvider.providePackageManager(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
  }

  private PlayIntegrityDataSource newPlayIntegrityDataSource() {
    return new PlayIntegrityDataSource(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule), MainDispatcherProvider.provideMainDispatcher(), IoDispatcherProvider.provideIoDispatcher());
  }

  private PlayIntegrityRepository newPlayIntegrityRepository() {
    return new PlayIntegrityRepository(playIntegrityDataSourceProvider.get());
  }

  private PlayTimer newPlayTimer() {
    return new PlayTimer(craneStateDataSourceProvider.get(), MainDispatcherProvider.provideMainDispatcher(), DefaultDispatcherProvider.provideDefaultDispatcher());
  }

  /**
   * Builds preference storage from the module's Context rather than its Application, unlike most
   * other factories here.
   */
  private PreferenceStorage provideUserPreferences() {
    return PreferenceStorageProvider.providePreferenceStorage(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
  }

  private RemoteAbuseDetectionDataSource newRemoteAbuseDetectionDataSource() {
    return new RemoteAbuseDetectionDataSource(MainDispatcherProvider.provideMainDispatcher(), IoDispatcherProvider.provideIoDispatcher());
  }

  private AbuseDetectionRepository newAbuseDetectionRepository() {
    return new AbuseDetectionRepository(remoteAbuseDetectionDataSourceProvider.get());
  }

  private RemoteBillingDataSource newRemoteBillingDataSource() {
    return new RemoteBillingDataSource(MainDispatcherProvider.provideMainDispatcher(), IoDispatcherProvider.provideIoDispatcher());
  }

  private RemoteDataSource newRemoteDataSource() {
    return new RemoteDataSource(MainDispatcherProvider.provideMainDispatcher(), IoDispatcherProvider.provideIoDispatcher());
  }

  private RemotePrimeButtonShowTypeDataSource newRemotePrimeButtonShowTypeDataSource() {
    return new RemotePrimeButtonShowTypeDataSource(MainDispatcherProvider.provideMainDispatcher(), IoDispatcherProvider.provideIoDispatcher());
  }

  private RemoteVersionCheckResultDataSource newRemoteVersionCheckResultDataSource() {
    return new RemoteVersionCheckResultDataSource(MainDispatcherProvider.provideMainDispatcher(), IoDispatcherProvider.provideIoDispatcher());
  }

  /**
   * Combines the general remote source (id 5) and the account remote source (id 6). Building id 4
   * forces both to exist first.
   */
  private Repository newRepository() {
    return new Repository(remoteDataSourceProvider.get(), accountRemoteDataSourceProvider.get(), MainDispatcherProvider.provideMainDispatcher(), IoDispatcherProvider.provideIoDispatcher());
  }

  /**
   * Builds the SoundEffectPlayer for id 14. It reads the shared PreferenceStorage, so the first
   * sound player request also builds id 7 if it is not yet built.
   */
  private SoundEffectPlayer newPlayerStateRepository() {
    return new SoundEffectPlayer(userPreferencesProvider.get(), dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
  }

  /**
   * Builds the music player for id 15 through MusicPlayerFactory.create, handing it the same
   * cached PreferenceStorage.
   */
  private MusicPlayer providePlayerState() {
    return c2.MusicPlayerFactory.create(userPreferencesProvider.get());
  }

  /**
   * Sets the IO dispatcher, then the billing repository. The second setter forces ids 0 and 1 to
   * be built at this point unless something has already requested them.
   */
  private TorebaApplication populateApplication(TorebaApplication instance) {
    TorebaApplicationInjector.injectIoDispatcher(instance, IoDispatcherProvider.provideIoDispatcher());
    TorebaApplicationInjector.injectBillingRepository(instance, billingRepositoryProvider.get());
    return instance;
  }

  private MachineBoostRepository newMachineBoostRepository() {
    return new MachineBoostRepository(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule), MainDispatcherProvider.provideMainDispatcher(), IoDispatcherProvider.provideIoDispatcher());
  }

  /**
   * Self reference handed to SwitchingProviders and child builders. It is initialized before the
   * constructor body runs even though it appears after the constructor.
   */
  private final DaggerAppComponent appComponent = this;

  /**
   * Returns a fresh builder on each call. Every service gets its own ServiceCImpl, which still
   * shares this root's singletons.
   */
  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceCBuilder(appComponent);
  }

  /**
   * Returns a fresh builder on each call. Each built ActivityRetainedCImpl is independent but
   * points back to this root.
   */
  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedCBuilder(appComponent);
  }

  /**
   * A single provider class serves all twenty-one root bindings. It keeps the component and an id,
   * and get dispatches on that id to the matching factory.
   */
  private static final class SwitchingProvider<T> implements Provider<T> {
    private final DaggerAppComponent component;

    private final int id;

    SwitchingProvider(DaggerAppComponent component, int id) {
      this.component = component;
      this.id = id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
      // The cases cover ids 0 through 20. The ids pair with the fields only through initialize, so
      // a new binding needs a new case here and a matching id there.
      switch (id) {
        case 0: // BillingRepository
        return (T) component.newBillingRepository();

        case 1: // RemoteBillingDataSource
        return (T) component.newRemoteBillingDataSource();

        case 2: // AndroidIdentifiersRepository
        return (T) component.newAndroidIdentifiersRepository();

        case 3: // HardwareAndroidIdentifiersDataSource
        return (T) component.newHardwareAndroidIdentifiersDataSource();

        case 4: // Repository
        return (T) component.newRepository();

        case 5: // RemoteDataSource
        return (T) component.newRemoteDataSource();

        case 6: // AccountRemoteDataSource
        return (T) component.newAccountRemoteDataSource();

        case 7: // storage.PreferenceStorage 
        return (T) component.provideUserPreferences();

        case 8: // PlayIntegrityRepository
        return (T) component.newPlayIntegrityRepository();

        case 9: // PlayIntegrityDataSource
        return (T) component.newPlayIntegrityDataSource();

        case 10: // ServiceStateDataSource
        // This binding has no dependencies, so it is constructed directly instead of through a
        // factory method.
        return (T) new ServiceStateDataSource();

        case 11: // CraneStateDataSource
        return (T) component.newCraneStateDataSource();

        case 12: // RemotePrimeButtonShowTypeDataSource
        return (T) component.newRemotePrimeButtonShowTypeDataSource();

        case 13: // PlayTimer
        return (T) component.newPlayTimer();

        case 14: // com.solnovik.toreba.sound.SoundEffectPlayer 
        return (T) component.newPlayerStateRepository();

        case 15: // audio.MusicPlayer 
        return (T) component.providePlayerState();

        case 16: // MachineBoostRepository
        return (T) component.newMachineBoostRepository();

        case 17: // RemoteVersionCheckResultDataSource
        return (T) component.newRemoteVersionCheckResultDataSource();

        case 18: // AbuseDetectionRepository
        return (T) component.newAbuseDetectionRepository();

        case 19: // RemoteAbuseDetectionDataSource
        return (T) component.newRemoteAbuseDetectionDataSource();

        case 20: // android.content.pm.PackageManager 
        return (T) component.providePackageManager();

        // initialize creates providers only with ids 0 to 20, so this branch is reached only if a
        // provider is created with an id that has no case.
        default: throw new AssertionError(id);
      }
    }
  }

  /**
   * A fluent builder whose one required input is the ApplicationContextModule.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // Passing null fails immediately here, instead of later at build time.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public HiltActivityBase build() {
      // Calling build before applicationContextModule throws an IllegalStateException, so a
      // half-configured component cannot be created.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerAppComponent(applicationContextModule);
    }
  }

  /**
   * A fresh ViewModelCBuilder is created on each ActivityCImpl.getHiltInternalFactoryFactory call
   * and holds the root and retained components until build.
   */
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final DaggerAppComponent singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelCBuilder(DaggerAppComponent singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // The SavedStateHandle is stored so that build can check for it, even though ViewModelCImpl
      // does not keep it as a field.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(dagger.hilt.android.ViewModelLifecycle viewModelLifecycle) {
      return this;
    }

    @Override
    public LifecycleBaseMixin build() {
      // Building without a SavedStateHandle throws, so savedStateHandle must be called before
      // build.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle);
    }
  }

  /**
   * Unlike the root, these providers are not wrapped in DoubleCheck. Each get constructs a new
   * view model together with fresh use cases, while the singletons come from the root.
   */
  private static final class ViewModelCImpl extends LifecycleBaseMixin {
    private final DaggerAppComponent singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private Provider<AccountSelectViewModel> accountSelectViewModelProvider;

    private Provider<BillingViewModel> billingViewModelProvider;

    private Provider<PlayMenuViewModel> playMenuViewModelProvider;

    private Provider<ServiceListViewModel> serviceListViewModelProvider;

    private Provider<SettingsViewModel> settingsViewModelProvider;

    private Provider<SpectateMenuViewModel> spectateMenuViewModelProvider;

    private ViewModelCImpl(DaggerAppComponent singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      initialize(savedStateHandleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam) {
      // Example: accountSelectViewModelProvider.get() runs id 0 and builds AccountSelectViewModel.
      // Its four use cases are new, but they share the root's AndroidIdentifiers, Repository,
      // PreferenceStorage and PlayIntegrity singletons.
      this.accountSelectViewModelProvider = new SwitchingProvider<AccountSelectViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.billingViewModelProvider = new SwitchingProvider<BillingViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.playMenuViewModelProvider = new SwitchingProvider<PlayMenuViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.serviceListViewModelProvider = new SwitchingProvider<ServiceListViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.settingsViewModelProvider = new SwitchingProvider<SettingsViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.spectateMenuViewModelProvider = new SwitchingProvider<SpectateMenuViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Maps fully qualified class names to providers. The six entries match the six key providers
      // read in ActivityCImpl.getViewModelClassNames. The raw Provider casts let typed providers
      // sit in a map of Provider<ViewModel>.
      return dagger.internal.LazyClassKeyMap.of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(6).put("com.solnovik.toreba.ui.account_select.AccountSelectViewModel", (Provider) accountSelectViewModelProvider).put("com.solnovik.toreba.ui.purchase.BillingViewModel", (Provider) billingViewModelProvider).put("com.solnovik.toreba.ui.game.play_menu.PlayMenuViewModel", (Provider) playMenuViewModelProvider).put("com.solnovik.toreba.ui.service_list.ServiceListViewModel", (Provider) serviceListViewModelProvider).put("com.solnovik.toreba.ui.game.settings.SettingsViewModel", (Provider) settingsViewModelProvider).put("com.solnovik.toreba.ui.game.spectate_menu.SpectateMenuViewModel", (Provider) spectateMenuViewModelProvider).build());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // Returns an empty map, so no view model is created through this assisted path. View models
      // that need runtime arguments are built by the hand-written factories in ActivityCImpl and
      // FragmentCImpl.
      return ImmutableMap.<Class<?>, Object>of();
    }

    /**
     * Each call yields a new use case. ServiceListViewModel and SettingsViewModel therefore each
     * hold their own OpenWebContentUseCase over the same Repository and PreferenceStorage.
     */
    private OpenWebContentUseCase newOpenWebContentUseCase() {
      return new OpenWebContentUseCase(singletonCImpl.repositoryProvider.get(), singletonCImpl.userPreferencesProvider.get(), MainDispatcherProvider.provideMainDispatcher());
    }

    private RegisterUseCase newRegisterUseCase() {
      return new RegisterUseCase(singletonCImpl.repositoryProvider.get(), singletonCImpl.androidIdentifiersRepositoryProvider.get(), singletonCImpl.userPreferencesProvider.get(), MainDispatcherProvider.provideMainDispatcher());
    }

    private GetDeviceDataUseCase newGetDeviceDataUseCase() {
      return new GetDeviceDataUseCase(singletonCImpl.androidIdentifiersRepositoryProvider.get(), MainDispatcherProvider.provideMainDispatcher());
    }

    /**
     * Returns a PlayIntegrityNonceUseCase. It and the token use case built below read the same
     * cached PlayIntegrityRepository (id 8), which in turn wraps id 9.
     */
    private PlayIntegrityNonceUseCase newDeviceAttestationUseCase() {
      return new PlayIntegrityNonceUseCase(singletonCImpl.playIntegrityRepositoryProvider.get(), MainDispatcherProvider.provideMainDispatcher());
    }

    private PlayIntegrityTokenUseCase newDeviceIntegrityUseCase() {
      return new PlayIntegrityTokenUseCase(singletonCImpl.playIntegrityRepositoryProvider.get(), MainDispatcherProvider.provideMainDispatcher());
    }

    private AccountSelectViewModel newAccountSelectViewModel() {
      // Building this view model triggers four further factory calls, one each for device data,
      // registration, nonce and token.
      return new AccountSelectViewModel(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), newGetDeviceDataUseCase(), newRegisterUseCase(), newDeviceAttestationUseCase(), newDeviceIntegrityUseCase());
    }

    private BillingViewModel newBillingViewModel() {
      return new BillingViewModel(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.billingRepositoryProvider.get());
    }

    private PlayMenuViewModel newPlayMenuViewModel() {
      // PlayMenuViewModel receives the shared crane state, SoundEffectPlayer and PlayTimer. Since
      // PlayTimer was itself built from id 11, the view model and the timer observe the same crane
      // state instance.
      return new PlayMenuViewModel(singletonCImpl.craneStateDataSourceProvider.get(), singletonCImpl.playTimerStateProvider.get(), singletonCImpl.playTimerProvider.get());
    }

    private ServiceListViewModel newServiceListViewModel() {
      // Mixes two cached singletons (Repository, ServiceStateDataSource) with a freshly built
      // OpenWebContentUseCase.
      return new ServiceListViewModel(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.repositoryProvider.get(), singletonCImpl.serviceStateRepositoryProvider.get(), newOpenWebContentUseCase());
    }

    private SettingsViewModel newSettingsViewModel() {
      // Receives only a new OpenWebContentUseCase, so building it touches Repository and
      // PreferenceStorage but nothing game-related.
      return new SettingsViewModel(newOpenWebContentUseCase());
    }

    private SpectateMenuViewModel newSpectateMenuViewModel() {
      return new SpectateMenuViewModel(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.craneStateDataSourceProvider.get());
    }

    /**
     * Stores only the view-model component and an id. Every case resolves through viewModelCImpl,
     * whose own fields reach the root.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(DaggerAppComponent singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @Override
      @SuppressWarnings("unchecked")
      public T get() {
        // Ids 0 to 5 match the order of assignment in initialize, and each case delegates to one
        // new* method.
        switch (id) {
          case 0: // AccountSelectViewModel
          return (T) viewModelCImpl.newAccountSelectViewModel();

          case 1: // BillingViewModel
          return (T) viewModelCImpl.newBillingViewModel();

          case 2: // PlayMenuViewModel
          return (T) viewModelCImpl.newPlayMenuViewModel();

          case 3: // ServiceListViewModel
          return (T) viewModelCImpl.newServiceListViewModel();

          case 4: // SettingsViewModel
          return (T) viewModelCImpl.newSettingsViewModel();

          case 5: // SpectateMenuViewModel
          return (T) viewModelCImpl.newSpectateMenuViewModel();

          // Only ids 0 to 5 are passed in from initialize, so this branch is reached only for an
          // unassigned id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Created per fragment by FragmentCBuilder. It keeps the root for singletons and the activity
   * component for view-model factory delegation.
   */
  private static final class FragmentCImpl extends TorebaBaseMixin {
    private final DaggerAppComponent singletonCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(DaggerAppComponent singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Fragments reuse their activity's view-model factory, so they see the same set of six Hilt
     * view models as the activity.
     */
    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Takes the game id at runtime and pairs it with the shared CraneStateDataSource, so every
     * notification view model reads one crane state regardless of id.
     */
    private CraneNotificationViewModel newGameFragmentViewModel(UUID gameId) {
      return new CraneNotificationViewModel(gameId, singletonCImpl.craneStateDataSourceProvider.get());
    }

    /**
     * Passes the ServiceProperty it receives straight through, together with the Application from
     * the root module.
     */
    private VideoViewModel newVideoViewModel(ServiceProperty service) {
      return new VideoViewModel(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), service);
    }

    /**
     * Sets three fields in this order: a new view-model factory, the main dispatcher, and the
     * shared PreferenceStorage through setGameService.
     */
    private VideoFragment injectVideoFragment(VideoFragment instance) {
      VideoFragmentFieldInjector.setViewModelFactory(instance, videoViewModelFactory());
      VideoFragmentFieldInjector.setDispatcher(instance, MainDispatcherProvider.provideMainDispatcher());
      VideoFragmentFieldInjector.setGameService(instance, singletonCImpl.userPreferencesProvider.get());
      return instance;
    }

    @Override
    public void inject(VideoFragment videoFragment) {
      injectVideoFragment(videoFragment);
    }

    @Override
    public void inject(PlayMenuFragment playMenuFragment) {
    }

    @Override
    public void injectSpectateMenuFragment(SpectateMenuFragment spectateMenuFragment) {
    }

    /**
     * Each call produces a new factory object. Each create on it builds a new VideoViewModel for
     * the given ServiceProperty, so nothing is cached between calls.
     */
    private VideoViewModel.VideoViewModelFactory videoViewModelFactory() {
      return new VideoViewModel.VideoViewModelFactory() {
        @Override
        public VideoViewModel create(ServiceProperty service) {
          return fragmentCImpl.newVideoViewModel(service);
        }
      };
    }

    /**
     * Gives the dialog fragment a factory instead of a finished view model, because the view model
     * needs a game id known only when the fragment calls create.
     */
    private CraneNotificationDialogFragment injectGameFragment(CraneNotificationDialogFragment instance) {
      GameFragmentFieldInjector.setFragmentDependency(instance, gameFragmentViewModelFactory());
      return instance;
    }

    @Override
    public void inject(CraneNotificationDialogFragment craneNotificationDialogFragment) {
      injectGameFragment(craneNotificationDialogFragment);
    }

    /**
     * An anonymous factory that forwards the UUID to newGameFragmentViewModel. It captures
     * fragmentCImpl, so the resulting view models use this fragment component's root.
     */
    private CraneNotificationViewModel.ViewModelAssistedFactory gameFragmentViewModelFactory() {
      return new CraneNotificationViewModel.ViewModelAssistedFactory() {
        @Override
        public CraneNotificationViewModel create(UUID gameId) {
          return fragmentCImpl.newGameFragmentViewModel(gameId);
        }
      };
    }
  }

  /**
   * Created per activity by ActivityCBuilder. It owns the use-case factories, the assisted
   * view-model factories and the inject entry points for activities, and it creates fragment
   * components.
   */
  private static final class ActivityCImpl extends ComponentBase {
    private final DaggerAppComponent singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(DaggerAppComponent singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Each call returns a new FragmentCBuilder bound to this activity component, so every fragment
     * built from it delegates to this activity.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Collects the keys of the six view models that the Hilt factory may create. Each key comes
     * from its own key provider, so adding a view model to ViewModelCImpl's map also needs an
     * entry here.
     */
    public Set<String> getViewModelClassNames() {
      return ImmutableSet.<String>of(AccountSelectViewModelKeyProvider.viewModelKey(), BillingViewModelKeyProvider.getViewModelKey(), PlayMenuViewModelKeyProvider.viewModelKey(), ServiceListViewModelKeyProvider.getViewModelKey(), SettingsViewModelKeyProvider.viewModelKey(), SpectateMenuViewModelKeyProvider.getViewModelKey());
    }

    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Turns the key set into a map whose every value is true, then pairs it with a new
      // ViewModelCBuilder. A fresh builder, and so a fresh ViewModelCImpl on use, is made on each
      // call.
      return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(dagger.internal.LazyClassKeyMap.of(com.google.common.collect.Maps.toMap(getViewModelClassNames(), name -> true)), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Returns a RootDetectionUseCase built on the cached PackageManager from id 20.
     */
    private RootDetectionUseCase newDeviceInfoUseCase() {
      return new RootDetectionUseCase(singletonCImpl.packageManagerProvider.get(), MainDispatcherProvider.provideMainDispatcher());
    }

    private EmulatorDetectionUseCase newEmulatorDetectionUseCase() {
      return new EmulatorDetectionUseCase(singletonCImpl.androidIdentifiersRepositoryProvider.get(), MainDispatcherProvider.provideMainDispatcher());
    }

    /**
     * Identical in construction to ViewModelCImpl.newGetDeviceDataUseCase. Both return a new
     * instance over the shared AndroidIdentifiersRepository.
     */
    private GetDeviceDataUseCase newGetDeviceDataUseCase() {
      return new GetDeviceDataUseCase(singletonCImpl.androidIdentifiersRepositoryProvider.get(), MainDispatcherProvider.provideMainDispatcher());
    }

    /**
     * Combines three root singletons (identifiers, abuse detection repository, PackageManager)
     * with the main and default dispatchers. Requesting it forces ids 2, 3, 18, 19 and 20 to
     * exist.
     */
    private AbuseDetectionUseCase newAbuseDetectionUseCase() {
      return new AbuseDetectionUseCase(singletonCImpl.androidIdentifiersRepositoryProvider.get(), singletonCImpl.abuseDetectionRepositoryProvider.get(), singletonCImpl.packageManagerProvider.get(), MainDispatcherProvider.provideMainDispatcher(), DefaultDispatcherProvider.provideDefaultDispatcher());
    }

    /**
     * Same construction as in ViewModelCImpl: a new nonce use case over the cached
     * PlayIntegrityRepository.
     */
    private PlayIntegrityNonceUseCase newDeviceAttestationUseCase() {
      return new PlayIntegrityNonceUseCase(singletonCImpl.playIntegrityRepositoryProvider.get(), MainDispatcherProvider.provideMainDispatcher());
    }

    private PlayIntegrityTokenUseCase newDeviceIntegrityUseCase() {
      return new PlayIntegrityTokenUseCase(singletonCImpl.playIntegrityRepositoryProvider.get(), MainDispatcherProvider.provideMainDispatcher());
    }

    private LoginUseCase newLoginUseCase() {
      return new LoginUseCase(singletonCImpl.repositoryProvider.get(), singletonCImpl.androidIdentifiersRepositoryProvider.get(), singletonCImpl.userPreferencesProvider.get(), MainDispatcherProvider.provideMainDispatcher());
    }

    private OpenWebContentUseCase newOpenWebContentUseCase() {
      return new OpenWebContentUseCase(singletonCImpl.repositoryProvider.get(), singletonCImpl.userPreferencesProvider.get(), MainDispatcherProvider.provideMainDispatcher());
    }

    /**
     * Returns a GetSuccessfulLoginAccountUseCase. It reads only PreferenceStorage and runs on the
     * default dispatcher rather than the main one.
     */
    private GetSuccessfulLoginAccountUseCase newLoginHelperUseCase() {
      return new GetSuccessfulLoginAccountUseCase(singletonCImpl.userPreferencesProvider.get(), DefaultDispatcherProvider.provideDefaultDispatcher());
    }

    private RegisterUseCase newRegisterUseCase() {
      return new RegisterUseCase(singletonCImpl.repositoryProvider.get(), singletonCImpl.androidIdentifiersRepositoryProvider.get(), singletonCImpl.userPreferencesProvider.get(), MainDispatcherProvider.provideMainDispatcher());
    }

    private GetSkusDetailsForWebView newGetSkusDetailsForWebView() {
      return new GetSkusDetailsForWebView(singletonCImpl.billingRepositoryProvider.get(), MainDispatcherProvider.provideMainDispatcher());
    }

    /**
     * userId and webOrderNumber come from the caller at runtime. Everything else is either a root
     * singleton or a new GetSkusDetailsForWebView.
     */
    private PurchaseViewModel newPurchaseViewModel(String userId, String webOrderNumber) {
      return new PurchaseViewModel(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.billingRepositoryProvider.get(), newGetSkusDetailsForWebView(), userId, webOrderNumber);
    }

    private GetUserCoinUseCase newGetUserCoinUseCase() {
      return new GetUserCoinUseCase(singletonCImpl.repositoryProvider.get(), MainDispatcherProvider.provideMainDispatcher());
    }

    private GetPrimeButtonShowTypeUseCase newGetPrimeButtonShowTypeUseCase() {
      return new GetPrimeButtonShowTypeUseCase(singletonCImpl.remotePrimeButtonShowTypeDataSourceProvider.get(), MainDispatcherProvider.provideMainDispatcher());
    }

    private GenerateCraneNotificationParametersUseCase newGenerateCraneNotificationParametersUseCase() {
      return new GenerateCraneNotificationParametersUseCase(DefaultDispatcherProvider.provideDefaultDispatcher());
    }

    private GetTutorialCountUseCase newGetTutorialCountUseCase() {
      return new GetTutorialCountUseCase(singletonCImpl.repositoryProvider.get(), MainDispatcherProvider.provideMainDispatcher());
    }

    /**
     * The isSignUp flag passes through unchanged as the last argument, after six freshly built
     * account and device use cases.
     */
    private AccountInputViewModel newAccountInputViewModel(boolean isSignUp) {
      return new AccountInputViewModel(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), newGetDeviceDataUseCase(), newRegisterUseCase(), newLoginUseCase(), newDeviceAttestationUseCase(), newDeviceIntegrityUseCase(), newLoginHelperUseCase(), isSignUp);
    }

    private GameViewModel newGameViewModel(ServiceProperty service, UpdatePlayStateScheduler scheduler,
        boolean restored) {
      // Takes three runtime values (service, scheduler, restored) and combines them with eight
      // cached singletons and five new use cases. The PlayTimer, SoundEffectPlayer and MusicPlayer
      // are the same instances held by other game screens.
      return new GameViewModel(service, dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.userPreferencesProvider.get(), singletonCImpl.repositoryProvider.get(), singletonCImpl.serviceStateRepositoryProvider.get(), singletonCImpl.craneStateDataSourceProvider.get(), scheduler, newGetTutorialCountUseCase(), newGetUserCoinUseCase(), newGetPrimeButtonShowTypeUseCase(), restored, singletonCImpl.playTimerProvider.get(), singletonCImpl.playTimerStateProvider.get(), singletonCImpl.playerStateProvider.get(), IoDispatcherProvider.provideIoDispatcher(), newGenerateCraneNotificationParametersUseCase(), singletonCImpl.machineBoostRepositoryProvider.get(), newOpenWebContentUseCase());
    }

    private TitleViewModel newTitleViewModel(boolean mayUpdateVersion) {
      // Builds the view model through TitleViewModelFactory.create with nine fresh use cases, then
      // passes it to injectTitleViewModel. The FCM listener is therefore attached only after
      // construction.
      return injectTitleViewModel(TitleViewModelFactory.create(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), mayUpdateVersion, newVersionCheckUseCase(), newGetDeviceDataUseCase(), newAbuseDetectionUseCase(), newEmulatorDetectionUseCase(), newDeviceInfoUseCase(), newDeviceAttestationUseCase(), newDeviceIntegrityUseCase(), newLoginUseCase()));
    }

    private VersionCheckUseCase newVersionCheckUseCase() {
      return new VersionCheckUseCase(singletonCImpl.remoteVersionCheckResultDataSourceProvider.get(), MainDispatcherProvider.provideMainDispatcher());
    }

    /**
     * Each assisted factory in this class captures activityCImpl. Every create call then builds a
     * new view model with that activity component's dependencies and the runtime arguments.
     */
    private AccountInputViewModel.AssistedFactory accountInputViewModelFactory() {
      return new AccountInputViewModel.AssistedFactory() {
        @Override
        public AccountInputViewModel create(boolean isSignUp) {
          return activityCImpl.newAccountInputViewModel(isSignUp);
        }
      };
    }

    private TitleViewModel.AssistedFactory titleViewModelFactory() {
      return new TitleViewModel.AssistedFactory() {
        @Override
        public TitleViewModel create(boolean mayUpdateVersion) {
          return activityCImpl.newTitleViewModel(mayUpdateVersion);
        }
      };
    }

    private GameViewModel.AssistedFactory gameViewModelFactory() {
      return new GameViewModel.AssistedFactory() {
        @Override
        public GameViewModel create(ServiceProperty service, UpdatePlayStateScheduler scheduler,
            boolean restored) {
          return activityCImpl.newGameViewModel(service, scheduler, restored);
        }
      };
    }

    /**
     * Injects only a factory, so AccountInputActivity decides the isSignUp value when it calls
     * create.
     */
    private AccountInputActivity injectAccountInputActivity(AccountInputActivity instance) {
      AccountInputActivityViewModelInjector.setViewModelFactory(instance, accountInputViewModelFactory());
      return instance;
    }

    /**
     * Sets the game view-model factory first, then the shared MusicPlayer through
     * setActivityDependency.
     */
    private GameActivity injectGameActivity(GameActivity instance) {
      GameActivityFieldInjector.setViewModelFactory(instance, gameViewModelFactory());
      GameActivityFieldInjector.setActivityDependency(instance, singletonCImpl.playerStateProvider.get());
      return instance;
    }

    /**
     * SettingsActivity receives both the shared PreferenceStorage and the shared MusicPlayer, the
     * same instances used by game screens.
     */
    private SettingsActivity populateSettingsActivity(SettingsActivity instance) {
      SettingsActivityFieldInjector.setSettingsDependencyA(instance, singletonCImpl.userPreferencesProvider.get());
      SettingsActivityFieldInjector.setSettingsDependencyB(instance, singletonCImpl.playerStateProvider.get());
      return instance;
    }

    /**
     * The value passed to setViewModelFactory here is the cached PreferenceStorage instance.
     */
    private TBTutorialActivity injectTBTutorialActivity(TBTutorialActivity instance) {
      TBTutorialActivityFactoryInjector.setViewModelFactory(instance, singletonCImpl.userPreferencesProvider.get());
      return instance;
    }

    private ServiceListActivity populateServiceListActivity(ServiceListActivity instance) {
      ServiceListActivityFieldInjector.setServiceListDependency(instance, singletonCImpl.userPreferencesProvider.get());
      return instance;
    }

    /**
     * Supplies the purchase factory, so each create call with a user id and order number yields a
     * new PurchaseViewModel.
     */
    private PurchaseActivity populatePurchaseActivity(PurchaseActivity instance) {
      PurchaseActivityFieldInjector.setViewModelFactory(instance, purchaseViewModelFactory());
      return instance;
    }

    private PurchaseViewModel.AssistedFactory purchaseViewModelFactory() {
      return new PurchaseViewModel.AssistedFactory() {
        @Override
        public PurchaseViewModel create(String userId, String webOrderNumber) {
          return activityCImpl.newPurchaseViewModel(userId, webOrderNumber);
        }
      };
    }

    private TitleActivity injectTitleActivity(TitleActivity instance) {
      TitleActivityFactoryInjector.setViewModelFactory(instance, titleViewModelFactory());
      return instance;
    }

    /**
     * Each title view model receives its own new FcmTopicManager. Only the title view model gets
     * one in this component.
     */
    private TitleViewModel injectTitleViewModel(TitleViewModel instance) {
      TitleViewModelFcmInjector.injectFcmListener(instance, new FcmTopicManager());
      return instance;
    }

    @Override
    public void inject(AccountSelectActivity accountSelectActivity) {
    }

    @Override
    public void inject(GameActivity gameActivity) {
      injectGameActivity(gameActivity);
    }

    @Override
    public void inject(TitleActivity titleActivity) {
      injectTitleActivity(titleActivity);
    }

    @Override
    public void inject(TBWebActivity materialWebActivity) {
    }

    @Override
    public void inject(TBTutorialActivity tutorialActivity) {
      injectTBTutorialActivity(tutorialActivity);
    }

    @Override
    public void inject(AccountInputActivity accountInputActivity) {
      injectAccountInputActivity(accountInputActivity);
    }

    /**
     * Delegates to populateSettingsActivity, which sets the activity's two shared dependencies.
     */
    @Override
    public void injectSettingsActivity(SettingsActivity settingsActivity) {
      populateSettingsActivity(settingsActivity);
    }

    @Override
    public void injectServiceListActivity(ServiceListActivity serviceListActivity) {
      populateServiceListActivity(serviceListActivity);
    }

    @Override
    public void injectPurchaseActivity(PurchaseActivity purchaseActivity) {
      populatePurchaseActivity(purchaseActivity);
    }
  }

  /**
   * Created per retained scope by ActivityRetainedCBuilder. It holds one cached
   * ActivityRetainedLifecycle and creates activity components that share it.
   */
  private static final class ActivityRetainedCImpl extends BaseServiceComponent {
    private final DaggerAppComponent singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> viewModelComponentBuilderProvider;

    private ActivityRetainedCImpl(DaggerAppComponent singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // Wrapped in DoubleCheck, so every getActivityRetainedLifecycle call on this component
      // returns the same lifecycle object.
      this.viewModelComponentBuilderProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each call builds a new ActivityCBuilder. All activity components from it share this
      // retained component and its lifecycle.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Returns the cached ActivityRetainedLifecycle from the DoubleCheck-wrapped provider.
      return viewModelComponentBuilderProvider.get();
    }

    /**
     * Only id 0 exists. The constructor receives both components but keeps only the id, because
     * the single case needs no component state.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final int id;

      SwitchingProvider(DaggerAppComponent singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.id = id;
      }

      @Override
      @SuppressWarnings("unchecked")
      public T get() {
        switch (id) {
          case 0: // ActivityRetainedLifecycle
          // Obtains the lifecycle from Hilt's static factory. It is created on the first get and
          // reused afterwards through DoubleCheck.
          return (T) dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Collects the required Activity before building. Each builder yields one ActivityCImpl tied to
   * the retained component it was created from.
   */
  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final DaggerAppComponent singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(DaggerAppComponent singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ComponentBase build() {
      // build throws unless activity was called first with a non-null Activity.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Created per service. It injects only PushNotificationService, handing it the root's shared
   * PreferenceStorage.
   */
  private static final class ServiceCImpl extends NotificationBaseMixin {
    private final DaggerAppComponent singletonCImpl;

    private ServiceCImpl(DaggerAppComponent singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    /**
     * Sets the one notification dependency, the cached PreferenceStorage (id 7), which is built
     * here if nothing else has requested it yet.
     */
    private PushNotificationService injectPushNotificationService(PushNotificationService instance) {
      PushNotificationFieldInjector.injectNotificationDependency(instance, singletonCImpl.userPreferencesProvider.get());
      return instance;
    }

    @Override
    public void inject(PushNotificationService pushNotificationService) {
      injectPushNotificationService(pushNotificationService);
    }
  }

  /**
   * Holds the root, retained and activity components until build. The activity component is what
   * makes the built fragment component delegate its view-model factory to the activity.
   */
  private static final class FragmentCBuilder implements FragmentComponentBuilder {
    private final DaggerAppComponent singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(DaggerAppComponent singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment f) {
      this.fragment = Preconditions.checkNotNull(f);
      return this;
    }

    @Override
    public TorebaBaseMixin build() {
      // Requires a non-null Fragment set through fragment before build, otherwise it throws.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Requires a Service before build. The built ServiceCImpl holds only the root component.
   */
  private static final class ServiceCBuilder implements ServiceComponentBuilder {
    private final DaggerAppComponent singletonCImpl;

    private Service service;

    private ServiceCBuilder(DaggerAppComponent singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public NotificationBaseMixin build() {
      // Fails unless service was called first with a non-null Service.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Needs no inputs beyond the root component, so build can be called right after construction.
   */
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final DaggerAppComponent singletonCImpl;

    private ActivityRetainedCBuilder(DaggerAppComponent singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder) {
      return this;
    }

    /**
     * Each call creates a separate ActivityRetainedCImpl with its own cached lifecycle.
     */
    @Override
    public BaseServiceComponent build() {
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }
}
