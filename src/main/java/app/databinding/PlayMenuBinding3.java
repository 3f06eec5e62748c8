/*
 * Keeps the play-menu views in step with a play-menu view model and a game view model through
 * Android data binding. Each setter and each observed LiveData or StateFlow sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits under the
 * instance lock, re-reads only the sources whose bits are set, and re-registers observers on them.
 * It then pushes the values into the views, mostly through GameViews helpers. The bit layout is
 * shared by onFieldChange, the setters and every mask in executeBindings, so a new source or view
 * needs its own bit and matching masks in all three places.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.lifecycle.LiveData;

import com.solnovik.toreba.data.machine_boost.MachineBoostSwitchButton;
import com.solnovik.toreba.domain.game.service.crane_state.CraneState;
import com.solnovik.toreba.domain.maintenance.MaintenanceMaskType;
import com.solnovik.toreba.ui.game.GameViewModel;
import com.solnovik.toreba.ui.game.GameViews;
import com.solnovik.toreba.ui.game.play_menu.PlayMenuViewModel;
import com.solnovik.toreba.view.CheckableFrameLayout;

/**
 * Fills the view fields declared by PlayMenuBinding from the mapped layout and implements its
 * variable setters and rebinding.
 */
public class PlayMenuBinding3 extends PlayMenuBinding {

    /**
     * No included layouts, so mapBindings is given null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views found by resource id rather than by binding tag. Each value is the slot that view
     * takes in the bindings array.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 17 to 21 hold views that are passed to the superclass but never updated in
        // executeBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.serviceParametersBg, 17);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.tpSymbol, 18);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.tpDetail, 19);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.purchaseButton, 20);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.limitTimeLabel, 21);
    }
    /**
     * Bits 0x1 to 0x4000 mark the fifteen observed sources by local field id (bit 1 << id), 0x8000
     * the play-menu view model, 0x10000 the game view model and 0x20000 a full invalidation.
     * Starting at -1 is overwritten by the constructor's invalidateAll before any binding runs.
     */
    private long mDirtyFlags = -1L;
    /**
     * Slot 7 is the only mapped view not handed to the superclass, so it is kept here. Its
     * visibility comes from the machine-boost beta visibility flow.
     */
    private final View container;

