/*
 * Abstract binding for the progress dialog layout, exposing its two message TextViews. Its static
 * inflate methods load progress_dialog through ViewDataBinding.inflateInternal. No variables are
 * bound, and setVariable returns false for any id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;

public abstract class ProgressDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView message1;

  @NonNull
  public final TextView message2;

  protected ProgressDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView message1, TextView message2, ProgressBar progressGif) {
    super(_bindingComponent, _root, _localFieldCount);
    this.message1 = message1;
    this.message2 = message2;
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ProgressDialogBinding>inflateInternal(inflater, R.layout.progress_dialog, root, attachToRoot, component);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
