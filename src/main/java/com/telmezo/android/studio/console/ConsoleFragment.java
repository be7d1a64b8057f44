/*
 * Runs the audio console screen, tying pagers, record, stop and share buttons, time readouts and
 * mixer tips to a shared ConsoleManager and to mixer and recorder state events from the event bus.
 * Mixer and recorder subscriptions live from onAttach to onDetach, while user, auth, chat-unread
 * and tip listeners live from onStart to onStop. The mixer starts only after onResume obtains
 * microphone permission; its STARTED event then runs any pending auto action or parked live
 * recording config. Recorder states set the button actions, drive a one-second refresh timer and,
 * on stop, open a broadcast summary dialog or the post-recording screen. In portrait, fullscreen
 * mode animates the tab pager's margins so it covers the whole view.
 */
package com.telmezo.android.studio.console;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.anim.ViewAnimators;
import com.telmezo.android.studio.common.navigation.EnhancedViewPager;
import com.telmezo.android.studio.common.widgets.TipView;
import com.telmezo.android.studio.console.chat.ChatFragment;
import com.telmezo.android.studio.console.decks.DecksFragment;
import com.telmezo.android.studio.console.dialog.BroadcastSummaryDialog;
import com.telmezo.android.studio.console.dialog.RecordingChooseDialog;
import com.telmezo.android.studio.console.effects.EffectsFragment;
import com.telmezo.android.studio.console.microphone.MicrophoneFragment;
import com.telmezo.android.studio.console.playlist.PlaylistFragment;
import com.telmezo.android.studio.console.postrecording.PostRecordingSummaryActivity;
import com.telmezo.android.studio.drafts.DraftsFragment;
import com.telmezo.android.studio.events.ApplicationEventQueues;
import com.telmezo.android.studio.events.actions.UserActionPublishEvent;
import com.telmezo.android.studio.helpers.DialogTriggerHelper;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.android.studio.publish.PublishActivity;
import com.telmezo.android.studio.share.ShareClickBuilder;
import com.telmezo.android.studio.support.ReportIssueActivity;
import com.telmezo.android.studio.support.StudioSupportManager;
import com.telmezo.android.studio.tutorial.WalkthroughManager;
import com.telmezo.chat.managers.ChatManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Draft;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.audio.console.ConsoleMixerState;
import com.telmezo.lib.audio.console.ConsoleState;
import com.telmezo.lib.audio.console.mixer.MixerTips;
import com.telmezo.lib.audio.console.mixer.MixerTipsListener;
import com.telmezo.lib.audio.console.mixer.MixerTipsMainThreadListener;
import com.telmezo.lib.audio.console.recorder.ConsoleBroadcastRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleFileRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderState;
import com.telmezo.lib.events.ConsoleEventQueues;
import com.telmezo.lib.events.ConsoleMixerStateEvent;
import com.telmezo.lib.events.ConsoleRecorderStateEvent;
import com.telmezo.lib.formatters.DateTimeFormatter;
import com.telmezo.lib.rateapp.AppReviewManager;
import com.telmezo.lib.recording.RecordingConfig;
import com.telmezo.lib.util.MathUtil;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.lib.util.ViewUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

public class ConsoleFragment extends BaseFragment
{
    /**
     * Action stored in the arguments by newInstance and run at most once, when the mixer next
     * reports STARTED; NONE means nothing is pending, and in that case a parked live recording
     * config is started instead.
     */
    public enum ConsoleAction {
        NONE,
        START_OFFLINE_RECORDING,
        START_RECORDING,
        ADD_PLAYLIST_MEDIA,
        SHOW_AUTODUCKING
    }


    /**
     * Each request code is taken once from ViewUtil.nextRequestCode when the class loads, and is
     * matched in onActivityResult or onEnsurePermissionResult.
     */
    private static final int    REQUEST_START_LIVE = ViewUtil.nextRequestCode();
    private static final int    REQUEST_MICROPHONE_PERMISSION = ViewUtil.nextRequestCode();
    private static final int    REQUEST_NOTIFICATION_PERMISSION = ViewUtil.nextRequestCode();
    private static final int    REQUEST_POST_RECORDING = ViewUtil.nextRequestCode();


    /**
     * Fields with no modifier are filled by Application.injector().inject(this) in onAttach, so
     * nothing may read them before the fragment is attached.
     */
    ConsoleManager               _consoleManager;
    EventBus                     _bus;
    WalkthroughManager           _walkthroughManager;
    UserManager                  _userManager;
    ChatManager                  _chatManager;
    TimerManager                 _timerManager;
    AppReviewManager _appReviewManager;
    /**
     * View references are bound in onCreateView. Pagers, tab bars and chat dots are null-checked
     * before most uses, so the inflated layout need not contain them; buttons, time texts, tips
     * and the error view are used without checks and must be present.
     */
    private ConsoleRecButton        _recButton;
    private ConsoleStopButton       _stopButton;
    private ConsoleShareButton      _shareButton;
    private FrameLayout             _tabPagerContainer;
    private EnhancedViewPager       _tabPager;
    private EnhancedViewPager       _sidebarTabPager;
    private EnhancedViewPager       _musicTabPager;
    private ConsoleOnairView        _onairView;
    private TabLayout               _tabBar;
    private TabLayout               _sidebarTabBar;
    private View                    _tabBarDot;
    private View                    _sidebarTabBarDot;
    private ConsoleStatusView       _statusView;
    private ConsoleProgressBar      _timeProgressBar;
    private TextView                _timeElapsedText;
    private TextView                _timeLeftText;
    private TextView                _fullscreenErrorMessage;
    private ImageView               _fullscreenErrorIcon;
    private Button                  _fullscreenErrorButton;
    private View                    _fullscreenErrorView;
    private TipView                 _tipMicrophone;
    private TipView                 _tipMonitor;

    // Campi per le gestione del fullscreen
    private int                     _fullscreenTopMargin;
    /**
     * Distances from the pager container to the top and bottom of the fragment view, measured when
     * fullscreen is entered. The pager margins animate from them to 0 on entry and back on exit.
     * They are saved in the instance state and set to 0 once the exit animation ends.
     */
    private int                     _fullscreenBottomMargin;

    /**
     * Microphone child fragment, looked up in the child fragment manager when the view is built,
     * and created and added to console_mic_container only when none is found.
     */
    private MicrophoneFragment      _micFragment;
    /**
     * _tips comes from the console manager in onAttach. _tipsListener is the main-thread wrapper
     * registered with it in onStart and removed in onStop.
     */
    private MixerTips               _tips;
    private MixerTipsListener       _tipsListener;

    /**
     * Composite of the mixer and recorder state subscriptions, created in onAttach and disposed in
     * onDetach, so recorder events still arrive while the fragment is stopped but attached.
     */
    private Disposable              _consoleStateChangeSubscription;
    /**
     * The user and auth subscriptions are made in onStart and disposed in onStop. The chat-unread
     * one is made when a live recording reaches STARTED and is disposed when it stops or in
     * onStop.
     */
    private Disposable              _loggedUserUpdateSubscription;
    private Disposable              _authStateChangeSubscription;
    private Disposable              _chatUnreadSubscription;

