/*
 * Shows a prize screen whose title comes from the launching Intent and whose image comes from a
 * fixed file on external storage. Two close buttons and the device back key each log a distinct
 * analytics button name and then finish the activity.
 */
package com.solnovik.toreba;

import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.widget.URLImageView;

import app.util.AnalyticsTracker;
import app.util.DebugLog;

public class TBGetPrizeActivity extends TBActivity {
	@Override
	protected void initLayout() {
		setContentView(R.layout.get_prize);
	}

	@Override
	protected void initViews() {
		findViewById(R.id.closeButton).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing plays the pressed animation; releasing logs the tap, plays the release
				// animation and finishes, so the screen closes only when the finger lifts.
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						findViewById(R.id.closeButton)
							.startAnimation(AnimationUtils.loadAnimation(TBGetPrizeActivity.this, R.anim.button_pressed));
						break;

					case MotionEvent.ACTION_UP:
						AnalyticsTracker.getInstance(TBGetPrizeActivity.this).logButtonSelect("tb_get_prize_close");
						findViewById(R.id.closeButton)
							.startAnimation(AnimationUtils.loadAnimation(TBGetPrizeActivity.this, R.anim.button_release));
						DebugLog.logVerbose("onClick");
						finish();
						break;

					default:
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});

		// Same press and release handling as the top button, logged under a separate button name.
		findViewById(R.id.closeButtonBottom).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						findViewById(R.id.closeButtonBottom)
							.startAnimation(AnimationUtils.loadAnimation(TBGetPrizeActivity.this, R.anim.button_pressed));
						break;

					case MotionEvent.ACTION_UP:
						AnalyticsTracker.getInstance(TBGetPrizeActivity.this).logButtonSelect("tb_get_prize_close_bottom");
						findViewById(R.id.closeButtonBottom)
							.startAnimation(AnimationUtils.loadAnimation(TBGetPrizeActivity.this, R.anim.button_release));
						DebugLog.logVerbose("onClick");
						finish();
						break;

					default:
				}
				return false;
			}
		});


		// The caller must put a SERVICE_NAME extra in the Intent; its toString becomes the title
		// text.
		Intent i = getIntent();

		((TextView) findViewById(R.id.prize_title)).setText(i.getSerializableExtra("SERVICE_NAME").toString());

		// ---- 画像
		String prizeImageUrl = Environment.getExternalStorageDirectory().getPath() + "/toreba_prizeImage.jpg";
		{
			// The detail view is given a local path built from the external storage root, not a
			// remote address.
			URLImageView prizeView = (URLImageView)findViewById(R.id.prizeDetailView);
			// 表示用URLを設定
			prizeView.setURI(prizeImageUrl);
		}
	}

	@Override
	public void onBackPressed()
	{
		AnalyticsTracker.getInstance(this).logButtonSelect("tb_get_prize_back_phone");
		finish();
	}
}
