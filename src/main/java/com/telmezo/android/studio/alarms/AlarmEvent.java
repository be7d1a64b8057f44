package com.telmezo.android.studio.alarms;

/**
 * A scheduled alarm has gone off; the type says which (1: the recall reminder).
 */
public class AlarmEvent {

    private final int _type;

    public AlarmEvent(int type) {
        _type = type;
    }

    public int getType() {
        return _type;
    }
}
