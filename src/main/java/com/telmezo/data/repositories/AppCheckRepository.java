package com.telmezo.data.repositories;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appcheck.AppCheckToken;
import com.google.firebase.appcheck.FirebaseAppCheck;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches the Firebase App Check token that proves the requests come from this app (sent along
 * with the sign-up grant).
 */
public class AppCheckRepository {
    private static final Logger LOGGER = LoggerFactory.getLogger(AppCheckRepository.class);

    /**
     * Delivers the task result on the thread that completes it, not on the main thread.
     */
    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private final FirebaseAppCheck _appCheck;

    public AppCheckRepository(Context context) {
        _appCheck = FirebaseAppCheck.getInstance();
    }

    /**
     * Emits the current token (a String) once, then completes. Fails when App Check can't attest
     * the app.
     */
    public Observable fetchSecurityToken() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                _appCheck.getAppCheckToken(false).addOnCompleteListener(DIRECT, new OnCompleteListener<AppCheckToken>() {
                    @Override
                    public void onComplete(Task<AppCheckToken> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            emitter.onNext(task.getResult().getToken());
                            emitter.onComplete();
                        } else {
                            LOGGER.error("Unable to fetch App Check token", task.getException());
                            emitter.onError(task.getException() != null ? task.getException() : new Exception("No App Check token"));
                        }
                    }
                });
            }
        });
    }
}
