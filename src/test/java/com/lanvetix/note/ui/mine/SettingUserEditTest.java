/*
 * Fills in every field of the profile editor and saves, then reads the stored user row back. A
 * picked image is staged through TuSdk before the screen opens so the avatar upload has a file to
 * send. The upload is detected by counting avatar entries in the Backend file store. The screen is
 * reopened at the end to check that the saved birthday shows as an age. A second test checks that
 * an empty gender is saved as empty.
 */
package com.lanvetix.note.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.yj.util.DateUtils;
import com.yj.widget.wheel.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.lasque.tusdk.core.TuSdk;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Backend;

/** Editing my profile. */
public class SettingUserEditTest extends MineTestSupport {

	/**
	 * Each profile row is a compound view, and its value sits in that row's right_txt_1.
	 */
	private static String text(Activity a, int row) {
		return ((TextView) a.findViewById(row).findViewById(R.id.right_txt_1)).getText().toString();
	}

	/**
	 * Counts stored files whose key starts with "qn-avatar". A rise after the pick shows that an
	 * avatar upload happened.
	 */
	private static int avatars() {
		int n = 0;
		for (String key : Backend.get().files.keySet()) {
			n += key.startsWith("qn-avatar") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void editProfileAndSave() throws Exception {
		Map<String, Object> u = newUser("旧名");
		logIn(u);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
		// Writes a small real JPEG (40x40) so the upload has decodable image data.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Staged before the screen opens, so the later image pick yields this file.
		TuSdk.setPickedImage(photo);
		final SettingUserEditActivity a = open(R.id.mine_edit, SettingUserEditActivity.class);
		// The profile loads asynchronously, so the old name is waited for before editing.
		waitFor(() -> "旧名".equals(text(a, R.id.btnNickName)));

		a.findViewById(R.id.btnNickName).performClick();
		EditText name = (EditText) a.findViewById(R.id.btnNickName).findViewById(R.id.right_txt_edit);
		// Eleven Chinese characters, one over the 10-character limit, so saving must stop at the
		// length toast.
		name.setText("一二三四五六七八九十一");
		a.findViewById(R.id.btn_next).performClick();
		assertEquals("昵称不能超过10个汉字，30个字符", toast());
		name.setText("新名字");
		a.findViewById(R.id.btnSign).performClick();
		((EditText) a.findViewById(R.id.signedittext)).setText("你好");
		a.findViewById(R.id.btnGender).performClick();
		// Dialog item 1 is stored as gender "2", as checked below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		a.findViewById(R.id.btnAge).performClick();
		((WheelView) popup().getContentView().findViewById(R.id.guider_age_year)).setCurrentItem(90);
		((WheelView) popup().getContentView().findViewById(R.id.guider_age_month)).setCurrentItem(2);
		((WheelView) popup().getContentView().findViewById(R.id.guider_age_day)).setCurrentItem(6);
		a.findViewById(R.id.btnAddress).performClick();
		final WheelView province = (WheelView) popup().getContentView().findViewById(R.id.guider_service_state_wv);
		// The province wheel is filled asynchronously, so item 2 must exist before it is selected.
		waitFor(() -> province.getItemView(2) != null);
		province.setCurrentItem(2);
		// Selecting the wheel item updates the address row at once, with no confirm step.
		assertEquals("广州", text(a, R.id.btnAddress));
		// The avatar count before the pick is the baseline for detecting the upload.
		final int avatars = avatars();
		a.findViewById(R.id.btnUserIcon).performClick();
		popup().getContentView().findViewById(R.id.common_single_images).performClick();
		waitFor(() -> avatars() > avatars);
		final long stored = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() - stored > 500); // the upload's answer reaches the screen

		a.findViewById(R.id.btn_next).performClick();
		waitFor(() -> a.isFinishing());
		Map<String, Object> row = Backend.get().find("user", "u_id", u.get("u_id"));
		assertEquals("新名字", row.get("u_name"));
		assertEquals("你好", row.get("u_signature"));
		assertEquals("2", row.get("u_gender"));
		assertEquals("广州", row.get("u_location_name"));
		// The saved avatar path must be non-empty after the upload.
		assertFalse("".equals(row.get("u_avatar_path_qn")));
		assertEquals("0", row.get("u_feeling")); // no feeling chosen: none saved, not "已婚"
		// The birthday is stored as whole seconds, the date's epoch millis divided by 1000.
		// java.sql.Date.valueOf uses midnight in the default time zone.
		assertEquals(String.valueOf(java.sql.Date.valueOf("1990-03-07").getTime() / 1000), row.get("u_birthday"));

		// Loaded again, the saved birthday shows as the age.
		final SettingUserEditActivity again = open(R.id.mine_edit, SettingUserEditActivity.class);
		waitFor(() -> "新名字".equals(text(again, R.id.btnNickName)));
		// After a reload, the age row is derived from the stored birthday through
		// DateUtils.getAge.
		assertEquals(DateUtils.getAge("1990-03-07", "岁"), text(again, R.id.btnAge));
	}

	@Test
	public void unsetGenderIsSavedUnset() throws Exception {
		Map<String, Object> u = newUser("无性别");
		// The stored row's gender is cleared before the screen loads it.
		Backend.get().find("user", "u_id", u.get("u_id")).put("u_gender", "");
		logIn(u);
		final SettingUserEditActivity a = open(R.id.mine_edit, SettingUserEditActivity.class);
		waitFor(() -> "无性别".equals(text(a, R.id.btnNickName)));
		// Saving without touching gender must keep it empty rather than fill in a value.
		a.findViewById(R.id.btn_next).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("", Backend.get().find("user", "u_id", u.get("u_id")).get("u_gender"));
	}
}
