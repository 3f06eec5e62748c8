/*
 * Binds the play-menu layout to a PlayMenuViewModel and a GameViewModel. It finds the layout's
 * views once, then keeps their text, images, enabled state and visibility in step with seventeen
 * LiveData and StateFlow registrations. Every path shares one long bit set, dirtyFlags. The two
 * setters, invalidateAll and the per-source change callbacks only set bits and ask for a rebind.
 * executeBindings later takes and clears the whole set under the object lock, re-reads and
 * re-registers each source whose mask meets those bits, and then pushes the values into views
 * through GameViews helpers, each gated by its own mask. Until a view model is set, the helpers
 * receive null values.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.lifecycle.LiveData;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.data.machine_boost.MachineBoostSwitchButton;
import com.solnovik.toreba.domain.game.service.crane_state.CraneState;
import com.solnovik.toreba.domain.maintenance.MaintenanceMaskType;
import com.solnovik.toreba.ui.game.GameViewModel;
import com.solnovik.toreba.ui.game.GameViews;
import com.solnovik.toreba.ui.game.play_menu.PlayMenuViewModel;
import com.solnovik.toreba.view.CheckableFrameLayout;

/**
 * Concrete binding that fills the superclass view fields from the mapped views and implements the
 * dirty-bit change tracking for its two view model variables.
 */
public class PlayMenuBinding2 extends PlayMenuBinding {

    /**
     * There are no included layouts, so mapBindings resolves only this layout's own views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    // views without bindings, mapped to their index in the bindings array
    private static final SparseIntArray viewIndexes;
    static {
        // Slots 17 to 29 are views located by id. The lower slots are filled by mapBindings from
        // the layout's binding tags, which the constructor later clears.
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.serviceParameters, 17);
        viewIndexes.put(R.id.serviceParametersArea, 18);
        viewIndexes.put(R.id.tpSymbol, 19);
        viewIndexes.put(R.id.itemContent, 20);
        viewIndexes.put(R.id.tpContents, 21);
        viewIndexes.put(R.id.ticketContentBg, 22);
        viewIndexes.put(R.id.ticketIcon, 23);
        viewIndexes.put(R.id.ticketButton, 24);
        viewIndexes.put(R.id.purchaseButton, 25);
        viewIndexes.put(R.id.controllerArea, 26);
        viewIndexes.put(R.id.tutorialNum, 27);
        viewIndexes.put(R.id.limitTimeLabel, 28);
        viewIndexes.put(R.id.white_base, 29);
    }
    /**
     * Kept in this class rather than the superclass; it is binding slot 3 and receives the boost
     * enabled state in executeBindings.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout contentLayout2;

    // masks
    private static final long FIELD_CRANE_STATE_CRANE_STATE_BIT = 1L << 0;
    /**
     * Bit n, for n from 0 to 16, belongs to local field id n. onFieldChange sets it when the
     * source registered under that id in executeBindings changes. The names do not always match
     * the getter: bit 7 tracks getUserCoin and bit 16 tracks a second registration of
     * getFreeCount.
     */
    private static final long FIELD_REMAINING_COUNT_COUNT_BIT = 1L << 1;
    private static final long FIELD_IS_PLAYABLE_FLAG_BIT = 1L << 2;
    private static final long FIELD_MACHINE_BOOST_SWITCH_STATE_BOOST_STATE_BIT = 1L << 3;
    private static final long FIELD_RESERVED_NUM_LEVEL_BIT = 1L << 4;
    private static final long FIELD_TUTORIAL_COUNT_REMAINING_BIT = 1L << 5;
    private static final long FIELD_STOCK_COUNT_MAX_BIT = 1L << 6;
    private static final long FIELD_CRANE_NUMBER_PRICE_BIT = 1L << 7;
    private static final long FIELD_TITLE_EVENT_INFO_APPEAR_FLOW_COUNT_BIT = 1L << 8;
    private static final long FIELD_IS_LOADING_MUTABLE_FLAG_BIT = 1L << 9;
    private static final long FIELD_TP_STATE_COUNTER_FLOW_BIT = 1L << 10;
    private static final long FIELD_LOADING_STATE_FLAG_FLOW_BIT = 1L << 11;
    private static final long FIELD_TOUCH_ENABLED_TOGGLE_BIT = 1L << 12;
    private static final long FIELD_TICKET_COUNT_LIVE_TIME_BIT = 1L << 13;
    private static final long FIELD_MAINTENANCE_MASK_MASK_TYPE_BIT = 1L << 14;
    private static final long FIELD_TYPE_STATE_COUNTER_LIVE_BIT = 1L << 15;
    private static final long FIELD_PENDING_COUNT_INDEX_BIT = 1L << 16;


