/*
 * A TextureView that hands scaling and click handling to a ZoomController bound to it. All three
 * constructors end in the three-argument one, which creates the controller, and the public setters
 * forward to it.
 */
package com.solnovik.toreba.view.zoomable_texture_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import zoom.ZoomController;

public class ZoomableTextureView extends TextureView {

    private ZoomController zoomController;

    public ZoomableTextureView(Context context) {
        this(context, null);
    }

    public ZoomableTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableTextureView(Context context, AttributeSet attrs, int defStyleAttr
                               ) {
        super(context, attrs, defStyleAttr);
        // Runs after super so the controller is bound to a constructed view; the click and scale
        // methods dereference zoomController and need it set.
        initZoomController();
    }

    private void initZoomController() {
        zoomController = new ZoomController(this);
    }

    public void resetScale() {
        setScale(1f);
    }

    // Clicks are routed through the zoom controller so it can tell them apart from gestures.
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        zoomController.setOnClickListener(onClickListener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        // As with clicks, the long-click listener goes to the controller, and the view's own
        // long-click listener is not set here.
        zoomController.setOnLongClickListener(onLongClickListener);
    }

    public void setScale(float scale) {
        zoomController.setScale(scale);
    }

}
