/*
 * Shared base for the account-selection layouts. It keeps the account-select, input-account and
 * next buttons and the radio group as public fields. It turns the generic setVariable call into a
 * typed setViewModel that each subclass implements.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.ui.account_select.AccountSelectViewModel;

public abstract class AccountSelectBaseBinding extends ViewDataBinding {
  @Nullable
  public final Button accountSelectButton;

  @Nullable
  public final Button inputAccountButton;

  @NonNull
  public final Button nextButton;

  @Nullable
  public final RadioGroup radioGroup;

  /**
   * Subclasses pass views in this fixed order and may pass null for views their layout lacks;
   * inputAccount is stored as inputAccountButton.
   */
  protected AccountSelectBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View accountList, Button accountSelectButton, ConstraintLayout constraintLayout2,
      View footer, ImageView imageView2, Button inputAccount, Button nextButton,
      RadioGroup radioGroup, ScrollView scrollView2, View separator, TextView textView3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountSelectButton = accountSelectButton;
    this.inputAccountButton = inputAccount;
    this.nextButton = nextButton;
    this.radioGroup = radioGroup;
  }

  public abstract void setViewModel(@Nullable AccountSelectViewModel viewModel);

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Variable id 3 is the view model. The value is cast without a check, so another type under id
    // 3 throws ClassCastException; other ids return false.
    if (3 == variableId) {
      setViewModel((AccountSelectViewModel) variable);
      return true;
    }
    return false;
  }
}
