/*
 * Picks at most one dialog per call from an ordered array of triggers. A trigger qualifies if it
 * asks to be shown, its dialog type's minimum delay has passed, and usage tracking has not
 * recorded its identifier. It must also not already be queued or on screen. The first trigger that
 * qualifies is passed to the presentation manager, and the hand-off time is stored per dialog
 * type. When that dialog is dismissed, its identifier is marked as displayed, so it is never
 * chosen again.
 */
package com.telmezo.android.studio.dialogs;

import androidx.fragment.app.FragmentManager;

import com.telmezo.android.studio.usage.UsageTrackingManager;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DialogTriggerManager {
	private final DialogPresentationManager _presentation;
	private final UsageTrackingManager _usageTracking;
	/**
	 * Keys are dialog type names and values are the times of the last hand-off; held in memory
	 * only, so a new instance starts with no delays.
	 */
	private final Map _latestPresentationDates = new HashMap();
	
	public DialogTriggerManager(DialogPresentationManager presentation, UsageTrackingManager usageTracking) {
		_presentation = presentation;
		_usageTracking = usageTracking;
	}
	
	private boolean canPresentDialog(String dialogIdentifier) {
		if(_usageTracking.hasDisplayedDialog(dialogIdentifier)) {
			return false;
		}
		
		if(_presentation.isPresentingDialogWithIdentifier(dialogIdentifier)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * With a last hand-off at time t and a delay of 30 seconds, the trigger passes from t+30s on.
	 * The "not after" test lets the exact boundary pass, and a type never presented passes at
	 * once.
	 */
	private boolean checkLatestPresentationDate(DialogTrigger trigger) {
		Date latestPresentationDate = (Date)_latestPresentationDates.get(trigger.getDialogType().name());
		if(latestPresentationDate == null) {
			return true;
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(latestPresentationDate);
		calendar.add(Calendar.SECOND, trigger.getMinimumDelayBetweenPresentations());
		
		Date canBePresentedAfterDate = calendar.getTime();
		Date currentDate = new Date();
		
		return !canBePresentedAfterDate.after(currentDate);
	}
	
	private void setLatestPresentationDate(DialogTrigger trigger) {
		// Recorded when the dialog is queued, not when it appears, so time spent waiting in the
		// queue counts toward the delay.
		_latestPresentationDates.put(trigger.getDialogType().name(), new Date());
	}
	
	public boolean processDialogTriggers(DialogTrigger[] triggers, FragmentManager fragmentManager) {
		for (DialogTrigger trigger : triggers) {
			if (!trigger.shouldBeDisplayed()) {
				continue;
			}

			if(!checkLatestPresentationDate(trigger)) {
				continue;
			}

			DialogViewModel viewModel = trigger.getViewModel();
			if (!canPresentDialog(viewModel.getIdentifier())) {
				continue;
			}

			SimpleDialogFragment dialog = SimpleDialogFragment.newInstance(viewModel);

			// The dialog counts as displayed only once it is dismissed; until then, the
			// presentation manager's queue check prevents duplicates.
			_presentation.present(dialog, fragmentManager, new MarkDialogAsDisplayed(viewModel.getIdentifier(), _usageTracking));
			setLatestPresentationDate(trigger);
			// Stops at the first presented trigger, so array order sets priority.
			return true;
		}
		
		return false;
	}
	
	private static class MarkDialogAsDisplayed implements DialogPresentationManager.PresentationListener {
		private final String _identifier;
		private final UsageTrackingManager _usageTracking;
		
		MarkDialogAsDisplayed(String identifier, UsageTrackingManager usageTracking) {
			_identifier = identifier;
			_usageTracking = usageTracking;
		}
		
		public void onDismiss() {
			_usageTracking.markDialogAsDisplayed(_identifier);
		}

		public void onShow() {
			// Nothing to do
		}
	}
}
