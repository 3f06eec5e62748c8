/*
 * Wires the settings layout into SettingsBinding. A static table gives each of 27 view IDs a slot
 * from 1 to 27, mapBindings fills a 28-slot array, and the private constructor casts the slots
 * into the base-class parameters while keeping slot 0 as the root layout. There are no bound
 * expressions, so the dirty flag only records that a pass is pending: invalidateAll sets it to 0x1
 * and requests a rebind, hasPendingBindings reports it, and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SettingsBindingImplA extends SettingsBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots follow layout order, from the popup container down to the bottom close button. The
        // array size of 28 passed to mapBindings must stay one more than the highest slot, 27.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.popUpContainer, 1);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.scrollView, 2);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.masterMuteButton, 3);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.masterVolumeBar, 4);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.bgmMuteButton, 5);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.bgmVolumeBar, 6);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.seMuteButton, 7);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.seVolumeBar, 8);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.qualitySwitch, 9);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.how_to_open_cart, 10);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.howToOpenCartSwitch, 11);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.notificationInfoSwitch, 12);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.notificationPrizesSwitch, 13);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.notificationConfirmSwitch, 14);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.notificationShippingSwitch, 15);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.clearCacheSetting, 16);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.clearCache, 17);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.startPlayTutorial, 18);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.startTerms, 19);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.termsImage, 20);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.startPrivacy, 21);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.privacyImage, 22);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.startSupport, 23);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.contactImage, 24);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.debugSettings, 25);
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.maintenanceSwitch, 26);
        // The view ID is closeButtonBottom, but slot 27 is passed as the closeButton parameter, so
        // other code reaches it under that field name.
        sViewsWithIds.put(com.solnovik.toreba.android.R.id.closeButtonBottom, 27);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public SettingsBindingImplA(DataBindingComponent bindingComponent, View root) {
        // The ID table never uses slot 0; the private constructor reads it as the root
        // ConstraintLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private SettingsBindingImplA(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's alphabetical order, so the slots jump around:
        // bgmMuteButton is slot 5, clearCache 17, closeButton 27 and popUpContainer 1. Changing
        // the ID table means updating these indexes too.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.SeekBar) bindings[6]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.appcompat.widget.AppCompatButton) bindings[27]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.appcompat.widget.SwitchCompat) bindings[11]
            , (androidx.appcompat.widget.SwitchCompat) bindings[26]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.SeekBar) bindings[4]
            , (androidx.appcompat.widget.SwitchCompat) bindings[14]
            , (androidx.appcompat.widget.SwitchCompat) bindings[12]
            , (androidx.appcompat.widget.SwitchCompat) bindings[13]
            , (androidx.appcompat.widget.SwitchCompat) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[22]
            , (androidx.appcompat.widget.SwitchCompat) bindings[9]
            , (android.widget.ScrollView) bindings[2]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.SeekBar) bindings[8]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.ImageView) bindings[20]
            );
        // The root layout is kept in this class only; the base class has no field for it.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's plain tag is cleared before setRootTag associates the root view with this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, because 0x1 is the only bit in use. After this call
            // hasPendingBindings is true until the next executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flag under the same lock that invalidateAll and executeBindings use, so a
            // pending request seen here matches their view of it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // The local field count passed to the base is 0, so no observable field ever reports a
        // change here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, the binding pass only resets the flag to zero.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
