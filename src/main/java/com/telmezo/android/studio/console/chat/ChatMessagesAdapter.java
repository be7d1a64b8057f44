/*
 * Binds chat messages to list rows and offers a long-press popup to block the author, delete the
 * message or retry sending it. Each row shows the author's picture and name (tapping either opens
 * the author's site when one is set), a relative time, the optional sending app, the text, a
 * pending indicator and a "new" flag. The three _can* checks read the message's "status" metadata
 * and decide which menu items appear. Chosen menu actions go to the ChatMessagesAdapterListener
 * set through setAdapterListener. Helpers find or remove every item by one author, which the
 * presenter uses when a user is blocked.
 */
package com.telmezo.android.studio.console.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.adapter.ItemAdapter;
import com.telmezo.android.studio.databinding.ConsoleChatListItemBinding;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.models.User;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.imageloader.ImageLoader;
import com.telmezo.lib.share.OpenExternalLinksOnClick;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

/**
 * @see EpisodeMessageViewHolder
 */
public class ChatMessagesAdapter extends ItemAdapter {

    /**
     * Filled by Application.injector().inject(this) in the constructor and null before that call.
     */
    @Inject ImageLoader _imageLoader;
    @Inject UserManager _userManager;

    /**
     * The adapter listener
     */
    private ChatMessagesAdapterListener _listener;

    /**
     * Chat item adapter implementation.
     */
    protected ChatMessagesAdapter() {
        // Injection must run before any row is bound, since onBindViewHolder and _canBan use both
        // injected fields.
        Application.injector().inject(this);
    }

    /**
     * Receives the action picked from a message's popup menu; ChatMessagesPresenter implements it.
     */
    public interface ChatMessagesAdapterListener {
        void onBlockClick(EpisodeMessage message);
        void onDeleteClick(EpisodeMessage message);
        void onRetryClick(EpisodeMessage message);
    }

    /**
     * User click listener
     */
    private class UserClickListener implements View.OnClickListener {

        /**
         * A User rebuilt from the message fields on each bind; only its site URL is read here.
         */
        private final User _user;

        public UserClickListener(User user) {
            _user = user;
        }

        @Override
        public void onClick(View v) {
            // With no site URL, tapping the picture or name does nothing.
            if (_user.getSiteUrl() != null) {
                // openUrl returns a click listener, which is invoked at once with the same view.
                OpenExternalLinksOnClick.openUrl(_user.getSiteUrl(), v.getContext()).onClick(v);
            }
        }
    }

    /**
     * Message menu click listener.
     */
    private class MenuClickListener implements View.OnLongClickListener {

        /**
         * The message to open the menu for.
         */
        private final EpisodeMessage _message;

        public MenuClickListener(EpisodeMessage message) {
            _message = message;
        }

