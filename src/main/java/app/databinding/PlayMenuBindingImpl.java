/*
 * Binds the views of a play-menu layout to values from two view models through the Android data
 * binding library. LiveData and StateFlow sources are registered under local ids 0–14. When one of
 * them changes, onFieldChange sends the change to a handler that sets that id's bit in dirtyFlags.
 * The two view-model setters and invalidateAll set bits above those ids. executeBindings, which
 * the library runs later, takes and clears the bits, re-reads only the sources whose masks overlap
 * them, and passes the results to the views through GameViews helpers. Every read and write of
 * dirtyFlags happens under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

/**
 * Bit layout of dirtyFlags: bits 0x1 through 0x4000 are the fifteen observed sources in local-id
 * order, 0x8000 is the play-menu view model, 0x10000 is the game view model and 0x20000 is a full
 * rebind. Every mask tested in executeBindings contains 0x20000, so a full rebind runs every
 * block.
 */
public class PlayMenuBindingImpl extends PlayMenuBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // No included layouts, so mapBindings has no include entries to resolve.
        sIncludes = null;

        // Views that have an id but no bound expression get fixed slots 17–21 in the bindings
        // array, so the constructor can hand them to the base class by index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.serviceParametersBg, 17);
        sViewsWithIds.put(R.id.tpSymbol, 18);
        sViewsWithIds.put(R.id.tpDetail, 19);
        sViewsWithIds.put(R.id.purchaseButton, 20);
        sViewsWithIds.put(R.id.limitTimeLabel, 21);
    }

    // views
    @NonNull
    private final View containerView;

    /**
     * Starts with every bit set so hasPendingBindings reports true before the first bind. The
     * constructor's invalidateAll then replaces this with the rebind bit alone.
     */
    private long dirtyFlags = -1L;

    /**
     * Walks the inflated tree once and collects 22 views, slots 0–21, into an array that the
     * private constructor unpacks. Slots 17–21 come from sViewsWithIds and the rest from the
     * binding tags that mapBindings reads.
     */
    public PlayMenuBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private PlayMenuBindingImpl(
            @NonNull DataBindingComponent bindingComponent,
            @NonNull View root,
            @NonNull Object[] bindings) {
        // 15 is the number of observable slots the base class allocates, matching local ids 0–14
        // used by onFieldChange and the registration calls. Arguments passed as null leave those
        // base fields with no view in this layout.
        super(
                bindingComponent,
                root,
                15,
                (androidx.appcompat.widget.AppCompatTextView) bindings[8],
                null,
                null,
                (android.view.View) bindings[14],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[21],
                (androidx.appcompat.widget.AppCompatTextView) bindings[15],
                (com.solnovik.toreba.view.CheckableFrameLayout) bindings[6],
                (androidx.appcompat.widget.AppCompatImageView) bindings[16],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
                null,
                (androidx.appcompat.widget.AppCompatTextView) bindings[5],
                (android.view.View) bindings[20],
                (androidx.appcompat.widget.AppCompatTextView) bindings[1],
                (android.view.View) bindings[3],
                null,
                null,
                (android.view.View) bindings[17],
                (androidx.appcompat.widget.AppCompatButton) bindings[13],
                (android.widget.CheckBox) bindings[11],
                (android.view.View) bindings[9],
                null,
                null,
                (android.view.View) bindings[10],
                (androidx.appcompat.widget.AppCompatTextView) bindings[12],
                null,
                null,
                (android.view.View) bindings[19],
                (androidx.appcompat.widget.AppCompatTextView) bindings[4],
                (android.view.View) bindings[18],
                null,
                null,
                null,
                (androidx.appcompat.widget.AppCompatTextView) bindings[2],
                null,
                null
        );
        // Clears the binding tags that mapBindings used to locate each bound view. From here on,
        // these views are reached through their fields.
        this.titleText.setTag(null);
        this.divider.setTag(null);
        this.subtitleText.setTag(null);
        this.checkableFrame.setTag(null);
        // The container in slot 7 is held only in this class, because the base constructor takes
        // no parameter for it. executeBindings drives its visibility.
        this.containerView = (android.view.View) bindings[7];
        this.containerView.setTag(null);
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
        // Links the root view to this binding so it can be found from the view. invalidateAll then
        // schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeCraneState((LiveData<CraneState>) object, fieldId);
            case 1:
                return onChangePrice((LiveData<Integer>) object, fieldId);
            case 2:
                return onChangeBooleanLiveData((LiveData<Boolean>) object, fieldId);
            case 3:
                return onChangeBoostFlow((kotlinx.coroutines.flow.StateFlow<MachineBoostSwitchButton>) object, fieldId);
            case 4:
                return onChangeCount((LiveData<Integer>) object, fieldId);
            case 5:
                return onChangeMinValue((LiveData<Integer>) object, fieldId);
            case 6:
                return onChangeTitleValue((LiveData<Integer>) object, fieldId);
            case 7:
                return onChangeTotalMachineCount((kotlinx.coroutines.flow.StateFlow<Integer>) object, fieldId);
            case 8:
                return onChangeMutableBoolean((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            case 9:
                return onChangeCounterFlow((kotlinx.coroutines.flow.StateFlow<Integer>) object, fieldId);
            case 10:
                return onChangePurchaseFlag((kotlinx.coroutines.flow.StateFlow<Boolean>) object, fieldId);
            case 11:
                return onChangeLabelValue((LiveData<Integer>) object, fieldId);
            case 12:
                return onChangeMaintenanceMask((LiveData<MaintenanceMaskType>) object, fieldId);
            case 13:
                return onChangeLimitTimeLiveData((LiveData<Integer>) object, fieldId);
            case 14:
                return onChangeDescriptionValue((LiveData<Integer>) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public void setPlayMenuViewModel(
            @Nullable PlayMenuViewModel playMenuViewModel
    ) {
        // Sets 0x8000, which only the time-left mask 0x2a000 tests, so a new play-menu model
        // refreshes only divider and subtitleText. requestRebind then schedules executeBindings.
        this.mPlayMenuViewModel = playMenuViewModel;
        synchronized (this) {
            dirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setGameViewModel(
            @Nullable GameViewModel gameViewModel
    ) {
        // 0x10000 is in every mask except 0x2a000. Swapping the game model therefore re-reads all
        // of its sources and re-registers each slot against the new model's objects, while the
        // time-left source stays untouched.
        this.mGameViewModel = gameViewModel;
        synchronized (this) {
            dirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Any pending bits are covered anyway, because 0x20000 is
            // part of every mask in executeBindings.
            dirtyFlags = 0x20000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit from a change, a setter or invalidateAll is still waiting for
        // executeBindings.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the bits under the lock. A change that arrives while views are
        // being updated then sets a fresh bit for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // A local stays null, or 0 for visibility, when its read block is skipped. Each view
        // update's mask is contained in the mask of every read it uses, so no update runs on a
        // value that was not read in this pass.
        int visibility = 0;
        java.lang.Integer limitTime = null;
        com.solnovik.toreba.domain.game.service.crane_state.CraneState craneState = null;
        java.lang.Integer price = null;
        java.lang.Boolean confirmEnabled = null;
        java.lang.Integer labelValue = null;
        com.solnovik.toreba.data.machine_boost.MachineBoostSwitchButton machineBoostSwitchButton = null;
        java.lang.Integer count = null;
        java.lang.Integer minValue = null;
        java.lang.Integer titleValue = null;
        java.lang.Integer totalMachineCount = null;
        java.lang.Boolean stateValue = null;
        java.lang.Boolean purchaseFlag = null;
        com.solnovik.toreba.domain.maintenance.MaintenanceMaskType maintenanceMaskType = null;
        java.lang.Integer descriptionValue = null;
        // Each model is read once into a local and either may be null. A null model makes its
        // getters below yield null, and registering null for a slot drops that slot's previous
        // registration.
        com.solnovik.toreba.ui.game.play_menu.PlayMenuViewModel playMenuViewModel = this.mPlayMenuViewModel;
        com.solnovik.toreba.ui.game.GameViewModel gameViewModel = this.mGameViewModel;

        // Mask 0x2a000 is a time-left change (0x2000), a new play-menu model (0x8000) or a full
        // rebind.
        if ((dirtyFlags & 0x2a000L) != 0) {

            // read playMenuViewModel.getTimeLeft()
            androidx.lifecycle.LiveData<java.lang.Integer> limitTimeLiveData = (playMenuViewModel != null) ? playMenuViewModel.getTimeLeft() : null;
            updateLiveDataRegistration(13, limitTimeLiveData);

            if (limitTimeLiveData != null) {
                limitTime = limitTimeLiveData.getValue();
            }
        }
        // Gate for all game-model reads: 0x35fff covers every source bit except 0x2000, plus
        // 0x10000 and 0x20000.
        if ((dirtyFlags & 0x35fffL) != 0) {

            // Crane state feeds both the icon and the checkbox, so this mask joins their inputs:
            // crane (0x1), confirmEnabled (0x4), purchase flag (0x400), label (0x800) and
            // maintenance mask (0x1000).
            if ((dirtyFlags & 0x31c05L) != 0) {

                // read gameViewModel.getCraneState()
                androidx.lifecycle.LiveData<com.solnovik.toreba.domain.game.service.crane_state.CraneState> craneStateLiveData = (gameViewModel != null) ? gameViewModel.getCraneState() : null;
                updateLiveDataRegistration(0, craneStateLiveData);

                if (craneStateLiveData != null) {
                    craneState = craneStateLiveData.getValue();
                }
            }
            // Price is needed only by priceText, so the mask is that setter's inputs: price 0x2,
            // count 0x80, playing 0x100 and purchase flag 0x400.
            if ((dirtyFlags & 0x30582L) != 0) {

                // read gameViewModel.getFreeCount()
                androidx.lifecycle.LiveData<java.lang.Integer> priceLiveData = (gameViewModel != null) ? gameViewModel.getFreeCount() : null;
                updateLiveDataRegistration(1, priceLiveData);

                if (priceLiveData != null) {
                    price = priceLiveData.getValue();
                }
            }
            // One block reads both sources because the checkbox needs both. Each keeps its own
            // slot, 2 and 11, so a change in either alone marks the block dirty.
            if ((dirtyFlags & 0x30805L) != 0) {

                // read gameViewModel.isServiceEnabled() and gameViewModel.getTicketCount()
                androidx.lifecycle.LiveData<java.lang.Boolean> confirmEnabledLiveData = (gameViewModel != null) ? gameViewModel.isServiceEnabled() : null;
                androidx.lifecycle.LiveData<java.lang.Integer> labelValueLiveData = (gameViewModel != null) ? gameViewModel.getTicketCount() : null;
                updateLiveDataRegistration(2, confirmEnabledLiveData);
                updateLiveDataRegistration(11, labelValueLiveData);

                if (confirmEnabledLiveData != null) {
                    confirmEnabled = confirmEnabledLiveData.getValue();
                }
                if (labelValueLiveData != null) {
                    labelValue = labelValueLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x30008L) != 0) {

                // read gameViewModel.getMachineBoostSwitch()
                kotlinx.coroutines.flow.StateFlow<com.solnovik.toreba.data.machine_boost.MachineBoostSwitchButton> boostFlow = (gameViewModel != null) ? gameViewModel.getMachineBoostSwitch() : null;
                // StateFlow sources register through ViewDataBindingKtx, which collects the flow
                // and reports each new value as a change on slot 3. The current value is read
                // directly here.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 3, boostFlow);

                if (boostFlow != null) {
                    machineBoostSwitchButton = boostFlow.getValue();
                }
            }
            if ((dirtyFlags & 0x30010L) != 0) {

                // read gameViewModel.getReservedNum()
                androidx.lifecycle.LiveData<java.lang.Integer> countLiveData = (gameViewModel != null) ? gameViewModel.getReservedNum() : null;
                updateLiveDataRegistration(4, countLiveData);

                if (countLiveData != null) {
                    count = countLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x30020L) != 0) {

                // read gameViewModel.getStockNum()
                androidx.lifecycle.LiveData<java.lang.Integer> minValueLiveData = (gameViewModel != null) ? gameViewModel.getStockNum() : null;
                updateLiveDataRegistration(5, minValueLiveData);

                if (minValueLiveData != null) {
                    minValue = minValueLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x30040L) != 0) {

                // read gameViewModel.getUserCoin()
                androidx.lifecycle.LiveData<java.lang.Integer> titleValueLiveData = (gameViewModel != null) ? gameViewModel.getUserCoin() : null;
                updateLiveDataRegistration(6, titleValueLiveData);

                if (titleValueLiveData != null) {
                    titleValue = titleValueLiveData.getValue();
                }
            }
            // Boost count and playing state are read together because priceText and
            // descriptionText use both. The separator uses only the count, which is why its update
            // mask 0x30480 lacks 0x100.
            if ((dirtyFlags & 0x34582L) != 0) {

                // read gameViewModel.getMachineBoostTp() and gameViewModel.isPlaying()
                kotlinx.coroutines.flow.StateFlow<java.lang.Integer> totalMachineCountFlow = (gameViewModel != null) ? gameViewModel.getMachineBoostTp() : null;
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> stateValueLiveData = (gameViewModel != null) ? gameViewModel.isPlaying() : null;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 7, totalMachineCountFlow);
                updateLiveDataRegistration(8, stateValueLiveData);

                if (totalMachineCountFlow != null) {
                    totalMachineCount = totalMachineCountFlow.getValue();
                }
                if (stateValueLiveData != null) {
                    stateValue = stateValueLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x30200L) != 0) {

                // read gameViewModel.getMachineBoostBetaVisibility()
                kotlinx.coroutines.flow.StateFlow<java.lang.Integer> visibilityFlow = (gameViewModel != null) ? gameViewModel.getMachineBoostBetaVisibility() : null;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 9, visibilityFlow);

                // safeUnbox turns a null flow or a null value into 0, which is View.VISIBLE, so
                // the container shows until the flow holds another value.
                visibility = ViewDataBinding.safeUnbox(visibilityFlow != null ? visibilityFlow.getValue() : null);
            }
            // The purchase flag feeds four setters (icon, priceText, separator, descriptionText),
            // so its mask is the union of their inputs and is the widest mask in the method.
            if ((dirtyFlags & 0x35583L) != 0) {

                // read gameViewModel.isMachineBoostOn()
                kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> purchaseFlagFlow = (gameViewModel != null) ? gameViewModel.isMachineBoostOn() : null;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 10, purchaseFlagFlow);

                if (purchaseFlagFlow != null) {
                    purchaseFlag = purchaseFlagFlow.getValue();
                }
            }
            if ((dirtyFlags & 0x31401L) != 0) {

                // read gameViewModel.getMaintenanceMask()
                androidx.lifecycle.LiveData<com.solnovik.toreba.domain.maintenance.MaintenanceMaskType> maintenanceMaskLiveData = (gameViewModel != null) ? gameViewModel.getMaintenanceMask() : null;
                updateLiveDataRegistration(12, maintenanceMaskLiveData);

                if (maintenanceMaskLiveData != null) {
                    maintenanceMaskType = maintenanceMaskLiveData.getValue();
                }
            }
            // Reads the same getFreeCount source as slot 1 but registers it as slot 14. The two
            // registrations observe it separately, so one change sets both 0x2 and 0x4000 and
            // refreshes priceText as well as descriptionText.
            if ((dirtyFlags & 0x34580L) != 0) {

                // read gameViewModel.getFreeCount()
                androidx.lifecycle.LiveData<java.lang.Integer> descriptionValueLiveData = (gameViewModel != null) ? gameViewModel.getFreeCount() : null;
                updateLiveDataRegistration(14, descriptionValueLiveData);

                if (descriptionValueLiveData != null) {
                    descriptionValue = descriptionValueLiveData.getValue();
                }
            }
        }

        // View updates run only after all reads, so each setter sees this pass's values even when
        // a value is shared, as purchaseFlag is by four setters.
        if ((dirtyFlags & 0x30040L) != 0) {
            GameViews.setFormattedNumber(this.titleText, titleValue);
        }
        // Both views take the time-left value, one to set its enabled state and one to show it as
        // text.
        if ((dirtyFlags & 0x2a000L) != 0) {
            GameViews.setEnabledIfOver(this.divider, limitTime);
            GameViews.setLimitTimeText(this.subtitleText, limitTime);
        }
        if ((dirtyFlags & 0x30008L) != 0) {
            GameViews.setBoostBackground(this.checkableFrame, machineBoostSwitchButton);
        }
        if ((dirtyFlags & 0x30200L) != 0) {
            this.containerView.setVisibility(visibility);
        }
        if ((dirtyFlags & 0x31401L) != 0) {
            // Example: a crane-state change sets only 0x1. It passes 0x35fff, 0x31c05, 0x35583 and
            // 0x31401, so crane state, purchase flag and maintenance mask are read. This icon
            // update is the only view update whose mask contains 0x1.
            GameViews.setCraneButtonImage(this.icon, craneState, purchaseFlag, maintenanceMaskType);
        }
        if ((dirtyFlags & 0x30582L) != 0) {
            // Runs when price, boost count, playing state or purchase flag changes. Each of the
            // four is read under a mask that contains 0x30582, so none of them is a stale null
            // here.
            GameViews.setPlayText(this.priceText, price, totalMachineCount, purchaseFlag, stateValue);
        }
        if ((dirtyFlags & 0x30010L) != 0) {
            GameViews.setWaitNumText(this.countText, count);
        }
        if ((dirtyFlags & 0x30480L) != 0) {
            // The separator needs only the purchase flag and the boost count, hence mask 0x30480.
            GameViews.setEnabledForBoost(this.separator, purchaseFlag, totalMachineCount);
        }
        if ((dirtyFlags & 0x30004L) != 0) {
            // confirmEnabled sets the visibility of four views the same way. labelText also
            // receives its text from labelValue below, under 0x800.
            GameViews.setVisibleIfTrue(this.confirmButton, confirmEnabled);
            GameViews.setVisibleIfTrue(this.topSpacer, confirmEnabled);
            GameViews.setVisibleIfTrue(this.bottomSpacer, confirmEnabled);
            GameViews.setVisibleIfTrue(this.labelText, confirmEnabled);
        }
        if ((dirtyFlags & 0x30805L) != 0) {
            // Combines crane state, label value and confirmEnabled. A change to labelValue or
            // confirmEnabled refreshes it, because those bits (0x800, 0x4) are in 0x30805.
            GameViews.setInitPositionVisibility(this.checkBox, craneState, labelValue, confirmEnabled);
        }
        if ((dirtyFlags & 0x30800L) != 0) {
            GameViews.setIntText(this.labelText, labelValue);
        }
        if ((dirtyFlags & 0x34580L) != 0) {
            // Like priceText, but the first input comes from slot 14, so a change there (0x4000)
            // refreshes only this view.
            GameViews.setBoostPlayCost(this.descriptionText, descriptionValue, totalMachineCount, purchaseFlag, stateValue);
        }
        if ((dirtyFlags & 0x30020L) != 0) {
            // Single-input update: only a stock change (0x20), a new game model or a full rebind
            // reaches it.
            GameViews.setViewNum(this.maxText, minValue);
        }
    }

    /**
     * Marks slot 0 dirty only when fieldId is 0, the id the LiveData and StateFlow listeners
     * report for a value change. Any other id returns false, so no rebind is requested. The other
     * handlers follow the same pattern.
     */
    private boolean onChangeCraneState(LiveData<CraneState> mLiveData, int callbackArg_0) {
        if (callbackArg_0 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x2, which re-reads price, boost count, playing state and purchase flag, then refreshes
     * priceText.
     */
    private boolean onChangePrice(LiveData<Integer> mLiveData, int callbackArg_0) {
        if (callbackArg_0 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x4, which re-reads crane state and both service values, then refreshes the four
     * visibility targets and the checkbox.
     */
    private boolean onChangeBooleanLiveData(LiveData<Boolean> mLiveData, int callbackArg_0) {
        if (callbackArg_0 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x8, which refreshes only the checkable frame's background.
     */
    private boolean onChangeBoostFlow(kotlinx.coroutines.flow.StateFlow<MachineBoostSwitchButton> mFlow, int callbackArg_0) {
        if (callbackArg_0 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x10, which refreshes only countText.
     */
    private boolean onChangeCount(LiveData<Integer> mLiveData, int callbackArg_0) {
        if (callbackArg_0 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x20, which refreshes only maxText.
     */
    private boolean onChangeMinValue(LiveData<Integer> mLiveData, int callbackArg_0) {
        if (callbackArg_0 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x40, which refreshes only titleText.
     */
    private boolean onChangeTitleValue(LiveData<Integer> mLiveData, int callbackArg_0) {
        if (callbackArg_0 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x80, which reaches priceText, separator and descriptionText, the three setters that
     * take the boost count.
     */
    private boolean onChangeTotalMachineCount(kotlinx.coroutines.flow.StateFlow<Integer> mFlow, int callbackArg_0) {
        if (callbackArg_0 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x100, which refreshes priceText and descriptionText but not the separator.
     */
    private boolean onChangeMutableBoolean(androidx.lifecycle.MutableLiveData<Boolean> mLiveData, int callbackArg_0) {
        if (callbackArg_0 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x200, which re-reads the visibility flow and updates only the container.
     */
    private boolean onChangeCounterFlow(kotlinx.coroutines.flow.StateFlow<Integer> mFlow, int callbackArg_0) {
        if (callbackArg_0 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x400, which re-reads every source whose mask holds the purchase flag and refreshes the
     * icon, priceText, separator and descriptionText.
     */
    private boolean onChangePurchaseFlag(kotlinx.coroutines.flow.StateFlow<Boolean> mFlow, int callbackArg_0) {
        if (callbackArg_0 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x800, which refreshes the checkbox and labelText's text.
     */
    private boolean onChangeLabelValue(LiveData<Integer> mLiveData, int callbackArg_0) {
        if (callbackArg_0 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x1000, which re-reads crane state, purchase flag and mask, then refreshes only the
     * icon.
     */
    private boolean onChangeMaintenanceMask(LiveData<MaintenanceMaskType> mLiveData, int callbackArg_0) {
        if (callbackArg_0 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x2000, the one source bit outside 0x35fff, so only the time-left block runs.
     */
    private boolean onChangeLimitTimeLiveData(LiveData<Integer> mLiveData, int callbackArg_0) {
        if (callbackArg_0 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets 0x4000. This fires alongside onChangePrice whenever the shared free-count source
     * changes.
     */
    private boolean onChangeDescriptionValue(LiveData<Integer> mLiveData, int callbackArg_0) {
        if (callbackArg_0 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
}
