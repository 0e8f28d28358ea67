/*
 * A screen for composing a reply to a topic, optionally addressed to another user, with emoji and
 * up to ten uploaded photos. init wires everything: the leave-confirmation popup, the emoji
 * fragment, the photo grid, and a submit listener that is installed only when the intent carries
 * tId and a logged-in user id exists. A picked photo goes from onActivityResult through
 * getImageFile to updateprofile_image, which compresses and uploads it; the returned name is
 * appended to photolist and seTdata refreshes the counters and grid. Submitting fills the shared
 * params, posts them, and on a zero response code returns RESULT_OK and closes.
 */
package com.lanvetix.note.ui.topic;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetix.note.R;
import com.loopj.android.http.RequestParams;
import com.yj.chat.UtilFuncs;
import com.yj.chat.ui.ExpressCallBack;
import com.yj.chat.ui.ExpressFragment;
import com.yj.common.BaseRequestParams;
import com.yj.common.ExpressionUtil;
import com.yj.common.FLFile;
import com.yj.common.QiniuFileUpload;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.DateTimeUtil;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ImageUtil;
import com.yj.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ExpressCallBack so the emoji fragment added in init can call onExpressClick to insert
 * or delete emoji in the message box.
 */
public class TopicReplyActivity extends BaseActivity implements ExpressCallBack {
	/**
	 * saveImage builds names as prefix + formatted current time + index + ".jpeg"; the format has
	 * no separator between the day and the hours-minutes-seconds part.
	 */
	public static final String FILE_PREX = "note_";
	public static final String FILE_SUBFIX_FORMAT = "yyyy-MM-dd-HHmmss";
	public static final String DEFAULT_IMAGE_STORE_DIR = FLFile.getSDPath()
			+ "/note/images/";
	// 选择照片的请求码
	private static int RESULT_LOAD_IMAGE = 0x0064;// 100

	/**
	 * Set only from the "tId" extra; when the extra is absent the submit button never gets a click
	 * listener.
	 */
	private String tId;
	private EditText tc_message;
	private TextView title;
	private TextView btn_pre;
	private TextView countphotos;// 显示单签图片
	private TextView btn_next;
	private TextView replytitle;// 回复给xx
	private String replyUid;
	/**
	 * Read from the current login when the activity is constructed; if it is empty, no submit
	 * listener is installed.
	 */
	private String uId = SharedPreferenesManager.getCurrentLogin().getU_id();
	private GridView gridview;
	private UploadPhotoListAdapter mAdapter;
	private View replyuserview;

	private Button addphtotosbtn;
	private View biaoqing_smiley_panel;
	private Button biaoqingphoto;
	private View uploadephotosview;
	private Button uploadephoto;

	/**
	 * Timestamp of the last accepted submit click, used to ignore clicks within 1000 ms of it.
	 */
	private long lastClick;// 防止重复点击的

	/**
	 * Created once in init and reused across submit attempts: replyuid is put only once, while
	 * uid, tid, the message and the photo keys are rewritten on each submit.
	 */
	private RequestParams params;
	private String urlKey;
	/**
	 * Created fresh by each setProgress and dismissed by setCloseProgress from the response
	 * handler.
	 */
	private AlertDialog ProgressDialog;

	/**
	 * Overwritten with photolist's size by each seTdata call; the add button refuses further picks
	 * at 10 or more.
	 */
	private int allowaddcount = 0;// 允许添加照片数量，这个要控制在10以内

	/**
	 * Holds the names returned by the upload, not local paths; the adapter shares this list, so
	 * seTdata must call notifyDataSetChanged after any change.
	 */
	public List<String> photolist = new ArrayList<String>();// 存储的代表地址

	// 回复人的名字,修改标题
	private String replyName;

