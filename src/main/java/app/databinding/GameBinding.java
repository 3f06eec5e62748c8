/*
 * Base binding for the game screen layout. It holds the root ConstraintLayout, two FrameLayouts, a
 * RelativeLayout and the GameViewModel that subclasses bind. Subclasses supply setViewModel, and
 * setVariable routes variable id 3 to it, so generic binding code can set the model without
 * knowing this type.
 */
package app.databinding;

import androidx.databinding.ViewDataBinding;

public abstract class GameBinding extends ViewDataBinding {
    public final androidx.constraintlayout.widget.ConstraintLayout constraintRoot;
    public final android.widget.FrameLayout menuBlock;
    public final android.widget.RelativeLayout ticketDialogHolder;
    public final android.widget.FrameLayout viewFrame;
    protected com.solnovik.toreba.ui.game.GameViewModel mViewModel;

    /**
     * prizePreviewBlock is accepted here but not kept in any field, so no member of this class
     * exposes it.
     */
    protected GameBinding(Object _bindingComponent, android.view.View _root,
        int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout constraintRoot,
        android.widget.FrameLayout menuBlock, android.widget.FrameLayout prizePreviewBlock,
        android.widget.RelativeLayout ticketDialogHolder, android.widget.FrameLayout viewFrame) {
        super(_bindingComponent, _root, _localFieldCount);
        this.constraintRoot = constraintRoot;
        this.menuBlock = menuBlock;
        this.ticketDialogHolder = ticketDialogHolder;
        this.viewFrame = viewFrame;
    }

    public abstract void setViewModel(com.solnovik.toreba.ui.game.GameViewModel viewModel);

    public com.solnovik.toreba.ui.game.GameViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other variable id returns false, which tells the caller the variable does not belong
        // to this binding.
        if (3 == variableId) {
            setViewModel((com.solnovik.toreba.ui.game.GameViewModel) variable);
            return true;
        }
        return false;
    }
}
