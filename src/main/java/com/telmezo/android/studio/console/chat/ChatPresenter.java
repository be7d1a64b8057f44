/*
 * Builds the chat screen's three child presenters and relays chat stream events to them. The
 * messages and form presenters get the services injected into this presenter. Each start or stop
 * event goes, in array order, to every child that implements ChatStreamHandler.
 */
package com.telmezo.android.studio.console.chat;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.common.presenter.CompositePresenter;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.chat.managers.ChatManager;
import com.telmezo.chat.managers.EpisodeMessagesManager;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.repositories.EpisodeRepository;

import javax.inject.Inject;

/**
 * Presenter of the chat screen: the empty view with the invitations, the messages list and the
 * form share the fragment's view. The start and stop of the chat stream reach each of them.
 */
public class ChatPresenter extends CompositePresenter implements ChatStreamHandler {

    @Inject ApiClient _api;
    @Inject EpisodeRepository _episodeRepository;
    @Inject EventBus _bus;
    @Inject ChatManager _chatManager;
    @Inject EpisodeMessagesManager _messagesManager;
    @Inject UserManager _userManager;

    public ChatPresenter() {
        // Fills the @Inject fields that _createPresenters passes on; until this runs they are
        // null.
        Application.injector().inject(this);
    }

    @Override
    protected Presenter[] _createPresenters() {
        return new Presenter[] {
            new ChatEmptyPresenter(),
            new ChatMessagesPresenter(_api, _episodeRepository, _bus, _chatManager, _messagesManager, _userManager),
            new ChatFormPresenter(_messagesManager)
        };
    }

    @Override
    public void chatStreamStarted(int episodeId) {
        // Children that do not implement ChatStreamHandler are skipped rather than failing the
        // cast.
        for (Presenter presenter : _getPresenters()) {
            if (presenter instanceof ChatStreamHandler) {
                ((ChatStreamHandler) presenter).chatStreamStarted(episodeId);
            }
        }
    }

    @Override
    public void chatStreamStopped() {
        // Same filtering as chatStreamStarted, so a child gets the stop event only if it could get
        // the start event.
        for (Presenter presenter : _getPresenters()) {
            if (presenter instanceof ChatStreamHandler) {
                ((ChatStreamHandler) presenter).chatStreamStopped();
            }
        }
    }
}
