/*
 * Part of the stand-in backend (see Backend): the endpoints of notes, memory books, class books, addresses, areas, trysts.
 */
package server;

final class FindApi {

	private FindApi() {
	}

	static void register(Backend b) {
	}
}