    public PlayMenuBinding3(DataBindingComponent bindingComponent, View root) {
        // The bindings array has 22 slots, indices 0 to 21. Tagged views fill 0 to 16 and
        // sViewsWithIds fills 17 to 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private PlayMenuBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 15 is the count of local field ids this binding observes, matching cases 0 to 14 in
        // onFieldChange. Superclass view fields given null have no view in this binding, so
        // nothing here may touch them.
        super(bindingComponent, root, 15
            , (AppCompatTextView) bindings[8]
            , null
            , null
            , (View) bindings[14]
            , (ConstraintLayout) bindings[21]
            , (AppCompatTextView) bindings[15]
            , (CheckableFrameLayout) bindings[6]
            , (AppCompatImageView) bindings[16]
            , (ConstraintLayout) bindings[0]
            , null
            , (AppCompatTextView) bindings[5]
            , (View) bindings[20]
            , (AppCompatTextView) bindings[1]
            , (View) bindings[3]
            , null
            , null
            , (View) bindings[17]
            , (AppCompatButton) bindings[13]
            , (CheckBox) bindings[11]
            , (View) bindings[9]
            , null
            , null
            , (View) bindings[10]
            , (AppCompatTextView) bindings[12]
            , null
            , null
            , (View) bindings[19]
            , (AppCompatTextView) bindings[4]
            , (View) bindings[18]
            , null
            , null
            , null
            , (AppCompatTextView) bindings[2]
            , null
            , null
        );
        // Tags were only needed by mapBindings to find the views. Clearing them keeps the binding
        // tags off the views afterwards.
        this.titleText.setTag(null);
        this.divider.setTag(null);
        this.subtitleText.setTag(null);
        this.checkableFrame.setTag(null);
        this.container = (View) bindings[7];
        this.container.setTag(null);
        this.icon.setTag(null);
        this.contentLayout.setTag(null);
        this.priceText.setTag(null);
        this.countText.setTag(null);
        this.separator.setTag(null);
        this.confirmButton.setTag(null);
        this.checkBox.setTag(null);
        this.topSpacer.setTag(null);
        this.bottomSpacer.setTag(null);
        this.labelText.setTag(null);
        this.descriptionText.setTag(null);
        this.maxText.setTag(null);
        // Links the root view to this binding so it can be looked up from the view.
        setRootTag(root);
        // Schedules the first pass so every view is filled once, even before any view model is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Plain assignment rather than OR is enough because 0x20000 is in every mask in
        // executeBindings, so this bit alone re-fetches every source and reruns every view update.
        synchronized(this) {
                mDirtyFlags = 0x20000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from any set bit until executeBindings snapshots and clears the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // Variable ids match the ids passed to notifyPropertyChanged in the setters below.
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // An unknown id leaves all state untouched and reports false, so the caller can tell the
        // variable is not part of this binding.
        boolean variableSet = true;
        if (1 == variableId) {
            setPlayMenuViewModel((PlayMenuViewModel) variable);
        }
        else if (3 == variableId) {
            setGameViewModel((GameViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPlayMenuViewModel(PlayMenuViewModel PlayMenuViewModel) {
        // Only bit 0x8000 is set. In executeBindings it matches the time-left mask 0x2a000 but not
        // the game mask 0x35fff, so only divider and subtitleText are refreshed.
        this.mPlayMenuViewModel = PlayMenuViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setGameViewModel(GameViewModel GameViewModel) {
        // Bit 0x10000 is in the game mask and in every game-driven view mask, so a new game view
        // model re-reads all fifteen sources and re-registers observers on the new instance.
        this.mGameViewModel = GameViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateLiveDataRegistration or
        // updateStateFlowRegistration in executeBindings. Each case sets bit 1 << id. Returning
        // true tells the base class to schedule a rebind; an id outside 0 to 14 returns false and
        // is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeCraneStateLiveData((LiveData) object, fieldId);
            case 1 :
                return onChangeIntLiveDataC((LiveData) object, fieldId);
            case 2 :
                return onChangeBooleanLiveData((LiveData) object, fieldId);
            case 3 :
                return onChangeMachineBoostFlow((kotlinx.coroutines.flow.StateFlow) object, fieldId);
            case 4 :
                return onChangeIntLiveDataD((LiveData) object, fieldId);
            case 5 :
                return onChangeIntLiveDataG((LiveData) object, fieldId);
            case 6 :
                return onChangeIntLiveDataF((LiveData) object, fieldId);
            case 7 :
                return onChangeIntFlowB((kotlinx.coroutines.flow.StateFlow) object, fieldId);
            case 8 :
                return onChangeBooleanMutableLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 9 :
                return onChangeIntFlowA((kotlinx.coroutines.flow.StateFlow) object, fieldId);
            case 10 :
                return onChangeBooleanFlow((kotlinx.coroutines.flow.StateFlow) object, fieldId);
            case 11 :
                return onChangeIntLiveDataE((LiveData) object, fieldId);
            case 12 :
                return onChangeMaintenanceMaskTypeLiveData((LiveData) object, fieldId);
            case 13 :
                return onChangeIntLiveDataA((LiveData) object, fieldId);
            case 14 :
                return onChangeIntLiveDataB((LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCraneStateLiveData(LiveData<CraneState> LiveData, int fieldId) {
        // Observed LiveData and StateFlow changes arrive with fieldId 0, the whole-value change.
        // Any other id is ignored so no rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Registered as local id 1 on getFreeCount. The same getter is also registered as id 14, which
     * sets 0x4000 instead.
     */
    private boolean onChangeIntLiveDataC(LiveData<Integer> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBooleanLiveData(LiveData<Boolean> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMachineBoostFlow(kotlinx.coroutines.flow.StateFlow<MachineBoostSwitchButton> Flow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIntLiveDataD(LiveData<Integer> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIntLiveDataG(LiveData<Integer> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIntLiveDataF(LiveData<Integer> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIntFlowB(kotlinx.coroutines.flow.StateFlow<Integer> Flow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBooleanMutableLiveData(androidx.lifecycle.MutableLiveData<Boolean> MutableLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIntFlowA(kotlinx.coroutines.flow.StateFlow<Integer> Flow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBooleanFlow(kotlinx.coroutines.flow.StateFlow<Boolean> Flow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIntLiveDataE(LiveData<Integer> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMaintenanceMaskTypeLiveData(LiveData<MaintenanceMaskType> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIntLiveDataA(LiveData<Integer> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIntLiveDataB(LiveData<Integer> LiveData, int fieldId) {
        // Bit 0x4000 appears only in the masks for pendingDraftCount and descriptionText, so a
        // change here does not touch priceText.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking the flags and zeroing them in one locked step means a bit set by a listener while
        // views are being updated survives for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so both view models stay the same for the whole pass even if a setter runs
        // meanwhile.
        PlayMenuViewModel playMenuViewModel = mPlayMenuViewModel;
        GameViewModel gameViewModel = mGameViewModel;
        Integer lastPurchaseSource = null;
        CraneState craneState = null;
        Integer remainingTrialCount = null;
        MachineBoostSwitchButton machineBoostSwitchButton = null;
        Integer pendingDraftCount = null;
        Integer stock = null;
        Integer tp = null;
        Integer playStatus = null;
        MaintenanceMaskType maintenanceMaskType = null;
        Integer reservedSpare = null;
        // Left at 0 when its block does not run. Its only use is guarded by the same mask, so the
        // default is never applied to the view.
        int limitTimeVisibility = 0;
        Boolean gamePlaying = null;
        Boolean processPending = null;
        Boolean reservedPlayEnabled = null;
        Integer reservedPlayCount = null;

        // 0x2a000 is full invalidation, a new play-menu view model or a time-left change. A null
        // view model registers null, which drops the old observer, and lastPurchaseSource stays
        // null.
        if ((dirtyFlags & 0x2a000L) != 0) {
                LiveData<Integer> lastPurchaseSourceLiveData = null;
                if (playMenuViewModel != null) {
                    lastPurchaseSourceLiveData = playMenuViewModel.getTimeLeft();
                }
                updateLiveDataRegistration(13, lastPurchaseSourceLiveData);
                if (lastPurchaseSourceLiveData != null) {
                    lastPurchaseSource = lastPurchaseSourceLiveData.getValue();
                }
        }
        // 0x35fff covers full invalidation, a new game view model and every game-driven source
        // bit. Time-left (0x2000) and the play-menu bit (0x8000) are excluded, so a time-left
        // change skips all game reads.
        if ((dirtyFlags & 0x35fffL) != 0) {
                // Each inner mask is the union of the masks of the view updates that read the
                // value. For example, craneState feeds the icon (0x31401) and the checkbox
                // (0x30805), giving 0x31c05. So any update that runs always sees a freshly read
                // value rather than the null default.
                if ((dirtyFlags & 0x31c05L) != 0) {
                    LiveData<CraneState> craneStateLiveData = null;
                    if (gameViewModel != null) {
                        craneStateLiveData = gameViewModel.getCraneState();
                    }
                    updateLiveDataRegistration(0, craneStateLiveData);
                    if (craneStateLiveData != null) {
                        craneState = craneStateLiveData.getValue();
                    }
                }
                if ((dirtyFlags & 0x30582L) != 0) {
                    LiveData<Integer> remainingTrialCountLiveData = null;
                    if (gameViewModel != null) {
                        remainingTrialCountLiveData = gameViewModel.getFreeCount();
                    }
                    updateLiveDataRegistration(1, remainingTrialCountLiveData);
                    if (remainingTrialCountLiveData != null) {
                        remainingTrialCount = remainingTrialCountLiveData.getValue();
                    }
                }
                // Service-enabled and ticket count are read together. The union covers
                // confirmButton and its three companions (0x30004), the checkbox (0x30805) and
                // labelText's count (0x30800).
                if ((dirtyFlags & 0x30805L) != 0) {
                    LiveData<Boolean> reservedPlayEnabledLiveData = null;
                    LiveData<Integer> reservedPlayCountLiveData = null;
                    if (gameViewModel != null) {
                        reservedPlayEnabledLiveData = gameViewModel.isServiceEnabled();
                        reservedPlayCountLiveData = gameViewModel.getTicketCount();
                    }
                    updateLiveDataRegistration(2, reservedPlayEnabledLiveData);
                    updateLiveDataRegistration(11, reservedPlayCountLiveData);
                    if (reservedPlayEnabledLiveData != null) {
                        reservedPlayEnabled = reservedPlayEnabledLiveData.getValue();
                    }
                    if (reservedPlayCountLiveData != null) {
                        reservedPlayCount = reservedPlayCountLiveData.getValue();
                    }
                }
                // A StateFlow is registered through ViewDataBindingKtx instead of
                // updateLiveDataRegistration, with local id 3 mapping to bit 0x8.
                if ((dirtyFlags & 0x30008L) != 0) {
                    kotlinx.coroutines.flow.StateFlow<MachineBoostSwitchButton> machineBoostSwitchButtonFlow = null;
                    if (gameViewModel != null) {
                        machineBoostSwitchButtonFlow = gameViewModel.getMachineBoostSwitch();
                    }
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 3, machineBoostSwitchButtonFlow);
                    if (machineBoostSwitchButtonFlow != null) {
                        machineBoostSwitchButton = machineBoostSwitchButtonFlow.getValue();
                    }
                }
                if ((dirtyFlags & 0x30010L) != 0) {
                    LiveData<Integer> reservedSpareLiveData = null;
                    if (gameViewModel != null) {
                        reservedSpareLiveData = gameViewModel.getReservedNum();
                    }
                    updateLiveDataRegistration(4, reservedSpareLiveData);
                    if (reservedSpareLiveData != null) {
                        reservedSpare = reservedSpareLiveData.getValue();
                    }
                }
                if ((dirtyFlags & 0x30020L) != 0) {
                    LiveData<Integer> stockLiveData = null;
                    if (gameViewModel != null) {
                        stockLiveData = gameViewModel.getStockNum();
                    }
                    updateLiveDataRegistration(5, stockLiveData);
                    if (stockLiveData != null) {
                        stock = stockLiveData.getValue();
                    }
                }
                if ((dirtyFlags & 0x30040L) != 0) {
                    LiveData<Integer> tpLiveData = null;
                    if (gameViewModel != null) {
                        tpLiveData = gameViewModel.getUserCoin();
                    }
                    updateLiveDataRegistration(6, tpLiveData);
                    if (tpLiveData != null) {
                        tp = tpLiveData.getValue();
                    }
                }
                // The union of priceText (0x30582), separator (0x30480) and descriptionText
                // (0x34580) gives 0x34582. Boost TP and the playing flag are needed by all three.
                if ((dirtyFlags & 0x34582L) != 0) {
                    kotlinx.coroutines.flow.StateFlow<Integer> playStatusFlow = null;
                    androidx.lifecycle.MutableLiveData<Boolean> processPendingLiveData = null;
                    if (gameViewModel != null) {
                        playStatusFlow = gameViewModel.getMachineBoostTp();
                        processPendingLiveData = gameViewModel.isPlaying();
                    }
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 7, playStatusFlow);
                    updateLiveDataRegistration(8, processPendingLiveData);
                    if (playStatusFlow != null) {
                        playStatus = playStatusFlow.getValue();
                    }
                    if (processPendingLiveData != null) {
                        processPending = processPendingLiveData.getValue();
                    }
                }
                if ((dirtyFlags & 0x30200L) != 0) {
                    kotlinx.coroutines.flow.StateFlow<Integer> limitTimeVisibilityFlow = null;
                    if (gameViewModel != null) {
                        limitTimeVisibilityFlow = gameViewModel.getMachineBoostBetaVisibility();
                    }
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 9, limitTimeVisibilityFlow);
                    // safeUnbox turns a missing flow or a null value into 0. That is View.VISIBLE,
                    // so with no game view model the container is shown.
                    limitTimeVisibility = ViewDataBinding.safeUnbox(limitTimeVisibilityFlow != null ? limitTimeVisibilityFlow.getValue() : null);
                }
                // The boost-on flag feeds the icon, priceText, separator and descriptionText, so
                // its mask is the union of all four.
                if ((dirtyFlags & 0x35583L) != 0) {
                    kotlinx.coroutines.flow.StateFlow<Boolean> gamePlayingFlow = null;
                    if (gameViewModel != null) {
                        gamePlayingFlow = gameViewModel.isMachineBoostOn();
                    }
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 10, gamePlayingFlow);
                    if (gamePlayingFlow != null) {
                        gamePlaying = gamePlayingFlow.getValue();
                    }
                }
                if ((dirtyFlags & 0x31401L) != 0) {
                    LiveData<MaintenanceMaskType> maintenanceMaskTypeLiveData = null;
                    if (gameViewModel != null) {
                        maintenanceMaskTypeLiveData = gameViewModel.getMaintenanceMask();
                    }
                    updateLiveDataRegistration(12, maintenanceMaskTypeLiveData);
                    if (maintenanceMaskTypeLiveData != null) {
                        maintenanceMaskType = maintenanceMaskTypeLiveData.getValue();
                    }
                }
                // Second registration on getFreeCount under id 14, read only for descriptionText.
                // priceText takes the same getter's value through id 1.
                if ((dirtyFlags & 0x34580L) != 0) {
                    LiveData<Integer> pendingDraftCountLiveData = null;
                    if (gameViewModel != null) {
                        pendingDraftCountLiveData = gameViewModel.getFreeCount();
                    }
                    updateLiveDataRegistration(14, pendingDraftCountLiveData);
                    if (pendingDraftCountLiveData != null) {
                        pendingDraftCount = pendingDraftCountLiveData.getValue();
                    }
                }
        }
        if ((dirtyFlags & 0x30040L) != 0) {
            // Example: a user-coin change sets 0x40, which matches 0x30040 both here and in the
            // read block, so only titleText is rewritten.
            GameViews.setFormattedNumber(this.titleText, tp);
        }
        if ((dirtyFlags & 0x2a000L) != 0) {
            // Time left drives two views: divider's enabled state and subtitleText's text.
            GameViews.setEnabledIfOver(this.divider, lastPurchaseSource);
            GameViews.setLimitTimeText(this.subtitleText, lastPurchaseSource);
        }
        if ((dirtyFlags & 0x30008L) != 0) {
            GameViews.setBoostBackground(this.checkableFrame, machineBoostSwitchButton);
        }
        if ((dirtyFlags & 0x30200L) != 0) {
            // container is updated directly, not through a GameViews helper.
            this.container.setVisibility(limitTimeVisibility);
        }
        if ((dirtyFlags & 0x31401L) != 0) {
            // The mask names every input: crane state 0x1, boost-on 0x400 and maintenance mask
            // 0x1000, plus the view-model and invalidation bits.
            GameViews.setCraneButtonImage(this.icon, craneState, gamePlaying, maintenanceMaskType);
        }
        if ((dirtyFlags & 0x30582L) != 0) {
            // Reruns when free count (0x2), boost TP (0x80), the playing flag (0x100) or boost-on
            // (0x400) changes.
            GameViews.setPlayText(this.priceText, remainingTrialCount, playStatus, gamePlaying, processPending);
        }
        if ((dirtyFlags & 0x30010L) != 0) {
            GameViews.setWaitNumText(this.countText, reservedSpare);
        }
        if ((dirtyFlags & 0x30480L) != 0) {
            // Depends only on boost-on (0x400) and boost TP (0x80).
            GameViews.setEnabledForBoost(this.separator, gamePlaying, playStatus);
        }
        if ((dirtyFlags & 0x30004L) != 0) {
            // All four views follow the one service-enabled value, so they always change together.
            GameViews.setVisibleIfTrue(this.confirmButton, reservedPlayEnabled);
            GameViews.setVisibleIfTrue(this.topSpacer, reservedPlayEnabled);
            GameViews.setVisibleIfTrue(this.bottomSpacer, reservedPlayEnabled);
            GameViews.setVisibleIfTrue(this.labelText, reservedPlayEnabled);
        }
        if ((dirtyFlags & 0x30805L) != 0) {
            // Combines crane state, ticket count and service-enabled. Any of bits 0x1, 0x800 or
            // 0x4 reruns it.
            GameViews.setInitPositionVisibility(this.checkBox, craneState, reservedPlayCount, reservedPlayEnabled);
        }
        if ((dirtyFlags & 0x30800L) != 0) {
            // labelText is also passed to setReservedPlayEnabled above. When both
            // blocks run, this count setter runs second.
            GameViews.setIntText(this.labelText, reservedPlayCount);
        }
        if ((dirtyFlags & 0x34580L) != 0) {
            // Differs from priceText only in the free-count bit it watches: 0x4000 (id 14) instead
            // of 0x2 (id 1).
            GameViews.setBoostPlayCost(this.descriptionText, pendingDraftCount, playStatus, gamePlaying, processPending);
        }
        if ((dirtyFlags & 0x30020L) != 0) {
            // Reruns only on stock changes (0x20) or view-model and full invalidation.
            GameViews.setViewNum(this.maxText, stock);
        }
    }
}
