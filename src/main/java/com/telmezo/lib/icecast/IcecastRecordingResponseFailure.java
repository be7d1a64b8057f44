package com.telmezo.lib.icecast;

/**
 * The server refused the recording.
 */
public class IcecastRecordingResponseFailure extends IcecastRecordingResponse {

    /**
     * Why, as named by the server's error header.
     */
    public enum Reason {
        QUOTA_EXCEEDED,
        UNKNOWN;

        /**
         * @return
         *      The reason with this name, UNKNOWN for any other
         */
        public static Reason fromName(String name) {
            for (Reason reason : values()) {
                if (reason.name().equalsIgnoreCase(name != null ? name.trim() : null)) {
                    return reason;
                }
            }
            return UNKNOWN;
        }
    }

    public IcecastRecordingResponseFailure(Reason reason) {
        _reason = reason;
    }

    public Reason getReason() {
        return _reason;
    }

    private final Reason _reason;
}
