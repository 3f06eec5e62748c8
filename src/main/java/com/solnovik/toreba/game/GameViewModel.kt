/*
 * Backs a crane game screen by copying values from the shared CraneApi and MachineState
 * singletons, the ticket manager and the maintenance checker into LiveData the screen observes. It
 * also turns crane socket messages into Event values for camera, sound, reservation and dialog
 * handling. Every addSource callback runs only while its mediator has an active observer, so
 * nothing is forwarded until the screen subscribes. Crane state messages choose the ControlAction
 * that runControlAction and runControlActionWithFlag later execute. Repository reloads end in
 * restartDataJob, and the listener registration made in initialize is undone in onCleared.
 */
package com.solnovik.toreba.game

import android.app.Activity
import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.solnovik.toreba.ActivityBackgroundListener
import com.solnovik.toreba.ActivityLifecycleListener
import com.solnovik.toreba.FunctionObserver
import com.solnovik.toreba.Event
import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.android.R
import com.solnovik.toreba.control.ControlAction
import com.solnovik.toreba.control.InitialAction
import com.solnovik.toreba.control.MoveDepthAction
import com.solnovik.toreba.control.MoveRightAction
import com.solnovik.toreba.control.StartCatchAction
import com.solnovik.toreba.data.Repository
import com.solnovik.toreba.data.RepositoryFactory
import com.solnovik.toreba.data.TBServiceData
import com.solnovik.toreba.data.local.AccountDataSource
import com.solnovik.toreba.domain.game.CameraChannel
import com.solnovik.toreba.domain.game.TicketDataManager
import com.solnovik.toreba.domain.game.play_menu.PlayTimer
import com.solnovik.toreba.domain.game.service.crane_state.CraneApi
import com.solnovik.toreba.domain.game.service.crane_state.CraneState
import com.solnovik.toreba.domain.game.service.machine_state.MachineState
import com.solnovik.toreba.domain.game.spectate_menu.ServiceDataCheckTask
import com.solnovik.toreba.domain.maintenance.MaintenanceChecker
import com.solnovik.toreba.domain.maintenance.MaintenanceMaskType
import com.solnovik.toreba.model.ticket.TicketItem
import com.solnovik.toreba.result.Resource
import com.solnovik.toreba.sound.BgmPlayer
import com.solnovik.toreba.sound.SoundEffectCategory
import com.solnovik.toreba.sound.SoundEffectPlayer
import com.solnovik.toreba.util.Logger
import com.solnovik.toreba.util.TBContext

import java.net.URISyntaxException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * ViewModel for one crane session described by serviceData; z becomes the starting value of
 * isActive once every source is wired.
 */
