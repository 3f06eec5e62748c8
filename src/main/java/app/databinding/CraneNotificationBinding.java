/*
 * Abstract binding for the crane notification layout. It exposes the root, crane image, message
 * text and progress bar, holds a notificationModel and offers static inflate methods. Inflation
 * goes through ViewDataBinding.inflateInternal with the crane_notification layout. setVariable
 * routes variable id 2 to the abstract setNotificationModel.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.ui.game.CraneNotificationViewModel;

public abstract class CraneNotificationBinding extends ViewDataBinding {
  @Nullable
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView craneImage;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Protected, so subclass implementations of setNotificationModel can store the model here.
   */
  protected CraneNotificationViewModel notificationModel;

  protected CraneNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ImageView craneImage, TextView messageText,
      ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.craneImage = craneImage;
    this.messageText = messageText;
    this.progressBar = progressBar;
  }

  public abstract void setNotificationModel(
      @Nullable CraneNotificationViewModel notificationModel);

  @NonNull
  public static CraneNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static CraneNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The result is typed as this abstract class; root and attachToRoot are handed on with the
    // layout id for inflation.
    return ViewDataBinding.<CraneNotificationBinding>inflateInternal(inflater, R.layout.crane_notification, root, attachToRoot, component);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Id 2 is the notification model. A value of another type under id 2 throws
    // ClassCastException, and other ids return false.
    if (2 == variableId) {
      setNotificationModel((CraneNotificationViewModel) variable);
      return true;
    }
    return false;
  }
}
