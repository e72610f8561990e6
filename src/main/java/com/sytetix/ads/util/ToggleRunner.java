package com.sytetix.ads.util;

/**
 * Runs its tasks in turn rather than by chance; a task whose possibility is 0 is skipped.
 */
public class ToggleRunner extends RandomizedRunner {
	private int lastIndex = -1;

	public ToggleRunner(int[] possibilities, Runnable[] tasks) {
		super(possibilities, tasks);
	}

	@Override
	protected int determineTaskToRunIndex() {
		int count = getPossibilities().length;
		for (int i = 1; i <= count; i++) {
			int index = (lastIndex + i) % count;
			if (getPossibility(index) > 0) {
				lastIndex = index;
				return index;
			}
		}
		return -1;
	}
}
