/*
 * Binds a GameViewModel to thirteen views using a 19-bit dirty mask. Observed LiveData and
 * StateFlow sources report changes through onFieldChange, which sets one bit per local field slot.
 * setViewModel sets bit 17 and invalidateAll sets bit 18. executeBindings snapshots and clears the
 * mask under the object lock, re-reads and re-registers only the sources whose bits are dirty,
 * then pushes the values to views through GameViews static setters. Every read and setter mask
 * includes 0x60000, so a new view model or a full invalidation refreshes every view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.lifecycle.LiveData;

import com.solnovik.toreba.android.R;

/**
 * Fills the view fields declared by SpectateMenuBinding. After construction, every read or write
 * of mDirtyFlags here happens inside synchronized(this).
 */
public class EventDialogBindingImpl extends SpectateMenuBinding {

    /**
     * There are no included layouts, so mapBindings receives null for the include table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots 14 through 27 of the array that mapBindings returns.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.serviceParameters, 14);
        sViewsWithIds.put(R.id.serviceParametersArea, 15);
        sViewsWithIds.put(R.id.tpSymbol, 16);
        sViewsWithIds.put(R.id.itemContent, 17);
        sViewsWithIds.put(R.id.tpContents, 18);
        sViewsWithIds.put(R.id.ticketContentBg, 19);
        sViewsWithIds.put(R.id.ticketIcon, 20);
        sViewsWithIds.put(R.id.ticketButton, 21);
        sViewsWithIds.put(R.id.purchaseButton, 22);
        sViewsWithIds.put(R.id.controllerArea, 23);
        sViewsWithIds.put(R.id.white_base, 24);
        sViewsWithIds.put(R.id.frontWait, 25);
        sViewsWithIds.put(R.id.backWaitNum, 26);
        sViewsWithIds.put(R.id.tutorialNum, 27);
    }

    public EventDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // A size of 28 gives indices 0 to 27, which covers the highest index used both in
        // sViewsWithIds and in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private EventDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 17 is the local field count, one slot for each observable source registered in
        // executeBindings (ids 0 to 16 in onFieldChange). Each view argument is taken from the
        // bindings array by index, and nulls fill the parameters that receive no view here.
        super(bindingComponent, root, 17
            , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
            , null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , null
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (android.view.View) bindings[22]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatButton) bindings[21]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[20]
            , null
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (android.view.View) bindings[18]
            , null
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.view.View) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , null
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.view.View) bindings[24]
            );
        // Clears the tags that mapBindings used to locate these views, so the views no longer
        // carry binding markers.
        this.detailText.setTag(null);
        this.countText.setTag(null);
        this.iconImage.setTag(null);
        this.playButtonImage.setTag(null);
        this.labelText.setTag(null);
        this.actionBackground.setTag(null);
        this.buttonLayout.setTag(null);
        this.amountText.setTag(null);
        this.rateText.setTag(null);
        this.footerText.setTag(null);
        this.bodyLayout.setTag(null);
        this.tpText.setTag(null);
        this.captionText.setTag(null);
        this.footerLayout.setTag(null);
        // Attaches this binding to the root view so it can be looked up from the root later.
        super.setRootTag(root);
        // Overwrites the all-ones field initializer with bit 18 alone and schedules the first
        // pass. Every mask in executeBindings includes bit 18, so that pass reads every source and
        // sets every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, because bit 18 on its own already selects
                // every block.
                mDirtyFlags = 0x40000L;
        }
        // Schedules executeBindings instead of running it inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one set while a pass is in progress.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(com.solnovik.toreba.ui.game.GameViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 17 makes the next pass re-read every source from the new model and move each
            // registration away from the old model's LiveData and StateFlows.
            mDirtyFlags |= 0x20000L;
        }
        // Notifies observers of this binding that property id 3 changed.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the slot number given to updateLiveDataRegistration or
        // updateStateFlowRegistration, and each case sets the dirty bit with that same number:
        // slot 4 sets 0x10 and slot 16 sets 0x10000. The handler names do not follow this
        // numbering, so match handlers by case value.
        switch (localFieldId) {
            case 0 :
                return onChangeModelFlagsEighth((LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeModelFlagsSecond((LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeModelPrimeType((LiveData<com.solnovik.toreba.domain.PrimeButtonShowType>) object, fieldId);
            case 3 :
                return onChangeModelFlagsNinth((LiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeModelFlagsThirteenth((LiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeModelFlagsFifteenth((LiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeModelFlagsFifth((LiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeModelFlagsSixteenth((LiveData<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeModelFlagsFourteenth((LiveData<java.lang.Integer>) object, fieldId);
            case 9 :
                return onChangeModelFlagsEleventh((LiveData<java.lang.Boolean>) object, fieldId);
            case 10 :
                return onChangeModelFlagsSixth((kotlinx.coroutines.flow.StateFlow<java.lang.Integer>) object, fieldId);
            case 11 :
                return onChangeModelFlagsThird((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 12 :
                return onChangeModelFlagsMain((kotlinx.coroutines.flow.StateFlow<java.lang.Boolean>) object, fieldId);
            case 13 :
                return onChangeModelFlagsTenth((LiveData<java.lang.Boolean>) object, fieldId);
            case 14 :
                return onChangeModelFlagsFourth((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 15 :
                return onChangeModelFlagsTwelfth((LiveData<java.lang.Integer>) object, fieldId);
            case 16 :
                return onChangeModelFlagsSeventh((LiveData<java.lang.Integer>) object, fieldId);
        }
        // Unknown ids report no change, so no rebind is requested.
        return false;
    }
    /**
     * Slot 0 (freeCount) sets bit 0x1, which feeds countText. fieldId 0 is the whole-value change
     * an observed LiveData reports; returning true makes the base class request a rebind.
     */
    private boolean onChangeModelFlagsEighth(LiveData<java.lang.Integer> ViewModelRetailCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 (isServiceEnabled) sets bit 0x2, which re-runs the buttonLayout visibility setter.
     */
    private boolean onChangeModelFlagsSecond(LiveData<java.lang.Boolean> ViewModelIsPlayable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 (primeButtonShowType) sets bit 0x4, which drives iconImage visibility.
     */
    private boolean onChangeModelPrimeType(LiveData<com.solnovik.toreba.domain.PrimeButtonShowType> ViewModelPrimeType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 (reservedNum) sets bit 0x8, which updates labelText.
     */
    private boolean onChangeModelFlagsNinth(LiveData<java.lang.Integer> ViewModelReservedNum, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 13 sets bit 0x2000. It observes the same isCameraAvailable source as slot 6 but drives
     * bodyLayout.
     */
    private boolean onChangeModelFlagsTenth(LiveData<java.lang.Boolean> ViewModelCranelockFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9 (isTutorial) sets bit 0x200, which drives footerLayout visibility.
     */
    private boolean onChangeModelFlagsEleventh(LiveData<java.lang.Boolean> ViewModelStayFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 15 (ticketCount) sets bit 0x8000, which updates amountText.
     */
    private boolean onChangeModelFlagsTwelfth(LiveData<java.lang.Integer> ViewModelTicketCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 (tutorialCount) sets bit 0x10, which updates tpText.
     */
    private boolean onChangeModelFlagsThirteenth(LiveData<java.lang.Integer> ViewModelTutorialNum, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8 (userCoin) sets bit 0x100, which updates rateText.
     */
    private boolean onChangeModelFlagsFourteenth(LiveData<java.lang.Integer> ViewModelStockNum, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 (stockNum) sets bit 0x20, which updates captionText.
     */
    private boolean onChangeModelFlagsFifteenth(LiveData<java.lang.Integer> ViewModelMaxPrice, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6 (isCameraAvailable) sets bit 0x40, which drives the animated visibility of
     * playButtonImage.
     */
    private boolean onChangeModelFlagsFifth(LiveData<java.lang.Boolean> ViewModelRoomFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7 (waitTime) sets bit 0x80, which updates detailText.
     */
    private boolean onChangeModelFlagsSixteenth(LiveData<java.lang.Integer> ViewModelSpectateNum, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10 is a StateFlow (machineBoostTp). Its bit 0x400 re-reads all three shared values and
     * redraws both countText and footerText.
     */
    private boolean onChangeModelFlagsSixth(kotlinx.coroutines.flow.StateFlow<java.lang.Integer> ViewModelTurnTablePrice, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 16 is a second registration of freeCount. Its bit 0x10000 feeds only footerText.
     */
    private boolean onChangeModelFlagsSeventh(LiveData<java.lang.Integer> ViewModelMultiCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11 (isPlaying) sets bit 0x800, one of the three shared inputs of countText and
     * footerText.
     */
    private boolean onChangeModelFlagsThird(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelQuestFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 14 (isLoading) sets bit 0x4000, which selects the playButtonImage image.
     */
    private boolean onChangeModelFlagsFourth(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelPlayFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 12 is a StateFlow (isMachineBoostOn). Its bit 0x1000 is the third shared input of
     * countText and footerText.
     */
    private boolean onChangeModelFlagsMain(kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> ViewModelIs3dSecure, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the mask in one locked step means a change that arrives while views
        // are being set adds fresh bits and a new rebind, instead of being erased when this pass
        // ends.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each setter's mask is covered by the masks of the reads it uses, so a setter never sees
        // a null left by a skipped read. Null reaches a setter only when the view model, the
        // source or its current value is null.
        java.lang.Integer viewModelMaxPriceGet = null;
        com.solnovik.toreba.domain.PrimeButtonShowType viewModelPrimeTypeGet = null;
        LiveData<java.lang.Boolean> viewModelMultiCount = null;
        java.lang.Boolean viewModelMultiCountGet = null;
        // Copied once, so the whole pass works against one view model.
        com.solnovik.toreba.ui.game.GameViewModel viewModel = this.mViewModel;
        java.lang.Boolean viewModelCranelockFlagGet = null;
        java.lang.Boolean viewModelIsPlayableGet = null;
        LiveData<java.lang.Integer> viewModelSpectateNum = null;
        LiveData<java.lang.Integer> viewModelTicketCount = null;
        LiveData<java.lang.Integer> viewModelReservedNum = null;
        kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> viewModelTurnTablePriceWithPostageFlagAndIs3dSecure = null;
        java.lang.Boolean viewModelTurnTablePriceWithPostageFlagAndIs3dSecureGetValue = null;
        LiveData<java.lang.Integer> viewModelStockNum = null;
        java.lang.Integer viewModelRetailCountGet = null;
        java.lang.Integer viewModelSpectateNumGet = null;
        LiveData<com.solnovik.toreba.domain.PrimeButtonShowType> viewModelPrimeType = null;
        java.lang.Integer viewModelTicketCountGet = null;
        LiveData<java.lang.Boolean> viewModelPlayFlag = null;
        kotlinx.coroutines.flow.StateFlow<java.lang.Integer> viewModelTurnTablePrice1 = null;
        java.lang.Integer viewModelTurnTablePrice1GetValue = null;
        LiveData<java.lang.Integer> viewModelTutorialNum = null;
        LiveData<java.lang.Boolean> viewModelIsPlayable = null;
        LiveData<java.lang.Boolean> viewModelMachineType = null;
        java.lang.Boolean viewModelMachineTypeGet = null;
        LiveData<java.lang.Boolean> viewModelStayFlag = null;
        java.lang.Boolean viewModelStayFlagGet = null;
        LiveData<java.lang.Integer> viewModelRetailCount = null;
        java.lang.Integer viewModelTutorialNumGet = null;
        java.lang.Boolean viewModelPlayFlagGet = null;
        java.lang.Integer viewModelStockNumGet = null;
        LiveData<java.lang.Integer> viewModelMaxPrice = null;
        java.lang.Integer viewModelReservedNumGet = null;
        LiveData<java.lang.Boolean> viewModelCranelockFlag = null;
        LiveData<java.lang.Integer> viewModelRescuedFlagIs3dSecure = null;
        java.lang.Integer viewModelRescuedFlagIs3dSecureGet = null;

        // 0x7ffff covers all 19 bits, so any dirty bit enters the read section.
        if ((dirtyFlags & 0x7ffffL) != 0) {


            // 0x61c01 is bits 0, 10, 11, 12, 17 and 18, the inputs of countText. Only freeCount is
            // read here; the other three inputs are read in the shared block below.
            if ((dirtyFlags & 0x61c01L) != 0) {
                    // With no view model the source stays null.
                    if (viewModel != null) {
                        // read viewModel.freeCount
                        viewModelRetailCount = viewModel.getFreeCount();
                    }
                    // Registers even when the source is null, which drops the observer left over
                    // from a previous model before the new value is read.
                    updateLiveDataRegistration(0, viewModelRetailCount);


                    // A LiveData that has not yet been given a value returns null here.
                    if (viewModelRetailCount != null) {
                        // read viewModel.freeCount.getValue()
                        viewModelRetailCountGet = viewModelRetailCount.getValue();
                    }
            }
            // Bits 1, 17 and 18 select buttonLayout's source.
            if ((dirtyFlags & 0x60002L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isServiceEnabled
                        viewModelIsPlayable = viewModel.isServiceEnabled();
                    }
                    updateLiveDataRegistration(1, viewModelIsPlayable);


                    if (viewModelIsPlayable != null) {
                        // read viewModel.isServiceEnabled.getValue()
                        viewModelIsPlayableGet = viewModelIsPlayable.getValue();
                    }
            }
            // Bits 2, 17 and 18 select iconImage's source.
            if ((dirtyFlags & 0x60004L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.primeButtonShowType
                        viewModelPrimeType = viewModel.getPrimeButtonShowType();
                    }
                    updateLiveDataRegistration(2, viewModelPrimeType);


                    if (viewModelPrimeType != null) {
                        // read viewModel.primeButtonShowType.getValue()
                        viewModelPrimeTypeGet = viewModelPrimeType.getValue();
                    }
            }
            // Bits 3, 17 and 18 select labelText's source.
            if ((dirtyFlags & 0x60008L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.reservedNum
                        viewModelReservedNum = viewModel.getReservedNum();
                    }
                    updateLiveDataRegistration(3, viewModelReservedNum);


                    if (viewModelReservedNum != null) {
                        // read viewModel.reservedNum.getValue()
                        viewModelReservedNumGet = viewModelReservedNum.getValue();
                    }
            }
            // Bits 4, 17 and 18 select tpText's source.
            if ((dirtyFlags & 0x60010L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.tutorialCount
                        viewModelTutorialNum = viewModel.getTutorialCount();
                    }
                    updateLiveDataRegistration(4, viewModelTutorialNum);


                    if (viewModelTutorialNum != null) {
                        // read viewModel.tutorialCount.getValue()
                        viewModelTutorialNumGet = viewModelTutorialNum.getValue();
                    }
            }
            // Bits 5, 17 and 18 select captionText's source.
            if ((dirtyFlags & 0x60020L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.stockNum
                        viewModelStockNum = viewModel.getStockNum();
                    }
                    updateLiveDataRegistration(5, viewModelStockNum);


                    if (viewModelStockNum != null) {
                        // read viewModel.stockNum.getValue()
                        viewModelStockNumGet = viewModelStockNum.getValue();
                    }
            }
            // Read and registered as slot 6 for playButtonImage visibility.
            if ((dirtyFlags & 0x60040L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isCameraAvailable
                        viewModelStayFlag = viewModel.isCameraAvailable();
                    }
                    updateLiveDataRegistration(6, viewModelStayFlag);


                    if (viewModelStayFlag != null) {
                        // read viewModel.isCameraAvailable.getValue()
                        viewModelStayFlagGet = viewModelStayFlag.getValue();
                    }
            }
            // Bits 7, 17 and 18 select detailText's source.
            if ((dirtyFlags & 0x60080L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.waitTime
                        viewModelMaxPrice = viewModel.getWaitTime();
                    }
                    updateLiveDataRegistration(7, viewModelMaxPrice);


                    if (viewModelMaxPrice != null) {
                        // read viewModel.waitTime.getValue()
                        viewModelMaxPriceGet = viewModelMaxPrice.getValue();
                    }
            }
            // Bits 8, 17 and 18 select rateText's source.
            if ((dirtyFlags & 0x60100L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.userCoin
                        viewModelSpectateNum = viewModel.getUserCoin();
                    }
                    updateLiveDataRegistration(8, viewModelSpectateNum);


                    if (viewModelSpectateNum != null) {
                        // read viewModel.userCoin.getValue()
                        viewModelSpectateNumGet = viewModelSpectateNum.getValue();
                    }
            }
            // Bits 9, 17 and 18 select footerLayout's source.
            if ((dirtyFlags & 0x60200L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isTutorial
                        viewModelCranelockFlag = viewModel.isTutorial();
                    }
                    updateLiveDataRegistration(9, viewModelCranelockFlag);


                    if (viewModelCranelockFlag != null) {
                        // read viewModel.isTutorial.getValue()
                        viewModelCranelockFlagGet = viewModelCranelockFlag.getValue();
                    }
            }
            // 0x71c01 is the union of the countText mask 0x61c01 and the footerText mask 0x71c00.
            // The three shared values are therefore fetched whenever either view will be set.
            if ((dirtyFlags & 0x71c01L) != 0) {
                    // Each of the three sources has its own slot (10, 11, 12), so a change marks
                    // only its own bit, yet all three are re-read together so both views receive a
                    // consistent set.
                    if (viewModel != null) {
                        // read viewModel.machineBoostTp
                        viewModelTurnTablePrice1 = viewModel.getMachineBoostTp();
                        // read viewModel.isPlaying
                        viewModelMachineType = viewModel.isPlaying();
                        // read viewModel.isMachineBoostOn
                        viewModelTurnTablePriceWithPostageFlagAndIs3dSecure = viewModel.isMachineBoostOn();
                    }
                    // A StateFlow is observed through
                    // ViewDataBindingKtx.updateStateFlowRegistration rather than a LiveData
                    // observer.
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 10, viewModelTurnTablePrice1);
                    updateLiveDataRegistration(11, viewModelMachineType);
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 12, viewModelTurnTablePriceWithPostageFlagAndIs3dSecure);


                    // The StateFlow's current value is read directly.
                    if (viewModelTurnTablePrice1 != null) {
                        // read viewModel.machineBoostTp.getValue()
                        viewModelTurnTablePrice1GetValue = viewModelTurnTablePrice1.getValue();
                    }
                    if (viewModelMachineType != null) {
                        // read viewModel.isPlaying.getValue()
                        viewModelMachineTypeGet = viewModelMachineType.getValue();
                    }
                    if (viewModelTurnTablePriceWithPostageFlagAndIs3dSecure != null) {
                        // read viewModel.isMachineBoostOn.getValue()
                        viewModelTurnTablePriceWithPostageFlagAndIs3dSecureGetValue = viewModelTurnTablePriceWithPostageFlagAndIs3dSecure.getValue();
                    }
            }
            // This is the same isCameraAvailable source as slot 6, registered again as slot 13.
            // One change sets both 0x40 and 0x2000, so playButtonImage visibility and bodyLayout
            // refresh in the same pass.
            if ((dirtyFlags & 0x62000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isCameraAvailable
                        viewModelMultiCount = viewModel.isCameraAvailable();
                    }
                    updateLiveDataRegistration(13, viewModelMultiCount);


                    if (viewModelMultiCount != null) {
                        // read viewModel.isCameraAvailable.getValue()
                        viewModelMultiCountGet = viewModelMultiCount.getValue();
                    }
            }
            // Bits 14, 17 and 18 select the isLoading source for playButtonImage.
            if ((dirtyFlags & 0x64000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isLoading
                        viewModelPlayFlag = viewModel.isLoading();
                    }
                    updateLiveDataRegistration(14, viewModelPlayFlag);


                    if (viewModelPlayFlag != null) {
                        // read viewModel.isLoading.getValue()
                        viewModelPlayFlagGet = viewModelPlayFlag.getValue();
                    }
            }
            // Bits 15, 17 and 18 select amountText's source.
            if ((dirtyFlags & 0x68000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.ticketCount
                        viewModelTicketCount = viewModel.getTicketCount();
                    }
                    updateLiveDataRegistration(15, viewModelTicketCount);


                    if (viewModelTicketCount != null) {
                        // read viewModel.ticketCount.getValue()
                        viewModelTicketCountGet = viewModelTicketCount.getValue();
                    }
            }
            // 0x71c00 is bits 10, 11, 12, 16, 17 and 18, the inputs of footerText.
            if ((dirtyFlags & 0x71c00L) != 0) {
                    // freeCount is registered a second time, as slot 16. A freeCount change sets
                    // bits 0 and 16 (dirty 0x10001), which matches 0x61c01, 0x71c01 and 0x71c00,
                    // so countText and footerText both update.
                    if (viewModel != null) {
                        // read viewModel.freeCount
                        viewModelRescuedFlagIs3dSecure = viewModel.getFreeCount();
                    }
                    updateLiveDataRegistration(16, viewModelRescuedFlagIs3dSecure);


                    if (viewModelRescuedFlagIs3dSecure != null) {
                        // read viewModel.freeCount.getValue()
                        viewModelRescuedFlagIs3dSecureGet = viewModelRescuedFlagIs3dSecure.getValue();
                    }
            }}

        // The write phase sits outside the 0x7ffff check. Each setter's mask matches the mask of
        // the reads it uses, so it runs only on values refreshed in this pass.
        if ((dirtyFlags & 0x60080L) != 0) {
            com.solnovik.toreba.ui.game.GameViews.setNonNegativeText(this.detailText, viewModelMaxPriceGet);
        }
        if ((dirtyFlags & 0x61c01L) != 0) {
            // Example: if only machineBoostTp changed, dirty is 0x400. 0x400 & 0x61c01 is nonzero,
            // so countText is recomputed from freeCount and the three shared values, all of which
            // were read this pass.
            com.solnovik.toreba.ui.game.GameViews.setPlayText(this.countText, viewModelRetailCountGet, viewModelTurnTablePrice1GetValue, viewModelTurnTablePriceWithPostageFlagAndIs3dSecureGetValue, viewModelMachineTypeGet);
        }
        if ((dirtyFlags & 0x60004L) != 0) {
            com.solnovik.toreba.ui.game.GameViews.setPrimeButtonVisibility(this.iconImage, viewModelPrimeTypeGet);
        }
        // Only isLoading (bit 14) or a full refresh sets the image.
        if ((dirtyFlags & 0x64000L) != 0) {
            // playButtonImage is written by two setters, image from playFlag and animated visibility
            // from stayFlag. When both bits are dirty, the image is set first.
            com.solnovik.toreba.ui.game.GameViews.setPlayButtonImage(this.playButtonImage, viewModelPlayFlagGet);
        }
        // Visibility comes from the slot 6 value, not the slot 13 value used for bodyLayout.
        if ((dirtyFlags & 0x60040L) != 0) {
            com.solnovik.toreba.ui.game.GameViews.setVisibleAnimated(this.playButtonImage, viewModelStayFlagGet);
        }
        if ((dirtyFlags & 0x60008L) != 0) {
            com.solnovik.toreba.ui.game.GameViews.setWaitNumText(this.labelText, viewModelReservedNumGet);
        }
        if ((dirtyFlags & 0x60002L) != 0) {
            // buttonLayout is passed as a ConstraintLayout, and its visibility follows
            // isServiceEnabled.
            com.solnovik.toreba.ui.game.GameViews.setVisibleIfTrue((ConstraintLayout) this.buttonLayout, viewModelIsPlayableGet);
        }
        if ((dirtyFlags & 0x68000L) != 0) {
            com.solnovik.toreba.ui.game.GameViews.setIntText(this.amountText, viewModelTicketCountGet);
        }
        if ((dirtyFlags & 0x60100L) != 0) {
            com.solnovik.toreba.ui.game.GameViews.setFormattedNumber(this.rateText, viewModelSpectateNumGet);
        }
        // Runs on bits 10, 11, 12 and 16 or on a full refresh, but not on bit 0. A freeCount
        // change therefore reaches footerText only through its slot 16 registration.
        if ((dirtyFlags & 0x71c00L) != 0) {
            // footerText shares the price, postage-price and machine-type values with countText,
            // plus the value read in the 0x71c00 block.
            com.solnovik.toreba.ui.game.GameViews.setBoostPlayCost(this.footerText, viewModelRescuedFlagIs3dSecureGet, viewModelTurnTablePrice1GetValue, viewModelTurnTablePriceWithPostageFlagAndIs3dSecureGetValue, viewModelMachineTypeGet);
        }
        if ((dirtyFlags & 0x62000L) != 0) {
            // Uses the slot 13 reading of isCameraAvailable.
            com.solnovik.toreba.ui.game.GameViews.setVisibleIfTrueFlag(this.bodyLayout, viewModelMultiCountGet);
        }
        if ((dirtyFlags & 0x60010L) != 0) {
            com.solnovik.toreba.ui.game.GameViews.setPlainNumberText(this.tpText, viewModelTutorialNumGet);
        }
        if ((dirtyFlags & 0x60020L) != 0) {
            com.solnovik.toreba.ui.game.GameViews.setViewNum(this.captionText, viewModelStockNumGet);
        }
        if ((dirtyFlags & 0x60200L) != 0) {
            // footerLayout visibility follows isTutorial.
            com.solnovik.toreba.ui.game.GameViews.setVisibleIfBooleanTrue(this.footerLayout, viewModelCranelockFlagGet);
        }
    }
    /**
     * Starts as all ones, but the constructor's invalidateAll replaces it with 0x40000 before any
     * pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.retailCount
        flag 1 (0x2L): viewModel.isPlayable
        flag 2 (0x4L): viewModel.primeType
        flag 3 (0x8L): viewModel.reservedNum
        flag 4 (0x10L): viewModel.tutorialNum
        flag 5 (0x20L): viewModel.stockNum
        flag 6 (0x40L): viewModel.stayFlag
        flag 7 (0x80L): viewModel.maxPrice
        flag 8 (0x100L): viewModel.spectateNum
        flag 9 (0x200L): viewModel.cranelockFlag
        flag 10 (0x400L): viewModel.turnTablePrice
        flag 11 (0x800L): viewModel.machineType
        flag 12 (0x1000L): viewModel.turnTablePriceWithPostage
        flag 13 (0x2000L): viewModel.multiCount
        flag 14 (0x4000L): viewModel.playFlag
        flag 15 (0x8000L): viewModel.ticketCount
        flag 16 (0x10000L): viewModel.rescuedFlag
        flag 17 (0x20000L): viewModel
        flag 18 (0x40000L): invalidateAll
    flag mapping end*/
}
