/*
 * Binds a GameViewModel's state flows and live data to the views of an overlay layout, redrawing
 * only the views whose inputs changed. Each observed source has a local field id from 0 to 8 and
 * its own bit in mDirtyFlags. When a source changes, onFieldChange sets that bit and a rebind is
 * requested. executeBindings then takes a snapshot of the flags and clears them. It re-reads and
 * re-registers only the sources whose masks match, then pushes the values into views through
 * GameViews helpers. The constructor maps the 15 views, hands them to the superclass, clears their
 * tags and calls invalidateAll, so the first pass binds everything.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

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

import com.solnovik.toreba.data.machine_boost.MachineBoostIconDrawable;
import com.solnovik.toreba.domain.maintenance.MaintenanceMaskType;
import com.solnovik.toreba.ui.game.GameViewModel;
import com.solnovik.toreba.ui.game.GameViews;

public class MachineBoostBindingImpl extends VideoOverlayBinding {

    /**
     * No included sub-layouts, so mapBindings has nothing nested to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry ids but have no binding expressions. Each is stored at a fixed slot, 10 to
     * 14, of the bindings array that mapBindings fills.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.machineBoostHelp, 10);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.machineBoostLabel, 11);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.hardwareInfo, 12);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.backButton, 13);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.prizePreviewButton, 14);
    }
    // dirty flags, one bit per observed field plus the view model (0x200) and invalidateAll (0x400)
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final AppCompatImageView mboundView4;
    @NonNull
    private final View mboundView6;
    @NonNull
    private final AppCompatTextView mboundView7;

    public MachineBoostBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 15 slots cover index 0 for the root, 1 to 9 for views that are either bound or
        // passed to the superclass, and 10 to 14 for the id-only views above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    /**
     * Local field 8, which is registered from isMachineBoostVisible(). Only fieldId 0, a change of
     * the value itself, marks the bit, and returning true reports it so a rebind follows. Any
     * other fieldId is ignored.
     */
    private boolean onChangeModelPrizeEnabled(kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> ModelPrizeEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else {
            return false;
        }
    }
    /**
     * Local field 5, isMachineBoostOn(). Its bit 0x20 feeds the enabled state of two views and,
     * together with 0x8, the boost image.
     */
    private boolean onChangeModelButtonsEnabled(kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> ModelButtonsEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else {
            return false;
        }
    }
    /**
     * Local field 4, registered from isLoading(). Its bit 0x10 drives only nextButton.
     */
    private boolean onChangeModelHelpVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ModelHelpVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else {
            return false;
        }
    }
    /**
     * Local field 6, registered from isCameraAvailable(). Its bit 0x40 drives only
     * secondaryButton.
     */
    private boolean onChangeModelBoostBusy(LiveData<java.lang.Boolean> ModelBoostBusy, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else {
            return false;
        }
    }
    /**
     * Local field 2, getMachineBoostTp(). It shares a block with the title, so a change to either
     * one re-reads both.
     */
    private boolean onChangeModelCount(kotlinx.coroutines.flow.StateFlow<java.lang.Integer> ModelCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else {
            return false;
        }
    }
    /**
     * Local field 0, getMachineBoostTpText(), which holds bit 0x1.
     */
    private boolean onChangeModelTitle(kotlinx.coroutines.flow.StateFlow<java.lang.String> ModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else {
            return false;
        }
    }
    /**
     * Local field 3, getMachineBoostDetail(). Its bit 0x8 affects only the boost image.
     */
    private boolean onChangeModelBoostState(kotlinx.coroutines.flow.StateFlow<MachineBoostIconDrawable> ModelBoostState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else {
            return false;
        }
    }
    /**
     * Local field 1, getMachineBoostIcon(), which holds bit 0x2 for the background of mboundView6.
     */
    private boolean onChangeModelIcon(kotlinx.coroutines.flow.MutableStateFlow<Drawable> ModelIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else {
            return false;
        }
    }
    /**
     * Local field 7, getMaintenanceMask(), which holds bit 0x80 for bottomDivider.
     */
    private boolean onChangeModelMaintenanceType(LiveData<MaintenanceMaskType> ModelMaintenanceType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * localFieldId is the index that executeBindings passed when registering the source, so each
     * cast matches the type registered under that index. An unknown id returns false and marks
     * nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelTitle((kotlinx.coroutines.flow.StateFlow<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelIcon((kotlinx.coroutines.flow.MutableStateFlow<Drawable>) object, fieldId);
            case 2 :
                return onChangeModelCount((kotlinx.coroutines.flow.StateFlow<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeModelBoostState((kotlinx.coroutines.flow.StateFlow<MachineBoostIconDrawable>) object, fieldId);
            case 4 :
                return onChangeModelHelpVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeModelButtonsEnabled((kotlinx.coroutines.flow.StateFlow<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeModelBoostBusy((LiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeModelMaintenanceType((LiveData<MaintenanceMaskType>) object, fieldId);
            case 8 :
                return onChangeModelPrizeEnabled((kotlinx.coroutines.flow.StateFlow<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }

    /**
     * Bit 0x200 is part of every block mask in executeBindings. Setting a new view model therefore
     * re-reads and re-registers all nine sources, and a null model unregisters them and binds null
     * or false values.
     */
    @Override
    public void setGameViewModel(@Nullable GameViewModel ViewModel) {
        this.mGameViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Assigns rather than ORs the flags. Earlier bits are lost, but that does not matter because
     * 0x400 is in every mask and forces a full rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    /**
     * Reads sources and registers observers first, then writes views in a second phase, each gated
     * by its own mask.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means a change that arrives while views
        // are being updated sets a fresh bit for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GameViewModel ModelViewModel = mGameViewModel;
        java.lang.String modelTitleGetValue = null;
        java.lang.Integer modelCountGetValue = null;
        Drawable modelIconGetValue = null;
        MachineBoostIconDrawable modelBoostStateGetValue = null;
        boolean modelButtonsEnabledSafeUnbox = false;
        java.lang.Boolean modelHelpVisibleGetValue = null;
        java.lang.Boolean modelBoostBusyGetValue = null;
        MaintenanceMaskType modelMaintenanceTypeGetValue = null;
        boolean modelPrizeEnabledSafeUnbox = false;

        // 0x7ff covers all 11 bits, the nine fields plus 0x200 and 0x400.
        if ((dirtyFlags & 0x7ffL) != 0) {

            // 0x605 is 0x400, 0x200, 0x4 for the count and 0x1 for the title. For example, if only
            // the count changed, the flags are 0x4, 0x4 & 0x605 is nonzero, and both title and
            // count are read again because setBoostCost needs both.
            if ((dirtyFlags & 0x605L) != 0) {
                kotlinx.coroutines.flow.StateFlow<java.lang.String> modelTitle = null;
                kotlinx.coroutines.flow.StateFlow<java.lang.Integer> modelCount = null;

                if (ModelViewModel != null) {
                    // read ViewModel.getMachineBoostTpText()
                    modelTitle = ModelViewModel.getMachineBoostTpText();
                    // read ViewModel.getMachineBoostTp()
                    modelCount = ModelViewModel.getMachineBoostTp();
                }
                // Registering under the local field id that onFieldChange switches on ties future
                // emissions to the right bit. Passing null drops any earlier observer for that id.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, modelTitle);
                ViewDataBindingKtx.updateStateFlowRegistration(this, 2, modelCount);

                modelTitleGetValue = (modelTitle != null) ? modelTitle.getValue() : null;
                modelCountGetValue = (modelCount != null) ? modelCount.getValue() : null;
            }
            if ((dirtyFlags & 0x602L) != 0) {
                kotlinx.coroutines.flow.MutableStateFlow<Drawable> modelIcon = null;

                if (ModelViewModel != null) {
                    // read ViewModel.getMachineBoostIcon()
                    modelIcon = ModelViewModel.getMachineBoostIcon();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, modelIcon);

                modelIconGetValue = (modelIcon != null) ? modelIcon.getValue() : null;
            }
            // 0x628 adds the bits 0x20 for buttonsEnabled and 0x8 for boostState, which are read
            // together because the boost image uses both.
            if ((dirtyFlags & 0x628L) != 0) {
                kotlinx.coroutines.flow.StateFlow<MachineBoostIconDrawable> modelBoostState = null;
                kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> modelButtonsEnabled = null;

                if (ModelViewModel != null) {
                    // read ViewModel.getMachineBoostDetail()
                    modelBoostState = ModelViewModel.getMachineBoostDetail();
                    // read ViewModel.isMachineBoostOn()
                    modelButtonsEnabled = ModelViewModel.isMachineBoostOn();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 3, modelBoostState);
                ViewDataBindingKtx.updateStateFlowRegistration(this, 5, modelButtonsEnabled);

                modelBoostStateGetValue = (modelBoostState != null) ? modelBoostState.getValue() : null;
                // safeUnbox maps a null flow or a null value to false, so the views below always
                // get a primitive.
                modelButtonsEnabledSafeUnbox = ViewDataBinding.safeUnbox((modelButtonsEnabled != null) ? modelButtonsEnabled.getValue() : null);
            }
            if ((dirtyFlags & 0x610L) != 0) {
                LiveData<java.lang.Boolean> modelHelpVisible = null;

                if (ModelViewModel != null) {
                    // read ViewModel.isLoading
                    modelHelpVisible = ModelViewModel.isLoading();
                }
                // Live data is registered through the base class rather than ViewDataBindingKtx,
                // but it takes the same local field ids.
                updateLiveDataRegistration(4, modelHelpVisible);

                modelHelpVisibleGetValue = (modelHelpVisible != null) ? modelHelpVisible.getValue() : null;
            }
            if ((dirtyFlags & 0x640L) != 0) {
                LiveData<java.lang.Boolean> modelBoostBusy = null;

                if (ModelViewModel != null) {
                    // read ViewModel.isCameraAvailable
                    modelBoostBusy = ModelViewModel.isCameraAvailable();
                }
                updateLiveDataRegistration(6, modelBoostBusy);

                modelBoostBusyGetValue = (modelBoostBusy != null) ? modelBoostBusy.getValue() : null;
            }
            if ((dirtyFlags & 0x680L) != 0) {
                LiveData<MaintenanceMaskType> modelMaintenanceType = null;

                if (ModelViewModel != null) {
                    // read ViewModel.maintenanceMask
                    modelMaintenanceType = ModelViewModel.getMaintenanceMask();
                }
                updateLiveDataRegistration(7, modelMaintenanceType);

                modelMaintenanceTypeGetValue = (modelMaintenanceType != null) ? modelMaintenanceType.getValue() : null;
            }
            // 0x700 is 0x400, 0x200 and 0x100, the prize bit for local field 8.
            if ((dirtyFlags & 0x700L) != 0) {
                kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> modelPrizeEnabled = null;

                if (ModelViewModel != null) {
                    // read ViewModel.isMachineBoostVisible()
                    modelPrizeEnabled = ModelViewModel.isMachineBoostVisible();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 8, modelPrizeEnabled);

                modelPrizeEnabledSafeUnbox = ViewDataBinding.safeUnbox((modelPrizeEnabled != null) ? modelPrizeEnabled.getValue() : null);
            }
        }
        // batch finished

        if ((dirtyFlags & 0x640L) != 0) {
            // The value may be null here, either when there is no view model or when the live data
            // has no value yet, and it is passed to the helper unchanged.
            GameViews.setVisibleAnimated(this.secondaryButton, modelBoostBusyGetValue);
        }
        if ((dirtyFlags & 0x700L) != 0) {
            GameViews.setVisibleOrInvisible(this.overlayLayout, modelPrizeEnabledSafeUnbox);
        }
        // 0x620 leaves out 0x8, so a change to the boost detail alone redraws the image but does
        // not touch the enabled state of these two views.
        if ((dirtyFlags & 0x620L) != 0) {
            this.dimmerView.setEnabled(modelButtonsEnabledSafeUnbox);
            this.dividerView.setEnabled(modelButtonsEnabledSafeUnbox);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            GameViews.setMaintenanceMask(this.bottomDivider, modelMaintenanceTypeGetValue);
        }
        if ((dirtyFlags & 0x628L) != 0) {
            // Needs both the detail and the on flag, which is why its mask 0x628 matches the block
            // that reads them.
            GameViews.setBoostImage(this.mboundView4, modelBoostStateGetValue, modelButtonsEnabledSafeUnbox);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            GameViews.setBackgroundIfPresent(this.mboundView6, modelIconGetValue);
        }
        if ((dirtyFlags & 0x605L) != 0) {
            // Title and count are combined by the helper, so both values come from the same read
            // block under 0x605.
            GameViews.setBoostCost(this.mboundView7, modelTitleGetValue, modelCountGetValue);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            GameViews.setHiddenIfTrue(this.nextButton, modelHelpVisibleGetValue);
        }
    }

    /**
     * Stays true after construction until the first executeBindings clears the 0x400 that
     * invalidateAll set.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 9 is the number of observable local fields, ids 0 to 8. The views are taken from the slots
     * that mapBindings filled, and null is passed in the other positions.
     */
    private MachineBoostBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 9
            , null
            , (AppCompatButton) bindings[13]
            , null
            , (AppCompatButton) bindings[1]
            , null
            , null
            , (TextView) bindings[12]
            , (ConstraintLayout) bindings[2]
            , (View) bindings[3]
            , (AppCompatButton) bindings[10]
            , (ConstraintLayout) bindings[11]
            , (View) bindings[5]
            , (View) bindings[8]
            , (AppCompatButton) bindings[14]
            , (AppCompatButton) bindings[9]
            , null
            , null
            , null
            , (ConstraintLayout) bindings[0]
            , null
            , null
            );
        // mapBindings finds bound views by the tags they carry in the layout, so each tag is
        // cleared once the view has been located.
        this.secondaryButton.setTag(null);
        this.overlayLayout.setTag(null);
        this.dimmerView.setTag(null);
        this.dividerView.setTag(null);
        this.bottomDivider.setTag(null);
        this.mboundView4 = (AppCompatImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (View) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (AppCompatTextView) bindings[7];
        this.mboundView7.setTag(null);
        this.nextButton.setTag(null);
        this.rootOverlay.setTag(null);
        // Links the root view to this binding object.
        setRootTag(root);
        // Replaces the -1 start value with 0x400 and schedules the first full bind.
        invalidateAll();
    }
}
