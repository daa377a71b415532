/*
 * Main menu activity: onCreate registers the activity itself as the click listener of four
 * buttons, and onClick picks the action from the clicked view's id: start the training or options
 * activity, show a usage dialog, or finish.
 */
package com.raldenix.AttentionTrainerCN;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Main screen: opens the training screen, the usage text and the options, or exits.
 */
public class AttentionTrainer extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById lookups below, or they return null and
		// setOnClickListener throws.
		setContentView(R.layout.main);

		View startButton = findViewById(R.id.start_button);
		startButton.setOnClickListener(this);

		View usageButton = findViewById(R.id.usage_button);
		usageButton.setOnClickListener(this);

		View optionButton = findViewById(R.id.option_button);
		optionButton.setOnClickListener(this);

		View exitButton = findViewById(R.id.exit_button);
		exitButton.setOnClickListener(this);
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.start_button:
			startActivity(new Intent(this, Trainng.class));
			break;

		case R.id.usage_button:
			// The usage text comes from an inflated layout, and the OK button has no listener, so
			// pressing it only dismisses the dialog.
			new AlertDialog.Builder(this)
				.setTitle(R.string.usage_title)
				.setIcon(R.drawable.usage)
				.setView(getLayoutInflater().inflate(R.layout.usage, null))
				.setPositiveButton(android.R.string.ok, null)
				.show();
			break;

		case R.id.option_button:
			startActivity(new Intent(this, Options.class));
			break;

		case R.id.exit_button:
			finish();
			break;

		default:
			break;
		}
	}
}
