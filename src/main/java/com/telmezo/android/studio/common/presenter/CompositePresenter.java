/*
 * Fans a presenter's lifecycle out to an array of children built once in onCreate. Setup steps
 * (create, view creation, start, resume, save, results, visibility) run this presenter's own step
 * before the children's, while teardown steps (pause, stop, destroy view, destroy) run the
 * children first. Menu creation asks every child, but item selection and back presses stop at the
 * first child that consumes them, before this presenter is asked. A child finishing closes this
 * presenter, and a child's result is passed up to this presenter's own listener.
 */
package com.telmezo.android.studio.common.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.telmezo.android.studio.common.BaseActivity;

/**
 * Presenter made of child presenters that share its view. Every lifecycle step is forwarded to the
 * children in order; the children report finish and results to this presenter, which is their
 * listener.
 */
public abstract class CompositePresenter extends Presenter implements Presenter.PresenterListener {

    /**
     * Empty until onCreate, so a step forwarded before then reaches no child.
     */
    private Presenter[] _presenters = new Presenter[0];

    protected abstract Presenter[] _createPresenters();

    protected Presenter[] _getPresenters() {
        return _presenters;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        // Built here, before any other step is forwarded, so every later loop sees the same
        // children.
        _presenters = _createPresenters();

        for (Presenter presenter : _presenters) {
            // Each child reports to this presenter and takes its current visibility hint before
            // its own onCreate runs.
            presenter.setListener(this);
            presenter.setUserVisibleHint(getUserVisibleHint());
            presenter.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        for (Presenter presenter : _presenters) {
            presenter.onViewCreated(activity, view, savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        for (Presenter presenter : _presenters) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        for (Presenter presenter : _presenters) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        for (Presenter presenter : _presenters) {
            // Children pause before the parent, the reverse of the order used in onResume.
            presenter.onPause();
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        for (Presenter presenter : _presenters) {
            presenter.onStop();
        }

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(BaseActivity activity, Bundle outState) {
        super.onSaveInstanceState(activity, outState);

        for (Presenter presenter : _presenters) {
            presenter.onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        for (Presenter presenter : _presenters) {
            presenter.onDestroyView(activity);
        }

        super.onDestroyView(activity);
    }

    @Override
    public void onDestroy() {
        for (Presenter presenter : _presenters) {
            presenter.onDestroy();
            // Detaching after onDestroy means a destroyed child can no longer finish or set a
            // result through this presenter.
            presenter.setListener(null);
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        for (Presenter presenter : _presenters) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean created = super.onCreateOptionsMenu(menu);

        for (Presenter presenter : _presenters) {
            // Uses |= rather than || so every child still adds its items after one has returned
            // true.
            created |= presenter.onCreateOptionsMenu(menu);
        }

        return created;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        for (Presenter presenter : _presenters) {
            // The first child to consume the item wins; this presenter's own handling runs only if
            // no child took it.
            if (presenter.onOptionsItemSelected(item)) {
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        for (Presenter presenter : _presenters) {
            if (presenter.onBackPressed()) {
                return true;
            }
        }

        return super.onBackPressed();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        for (Presenter presenter : _presenters) {
            presenter.setUserVisibleHint(visible);
        }
    }

    /*
     * Children
     */

    @Override
    public void onPresenterFinish() {
        // A child finishing closes the whole composite, through this presenter's own listener.
        finish();
    }

    @Override
    public void onPresenterSetResult(int resultCode, Intent data) {
        // A child's result goes straight to this presenter's host; with no listener set it is
        // dropped.
        PresenterListener listener = getPresenterListener();

        if (listener != null) {
            listener.onPresenterSetResult(resultCode, data);
        }
    }
}
