/*
 * Wraps another RxAdapter and appends one status row after its items while a load is running or
 * has failed, forwarding data calls, lifecycle calls and change notifications to and from the
 * wrapped adapter. The status row sits at the position equal to the wrapped adapter's item count,
 * so the wrapped adapter's positions pass through unchanged and WrapObserver can relay its
 * notifications as they are. _setStatus is the single place that inserts, removes or changes that
 * row. Tapping the error row emits on the subject returned by observeRetry.
 */
package com.telmezo.android.studio.common.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.data.util.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.Collection;
import java.util.List;

public class StatusAdapter extends RxAdapter implements RxAdapter.AdapterListener {

    /**
     * Adapter whose items are shown; this class only adds the trailing status row.
     */
    private final RxAdapter _original;

    /**
     * Layout resource id of the loading row, also used as its view type; the wrapped adapter's
     * view types must differ from it and from _errorLayout, otherwise its rows would be built with
     * the status holders.
     */
    private final int _loadingLayout;

    private final int _errorLayout;

    private final RetryClickListener _retryClickListener;

    private final PublishSubject _retrySubject;

    private Status _status;

    public StatusAdapter(final RxAdapter adapter,
                         final int loadingLayout,
                         final int errorLayout) {
        super();

        _loadingLayout = loadingLayout;
        _errorLayout = errorLayout;
        _status = Status.IDLE;
        _retrySubject = PublishSubject.create();
        _retryClickListener = new RetryClickListener();
        _original = adapter;

        // Relays the wrapped adapter's change notifications so the RecyclerView, which observes
        // only this adapter, sees them.
        _original.registerAdapterDataObserver(new WrapObserver());
    }

    private void _setStatus(final Status status) {

        final Status previous = _status;

        if (previous == status)
            return;

        _status = status;

        // Leaving IDLE adds the status row and returning to IDLE removes it, while switching
        // between LOADING and ERROR only rebinds it; with 4 wrapped items the row is inserted,
        // removed or changed at position 4.
        if (previous == Status.IDLE)
            notifyItemInserted(_original.getItemCount());
        else if (status == Status.IDLE)
            notifyItemRemoved(_original.getItemCount());
        else
            notifyItemChanged(_original.getItemCount());
    }

    @Override
    protected void _onCompleted() {

        _refreshing = false;

        _original.onComplete();
        _setStatus(Status.IDLE);
    }

    @Override
    protected void _onError(final Throwable e) {

        _refreshing = false;

        _original.onError(e);
        _setStatus(Status.ERROR);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void _onNext(final List nextItems) {

        // Removing the status row before forwarding keeps its removal position equal to the old
        // item count; forwarding first would let WrapObserver relay inserts that shift the count
        // before the row is removed.
        _setStatus(Status.IDLE);
        _original.onNext(nextItems);
    }

    @Override
    public void add(final int position,
                    final Object item) {
        _original.add(position, item);
    }

    @Override
    public void clear() {
        _original.clear();
    }

    @Override
    public int getItemCount() {
        return _status == Status.IDLE ? _original.getItemCount() : _original.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == _original.getItemCount() && _status == Status.LOADING)
            return _loadingLayout;
        else if (position == _original.getItemCount() && _status == Status.ERROR)
            return _errorLayout;
        else
            return _original.getItemViewType(position);
    }

    @Override
    public List getItems() {
        return _original.getItems();
    }

    public RxAdapter getOriginalAdapter() {
        return _original;
    }

    @Override
    public boolean isEmpty() {
        // A visible status row means the list is not empty even when the wrapped adapter has no
        // items.
        return _status == Status.IDLE ? _original.isEmpty() : false;
    }

    public Observable observeRetry() {
        return _retrySubject;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    public void onBindViewHolder(final BaseViewHolder holder,
                                 int position) {

        // Holders are told apart by type; a wrapped holder is unwrapped and bound by the wrapped
        // adapter at the same position.
        if (holder instanceof WrapperViewHolder) {
            _original.onBindViewHolder(((WrapperViewHolder)holder).originalHolder, position);
        } else if (holder instanceof ErrorViewHolder) {
            // The whole error row acts as the retry button, and its message depends on whether
            // airplane mode is on.
            holder.itemView.setOnClickListener(_retryClickListener);
            ((ErrorViewHolder)holder).message.setText(NetworkUtil.isAirplaneMode(getActivity()) ?
                    getResources().getString(R.string.status_airplane_mode_title) :
                    getResources().getString(R.string.status_network_error_title));
        } else if (holder instanceof LoadingViewHolder) {
            // Nothing to bind for the loading row
        }
    }

    @Override
    public void onCreate(BaseActivity activity) {
        super.onCreate(activity);

        // The listener is set before the wrapped adapter's onCreate runs and cleared before its
        // onDestroy, so its callbacks reach this wrapper only in between.
        _original.setListener(this);
        _original.onCreate(activity);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {

        // View type values are layout ids, so the status rows are inflated directly from the type.
        if (viewType == _errorLayout)
            return new ErrorViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        else if (viewType == _loadingLayout)
            return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        else
            return new WrapperViewHolder(_original.onCreateViewHolder(parent, viewType));
    }

    @Override
    public void onDestroy() {
        _original.setListener(null);
        _original.onDestroy();

        super.onDestroy();
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        _original.onDestroyView(activity);

        super.onDestroyView(activity);
    }

    @Override
    public void onSaveInstanceState(BaseActivity activity,
                                    Bundle savedInstanceState) {
        super.onSaveInstanceState(activity, savedInstanceState);

        _original.onSaveInstanceState(activity, savedInstanceState);
    }

    @Override
    public void onViewCreated(BaseActivity activity,
                              Bundle savedInstanceState) {
        super.onViewCreated(activity, savedInstanceState);

        _original.onViewCreated(activity, savedInstanceState);
    }

    @Override
    public void remove(Object item) {
        _original.remove(item);
    }

    @Override
    public void startLoading() {
        super.startLoading();

        _setStatus(Status.LOADING);
    }

    @Override
    public void startRefreshing() {
        super.startRefreshing();

        // Shows the loading row first, then passes the refresh on to the wrapped adapter.
        _setStatus(Status.LOADING);
        _original.startRefreshing();
    }

    @Override
    public void update(Object item) {
        _original.update(item);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void update(Collection items) {
        _original.update(items);
    }

    private enum Status {
        IDLE,
        LOADING,
        ERROR
    }

    private class RetryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each tap emits a fresh placeholder object; subscribers react to the event, not to
            // its value.
            _retrySubject.onNext(new Object());
        }
    }

    private class WrapObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart,
                                       int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart,
                                        int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition,
                                     int toPosition,
                                     int itemCount) {
            // A single moved item is relayed as a move; for a larger block the whole span touched
            // is reported as changed, e.g. 3 items moved from 2 to 5 give start 2 and count 6,
            // covering positions 2 to 7. A count of zero sends nothing.
            if (itemCount == 1)
                notifyItemMoved(fromPosition, toPosition);
            else if (itemCount > 1)
                notifyItemRangeChanged(Math.min(fromPosition, toPosition),
                        Math.abs(fromPosition - toPosition) + itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart,
                                       int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    }
}
