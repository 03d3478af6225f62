/*
 * Replacement for the online ranking client library (scoreranklib): fetches a level's best
 * entries from the ranking server stand-in and reports on the activity's UI thread.
 */
package jp.co.arttec.zalrovia.scoreranklib;

import android.app.Activity;

import java.util.List;

public class GetScoreController {
	private final int level;
	private int rank;
	private boolean reverse;
	private Activity activity;
	private HttpCommunicationListener listener;
	private List<Score> highScoreList;

	public GetScoreController(int level) {
		this.level = level;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	public void setOnFinishListener(HttpCommunicationListener listener) {
		this.listener = listener;
	}

	public void getHighScore() {
		highScoreList = RankingServer.highScores(level, rank, reverse);
		RankingServer.answer(activity, listener);
	}

	public List<Score> getHighScoreList() {
		return highScoreList;
	}
}
