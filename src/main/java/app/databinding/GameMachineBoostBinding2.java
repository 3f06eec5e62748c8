/*
 * Keeps a game-screen overlay's views in sync with a GameViewModel through Android data binding.
 * Thirteen observables from the view model, both StateFlows and LiveData, are registered under
 * local field ids 0–12. When one emits, onFieldChange routes to a handler that sets that id's bit
 * in dirtyFlags, and returning true lets the library schedule a rebind. executeBindings then takes
 * and clears the flags under the lock, re-reads only the observables whose masks match, and pushes
 * the values into views through GameViews helpers; setting the model or invalidating sets a high
 * bit that every mask includes, so every view is refreshed.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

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

/**
 * Extends VideoOverlayBinding, whose constructor receives twenty of the mapped views; this
 * subclass holds three more views of its own and all of the binding logic.
 */
public class GameMachineBoostBinding2 extends VideoOverlayBinding {
    /**
     * No included layouts are mapped, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Maps ids of views without binding expressions to their slots 14–22 in the array built by
     * mapBindings; views with expressions are found by their binding tags instead.
     */
    private static final SparseIntArray viewIndexById;
    /**
     * Views used only by this class's bindings; the private constructor takes them from mapped
     * slots 4, 6 and 7.
     */
    private final AppCompatImageView boostImage;
    private final View waitDivider;
    private final AppCompatTextView waitLabel;
    // One bit per observed field, plus the view model bit (8192) and the invalidate-all bit (16384)
    private long dirtyFlags = -1L;

