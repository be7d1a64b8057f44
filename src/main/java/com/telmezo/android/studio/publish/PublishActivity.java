package com.telmezo.android.studio.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.data.models.Draft;

/**
 * Hosts the PublishFragment, either before going live (no draft) or to publish a draft. The
 * fragment finishes it with result 2 and the publish data under RESULT_PUBLISH_DATA, or 3 when
 * the user leaves.
 */
public class PublishActivity extends BaseActivity {
    public static final String RESULT_PUBLISH_DATA = "publish_activity:result_publish_data";

    private static final String EXTRA_DRAFT = "draft";

    public static Intent newIntentForBroadcastLive(Context context) {
        return new Intent(context, PublishActivity.class);
    }

    public static Intent newIntentForPublishDraft(Context context, Draft draft) {
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra(EXTRA_DRAFT, draft);
        return intent;
    }

    @Override
    protected int _getContainerViewId() {
        return android.R.id.content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment manager restores the fragment on recreation.
        if(savedInstanceState == null) {
            PublishFragment fragment = new PublishFragment();
            Draft draft = (Draft)getIntent().getSerializableExtra(EXTRA_DRAFT);
            if(draft != null) {
                Bundle args = new Bundle();
                args.putSerializable(EXTRA_DRAFT, draft);
                fragment.setArguments(args);
            }
            showContentFragment(fragment, false);
        }
    }
}
