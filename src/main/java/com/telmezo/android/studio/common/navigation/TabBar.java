package com.telmezo.android.studio.common.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Row of TabBarButton children of which exactly one is checked. A tap on a button selects its
 * tab and tells the listener its index.
 */
public class TabBar extends LinearLayout {

    private TabBarListener _listener;

    private int _currentTab = -1;

    public TabBar(Context context) {
        super(context);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTabBarListener(TabBarListener listener) {
        _listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    _onTabClick(index);
                }
            });
        }
    }

    /**
     * Checks the button at index and unchecks the others, without calling the listener.
     */
    public void switchTab(int index) {
        _currentTab = index;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child instanceof CompoundButton) {
                ((CompoundButton) child).setChecked(i == index);
            }
        }
    }

    public int getCurrentTab() {
        return _currentTab;
    }

    private void _onTabClick(int index) {
        // A toggle button flips itself on click; switchTab puts every button back in line.
        switchTab(index);

        if (_listener != null) {
            _listener.onTabChanged(index);
        }
    }
}
