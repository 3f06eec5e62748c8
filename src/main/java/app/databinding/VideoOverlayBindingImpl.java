/*
 * Implements the video overlay binding. It keeps the views in sync with a GameViewModel's LiveData
 * and StateFlow sources. The constructor locates every view once through mapBindings into a
 * 23-slot array and hands the typed views to the base class. State is a single long of dirty bits:
 * bits 0 to 12 stand for the 13 observed sources, bit 13 for a new model and bit 14 for
 * invalidateAll. Observers set bits through onFieldChange and the model setter sets bit 13; both
 * lead to requestRebind, which later runs executeBindings. That method clears the bits, re-reads
 * and re-registers the affected sources, then pushes values into the views through GameViews
 * helpers.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.lifecycle.LiveData;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.ui.game.GameViewModel;

public class VideoOverlayBindingImpl extends VideoOverlayBinding {

  /**
   * The layout includes no sub-layouts, so mapBindings gets no included-layout table.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps the resource IDs of views that carry no binding expression to their fixed slots in the
   * bindings array. Tagged views take slots 0 to 13 and these take 14 to 22, filling all 23 slots.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each slot number here must equal the index the private constructor reads, so backButton at
    // slot 17 lands in bindings[17].
    sViewsWithIds.put(R.id.machineBoostHelp, 14);
    sViewsWithIds.put(R.id.machineBoostLabel, 15);
    sViewsWithIds.put(R.id.hardwareInfo, 16);
    sViewsWithIds.put(R.id.backButton, 17);
    sViewsWithIds.put(R.id.frontWait, 18);
    sViewsWithIds.put(R.id.waitWhite, 19);
    sViewsWithIds.put(R.id.backWait, 20);
    sViewsWithIds.put(R.id.tutorialNum, 21);
    sViewsWithIds.put(R.id.tutorialWhite, 22);
  }

  // views
  private final AppCompatImageView boostImage;

  /**
   * backgroundView, together with boostImage and boostCostText, is known only to this class. They
   * come from slots 6, 4 and 7 and are the targets of three GameViews helpers in executeBindings.
   */
  private final View backgroundView;

  private final AppCompatTextView boostCostText;

  /**
   * mapBindings walks the view tree once and returns an array of 23 entries, indexed by layout tag
   * or by sViewsWithIds, which the private constructor then casts into typed fields.
   */
  public VideoOverlayBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
  }

  private VideoOverlayBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 13 passed as localFieldCount reserves observer slots 0 to 12, which are the same numbers
    // onFieldChange switches on. bindings[0] is the root ConstraintLayout that becomes
    // rootOverlay.
    super(bindingComponent, root, 13, (androidx.appcompat.widget.AppCompatTextView) bindings[13], (androidx.appcompat.widget.AppCompatButton) bindings[17], (androidx.appcompat.widget.AppCompatTextView) bindings[20], (androidx.appcompat.widget.AppCompatButton) bindings[1], (androidx.appcompat.widget.AppCompatTextView) bindings[18], (androidx.appcompat.widget.AppCompatTextView) bindings[11], (android.widget.TextView) bindings[16], (androidx.constraintlayout.widget.ConstraintLayout) bindings[2], (android.view.View) bindings[3], (androidx.appcompat.widget.AppCompatButton) bindings[14], (androidx.constraintlayout.widget.ConstraintLayout) bindings[15], (android.view.View) bindings[5], (android.view.View) bindings[8], null, (androidx.appcompat.widget.AppCompatButton) bindings[9], (androidx.constraintlayout.widget.ConstraintLayout) bindings[12], (androidx.appcompat.widget.AppCompatTextView) bindings[21], (androidx.constraintlayout.widget.ConstraintLayout) bindings[22], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (androidx.constraintlayout.widget.ConstraintLayout) bindings[19], (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
        );
    // initialize components
    this.titleText.setTag(null);
    // Clears the tag mapBindings used to find each expression-bound view, so the view no longer
    // carries the layout's marker after binding has taken over.
    this.secondaryButton.setTag(null);
    this.subtitleText.setTag(null);
    this.overlayLayout.setTag(null);
    this.dimmerView.setTag(null);
    this.dividerView.setTag(null);
    this.bottomDivider.setTag(null);
    this.boostImage = (androidx.appcompat.widget.AppCompatImageView) bindings[4];
    this.boostImage.setTag(null);
    this.backgroundView = (android.view.View) bindings[6];
    this.backgroundView.setTag(null);
    this.boostCostText = (androidx.appcompat.widget.AppCompatTextView) bindings[7];
    this.boostCostText.setTag(null);
    this.nextButton.setTag(null);
    this.maintenanceLayout.setTag(null);
    this.rootOverlay.setTag(null);
    this.maskLayout.setTag(null);
    // setRootTag stores this binding on the root view, which lets DataBindingUtil.getBinding find
    // it later.
    setRootTag(root);
    // Runs last, after every field is assigned, because the first rebind reads these views.
    invalidateAll();
  }

  /**
   * Assigns bit 14 rather than OR-ing it in. Every mask tested in executeBindings includes 0x4000,
   * so this one bit re-runs every read block and every view update. Any earlier bits, such as the
   * all-ones starting value, become redundant.
   */
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4000L;
    }
    requestRebind();
  }

  /**
   * Reports pending work whenever any of the 15 bits is set, for example 0x4000 right after
   * construction and before the first frame binds.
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
   * localFieldId is the slot a source was registered under in executeBindings, and each case sets
   * bit 1 << localFieldId: slot 0 sets 0x1, slot 7 sets 0x80, slot 12 sets 0x1000. The casts rely
   * on each slot only ever holding the source type listed for it. Unknown slots return false, so
   * no rebind is requested.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeTitleFlow((kotlinx.coroutines.flow.StateFlow<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeMachineBoostStateFlow((kotlinx.coroutines.flow.StateFlow<com.solnovik.toreba.data.machine_boost.MachineBoostIconDrawable>) object, fieldId);
      case 2 :
        return onChangeNumberLiveData((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
      case 3 :
        return onChangeWaitingLiveData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 4 :
        return onChangeRankLiveData((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
      case 5 :
        return onChangeEnabledLiveData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 6 :
        return onChangeImageFlow((kotlinx.coroutines.flow.MutableStateFlow<android.graphics.drawable.Drawable>) object, fieldId);
      case 7 :
        return onChangeCountFlow((kotlinx.coroutines.flow.StateFlow<java.lang.Integer>) object, fieldId);
      case 8 :
        return onChangeSelectedLiveData((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
      case 9 :
        return onChangeEnabledFlow((kotlinx.coroutines.flow.StateFlow<java.lang.Boolean>) object, fieldId);
      case 10 :
        return onChangeVisibleLiveData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 11 :
        return onChangeMaskTypeLiveData((androidx.lifecycle.LiveData<com.solnovik.toreba.domain.maintenance.MaintenanceMaskType>) object, fieldId);
      case 12 :
        return onChangeAnimatingFlow((kotlinx.coroutines.flow.StateFlow<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  /**
   * Only fieldId 0, a change of the whole value, marks the slot dirty. A true result tells the
   * base class to schedule executeBindings; false leaves the flags and the views alone.
   */
  private boolean onChangeTitleFlow(kotlinx.coroutines.flow.StateFlow<java.lang.String> TitleFlow, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x2 reaches boostImage through mask 0x6202 but not dimmerView or dividerView, whose mask
   * is 0x6200.
   */
  private boolean onChangeMachineBoostStateFlow(kotlinx.coroutines.flow.StateFlow<com.solnovik.toreba.data.machine_boost.MachineBoostIconDrawable> MachineBoostStateFlow, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x4 drives only titleText, through mask 0x6004.
   */
  private boolean onChangeNumberLiveData(LiveData<java.lang.Integer> NumberLiveData, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x8 drives only secondaryButton's animated visibility.
   */
  private boolean onChangeWaitingLiveData(LiveData<java.lang.Boolean> WaitingLiveData, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x10 drives only subtitleText.
   */
  private boolean onChangeRankLiveData(LiveData<java.lang.Integer> RankLiveData, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x20 drives only maskLayout, through mask 0x6020.
   */
  private boolean onChangeEnabledLiveData(LiveData<java.lang.Boolean> EnabledLiveData, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x40 drives only backgroundView.
   */
  private boolean onChangeImageFlow(kotlinx.coroutines.flow.MutableStateFlow<android.graphics.drawable.Drawable> ImageFlow, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x80 shares mask 0x6081 with bit 0x1, because boostCostText needs both the text and the
   * number.
   */
  private boolean onChangeCountFlow(kotlinx.coroutines.flow.StateFlow<java.lang.Integer> CountFlow, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x80L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x100 drives only nextButton.
   */
  private boolean onChangeSelectedLiveData(androidx.lifecycle.MutableLiveData<java.lang.Boolean> SelectedLiveData, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x100L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x200 appears in both 0x6200 and 0x6202, so one change refreshes dimmerView, dividerView
   * and boostImage.
   */
  private boolean onChangeEnabledFlow(kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> EnabledFlow, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x200L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x400 drives only maintenanceLayout.
   */
  private boolean onChangeVisibleLiveData(LiveData<java.lang.Boolean> VisibleLiveData, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x400L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x800 drives only bottomDivider.
   */
  private boolean onChangeMaskTypeLiveData(LiveData<com.solnovik.toreba.domain.maintenance.MaintenanceMaskType> MaskTypeLiveData, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x800L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x1000 shares mask 0x7000 with bits 13 and 14 and controls overlayLayout.
   */
  private boolean onChangeAnimatingFlow(kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> AnimatingFlow, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1000L;
      }
      return true;
    }
    return false;
  }

  /**
   * Bit 0x2000 is part of every mask, so a new model re-reads all sources and moves each observer
   * from the old model's sources to the new one's. notifyPropertyChanged(3) uses the same variable
   * ID that setVariable accepts.
   */
  @Override
  public void setGameViewModel(GameViewModel GameViewModel) {
    this.mGameViewModel = GameViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2000L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewModelTitleFlowGetValue = null;
    androidx.lifecycle.LiveData<java.lang.Integer> viewModelNumberLiveData = null;
    kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> viewModelAnimatingFlow = null;
    com.solnovik.toreba.data.machine_boost.MachineBoostIconDrawable viewModelMachineBoostStateFlowGetValue = null;
    java.lang.Integer viewModelNumberLiveDataGetValue = null;
    java.lang.Integer viewModelCountFlowGetValue = null;
    // The model is read once into a local, so every block in this pass sees the same instance even
    // if the setter runs concurrently.
    com.solnovik.toreba.ui.game.GameViewModel viewModel = mGameViewModel;
    android.graphics.drawable.Drawable viewModelImageFlowGetValue = null;
    java.lang.Boolean viewModelWaitingLiveDataGetValue = null;
    java.lang.Boolean viewModelVisibleLiveDataGetValue = null;
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelWaitingLiveData = null;
    java.lang.Boolean viewModelEnabledLiveDataGetValue = null;
    com.solnovik.toreba.domain.maintenance.MaintenanceMaskType viewModelMaskTypeLiveDataGetValue = null;
    kotlinx.coroutines.flow.MutableStateFlow<android.graphics.drawable.Drawable> viewModelImageFlow = null;
    kotlinx.coroutines.flow.StateFlow<com.solnovik.toreba.data.machine_boost.MachineBoostIconDrawable> viewModelMachineBoostStateFlow = null;
    androidx.lifecycle.LiveData<com.solnovik.toreba.domain.maintenance.MaintenanceMaskType> viewModelMaskTypeLiveData = null;
    kotlinx.coroutines.flow.StateFlow<java.lang.Boolean> viewModelEnableMachineBoostAnimation = null;
    java.lang.Boolean viewModelAnimatingFlowGetValue = null;
    boolean viewModelAnimatingFlowUnboxed = false;
    kotlinx.coroutines.flow.StateFlow<java.lang.String> viewModelTitleFlow = null;
    kotlinx.coroutines.flow.StateFlow<java.lang.Integer> viewModelCountFlow = null;
    java.lang.Boolean viewModelEnableMachineBoostAnimationGetValue = null;
    boolean viewModelEnableMachineBoostAnimationUnboxed = false;
    androidx.lifecycle.LiveData<java.lang.Integer> viewModelRankLiveData = null;
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelEnabledLiveData = null;
    java.lang.Integer viewModelRankLiveDataGetValue = null;
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelVisibleLiveData = null;
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelSelectedLiveData = null;
    java.lang.Boolean viewModelSelectedLiveDataGetValue = null;

    // 0x7fff covers all 15 bits; when none are set, every read is skipped. The view updates below
    // are still guarded by their own masks.
    if ((dirtyFlags & 0x7fffL) != 0) {


        // Mask 0x6081 combines bits 0 and 7 with the model and invalidate bits. Example: a change
        // in the count flow sets 0x80, and 0x80 & 0x6081 is non-zero, so both flows are re-read
        // together.
        if ((dirtyFlags & 0x6081L) != 0) {

                if (viewModel != null) {
                    // read viewModel.machineBoostTpText
                    viewModelTitleFlow = viewModel.getMachineBoostTpText();
                    // read viewModel.machineBoostTp
                    viewModelCountFlow = viewModel.getMachineBoostTp();
                }
                // Re-registering ties observer slots 0 and 7 to the current flows. When viewModel
                // is null, null is passed, which drops the old observers, so a replaced model's
                // flows no longer dirty this binding.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelTitleFlow);
                ViewDataBindingKtx.updateStateFlowRegistration(this, 7, viewModelCountFlow);


                // With no flow, the value stays null and the helper at the end receives null.
                if (viewModelTitleFlow != null) {
                    // read viewModel.machineBoostTpText.getValue()
                    viewModelTitleFlowGetValue = viewModelTitleFlow.getValue();
                }
                if (viewModelCountFlow != null) {
                    // read viewModel.machineBoostTp.getValue()
                    viewModelCountFlowGetValue = viewModelCountFlow.getValue();
                }
        }
        // boostImage needs both the detail flow and the boost-on flow, so a change in either (0x2
        // or 0x200) re-reads both here.
        if ((dirtyFlags & 0x6202L) != 0) {

                if (viewModel != null) {
                    // read viewModel.machineBoostDetail
                    viewModelMachineBoostStateFlow = viewModel.getMachineBoostDetail();
                    // read viewModel.isMachineBoostOn
                    viewModelEnableMachineBoostAnimation = viewModel.isMachineBoostOn();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelMachineBoostStateFlow);
                ViewDataBindingKtx.updateStateFlowRegistration(this, 9, viewModelEnableMachineBoostAnimation);


                if (viewModelMachineBoostStateFlow != null) {
                    // read viewModel.machineBoostDetail.getValue()
                    viewModelMachineBoostStateFlowGetValue = viewModelMachineBoostStateFlow.getValue();
                }
                if (viewModelEnableMachineBoostAnimation != null) {
                    // read viewModel.isMachineBoostOn.getValue()
                    viewModelEnableMachineBoostAnimationGetValue = viewModelEnableMachineBoostAnimation.getValue();
                }


                // read ViewDataBinding.safeUnbox(viewModel.isMachineBoostOn.getValue())
                viewModelEnableMachineBoostAnimationUnboxed = ViewDataBinding.safeUnbox(viewModelEnableMachineBoostAnimationGetValue);
        }
        // Each single-source block follows the same pattern: fetch the source from the model, move
        // the observer slot, then read the current value. Here slot 2 uses
        // updateLiveDataRegistration because the source is LiveData.
        if ((dirtyFlags & 0x6004L) != 0) {

                if (viewModel != null) {
                    // read viewModel.stockNum
                    viewModelNumberLiveData = viewModel.getStockNum();
                }
                updateLiveDataRegistration(2, viewModelNumberLiveData);


                if (viewModelNumberLiveData != null) {
                    // read viewModel.stockNum.getValue()
                    viewModelNumberLiveDataGetValue = viewModelNumberLiveData.getValue();
                }
        }
        // The value from slot 3 feeds secondaryButton's visibility helper below.
        if ((dirtyFlags & 0x6008L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isCameraAvailable
                    viewModelWaitingLiveData = viewModel.isCameraAvailable();
                }
                updateLiveDataRegistration(3, viewModelWaitingLiveData);


                if (viewModelWaitingLiveData != null) {
                    // read viewModel.isCameraAvailable.getValue()
                    viewModelWaitingLiveDataGetValue = viewModelWaitingLiveData.getValue();
                }
        }
        // The value from slot 4 feeds subtitleText.
        if ((dirtyFlags & 0x6010L) != 0) {

                if (viewModel != null) {
                    // read viewModel.queueNum
                    viewModelRankLiveData = viewModel.getQueueNum();
                }
                updateLiveDataRegistration(4, viewModelRankLiveData);


                if (viewModelRankLiveData != null) {
                    // read viewModel.queueNum.getValue()
                    viewModelRankLiveDataGetValue = viewModelRankLiveData.getValue();
                }
        }
        // The value from slot 5 feeds maskLayout's visibility.
        if ((dirtyFlags & 0x6020L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isTutorial
                    viewModelEnabledLiveData = viewModel.isTutorial();
                }
                updateLiveDataRegistration(5, viewModelEnabledLiveData);


                if (viewModelEnabledLiveData != null) {
                    // read viewModel.isTutorial.getValue()
                    viewModelEnabledLiveDataGetValue = viewModelEnabledLiveData.getValue();
                }
        }
        // The value from slot 6 is a StateFlow and feeds backgroundView.
        if ((dirtyFlags & 0x6040L) != 0) {

                if (viewModel != null) {
                    // read viewModel.machineBoostIcon
                    viewModelImageFlow = viewModel.getMachineBoostIcon();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 6, viewModelImageFlow);


                if (viewModelImageFlow != null) {
                    // read viewModel.machineBoostIcon.getValue()
                    viewModelImageFlowGetValue = viewModelImageFlow.getValue();
                }
        }
        // The value from slot 8 feeds nextButton.
        if ((dirtyFlags & 0x6100L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isLoading
                    viewModelSelectedLiveData = viewModel.isLoading();
                }
                updateLiveDataRegistration(8, viewModelSelectedLiveData);


                if (viewModelSelectedLiveData != null) {
                    // read viewModel.isLoading.getValue()
                    viewModelSelectedLiveDataGetValue = viewModelSelectedLiveData.getValue();
                }
        }
        // The value from slot 10 feeds maintenanceLayout.
        if ((dirtyFlags & 0x6400L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isPlaying
                    viewModelVisibleLiveData = viewModel.isPlaying();
                }
                updateLiveDataRegistration(10, viewModelVisibleLiveData);


                if (viewModelVisibleLiveData != null) {
                    // read viewModel.isPlaying.getValue()
                    viewModelVisibleLiveDataGetValue = viewModelVisibleLiveData.getValue();
                }
        }
        // The value from slot 11 feeds bottomDivider's maintenance mask.
        if ((dirtyFlags & 0x6800L) != 0) {

                if (viewModel != null) {
                    // read viewModel.maintenanceMask
                    viewModelMaskTypeLiveData = viewModel.getMaintenanceMask();
                }
                updateLiveDataRegistration(11, viewModelMaskTypeLiveData);


                if (viewModelMaskTypeLiveData != null) {
                    // read viewModel.maintenanceMask.getValue()
                    viewModelMaskTypeLiveDataGetValue = viewModelMaskTypeLiveData.getValue();
                }
        }
        // Mask 0x7000 is bits 12 to 14; this flow is read only for overlayLayout.
        if ((dirtyFlags & 0x7000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isMachineBoostVisible
                    viewModelAnimatingFlow = viewModel.isMachineBoostVisible();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 12, viewModelAnimatingFlow);


                if (viewModelAnimatingFlow != null) {
                    // read viewModel.isMachineBoostVisible.getValue()
                    viewModelAnimatingFlowGetValue = viewModelAnimatingFlow.getValue();
                }


                // read ViewDataBinding.safeUnbox(viewModel.isMachineBoostVisible.getValue())
                viewModelAnimatingFlowUnboxed = ViewDataBinding.safeUnbox(viewModelAnimatingFlowGetValue);
        }
    }
    // Each view is updated under the same mask as the read that feeds it, so a view is touched
    // only when one of its inputs, the model, or invalidateAll changed.
    if ((dirtyFlags & 0x6004L) != 0) {

        com.solnovik.toreba.ui.game.GameViews.setPlainNumberText(this.titleText, viewModelNumberLiveDataGetValue);
    }
    if ((dirtyFlags & 0x6008L) != 0) {

        com.solnovik.toreba.ui.game.GameViews.setVisibleAnimated(this.secondaryButton, viewModelWaitingLiveDataGetValue);
    }
    if ((dirtyFlags & 0x6010L) != 0) {

        com.solnovik.toreba.ui.game.GameViews.setNonNegativeText(this.subtitleText, viewModelRankLiveDataGetValue);
    }
    if ((dirtyFlags & 0x7000L) != 0) {

        com.solnovik.toreba.ui.game.GameViews.setVisibleOrInvisible(this.overlayLayout, viewModelAnimatingFlowUnboxed);
    }
    // Mask 0x6200 leaves out 0x2, so a change in the detail flow alone does not call setEnabled on
    // these two views.
    if ((dirtyFlags & 0x6200L) != 0) {

        this.dimmerView.setEnabled(viewModelEnableMachineBoostAnimationUnboxed);
        this.dividerView.setEnabled(viewModelEnableMachineBoostAnimationUnboxed);
    }
    if ((dirtyFlags & 0x6800L) != 0) {

        com.solnovik.toreba.ui.game.GameViews.setMaintenanceMask(this.bottomDivider, viewModelMaskTypeLiveDataGetValue);
    }
    // Receives both the detail value and the unboxed boost-on flag, so it runs when either input
    // changes.
    if ((dirtyFlags & 0x6202L) != 0) {

        com.solnovik.toreba.ui.game.GameViews.setBoostImage(this.boostImage, viewModelMachineBoostStateFlowGetValue, viewModelEnableMachineBoostAnimationUnboxed);
    }
    if ((dirtyFlags & 0x6040L) != 0) {

        com.solnovik.toreba.ui.game.GameViews.setBackgroundIfPresent(this.backgroundView, viewModelImageFlowGetValue);
    }
    // The text and the number both come from the same 0x6081 read block, so they are always
    // applied as a pair.
    if ((dirtyFlags & 0x6081L) != 0) {

        com.solnovik.toreba.ui.game.GameViews.setBoostCost(this.boostCostText, viewModelTitleFlowGetValue, viewModelCountFlowGetValue);
    }
    if ((dirtyFlags & 0x6100L) != 0) {

        com.solnovik.toreba.ui.game.GameViews.setHiddenIfTrue(this.nextButton, viewModelSelectedLiveDataGetValue);
    }
    if ((dirtyFlags & 0x6400L) != 0) {

        // Receives the raw Boolean, so the helper must handle null when no model or no value is
        // present.
        com.solnovik.toreba.ui.game.GameViews.setVisibleIfTrueFlag(this.maintenanceLayout, viewModelVisibleLiveDataGetValue);
    }
    if ((dirtyFlags & 0x6020L) != 0) {

        // Also receives a possibly null Boolean, taken from slot 5.
        com.solnovik.toreba.ui.game.GameViews.setVisibleIfBooleanTrue(this.maskLayout, viewModelEnabledLiveDataGetValue);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.titleFlow
      flag 1 (0x2L): viewModel.machineBoostDetailFlow
      flag 2 (0x4L): viewModel.numberLiveData
      flag 3 (0x8L): viewModel.waitingLiveData
      flag 4 (0x10L): viewModel.rankLiveData
      flag 5 (0x20L): viewModel.enabledLiveData
      flag 6 (0x40L): viewModel.imageFlow
      flag 7 (0x80L): viewModel.countFlow
      flag 8 (0x100L): viewModel.selectedLiveData
      flag 9 (0x200L): viewModel.enableMachineBoostAnimation
      flag 10 (0x400L): viewModel.visibleLiveData
      flag 11 (0x800L): viewModel.maskTypeLiveData
      flag 12 (0x1000L): viewModel.animatingFlow
      flag 13 (0x2000L): gameViewModel
      flag 14 (0x4000L): invalidateAll
  flag mapping end*/
}
