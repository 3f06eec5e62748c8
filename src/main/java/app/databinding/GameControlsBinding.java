/*
 * Keeps eleven views in step with thirteen observable sources read from a GameViewModel. Each
 * LiveData or StateFlow is registered in a numbered slot. When a source emits, onFieldChange
 * routes its slot to a handler that sets bit 1<<slot in mDirtyFlags, and a true return makes the
 * data binding library schedule executeBindings. That pass takes and clears the flags under the
 * lock. It re-reads and re-registers only the sources whose masks overlap the taken bits, then
 * hands the values to GameViews binding adapters. Bit 0x2000 marks a new view model and 0x4000 a
 * full invalidation; both sit in every mask, so either forces a complete pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import com.solnovik.toreba.android.R;

/**
 * Dirty bit layout: 1<<n for observable slot n (0 through 12), 0x2000 for setViewModel and 0x4000
 * for invalidateAll. A mask such as 0x6002 means slot 1 plus the two whole-binding bits.
 */
public class GameControlsBinding extends SpectateMenuBinding  {

    /**
     * There are no included layouts, so mapBindings has no nested bindings to create.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Lists views that carry an id but no binding expression, placing them at array slots 12
        // to 16 after the bound views at 0 to 11. The constructor's casts of bindings[12] through
        // bindings[16] rely on exactly these positions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.serviceParametersBg, 12);
        sViewsWithIds.put(R.id.serviceAmountBg, 13);
        sViewsWithIds.put(R.id.tpSymbol, 14);
        sViewsWithIds.put(R.id.tpDetail, 15);
        sViewsWithIds.put(R.id.purchaseButton, 16);
    }
    /**
     * All bits are set only until the constructor's invalidateAll replaces them with 0x10 here
     * 0x4000.
     */
    private long mDirtyFlags = -1L;

