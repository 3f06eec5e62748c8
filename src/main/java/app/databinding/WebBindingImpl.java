/*
 * Binds the web screen layout and fills versionText with a fixed version label. Three views are
 * found by ID into slots 2 to 4, versionText takes slot 1 and the root takes slot 0. The
 * constructor clears their tags, then invalidateAll sets bit 0x1 and requests a rebind.
 * executeBindings copies and clears the flags under the lock and sets the text only when bit 0x1
 * was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;

public class WebBindingImpl extends WebBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // versionText is not in this table yet is read from slot 1. It is the view this binding
        // writes text into, and the constructor clears its tag.
        sViewsWithIds.put(R.id.web_view_null, 2);
        sViewsWithIds.put(R.id.TorebaLogo, 3);
        sViewsWithIds.put(R.id.textView, 4);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public WebBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WebBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order of logo, text view, version text and web
        // view, so the slots read are 3, 4, 1 and 2.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.webkit.WebView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the version text's tag as well as the root's, since it is the only view
        // executeBindings writes to.
        this.versionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigning 0x1 replaces the all-ones start value and leaves one pass pending.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flags inside the lock keeps a request made during the pass
            // for the next pass.
            mDirtyFlags = 0;
        }
        // Only invalidateAll sets 0x1, so the text is written on the first pass and after each
        // later invalidateAll.
        if ((dirtyFlags & 0x1L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.versionText, "Ver.1.24.4");
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
