/*
 * Binds a topic and its comments to a list with two row kinds: row 0 is a header filled from
 * topicinfo (title, author, HTML message, date, participant count and images), and each later row
 * shows the comment at index position - 1 of topiccommentList. Each row type inflates its own
 * layout once and caches its views in a holder kept in the view tag. Header image URLs are
 * collected in the shared pathList and handed to ImagesBrowse before ImageLargeActivity opens.
 * Comment images build their own URL list when tapped. settopicinfo must be called before the
 * header shows any content, and all dates go through getStrTime.
 */
package com.lanvetix.note.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.Comment;
import com.lanvetix.note.model.TopicModel;
import com.lanvetix.note.model.TopicThumbsModel;
import com.lanvetix.note.ui.common.CommonSingle2;
import com.yj.chat.GlobalData;
import com.yj.chat.UtilFuncs;
import com.yj.common.QiniuUtil;
import com.yj.image.browse.provider.ImagesBrowse;
import com.yj.main.BaseActivity;
import com.yj.util.ImageLoadUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.afinal.simplecache.ACache;

public class TopicShowAdapter extends BaseAdapter {
	/**
	 * Set by casting the constructor's Context, so the adapter must be created with a
	 * BaseActivity; its intentTo is used for every screen launch.
	 */
	BaseActivity mcontext;
	/**
	 * Kept by reference, so changes the caller makes appear after notifyDataSetChanged.
	 */
	private List<Comment> topiccommentList;
	private TopicModel topicinfo;
	private int currentType;
	private final int TYPE_COUNT = 2;
	private final int FIRST_TYPE = 0;
	private final int OTHERS_TYPE = 1;
	/**
	 * Header image URLs in the same width-scaled form used for loading, so a tapped URL can be
	 * found among them.
	 */
	public List<String> pathList = new ArrayList<>();
	private String tag;
	Html.ImageGetter mImageGetter;
	ACache mCache;

	int scrollWidth;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void settopicinfo(TopicModel topicinfo) {
		this.topicinfo = topicinfo;
	}

	public TopicModel getTopicinfo() {
		return topicinfo;
	}

	public TopicShowAdapter(Context context, List<Comment> topiccommentList,
			ACache acache, Html.ImageGetter mImageGetter) {
		this.mcontext = (BaseActivity) context;
		this.topiccommentList = topiccommentList;
		this.mImageGetter = mImageGetter;
		this.mCache = acache;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Display width minus 20 pixels; a 1080-pixel-wide display gives 1060.
		scrollWidth = wm.getDefaultDisplay().getWidth() - 20;

	}

