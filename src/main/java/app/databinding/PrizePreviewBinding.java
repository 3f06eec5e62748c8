/*
 * Abstract binding for the prize preview layout, holding its views and a game view model. The
 * static inflate methods build the concrete binding from that layout. setVariable sends variable
 * id 3 to setViewModel, and getViewModel reads back the stored field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.ui.game.GameViewModel;

public abstract class PrizePreviewBinding extends ViewDataBinding {
    /**
     * Nullable because a subclass may pass null for this view and for rootLayout.
     */
    @Nullable
    public final AppCompatButton actionButton;
    @Nullable
    public final ConstraintLayout rootLayout;
    @NonNull
    public final FrameLayout previewFrame;
    @Nullable
    protected GameViewModel viewModel;

    protected PrizePreviewBinding(Object bindingComponent, View rootView,
                         int localFieldCount,
                         AppCompatButton actionButton,
                         ConstraintLayout rootLayout,
                         FrameLayout previewFrame) {
        super(bindingComponent, rootView, localFieldCount);
        this.actionButton = actionButton;
        this.rootLayout = rootLayout;
        this.previewFrame = previewFrame;
    }

    @Nullable
    public GameViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable GameViewModel viewModel);

    @NonNull
    public static PrizePreviewBinding inflate(LayoutInflater inflater, ViewGroup root,
    boolean attachToRoot) {
        // Uses the default data binding component set through DataBindingUtil.
        return inflate(inflater,root,attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PrizePreviewBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root,
    final boolean attachToRoot, @Nullable final Object component) {
        // inflateInternal inflates the prize_preview layout and returns its binding; the cast
        // expects that binding to be a PrizePreviewBinding.
        return (PrizePreviewBinding) ViewDataBinding.inflateInternal(inflater,R.layout.prize_preview,root,attachToRoot, component);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (3 == variableId) {
            setViewModel((GameViewModel) variable);
            return true;
        }
        // Other ids are reported as not set here.
        return false;
    }
}
