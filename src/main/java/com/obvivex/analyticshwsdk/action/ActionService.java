package com.obvivex.analyticshwsdk.action;

import android.content.Context;

/**
 * Makes the action that reports one kind of data: 0 the init data, 1 a packed data set.
 */
public class ActionService {

    /**
     * Each call makes a new action, and the context is not kept.
     */
    public static ActionSupport getAction(Context context, int type) {
        return new ActionSupport(context, type);
    }
}
