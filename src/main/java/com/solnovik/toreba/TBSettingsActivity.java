/*
 * Runs the settings screen: each start reads mute flags, logarithmic volumes, quality,
 * notification and maintenance values into switches and seek bars, then attaches listeners that
 * write changes straight back. Sound controls form a hierarchy: a master mute or a master volume
 * of 0 forces the BGM and sound-effect bars to show 0 with their buttons selected, but only the
 * master values are written, so each channel's own mute flag and volume survive and return when
 * master is raised. Volumes are stored as floats from 0 to 1 and shown as integer steps through
 * getVolume and setVolume. Most sound changes end by creating a player over a new
 * PreferenceStorage and calling applySettings. Notification toggles also subscribe to or
 * unsubscribe from a Firebase Messaging topic.
 */
package com.solnovik.toreba;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.ui.tutorial.TBTutorialActivity;
import com.solnovik.toreba.util.Logger;
import com.google.firebase.messaging.FirebaseMessaging;

import app.util.AnalyticsTracker;
import app.util.GameSession;
import app.util.RectUtils;
import c2.MusicPlayerFactory;
import storage.PreferenceStorage;

/**
 * Settings screen for sound, quality, notifications and the admin-only maintenance toggle. All
 * state lives in the "com.solnovik.toreba.android" preferences, and onStart reloads the views
 * from them each time the screen comes back.
 */
public class TBSettingsActivity extends TBActivity {

  /**
   * Analytics logger used by the close, tutorial, about, terms, privacy and support handlers; set
   * in onCreate.
   */
  private AnalyticsTracker tracker;
  /**
   * Shared GameSession singleton that holds the how-to-open-cart flag read and written by the cart
   * switch.
   */
  private GameSession settings;
  /**
   * Holds the mute flags, volumes, notification choices and maintenance flag; opened in onCreate,
   * so every helper below needs onCreate to have run first.
   */
  private SharedPreferences prefs;
  /**
   * Set from the "isAdmin" intent extra in onStart and false until then; it decides whether the
   * debug block shows and how the maintenance flag is read and stored.
   */
  private boolean adminMode = false;

  /**
   * These view fields are filled by ButterKnife.bind in onCreate and stay null before it.
   */
  @BindView(R.id.maintenanceSwitch)
  SwitchCompat maintenanceSwitch;

  @BindView(R.id.debugSettings)
  View debugSettings;

  @BindView(R.id.tb_settings_close)
  Button closeButton;

  @BindView(R.id.closeButtonBottom)
  Button closeButtonBottom;

  @BindView(R.id.masterVolumeBar)
  SeekBar masterVolumeBar;

  @BindView(R.id.masterMuteButton)
  ImageButton masterMuteButton;

  @BindView(R.id.bgmVolumeBar)
  SeekBar bgmVolumeBar;

  @BindView(R.id.bgmMuteButton)
  ImageButton bgmMuteButton;

  @BindView(R.id.seVolumeBar)
  SeekBar seVolumeBar;

  @BindView(R.id.seMuteButton)
  ImageButton seMuteButton;

  @BindView(R.id.qualitySwitch)
  SwitchCompat qualitySwitch;

  @BindView(R.id.notificationInfoSwitch)
  SwitchCompat notifInfoSwitch;

  @BindView(R.id.notificationPrizesSwitch)
  SwitchCompat notifPrizesSwitch;

  @BindView(R.id.notificationConfirmSwitch)
  SwitchCompat notifConfirmSwitch;

