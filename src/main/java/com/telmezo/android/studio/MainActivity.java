package com.telmezo.android.studio;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.review.ReviewAppDialog;
import com.telmezo.android.studio.console.ConsoleFragment;
import com.telmezo.android.studio.drafts.DraftsFragment;
import com.telmezo.android.studio.events.ApplicationEventQueues;
import com.telmezo.android.studio.events.FullscreenStateEvent;
import com.telmezo.android.studio.intercom.IntercomManager;
import com.telmezo.android.studio.launch.IncomingIntentManager;
import com.telmezo.android.studio.menu.MenuFragment;
import com.telmezo.android.studio.menu.MenuOption;
import com.telmezo.android.studio.menu.ToolbarLayout;
import com.telmezo.android.studio.settings.SettingsFragment;
import com.telmezo.android.studio.shows.ShowsFragment;
import com.telmezo.android.studio.statistics.StatisticsOverviewFragment;
import com.telmezo.android.studio.tutorial.Walkthrough;
import com.telmezo.android.studio.tutorial.WalkthroughListener;
import com.telmezo.android.studio.tutorial.WalkthroughManager;
import com.telmezo.android.studio.user.UserFragment;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.rx.RxValve;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.audio.player.PlaybackState;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.drafts.DraftPlayerManager;
import com.telmezo.lib.drawer.EnhancedDrawerLayout;
import com.telmezo.lib.events.ConsoleEventQueues;
import com.telmezo.lib.events.ConsoleRecorderStateEvent;
import com.telmezo.lib.rateapp.AppReviewManager;
import com.telmezo.lib.rateapp.AppReviewManagerListener;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hosts the content fragments and the app menu. The menu is either a left drawer or a bottom
 * toolbar, depending on which container the layout provides. It is kept disabled while the current
 * fragment is fullscreen or the console is recording.
 */
public class MainActivity extends BaseActivity {
  /**
   * Bundle key for the menu's enabled state. onSaveInstanceState writes it and _initMenu reads it
   * when the activity is recreated.
   */
  private final static String STATE_MENU_ENABLED =
      BaseActivity.class.getCanonicalName() + ".MenuEnabled";

  private final Logger _logger = LoggerFactory.getLogger(MainActivity.class);

  @Inject
  AppReviewManager _appReviewManager;
  private BackStackListener _backStackListener;
  @Inject
  EventBus _bus;
  @Inject
  ConsoleManager _consoleManager;
  @Inject
  DraftPlayerManager _draftPlayerManager;
  private EnhancedDrawerLayout _drawerLayout;
  private MenuFragment _drawerMenuFragment;
  private ActionBarDrawerToggle _drawerToggle;
  @Inject
  PlayerManager _episodePlayerManager;
  private RxValve _fullscreenEventValve;
  private RxValve _consoleRecorderEventValve;
  @Inject
  IncomingIntentManager _intentManager;
  @Inject
  IntercomManager _intercom;
  private Intent _newIntent;
  private Toolbar _toolbar;
  private ToolbarLayout _toolbarLayout;
  private MenuFragment _toolbarMenuFragment;
  @Inject
  UserManager _userManager;
  @Inject
  WalkthroughManager _walkthroughManager;
  private Disposable _disposable;
  private WalkthroughListener _walkthroughListener;

  @Override
  protected int _getContainerViewId() {
    return R.id.main_frame;
  }

  /**
   * Closes and locks whichever menu is present. In drawer mode _drawerToggle must be set, which
   * _initMenu does together with _drawerLayout. In toolbar mode _toolbarMenuFragment must already
   * exist.
   */
  private void _disableMenu() {
    // Disable drawer (if needed)
    if (_drawerLayout != null) {
      _drawerLayout.closeDrawer(Gravity.LEFT);
      _drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
      _drawerToggle.setDrawerIndicatorEnabled(false);
    }

    // Disable bottom menu (if needed)
    if (_toolbarLayout != null) {
      _toolbarLayout.minimize();
      _toolbarLayout.setLocked(true);
      _toolbarMenuFragment.setStyle(MenuFragment.Style.MINIMAL);
      _toolbarMenuFragment.setEnabled(false);
    }
  }

