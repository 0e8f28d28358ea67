/*
 * Checks HttpCacheUtil.getDataFromAll against the test backend with ACache. When an answer is
 * cached, each call hands it to the handler synchronously. The network answer follows and is also
 * written to the cache for the next call.
 */
package com.yj.util;

import static org.junit.Assert.assertEquals;

import com.lanvetix.note.TestSupport;
import com.loopj.android.http.RequestParams;
import com.yj.handler.FirstCacheHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** getDataFromAll: the cached answer comes first, at once; then the network's, which replaces it. */
public class HttpCacheUtilTest extends TestSupport {

	@Test
	public void cachedAnswerFirstThenNetwork() throws Exception {
		Map<String, Object> user = newUser("old name");
		ACache cache = ACache.get(RuntimeEnvironment.getApplication());
		final List<String> names = new ArrayList<String>();
		FirstCacheHandler handler = new FirstCacheHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				names.add(response.optJSONObject("data").optString("u_name"));
			}
		};
		String url = "http://api.notes-app.example/api/user/view";
		RequestParams p = new RequestParams();
		p.put("uId", (String) user.get("u_id"));

		HttpCacheUtil.getDataFromAll(url, cache, p, handler);
		// Nothing is cached yet, so there is no synchronous answer; the network's arrives later.
		assertEquals(0, names.size());
		waitFor(() -> names.size() == 1);

		Backend.get().find("user", "u_id", user.get("u_id")).put("u_name", "new name");
		HttpCacheUtil.getDataFromAll(url, cache, p, handler);
		// Index 1 is the cached copy from the first call, still "old name" though the backend now
		// holds "new name".
		assertEquals("old name", names.get(1));
		waitFor(() -> names.size() == 3);
		assertEquals("new name", names.get(2));

		HttpCacheUtil.getDataFromAll(url, cache, p, handler);
		// The cache now holds the second call's network answer, so the synchronous answer is
		// already "new name".
		assertEquals("new name", names.get(3));
		waitFor(() -> names.size() == 5);
	}
}
