/*
 * Drives show, episode and chat flows through the app's own managers and repositories, against a
 * local ApiServer and RealtimeServer. Each Member builds a full client stack around its own
 * EventBus and signs up a fresh user. Every Member's bus forwards selected state-change events
 * into one shared _events list. Each test asserts on the newest entry through _last, right after
 * an action. This works because setUp swaps the io and main-thread schedulers for trampoline, so
 * each manager call is expected to have published its event by the time it returns. tearDown
 * closes every database a Member opened and resets the scheduler overrides.
 */
package com.telmezo.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telmezo.chat.events.ChatEventQueues;
import com.telmezo.chat.events.EpisodeMessageSendStateChangeEvent;
import com.telmezo.chat.managers.ChatManager;
import com.telmezo.chat.managers.EpisodeMessagesManager;
import com.telmezo.chat.realtime.RealtimeClient;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.edit.EpisodeChanges;
import com.telmezo.data.edit.ShowChanges;
import com.telmezo.data.events.CreateShowStateChangeEvent;
import com.telmezo.data.events.DeleteEpisodeStateChangeEvent;
import com.telmezo.data.events.DeleteShowStateChangeEvent;
import com.telmezo.data.events.DeleteState;
import com.telmezo.data.events.EditEpisodeStateChangeEvent;
import com.telmezo.data.events.EditShowStateChangeEvent;
import com.telmezo.data.events.EditState;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.managers.ShowManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.ApiApplication;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.models.Show;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.parsers.ShowJsonParser;
import com.telmezo.data.queues.QueuesManager;
import com.telmezo.data.repositories.AppCheckRepository;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.repositories.ShowRepository;
import com.telmezo.data.repositories.UserRepository;
import com.telmezo.data.repositories.exports.EpisodeExport;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.ObservableUtil;

import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;
import standin.realtime.RealtimeServer;

