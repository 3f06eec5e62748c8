/*
 * Binds a play and purchase panel to a GameViewModel. Eleven LiveData sources and two StateFlows
 * each own one dirty bit (0x1–0x1000), the view model owns 0x2000 and a full invalidation owns
 * 0x4000. Change callbacks and setViewModel only set bits and request a rebind. executeBindings
 * takes a snapshot of the flags and clears them, re-fetches and re-registers the sources whose
 * masks match, then passes the values to GameViews helpers that set text, numbers, images and
 * visibility. Two text views combine several sources, so their masks are unions of bits and they
 * share the values fetched in one block.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.lifecycle.LiveData;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.domain.PrimeButtonShowType;
import com.solnovik.toreba.ui.game.GameViewModel;

/**
 * Extends SpectateMenuBinding, which declares the view fields and mViewModel. View parameters this
 * class does not map are passed to the superclass constructor as null.
 */
public class GamePurchaseBinding extends SpectateMenuBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These five views have ids but no binding expressions. The table makes mapBindings place
        // them at array slots 12–16, after the views found at slots 0–11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.serviceParametersBg, 12);
        sViewsWithIds.put(R.id.serviceAmountBg, 13);
        sViewsWithIds.put(R.id.tpSymbol, 14);
        sViewsWithIds.put(R.id.tpDetail, 15);
        sViewsWithIds.put(R.id.purchaseButton, 16);
    }
    // Binding Fields
    private long mDirtyFlags = -1;

    public GamePurchaseBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the array length: slots 0–11 plus the five id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private GamePurchaseBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 13 is the count of observable slots, matching cases 0–12 in onFieldChange. Views
        // taken from slots 12–16 are passed through as plain View fields and get no setTag call
        // below.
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
        // Clears the binding tags from the bound views now that mapBindings has finished with
        // them.
        this.priceText.setTag(null);
        this.detailLayout.setTag(null);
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
        this.setRootTag(root);
        // Replaces the initial -1 with 0x4000, which every mask in executeBindings contains, so
        // the first pass binds every view.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks the flags under the shared lock. Any nonzero bit means a pass is pending.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 9 is a StateFlow registered from isMachineBoostOn and sets bit 0x200. As with every
     * handler here, only fieldId 0 marks the slot dirty and returns true.
     */
    private boolean onChangeLoadingFlow(kotlinx.coroutines.flow.StateFlow<Boolean> Flow, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 is registered from isServiceEnabled and sets bit 0x2.
     */
    private boolean onChangeAvailableLiveData(LiveData<Boolean> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8 is registered from isPlaying and sets bit 0x100.
     */
    private boolean onChangeConfirmState(androidx.lifecycle.MutableLiveData<Boolean> state, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 10 is registered from isLoading and sets bit 0x400.
     */
    private boolean onChangeEnabledState(androidx.lifecycle.MutableLiveData<Boolean> state, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 is registered from isCameraAvailable and sets bit 0x20.
     */
    private boolean onChangeVisibleLiveData(LiveData<Boolean> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7 is a StateFlow registered from getMachineBoostTp and sets bit 0x80.
     */
    private boolean onChangeCountFlow(kotlinx.coroutines.flow.StateFlow<Integer> Flow, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 12 is registered from getFreeCount and sets bit 0x1000.
     */
    private boolean onChangeTotalLiveData(LiveData<Integer> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 0 is also registered from getFreeCount and sets bit 0x1.
     */
    private boolean onChangeAmountLiveData(LiveData<Integer> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 is registered from getPrimeButtonShowType and sets bit 0x4.
     */
    private boolean onChangeShowTypeLiveData(LiveData<PrimeButtonShowType> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 is registered from getReservedNum and sets bit 0x8.
     */
    private boolean onChangeServiceLiveData(LiveData<Integer> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 11 is registered from getTicketCount and sets bit 0x800.
     */
    private boolean onChangePriceLiveData(LiveData<Integer> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 is registered from getUserCoin and sets bit 0x40.
     */
    private boolean onChangeCountLiveData(LiveData<Integer> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4 is registered from getStockNum and sets bit 0x10.
     */
    private boolean onChangeTaxLiveData(LiveData<Integer> LiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers match the registration calls in executeBindings. A StateFlow slot (7 or
        // 9) therefore reaches a handler typed for StateFlow, and the remaining slots reach
        // LiveData handlers. Unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeAmountLiveData((LiveData<Integer>) object, fieldId);
            case 1 :
                return onChangeAvailableLiveData((LiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeShowTypeLiveData((LiveData<PrimeButtonShowType>) object, fieldId);
            case 3 :
                return onChangeServiceLiveData((LiveData<Integer>) object, fieldId);
            case 4 :
                return onChangeTaxLiveData((LiveData<Integer>) object, fieldId);
            case 5 :
                return onChangeVisibleLiveData((LiveData<Boolean>) object, fieldId);
            case 6 :
                return onChangeCountLiveData((LiveData<Integer>) object, fieldId);
            case 7 :
                return onChangeCountFlow((kotlinx.coroutines.flow.StateFlow<Integer>) object, fieldId);
            case 8 :
                return onChangeConfirmState((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            case 9 :
                return onChangeLoadingFlow((kotlinx.coroutines.flow.StateFlow<Boolean>) object, fieldId);
            case 10 :
                return onChangeEnabledState((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            case 11 :
                return onChangePriceLiveData((LiveData<Integer>) object, fieldId);
            case 12 :
                return onChangeTotalLiveData((LiveData<Integer>) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable GameViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Assigns instead of OR-ing. 0x4000 alone reaches every block, so earlier single-source bits
     * are covered anyway.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags in one locked step, so a change that arrives during the view
        // writes is kept for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.solnovik.toreba.ui.game.GameViewModel viewModel = this.mViewModel;
        java.lang.Integer viewModelAmountValue = null;
        java.lang.Boolean viewModelAvailableValue = null;
        com.solnovik.toreba.domain.PrimeButtonShowType viewModelShowTypeValue = null;
        java.lang.Integer viewModelServiceValue = null;
        java.lang.Integer viewModelTaxValue = null;
        java.lang.Boolean viewModelVisibleValue = null;
        java.lang.Integer viewModelCountValue = null;
        java.lang.Integer viewModelCountFlowValue = null;
        java.lang.Boolean viewModelConfirmStateValue = null;
        java.lang.Boolean viewModelLoadingFlowValue = null;
        java.lang.Boolean viewModelEnabledStateValue = null;
        java.lang.Integer viewModelPriceValue = null;
        java.lang.Integer viewModelTotalValue = null;
        LiveData<java.lang.Integer> viewModelAmountLiveData = null;
        LiveData<java.lang.Boolean> viewModelAvailableLiveData = null;
        LiveData<com.solnovik.toreba.domain.PrimeButtonShowType> viewModelShowTypeLiveData = null;
        LiveData<java.lang.Integer> viewModelServiceLiveData = null;
        LiveData<java.lang.Integer> viewModelTaxLiveData = null;
        LiveData<java.lang.Boolean> viewModelVisibleLiveData = null;
        LiveData<java.lang.Integer> viewModelCountLiveData = null;
        kotlinx.coroutines.flow.StateFlow<java.lang.Integer> viewModelCountFlow = null;
        LiveData viewModelConfirmState = null;
        kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> viewModelLoadingFlow = null;
        LiveData viewModelEnabledState = null;
        LiveData<java.lang.Integer> viewModelPriceLiveData = null;
        LiveData<java.lang.Integer> viewModelTotalLiveData = null;

        // 0x7fff covers bits 0–14. When it gives zero, nothing is fetched and every write block
        // below is skipped as well.
        if ((dirtyFlags & 0x7fffL) != 0) {
            // 0x6381 combines the view model and invalidation bits with amount, boost cost,
            // playing and boost-on (bits 0, 7, 8, 9). These are every input of countText, and the
            // amount value is read only here because countText is its only user.
            if ((dirtyFlags & 0x6381L) != 0) {
                if (viewModel != null) {
                    viewModelAmountLiveData = viewModel.getFreeCount();
                }
                this.updateLiveDataRegistration(0, viewModelAmountLiveData);
                if (viewModelAmountLiveData != null) {
                    viewModelAmountValue = viewModelAmountLiveData.getValue();
                }
            }
            // isServiceEnabled feeds one Boolean that later controls the visibility of four views.
            if ((dirtyFlags & 0x6002L) != 0) {
                if (viewModel != null) {
                    viewModelAvailableLiveData = viewModel.isServiceEnabled();
                }
                this.updateLiveDataRegistration(1, viewModelAvailableLiveData);
                if (viewModelAvailableLiveData != null) {
                    viewModelAvailableValue = viewModelAvailableLiveData.getValue();
                }
            }
            // The show type decides the visibility of iconImage.
            if ((dirtyFlags & 0x6004L) != 0) {
                if (viewModel != null) {
                    viewModelShowTypeLiveData = viewModel.getPrimeButtonShowType();
                }
                this.updateLiveDataRegistration(2, viewModelShowTypeLiveData);
                if (viewModelShowTypeLiveData != null) {
                    viewModelShowTypeValue = viewModelShowTypeLiveData.getValue();
                }
            }
            // The reserved count becomes the text of labelText.
            if ((dirtyFlags & 0x6008L) != 0) {
                if (viewModel != null) {
                    viewModelServiceLiveData = viewModel.getReservedNum();
                }
                this.updateLiveDataRegistration(3, viewModelServiceLiveData);
                if (viewModelServiceLiveData != null) {
                    viewModelServiceValue = viewModelServiceLiveData.getValue();
                }
            }
            // The stock count is later shown in titleText through setViewNum.
            if ((dirtyFlags & 0x6010L) != 0) {
                if (viewModel != null) {
                    viewModelTaxLiveData = viewModel.getStockNum();
                }
                this.updateLiveDataRegistration(4, viewModelTaxLiveData);
                if (viewModelTaxLiveData != null) {
                    viewModelTaxValue = viewModelTaxLiveData.getValue();
                }
            }
            // Camera availability controls the animated visibility of playButtonImage.
            if ((dirtyFlags & 0x6020L) != 0) {
                if (viewModel != null) {
                    viewModelVisibleLiveData = viewModel.isCameraAvailable();
                }
                this.updateLiveDataRegistration(5, viewModelVisibleLiveData);
                if (viewModelVisibleLiveData != null) {
                    viewModelVisibleValue = viewModelVisibleLiveData.getValue();
                }
            }
            // The user coin count is shown in priceText.
            if ((dirtyFlags & 0x6040L) != 0) {
                if (viewModel != null) {
                    viewModelCountLiveData = viewModel.getUserCoin();
                }
                this.updateLiveDataRegistration(6, viewModelCountLiveData);
                if (viewModelCountLiveData != null) {
                    viewModelCountValue = viewModelCountLiveData.getValue();
                }
            }
            // 0x7381 is the union of 0x6381 (countText) and 0x7380 (footerText). The count flow,
            // confirm state and loading flow feed both texts, so they are fetched whenever either
            // text is dirty. Example: total changes (0x1000), and 0x1000 & 0x7381 is nonzero, so
            // these three are read for setBoostPlayCost.
            if ((dirtyFlags & 0x7381L) != 0) {
                if (viewModel != null) {
                    viewModelCountFlow = viewModel.getMachineBoostTp();
                    viewModelConfirmState = viewModel.isPlaying();
                    viewModelLoadingFlow = viewModel.isMachineBoostOn();
                }
                // StateFlows are registered through ViewDataBindingKtx while the LiveData in slot
                // 8 uses updateLiveDataRegistration. All three registrations run before their
                // current values are read.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 7, viewModelCountFlow);
                this.updateLiveDataRegistration(8, viewModelConfirmState);
                ViewDataBindingKtx.updateStateFlowRegistration(this, 9, viewModelLoadingFlow);
                if (viewModelCountFlow != null) {
                    viewModelCountFlowValue = viewModelCountFlow.getValue();
                }
                if (viewModelConfirmState != null) {
                    viewModelConfirmStateValue = (java.lang.Boolean) viewModelConfirmState.getValue();
                }
                if (viewModelLoadingFlow != null) {
                    viewModelLoadingFlowValue = viewModelLoadingFlow.getValue();
                }
            }
            // isLoading in slot 10 selects the image shown on playButtonImage.
            if ((dirtyFlags & 0x6400L) != 0) {
                if (viewModel != null) {
                    viewModelEnabledState = viewModel.isLoading();
                }
                this.updateLiveDataRegistration(10, viewModelEnabledState);
                if (viewModelEnabledState != null) {
                    viewModelEnabledStateValue = (java.lang.Boolean) viewModelEnabledState.getValue();
                }
            }
            // The ticket count feeds detailText.
            if ((dirtyFlags & 0x6800L) != 0) {
                if (viewModel != null) {
                    viewModelPriceLiveData = viewModel.getTicketCount();
                }
                this.updateLiveDataRegistration(11, viewModelPriceLiveData);
                if (viewModelPriceLiveData != null) {
                    viewModelPriceValue = viewModelPriceLiveData.getValue();
                }
            }
            // The amount bit 0x1 is not in this mask, so an amount change alone leaves footerText
            // untouched.
            if ((dirtyFlags & 0x7380L) != 0) {
                // Reads the free count into slot 12. Its value is the first argument of
                // setBoostPlayCost.
                if (viewModel != null) {
                    viewModelTotalLiveData = viewModel.getFreeCount();
                }
                this.updateLiveDataRegistration(12, viewModelTotalLiveData);
                if (viewModelTotalLiveData != null) {
                    viewModelTotalValue = viewModelTotalLiveData.getValue();
                }
            }
        }
        // Formats the user coin value into priceText. Bit 0x40 affects only this view.
        if ((dirtyFlags & 0x6040L) != 0) {
            com.solnovik.toreba.ui.game.GameViews.setFormattedNumber(this.priceText, viewModelCountValue);
        }
        // countText combines the free count, boost cost, boost-on and playing values in one
        // setPlayText call.
        if ((dirtyFlags & 0x6381L) != 0) {
            // Example: a count-flow change sets 0x80. That bit is in both 0x6381 and 0x7380, so
            // this text and footerText both refresh.
            com.solnovik.toreba.ui.game.GameViews.setPlayText(this.countText, viewModelAmountValue, viewModelCountFlowValue, viewModelLoadingFlowValue, viewModelConfirmStateValue);
        }
        // Only a show-type change or a full rebind updates iconImage's visibility.
        if ((dirtyFlags & 0x6004L) != 0) {
            com.solnovik.toreba.ui.game.GameViews.setPrimeButtonVisibility(this.iconImage, viewModelShowTypeValue);
        }
        if ((dirtyFlags & 0x6400L) != 0) {
            // playButtonImage is driven by two sources. If both are dirty in one pass, the image is
            // set first and the visibility second.
            com.solnovik.toreba.ui.game.GameViews.setPlayButtonImage(this.playButtonImage, viewModelEnabledStateValue);
        }
        // A camera-only change (0x20) reaches this call but not the image call above.
        if ((dirtyFlags & 0x6020L) != 0) {
            com.solnovik.toreba.ui.game.GameViews.setVisibleAnimated(this.playButtonImage, viewModelVisibleValue);
        }
        // Writes the reserved count into labelText as plain integer text.
        if ((dirtyFlags & 0x6008L) != 0) {
            com.solnovik.toreba.ui.game.GameViews.setIntText(this.labelText, viewModelServiceValue);
        }
        // The same Boolean, null when there is no model, is passed for all four views, so they
        // show and hide together.
        if ((dirtyFlags & 0x6002L) != 0) {
            com.solnovik.toreba.ui.game.GameViews.setVisibleIfTrue(this.actionButton, viewModelAvailableValue);
            com.solnovik.toreba.ui.game.GameViews.setVisibleIfTrue(this.actionBackground, viewModelAvailableValue);
            com.solnovik.toreba.ui.game.GameViews.setVisibleIfTrue(this.detailLayout, viewModelAvailableValue);
            com.solnovik.toreba.ui.game.GameViews.setVisibleIfTrue(this.detailText, viewModelAvailableValue);
        }
        // The mask is the ticket-count bit plus the two bits that every mask shares.
        if ((dirtyFlags & 0x6800L) != 0) {
            // detailText also takes the price value from slot 11. This is independent of its
            // visibility above.
            com.solnovik.toreba.ui.game.GameViews.setIntText(this.detailText, viewModelPriceValue);
        }
        // Example: isPlaying changes and sets 0x100. That bit is in 0x7380 and also in countText's
        // 0x6381, so both texts refresh from values fetched once in the 0x7381 block.
        if ((dirtyFlags & 0x7380L) != 0) {
            com.solnovik.toreba.ui.game.GameViews.setBoostPlayCost(this.footerText, viewModelTotalValue, viewModelCountFlowValue, viewModelLoadingFlowValue, viewModelConfirmStateValue);
        }
        // The stock count reaches titleText only when bit 0x10, the view model bit or a full
        // invalidation is set.
        if ((dirtyFlags & 0x6010L) != 0) {
            com.solnovik.toreba.ui.game.GameViews.setViewNum(this.titleText, viewModelTaxValue);
        }
    }
    // flag mapping
    // flag 0 0x1L: viewModel.freeCount
    // flag 1 0x2L: viewModel.isServiceEnabled
    // flag 2 0x4L: viewModel.primeButtonShowType
    // flag 3 0x8L: viewModel.reservedNum
    // flag 4 0x10L: viewModel.stockNum
    // flag 5 0x20L: viewModel.isCameraAvailable
    // flag 6 0x40L: viewModel.userCoin
    // flag 7 0x80L: viewModel.machineBoostTp
    // flag 8 0x100L: viewModel.isPlaying
    // flag 9 0x200L: viewModel.isMachineBoostOn
    // flag 10 0x400L: viewModel.isLoading
    // flag 11 0x800L: viewModel.ticketCount
    // flag 12 0x1000L: viewModel.freeCount
    // flag 13 0x2000L: viewModel
    // flag 14 0x4000L: null
}
