package com.telmezo.android.studio.console.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.lib.util.FileUtil;

/**
 * Mostra informazioni sulla chat con possibilita' di invitare utenti via Facebook/Email.
 */
public class ChatEmptyPresenter extends Presenter implements ChatStreamHandler {
    /**
     * Bottone per invitare utenti via email.
     */
    Button _inviteEmailButton;

    /**
     * Bottone per invitare utenti via Facebook.
     */
    Button _inviteFacebookButton;

    /**
     * Create instance.
     */
    ChatEmptyPresenter() {
    }

    /**
     * Listen to events that notify chat stream enable disable.
     */
    @Override
    public void chatStreamStarted(int episodeId) {
        // Each listener captures the episode id at stream start, so the buttons do nothing until
        // then. The views must already be looked up in onViewCreated, or this throws.
        _inviteFacebookButton.setOnClickListener(new FacebookInviteFriendsOnClick(episodeId));
        _inviteEmailButton.setOnClickListener(new EmailInviteFriendsOnClick(episodeId));
    }

    /**
     * Listen to events that notify chat stream enable disable.
     */
    @Override
    public void chatStreamStopped() {
        // After the stream stops, taps on either button are ignored.
        _inviteFacebookButton.setOnClickListener(null);
        _inviteEmailButton.setOnClickListener(null);
    }

    /**
     * Listen to Fragment lifecycle to look up the views.
     */
    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        // Look up the views.
        _inviteEmailButton = (Button)view.findViewById(R.id.list_empty_invites_email);
        _inviteFacebookButton = (Button)view.findViewById(R.id.list_empty_invites_facebook);
        // The Facebook button is shown only when ShareDialog can display link content. The email
        // button is always visible.
        _inviteFacebookButton.setVisibility(ShareDialog.canShow(ShareLinkContent.class) ? View.VISIBLE : View.GONE);
    }

    /**
     * Invita gli utenti a commentare via Facebook.
     */
    private class FacebookInviteFriendsOnClick implements View.OnClickListener {
        /**
         * Episode id.
         */
        private final int _episodeId;

        /**
         * Create instance.
         */
        public FacebookInviteFriendsOnClick(int episodeId) {
            _episodeId = episodeId;
        }

        @Override
        public void onClick(View v) {
            String url = new NavigationHelper.RouteBuilder()
                .buildEpisodeSiteUrl(_episodeId, false);

            ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();

            ShareDialog dialog = new ShareDialog(getBaseActivity());
            // The dialog is shown from the presenter's activity, so a click needs the presenter
            // still attached.
            dialog.show(content);
        }
    }

    /**
     * Invita gli utenti a commentare via Email.
     */
    private class EmailInviteFriendsOnClick implements View.OnClickListener {
        /**
         * Episode id.
         */
        private final int _episodeId;

        /**
         * Create instance.
         */
        public EmailInviteFriendsOnClick(int episodeId) {
            _episodeId = episodeId;
        }

        @Override
        public void onClick(View v) {
            String url = new NavigationHelper.RouteBuilder()
                .buildEpisodeSiteUrl(_episodeId, true);

            // The template is read on every click. String.replace substitutes every "{href}"
            // occurrence with the episode URL.
            String html = FileUtil.readTextResource(getBaseActivity(), R.raw.invite_email_live)
                .replace("{href}", url);

            // Show a chooser to share the invitation.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The body is passed as the Spanned from Html.fromHtml, not as the raw HTML string.
            emailIntent.setType("text/html");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.studio_general_console_comments_invitations_subject));
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html));
            // The chooser lists every app that handles ACTION_SEND for this type, not only email
            // clients.
            getBaseActivity().startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.generic_general_share_urlShare)));
        }
    }
}
