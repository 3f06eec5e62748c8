/*
 * Binds the game layout and keeps one view expression: the ticket dialog holder's margin follows
 * the view model's isPool result. setViewModel stores the model, ORs in bit 0x1, notifies property
 * 3 and requests a rebind; invalidateAll sets bit 0x2 instead. executeBindings takes and clears
 * the flags under the lock. When either bit was set, it reads isPool, or uses false without a
 * model, and passes the result to GameViews.setTicketDialogMargin.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;

public class GameBindingImplB extends GameBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // ticketDialogHolder has no entry here, yet the constructor reads it from slot 1.
        // viewFrame sits at slot 3 and prizePreviewBlock at slot 4.
        sViewsWithIds.put(R.id.menuBlock, 2);
        sViewsWithIds.put(R.id.viewFrame, 3);
        sViewsWithIds.put(R.id.prizePreviewBlock, 4);
    }

    public GameBindingImplB(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private GameBindingImplB(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Base-constructor order gives slots 0, 2, 4, 1, 3 for root, menuBlock, prizePreviewBlock,
        // ticketDialogHolder and viewFrame.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[3]
            );
        this.constraintRoot.setTag(null);
        // The ticket holder's tag is cleared as well as the root's; it is the one view
        // executeBindings updates.
        this.ticketDialogHolder.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(com.solnovik.toreba.ui.game.GameViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Uses OR so that a pending invalidateAll bit 0x2 is kept. Either bit makes the next
            // pass update the margin.
            mDirtyFlags |= 0x1L;
        }
        // Property id 3 is the same id setVariable routes to the view model, so listeners on that
        // property hear of the change.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized(this) {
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags inside the lock means a flag set during the pass is
            // kept for the next pass rather than lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean poolMachine = false;
        com.solnovik.toreba.ui.game.GameViewModel currentViewModel = mViewModel;
        // Mask 0x3 covers both the model bit and the invalidateAll bit. Example: after
        // construction the flags are 0x2 with no model, so poolMachine stays false.
        if ((dirtyFlags & 0x3L) != 0 && currentViewModel != null) {
            poolMachine = currentViewModel.isPool();
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Runs even when the model is null, so the margin is then set for the non-pool case,
            // with false.
            com.solnovik.toreba.ui.game.GameViews.setTicketDialogMargin(this.ticketDialogHolder, poolMachine);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
    flag mapping end*/
}
