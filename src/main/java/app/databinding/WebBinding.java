/*
 * Base binding for a layout with a logo, a text view, a version text view and a WebView. Only
 * versionText is kept as a field, and setVariable accepts no variables.
 */
package app.databinding;

import androidx.databinding.ViewDataBinding;

public abstract class WebBinding extends ViewDataBinding {
    public final android.widget.TextView versionText;

    protected WebBinding(Object _bindingComponent, android.view.View _root,
        int _localFieldCount, android.widget.ImageView TorebaLogo,
        android.widget.TextView textView, android.widget.TextView versionText,
        android.webkit.WebView webViewNull) {
        super(_bindingComponent, _root, _localFieldCount);
        this.versionText = versionText;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
