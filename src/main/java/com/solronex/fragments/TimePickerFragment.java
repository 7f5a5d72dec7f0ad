package com.solronex.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

/**
 * 选择时间的对话框，选定后通知 OnTimeChangeListener
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private final int hour;
    private final int min;
    private OnTimeChangeListener listener;

    public interface OnTimeChangeListener {
        void onTimeChange(int hourOfDay, int minute);
    }

    public TimePickerFragment(int hour, int min) {
        this.hour = hour;
        this.min = min;
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(getActivity(), this, hour, min, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (listener != null) {
            listener.onTimeChange(hourOfDay, minute);
        }
    }
}
