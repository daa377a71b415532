/*
 * Shows a settings screen built from the settings XML resource, and offers static readers that
 * other screens call to fetch the stored choices from the app's default shared preferences. Each
 * reader returns its default when the key was never saved: voice and vibration are on, and the
 * sound list is "SOUND".
 */
package com.raldenix.AttentionTrainerCN;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Options extends PreferenceActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        addPreferencesFromResource(R.xml.settings);
    }
	
	public static boolean getVoice( Context context ){
		return PreferenceManager.getDefaultSharedPreferences( context).getBoolean( "isVoice", true );
	}		
	
	public static boolean getVibrate( Context context ){
		return PreferenceManager.getDefaultSharedPreferences( context).getBoolean( "isVibrate", true );
	}	
	
	public static String getListValue( Context context ){
		// Trainng compares this value with "SOUND" and "SOUNDVOICE" to pick the cue clip, and any
		// other value plays no sound.
		return PreferenceManager.getDefaultSharedPreferences( context ).getString( "sound_list", "SOUND" );
	}
	
}
