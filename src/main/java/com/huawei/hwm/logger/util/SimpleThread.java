/*
 * Runs the hooks on its own thread. stopped_ is volatile, so the looping thread sees the flag that
 * close sets. onDeath runs even when onBirth returns false.
 */
package com.huawei.hwm.logger.util;

/**
 * A thread that calls onBirth, then onLoop while it returns true, then onDeath. close() asks it
 * to stop and returns once it has ended.
 */
public abstract class SimpleThread extends Thread {

	private volatile boolean stopped_ = false;

	public SimpleThread(String _name) {
		super(_name);
	}

	protected abstract boolean onBirth();

	protected abstract boolean onLoop();

	protected abstract void onDeath();

	/**
	 * Called by close() on the closing thread, to make onLoop return false.
	 */
	protected abstract void onStop();

	@Override
	public void run() {
		if (onBirth()) {
			// The body is empty because all the work is in onLoop; the loop also ends once close
			// has set stopped_.
			while (!stopped_ && onLoop()) {
			}
		}
		onDeath();
	}

	public void close() {
		onStop();
		// A loop that would never see what onStop did ends at its next turn; the interrupt wakes
		// it from a wait.
		stopped_ = true;
		interrupt();

		try {
			// join waits for run to finish, onDeath included. A thread that calls close on itself
			// would wait forever.
			join();
		} catch (InterruptedException e) {
			// If the closing thread is interrupted while it waits, its interrupt flag is set again
			// and close returns without waiting any longer.
			Thread.currentThread().interrupt();
		}
	}
}
