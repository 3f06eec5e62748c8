/*
 * Shows a modal, non-cancelable message dialog with a message, an optional error code, a checkbox
 * and either one neutral button or a negative/positive pair, all configured through DialogBuilder.
 * The builder creates and binds the dialog immediately. Each set*Button call changes which buttons
 * are visible and installs a touch listener and a D-pad key listener. On a press these log an
 * analytics event when a tag is set, run a Callable or else an ApiResponse callback, and may
 * dismiss. dispatchKeyEvent forwards the center key to the focused control, which is how those key
 * listeners receive it, and create adds a close button when none was configured.
 */
package com.solnovik.toreba.view;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.StringRes;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.util.ApiResponse;
import com.solnovik.toreba.util.Logger;

import app.util.AnalyticsTracker;
import app.util.RectUtils;

import java.util.concurrent.Callable;

public class TBDialog extends Dialog {

    @BindView(R.id.txtTitle)
    TextView titleText;
    @BindView(R.id.txtMessage)
    TextView messageText;
    @BindView(R.id.txtErrorCode)
    TextView errorText;
    @BindView(R.id.btnNeutral)
    Button neutralButton;
    @BindView(R.id.btnNegative)
    Button negativeButton;
    @BindView(R.id.btnPositive)
    Button positiveButton;
    @BindView(R.id.scrollMessage)
    ScrollView scrollView;
    @BindView(R.id.dialog_check_box)
    CheckBox checkBox;
    /**
     * Set together by setTag; when hasTag is true each button press logs the tag plus a suffix,
     * e.g. tag "retry" pressed on the positive button logs "retry_positive".
     */
    private boolean hasTag = false;
    private String tag = "";
    /**
     * Flipped on each release of the menu key.
     */
    boolean menuToggled = false;

    private TBDialog(Context context) {
        super(context, R.style.TBDialog);

        setContentView(R.layout.tb_dialog);
        // Binding here, before any builder call, is what makes the button and text fields non-null
        // for the builder's setters.
        ButterKnife.bind(this);
    }

    /**
     * Both the down and the up events of the center key are sent to the focused control and then
     * consumed, so the dialog's default key handling never sees them; other keys take the default
     * path.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
            menuToggled = !menuToggled;
        }
        // the center key goes to whichever control has focus
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (negativeButton.hasFocus()) {
                negativeButton.dispatchKeyEvent(event);
            }

            if (positiveButton.hasFocus()) {
                positiveButton.dispatchKeyEvent(event);
            }

            if (neutralButton.hasFocus()) {
                neutralButton.dispatchKeyEvent(event);
            }

            if (checkBox.hasFocus()) {
                checkBox.dispatchKeyEvent(event);
            }

            // Returning true consumes the center key even when none of these controls has focus.
            return true;
        }

        if (!super.dispatchKeyEvent(event)) {
            return false;
        }

        return true;
    }

    /**
     * Holds one dialog from construction on. Every setter writes straight into it, and create
     * returns that same instance, which the caller still has to show.
     */
    public static class DialogBuilder {
        private Context context;
        private TBDialog dialog;
        /**
         * Set by any set*Button call; create reads it to decide whether to add the close button.
         */
        private boolean hasButtons = false;

        public DialogBuilder(Context context) {
            this.context = context;
            dialog = new TBDialog(context);

            // Non-cancelable, so the back key and outside taps cannot close the dialog; only the
            // buttons dismiss it.
            dialog.setCancelable(false);
        }

        public DialogBuilder setMessage(@StringRes int resId) {
            // The cast picks the CharSequence overload instead of recursing into this one.
            return setMessage((CharSequence) context.getString(resId));
        }

        public DialogBuilder setMessage(CharSequence message) {
            dialog.messageText.setText(message);
            return this;
        }

        public DialogBuilder setErrorCode(int code) {
            // The code is formatted into the DIALOG_ERROR_CODE string and the error line is made
            // visible, so it keeps its layout visibility unless this is called.
            dialog.errorText.setText(context.getString(R.string.DIALOG_ERROR_CODE, code));
            dialog.errorText.setVisibility(View.VISIBLE);
            return this;
        }

