/*
 * Forwards every touch on the view it is attached to into SettingsActivity.handleMasterMuteTouch,
 * together with the three button and seek bar pairs captured when the listener was built. That
 * method's boolean result is returned from onTouch, and Android uses it to decide whether the
 * event was consumed.
 */
package com.solnovik.toreba.ui.settings;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

public final class SettingsTouchListener implements View.OnTouchListener {
  public final ImageButton firstButton;

  public final SettingsActivity activity;

  public final SeekBar firstSeekBar;

  public final ImageButton secondButton;

  public final SeekBar secondSeekBar;

  public final ImageButton thirdButton;

  public final SeekBar thirdSeekBar;

  /**
   * The arguments are stored unchanged, and onTouch passes them on to handleMasterMuteTouch in
   * this same order.
   */
  public SettingsTouchListener(ImageButton firstButton, SettingsActivity activity, SeekBar firstSeekBar,
      ImageButton secondButton, SeekBar secondSeekBar, ImageButton thirdButton,
      SeekBar thirdSeekBar) {
    this.firstButton = firstButton;
    this.activity = activity;
    this.firstSeekBar = firstSeekBar;
    this.secondButton = secondButton;
    this.secondSeekBar = secondSeekBar;
    this.thirdButton = thirdButton;
    this.thirdSeekBar = thirdSeekBar;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    return SettingsActivity.handleMasterMuteTouch(firstButton, activity, firstSeekBar, secondButton, secondSeekBar, thirdButton, thirdSeekBar, v, event);
  }
}