  /**
   * Unlocks the menu but leaves it closed. The toolbar style stays MINIMAL until ToolbarListener
   * switches it when the toolbar opens.
   */
  private void _enableMenu() {
    // Enable drawer (if needed)
    if (_drawerLayout != null) {
      _drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
      _drawerToggle.setDrawerIndicatorEnabled(true);
    }

    // Enable bottom menu (if needed)
    if (_toolbarLayout != null) {
      _toolbarLayout.setLocked(false);
      _toolbarMenuFragment.setEnabled(true);
    }
  }

  /**
   * Initialise the ActionBar instance.
   */
  private void _initActionBar() {
    _toolbar = findViewById(R.id.main_actionbar);

    if (_toolbar != null) {
      setSupportActionBar(_toolbar);
    }

    // Retrieve the ActionBar instance
    final ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      // Disable home button
      actionBar.setHomeButtonEnabled(false);
    }
  }

  /**
   * Content from the intent takes priority. Without it, Console is shown only when nothing is
   * displayed, so an existing screen is not replaced. Deferred intent actions run even when the
   * intent yields no fragment.
   */
  private void _initContentFromIntent(Intent intent) {
    // Get content fragment
    BaseFragment fragment = _intentManager.contentFromIntent(intent);

    if (fragment == null) {
      // Get the current fragment
      BaseFragment currentFragment = _getCurrentFragment();

      // Redirect user on Console only if there's no content fragment already displayed
      if (currentFragment == null) {
        fragment = new ConsoleFragment();
        showContentFragment(fragment, false);
      }
    } else {
      // Display desired content fragment
      showContentFragment(fragment, false);
    }

    // Handle intent deferred actions
    _intentManager.performActionsFromIntent(intent, this);
  }

  /**
   * On recreation the fragment manager restores the previous content, so nothing is added here.
   */
  private void _initContentFromState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Ignore: the expected fragment should have been already restored
    } else {
      // Display dummy fragment. Menu Items taps will "replace" it with the desired fragment as required
      final ConsoleFragment fragment = new ConsoleFragment();
      // A plain transaction, not showContentFragment, so the first launch does not run its
      // stop-playback and menu refresh logic.
      getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, fragment).commit();

      // The welcome tour is only considered on a fresh start, never on recreation.
      if (_walkthroughManager.canWalkthroughStarts("Welcome_First_Tour")) {
        _walkthroughManager.startWalkthrough("Welcome_First_Tour", this);
      }
    }
  }

  /**
   * The layout decides the menu style: a main_drawer container means drawer mode, otherwise a
   * main_toolbar container means toolbar mode. In each case main_layout is cast to the matching
   * layout class. With neither container, both stay null and every menu call does nothing. On
   * recreation the menu fragment is looked up rather than created, because the fragment manager
   * has already restored it.
   */
  private void _initMenu(Bundle savedInstanceState) {
    final FragmentManager fm = getSupportFragmentManager();

    if (findViewById(R.id.main_drawer) != null) {
      _drawerLayout = (EnhancedDrawerLayout)findViewById(R.id.main_layout);
      _drawerToggle = new ActionBarDrawerToggle(this, _drawerLayout, _toolbar,
          R.string.drawer_open, R.string.drawer_close);

      if (savedInstanceState != null) {
        // Re-acquire drawer menu instance
        _drawerMenuFragment = (MenuFragment)fm.findFragmentById(R.id.main_drawer);
      } else {
        // Create drawer menu instance
        _drawerMenuFragment = MenuFragment.newInstance(MenuFragment.Style.NORMAL);
        fm.beginTransaction().replace(R.id.main_drawer, _drawerMenuFragment).commit();
      }

      // Apply the menu state asynchronously, once the drawer layout has been laid out
      boolean menuVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean(STATE_MENU_ENABLED) :
          true;
      _drawerLayout.post(new DeferredDrawerSyncState(menuVisible));
    } else if (findViewById(R.id.main_toolbar) != null) {
      _toolbarLayout = (ToolbarLayout)findViewById(R.id.main_layout);
      _toolbarLayout.setListener(new ToolbarListener());

      if (savedInstanceState != null) {
        _toolbarMenuFragment = (MenuFragment)fm.findFragmentById(R.id.main_toolbar);
      } else {
        _toolbarMenuFragment = MenuFragment.newInstance(MenuFragment.Style.MINIMAL);
        fm.beginTransaction().replace(R.id.main_toolbar, _toolbarMenuFragment).commit();
      }
    }
  }

  /**
   * Drawer mode is checked first. With no menu this returns false, so _updateMenu never calls
   * _disableMenu in that case.
   */
  private boolean _isMenuEnabled() {
    if (_drawerLayout != null) {
      return _drawerLayout.getDrawerLockMode(Gravity.LEFT) == DrawerLayout.LOCK_MODE_UNLOCKED;
    }

    if (_toolbarLayout != null) {
      return !_toolbarLayout.isLocked();
    }

    return false;
  }

  private void _updateActionBar() {
    invalidateOptionsMenu();
  }

  /**
   * Enable or disable runs only when the desired state differs from the current one. This keeps
   * repeated calls from closing the drawer or minimizing the toolbar again. The selected option is
   * null for fragments that are not menu screens.
   */
  private void _updateMenu() {
    final BaseFragment currentFragment = _getCurrentFragment();

    // Disable the menu on fullscreen views
    final boolean shouldEnabled = (currentFragment != null && !currentFragment.isFullscreen() &&
        !_consoleManager.isRecording());
    boolean isMenuEnabled = _isMenuEnabled();

    // Ensure drawer is enabled if should be enabled
    if (shouldEnabled && !isMenuEnabled) {
      _enableMenu();
    } else if (!shouldEnabled && isMenuEnabled) {
      _disableMenu();
    }

    // Update selected item
    final MenuOption menuOption = _getMenuOptionByFragment(currentFragment);

    if (_drawerMenuFragment != null) {
      _drawerMenuFragment.setCurrentMenuOption(menuOption);
    }

    if (_toolbarMenuFragment != null) {
      _toolbarMenuFragment.setCurrentMenuOption(menuOption);
    }
  }

  /**
   * The toolbar keeps the standard elevation unless the content fragment reports isElevated(), in
   * which case the elevation is 0.
   */
  private void _updateToolbar() {
    if (_toolbar == null) {
      return;
    }

    final BaseFragment contentFragment = _getCurrentFragment();

    if (contentFragment == null || !contentFragment.isElevated()) {
      ViewCompat.setElevation(_toolbar, getResources().getDimensionPixelSize(
          R.dimen.toolbar_elevation));
    } else {
      ViewCompat.setElevation(_toolbar, 0);
    }
  }

  /**
   * Because instanceof is used, subclasses of these fragments map to the same option. Any other
   * fragment, or null, maps to no option.
   */
  public MenuOption _getMenuOptionByFragment(BaseFragment fragment) {
    if (fragment instanceof ConsoleFragment) {
      return MenuOption.CREATE;
    } else if (fragment instanceof UserFragment) {
      return MenuOption.PROFILE;
    } else if (fragment instanceof DraftsFragment) {
      return MenuOption.DRAFTS;
    } else if (fragment instanceof ShowsFragment) {
      return MenuOption.SHOWS;
    } else if (fragment instanceof StatisticsOverviewFragment) {
      return MenuOption.STATISTICS;
    } else if (fragment instanceof SettingsFragment) {
      return MenuOption.SETTINGS;
    } else {
      return null;
    }
  }

  /**
   * Only closes the menu; the lock state is left unchanged.
   */
  public void closeMenu() {
    if (_drawerLayout != null) {
      _drawerLayout.closeDrawer(Gravity.LEFT);
    }

    if (_toolbarLayout != null) {
      _toolbarLayout.minimize();
    }
  }

  /**
   * The order matters here. Injection precedes addListener and the valves, which use injected
   * fields. _initActionBar precedes _initMenu, because the drawer toggle needs _toolbar. _initMenu
   * precedes content setup, because showContentFragment calls closeMenu and _updateMenu.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Create walkthrough listener instance
    _walkthroughListener = new ConsoleWalkthroughListener();

    // Dependency injection
    Application.injector().inject(this);

    //  Listen to walkthrough updates
    _walkthroughManager.addListener(_walkthroughListener);

    // Create back stack listener isntance
    _backStackListener = new BackStackListener();

    // Create and activate rxjava rubber valves
    _fullscreenEventValve = new RxValve(_bus.queue(ApplicationEventQueues.FULLSCREEN_STATE),
        RxSchedulers.mainThread(), new HandleFullscreenEvent());
    _consoleRecorderEventValve = new RxValve(_bus.queue(
        ConsoleEventQueues.CONSOLE_RECORDER_STATE_CHANGE), RxSchedulers.mainThread(),
        new HandleConsoleRecorderChange());

    // Determine whatever user should see the app in portrait or landscape
    boolean isLandscape = getResources().getBoolean(R.bool.is_landscape);

    // Landscape follows the sensor, portrait is fixed
    if (isLandscape) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // Set window-related flags
    if (isLandscape) {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    } else {
      getWindow().setSoftInputMode(
          WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    // Set the layout
    setContentView(R.layout.main_activity);

    // Initialise actionbar instance
    _initActionBar();

    // Initialize app menu
    _initMenu(savedInstanceState);

    // Initialize content view
    if (savedInstanceState == null && getIntent() != null && getIntent().getData() != null && !_consoleManager.isRecording()) {// Do not handle launch intent url if the app is recording anything
      // A launch URI is honoured only when nothing is recording, so a link never replaces an
      // active recording console.
      _initContentFromIntent(getIntent());
    } else {
      _initContentFromState(savedInstanceState);
    }

    // Listen to user authentication events
    _disposable = _bus.queue(EventQueues.AUTH_STATUS_CHANGE).observeOn(RxSchedulers.mainThread()).
        subscribe(new HandleAuthStateChangeEvent());
  }

  /**
   * Fullscreen fragments get a close action. _updateActionBar invalidates this menu whenever the
   * fullscreen state changes.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Retrieve current fragment
    final BaseFragment currentFragment = _getCurrentFragment();

    // Inflate fullscreen actions (when necessary)
    if (currentFragment != null && currentFragment.isFullscreen()) {
      getMenuInflater().inflate(R.menu.actionbar_fullscreen_actions, menu);
    }

    // Inflate default actions
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Releases everything registered in onCreate. The valve fields are nulled so their references
   * are dropped.
   */
  @Override
  protected void onDestroy() {
    // Stop listening walkthrough updates
    _walkthroughManager.removeListener(_walkthroughListener);
    // Destroy rxjava rubber valves
    _fullscreenEventValve.dispose();
    _fullscreenEventValve = null;
    _consoleRecorderEventValve.dispose();
    _consoleRecorderEventValve = null;

    // Abort walkthrough (if any)
    _walkthroughManager.abortCurrentWalkthrough();

    if (_disposable != null) {
      _disposable.dispose();
      _disposable = null;
    }

    super.onDestroy();
  }

  /**
   * Handling is delayed until onResumeFragments. getIntent() keeps returning the launch intent,
   * since setIntent is not called.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    // Keep the intent and handle it once fragments are resumed
    _newIntent = intent;
  }

  /**
   * The toggle gets the item first so the drawer icon is consumed. The fullscreen close action is
   * only inflated while a fullscreen fragment is current, so a current fragment exists when it is
   * tapped.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (_drawerToggle != null) {
      // Check if toggle is selected
      if (_drawerToggle.onOptionsItemSelected(item)) {
        // The activity icon was selected
        return true;
      }
    }

    // Handle fullscreen action (close)
    switch (item.getItemId()) {
      case R.id.action_fullscreen_close:
        _getCurrentFragment().exitFullscreen();
        return true;
    }

    // For all the other actions (not related to drawer)
    return super.onOptionsItemSelected(item);
  }

  /**
   * Mirrors onResume, so no review dialog or back-stack menu update happens while paused.
   */
  @Override
  protected void onPause() {
    // Detach APP review system listener
    _appReviewManager.setDisplayListener(null);

    // Detach back stack listener
    getSupportFragmentManager().removeOnBackStackChangedListener(_backStackListener);

    // Pause Activity
    super.onPause();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    // Sync the toggle state after the instance state has been restored
    if (_drawerToggle != null) {
      _drawerToggle.syncState();
    }
  }

  @Override
  protected void onResume() {
    // Always call the super
    super.onResume();

    // Listen for stack entry changes
    getSupportFragmentManager().addOnBackStackChangedListener(_backStackListener);

    // Ensure the menu is properly updated
    _updateMenu();

    // Setup APP review system listener
    final DisplayPopupListener popupListener = new DisplayPopupListener(_appReviewManager);
    // A new listener is created on every resume, so its dialog-visible flag starts false each
    // time.
    _appReviewManager.setDisplayListener(popupListener);

    // Open pending Intercom push message (if any)
    _intercom.openPushMessageIfAvailable();
  }

  /**
   * Runs once fragments are resumed, so content changes commit against restored state. The pending
   * intent is cleared even when skipped during recording, so it is never applied later.
   */
  @Override
  protected void onResumeFragments() {
    super.onResumeFragments();

    // Check if there's a previous intent to handle
    if (_newIntent != null) {
      // Do not handle launch intent url if the app is recording anything
      if (_newIntent.getData() != null && !_consoleManager.isRecording()) {
        _initContentFromIntent(_newIntent);
      }

      _newIntent = null;
    }
  }

  /**
   * Stores the actual lock state. Only drawer mode reads it back, through DeferredDrawerSyncState.
   */
  @Override
  protected void onSaveInstanceState(final Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);

    // Save menu state
    savedInstanceState.putBoolean(STATE_MENU_ENABLED, _isMenuEnabled());
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Resume rxjava rubber valves
    _fullscreenEventValve.resume();
    _consoleRecorderEventValve.resume();
  }

  @Override
  protected void onStop() {
    // Pause rxjava rubber valves
    _fullscreenEventValve.pause();
    _consoleRecorderEventValve.pause();

    super.onStop();
  }

  /**
   * Mixer and playback stop only when the content actually changes. The mixer keeps running while
   * recording so the recording is not cut. The menu and toolbar are refreshed after the swap
   * because both depend on the new current fragment.
   */
  @Override
  public void showContentFragment(BaseFragment fragment, boolean animate) {
    // Stop the console mixer and any playback when switching to a different fragment
    if (!_isSameContentFragment(fragment)) {
      if (!_consoleManager.isRecording()) {
        _consoleManager.stopMixer();
      }

      if (_episodePlayerManager.isPlaying()) {
        _episodePlayerManager.stop();
      }

      if (_draftPlayerManager.getCurrentState() != PlaybackState.STOPPED) {
        _draftPlayerManager.stop();
      }
    }

    // Display the new fragment
    super.showContentFragment(fragment, animate);

    // Close application menu
    closeMenu();

    // Update the menu with the fragment options
    _updateMenu();

    // Update action bar
    invalidateOptionsMenu();

    // Update toolbar
    _updateToolbar();
  }

  /**
   * Back navigation changes the current fragment without going through showContentFragment, so the
   * menu and toolbar are refreshed here. Registered only between onResume and onPause.
   */
  private class BackStackListener implements
      FragmentManager.OnBackStackChangedListener {

    @Override
    public void onBackStackChanged() {
      // Ensure the menu options are valid
      _updateMenu();
      // Ensure the toolbar is valid
      _updateToolbar();
    }
  }

  private class ConsoleWalkthroughListener implements WalkthroughListener {

    public ConsoleWalkthroughListener() {

    }

    public void onWalkthroughtAborted(Walkthrough t) {
    }

    /**
     * Once the console tour ends, completed or not, the drawer opens. This applies in drawer mode
     * only and never while recording.
     */
    public void onWalkthroughtEnded(Walkthrough t, boolean completed) {
      boolean shouldOpenMenu = _drawerLayout != null && !_consoleManager.isRecording();

      if ("Console_First_Tour".equals(t.getName())) {
        if (shouldOpenMenu) {
          _drawerLayout.openDrawer(Gravity.LEFT);
        }
      }
    }

    public void onWalkthroughtStarted(Walkthrough t) {
    }
  }

  /**
   * Applies the saved menu state when the post to the drawer layout runs.
   */
  private class DeferredDrawerSyncState implements Runnable {

    private final boolean _enabled;

    public DeferredDrawerSyncState(boolean enabled) {
      _enabled = enabled;
    }

    public void run() {
      if (_enabled) {
        _enableMenu();
      } else {
        _disableMenu();
      }
    }
  }

  /**
   * Popup the review alert dialog when suggested by APP review system.
   */
  private class DisplayPopupListener implements AppReviewManagerListener,
      ReviewAppDialog.ReviewAppDialogListener {

    private final AppReviewManager _reviewManager;
    private boolean _isDialogVisible = false;

    public DisplayPopupListener(AppReviewManager reviewManager) {
      _reviewManager = reviewManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displayReviewDialog() {
      // Prevents a second dialog while one is open. The flag is cleared only in onRateAppSelected
      // and onSkipSelected.
      if (_isDialogVisible) {
        return;
      }

      _isDialogVisible = true;

      // Open the review prompt dialog
      final ReviewAppDialog reviewDialog = new ReviewAppDialog();
      reviewDialog.setListener(this);
      reviewDialog.show(getFragmentManager(), "review_app_dialog");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRateAppSelected() {
      _reviewManager.setReviewDone();

      // Open review page in the market
      _reviewManager.openAppMarketReviewView(MainActivity.this);

      _isDialogVisible = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSkipSelected() {
      _reviewManager.setReviewSkipped();
      _isDialogVisible = false;
    }
  }

  private class HandleAuthStateChangeEvent extends DefaultConsumer<AuthStateChangeEvent> {

    @Override
    protected void _accept(AuthStateChangeEvent event) {
      // Only AUTH_SUCCESS is acted on; other states are ignored.
      switch (event.getState()) {
        case AUTH_SUCCESS:
          closeMenu();
          break;
      }
    }
  }

  /**
   * Starting or stopping a recording changes whether the menu is allowed.
   */
  private class HandleConsoleRecorderChange extends DefaultConsumer<ConsoleRecorderStateEvent> {
    @Override
    protected void _accept(ConsoleRecorderStateEvent event) {
      _updateMenu();
    }
  }

  /**
   * A fullscreen change affects both the menu lock and the action bar's close item.
   */
  private class HandleFullscreenEvent extends DefaultConsumer<FullscreenStateEvent> {
    @Override
    protected void _accept(FullscreenStateEvent event) {
      _updateMenu();
      _updateActionBar();
    }
  }

  /**
   * Utility class used to detect if the menu has been opened or closed
   */
  private class ToolbarListener implements ToolbarLayout.ToolBarLayoutListener {

    public void onToolbarClosed() {
    }

    /**
     * The style follows the toolbar: NORMAL while opening, MINIMAL while closing. _disableMenu
     * also forces MINIMAL.
     */
    public void onToolbarClosing() {
      _toolbarMenuFragment.setStyle(MenuFragment.Style.MINIMAL);
    }

    public void onToolbarOpened() {
    }

    public void onToolbarOpening() {
      _toolbarMenuFragment.setStyle(MenuFragment.Style.NORMAL);
    }
  }
}
