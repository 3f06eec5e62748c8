/*
 * Binds the game layout through a five-slot view array with no expression that reads the view
 * model, so binding passes only clear the dirty flag. The constructor maps views by ID, clears the
 * root tag, attaches the binding and calls invalidateAll to schedule a first pass.
 * hasPendingBindings and executeBindings share the flag under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.ui.game.GameViewModel;

public class GameBindingImplC extends GameBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers for each view ID; slot 0 is left for the root, which the private
        // constructor casts to ConstraintLayout.
        sViewsWithIds.put(R.id.viewFrame, 1);
        sViewsWithIds.put(R.id.menuBlock, 2);
        sViewsWithIds.put(R.id.prizePreviewBlock, 3);
        sViewsWithIds.put(R.id.ticketDialogHolder, 4);
    }

    public GameBindingImplC(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private GameBindingImplC(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, so the slots read are 0, 2, 3, 4 and 1,
        // with viewFrame last.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[1]
            );
        // Clears the root's plain tag before setRootTag links the root view to this binding.
        this.constraintRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(GameViewModel viewModel) {
        // Stores the model without setting a dirty bit or requesting a rebind, as no binding in
        // this class reads it.
        this.mViewModel = viewModel;
    }

    public void invalidateAll() {
        synchronized(this) {
            // Overwrites the whole flag word with 0x2, replacing the all-ones start value, so a
            // pass stays pending until executeBindings.
            mDirtyFlags = 0x2L;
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
        synchronized(this) {
            // There are no expressions to evaluate, so the pass just resets the flag to zero.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
