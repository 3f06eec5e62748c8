/*
 * Hides the spectate screen's side menu (GONE) when the watched view loses focus; activity must be
 * set first.
 */
package com.solnovik.toreba;

import android.view.View;

class MenuFocusListener implements View.OnFocusChangeListener{

    TBSpectateActivity activity;


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus){
            activity.menuHolder.getMenu().setVisibility(View.GONE);
        }
    }
}