    // Azione che viene lanciata automaticamente quando viene mostrata la console
    private ConsoleAction           _autoAction;

    // Specifica se referenzia eventuali parametri per la registrazione live
    private RecordingConfig         _recordingConfig;

    // Parametri utilizzati all'interno del'update task
    private Timer                   _updateTimer;
    /**
     * Non-null exactly while the periodic refresh is scheduled; the start and stop methods test it
     * so that this fragment schedules at most one task on the shared timer.
     */
    private UpdateTask              _updateTask;

    // Indica se il permesso per il microfono è stato negato
    private boolean                 _microphonePermissionsNotGranted;

    // Indicatore che evita di scatenare più volte i dialog di default
    private boolean _triggeredDialog;

    /**
     * Injected support manager used only by the help button of the unsupported-console error.
     */
    StudioSupportManager _supportManager;


    @Override
    protected String _getAnalyticsViewName() {
        return "/create";
    }

    @Override
    protected String _getScreenTitle() {
        return getString(R.string.console_screen_title);
    }

    /**
     * User-triggered entry passes no saved state, so the current tab decides whether fullscreen is
     * allowed and the margins are measured from the live layout.
     */
    @Override
    protected boolean _onEnterFullscreen() {
        return _onEnterFullscreen(null);
    }

    @Override
    protected boolean _onExitFullscreen() {
        // Ignoro questa chiamata se l'app NON è in modalità portrait
        // (nel qual caso la modalità fullscreen non è prevista)
        if(_isLandscape()) {
            return false;
        }

        // Se la fragment corrente non esce dal fullscreen, interrompo subito
        BaseFragment tab = _getCurrentTabFragment();
        if(tab == null || !tab.exitFullscreen()) {
            return false;
        }

        // Determino le dimensioni dei margini originali
        int    topMargin    = 0;
        int    bottomMargin = 0;

        // Creo l'animazione del contenitore
        AnimatorSet animatorSet = new AnimatorSet();
        // Exit reverses the entry animation: margins grow from 0 back to the stored values, so the
        // pager shrinks to where the container normally sits before the layout rules are put back.
        // With stored values 120 and 180, top animates 0→120 and bottom 0→180.
        animatorSet.playTogether(
                ViewAnimators.createMarginTopAnimator(_tabPager, topMargin, _fullscreenTopMargin),
                ViewAnimators.createMarginBottomAnimator(_tabPager, bottomMargin, _fullscreenBottomMargin)
        );

        // The layout is switched back only after the animation, so the pager does not jump. Once
        // the container has its ABOVE and BELOW rules again, it already has its normal bounds,
        // which is why the pager's margins drop to 0 rather than staying at the stored values.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ignora se non più visibile
                if (getView() == null) {
                    return;
                }

                // Ripristino il margine del tab selector
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );

                layoutParams.setMargins(0, 0, 0, 0);
                _tabPager.setLayoutParams(layoutParams);

