/*
 * A view model for a crane game screen that turns streams from a service-state source, a
 * crane-state socket source, a ticket manager, a maintenance manager and a play-state scheduler
 * into LiveData values, one-shot Event wrappers and StateFlows for the screen to observe. The init
 * block subscribes to all of them in viewModelScope, so each subscription ends when the model is
 * cleared. Derived values form a chain: isPlaying recomputes the maintenance mask, the mask
 * decides camera availability, and availability fires camera connect or disconnect events. Crane
 * states choose the sound effect, the camera angle, the boost switch and the current
 * PlayButtonState. Button presses and releases go to that PlayButtonState, and the start release
 * sends credit parameters built from CreditData.
 */
package com.solnovik.toreba.ui.game

import android.app.Activity
import android.app.Application
import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import audio.MusicPlayer
import com.solnovik.toreba.sound.SoundEffectPlayer
import buttonstate.PlayButtonState
import buttonstate.PlayButtonStateCatch
import buttonstate.PlayButtonStateDepth
import buttonstate.PlayButtonStateRight
import buttonstate.PlayButtonStateStart
import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.CraneNotificationParameters
import com.solnovik.toreba.data.LocalizeManager
import com.solnovik.toreba.data.Repository
import com.solnovik.toreba.data.ServiceProperty
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.crane_state.CraneStateDataSource
import com.solnovik.toreba.data.machine_boost.MachineBoostIconDrawable
import com.solnovik.toreba.data.machine_boost.MachineBoostRepository
import com.solnovik.toreba.data.machine_boost.MachineBoostSwitchButton
import com.solnovik.toreba.data.service_state.ServiceStateDataSource
import com.solnovik.toreba.data.service_state.UpdatePlayStateScheduler
import com.solnovik.toreba.domain.GetPrimeButtonShowTypeUseCase
import com.solnovik.toreba.domain.PrimeButtonShowType
import com.solnovik.toreba.domain.GetPrimeButtonShowTypeUseCaseParam
import com.solnovik.toreba.domain.auth.OpenType
import com.solnovik.toreba.domain.auth.OpenWebContentUseCase
import com.solnovik.toreba.domain.auth.OpenWebContentUseCaseParameters
import com.solnovik.toreba.domain.game.CameraChannel
import com.solnovik.toreba.domain.game.GenerateCraneNotificationParametersUseCase
import com.solnovik.toreba.domain.game.GetTutorialCountUseCase
import com.solnovik.toreba.domain.game.GetUserCoinUseCase
import com.solnovik.toreba.domain.game.TicketManager
import com.solnovik.toreba.domain.game.play_menu.PlayTimer
import com.solnovik.toreba.domain.game.service.crane_state.CraneState
import com.solnovik.toreba.domain.maintenance.MaintenanceManager
import com.solnovik.toreba.domain.maintenance.MaintenanceMaskType
import com.solnovik.toreba.sound.SoundEffectCategory
import com.solnovik.toreba.ui.ActivityResumeListener
import com.solnovik.toreba.ActivityBackgroundListener
import event.Event
import common.Resource as TorebaResult
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import storage.PreferenceStorage
import app.util.AnalyticsTracker
import app.util.DebugLog
import adapter.CraneNotificationHolder.CraneNotificationItem
import app.util.GameSession
import java.net.URISyntaxException
import java.util.concurrent.CancellationException

/**
 * serviceProperty, updatePlayStateScheduler and isRerender are supplied per screen through
 * AssistedFactory, and the other arguments come from the injection graph. isRerender seeds
 * isPlaying, so a rebuilt screen starts in the playing state.
 */
