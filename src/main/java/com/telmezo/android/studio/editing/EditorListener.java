package com.telmezo.android.studio.editing;

/**
 * Host of an editing form (EditingActivity): told when a save starts, succeeds or fails, so it can
 * lock the form, finish with the result or offer a retry. MAIN is the commit button, SECONDARY the
 * alternative one (publish now).
 */
public interface EditorListener {

    enum Action {
        MAIN,
        SECONDARY
    }

    void onOperationPending(Action action);

    void onOperationSucceded(Action action, Object result);

    void onOperationFailed(Action action, Throwable error);
}
