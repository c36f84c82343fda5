// Stand-in for the OpenFeint SDK: keeps unlocked achievement ids in memory.
package com.openfeint.api.resource;

import java.util.HashSet;
import java.util.Set;

public class Achievement
{
	private static final Set<String> unlocked = new HashSet<String>();
	private static volatile String failure = null;

	private final String id;

	public static abstract class UnlockCB
	{
		public abstract void onSuccess(boolean newUnlock);

		public abstract void onSuccessEx(boolean newUnlock, String resID);

		public abstract void onFailure(String exceptionMessage);
	}

	public Achievement(String id)
	{
		this.id = id;
	}

	// Test hook: while a message is set, every unlock fails with it (null = none).
	public static void setFailure(String message)
	{
		failure = message;
	}

	public void unlock(UnlockCB cb)
	{
		String message = failure;
		if (message != null)
		{
			cb.onFailure(message);
			return;
		}

		boolean newUnlock;
		synchronized (unlocked)
		{
			newUnlock = unlocked.add(id);
		}
		cb.onSuccess(newUnlock);
		cb.onSuccessEx(newUnlock, id);
	}
}
