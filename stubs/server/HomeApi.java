/*
 * Part of the stand-in backend (see Backend): the endpoints of feeds, daily material, version check, uploads, contacts, photo wall, reports.
 */
package server;

final class HomeApi {

	private HomeApi() {
	}

	static void register(Backend b) {
	}
}
