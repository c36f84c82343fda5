/*
 * A flag that threads block on: set wakes all waiters and stays set until reset, and waitOne waits
 * up to a time limit.
 */
package com.eldetia.foundation.network.nwi;

// 手动重置事件：set之后一直保持，直到reset。
public class ManualResetEvent {
	private boolean m_isSet = false;

	public synchronized void reset() {
		m_isSet = false;
	}

	public synchronized void set() {
		m_isSet = true;
		notifyAll();
	}

	// 等待事件，在milliseconds内被set则返回true。
	public synchronized boolean waitOne(int milliseconds) {
		long deadline = System.currentTimeMillis() + milliseconds;
		// The loop rechecks the flag after every wake and waits only the time still left, so early
		// wake-ups do not cut the wait short. An interrupt returns false.
		while (!m_isSet) {
			long left = deadline - System.currentTimeMillis();
			if (left <= 0) {
				return false;
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}
}
