/*
 * Binds a layout made of a root ConstraintLayout and a web view, with no bound expressions. Views
 * go into two slots, and the web view is passed to the base class. The dirty flag marks a pending
 * pass; invalidateAll sets it and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;

public class WebViewLayoutBinding extends WebViewBaseBinding {

    @Nullable
    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the web view, slot 1, is found by id; the root in slot 0 comes from its tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.webView, 1);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * All bits set means a pending bind is reported before the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public WebViewLayoutBinding(@NonNull final DataBindingComponent component, @NonNull final View root) {
        // Two slots, indexes 0 and 1.
        this(component, root, ViewDataBinding.mapBindings(component, root, 2, sIncludes, sViewsWithIds));
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // There are no expressions, so a pass only clears the flag.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    private WebViewLayoutBinding(@NonNull final DataBindingComponent component,
                          @NonNull final View root,
                          @NonNull final Object[] bindings) {
        super(component, root
        ,0
            ,(WebView)bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag used to find the root during mapping.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No fields are observed (the 0 passed to the base), so no change is handled.
        return false;
    }
}
