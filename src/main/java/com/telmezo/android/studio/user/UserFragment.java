/*
 * Shows the logged-in user's profile, with picture, name, description and play, like and follower
 * counts, and offers edit and share actions. onAttach injects dependencies, takes the logged user
 * from UserManager and subscribes to logged-user update events. onCreateView looks up the optional
 * views, and onActivityCreated fills in the user data and starts an asynchronous statistics fetch.
 * onStart asks UserManager to sync, and each update event from the bus re-runs _hydrateUserData.
 * Edit and share requests from the action bar menu and from the in-layout buttons all end in
 * _editUserProfile and _shareUserProfile.
 */
package com.telmezo.android.studio.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.editing.EditingActivity;
import com.telmezo.android.studio.editing.UserEditingFragment.Field;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.android.studio.share.ShareClickBuilder;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.OverallStatistics;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.statistics.StatisticsRepository;
import com.telmezo.imageloader.ImageLoader;
import com.telmezo.lib.util.StringUtil;

import io.reactivex.disposables.Disposable;

import java.text.NumberFormat;

import javax.inject.Inject;

public class UserFragment extends BaseFragment {

  @Inject
  EventBus _bus;
  /**
   * Bus subscription created in onAttach and disposed in onDetach, so it is null while the
   * fragment is detached.
   */
  private Disposable _disposable;
  /**
   * The three statistics views are set in onCreateView; findViewById leaves them null when the
   * inflated layout has no matching id.
   */
  @Nullable
  private TextView _statisticsFollowersCount;
  @Nullable
  private TextView _statisticsLikesCount;
  @Nullable
  private TextView _statisticsPlayCount;

  @Inject
  StatisticsRepository _statisticsRepository;
  @Inject
  ImageLoader _imageLoader;
  @Inject
  UserManager _userManager;

  /**
   * Profile that is shown, edited and shared; set from UserManager in onAttach and replaced on
   * each successful _hydrateUserData call.
   */
  private User _userV2;
  /**
   * The card containers act as presence flags: their child views are looked up only when the card
   * exists, so _hydrateUserData checks the card before touching its children.
   */
  private View _infoCard;
  private ImageView _userInfoImage;
  private TextView _userInfoName;
  private View _userDescriptionCard;
  private TextView _userDescriptionText;
  private ImageButton _editButton;
  private ImageButton _shareButton;

  @Override
  protected String _getAnalyticsViewName() {
    return "/user";
  }

  @Override
  protected String _getScreenTitle() {
    return getString(R.string.user_screen_title);
  }

  /**
   * The field extra is added only when non-null, so the menu item and edit button (which pass
   * null) open the editor with no focused field, while the empty-description placeholder passes
   * DESCRIPTION.
   */
  protected void _editUserProfile(Field fieldToFocus) {
    Intent activity = new Intent(getActivity(), EditingActivity.class);
    activity.putExtra("spEditingActivityResourceType", EditingActivity.ResourceType.USER);
    activity.putExtra("spEditingActivityResource", _userV2);

    if (fieldToFocus != null)
      activity.putExtra("spEditingActivityField", fieldToFocus);

    startActivity(activity);
  }

  /**
   * Results arrive asynchronously and may come after the view is destroyed, hence the early
   * return. NumberFormat follows the device locale, so 12345 plays shows as "12,345" in an English
   * locale.
   */
  private void _hydrateStatisticsData(OverallStatistics stats) {
    if (getView() == null)
      return;

    NumberFormat formatter = NumberFormat.getInstance();
    _statisticsFollowersCount.setText(formatter.format(stats.getFollowersCount()));
    _statisticsLikesCount.setText(formatter.format(stats.getLikesCount()));
    _statisticsPlayCount.setText(formatter.format(stats.getListensCount()));
  }

  /**
   * When the view is gone it returns before storing the user, so _userV2 keeps its previous value
   * in that case.
   */
  private void _hydrateUserData(User user) {
    if (getView() == null)
      return;

    _userV2 = user;

    if (_infoCard != null) {
      _imageLoader.loadFullwidth(getContext(), _userV2.getImageOriginalUrl(), _userInfoImage, R.drawable.user_placeholder_big);
      _userInfoName.setText(_userV2.getFullname());
    }

    if (_userDescriptionCard != null) {
      // Description
      if (!StringUtil.isEmpty(_userV2.getDescription())) {
        _userDescriptionText.setText(_userV2.getDescription());
        // Clearing the listener matters because the same TextView may earlier have received the
        // placeholder's click handler.
        _userDescriptionText.setOnClickListener(null);
        _userDescriptionText.setTextAppearance(getActivity(), R.style.UserDescription);
      } else {
        _userDescriptionText.setText(getResources().getString(R.string.user_description_empty));
        _userDescriptionText.setOnClickListener(new EditHandler(Field.DESCRIPTION));
        _userDescriptionText.setTextAppearance(getActivity(), R.style.UserDescription_Missing);
      }
    }
  }

