/*
 * Robolectric tests for the preference screen. The first checks that the static getters read back
 * the defaults and then the values changed through the preferences. The others open an about
 * dialog from the last list row and check that its positive button launches a mail chooser and its
 * negative button only closes it.
 */
package com.raldenix.AttentionTrainerCN;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	private Options activity;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Options.class);
	}

	@Test
	public void choicesAreStoredAndReadBack() {
		// These are the expected defaults before any change: the list value SOUND and both check
		// boxes on.
		assertEquals("SOUND", Options.getListValue(activity));
		assertTrue(Options.getVibrate(activity));
		assertTrue(Options.getVoice(activity));

		((ListPreference) activity.findPreference("sound_list")).setValue("SOUNDVOICE");
		((CheckBoxPreference) activity.findPreference("isVibrate")).setChecked(false);
		((CheckBoxPreference) activity.findPreference("isVoice")).setChecked(false);

		assertEquals("SOUNDVOICE", Options.getListValue(activity));
		assertFalse(Options.getVibrate(activity));
		assertFalse(Options.getVoice(activity));
	}

	private AlertDialog openAbout() {
		ListView list = activity.getListView();
		// The about entry is taken to be the last row of the preference list, so adding rows after
		// it would make openAbout click something else.
		list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// A dialog button click posts its listener call and dismiss to the main looper, so idling
		// it runs them before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aboutEmailButtonOpensMailChooser() {
		AlertDialog dialog = openAbout();
		Spanned message = (Spanned) shadowOf(dialog).getMessage();
		assertEquals("mailto:feedback@mail.example", message.getSpans(0, message.length(), URLSpan.class)[0].getURL());

		press(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent chooser = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, so the action and the recipient
		// array are read from that inner intent.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "feedback@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void aboutCloseButtonOnlyCloses() {
		AlertDialog dialog = openAbout();
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		// Null here means no activity was started, so the close button launched nothing.
		assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
