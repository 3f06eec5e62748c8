/*
 * Declares the abstract data-binding holder for the play_menu layout. It exposes the layout's
 * views as final fields and holds two view-model variables. The constructor stores the views that
 * the mapped layout supplies. The two setters are abstract, so the concrete binding that
 * inflateInternal creates decides how a new model is pushed into the views. setVariable gives
 * generic callers a way in by routing variable IDs 1 and 3 to those setters.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.ui.game.GameViewModel;
import com.solnovik.toreba.ui.game.play_menu.PlayMenuViewModel;
import com.solnovik.toreba.view.CheckableFrameLayout;

public abstract class PlayMenuBinding extends ViewDataBinding {
  public final View bottomSpacer;

  public final AppCompatButton confirmButton;

  public final AppCompatTextView maxText;

  public final AppCompatTextView minText;

  /**
   * Holds the model last given to setPlayMenuViewModel by the concrete binding. The getter returns
   * it, and it stays null until a model is set.
   */
  protected PlayMenuViewModel mPlayMenuViewModel;

  /**
   * Holds the game model in the same way, also read back through getGameViewModel.
   */
  protected GameViewModel mGameViewModel;

  public final AppCompatTextView priceText;

  public final View separator;

  public final View topSpacer;

  public final AppCompatTextView countText;

  public final AppCompatImageView icon;

  public final CheckBox checkBox;

  public final CheckableFrameLayout checkableFrame;

  public final ConstraintLayout contentLayout;

  public final ConstraintLayout summaryLayout;

  public final AppCompatTextView labelText;

  public final AppCompatTextView descriptionText;

  public final AppCompatTextView valueText;

  public final ConstraintLayout footerLayout;

  public final AppCompatTextView subtitleText;

  public final AppCompatTextView titleText;

  public final View divider;

  public final AppCompatTextView rangeText;

  protected PlayMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleText, ConstraintLayout headerLayout, ConstraintLayout titleLayout,
      View divider, ConstraintLayout checkLayout, AppCompatTextView subtitleText,
      CheckableFrameLayout checkableFrame, AppCompatImageView icon, ConstraintLayout contentLayout,
      ConstraintLayout footerLayout, AppCompatTextView priceText, View middleDivider,
      AppCompatTextView countText, View separator, ConstraintLayout priceLayout,
      ConstraintLayout countLayout, View bottomDivider, AppCompatButton confirmButton,
      CheckBox checkBox, View topSpacer, View dividerMiddle, View middleSpacer, View bottomSpacer,
      AppCompatTextView labelText, AppCompatTextView valueText, View leftSpacer, View rightSpacer,
      AppCompatTextView descriptionText, View labelDivider, ConstraintLayout summaryLayout,
      AppCompatTextView summaryText, AppCompatTextView minText, AppCompatTextView maxText,
      AppCompatTextView rangeText, View endSpacer) {
    // _localFieldCount tells the base class how many observable slots to reserve for LiveData or
    // other observed sources that the concrete binding registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.divider = divider;
    this.subtitleText = subtitleText;
    this.checkableFrame = checkableFrame;
    this.icon = icon;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.priceText = priceText;
    this.countText = countText;
    this.separator = separator;
    this.confirmButton = confirmButton;
    this.checkBox = checkBox;
    this.topSpacer = topSpacer;
    this.bottomSpacer = bottomSpacer;
    this.labelText = labelText;
    this.valueText = valueText;
    this.descriptionText = descriptionText;
    this.summaryLayout = summaryLayout;
    this.minText = minText;
    this.maxText = maxText;
    this.rangeText = rangeText;
  }

  /**
   * Implementations are expected to store the model in mPlayMenuViewModel and schedule a rebind;
   * the getter below only reads that field.
   */
  public abstract void setPlayMenuViewModel(PlayMenuViewModel playMenuViewModel);

  public PlayMenuViewModel getPlayMenuViewModel() {
    return mPlayMenuViewModel;
  }

  public abstract void setGameViewModel(GameViewModel gameViewModel);

  public GameViewModel getGameViewModel() {
    return mGameViewModel;
  }

  /**
   * Delegates with the library's default binding component, which is the usual entry point when no
   * custom component has been installed.
   */
  public static PlayMenuBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PlayMenuBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates R.layout.play_menu and returns the binding class that the
    // data-binding mapper registers for it. root and attachToRoot have the same meaning as in
    // LayoutInflater.inflate.
    return ViewDataBinding.inflateInternal(inflater, R.layout.play_menu, root, attachToRoot, component);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The IDs are compared by value: 1 reaches the play-menu setter and 3 reaches the game setter.
    // The casts assume the caller passes the matching model type, and a wrong type throws
    // ClassCastException.
    if (1 == variableId) {
      setPlayMenuViewModel((PlayMenuViewModel) variable);
      return true;
    }
    if (3 == variableId) {
      setGameViewModel((GameViewModel) variable);
      return true;
    }
    // false tells the caller that this layout declares no variable with that ID, so the value is
    // ignored.
    return false;
  }
}
