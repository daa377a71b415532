/*
 * Runs an interval timer that alternates attention and break phases whose lengths the user sets in
 * minutes. onClick edits the minutes, saves them and copies them to the planned labels, and starts
 * or stops a Handler loop in which updateTimeTask calls updateTime about once a second. When a
 * phase expires, updateTime flips mState, reads the next phase length, plays the sound chosen in
 * Options and vibrates, then redraws the countdown and progress bar. onClick and updateTime share
 * mState, mStartTime and mDurationTime. onDestroy removes the pending tick and releases the
 * player.
 */
package com.raldenix.AttentionTrainerCN;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Trainng extends Activity implements View.OnClickListener{
	
	/**
	 * Name of the private preference file that holds the applied attention and break minutes;
	 * onCreate reads it and the apply button writes it.
	 */
	public static final String TIME_SET = "TimeSet";

	/**
	 * Created with the activity, so ticks run on the main thread and updateTime can change views
	 * directly.
	 */
	private Handler mHandler = new Handler();
	
	//Timer
	private boolean mState;
	/**
	 * Wall-clock time in ms at which the current phase began; updateTime subtracts it from now to
	 * get the elapsed time.
	 */
	private long mStartTime;
	/**
	 * Length of the current phase in ms, computed as minutes times 60000; for example, 2 break
	 * minutes give 120000.
	 */
	private long mDurationTime;
	/**
	 * Player for the most recent cue; the previous player is released before a new one is created.
	 */
	private MediaPlayer mPlayer;
	/**
	 * Vibrator patterns list off and on times in ms, starting with off, so this one buzzes once
	 * for 200 ms after 500 ms and the attention pattern buzzes twice.
	 */
	private final long[] mBreakVibratePattern = { 500, 200, 500 };
	private final long[] mAttentionVibratePattern = { 500, 200, 500, 200, 500 };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   requestWindowFeature(Window.FEATURE_NO_TITLE); 
	   setContentView(R.layout.trainning);
	   
	   View incButton0 = findViewById(R.id.inc0);
       incButton0.setOnClickListener(this);
       
       View incButton1 = findViewById(R.id.inc1);
       incButton1.setOnClickListener(this);
       
       View decButton0 = findViewById(R.id.dec0);
       decButton0.setOnClickListener(this);
       
       View decButton1 = findViewById(R.id.dec1);
       decButton1.setOnClickListener(this);
       
       View applyButton = findViewById(R.id.apply_button);
       applyButton.setOnClickListener(this);
 
       View resetButton = findViewById(R.id.reset_button);
       resetButton.setOnClickListener(this);
       
       View startTrainButton = findViewById(R.id.start_train);
       startTrainButton.setOnClickListener(this);
       
       View cancelButton = findViewById(R.id.cancel);
       cancelButton.setOnClickListener(this);
       

       // Loads the last applied minutes into both the edit fields and the planned labels,
       // defaulting to 12 for attention and 2 for break.
       SharedPreferences settings = getSharedPreferences(TIME_SET, MODE_PRIVATE);
    
       int attentionTime = settings.getInt("attention_Time", 12);
       EditText etext = (EditText)findViewById(R.id.attention_time);
       etext.setText(Integer.toString(attentionTime));
 
       TextView edview = (TextView)findViewById(R.id.planned_attention);
       edview.setText(Integer.toString(attentionTime));

       int breakTime = settings.getInt("break_Time", 2);
       EditText etext1 = (EditText)findViewById(R.id.break_time);
       etext1.setText(Integer.toString(breakTime));
       
       TextView edview1 = (TextView)findViewById(R.id.planned_break);
       edview1.setText(Integer.toString(breakTime));
       
      // The volume keys then adjust the music stream, which the cue players use by default.
      setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}
	
	/**
	 * Posts itself again after each run, so once started it ticks about every second until
	 * removeCallbacks is called; each delay is counted after updateTime returns.
	 */
	private Runnable updateTimeTask = new Runnable() {

		public void run() {
			updateTime();
			mHandler.postDelayed(this, 1000);
		}
	};	
	
	
	/**
	 * Elapsed time is measured against the wall clock, so the countdown stays correct even when
	 * ticks arrive late.
	 */
	private void updateTime() {
		long curTime = System.currentTimeMillis() - mStartTime;
		final ProgressBar timeBar = (ProgressBar) findViewById(R.id.time_bar);

		// mState is true while attention runs, so when a phase expires attention switches to a
		// break and a break switches to attention.
		if (mDurationTime <= curTime) {
			if (mState) {
				mStartTime = System.currentTimeMillis();
				
				// The break phase takes its length from the break_time edit field as it reads
				// right now, or from the applied plan (planned_break) when the field is empty.
				TextView breakView = (TextView) findViewById(R.id.break_time);
				if (TextUtils.isEmpty(breakView.getText()))
					breakView = (TextView) findViewById(R.id.planned_break);
				// parseInt throws if the field holds something that is not a number.
				final int breakTime  = Integer.parseInt(breakView.getText().toString());
				mDurationTime = 60 * breakTime * 1000;

				mState = false;
				((TextView) findViewById(R.id.state_title)).setText(R.string.state_break);
				timeBar.setProgress(0);
				
				// "SOUND" plays the plain clip and "SOUNDVOICE" plays the voiced one.
				if (Options.getListValue(this).equals("SOUND")) {
					// The previous player is released first, so the activity holds at most one
					// player at a time.
					if(mPlayer != null)
	                	mPlayer.release();
	                mPlayer = MediaPlayer.create(this, R.raw.breaksound);
	                mPlayer.start(); 	                
	            }
	            else if (Options.getListValue(this).equals("SOUNDVOICE")) {
	            	if(mPlayer != null)
	                	mPlayer.release();
	                mPlayer = MediaPlayer.create(this, R.raw.breaksoundvoice);
	    	        mPlayer.start();
	            }
	            
	            if (Options.getVibrate(this)) {     
	                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	                vibrator.vibrate(mBreakVibratePattern, -1);
	            }
   
			} else {
				// A finished break starts a new attention phase with the same steps, using the
				// attention field or planned label and the two-buzz pattern.
				mStartTime = System.currentTimeMillis();
				
				TextView attentionView = (TextView) findViewById(R.id.attention_time);
				if (TextUtils.isEmpty(attentionView.getText()))
					attentionView = (TextView) findViewById(R.id.planned_attention);
				final int attentionTime  = Integer.parseInt(attentionView.getText().toString());
				mDurationTime = 60 * attentionTime * 1000;

				mState = true;
				((TextView) findViewById(R.id.state_title)).setText(R.string.state_attention);
				timeBar.setProgress(0);
				
				if (Options.getListValue(this).equals("SOUND")) {
					if(mPlayer != null)
	                	mPlayer.release();
	                mPlayer = MediaPlayer.create(this, R.raw.attentionsound);
	                mPlayer.start(); 	                
	            }
	            else if (Options.getListValue(this).equals("SOUNDVOICE")) {
	            	if(mPlayer != null)
	                	mPlayer.release();
	                mPlayer = MediaPlayer.create(this, R.raw.attentionsoundvoice);
	    	        mPlayer.start();
	            }
	            
	            if (Options.getVibrate(this)) {     
	                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	                vibrator.vibrate(mAttentionVibratePattern, -1);
	            }

			}
			// The new phase starts now, so the countdown shows its whole length.
			curTime = 0;
		}

		final TextView countdown = (TextView) findViewById(R.id.countdowm_text);
		// Remaining ms are shown as whole minutes and seconds, both truncated; for example, 90500
		// ms gives 1分30秒.
		countdown.setText(String.valueOf((mDurationTime - curTime) / 60 / 1000)+"分"
				         +String.valueOf(((mDurationTime - curTime) / 1000) % 60)+"秒");
		
		// Progress step per tick: 60000 / (duration in seconds). A 12-minute phase is 720 s, so
		// each tick adds 83 (integer division before the cast). A phase shorter than one second,
		// such as one of 0 minutes, counts as one second.
		timeBar.incrementProgressBy((int) (60 * 1000 / Math.max(1, mDurationTime / 1000)));
		
	}	

	
	/**
	 * Handles all eight buttons wired up in onCreate.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.start_train:
			// The first attention phase always takes its length from the applied planned_attention
			// label; later phases read the edit fields in updateTime.
			mStartTime = System.currentTimeMillis();
			TextView plannedAttention = (TextView)findViewById( R.id.planned_attention );
			final int pA  = Integer.parseInt(plannedAttention.getText().toString());
			mDurationTime = 60 * pA * 1000;

			mState = true;
			
			// Removing any pending tick first keeps two loops from running at once; the first tick
			// comes after 500 ms.
			mHandler.removeCallbacks(updateTimeTask);
			mHandler.postDelayed(updateTimeTask, 500);
			
			TextView st = (TextView) findViewById(R.id.state_title);
		    st.setText(R.string.state_attention);
		    
		    // Stays disabled until cancel, so a second press cannot restart a running timer.
		    findViewById(R.id.start_train).setEnabled(false);
			break;

		case R.id.cancel:

			// Stops the loop; mState, mStartTime and mDurationTime keep their values until the
			// next start overwrites them.
			mHandler.removeCallbacks(updateTimeTask);
			
    	    TextView countdown = (TextView) findViewById(R.id.countdowm_text);
	 	    countdown.setText("0m 0s");
		    
		    ProgressBar timeBar = (ProgressBar)findViewById( R.id.time_bar );
			timeBar.setProgress( 0 );

			findViewById(R.id.start_train).setEnabled(true);
			
			break;

		case R.id.dec0:
            // The leading "0" makes an emptied field read as 0, which the clamp below turns into 1.
            int tempInt2 = Integer.parseInt( "0" + ((EditText)findViewById( R.id.attention_time )).getText().toString() ) - 1;
            // The allowed range is 1 to 999, so decrementing 1 gives 0, which is reset to 1.
            if (tempInt2 > 999 || tempInt2 < 1)
			    tempInt2 = 1;
            ((EditText) findViewById( R.id.attention_time )).setText(Integer.toString(tempInt2));	
			
			break;

		case R.id.inc0:
            int tempInt = Integer.parseInt( "0" + ((EditText)findViewById( R.id.attention_time )).getText().toString() ) + 1;
            // Going past 999 wraps to 1 instead of staying at 999; for example, 999 plus 1 becomes
            // 1.
            if (tempInt > 999 || tempInt < 1)
			    tempInt = 1;
            ((EditText) findViewById( R.id.attention_time )).setText(Integer.toString(tempInt));			

			break;

		case R.id.dec1:
            // The break field follows the same 1 to 999 rule as the attention field.
            int tempInt3 = Integer.parseInt( "0" + ((EditText)findViewById( R.id.break_time )).getText().toString() ) - 1;
            if (tempInt3 > 999 || tempInt3 < 1)
			    tempInt3 = 1;
            ((EditText) findViewById( R.id.break_time )).setText(Integer.toString(tempInt3));
			
			break;

		case R.id.inc1:
            int tempInt1 = Integer.parseInt( "0" + ((EditText)findViewById( R.id.break_time )).getText().toString() ) + 1;
            if (tempInt1 > 999 || tempInt1 < 1)
			    tempInt1 = 1;
            ((EditText) findViewById( R.id.break_time )).setText(Integer.toString(tempInt1));
			
			break;

		case R.id.apply_button:
	        // Each field is checked on its own: a non-empty one is saved and copied to its planned
	        // label even when the other is empty.
	        final SharedPreferences settings = getSharedPreferences(TIME_SET, MODE_PRIVATE);		    
		    final SharedPreferences.Editor editor = settings.edit();
		    
		    EditText et = (EditText) findViewById( R.id.attention_time );
		    String tempStr = et.getText().toString();
		    if (TextUtils.isEmpty(tempStr)) {
			    // Closing the dialog only refills the edit field with the default 12; nothing is
			    // saved until apply is pressed again.
			    AlertDialog.Builder b = new AlertDialog.Builder( this );
			    b.setTitle("错误")
			    .setMessage( getText( R.string.attention_time_empty_text ) )
			    .setNeutralButton("Close", new DialogInterface.OnClickListener() 
			       {
			           public void onClick(DialogInterface dlg, int sumthin) 
			           {
			        	   ((EditText) findViewById( R.id.attention_time )).setText("12"); 	             
			           }
			       })
			    .show();
			    }
			    else {
	           	    // The value is stored as an int and read back in onCreate under the same key.
	           	    editor.putInt("attention_Time", Integer.parseInt(tempStr));
		    	    editor.commit();        	    
	       	        TextView edview = (TextView)findViewById( R.id.planned_attention );
	                edview.setText(tempStr);
			    }

		    EditText et0 = (EditText) findViewById( R.id.break_time );
		    String tempStr0 = et0.getText().toString();
		    // As with attention, closing this dialog only puts the default 2 back into the field.
		    if (TextUtils.isEmpty(tempStr0)) {
		    	AlertDialog.Builder b = new AlertDialog.Builder( this );
		    	b.setTitle("错误")
		    	.setMessage( getText( R.string.break_time_empty_text ) )
		    	.setNeutralButton("Close", new DialogInterface.OnClickListener() 
		    	{
		    		public void onClick(DialogInterface dlg, int sumthin) 
		    		{
		    			((EditText) findViewById( R.id.break_time )).setText("2"); 	             
		    		}
		    	})
		    	.show();
		    }
			else {
	           	editor.putInt("break_Time", Integer.parseInt(tempStr0));
		    	editor.commit();
	       	    TextView edview = (TextView)findViewById( R.id.planned_break );
	            edview.setText(tempStr0);
			}
		    
			break;

		// Only the edit fields return to their defaults; the saved values and the planned labels
		// change only when apply is pressed.
		case R.id.reset_button:
		    ((EditText) findViewById( R.id.attention_time )).setText("12");
		    ((EditText) findViewById( R.id.break_time )).setText("2");
		    
			break;

		default:
			
			break;
		}
	}
	
	/**
	 * Returning true lets the inflated option menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu( Menu menu ){
	    super.onCreateOptionsMenu( menu ); 
	    
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate( R.menu.option, menu );
 
	    return true;
	}
	 
	/**
	 * Returns false for unhandled items so the default menu handling still runs.
	 */
	@Override
	public boolean onOptionsItemSelected( MenuItem item ){
	    switch( item.getItemId()){
	        case R.id.option:
	            Intent pref = new Intent( this, Options.class );	 
	            startActivity( pref );
	 
	            return true;
	 
            // Builds an about dialog with the same linked text that AboutDialog shows in the
            // settings screen.
            case R.id.menu_about:
            	
			    SpannableString s = new SpannableString( getText( R.string.about_text ) ); 
				Linkify.addLinks(s, Linkify.ALL);
			    
				AlertDialog d = 
					new AlertDialog.Builder(this)
			    	.setPositiveButton( android.R.string.ok, null )
			    	.setIcon( R.drawable.icon )
			    	.setMessage( s )
			    	.create();
			    
				// The dialog is shown before the message view is looked up, because the dialog
				// builds its content only when it is shown.
				d.show();
			    ((TextView)d.findViewById(android.R.id.message)).setMovementMethod( LinkMovementMethod.getInstance());
					
	            return true;

	    }
	    
	    return false;
	}

	/**
	 * Removes the pending tick so no update runs against the destroyed activity, then drops the
	 * handler reference.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			mHandler.removeCallbacks(updateTimeTask);
		}
		// Frees the last cue's player; each earlier one was released before its successor.
		if (mPlayer != null)
			mPlayer.release();
		mHandler = null;
	}
	
}
