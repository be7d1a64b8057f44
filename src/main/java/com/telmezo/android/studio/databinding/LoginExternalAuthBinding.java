/*
 * Holds fourteen views found under a LinearLayout root: a Toolbar, a LinearLayout, five Buttons, a
 * TermsCheckBox, two ImageViews, two CardViews, a TextView and an AnimatedImageView. Callers reach
 * them as final fields. bind is the only path to an instance. It resolves each view by its
 * resource id, one after another in a fixed order, and hands them to the private constructor once
 * every lookup succeeds. If any view is absent, it throws a NullPointerException with that id's
 * resource name, and no object is built.
 */
package com.telmezo.android.studio.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.widgets.TermsCheckBox;
import com.telmezo.lib.image.AnimatedImageView;

public final class LoginExternalAuthBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar loginExternalAuthActionbar;

  /**
   * Found by id like the other views, so it must sit below the root. The root itself cannot match,
   * because the search covers only its descendants.
   */
  @NonNull
  public final LinearLayout loginStepExternalAuthButtons;

  @NonNull
  public final Button loginStepExternalAuthChangeuserButton;

  @NonNull
  public final TermsCheckBox loginStepExternalAuthCheckTerms;

  @NonNull
  public final Button loginStepExternalAuthContinueButton;

  @NonNull
  public final Button loginStepExternalAuthLoginButton;

  @NonNull
  public final ImageView loginStepExternalAuthLogo;

  /**
   * The logo and its CardView container are bound separately, so the layout must give each one its
   * own id.
   */
  @NonNull
  public final CardView loginStepExternalAuthLogoContainer;

  @NonNull
  public final TextView loginStepExternalAuthProfileName;

  @NonNull
  public final ImageView loginStepExternalAuthProfilePicture;

  /**
   * Like the logo, the profile picture and its container are two separate lookups, and both must
   * be present.
   */
  @NonNull
  public final CardView loginStepExternalAuthProfilePictureContainer;

  @NonNull
  public final Button loginStepExternalAuthSwitchToSigninButton;

  @NonNull
  public final Button loginStepExternalAuthSwitchToSignupButton;

  /**
   * Typed as AnimatedImageView from an imported library. If the layout puts another view type
   * under this id, the lookup fails with ClassCastException.
   */
  @NonNull
  public final AnimatedImageView loginStepExternalAuthWaitingSpinner;

  /**
   * Private: bind supplies the fourteen views in the same order as the fields are declared.
   */
  private LoginExternalAuthBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar loginExternalAuthActionbar,
      @NonNull LinearLayout loginStepExternalAuthButtons,
      @NonNull Button loginStepExternalAuthChangeuserButton,
      @NonNull TermsCheckBox loginStepExternalAuthCheckTerms,
      @NonNull Button loginStepExternalAuthContinueButton,
      @NonNull Button loginStepExternalAuthLoginButton, @NonNull ImageView loginStepExternalAuthLogo,
      @NonNull CardView loginStepExternalAuthLogoContainer,
      @NonNull TextView loginStepExternalAuthProfileName,
      @NonNull ImageView loginStepExternalAuthProfilePicture,
      @NonNull CardView loginStepExternalAuthProfilePictureContainer,
      @NonNull Button loginStepExternalAuthSwitchToSigninButton,
      @NonNull Button loginStepExternalAuthSwitchToSignupButton,
      @NonNull AnimatedImageView loginStepExternalAuthWaitingSpinner) {
    this.rootView = rootView;
    this.loginExternalAuthActionbar = loginExternalAuthActionbar;
    this.loginStepExternalAuthButtons = loginStepExternalAuthButtons;
    this.loginStepExternalAuthChangeuserButton = loginStepExternalAuthChangeuserButton;
    this.loginStepExternalAuthCheckTerms = loginStepExternalAuthCheckTerms;
    this.loginStepExternalAuthContinueButton = loginStepExternalAuthContinueButton;
    this.loginStepExternalAuthLoginButton = loginStepExternalAuthLoginButton;
    this.loginStepExternalAuthLogo = loginStepExternalAuthLogo;
    this.loginStepExternalAuthLogoContainer = loginStepExternalAuthLogoContainer;
    this.loginStepExternalAuthProfileName = loginStepExternalAuthProfileName;
    this.loginStepExternalAuthProfilePicture = loginStepExternalAuthProfilePicture;
    this.loginStepExternalAuthProfilePictureContainer = loginStepExternalAuthProfilePictureContainer;
    this.loginStepExternalAuthSwitchToSigninButton = loginStepExternalAuthSwitchToSigninButton;
    this.loginStepExternalAuthSwitchToSignupButton = loginStepExternalAuthSwitchToSignupButton;
    this.loginStepExternalAuthWaitingSpinner = loginStepExternalAuthWaitingSpinner;
  }

  @NonNull
  public static LoginExternalAuthBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so after a break it names the id whose view was not found.
    int id;
    // Any break jumps past the return to the throw below. For example, if only the profile picture
    // container is missing, the first ten lookups succeed and id ends as
    // login_step_external_auth_profile_picture_container. The three lookups after it never run.
    missingId: {
      id = R.id.login_external_auth_actionbar;
      Toolbar loginExternalAuthActionbar = ViewBindings.findChildViewById(rootView, id);
      if (loginExternalAuthActionbar == null) {
        break missingId;
      }

      id = R.id.login_step_external_auth_buttons;
      // The row of buttons is bound as a LinearLayout. The buttons are looked up one by one below,
      // each from the outer root rather than from this row.
      LinearLayout loginStepExternalAuthButtons = ViewBindings.findChildViewById(rootView, id);
      if (loginStepExternalAuthButtons == null) {
        break missingId;
      }

      id = R.id.login_step_external_auth_changeuser_button;
      Button loginStepExternalAuthChangeuserButton = ViewBindings.findChildViewById(rootView, id);
      if (loginStepExternalAuthChangeuserButton == null) {
        break missingId;
      }

      id = R.id.login_step_external_auth_check_terms;
      // The generic lookup result is assigned as TermsCheckBox, so a different view type under
      // this id raises ClassCastException here instead of returning null.
      TermsCheckBox loginStepExternalAuthCheckTerms = ViewBindings.findChildViewById(rootView, id);
      if (loginStepExternalAuthCheckTerms == null) {
        break missingId;
      }

      id = R.id.login_step_external_auth_continue_button;
      Button loginStepExternalAuthContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (loginStepExternalAuthContinueButton == null) {
        break missingId;
      }

      id = R.id.login_step_external_auth_login_button;
      Button loginStepExternalAuthLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginStepExternalAuthLoginButton == null) {
        break missingId;
      }

      id = R.id.login_step_external_auth_logo;
      ImageView loginStepExternalAuthLogo = ViewBindings.findChildViewById(rootView, id);
      if (loginStepExternalAuthLogo == null) {
        break missingId;
      }

      id = R.id.login_step_external_auth_logo_container;
      CardView loginStepExternalAuthLogoContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginStepExternalAuthLogoContainer == null) {
        break missingId;
      }

      id = R.id.login_step_external_auth_profile_name;
      TextView loginStepExternalAuthProfileName = ViewBindings.findChildViewById(rootView, id);
      if (loginStepExternalAuthProfileName == null) {
        break missingId;
      }

      id = R.id.login_step_external_auth_profile_picture;
      ImageView loginStepExternalAuthProfilePicture = ViewBindings.findChildViewById(rootView, id);
      if (loginStepExternalAuthProfilePicture == null) {
        break missingId;
      }

      id = R.id.login_step_external_auth_profile_picture_container;
      CardView loginStepExternalAuthProfilePictureContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginStepExternalAuthProfilePictureContainer == null) {
        break missingId;
      }

      id = R.id.login_step_external_auth_switch_to_signin_button;
      Button loginStepExternalAuthSwitchToSigninButton = ViewBindings.findChildViewById(rootView, id);
      if (loginStepExternalAuthSwitchToSigninButton == null) {
        break missingId;
      }

      id = R.id.login_step_external_auth_switch_to_signup_button;
      Button loginStepExternalAuthSwitchToSignupButton = ViewBindings.findChildViewById(rootView, id);
      if (loginStepExternalAuthSwitchToSignupButton == null) {
        break missingId;
      }

      id = R.id.login_step_external_auth_waiting_spinner;
      AnimatedImageView loginStepExternalAuthWaitingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loginStepExternalAuthWaitingSpinner == null) {
        break missingId;
      }

      // The root is cast without a check, so a root of another type throws ClassCastException
      // after all fourteen children were found.
      return new LoginExternalAuthBinding((LinearLayout) rootView, loginExternalAuthActionbar,
          loginStepExternalAuthButtons, loginStepExternalAuthChangeuserButton,
          loginStepExternalAuthCheckTerms, loginStepExternalAuthContinueButton,
          loginStepExternalAuthLoginButton, loginStepExternalAuthLogo,
          loginStepExternalAuthLogoContainer, loginStepExternalAuthProfileName,
          loginStepExternalAuthProfilePicture, loginStepExternalAuthProfilePictureContainer,
          loginStepExternalAuthSwitchToSigninButton, loginStepExternalAuthSwitchToSignupButton,
          loginStepExternalAuthWaitingSpinner);
    }
    // Reached only by break. The integer id becomes its resource name so the message shows which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
