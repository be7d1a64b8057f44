/*
 * Settings page for blocked users. It inflates settings_blocked_users, reports its analytics name
 * and screen title, and hands the list to the BlockedUsersPresenter it creates. When the layout
 * has a toolbar, that toolbar serves as the activity's action bar while the view exists.
 */
package com.telmezo.android.studio.settings.blocked;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.presenter.Presenter;

/**
 * Settings screen listing the users the signed-in user has blocked.
 */
public class BlockedUsersFragment extends BaseFragment {

    // Views
    Toolbar _toolbar;

    private Unbinder _unbinder;

    @Override
    protected String _getAnalyticsViewName() {
        return "/settings/blocked";
    }

    @Override
    protected String _getScreenTitle() {
        return getString(R.string.blocked_users_title);
    }

    @Override
    protected Presenter onCreatePresenter() {
        return new BlockedUsersPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_blocked_users, container, false);
        _unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (_toolbar != null) {
            _getBaseActivity().setSupportActionBar(_toolbar);
        }
    }

    @Override
    public void onDestroyView() {
        if (_toolbar != null) {
            // The action bar is cleared before the views are unbound, so the activity keeps no
            // toolbar from a destroyed view.
            _getBaseActivity().setSupportActionBar(null);
        }

        // The guard and the reset let a repeated call skip unbind, which ButterKnife rejects once
        // the bindings are cleared.
        if (_unbinder != null) {
            _unbinder.unbind();
            _unbinder = null;
        }

        super.onDestroyView();
    }
}
