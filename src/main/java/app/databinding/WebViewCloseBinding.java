/*
 * Binds a layout with a web view and a bottom close button, with no bound expressions. The views
 * are mapped into four slots and passed to the base class. The dirty flag only tracks whether a
 * pass is pending; invalidateAll sets it and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;

/**
 * Binding for a web view with a bottom close button. root is inherited from WebBinding2,
 * since it is not declared here.
 */
public class WebViewCloseBinding extends WebBinding2 {

    @Nullable
    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 3 come from these ids; slot 0, the root, is found by its tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.constraintLayout, 1);
        sViewsWithIds.put(R.id.webView, 2);
        sViewsWithIds.put(R.id.closeButtonBottom, 3);
    }

    private long mDirtyFlags = -1L;

    public WebViewCloseBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Four slots, 0 to 3, as the constructor reads them.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    // 标记全部需要重新绑定
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // No values are bound, so the pass only resets the flag.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    private WebViewCloseBinding(@NonNull final DataBindingComponent bindingComponent,
                          @NonNull final View root, @NonNull final Object[] bindings) {
        // 0 observed fields. The base gets the button (slot 3), the inner layout (slot 1), the
        // root layout (slot 0) and the web view (slot 2).
        super(bindingComponent, root, 0
                , (Button) bindings[3]
                , (ConstraintLayout) bindings[1]
                , (ConstraintLayout) bindings[0]
                , (WebView) bindings[2]
        );
        // this.root is the inherited field; the root on the next line is the constructor's View
        // parameter.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

}
