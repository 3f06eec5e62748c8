/*
 * Binds a play-menu layout to two view models. It observes a remaining-time LiveData from the menu
 * view model and sixteen LiveData and StateFlow registrations on the game view model, then pushes
 * their values into views through GameViews helpers. Change callbacks and the two setters only set
 * bits in one dirty-flag word and request a rebind. executeBindings later snapshots and clears
 * that word, re-registers and reads just the sources whose masks match, then writes just the views
 * whose masks match. invalidateAll sets a single bit contained in every mask, which forces a full
 * pass.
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

public class PlayMenuBinding4 extends PlayMenuBinding {
  /**
   * Assigned null once in the static block, so mapBindings has no included layouts to expand.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps ids of views that have no binding expressions to their slots, 17 to 29, in the array
   * built by mapBindings, so the superclass constructor can pick them out by index.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  /**
   * Bits 0x1 to 0x10000 follow local field ids 0 to 16, 0x20000 marks a new menu view model,
   * 0x40000 a new game view model and 0x80000 a full invalidation; outside the constructor every
   * access goes through synchronized(this).
   */
  private long dirtyFlags;

  /**
   * Slot 3 of the mapped array, private to this class; setEnabledForBoost drives it.
   */
  @NonNull
  private final ConstraintLayout boostLayout;

  /**
   * Slot 11 of the mapped array; its visibility comes straight from the beta-visibility StateFlow.
   */
  @NonNull
  private final View typeStateView;

  static {
    sIncludes = null;
    // Slots below 17 are taken by views found through binding tags, so the id-only views start at
    // 17.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.serviceParameters, 17);
    sViewsWithIds.put(R.id.serviceParametersArea, 18);
    sViewsWithIds.put(R.id.tpSymbol, 19);
    sViewsWithIds.put(R.id.itemContent, 20);
    sViewsWithIds.put(R.id.tpContents, 21);
    sViewsWithIds.put(R.id.ticketContentBg, 22);
    sViewsWithIds.put(R.id.ticketIcon, 23);
    sViewsWithIds.put(R.id.ticketButton, 24);
    sViewsWithIds.put(R.id.purchaseButton, 25);
    sViewsWithIds.put(R.id.controllerArea, 26);
    sViewsWithIds.put(R.id.tutorialNum, 27);
    sViewsWithIds.put(R.id.limitTimeLabel, 28);
    sViewsWithIds.put(R.id.white_base, 29);
  }

  public PlayMenuBinding4(@NonNull DataBindingComponent paramDataBindingComponent, @NonNull View paramView) {
    // mapBindings walks the view tree once and fills a 30-slot array, putting tagged views at
    // their tag index and id-listed views at the index from sViewsWithIds; the private constructor
    // then casts each slot.
    this(paramDataBindingComponent, paramView, ViewDataBinding.mapBindings(paramDataBindingComponent, paramView, 30, sIncludes, sViewsWithIds));
  }

  private PlayMenuBinding4(DataBindingComponent paramDataBindingComponent, View paramView, Object[] paramArrayOfObject) {
    // The 17 is the local field count and matches ids 0 to 16 used for observer registration; the
    // null arguments leave those superclass view fields null in this binding.
    super(paramDataBindingComponent, paramView, 17, null, (ConstraintLayout)paramArrayOfObject[26], (ConstraintLayout)paramArrayOfObject[20], (View)paramArrayOfObject[14], (ConstraintLayout)paramArrayOfObject[28], (AppCompatTextView)paramArrayOfObject[15], (CheckableFrameLayout)paramArrayOfObject[10], (AppCompatImageView)paramArrayOfObject[16], null, (ConstraintLayout)paramArrayOfObject[0], (AppCompatTextView)paramArrayOfObject[5], (View)paramArrayOfObject[25], (AppCompatTextView)paramArrayOfObject[1], null, (ConstraintLayout)paramArrayOfObject[17], (ConstraintLayout)paramArrayOfObject[18], null, (AppCompatButton)paramArrayOfObject[24], (CheckBox)paramArrayOfObject[8], (View)paramArrayOfObject[7], (View)paramArrayOfObject[22], (View)paramArrayOfObject[23], null, (AppCompatTextView)paramArrayOfObject[9], (AppCompatTextView)paramArrayOfObject[6], (View)paramArrayOfObject[21], null, (AppCompatTextView)paramArrayOfObject[4], (View)paramArrayOfObject[19], (ConstraintLayout)paramArrayOfObject[12], (AppCompatTextView)paramArrayOfObject[27], (AppCompatTextView)paramArrayOfObject[13], null, (AppCompatTextView)paramArrayOfObject[2], (View)paramArrayOfObject[29]);
    // -1 marks every bit dirty until invalidateAll below narrows the word to the full-invalidation
    // bit.
    this.dirtyFlags = -1L;
    // Clearing each tag removes the binding markers that mapBindings read, so the views carry no
    // leftover tag.
    this.divider.setTag(null);
    this.subtitleText.setTag(null);
    this.checkableFrame.setTag(null);
    this.typeStateView = (View)paramArrayOfObject[11];
    this.typeStateView.setTag(null);
    this.boostLayout = (ConstraintLayout)paramArrayOfObject[3];
    this.boostLayout.setTag(null);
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
    // Stores this binding on the root view so that it can be looked up from that view later.
    setRootTag(paramView);
    // Requests the first full binding pass; the views show nothing bound until it runs.
    invalidateAll();
  }

  /**
   * Only field id 0, which the LiveData and StateFlow listeners pass on each new value, sets the
   * bit. Returning true makes the base class schedule a rebind, and any other id is ignored with
   * false. Bit 0x8000 is only in the time-left mask, so it refreshes just the divider and the
   * subtitle.
   */
  private boolean onChangeTimeLeft(LiveData<Integer> paramLiveData, int paramInt) {
    if (paramInt == 0)
      synchronized (this) {
        this.dirtyFlags |= 0x8000L;
        return true;
      }  
    return false;
  }

  /**
   * Bit 0x1 sits in both the crane-image mask 0xC4801 and the checkbox mask 0xC2005, so a crane
   * state change redraws both views.
   */
  private boolean onChangeCraneState(LiveData<CraneState> paramLiveData, int paramInt) {
    if (paramInt == 0)
      synchronized (this) {
        this.dirtyFlags |= 0x1L;
        return true;
      }  
    return false;
  }

  /**
   * Bit 0x400 reaches only typeStateView's visibility.
   */
  private boolean onChangeTypeState(kotlinx.coroutines.flow.StateFlow<Integer> paramStateFlow, int paramInt) {
    if (paramInt == 0)
      synchronized (this) {
        this.dirtyFlags |= 0x400L;
        return true;
      }  
    return false;
  }

  /**
   * Bit 0x800 touches four views: the boost layout, the crane image, the price text and the
   * description text, because each of their helpers takes the boost-on value.
   */
  private boolean onChangeLoadingState(kotlinx.coroutines.flow.StateFlow<Boolean> paramStateFlow, int paramInt) {
    if (paramInt == 0)
      synchronized (this) {
        this.dirtyFlags |= 0x800L;
        return true;
      }  
    return false;
  }

  /**
   * Bit 0x4 updates the checkbox and summaryLayout; it comes from isServiceEnabled, the same
   * getter that feeds bit 0x1000 under id 12.
   */
  private boolean onChangeIsPlayable(LiveData<Boolean> paramLiveData, int paramInt) {
    if (paramInt == 0)
      synchronized (this) {
        this.dirtyFlags |= 0x4L;
        return true;
      }  
    return false;
  }

  /**
   * Bit 0x200 carries the isPlaying value and reaches the price text and the description text.
   */
  private boolean onChangeIsLoading(androidx.lifecycle.MutableLiveData<Boolean> paramLiveData, int paramInt) {
    if (paramInt == 0)
      synchronized (this) {
        this.dirtyFlags |= 0x200L;
        return true;
      }  
    return false;
  }

  /**
   * Bit 0x100 reaches the boost layout, the price text and the description text, each of which
   * combines tp state with the boost-on value.
   */
  private boolean onChangeTpState(kotlinx.coroutines.flow.StateFlow<Integer> paramStateFlow, int paramInt) {
    if (paramInt == 0)
      synchronized (this) {
        this.dirtyFlags |= 0x100L;
        return true;
      }  
    return false;
  }

  /**
   * Bit 0x8 drives only checkableFrame's background.
   */
  private boolean onChangeMachineBoostSwitchState(kotlinx.coroutines.flow.StateFlow<MachineBoostSwitchButton> paramStateFlow, int paramInt) {
    if (paramInt == 0)
      synchronized (this) {
        this.dirtyFlags |= 0x8L;
        return true;
      }  
    return false;
  }

  /**
   * Bit 0x4000 redraws only the crane image, but its presence in masks 0xC6805 and 0xD4B03 also
   * causes craneState and the boost-on value to be reread.
   */
  private boolean onChangeMaintenanceMask(LiveData<MaintenanceMaskType> paramLiveData, int paramInt) {
    if (paramInt == 0)
      synchronized (this) {
        this.dirtyFlags |= 0x4000L;
        return true;
      }  
    return false;
  }

  /**
   * Bit 0x10000 reaches only the description text; it observes getFreeCount, as bit 0x2 does, but
   * under id 16.
   */
  private boolean onChangePendingCount(LiveData<Integer> paramLiveData, int paramInt) {
    if (paramInt == 0)
      synchronized (this) {
        this.dirtyFlags |= 0x10000L;
        return true;
      }  
    return false;
  }

  /**
   * Bit 0x2 reaches only the price text.
   */
  private boolean onChangeRemainingCount(LiveData<Integer> paramLiveData, int paramInt) {
    if (paramInt == 0)
      synchronized (this) {
        this.dirtyFlags |= 0x2L;
        return true;
      }  
    return false;
  }

  /**
   * Bit 0x10 reaches only countText.
   */
  private boolean onChangeReservedNum(LiveData<Integer> paramLiveData, int paramInt) {
    if (paramInt == 0)
      synchronized (this) {
        this.dirtyFlags |= 0x10L;
        return true;
      }  
    return false;
  }

  /**
   * Bit 0x1000 reaches only topSpacer.
   */
  private boolean onChangeTouchEnabled(LiveData<Boolean> paramLiveData, int paramInt) {
    if (paramInt == 0)
      synchronized (this) {
        this.dirtyFlags |= 0x1000L;
        return true;
      }  
    return false;
  }

  /**
   * Bit 0x2000 also causes craneState and isPlayable to be reread, then updates the checkbox and
   * labelText.
   */
  private boolean onChangeTicketCount(LiveData<Integer> paramLiveData, int paramInt) {
    if (paramInt == 0)
      synchronized (this) {
        this.dirtyFlags |= 0x2000L;
        return true;
      }  
    return false;
  }

  /**
   * Bit 0x20 reaches only minText.
   */
  private boolean onChangeTutorialCount(LiveData<Integer> paramLiveData, int paramInt) {
    if (paramInt == 0)
      synchronized (this) {
        this.dirtyFlags |= 0x20L;
        return true;
      }  
    return false;
  }

  /**
   * Bit 0x80 carries the getUserCoin value into valueText.
   */
  private boolean onChangeCraneNumber(LiveData<Integer> paramLiveData, int paramInt) {
    if (paramInt == 0)
      synchronized (this) {
        this.dirtyFlags |= 0x80L;
        return true;
      }  
    return false;
  }

  /**
   * Bit 0x40 reaches only rangeText.
   */
  private boolean onChangeStockCount(LiveData<Integer> paramLiveData, int paramInt) {
    if (paramInt == 0)
      synchronized (this) {
        this.dirtyFlags |= 0x40L;
        return true;
      }  
    return false;
  }

  @Override
  protected boolean onFieldChange(int paramInt1, Object paramObject, int paramInt2) {
    // The first argument is the local field id given at registration in executeBindings, so each
    // case must match the id passed there. Case 0 breaks out to the crane state handler below the
    // switch, and an unknown id returns false, which causes no rebind.
    switch (paramInt1) {
      default:
        return false;
      case 16:
        return onChangePendingCount((LiveData<Integer>)paramObject, paramInt2);
      case 15:
        return onChangeTimeLeft((LiveData<Integer>)paramObject, paramInt2);
      case 14:
        return onChangeMaintenanceMask((LiveData<MaintenanceMaskType>)paramObject, paramInt2);
      case 13:
        return onChangeTicketCount((LiveData<Integer>)paramObject, paramInt2);
      case 12:
        return onChangeTouchEnabled((LiveData<Boolean>)paramObject, paramInt2);
      case 11:
        return onChangeLoadingState((kotlinx.coroutines.flow.StateFlow<Boolean>)paramObject, paramInt2);
      case 10:
        return onChangeTypeState((kotlinx.coroutines.flow.StateFlow<Integer>)paramObject, paramInt2);
      case 9:
        return onChangeIsLoading((androidx.lifecycle.MutableLiveData<Boolean>)paramObject, paramInt2);
      case 8:
        return onChangeTpState((kotlinx.coroutines.flow.StateFlow<Integer>)paramObject, paramInt2);
      case 7:
        return onChangeCraneNumber((LiveData<Integer>)paramObject, paramInt2);
      case 6:
        return onChangeStockCount((LiveData<Integer>)paramObject, paramInt2);
      case 5:
        return onChangeTutorialCount((LiveData<Integer>)paramObject, paramInt2);
      case 4:
        return onChangeReservedNum((LiveData<Integer>)paramObject, paramInt2);
      case 3:
        return onChangeMachineBoostSwitchState((kotlinx.coroutines.flow.StateFlow<MachineBoostSwitchButton>)paramObject, paramInt2);
      case 2:
        return onChangeIsPlayable((LiveData<Boolean>)paramObject, paramInt2);
      case 1:
        return onChangeRemainingCount((LiveData<Integer>)paramObject, paramInt2);
      case 0:
        break;
    } 
    return onChangeCraneState((LiveData<CraneState>)paramObject, paramInt2);
  }

  @Override
  public void setPlayMenuViewModel(@Nullable PlayMenuViewModel paramPlayMenuViewModel) {
    // The field is assigned outside the lock. Bit 0x20000 is only in the time-left mask, so a new
    // menu view model rereads and rebinds only the remaining-time views.
    this.mPlayMenuViewModel = paramPlayMenuViewModel;
    synchronized (this) {
      this.dirtyFlags |= 0x20000L;
    } 
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setGameViewModel(@Nullable GameViewModel paramGameViewModel) {
    // Bit 0x40000 is in every game-side mask, so swapping the game view model re-registers and
    // rereads all sixteen game registrations and refreshes every view they feed.
    this.mGameViewModel = paramGameViewModel;
    synchronized (this) {
      this.dirtyFlags |= 0x40000L;
    } 
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  public void invalidateAll() {
    synchronized (this) {
      // 524288 is 0x80000, a bit present in every read mask and every view mask, so the next pass
      // rebinds everything. Assigning instead of ORing drops pending bits that this one covers
      // anyway.
      this.dirtyFlags = 524288L;
    } 
    requestRebind();
  }

  // Each dirty bit stands for one observed source; the masks pick the values to read and the views to refresh.
  @Override
  protected void executeBindings() {
    long l1;
    // Snapshotting and clearing under the lock means a change that arrives mid-pass sets a fresh
    // bit and triggers another pass instead of being lost.
    synchronized (this) {
      l1 = this.dirtyFlags;
      this.dirtyFlags = 0L;
    } 
    // The view models are copied to locals once, so every read in this pass uses the same objects
    // even if a setter runs concurrently.
    PlayMenuViewModel playMenuViewModel = this.mPlayMenuViewModel;
    GameViewModel gameViewModel = this.mGameViewModel;
    // Example: a new menu view model sets only 0x20000, which matches this mask but not 0xD7FFF,
    // so only the divider and the subtitle are refreshed.
    long timeLeftDirty = 0xA8000L & l1;
    Integer timeLeft;
    if (timeLeftDirty != 0L) {
      LiveData<Integer> liveData;
      if (playMenuViewModel != null) {
        liveData = playMenuViewModel.getTimeLeft();
      } else {
        liveData = null;
      } 
      // Registering null when there is no menu view model drops the previous observer for id 15;
      // registering a different LiveData moves the observer onto it.
      updateLiveDataRegistration(15, liveData);
      if (liveData != null) {
        timeLeft = liveData.getValue();
      } else {
        timeLeft = null;
      } 
    } else {
      timeLeft = null;
    } 
    CraneState craneState;
    Integer pendingCount;
    Boolean isPlayable;
    MachineBoostSwitchButton machineBoostSwitchButton;
    Integer tutorialCount;
    Integer stockCount;
    Integer craneNumber;
    Boolean touchEnabled;
    Integer tpState;
    Integer remainingCount;
    Integer ticketCount;
    Boolean loadingState;
    MaintenanceMaskType maintenanceMaskType;
    Integer reservedNum;
    int typeStateVisibility;
    Boolean isLoading;
    // Guards all game-side reads; when only bits 0x8000 or 0x20000 are set, the pass skips this
    // block and every game value keeps its default.
    if ((0xD7FFFL & l1) != 0L) {
      // craneState is reread whenever a value that shares a view helper with it changes, because
      // helpers take all their arguments together: 0xC6805 is the union of the crane-image mask
      // 0xC4801 and the checkbox mask 0xC2005.
      if ((0xC6805L & l1) != 0L) {
        LiveData<CraneState> liveData;
        if (gameViewModel != null) {
          liveData = gameViewModel.getCraneState();
        } else {
          liveData = null;
        } 
        updateLiveDataRegistration(0, liveData);
        if (liveData != null) {
          craneState = liveData.getValue();
        } else {
          craneState = null;
        } 
      } else {
        craneState = null;
      } 
      // This mask equals the price-text mask 0xC0B02, the only consumer of this value.
      if ((0xC0B02L & l1) != 0L) {
        LiveData<Integer> liveData6;
        if (gameViewModel != null) {
          liveData6 = gameViewModel.getFreeCount();
        } else {
          liveData6 = null;
        } 
        updateLiveDataRegistration(1, liveData6);
        if (liveData6 != null) {
          remainingCount = liveData6.getValue();
        } else {
          remainingCount = null;
        } 
      } else {
        remainingCount = null;
      } 
      // Example: if only ticketCount changes, the flags are 0x2000; this block and craneState's
      // block run, then the checkbox and labelText are updated, while summaryLayout's mask 0xC0004
      // does not match.
      if ((0xC2005L & l1) != 0L) {
        LiveData<Integer> liveData6;
        LiveData<Boolean> liveData7;
        if (gameViewModel != null) {
          liveData7 = gameViewModel.isServiceEnabled();
          liveData6 = gameViewModel.getTicketCount();
        } else {
          liveData7 = null;
          liveData6 = null;
        } 
        // Both sources are registered even if only one bit fired, which keeps ids 2 and 13
        // pointing at the current view model.
        updateLiveDataRegistration(2, liveData7);
        updateLiveDataRegistration(13, liveData6);
        if (liveData7 != null) {
          isPlayable = liveData7.getValue();
        } else {
          isPlayable = null;
        } 
        if (liveData6 != null) {
          ticketCount = liveData6.getValue();
        } else {
          ticketCount = null;
        } 
      } else {
        isPlayable = null;
        ticketCount = null;
      } 
      if ((0xC0008L & l1) != 0L) {
        kotlinx.coroutines.flow.StateFlow<MachineBoostSwitchButton> boostFlow;
        if (gameViewModel != null) {
          boostFlow = gameViewModel.getMachineBoostSwitch();
        } else {
          boostFlow = null;
        } 
        // StateFlow sources are registered through ViewDataBindingKtx instead of
        // updateLiveDataRegistration; id 3 matches case 3 in onFieldChange.
        ViewDataBindingKtx.updateStateFlowRegistration(this, 3, boostFlow);
        if (boostFlow != null) {
          machineBoostSwitchButton = boostFlow.getValue();
        } else {
          machineBoostSwitchButton = null;
        } 
      } else {
        machineBoostSwitchButton = null;
      } 
      if ((0xC0010L & l1) != 0L) {
        LiveData<Integer> liveData6;
        if (gameViewModel != null) {
          liveData6 = gameViewModel.getReservedNum();
        } else {
          liveData6 = null;
        } 
        updateLiveDataRegistration(4, liveData6);
        if (liveData6 != null) {
          reservedNum = liveData6.getValue();
        } else {
          reservedNum = null;
        } 
      } else {
        reservedNum = null;
      } 
      if ((0xC0020L & l1) != 0L) {
        LiveData<Integer> liveData6;
        if (gameViewModel != null) {
          liveData6 = gameViewModel.getTutorialCount();
        } else {
          liveData6 = null;
        } 
        updateLiveDataRegistration(5, liveData6);
        if (liveData6 != null) {
          tutorialCount = liveData6.getValue();
        } else {
          tutorialCount = null;
        } 
      } else {
        tutorialCount = null;
      } 
      if ((0xC0040L & l1) != 0L) {
        LiveData<Integer> liveData6;
        if (gameViewModel != null) {
          liveData6 = gameViewModel.getStockNum();
        } else {
          liveData6 = null;
        } 
        updateLiveDataRegistration(6, liveData6);
        if (liveData6 != null) {
          stockCount = liveData6.getValue();
        } else {
          stockCount = null;
        } 
      } else {
        stockCount = null;
      } 
      if ((0xC0080L & l1) != 0L) {
        LiveData<Integer> liveData6;
        if (gameViewModel != null) {
          liveData6 = gameViewModel.getUserCoin();
        } else {
          liveData6 = null;
        } 
        updateLiveDataRegistration(7, liveData6);
        if (liveData6 != null) {
          craneNumber = liveData6.getValue();
        } else {
          craneNumber = null;
        } 
      } else {
        craneNumber = null;
      } 
      // 0xD0B02 is the union of the boost-layout, price-text and description masks, the three
      // views that take tp state, isPlaying or both.
      if ((0xD0B02L & l1) != 0L) {
        kotlinx.coroutines.flow.StateFlow<Integer> tpStateFlow;
        LiveData liveData6;
        if (gameViewModel != null) {
          tpStateFlow = gameViewModel.getMachineBoostTp();
          liveData6 = gameViewModel.isPlaying();
        } else {
          liveData6 = null;
          tpStateFlow = null;
        } 
        ViewDataBindingKtx.updateStateFlowRegistration(this, 8, tpStateFlow);
        updateLiveDataRegistration(9, liveData6);
        if (tpStateFlow != null) {
          tpState = tpStateFlow.getValue();
        } else {
          tpState = null;
        } 
        if (liveData6 != null) {
          isLoading = (Boolean)liveData6.getValue();
        } else {
          isLoading = null;
        } 
      } else {
        isLoading = null;
        tpState = null;
      } 
      if ((0xC0400L & l1) != 0L) {
        kotlinx.coroutines.flow.StateFlow<Integer> typeStateFlow;
        if (gameViewModel != null) {
          typeStateFlow = gameViewModel.getMachineBoostBetaVisibility();
        } else {
          typeStateFlow = null;
        } 
        ViewDataBindingKtx.updateStateFlowRegistration(this, 10, typeStateFlow);
        // safeUnbox turns a missing view model or a null flow value into 0, which is View.VISIBLE,
        // so the view shows by default.
        typeStateVisibility = ViewDataBinding.safeUnbox(typeStateFlow != null ? typeStateFlow.getValue() : null);
      } else {
        typeStateVisibility = 0;
      } 
      // Read under 0xD4B03, the union of every view mask that takes the boost-on value.
      if ((0xD4B03L & l1) != 0L) {
        kotlinx.coroutines.flow.StateFlow<Boolean> loadingStateFlow;
        if (gameViewModel != null) {
          loadingStateFlow = gameViewModel.isMachineBoostOn();
        } else {
          loadingStateFlow = null;
        } 
        ViewDataBindingKtx.updateStateFlowRegistration(this, 11, loadingStateFlow);
        if (loadingStateFlow != null) {
          loadingState = loadingStateFlow.getValue();
        } else {
          loadingState = null;
        } 
      } else {
        loadingState = null;
      } 
      // Reads isServiceEnabled again, under id 12, for topSpacer alone; id 2 above tracks the same
      // getter for the checkbox and summaryLayout.
      if ((0xC1000L & l1) != 0L) {
        LiveData<Boolean> liveData4;
        if (gameViewModel != null) {
          liveData4 = gameViewModel.isServiceEnabled();
        } else {
          liveData4 = null;
        } 
        updateLiveDataRegistration(12, liveData4);
        if (liveData4 != null) {
          touchEnabled = liveData4.getValue();
        } else {
          touchEnabled = null;
        } 
      } else {
        touchEnabled = null;
      } 
      if ((0xC4801L & l1) != 0L) {
        LiveData<MaintenanceMaskType> liveData3;
        if (gameViewModel != null) {
          liveData3 = gameViewModel.getMaintenanceMask();
        } else {
          liveData3 = null;
        } 
        updateLiveDataRegistration(14, liveData3);
        if (liveData3 != null) {
          maintenanceMaskType = liveData3.getValue();
        } else {
          maintenanceMaskType = null;
        } 
      } else {
        maintenanceMaskType = null;
      } 
      // Reads getFreeCount a second time, under id 16, so its bit 0x10000 updates the description
      // text without touching the price text fed by id 1.
      if ((0xD0B00L & l1) != 0L) {
        LiveData<Integer> liveData6;
        if (gameViewModel != null) {
          liveData6 = gameViewModel.getFreeCount();
        } else {
          liveData6 = null;
        } 
        updateLiveDataRegistration(16, liveData6);
        if (liveData6 != null) {
          pendingCount = liveData6.getValue();
        } else {
          pendingCount = null;
        } 
      } else {
        pendingCount = null;
      } 
    } else {
      // These defaults never reach a view: each view write below is gated by a mask contained in
      // the read mask of every value it uses, so every value passed to a helper was read in this
      // pass.
      typeStateVisibility = 0;
      loadingState = null;
      tpState = null;
      craneState = null;
      maintenanceMaskType = null;
      machineBoostSwitchButton = null;
      remainingCount = null;
      isLoading = null;
      reservedNum = null;
      ticketCount = null;
      isPlayable = null;
      craneNumber = null;
      pendingCount = null;
      touchEnabled = null;
      tutorialCount = null;
      stockCount = null;
    } 
    // View writes start only after all reads, so a helper that takes several values sees ones read
    // in the same pass.
    if (timeLeftDirty != 0L) {
      GameViews.setEnabledIfOver(this.divider, timeLeft);
      GameViews.setLimitTimeText(this.subtitleText, timeLeft);
    } 
    if ((0xC0008L & l1) != 0L)
      GameViews.setBoostBackground(this.checkableFrame, machineBoostSwitchButton); 
    if ((0xC0400L & l1) != 0L)
      this.typeStateView.setVisibility(typeStateVisibility); 
    // Example: turning boost on sets 0x800, which matches this mask 0xC0900 and also the
    // crane-image, price and description masks, so one change refreshes four views.
    if ((0xC0900L & l1) != 0L)
      GameViews.setEnabledForBoost(this.boostLayout, loadingState, tpState); 
    if ((0xC4801L & l1) != 0L)
      GameViews.setCraneButtonImage(this.icon, craneState, loadingState, maintenanceMaskType); 
    if ((0xC0B02L & l1) != 0L)
      GameViews.setPlayText(this.priceText, remainingCount, tpState, loadingState, isLoading); 
    if ((0xC0010L & l1) != 0L)
      GameViews.setViewNum(this.countText, reservedNum); 
    if ((0xC2005L & l1) != 0L)
      GameViews.setInitPositionVisibility(this.checkBox, craneState, ticketCount, isPlayable); 
    // Only the isPlayable bit, among the game source bits, reaches this view.
    if ((0xC0004L & l1) != 0L)
      GameViews.setVisibleIfTrue((ConstraintLayout)this.summaryLayout, isPlayable); 
    if ((0xC2000L & l1) != 0L)
      GameViews.setIntText(this.labelText, ticketCount); 
    if ((0xC0080L & l1) != 0L)
      GameViews.setFormattedNumber(this.valueText, craneNumber); 
    if ((0xD0B00L & l1) != 0L)
      GameViews.setBoostPlayCost(this.descriptionText, pendingCount, tpState, loadingState, isLoading); 
    if ((0xC1000L & l1) != 0L)
      GameViews.setVisibleIfTrueFlag(this.topSpacer, touchEnabled); 
    // The same helper writes two different counts: the tutorial count into minText and the stock
    // count into rangeText.
    if ((0xC0020L & l1) != 0L)
      GameViews.setPlainNumberText(this.minText, tutorialCount); 
    if ((0xC0040L & l1) != 0L)
      GameViews.setPlainNumberText(this.rangeText, stockCount); 
  }

  @Override
  public boolean hasPendingBindings() {
    // True from construction until the first executeBindings pass, and again whenever a callback,
    // setter or invalidateAll sets a bit.
    synchronized (this) {
      if (this.dirtyFlags != 0L)
        return true; 
      return false;
    } 
  }
}
