/*
 * Tests reporting a topic. The test opens a seeded topic, waits for its info to load and taps the
 * title-bar button, which shows a popup, then chooses to report the topic. It then runs
 * ReportActivity with the intent the topic screen started, picks a reason and submits. After the
 * success toast it finds the report row by the reporter's id and checks its type and target.
 */
package com.lanvetix.note.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanvetix.note.R;
import com.lanvetix.note.TestSupport;
import com.lanvetix.note.ui.common.ReportActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class TopicReportTest extends TestSupport {

	@Test
	public void reportsTopic() throws Exception {
		Map<String, Object> me = newUser("举报人");
		logIn(me);
		final TopicShowActivity a = TopicShowTest.open(TopicShowTest.seedTopic(me, 0));
		waitFor(() -> a.getTopicInfo() != null);
		a.findViewById(R.id.btn_next).performClick();
		// latestPopup, from TestSupport, gives the popup window just shown; its content view holds
		// the report choice.
		latestPopup().getContentView().findViewById(R.id.reportlztopic).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		ReportActivity r = Robolectric.buildActivity(ReportActivity.class, i).setup().get();
		r.findViewById(R.id.reportcontent2).performClick();
		r.findViewById(R.id.add_report).performClick();
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> row = Backend.get().find("report", "uid", me.get("u_id"));
		assertEquals("3", row.get("type"));
		// "1" is the u_id that seedTopic gives every topic, so the report targets the topic's
		// author, not the reporter.
		assertEquals("1", row.get("tuid"));
	}
}
