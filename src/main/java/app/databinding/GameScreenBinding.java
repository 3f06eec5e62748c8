/*
 * Binds the game screen's counters, labels and visibility flags to a GameViewModel. Each observed
 * LiveData or StateFlow is registered under a local field id from 0 to 16, and a change to it sets
 * one bit in dirtyFlags through onFieldChange; setViewModel and invalidateAll set 0x20000 and
 * 0x40000, which every mask includes. executeBindings takes and clears the flags under the lock,
 * re-reads only the getters whose mask is hit, re-registers their observers and passes the values
 * to GameViews adapters. Three cost values feed both countText and footerText, so their bits sit
 * in both masks.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBindingKtx;
import androidx.lifecycle.LiveData;

import com.solnovik.toreba.domain.PrimeButtonShowType;
import com.solnovik.toreba.ui.game.GameViewModel;
import com.solnovik.toreba.ui.game.GameViews;

/**
 * SpectateMenuBinding declares the view fields and mViewModel; this class maps them from the
 * layout and keeps them in step with the model.
 */
public class GameScreenBinding extends SpectateMenuBinding {
    /**
     * Null tells mapBindings there are no included layouts to map.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps resource ids of views that take no bound values to slots 14 to 27, after the tagged
     * slots 0 to 13.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Each index here must match the cast at the same index in the private constructor, or the
        // wrong view type is cast.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.serviceParameters, 14);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.serviceParametersArea, 15);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.tpSymbol, 16);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.itemContent, 17);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.tpContents, 18);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.ticketContentBg, 19);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.ticketIcon, 20);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.ticketButton, 21);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.purchaseButton, 22);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.controllerArea, 23);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.white_base, 24);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.frontWait, 25);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.backWaitNum, 26);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.tutorialNum, 27);
    }

    // One bit per observed field (0x1..0x10000), 0x20000 for the view model, 0x40000 for a full rebind
    private long dirtyFlags = -1;

    /**
     * mapBindings returns 28 slots: 0 to 13 for tagged views and 14 to 27 for the ids in
     * sViewsWithIds.
     */
    public GameScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }

    private GameScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 17 is the number of local observable fields, ids 0 to 16 in onFieldChange; the arguments
        // follow the superclass constructor's order, and each null fills a superclass view field
        // this layout gives no view, so that field stays null here.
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
        // Clears the binding tags on the views mapBindings found by tag; views found through
        // sViewsWithIds are not touched.
        this.detailText.setTag(null);
        this.countText.setTag(null);
        this.iconImage.setTag(null);
        this.playButtonImage.setTag(null);
        this.labelText.setTag(null);
        this.buttonLayout.setTag(null);
        this.actionBackground.setTag(null);
        this.amountText.setTag(null);
        this.rateText.setTag(null);
        this.footerText.setTag(null);
        this.bodyLayout.setTag(null);
        this.tpText.setTag(null);
        this.captionText.setTag(null);
        this.footerLayout.setTag(null);
        setRootTag(root);
        // Requests the first pass with 0x40000 set; until a view model is set, every read yields
        // null and the adapters receive nulls.
        invalidateAll();
    }

    /**
     * True whenever any bit is left, including 0x40000 from invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 0x40000 alone reruns everything because every mask in executeBindings is 0x60000 plus field
     * bits.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x40000L;
        }
        requestRebind();
    }

    /**
     * Ids must stay paired with the ids given to updateLiveDataRegistration and
     * updateStateFlowRegistration in executeBindings; ids 10 and 12 are StateFlows and are
     * dispatched here like the LiveData ids.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onLiveIntegerBChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onLiveBooleanChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onLivePrimeTypeChanged((androidx.lifecycle.LiveData<com.solnovik.toreba.domain.PrimeButtonShowType>) object, fieldId);
            case 3 :
                return onLiveIntegerCChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onLiveIntegerEChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onLiveIntegerGChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onLiveBooleanCChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onLiveIntegerHChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 8 :
                return onLiveIntegerFChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 9 :
                return onLiveBooleanEChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 10 :
                return onFlowIntegerChanged((kotlinx.coroutines.flow.StateFlow<java.lang.Integer>) object, fieldId);
            case 11 :
                return onMutableBooleanAChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 12 :
                return onFlowBooleanChanged((kotlinx.coroutines.flow.StateFlow<java.lang.Boolean>) object, fieldId);
            case 13 :
                return onLiveBooleanDChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 14 :
                return onMutableBooleanBChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 15 :
                return onLiveIntegerDChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 16 :
                return onLiveIntegerAChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0 sets the bit and returns true, letting the base class schedule a rebind; bit
     * 0x1 is getFreeCount as read for countText.
     */
    private boolean onLiveIntegerBChanged(androidx.lifecycle.LiveData<java.lang.Integer> LiveB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2 covers isServiceEnabled, which sets actionBackground's visibility.
     */
    private boolean onLiveBooleanChanged(androidx.lifecycle.LiveData<java.lang.Boolean> LiveB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4 covers getPrimeButtonShowType, applied to iconImage.
     */
    private boolean onLivePrimeTypeChanged(androidx.lifecycle.LiveData<com.solnovik.toreba.domain.PrimeButtonShowType> LiveB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x8 covers getReservedNum, shown in labelText.
     */
    private boolean onLiveIntegerCChanged(androidx.lifecycle.LiveData<java.lang.Integer> LiveB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10 covers getTutorialCount, shown in tpText.
     */
    private boolean onLiveIntegerEChanged(androidx.lifecycle.LiveData<java.lang.Integer> LiveB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x20 covers getStockNum, shown in captionText.
     */
    private boolean onLiveIntegerGChanged(androidx.lifecycle.LiveData<java.lang.Integer> LiveB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x40 covers isCameraAvailable as read for playButtonImage's animated visibility.
     */
    private boolean onLiveBooleanCChanged(androidx.lifecycle.LiveData<java.lang.Boolean> LiveB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x80 covers getWaitTime, shown in detailText.
     */
    private boolean onLiveIntegerHChanged(androidx.lifecycle.LiveData<java.lang.Integer> LiveB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x100 covers getUserCoin, shown in rateText.
     */
    private boolean onLiveIntegerFChanged(androidx.lifecycle.LiveData<java.lang.Integer> LiveB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x200 covers isTutorial, which sets footerLayout's visibility.
     */
    private boolean onLiveBooleanEChanged(androidx.lifecycle.LiveData<java.lang.Boolean> LiveB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x400 covers the getMachineBoostTp StateFlow, part of both the countText and footerText
     * masks.
     */
    private boolean onFlowIntegerChanged(kotlinx.coroutines.flow.StateFlow<java.lang.Integer> Flow, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x800 covers isPlaying, part of both cost masks.
     */
    private boolean onMutableBooleanAChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> MutableB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x1000 covers the isMachineBoostOn StateFlow, part of both cost masks.
     */
    private boolean onFlowBooleanChanged(kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> Flow, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2000 covers isCameraAvailable read again under id 13 for bodyLayout, so bodyLayout and
     * playButtonImage have separate bits.
     */
    private boolean onLiveBooleanDChanged(androidx.lifecycle.LiveData<java.lang.Boolean> LiveB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4000 covers isLoading, which picks playButtonImage's image.
     */
    private boolean onMutableBooleanBChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> MutableB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x8000 covers getTicketCount, shown in amountText.
     */
    private boolean onLiveIntegerDChanged(androidx.lifecycle.LiveData<java.lang.Integer> LiveB, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10000 covers getFreeCount read again under id 16, feeding footerText only.
     */
    private boolean onLiveIntegerAChanged(androidx.lifecycle.LiveData<java.lang.Integer> LiveA, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the model before setting 0x20000; the bit is in every mask, so the next pass calls
     * all 17 getters on the new model and re-registers every observer.
     */
    @Override
    public void setViewModel(GameViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x20000L;
        }
        // Announces the change under bindable id 3 before the rebind is requested.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Copying and zeroing the flags under the lock keeps a change that arrives during the pass for
     * the next pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Locals start null; with a null model each stream stays null, its registration is
        // dropped, and the adapters receive null.
        LiveData<java.lang.Integer> playCost = null;
        java.lang.Integer playCostGet = null;
        LiveData<java.lang.Boolean> separatorVisible = null;
        java.lang.Boolean separatorVisibleGet = null;
        LiveData<PrimeButtonShowType> primeButtonShowType = null;
        PrimeButtonShowType primeButtonShowTypeGet = null;
        LiveData<java.lang.Integer> waitNum = null;
        java.lang.Integer waitNumGet = null;
        LiveData<java.lang.Integer> tutorialCount = null;
        java.lang.Integer tutorialCountGet = null;
        LiveData<java.lang.Integer> viewNum = null;
        java.lang.Integer viewNumGet = null;
        LiveData<java.lang.Boolean> symbolVisible = null;
        java.lang.Boolean symbolVisibleGet = null;
        LiveData<java.lang.Integer> detailCount = null;
        java.lang.Integer detailCountGet = null;
        LiveData<java.lang.Integer> rate = null;
        java.lang.Integer rateGet = null;
        LiveData<java.lang.Boolean> footerVisible = null;
        java.lang.Boolean footerVisibleGet = null;
        kotlinx.coroutines.flow.StateFlow<java.lang.Integer> costCount = null;
        java.lang.Integer costCountGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> costEnabled = null;
        java.lang.Boolean costEnabledGet = null;
        kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> costFlag = null;
        java.lang.Boolean costFlagGet = null;
        LiveData<java.lang.Boolean> bodyVisible = null;
        java.lang.Boolean bodyVisibleGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> playButtonImageState = null;
        java.lang.Boolean playButtonImageStateGet = null;
        LiveData<java.lang.Integer> amount = null;
        java.lang.Integer amountGet = null;
        LiveData<java.lang.Integer> boostPlayCost = null;
        java.lang.Integer boostPlayCostGet = null;
        GameViewModel viewModel = mViewModel;

        // For example, a getUserCoin change leaves 0x100, which only the 0x60100 blocks match, so
        // only rateText is rewritten and no other getter is called.
        if ((dirtyFlags & 0x7ffffL) != 0) {
            // If only 0x1 is set, this block and the 0x71c01 cost block run but the 0x71c00 blocks
            // do not, so countText is updated and footerText keeps its text.
            if ((dirtyFlags & 0x61c01L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getFreeCount()
                        playCost = viewModel.getFreeCount();
                    }
                    // Registration runs even for a null LiveData, which detaches whatever was
                    // observed under id 0 before.
                    updateLiveDataRegistration(0, playCost);

                if (playCost != null) {
                    // read viewModel.getFreeCount().getValue()
                    playCostGet = playCost.getValue();
                }
            }
            if ((dirtyFlags & 0x60002L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isServiceEnabled()
                        separatorVisible = viewModel.isServiceEnabled();
                    }
                    updateLiveDataRegistration(1, separatorVisible);

                if (separatorVisible != null) {
                    // read viewModel.isServiceEnabled().getValue()
                    separatorVisibleGet = separatorVisible.getValue();
                }
            }
            if ((dirtyFlags & 0x60004L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getPrimeButtonShowType()
                        primeButtonShowType = viewModel.getPrimeButtonShowType();
                    }
                    updateLiveDataRegistration(2, primeButtonShowType);

                if (primeButtonShowType != null) {
                    // read viewModel.getPrimeButtonShowType().getValue()
                    primeButtonShowTypeGet = primeButtonShowType.getValue();
                }
            }
            if ((dirtyFlags & 0x60008L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getReservedNum()
                        waitNum = viewModel.getReservedNum();
                    }
                    updateLiveDataRegistration(3, waitNum);

                if (waitNum != null) {
                    // read viewModel.getReservedNum().getValue()
                    waitNumGet = waitNum.getValue();
                }
            }
            if ((dirtyFlags & 0x60010L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getTutorialCount()
                        tutorialCount = viewModel.getTutorialCount();
                    }
                    updateLiveDataRegistration(4, tutorialCount);

                if (tutorialCount != null) {
                    // read viewModel.getTutorialCount().getValue()
                    tutorialCountGet = tutorialCount.getValue();
                }
            }
            if ((dirtyFlags & 0x60020L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getStockNum()
                        viewNum = viewModel.getStockNum();
                    }
                    updateLiveDataRegistration(5, viewNum);

                if (viewNum != null) {
                    // read viewModel.getStockNum().getValue()
                    viewNumGet = viewNum.getValue();
                }
            }
            // Calls the same getter as the 0x62000 block but registers under id 6, so this value
            // and bodyVisibleGet are marked separately.
            if ((dirtyFlags & 0x60040L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isCameraAvailable()
                        symbolVisible = viewModel.isCameraAvailable();
                    }
                    updateLiveDataRegistration(6, symbolVisible);

                if (symbolVisible != null) {
                    // read viewModel.isCameraAvailable().getValue()
                    symbolVisibleGet = symbolVisible.getValue();
                }
            }
            if ((dirtyFlags & 0x60080L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getWaitTime()
                        detailCount = viewModel.getWaitTime();
                    }
                    updateLiveDataRegistration(7, detailCount);

                if (detailCount != null) {
                    // read viewModel.getWaitTime().getValue()
                    detailCountGet = detailCount.getValue();
                }
            }
            if ((dirtyFlags & 0x60100L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getUserCoin()
                        rate = viewModel.getUserCoin();
                    }
                    updateLiveDataRegistration(8, rate);

                if (rate != null) {
                    // read viewModel.getUserCoin().getValue()
                    rateGet = rate.getValue();
                }
            }
            if ((dirtyFlags & 0x60200L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isTutorial()
                        footerVisible = viewModel.isTutorial();
                    }
                    updateLiveDataRegistration(9, footerVisible);

                if (footerVisible != null) {
                    // read viewModel.isTutorial().getValue()
                    footerVisibleGet = footerVisible.getValue();
                }
            }
            // 0x71c01 is the union of the countText mask and the footerText mask, which adds
            // boostPlayCost (0x10000). Both adapters take the three cost values, so they are read
            // whenever either text will be rebound.
            if ((dirtyFlags & 0x71c01L) != 0) {

                    // One bit of any cost stream re-reads all three, so both adapters get all
                    // three values from the same pass.
                    if (viewModel != null) {
                        // read viewModel.getMachineBoostTp()
                        costCount = viewModel.getMachineBoostTp();
                        // read viewModel.isPlaying()
                        costEnabled = viewModel.isPlaying();
                        // read viewModel.isMachineBoostOn()
                        costFlag = viewModel.isMachineBoostOn();
                    }
                    // StateFlow ids 10 and 12 go through ViewDataBindingKtx and LiveData id 11
                    // through updateLiveDataRegistration; all three ids must match onFieldChange's
                    // switch.
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 10, costCount);
                    updateLiveDataRegistration(11, costEnabled);
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 12, costFlag);

                // With a null model the three cost values stay null and the adapters receive
                // nulls.
                if (costCount != null) {
                    // read viewModel.getMachineBoostTp().getValue()
                    costCountGet = costCount.getValue();
                }
                if (costEnabled != null) {
                    // read viewModel.isPlaying().getValue()
                    costEnabledGet = costEnabled.getValue();
                }
                if (costFlag != null) {
                    // read viewModel.isMachineBoostOn().getValue()
                    costFlagGet = costFlag.getValue();
                }
            }
            if ((dirtyFlags & 0x62000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isCameraAvailable()
                        bodyVisible = viewModel.isCameraAvailable();
                    }
                    updateLiveDataRegistration(13, bodyVisible);

                if (bodyVisible != null) {
                    // read viewModel.isCameraAvailable().getValue()
                    bodyVisibleGet = bodyVisible.getValue();
                }
            }
            if ((dirtyFlags & 0x64000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isLoading()
                        playButtonImageState = viewModel.isLoading();
                    }
                    updateLiveDataRegistration(14, playButtonImageState);

                if (playButtonImageState != null) {
                    // read viewModel.isLoading().getValue()
                    playButtonImageStateGet = playButtonImageState.getValue();
                }
            }
            if ((dirtyFlags & 0x68000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.getTicketCount()
                        amount = viewModel.getTicketCount();
                    }
                    updateLiveDataRegistration(15, amount);

                if (amount != null) {
                    // read viewModel.getTicketCount().getValue()
                    amountGet = amount.getValue();
                }
            }
            // 0x71c00 is boostPlayCost plus the three cost bits, without playCost, because
            // footerText does not take playCost.
            if ((dirtyFlags & 0x71c00L) != 0) {
                    // If only 0x10000 is set, the 0x71c01 block supplies the cost values and this
                    // block the free count; footerText is rewritten, while countText, whose mask
                    // lacks 0x10000, is left as it is.
                    if (viewModel != null) {
                        // read viewModel.getFreeCount()
                        boostPlayCost = viewModel.getFreeCount();
                    }
                    updateLiveDataRegistration(16, boostPlayCost);

                if (boostPlayCost != null) {
                    // read viewModel.getFreeCount().getValue()
                    boostPlayCostGet = boostPlayCost.getValue();
                }
            }
        }
        // Each write uses the same mask as its read above, so a value whose read was skipped is
        // never written as null.
        if ((dirtyFlags & 0x60080L) != 0) {
            GameViews.setNonNegativeText(this.detailText, detailCountGet);
        }
        // countText takes the free count with the boost TP, boost-on and playing values; a change
        // in any of bits 0x1, 0x400, 0x800 or 0x1000 rewrites it.
        if ((dirtyFlags & 0x61c01L) != 0) {
            GameViews.setPlayText(this.countText, playCostGet, costCountGet, costFlagGet, costEnabledGet);
        }
        // Driven by bit 0x4.
        if ((dirtyFlags & 0x60004L) != 0) {
            GameViews.setPrimeButtonVisibility(this.iconImage, primeButtonShowTypeGet);
        }
        // playButtonImage has two adapters with separate masks. When both bits are set, the image is
        // applied before the animated visibility.
        if ((dirtyFlags & 0x64000L) != 0) {
            GameViews.setPlayButtonImage(this.playButtonImage, playButtonImageStateGet);
        }
        if ((dirtyFlags & 0x60040L) != 0) {
            GameViews.setVisibleAnimated(this.playButtonImage, symbolVisibleGet);
        }
        // Driven by bit 0x8.
        if ((dirtyFlags & 0x60008L) != 0) {
            GameViews.setWaitNumText(this.labelText, waitNumGet);
        }
        if ((dirtyFlags & 0x60002L) != 0) {
            // actionBackground is cast to ConstraintLayout for this adapter, so the view it holds must
            // be a ConstraintLayout or the cast throws.
            GameViews.setVisibleIfTrue((ConstraintLayout) this.actionBackground, separatorVisibleGet);
        }
        // Driven by bit 0x8000.
        if ((dirtyFlags & 0x68000L) != 0) {
            GameViews.setIntText(this.amountText, amountGet);
        }
        // Driven by bit 0x100.
        if ((dirtyFlags & 0x60100L) != 0) {
            GameViews.setFormattedNumber(this.rateText, rateGet);
        }
        // Reuses the cost values read under 0x71c01, so footerText and countText see the same cost
        // state within one pass.
        if ((dirtyFlags & 0x71c00L) != 0) {
            GameViews.setBoostPlayCost(this.footerText, boostPlayCostGet, costCountGet, costFlagGet, costEnabledGet);
        }
        // Uses the id 13 read of isCameraAvailable, independent of playButtonImage's id 6 read.
        if ((dirtyFlags & 0x62000L) != 0) {
            GameViews.setVisibleIfTrueFlag(this.bodyLayout, bodyVisibleGet);
        }
        // Driven by bit 0x10.
        if ((dirtyFlags & 0x60010L) != 0) {
            GameViews.setPlainNumberText(this.tpText, tutorialCountGet);
        }
        // Driven by bit 0x20.
        if ((dirtyFlags & 0x60020L) != 0) {
            GameViews.setViewNum(this.captionText, viewNumGet);
        }
        // Driven by bit 0x200.
        if ((dirtyFlags & 0x60200L) != 0) {
            GameViews.setVisibleIfBooleanTrue(this.footerLayout, footerVisibleGet);
        }
    }


}
