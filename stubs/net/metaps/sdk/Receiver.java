/*
 * Stand-in for the Metaps offer-wall SDK's reward receiver. The caller hands one in to
 * MetapsFactory.startReward; the game calls none of its members.
 */
package net.metaps.sdk;

public interface Receiver {
}
