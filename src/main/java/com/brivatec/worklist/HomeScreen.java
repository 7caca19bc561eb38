package com.brivatec.worklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * The launcher: the demo button opens the demo tab host, which runs on hard-coded data; the setup
 * button opens the log-on form of real mode.
 */
public class HomeScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_screen);

		Button demo = (Button) findViewById(R.id.demo_button1);
		demo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(HomeScreen.this, DemoTabBarActivity.class));
			}
		});

		Button setup = (Button) findViewById(R.id.setup_button);
		setup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(HomeScreen.this, ServerSettingsScreen.class));
			}
		});
	}
}
