/*
 * Dialog fragment that opens a TimePickerDialog at a given hour and minute and passes the chosen
 * time to a listener set by the caller. The listener lives only in a field, so an instance rebuilt
 * by the framework has none and dismisses itself.
 */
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

    private int hour;
    private int min;
    private OnTimeChangeListener listener;

    public interface OnTimeChangeListener {
        void onTimeChange(int hourOfDay, int minute);
    }

    public TimePickerFragment() {
        // the framework re-creates the fragment through this after a restart, without its listener
    }

    /**
     * Presets the picker with an hour of 0-23 and a minute of 0-59, kept only in fields rather
     * than in fragment arguments.
     */
    public TimePickerFragment(int hour, int min) {
        this.hour = hour;
        this.min = min;
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            // re-created by the framework: no one would get the picked time, so close
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The clock uses 24-hour form when the device setting asks for it.
        return new TimePickerDialog(getActivity(), this, hour, min, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Without a listener, the picked time is dropped.
        if (listener != null) {
            listener.onTimeChange(hourOfDay, minute);
        }
    }
}
