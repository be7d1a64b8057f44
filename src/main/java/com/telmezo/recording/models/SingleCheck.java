package com.telmezo.recording.models;

/**
 * One requirement for submitting a show to a distribution platform, and whether it is met.
 */
public class SingleCheck {

    private final String _name;
    private final boolean _status;

    public SingleCheck(String name, boolean status) {
        _name = name;
        _status = status;
    }

    public String getName() {
        return _name;
    }

    public boolean getStatus() {
        return _status;
    }
}
