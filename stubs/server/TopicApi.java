/*
 * Part of the stand-in backend (see Backend): the endpoints of topics, notices and notes.
 */
package server;

final class TopicApi {

	private TopicApi() {
	}

	static void register(Backend b) {
	}
}
