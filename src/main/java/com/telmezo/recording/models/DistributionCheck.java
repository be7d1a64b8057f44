/*
 * Mutable result of a requirement check: ShowDistributionManager submits only when canSubmit is
 * true.
 */
package com.telmezo.recording.models;

import java.util.List;

/**
 * The result of checking a show against a distribution platform's requirements.
 */
public class DistributionCheck {

    /**
     * Defaults to false, so a check whose flag was never set blocks submission.
     */
    private boolean _canSubmit;
    /**
     * Null until setChecks is called.
     */
    private List<SingleCheck> _checks;

    public boolean canSubmit() {
        return _canSubmit;
    }

    public List<SingleCheck> getChecks() {
        return _checks;
    }

    public DistributionCheck setCanSubmit(boolean canSubmit) {
        _canSubmit = canSubmit;
        return this;
    }

    public DistributionCheck setChecks(List<SingleCheck> checks) {
        _checks = checks;
        return this;
    }
}