/**
 * Shows, episodes and chat through the managers, against the API and realtime stand-ins, each user
 * signed up through its own UserManager; io and main-thread work runs in place.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowsEpisodesChatTest {

    private final Context _context = RuntimeEnvironment.getApplication();
    private final ApiServer _server = new ApiServer();
    private final RealtimeServer _realtime = new RealtimeServer();
    /**
     * Shared by all Members in arrival order. Tests read only the last entry, so an action that
     * publishes nothing leaves the previous event in place.
     */
    private final List<Object> _events = new ArrayList<>();
    /**
     * One database per Member is kept here so tearDown can close each of them.
     */
    private final List<DatabaseManager> _databases = new ArrayList<>();

    /** One signed-up user of the app, with the repositories and managers built on its session. */
    private class Member {
        final EventBus bus = new EventBus();
        final ApiClient api;
        final UserManager users;
        final ShowRepository shows;
        final EpisodeRepository episodes;

        /**
         * SharedPreferences files are keyed by the email, plus the "-encrypted" and "-users"
         * suffixes. Two Members with different emails therefore keep separate settings and
         * sessions within one test.
         */
        Member(String name, String email) {
            PreferencesManager preferences = new PreferencesManager(bus, _context.getSharedPreferences(email, Context.MODE_PRIVATE),
                _context.getSharedPreferences(email + "-encrypted", Context.MODE_PRIVATE));
            api = new ApiClient(new OkHttpClient(), _server.getBaseUrl(), "Studio test", "studio", null, bus);
            DatabaseManager database = new DatabaseManager(_context, bus);
            _databases.add(database);
            QueuesManager queues = new QueuesManager(bus, database, new NetworkService(_context, bus), new AppStateManager(bus));
            users = new UserManager(new UserRepository(api, new ApiApplication("studio", "secret")), bus, api,
                _context.getSharedPreferences(email + "-users", Context.MODE_PRIVATE), preferences, queues, new AppCheckRepository(_context));
            // Sign-up runs once per Member, before the show and episode repositories that take
            // this UserManager are built.
            users.authenticateWithSignup(name, email, "secret1");
            shows = new ShowRepository(api, database, users);
            episodes = new EpisodeRepository(api, database, users, shows);
            // Only these six queues are collected, so _last can only return one of these event
            // types.
            bus.queue(EventQueues.CREATE_SHOW_STATE_CHANGE).subscribe(_events::add);
            bus.queue(EventQueues.EDIT_SHOW_STATE_CHANGE).subscribe(_events::add);
            bus.queue(EventQueues.DELETE_SHOW_STATE_CHANGE).subscribe(_events::add);
            bus.queue(EventQueues.EDIT_EPISODE_STATE_CHANGE).subscribe(_events::add);
            bus.queue(EventQueues.DELETE_EPISODE_STATE_CHANGE).subscribe(_events::add);
            bus.queue(ChatEventQueues.EPISODE_MESSAGE_SEND_STATE_CHANGE).subscribe(_events::add);
        }

        /**
         * A fresh ShowManager is made for each call. The lambda casts because create passes its
         * changes as a wider type.
         */
        Show createShow(String title) {
            new ShowManager(bus, shows).create(changes -> ((ShowChanges) changes).addTitle(title));
            // The show is read from the last event. If creation published something else last,
            // this cast throws ClassCastException.
            return ((CreateShowStateChangeEvent) _last()).getShow();
        }

        Episode createEpisode(Show show) {
            // Skips the managers: it calls the repository directly with a show_id and a fixed
            // "Draft" title, and blocks for the first emitted episode.
            return (Episode) episodes.createEpisode(ObjectUtil.mapStrings("show_id", show.getShowId(), "title", "Draft")).blockingFirst();
        }
    }

    @Before
    public void setUp() throws Exception {
        // Trampoline runs scheduled work on the calling thread, so blocking calls and manager
        // actions finish inline and _last sees their events.
        RxSchedulers.overrideIo(Schedulers.trampoline());
        RxSchedulers.overrideMainThread(Schedulers.trampoline());
        _server.start(0);
        _realtime.start(0);
        _realtime.attach(_server);
    }

    @After
    public void tearDown() throws Exception {
        _realtime.stop();
        _server.stop();
        for (DatabaseManager database : _databases) {
            database.close();
        }
        // The overrides are reset after each test, so the trampoline setting applies only to these
        // tests.
        RxSchedulers.overrideIo(null);
        RxSchedulers.overrideMainThread(null);
    }

    /**
     * Throws IndexOutOfBoundsException when no event has arrived yet, because size 0 gives index
     * -1.
     */
    private Object _last() {
        return _events.get(_events.size() - 1);
    }

    @Test
    public void showCreateEditListInPagesAndDelete() {
        Member host = new Member("Ann Lee", "ann@example.com");
        ShowManager manager = new ShowManager(host.bus, host.shows);

        Show first = host.createShow("First");
        assertEquals("First", first.getTitle());
        host.createShow("Second");
        Show third = host.createShow("Third");

        manager.edit(first, changes -> ((ShowChanges) changes).addTitle("First, renamed"));
        // The event carries the updated show, so its title is the new one even though the local
        // first object was the input.
        EditShowStateChangeEvent edited = (EditShowStateChangeEvent) _last();
        assertEquals(EditState.EDIT_SUCCESS, edited.getState());
        assertEquals("First, renamed", edited.getShow().getTitle());

        // Two shows a page: the pager follows next_url and gives all three in one list.
        ApiPager all = (ApiPager) ObservableUtil.navigatePager(
            host.shows.getUserShows(host.users.getLoggedUser(), false, 2), host.api, ShowJsonParser.PARSER).blockingFirst();
        // With three shows and a page size of 2, the pager makes two requests, returning 2 items
        // and then 1, and merges them into one list of 3.
        assertEquals(3, all.getItems().size());
        // Index 0 is the show created first, now renamed, so the listing reflects the edit.
        assertEquals("First, renamed", ((Show) all.getItems().get(0)).getTitle());

        // A show with an episode can't go; one without can.
        host.createEpisode(third);
        manager.delete(third);
        assertEquals(DeleteState.DELETE_FAILURE, ((DeleteShowStateChangeEvent) _last()).getState());
        manager.delete(first);
        assertEquals(DeleteState.DELETE_SUCCESS, ((DeleteShowStateChangeEvent) _last()).getState());
        // Two shows remain: Second, and third, whose delete failed.
        assertEquals(2, ((ApiPager) host.shows.getAllUserShows(host.users.getLoggedUser(), true).blockingFirst()).getItems().size());
    }

    @Test
    public void episodeEditAndDelete() {
        Member host = new Member("Ann Lee", "ann@example.com");
        EpisodeManager manager = new EpisodeManager(host.bus, host.episodes);
        Show show = host.createShow("Show");
        Episode episode = host.createEpisode(show);

        manager.edit(episode, changes -> ((EpisodeChanges) changes).addTitle("Pilot"));
        EditEpisodeStateChangeEvent edited = (EditEpisodeStateChangeEvent) _last();
        assertEquals(EditState.EDIT_SUCCESS, edited.getState());
        // The only episode sits at index 0 and carries the new title, which shows the edit reached
        // the server.
        ApiPager listed = (ApiPager) host.episodes.getShowEpisodes(show, true, false, EnumSet.of(EpisodeExport.PROFILE), null, 12).blockingFirst();
        assertEquals("Pilot", ((Episode) listed.getItems().get(0)).getTitle());

        manager.delete(episode);
        assertEquals(DeleteState.DELETE_SUCCESS, ((DeleteEpisodeStateChangeEvent) _last()).getState());
        // After a successful delete, the episode's deleting_state metadata is back to false.
        assertFalse((Boolean) episode.getMetadata("deleting_state"));
        // Fetching the deleted id must end in an HttpError. awaitTerminalEvent waits for it, and
        // the assertion below expects status 404.
        TestObserver gone = host.episodes.getEpisode(episode.getEpisodeId()).test();
        gone.awaitTerminalEvent();
        assertEquals(404, ((HttpError) gone.errors().get(0)).getStatusCode());
        // Deleting it again fails and says so.
        manager.delete(episode);
        assertEquals(DeleteState.DELETE_FAILURE, ((DeleteEpisodeStateChangeEvent) _last()).getState());
    }

    @Test
    public void messagePostedByOneClientArrivesAtAnother() throws Exception {
        Member host = new Member("Ann Lee", "ann@example.com");
        Member listener = new Member("Bob Roe", "bob@example.com");
        // Both Members talk to the same server, so the second user can post to an episode the host
        // created.
        Episode episode = host.createEpisode(host.createShow("Live"));

        // The host's manager gets a RealtimeClient on the host's bus. ChatManager, built on top of
        // it, exposes realtime messages and unread counts.
        EpisodeMessagesManager hostMessages = new EpisodeMessagesManager(host.bus, host.episodes,
            new RealtimeClient("app-key", _realtime.getUrl(), host.bus, NetworkService.State.ONLINE), host.users);
        ChatManager chat = new ChatManager(hostMessages, host.users);
        TestObserver<EpisodeMessage> added = chat.observeRealtimeMessageAdded().test();
        // A new Episode holding only the id is enough for ChatManager to subscribe to that
        // episode.
        chat.switchTo(new Episode(episode.getEpisodeId()));
        // The subscription reaches the stand-in before the messages are posted.
        Thread.sleep(2000);

        // The host's own message comes back through its send events, not the realtime stream.
        hostMessages.postMessage(new Episode(episode.getEpisodeId()), "Welcome");
        // SEND_SUCCESS is the last event because trampoline runs the post inline.
        assertEquals(EpisodeMessageSendStateChangeEvent.State.SEND_SUCCESS, ((EpisodeMessageSendStateChangeEvent) _last()).getState());

        EpisodeMessagesManager listenerMessages = new EpisodeMessagesManager(listener.bus, listener.episodes,
            new RealtimeClient("app-key", _realtime.getUrl(), listener.bus, NetworkService.State.ONLINE), listener.users);
        listenerMessages.postMessage(new Episode(episode.getEpisodeId()), "Hello from Bob");
        EpisodeMessageSendStateChangeEvent sent = (EpisodeMessageSendStateChangeEvent) _last();
        assertEquals(EpisodeMessageSendStateChangeEvent.State.SEND_SUCCESS, sent.getState());

        // Waits up to 10000 ms for the other user's message, then 500 ms more. That way a
        // duplicate, or an echo of the host's own "Welcome", would show up in valueCount.
        added.awaitCount(1, () -> { }, 10000);
        Thread.sleep(500);
        assertEquals(1, added.valueCount());
        assertEquals("Hello from Bob", added.values().get(0).getText());
        // The local id set by the sending client survives the round trip through the server and
        // the realtime channel.
        assertEquals(sent.getMessage().getLocalId(), added.values().get(0).getLocalId());
        // The count is 1 because only the other user's message counts as unread. Allowing reading
        // with setCanReadMessages(true) brings it to 0.
        assertEquals(1, chat.getUnreadCount(episode));
        chat.setCanReadMessages(true);
        assertEquals(0, chat.getUnreadCount(episode));
        // switchTo(null) leaves the episode before tearDown stops the servers.
        chat.switchTo(null);
    }
}
