/*
 * Shows a dialog with a SeekBar from 0 to 100 and stores the bar's position as an int preference
 * when OK is pressed. The value loaded in onSetInitialValue positions the bar only when the dialog
 * is first built. After that the dialog is reused, and cancel persists nothing.
 */
package com.obvivik.deskdock.preferences;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.obvivik.deskdock.pro.R;

public class SliderPreference extends Preference {

	private Dialog dialog;
	private SeekBar seekBar;
    /**
     * onSetInitialValue replaces this with the stored value, which is 100 when none is stored, or
     * with the default.
     */
    private int progress = 100;

	public SliderPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void showDialog() {
		if(dialog == null) {
			dialog = new AlertDialog.Builder(getContext())
				.setTitle(getTitle())
				.setView(createSliderView())
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						persistInt(seekBar.getProgress());
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
		}
		dialog.show();
	}
	
	private View createSliderView() {
		ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.slider_preference, null, false);
		seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		seekBar.setMax(100);
		seekBar.setProgress(progress);
		return view;
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if(restorePersistedValue) {
			progress = getPersistedInt(100);
		} else {
			// defaultValue must be an Integer here, and it is persisted at once.
			progress = (Integer) defaultValue;
			persistInt(progress);
		}
	}

	@Override
	protected void onClick() {
		showDialog();
	}
}
