/*
 * Robolectric tests for the training screen. They drive its minute fields and its buttons, and
 * move the main looper's clock forward to run the countdown. Then they check the texts, the
 * progress bar, the error dialog and the cues. Media players are captured in creation order
 * through a create listener, and the vibrator shadow's last pattern shows whether and how the
 * device vibrated. The plan saved under TIME_SET and the default shared preferences carry state
 * from one activity instance to the next.
 */
package com.raldenix.AttentionTrainerCN;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.raldenix.AttentionTrainerCN")
public class TrainngTest {
	/**
	 * Filled by the create listener, so get(0) is the first cue played. JUnit makes a new test
	 * instance per method, so each test starts with an empty list.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private Trainng activity;

	@Before
	public void setUp() {
		// Host setup: Robolectric's MediaPlayer.create returns null for sources it has no media info for.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Registered before setupActivity, so every player the activity creates from its start on
		// is caught.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		activity = Robolectric.setupActivity(Trainng.class);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void type(int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * idleFor advances the main looper's fake clock by this many milliseconds and runs each task
	 * due in that span, which lets the countdown tick without real waiting.
	 */
	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private long[] vibration() {
		// getPattern gives the last pattern passed to vibrate, or null if vibrate was never
		// called; the vibrate-off test relies on the null.
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern();
	}

	@Test
	public void opensWithDefaultPlan() {
		assertEquals("12", text(R.id.attention_time));
		assertEquals("12", text(R.id.planned_attention));
		assertEquals("2", text(R.id.break_time));
		assertEquals("2", text(R.id.planned_break));
	}

	@Test
	public void plusAndMinusChangeMinutesAndClampToOne() {
		click(R.id.inc0);
		assertEquals("13", text(R.id.attention_time));
		click(R.id.dec0);
		assertEquals("12", text(R.id.attention_time));
		click(R.id.inc1);
		assertEquals("3", text(R.id.break_time));
		click(R.id.dec1);
		click(R.id.dec1);
		click(R.id.dec1);
		// Three presses from 3 end at 1, not 0, because minus stops at 1.
		assertEquals("1", text(R.id.break_time));
		type(R.id.attention_time, "999");
		click(R.id.inc0);
		// Plus after 999 is expected to give 1, so a typed value out of range is not just raised
		// by one.
		assertEquals("1", text(R.id.attention_time));
		type(R.id.break_time, "");
		click(R.id.dec1);
		assertEquals("1", text(R.id.break_time));
	}

	@Test
	public void applySavesThePlanForTheNextOpening() {
		type(R.id.attention_time, "30");
		type(R.id.break_time, "5");
		click(R.id.apply_button);
		assertEquals("30", text(R.id.planned_attention));
		assertEquals("5", text(R.id.planned_break));

		// A fresh activity instance shows the applied plan, so apply must save it and not only
		// update the planned labels.
		activity = Robolectric.setupActivity(Trainng.class);
		assertEquals("30", text(R.id.attention_time));
		assertEquals("30", text(R.id.planned_attention));
		assertEquals("5", text(R.id.planned_break));
	}

	@Test
	public void applyWithEmptyFieldShowsErrorAndCloseRefillsDefault() {
		type(R.id.attention_time, "");
		type(R.id.break_time, "7");
		click(R.id.apply_button);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Apply with attention emptied is expected to keep the old planned attention of 12, while
		// the break of 7 is still applied.
		assertEquals(activity.getText(R.string.attention_time_empty_text), shadowOf(dialog).getMessage());
		assertEquals("12", text(R.id.planned_attention));
		assertEquals("7", text(R.id.planned_break));

		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("12", text(R.id.attention_time));
		// Closing the dialog refills the field but writes nothing, so the attention key stays
		// absent from TIME_SET.
		assertFalse(activity.getSharedPreferences(Trainng.TIME_SET, Context.MODE_PRIVATE).contains("attention_Time"));
	}

	@Test
	public void resetRefillsDefaults() {
		type(R.id.attention_time, "30");
		type(R.id.break_time, "");
		click(R.id.reset_button);
		assertEquals("12", text(R.id.attention_time));
		assertEquals("2", text(R.id.break_time));
	}

	@Test
	public void startCountsDownAndSwitchesPhasesWithCues() {
		type(R.id.attention_time, "1");
		type(R.id.break_time, "1");
		// Worked trace for a 1 and 1 minute plan: at 1.5 s the display shows 58 s left and the bar
		// 2000. At 60.5 s the break starts with its cue, and 60 s later attention resumes.
		click(R.id.apply_button);
		click(R.id.start_train);
		assertFalse(activity.findViewById(R.id.start_train).isEnabled());
		assertEquals(activity.getString(R.string.state_attention), text(R.id.state_title));

		idle(1500);
		assertEquals("0分58秒", text(R.id.countdowm_text));
		assertEquals(2000, ((ProgressBar) activity.findViewById(R.id.time_bar)).getProgress());
		assertTrue(players.isEmpty());

		// An emptied field gives way to the applied plan at the switch.
		type(R.id.break_time, "");
		idle(59000);
		assertEquals(activity.getString(R.string.state_break), text(R.id.state_title));
		assertEquals(R.raw.breaksound, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertArrayEquals(new long[] { 500, 200, 500 }, vibration());

		idle(60000);
		assertEquals(activity.getString(R.string.state_attention), text(R.id.state_title));
		assertEquals(R.raw.attentionsound, players.get(1).getSourceResId());
		// Returning to attention uses a five-entry pattern, told apart from the break's three
		// entries by length.
		assertEquals(5, vibration().length);
	}

	@Test
	public void cueFollowsSoundChoiceAndVibrateOption() {
		// commit writes synchronously, so the next phase switch sees these choices: the voice
		// variant of the break sound, and no vibration.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("sound_list", "SOUNDVOICE").putBoolean("isVibrate", false).commit();
		type(R.id.attention_time, "1");
		click(R.id.apply_button);
		click(R.id.start_train);
		idle(61000);
		assertEquals(R.raw.breaksoundvoice, players.get(0).getSourceResId());
		assertNull(vibration());

		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("sound_list", "NONE").commit();
		type(R.id.break_time, "0");
		// With the sound set to NONE and a zero-minute break, three more minutes of switching must
		// create no further player.
		idle(180000);
		assertEquals(1, players.size());
	}

	@Test
	public void cancelStopsTheCountdown() {
		click(R.id.start_train);
		idle(3500);
		click(R.id.cancel);
		idle(5000);
		// After cancel, the test expects this text, zero progress and an enabled start button, and
		// further idling must not resume the count.
		assertEquals("0m 0s", text(R.id.countdowm_text));
		assertEquals(0, ((ProgressBar) activity.findViewById(R.id.time_bar)).getProgress());
		assertTrue(activity.findViewById(R.id.start_train).isEnabled());
	}

	@Test
	public void optionsMenuOpensOptionsAndAbout() {
		// RoboMenu is an in-memory Menu, so onCreateOptionsMenu inflates into it and items can be
		// found by id without a real action bar.
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.option)));
		assertEquals(Options.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.menu_about)));
		Spanned message = (Spanned) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
		URLSpan[] links = message.getSpans(0, message.length(), URLSpan.class);
		assertEquals("mailto:feedback@mail.example", links[0].getURL());
	}
}
