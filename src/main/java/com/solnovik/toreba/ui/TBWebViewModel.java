package com.solnovik.toreba.ui;

import androidx.lifecycle.d0_2;
import androidx.lifecycle.u_2;

import event.Event;

import java.io.Serializable;

/**
 * Observable UI state for the web screen. pageUrl and extraData are plain fields and are not
 * observable.
 */
public final class TBWebViewModel extends d0_2 {
    // Events
    private final u_2<Event<kotlin.q_2>> finishEvent = new u_2<>();
    /**
     * Event values carry kotlin.q_2 only as a signal; observers read no data from them.
     */
    private final u_2<Event<kotlin.q_2>> retryEvent = new u_2<>();
    private final u_2<Event<kotlin.q_2>> dismissEvent = new u_2<>();

    private final u_2<Event<kotlin.q_2>> reloadEvent = new u_2<>();


    // Texts
    private final u_2<String> titleText = new u_2<>();
    private final u_2<String> messageText = new u_2<>();
    private final u_2<String> buttonText = new u_2<>();
    private final u_2<String> subtitleText = new u_2<>();
    private final u_2<String> errorText = new u_2<>();

    // States
    private final u_2<Integer> progressValue = new u_2<>();

    // Local
    private String pageUrl;
    /**
     * Null until setExtraData is called; it must be Serializable, not merely Parcelable.
     */
    private Serializable extraData;

    public Serializable getExtraData() {
        return extraData;
    }

    public u_2<Event<kotlin.q_2>> getReloadEvent() {
        return reloadEvent;
    }

    public u_2<Integer> getProgressValue() {
        return progressValue;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public u_2<String> getErrorText() {
        return errorText;
    }

    public u_2<Event<kotlin.q_2>> getFinishEvent() {
        return finishEvent;
    }

    public u_2<String> getTitleText() {
        return titleText;
    }

    public u_2<Event<kotlin.q_2>> getDismissEvent() {
        return dismissEvent;
    }

    public u_2<String> getButtonText() {
        return buttonText;
    }

    public u_2<Event<kotlin.q_2>> getRetryEvent() {
        return retryEvent;
    }

    public u_2<String> getMessageText() {
        return messageText;
    }

    public u_2<String> getSubtitleText() {
        return subtitleText;
    }

    public void setExtraData(Serializable extraData) {
        this.extraData = extraData;
    }

    /**
     * Stored as given; null is accepted and getPageUrl returns it unchanged.
     */
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
