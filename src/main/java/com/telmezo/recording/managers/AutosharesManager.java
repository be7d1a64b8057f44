package com.telmezo.recording.managers;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.recording.repositories.AutosharingRepository;

/**
 * The logged user's autosharing (Facebook page, Twitter, YouTube), over the autosharing
 * repository. The object graph provides it; no screen calls it yet.
 */
public class AutosharesManager {

    private final UserManager _userManager;
    private final AutosharingRepository _repository;
    private final EventBus _bus;

    public AutosharesManager(UserManager userManager, AutosharingRepository repository, EventBus bus) {
        _userManager = userManager;
        _repository = repository;
        _bus = bus;
    }
}
