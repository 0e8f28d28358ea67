package com.yj.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.service.CoreServiceManager;
import com.lanvetix.note.tusdk.MyTuCameraFragmentDelegate;
import com.lanvetix.note.tusdk.MyTuSdkComponentDelegate;
import com.yj.chat.GlobalData;
import com.yj.chat.ResourceManager;
import com.yj.common.AppSingleton;
import com.yj.listener.CameraClickListener;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.NetworkUtils;
import com.yj.util.UnitCaseChangeUtil;

import java.io.File;

import org.afinal.simplecache.ACache;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * Base of the app's screens: the common title bar (btn_pre closes the screen), slide animations
 * between screens, the theme background, the JSON cache, emoji images for Html text, a progress
 * overlay, and the TuSdk camera / album with the image editor. onCreate does not set a content
 * view; each screen sets its own.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	private static final int REQUEST_CAMERA_FILTER = 1013;

	/** Background drawable of the user's theme (login pref "theme", 1-5). */
	public static int common_bg = R.drawable.home_bg1;

	public TextView btn_pre, btn_next, title;
	public View title_framelayout;
	public ACache mCache;
	public ResourceManager mResManager;
	/** True between onResume and onPause. */
	public boolean onTop;

	/** Resolves the emoji images of Html text (src="expression/N.png") from the assets. */
	public Html.ImageGetter mImageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable d = mResManager.getDrawableFromAssets(source);
			if (d != null) {
				int size = UnitCaseChangeUtil.dip2px(BaseActivity.this, 22);
				d.setBounds(0, 0, size, size);
			}
			return d;
		}
	};

	private PopupWindow progressPop;
	private boolean viewCompleted;
	private MyTuCameraFragmentDelegate cameraDelegate;
	private boolean cameraEdit;
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalData.init(this);
		mCache = ACache.get(this);
		mResManager = ResourceManager.getInstance(getResources());
		setBackgroundResource();
		AppSingleton.getInstance().listA.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onTop = true;
		// Back from Home (HomeWatcher stopped chat): the app is in front again, so chat restarts.
		if (!AppSingleton.isForeceground) {
			AppSingleton.isForeceground = true;
			CoreServiceManager.getInstance().startCoreService();
		}
		if (!viewCompleted) {
			viewCompleted = true;
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					doInViewComplete();
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		onTop = false;
	}

	@Override
	protected void onDestroy() {
		disMissPrograssBarBarrier();
		AppSingleton.getInstance().listA.remove(this);
		super.onDestroy();
	}

	/** Runs once, after the screen's views have been laid out for the first time. */
	public void doInViewComplete() {
	}

	/** Finds the common title bar's views in the current layout. */
	public void findCommonView() {
		btn_pre = (TextView) findViewById(R.id.btn_pre);
		btn_next = (TextView) findViewById(R.id.btn_next);
		title = (TextView) findViewById(R.id.title);
		title_framelayout = findViewById(R.id.title_framelayout);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_pre) {
			closeActivity();
		}
	}

	/** Sets common_bg from the saved theme. */
	public void setBackgroundResource() {
		String theme = SharedPreferenesManager.getVlaueByKey(SharedPreferenesManager.U_THEME);
		int[] bgs = { R.drawable.home_bg1, R.drawable.home_bg2, R.drawable.home_bg3, R.drawable.home_bg4,
				R.drawable.home_bg5 };
		int i = 1;
		try {
			i = Integer.parseInt(theme.trim());
		} catch (NumberFormatException e) {
		}
		common_bg = i >= 1 && i <= bgs.length ? bgs[i - 1] : bgs[0];
	}

	public void intentTo(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
	}

	public void intentToResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
	}

	public void closeActivity() {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_right);
	}

	/** Opens the given screen and closes this one. */
	public void closeTo(Intent intent) {
		intentTo(intent);
		finish();
	}

	public boolean IsNetAvailable() {
		return NetworkUtils.isNetworkConnected(this);
	}

	/** A spinning progress bar over the middle of parent until disMissPrograssBarBarrier. */
	public void showPrograssBarPop(final View parent) {
		if (progressPop == null) {
			progressPop = new PopupWindow(new ProgressBar(this), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		if (progressPop.isShowing() || isFinishing()) {
			return;
		}
		progressPop.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void disMissPrograssBarBarrier() {
		if (progressPop != null && progressPop.isShowing()) {
			progressPop.dismiss();
		}
	}

	/**
	 * Takes a photo with the camera; with edit, the photo then goes through TuSdk's filter editor.
	 * The delegate gets the resulting file.
	 */
	public void openCameraWithImageFiter(Activity activity, boolean edit, MyTuCameraFragmentDelegate delegate) {
		cameraDelegate = delegate;
		cameraEdit = edit;
		cameraFile = new File(CameraClickListener.DEFAULT_IMAGE_STORE_DIR + "note_" + System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		activity.startActivityForResult(intent, REQUEST_CAMERA_FILTER);
	}

	/** Picks a photo from TuSdk's album, then opens it in TuSdk's editor; the delegate gets the edited file. */
	public void openPhotoWithEditMultipleComponent(final Activity activity, final MyTuSdkComponentDelegate delegate) {
		TuSdkGeeV1.albumCommponent(activity, new TuSdkComponent.TuSdkComponentDelegate() {
			@Override
			public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
				if (result == null || error != null) {
					return;
				}
				TuEditMultipleComponent component = lastFragment == null
						? TuSdkGeeV1.editMultipleCommponent(activity, delegate)
						: TuSdkGeeV1.editMultipleCommponent(lastFragment, delegate);
				component.componentOption().editFilterOption().setEnableOnlineFilter(false);
				component.setImage(result.image).setImageSqlInfo(result.imageSqlInfo)
						.setTempFilePath(result.imageFile).setAutoDismissWhenCompleted(true).showComponent();
			}
		}).showComponent();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA_FILTER || cameraDelegate == null) {
			return;
		}
		MyTuCameraFragmentDelegate delegate = cameraDelegate;
		cameraDelegate = null;
		if (resultCode != RESULT_OK || !cameraFile.exists()) {
			return;
		}
		if (cameraEdit) {
			TuEditMultipleComponent component = TuSdkGeeV1.editMultipleCommponent(this, delegate);
			component.componentOption().editFilterOption().setEnableOnlineFilter(false);
			component.setTempFilePath(cameraFile).setAutoDismissWhenCompleted(true).showComponent();
		} else {
			delegate.imageHandle(cameraFile);
		}
	}
}
