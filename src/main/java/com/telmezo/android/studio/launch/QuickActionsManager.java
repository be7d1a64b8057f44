package com.telmezo.android.studio.launch;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.telmezo.android.studio.MainActivity;
import com.telmezo.android.studio.R;
import com.telmezo.lib.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Publishes the launcher quick actions (long press on the app icon). Each one opens MainActivity
 * with an app link, which IncomingIntentManager turns into the screen to show.
 */
public class QuickActionsManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(QuickActionsManager.class);

    private final Context _context;

    public QuickActionsManager(Context context) {
        _context = context;

        _publishQuickActions();
    }

    private void _publishQuickActions() {
        List<ShortcutInfoCompat> shortcuts = new ArrayList<>();
        shortcuts.add(_buildQuickAction("create", R.string.menu__create, "/create?start_rec=true"));
        shortcuts.add(_buildQuickAction("drafts", R.string.menu__drafts, "/drafts"));
        shortcuts.add(_buildQuickAction("statistics", R.string.menu__statistics, "/statistics"));

        try {
            ShortcutManagerCompat.setDynamicShortcuts(_context, shortcuts);
        } catch (RuntimeException e) {
            // The launcher may refuse them (rate limit); the app works without.
            LOGGER.warn("Unable to publish quick actions", e);
        }
    }

    private ShortcutInfoCompat _buildQuickAction(String id, int labelId, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW, IntentUtil.createAppUri(_context.getString(R.string.android_custom_scheme), path));
        intent.setClass(_context, MainActivity.class);

        return new ShortcutInfoCompat.Builder(_context, id)
            .setShortLabel(_context.getString(labelId))
            .setIntent(intent)
            .build();
    }
}
