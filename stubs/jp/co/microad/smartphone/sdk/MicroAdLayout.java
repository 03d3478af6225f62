/*
 * Stand-in for the MicroAd ad service's layout view: a plain, empty area that layouts can hold.
 * No ad is requested or shown. Only the members that the game calls are here.
 */
package jp.co.microad.smartphone.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MicroAdLayout extends FrameLayout {

	public MicroAdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The real service starts loading ads for the activity here; the stand-in has none. */
	public void init(Activity activity) {
	}
}
