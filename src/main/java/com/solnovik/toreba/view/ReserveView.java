package com.solnovik.toreba.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.d.CraneApi;

/**
 * The spectate screen's reserve button: a tap asks the machine's crane server for a place in the
 * waiting line, a tap while reserved gives it back. The server's answer reaches the screen through
 * CraneApi's listener; the screen cancels here when it is refused.
 */
public class ReserveView extends AppCompatButton {
    private final Handler handler;
    private volatile boolean reserved = false;

    public ReserveView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    public void setup() {
        showState();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reserved) {
                    cancelReservation();
                } else {
                    reserved = true;
                    showState();
                    CraneApi.getInstance().reserve();
                }
            }
        });
    }

    /**
     * The machine's crane server; the plain port is not used, the socket is TLS.
     */
    public void connect(String serverAddress, int port, int tlsPort) {
        CraneApi.getInstance().setServer(serverAddress, tlsPort);
    }

    /**
     * Forgets a reservation that play has used up.
     */
    public void reset() {
        reserved = false;
        showState();
    }

    /**
     * Safe from any thread.
     */
    public void cancelReservation() {
        if (reserved) {
            reserved = false;
            CraneApi.getInstance().cancelReserve();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showState();
                }
            });
        }
    }

    public boolean isReserved() {
        return reserved;
    }

    private void showState() {
        setBackgroundResource(reserved ? R.drawable.button_reserved : R.drawable.button_orange);
    }
}
