package com.yj.chat;

import static org.junit.Assert.assertFalse;

import org.jivesoftware.smack.Roster;
import org.junit.Test;

public class ChatLoginTest extends ChatTestSupport {

	/** On start the app logs the stored user in: the peer, once subscribed, sees the user online. */
	@Test
	public void startLogsTheStoredUserIn() throws Exception {
		final Roster roster = peerConn.getRoster();
		final String myJid = JIDUtils.formatUid(id(me));
		assertFalse(roster.getPresence(myJid).isAvailable());
		roster.createEntry(myJid, "我", null);
		waitFor(() -> roster.getPresence(myJid).isAvailable());
	}
}
