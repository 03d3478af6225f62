/*
 * Stand-in for the Metaps offer-wall ad service: keeps what the game hands to it and answers the
 * calls the game makes. No offer wall, server or reward exists here. Called members only.
 */
package net.metaps.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

public class MetapsFactory {

	static HashMap<String, Integer> resources;
	static Receiver receiver;
	static int confirmations;

	public static void setResouces(HashMap<String, Integer> map) {
		resources = map;
	}

	public static void startReward(Activity activity, Receiver rewardReceiver, String userId,
			String rewardScenario, boolean autoNotifier, long sleepTerm) throws Exception {
		receiver = rewardReceiver;
	}

	/** Asks for the results of offers; with no server there are none to hand to the receiver. */
	public static void confirmOfferResultAll() throws Exception {
		confirmations++;
	}

	/** An intent for the offer wall; nothing on this machine answers it. */
	public static Intent getIntent(Activity activity) {
		return new Intent("net.metaps.sdk.OFFER_WALL");
	}
}
