// Stand-in for the OpenFeint SDK: keeps each leaderboard's best score in memory.
package com.openfeint.api.resource;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Score
{
	private static final Map<String, Long> best = new HashMap<String, Long>();

	private final long score;

	public static abstract class SubmitToCB
	{
		public abstract void onSuccess(boolean newHighScore);

		public abstract void onFailure(String exceptionMessage);
	}

	/**
	 * The display text is dropped here; OpenFeint's Score keeps it for showing.
	 */
	public Score(long score, String displayText)
	{
		this.score = score;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb)
	{
		boolean newHighScore;
		synchronized (best)
		{
			Long old = best.get(leaderboard.id);
			newHighScore = (old == null || score > old);
			if (newHighScore)
				best.put(leaderboard.id, score);
		}
		Log.i("OpenFeint", "score " + score + " posted to leaderboard " + leaderboard.id);
		cb.onSuccess(newHighScore);
	}
}