    // androidx.lifecycle.LiveData<java.lang.Integer> remainingCount
    private boolean onChangeLiveIntegerCount(androidx.lifecycle.LiveData<java.lang.Integer> remainingCount, int fieldId) {
        // Only fieldId 0, a change of the whole observed value, marks anything dirty; any other id
        // returns false and triggers no rebind. Every handler below follows the same rule.
        if (fieldId == 0) {
            synchronized(this) {
                    // Slot 0 holds freeCount for countText. Bit 0x1 falls in masks 0x6381 and
                    // 0x7381, so the three boost and play sources are re-read with it. It is not
                    // in 0x7380, so footerText is left alone.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    // androidx.lifecycle.LiveData<java.lang.Boolean> isPlayable
    private boolean onChangeLiveBoolean(androidx.lifecycle.LiveData<java.lang.Boolean> isPlayable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 matches only mask 0x6002, which rebinds the visibility of
                    // actionButton, actionBackground, detailLayout and detailText together.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    // androidx.lifecycle.LiveData<com.solnovik.toreba.domain.PrimeButtonShowType> primeButtonType
    private boolean onChangeLiveButtonType(androidx.lifecycle.LiveData<com.solnovik.toreba.domain.PrimeButtonShowType> primeButtonType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 matches only mask 0x6004, so iconImage is the one view rebound.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    // androidx.lifecycle.LiveData<java.lang.Integer> reservedNum
    private boolean onChangeLiveIntegerSecondary(androidx.lifecycle.LiveData<java.lang.Integer> reservedNum, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x8 reaches only the labelText update, through mask 0x6008.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    // androidx.lifecycle.LiveData<java.lang.Integer> stockCount
    private boolean onChangeLiveIntegerQuinary(androidx.lifecycle.LiveData<java.lang.Integer> stockCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x10 reaches only titleText, through mask 0x6010.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    // androidx.lifecycle.LiveData<java.lang.Boolean> connected
    private boolean onChangeLiveFlagBoolean(androidx.lifecycle.LiveData<java.lang.Boolean> connected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x20 drives only the animated visibility of playButtonImage, via mask
                    // 0x6020.
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    // androidx.lifecycle.LiveData<java.lang.Integer> craneNumber
    private boolean onChangeLiveIntegerQuaternary(androidx.lifecycle.LiveData<java.lang.Integer> craneNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x40 rebinds only priceText, via mask 0x6040.
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    // kotlinx.coroutines.flow.StateFlow<java.lang.Integer> tpStateFlow
    private boolean onChangeFlowInteger(kotlinx.coroutines.flow.StateFlow<java.lang.Integer> tpStateFlow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x80 is in masks 0x6381, 0x7381 and 0x7380, so a new machineBoostTp
                    // value rebinds both countText and footerText. Bits 0x100 and 0x200 in the
                    // next two handlers behave the same way.
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    // androidx.lifecycle.MutableLiveData<java.lang.Boolean> isLoading
    private boolean onChangeStateBoolean(androidx.lifecycle.MutableLiveData<java.lang.Boolean> isLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    // kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> loadingStateFlow
    private boolean onChangeFlowBoolean(kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> loadingStateFlow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    // androidx.lifecycle.LiveData<java.lang.Integer> tertiary
    private boolean onChangeLiveIntegerTertiary(androidx.lifecycle.LiveData<java.lang.Integer> tertiary, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Slot 11 uses bit 1<<11 = 0x800, which is matched only by mask 0x6800; that
                    // mask rewrites detailText's text.
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    // androidx.lifecycle.LiveData<java.lang.Integer> pendingCount
    private boolean onChangeLiveIntegerPrimary(androidx.lifecycle.LiveData<java.lang.Integer> pendingCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1000 is in masks 0x7381 and 0x7380 but not 0x6381. The shared boost
                    // and play sources are re-read and footerText rebinds, while countText keeps
                    // its last value.
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    // androidx.lifecycle.MutableLiveData<java.lang.Boolean> ticketUseFlag
    private boolean onChangeEventBoolean(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ticketUseFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Slot 10 sets 0x400 even though this handler is written after slot 11's. The
                    // bit must stay 1<<slot so that mask 0x6400 still selects the
                    // setPlayButtonImage call.
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * mapBindings walks the inflated tree and fills an array of 17 views indexed by binding
     * position. It uses sViewsWithIds to place slots 12 to 16.
     */
    public GameControlsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private GameControlsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares 13 local observable slots, matching onFieldChange's cases 0 to 12. The view
        // arguments are positional against SpectateMenuBinding's constructor. The null ones leave
        // amountText, bodyLayout, captionText, buttonLayout, rateText, tpText and footerLayout
        // null in this binding.
        super(bindingComponent, root, 13
            , null
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , null
            , null
            , null
            , null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (android.view.View) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (android.view.View) bindings[13]
            , null
            , null
            , (android.view.View) bindings[12]
            , null
            , (androidx.appcompat.widget.AppCompatButton) bindings[10]
            , (android.view.View) bindings[7]
            , null
            , null
            , (android.view.View) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , null
            , null
            , (android.view.View) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.view.View) bindings[14]
            , null
            , null
            , null
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , null
            , null
            , null
            );
        // Clears the tags left on the bound views once mapping is done. The id-only views at slots
        // 12 to 16 are not touched.
        this.priceText.setTag(null);
        this.rootLayout.setTag(null);
        this.countText.setTag(null);
        this.iconImage.setTag(null);
        this.playButtonImage.setTag(null);
        this.labelText.setTag(null);
        this.actionButton.setTag(null);
        this.actionBackground.setTag(null);
        this.detailLayout.setTag(null);
        this.detailText.setTag(null);
        this.footerText.setTag(null);
        this.titleText.setTag(null);
        // Marks the root view as belonging to this binding, so the library can find the binding
        // from the root.
        setRootTag(root);
        // Queues the first full bind; without it, no view gets a value until a source emits or a
        // view model is set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so any pending bits are dropped. Nothing is lost, because
            // 0x4000 is in every mask and makes executeBindings re-read and rebind everything.
            mDirtyFlags = 0x4000L;
        }
        // Asks the library to run executeBindings, which it does on a later frame rather than
        // inside this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit, including 0x2000 or 0x4000, awaits executeBindings. After
            // construction it stays true until the first pass runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(com.solnovik.toreba.ui.game.GameViewModel ViewModel) {
        // The model is stored before the bit is set, so the pass triggered below sees the new
        // model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2000 is in every mask, so the next pass re-reads all thirteen sources from the
            // new model and moves each registration to them.
            mDirtyFlags |= 0x2000L;
        }
        // Reports variable id 3, the same id that SpectateMenuBinding.setVariable routes to this
        // setter.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to the registration calls in executeBindings, so
        // slot n dispatches to the handler that sets 1<<n. An id outside 0 to 12 returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeLiveIntegerCount((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeLiveBoolean((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeLiveButtonType((androidx.lifecycle.LiveData<com.solnovik.toreba.domain.PrimeButtonShowType>) object, fieldId);
            case 3 :
                return onChangeLiveIntegerSecondary((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeLiveIntegerQuinary((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeLiveFlagBoolean((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeLiveIntegerQuaternary((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeFlowInteger((kotlinx.coroutines.flow.StateFlow<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeStateBoolean((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeFlowBoolean((kotlinx.coroutines.flow.StateFlow<java.lang.Boolean>) object, fieldId);
            case 10 :
                return onChangeEventBoolean((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 11 :
                return onChangeLiveIntegerTertiary((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 12 :
                return onChangeLiveIntegerPrimary((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags in one locked step. A source that emits while views are
            // being updated sets fresh bits for a later pass, and those bits are not wiped by this
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so every block in this pass works from the same model even if setViewModel
        // runs meanwhile.
        com.solnovik.toreba.ui.game.GameViewModel viewModel = this.mViewModel;
        // Every source and value starts null, so when no model is set each adapter below receives
        // null.
        androidx.lifecycle.LiveData<java.lang.Integer> remainingCount = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> isPlayable = null;
        androidx.lifecycle.LiveData<com.solnovik.toreba.domain.PrimeButtonShowType> primeButtonType = null;
        androidx.lifecycle.LiveData<java.lang.Integer> reservedNum = null;
        androidx.lifecycle.LiveData<java.lang.Integer> stockCount = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> connected = null;
        androidx.lifecycle.LiveData<java.lang.Integer> craneNumber = null;
        kotlinx.coroutines.flow.StateFlow<java.lang.Integer> tpStateFlow = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> isLoading = null;
        kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> loadingStateFlow = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> ticketUseFlag = null;
        androidx.lifecycle.LiveData<java.lang.Integer> tpRateLive = null;
        androidx.lifecycle.LiveData<java.lang.Integer> pendingCount = null;
        java.lang.Integer remainingCountGetValue = null;
        java.lang.Boolean isPlayableGetValue = null;
        com.solnovik.toreba.domain.PrimeButtonShowType primeButtonTypeGetValue = null;
        java.lang.Integer reservedNumGetValue = null;
        java.lang.Integer stockCountGetValue = null;
        java.lang.Boolean connectedGetValue = null;
        java.lang.Integer craneNumberGetValue = null;
        java.lang.Integer tpStateFlowGetValue = null;
        java.lang.Boolean isLoadingGetValue = null;
        java.lang.Boolean loadingStateFlowGetValue = null;
        java.lang.Boolean ticketUseFlagGetValue = null;
        java.lang.Integer tpRateLiveGetValue = null;
        java.lang.Integer pendingCountGetValue = null;

        // Skips all reads when none of the low 15 bits is set.
        if ((dirtyFlags & 0x7fffL) != 0) {
                    // 0x6381 is the countText set: slot 0, slots 7 to 9 and the two whole-binding
                    // bits. Example: dirty 0x80 gives 0x6381 & 0x80 = 0x80, so freeCount is read
                    // here.
                    if ((dirtyFlags & 0x6381L) != 0) {

                            if (viewModel != null) {
                                // read viewModel.freeCount
                                remainingCount = viewModel.getFreeCount();
                            }
                            // Called outside the null check, so slot 0 is re-pointed at whatever
                            // this pass read, null included.
                            updateLiveDataRegistration(0, remainingCount);

                            if (remainingCount != null) {
                                remainingCountGetValue = remainingCount.getValue();
                            }
                    }
                    // Only slot 1 and the two whole-binding bits reach this block.
                    if ((dirtyFlags & 0x6002L) != 0) {

                            if (viewModel != null) {
                                // read viewModel.isServiceEnabled
                                isPlayable = viewModel.isServiceEnabled();
                            }
                            updateLiveDataRegistration(1, isPlayable);

                            if (isPlayable != null) {
                                isPlayableGetValue = isPlayable.getValue();
                            }
                    }
                    if ((dirtyFlags & 0x6004L) != 0) {

                            if (viewModel != null) {
                                // read viewModel.primeButtonShowType
                                primeButtonType = viewModel.getPrimeButtonShowType();
                            }
                            updateLiveDataRegistration(2, primeButtonType);

                            if (primeButtonType != null) {
                                primeButtonTypeGetValue = primeButtonType.getValue();
                            }
                    }
                    if ((dirtyFlags & 0x6008L) != 0) {

                            if (viewModel != null) {
                                // read viewModel.reservedNum
                                reservedNum = viewModel.getReservedNum();
                            }
                            updateLiveDataRegistration(3, reservedNum);

                            if (reservedNum != null) {
                                reservedNumGetValue = reservedNum.getValue();
                            }
                    }
                    if ((dirtyFlags & 0x6010L) != 0) {

                            if (viewModel != null) {
                                // read viewModel.stockNum
                                stockCount = viewModel.getStockNum();
                            }
                            updateLiveDataRegistration(4, stockCount);

                            if (stockCount != null) {
                                stockCountGetValue = stockCount.getValue();
                            }
                    }
                    if ((dirtyFlags & 0x6020L) != 0) {

                            if (viewModel != null) {
                                // read viewModel.isCameraAvailable
                                connected = viewModel.isCameraAvailable();
                            }
                            updateLiveDataRegistration(5, connected);

                            if (connected != null) {
                                connectedGetValue = connected.getValue();
                            }
                    }
                    if ((dirtyFlags & 0x6040L) != 0) {

                            if (viewModel != null) {
                                // read viewModel.userCoin
                                craneNumber = viewModel.getUserCoin();
                            }
                            updateLiveDataRegistration(6, craneNumber);

                            if (craneNumber != null) {
                                craneNumberGetValue = craneNumber.getValue();
                            }
                    }
                    // 0x7381 equals 0x6381 | 0x7380, so the three values that countText and
                    // footerText share are read whenever either view will be rebound.
                    if ((dirtyFlags & 0x7381L) != 0) {

                            if (viewModel != null) {
                                // read viewModel.machineBoostTp, viewModel.isPlaying and viewModel.isMachineBoostOn
                                tpStateFlow = viewModel.getMachineBoostTp();
                                isLoading = viewModel.isPlaying();
                                loadingStateFlow = viewModel.isMachineBoostOn();
                            }
                            // Slots 7 and 9 hold StateFlows and are registered through
                            // ViewDataBindingKtx, while slot 8 holds a LiveData and uses the
                            // LiveData registration.
                            ViewDataBindingKtx.updateStateFlowRegistration(this, 7, tpStateFlow);
                            updateLiveDataRegistration(8, isLoading);
                            ViewDataBindingKtx.updateStateFlowRegistration(this, 9, loadingStateFlow);

                            if (tpStateFlow != null) {
                                // StateFlow.getValue returns the current state without suspending,
                                // so it can be read directly here.
                                tpStateFlowGetValue = tpStateFlow.getValue();
                            }
                            if (isLoading != null) {
                                isLoadingGetValue = isLoading.getValue();
                            }
                            if (loadingStateFlow != null) {
                                loadingStateFlowGetValue = loadingStateFlow.getValue();
                            }
                    }
                    if ((dirtyFlags & 0x6400L) != 0) {

                            // Slot 10 reads isLoading, which is a different source from the
                            // isPlaying value that slot 8 reads above.
                            if (viewModel != null) {
                                // read viewModel.isLoading
                                ticketUseFlag = viewModel.isLoading();
                            }
                            updateLiveDataRegistration(10, ticketUseFlag);

                            if (ticketUseFlag != null) {
                                ticketUseFlagGetValue = ticketUseFlag.getValue();
                            }
                    }
                    if ((dirtyFlags & 0x6800L) != 0) {

                            if (viewModel != null) {
                                // read viewModel.ticketCount
                                tpRateLive = viewModel.getTicketCount();
                            }
                            updateLiveDataRegistration(11, tpRateLive);

                            if (tpRateLive != null) {
                                tpRateLiveGetValue = tpRateLive.getValue();
                            }
                    }
                    // freeCount is read a second time and registered in slot 12 apart from slot 0.
                    // Emissions reaching slot 12 rebind footerText, and those reaching slot 0
                    // rebind countText.
                    if ((dirtyFlags & 0x7380L) != 0) {

                            if (viewModel != null) {
                                // read viewModel.freeCount
                                pendingCount = viewModel.getFreeCount();
                            }
                            updateLiveDataRegistration(12, pendingCount);

                            if (pendingCount != null) {
                                pendingCountGetValue = pendingCount.getValue();
                            }
                    }
        }
        // All reads finish before any view is touched, so every adapter gets values from the same
        // pass.
        if ((dirtyFlags & 0x6040L) != 0) {
            com.solnovik.toreba.ui.game.GameViews.setFormattedNumber(this.priceText, craneNumberGetValue);
        }
        if ((dirtyFlags & 0x6381L) != 0) {
            // Takes four values from two read blocks. Example: with dirty 0x80, both 0x6381 and
            // 0x7381 match, so all four are read before this call.
            com.solnovik.toreba.ui.game.GameViews.setPlayText(this.countText, remainingCountGetValue, tpStateFlowGetValue, loadingStateFlowGetValue, isLoadingGetValue);
        }
        if ((dirtyFlags & 0x6004L) != 0) {
            com.solnovik.toreba.ui.game.GameViews.setPrimeButtonVisibility(this.iconImage, primeButtonTypeGetValue);
        }
        if ((dirtyFlags & 0x6400L) != 0) {
            // Slot 5 also drives playButtonImage, below. When 0x400 and 0x20 are both set, the
            // image adapter runs before the visibility adapter.
            com.solnovik.toreba.ui.game.GameViews.setPlayButtonImage(this.playButtonImage, ticketUseFlagGetValue);
        }
        if ((dirtyFlags & 0x6020L) != 0) {
            com.solnovik.toreba.ui.game.GameViews.setVisibleAnimated(this.playButtonImage, connectedGetValue);
        }
        if ((dirtyFlags & 0x6008L) != 0) {
            com.solnovik.toreba.ui.game.GameViews.setWaitNumText(this.labelText, reservedNumGetValue);
        }
        if ((dirtyFlags & 0x6002L) != 0) {
            // A single Boolean from isServiceEnabled drives all four views, so they always change
            // visibility in the same pass.
            com.solnovik.toreba.ui.game.GameViews.setVisibleIfTrue(this.actionButton, isPlayableGetValue);
            com.solnovik.toreba.ui.game.GameViews.setVisibleIfTrue(this.actionBackground, isPlayableGetValue);
            com.solnovik.toreba.ui.game.GameViews.setVisibleIfTrue(this.detailLayout, isPlayableGetValue);
            com.solnovik.toreba.ui.game.GameViews.setVisibleIfTrue(this.detailText, isPlayableGetValue);
        }
        if ((dirtyFlags & 0x6800L) != 0) {
            // detailText gets its visibility from slot 1 above and its text from slot 11 here.
            // When both bits are set, visibility is applied first.
            com.solnovik.toreba.ui.game.GameViews.setIntText(this.detailText, tpRateLiveGetValue);
        }
        if ((dirtyFlags & 0x7380L) != 0) {
            // footerText takes the same three shared values as countText, but it takes freeCount
            // from slot 12 rather than slot 0.
            com.solnovik.toreba.ui.game.GameViews.setBoostPlayCost(this.footerText, pendingCountGetValue, tpStateFlowGetValue, loadingStateFlowGetValue, isLoadingGetValue);
        }
        if ((dirtyFlags & 0x6010L) != 0) {
            // titleText depends only on stockNum, through bit 0x10.
            com.solnovik.toreba.ui.game.GameViews.setViewNum(this.titleText, stockCountGetValue);
        }
    }
}
