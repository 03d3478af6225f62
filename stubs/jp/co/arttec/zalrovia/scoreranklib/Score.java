/*
 * Replacement for the online ranking client library (scoreranklib): one ranking entry.
 */
package jp.co.arttec.zalrovia.scoreranklib;

public class Score {
	private final String name;
	private final int score;

	Score(String name, int score) {
		this.name = name;
		this.score = score;
	}

	public String getName() {
		return name;
	}

	public int getScore() {
		return score;
	}
}