class GameViewModel(
    private val serviceData: TBServiceData,
    application: Application,
    z: Boolean
) : AndroidViewModel(application), ActivityBackgroundListener, ActivityLifecycleListener {

    private val repository: Repository =
        RepositoryFactory.create(getApplication())
    private val soundEffectPlayer: SoundEffectPlayer =
        SoundEffectPlayer.create(getApplication())
    private val bgmPlayer = BgmPlayer.create(getApplication())
    private val craneCounter = MediatorLiveData<Int>()
    private val reservedCount = MediatorLiveData<Int>()
    private val ticketCount = MediatorLiveData<Int>()
    private val ticketList = MediatorLiveData<ArrayList<TicketItem>>()
    private val machineReady = MediatorLiveData<Boolean>()
    private val machineIndex = MediatorLiveData<Int>()
    private val stockCount = MediatorLiveData<Int>()
    private val playLimit = MediatorLiveData<Int>()
    private val coinCount = MediatorLiveData<Int>()
    /**
     * Picks the "2" or "1" argument passed to CraneApi.connect in connectToCrane.
     */
    private val isPool = serviceData.isPool
    /**
     * Null currency values fall back to an empty string, so both getters always return a non-null
     * String.
     */
    private val currency: String = serviceData.currency?:""
    private val playCost: String = serviceData.currencyPlayCost?:""
    private val bonusCount = MediatorLiveData<Int>()
    private val maintenanceMask = MediatorLiveData<MaintenanceMaskType>()
    private val inPlay = MediatorLiveData<Boolean>()
    private val hasCoins = MediatorLiveData<Boolean>()
    private val craneState = MediatorLiveData<CraneState>()
    private val ticketDialogShown = MutableLiveData<Boolean>()
    private val ticketDialogEvent = MutableLiveData<Event<Boolean>>()
    private val isActive = MutableLiveData<Boolean>()
    private val isLoading = MutableLiveData<Boolean>()
    /**
     * Starts true, so the first checkCameraState call emits only if the repository reports the
     * camera off.
     */
    private var lastCameraState = true
    private val cancelEvent = MediatorLiveData<Event<Boolean>>()
    private val catchEvent = MutableLiveData<Event<Unit>>()
    private val reserveSuccessEvent = MediatorLiveData<Event<Int>>()
    private val messageEvent = MediatorLiveData<Event<String>>()
    private val startEvent = MutableLiveData<Event<Unit>>()
    private val moveEvent = MediatorLiveData<Event<Unit>>()
    private val cameraChannelEvent = MutableLiveData<Event<CameraChannel>>()
    private val checkEvent = MediatorLiveData<Event<Unit>>()
    private val cameraEvent = MediatorLiveData<Event<CameraChannel>>()
    private val cameraCloseEvent = MediatorLiveData<Event<Unit>>()
    private val coinEvent = MediatorLiveData<Event<Int>>()
    private val prizeEvent = MediatorLiveData<Event<Unit>>()
    private val serviceCheck = ServiceDataCheckTask(repository, serviceData)
    private val maintenanceChecker =
        MaintenanceChecker(AccountDataSource.create(application), serviceData.isAdmin)
    private val maintenanceNormal = MediatorLiveData<Boolean>()
    /**
     * Set to true by the prize message and by setCraneReady; nothing else in this class reads it
     * besides isCraneReady.
     */
    private var craneReady = false
    /**
     * Stays null until a play start or a crane state message assigns it; until then both
     * runControlAction variants do nothing.
     */
    private var controlAction: ControlAction? = null
    private val ticketDataManager: TicketDataManager = TicketDataManager(repository)
    /**
     * Holds the latest job from restartDataJob so the next call can cancel it.
     */
    private var dataJob: Job?=null

    init {

        // Besides mirroring the server's coin number, every update clears repository data;
        // restartDataJob also writes this LiveData from getUserCoin, so whichever arrives last
        // wins.
        craneCounter.addSource(
            CraneApi.getInstance().coinNum,
            FunctionObserver<Int?> {
                craneCounter.setValue(it)
                repository.clearData()
            }
        )

        ticketCount.addSource(ticketDataManager.ticketNum) {
            ticketCount.value = it
        }

        ticketList.addSource(ticketDataManager.ticketList) {
            ticketList.value = it
        }

        stockCount.addSource(MachineState.getInstance().stockCount) {
            stockCount.value = it
        }

        machineIndex.addSource(MachineState.getInstance().machineIndex)
        {
            machineIndex.value = it
        }

        // Only Resource.Success changes the mask; any other result keeps the previous mask, so a
        // failed check never clears a maintenance state.
        maintenanceMask.addSource(maintenanceChecker.observeMask()) {
            when (it) {
                is Resource.Success -> maintenanceMask.value = it.data
                else -> {
                }
            }
        }
        // Each non-null isActive value starts a maintenance check with that flag; its result comes
        // back through the observeMask source above, not from this callback.
        maintenanceMask.addSource(isActive) { active ->
            active ?: return@addSource
            maintenanceChecker.check(active)
        }

        // Normality and MaintenanceBar both count as playable and give true; Maintenance and
        // Replenishing give false; any other mask type leaves the previous value.
        maintenanceNormal.addSource(maintenanceMask) {
            when (it) {
                MaintenanceMaskType.Normality ->{
                    maintenanceNormal.value = true
                }
                MaintenanceMaskType.MaintenanceBar ->{
                    maintenanceNormal.value = true
                }
                MaintenanceMaskType.Maintenance->{
                    maintenanceNormal.value = false
                }
                MaintenanceMaskType.Replenishing->{
                    maintenanceNormal.value = false
                }
                else -> {
                }
            }
        }

        // A false value emits on cameraCloseEvent, but because this source is registered on
        // cameraEvent, the close is only emitted while cameraEvent has an active observer.
        cameraEvent.addSource(maintenanceNormal) {

            when(it) {
                true ->{
                    cameraEvent.value = Event(CameraChannel.Front)
                }
                false ->{
                    cameraCloseEvent.value = Event(Unit)
                }
                else -> {
                }
            }
        }

        coinCount.addSource(MachineState.getInstance().bonusCount)
        {
            coinCount.value = it
        }
        bonusCount.addSource(MachineState.getInstance().playCount)
        {
            bonusCount.value = it
        }

        playLimit.addSource(MachineState.getInstance().playLimit) {
            playLimit.value = it
        }
        machineReady.addSource(MachineState.getInstance().machineReady) {
            machineReady.value = it
        }
        // The check result content is discarded; observers only learn that a check finished.
        checkEvent.addSource(
            serviceCheck.results,
            FunctionObserver<Unit> {
                checkEvent.value = Event(Unit)
            }
        )

        // Runs on the main dispatcher because it writes LiveData values after a suspending
        // repository read.
        inPlay.addSource(CraneApi.getInstance().reserveSuccess) {
            if (it != null && it.content != null) {
                GlobalScope.launch(Dispatchers.Main) {
                    val tutorialCount = repository.getTutorialCount()
                    // Without a finished tutorial the player is put into play state right away
                    if ((tutorialCount == null || tutorialCount <= 0) && isActive.value != true) {
                        inPlay.value = true
                    }
                    // The success message is posted after the tutorial lookup whether or not
                    // inPlay changed; for example, a count of 3 gives only this event, while a
                    // count of 0 with isActive false sets inPlay true first.
                    reserveSuccessEvent.value = Event(R.string.RESERVE_SUCCESS)
                }
            }
        }

        inPlay.addSource(CraneApi.getInstance().cancelReserveResult) {
            if (it != null && it.content != null) {
                inPlay.value = false
            }
        }

        // The order matters: isActive becomes true first, which reruns the maintenance check as
        // active, then the service check stops and inPlay is cleared before the move event is
        // sent.
        moveEvent.addSource(CraneApi.getInstance().startPlay) {
            if (it != null && it.content != null) {
                isActive.value = true
                serviceCheck.cancelCheck()
                inPlay.value = false
                moveEvent.value = Event(Unit)
                // Each new play starts from InitialAction, whatever action was left over from an
                // earlier play.
                controlAction = InitialAction()
                soundEffectPlayer.play(SoundEffectCategory.PlayStart, false)
                TBContext.getInstance().isPlaying = true
                // Sets the global playing flag before telling the server that play has begun;
                // stopPlay clears the same flag.
                CraneApi.getInstance().sendNotifyPlay()
            }
        }

        // Messages whose content is null are dropped, so the event never carries a null string.
        messageEvent.addSource(CraneApi.getInstance().chatMessage) {
            if (it != null) {
                it.content?.let {
                    messageEvent.value = Event(it)
                }
            }
        }
        // A coin update without a number is ignored rather than emitted as zero.
        coinEvent.addSource(CraneApi.getInstance().coinUpdate) {
            if (it != null) {
                val number = it.content
                if (number != null) {
                    coinEvent.value = Event(number)
                }
            }
        }
        // Null or zero gives false; for example, a reserved count of 2 gives true and 0 gives
        // false.
        hasCoins.addSource(reservedCount) {
            hasCoins.value = it != null && it > 0
        }

        // An end-of-play message produces Event(false).
        cancelEvent.addSource(CraneApi.getInstance().endPlay) {
            if (it != null && it.content != null) {
                cancelEvent.value = Event(false)
            }
        }

        // The prize message marks the crane ready before emitting; the event is exposed through
        // getCraneStartEvent.
        prizeEvent.addSource(CraneApi.getInstance().prize) {
            if (it != null && it.content != null) {
                this.craneReady = true
                prizeEvent.value = Event(Unit)
            }
        }
        // Catching, Moving, Open and End only change sound and logging and never write craneState,
        // so observers of getCraneState see only InitPosition, StartCatch, AvailableRight and
        // AvailableDepth.
        craneState.addSource(CraneApi.getInstance().craneState) { state ->
            state ?: return@addSource
            when (state) {
                CraneState.Catching -> {
                    Logger.log("state : STATE_CATCHING")
                    // The current effect is stopped before the next is started with the flag true,
                    // so two state sounds never overlap.
                    soundEffectPlayer.stop()
                    soundEffectPlayer.play(SoundEffectCategory.Bar, true)
                }
                CraneState.Moving -> {
                    Logger.log("state : STATE_MOVING")
                    soundEffectPlayer.stop()
                    soundEffectPlayer.play(SoundEffectCategory.Right, true)
                }
                CraneState.Open -> {
                    Logger.log("state : STATE_OPEN")
                    soundEffectPlayer.stop()
                    soundEffectPlayer.play(SoundEffectCategory.Open, true)
                }
                CraneState.End -> {
                    Logger.log("state : STATE_END")
                    soundEffectPlayer.stop()
                }
                CraneState.InitPosition -> {
                    // When returning to the start position, the camera is reopened or closed to
                    // match the maintenance state.
                    when (maintenanceNormal.value) {
                        true -> {
                            cameraEvent.value = Event(CameraChannel.Front)
                        }
                        false -> {
                            cameraCloseEvent.value = Event(Unit)
                        }
                        else -> {
                            // Unknown maintenance state is treated as maintenance
                            cameraCloseEvent.value = Event(Unit)
                            // With no maintenance value yet, the mask is forced to Maintenance,
                            // which maintenanceNormal then maps to false.
                            maintenanceMask.value = MaintenanceMaskType.Maintenance
                        }
                    }
                    Logger.log("state : STATE_INIT_POSITION")
                    // After publishing the state, data reloads and the action resets so the next
                    // input starts a fresh control sequence.
                    craneState.value = state
                    repository.loadData()
                    restartDataJob()
                    controlAction = InitialAction()
                }
                CraneState.StartCatch -> {
                    craneState.value = state
                    // Catch mode switches observers to the front camera before StartCatchAction
                    // becomes the action.
                    cameraChannelEvent.value = Event(CameraChannel.Front)
                    Logger.log("state : STATE_START_CATCH_MODE")
                    controlAction = StartCatchAction()
                }
                CraneState.AvailableRight -> {
                    craneState.value = state
                    Logger.log("state : STATE_AVAILABLE_RIGHT")
                    controlAction = MoveRightAction()
                }
                CraneState.AvailableDepth -> {
                    craneState.value = state
                    Logger.log("state : STATE_AVAILABLE_BACK")
                    controlAction = MoveDepthAction()
                    // Depth moves switch the view to the side camera so the player can judge
                    // depth.
                    cameraChannelEvent.value = Event(CameraChannel.Side)
                }
                else -> {
                }
            }
        }
        // Set only after every source is attached, so the isActive source sees this first value
        // once maintenanceMask is observed.
        this.isActive.value = z
        this.isLoading.value = false
        initialize()
    }

    /**
     * Runs once from init; it depends on the sources already being wired, because maintenanceMask
     * and the data LiveData it touches feed the mediators above.
     */
    private fun initialize() {
        // A machine that is not ready starts under the Maintenance mask, so maintenanceNormal
        // later reports false.
        if (!MachineState.getInstance().isReady) {
            Logger.log("rsetrestrter")
            maintenanceMask.setValue(MaintenanceMaskType.Maintenance)
        }

        // The tutorial event fires at most once, because the flag is cleared right away; it is
        // skipped while the session is already active.
        if (repository.needsTutorial() && isActive.value != true) {
            startEvent.setValue(Event(Unit))
            repository.setNeedsTutorial(false)
        }

        loadCurrencyEvent()

        (getApplication() as TorebaApplication).activityBackgroundListeners.add(this)
        (getApplication() as TorebaApplication).activityLifecycleListeners.add(this)

        // Loads, refreshes tickets and clears in this order before restartDataJob fetches the
        // counts.
        repository.loadData()
        ticketDataManager.refresh()
        repository.clearData()

        restartDataJob()

    }

    /**
     * Plays BGM unless muted; the type falls back to 1 when reading the BGM sound type throws a
     * NullPointerException or a NumberFormatException.
     */
    fun loadCurrencyEvent() {
        if (!BgmPlayer.isMuted) {
            var type = 1
            try {
                type = MachineState.getInstance().getSoundType(MachineState.Category.BGM.value)
            } catch (e: NullPointerException) {
            } catch (e: NumberFormatException) {
            }

            bgmPlayer.play((getApplication()), type)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        Logger.log("onActivityResumed $activity")
    }

    /**
     * Pairs with onForeground, which restarts the BGM through loadCurrencyEvent.
     */
    override fun onBackground() {
        bgmPlayer.stop()
        TBContext.getInstance().isBackground = true
    }

    fun getPlayLimit(): LiveData<Int> {
        return playLimit
    }

    fun getCatchEvent(): MutableLiveData<Event<Unit>> {
        return catchEvent
    }

    fun getStockCount(): LiveData<Int> {
        return stockCount
    }

    fun getServiceData(): TBServiceData {
        return serviceData
    }

    fun getHasCoins(): LiveData<Boolean> {
        return hasCoins
    }

    fun getInPlay(): LiveData<Boolean> {
        return inPlay
    }


    fun getStartEvent(): LiveData<Event<Unit>> {
        return startEvent
    }

    fun getMessageEvent(): LiveData<Event<String>> {
        return messageEvent
    }

    fun getReserveSuccessEvent(): LiveData<Event<Int>> {
        return reserveSuccessEvent
    }

    fun getMoveEvent(): LiveData<Event<Unit>> {
        return moveEvent
    }

    fun getTicketDialogEvent(): LiveData<Event<Boolean>> {
        return ticketDialogEvent
    }

    fun getTicketList(): LiveData<ArrayList<TicketItem>> {
        return ticketList
    }

    fun getTicketCount(): LiveData<Int> {
        return ticketCount
    }

    fun getReservedCount(): LiveData<Int> {
        return reservedCount
    }

    fun getCraneCounter(): LiveData<Int> {
        return craneCounter
    }

    fun getMachineIndex(): MediatorLiveData<Int> {
        return machineIndex
    }

    fun getCoinCount(): LiveData<Int> {
        return coinCount
    }

    fun getMachineReady(): LiveData<Boolean> {
        return machineReady
    }

    fun isCraneReady(): Boolean {
        return craneReady
    }

    fun getActive(): MutableLiveData<Boolean> {
        return isActive
    }

    fun isPool(): Boolean {
        return isPool
    }

    fun getLoading(): MutableLiveData<Boolean> {
        return isLoading
    }

    fun getMaintenanceNormal(): LiveData<Boolean> {
        return maintenanceNormal
    }

    fun getTicketDialogShown(): MutableLiveData<Boolean> {
        return ticketDialogShown
    }

    /**
     * Reconnects the camera first, then reloads repository and ticket data and restarts the count
     * fetch.
     */
    fun refresh() {
        reconnectCamera()
        repository.loadData()
        ticketDataManager.refresh()
        repository.reloadData()

        restartDataJob()
    }

    /**
     * Executes whichever action the last crane state chose against the shared CraneApi; does
     * nothing while controlAction is null.
     */
    fun runControlAction() {
        Logger.log("agdgfsdgsdf")
        controlAction?.execute(CraneApi.getInstance(), soundEffectPlayer)
    }


    fun stopCrane() {
        CraneApi.getInstance().sendQuitAction()
    }

    /**
     * When playable, the camera is closed before it is reopened on the front channel so the view
     * restarts its stream; when false it is only closed; when unknown nothing is emitted.
     */
    fun reconnectCamera() {
        Logger.log("reconnectCamera")
        when (maintenanceNormal.value) {
            true -> {
                cameraCloseEvent.setValue(Event(Unit))
                cameraEvent.setValue(Event(CameraChannel.Front))
            }
            false -> {
                cameraCloseEvent.value = Event(Unit)
            }
            else -> {
            }
        }

    }

    fun resetRepository() {
        repository.clearData()
    }

    fun stopServiceCheck() {
        serviceCheck.cancelCheck()
    }

    /**
     * Like refresh, but it also restarts the service check that startPlay cancels, and it skips
     * loadData and the ticket refresh.
     */
    fun reconnectAndRestart() {
        reconnectCamera()
        serviceCheck.start()
        repository.reloadData()

        restartDataJob()
    }

    /**
     * The reservation is cancelled before disconnecting, so the cancel goes out while the socket
     * is still open.
     */
    fun endPlay() {
        CraneApi.getInstance().cancelReserve()
        isLoading.value = false
        CraneApi.getInstance().disconnect()
    }

    fun resumeServiceCheck() {
        serviceCheck.start()
    }

    /**
     * Emits only on a change: with the last state true and the repository reporting false, it
     * posts Front and stores false; a second call that also gets false emits nothing.
     */
    fun checkCameraState() {

        val cameraUtl = repository.isCameraOn()
        if (lastCameraState != cameraUtl) {
            cameraChannelEvent.setValue(Event(CameraChannel.Front))
            lastCameraState = cameraUtl
        }

    }

    fun updateMaintenance() {
        // A null isActive is checked as inactive.
        maintenanceChecker.check(isActive.value ?: false)
    }

    /**
     * Sets isLoading before connecting; a successful login goes on to reserve and leaves isLoading
     * set, and only the error paths here clear it.
     */
    fun connectToCrane() {
        isLoading.value = true
        CraneApi.getInstance().addConnectionListener(object : CraneApi.ConnectionListener {
            override fun onLoginOk() {

                CraneApi.getInstance().reserve()
            }

            override fun onError() {
                // The error callback switches to the main dispatcher before touching LiveData and
                // disconnecting.
                GlobalScope.launch(Dispatchers.Main) {
                    isLoading.value = false
                    CraneApi.getInstance().disconnect()
                }
            }
        })
        try {
            CraneApi.getInstance().connect(
                serviceData.serverAddress,
                serviceData.websocketPort,
                false,
                serviceData.websocketTslPort,
                if (isPool) "2" else "1",
                serviceData.prizeID
            )

        } catch (uriEx: URISyntaxException) {
            // A bad server address ends loading without ever reaching the listener.
            uriEx.printStackTrace()
            isLoading.value = false
        }
    }

    /**
     * Toggles the ticket dialog based on ticketDialogShown, which this class never writes, so the
     * view must keep it current through getTicketDialogShown.
     */
    fun doTicketDialogAction() {
        if (ticketDialogShown.value == true) {
            ticketDialogEvent.value = Event(false)
        } else {
            // The list loads in the background while the open event is emitted at once; the loaded
            // list reaches the view through the ticketList source.
            GlobalScope.launch(Dispatchers.Main) {
                ticketDataManager.loadTicketList()
            }
            ticketDialogEvent.value = Event(true)
        }
    }

    /**
     * Both connections are closed before their singletons are released.
     */
    fun disconnectCrane() {
        MachineState.getInstance().disconnect()
        CraneApi.getInstance().disconnect()
        MachineState.release()
        CraneApi.release()
    }

    /**
     * Clears the playing flags and stops and releases the play timer before cancelling the
     * reservation and disconnecting, then clears loading.
     */
    fun stopPlay() {
        TBContext.getInstance().isPlaying = false
        isActive.value = false
        PlayTimer.getInstance().stop()
        PlayTimer.release()
        CraneApi.getInstance().cancelReserve()

        CraneApi.getInstance().disconnect()
        isLoading.value = false

    }

    fun getCancelEvent(): MediatorLiveData<Event<Boolean>> {
        return cancelEvent
    }

    fun getCameraEvent(): LiveData<Event<CameraChannel>> {
        return cameraEvent
    }

    fun getCheckEvent(): LiveData<Event<Unit>> {
        return checkEvent
    }

    fun getCameraChannelEvent(): MutableLiveData<Event<CameraChannel>> {
        return cameraChannelEvent
    }

    fun getCraneState(): LiveData<CraneState> {
        return craneState
    }

    fun getCurrency(): String {
        return currency
    }

    fun getPlayCost(): String {
        return playCost
    }

    /**
     * Replaces any running fetch so an older job cannot write counts after a newer one has
     * started; cancellation takes effect at the awaits, before either value is written.
     */
    fun restartDataJob(){
        if (dataJob != null){
            if (dataJob!!.isActive){
                dataJob!!.cancel()
            }
        }

        // The tutorial count and user coin are fetched concurrently, and ticket count loading runs
        // as a child; reservedCount is written before craneCounter because the awaits run in that
        // order.
        dataJob = GlobalScope.launch(Dispatchers.Main){
            val reservedCoinsDeferred = async { repository.getTutorialCount() }
            launch { ticketDataManager.loadTicketNum() }
            val coinNumDeferred = async { repository.getUserCoin() }
            reservedCount.value=reservedCoinsDeferred.await()
            craneCounter.value = coinNumDeferred.await()
        }
    }

    fun getCameraCloseEvent(): LiveData<Event<Unit>> {
        return cameraCloseEvent
    }

    fun getMaintenanceMask(): LiveData<MaintenanceMaskType> {
        return maintenanceMask
    }

    fun getCraneStartEvent(): LiveData<Event<Unit>> {
        return prizeEvent
    }

    fun getCoinEvent(): LiveData<Event<Int>> {
        return coinEvent
    }

    fun getBonusCount(): LiveData<Int> {
        return bonusCount
    }

    override fun onForeground() {
        Logger.log("onForeground")
        repository.loadData()
        ticketDataManager.refresh()
        repository.reloadData()

        restartDataJob()


        loadCurrencyEvent()
    }

    /**
     * With no argument it posts CameraChannel.Undefined.
     */
    fun postCameraChannel(cameraChannel: CameraChannel = CameraChannel.Undefined) {
        cameraEvent.value = Event(cameraChannel)
    }

    /**
     * Same as runControlAction, but passes the caller's flag through to the action.
     */
    fun runControlActionWithFlag(z: Boolean) {
        controlAction?.execute(z, CraneApi.getInstance(), soundEffectPlayer)
    }

    fun setCraneReady(z: Boolean) {
        craneReady = z
    }

    /**
     * Only dataJob is cancelled here; the other GlobalScope coroutines launched by this class are
     * left to finish on their own.
     */
    override fun onCleared() {
        dataJob?.cancel()
        bgmPlayer.stop()
        Logger.log("GameViewModel onCleared")
        (getApplication() as TorebaApplication).activityBackgroundListeners.remove(this)
        (getApplication() as TorebaApplication).activityLifecycleListeners.remove(this)
    }
}
