/*
 * Binds a CraneNotificationViewModel's imageUrl, message and duration LiveData to craneImage,
 * messageText and progressBar, with the same bit layout and flow as GameInfoBinding. Source slots
 * 0 to 2 set bits 0x1, 0x2 and 0x4; a new model sets 0x8; invalidateAll sets 0x10. executeBindings
 * snapshots and clears these bits under the lock. It then re-reads and re-registers each source
 * whose mask overlaps the snapshot and updates its views. Each mask pairs one slot bit with 0x18,
 * so setting the model or invalidating refreshes all three views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;

public class GameStatusBinding extends CraneNotificationBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The buttons view has an id but no binding and lands at slot 4. The superclass receives
        // it as bindings[4].
        sViewsWithIds.put(R.id.buttons, 4);
    }
    /**
     * Holds the root view from slot 0, which the superclass constructor is not given.
     */
    private final ConstraintLayout mainLayout;
    /**
     * All bits are set only until the constructor's invalidateAll replaces them with 0x10.
     */
    private long mDirtyFlags = -1L;

    // androidx.lifecycle.MutableLiveData<java.lang.Integer> countLiveData
    private boolean onChangeCountLiveData(androidx.lifecycle.MutableLiveData<java.lang.Integer> countLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Only fieldId 0 sets 0x4 and returns true; other ids leave the flags alone
                    // and cause no rebind.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    // androidx.lifecycle.MutableLiveData<java.lang.String> titleLiveData
    private boolean onChangeTitleLiveData(androidx.lifecycle.MutableLiveData<java.lang.String> titleLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 matches only mask 0x19, the craneImage update.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    // androidx.lifecycle.MutableLiveData<java.lang.String> subtitleLiveData
    private boolean onChangeSubtitleLiveData(androidx.lifecycle.MutableLiveData<java.lang.String> subtitleLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 matches only mask 0x1a, so messageText's text and visibility change
                    // together.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    public GameStatusBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects five views, with the id-only one placed at slot 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private GameStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 passed here must match the three slots that onFieldChange dispatches.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ProgressBar) bindings[1]
            );
        this.craneImage.setTag(null);
        this.mainLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mainLayout.setTag(null);
        this.messageText.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        // Schedules the first full pass through bit 0x10.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Replacing pending bits is harmless because 0x10 alone selects every read and update.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the first executeBindings clears the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setNotificationModel(com.solnovik.toreba.ui.game.CraneNotificationViewModel NotificationModel) {
        this.notificationModel = NotificationModel;
        synchronized(this) {
            // Bit 0x8 appears in all three masks, so every source is read again from the new model
            // and its registration is moved.
            mDirtyFlags |= 0x8L;
        }
        // Property change reported under variable id 2.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n maps to the handler that sets 1<<n; the slot numbers are those used by the
        // registrations in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeTitleLiveData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeSubtitleLiveData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeCountLiveData((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen in one locked step, so bits set by an emission during the
            // updates survive for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer CountLiveDataGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> titleLiveData = null;
        java.lang.String titleLiveDataGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> subtitleLiveData = null;
        java.lang.String subtitleLiveDataGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> countLiveData = null;
        com.solnovik.toreba.ui.game.CraneNotificationViewModel notificationModel_ = this.notificationModel;

        // 0x1f is the union of all bits; when it is zero, nothing is read.
        if ((dirtyFlags & 0x1fL) != 0) {
                    if ((dirtyFlags & 0x19L) != 0) {

                            // Without a model, titleLiveData remains null and the adapter gets
                            // null.
                            if (notificationModel_ != null) {
                                // read notificationModel_.imageUrl
                                titleLiveData = notificationModel_.getImageUrl();
                            }
                            // Runs outside the null check, so the slot 0 observer tracks this
                            // pass's read, including null.
                            updateLiveDataRegistration(0, titleLiveData);


                            if (titleLiveData != null) {
                                // read notificationModel_.imageUrl.getValue()
                                titleLiveDataGetValue = titleLiveData.getValue();
                            }
                    }
                    if ((dirtyFlags & 0x1aL) != 0) {

                            if (notificationModel_ != null) {
                                // read notificationModel_.message
                                subtitleLiveData = notificationModel_.getMessage();
                            }
                            updateLiveDataRegistration(1, subtitleLiveData);


                            if (subtitleLiveData != null) {
                                // read notificationModel_.message.getValue()
                                subtitleLiveDataGetValue = subtitleLiveData.getValue();
                            }
                    }
                    if ((dirtyFlags & 0x1cL) != 0) {

                            if (notificationModel_ != null) {
                                // read notificationModel_.duration
                                countLiveData = notificationModel_.getDuration();
                            }
                            updateLiveDataRegistration(2, countLiveData);


                            if (countLiveData != null) {
                                // read notificationModel_.duration.getValue()
                                CountLiveDataGetValue = countLiveData.getValue();
                            }
                    }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // craneImage is handed the imageUrl string from slot 0.
            com.solnovik.toreba.ui.game.GameViews.setGoneIfEmpty(this.craneImage, titleLiveDataGetValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // The text is set before the visibility adapter sees the same string.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, subtitleLiveDataGetValue);
            com.solnovik.toreba.ui.game.GameViews.setGoneIfEmpty(this.messageText, subtitleLiveDataGetValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // progressBar gets the duration Integer from slot 2.
            com.solnovik.toreba.ui.game.GameViews.setGoneIfNull(this.progressBar, CountLiveDataGetValue);
        }
    }
}
