package com.telmezo.lib.icecast;

/**
 * The server accepted the recording: the live episode, the broadcast time left and the chat
 * channel.
 */
public class IcecastRecordingResponseSuccess extends IcecastRecordingResponse {

    public IcecastRecordingResponseSuccess(Integer episodeId, Long timeLeft, String chatChannel) {
        _episodeId = episodeId;
        _timeLeft = timeLeft;
        _chatChannel = chatChannel;
    }

    public Integer getEpisodeId() {
        return _episodeId;
    }

    /**
     * @return
     *      Milliseconds of broadcast left, or null when unlimited
     */
    public Long getTimeLeft() {
        return _timeLeft;
    }

    public String getChatChannel() {
        return _chatChannel;
    }

    private final Integer _episodeId;
    private final Long _timeLeft;
    private final String _chatChannel;
}
