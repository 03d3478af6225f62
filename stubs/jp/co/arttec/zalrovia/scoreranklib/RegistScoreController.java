/*
 * Replacement for the online ranking client library (scoreranklib): registers one score under a
 * level with the ranking server stand-in and reports on the activity's UI thread.
 */
package jp.co.arttec.zalrovia.scoreranklib;

import android.app.Activity;

public class RegistScoreController {
	private final int level;
	private final Score score;
	private Activity activity;
	private HttpCommunicationListener listener;

	public RegistScoreController(int level, int score, String name) {
		this.level = level;
		this.score = new Score(name, score);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setOnFinishListener(HttpCommunicationListener listener) {
		this.listener = listener;
	}

	public void registScore() {
		RankingServer.regist(level, score);
		RankingServer.answer(activity, listener);
	}
}