class GameViewModel @AssistedInject constructor(
        @Assisted val serviceProperty: ServiceProperty,
        application: Application,
        private val preferenceStorage: PreferenceStorage,
        private val repository: Repository,
        private val serviceStateDataSource: ServiceStateDataSource,
        private val craneStateDataSource: CraneStateDataSource,
        @Assisted private val updatePlayStateScheduler: UpdatePlayStateScheduler,
        internal val tutorialCountUseCase: GetTutorialCountUseCase,
        internal val userCoinUseCase: GetUserCoinUseCase,
        private val primeButtonShowTypeUseCase: GetPrimeButtonShowTypeUseCase,
        @Assisted isRerender: Boolean,
        private val playTimer: PlayTimer,
        private val soundEffect: SoundEffectPlayer,
        private val musicPlayer: MusicPlayer,
        private val ioDispatcher: CoroutineDispatcher,
        private val generateCraneNotificationParametersUseCase: GenerateCraneNotificationParametersUseCase,
        private val machineBoostRepository: MachineBoostRepository,
        private val openWebContentUseCase: OpenWebContentUseCase
) : AndroidViewModel(application), ActivityBackgroundListener, ActivityResumeListener {

    /**
     * Dagger generates the implementation, and its create passes the three per-screen values
     * alongside the injected dependencies.
     */
    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(serviceProperty: ServiceProperty, updatePlayStateScheduler: UpdatePlayStateScheduler, isRerender: Boolean): GameViewModel
    }

    companion object {
        /**
         * Wraps the assisted factory so that ViewModelProvider can build and cache the model.
         * modelClass is not consulted: the result is always a GameViewModel cast to T.
         */
        fun createFactory(
                assistedFactory: AssistedFactory,
                serviceProperty: ServiceProperty,
                updatePlayStateScheduler: UpdatePlayStateScheduler,
                isRerender: Boolean): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return assistedFactory.create(serviceProperty, updatePlayStateScheduler, isRerender) as T
                }
            }
        }
    }

    /**
     * Set from superModeFlow, where null becomes 0, and from repository.getSuperModeValue in
     * showMachineBoost. A value above zero shows the boost cost as a ticket and lets the start
     * release add super_mode.
     */
    private var boostTicketCount = 0
    /**
     * Holds the last coin1Flow value. toretoreStartFlow snapshots it before zeroing _freeCount,
     * and finishGame restores it. For example, a count of 3 is saved, 0 is shown during the free
     * play, and 3 comes back after it.
     */
    private var savedFreeCount: Int? = null
    /**
     * True from toretoreStartFlow until finishGame. While it is true, the boost shows a cost of 0
     * TP and no super_mode ticket is added.
     */
    private var isFreePlay = false
    /**
     * Mirrors _isTutorial and is set by that mediator's source. It is a plain field so that flow
     * collectors and button handlers can read it synchronously.
     */
    private var isInTutorial = false
    /**
     * This class only sets these three public flags to true: when a tutorial count of 0 is loaded,
     * on a scheduler update, and on a prize event.
     */
    var tutorialCountLoaded = false
    var isForceLeave = false
    var isPlayStarted = false
    /**
     * Null until startPlayFlow or a crane state assigns it. While it is null, press and release do
     * nothing.
     */
    private var playButtonState: PlayButtonState? = null

    /**
     * Each backing field is exposed read-only through the getters below. Only _maintenanceMask,
     * _isCameraAvailable, _cameraConnectEvent and _isTutorial get sources, and the others are
     * written directly. Sources on a MediatorLiveData run only while that mediator has an active
     * observer.
     */
    private val _userCoin = MediatorLiveData<Int>()
    private val _tutorialCount = MediatorLiveData<Int>()
    private val _ticketCount = MediatorLiveData<Int>()
    private val _ticketList = MediatorLiveData<ArrayList<CraneNotificationItem>>()
    private val _ticketLabel = MutableLiveData<String>()
    private val _isServiceEnabled = MediatorLiveData<Boolean>()
    private val _queueNum = MediatorLiveData<Int>()
    private val _reservedNum = MediatorLiveData<Int>()
    private val _stockNum = MediatorLiveData<Int>()
    private val _waitTime = MediatorLiveData<Int>()
    private val _primeButtonShowType = MutableLiveData<PrimeButtonShowType>()
    private val _freeCount = MediatorLiveData<Int>()
    private val _maintenanceMask = MediatorLiveData<MaintenanceMaskType>()
    private val _isWaitingStart = MediatorLiveData<Boolean>()
    private val _isTutorial = MediatorLiveData<Boolean>()
    private val _craneState = MediatorLiveData<CraneState>()
    val isTicketDialogOpen = MutableLiveData<Boolean>()
    private val _ticketDialogEvent = MutableLiveData<Event<Boolean>>()
    private val _errorEvent = MutableLiveData<Event<Unit>>()
    /**
     * Starts as isRerender, becomes true on startPlayFlow and false in finishGame. Each non-null
     * change recomputes the maintenance mask through the _maintenanceMask source.
     */
    val isPlaying = MutableLiveData<Boolean>()
    val isLoading = MutableLiveData<Boolean>()
    /**
     * The last camera preference seen. Because it starts as true, the first checkCameraSetting
     * call fires a camera change if the stored preference is false.
     */
    private var cameraSetting = true
    private val _backEvent = MediatorLiveData<Event<BackEventType>>()
    val screenEvent = MutableLiveData<Event<Unit>>()
    private val _countEvent = MediatorLiveData<Event<Int>>()
    private val _messageEvent = MediatorLiveData<Event<String>>()
    private val _craneNotificationEvent = MediatorLiveData<Event<CraneNotificationParameters>>()
    private val _firstPlayGuideEvent = MutableLiveData<Event<Unit>>()
    private val _menuEvent = MutableLiveData<Event<Unit>>()
    private val _gameStartEvent = MediatorLiveData<Event<Unit>>()
    val cameraChangeEvent = MutableLiveData<Event<CameraChannel>>()
    private val _forceLeaveEvent = MediatorLiveData<Event<Unit>>()
    private val _cameraConnectEvent = MediatorLiveData<Event<CameraChannel>>()
    private val _cameraDisconnectEvent = MediatorLiveData<Event<Unit>>()
    private val _playStartedEvent = MediatorLiveData<Event<Unit>>()

    /**
     * Built with viewModelScope, so its work stops with the model. Its maskType flow feeds
     * _maintenanceMask in init.
     */
    internal val maintenanceManager = MaintenanceManager(
            preferenceStorage
            , serviceStateDataSource
            , craneStateDataSource
            , serviceProperty.isAdmin
            , viewModelScope
    )
    /**
     * Its ticketNum, ticketList and timezone flows feed the ticket fields. getTicketNum and
     * getTicketList start the loads.
     */
    private val ticketManager = TicketManager(
            repository
            , craneStateDataSource
            , viewModelScope
    )

    private val _isCameraAvailable = MediatorLiveData<Boolean>()
    /**
     * Holds the chosen tickets and the boost flag that the start release turns into JSON.
     * initialize and reconnect reset it, and each startPlayFlow clears its ticket list.
     */
    private val playParameters = CreditData()

    /**
     * The boost display is visible only when serviceProperty.machineBoost is present, as decided
     * in showMachineBoost. The beta badge holds a View visibility constant, not a Boolean.
     */
    private val _isMachineBoostVisible = MutableStateFlow(false)
    val isMachineBoostVisible: StateFlow<Boolean> = _isMachineBoostVisible.asStateFlow()
    private val _isMachineBoostOn = MutableStateFlow(false)
    val isMachineBoostOn: StateFlow<Boolean> = _isMachineBoostOn.asStateFlow()
    private val _machineBoostBetaVisibility = MutableStateFlow(View.INVISIBLE)
    val machineBoostBetaVisibility: StateFlow<Int> = _machineBoostBetaVisibility.asStateFlow()
    private val _machineBoostTp = MutableStateFlow<Int?>(null)
    val machineBoostTp: StateFlow<Int?> = _machineBoostTp.asStateFlow()
    private val _machineBoostTpText = MutableStateFlow<String?>(null)
    val machineBoostTpText: StateFlow<String?> = _machineBoostTpText.asStateFlow()
    private val _machineBoostDetail = MutableStateFlow<MachineBoostIconDrawable?>(null)
    val machineBoostDetail: StateFlow<MachineBoostIconDrawable?> = _machineBoostDetail.asStateFlow()
    private val _machineBoostIcon = MutableStateFlow<Drawable?>(null)
    val machineBoostIcon: MutableStateFlow<Drawable?> = _machineBoostIcon
    private val _machineBoostSwitch = MutableStateFlow<MachineBoostSwitchButton?>(null)
    val machineBoostSwitch: StateFlow<MachineBoostSwitchButton?> = _machineBoostSwitch.asStateFlow()
    /**
     * Receives Event(false) when a boost that was on is switched off during play, and when a
     * tutorial or a ticket choice rules the boost out.
     */
    private val _machineBoostEvent = MediatorLiveData<Event<Boolean>>()
    private val _openUrlEvent = MutableLiveData<Event<String>>()

    val userCoin: LiveData<Int> get() = _userCoin
    val tutorialCount: LiveData<Int> get() = _tutorialCount
    val ticketCount: LiveData<Int> get() = _ticketCount
    val ticketList: LiveData<ArrayList<CraneNotificationItem>> get() = _ticketList
    val ticketLabel: LiveData<String> get() = _ticketLabel
    val isServiceEnabled: LiveData<Boolean> get() = _isServiceEnabled
    val queueNum: LiveData<Int> get() = _queueNum
    val reservedNum: LiveData<Int> get() = _reservedNum
    val stockNum: LiveData<Int> get() = _stockNum
    val waitTime: LiveData<Int> get() = _waitTime
    val primeButtonShowType: LiveData<PrimeButtonShowType> get() = _primeButtonShowType
    val freeCount: LiveData<Int> get() = _freeCount
    val maintenanceMask: LiveData<MaintenanceMaskType> get() = _maintenanceMask
    val isWaitingStart: LiveData<Boolean> get() = _isWaitingStart
    val isTutorial: LiveData<Boolean> get() = _isTutorial
    val craneState: LiveData<CraneState> get() = _craneState
    val ticketDialogEvent: LiveData<Event<Boolean>> get() = _ticketDialogEvent
    val errorEvent: LiveData<Event<Unit>> get() = _errorEvent
    val backEvent: LiveData<Event<BackEventType>> get() = _backEvent
    val countEvent: LiveData<Event<Int>> get() = _countEvent
    val messageEvent: LiveData<Event<String>> get() = _messageEvent
    val craneNotificationEvent: LiveData<Event<CraneNotificationParameters>> get() = _craneNotificationEvent
    val firstPlayGuideEvent: LiveData<Event<Unit>> get() = _firstPlayGuideEvent
    val menuEvent: LiveData<Event<Unit>> get() = _menuEvent
    val gameStartEvent: LiveData<Event<Unit>> get() = _gameStartEvent
    val forceLeaveEvent: LiveData<Event<Unit>> get() = _forceLeaveEvent
    val cameraConnectEvent: LiveData<Event<CameraChannel>> get() = _cameraConnectEvent
    val cameraDisconnectEvent: LiveData<Event<Unit>> get() = _cameraDisconnectEvent
    val playStartedEvent: LiveData<Event<Unit>> get() = _playStartedEvent
    val isCameraAvailable: LiveData<Boolean> get() = _isCameraAvailable
    val machineBoostEvent: LiveData<Event<Boolean>> get() = _machineBoostEvent
    val openUrlEvent: LiveData<Event<String>> get() = _openUrlEvent

    /**
     * isPlaying is seeded before the sources are added, so the first observed value already
     * carries the rerender state. Every event-wrapped flow below consumes each event once through
     * getContentIfNotHandled and skips events that are null or already handled.
     */
    init {
        isPlaying.value = isRerender
        isLoading.value = false

        // Any closed event from the service source becomes a generic error event.
        serviceStateDataSource.closedFlow.onEach { event ->
            event?.getContentIfNotHandled() ?: return@onEach
            _errorEvent.value = Event(Unit)
        }.launchIn(viewModelScope)

        // Publishes the new coin value and clears the repository's coin. During a tutorial it also
        // clears the tutorial count, waits 3000 ms and reloads the count. A failed reload is only
        // logged, so the previous count stays.
        craneStateDataSource.coinFlow.onEach { event ->
            val coin = event?.getContentIfNotHandled() ?: return@onEach
            _userCoin.value = coin
            repository.clearUserCoin()
            if (!isInTutorial) {
                return@onEach
            }
            repository.clearTutorialCount()
            delay(3000L)
            val result = tutorialCountUseCase(Unit)
            if (result is TorebaResult.Success) {
                _tutorialCount.value = result.value
            } else if (result is TorebaResult.Failure) {
                DebugLog.logError(result.exception.stackTraceToString())
            } else {
                DebugLog.logError("Failed getTutorialCountUseCase.")
            }
        }.launchIn(viewModelScope)

        // チケット数の監視
        ticketManager.ticketNum.onEach {
            _ticketCount.value = it
        }.launchIn(viewModelScope)

        ticketManager.ticketList.onEach {
            _ticketList.value = it
        }.launchIn(viewModelScope)

        ticketManager.timezone.onEach {
            _ticketLabel.value = it
        }.launchIn(viewModelScope)

        // The waiting-list size goes to reservedNum, and the waiter count to queueNum.
        serviceStateDataSource.waitingListFlow.onEach {
            DebugLog.logInfo("serviceStateDataSource.reservedNumObservable $it")
            _reservedNum.value = it
        }.launchIn(viewModelScope)

        serviceStateDataSource.waiterNumFlow.onEach {
            _queueNum.value = it
        }.launchIn(viewModelScope)

        maintenanceManager.maskType.onEach {
            _maintenanceMask.value = it
        }.launchIn(viewModelScope)

        // A null isPlaying is ignored. Otherwise the mask is recomputed in a coroutine with the
        // playing flag, so starting or finishing a game changes the mask.
        _maintenanceMask.addSource(isPlaying) { playing ->
            if (playing == null) {
                return@addSource
            }
            viewModelScope.launch {
                maintenanceManager.updateMaintenanceMaskType(playing)
            }
        }

        // MaintenanceBar and Normality make the camera available, while Maintenance and
        // Replenishing make it unavailable. Any other type, null included, leaves availability
        // unchanged. For example, a switch to Replenishing sets false, which then fires a
        // disconnect event.
        _isCameraAvailable.addSource(_maintenanceMask) { type ->
            when (type) {
                MaintenanceMaskType.MaintenanceBar, MaintenanceMaskType.Normality -> _isCameraAvailable.value = true
                MaintenanceMaskType.Maintenance, MaintenanceMaskType.Replenishing -> _isCameraAvailable.value = false
                else -> Unit
            }
        }

        // true requests the Front channel. false fires a disconnect on a separate LiveData, which
        // reaches the screen only if that LiveData is observed.
        _cameraConnectEvent.addSource(_isCameraAvailable) { available ->
            if (available == null) {
                return@addSource
            }
            if (available) {
                _cameraConnectEvent.value = Event(CameraChannel.Front)
            } else {
                _cameraDisconnectEvent.value = Event(Unit)
            }
        }

        // play1Flow feeds waitTime, connectorNumFlow feeds stockNum, and freePlayTicketFlow feeds
        // isServiceEnabled.
        serviceStateDataSource.play1Flow.onEach {
            _waitTime.value = it
        }.launchIn(viewModelScope)

        // Each free count is also saved, so that finishGame can restore it after a free play
        // zeroed the shown value.
        serviceStateDataSource.coin1Flow.onEach {
            _freeCount.value = it
            savedFreeCount = it
        }.launchIn(viewModelScope)

        serviceStateDataSource.connectorNumFlow.onEach {
            _stockNum.value = it
        }.launchIn(viewModelScope)

        serviceStateDataSource.freePlayTicketFlow.onEach {
            _isServiceEnabled.value = it
        }.launchIn(viewModelScope)

        // When the service reports the boost off during play, a boost that was on fires
        // Event(false). At InitPosition the switch is also made usable again, since isUse false
        // gives isEnable true. The flag is always recorded afterwards. For example, a report of
        // false while playing with the boost on at InitPosition gives Event(false), an enabled
        // switch and a boost parameter of 0.
        serviceStateDataSource.boostFlow.onEach { isOn ->
            if (isPlaying.value == true && !isOn) {
                if (isMachineBoostOn.value) {
                    _machineBoostEvent.value = Event(false)
                }
                if (craneState.value == CraneState.InitPosition) {
                    setMachineBoostSwitchButton(false)
                }
            }
            setMachineBoostOn(isOn)
        }.launchIn(viewModelScope)

        // A cancelled reservation recomputes the mask, and a null isPlaying counts as not playing.
        craneStateDataSource.cancelReserveFlow.onEach { event ->
            event?.getContentIfNotHandled() ?: return@onEach
            viewModelScope.launch {
                maintenanceManager.updateMaintenanceMaskType(isPlaying.value ?: false)
            }
        }.launchIn(viewModelScope)

        // Logged in on the crane socket: the turn is reserved now.
        craneStateDataSource.loginOkFlow.onEach { event ->
            event?.getContentIfNotHandled() ?: return@onEach
            _isWaitingStart.value = false
            craneStateDataSource.reserve()
        }.launchIn(viewModelScope)

        // isPlaying is set first, which triggers a mask update through the mediator. Then the
        // ticket choices are cleared, the start event fires and the button enters its start state.
        craneStateDataSource.startPlayFlow.onEach { event ->
            event?.getContentIfNotHandled() ?: return@onEach
            DebugLog.logInfo("afdafdfad")
            isPlaying.value = true
            _isWaitingStart.value = false
            // The turn's play menu opens with its ticket box unticked: no ticket is chosen yet.
            playParameters.useTicket.clear()
            _gameStartEvent.value = Event(Unit)
            playButtonState = PlayButtonStateStart()
            // In a tutorial the boost is forced off and its switch disabled (isUse true gives
            // isEnable false). Otherwise the switch is enabled.
            if (isInTutorial) {
                _machineBoostEvent.value = Event(false)
                setMachineBoostSwitchButton(true)
            } else {
                setMachineBoostSwitchButton(false)
            }
            soundEffect.play(SoundEffectCategory.PlayStart, false)
            GameSession.getInstance().playing = true
            craneStateDataSource.sendNotifyPlay()
        }.launchIn(viewModelScope)

        craneStateDataSource.messageFlow.onEach { event ->
            val message = event?.getContentIfNotHandled() ?: return@onEach
            DebugLog.logInfo("onMessage $message")
            _messageEvent.value = Event(message)
        }.launchIn(viewModelScope)

        // The notification JSON is parsed by the use case. Success shows the dialog, failure is
        // recorded with the raw element, and any other result is dropped.
        craneStateDataSource.notificationFlow.onEach { event ->
            val element: JsonElement = event?.getContentIfNotHandled() ?: return@onEach
            DebugLog.logInfo("onNotification $element")
            val result = generateCraneNotificationParametersUseCase(element)
            if (result is TorebaResult.Success) {
                showCraneNotificationDialog(result.value)
            } else if (result is TorebaResult.Failure) {
                AnalyticsTracker.recordException("failed to parse JsonElement to CraneNotificationParameters JsonElement: $element", result.exception)
            }
        }.launchIn(viewModelScope)

        // A count above zero means the tutorial is running. Zero, a negative count or null ends
        // it. For example, 2 gives true and 0 gives false.
        _isTutorial.addSource(_tutorialCount) { count ->
            if (count != null && count > 0) {
                isInTutorial = true
                _isTutorial.value = true
            } else {
                isInTutorial = false
                _isTutorial.value = false
            }
        }

        // The end of play leads to a back event by the system, which checkBackEventType may turn
        // into ByAfterTutorialOver.
        craneStateDataSource.endPlayFlow.onEach { event ->
            event?.getContentIfNotHandled() ?: return@onEach
            checkBackEventType(BackEventType.BySystem)
        }.launchIn(viewModelScope)

        craneStateDataSource.prizeFlow.onEach { event ->
            event?.getContentIfNotHandled() ?: return@onEach
            isPlayStarted = true
            _playStartedEvent.value = Event(Unit)
        }.launchIn(viewModelScope)

        // Catching, Moving and Open stop all effects before starting their own, and End only stops
        // them. Only InitPosition, StartCatch, AvailableRight and AvailableDepth update
        // _craneState and playButtonState, so craneState keeps the last of these four.
        craneStateDataSource.craneStateFlow.onEach { state ->
            DebugLog.logInfo("onMachineStateChange: ${state?.name}")
            when (state) {
                CraneState.Catching -> {
                    soundEffect.stopAll()
                    soundEffect.play(SoundEffectCategory.Bar, true)
                }
                CraneState.Moving -> {
                    soundEffect.stopAll()
                    soundEffect.play(SoundEffectCategory.Right, true)
                }
                CraneState.Open -> {
                    soundEffect.stopAll()
                    soundEffect.play(SoundEffectCategory.Open, true)
                }
                CraneState.End -> {
                    soundEffect.stopAll()
                }
                // The boost switch follows the same tutorial rule as startPlayFlow.
                CraneState.InitPosition -> {
                    if (isInTutorial) {
                        _machineBoostEvent.value = Event(false)
                        setMachineBoostSwitchButton(true)
                    } else {
                        setMachineBoostSwitchButton(false)
                    }
                    // When availability was never set (null), the camera is disconnected and the
                    // mask is forced to Maintenance. Through the mask source, that also sets
                    // availability to false.
                    when (_isCameraAvailable.value) {
                        true -> _cameraConnectEvent.value = Event(CameraChannel.Front)
                        false -> _cameraDisconnectEvent.value = Event(Unit)
                        else -> {
                            _cameraDisconnectEvent.value = Event(Unit)
                            _maintenanceMask.value = MaintenanceMaskType.Maintenance
                        }
                    }
                    _craneState.value = state
                    // Back at the start position, the tutorial count is cleared and getData
                    // reloads the tutorial count, the coins and the boost display before the
                    // button returns to its start state.
                    repository.clearTutorialCount()
                    getData()
                    playButtonState = PlayButtonStateStart()
                }
                // Catching switches to the front camera and the catch button.
                CraneState.StartCatch -> {
                    _craneState.value = state
                    cameraChangeEvent.value = Event(CameraChannel.Front)
                    playButtonState = PlayButtonStateCatch()
                }
                // For the right and depth moves the boost switch is disabled (isUse true). The
                // depth move also switches to the side camera.
                CraneState.AvailableRight -> {
                    _craneState.value = state
                    playButtonState = PlayButtonStateRight()
                    setMachineBoostSwitchButton(true)
                }
                CraneState.AvailableDepth -> {
                    _craneState.value = state
                    playButtonState = PlayButtonStateDepth()
                    cameraChangeEvent.value = Event(CameraChannel.Side)
                    setMachineBoostSwitchButton(true)
                }
                else -> Unit
            }
        }.launchIn(viewModelScope)

        // When the reservation count reaches zero, the ticket list reloads on ioDispatcher.
        craneStateDataSource.reserveZeroFlow.onEach { event ->
            event?.getContentIfNotHandled() ?: return@onEach
            viewModelScope.launch(ioDispatcher) {
                ticketManager.getTicketList()
            }
        }.launchIn(viewModelScope)

        // A failed crane connection ends loading and closes the socket. It raises an error only
        // during play, so a failed connect before play fails quietly.
        craneStateDataSource.connectionFailedFlow.onEach { event ->
            event?.getContentIfNotHandled() ?: return@onEach
            DebugLog.logInfo("sgfsdfgfsdg")
            isLoading.value = false
            craneStateDataSource.disconnect()
            if (isPlaying.value == true) {
                _errorEvent.value = Event(Unit)
            }
        }.launchIn(viewModelScope)

        craneStateDataSource.superModeFlow.onEach {
            boostTicketCount = it ?: 0
        }.launchIn(viewModelScope)

        // Starting a free play snapshots the current free count and shows 0. finishGame restores
        // the snapshot.
        craneStateDataSource.toretoreStartFlow.onEach {
            isFreePlay = true
            savedFreeCount = _freeCount.value
            _freeCount.value = 0
        }.launchIn(viewModelScope)

        // A scheduler update forces the player out: the flag is set, a back event ByForceToLeave
        // goes through the tutorial check, and a force-leave event fires.
        updatePlayStateScheduler.updates.onEach {
            isForceLeave = true
            checkBackEventType(BackEventType.ByForceToLeave)
            _forceLeaveEvent.value = Event(Unit)
        }.launchIn(viewModelScope)

        // onForeground schedules again, while onBackground and onCleared stop the scheduler.
        viewModelScope.launch {
            updatePlayStateScheduler.schedule()
        }

        // The prime button type is fetched before initialize connects, registers listeners and
        // loads data.
        getPrimeButtomShowFlag()
        initialize()
    }

    /**
     * Selects the third argument to connect in connectCrane: "2" when true and "1" otherwise.
     */
    fun isPool() = serviceProperty.isPool

    /**
     * Turns loading on before connecting. connectionFailedFlow, finishGame or cancelConnect turns
     * it off.
     */
    fun connectCrane() {
        isLoading.value = true
        try {
            val s = if (isPool()) "2" else "1"
            craneStateDataSource.connect(serviceProperty.playVideoAddress, serviceProperty.websocketTslPort, s, serviceProperty.prizeID)
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
    }

    /**
     * Undoes onBackground: the service source is reconnected and the scheduler restarted. The
     * repository's tutorial count and user coin are cleared or reset before getData reloads them,
     * and the BGM restarts only if it is stopped.
     */
    override fun onForeground() {
        DebugLog.logInfo("onForeground")
        serviceStateDataSource.connect(serviceProperty.apiAddress, serviceProperty.hardwareID)
        viewModelScope.launch {
            updatePlayStateScheduler.schedule()
        }
        repository.clearTutorialCount()
        viewModelScope.launch { ticketManager.getTicketNum() }
        repository.resetUserCoin()
        getData()
        setBGM()
        getPrimeButtomShowFlag()
    }

    /**
     * Stops the music, the scheduler and the service connection. The crane socket is left open,
     * and the session's background flag is not cleared in this class.
     */
    override fun onBackground() {
        DebugLog.logInfo("onBackground")
        musicPlayer.stop()
        updatePlayStateScheduler.stop()
        serviceStateDataSource.disconnect()
        GameSession.getInstance().isBackground = true
    }

    /**
     * The resume callback has an empty body, even though initialize registers this model for
     * activity callbacks.
     */
    override fun onActivityResumed(activity: Activity) {}

    private fun initialize() {
        // Connects the service source only when it reports idle, so a connection that is already
        // running is reused.
        if (serviceStateDataSource.isIdle) {
            DebugLog.logInfo("rsetrestrter")
            serviceStateDataSource.connect(
                    serviceProperty.apiAddress
                    , serviceProperty.hardwareID
            )
        }

        // The first-play guide fires at most once, because the preference is turned off right
        // after the event, and never on a rerender that is already playing.
        if (preferenceStorage.isFirstPlayGuideEnabled() && isPlaying.value != true) {
            _firstPlayGuideEvent.value = Event(Unit)
            preferenceStorage.setFirstPlayGuideEnabled(false)
        }

        setBGM()

        (getApplication<Application>() as TorebaApplication).let {
            // Registers with the app's Application subclass for foreground, background and
            // activity callbacks. onCleared removes both registrations.
            it.appStateListeners()
                    .add(this)
            it.activityListeners()
                    .add(this)
        }

        repository.clearTutorialCount()
        viewModelScope.launch { ticketManager.getTicketNum() }
        repository.clearUserCoin()
        playParameters.reset()
        getData()
    }

    /**
     * Does nothing while music plays, so repeated foreground calls do not restart the track.
     */
    private fun setBGM() {
        if (musicPlayer.isPlaying) {
            return
        }
        viewModelScope.launch {
            var bgmType = 1
            try {
                // The theme is the first value of bgmThemeFlow. A null value makes !! throw
                // NullPointerException, which is caught, so theme 1 is played instead.
                bgmType = serviceStateDataSource.bgmThemeFlow.first()!!
            } catch (e: NullPointerException) {
                // keep the default BGM
            } catch (e: NumberFormatException) {
                // keep the default BGM
            }
            musicPlayer.play(getApplication(), bgmType)
        }
    }

    /**
     * Tutorial count and coins load concurrently, and the boost display refreshes in a child
     * coroutine. Each failed result fires its own error event, so two failures fire two events,
     * with the tutorial check first.
     */
    fun getData() {
        viewModelScope.launch {
            val tutorialCountResult = async { tutorialCountUseCase(Unit) }
            launch {
                showMachineBoost()
            }
            val userCoinResult = async { userCoinUseCase(Unit) }

            if (tutorialCountResult.await() !is TorebaResult.Success) {
                _errorEvent.value = Event(Unit)
            } else {
                _tutorialCount.value = (tutorialCountResult.await() as TorebaResult.Success).value
            }

            if (userCoinResult.await() !is TorebaResult.Success) {
                _errorEvent.value = Event(Unit)
            } else {
                _userCoin.value = (userCoinResult.await() as TorebaResult.Success).value
            }
        }
    }

    /**
     * Does nothing while the boost is hidden. isUse maps to isEnable = !isUse. The button is
     * rebuilt from the repository graphic only when its state changes. For example, isUse true
     * while isEnable is already false returns early.
     */
    private suspend fun setMachineBoostSwitchButton(isUse: Boolean) {
        if (!isMachineBoostVisible.value) {
            return
        }
        val value = _machineBoostSwitch.value
        if (value != null && value.isEnable == !isUse) {
            return
        }
        _machineBoostSwitch.value = MachineBoostSwitchButton(!isUse, machineBoostRepository.getMenuSwitchButton(isUse))
    }

    /**
     * duration is converted to Int and counted down in milliseconds by the notification timer.
     * Without a duration, no countdown runs.
     */
    private fun showCraneNotificationDialog(notification: CraneNotificationParameters) {
        // The event is posted before any countdown starts, so the dialog can open even when
        // duration is null.
        _craneNotificationEvent.value = Event(notification)
        notification.duration?.let {
            val duration = it.toInt()
            viewModelScope.launch {
                // The starter runs inside a coroutine launched in viewModelScope.
                CraneNotificationStarter(notification, duration)()
            }
        }
    }

    /**
     * Without boost configuration the display is hidden and nothing else changes. Otherwise the
     * cached superMode value replaces boostTicketCount before the icon and text are chosen.
     */
    private fun showMachineBoost() {
        val machineBoost = serviceProperty.machineBoost ?: run {
            _isMachineBoostVisible.value = false
            return
        }
        // setTicketData clears the cached tickets: the count the crane stream sent then stands.
        repository.getResponseTicketData()?.let { boostTicketCount = repository.getSuperModeValue() }
        viewModelScope.launch {
            _isMachineBoostVisible.value = true
            _machineBoostBetaVisibility.value = if (machineBoost.isBeta == true) View.VISIBLE else View.INVISIBLE
            val application = getApplication<Application>() as TorebaApplication
            // The first matching case wins: free play shows 0 TP, a "ticket" credit with a boost
            // ticket shows the ticket icon and "1", and otherwise the TP cost is shown. For
            // example, tp 1500 formats as "1,500" in a locale with comma grouping. If neither
            // credit type is allowed, the earlier values stay.
            when {
                isFreePlay -> {
                    _machineBoostTp.value = 0
                    _machineBoostIcon.value = application.getDrawable(R.drawable.tp)
                    _machineBoostTpText.value = application.getString(R.string.ADD_TP_AMOUNT, "0")
                }
                machineBoost.allowCredit.contains("ticket") -> {
                    if (boostTicketCount > 0) {
                        _machineBoostTp.value = 0
                        _machineBoostIcon.value = application.getDrawable(R.drawable.icon_sp_ticket)
                        _machineBoostTpText.value = "1"
                    } else {
                        _machineBoostTp.value = machineBoost.tp
                        _machineBoostIcon.value = application.getDrawable(R.drawable.tp)
                        _machineBoostTpText.value = application.getString(R.string.ADD_TP_AMOUNT, String.format("%,d", machineBoost.tp))
                    }
                }
                machineBoost.allowCredit.contains("tp") -> {
                    _machineBoostTp.value = machineBoost.tp
                    _machineBoostIcon.value = application.getDrawable(R.drawable.tp)
                    _machineBoostTpText.value = application.getString(R.string.ADD_TP_AMOUNT, String.format("%,d", machineBoost.tp))
                }
            }
            // The frame icon is loaded from the repository, and visibility is set again once the
            // values are in place.
            _machineBoostDetail.value = machineBoostRepository.getFrameIcon()
            _isMachineBoostVisible.value = true
        }
    }

    /**
     * Fires a front-camera change only when the stored preference differs from the last one seen,
     * then records the new preference.
     */
    fun checkCameraSetting() {
        val setting = preferenceStorage.getCameraSetting()
        if (cameraSetting != setting) {
            cameraChangeEvent.value = Event(CameraChannel.Front)
            cameraSetting = setting
        }
    }

    /**
     * Recomputes the mask on demand with the current playing flag, where null counts as false.
     */
    fun checkMaintenance() {
        viewModelScope.launch {
            maintenanceManager.updateMaintenanceMaskType(isPlaying.value ?: false)
        }
    }

    /**
     * Emits a connect event directly, without checking camera availability. The default channel is
     * Undefined.
     */
    fun changeCamera(cameraChannel: CameraChannel = CameraChannel.Undefined) {
        _cameraConnectEvent.value = Event(cameraChannel)
    }

    /**
     * Opening the dialog starts the ticket list load and fires the open event without waiting for
     * the load.
     */
    fun doTicketDialogAction() {
        if (isTicketDialogOpen.value == true) {
            _ticketDialogEvent.value = Event(false)
        } else {
            viewModelScope.launch {
                ticketManager.getTicketList()
            }
            _ticketDialogEvent.value = Event(true)
        }
    }

    /**
     * Closes both sockets and stops the music. The scheduler and the listener registrations stay
     * as they are.
     */
    fun disconnect() {
        serviceStateDataSource.disconnect()
        craneStateDataSource.disconnect()
        musicPlayer.stop()
    }

    /**
     * The session and play flags are cleared first, and clearing isPlaying triggers a mask update.
     */
    fun finishGame() {
        GameSession.getInstance().playing = false
        isPlaying.value = false
        // Restores the free count saved when the free play started.
        if (isFreePlay) {
            _freeCount.value = savedFreeCount
            savedFreeCount = null
            isFreePlay = false
        }
        playTimer.stopTimer()
        // The quit action is sent before the socket closes, so the crane receives it on the open
        // connection.
        craneStateDataSource.sendQuitAction()
        craneStateDataSource.disconnect()
        isLoading.value = false
    }

    /**
     * Resolves the boost guide URL for the current locale. Success fires an open-URL event, and a
     * failure is only logged.
     */
    fun onMachineBoostHelpEventAction() {
        viewModelScope.launch {
            val result = openWebContentUseCase(
                    OpenWebContentUseCaseParameters(
                            WebContents.SuperModeGuide.toString(),
                            OpenType.SettingDependent,
                            LocalizeManager.getLocalization()
                    )
            )
            if (result is TorebaResult.Success) {
                _openUrlEvent.value = Event(result.value.url)
            } else if (result is TorebaResult.Failure) {
                DebugLog.logError(result.exception.stackTraceToString())
            } else {
                DebugLog.logError(Exception("OpenWebContentUseCase").stackTraceToString())
            }
        }
    }

    /**
     * Matches initialize without the first-play guide or the listener registration, and also
     * reconnects the camera. playParameters is reset, so earlier ticket and boost choices are
     * dropped.
     */
    fun reconnect() {
        if (serviceStateDataSource.isIdle) {
            serviceStateDataSource.connect(
            serviceProperty.apiAddress, serviceProperty.hardwareID
            )
        }
        reconnectCamera()
        repository.clearTutorialCount()
        viewModelScope.launch { ticketManager.getTicketNum() }
        repository.resetUserCoin()
        playParameters.reset()
        getData()
    }

    fun requestMenu() {
        _menuEvent.value = Event(Unit)
    }

    /**
     * Delegates the press to the current state together with the crane source and sound player.
     */
    fun playButtonPressAction() {
        playButtonState?.press(craneStateDataSource, soundEffect)
    }

    fun playButtonReleaseAction(isButtonDown: Boolean) {
        val state = playButtonState
        if (state is PlayButtonStateStart) {
            // In the start state only a release with isButtonDown true sends anything. Before
            // sending, it disables the boost switch.
            if (isButtonDown) {
                viewModelScope.launch {
                    setMachineBoostSwitchButton(true)
                }
                // super_mode is added only when boost is shown, a boost ticket is held and this is
                // not a free play, decided again on each press.
                playParameters.useTicket.removeAll { it.ticketName == "super_mode" }
                if (_isMachineBoostVisible.value && boostTicketCount > 0 && !isFreePlay) {
                    playParameters.useTicket
                            .add(CreditData.TicketParam("super_mode", true))
                }
                // The JSON includes the boost choice depending on visibility and is sent through
                // releaseWithPlayParameters. Other states get a plain release with the flag.
                val element = playParameters.toJson(_isMachineBoostVisible.value)
                (playButtonState as PlayButtonStateStart).releaseWithPlayParameters(isButtonDown, craneStateDataSource, soundEffect, element)
            }
        } else if (state != null) {
            state.release(isButtonDown, craneStateDataSource, soundEffect)
        }
    }

    /**
     * Cancels the crane reservation. The reply arrives through cancelReserveFlow, which recomputes
     * the mask.
     */
    fun resetCrane() {
        craneStateDataSource.cancelReserveAction()
    }

    /**
     * When the camera is available, it is disconnected and then connected on the given channel.
     * When it is unavailable, it is only disconnected, and when availability is null nothing
     * happens.
     */
    fun reconnectCamera(channel: CameraChannel = CameraChannel.Front) {
        DebugLog.logInfo("reconnectCamera ${_isCameraAvailable.value}")

        val available = _isCameraAvailable.value
        if (available == true) {
            _cameraDisconnectEvent.value = Event(Unit)
            _cameraConnectEvent.value = Event(channel)
        } else if (available == false) {
            _cameraDisconnectEvent.value = Event(Unit)
        }
    }

    /**
     * Only clears the repository coin. Nothing is reloaded here.
     */
    fun reloadPrizeData() {
        repository.clearUserCoin()
    }

    /**
     * When the boost is shown, the ticket choice also drives it. In a tutorial the boost is forced
     * off and the switch disabled. Otherwise using a ticket forces the boost off and disables the
     * switch, while not using one re-enables it.
     */
    fun setUseTicket(ticketName: String, isUse: Boolean) {
        // The box's last state replaces the ticket's earlier one.
        playParameters.useTicket.removeAll { it.ticketName == ticketName }
        playParameters.useTicket
                .add(CreditData.TicketParam(ticketName, isUse))
        if (_isMachineBoostVisible.value) {
            if (isInTutorial) {
                _machineBoostEvent.value = Event(false)
                viewModelScope.launch {
                    setMachineBoostSwitchButton(true)
                }
            } else {
                if (isUse) {
                    _machineBoostEvent.value = Event(false)
                }
                viewModelScope.launch {
                    setMachineBoostSwitchButton(isUse)
                }
            }
        }
    }

    fun getPrimeButtomShowFlag() {
        viewModelScope.launch {
            val result = primeButtonShowTypeUseCase(
                    GetPrimeButtonShowTypeUseCaseParam(GameSession.getInstance().userId, "android_google", "141")
            )
            // Success publishes the show type. A failure raises an error event unless it is a
            // cancellation, so leaving the screen mid-request shows no error.
            if (result is TorebaResult.Success) {
                _primeButtonShowType.value = result.value
            } else if (result is TorebaResult.Failure && result.exception !is CancellationException) {
                _errorEvent.value = Event(Unit)
            }
        }
    }

    /**
     * Stops the music and the scheduler, and removes the listeners added in initialize. The
     * sockets are not closed here.
     */
    override fun onCleared() {
        musicPlayer.stop()
        updatePlayStateScheduler.stop()
        DebugLog.logInfo("GameViewModel onCleared")

        (getApplication<Application>() as TorebaApplication).let {
            it.appStateListeners().remove(this)
            it.activityListeners().remove(this)
        }
    }

    /**
     * Reconnects the camera and reloads the coin and tutorial data, without touching the tickets
     * or the tutorial cache.
     */
    fun reload() {
        reconnectCamera()
        repository.resetUserCoin()
        getData()
    }

    /**
     * Sends quit, ends loading and closes the crane socket, without changing isPlaying or the
     * free-play state.
     */
    fun cancelConnect() {
        craneStateDataSource.sendQuitAction()
        isLoading.value = false
        craneStateDataSource.disconnect()
    }

    /**
     * Keeps the observable flag and the boost parameter in step: on gives 1 and off gives 0.
     */
    fun setMachineBoostOn(isOn: Boolean) {
        _isMachineBoostOn.value = isOn
        playParameters.boost = if (isOn) 1 else 0
    }

    /**
     * During a tutorial outside play, the count is cleared and fetched again. A fresh count of 0
     * marks the tutorial as over and sends ByAfterTutorialOver instead of the requested type. Any
     * other count or a failed fetch sends the requested type. Outside that case the requested type
     * is sent at once.
     */
    fun checkBackEventType(backEventType: BackEventType) {
        if (isInTutorial && isPlaying.value != true) {
            viewModelScope.launch {
                repository.clearTutorialCount()
                val result = tutorialCountUseCase(Unit)
                if (result is TorebaResult.Success && result.value == 0) {
                    tutorialCountLoaded = true
                    _backEvent.value = Event(BackEventType.ByAfterTutorialOver)
                } else {
                    _backEvent.value = Event(backEventType)
                }
            }
        } else {
            _backEvent.value = Event(backEventType)
        }
    }
}
