/*
 * Serializable record of one user's upgrade-prompt progress. It holds the user id and Pro flag it
 * was built for, a skip deadline, and counters of live broadcasts, publishes and deletions.
 * UpgradePlanManager bumps these counters and decides from them when to prompt.
 */
package com.telmezo.android.studio.upgrade;

import java.io.Serializable;
import java.util.Date;

//-- Upgrade plan proposal state (persisted through the user config) ----------------------
public class UpgradePlanInternalState implements Serializable
  {
    /**
     * Fixed at 1 so stored instances read back with Java serialization. Changing it makes
     * previously stored states unreadable.
     */
    private final static long serialVersionUID = 1;

    //-- Fields (immutable) ----
    private final int _userId;
    private final boolean _hasProPlan;

    //-- Fields (mutable) ------
    private long _skipTime;
    private int _liveCount;
    private int _publishCount;
    private int _deleteCount;

    //-- Constructor -----------
    public UpgradePlanInternalState(int userId, boolean hasProPlan)
      {
        _userId = userId;
        _hasProPlan = hasProPlan;
        // A skip time of 0 lies before any current clock time, so a fresh state has no skip
        // window. All counters also start from zero.
        _skipTime = 0;
        _liveCount = 0;
        _publishCount = 0;
        _deleteCount = 0;
      }

    //-- Getters ---------------
    public int getUserId() { return _userId; }
    public boolean hasProPlan() { return _hasProPlan; }

    //-- Mutators --------------
    public long getSkipTime() { return _skipTime; }
    /**
     * Epoch milliseconds; toString formats it with Date. UpgradePlanManager compares it against
     * the current time.
     */
    public void setSkipTime(long value) { _skipTime = value; }

    public int getLiveCount() { return _liveCount; }
    public void setLiveCount(int value) { _liveCount = value; }

    public int getPublishCount() { return _publishCount; }
    public void setPublishCount(int value) { _publishCount = value; }

    public int getDeleteCount() { return _deleteCount; }
    public void setDeleteCount(int value) { _deleteCount = value; }

    /**
     * Debug text only, used in UpgradePlanManager's sync log line.
     */
    @Override
    public String toString()
      { return "{ " +
        "user id: " + _userId + ", " +
        "pro plan: " + _hasProPlan + ", " +
        "live count: " + _liveCount + ", " +
        "publish count: " + _publishCount + ", " +
        "deleteEpisode count: " + _deleteCount + ", " +
        "skip until: " + new Date(_skipTime).toString() + " " +
      "}";
      }
  }
