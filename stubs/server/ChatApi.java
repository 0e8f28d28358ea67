/*
 * Part of the stand-in backend (see Backend): the endpoints of chat media uploads and downloads.
 */
package server;

final class ChatApi {

	private ChatApi() {
	}

	static void register(Backend b) {
	}

	/** Called for each new user: creates the user's chat account. */
	static void userCreated(java.util.Map<String, Object> user) {
	}
}
