package com.solnovik.toreba.util;

import java.util.concurrent.Callable;

/**
 * A TBDialog button's callback that also learns the dialog's check-box state: the dialog calls
 * setChecked, then invoke. As a Callable it can stand where a button takes one.
 */
public abstract class ApiResponse implements Callable<Object> {
    protected boolean checked;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public abstract void invoke();

    @Override
    public Object call() {
        invoke();
        return null;
    }
}
