/*
 * Declares the view fields and GameViewModel variable shared by bindings of the spectate_menu
 * layout, and inflates that layout through the data binding library. Subclasses pass each view
 * they found positionally to the constructor, which keeps nineteen of them as public fields.
 * setViewModel is left to subclasses, and setVariable routes variable id 3 to it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.ui.game.GameViewModel;

public abstract class SpectateMenuBinding extends ViewDataBinding {
  /**
   * Written by the subclass setViewModel and returned by getViewModel.
   */
  protected GameViewModel mViewModel;

  public final AppCompatTextView priceText;

  public final AppCompatTextView amountText;

  public final ConstraintLayout rootLayout;

  public final AppCompatTextView countText;

  public final AppCompatImageView iconImage;

  public final AppCompatImageView playButtonImage;

  public final AppCompatTextView labelText;

  public final ConstraintLayout bodyLayout;

  public final AppCompatButton actionButton;

  public final View actionBackground;

  public final View detailLayout;

  public final AppCompatTextView detailText;

  public final AppCompatTextView captionText;

  public final AppCompatTextView footerText;

  public final ConstraintLayout buttonLayout;

  public final AppCompatTextView rateText;

  public final AppCompatTextView titleText;

  public final AppCompatTextView tpText;

  public final ConstraintLayout footerLayout;

  /**
   * Arguments are positional. A subclass passes null for any view its layout lacks, and the
   * matching field then stays null.
   */
  protected SpectateMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView headerText, AppCompatTextView priceText, ConstraintLayout headerLayout,
      AppCompatTextView subtitleText, AppCompatTextView amountText, ConstraintLayout contentLayout,
      ConstraintLayout rootLayout, AppCompatTextView countText, AppCompatImageView iconImage,
      View purchaseButton, AppCompatImageView playButtonImage, AppCompatTextView labelText,
      View serviceAmountBg, ConstraintLayout serviceLayout, ConstraintLayout tpLayout,
      View serviceParametersBg, ConstraintLayout bodyLayout, AppCompatButton actionButton,
      View actionBackground, View topDivider, View bottomDivider, View detailLayout,
      AppCompatTextView detailText, AppCompatTextView captionText, View spacer, View tpDetail,
      AppCompatTextView footerText, View tpSymbol, ConstraintLayout buttonLayout,
      AppCompatTextView currencySymbolText, AppCompatTextView rateText, AppCompatTextView titleText,
      AppCompatTextView tpText, ConstraintLayout footerLayout, View bottomView) {
    // _localFieldCount sets how many observer slots the subclass may register.
    super(_bindingComponent, _root, _localFieldCount);
    this.priceText = priceText;
    this.amountText = amountText;
    this.rootLayout = rootLayout;
    this.countText = countText;
    this.iconImage = iconImage;
    this.playButtonImage = playButtonImage;
    this.labelText = labelText;
    this.bodyLayout = bodyLayout;
    this.actionButton = actionButton;
    this.actionBackground = actionBackground;
    this.detailLayout = detailLayout;
    this.detailText = detailText;
    this.captionText = captionText;
    this.footerText = footerText;
    this.buttonLayout = buttonLayout;
    this.rateText = rateText;
    this.titleText = titleText;
    this.tpText = tpText;
    this.footerLayout = footerLayout;
  }

  /**
   * GameControlsBinding's version stores the model, sets its dirty bit and requests a rebind.
   */
  public abstract void setViewModel(GameViewModel viewModel);

  public GameViewModel getViewModel() {
    return mViewModel;
  }

  public static SpectateMenuBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SpectateMenuBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates R.layout.spectate_menu and returns its binding; the view is
    // attached to root only when attachToRoot is true.
    return ViewDataBinding.<SpectateMenuBinding>inflateInternal(inflater, R.layout.spectate_menu, root, attachToRoot, component);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Id 3 is the viewModel variable. The cast throws ClassCastException for a value that is not a
    // GameViewModel, while null passes through to setViewModel.
    if (3 == variableId) {
      setViewModel((GameViewModel) variable);
      return true;
    }
    // Returning false tells the caller that this binding has no variable with that id.
    return false;
  }
}
