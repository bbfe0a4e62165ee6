/*
 * Opens an AlertDialog when the preference is tapped, building it on the first tap and reusing it
 * after that. Subclasses supply the content through onCreateDialogView, refresh it through
 * onBindDialogView, which runs after every show, and react to the OK, cancel and optional neutral
 * buttons through the on*Click hooks.
 */
package com.obvivik.deskdock.preferences;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.obvivik.deskdock.pro.R;

/**
 * Dialog preference that also supports a neutral button and 'on*Click' methods
 */
public abstract class BetterDialogPreference extends Preference {
	
	private Dialog dialog;
	private View dialogView;
	private String neutralText = null;

	public BetterDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClick() {
		showDialog();
	}
	
	private void showDialog() {
		if(dialog == null) {
			dialogView = onCreateDialogView();
		    AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
		    	.setTitle(getTitle())
		    	.setView(dialogView)
		    	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onPositiveClick();
					}
				})
		    	.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onNegativeClick();
					}
				});
		    // neutralText is read only after onCreateDialogView has run, so a subclass may call
		    // setNeutralText there. Setting it once the dialog exists does not add the button.
		    if(neutralText != null) {
		    	builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onNeutralClick();
					}
				});
		    }
		    dialog = builder.create();
		}
	    dialog.show();
		// Binding runs after show, so a subclass can already reach the dialog's buttons through
		// getDialog while binding.
		onBindDialogView(dialogView);
	}

	protected void onBindDialogView(View view) {
		
	}

	protected View onCreateDialogView() {
		return null;
	}

	protected void onPositiveClick() {
		
	}
	
	protected void onNegativeClick() {
		
	}
	
	protected void onNeutralClick() {
		
	}
	
	public Dialog getDialog() {
		return dialog;
	}
	
	public void setNeutralText(String text) {
		this.neutralText = text;
	}

}
