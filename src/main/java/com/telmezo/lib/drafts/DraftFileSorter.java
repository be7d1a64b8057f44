package com.telmezo.lib.drafts;

import java.util.Comparator;

public class DraftFileSorter implements Comparator<DraftFile> {
	
	public static final DraftFileSorter INSTANCE = new DraftFileSorter();

	private DraftFileSorter() { }
	
	public int compare(DraftFile draft1, DraftFile draft2) {
		// Nulls sort last and newest drafts first. Differences are whole seconds, so drafts
		// created within the same second compare equal.
		return draft1 == null && draft2 != null
			? 1
			: draft1 != null && draft2 == null 
				? -1
				: draft1 == null && draft2 == null 
					? 0
					: (int)((draft2.getCreatedAt() - draft1.getCreatedAt()) / 1000);
	}
}
