/*
 * Shows a dialog with a cancel button, a show-video button and a checkbox, and reports the choice
 * to the hosting context through OnShowVideoClickListener. The listener is picked up in onAttach,
 * so it must be in place before either button handler runs. Each handler calls into the listener
 * and then dismisses the dialog.
 */
package com.evdetec.whatsappsendreminder.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.evdetec.whatsappsendreminder.R;

public class MoreThanOneDialog extends DialogFragment{
    Button cancel , showVideo;
    OnShowVideoClickListener listener;
    /**
     * Holds the checkbox state last read by the cancel handler; the show-video path never updates
     * it.
     */
    boolean neverShow = false;
    CheckBox dontShowAgain;
    public MoreThanOneDialog() {}
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts are expected to implement the interface, because both click handlers below call
        // listener directly.
        if (context instanceof OnShowVideoClickListener){
            listener = (OnShowVideoClickListener)context;
        }
    }
    public interface OnShowVideoClickListener{
        void onCancel(boolean cancelTheDialog);
        void onShowClick();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_more_than_one_dialog,container,false);
        cancel = v.findViewById(R.id.moreThanOnCancel);
        showVideo = v.findViewById(R.id.moreThanOnShow);
        dontShowAgain = v.findViewById(R.id.moreThanOnCheck);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the cancel path passes the checkbox state on: with the box ticked, onCancel
                // receives true.
                neverShow = dontShowAgain.isChecked();
                listener.onCancel(neverShow);
                getDialog().dismiss();
            }
        });
        showVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShowClick();
                getDialog().dismiss();
            }
        });
        return v;
    }
}
