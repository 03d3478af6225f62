/*
 * Replacement for the online ranking client library (scoreranklib): told when a request ends.
 */
package jp.co.arttec.zalrovia.scoreranklib;

public interface HttpCommunicationListener {
	void onFinish(boolean result);
}
