/*
 * Shows queued dialogs one at a time. present appends an item and calls _processQueue, which shows
 * the item at the head of the queue only when no dialog is current. The listener installed on each
 * fragment clears _currentDialog on dismiss and processes the queue again, so each dismissal lets
 * the next dialog show. Items whose FragmentManager is already destroyed are dropped without
 * notifying their listener.
 */
package com.telmezo.android.studio.dialogs;

import androidx.fragment.app.FragmentManager;

import com.telmezo.data.util.FunctionalUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogPresentationManager {
	/**
	 * Non-null from the moment a dialog is shown until its dismissal; this value alone decides
	 * whether _processQueue may show the next item.
	 */
	private SimpleDialogFragment _currentDialog;
	/**
	 * Raw FIFO list of QueueItem. Items leave it from index 0 when shown, so the current dialog is
	 * never in it.
	 */
	private ArrayList _queue = new ArrayList();
	
	/**
	 * Maps queued items to their fragment identifiers; the current dialog is not included.
	 */
	private List _getPresentingDialogIdentifiers() {
		return FunctionalUtil.map(_queue, new FunctionalUtil.ObjectMapper() {
			@Override
			public Object getValue(Object item) {
				// The raw mapper receives Object, so the item is cast and passed to the typed
				// overload below.
				return getValue((QueueItem)item);
			}

			public String getValue(QueueItem item) {
				return item.getDialogFragment().getIdentifier();
			}
		});
	}
	
	private void _processQueue() {
		if(_currentDialog != null) {
			// Another dialog is already being presented: do nothing
			return;
		}
		
		if(_queue.size() == 0) {
			// No dialogs to show
			return;
		}
		
		QueueItem nextItem = (QueueItem)_queue.remove(0);
        final FragmentManager fragmentManager = nextItem.getFragmentManager();
		if(fragmentManager.isDestroyed()) {
			// The fragment manager has been destroyed.
			// Let's just try with the next dialog, if any.
			this._processQueue();
			return;
		}
		
		_currentDialog = nextItem.getDialogFragment();
		_currentDialog.setDialogListener(new SimpleDialogFragment.DialogListener() {
			public void onCancelButtonClick(SimpleDialogFragment dialog) {
			}

			public void onDefaultButtonClick(SimpleDialogFragment dialog) {
			}

			public void onDismiss(SimpleDialogFragment dialog) {
				if(nextItem.getListener() != null) {
					nextItem.getListener().onDismiss();
				}
				
				// The listener is detached and the slot cleared before processing the queue again;
				// otherwise the guard at the top would block the next dialog.
				dialog.setDialogListener(null);
				_currentDialog = null;
				_processQueue();
			}

			public void onShow(SimpleDialogFragment dialog) {
				if(nextItem.getListener() != null) {
					nextItem.getListener().onShow();
				}
			}
		});
		// The identifier doubles as the fragment tag.
		_currentDialog.show(fragmentManager, _currentDialog.getIdentifier());
	}
	
	public boolean isPresentingDialogWithIdentifier(String identifier) {
		// Queued dialogs count as presenting too, so a second present with the same identifier can
		// be detected before it is shown.
		if(_getPresentingDialogIdentifiers().contains(identifier)) {
			return true;
		}
		
		if(_currentDialog != null && identifier.equals(_currentDialog.getIdentifier())) {
			return true;
		}
		
		return false;
	}
	
	public void present(SimpleDialogFragment fragment, FragmentManager fragmentManager, PresentationListener listener) {
		_queue.add(new QueueItem(fragmentManager, fragment, listener));
		_processQueue();
	}
	
	public interface PresentationListener {
		public void onShow();
		public void onDismiss();
	}
	
	private class QueueItem {
		private final FragmentManager _fragmentManager;
		private final SimpleDialogFragment _dialogFragment;
		private final PresentationListener _listener;
		
		QueueItem(FragmentManager fragmentManager, SimpleDialogFragment dialogFragment, PresentationListener listener) {
			_fragmentManager = fragmentManager;
			_dialogFragment = dialogFragment;
			_listener = listener;
		}
		
		SimpleDialogFragment getDialogFragment() {
			return _dialogFragment;
		}
		
		FragmentManager getFragmentManager() {
			return _fragmentManager;
		}
		
		PresentationListener getListener() {
			return _listener;
		}
	}
}
