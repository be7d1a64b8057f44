package com.telmezo.recording.managers;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.recording.repositories.AutosharingRepository;

/**
 * Holds what the autoshare screens share: the logged user, their autosharing settings on the
 * server and the bus.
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
