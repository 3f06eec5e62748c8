/*
 * Binds a game overlay layout to a GameViewModel, keeping a boost image, a boost cost text, an
 * icon background and several buttons and dividers in step with nine StateFlow and LiveData values
 * on the model. The constructor maps fifteen views from the root, hands most of them to
 * VideoOverlayBinding and marks everything dirty. When a registered observable emits,
 * onFieldChange routes it by local id to a handler that sets one bit in mDirtyFlags.
 * executeBindings later takes and clears those bits under a lock, re-reads only the affected
 * values and pushes them into the views through GameViews helpers. Bits 0x200 (new view model) and
 * 0x400 (invalidate all) are part of every mask, so either one refreshes every view.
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
import com.solnovik.toreba.ui.game.GameViewModel;

/**
 * The shared overlay views live in VideoOverlayBinding fields such as secondaryButton and
 * nextButton; this subclass adds fields only for the three boost views.
 */
public class GameMachineBoostBinding extends VideoOverlayBinding  {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry an id but no binding expression; each number is the view's slot in the
        // array mapBindings returns, so slots 10 to 14 hold these, while slots 0 to 9 hold views
        // found by their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.machineBoostHelp, 10);
        sViewsWithIds.put(R.id.machineBoostLabel, 11);
        sViewsWithIds.put(R.id.hardwareInfo, 12);
        sViewsWithIds.put(R.id.backButton, 13);
        sViewsWithIds.put(R.id.prizePreviewButton, 14);
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView boundBoostImage;
    @NonNull
    private final View boundDivider;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView boundTitle;

    //~ ctors

