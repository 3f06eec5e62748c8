/*
 * Holds typed, non-null references to a button, two text views, an image view and a scroll view
 * handed in by a subclass constructor, and binds no layout variables.
 */
package app.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class InfoPanelBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton button;

  @NonNull
  public final AppCompatTextView descriptionView;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final AppCompatTextView titleView;

  /**
   * The text view arguments map by parameter order: the first goes to titleView and the second to
   * descriptionView.
   */
  protected InfoPanelBinding(Object paramObject, View paramView, int paramInt, AppCompatButton paramAppCompatButton, AppCompatTextView paramAppCompatTextView1, AppCompatTextView paramAppCompatTextView2, AppCompatImageView paramAppCompatImageView, ScrollView paramScrollView) {
    super(paramObject, paramView, paramInt);
    this.button = paramAppCompatButton;
    this.titleView = paramAppCompatTextView1;
    this.descriptionView = paramAppCompatTextView2;
    this.iconView = paramAppCompatImageView;
    this.scrollView = paramScrollView;
  }

  @NonNull
  public final ScrollView scrollView;

  /**
   * Returning false reports that no variable id is handled, so any setVariable call is ignored.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