        @Override
        public boolean onLongClick(View v) {
            // The popup is anchored to the long-pressed row and aligned to its bottom end.
            PopupMenu menu = new PopupMenu(getActivity(), v, Gravity.END | Gravity.BOTTOM);

            menu.getMenuInflater().inflate(R.menu.popup_menu_chat_message, menu.getMenu());
            // Item visibility is computed when the menu opens, so it reflects the message's status
            // at that moment rather than at bind time.
            menu.getMenu().findItem(R.id.action_block).setVisible(_canBan(_message));
            menu.getMenu().findItem(R.id.action_delete).setVisible(_canDelete(_message));
            menu.getMenu().findItem(R.id.action_retry).setVisible(_canResend(_message));

            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Returning false leaves the choice unhandled once the listener has been
                    // cleared, as onDestroyView in the presenter does.
                    if (_listener == null) {
                        return false;
                    }

                    switch (item.getItemId()) {
                        case R.id.action_block:
                            _listener.onBlockClick(_message);
                            break;
                        case R.id.action_delete:
                            _listener.onDeleteClick(_message);
                            break;
                        case R.id.action_retry:
                            _listener.onRetryClick(_message);
                            break;
                    }

                    // Any item id, known or not, counts as handled once a listener is set.
                    return true;
                }
            });

            menu.show();
            // Consuming the long click keeps it from reaching other handlers.
            return true;
        }
    }

    /**
     * Check if the given message can be banned.
     *
     * @param message The message to check.
     */
    protected boolean _canBan(EpisodeMessage message) {
        // The status metadata may be absent; null is treated as not pending.
        EpisodeMessage.Status status = message.getMetadata("status", EpisodeMessage.Status.class);

        // The message must not be in a pending state
        if (status != null && status.isPending()) {
            return false;
        }

        // Verify if the user can be blocked
        User loggedUser = _userManager.getLoggedUser();

        // Requires a logged-in user who is not the author. Example: logged user 7 and author 7
        // gives false; author 9 gives true.
        return loggedUser != null && loggedUser.getUserId() != message.getAuthorId();
    }

    /**
     * Check if the given message can be deleted.
     *
     * @param message The message to check.
     */
    protected boolean _canDelete(EpisodeMessage message) {
        // A message with no status is deletable.
        EpisodeMessage.Status status = message.getMetadata("status", EpisodeMessage.Status.class);

        // The message must not be in a pending state
        return status == null || !status.isPending();
    }

    /**
     * Check if the given message can be resent.
     *
     * @param message The message to check.
     */
    protected boolean _canResend(EpisodeMessage message) {
        EpisodeMessage.Status status = message.getMetadata("status", EpisodeMessage.Status.class);
        // Only SEND_FAILURE allows a resend; a null or any other status gives false.
        return status == EpisodeMessage.Status.SEND_FAILURE;
    }

    /**
     * Get a list of adapter items by author id.
     */
    public List getItemsByAuthorId(int authorId) {
        // Assumes every adapter item is an EpisodeMessage; another type would throw
        // ClassCastException. Matches keep their adapter order from position 0.
        List result = new LinkedList<>();

        for (int i = 0; i < getItemCount(); i++) {
            EpisodeMessage message = (EpisodeMessage) get(i);

            if (message.getAuthorId() == authorId) {
                result.add(message);
            }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Forwards to the typed overload; the holder is always the EpisodeMessageViewHolder built
        // in onCreateViewHolder.
        onBindViewHolder((EpisodeMessageViewHolder) holder, position);
    }

    /**
     * Bind item data to the view holder.
     */
    public void onBindViewHolder(EpisodeMessageViewHolder holder, int position) {
        // The status is read once and reused for the menu, the status indicator and the opacity.
        EpisodeMessage message = (EpisodeMessage) get(position);
        Context context = holder.binding.getRoot().getContext();
        EpisodeMessage.Status messageStatus = message.getMetadata("status", EpisodeMessage.Status.class);

        // Rebuild a user object
        User author = new User(message.getAuthorId());
        author.setFullname(message.getAuthorFullname());
        author.setImageOriginalUrl(message.getAuthorImageOriginalUrl());
        author.setSiteUrl(message.getAuthorSiteUrl());

        // Build a click listener
        UserClickListener authorClickListener = new UserClickListener(author);

        // Set author picture
        _imageLoader.loadThumbnail(getActivity(), message.getAuthorImageOriginalUrl(),
            holder.binding.chatItemAuthorPicture, R.drawable.user_placeholder_big);

        // The picture and the name share one listener, so both open the same site.
        holder.binding.chatItemAuthorPicture.setOnClickListener(authorClickListener);

        // Set author name
        holder.binding.chatItemAuthorName.setText(message.getAuthorFullname());
        // Owners' names get their own text style; every bind sets one style, so recycled rows
        // never keep the wrong one.
        holder.binding.chatItemAuthorName.setTextAppearance(context, message.isAuthorOwner() ? R.style.ChatItemTextSender_IsOwner : R.style.ChatItemTextSender);
        holder.binding.chatItemAuthorName.setOnClickListener(authorClickListener);

        // Set created time
        Date date = FormatUtil.parseISODateTimeUTC(message.getCreatedAt());
        // createdAt is an ISO date-time in UTC, shown as text relative to now.
        holder.binding.chatItemTime.setText(FormatUtil.formatTimeAgo(getActivity(), date.getTime()));

        // Set created app
        holder.binding.chatItemApp.setText(message.getAppName() != null ? context.getString(R.string.chat_item_time_sent_via, message.getAppName()) : "");
        // GONE removes the view from layout when there is no app name, and the text is reset to ""
        // so a recycled row does not show an old value.
        holder.binding.chatItemApp.setVisibility(message.getAppName() != null ? View.VISIBLE : View.GONE);
        // Passing null clears any listener left on a recycled row when the message has no app URL.
        holder.binding.chatItemApp.setOnClickListener(message.getAppUrl() != null ? OpenExternalLinksOnClick.openUrl(message.getAppUrl(), context) : null);

        // Set text
        holder.binding.chatItemText.setText(message.getText());

        // Set menu
        boolean canDoSomething = _canBan(message) || _canDelete(message) || _canResend(message);
        // Long-press is enabled only for non-pending messages with an available action. Because
        // _canDelete is true for every non-pending status, in effect this is exactly the
        // non-pending messages.
        holder.binding.getRoot()
            .setOnLongClickListener(!(messageStatus != null && messageStatus.isPending()) && canDoSomething ? new MenuClickListener(message) : null);

        // Set status
        holder.binding.chatItemStatus.setVisibility(messageStatus != null && messageStatus.isPending() ? View.VISIBLE : View.INVISIBLE);
        // Pending rows show the status view and are drawn at 25% opacity. INVISIBLE rather than
        // GONE keeps the row height steady when the status changes.
        holder.binding.getRoot().setAlpha(messageStatus != null && messageStatus.isPending() ? 0.25f : 1f);

        // Set flag
        boolean isNewMessageFlag = message.getMetadata("new", boolean.class, Boolean.FALSE).booleanValue();
        // The "new" metadata defaults to false when absent.
        holder.binding.chatItemNewMessage.setVisibility(isNewMessageFlag ? View.VISIBLE : View.GONE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EpisodeMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The binding is not attached to the parent here because RecyclerView attaches the row
        // itself.
        ConsoleChatListItemBinding binding = ConsoleChatListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new EpisodeMessageViewHolder(binding);
    }

    /**
     * Remove all adapter items with the given author id.
     *
     * @param authorId The author id.
     */
    public void removeByAuthorId(int authorId) {
        // Matches are collected first and removed afterwards, so removals do not shift the
        // positions being scanned.
        List items = getItemsByAuthorId(authorId);

        for (EpisodeMessage item : (List<EpisodeMessage>)items) {
            remove(item);
        }
    }

    /**
     * Set the adapter listener.
     */
    public void setAdapterListener(ChatMessagesAdapterListener listener) {
        // Passing null detaches the listener, after which menu choices return false.
        _listener = listener;
    }
}
