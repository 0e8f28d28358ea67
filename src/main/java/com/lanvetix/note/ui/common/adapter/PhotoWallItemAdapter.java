/*
 * Shows a user's photo wall, holding at most eight entries, as adapter items. Each entry is a
 * remote image, a local file that was just picked, or a placeholder with no path that opens an add
 * popup offering camera or gallery. A picked file is inserted at the front, the list is trimmed
 * back to eight, and the file is uploaded. On success the upload name is registered with the
 * server and the returned pw_id is stored; on failure the entry is removed and a placeholder is
 * restored. Tapping a loaded remote image opens a delete/preview popup when isSelf is set, or
 * previews directly otherwise. The setters for photoWalls, service_root, uId and width must be
 * called before use. Edits to photoWalls reach the views only when it is the same list given to
 * the constructor.
 */
package com.lanvetix.note.ui.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetix.note.R;
import com.lanvetix.note.model.FeedModel;
import com.lanvetix.note.model.PhotoWallModel;
import com.lanvetix.note.tusdk.MyTuCameraFragmentDelegate;
import com.lanvetix.note.tusdk.MyTuSdkComponentDelegate;
import com.lanvetix.note.ui.common.GuiderImageReaderActivity;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Callback;
import com.yj.common.BaseRequestParams;
import com.yj.common.QiniuFileUpload;
import com.yj.common.QiniuUtil;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ImageLoadUtil;
import com.yj.util.ImageUtil;
import com.yj.util.UnitCaseChangeUtil;
import com.yj.util.WindowUtil;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoWallItemAdapter extends ArrayAdapter<PhotoWallModel> {

	/**
	 * Item layout inflated for each new row in getView.
	 */
	int resourceId;

	Context context;

	/**
	 * Built once in the constructor and shown when a placeholder is tapped.
	 */
	PopupWindow popAdd;

	PopupWindow popDel;

	/**
	 * Anchor for showAtLocation on both popups; it must be set before any item is tapped.
	 */
	ViewGroup service_root;

	/**
	 * Position of the last tapped image, read later by preview() and by the delete handler.
	 */
	int selectedPosition;

	/**
	 * Side length in pixels that local bitmaps are scaled to, in both directions.
	 */
	int width;

	String uId;

	List<PhotoWallModel> photoWalls;

	// 区分是否是修改
	boolean isSelf;

	/**
	 * When true, a tapped remote image opens popDel with delete and preview; when false, it goes
	 * straight to preview.
	 */
	public void setSelf(boolean isSelf) {
		this.isSelf = isSelf;
	}

	public PhotoWallItemAdapter(Context context, int resource,
			List<PhotoWallModel> objects) {
		super(context, resource, objects);
		this.resourceId = resource;
		this.context = context;
		// 初始化弹出窗口
		initPopDel();
		// 初始化添加对话框
		initPopAdd();
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setPhotoWalls(List<PhotoWallModel> photoWalls) {
		this.photoWalls = photoWalls;
	}

	public void setService_root(ViewGroup service_root) {
		this.service_root = service_root;
	}

	/**
	 * Reuses the row view and its ViewHolder when one is recycled. For a local entry it shows the
	 * local file path instead of the remote name.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					resourceId, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.photo_wall_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ImageView imageView = holder.imageView;

		final PhotoWallModel photoWallModel = getItem(position);
		String imagePath = photoWallModel.getPw_image_path_qn();
		boolean isLocal = photoWallModel.isLocal();
		if (isLocal) {
			imagePath = photoWallModel.getLocalImagePath();
		}

		// A recycled view may still carry the previous item's listener, so it is cleared first.
		// Remote images get a new one only after loading succeeds.
		imageView.setOnClickListener(null);
		// A null path marks the add placeholder.
		if (imagePath == null) {
			imageView.setImageResource(R.drawable.add_pic);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popAdd.showAtLocation(service_root,
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
		} else if (isLocal) {
			// The whole file is decoded and then scaled to a width-by-width square.
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			bitmap = ImageUtil.drawNewBitmap(bitmap, width, width);
			imageView.setImageBitmap(bitmap);
		} else {
			// Requests an 80dp square thumbnail URL for the stored remote name.
			imagePath = QiniuUtil.getImageUrl(imagePath,
					UnitCaseChangeUtil.dip2px(context, 80),
					UnitCaseChangeUtil.dip2px(context, 80));
			ImageLoadUtil.loadImage(imagePath, imageView,
					R.drawable.add_photo, new Callback() {

						@Override
						public void onSuccess() {
							// Attached only on a successful load, so an image that fails to load
							// stays unclickable.
							if (isSelf) {
								imageView
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												selectedPosition = position;
												popDel.showAtLocation(
														service_root,
														Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
											}
										});
							} else {
								imageView
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												selectedPosition = position;
												preview();
												popDel.dismiss();
											}
										});
							}
						}

						@Override
						public void onError() {

						}
					});
		}

		return convertView;
	}

	/**
	 * Joins every entry with a non-null pw_created with "|" (two photos give "a|b") and drops the
	 * trailing separator. The placeholder is skipped, so selectedPosition matches the joined order
	 * as long as placeholders sit after all real entries, which is where this adapter adds them.
	 */
	private void preview() {
		StringBuffer imagePathQns = new StringBuffer();
		StringBuffer imagePaths = new StringBuffer();
		for (PhotoWallModel pwm : photoWalls) {
			if (pwm.getPw_created() != null) {
				imagePathQns.append(pwm.getPw_image_path_qn()).append("|");
				imagePaths.append(pwm.getPw_image_path()).append("|");
			}
		}
		imagePathQns.deleteCharAt(imagePathQns.length() - 1);
		imagePaths.deleteCharAt(imagePaths.length() - 1);
		FeedModel fm = new FeedModel();
		fm.setF_image_path_qn(imagePathQns.toString());
		fm.setF_image_path(imagePaths.toString());
		Intent intent = new Intent(context,
				GuiderImageReaderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("from", 1);
		bundle.putString("currentId", new StringBuilder().append(
				selectedPosition).toString());
		bundle.putSerializable("images", fm);
		bundle.putString("uId", uId);
		intent.putExtras(bundle);
		((BaseActivity) context).intentTo(intent);
	}

	/**
	 * Reuses the shared single-choice popup layout, relabelling the camera slot as delete and the
	 * gallery slot as preview.
	 */
	private void initPopDel() {
		View popView = LayoutInflater.from(context).inflate(
				R.layout.common_single_pop, service_root, false);
		LinearLayout common_single_pop_root = (LinearLayout) popView
				.findViewById(R.id.common_single_pop_root);
		TextView common_single_camera = (TextView) popView
				.findViewById(R.id.common_single_camera);
		TextView common_single_images = (TextView) popView
				.findViewById(R.id.common_single_images);
		TextView common_single_canel = (TextView) popView
				.findViewById(R.id.common_single_canel);
		common_single_images.setText("预览");
		common_single_images.setTextColor(context.getResources().getColor(R.color.black));
		common_single_camera.setText("删除");
		common_single_camera.setTextColor(context.getResources().getColor(R.color.black));
		// Width -1 is MATCH_PARENT and the height is the full screen, so the popup's root covers
		// the screen. The background drawable lets outside touches close it.
		popDel = new PopupWindow(popView, -1,
				WindowUtil.getPhoneHeight(context));
		popDel.setFocusable(true);
		popDel.setOutsideTouchable(true);
		popDel.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.guider_image_reader_barrier));

		common_single_pop_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popDel.dismiss();
			}
		});
		common_single_canel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popDel.dismiss();
			}
		});
		common_single_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id is read before removal, because removal shifts the later positions.
				String pwId = photoWalls.get(selectedPosition).getPw_id();

				// 移除选中项
				photoWalls.remove(selectedPosition);
				// Restores one add slot. For example, deleting one of eight real photos leaves
				// seven with a real last entry, so a placeholder is appended and the list is back
				// to eight.
				if (photoWalls.size() < 8
						&& photoWalls.get(photoWalls.size() - 1).getPw_created() != null) {
					photoWalls.add(new PhotoWallModel());
				}
				notifyDataSetChanged();

				popDel.dismiss();

				// The list is updated before the request is sent, and a failed request only shows
				// a toast.
				delete(pwId);
			}
		});
		common_single_images.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				preview();
				popDel.dismiss();
			}
		});
	}

	/**
	 * Same layout as popDel, with the two slots labelled for the camera and the gallery instead.
	 */
	private void initPopAdd() {
		View popView = LayoutInflater.from(context).inflate(
				R.layout.common_single_pop, service_root, false);
		LinearLayout common_single_pop_root = (LinearLayout) popView
				.findViewById(R.id.common_single_pop_root);
		TextView common_single_camera = (TextView) popView
				.findViewById(R.id.common_single_camera);
		TextView common_single_images = (TextView) popView
				.findViewById(R.id.common_single_images);
		TextView common_single_canel = (TextView) popView
				.findViewById(R.id.common_single_canel);
		common_single_camera.setText("相机拍摄");
		common_single_camera.setTextColor(context.getResources().getColor(R.color.black));
		common_single_images.setText("从图库中选择");
		common_single_images.setTextColor(context.getResources().getColor(R.color.black));
		popAdd = new PopupWindow(popView, -1,
				WindowUtil.getPhoneHeight(context));
		popAdd.setFocusable(true);
		popAdd.setOutsideTouchable(true);
		popAdd.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.guider_image_reader_barrier));

		common_single_pop_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popAdd.dismiss();
			}
		});
		common_single_canel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popAdd.dismiss();
			}
		});
		common_single_images.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the Activity cast here and the BaseActivity casts in openPhoto and
				// openCamera require the adapter's context to be a BaseActivity.
				openPhoto((Activity) context);
				popAdd.dismiss();
			}
		});
		common_single_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openCamera((Activity) context);
				popAdd.dismiss();
			}
		});
	}

	/**
	 * Both pickers send their resulting file to photoWallImageHandler.
	 */
	private void openCamera(final Activity activity) {
		BaseActivity baseActivity = (BaseActivity) context;
		baseActivity.openCameraWithImageFiter(activity, true,
				new MyTuCameraFragmentDelegate() {

					@Override
					public void imageHandle(File file) {
						photoWallImageHandler(file);
					}
				});
	}

	private void openPhoto(final Activity activity) {
		BaseActivity baseActivity = (BaseActivity) context;
		baseActivity.openPhotoWithEditMultipleComponent(activity,
				new MyTuSdkComponentDelegate() {

					@Override
					public void imageHandle(File file) {
						photoWallImageHandler(file);
					}
				});
	}

	/**
	 * pw_created is set to "now" so that preview and the placeholder checks count the new entry as
	 * a real photo. With seven photos plus a placeholder, inserting gives nine, and dropping the
	 * last entry removes the placeholder, leaving eight.
	 */
	private void photoWallImageHandler(final File file) {
		// 修改列表
		String path = file.getAbsolutePath();
		final PhotoWallModel pw = new PhotoWallModel();
		pw.setPw_created("now");
		pw.setLocal(true);
		pw.setLocalImagePath(path);
		photoWalls.add(0, pw);
		// 总共为八个
		if (photoWalls.size() > 8) {
			photoWalls.remove(photoWalls.size() - 1);
		}
		notifyDataSetChanged();

		// 上传七牛
		QiniuFileUpload qu = new QiniuFileUpload("photo_wall_image",
				new File[] { file }, new QiniuFileUpload.UploadHandler() {

					@Override
					public void onSuccess(String[] fileNames) {
						// Only the first returned name is used, since one file was uploaded.
						// isLocal stays true, so the item keeps showing the local file.
						pw.setPw_image_path_qn(fileNames[0]);
						add(fileNames[0], pw);
					}

					@Override
					public void onFailure() {
						// Removes the failed entry and adds a placeholder if the list is now empty
						// or its last entry is a real photo.
						photoWalls.remove(pw);
						if (photoWalls.isEmpty() || photoWalls.get(photoWalls.size() - 1).getPw_created() != null) {
							photoWalls.add(new PhotoWallModel());
						}
						notifyDataSetChanged();
						Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
					}
				});
		qu.startUpload();
	}

	/**
	 * 添加到图墙数据库
	 * 
	 * @param imagePathQn
	 */
	public void add(String imagePathQn, final PhotoWallModel pw) {
		// Registers an uploaded image for uId and copies the server's pw_id into the model, which
		// a later delete sends.
		RequestParams params = BaseRequestParams.getRequestParams();
		params.put("pw_image_path_qn", imagePathQn);
		params.put("uId", uId);
		HttpCacheUtil.getDatafromUrl("http://api.app.example/api/photo_wall/add", params,
				new FirstCacheHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						try {
							int code = jsonObject.getInt("code");
							// pw_id is stored only when the code is 0; otherwise the model keeps
							// whatever pw_id it already had.
							if (code == 0) {
								String pw_id = jsonObject.getJSONObject("data")
										.getString("pw_id");
								pw.setPw_id(pw_id);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}
				});
	}

	/**
	 * 删除照片
	 */
	public void delete(String pwId) {
		// Sends the photo id to the server. Only a transport failure shows a toast; the response
		// code is not acted on.
		RequestParams params = BaseRequestParams.getRequestParams();
		params.put("pwId", pwId);
		HttpCacheUtil.getDatafromUrl("http://api.app.example/api/photo_wall/delete", params,
				new FirstCacheHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						try {
							jsonObject.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Caches the row's image view so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		ImageView imageView;
	}

}
