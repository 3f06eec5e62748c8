/*
 * Lets the user pick high or low quality. Each of the two buttons logs its own analytics name,
 * calls GameSession.setHighQuality with this activity and true or false, and then finishes, so a
 * single tap both records the choice and closes the screen.
 */
package com.solnovik.toreba;

import android.view.View;

import com.solnovik.toreba.android.R;
import app.util.AnalyticsTracker;
import app.util.GameSession;

public class TBSelectQualityActivity extends TBActivity {
	@Override
	protected void initLayout() {
		setContentView(R.layout.tb_select_quality);
	}

	@Override
	protected void initViews() {
		findViewById(R.id.resolution_button_high).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.getInstance(TBSelectQualityActivity.this).logButtonSelect("tb_quality_high");
				GameSession.getInstance().setHighQuality(TBSelectQualityActivity.this, true);
				finish();
			}
		});

		findViewById(R.id.resolution_button_low).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsTracker.getInstance(TBSelectQualityActivity.this).logButtonSelect("tb_quality_low");
				GameSession.getInstance().setHighQuality(TBSelectQualityActivity.this, false);
				finish();
			}
		});
	}
}
