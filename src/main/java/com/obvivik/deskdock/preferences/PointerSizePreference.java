package com.obvivik.deskdock.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.obvivik.deskdock.pro.R;

public class PointerSizePreference extends SliderPreference {
    private CenterScaleImageView previewView;

    public PointerSizePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createDialogView() {
        // Slider stores 50 to 150; the seek bar shows 0 to 100, offset by 50.
        ViewGroup sliderLayout = (ViewGroup) LayoutInflater.from(H()).inflate(R.layout.pointer_size_preference, null, false);
        seekBar = (SeekBar) sliderLayout.findViewById(R.id.seekbar);
        seekBar.setMax(100);
        seekBar.setProgress(currentValue - 50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Preview follows the thumb live, before the value is saved.
                updatePreviewScale(progress + 50);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        previewView = (CenterScaleImageView) sliderLayout.findViewById(R.id.preview);
        updatePreviewScale(currentValue);
        return sliderLayout;
    }

    @Override
    protected void a(boolean positiveResult, Object newValue) {
        // Once the dialog closes, the preview goes back to currentValue.
        super.a(positiveResult, newValue);
        updatePreviewScale(currentValue);
    }

    // Maps the percentage value to the preview image scale
    private void updatePreviewScale(int value) {
        // Null until createDialogView has run.
        if (previewView != null)
        previewView.setScale(value / 100.0f * 0.43478262f);
    }

    @Override
    protected int getSliderValue() {
        return seekBar.getProgress() + 50;
    }
}
