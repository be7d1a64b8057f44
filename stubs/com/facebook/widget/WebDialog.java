/*
 * Stand-in for the Facebook Android SDK 3 (com.facebook.Session and its requests dialog), with only
 * the members the invite-friends screen calls. There is no Facebook app or server here: a session
 * opens at once for the local account, and the requests dialog asks the user to send or cancel.
 */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * The requests dialog: shows the request's title and message; sending completes with a new
 * request id ("request"), cancelling or dismissing completes with a cancellation.
 */
public class WebDialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class RequestsDialogBuilder {
        private final Context _context;
        private final Bundle _parameters;
        private OnCompleteListener _listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            _context = context;
            _parameters = parameters;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            _listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(_context, _parameters, _listener);
        }
    }

    private static long _lastRequestId = System.currentTimeMillis();

    private final AlertDialog _dialog;
    private boolean _completed;

    private WebDialog(Context context, Bundle parameters, OnCompleteListener listener) {
        _dialog = new AlertDialog.Builder(context)
                .setTitle(parameters.getString("title"))
                .setMessage(parameters.getString("message"))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Bundle values = new Bundle();
                    values.putString("request", String.valueOf(++_lastRequestId));
                    _complete(listener, values, null);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> _complete(listener, null, new FacebookOperationCanceledException("User canceled the request")))
                .create();
    }

    public void show() {
        _dialog.show();
    }

    private void _complete(OnCompleteListener listener, Bundle values, FacebookException error) {
        if (_completed) {
            return;
        }

        _completed = true;
        if (listener != null) {
            listener.onComplete(values, error);
        }
    }
}
