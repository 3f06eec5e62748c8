package com.solnovik.toreba.view;

import android.content.Context;
import android.os.Handler;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.solnovik.toreba.d.CraneApi;

/**
 * The play screen's "use a ticket" check box: while checked, the next play is paid with a
 * free-play ticket.
 */
public class TicketCheckButton extends AppCompatCheckBox {
    private final Handler handler;

    public TicketCheckButton(Context context, Handler handler, final CraneApi craneApi) {
        super(context);
        this.handler = handler;
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                craneApi.setUseTicket(isChecked);
            }
        });
    }

    /**
     * Safe from any thread; a disabled box is also unchecked.
     */
    public void setEnable(final boolean enable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setEnabled(enable);
                if (!enable) {
                    setChecked(false);
                }
            }
        });
    }
}
