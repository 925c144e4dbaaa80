/*
 * Spinner that only passes its three constructors to AppCompatSpinner and overrides the dialog
 * click handler to call the parent unchanged, so choosing an item behaves exactly like the base
 * spinner.
 */
package org.cyberio.apps.pp;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class BlurStyleSpinner extends AppCompatSpinner {

	public BlurStyleSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public BlurStyleSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BlurStyleSpinner(Context context) {
		super(context);
	}


	@Override
    public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
    }
 
}
