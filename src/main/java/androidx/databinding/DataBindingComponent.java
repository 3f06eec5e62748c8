package androidx.databinding;

/**
 * Normally generated into the app by the data binding compiler (it lists the app's instance
 * {@code @BindingAdapter} holders; the app has none). databinding-runtime references it but does not
 * ship it.
 */
public interface DataBindingComponent {}
