package com.solnovik.toreba.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the spectate screen's side menu, the one view put into it.
 */
public class SideMenuView extends FrameLayout {
    public SideMenuView(Context context) {
        super(context);
    }

    public View getMenu() {
        return getChildAt(0);
    }
}
