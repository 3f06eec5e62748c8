/*
 * Holds observable state for a web screen: events for finish, retry, dismiss and reload; texts for
 * title, message, button, subtitle and error; and a progress integer. It also keeps two plain
 * fields for the page URL and extra data. Each getter returns the MutableLiveData itself, so
 * callers both set and observe through the same objects, and nothing inside the class writes to
 * them. Because this is a ViewModel, all of it survives configuration changes, but the class saves
 * nothing to instance state.
 */
package com.solnovik.toreba.ui;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import event.Event;

import java.io.Serializable;

public final class TBWebViewModel extends ViewModel {
    // Events
    private final MutableLiveData<Event<kotlin.Unit>> finishEvent = new MutableLiveData<>();
    /**
     * Event values carry kotlin.Unit only as a signal; observers read no data from them.
     */
    private final MutableLiveData<Event<kotlin.Unit>> retryEvent = new MutableLiveData<>();
    /**
     * Like the other events, this one is never set inside the class, so it fires only when a
     * caller sets or posts a value.
     */
    private final MutableLiveData<Event<kotlin.Unit>> dismissEvent = new MutableLiveData<>();

    private final MutableLiveData<Event<kotlin.Unit>> reloadEvent = new MutableLiveData<>();


    // Texts
    private final MutableLiveData<String> titleText = new MutableLiveData<>();
    /**
     * Each text LiveData starts with no value, so getValue returns null and observers are not
     * called until a first value arrives.
     */
    private final MutableLiveData<String> messageText = new MutableLiveData<>();
    private final MutableLiveData<String> buttonText = new MutableLiveData<>();
    private final MutableLiveData<String> subtitleText = new MutableLiveData<>();
    private final MutableLiveData<String> errorText = new MutableLiveData<>();

    // States
    private final MutableLiveData<Integer> progressValue = new MutableLiveData<>();

    // Local
    private String pageUrl;
    /**
     * A plain field rather than LiveData, so changes to it notify no one. It lives only as long as
     * the ViewModel.
     */
    private Serializable extraData;

    public Serializable getExtraData() {
        return extraData;
    }

    /**
     * Returned as MutableLiveData, so any holder can set values as well as observe them.
     */
    public MutableLiveData<Event<kotlin.Unit>> getReloadEvent() {
        return reloadEvent;
    }

    /**
     * No range is enforced; progress is whatever integer a caller last set or posted.
     */
    public MutableLiveData<Integer> getProgressValue() {
        return progressValue;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public MutableLiveData<String> getErrorText() {
        return errorText;
    }

    public MutableLiveData<Event<kotlin.Unit>> getFinishEvent() {
        return finishEvent;
    }

    public MutableLiveData<String> getTitleText() {
        return titleText;
    }

    public MutableLiveData<Event<kotlin.Unit>> getDismissEvent() {
        return dismissEvent;
    }

    public MutableLiveData<String> getButtonText() {
        return buttonText;
    }

    public MutableLiveData<Event<kotlin.Unit>> getRetryEvent() {
        return retryEvent;
    }

    public MutableLiveData<String> getMessageText() {
        return messageText;
    }

    public MutableLiveData<String> getSubtitleText() {
        return subtitleText;
    }

    public void setExtraData(Serializable extraData) {
        this.extraData = extraData;
    }

    /**
     * Stored without any check, so null is accepted. Since pageUrl is not LiveData, a change is
     * only seen by code that calls getPageUrl afterward.
     */
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
