/*
 * Binds the WebView field of the list screen by view ID on construction, and clears both that
 * field and the target on unbind, so a second unbind does nothing.
 */
package com.solnovik.toreba;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnovik.toreba.android.R;

public class TBServiceListActivity_ViewBinding implements Unbinder{
	private TBServiceListActivity target;

	public TBServiceListActivity_ViewBinding(TBServiceListActivity target, View source) {
		this.target = target;
		target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
	}

	@Override
	public void unbind() {
		if (target != null) {
			target.webview = null;
			target = null;
		}
	}
}
