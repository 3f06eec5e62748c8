/*
 * Holds typed references to a button, a layout container and a WebView, and creates an instance by
 * inflating the web layout through the data binding library.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;

public abstract class WebBinding2 extends ViewDataBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final WebView webView;

  protected WebBinding2(Object paramObject, View paramView, int paramInt, Button paramButton, ConstraintLayout paramConstraintLayout, ConstraintLayout paramConstraintLayout1, WebView paramWebView) {
    super(paramObject, paramView, paramInt);
    this.button = paramButton;
    this.root = paramConstraintLayout1;
    this.webView = paramWebView;
  }

  @NonNull
  public static WebBinding2 inflate(@NonNull LayoutInflater paramLayoutInflater) {
    // Uses the default binding component held by DataBindingUtil, so it behaves like the
    // two-argument overload called with that component.
    return inflate(paramLayoutInflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WebBinding2 inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable Object paramObject) {
    // Inflates with no parent and attachToParent false, so the returned binding's root view is
    // detached until the caller adds it to a container.
    return (WebBinding2)ViewDataBinding.inflateInternal(paramLayoutInflater, R.layout.web, null, false, paramObject);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No layout variables exist, so every variable id is rejected with false.
    return false;
  }
}
