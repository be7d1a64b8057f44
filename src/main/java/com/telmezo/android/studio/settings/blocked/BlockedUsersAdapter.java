/*
 * Turns the items held by ItemAdapter into rows of settings_blocked_user_item, each showing the
 * user's full name and an unblock button. The button does no unblocking itself; it hands the row's
 * user to the AdapterListener set through setAdapterListener.
 */
package com.telmezo.android.studio.settings.blocked;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.adapter.ItemAdapter;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;

/**
 * Lists blocked users, each with an unblock button; unblocking is asked to the listener, which
 * confirms it.
 */
public class BlockedUsersAdapter extends ItemAdapter<BlockedUsersAdapter.BlockedUserViewHolder> {

    public interface AdapterListener {
        void onUnblockUser(User user);
    }

    // Injected dependencies
    UserManager _userManager;

    private AdapterListener _listener;

    @Override
    public void onCreate(BaseActivity activity) {
        super.onCreate(activity);

        Application.injector().inject(this);
    }

    public void setAdapterListener(AdapterListener listener) {
        _listener = listener;
    }

    @Override
    public BlockedUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_blocked_user_item, parent, false);
        return new BlockedUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BlockedUserViewHolder holder, int position) {
        // Every item must be a User: get(position) is cast, so any other item type throws
        // ClassCastException here.
        final User user = (User) get(position);

        holder.name.setText(user.getFullname());
        // The click handler captures the user bound now and is replaced on each rebind, so a
        // recycled row reports its current user. The listener is read at click time: with none set
        // the tap is ignored, and a listener set later still works.
        holder.unblockButton.setOnClickListener(v -> {
            if (_listener != null) {
                _listener.onUnblockUser(user);
            }
        });
    }

    static class BlockedUserViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final Button unblockButton;

        BlockedUserViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder, not on every bind.
            name = itemView.findViewById(R.id.blocked_user_name);
            unblockButton = itemView.findViewById(R.id.blocked_user_unblock_button);
        }
    }
}