    public GameMachineBoostBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifteen is the size of the array mapBindings fills, one slot per mapped view: the
        // highest slot used here, 14, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private GameMachineBoostBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // Nine is the number of observables this binding can watch, matching local ids 0 to 8 in
        // onFieldChange. Nulls fill superclass view slots with no view in this layout, and the
        // argument order must follow the superclass constructor, since a shifted index would cast
        // the wrong view.
        super(bindingComponent, root, 9
, null, (androidx.appcompat.widget.AppCompatButton) bindings[13], null, (androidx.appcompat.widget.AppCompatButton) bindings[1], null, null, (android.widget.TextView) bindings[12], (androidx.constraintlayout.widget.ConstraintLayout) bindings[2], (android.view.View) bindings[3], (androidx.appcompat.widget.AppCompatButton) bindings[10], (androidx.constraintlayout.widget.ConstraintLayout) bindings[11], (android.view.View) bindings[5], (android.view.View) bindings[8], (androidx.appcompat.widget.AppCompatButton) bindings[14]
, (androidx.appcompat.widget.AppCompatButton) bindings[9], null, null, null, (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], null, null
        );
        // Clears the tags mapBindings used to locate each bound view, now that the references sit
        // in fields.
        this.secondaryButton.setTag(null);
        this.overlayLayout.setTag(null);
        this.dimmerView.setTag(null);
        this.dividerView.setTag(null);
        this.bottomDivider.setTag(null);
        // These three views are not superclass parameters, so they are cast and stored here
        // instead of passed up.
        this.boundBoostImage = (androidx.appcompat.widget.AppCompatImageView) bindings[4];
        this.boundBoostImage.setTag(null);
        this.boundDivider = (android.view.View) bindings[6];
        this.boundDivider.setTag(null);
        this.boundTitle = (androidx.appcompat.widget.AppCompatTextView) bindings[7];
        this.boundTitle.setTag(null);
        this.nextButton.setTag(null);
        this.rootOverlay.setTag(null);
        setRootTag(root);
        // By now the field initializer has set mDirtyFlags to all ones; invalidateAll replaces
        // that with the single 0x400 bit, which every mask in executeBindings contains, so the
        // first pass fills every view.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that the change handlers, the setters and
        // executeBindings use, so a bit set on another thread is seen here.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object observable, int fieldId) {
        // The local id is the one passed when executeBindings registered the observable; for
        // example, id 3 (the machineBoostDetail flow) leads to bit 0x8. Any id outside 0 to 8
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeModelTitle((kotlinx.coroutines.flow.StateFlow<java.lang.String>) observable, fieldId);
            case 1 :
                return onChangeModelImage((kotlinx.coroutines.flow.MutableStateFlow<android.graphics.drawable.Drawable>) observable, fieldId);
            case 2 :
                return onChangeModelCount((kotlinx.coroutines.flow.StateFlow<java.lang.Integer>) observable, fieldId);
            case 3 :
                return onChangeModelBoostState((kotlinx.coroutines.flow.StateFlow<com.solnovik.toreba.data.machine_boost.MachineBoostIconDrawable>) observable, fieldId);
            case 4 :
                return onChangeModelHasPrize((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) observable, fieldId);
            case 5 :
                return onChangeModelIsReady((kotlinx.coroutines.flow.StateFlow<java.lang.Boolean>) observable, fieldId);
            case 6 :
                return onChangeModelIsBoosting((androidx.lifecycle.LiveData<java.lang.Boolean>) observable, fieldId);
            case 7 :
                return onChangeModelMaskType((androidx.lifecycle.LiveData<com.solnovik.toreba.domain.maintenance.MaintenanceMaskType>) observable, fieldId);
            case 8 :
                return onChangeModelIsProcessing((kotlinx.coroutines.flow.StateFlow<java.lang.Boolean>) observable, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 means the observable's value as a whole changed; any other field id returns false
     * and schedules nothing. Each handler below follows this pattern with its own bit, always
     * equal to 1 shifted by its local id.
     */
    private boolean onChangeModelTitle(kotlinx.coroutines.flow.StateFlow<java.lang.String> ModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCount(kotlinx.coroutines.flow.StateFlow<java.lang.Integer> ModelCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelImage(kotlinx.coroutines.flow.MutableStateFlow<android.graphics.drawable.Drawable> ModelImage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Serves local id 4, under which executeBindings registers the model's isLoading LiveData; bit
     * 0x10 reaches only nextButton.
     */
    private boolean onChangeModelHasPrize(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ModelHasPrize, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelBoostState(kotlinx.coroutines.flow.StateFlow<com.solnovik.toreba.data.machine_boost.MachineBoostIconDrawable> ModelBoostState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Serves local id 5, the isMachineBoostOn flow; bit 0x20 feeds both the enabled state of two
     * views and the boost image.
     */
    private boolean onChangeModelIsReady(kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> ModelIsReady, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsBoosting(LiveData<java.lang.Boolean> ModelIsBoosting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMaskType(LiveData<com.solnovik.toreba.domain.maintenance.MaintenanceMaskType> ModelMaskType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Serves local id 8, the isMachineBoostVisible flow; bit 0x100 reaches only the visibility of
     * overlayLayout.
     */
    private boolean onChangeModelIsProcessing(kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> ModelIsProcessing, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setGameViewModel(@Nullable GameViewModel GameViewModel) {
        this.mGameViewModel = GameViewModel;
        synchronized(this) {
            // Bit 0x200 is in every mask of executeBindings, so a new view model makes all nine
            // observables be read and registered again under their ids.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(3);
        // Only schedules the work; views change when executeBindings runs.
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, dropping any pending bits; nothing is lost because 0x400
            // alone makes every block in executeBindings run.
            mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags in one locked step means a change arriving while views
            // update sets a fresh bit and leads to another pass instead of being cleared unseen.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts null or false, so with no view model the views receive nulls and
        // false rather than stale data.
        kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> ModelIsReady = null;
        java.lang.Boolean ModelIsReadyGet = null;
        com.solnovik.toreba.ui.game.GameViewModel model = mGameViewModel;
        kotlinx.coroutines.flow.MutableStateFlow<android.graphics.drawable.Drawable> ModelImage = null;
        boolean isReady = false;
        com.solnovik.toreba.domain.maintenance.MaintenanceMaskType ModelMaskTypeGet = null;
        kotlinx.coroutines.flow.StateFlow<java.lang.String> ModelTitle = null;
        androidx.lifecycle.LiveData<com.solnovik.toreba.domain.maintenance.MaintenanceMaskType> ModelMaskType = null;
        java.lang.String ModelTitleGetValueString = null;
        kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> ModelIsProcessing = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> ModelIsLoading = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> ModelConnected = null;
        boolean isProcessing = false;
        com.solnovik.toreba.data.machine_boost.MachineBoostIconDrawable ModelBoostStateGetValueComSolnovikTorebaDataMachineBoostMachineBoostIconDrawable = null;
        kotlinx.coroutines.flow.StateFlow<java.lang.Integer> ModelCount = null;
        kotlinx.coroutines.flow.StateFlow<com.solnovik.toreba.data.machine_boost.MachineBoostIconDrawable> ModelBoostState = null;
        android.graphics.drawable.Drawable ModelImageGetValueAndroidGraphicsDrawableDrawableNull = null;
        java.lang.Boolean ModelIsLoadingGetValueJavaLangBooleanNull = null;
        java.lang.Integer ModelCountGetValueJavaLangInteger = null;
        java.lang.Boolean ModelIsProcessingGet = null;
        java.lang.Boolean ModelConnectedGetValueJavaLangBooleanNull = null;

        // 0x7ff covers all eleven bits; each inner mask is one or two observable bits plus 0x600,
        // the view-model and invalidate-all bits.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // Title and count are read together because setBoostCost takes both: 0x605 is 0x400 |
            // 0x200 | 0x4 | 0x1, so a change to either flow re-reads both.
            if ((dirtyFlags & 0x605L) != 0) {

                    if (model != null) {
                        // read model.machineBoostTpText
                        ModelTitle = model.getMachineBoostTpText();
                        // read model.machineBoostTp
                        ModelCount = model.getMachineBoostTp();
                    }
                    // Runs even when model is null, in which case null is passed for the flow.
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 0, ModelTitle);
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 2, ModelCount);
                if (ModelTitle != null) {
                    // read model.machineBoostTpText.value
                    ModelTitleGetValueString = ModelTitle.getValue();
                }
                if (ModelCount != null) {
                    // read model.machineBoostTp.value
                    ModelCountGetValueJavaLangInteger = ModelCount.getValue();
                }
            }
            // 0x602 adds only bit 0x2, so the machineBoostIcon drawable is re-read alone.
            if ((dirtyFlags & 0x602L) != 0) {

                    if (model != null) {
                        // read model.machineBoostIcon
                        ModelImage = model.getMachineBoostIcon();
                    }
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 1, ModelImage);
                if (ModelImage != null) {
                    // read model.machineBoostIcon.value
                    ModelImageGetValueAndroidGraphicsDrawableDrawableNull = ModelImage.getValue();
                }
            }
            // Boost detail and isMachineBoostOn share a block since setBoostImage takes both.
            // Every bit of 0x620 is also in 0x628, so whenever the enabled-state block below runs,
            // isReady has just been computed here.
            if ((dirtyFlags & 0x628L) != 0) {

                    if (model != null) {
                        // read model.machineBoostDetail
                        ModelBoostState = model.getMachineBoostDetail();
                        // read model.isMachineBoostOn
                        ModelIsReady = model.isMachineBoostOn();
                    }
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 3, ModelBoostState);
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 5, ModelIsReady);
                if (ModelBoostState != null) {
                    // read model.machineBoostDetail.value
                    ModelBoostStateGetValueComSolnovikTorebaDataMachineBoostMachineBoostIconDrawable = ModelBoostState.getValue();
                }
                if (ModelIsReady != null) {
                    // read model.isMachineBoostOn.value
                    ModelIsReadyGet = ModelIsReady.getValue();
                }


                // null counts as false
                isReady = ViewDataBinding.safeUnbox((ModelIsReadyGet));
            }
            // The value stays boxed, so setHiddenIfTrue receives null when there is no model or no
            // value yet.
            if ((dirtyFlags & 0x610L) != 0) {

                    if (model != null) {
                        // read model.isLoading
                        ModelIsLoading = model.isLoading();
                    }
                    updateLiveDataRegistration(4, ModelIsLoading);
                if (ModelIsLoading != null) {
                    // read model.isLoading.value
                    ModelIsLoadingGetValueJavaLangBooleanNull = ModelIsLoading.getValue();
                }
            }
            // Also kept boxed; setVisibleAnimated may receive null for the same reasons.
            if ((dirtyFlags & 0x640L) != 0) {

                    if (model != null) {
                        // read model.isCameraAvailable
                        ModelConnected = model.isCameraAvailable();
                    }
                    updateLiveDataRegistration(6, ModelConnected);
                if (ModelConnected != null) {
                    // read model.isCameraAvailable.value
                    ModelConnectedGetValueJavaLangBooleanNull = ModelConnected.getValue();
                }
            }
            // The maintenance mask value reaches setMaintenanceMask as is, null when the model or
            // its value is missing.
            if ((dirtyFlags & 0x680L) != 0) {

                    if (model != null) {
                        // read model.maintenanceMask
                        ModelMaskType = model.getMaintenanceMask();
                    }
                    updateLiveDataRegistration(7, ModelMaskType);
                if (ModelMaskType != null) {
                    // read model.maintenanceMask.value
                    ModelMaskTypeGet = ModelMaskType.getValue();
                }
            }
            // Unlike the connected and loading values, this one is unboxed, so
            // setVisibleOrInvisible always gets a primitive, false for a missing model or value.
            if ((dirtyFlags & 0x700L) != 0) {

                    if (model != null) {
                        // read model.isMachineBoostVisible
                        ModelIsProcessing = model.isMachineBoostVisible();
                    }
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 8, ModelIsProcessing);
                if (ModelIsProcessing != null) {
                    // read model.isMachineBoostVisible.value
                    ModelIsProcessingGet = ModelIsProcessing.getValue();
                }


                // null counts as false
                isProcessing = ViewDataBinding.safeUnbox((ModelIsProcessingGet));
            }
        }
        // View updates use masks narrower than the 0x7ff gate, so only views tied to a set bit are
        // touched; for instance, dirty 0x40 updates secondaryButton and nothing else.
        if ((dirtyFlags & 0x640L) != 0) {

            com.solnovik.toreba.ui.game.GameViews.setVisibleAnimated(this.secondaryButton, ModelConnectedGetValueJavaLangBooleanNull);
        }
        if ((dirtyFlags & 0x700L) != 0) {

            com.solnovik.toreba.ui.game.GameViews.setVisibleOrInvisible(this.overlayLayout, isProcessing);
        }
        // Uses 0x620 rather than 0x628: a change to the boost detail alone (dirty 0x8) redraws the
        // boost image below but leaves the enabled state of these two views as it was.
        if ((dirtyFlags & 0x620L) != 0) {

            this.dimmerView.setEnabled(isReady);
            this.dividerView.setEnabled(isReady);
        }
        if ((dirtyFlags & 0x680L) != 0) {

            // Reached by bit 0x80 only, apart from the two shared bits.
            com.solnovik.toreba.ui.game.GameViews.setMaintenanceMask(this.bottomDivider, ModelMaskTypeGet);
        }
        if ((dirtyFlags & 0x628L) != 0) {

            // Worked case: dirty 0x20 passes both 0x620 and 0x628, so one isReady value sets the
            // two views above and also redraws the image with the current boost detail.
            com.solnovik.toreba.ui.game.GameViews.setBoostImage(this.boundBoostImage, ModelBoostStateGetValueComSolnovikTorebaDataMachineBoostMachineBoostIconDrawable, isReady);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            // The machineBoostIcon drawable is passed through even when null.
            com.solnovik.toreba.ui.game.GameViews.setBackgroundIfPresent(this.boundDivider, ModelImageGetValueAndroidGraphicsDrawableDrawableNull);
        }
        if ((dirtyFlags & 0x605L) != 0) {

            // Both text and count arrive boxed, and either may be null.
            com.solnovik.toreba.ui.game.GameViews.setBoostCost(this.boundTitle, ModelTitleGetValueString, ModelCountGetValueJavaLangInteger);
        }
        if ((dirtyFlags & 0x610L) != 0) {

            // Loading state from bit 0x10 decides whether nextButton is hidden.
            com.solnovik.toreba.ui.game.GameViews.setHiddenIfTrue(this.nextButton, ModelIsLoadingGetValueJavaLangBooleanNull);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.tpAmountState
        flag 1 (0x2L): model.drawableState
        flag 2 (0x4L): model.tpState
        flag 3 (0x8L): model.machineBoostDetail
        flag 4 (0x10L): model.isLoading
        flag 5 (0x20L): model.loadingState
        flag 6 (0x40L): model.connected
        flag 7 (0x80L): model.maintenanceMask
        flag 8 (0x100L): model.playState
        flag 9 (0x200L): GameViewModel
        flag 10 (0x400L): invalidate all
    flag mapping end*/
}
