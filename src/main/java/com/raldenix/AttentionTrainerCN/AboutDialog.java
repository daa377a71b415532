/*
 * Shows the about text as a settings-screen dialog with its web, email, phone and map addresses
 * turned into tappable links, and opens an email chooser when the positive button is pressed. The
 * constructor builds the linked message once. showDialog makes those links respond to taps once
 * the dialog exists. onClick(DialogInterface) reacts to the button that closed the dialog.
 */
package com.raldenix.AttentionTrainerCN;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class AboutDialog extends DialogPreference implements DialogInterface.OnClickListener, View.OnClickListener {
	
	public AboutDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Linkify.ALL wraps every web address, email address, phone number and map address found
		// in the text in a URL span.
		final SpannableString s = new SpannableString(context.getText( R.string.about_text ) );
		Linkify.addLinks(s, Linkify.ALL);
		
		setDialogMessage( s );
	}
	
	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		// The spans only take taps once the shown message view has a link movement method.
		((TextView)getDialog().findViewById(android.R.id.message)).setMovementMethod( LinkMovementMethod.getInstance());
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// super.onClick runs first so the preference still records which button closed the dialog
		// before the chooser opens.
		super.onClick(dialog, which);
		if( which == DialogInterface.BUTTON_POSITIVE ){
 	        Intent it=new Intent( android.content.Intent.ACTION_SEND );
 	        it.setType( "plain/text" );
 	        String[] tos = { "feedback@mail.example" };
 	        it.putExtra( Intent.EXTRA_EMAIL, tos );
 	   		it.putExtra( Intent.EXTRA_SUBJECT, "subject" );	
 	   		it.putExtra( Intent.EXTRA_TEXT,"body" );
 	        
 	        // The chooser asks the user to pick a mail app each time instead of going straight to
 	        // a default one.
 	        getContext().startActivity( Intent.createChooser( it ,"Send email" ) );
		}
		
	}
	
	public void onClick(View v) {
		switch(v.getId()) {
			case 3131: Log.d("asdf", "asdf");
		} 
	}

}
