/*
 * Part of the stand-in backend (see Backend): Qiniu's upload tokens, the upload that the Qiniu stand-in
 * client posts, and the image paths that serve the stored files.
 */
package server;

final class QiniuApi {

	private QiniuApi() {
	}

	static void register(Backend b) {
	}
}