  /**
   * Fetches on the io scheduler and delivers on the main thread, so the view updates in _onNext
   * run on the UI thread; errors become a notification carrying the exception message unless the
   * view is already gone.
   */
  private void _loadStatistics(int userId) {
    _statisticsRepository.getUserStats(userId)
        .subscribeOn(RxSchedulers.io())
        .observeOn(RxSchedulers.mainThread())
        .subscribe(new DefaultObserver<OverallStatistics>() {
          protected void _onNext(OverallStatistics stats) {
            _hydrateStatisticsData(stats);
          }

          protected void _onError(Throwable e) {
            if (getView() == null)
              return;

            NotificationsHelper.showNotification(getActivity(), e.getMessage());
          }
        });
  }

  protected void _shareUserProfile() {
    // Calls the builder's click handler directly with no view, so sharing starts at once.
    ShareClickBuilder
        .shareUser(getActivity(), _userV2).onClick(null);
  }

  /**
   * Runs after onCreateView, so the views are bound, and after onAttach, so _userV2 already holds
   * the logged user.
   */
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    _hydrateUserData(_userV2);
    _loadStatistics(_userV2.getUserId());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Injection has to come first because the next lines read _userManager and _bus.
    Application.injector().inject(this);

    _userV2 = _userManager.getLoggedUser();

    // Each LOGGED_USER_UPDATE event, such as one following the syncUser call in onStart, refreshes
    // the shown user on the main thread.
    _disposable = _bus.queue(EventQueues.LOGGED_USER_UPDATE)
        .observeOn(RxSchedulers.mainThread())
        .subscribe(new HandleUserUpdateEvent());
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.actionbar_user_actions, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Without this, onCreateOptionsMenu is not called and the edit and share menu items never
    // appear.
    setHasOptionsMenu(true);

    View view = inflater.inflate(R.layout.user, container, false);

    // The edit and share buttons are optional; layouts without them rely on the menu items.
    _editButton = view.findViewById(R.id.user_action_edit);

    if (_editButton != null) {
      _editButton.setOnClickListener(new EditHandler(null));
    }

    _shareButton = view.findViewById(R.id.user_action_share);

    if (_shareButton != null) {
      _shareButton.setOnClickListener(new ShareHandler());
    }

    // User info card
    if ((_infoCard = view.findViewById(R.id.user_card_info)) != null) {
      _userInfoImage = view.findViewById(R.id.user_card_info_picture);
      _userInfoName = view.findViewById(R.id.user_card_info_name);
    }

    if ((_userDescriptionCard = view.findViewById(R.id.user_card_description)) != null) {
      _userDescriptionText = view.findViewById(R.id.user_description_text);
    }

    _statisticsPlayCount = view.findViewById(R.id.user_stats_plays);
    _statisticsLikesCount = view.findViewById(R.id.user_stats_likes);
    _statisticsFollowersCount = view.findViewById(R.id.user_stats_followers);
    return view;
  }

  @Override
  public void onDetach() {
    if (_disposable != null) {
      _disposable.dispose();
      _disposable = null;
    }

    super.onDetach();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the two user action ids are handled here; every other item goes to the superclass.
    boolean result = false;
    final int id = item.getItemId();

    switch (id) {
      case R.id.action_user_edit: {
        _editUserProfile(null);
        result = true;
        break;
      }
      case R.id.action_user_share:
        _shareUserProfile();
        result = true;
        break;
    }

    return result || super.onOptionsItemSelected(item);
  }

  @Override
  public void onStart() {
    super.onStart();

    // Synchronize user profile data on every start
    _userManager.syncUser();
  }

  /**
   * A null field opens the editor without focusing any particular field.
   */
  private class EditHandler implements View.OnClickListener {
    private Field _field;

    public EditHandler(Field field) {
      _field = field;
    }

    @Override
    public void onClick(View v) {
      _editUserProfile(_field);
    }
  }

  /**
   * Keeps the fragment's shown profile in step with the logged user posted on the bus.
   */
  private class HandleUserUpdateEvent extends DefaultConsumer<LoggedUserUpdatedEvent> {
    protected void _accept(LoggedUserUpdatedEvent e) {
      _hydrateUserData(e.getUser());
    }
  }

  private class ShareHandler implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      _shareUserProfile();
    }
  }
}
