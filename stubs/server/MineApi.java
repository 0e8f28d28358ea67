/*
 * Part of the stand-in backend (see Backend): the endpoints of profile, password, theme, feedback, orders and payment.
 */
package server;

final class MineApi {

	private MineApi() {
	}

	static void register(Backend b) {
	}
}
