package com.telmezo.android.studio.support;

import android.content.Context;
import android.os.StatFs;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.config.AppEnvironment;
import com.telmezo.data.managers.SupportManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.repositories.SupportRepository;

import java.io.File;

/**
 * The studio's support manager: the shared support reporting, with the free space left for
 * recordings added to the support details.
 */
public class StudioSupportManager extends SupportManager {

    public StudioSupportManager(Context context, AppEnvironment env, StudioAppConfig config, UserManager userManager, File logsDir, EventBus bus, SupportRepository repository) {
        super(context, env, config, userManager, logsDir, bus, repository);
    }

    @Override
    protected String getSupportExtraDetails() {
        File filesDir = _context.getFilesDir();

        if (filesDir == null) {
            return null;
        }

        StatFs stat = new StatFs(filesDir.getPath());

        return "Storage:  free = " + ((stat.getAvailableBytes() / 1024) / 1024) + "MB";
    }
}
