/*
 * Subclasses get the action they watch; ActionSupport calls onSuccess with the response body on
 * HTTP 200, and onFailure otherwise.
 */
package com.obvivex.analyticshwsdk.action;

/**
 * Told how an action's upload ended.
 */
public abstract class ActionObserver {

    protected final ActionSupport action;

    public ActionObserver(ActionSupport action) {
        this.action = action;
    }

    public abstract void onSuccess(Object obj);

    public abstract void onFailure(int code, String message);
}