    // bits for vm(viewmodel) and gvm(gameviewmodel)
    private static final long FIELD_VM_BIT = 1L << 17;
    /**
     * Bit 17 appears only in the timeLeft masks, so a new PlayMenuViewModel refreshes just the
     * limit-time views. Bit 18 appears in every other mask, so a new GameViewModel re-reads all of
     * its sources and refreshes every other view.
     */
    private static final long FIELD_GVM_BIT = 1L << 18;

    /**
     * Binding slot 11; its visibility follows getMachineBoostBetaVisibility.
     */
    @NonNull
    private final View visibilityView;

    // dirty flag
    private long dirtyFlags = -1;


    
    // constructor
    public PlayMenuBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns thirty views, indices 0 to 29, which the private constructor unpacks
        // into typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, includes, viewIndexes));
    }
    private PlayMenuBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 17 is the count of local field ids the base class tracks, matching cases 0 to 16 in
        // onFieldChange. Each null argument leaves that superclass view field unset.
        super(bindingComponent, root, 17, null
                , (ConstraintLayout) bindings[26], (ConstraintLayout) bindings[20]
                , (View) bindings[14], (ConstraintLayout) bindings[28]
                , (AppCompatTextView) bindings[15], (CheckableFrameLayout) bindings[10]
                , (AppCompatImageView) bindings[16], null, (ConstraintLayout) bindings[0]
                , (AppCompatTextView) bindings[5], (View) bindings[25], (AppCompatTextView) bindings[1]
                , null, (ConstraintLayout) bindings[17], (ConstraintLayout) bindings[18], null
                , (AppCompatButton) bindings[24], (CheckBox) bindings[8], (View) bindings[7]
                , (View) bindings[22], (View) bindings[23], null, (AppCompatTextView) bindings[9]
                , (AppCompatTextView) bindings[6], (View) bindings[21], null
                , (AppCompatTextView) bindings[4], (View) bindings[19], (ConstraintLayout) bindings[12]
                , (AppCompatTextView) bindings[27], (AppCompatTextView) bindings[13], null
                , (AppCompatTextView) bindings[2], (View) bindings[29]);
        // Clears the binding tags that mapBindings matched, so these views no longer carry them.
        this.divider.setTag(null);
        this.subtitleText.setTag(null);
        this.checkableFrame.setTag(null);
        this.visibilityView = (View) bindings[11];
        this.visibilityView.setTag(null);
        this.contentLayout2 = (ConstraintLayout) bindings[3];
        this.contentLayout2.setTag(null);
        this.icon.setTag(null);
        this.footerLayout.setTag(null);
        this.priceText.setTag(null);
        this.countText.setTag(null);
        this.checkBox.setTag(null);
        this.summaryLayout.setTag(null);
        this.labelText.setTag(null);
        this.valueText.setTag(null);
        this.descriptionText.setTag(null);
        this.topSpacer.setTag(null);
        this.minText.setTag(null);
        this.rangeText.setTag(null);

        // Links the root view to this binding so it can be looked up from the view. The
        // invalidateAll call that follows replaces the -1 start value with the full-refresh bit.
        setRootTag(root);

        // invalidate this object
        invalidateAll();
    }

    
    // setters
    @Override
    public void setPlayMenuViewModel(@Nullable PlayMenuViewModel playMenuViewModel) {
        // The argument may be null. In that case executeBindings registers nothing under id 15 and
        // passes null to the limit-time helpers. The old model's LiveData registration is dropped
        // on that next pass.
        this.mPlayMenuViewModel = playMenuViewModel;
        synchronized(this) {
            dirtyFlags |= FIELD_VM_BIT;
        }
        // Reports the variable change to any property-change callbacks on this binding before
        // scheduling the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setGameViewModel(@Nullable GameViewModel gameViewModel) {
        // A null model leaves every GameViewModel-driven value null on the next pass, and
        // visibilityFlag at 0.
        this.mGameViewModel = gameViewModel;
        synchronized (this) {
            dirtyFlags |= FIELD_GVM_BIT;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    
    /**
     * Assigns rather than ORs. Bit 19 is part of every mask in executeBindings, so on its own it
     * forces every source to be re-read and every view refreshed, and none of the bits it replaces
     * are lost.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x80000;
        }
        requestRebind();
    }
    
    /**
     * The base class calls this when a registered source changes, with fieldId set to the id used
     * at registration. A true return lets the base class schedule a rebind; unknown ids return
     * false.
     */
    @Override
    protected boolean onFieldChange(
            int fieldId,
            Object o,
            int field
    ) {
        switch (fieldId) {
            case 0:
                // Example: a new CraneState value on id 0 sets bit 0. The next pass re-reads crane
                // state and refreshes the crane button image and the check box, the two views that
                // use it.
                return onCraneStateChanged((LiveData<CraneState>)o, field);
            case 1:
                return onCountChanged((LiveData<Integer>)o, field);
            case 2:
                return onFlagChanged((LiveData<Boolean>)o, field);
            case 3:
                return onBoostStateChanged((kotlinx.coroutines.flow.StateFlow<MachineBoostSwitchButton>)o, field);
            case 4:
                return onLevelChanged((LiveData<Integer>)o, field);
            case 5:
                return onRemainingChanged((LiveData<Integer>)o, field);
            case 6:
                return onMaxChanged((LiveData<Integer>)o, field);
            case 7:
                return onPriceChanged((LiveData<Integer>)o, field);
            case 8:
                return onFlowCountChanged((kotlinx.coroutines.flow.StateFlow<Integer>)o, field);
            case 9:
                return onMutableFlagChanged((androidx.lifecycle.MutableLiveData<Boolean>)o, field);
            case 10:
                return onCounterFlowChanged((kotlinx.coroutines.flow.StateFlow<Integer>)o, field);
            case 11:
                return onFlagFlowChanged((kotlinx.coroutines.flow.StateFlow<Boolean>)o, field);
            case 12:
                return onToggleChanged((LiveData<Boolean>)o, field);
            case 13:
                return onTimeChanged((LiveData<Integer>)o, field);
            case 14:
                return onMaskTypeChanged((LiveData<MaintenanceMaskType>)o, field);
            case 15:
                return onCounterLiveChanged((LiveData<Integer>)o, field);
            case 16:
                return onIndexChanged((LiveData<Integer>)o, field);
            default:
                return false;
        }
    }

    /**
     * Only field 0, the change of the whole value, counts. Any other field number reports no
     * change and sets no bit.
     */
    private boolean onCraneStateChanged(LiveData<CraneState> observable, int field) {
        if (field != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= FIELD_CRANE_STATE_CRANE_STATE_BIT;
        }
        return true;
    }

    private boolean onCountChanged(LiveData<Integer> observable, int field) {
        if (field != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= FIELD_REMAINING_COUNT_COUNT_BIT;
        }
        return true;
    }

    private boolean onFlagChanged(LiveData<Boolean> observable, int field) {
        if (field != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= FIELD_IS_PLAYABLE_FLAG_BIT;
        }
        return true;
    }
    /**
     * Bit 3 reaches only the checkable frame's boost background.
     */
    private boolean onBoostStateChanged(kotlinx.coroutines.flow.StateFlow<MachineBoostSwitchButton> observable, int field) {
        if (field != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= FIELD_MACHINE_BOOST_SWITCH_STATE_BOOST_STATE_BIT;
        }
        return true;
    }
    /**
     * Bit 4 refreshes only the waiting-number text.
     */
    private boolean onLevelChanged(LiveData<Integer> observable, int field) {
        if (field != 0) {
            return false;
        }

        synchronized (this) {
            dirtyFlags |= FIELD_RESERVED_NUM_LEVEL_BIT;
        }
        return true;

    }

    private boolean onRemainingChanged(LiveData<Integer> observable, int field) {
        if(field != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= FIELD_TUTORIAL_COUNT_REMAINING_BIT;
        }
        return true;
    }

    /**
     * Bit 6, set for getStockNum, refreshes only the range text.
     */
    private boolean onMaxChanged(LiveData<Integer> observable, int field) {
        if(field != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= FIELD_STOCK_COUNT_MAX_BIT;
        }
        return true;
    }

    private boolean onPriceChanged(LiveData<Integer> observable, int field) {
        if(field != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= FIELD_CRANE_NUMBER_PRICE_BIT;
        }
        return true;
    }

    /**
     * Bit 8 tracks getMachineBoostTp. Its value reaches three views: the boost area, the play text
     * and the boost cost text.
     */
    private boolean onFlowCountChanged(kotlinx.coroutines.flow.StateFlow<Integer> observable, int field) {
        if(field != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= FIELD_TITLE_EVENT_INFO_APPEAR_FLOW_COUNT_BIT;
        }
        return true;
    }

    /**
     * Bit 9 tracks isPlaying, which goes to the play text and the boost cost text.
     */
    private boolean onMutableFlagChanged(androidx.lifecycle.MutableLiveData<Boolean> observable, int field) {
        if(field != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= FIELD_IS_LOADING_MUTABLE_FLAG_BIT;
        }
        return true;
    }

    private boolean onCounterFlowChanged(kotlinx.coroutines.flow.StateFlow<Integer> observable, int field) {
        if(field != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= FIELD_TP_STATE_COUNTER_FLOW_BIT;
        }
        return true;
    }

    private boolean onFlagFlowChanged(kotlinx.coroutines.flow.StateFlow<Boolean> observable, int field) {
        if(field != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= FIELD_LOADING_STATE_FLAG_FLOW_BIT;
        }
        return true;
    }

    /**
     * Bit 12 comes from a second registration of isServiceEnabled, the same getter used under id
     * 2. It alone drives topSpacer, while bit 2 drives the check box and the summary layout.
     */
    private boolean onToggleChanged(LiveData<Boolean> observable, int field) {
        if(field != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= FIELD_TOUCH_ENABLED_TOGGLE_BIT;
        }
        return true;
    }

    private boolean onTimeChanged(LiveData<Integer> observable, int field) {
        if(field != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= FIELD_TICKET_COUNT_LIVE_TIME_BIT;
        }
        return true;
    }

    /**
     * Bit 14 re-reads crane state and the boost flag along with the mask, because the icon helper
     * takes all three.
     */
    private boolean onMaskTypeChanged(LiveData<MaintenanceMaskType> observable, int field) {
        if(field != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= FIELD_MAINTENANCE_MASK_MASK_TYPE_BIT;
        }
        return true;
    }

    private boolean onCounterLiveChanged(LiveData<Integer> observable, int field) {
        if(field != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= FIELD_TYPE_STATE_COUNTER_LIVE_BIT;
        }
        return true;
    }

    /**
     * Bit 16 is getFreeCount registered a second time. It refreshes only the boost cost text,
     * while bit 1 covers the play text.
     */
    private boolean onIndexChanged(LiveData<Integer> observable, int field) {
        if(field != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= FIELD_PENDING_COUNT_INDEX_BIT;
        }
        return true;
    }


    
    // executeBindings
    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. Changes that arrive while views are
        // being set therefore add bits for a later pass instead of being lost.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Every value starts as null. A null model, a null source or a skipped block therefore
        // hands the helpers null.
        CraneState craneState = null;
        Integer remainingCount = null;
        Boolean isPlayable = null;
        MachineBoostSwitchButton machineBoostSwitchButton = null;
        Integer reservedNum = null;
        Integer tutorialCount = null;
        Integer stockCount = null;
        Integer craneNumber = null;
        Integer tpState = null;
        Boolean isLoading = null;
        Boolean loadingState = null;
        Boolean touchEnabled = null;
        MaintenanceMaskType maintenanceMaskType = null;
        PlayMenuViewModel viewModel = this.mPlayMenuViewModel;
        GameViewModel gameViewModel = this.mGameViewModel;
        Integer ticketCountLive = null;
        Integer typeState = null;
        Integer pendingCount = null;
        LiveData<Integer> timeLeft = null;
        Integer timeLeftInt = null;
        // Stays 0 when its block is skipped; it is only applied under the same mask that sets it.
        int visibilityFlag = 0;

        // 0xa8000 is bits 15, 17 and 19: the timeLeft source changed, the PlayMenuViewModel was
        // replaced, or a full invalidation was requested.
        if((dirtyFlags & 0xa8000L) != 0) {
            if (viewModel != null) {
                timeLeft = viewModel.getTimeLeft();
            }
            // Registering on each pass moves the observer to the current LiveData. Passing null
            // drops the earlier registration under id 15.
            updateLiveDataRegistration(15, timeLeft);

            if (timeLeft != null) {
                timeLeftInt = timeLeft.getValue();
            }
        }


        // 0xd7fff covers bits 0 to 14, 16, 18 and 19, which is every bit tied to a GameViewModel
        // source. A change on bit 15 or 17 alone skips this whole block.
        if ((dirtyFlags & 0xd7fffL) != 0) {

            // Each read mask is the union of the masks of the view updates that use the value, so
            // every view update gets fresh values for all its arguments. Crane state feeds the
            // icon (bits 0, 11, 14) and the check box (bits 0, 2, 13). With 18 and 19 added, that
            // gives 0xc6805. Adding an argument to a view update means widening that value's read
            // mask too.
            if((dirtyFlags & 0xc6805L) != 0) {
                LiveData<CraneState> craneStateData = null;
                if (gameViewModel != null) {
                    craneStateData = gameViewModel.getCraneState();
                }
                updateLiveDataRegistration(0, craneStateData);
                if (craneStateData != null) {
                    craneState = craneStateData.getValue();
                }
            }


            if((dirtyFlags & 0xc0b02L) != 0) {
                LiveData<Integer> remainingCountData = null;
                if (gameViewModel != null) {
                    // This id-1 copy of getFreeCount feeds only the play text.
                    remainingCountData = gameViewModel.getFreeCount();
                }
                updateLiveDataRegistration(1, remainingCountData);

                if (remainingCountData != null) {
                    remainingCount = remainingCountData.getValue();
                }
            }

            // isPlayable and the ticket count are read together because both go to the check box;
            // the ticket count also feeds labelText.
            if((dirtyFlags & 0xc2005L) != 0) {
                LiveData<Boolean> isPlayableData = null;
                LiveData<Integer> ticketCountData = null;
                if (gameViewModel != null) {
                    isPlayableData = gameViewModel.isServiceEnabled();
                    ticketCountData = gameViewModel.getTicketCount();
                }
                updateLiveDataRegistration(2, isPlayableData);
                updateLiveDataRegistration(13, ticketCountData);

                if (isPlayableData != null) {
                    isPlayable = isPlayableData.getValue();
                }
                if (ticketCountData != null) {
                    ticketCountLive = ticketCountData.getValue();
                }
            }

            if((dirtyFlags & 0xc0008L) != 0) {
                kotlinx.coroutines.flow.StateFlow<MachineBoostSwitchButton> pendingCount3 = null;
                if (gameViewModel != null) {
                    pendingCount3 = gameViewModel.getMachineBoostSwitch();
                }
                // StateFlow sources are registered through ViewDataBindingKtx instead of
                // updateLiveDataRegistration. The views get the flow's current value, read just
                // below.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 3, pendingCount3);

                if (pendingCount3 != null) {
                    machineBoostSwitchButton = pendingCount3.getValue();
                }
            }

            if((dirtyFlags & 0xc0010L) != 0) {
                LiveData<Integer> reservedNumData = null;
                if (gameViewModel != null) {
                    reservedNumData = gameViewModel.getReservedNum();
                }
                this.updateLiveDataRegistration(4, reservedNumData);

                if (reservedNumData != null) {
                    reservedNum = reservedNumData.getValue();
                }
            }

            if((dirtyFlags & 0xc0020L) != 0) {
                LiveData<Integer> tutorialCountData = null;
                if (gameViewModel != null) {
                    tutorialCountData = gameViewModel.getTutorialCount();
                }
                updateLiveDataRegistration(5, tutorialCountData);
                if (tutorialCountData != null) {
                    tutorialCount = tutorialCountData.getValue();
                }
            }
            if((dirtyFlags & 0xc0040L) != 0) {
                LiveData<Integer> stockCountData = null;
                if (gameViewModel != null) {
                    stockCountData = gameViewModel.getStockNum();
                }
                updateLiveDataRegistration(6, stockCountData);

                if (stockCountData != null) {
                    stockCount = stockCountData.getValue();
                }
            }
            if((dirtyFlags & 0xc0080L) != 0) {
                LiveData<Integer> craneNumberData = null;
                if (gameViewModel != null) {
                    craneNumberData = gameViewModel.getUserCoin();
                }
                updateLiveDataRegistration(7, craneNumberData);

                if (craneNumberData != null) {
                    craneNumber = craneNumberData.getValue();
                }

            }


            // tpState and isLoading are read together because both go to the play text and the
            // boost cost text. tpState also feeds the boost area, so 0xd0b02 is bits 1, 8, 9, 11,
            // 16, 18 and 19.
            if((dirtyFlags & 0xd0b02L) != 0) {
                kotlinx.coroutines.flow.StateFlow<Integer> pendingCount5 = null;
                LiveData<Boolean> isLoadingData = null;
                if (gameViewModel != null) {
                    pendingCount5 = gameViewModel.getMachineBoostTp();
                    isLoadingData = gameViewModel.isPlaying();
                }

                ViewDataBindingKtx.updateStateFlowRegistration(this, 8, pendingCount5);
                updateLiveDataRegistration(9, isLoadingData);


                if(pendingCount5 != null) {
                    tpState = pendingCount5.getValue();
                }
                if(isLoadingData != null) {
                    isLoading = isLoadingData.getValue();
                }
            }

            if((dirtyFlags & 0xc0400L) != 0) {
                kotlinx.coroutines.flow.StateFlow<Integer> pendingCount4 = null;

                if (gameViewModel != null) {
                    pendingCount4 = gameViewModel.getMachineBoostBetaVisibility();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 10, pendingCount4);

                // safeUnbox turns null into 0, which equals View.VISIBLE. A missing flow or null
                // value therefore leaves visibilityView shown.
                typeState = pendingCount4 != null ? pendingCount4.getValue() : null;
                visibilityFlag = ViewDataBinding.safeUnbox(typeState);
            }
            // loadingState feeds the icon, the play text, the boost area and the cost text. Its
            // mask 0xd4b03 therefore gathers bits 0, 1, 8, 9, 11 and 14 from those updates, plus
            // 16, 18 and 19.
            if((dirtyFlags & 0xd4b03L) != 0) {
                kotlinx.coroutines.flow.StateFlow<Boolean> loadingStateFlow = null;
                if (gameViewModel != null) {
                    loadingStateFlow = gameViewModel.isMachineBoostOn();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 11, loadingStateFlow);
                if(loadingStateFlow != null) {
                    loadingState = loadingStateFlow.getValue();
                }

            }

            if((dirtyFlags & 0xc1000L) != 0) {
                LiveData<Boolean> touchEnabledData = null;
                if (gameViewModel != null) {
                    touchEnabledData = gameViewModel.isServiceEnabled();
                }

                // isServiceEnabled is registered here under id 12, apart from id 2, so topSpacer
                // has its own dirty bit.
                updateLiveDataRegistration(12, touchEnabledData);
                if (touchEnabledData != null) {
                    touchEnabled = touchEnabledData.getValue();
                }

            }
            if((dirtyFlags & 0xc4801L) != 0) {
                LiveData<MaintenanceMaskType> pendingCount6 = null;
                if (gameViewModel != null) {
                    pendingCount6 = gameViewModel.getMaintenanceMask();
                }
                updateLiveDataRegistration(14, pendingCount6);
                if(pendingCount6 != null) {
                    maintenanceMaskType = pendingCount6.getValue();
                }
            }

            // Registers getFreeCount again under id 16. 0xd0b00 is the cost text's gate: bits 8,
            // 9, 11, 16, 18 and 19.
            if((dirtyFlags & 0xd0b00L) != 0) {
                LiveData<Integer> pendingCount2 = null;
                if (gameViewModel != null) {
                    pendingCount2 = gameViewModel.getFreeCount();
                }
                updateLiveDataRegistration(16, pendingCount2);
                if (pendingCount2 != null) {
                    pendingCount = pendingCount2.getValue();
                }
            }


        }

        // From here on, values are only pushed into views. Worked case: if only isMachineBoostOn
        // changed, dirtyFlags is 0x800 and only the gates 0xc0900, 0xc4801, 0xc0b02 and 0xd0b00
        // pass. The boost area, icon, play text and boost cost text are refreshed, and nothing
        // else.
        if((dirtyFlags & 0xa8000L) != 0) {
            GameViews.setEnabledIfOver(this.divider, timeLeftInt);
            GameViews.setLimitTimeText(this.subtitleText, timeLeftInt);
        }

        if((dirtyFlags & 0xc0008L) != 0) {
            GameViews.setBoostBackground(this.checkableFrame, machineBoostSwitchButton);
        }

        // Applies the unboxed beta-visibility value, so the flow must hold a View visibility
        // constant.
        if((dirtyFlags & 0xc0400L) != 0) {
            this.visibilityView.setVisibility(visibilityFlag);
        }
        // 0xc0900 is bits 8 and 11, the two flows this helper takes.
        if((dirtyFlags & 0xc0900L) != 0) {
            GameViews.setEnabledForBoost(this.contentLayout2, loadingState, tpState);
        }
        if((dirtyFlags & 0xc4801L) != 0) {
            GameViews.setCraneButtonImage(this.icon, craneState, loadingState, maintenanceMaskType);
        }
        // Takes the id-1 free count together with both boost values and isPlaying.
        if((dirtyFlags & 0xc0b02L) != 0) {
            GameViews.setPlayText(this.priceText, remainingCount, tpState, loadingState, isLoading);
        }
        if((dirtyFlags & 0xc0010L) != 0) {
            GameViews.setWaitNumText(this.countText, reservedNum);
        }
        if((dirtyFlags & 0xc2005L) != 0) {
            GameViews.setInitPositionVisibility(this.checkBox, craneState, ticketCountLive, isPlayable);
        }
        // Bit 2 only; topSpacer follows the separate bit 12 registration of the same getter.
        if((dirtyFlags & 0xc0004L) != 0) {
            GameViews.setVisibleIfTrue((ConstraintLayout) this.summaryLayout, isPlayable);
        }
        if((dirtyFlags & 0xc2000L) != 0) {
            GameViews.setIntText(this.labelText, ticketCountLive);
        }
        if((dirtyFlags & 0xc0080L) != 0) {
            GameViews.setFormattedNumber(this.valueText, craneNumber);
        }
        // pendingCount is the id-16 free count, so this text tracks bit 16, while the play text
        // above tracks bit 1.
        if((dirtyFlags & 0xd0b00L) != 0) {
            GameViews.setBoostPlayCost(this.descriptionText, pendingCount, tpState, loadingState, isLoading);
        }
        if((dirtyFlags & 0xc1000L) != 0) {
            GameViews.setVisibleIfTrueFlag(this.topSpacer, touchEnabled);
        }
        if((dirtyFlags & 0xc0020L) != 0) {
            GameViews.setPlainNumberText(this.minText, tutorialCount);
        }
        if((dirtyFlags & 0xc0040L) != 0) {
            GameViews.setViewNum(this.rangeText, stockCount);
        }

    }

    /**
     * Reports work while any dirty bit is set, including the full-refresh bit set at construction.
     * With no included layouts, there are no child bindings to check.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }


}
