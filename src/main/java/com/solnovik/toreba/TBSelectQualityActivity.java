package com.solnovik.toreba;

import android.view.View;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.util.AppSession;

/**
 * Each button logs its choice, stores it as the session's high-quality flag and closes the screen.
 * Leaving any other way keeps the previous setting.
 */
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
				AppSession.getInstance().getTracker().sendEvent("tb_quality_high");
				AppSession.getInstance().setHighQuality(true);
				finish();
			}
		});

		findViewById(R.id.resolution_button_low).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppSession.getInstance().getTracker().sendEvent("tb_quality_low");
				AppSession.getInstance().setHighQuality(false);
				finish();
			}
		});
	}
}
