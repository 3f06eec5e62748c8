/*
 * Binds a prize detail panel inside a scroll view, with no bound expressions. It hands the views
 * found in the layout to its base class, and its dirty flag only tracks whether a bind pass is
 * still pending. invalidateAll sets the flag and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;

public class PrizeDetailScrollBinding extends InfoPanelBinding {

    @Nullable
    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids for slots 1 to 5; slot 0, the root, is found by its tag instead.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // 初始化静态视图ID对应关系
    static {
        sViewsWithIds.put(R.id.scrollView, 1);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.header, 2);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.prizeDetailView, 3);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.prizeDetail, 4);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.closeButtonBottom, 5);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Starts with all bits set, so hasPendingBindings is true even before the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public PrizeDetailScrollBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Six slots, 0 to 5, matching the indexes the constructor reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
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
        // No values are bound, so a pass only clears the flag.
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

    private PrizeDetailScrollBinding(@NonNull final DataBindingComponent bindingComponent,
                          @NonNull final View root, @NonNull final Object[] bindings) {
        // The 0 means no observed fields. The base receives slot 5 as the button, slots 2 and 4 as
        // text views, slot 3 as the image view and slot 1 as the scroll view.
        super(bindingComponent, root, 0
                , (AppCompatButton) bindings[5]
                , (AppCompatTextView) bindings[2]
                , (AppCompatTextView) bindings[4]
                , (AppCompatImageView) bindings[3]
                , (ScrollView) bindings[1]
        );
        rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // With zero observed fields there is nothing to react to, so every change is reported as
        // unhandled.
        return false;
    }

}
