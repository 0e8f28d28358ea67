/*
 * Stand-in for Smack's XEP-0199 ping listener (org.jivesoftware.smackx.ping, in the Smack builds after
 * 3.2.1; Maven Central serves no 3.x artifact that has it): told when the server leaves a ping unanswered.
 */
package org.jivesoftware.smackx.ping;

public interface PingFailedListener {
	void pingFailed();
}
