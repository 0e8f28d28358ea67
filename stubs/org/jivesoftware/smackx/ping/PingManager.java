/*
 * Stand-in for Smack's XEP-0199 PingManager (org.jivesoftware.smackx.ping, in the Smack builds after 3.2.1;
 * Maven Central serves no 3.x artifact that has it): a small working replacement on Smack 3.2.1. It answers
 * the server's pings and, every SmackConfiguration.getKeepAliveInterval() ms while logged in, pings the
 * server; when no answer comes within the packet reply timeout it tells the PingFailedListeners.
 */
package org.jivesoftware.smackx.ping;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class PingManager {

	/** The XEP-0199 ping: an IQ get with an empty ping element. */
	static class Ping extends IQ {
		Ping() {
			setType(IQ.Type.GET);
		}

		@Override
		public String getChildElementXML() {
			return "<ping xmlns='urn:xmpp:ping'/>";
		}
	}

	private static final Map<Connection, PingManager> instances = new WeakHashMap<Connection, PingManager>();

	static {
		ProviderManager.getInstance().addIQProvider("ping", "urn:xmpp:ping", new IQProvider() {
			public IQ parseIQ(XmlPullParser parser) {
				return new Ping();
			}
		});
	}

	private final Connection connection;
	private final List<PingFailedListener> listeners = new CopyOnWriteArrayList<PingFailedListener>();
	private Timer timer;

	public static synchronized PingManager getInstanceFor(Connection connection) {
		PingManager m = instances.get(connection);
		if (m == null) {
			m = new PingManager(connection);
			instances.put(connection, m);
		}
		return m;
	}

	private PingManager(final Connection connection) {
		this.connection = connection;
		connection.addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				if (((IQ) packet).getType() == IQ.Type.GET) {
					connection.sendPacket(IQ.createResultIQ((IQ) packet));
				}
			}
		}, new PacketTypeFilter(Ping.class));
		connection.addConnectionListener(new ConnectionListener() {
			public void connectionClosed() {
				stop();
			}

			public void connectionClosedOnError(Exception e) {
			}

			public void reconnectingIn(int seconds) {
			}

			public void reconnectionSuccessful() {
			}

			public void reconnectionFailed(Exception e) {
			}
		});
		int interval = SmackConfiguration.getKeepAliveInterval();
		if (interval > 0) {
			timer = new Timer("xmpp-ping", true);
			timer.schedule(new TimerTask() {
				public void run() {
					if (connection.isAuthenticated() && !pingMyServer()) {
						for (PingFailedListener l : listeners) {
							l.pingFailed();
						}
					}
				}
			}, interval, interval);
		}
	}

	public void registerPingFailedListener(PingFailedListener listener) {
		listeners.add(listener);
	}

	/** Pings the server; true when it answered (an error answer also shows it is there). */
	public boolean pingMyServer() {
		Ping ping = new Ping();
		ping.setTo(connection.getServiceName());
		PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
		try {
			connection.sendPacket(ping);
			return collector.nextResult(SmackConfiguration.getPacketReplyTimeout()) != null;
		} catch (IllegalStateException notConnected) {
			return false;
		} finally {
			collector.cancel();
		}
	}

	private void stop() {
		synchronized (PingManager.class) {
			instances.remove(connection);
		}
		if (timer != null) {
			timer.cancel();
		}
	}
}
