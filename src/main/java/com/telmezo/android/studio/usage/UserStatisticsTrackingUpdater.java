package com.telmezo.android.studio.usage;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AppStateChangeEvent;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.OverallStatistics;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.statistics.StatisticsRepository;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Updater keeping the latest user statistics.
 */
public class UserStatisticsTrackingUpdater {

	private static final Logger LOGGER = LoggerFactory.getLogger(UserStatisticsTrackingUpdater.class);

	/**
	 * User manager.
	 */
	private final UserManager _userManager;

	/**
	 * Statistics repository.
	 */
	private final StatisticsRepository _repository;

	/**
	 * Constructor.
	 * @param usageManager The usage tracking manager
	 * @param bus The event bus
	 * @param userManager The user manager
	 * @param repository The statistics repository
	 */
	public UserStatisticsTrackingUpdater(UsageTrackingManager usageManager, EventBus bus, UserManager userManager, StatisticsRepository repository) {
		_userManager = userManager;
		_repository = repository;

		// Handle app state
		bus.queue(EventQueues.APP_STATE_CHANGE)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(
				new HandleAppStateChangeEvent(usageManager)
			);

		// Handle authentication state
		bus.queue(EventQueues.AUTH_STATUS_CHANGE)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(
				new HandleAuthStateChangeEvent(usageManager)
			);
	}

	/**
	 * Reset the statistics at logout.
	 */
	private void reset(UsageTrackingManager manager) {
		// Clearing the timestamp to 0 makes the next sync after login record a fresh initial
		// listens count.
		manager.setSyncListenCountLastTimestamp(0);
		manager.setInitialListensCount(0);
		manager.setLatestListensCount(0);
	}

	/**
	 * Update the stats (silently).
	 */
	private void update(final UsageTrackingManager manager) {

		// Use only when logged in
		if(!_userManager.isUserLogged()) {
			// When logged out, nothing is fetched and the timestamp is left unchanged, so the next
			// activation tries again.
			return ;
		}

		// No need to display any progress bar here, because it happens silently
		_repository.getUserStats(_userManager.getLoggedUserId())
			.subscribeOn(RxSchedulers.io())
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new DefaultObserver<OverallStatistics>() {

				@Override
				protected void _onError(Throwable e) {
					// The timestamp is not updated on failure, so the next activation retries
					// instead of waiting 24h.
					LOGGER.warn("Unable to refresh statistics: " + e.getMessage(), e);
				}

				@Override
				protected void _onNext(OverallStatistics stats) {

					// Handle first sync
					if(manager.getSyncListenCountLastTimestamp() == 0) {
						// Captured only on the first sync after install or logout. Later syncs
						// update only the latest count.
						manager.setInitialListensCount(stats.getPlaysCount());
					}

					// Update latest listens count
					manager.setLatestListensCount(stats.getPlaysCount());

					// Update latest timestamp
					manager.setSyncListenCountLastTimestamp(new Date().getTime());
				}
			});
	}

	/**
	 * Handle {@link AuthStateChangeEvent} events.
	 */
	private class HandleAuthStateChangeEvent extends DefaultConsumer<AuthStateChangeEvent> {

		private final UsageTrackingManager _manager;

		public HandleAuthStateChangeEvent(UsageTrackingManager manager) {
			_manager = manager;
		}

		@Override
		protected void _accept(AuthStateChangeEvent event) {

			switch(event.getState()) {

				// User logged in
				case AUTH_SUCCESS: {
					// Login always syncs, bypassing the 24h limit applied on activation.
					update(_manager);
					break;
				}

				// User logged out
				case LOGOUT: {
					reset(_manager);
					break;
				}
			}
		}
	}

	/**
	 * Handle {@link AppStateChangeEvent} events.
	 */
	private class HandleAppStateChangeEvent extends DefaultConsumer<AppStateChangeEvent> {

		private final UsageTrackingManager _manager;

		public HandleAppStateChangeEvent(UsageTrackingManager manager) {
			_manager = manager;
		}

		@Override
		protected void _accept(AppStateChangeEvent event) {

			// Skip when not became active
			if(!event.becameActive()) return ;

			// Collect stats at maximum once every 24h
			long timeSinceLastUpdate = new Date().getTime() - _manager.getSyncListenCountLastTimestamp();
			// 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int. With a stored timestamp of 0
			// the gap is huge, so the first activation always syncs.
			if(timeSinceLastUpdate < 24 * 3600 * 1000) {
				return;
			}

			update(_manager);
		}
	}
}
