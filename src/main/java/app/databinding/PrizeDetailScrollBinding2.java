/*
 * Binds the same prize detail scroll layout as PrizeDetailScrollBinding, with no expressions to
 * evaluate. Views are mapped into six slots and passed to the base class. The single dirty flag
 * only lets the framework know whether a pass is outstanding; invalidateAll sets it and
 * executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;

public class PrizeDetailScrollBinding2 extends InfoPanelBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 5 come from these ids; slot 0 is the tagged root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // 初始化 static sViews ID relationship
    static {
        sViewsWithIds.put(R.id.scrollView, 1);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.header, 2);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.prizeDetailView, 3);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.prizeDetail, 4);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.closeButtonBottom, 5);
    }

    private final ConstraintLayout rootLayout;

    /**
     * Starts at -1, all bits set, so a pending rebind is reported before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public PrizeDetailScrollBinding2(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // A slot count of 6 covers indexes 0 through 5, which the constructor reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    // 将 dirty flag 置位并请求重新绑定
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings true; 1 is the only bit used.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // There is nothing to push to the views, so clearing the flag is the whole pass.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    // 有待处理的绑定时返回 true
    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    private PrizeDetailScrollBinding2(@NonNull final DataBindingComponent bindingComponent,
                          @NonNull final View root, @NonNull final Object[] bindings) {
        // No observed fields (0). The base receives slot 5 as the button, slots 2 and 4 as text
        // views, slot 3 as the image view and slot 1 as the scroll view.
        super(bindingComponent, root, 0
                , (AppCompatButton) bindings[5]
                , (AppCompatTextView) bindings[2]
                , (AppCompatTextView) bindings[4]
                , (AppCompatImageView) bindings[3]
                , (ScrollView) bindings[1]
        );
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        // Leaves one pending pass, which the next executeBindings clears.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

}
