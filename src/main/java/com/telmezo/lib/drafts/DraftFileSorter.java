package com.telmezo.lib.drafts;

import java.util.Comparator;

public class DraftFileSorter implements Comparator<DraftFile> {
	
	public static final DraftFileSorter INSTANCE = new DraftFileSorter();

	private DraftFileSorter() { }
	
	public int compare(DraftFile draft1, DraftFile draft2) {
		// Nulls sort last and newest drafts first. Times are compared in whole seconds, so drafts
		// created within the same second compare equal.
		return draft1 == null && draft2 != null
			? 1
			: draft1 != null && draft2 == null 
				? -1
				: draft1 == null && draft2 == null 
					? 0
					: Long.compare(draft2.getCreatedAt() / 1000, draft1.getCreatedAt() / 1000);
	}
}
