/*
 * Abstract base for the prize-detail layout that exposes its close button, header, detail text,
 * detail image and scroll view as public fields, all marked non-null. It binds no variables:
 * setVariable returns false for every id, so setting a variable has no effect.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PrizeDetailBaseBinding extends ViewDataBinding {
  @NonNull
  public final Button closeButtonBottom;

  @NonNull
  public final TextView header;

  @NonNull
  public final TextView prizeDetail;

  @NonNull
  public final ImageView prizeDetailView;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Views arrive from the subclass constructor in this fixed order.
   */
  protected PrizeDetailBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button closeButtonBottom, TextView header, TextView prizeDetail, ImageView prizeDetailView,
      ScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButtonBottom = closeButtonBottom;
    this.header = header;
    this.prizeDetail = prizeDetail;
    this.prizeDetailView = prizeDetailView;
    this.scrollView = scrollView;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
