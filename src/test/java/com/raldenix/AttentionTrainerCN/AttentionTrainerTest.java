/*
 * Robolectric tests that start the main activity through the app's launch intent, click each
 * button, and then check which activity was started, the usage dialog's title and text, or that
 * the activity is finishing.
 */
package com.raldenix.AttentionTrainerCN;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AttentionTrainerTest {
	private AttentionTrainer activity;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Setup fails if the manifest's launch entry points at any activity other than the main
		// menu.
		assertEquals(AttentionTrainer.class.getName(), launch.getComponent().getClassName());
		activity = Robolectric.buildActivity(AttentionTrainer.class, launch).setup().get();
	}

	/**
	 * Clicks the view with this id and returns the class name of the next activity the shadow
	 * recorded as started. If no activity was started, getNextStartedActivity gives null, and the
	 * test ends in a NullPointerException rather than an assertion message.
	 */
	private String clickAndGetStarted(int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void startButtonOpensTraining() {
		assertEquals(Trainng.class.getName(), clickAndGetStarted(R.id.start_button));
	}

	@Test
	public void usageButtonShowsUsageText() {
		activity.findViewById(R.id.usage_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getText(R.string.usage_title), shadowOf(dialog).getTitle());
		// Takes the first child of the dialog's custom view as the usage TextView, so this depends
		// on the usage layout keeping that text at child 0.
		TextView usage = (TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		assertEquals(activity.getString(R.string.usage_text), usage.getText().toString());
	}

	@Test
	public void optionButtonOpensOptions() {
		assertEquals(Options.class.getName(), clickAndGetStarted(R.id.option_button));
	}

	@Test
	public void exitButtonFinishes() {
		activity.findViewById(R.id.exit_button).performClick();
		assertTrue(activity.isFinishing());
	}
}
