/*
 * Abstract binding for the account input layout. It keeps the views its subclasses take from the
 * inflated layout, plus the view model they bind against. setVariable sends variable id 3 to the
 * subclass's setViewModel, so setting the variable by id and calling the typed setter reach the
 * same code.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.ui.account_input.AccountInputViewModel;
import com.google.android.material.textfield.TextInputEditText;

public abstract class AccountInputBinding extends ViewDataBinding {
  public final Button closeButton;
  public final AppCompatCheckBox createAccountBox;
  public final TextInputEditText accountIdInput;
  public final TextInputEditText passwordInput;
  public final Button nextButton;
  public final Button reissueButton;
  /**
   * Read by subclass listeners and by executeBindings; it stays null until setViewModel stores
   * one.
   */
  protected AccountInputViewModel viewModel;

  protected AccountInputBinding(Object accountIBinding, View rootView,
  int localfieldCount,
      LinearLayout accountList,
      Button closeButton,
      AppCompatCheckBox createAccountBox,
      LinearLayout footer,
      TextInputEditText accountIdInput,
      TextInputEditText passWordInput,
      Button nextButton,
      Button reissueButton

  ) {
    super(accountIBinding,rootView,localfieldCount);
    this.closeButton = closeButton;
    this.createAccountBox = createAccountBox;
    this.accountIdInput = accountIdInput;
    this.passwordInput = passWordInput;
    this.nextButton = nextButton;
    this.reissueButton = reissueButton;
  }

  public abstract void setViewModel(@Nullable AccountInputViewModel gameViewModel);

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (3 == variableId) {
      setViewModel((AccountInputViewModel) variable);
      return true;
    }
    // Any other id returns false, which tells the caller this binding did not take the variable.
    return false;
  }
}
