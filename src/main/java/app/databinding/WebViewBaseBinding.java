/*
 * Abstract base for web view layouts that declares no binding variables.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

abstract public class WebViewBaseBinding extends ViewDataBinding {
  protected WebViewBaseBinding(Object bindingComponent, View rootView,
  int localFieldCount,
  WebView webView
  ) {
    super(bindingComponent,rootView,localFieldCount);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variable ids exist, so every id is refused.
    return false;
  }
}
