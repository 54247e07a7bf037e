/*
 * Shows the two readings that arrive as int extras on the starting intent, each as a labelled mmHg
 * line in its own text view.
 */
package com.bralenor.bloodpressure.checker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ResultActivity extends Activity {

	TextView systolicText;
	TextView diastolicText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);

		systolicText = findViewById(R.id.systolic);
		diastolicText = findViewById(R.id.diastolic);

		// MainActivity.showResult sends both readings as int extras.
		systolicText.setText("Systolic: " + getIntent().getIntExtra("systolic", 0) + " mmHg");
		// A missing extra falls back to 0, so the screen reads "0 mmHg" rather than failing.
		diastolicText.setText("Diastolic: " + getIntent().getIntExtra("diastolic", 0) + " mmHg");
	}

}
