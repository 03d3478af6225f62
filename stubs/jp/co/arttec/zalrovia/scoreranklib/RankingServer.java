/*
 * Stand-in for the game's ranking server: keeps the registered entries per level in this process
 * while it lives, and answers with a level's best entries. No network is used.
 */
package jp.co.arttec.zalrovia.scoreranklib;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RankingServer {
	private static final Map<Integer, List<Score>> entries = new HashMap<Integer, List<Score>>();

	static synchronized void regist(int level, Score score) {
		entries.computeIfAbsent(level, key -> new ArrayList<Score>()).add(score);
	}

	/** The best rank entries of level: lowest score first when reverse, else highest first. */
	static synchronized List<Score> highScores(int level, int rank, boolean reverse) {
		List<Score> list = new ArrayList<Score>(entries.getOrDefault(level, new ArrayList<Score>()));
		Comparator<Score> order = Comparator.comparingInt(Score::getScore);
		list.sort(reverse ? order : order.reversed());
		return list.subList(0, Math.min(rank, list.size()));
	}

	/** Reports the finished request to the listener on the activity's UI thread. */
	static void answer(Activity activity, final HttpCommunicationListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onFinish(true);
			}
		});
	}
}