	@Override
	public int getCount() {
		// The extra row is the topic header, so an empty comment list still gives a count of 1.
		return topiccommentList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a Comment; callers needing data must index
		// topiccommentList with position - 1.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the topic header, the rest are comments
		if (position == 0) {
			return FIRST_TYPE;
		}
		return OTHERS_TYPE;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recomputed on every call, so the branch below always matches this position's row type.
		currentType = getItemViewType(position);
		View itemView;
		if (currentType == FIRST_TYPE) {
			View view0 = convertView;
			TitleViewHolder holder0;
			// Only a freshly inflated header looks up its views; a recycled one reuses the
			// TitleViewHolder from its tag.
			if (view0 == null) {
				view0 = LayoutInflater.from(mcontext).inflate(R.layout.topic_show_top, null);
				holder0 = new TitleViewHolder();
				holder0.t_title = (TextView) view0.findViewById(R.id.t_title);
				holder0.u_photo = (ImageView) view0.findViewById(R.id.u_photo);
				holder0.u_name = (TextView) view0.findViewById(R.id.u_name);
				holder0.t_msg = (TextView) view0.findViewById(R.id.t_msg);
				holder0.t_date = (TextView) view0.findViewById(R.id.t_date);
				holder0.groupname= (Button) view0.findViewById(R.id.groupnamebtn);
				holder0.thumbslistl = (LinearLayout) view0
						.findViewById(R.id.thumbslistl);
				view0.setTag(holder0);
			} else {
				holder0 = (TitleViewHolder) view0.getTag();
			}

			// With no topic set, the header keeps whatever its inflated or recycled views already
			// show.
			if (getTopicinfo() != null) {
				topicinfo = getTopicinfo();
				holder0.t_title.setText(topicinfo.getT_title());
				holder0.u_name.setText(topicinfo.getU_name());
				String htmlText = UtilFuncs.convertToHtml(topicinfo
						.getT_message());
				holder0.t_msg.setText(Html.fromHtml(htmlText, mImageGetter,
						null));
				holder0.t_date.setText(getStrTime(topicinfo.getT_created()));
				// Participant count followed by a fixed label.
				holder0.groupname.setText("" + topicinfo.getUser_num() + " 人参与");
				// The avatar is always the bundled drawable; nothing from topicinfo is used for
				// it.
				holder0.u_photo.setImageResource(R.drawable.head_mishu);

				// Each bind creates new ImageViews, so the old ones are removed first to avoid
				// showing images twice.
				holder0.thumbslistl.removeAllViews();

				if (topicinfo.getTc_thumb_path_qn().size() > 0) {
					// The list is cleared only when it already holds at least as many URLs as the
					// topic has images. With 3 images, the first bind adds 3; the next bind sees 3
					// >= 3, clears, and re-adds 3, so repeated binds keep it at 3.
					if(pathList.size()>0  && pathList.size() >= topicinfo.getTc_thumb_path_qn().size()){
						pathList.clear();
					}
					for (int j = 0; j < topicinfo.getTc_thumb_path_qn().size(); j++) {
						String path = QiniuUtil.getImageUrlByWidth(((TopicThumbsModel) topicinfo
								.getTc_thumb_path_qn().get(j)).getThumb_path_qn(),GlobalData.SCREEN_WIDTH);
						pathList.add(path);
					}

					LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					mLayoutParams.setMargins(0, 5, 0, 5);
					for (int i = 0; i < topicinfo.getTc_thumb_path_qn().size(); i++) {

						ImageView imagview = new ImageView(mcontext);
						imagview.setLayoutParams(mLayoutParams);
						// The tapped image is passed in the same URL form that pathList holds.
						final String topicimagurl=QiniuUtil.getImageUrlByWidth(((TopicThumbsModel) topicinfo
								.getTc_thumb_path_qn().get(i)).getThumb_path_qn(),GlobalData.SCREEN_WIDTH); 
						ImageLoadUtil.loadImage(
								topicimagurl,
								imagview);
						imagview.setClickable(true);
						imagview.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// The whole header list is passed so the large viewer can page
								// through all topic images, while filePath picks the one to open
								// first.
								ImagesBrowse.getAddedThreadImages(pathList);
								Intent thumbintent = new Intent();
								thumbintent.setClass(mcontext,
										ImageLargeActivity.class);
								thumbintent.putExtra("filePath", topicimagurl);
								thumbintent.putExtra("tag", "group");
								mcontext.intentTo(thumbintent);

							}
						});
						holder0.thumbslistl.addView(imagview);
					}
				} else {
					holder0.thumbslistl.removeAllViews();
				}

			}
			itemView = view0;

		} else {
			View view = convertView;
			ListViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(mcontext).inflate(R.layout.topic_list_comment, null);
				holder = new ListViewHolder();
				holder.ItemImage = (ImageView) view.findViewById(R.id.ItemImage);
				holder.Itemtitle = (TextView) view.findViewById(R.id.Itemtitle);
				holder.Itemcontent = (TextView) view.findViewById(R.id.Itemcontent);
				holder.Itemdate = (TextView) view.findViewById(R.id.Itemdate);
				holder.commentimgs = (LinearLayout) view.findViewById(R.id.commentimgs);
				view.setTag(holder);

			} else {
				holder = (ListViewHolder) view.getTag();
			}

			// Comments are offset by one because position 0 is the header.
			holder.Itemtitle.setText(topiccommentList.get(position - 1).getU_name());
			// A reply uid of "0" shows the message alone; any other value prefixes it with a reply
			// label and the replied-to user's name.
			if ("0".equals(topiccommentList.get(position - 1).getTc_replyuid())) {

				String htmlText = UtilFuncs.convertToHtml(topiccommentList.get(position - 1).getTc_message());
				holder.Itemcontent.setText(Html.fromHtml(htmlText, mImageGetter,
						null));
			} else {
				String htmlText = UtilFuncs.convertToHtml("回复 "+topiccommentList.get(position - 1).getReply_u_name()+"："+topiccommentList.get(position - 1).getTc_message());
				holder.Itemcontent.setText(Html.fromHtml(htmlText, mImageGetter,
						null));

			}
			holder.Itemdate.setText(getStrTime(topiccommentList.get(position - 1).getTc_created()));

			// Pixel size from a dimension resource, used as both width and height of the avatar
			// request.
			int img_wh = mcontext.getResources().getDimensionPixelSize(
					R.dimen.travel_user_ico);

			String image_url = topiccommentList.get(position - 1)
					.getU_avatar_path_qn();
			// An empty Qiniu path falls back to a server URL built from the plain avatar path and
			// the size; otherwise QiniuUtil builds a square img_wh by img_wh URL.
			if ("".equals(image_url)) {
				image_url = "http://api.memo-app.example/image/view/avatar/"
						+ topiccommentList.get(position - 1).getU_avatar_path()
						+ "/" + img_wh;
			} else {
				image_url = QiniuUtil.getImageUrl(topiccommentList.get(
						position - 1).getU_avatar_path_qn(), img_wh, img_wh);
			}
			ImageLoadUtil.loadImage(image_url, holder.ItemImage,
					R.drawable.avatar_default);

			// The listener is set again on every bind and captures the current position, so a
			// recycled row opens the profile of the comment it now shows.
			holder.ItemImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent commonsingle = new Intent();
					commonsingle.setClass(mcontext, CommonSingle2.class);

					commonsingle.putExtra("uId",
							topiccommentList.get(position - 1).getU_id());

					mcontext.intentTo(commonsingle);

				}
			});

			int thumbsize = topiccommentList.get(position - 1)
					.getTc_thumb_path_qn().size();
			// Cleared before rebuilding because each bind adds new ImageViews to a possibly
			// recycled row.
			holder.commentimgs.removeAllViews();
			if (thumbsize > 0) {
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				mLayoutParams.setMargins(10, 5, 10, 5);
				for (int i = 0; i < thumbsize; i++) {
					ImageView commentimagview = new ImageView(mcontext);
					commentimagview.setLayoutParams(mLayoutParams);
					commentimagview.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Comment images use getImageUrl at screen width, while header images use
					// getImageUrlByWidth.
					final String commentimagurl=QiniuUtil.getImageUrl(((TopicThumbsModel) topiccommentList
							.get(position - 1).getTc_thumb_path_qn().get(i))
							.getThumb_path_qn(),GlobalData.SCREEN_WIDTH); 
					ImageLoadUtil.loadImage(commentimagurl,commentimagview);
					holder.commentimgs.addView(commentimagview);
					
					commentimagview.setClickable(true);
					commentimagview.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							// A local list built at click time from this comment's images only; it
							// shadows the header's pathList field, which stays untouched.
							List<String> pathList =new  ArrayList<String>();
							for (int j = 0; j < topiccommentList.get(position - 1)
									.getTc_thumb_path_qn().size(); j++) {
								String topicImg2path = QiniuUtil
										.getImageUrl(
												((TopicThumbsModel) topiccommentList.get(position - 1)
														.getTc_thumb_path_qn().get(j))
														.getThumb_path_qn(),GlobalData.SCREEN_WIDTH);
								pathList.add(topicImg2path);
							}
							ImagesBrowse.getAddedThreadImages(pathList);
							
							
							Intent thumbintent = new Intent();
							thumbintent.setClass(mcontext,
									ImageLargeActivity.class);
							thumbintent.putExtra("filePath", commentimagurl);
							thumbintent.putExtra("tag", "group");
							mcontext.intentTo(thumbintent);

						}
					});
					
					
				}
			} else {
				holder.commentimgs.removeAllViews();
			}
			itemView = view;

		}
		return itemView;
	}

	/**
	 * An empty string gives an empty result. Otherwise the value is read as Unix seconds and
	 * multiplied by 1000 for Date's milliseconds, then formatted as month and day in the default
	 * time zone: "86400" becomes January 2 in UTC. A non-numeric value makes Long.valueOf throw
	 * NumberFormatException, and null throws at equals.
	 */
	public String getStrTime(String time) {

		String re_StrTime = "";

		if (time.equals("")) {

			re_StrTime = "";
		} else {

			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");

			long loc_time = Long.valueOf(time);

			re_StrTime = sdf.format(new Date(loc_time * 1000));
		}

		return re_StrTime;

	}

	/**
	 * Caches the header's views in the row tag so rebinding skips findViewById.
	 */
	private class TitleViewHolder {
		TextView t_title;
		ImageView u_photo;
		TextView u_name;
		TextView t_msg;
		TextView t_date;
		Button groupname;
		LinearLayout thumbslistl;

	}

	/**
	 * Caches one comment row's views in its tag.
	 */
	private class ListViewHolder {
		ImageView ItemImage;
		TextView Itemtitle;
		TextView Itemdate, Itemcontent;
		LinearLayout commentimgs;
		
	}

}
