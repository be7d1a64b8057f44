package com.telmezo.android.studio.common.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmezo.android.studio.R;

/**
 * The error row of a StatusAdapter: a message, and a tap retries.
 */
public class ErrorViewHolder extends BaseViewHolder {

    @BindView(R.id.list_status_error_message)
    TextView message;

    public ErrorViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }
}