  @BindView(R.id.notificationShippingSwitch)
  SwitchCompat notifShippingSwitch;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.tb_settings);

    // Must follow setContentView, because binding looks up each @BindView id in the layout just
    // inflated.
    ButterKnife.bind(this);

    // The same name and mode on every call return the same preferences, so values written here
    // persist across launches.
    this.prefs = getSharedPreferences("com.solnovik.toreba.android", MODE_PRIVATE);
    this.tracker = AnalyticsTracker.getInstance(this);
    this.settings = GameSession.getInstance();
  }

  @Override
  public void onStart() {
    // Everything below runs on every start and re-reads stored values into the views; listeners
    // attached by an earlier start remain until they are replaced here.
    super.onStart();

    // The cart row is optional in the layout, and the lookups inside assume it exists.
    if (findViewById(R.id.how_to_open_cart) != null) {
      if ("android_google".equals("cs")) {
        View cartSetting = findViewById(R.id.how_to_open_cart);
        ((ViewGroup) cartSetting.getParent()).removeView(cartSetting);
      } else {
        SwitchCompat cartDialogSwitch = findViewById(R.id.howToOpenCartSwitch);
        // The initial state comes from GameSession, and each toggle writes back through it with
        // the application context rather than through the preferences field.
        cartDialogSwitch.setChecked(settings.getHowToOpenCart(getApplicationContext()));
        cartDialogSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            settings.setHowToOpenCart(getApplicationContext(), isChecked);
          }
        });
      }
    }

    masterMuteButton.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Animates on ACTION_DOWN and releases and toggles on ACTION_UP; other actions are
        // ignored. Returning false leaves the event to the view's own handling.
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            masterMuteButton.startAnimation(AnimationUtils.loadAnimation(TBSettingsActivity.this, R.anim.button_pressed));
            break;
          case MotionEvent.ACTION_UP:
            masterMuteButton.startAnimation(AnimationUtils.loadAnimation(TBSettingsActivity.this, R.anim.button_release));
            // Counts the release only when RectUtils.isInside accepts the lift point against the
            // view's width and height, so sliding off the button before letting go cancels the
            // toggle.
            if (RectUtils.isInside(v.getWidth(), v.getHeight(), event.getX(), event.getY())) {
              masterMuteButton.setSelected(!masterMuteButton.isSelected());

              // Only the master flag is stored; the BGM and SE flags stay as they were so they can
              // be restored.
              setMuted("masterMute", masterMuteButton.isSelected());

              // On unmute, the master bar returns to its stored volume, and each child bar goes to
              // 0 or to its own stored volume according to its own mute flag.
              if (!masterMuteButton.isSelected()) {
                masterVolumeBar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_on));
                masterVolumeBar.setProgress(getVolume("masterVolume"));

                boolean bgmMuted = isMuted("bgmMute");
                bgmMuteButton.setSelected(bgmMuted);

                if (bgmMuted) {
                  bgmVolumeBar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_off));
                  bgmVolumeBar.setProgress(0);
                } else {
                  bgmVolumeBar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_on));
                  bgmVolumeBar.setProgress(getVolume("bgmVolume"));
                }

                boolean seMuted = isMuted("seMute");
                seMuteButton.setSelected(seMuted);

                if (seMuted) {
                  seVolumeBar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_off));
                  seVolumeBar.setProgress(0);
                } else {
                  seVolumeBar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_on));
                  seVolumeBar.setProgress(getVolume("seVolume"));
                }
              } else {
                // Muting master forces both child bars to 0 and selects their buttons on screen
                // without touching their stored flags.
                masterVolumeBar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_off));
                masterVolumeBar.setProgress(0);
                bgmVolumeBar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_off));
                bgmVolumeBar.setProgress(0);
                bgmMuteButton.setSelected(true);
                seVolumeBar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_off));
                seVolumeBar.setProgress(0);
                seMuteButton.setSelected(true);
              }

              // Comes after setMuted, once the new flag is stored; a player is created for each
              // change.
              MusicPlayerFactory.create(new PreferenceStorage(TBSettingsActivity.this)).applySettings();
            }

            break;
        }
        return false;
      }
    });

    // Loaded before this bar's listener is attached, so on the first start these setProgress calls
    // do not reach onProgressChanged.
    if (isMuted("masterMute")) {
      masterVolumeBar.setThumb(ContextCompat.getDrawable(this, R.drawable.settings_btn_off));
      masterVolumeBar.setProgress(0);
      masterMuteButton.setSelected(true);
    } else {
      masterVolumeBar.setThumb(ContextCompat.getDrawable(this, R.drawable.settings_btn_on));
      // A stored 1.0 reads back as 10, which a bar with max 9 shows as its top step 9.
      masterVolumeBar.setProgress(getVolume("masterVolume"));
      masterMuteButton.setSelected(false);
    }

    masterVolumeBar.setMax(9);
    masterVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
        // Only real drags are saved. The same listener also fires for setProgress calls made in
        // code, such as those from onStart on later starts, and those must not write back.
        if (fromUser) {
          setVolume("masterVolume", value);
          // Dragging to 0 also mutes master, and any other value clears the flag.
          setMuted("masterMute", value == 0);
          MusicPlayerFactory.create(new PreferenceStorage(TBSettingsActivity.this)).applySettings();
        }
        // Runs for both user and code changes, so the thumb and buttons always match the shown
        // value.
        if (value == 0) {
          bar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_off));
          masterMuteButton.setSelected(true);
          bgmVolumeBar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_off));
          bgmVolumeBar.setProgress(0);
          bgmMuteButton.setSelected(true);
          seVolumeBar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_off));
          seVolumeBar.setProgress(0);
          seMuteButton.setSelected(true);
        } else {
          // A non-zero master clears the master button; a child bar returns only if its own flag
          // is false, so with bgmMute true the BGM bar stays at 0 after master goes from 0 to 4.
          bar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_on));
          masterMuteButton.setSelected(false);
          // 今までミュートにして他から戻したときにボリューム戻す
          if (!isMuted("bgmMute")) {
            bgmVolumeBar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_on));
            // This setProgress reaches the BGM listener with fromUser false, so it only redraws
            // the thumb and button and stores nothing.
            bgmVolumeBar.setProgress(getVolume("bgmVolume"));
            bgmMuteButton.setSelected(false);
          }
          if (!isMuted("seMute")) {
            seVolumeBar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_on));
            seVolumeBar.setProgress(getVolume("seVolume"));
            seMuteButton.setSelected(false);
          }
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar bar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar bar) {
      }
    });

    bgmMuteButton.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            bgmMuteButton.startAnimation(AnimationUtils.loadAnimation(TBSettingsActivity.this, R.anim.button_pressed));
            break;
          case MotionEvent.ACTION_UP:
            bgmMuteButton.startAnimation(AnimationUtils.loadAnimation(TBSettingsActivity.this, R.anim.button_release));
            if (RectUtils.isInside(v.getWidth(), v.getHeight(), event.getX(), event.getY())) {
              bgmMuteButton.setSelected(!bgmMuteButton.isSelected());
              // Stores only bgmMute; the master flag is not consulted, so unmuting BGM while
              // master is muted shows the BGM bar at its stored volume.
              setMuted("bgmMute", bgmMuteButton.isSelected());

              if (!bgmMuteButton.isSelected()) {
                bgmVolumeBar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_on));
                bgmVolumeBar.setProgress(getVolume("bgmVolume"));
              } else {
                bgmVolumeBar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_off));
                bgmVolumeBar.setProgress(0);
              }
              MusicPlayerFactory.create(new PreferenceStorage(TBSettingsActivity.this)).applySettings();
            }
            break;
        }
        return false;
      }
    });

    // BGM shows as muted when either the master flag or its own flag is set, matching what the
    // master handlers draw.
    if (isMuted("masterMute") || isMuted("bgmMute")) {
      bgmVolumeBar.setThumb(ContextCompat.getDrawable(this, R.drawable.settings_btn_off));
      bgmVolumeBar.setProgress(0);
      bgmMuteButton.setSelected(true);
    } else {
      bgmVolumeBar.setThumb(ContextCompat.getDrawable(this, R.drawable.settings_btn_on));
      bgmVolumeBar.setProgress(getVolume("bgmVolume"));
      bgmMuteButton.setSelected(false);
    }

    bgmVolumeBar.setMax(9);
    bgmVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
        if (fromUser) {
          setVolume("bgmVolume", value);
          bgmMuteButton.setSelected(false);
          // Dragging BGM to 0 stores bgmMute as true and any other value stores false, so dragging
          // up from 0 unmutes the channel.
          setMuted("bgmMute", value == 0);
          MusicPlayerFactory.create(new PreferenceStorage(TBSettingsActivity.this)).applySettings();
        }
        // The thumb and button follow the value for both user and code changes, including
        // setProgress calls from the master handlers.
        if (value == 0) {
          bar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_off));
          bgmMuteButton.setSelected(true);
        } else {
          bar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_on));
          bgmMuteButton.setSelected(false);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar bar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar bar) {
      }
    });

    seMuteButton.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            seMuteButton.startAnimation(AnimationUtils.loadAnimation(TBSettingsActivity.this, R.anim.button_pressed));
            break;
          case MotionEvent.ACTION_UP:
            seMuteButton.startAnimation(AnimationUtils.loadAnimation(TBSettingsActivity.this, R.anim.button_release));
            if (RectUtils.isInside(v.getWidth(), v.getHeight(), event.getX(), event.getY())) {
              seMuteButton.setSelected(!seMuteButton.isSelected());
              setMuted("seMute", seMuteButton.isSelected());

              // Redraws the SE bar from the new flag: stored volume when unmuted, 0 when muted.
              if (!seMuteButton.isSelected()) {
                seVolumeBar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_on));
                seVolumeBar.setProgress(getVolume("seVolume"));
              } else {
                seVolumeBar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_off));
                seVolumeBar.setProgress(0);
              }
            }
            break;
        }
        return false;
      }
    });

    // Same rule as BGM: muted if either master or its own flag is set.
    if (isMuted("masterMute") || isMuted("seMute")) {
      seVolumeBar.setThumb(ContextCompat.getDrawable(this, R.drawable.settings_btn_off));
      seVolumeBar.setProgress(0);
      seMuteButton.setSelected(true);
    } else {
      seVolumeBar.setThumb(ContextCompat.getDrawable(this, R.drawable.settings_btn_on));
      seVolumeBar.setProgress(getVolume("seVolume"));
      seMuteButton.setSelected(false);
    }

    // All three bars use steps 0 to 9.
    seVolumeBar.setMax(9);
    seVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
        // Saves seVolume and seMute from real drags only, as with BGM.
        if (fromUser) {
          setVolume("seVolume", value);
          seMuteButton.setSelected(false);
          setMuted("seMute", value == 0);
        }
        if (value == 0) {
          bar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_off));
          seMuteButton.setSelected(true);
        } else {
          bar.setThumb(ContextCompat.getDrawable(TBSettingsActivity.this, R.drawable.settings_btn_on));
          seMuteButton.setSelected(false);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar bar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar bar) {
      }
    });

    // Quality is read through GameSession, and each toggle writes back through it with this
    // activity as the context.
    qualitySwitch.setChecked(GameSession.getInstance().isHighQuality(this));

    qualitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Logger.debug("quality: " + isChecked);
        GameSession.getInstance().setHighQuality(TBSettingsActivity.this, isChecked);
      }
    });

    // Loaded before the listeners are attached, so on the first start filling these switches does
    // not call setNotifEnabled or touch Firebase topics.
    notifInfoSwitch.setChecked(isNotifEnabled("info"));
    notifPrizesSwitch.setChecked(isNotifEnabled("prizes"));

    CompoundButton.OnCheckedChangeListener notifChangeHandler = new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The key comes from the switch's view tag, so the layout tags must be "info" and "prizes"
        // for writes to reach the same keys read above.
        setNotifEnabled(button.getTag().toString(), isChecked);
      }
    };

    notifInfoSwitch.setOnCheckedChangeListener(notifChangeHandler);
    notifPrizesSwitch.setOnCheckedChangeListener(notifChangeHandler);

    // 今んとこ、こいつは状態を保持しない
    CompoundButton.OnCheckedChangeListener notifDummyHandler = new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Logger.debug(button.getTag().toString() + ": " + isChecked);
      }
    };

    // These two switches only log, and they are never set from stored state here.
    notifConfirmSwitch.setOnCheckedChangeListener(notifDummyHandler);
    notifShippingSwitch.setOnCheckedChangeListener(notifDummyHandler);

    // 閉じるボタン
    closeButton.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            closeButton.startAnimation(AnimationUtils.loadAnimation(TBSettingsActivity.this, R.anim.button_pressed));
            break;
          case MotionEvent.ACTION_UP:
            // Unlike the mute buttons, closing happens on any ACTION_UP, even if the finger was
            // lifted outside the button.
            closeButton.startAnimation(AnimationUtils.loadAnimation(TBSettingsActivity.this, R.anim.button_release));

            tracker.logButtonSelect("tb_settings_close");

            finish();

            break;
        }
        return false;
      }
    });

    // 底辺の閉じるボタン
    closeButtonBottom.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            closeButtonBottom.startAnimation(AnimationUtils.loadAnimation(TBSettingsActivity.this, R.anim.button_pressed));
            break;
          case MotionEvent.ACTION_UP:
            closeButtonBottom.startAnimation(AnimationUtils.loadAnimation(TBSettingsActivity.this, R.anim.button_release));

            // Uses its own event name, separate from the top close button's.
            tracker.logButtonSelect("tb_settings_close_bottom");

            finish();
            break;
        }
        return false;
      }
    });

    // A missing extra means not admin. It is read on every start, before the maintenance switch is
    // set up below.
    adminMode = getIntent().getBooleanExtra("isAdmin", false);

    if (adminMode) {
      debugSettings.setVisibility(View.VISIBLE);
      // For admins the switch shows the stored flag, which defaults to false.
      maintenanceSwitch.setChecked(isMaintenanceEnabled());
      maintenanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          Logger.debug("maintenanceEnabled: " + isChecked);
          setMaintenanceEnabled(isChecked);
        }
      });
    } else {
      // Non-admins get neither the debug block nor a maintenance listener.
      debugSettings.setVisibility(View.GONE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // handleResume is inherited from TBActivity.
    handleResume();
  }

  @Override
  public void onBackPressed() {
    // Finishes directly without calling super.onBackPressed.
    finish();
  }

  private boolean isMuted(String key) {
    // A missing key reads as not muted, so a fresh install starts with sound on.
    boolean value = prefs.getBoolean(key, false);
    Logger.debug("getMuted [" + key + "]: " + value);
    return value;
  }

  private void setMuted(String key, boolean value) {
    Logger.debug("setMuted [" + key + "]: " + value);
    // apply() updates the in-memory preferences at once and writes to disk in the background, so a
    // read right after it in this activity already sees the new value.
    prefs.edit().putBoolean(key, value).apply();
  }

  // 保存された 0〜1 の音量を対数で段階値に変換する
  private int getVolume(String key) {
    // A missing key defaults to full volume 1.0. Example: a stored 0.5 gives 10 - 10^0.5 ≈ 6.838,
    // rounded to 7; a stored 0 gives 10 - 10 = 0.
    float value = prefs.getFloat(key, 1f);
    int result;

    // The formula would give 10 - 1 = 9 for 1.0, but this branch returns 10 instead.
    if (value == 1f) {
      return 10;
    } else {
      result = (int) Math.round(10 - Math.exp((1 - value) * Math.log(10)));
    }

    Logger.debug("getVolume [" + key + "]: " + value + " → " + result);
    return result;
  }

  // 段階値を対数で 0〜1 の音量に変換して保存する
  private void setVolume(String key, int value) {
    float newValue;
    // Step 10 is handled here because the formula would take log(0) and give infinity.
    if (value == 10) {
      newValue = 1f;
    } else {
      // This computes 1 - log10(10 - step): step 5 gives about 0.301, which getVolume reads back
      // as 5; step 9 gives 1.0; step 0 gives 0.
      newValue = (float) (1 - Math.log(10 - value) / Math.log(10));
    }
    Logger.debug("setVolume [" + key + "]: " + value + " → " + newValue);
    prefs.edit().putFloat(key, newValue).apply();
  }

  private boolean isNotifEnabled(String key) {
    // The preference key is "notif_" plus the name, with a default of false, so notifications stay
    // off until switched on.
    boolean value = prefs.getBoolean("notif_" + key, false);
    Logger.debug("getNotif [" + key + "]: " + value);
    return value;
  }

  private void setNotifEnabled(String key, boolean value) {
    Logger.debug("setNotif [" + key + "]: " + value);
    // The preference is stored before the topic call, whatever that call's outcome.
    prefs.edit().putBoolean("notif_" + key, value).apply();
    // For key "prizes", the topic is the LANGUAGE_STRING resource followed by "_android_prizes".
    String topicName = getString(R.string.LANGUAGE_STRING) + "_android_" + key;
    if (value) {
      // Firebase returns a Task for the subscribe and unsubscribe calls; it is not awaited here.
      FirebaseMessaging.getInstance().subscribeToTopic(topicName);
      Logger.debug(topicName + ": true");
    } else {
      FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName);
      Logger.debug(topicName + ": false");
    }
  }

  /**
   * チュートリアル画面起動.
   *
   * @param v 押されたビュー.
   */
  public void startPlayTutorial(View v) {
    Logger.debug("startPlayTutorial");
    tracker.logButtonSelect("tb_settings_tutorial");
    Intent i = new Intent(this, TBTutorialActivity.class);
    startActivity(i);
    // Finishing after the tutorial starts removes this screen from under it.
    finish();
  }

  /**
   * アバウトのイベント記録.
   *
   * @param v 押されたビュー.
   */
  public void startAbout(View v) {
    // Only records the event.
    tracker.logButtonSelect("tb_settings_about");
  }

  /**
   * 利用規約表示.
   *
   * @param v 押されたビュー.
   */
  public void startTerms(View v) {
    Logger.debug("startTerms");
    tracker.logButtonSelect("tb_settings_terms");
    // Passes the path segment to the inherited openWebPage.
    openWebPage("support/terms/service");
  }

  /**
   * プライバシーポリシー表示.
   *
   * @param v 押されたビュー.
   */
  public void startPrivacy(View v) {
    Logger.debug("startPrivacy");
    tracker.logButtonSelect("tb_settings_privacy");
    openWebPage("support/terms/policy");
  }

  public void startSupport(View v) {
    Logger.debug("startSupport");
    tracker.logButtonSelect("tb_settings_support");
    openWebPage("contact");
  }

  private boolean isMaintenanceEnabled() {
    // 管理者以外は常に有効
    boolean value = !adminMode || prefs.getBoolean("maintenanceEnabled", false);
    Logger.debug("getMaintenanceEnabled: " + value);
    return value;
  }

  public void setMaintenanceEnabled(boolean value) {
    // 管理者以外は常に有効として保存
    if (adminMode && !value) {
      value = false;
    } else {
      value = true;
    }
    Logger.debug("setMaintenanceEnabled: " + value);
    prefs.edit().putBoolean("maintenanceEnabled", value).apply();
  }

  @Override
  protected void finishActivity() {
    finish();
  }
}