                // Ripristino le regole di posizionamento del container
                RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );

                containerLayoutParams.addRule(RelativeLayout.ABOVE, R.id.console_mic_container);
                containerLayoutParams.addRule(RelativeLayout.BELOW, R.id.console_tab_bar_container);
                _tabPagerContainer.setLayoutParams(containerLayoutParams);

                // Riabilito le operazioni disabilitate in fullscreen
                _tabPager.setSwipeEnabled(true);
                _tipMicrophone.setEnabled(true);
                _tipMonitor.setEnabled(true);

                // Ripristino margini memorizzati
                _fullscreenTopMargin    = 0;
                _fullscreenBottomMargin = 0;
            }
        });

        animatorSet.start();
        return true;
    }

    /**
     * A missing logged user counts as unable to broadcast; both tab adapters read this to decide
     * whether a chat page exists.
     */
    private boolean _canBroadcast() {
        return _userManager.getLoggedUser() != null && _userManager.getLoggedUser().canBroadcast();
    }

    /**
     * Called from onStart and on user-update or successful-auth events. It refreshes the time
     * readouts and makes both pager adapters re-read _canBroadcast, which adds or removes their
     * chat page.
     */
    public void _onUserChange() {
        _updateProgress();

        // The tab pagers' page count follows the user's broadcast plan
        if (_tabPager != null && _tabPager.getAdapter() != null) {
            _tabPager.getAdapter().notifyDataSetChanged();
        }

        if (_sidebarTabPager != null && _sidebarTabPager.getAdapter() != null) {
            _sidebarTabPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * autoAction must not be null, because name() is called on anything other than NONE. For NONE
     * no arguments are set, so a plain console keeps null arguments, which equalsContent relies
     * on.
     */
    public static ConsoleFragment newInstance(ConsoleAction autoAction) {
        Bundle          args      = null;
        ConsoleFragment fragment  = new ConsoleFragment();

        if(autoAction != ConsoleAction.NONE) {
            args = new Bundle();
            args.putString("auto_action", autoAction.name());
            fragment.setArguments(args);
        }

        return fragment;
    }


    @Override
    public boolean equalsContent(BaseFragment content) {
        // Two consoles match only when neither has arguments, so a console opened with an auto
        // action is never treated as a duplicate of one already shown, and the action is not lost.
        return (content !=null && content instanceof ConsoleFragment && getArguments() == null && content.getArguments() == null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // Restore the last selected tab
        if (_tabPager != null) {
            int tab = 0;
            if(savedInstanceState != null) {
                tab = savedInstanceState.getInt("Console.Tab");
            }

            _tabPager.setCurrentItem(tab);
        }

        // Restore the last selected music tab
        if (_musicTabPager != null) {
            int tab = 0;
            if(savedInstanceState != null) {
                tab = savedInstanceState.getInt("Console.MusicTab");
            }

            _musicTabPager.setCurrentItem(tab);
        }

        // Restore the last selected sidebar tab
        if (_sidebarTabPager != null) {
            int tab = 0;
            if(savedInstanceState != null) {
                tab = savedInstanceState.getInt("Console.SidebarTab");
            }

            _sidebarTabPager.setCurrentItem(tab);
        }

        // In case the console was in fullscreen mode
        // we have to restore it properly
        if(savedInstanceState != null && savedInstanceState.getBoolean(STATE_FULLSCREEN)) {
            // Passing the bundle takes the restore branch: the stored margins are read back and
            // applied without animation, and the current tab is not asked again.
            _onEnterFullscreen(savedInstanceState);
        }
    }

    @SuppressWarnings("squid:S3776") // Cognitive Complexity of methods should not be too high
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_START_LIVE) {
            if(data != null && requestCode == REQUEST_START_LIVE && resultCode == 2) {
                // Clearing before parking drops any older config, so only the latest publish
                // result can start a recording.
                _recordingConfig = null;
                RecordingConfig recordingConfig = (RecordingConfig) data.getSerializableExtra(PublishActivity.RESULT_PUBLISH_DATA);

                // Controllo che il mixer sia avviato
                if(_consoleManager.getConsoleMixerState() == ConsoleMixerState.STARTED) {
                    _startLiveRecording(recordingConfig);
                } else {
                    _recordingConfig = recordingConfig;
                }
            }
        }
        else if(requestCode == REQUEST_POST_RECORDING) {
            DraftsFragment content;

            // Result code 2 opens the drafts list. Code 3 opens it on the Draft passed in the
            // "draft" extra. Any other code keeps the user on the console.
            if(resultCode == 2) {
                content = new DraftsFragment();
            }
            else if(resultCode == 3) {
                Draft draft = (Draft) data.getSerializableExtra("draft");
                content = DraftsFragment.newInstance(draft);
            }
            else {
                return;
            }

            _showContentFragment(content, false);
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Application.injector().inject(this);

        // Inizializzo riferimenti ad altri oggetti
        _tips           = _consoleManager.getTips();
        _updateTimer    = _timerManager.getSwissTimer();
        _autoAction     = ConsoleAction.NONE;

        // The argument written by newInstance replaces the NONE default; onCreate may then
        // override it with a saved value.
        if(getArguments() != null)  {
            _autoAction = ConsoleAction.valueOf(getArguments().getString("auto_action", _autoAction.name()));
        }

        // Inizializza le subscription agli eventi
        Disposable[] disposables = new Disposable[] {
            _bus.queue(ConsoleEventQueues.CONSOLE_MIXER_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleConsoleMixerStateChange()),

            _bus.queue(ConsoleEventQueues.CONSOLE_RECORDER_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleConsoleRecorderStateChange())
        };

        // Both queues are observed on the main thread because their handlers touch views. The
        // composite lets onDetach dispose both with a single call.
        _consoleStateChangeSubscription = new CompositeDisposable(disposables);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A saved action takes precedence over the argument. After an action has run, _autoAction
        // is NONE and that NONE is saved, so a recreated fragment does not repeat the action even
        // though its arguments still name it.
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null) {
            _autoAction = ConsoleAction.valueOf(savedInstanceState.getString("auto_action", ConsoleAction.NONE.name()));
        }

        // Imposta l'indicatore per evitare di scatenare più volte il dialog di default
        _triggeredDialog = savedInstanceState != null && savedInstanceState.getBoolean("triggered_dialogs", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View        view        = null;

        // Inflate the view
        view = inflater.inflate(R.layout.console, container, false);

        // Set view subreferences
        _tabPagerContainer      = view.findViewById(R.id.console_pager_container);
        _tabPager               = view.findViewById(R.id.console_pager);

        if (_tabPager != null) {
            // Keep the adjacent tabs in memory
            _tabPager.setOffscreenPageLimit(2);

            // Load adapter
            ConsoleFullscreenPagerAdapter adapter = new ConsoleFullscreenPagerAdapter(getChildFragmentManager());
            _tabPager.setAdapter(adapter);
        }

        _musicTabPager         = view.findViewById(R.id.console_music_pager);

        if (_musicTabPager != null) {
            ConsoleMusicPagerAdapter adapter = new ConsoleMusicPagerAdapter(getChildFragmentManager());
            _musicTabPager.setAdapter(adapter);
            _musicTabPager.setOnPageChangeListener(new MusicTabPagerListener());
            // Swiping is off, so the music page changes only through switchToTracks,
            // switchToPlaylist or setCurrentItem; the listener routes selections through
            // _onMusicTabChanged.
            _musicTabPager.setSwipeEnabled(false);
        }

        _sidebarTabPager       = view.findViewById(R.id.console_sidebar_pager);

        if (_sidebarTabPager != null) {
            // Load adapter
            ConsoleSidebarPagerAdapter adapter = new ConsoleSidebarPagerAdapter(getChildFragmentManager());
            _sidebarTabPager.setAdapter(adapter);
        }

        _tabBar                 = view.findViewById(R.id.console_tab_bar);
        _tabBarDot              = view.findViewById(R.id.console_tab_bar_dot);

        if (_tabBar != null) {
            // setupWithViewPager builds the tabs from the adapter's getPageTitle. The music pager
            // has no tab bar, and its adapter supplies no titles.
            _tabBar.setupWithViewPager(_tabPager);
        }

        _sidebarTabBar          = view.findViewById(R.id.console_sidebar_tab_bar);
        _sidebarTabBarDot       = view.findViewById(R.id.console_sidebar_tab_bar_dot);

        if (_sidebarTabBar != null) {
            _sidebarTabBar.setupWithViewPager(_sidebarTabPager);
        }

        _onairView              = view.findViewById(R.id.console_onair_view);
        _statusView             = view.findViewById(R.id.console_status);
        _recButton              = view.findViewById(R.id.console_rec_button);
        _shareButton            = view.findViewById(R.id.console_share_button);
        _stopButton             = view.findViewById(R.id.console_stop_button);
        _timeProgressBar        = view.findViewById(R.id.console_time_progress);
        _timeElapsedText        = view.findViewById(R.id.console_time_elapsed);
        _timeLeftText           = view.findViewById(R.id.console_time_left);
        _fullscreenErrorView    = view.findViewById(R.id.console_fullscreen_error);
        // The message, icon and retry button are looked up inside the error view, so they come
        // from its own layout.
        _fullscreenErrorMessage = _fullscreenErrorView.findViewById(R.id.fullscreen_error_message);
        _fullscreenErrorIcon    = _fullscreenErrorView.findViewById(R.id.fullscreen_error_image);
        _fullscreenErrorButton  = _fullscreenErrorView.findViewById(R.id.fullscreen_error_retry_button);
        _tipMicrophone          = view.findViewById(R.id.console_tip_microphone);
        _tipMonitor             = view.findViewById(R.id.console_tip_monitor);


        // Inizializza eventi bottoni
        _recButton.setOnClickListener(new RecordStartButtonListener());
        _stopButton.setOnClickListener(new RecordStopButtonListener());

        // Tips
        _tipMicrophone.setOnClickListener(new MixerTipListener(MixerTips.Tip.MICROPHONE));
        _tipMonitor.setOnClickListener(new MixerTipListener(MixerTips.Tip.MONITOR));

        // Set view fragments
        _micFragment        = (MicrophoneFragment)     _getChildFragmentByClass(MicrophoneFragment.class);

        // On recreation the child manager already holds a restored MicrophoneFragment. Reusing it
        // avoids adding a second one to the same container.
        if(_micFragment == null) {
            _micFragment = new MicrophoneFragment();
            getChildFragmentManager().beginTransaction().add(R.id.console_mic_container, _micFragment).commit();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Annullo l'azione precedente
        _recordingConfig = null;

        _stopUpdateTimer();
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        // Chiudo la subscription allo stato della console
        if(_consoleStateChangeSubscription != null) {
            _consoleStateChangeSubscription.dispose();
            _consoleStateChangeSubscription = null;
        }

        super.onDetach();
    }

    @Override
    protected void onEnsureLoginResult(int requestCode, Bundle arguments, boolean isLogged, User loggedUser) {
        if(!isLogged) {
            return;
        }

        if(requestCode == 1) {
            _onLoginEnsuredForBroadcast();
        }
    }

    @Override
    protected void onEnsurePermissionResult(int requestCode, boolean isAuthorized, Bundle arguments) {
        super.onEnsurePermissionResult(requestCode,isAuthorized,arguments);

        if (requestCode == REQUEST_MICROPHONE_PERMISSION) {
            // Annoto l'esito della richiesta di permesso per evitare di ripresentarla in futuro
            _microphonePermissionsNotGranted = !isAuthorized;

            // Controllo che sia stato concesso il permesso
            if(!isAuthorized) {
                _displayPermissionRequiredFullscreenError();
                return;
            }

            // Rimuovo il messaggio di errore (potrebbe essere stata decisa una modifica manuale)
            _clearFullscreenError();

            // Avvio la console
            _consoleManager.startMixer();

            if(_walkthroughManager.canWalkthroughStarts("Console_First_Tour")) {
                // Before the first tour the main pager shows page 1 (Effects) and the sidebar
                // shows page 0 (Effects), so the tour starts on the effects controls.
                if(_tabPager!=null)
                    _tabPager.setCurrentItem(1);

                if(_sidebarTabPager!=null)
                    _sidebarTabPager.setCurrentItem(0);

                _walkthroughManager.startWalkthrough("Console_First_Tour", _getBaseActivity());
            }

            // On Android 13 and later the notification permission is requested right after the
            // microphone grant. Its result is left to the base class.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                String notificationPermission = Manifest.permission.POST_NOTIFICATIONS;
                String description = getResources().getString(R.string.permission_required_notification);
                ensurePermission(notificationPermission, REQUEST_NOTIFICATION_PERMISSION, description, null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Annullo l'azione precendente dopo un pausa (home, navigazione tra tab, ecc ...)
        _recordingConfig = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Se la console ha generato ERROR non vado richiedere il permesso dei microfoni
        if(_consoleManager.getConsoleState() == ConsoleState.ERROR){
            return;
        }

        // Gestisco la richiesta del permesso per i microfoni
        if(!_microphonePermissionsNotGranted
            && _walkthroughManager.getRunningWalkthrough() == null) {
            // Creo una descrizione per l'utente
            String description = getString(R.string.permission_required_microphone);

            // Richiedo il permesso con dettaglio testuale della richiesta
            ensurePermission(Manifest.permission.RECORD_AUDIO, REQUEST_MICROPHONE_PERMISSION, description);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save selected tabs
        if (_tabPager != null) {
            outState.putInt("Console.Tab", _tabPager.getCurrentItem());
        }

        if (_sidebarTabPager != null) {
            outState.putInt("Console.SidebarTab", _sidebarTabPager.getCurrentItem());
        }

        if (_musicTabPager != null) {
            outState.putInt("Console.MusicTab", _musicTabPager.getCurrentItem());
        }

        // Memorizza i margini del fullscreen (eventuali)
        outState.putInt("Console.Fullscreen.TopMargin", _fullscreenTopMargin);
        outState.putInt("Console.Fullscreen.BottomMargin", _fullscreenBottomMargin);

        // Mantengo l'eventuale azione di cui fare il dispatch dopo la creazione
        if(_autoAction != null) {
            outState.putString("auto_action", _autoAction.name());
        }

        // Imposta l'indicatore per evitare di scatenare più volte il dialog di default
        outState.putBoolean("triggered_dialogs", _triggeredDialog);
    }

    @SuppressWarnings("squid:S3776") // Cognitive Complexity of methods should not be too high
    @Override
    public void onStart() {
        super.onStart();

        // Inizializza eventi legati all'utente
        _loggedUserUpdateSubscription = _bus.queue(EventQueues.LOGGED_USER_UPDATE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleLoggedUserUpdatedEvent());

        _authStateChangeSubscription = _bus.queue(EventQueues.AUTH_STATUS_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleAuthStateChangeEvent());

        // Inizializzo il tip listener (la versione main thread)
        _tipsListener = new MixerTipsMainThreadListener(new MixerTipsHandler());
        _tips.addListener(_tipsListener);

        // In base allo stato dell'utente agiorno l'interfaccia grafica
        _onUserChange();

        // In base allo stato del recorder attuale agiorno l'interfaccia grafica
        _onRecorderStateChange(_consoleManager.getRecorder(), _consoleManager.getRecorderState(), true);

        // In base allo stato della console genero le vari visualizzazioni
        _updateStatus();

        // In presenza di errore gestisco lo stato di fullscreen
        if(_consoleManager.getConsoleState() == ConsoleState.ERROR){
            _displayUnsupportedConsoleFullscreenError();
        }

        // Avviene il dialog di default all'entrata della console
        if(!_triggeredDialog) {
            _triggeredDialog = true;

            DialogTriggerHelper dialogTriggerHelper = new DialogTriggerHelper();
            // The dialog is tied to the activity's fragment manager, not the child manager, so it
            // outlives this fragment's view.
            dialogTriggerHelper.triggerDialogOnConsoleOpen(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onStop() {
        // When the activity is stopped the recording is obviously aborted, so we
        // may reset the recording config
        _recordingConfig = null;

        // Remove tip listener
        if(_tipsListener != null) {
            _tips.removeListener(_tipsListener);
            _tipsListener = null;
        }

        // Chiudo la subscription dei messaggi di chat
        if(_chatUnreadSubscription != null) {
            _chatUnreadSubscription.dispose();
            _chatUnreadSubscription = null;
        }

        // Chiudo la subscription dell'aggiornamento dell'utente in sessione
        // e dell'aggiornamento dello stato di ingresso/uscita
        if(_loggedUserUpdateSubscription != null) {
            _loggedUserUpdateSubscription.dispose();
            _loggedUserUpdateSubscription = null;
        }

        if(_authStateChangeSubscription != null) {
            _authStateChangeSubscription.dispose();
            _authStateChangeSubscription = null;
        }

        super.onStop();
    }

    /**
     * Maps the main pager index to the fragment class in the adapter's order: 0 Playlist, 1
     * Effects, 2 Chat. Any other index gives null, which makes both fullscreen methods refuse.
     * Needs _tabPager to be non-null.
     */
    private BaseFragment _getCurrentTabFragment() {
        Class clazz = null;

        switch(_tabPager.getCurrentItem()) {
            case 0:
                clazz = PlaylistFragment.class;
                break;

            case 1:
                clazz = EffectsFragment.class;
                break;

            case 2:
                clazz = ChatFragment.class;
                break;

            default:
                return null;
        }

        return _getChildFragmentByClass(clazz);
    }

    private boolean _isLandscape() {
        // Orientation comes from a boolean resource, so it follows the layout qualifiers rather
        // than the current device rotation.
        return getResources().getBoolean(R.bool.is_landscape);
    }

    @SuppressWarnings("ConstantConditions")
    private boolean _onEnterFullscreen(Bundle savedInstanceState) {
        // Ignoro questa chiamata se l'app è in modalità landscape
        // (nel qual caso la modalità fullscreen non è prevista)
        if(_isLandscape()) {
            return false;
        }

        // Se non sto ripristinato lo stato allora controllo lo delego alla Fragment corrente
        // ma se è uno stato salvato allora ripristino in automatico
        if(savedInstanceState == null) {
            // Se la fragment corrente non entra in fullscreen, interrompo subito
            BaseFragment tab = _getCurrentTabFragment();
            if (tab == null || !tab.enterFullscreen()) {
                return false;
            }

            // Determino le dimensioni dei margini originali
            int topMargin = (int) _tabPagerContainer.getY();
            // For example, a 1000-pixel view with the container at y=120 and 700 pixels tall gives
            // a top margin of 120 and a bottom margin of 1000 − 120 − 700 = 180.
            int bottomMargin = (int) (getView().getHeight() - _tabPagerContainer.getY() - _tabPagerContainer.getHeight());

            _fullscreenTopMargin = topMargin;
            _fullscreenBottomMargin = bottomMargin;

            // Imposto le regole di posizionamento del container
            RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            // Without the ABOVE and BELOW rules, the container fills the whole view. The pager
            // margins set next keep it visually where it was, and the animation then shrinks those
            // margins to 0, so the pager grows smoothly to full size.
            _tabPagerContainer.setLayoutParams(containerLayoutParams);

            // Imposto il margine del tab selector
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            layoutParams.setMargins(0, topMargin, 0, bottomMargin);
            _tabPager.setLayoutParams(layoutParams);

            // Creo l'animazione del contenitore
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ViewAnimators.createMarginTopAnimator(_tabPager, topMargin, 0),
                    ViewAnimators.createMarginBottomAnimator(_tabPager, bottomMargin, 0)
            );

            animatorSet.start();
        }
        else {
            // Ripristino i margini precedentemente determinati
            _fullscreenTopMargin = savedInstanceState.getInt("Console.Fullscreen.TopMargin");
            _fullscreenBottomMargin = savedInstanceState.getInt("Console.Fullscreen.BottomMargin");

            // Imposto le regole di posizionamento del container
            RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            _tabPagerContainer.setLayoutParams(containerLayoutParams);

            // Imposto il margine del tab selector
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            _tabPager.setLayoutParams(layoutParams);
        }

        // Disabilito operazioni sulle aree sottostanti / non in foreground
        _tipMicrophone.setEnabled(false);
        _tipMonitor.setEnabled(false);
        _tabPager.setSwipeEnabled(false);

        return true;
    }

    /**
     * In the music adapter page 0 is DecksFragment and page 1 is PlaylistFragment.
     */
    public void switchToTracks() {
        _onMusicTabChanged(0);
    }

    public void switchToPlaylist() {
        _onMusicTabChanged(1);
    }

    /**
     * Shared by the public switches and the page listener; it does nothing when the layout lacks
     * the music pager or the page is already current.
     */
    private void _onMusicTabChanged(int position) {
        // Ignoro se il layout non contiene le pagine musicali
        if(_musicTabPager == null) {
            return;
        }

        // Cambio la posizione corrente
        if(_musicTabPager.getCurrentItem() != position) {
            _musicTabPager.setCurrentItem(position);
        }
    }

    /**
     * The publish screen's result comes back to onActivityResult under REQUEST_START_LIVE.
     */
    private void _onLoginEnsuredForBroadcast() {
        // Inizio della live
        Intent intent = PublishActivity.newIntentForBroadcastLive(getActivity());
        startActivityForResult(intent, REQUEST_START_LIVE);
    }

    /**
     * A draft whose audio file does not exist means nothing was recorded, so the summary screen is
     * skipped; its result comes back under REQUEST_POST_RECORDING.
     */
    private void _onOfflineRecordingStop(ConsoleFileRecorder recorder) {
        // Controllo che il file sia stato registrato correttamente altrimento ignoro
        // l'evento di stop
        Draft draft = recorder.getDraft();

        if (!draft.getAudioFile().exists()) {
            return;
        }

        // Avvio la schermata di conferma
        Intent intent = PostRecordingSummaryActivity.newIntent(
                getContext(),
                draft
        );

        startActivityForResult(intent, REQUEST_POST_RECORDING);
    }

    /**
     * A null recorder is treated as OFFLINE. isRestoring is true only when onStart replays the
     * current state; event-driven calls pass false, so only those trigger the stop follow-ups.
     */
    private void _onRecorderStateChange(ConsoleRecorder recorder, ConsoleRecorderState state, boolean isRestoring) {
        ConsoleRecorder.RecorderType recorderType = ConsoleRecorder.RecorderType.OFFLINE;

        if(recorder != null) {
            recorderType = recorder.getType();
        }

        boolean isPauseSupported  = _consoleManager.isPauseSupported();

        // Agiorno lo stato delle componenti dell'interfaccia grafica
        _onairView.setState(state, recorderType);
        _updateStatus();

        switch(state) {
            case STARTING:
            case STOPPING:
                _recButton.setAction(ConsoleRecButton.Action.WAIT);
                _stopButton.hide();
                _shareButton.hide();
                break;

            case STARTED:
                // When pausing is supported, the single record button pauses; otherwise it stops.
                _recButton.setAction(isPauseSupported ? ConsoleRecButton.Action.PAUSE : ConsoleRecButton.Action.STOP);

                // Avvio il timer dell'update
                _startUpdateTimer();

                if(recorderType == ConsoleRecorder.RecorderType.LIVE) {

                    // Only a live recorder is cast to the broadcast type. Its episode id feeds
                    // both the share link and the unread-count lookup.
                    ConsoleBroadcastRecorder broadcastRcorder = (ConsoleBroadcastRecorder) recorder;
                    int episodeId = broadcastRcorder.getEpisodeId();

                    _shareButton.setOnClickListener(ShareClickBuilder.shareEpisode(getActivity(), episodeId, ""));
                    _shareButton.show();

                    // Gestisco l'abilitazione della tab di chat
                    int unreadMessages = _chatManager.getUnreadCount(new Episode(episodeId));
                    _setChatIndicatorEnabled(unreadMessages > 0);
                    // Unread changes keep the chat dots current for the rest of the broadcast; the
                    // subscription is disposed on STOPPED or in onStop.
                    _chatUnreadSubscription = _chatManager.observeRealtimeUnreadMessages()
                            .observeOn(RxSchedulers.mainThread())
                            .subscribe(new HandleUnreadChange());
                }
                else {
                    _shareButton.hide();
                }
                break;

            case PAUSED:
                _recButton.setAction(ConsoleRecButton.Action.RESUME);
                // The stop button appears only while paused, because there the record button
                // resumes instead of stopping.
                _stopButton.show();
                _shareButton.hide();
                break;

            case RESUMED:
                _recButton.setAction(isPauseSupported ? ConsoleRecButton.Action.PAUSE : ConsoleRecButton.Action.STOP);
                _stopButton.hide();
                _shareButton.hide();
                break;

            case STOPPED:
                _recButton.setAction(ConsoleRecButton.Action.START);
                _stopButton.hide();
                _shareButton.hide();
                // The timer stops first, and one final refresh then shows the end time, since no
                // tick will follow.
                _stopUpdateTimer();
                _updateProgress();

                // Esco dal fullscreen solo se non sto ripristinando lo stato
                if(!isRestoring) {
                    exitFullscreen();
                }

                // Ignoro gli eventi di stop durante il recupero dello stato delle console
                if(isRestoring || recorder == null) {
                    break;
                }

                // In base al tipo avvio il dialog di conferma
                if(recorderType == ConsoleRecorder.RecorderType.LIVE) {

                    ConsoleBroadcastRecorder broadcastRecorder = (ConsoleBroadcastRecorder) recorder;
                    int episodeId = broadcastRecorder.getEpisodeId();
                    long durationMilliseconds = recorder.getRecordingTime();

                    // Cancello la subscription in quanto è terminata la registrazione
                    if(_chatUnreadSubscription != null) {
                        _chatUnreadSubscription.dispose();
                        _chatUnreadSubscription = null;
                    }

                    // Mostro il dialog di conferma
                    BroadcastSummaryDialog dialog = BroadcastSummaryDialog.newInstanceWithEpisodeId(episodeId, durationMilliseconds);
                    dialog.setListener(new SummaryDialogListener());

                    _showDialog(dialog);


                }
                else {
                    // Navigo alla schermata di riepilogo di un recording
                    _onOfflineRecordingStop((ConsoleFileRecorder) recorder);
                }
                break;

            // The message depends on the recorder's last error, so this branch needs a non-null
            // recorder.
            case ERROR:
                String message = _getNotificationErrorMessage(recorder);
                NotificationsHelper.showNotification(getActivity(), message);
                break;
        }
    }

    /**
     * A quota error has its own text. Any other error is worded by recorder type: connection text
     * for LIVE, recording-settings text for OFFLINE.
     */
    private String _getNotificationErrorMessage(ConsoleRecorder recorder) {
        switch(recorder.getLastError()) {
            case QUOTA_EXCEEDED:
                return getResources().getString(R.string.error_quota_exceeded);

            default:

                return recorder.getType() == ConsoleRecorder.RecorderType.LIVE
                        ? getResources().getString(R.string.error_broadcast_connection)
                        : getResources().getString(R.string.error_recording_settings);

        }
    }

    /**
     * Priority: a paused live recording shows "paused", then any ERROR state, then a time of at
     * least 95% of the limit. For example, 57 of 60 minutes gives 0.95 and shows the limit
     * message. A paused offline recording shows nothing. With a zero limit, any positive time
     * gives an infinite ratio and the message shows, while 0/0 is NaN and it does not.
     */
    private void _updateStatus() {
        // Determino lo stato corrente
        ConsoleRecorderState state = _consoleManager.getRecorderState();

        ConsoleRecorder.RecorderType recorderType = ConsoleRecorder.RecorderType.OFFLINE;

        if(_consoleManager.getRecorder() != null) {
            recorderType = _consoleManager.getRecorder().getType();
        }

        // Determino il tempo attuale di registrazione salvato e massimo previsto
        long recordingTime    = _consoleManager.getRecordingTime();
        long recordingLimit   = _consoleManager.getRecordingLimit();

        // Determino il testo da mostrare
        String statusMessage = null;

        if(state == ConsoleRecorderState.PAUSED && recorderType == ConsoleRecorder.RecorderType.LIVE) {
            statusMessage = getResources().getString(R.string.status_paused);
        }
        else if(state == ConsoleRecorderState.ERROR) {
            statusMessage = getResources().getString(R.string.status_error);
        }
        else {
            double percentile   = recordingTime * 1.0d / recordingLimit;
            if(percentile >= 0.95f) {
                statusMessage = getResources().getString(R.string.status_limit_reached);
            }
        }

        if(statusMessage != null) {
            _statusView.show(statusMessage);
        }
        else {
            _statusView.hide();
        }
    }

    /**
     * Called each second by UpdateTask while recording, and on user changes and stop. For example,
     * 30 of 60 minutes with a bar maximum of 1000 gives progress 500, and remaining time is shown
     * as 30 minutes; time past the limit shows 0 remaining.
     */
    private void _updateProgress() {
        // Determino il tempo attuale di registrazione salvato e massimo previsto
        long recordingTime    = _consoleManager.getRecordingTime();
        long recordingLimit   = _consoleManager.getRecordingLimit();

        // Imposto il tempo attuale
        _timeElapsedText.setText(DateTimeFormatter.formatMinutesMillis(recordingTime));

        // Imposto il tempo rimanente
        long recordingRemaining = Math.max(0, recordingLimit - recordingTime);

        _timeLeftText.setText(DateTimeFormatter.formatMinutesMillis(recordingRemaining));

        // Imposto la percentuale di tempo attuale e di riempimento
        double progressMax = _timeProgressBar.getMax();
        double progress = ((double) recordingTime / recordingLimit) * progressMax;

        // Normalizzo il range di progress tra i valori definiti come massimi tra container
        // e progress
        double normalizedProgress = MathUtil.between(0, progressMax, progress);

        // Imposto il dato di progress
        _timeProgressBar.setProgress((int) Math.round(normalizedProgress));
    }

    /**
     * Both dots are switched together, since only one of the two tab bars may exist in a given
     * layout.
     */
    private void _setChatIndicatorEnabled(boolean enabled) {
        if (_tabBarDot != null) {
            _tabBarDot.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }

        if (_sidebarTabBarDot != null) {
            _sidebarTabBarDot.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * On STARTED, a pending auto action runs and is reset to NONE, so it runs only once.
     * START_RECORDING clicks the record button so the usual START checks apply. Only when no
     * action is pending does a parked live config start, so a pending action delays the config
     * until the next STARTED.
     */
    private void handleConsoleMixerStateEvent(ConsoleMixerStateEvent event) {
        // Ignoro eventi della console senza view associata
        // (es. gestione del ciclo di vita da Activity diverse)
        if (getView() == null) {
            return;
        }

        // Eseguo l'azione di auto start
        switch (event.getState()) {
            case STARTED:
                if (_autoAction == ConsoleAction.START_OFFLINE_RECORDING) {
                    _startOfflineRecording();
                } else if (_autoAction == ConsoleAction.START_RECORDING) {
                    _recButton.performClick();
                } else if (_autoAction == ConsoleAction.SHOW_AUTODUCKING) {
                    _micFragment.showAutoduckingSettings();
                } else if (_autoAction == ConsoleAction.ADD_PLAYLIST_MEDIA) {
                    // Mostro la tab della playlist
                    if (_tabPager != null) {
                        _tabPager.setCurrentItem(0);
                    }
                } else {
                    // Avvio l'eventuale live in attesa dell'avvio del mixer
                    if (_recordingConfig != null) {
                        _startLiveRecording(_recordingConfig);
                        _recordingConfig = null;
                    }
                    break;
                }

                _autoAction = ConsoleAction.NONE;
                break;

            case STOPPING:
            case STOPPED:
            case ERROR:
                // A mixer that stops or fails drops the parked config, so a later restart cannot
                // begin an old broadcast.
                _recordingConfig = null;
                break;
        }
    }

    /**
     * Events that arrive without a view are dropped; onStart replays the current recorder state
     * when the view returns.
     */
    private void handleConsoleRecorderStateEvent(ConsoleRecorderStateEvent event) {
        if(getView() == null) {
            return;
        }

        // Gestisco il cambio di stato dei recorder
        _onRecorderStateChange(
                event.getRecorder(),
                event.getState(),
                false
        );
    }

    private void _startUpdateTimer() {
        if(_updateTask != null) {
            return;
        }

        _updateTask = new UpdateTask();

        // Zero delay with a 1000 ms period refreshes the readouts at once and then every second.
        _updateTimer.schedule(_updateTask, 0, 1000);
    }

    /**
     * Cancelling stops later runs, but a refresh already posted to the main thread may still run;
     * the view check in UpdateTask covers that.
     */
    private void _stopUpdateTimer() {
        if(_updateTask == null) {
            return;
        }

        _updateTask.cancel();
        _updateTask = null;
    }

    /**
     * Starts the live recorder and publishes a user action event of type LIVE on the application
     * bus.
     */
    private void _startLiveRecording(RecordingConfig recordingConfig) {
        _consoleManager.startRecording(ConsoleRecorder.RecorderType.LIVE, recordingConfig);
        _bus.publish(ApplicationEventQueues.USER_ACTION_PUBLISH, UserActionPublishEvent.create(UserActionPublishEvent.Type.LIVE));
    }

    /**
     * Offline recordings start with a null config.
     */
    private void _startOfflineRecording() {
        _consoleManager.startRecording(ConsoleRecorder.RecorderType.OFFLINE, null);
    }

    private void _stopRecording() {
        _consoleManager.stopRecording();
    }

    private void _pauseRecording() {
        _consoleManager.pauseRecording();
    }

    private void _resumeRecording() {
        _consoleManager.resumeRecording();
    }

    /**
     * The button opens the system settings for the app, since after a recorded denial the fragment
     * no longer asks for the permission.
     */
    private void _displayPermissionRequiredFullscreenError() {
        _fullscreenErrorMessage.setText(getString(R.string.fullscreen_error_permission_required));

        _fullscreenErrorIcon.setBackgroundResource(R.drawable.console_missing_permission_icon);

        // Imposto informazioni del pulsante
        _fullscreenErrorButton.setText(getString(R.string.fullscreen_error_permission_action));
        _fullscreenErrorButton.setOnClickListener(new GrantPermissionButtonListener());
        _fullscreenErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Shown from onStart when the console is in ERROR. The button leads to issue reporting or a
     * support email.
     */
    private void _displayUnsupportedConsoleFullscreenError() {
        _fullscreenErrorMessage.setText(getString(R.string.fullscreen_error_unsupported_console));

        _fullscreenErrorIcon.setBackgroundResource(R.drawable.console_unsupported_icon);

        _fullscreenErrorButton.setText(getString(R.string.fullscreen_error_unsupported_console_action));
        _fullscreenErrorButton.setOnClickListener(new HelpButtonListener());
        _fullscreenErrorView.setVisibility(View.VISIBLE);
    }

    private void _clearFullscreenError(){
        _fullscreenErrorView.setVisibility(View.GONE);
    }

    /**
     * Closing the broadcast summary counts toward the app review conditions.
     */
    private class SummaryDialogListener implements BroadcastSummaryDialog.SummaryActionsListener {

        @Override
        public void onDismissed() {
            _appReviewManager.manualReviewConditionMet();
        }

    }

    /**
     * The button stays disabled until the support screen opens or the email intent arrives or
     * fails, so repeated taps start only one request. The email intent is built on the computation
     * scheduler and used on the main thread.
     */
    private class HelpButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final Button button = (Button) v;
            button.setEnabled(false);

            // Show in-app issue reporting if supported
            if(_supportManager.supportInAppReporting()) {
                ReportIssueActivity.show(requireActivity());
                button.setEnabled(true);
                return;
            }

            // Creo l'intent per l'email di supporto
            _supportManager
                    .createSupportEmailIntent()
                    .subscribeOn(RxSchedulers.computation())
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new DefaultObserver<Intent>() {

                        @Override
                        protected void _onError(Throwable e) {
                            // Ignore throwable
                            button.setEnabled(true);
                        }

                        @Override
                        protected void _onNext(Intent emailIntent) {
                            button.setEnabled(true);
                            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.support_email_intent)));
                        }
                    });
        }
    }

    /**
     * Only page selection matters; the scroll callbacks are left empty.
     */
    private class MusicTabPagerListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            _onMusicTabChanged(position);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
    }

    /**
     * Each tip view hides its own tip through MixerTips; the view itself is hidden only when the
     * listener is called back.
     */
    private class MixerTipListener implements View.OnClickListener
    {
        private final MixerTips.Tip _tip;

        public MixerTipListener(MixerTips.Tip tip)
        {
            _tip = tip;
        }

        @Override
        public void onClick(View view) {
            _tips.hideTip(_tip);
        }
    }

    /**
     * Registered through MixerTipsMainThreadListener in onStart. It maps each tip to its view and
     * ignores calls once the view is gone or the tip is unknown.
     */
    private class MixerTipsHandler implements MixerTipsListener
    {
        private TipView _getTipView(MixerTips.Tip tip){
            // Ignoro le notifiche senza una view (evito problemi di Exception per accesso ciclo vita)
            if(getView() == null) {
                return null;
            }

            switch (tip) {
                case MICROPHONE:
                    return _tipMicrophone;

                case MONITOR:
                    return _tipMonitor;
            }

            return null;
        }

        @Override
        public void onTipShow(MixerTips.Tip tip) {
            // Ottengo la view del tip
            TipView tipView = _getTipView(tip);

            // Se disponibile allora effetuo azioni
            if(tipView != null) {
                tipView.show();
            }
        }

        @Override
        public void onTipHide(MixerTips.Tip tip) {
            // Ottengo la view del tip
            TipView tipView = _getTipView(tip);

            // Se disponibile allora effetuo azioni
            if(tipView != null) {
                tipView.hide();
            }
        }
    }

    /**
     * Forwards mixer events, already on the main thread, to handleConsoleMixerStateEvent.
     */
    private class HandleConsoleMixerStateChange extends DefaultConsumer<ConsoleMixerStateEvent> {

        @Override
        protected void _accept(ConsoleMixerStateEvent event) {
            handleConsoleMixerStateEvent(event);
        }

    }

    /**
     * Forwards recorder events, already on the main thread, to handleConsoleRecorderStateEvent.
     */
    private class HandleConsoleRecorderStateChange extends DefaultConsumer<ConsoleRecorderStateEvent> {

        @Override
        protected void _accept(ConsoleRecorderStateEvent event) {
            handleConsoleRecorderStateEvent(event);
        }
    }


    private class HandleLoggedUserUpdatedEvent extends DefaultConsumer<LoggedUserUpdatedEvent> {

        @Override
        protected void _accept(LoggedUserUpdatedEvent event) {
            _onUserChange();
        }
    }

    /**
     * Any positive unread count shows the chat dots; zero hides them.
     */
    private class HandleUnreadChange extends DefaultConsumer<ChatManager.ChatUnreadChange> {

        @Override
        protected void _accept(ChatManager.ChatUnreadChange event) {
            _setChatIndicatorEnabled(event.getUnread() > 0);
        }
    }

    /**
     * Only successful authentication refreshes the UI; every other auth state is ignored.
     */
    private class HandleAuthStateChangeEvent extends DefaultConsumer<AuthStateChangeEvent> {

        @Override
        protected void _accept(AuthStateChangeEvent event) {
            if(event.getState() != AuthStateChangeEvent.State.AUTH_SUCCESS) {
                return;
            }

            _onUserChange();
        }
    }

    private class GrantPermissionButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Opens the system's application details screen, where the user can grant the
            // microphone permission by hand.
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:com.telmezo.android.studio"));
            startActivity(intent);
        }
    }

    private class RecordStopButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            _stopRecording();
        }
    }

    private class RecordStartButtonListener implements View.OnClickListener, RecordingChooseDialog.RecordingChooseListener {

        /**
         * The button's current action, set by _onRecorderStateChange, decides what a tap does.
         */
        @Override
        public void onClick(View view) {
            ConsoleRecButton recButton = (ConsoleRecButton) view;

            switch (recButton.getAction()) {

                // Pressione sul bottone di Start
                // viene effettuata una scelta tra live o offline
                case START:
                    // Durante le fasi di walkthrough forzo una registrazione offline
                    if (_walkthroughManager.getWalkthroughState("Console_First_Tour") == WalkthroughManager.WalkthroughState.Seeing) {
                        _startOfflineRecording();
                        break;
                    }

                    // Determino eventuali dialog da mostrare dal trigger
                    DialogTriggerHelper dialogTriggerHelper = new DialogTriggerHelper();

                    // When the trigger helper shows a dialog, that dialog takes the tap and no
                    // recording starts.
                    if(dialogTriggerHelper.triggerDialogOnConsoleRec(getActivity().getSupportFragmentManager())) {
                        break;
                    }

                    // Prima di avviare la registrazione verifico se l'utente
                    // è in grado di trasmettere in live o meno
                    if (_userManager.getLoggedUser() == null || ! _userManager.getLoggedUser().canBroadcast()) {
                        _startOfflineRecording();
                        break;
                    }

                    // Display dialog to choose the recording type
                    RecordingChooseDialog dialog = new RecordingChooseDialog();
                    dialog.setListener(this);

                    _showDialog(dialog);
                    break;

                // La pressione del bottone durato la registrazione offline
                // esegue lo stop del recorder
                case STOP:
                // WAIT shares the stop branch, so a tap while the recorder is starting or stopping
                // requests a stop.
                case WAIT:
                    _stopRecording();
                    break;

                // Durante la registrazione live il bottone mette in pause
                // la registrazione
                case PAUSE:
                    _pauseRecording();
                    break;

                // Dopo lo stato di pausa della registrazione live
                //il pulsante permette di riprendere la registrazione
                case RESUME:
                    _resumeRecording();
                    break;
            }
        }

        @Override
        public void onRecordingChooseLive() {
            if(getActivity() != null) {
                // Login is ensured with request code 1; onEnsureLoginResult then opens the publish
                // screen.
                ensureLogin(1, null, getString(R.string.msg_please_log_in_to_publish));
            }
        }

        @Override
        public void onRecordingChooseOffline() {
            _startOfflineRecording();
        }
    }

    /**
     * Two fixed pages, decks at 0 and playlist at 1. The indexes used by switchToTracks and
     * switchToPlaylist must match this order.
     */
    private class ConsoleMusicPagerAdapter extends FragmentStatePagerAdapter {

        public ConsoleMusicPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            switch(position) {
                case 0:
                    return new DecksFragment();

                case 1:
                    return new PlaylistFragment();
            }

            return null;
        }
    }

    /**
     * Main pager adapter. Its page order must stay in step with _getCurrentTabFragment, which maps
     * indexes to the same classes.
     */
    private class ConsoleFullscreenPagerAdapter extends FragmentStatePagerAdapter {

        public ConsoleFullscreenPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // The user's plan as this adapter was last told of it: a synced user is stored before its event comes
        private boolean _showsChat = _canBroadcast();

        /**
         * _showsChat is refreshed before super, so the page count read during the refresh already
         * reflects the current user.
         */
        @Override
        public void notifyDataSetChanged() {
            _showsChat = _canBroadcast();
            super.notifyDataSetChanged();
        }

        /**
         * For example, a user who can broadcast gets Playlist, Sounds and Chat (3 pages); any
         * other user gets the first 2.
         */
        @Override
        public int getCount() {
            // Tab per le gestione della chat viene mostrata solo per chi può trasmettere
            return _showsChat ? 3 : 2;
        }

        @Override
        public Fragment getItem(int position) {
            switch(position) {
                case 0:
                    return new PlaylistFragment();

                case 1:
                    return new EffectsFragment();

                case 2:
                    return new ChatFragment();
            }

            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch(position) {
                case 0:
                    return getString(R.string.console_tab_playlist);

                case 1:
                    return getString(R.string.console_tab_sounds);

                case 2:
                    return getString(R.string.console_tab_chat);
            }

            return null;
        }
    }

    /**
     * Sidebar adapter: Sounds at 0, plus Chat at 1 only for users who can broadcast.
     */
    private class ConsoleSidebarPagerAdapter extends FragmentStatePagerAdapter {

        public ConsoleSidebarPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // The user's plan as this adapter was last told of it: a synced user is stored before its event comes
        private boolean _showsChat = _canBroadcast();

        /**
         * As in the main adapter, the chat flag is re-read before super so the new count applies
         * to this refresh.
         */
        @Override
        public void notifyDataSetChanged() {
            _showsChat = _canBroadcast();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Tab per le gestione della chat viene mostrata solo per chi può trasmettere
            return _showsChat ? 2 : 1;
        }

        @Override
        public Fragment getItem(int position) {
            switch(position) {
                case 0:
                    return new EffectsFragment();

                case 1:
                    return new ChatFragment();
            }

            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch(position) {
                case 0:
                    return getString(R.string.console_tab_sounds);

                case 1:
                    return getString(R.string.console_tab_chat);
            }

            return null;
        }
    }

    /**
     * Runs on the timer's thread and only posts to the main looper, so the refresh methods touch
     * views on the main thread. A refresh that runs after the view is gone is skipped.
     */
    private class UpdateTask extends TimerTask {

        private final Handler _handler  = new Handler(Looper.getMainLooper());
        private final Runnable _executor = new Runnable() {

            @Override
            public void run() {
                if(getView() == null) {
                    return;
                }

                _updateProgress();
                _updateStatus();
            }
        };

        @Override
        public void run() {
            _handler.post(_executor);
        }
    }
}