        public DialogBuilder setTag(String tag) {
            // The tag becomes the prefix of every button's analytics event name.
            dialog.tag = tag;
            dialog.hasTag = true;
            return this;
        }

        /**
         * Resolves the text and goes through the Callable shortcut below, which dismisses after
         * the press.
         */
        public DialogBuilder setNeutralButton(@StringRes int text_id, Callable callable) {
            return setNeutralButton(context.getString(text_id), callable);
        }

        /**
         * Passing a null Callable makes the press run the ApiResponse path and then dismiss.
         */
        public DialogBuilder setNeutralButton(@StringRes int text_id, ApiResponse callback) {
            return setNeutralButton(context.getString(text_id), null, true, callback);
        }

        public DialogBuilder setNeutralButton(CharSequence text, Callable callable) {
            return setNeutralButton(text, callable, true, null);
        }

        /**
         * Shows the neutral button alone and hides the other two, so when both kinds of button are
         * set the last call decides which are visible. On a press the Callable wins over the
         * callback, which runs only when the Callable is null. With dismiss true the dialog closes
         * after the handler whatever it returned; with dismiss false it closes only when the
         * Callable returns Boolean true, e.g. returning false or null keeps it open.
         */
        public DialogBuilder setNeutralButton(CharSequence text, final Callable callable, final boolean dismiss, final ApiResponse callback) {
            dialog.neutralButton.setVisibility(View.VISIBLE);
            dialog.negativeButton.setVisibility(View.INVISIBLE);
            dialog.positiveButton.setVisibility(View.INVISIBLE);
            hasButtons = true;

            dialog.neutralButton.setText(text);
            dialog.neutralButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Down only plays the press animation; the action waits for the
                            // release.
                            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_pressed));
                            break;
                        case MotionEvent.ACTION_UP:
                            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_release));
                            // The action runs only when RectUtils.isInside accepts the release
                            // point, passed in view-local coordinates with the view's width and
                            // height; otherwise the release only plays its animation.
                            if (RectUtils.isInside(v.getWidth(), v.getHeight(), event.getX(), event.getY())) {
                                if (dialog.hasTag) {
                                    AnalyticsTracker.getInstance(context).logButtonSelect(dialog.tag + "_neutral");
                                }
                                if (callable != null) {
                                    try {
                                        Object ret = callable.call();
                                        // The instanceof test filters out non-Boolean results, so
                                        // a Callable returning a string or number never closes a
                                        // dialog built with dismiss false.
                                        if (!dismiss && ret != null && ret instanceof Boolean && (boolean) ret) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        // Exceptions from the handler are logged and swallowed;
                                        // the dismiss step below still runs.
                                        Logger.error(e.toString());
                                        e.printStackTrace();
                                    }
                                } else if (callback != null) {
                                    try {
                                        // The checkbox state is handed to the callback before it
                                        // is invoked.
                                        callback.setChecked(dialog.checkBox.isChecked());
                                        callback.invoke();
                                    } catch (Exception e) {
                                        Logger.error(e.toString());
                                        e.printStackTrace();
                                    }
                                }
                                // The isShowing check skips dismissing a dialog that is no longer
                                // shown.
                                if (dismiss && dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                            break;
                    }
                    // Returning false leaves the touch unconsumed, so the button's own touch
                    // handling still runs.
                    return false;
                }
            });
            // Making the message scroller non-focusable keeps D-pad focus on the buttons, which
            // dispatchKeyEvent needs in order to forward the center key to one of them.
            dialog.scrollView.setFocusable(false);
            // Repeats the touch logic for the D-pad center key reached through dispatchKeyEvent;
            // there is no bounds check because key events carry no position.
            dialog.neutralButton.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Other keys are left to the button's default handling.
                    if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER)
                        return false;

                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_pressed));
                            break;
                        case KeyEvent.ACTION_UP:
                            // Release replays the animation and runs the same handler sequence as
                            // a touch release.
                            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_release));
                            if (dialog.hasTag) {
                                AnalyticsTracker.getInstance(context).logButtonSelect(dialog.tag + "_neutral");
                            }
                            if (callable != null) {
                                try {
                                    Object ret = callable.call();
                                    if (!dismiss && ret != null && ret instanceof Boolean && (boolean) ret) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    Logger.error(e.toString());
                                    e.printStackTrace();
                                }
                            } else if (callback != null) {
                                try {
                                    callback.setChecked(dialog.checkBox.isChecked());
                                    callback.invoke();
                                } catch (Exception e) {
                                    Logger.error(e.toString());
                                    e.printStackTrace();
                                }
                            }
                            if (dismiss && dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            break;
                    }
                    return false;
                }
            });
            return this;
        }

        public DialogBuilder setPositiveButton(@StringRes int text_id, Callable callable) {
            return setPositiveButton(context.getString(text_id), callable);
        }

        /**
         * Dismisses after the Callable runs, whatever it returns.
         */
        public DialogBuilder setPositiveButton(CharSequence text, Callable callable) {
            return setPositiveButton(text, callable, true, null);
        }

        /**
         * With dismiss passed as false, a Callable returning Boolean true decides when the dialog
         * closes.
         */
        public DialogBuilder setPositiveButton(@StringRes int text_id, Callable callable, boolean dismiss) {
            return setPositiveButton(context.getString(text_id), callable, dismiss, null);
        }

        /**
         * Shows the negative/positive pair and hides the neutral button; press handling matches
         * the neutral variant, logging with the "_positive" suffix.
         */
        public DialogBuilder setPositiveButton(CharSequence text, final Callable callable, final boolean dismiss, final ApiResponse callback) {
            dialog.neutralButton.setVisibility(View.INVISIBLE);
            dialog.negativeButton.setVisibility(View.VISIBLE);
            dialog.positiveButton.setVisibility(View.VISIBLE);
            hasButtons = true;

            dialog.positiveButton.setText(text);
            dialog.positiveButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_pressed));
                            break;
                        case MotionEvent.ACTION_UP:
                            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_release));
                            if (RectUtils.isInside(v.getWidth(), v.getHeight(), event.getX(), event.getY())) {
                                // Logged before the handler runs, so the event is recorded even if
                                // the handler throws.
                                if (dialog.hasTag) {
                                    AnalyticsTracker.getInstance(context).logButtonSelect(dialog.tag + "_positive");
                                }
                                if (callable != null) {
                                    try {
                                        Object ret = callable.call();
                                        if (!dismiss && ret != null && ret instanceof Boolean && (boolean) ret) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        Logger.error(e.toString());
                                        e.printStackTrace();
                                    }
                                } else if (callback != null) {
                                    try {
                                        callback.setChecked(dialog.checkBox.isChecked());
                                        callback.invoke();
                                    } catch (Exception e) {
                                        Logger.error(e.toString());
                                        e.printStackTrace();
                                    }
                                }
                                if (dismiss && dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                            break;
                    }
                    return false;
                }
            });
            dialog.scrollView.setFocusable(false);
            dialog.positiveButton.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER)
                        return false;

                    // Unlike the other key listeners, this one plays no press or release
                    // animation; down does nothing and up runs the action.
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            break;
                        case KeyEvent.ACTION_UP:
                            if (dialog.hasTag) {
                                AnalyticsTracker.getInstance(context).logButtonSelect(dialog.tag + "_positive");
                            }
                            if (callable != null) {
                                try {
                                    Object ret = callable.call();
                                    if (!dismiss && ret != null && ret instanceof Boolean && (boolean) ret) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    Logger.error(e.toString());
                                    e.printStackTrace();
                                }
                            } else if (callback != null) {
                                try {
                                    callback.setChecked(dialog.checkBox.isChecked());
                                    callback.invoke();
                                } catch (Exception e) {
                                    Logger.error(e.toString());
                                    e.printStackTrace();
                                }
                            }
                            // With dismiss true the key release always closes the dialog once the
                            // handler is done.
                            if (dismiss && dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            break;
                    }
                    return false;
                }
            });
            return this;
        }

        public DialogBuilder setNegativeButton(@StringRes int text_id, Callable callable) {
            return setNegativeButton(context.getString(text_id), callable);
        }

        public DialogBuilder setNegativeButton(@StringRes int text_id, ApiResponse callback) {
            // A null Callable routes the press to the ApiResponse, which receives the checkbox
            // state.
            return setNegativeButton(context.getString(text_id), null, true, callback);
        }

        /**
         * Shortcut with dismiss true and no ApiResponse.
         */
        public DialogBuilder setNegativeButton(CharSequence text, Callable callable) {
            return setNegativeButton(text, callable, true, null);
        }

        /**
         * Same visibility as setPositiveButton, so setting only one of the pair still shows the
         * other with whatever text the layout gives it; presses are logged with the "_negative"
         * suffix.
         */
        public DialogBuilder setNegativeButton(CharSequence text, final Callable callable, final boolean dismiss, final ApiResponse callback) {
            dialog.neutralButton.setVisibility(View.INVISIBLE);
            dialog.negativeButton.setVisibility(View.VISIBLE);
            dialog.positiveButton.setVisibility(View.VISIBLE);
            hasButtons = true;

            dialog.negativeButton.setText(text);
            dialog.negativeButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_pressed));
                            break;
                        case MotionEvent.ACTION_UP:
                            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_release));
                            if (RectUtils.isInside(v.getWidth(), v.getHeight(), event.getX(), event.getY())) {
                                if (dialog.hasTag) {
                                    AnalyticsTracker.getInstance(context).logButtonSelect(dialog.tag + "_negative");
                                }
                                if (callable != null) {
                                    try {
                                        Object ret = callable.call();
                                        if (!dismiss && ret != null && ret instanceof Boolean && (boolean) ret) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        Logger.error(e.toString());
                                        e.printStackTrace();
                                    }
                                } else if (callback != null) {
                                    try {
                                        callback.setChecked(dialog.checkBox.isChecked());
                                        callback.invoke();
                                    } catch (Exception e) {
                                        Logger.error(e.toString());
                                        e.printStackTrace();
                                    }
                                }
                                if (dismiss && dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                            break;
                    }
                    return false;
                }
            });
            dialog.scrollView.setFocusable(false);
            dialog.negativeButton.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER)
                        return false;

                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_pressed));
                            break;
                        case KeyEvent.ACTION_UP:
                            // This listener, like the neutral one, animates both the press and the
                            // release.
                            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_release));
                            if (dialog.hasTag) {
                                AnalyticsTracker.getInstance(context).logButtonSelect(dialog.tag + "_negative");
                            }
                            if (callable != null) {
                                try {
                                    Object ret = callable.call();
                                    if (!dismiss && ret != null && ret instanceof Boolean && (boolean) ret) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    Logger.error(e.toString());
                                    e.printStackTrace();
                                }
                            } else if (callback != null) {
                                try {
                                    callback.setChecked(dialog.checkBox.isChecked());
                                    callback.invoke();
                                } catch (Exception e) {
                                    Logger.error(e.toString());
                                    e.printStackTrace();
                                }
                            }
                            if (dismiss && dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            break;
                    }
                    return false;
                }
            });

            return this;
        }

        /**
         * Returns the builder's only dialog; calling create twice gives the same instance.
         */
        public TBDialog create() {
            // a dialog without buttons gets a close button
            if (!hasButtons) {
                // Both Callable and callback are null, so pressing this button only logs the tag,
                // if any, and dismisses.
                setNeutralButton(R.string.CLOSE, (Callable) null);
            }
            return dialog;
        }
    }
}