	private View find_parent;
	/**
	 * Confirmation popup shown when the user tries to leave with non-blank text.
	 */
	private PopupWindow pop;
	private View change_topic;
	private Button addgroupbtn;
	private Button cancleadd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.topic_reply);
		init();
	}

	public void init() {
		find_parent = findViewById(R.id.find_parent);
		find_parent.setBackgroundResource(common_bg);

		change_topic = findViewById(R.id.change_topic);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.topic_reply_cancel_pop, null);
		pop = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// 主要是因为没有背景，所以外部的范围是0因此这句话是必要要添加的
		pop.setBackgroundDrawable(new BitmapDrawable());
		// However the popup is dismissed (cancel, confirm, outside touch), the change_topic
		// overlay is hidden again.
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				change_topic.setVisibility(View.INVISIBLE);
			}
		});

		cancleadd = (Button) v.findViewById(R.id.cancleadd);
		addgroupbtn = (Button) v.findViewById(R.id.addgroupbtn);
		cancleadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		// The confirm button discards the draft and closes the activity.
		addgroupbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				closeActivity();
			}
		});

		btn_pre = (TextView) findViewById(R.id.btn_pre);
		title = (TextView) findViewById(R.id.title);
		btn_next = (TextView) findViewById(R.id.btn_next);
		btn_next.setClickable(true);
		
		title.setText("回复话题");
		
		btn_pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Non-blank text asks for confirmation first; blank text closes immediately.
				// onKeyDown repeats the same rule for the back key.
				if (!tc_message.getText().toString().trim().equals("")) {
					hidekeyborde();
					change_topic.setVisibility(View.VISIBLE);
					pop.showAtLocation(change_topic, Gravity.CENTER, 0, 0);
				} else {
					closeActivity();
				}
			}
		});
		btn_next.setVisibility(View.VISIBLE);
		btn_next.setText("回复");

		countphotos = (TextView) findViewById(R.id.countphotos);
		tc_message = (EditText) findViewById(R.id.tc_message);
		gridview = (GridView) findViewById(R.id.gridview);
		mAdapter = new UploadPhotoListAdapter(TopicReplyActivity.this,
				photolist);
		gridview.setAdapter(mAdapter);

		replytitle = (TextView) findViewById(R.id.replytitle);
		replyuserview = this.findViewById(R.id.replyuserview);		
		// Tapping a thumbnail removes that photo; seTdata then recomputes allowaddcount and the
		// counter from the list's new size.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				photolist.remove(position);
				allowaddcount--;
				if (allowaddcount > 0) {
					countphotos.setText(allowaddcount + "");
				} else {
					countphotos.setVisibility(View.GONE);
				}
				seTdata();
			}
		});
		// 添加表情的frangment
		try{
			// Any exception while adding the emoji fragment is swallowed, leaving the panel empty.
			this.getSupportFragmentManager().beginTransaction()
				.add(R.id.biaoqing_smiley_panel, ExpressFragment.getInstance(this)).commit();
		}catch(Exception e){
			
		}

		
		params = BaseRequestParams.getRequestParams();
		urlKey = "http://api.notes-app.example/api/topic/addComment";

		// 获取intent中的参数,需要获取的参数
		Intent intentGet = getIntent();
		// 只有带tId参数时才设置回复相关的内容
		if (intentGet.hasExtra("tId")) {
			tId = intentGet.getStringExtra("tId");
			Log.i("tidtidtidtidtid", tId);
			// 有使用者和帖子id时才能提交回复
			if (!StringUtil.isEmpty(uId) && !"".equals(tId)) {

				// 判断是否有回复的用户的Uid,有的话
				if (intentGet.hasExtra("replyUid")) {
					// Name and quoted message are joined as "name : message" and converted to HTML
					// so emoji labels render as images through mImageGetter.
					replyName = intentGet.getStringExtra("replyName");
					String message = UtilFuncs.convertToHtml(replyName + " : "
							+ intentGet.getStringExtra("tMsg"));
					replytitle
							.setText(Html.fromHtml(message, mImageGetter, null));
					replyUid = intentGet.getStringExtra("replyUid");
					replyuserview.setVisibility(View.VISIBLE);
					title.setText("回复 : " + replyName);
					tc_message.setHint("回复:" + replyName);

					// Because params is reused, replyuid is sent with every submit from this
					// screen.
					params.put("replyuid", replyUid + "");
				}

				btn_next.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// For example, clicks at t and t+800 ms: the second is ignored; a click at
						// t+1200 ms is accepted.
						if (System.currentTimeMillis() - lastClick <= 1000) {
							return;
						} else {
							lastClick = System.currentTimeMillis();
							if (tc_message.getText().toString().trim().equals("")) {
								Toast.makeText(getApplicationContext(), "回复内容不能为空",
										0).show();
							} else {
								// The 140-character limit is checked on the trimmed text before
								// emoji are converted to labels.
								if (tc_message.getText().toString().trim().length() > 140) {
									Toast.makeText(getApplicationContext(),
											"回复内容不能超过140个字符", 0).show();
								} else {

									// The button stays disabled until the response handler
									// re-enables it on failure; on success the activity closes
									// instead.
									setProgress();
									btn_next.setClickable(false);
									addReplyContent();
								}
							}
						}
					}
				});
			}
		}

		biaoqing_smiley_panel = findViewById(R.id.biaoqing_smiley_panel);

		// 几个button和editText的
		biaoqingphoto = (Button) findViewById(R.id.biaoqingphoto);
		uploadephotosview = findViewById(R.id.uploadephotosview);// 加载图片的view
		uploadephoto = (Button) findViewById(R.id.uploadephoto);

		// The emoji and photo buttons toggle mutually exclusive panels and swap their highlight
		// backgrounds.
		biaoqingphoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 默认的时候view都是没有的，当点击任何button做出相对应的变更
				uploadephoto
						.setBackgroundResource(R.drawable.uploade_photo_btn);
				biaoqingphoto.setBackgroundResource(R.drawable.message_smile_hover);
				uploadephotosview.setVisibility(View.GONE);
				biaoqing_smiley_panel.setVisibility(View.VISIBLE);
				hidekeyborde();
			}
		});

		uploadephoto.setBackgroundResource(R.drawable.add_photo_hover);
		uploadephoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 默认的时候view都是没有的，当点击任何button做出相对应的变更
				biaoqingphoto.setBackgroundResource(R.drawable.smile_msg_btn);
				uploadephoto.setBackgroundResource(R.drawable.add_photo_hover);
				biaoqing_smiley_panel.setVisibility(View.GONE);
				uploadephotosview.setVisibility(View.VISIBLE);
				hidekeyborde();
			}
		});

		// Returns false so the EditText still handles the touch itself (focus, cursor, keyboard)
		// after both panels are hidden.
		tc_message.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				biaoqingphoto.setBackgroundResource(R.drawable.smile_msg_btn);
				uploadephoto
						.setBackgroundResource(R.drawable.uploade_photo_btn);
				biaoqing_smiley_panel.setVisibility(View.GONE);
				uploadephotosview.setVisibility(View.GONE);
				return false;
			}
		});

		addphtotosbtn = (Button) findViewById(R.id.addphtotosbtn);
		addphtotosbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (allowaddcount >= 10) {
					Toast.makeText(getApplicationContext(), "最多添加10张照片", 0)
							.show();
				} else {
					Intent i = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// The pick result returns to onActivityResult under RESULT_LOAD_IMAGE.
					TopicReplyActivity.this.intentToResult(i, RESULT_LOAD_IMAGE);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a null result intent is ignored.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String picturePath = getImageFile(selectedImage);
			if (picturePath != null) {
				updateprofile_image(picturePath);
			}
		}
	}

	/**
	 * 压缩并上传选中的图片，成功后加入列表
	 * @param path
	 */
	private void updateprofile_image(String path) {
		File file = new File(path);
		// A missing or zero-length file is silently skipped.
		if (!file.exists() || file.length() <= 0) {
			return;
		}
		// Only the first returned name is used; on failure nothing is added and the user gets no
		// message.
		QiniuFileUpload.UploadHandler uhandler = new QiniuFileUpload.UploadHandler() {			
			@Override
			public void onSuccess(String[] fileNames) {
				String filename = fileNames[0];
				photolist.add(filename);
				seTdata();
			}
			@Override
			public void onFailure() {
				
			}
		};
		// The image is compressed by ImageUtil with 600 by 600 as the size arguments before being
		// uploaded under "topic".
		QiniuFileUpload qu = new QiniuFileUpload("topic",new File[]{
				ImageUtil.getCompressImage(
					TopicReplyActivity.this, file.getAbsolutePath(), 600, 600)
			},uhandler);
		qu.startUpload();
	}

	// 获取相册选取的图片文件
	private String getImageFile(Uri uri) {
		// Resolves the picked content URI to a file path through MediaStore's DATA column; the
		// caller skips a null result.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, filePathColumn, null,
				null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex);
		cursor.close();
		return picturePath;
	}

	/**
	 * The single place that derives the counter, the remaining-count label and allowaddcount from
	 * photolist. Example: with 3 photos the counter shows "3", the label says 7 more may be added,
	 * and the counter is visible.
	 */
	private void seTdata() {
		int photosize = photolist.size();
		countphotos.setText(photosize+"");

		this.allowaddcount = photosize;

		TextView allowadd = (TextView) this.findViewById(R.id.allowadd);
		allowadd.setText("可以添加" + (10 - photosize) + "张照片");

		if (photosize > 0) {
			countphotos.setVisibility(View.VISIBLE);
			countphotos.setText(photosize + "");
		} else {
			countphotos.setVisibility(View.GONE);
		}

		mAdapter.notifyDataSetChanged();
	}

	// 收起键盘
	private void hidekeyborde() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(tc_message.getWindowToken(), 0);
	}

	// 添加回复提交操作
	private void addReplyContent() {

		params.put("uid", uId + "");
		params.put("tid", tId + "");
		// Emoji images in the edit box are converted to their text labels for sending.
		params.put("tc_message", UtilFuncs.convertExpressionToLabel(tc_message));
		// Clears all ten indexed photo keys so a retry with fewer photos sends no stale ones; e.g.
		// 3 photos, then one removed and resubmitted, leaves index 2 unset.
		for (int i = 0; i < 10; i++) {
			params.remove("t_thumb_path_qn[" + i + "]");
		}

		// 存在图片需要上传的类型需要提供对应的格式
		if (this.photolist.size() > 0) {			
			for (int i = 0; i < this.photolist.size(); i++) {
				params.put("t_thumb_path_qn[" + i + "]", photolist.get(i));
			}
		}

		// Code 0 leads to saveInfo; any other code shows a toast and re-enables the button; a JSON
		// error also re-enables it. The progress dialog is closed in all three paths.
		HttpCacheUtil.getDatafromUrl(urlKey, params, new FirstCacheHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					if (code == 0) {
						saveInfo();
					} else {
						Toast.makeText(getApplicationContext(),
								"网络不给力，请重新回复", 0).show();
						btn_next.setClickable(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					btn_next.setClickable(true);
				}
				setCloseProgress();
			}
		});
	}

	/**
	 * 存储图片到本地，返回存储地址
	 */
	public String saveImage(Bitmap bitmap, int i) {
		// The index i separates images saved within the same second.
		String imgPath = DEFAULT_IMAGE_STORE_DIR + FILE_PREX
				+ DateTimeUtil.getFormatString(new Date(),FILE_SUBFIX_FORMAT) + i + ".jpeg";
		File f = new File(imgPath);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Written as JPEG at quality 100.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imgPath;
	}

	// 保存相关的数据
	private void saveInfo() {
		// Returns the launching intent itself, with RESULT_OK, to the caller.
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);
		closeActivity();
	}

	@Override
	public void onExpressClick(boolean isDelete, String imageStr) {
		// isDelete removes emoji from the message box; otherwise the named emoji is inserted, both
		// rendered through mImageGetter.
		if (isDelete) {
			ExpressionUtil.deleteFromExpressionEt(tc_message, mImageGetter);
		} else {
			ExpressionUtil.addToExpressionEt(tc_message, mImageGetter,imageStr);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with non-blank text shows the confirmation popup, otherwise it closes; the method
		// returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!tc_message.getText().toString().trim().equals("")) {
				hidekeyborde();
				change_topic.setVisibility(View.VISIBLE);
				pop.showAtLocation(change_topic, Gravity.CENTER, 0, 0);
			} else {
				closeActivity();
			}
		}
		return false;
	}

	// 和获取数据相关的进展条
	private void setProgress() {
		// The dialog must be shown before its window content can be replaced with the progress
		// layout.
		ProgressDialog = new AlertDialog.Builder(this).create();
		ProgressDialog.show();
		ProgressDialog.getWindow().setContentView(R.layout.progress);
		ProgressDialog.setCanceledOnTouchOutside(false);
	}

	private void setCloseProgress() {
		ProgressDialog.dismiss();
	}

}
