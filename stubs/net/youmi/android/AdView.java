/*
 * Stand-in for the youmi ad SDK's banner view: the ad service is not rebuilt here. It shows a plain
 * placeholder box in the colours that the layout gives it, and fetches no ads.
 */
package net.youmi.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		String ns = "http://schemas.android.com/apk/res/" + context.getPackageName();
		setBackgroundColor(attrs.getAttributeIntValue(ns, "backgroundColor", Color.DKGRAY));
		setTextColor(attrs.getAttributeIntValue(ns, "textColor", Color.WHITE));
		setGravity(Gravity.CENTER);
		setText("AD");
	}
}
