/*
 * Picks one of several Runnables at random, weighted by one int per task, and either runs it
 * directly or posts it to a View. The constructor checks both arrays and caches the sum of the
 * weights. runNextTask draws a number below that sum and determineTaskToRunIndex maps it to a task
 * through cumulative ranges. setRunOnUIThread and setView together choose how the task runs.
 */
package com.sytetix.ads.util;

import android.util.Log;
import android.view.View;

import java.util.Random;

public class RandomizedRunner {
	private Random random;
	private Runnable[] tasks;
	/**
	 * Weights, one per task with matching index; the array is stored, not copied, so caller edits
	 * change the draw but not the cached total.
	 */
	private int[] possibilities;
	private int totalPossibilities;
	private boolean runOnUIThread;
	private View view;

	public RandomizedRunner(int[] possibilities, Runnable[] tasks) {
		if (possibilities == null || possibilities.length == 0)
			throw new IllegalArgumentException(
					"possibilities can not be null, or zero length.");
		if (tasks == null || tasks.length == 0)
			throw new IllegalArgumentException(
					"tasks can not be null, or zero length.");
		if (possibilities.length != tasks.length)
			throw new IllegalArgumentException(
					"possibilities and tasks must have the same length.");
		this.random = new Random();
		this.possibilities = possibilities;
		this.tasks = tasks;
		// A zero or negative total makes every draw throw IllegalArgumentException from
		// Random.nextInt.
		this.totalPossibilities = getTotalPossibilities();
	}

	protected int determineTaskToRunIndex() {
		if(LogHelper.isNeedLog){
			Log.i("RandomizedRunner", "Start determineTaskToRunIndex");
		}
		int random = nextInt();
		int base = 0;
		// Stays -1 if no range holds the draw, and runNextTask then does nothing.
		int taskToRunIndex = -1;
		for (int i = 0; i < possibilities.length; i++) {
			int possibility = possibilities[i];
			if(LogHelper.isNeedLog){

				Log.i("RandomizedRunner", "possibility" + i + "  " + possibility);
			}
			// Weights {2,3,5} give ranges [0,2), [2,5) and [5,10), so a draw of 4 picks index 1. A
			// zero-weight task has an empty range and is never chosen.
			if (random >= base && random < base + possibility) {
				taskToRunIndex = i;
				break;
			}
			base += possibility;
		}
		if(LogHelper.isNeedLog)
			Log.i("RandomizedRunner", "taskToRunIndex :" + taskToRunIndex);
		return taskToRunIndex;
	}

	protected int[] getPossibilities() {
		// Returns a copy, so callers cannot alter the stored weights through it.
		return possibilities.clone();
	}

	protected int getPossibility(int index) {
		if (index >= 0 && index < possibilities.length) {
			return possibilities[index];
		}
		return 0;
	}

	protected Runnable getTask(int index) {
		if (index >= 0 && index < tasks.length) {
			return tasks[index];
		}
		return null;
	}

	protected int getTotalPossibilities() {
		// Zero also means "not yet computed", so a true total of zero is summed again on each
		// call.
		if (totalPossibilities == 0) {
			for (int possibility : possibilities) {
				totalPossibilities += possibility;
			}
		}
		return totalPossibilities;
	}

	public View getView() {
		return view;
	}

	protected int nextInt() {
		return random.nextInt(getTotalPossibilities());
	}

	protected int nextInt(int i) {
		return random.nextInt(i);
	}

	public void runNextTask() {
		int taskToRunIndex = determineTaskToRunIndex();
		if (taskToRunIndex >= 0) {
			Runnable task = getTask(taskToRunIndex);
			if (task != null) {
				// Runs inline unless the flag is set and a view is attached; view.post queues the
				// task for the UI thread instead.
				if ((!runOnUIThread) || (view == null)){
					task.run();
					if(LogHelper.isNeedLog)
					Log.i("RandomizedRunner", "Task To Run");
				}
				else {
					view.post(task);
					if(LogHelper.isNeedLog)
						Log.i("RandomizedRunner", "Post to Run");
				}
			} else {
				Log.w("RandomizedRunner", "task is null, skipping...");
			}
		}
	}

	public void setRunOnUIThread(boolean runOnUIThread) {
		this.runOnUIThread = runOnUIThread;
	}

	public void setView(View view) {
		this.view = view;
	}

	public boolean shouldRunOnUIThread() {
		return runOnUIThread;
	}
}
