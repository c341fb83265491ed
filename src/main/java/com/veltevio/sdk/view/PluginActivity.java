package com.veltevio.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * Loading screen shown while a call waits for the plugin to load. It keeps itself in a, which
 * GPApi.closePluginActivity finishes and clears.
 */
public class PluginActivity extends Activity {

	public static PluginActivity a;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a = this;
		setContentView(new ProgressBar(this));
	}
}