    /**
     * Maps all 23 views of the inflated layout into one array, then hands it to the private
     * constructor that unpacks it.
     */
    public GameMachineBoostBinding2(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 23, includedLayouts, viewIndexById));
    }

    /**
     * Each handler sets one bit and returns true only for field id 0, the whole-value change
     * reported for a StateFlow or LiveData; any other id returns false and requests no rebind. Bit
     * 4096 belongs to local field 12, which executeBindings registers to isMachineBoostVisible.
     */
    private boolean onChangeWaitWhiteFlag(kotlinx.coroutines.flow.StateFlow<Boolean> waitWhiteFlag, int i10) {
        if (i10 != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4096;
        }
        return true;
    }

    /**
     * Bit 512, local field 9: the isMachineBoostOn flow, which feeds both the boost image and the
     * enabled state of two views.
     */
    private boolean onChangeTutorialFlag(kotlinx.coroutines.flow.StateFlow<Boolean> tutorialFlag, int i10) {
        if (i10 != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 512;
        }
        return true;
    }

    /**
     * Bit 256, local field 8: the isLoading LiveData behind nextButton's hidden state.
     */
    private boolean onChangeFrontWaitFlag(androidx.lifecycle.MutableLiveData<Boolean> frontWaitFlag, int i10) {
        if (i10 != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 256;
        }
        return true;
    }

    /**
     * Bit 8, local field 3: isCameraAvailable, which drives secondaryButton's animated visibility.
     */
    private boolean onChangeHelpVisible(LiveData<Boolean> helpVisible, int i10) {
        if (i10 != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        return true;
    }

    /**
     * Bit 128, local field 7: the boost cost number flow; its change rereads both the cost text
     * and the number for waitLabel.
     */
    private boolean onChangeTutorialNumber(kotlinx.coroutines.flow.StateFlow<Integer> tutorialNumber, int i10) {
        if (i10 != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 128;
        }
        return true;
    }

    /**
     * Bit 1, local field 0: the boost cost text flow, read together with the field 7 number.
     */
    private boolean onChangeModelText(kotlinx.coroutines.flow.StateFlow<String> text, int i10) {
        if (i10 != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Bit 2, local field 1: the boost detail flow that supplies the icon for boostImage.
     */
    private boolean onChangeModelBoost(kotlinx.coroutines.flow.StateFlow<MachineBoostIconDrawable> boost, int i10) {
        if (i10 != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Bit 64, local field 6: the drawable flow used as waitDivider's background.
     */
    private boolean onChangeModelIcon(kotlinx.coroutines.flow.MutableStateFlow<Drawable> icon, int i10) {
        if (i10 != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 64;
        }
        return true;
    }

    /**
     * Bit 2048, local field 11: the maintenance mask applied to bottomDivider.
     */
    private boolean onChangeMaintenanceMask(LiveData<MaintenanceMaskType> maintenanceMask, int i10) {
        if (i10 != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2048;
        }
        return true;
    }

    /**
     * Bit 1024, local field 10: isPlaying, which sets maintenanceLayout's visibility.
     */
    private boolean onChangeModelEnabled(LiveData<Boolean> enabled, int i10) {
        if (i10 != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1024;
        }
        return true;
    }

    /**
     * Bit 32, local field 5: isTutorial, which sets maskLayout's visibility.
     */
    private boolean onChangeBoostActive(LiveData<Boolean> boostActive, int i10) {
        if (i10 != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 32;
        }
        return true;
    }

    /**
     * Bit 4, local field 2: the stock number shown in titleText.
     */
    private boolean onChangeBoostCount(LiveData<Integer> boostCount, int i10) {
        if (i10 != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    /**
     * Bit 16, local field 4: the queue number shown in subtitleText.
     */
    private boolean onChangeBoostLevel(LiveData<Integer> boostLevel, int i10) {
        if (i10 != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        return true;
    }

    /**
     * The library passes the local field id an observable was registered under, and the switch
     * maps ids 0–12 to that slot's handler. The casts rely on executeBindings registering the
     * matching type under each id; an unknown id returns false.
     */
    @Override
    protected boolean onFieldChange(int i10, Object obj, int i11) {
        switch (i10) {
            case 0:
                return onChangeModelText((kotlinx.coroutines.flow.StateFlow)obj, i11);
            case 1:
                return onChangeModelBoost((kotlinx.coroutines.flow.StateFlow)obj, i11);
            case 2:
                return onChangeBoostCount((LiveData)obj, i11);
            case 3:
                return onChangeHelpVisible((LiveData)obj, i11);
            case 4:
                return onChangeBoostLevel((LiveData)obj, i11);
            case 5:
                return onChangeBoostActive((LiveData)obj, i11);
            case 6:
                return onChangeModelIcon((kotlinx.coroutines.flow.MutableStateFlow)obj, i11);
            case 7:
                return onChangeTutorialNumber((kotlinx.coroutines.flow.StateFlow)obj, i11);
            case 8:
                return onChangeFrontWaitFlag((androidx.lifecycle.MutableLiveData)obj, i11);
            case 9:
                return onChangeTutorialFlag((kotlinx.coroutines.flow.StateFlow)obj, i11);
            case 10:
                return onChangeModelEnabled((LiveData)obj, i11);
            case 11:
                return onChangeMaintenanceMask((LiveData)obj, i11);
            case 12:
                return onChangeWaitWhiteFlag((kotlinx.coroutines.flow.StateFlow)obj, i11);
            default:
                return false;
        }
    }

    @Override
    public void setGameViewModel(GameViewModel gameViewModel) {
        // The model is stored before bit 8192 is set, so the next executeBindings reads it; since
        // every mask includes 8192, each observable is re-registered against the new model and
        // every view is refreshed.
        this.mGameViewModel = gameViewModel;
        synchronized (this) {
            this.dirtyFlags |= 8192;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: bit 16384 alone matches every mask in executeBindings, so
            // earlier bits need not be kept.
            this.dirtyFlags = 16384;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long l10;
        // Taking and clearing the flags in one locked step means a change arriving while views are
        // being updated sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            l10 = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        GameViewModel gameViewModel2 = this.mGameViewModel;
        String costText;
        Integer cost;
        boolean boostEnabled;
        Integer stockCount;
        Boolean reservedVisible;
        Integer maxCount;
        Drawable drawable;
        MaintenanceMaskType maintenanceMaskType;
        Boolean backButtonVisible;
        Boolean titleHidden;
        boolean playButtonVisible;
        MachineBoostIconDrawable boostIcon;
        Boolean subtitleVisible;
        // 32767 covers all fifteen bits. When none is set, every value keeps its default, and
        // since every later mask lies inside 32767, no view is touched.
        if ((l10 & 32767) != 0) {
            // 24705 = 16384 + 8192 + 128 + 1: the text and number flows are read together whenever
            // either emits, the model is set, or everything is invalidated.
            if ((l10 & 24705) != 0L) {
                kotlinx.coroutines.flow.StateFlow<String> costTextFlow;
                kotlinx.coroutines.flow.StateFlow<Integer> costFlow;
                if (gameViewModel2 != null) {
                    costTextFlow = gameViewModel2.getMachineBoostTpText();
                    costFlow = gameViewModel2.getMachineBoostTp();
                } else {
                    costTextFlow = null;
                    costFlow = null;
                }
                // Re-registering under ids 0 and 7 moves the listeners to the current model's
                // flows; with a null model it passes null, so nothing is observed for these ids
                // and both values become null.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, costTextFlow);
                ViewDataBindingKtx.updateStateFlowRegistration(this, 7, costFlow);
                costText = costTextFlow != null ? costTextFlow.getValue() : null;
                cost = costFlow != null ? costFlow.getValue() : null;
            } else {
                costText = null;
                cost = null;
            }
            // 25090 = 24576 + 512 + 2, so a change in either the icon flow or the on/off flow
            // rereads both, because setBoostImage takes both.
            if ((l10 & 25090) != 0L) {
                kotlinx.coroutines.flow.StateFlow<MachineBoostIconDrawable> boostIconFlow;
                kotlinx.coroutines.flow.StateFlow<Boolean> boostEnabledFlow;
                if (gameViewModel2 != null) {
                    boostIconFlow = gameViewModel2.getMachineBoostDetail();
                    boostEnabledFlow = gameViewModel2.isMachineBoostOn();
                } else {
                    boostIconFlow = null;
                    boostEnabledFlow = null;
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, boostIconFlow);
                ViewDataBindingKtx.updateStateFlowRegistration(this, 9, boostEnabledFlow);
                boostIcon = boostIconFlow != null ? boostIconFlow.getValue() : null;
                // safeUnbox turns a null value, from a missing model or flow, into false.
                boostEnabled = ViewDataBinding.safeUnbox(boostEnabledFlow != null ? boostEnabledFlow.getValue() : null);
            } else {
                boostIcon = null;
                boostEnabled = false;
            }
            // The remaining blocks follow one pattern: the mask is 24576 (the model and invalidate
            // bits) plus the single bit of one observable, e.g. 24580 = 24576 + 4 for the stock
            // count.
            if ((l10 & 24580) != 0L) {
                LiveData<Integer> liveData = gameViewModel2 != null ? gameViewModel2.getStockNum() : null;
                this.updateLiveDataRegistration(2, liveData);
                stockCount = liveData != null ? liveData.getValue() : null;
            } else {
                stockCount = null;
            }
            if ((l10 & 24584) != 0L) {
                LiveData<Boolean> liveData = gameViewModel2 != null ? gameViewModel2.isCameraAvailable() : null;
                this.updateLiveDataRegistration(3, liveData);
                reservedVisible = liveData != null ? liveData.getValue() : null;
            } else {
                reservedVisible = null;
            }
            if ((l10 & 24592) != 0L) {
                LiveData<Integer> liveData = gameViewModel2 != null ? gameViewModel2.getQueueNum() : null;
                this.updateLiveDataRegistration(4, liveData);
                maxCount = liveData != null ? liveData.getValue() : null;
            } else {
                maxCount = null;
            }
            if ((l10 & 24608) != 0L) {
                LiveData<Boolean> liveData = gameViewModel2 != null ? gameViewModel2.isTutorial() : null;
                this.updateLiveDataRegistration(5, liveData);
                subtitleVisible = liveData != null ? liveData.getValue() : null;
            } else {
                subtitleVisible = null;
            }
            if ((l10 & 24640) != 0L) {
                kotlinx.coroutines.flow.MutableStateFlow<Drawable> backgroundFlow = gameViewModel2 != null ? gameViewModel2.getMachineBoostIcon() : null;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 6, backgroundFlow);
                drawable = backgroundFlow != null ? backgroundFlow.getValue() : null;
            } else {
                drawable = null;
            }
            if ((l10 & 24832) != 0L) {
                // This registration is a raw LiveData, so the value is cast to Boolean when read.
                LiveData liveData = gameViewModel2 != null ? gameViewModel2.isLoading() : null;
                this.updateLiveDataRegistration(8, liveData);
                titleHidden = liveData != null ? (Boolean)liveData.getValue() : null;
            } else {
                titleHidden = null;
            }
            if ((l10 & 25600) != 0L) {
                LiveData<Boolean> liveData = gameViewModel2 != null ? gameViewModel2.isPlaying() : null;
                this.updateLiveDataRegistration(10, liveData);
                backButtonVisible = liveData != null ? liveData.getValue() : null;
            } else {
                backButtonVisible = null;
            }
            if ((l10 & 26624) != 0L) {
                LiveData<MaintenanceMaskType> liveData = gameViewModel2 != null ? gameViewModel2.getMaintenanceMask() : null;
                this.updateLiveDataRegistration(11, liveData);
                maintenanceMaskType = liveData != null ? liveData.getValue() : null;
            } else {
                maintenanceMaskType = null;
            }
            if ((l10 & 28672) != 0L) {
                // 28672 = 24576 + 4096, field 12; a missing model or flow passes false to the
                // overlay visibility helper.
                kotlinx.coroutines.flow.StateFlow<Boolean> playButtonFlow = gameViewModel2 != null ? gameViewModel2.isMachineBoostVisible() : null;
                ViewDataBindingKtx.updateStateFlowRegistration(this, 12, playButtonFlow);
                playButtonVisible = ViewDataBinding.safeUnbox(playButtonFlow != null ? playButtonFlow.getValue() : null);
            } else {
                playButtonVisible = false;
            }
        } else {
            // Reached only when no bit is set; these defaults never reach a view, because each
            // update block below is guarded by a mask within 32767.
            boostIcon = null;
            maintenanceMaskType = null;
            titleHidden = null;
            costText = null;
            cost = null;
            playButtonVisible = false;
            boostEnabled = false;
            stockCount = null;
            reservedVisible = null;
            maxCount = null;
            backButtonVisible = null;
            drawable = null;
            subtitleVisible = null;
        }
        // Views are written only after all values are read, each under the same mask as its read,
        // so a view changes only when its source may have. Example: if only the stock count emits,
        // l10 is 4 and this is the only block that runs.
        if ((l10 & 24580) != 0L) {
            GameViews.setPlainNumberText(this.titleText, stockCount);
        }
        if ((l10 & 24584) != 0L) {
            GameViews.setVisibleAnimated(this.secondaryButton, reservedVisible);
        }
        if ((l10 & 24592) != 0L) {
            GameViews.setNonNegativeText(this.subtitleText, maxCount);
        }
        if ((l10 & 28672) != 0L) {
            GameViews.setVisibleOrInvisible(this.overlayLayout, playButtonVisible);
        }
        // 25088 = 24576 + 512 leaves out bit 2, so an icon change alone does not touch these two
        // views' enabled state; only the on/off flow does.
        if ((l10 & 25088) != 0L) {
            this.dimmerView.setEnabled(boostEnabled);
            this.dividerView.setEnabled(boostEnabled);
        }
        if ((l10 & 26624) != 0L) {
            GameViews.setMaintenanceMask(this.bottomDivider, maintenanceMaskType);
        }
        if ((l10 & 25090) != 0L) {
            // With l10 = 512 (the on/off flow emitted), this block and the one above both run,
            // using the icon re-read alongside the flag.
            GameViews.setBoostImage(this.boostImage, boostIcon, boostEnabled);
        }
        if ((l10 & 24640) != 0L) {
            GameViews.setBackgroundIfPresent(this.waitDivider, drawable);
        }
        if ((l10 & 24705) != 0L) {
            // Receives both the text and the number, so either emitting (bit 1 or 128) refreshes
            // the label.
            GameViews.setBoostCost(this.waitLabel, costText, cost);
        }
        if ((l10 & 24832) != 0L) {
            GameViews.setHiddenIfTrue(this.nextButton, titleHidden);
        }
        if ((l10 & 25600) != 0L) {
            GameViews.setVisibleIfTrueFlag(this.maintenanceLayout, backButtonVisible);
        }
        if ((l10 & 24608) != 0L) {
            GameViews.setVisibleIfBooleanTrue(this.maskLayout, subtitleVisible);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set, including the invalidate bit left by the constructor until
        // the first executeBindings.
        synchronized (this) {
            if (this.dirtyFlags == 0) return false;
            return true;
        }
    }

    private GameMachineBoostBinding2(DataBindingComponent bindingComponent, View view, Object[] objectArray) {
        // Twenty mapped slots go to the superclass, with 13 as the count of observable field ids
        // it reserves (0–12); one superclass slot gets null. Clearing each bound view's tag
        // removes the marker used to find it during mapping.
        super(bindingComponent, view, 13, (AppCompatTextView)objectArray[13], (AppCompatButton)objectArray[17], (AppCompatTextView)objectArray[20], (AppCompatButton)objectArray[1], (AppCompatTextView)objectArray[18], (AppCompatTextView)objectArray[11], (TextView)objectArray[16], (ConstraintLayout)objectArray[2], (View)objectArray[3], (AppCompatButton)objectArray[14], (ConstraintLayout)objectArray[15], (View)objectArray[5], (View)objectArray[8], null, (AppCompatButton)objectArray[9], (ConstraintLayout)objectArray[12], (AppCompatTextView)objectArray[21], (ConstraintLayout)objectArray[22], (ConstraintLayout)objectArray[0], (ConstraintLayout)objectArray[19], (ConstraintLayout)objectArray[10]);
        this.titleText.setTag(null);
        this.secondaryButton.setTag(null);
        this.subtitleText.setTag(null);
        this.overlayLayout.setTag(null);
        this.dimmerView.setTag(null);
        this.dividerView.setTag(null);
        this.bottomDivider.setTag(null);
        // The three subclass views are assigned after the super call, which takes no argument for
        // them.
        this.boostImage = (AppCompatImageView)objectArray[4];
        this.boostImage.setTag(null);
        this.waitDivider = (View)objectArray[6];
        this.waitDivider.setTag(null);
        this.waitLabel = (AppCompatTextView)objectArray[7];
        this.waitLabel.setTag(null);
        this.nextButton.setTag(null);
        this.maintenanceLayout.setTag(null);
        this.rootOverlay.setTag(null);
        this.maskLayout.setTag(null);
        // Ties this binding to the root view, and invalidateAll then schedules the first full
        // bind.
        this.setRootTag(view);
        this.invalidateAll();
    }

    static {
        // Built once when the class loads, before any instance exists, because the public
        // constructor passes it to mapBindings.
        viewIndexById = new SparseIntArray();
        viewIndexById.put(com.solnovik.toreba.android.R.id.machineBoostHelp, 14);
        viewIndexById.put(com.solnovik.toreba.android.R.id.machineBoostLabel, 15);
        viewIndexById.put(com.solnovik.toreba.android.R.id.hardwareInfo, 16);
        viewIndexById.put(com.solnovik.toreba.android.R.id.backButton, 17);
        viewIndexById.put(com.solnovik.toreba.android.R.id.frontWait, 18);
        viewIndexById.put(com.solnovik.toreba.android.R.id.waitWhite, 19);
        viewIndexById.put(com.solnovik.toreba.android.R.id.backWait, 20);
        viewIndexById.put(com.solnovik.toreba.android.R.id.tutorialNum, 21);
        viewIndexById.put(com.solnovik.toreba.android.R.id.tutorialWhite, 22);
        includedLayouts = null;
    }
}
