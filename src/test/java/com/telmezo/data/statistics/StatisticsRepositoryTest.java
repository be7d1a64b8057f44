/*
 * Tests the statistics repository against a local ApiServer, which is started fresh for each test
 * and stopped after it. A StandInSession built from a name and an email supplies the api and the
 * userId the repository is called with. One test checks that the daily plays cover every day of a
 * range and that the overall totals parse for a new user. The other checks that a reversed date
 * range and another user's id both fail with HTTP client errors.
 */
package com.telmezo.data.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telmezo.content.StandInSession;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.models.OverallStatistics;
import com.telmezo.data.models.PlaysStatistics;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

/**
 * Statistics of the signed-in user against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsRepositoryTest {

    private final ApiServer _server = new ApiServer();
    private StandInSession _session;
    private StatisticsRepository _repository;

    @Before
    public void setUp() throws Exception {
        _server.start(0);
        _session = new StandInSession(_server, "Stat User", "stat@example.com");
        _repository = new StatisticsRepository(_session.api);
    }

    @After
    public void tearDown() {
        // Stopped after every test because setUp starts a new server each time.
        _server.stop();
    }

    @Test
    public void dailyPlaysCoverTheRangeAndTotalsParse() {
        List<PlaysStatistics> days = (List<PlaysStatistics>) _repository
            .getUserDailyPlays(_session.userId, "2024-02-26", "2024-03-03").blockingFirst();

        // One entry per day, both ends included, across the month end of a leap year.
        assertEquals(7, days.size());
        assertEquals("2024-02-26", days.get(0).getDate());
        assertEquals("2024-02-29", days.get(3).getDate());
        assertEquals("2024-03-03", days.get(6).getDate());
        // The user was just created, so its counts are zero.
        assertEquals(0, days.get(0).getOverallCount());

        OverallStatistics overall = (OverallStatistics) _repository.getUserStats(_session.userId).blockingFirst();
        assertEquals(0, overall.getPlaysCount());
        assertEquals(0, overall.getFollowersCount());
    }

    @Test
    public void invalidRangeAndOtherUsersStatisticsFail() {
        // ignoreElements().blockingGet() hands back the stream's error as a value instead of
        // throwing it, so the assertions can inspect it.
        Throwable error = _repository.getUserDailyPlays(_session.userId, "2024-03-03", "2024-02-26")
            .ignoreElements().blockingGet();
        assertTrue(error instanceof HttpError);
        assertEquals(400, ((HttpError) error).getStatusCode());
        assertEquals("Invalid date range", error.getMessage());

        // Adding 1000 to the session's id names a different user; only the client-error class is
        // checked here, not an exact status.
        error = _repository.getUserStats(_session.userId + 1000).ignoreElements().blockingGet();
        assertTrue(error instanceof HttpError);
        assertTrue(((HttpError) error).isClientError());
    }
}
