/*
 * Declares the abstract data-binding holder for the video_overlay layout. It keeps the views the
 * overlay needs as final fields and one GameViewModel variable. The concrete binding fills these
 * fields through the constructor and implements setGameViewModel. The two inflate overloads
 * resolve the layout through the data-binding mapper. setVariable accepts only variable ID 3, the
 * same ID PlayMenuBinding uses for its game model.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.ui.game.GameViewModel;

public abstract class VideoOverlayBinding extends ViewDataBinding {
  public final AppCompatButton backButton;

  public final AppCompatButton machineBoostHelp;

  public final ConstraintLayout maintenanceLayout;

  public final AppCompatButton nextButton;

  public final TextView hardwareInfo;

  /**
   * Holds the game model after the concrete setter stores it. getGameViewModel returns it, and it
   * is null until set.
   */
  protected GameViewModel mGameViewModel;

  public final ConstraintLayout rootOverlay;

  public final AppCompatButton secondaryButton;

  public final AppCompatTextView subtitleText;

  public final AppCompatTextView titleText;

  public final ConstraintLayout maskLayout;

  public final View bottomDivider;

  public final View dimmerView;

  public final View dividerView;

  public final ConstraintLayout overlayLayout;

  /**
   * The parameter order must match the order of the array slots the concrete binding passes. A
   * swapped argument would put the wrong view in a field or fail the casts there.
   */
  protected VideoOverlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleText, AppCompatButton backButton, AppCompatTextView backWait,
      AppCompatButton secondaryButton, AppCompatTextView frontWait, AppCompatTextView subtitleText,
      TextView hardwareInfo, ConstraintLayout overlayLayout, View dimmerView,
      AppCompatButton machineBoostHelp, ConstraintLayout machineBoostLabel, View dividerView,
      View bottomDivider, AppCompatButton unboundButton, AppCompatButton nextButton,
      ConstraintLayout maintenanceLayout, AppCompatTextView tutorialNum,
      ConstraintLayout tutorialWhite, ConstraintLayout rootOverlay, ConstraintLayout waitWhite,
      ConstraintLayout maskLayout) {
    // The base class reserves _localFieldCount slots for the observable sources the concrete
    // binding watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.backButton = backButton;
    this.secondaryButton = secondaryButton;
    this.subtitleText = subtitleText;
    this.hardwareInfo = hardwareInfo;
    this.overlayLayout = overlayLayout;
    this.dimmerView = dimmerView;
    this.machineBoostHelp = machineBoostHelp;
    this.dividerView = dividerView;
    this.bottomDivider = bottomDivider;
    this.nextButton = nextButton;
    this.maintenanceLayout = maintenanceLayout;
    this.rootOverlay = rootOverlay;
    this.maskLayout = maskLayout;
  }

  /**
   * The concrete binding stores the model, marks its bindings dirty and schedules a rebind, so
   * views update on the next frame rather than inside this call.
   */
  public abstract void setGameViewModel(GameViewModel gameViewModel);

  public GameViewModel getGameViewModel() {
    return mGameViewModel;
  }

  public static VideoOverlayBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, which is what callers get unless a custom component has
    // been installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoOverlayBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Returns the binding class registered for R.layout.video_overlay, inflated into root and
    // optionally attached to it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.video_overlay, root, attachToRoot, component);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // ID 3 is the only variable this layout accepts; the cast requires a GameViewModel.
    if (3 == variableId) {
      setGameViewModel((GameViewModel) variable);
      return true;
    }
    // Any other ID is reported as not handled, and the value is dropped.
    return false;
  }
}
