/*
 * Gives the same four-slot web view and close button binding as WebViewCloseBinding. The views are
 * mapped and handed to the base class, and a single dirty flag reports a pending pass until
 * executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;

/**
 * Same slot layout as WebViewCloseBinding. root comes from WebBinding2.
 */
public class WebViewCloseBinding2 extends WebBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids for slots 1 to 3; the root in slot 0 is matched by its tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.constraintLayout, 1);
        sViewsWithIds.put(R.id.webView, 2);
        sViewsWithIds.put(R.id.closeButtonBottom, 3);
    }

    private long mDirtyFlags = -1L;

    public WebViewCloseBinding2(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    // 将脏标志置位并请求重新绑定
    public void invalidateAll() {
        synchronized (this) {
            // The value 1 only has to be nonzero for hasPendingBindings to report true.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // There is nothing to write to the views; the pass just clears the flag.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    // 有待处理的绑定时返回 true，否则返回 false
    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    private WebViewCloseBinding2(@NonNull final DataBindingComponent bindingComponent,
                          @NonNull final View root, @NonNull final Object[] bindings) {
        // No observed fields. The argument order is the button from slot 3, the inner layout from
        // slot 1, the root layout from slot 0 and the web view from slot 2.
        super(bindingComponent, root, 0
                , (Button) bindings[3]
                , (ConstraintLayout) bindings[1]
                , (ConstraintLayout) bindings[0]
                , (WebView) bindings[2]
        );
        // This is the field this.root, not the root parameter passed to setRootTag below.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

}
