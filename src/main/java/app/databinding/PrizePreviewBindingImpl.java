/*
 * Concrete prize preview binding whose root view is the preview frame, in a layout with no bound
 * expressions. It maps one slot and passes null for the button and the inner layout. It keeps a
 * dirty flag that invalidateAll sets and executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.ui.game.GameViewModel;

public class PrizePreviewBindingImpl extends PrizePreviewBinding {

    @Nullable
    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No ids are listed, so the root, found by its tag, is the only view mapped.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags = -1L;

    public PrizePreviewBindingImpl(@NonNull final DataBindingComponent component, @NonNull final View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 1, sIncludes, sViewsWithIds));
    }

    @Override
    public void setViewModel(@Nullable GameViewModel gameViewModel) {
        // Only stores the reference, which getViewModel in the base class returns.
        this.viewModel = gameViewModel;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks a pass as pending; 0x2 is the bit used here.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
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

    private PrizePreviewBindingImpl(@NonNull final DataBindingComponent bindingComponent,
                          @NonNull final View root, @NonNull final Object[] bindings) {
        // 0 observed fields; slot 0, the root, becomes previewFrame.
        super(bindingComponent, root, 0
            , null
            , null
            , (FrameLayout) bindings[0]
        );
        this.previewFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
