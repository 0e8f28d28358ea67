/*
 * Backs the contacts list: row 0 is a search header, and each later row shows one user from the
 * given list with name, signature, avatar and a marker icon. The header view is built once and
 * cached until setKeywords clears it, so the next getView call rebuilds it with the new text.
 * Searching or clearing in the header does not filter the list here; it passes the keywords to the
 * owning activity, which sets its params and calls getByCodeAndService to reload.
 */
package com.lanvetix.note.ui.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.model.UserModel;
import com.yj.common.QiniuUtil;
import com.yj.util.ImageLoadUtil;

import java.util.List;

public class SettingMyContactsAdapter extends BaseAdapter {

	/**
	 * Owning activity, used both as the context for inflating views and as the target of the
	 * header's search and clear callbacks.
	 */
	SettingMyContactsActivity mcontext;
	private java.util.List<UserModel> userList;
	/**
	 * Text shown in the header's search box; null and empty both count as no active search.
	 */
	private String keywords;
	/**
	 * Cached header row; when it is null, getView calls thumbsView to build a fresh one.
	 */
	private View headerView;

	public SettingMyContactsAdapter(SettingMyContactsActivity context,
									List<UserModel> userList) {
		super();

		this.mcontext = context;
		this.userList = userList;

	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
		// Dropping the cached header is what makes new keywords show up, because the header's text
		// and icon are only set while it is being built.
		this.headerView = null;
	}


	@Override
	public int getCount() {

		// One extra row for the header, so an empty user list still gives a count of 1 and the
		// search box stays visible.
		return userList.size() + 1;
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = null;

		// Row 0 is the header; row n shows entry n-1 of userList, so position 3 shows the list's
		// third user.
		if (position == 0) {

			if (headerView == null) {
				headerView = thumbsView();
			}
			v = headerView;
		} else {
			// convertView is not used here: each user row gets a freshly inflated layout and a new
			// holder, so the cached header is never reused as a user row.
			v = LayoutInflater.from(mcontext).inflate(
					R.layout.setting_mycontacts_list_item, null);
			SettingMyContactsAdapter.HolderG holder = new HolderG();
			holder.itemImage = (ImageView) v
					.findViewById(R.id.imgUser);
			holder.itemName = (TextView) v.findViewById(R.id.userName);
			holder.itemSign = (TextView) v.findViewById(R.id.userSign);
			holder.isguide = (ImageView) v.findViewById(R.id.isguide);
			v.setTag(holder);

			// Only users whose id is "1" or "2" get the laud_color name; every other user is drawn
			// in common_black.
			if ("1".equals(userList.get(position - 1).getU_id())
					|| "2".equals(userList.get(position - 1).getU_id())) {
				holder.itemName.setTextColor(mcontext.getResources().getColor(
						R.color.laud_color));
			} else {
				holder.itemName.setTextColor(mcontext.getResources().getColor(
						R.color.common_black));
			}

			holder.itemName.setText(userList.get(position - 1).getU_name());
			holder.itemSign.setText(userList.get(position - 1)
					.getU_signature());



			//load图片
			int img_wh = mcontext.getResources().getDimensionPixelSize(R.dimen.travel_user_ico);

			String image_url = "";
			// Only an empty string selects the server avatar endpoint, with the avatar path and
			// the pixel size img_wh appended; null or any other value goes through QiniuUtil with
			// img_wh as both width and height.
			if ("".equals(userList.get(position - 1).getU_avatar_path_qn())) {
				image_url = "http://api.app.example/image/view/avatar/"
						+ userList.get(position - 1)
						.getU_avatar_path() + "/" + img_wh;
			} else {

				image_url = QiniuUtil.getImageUrl(
						userList.get(position - 1).getU_avatar_path_qn(), img_wh, img_wh);
			}

            ImageLoadUtil.loadImage(image_url, holder.itemImage, R.drawable.avatar_default);

			if ("1".equals(userList.get(position - 1).getIsguide())) {

				holder.isguide.setVisibility(View.VISIBLE);

			} else {

				holder.isguide.setVisibility(View.GONE);
			}

		}

		return v;
	}

	static class HolderG {
		ImageView itemImage;
		TextView itemName;
		TextView itemSign;
		ImageView isguide;
	}

	@SuppressLint("InflateParams")
	public View thumbsView() {
		View v = LayoutInflater.from(mcontext).inflate(
				R.layout.group_search_title, null);

		final EditText searchText = (EditText) v.findViewById(R.id.searchText);
		// The header is rebuilt whenever the keywords change, so its text always comes from the
		// adapter's keywords field.
		searchText.setText(getKeywords());
		searchText.setHint("搜索联系人");

		final ImageView searchImage = (ImageView) v
				.findViewById(R.id.searchgroupbtn);


		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Both the unspecified action and the search action trigger a search; the keyboard
				// is hidden through the activity's focused view, if it has one.
				if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
						|| actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) mcontext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					View focusView = mcontext.getCurrentFocus();
					if (focusView != null) {
						imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}


					// Blank or whitespace-only input is ignored and leaves the current keywords
					// and list as they are.
					if (!"".equals(searchText.getText().toString().trim())) {

						mcontext.setKeywords(searchText.getText().toString().trim());
						mcontext.setParams(mcontext.getType());
						mcontext.getByCodeAndService();
					}

				}
				// Returning false leaves the event to the editor's default handling.
				return false;
			}
		});


		// The null check runs second, but "".equals(null) is false, so null still reaches the else
		// branch with the plain, unclickable search icon.
		if (!"".equals(getKeywords()) && getKeywords() != null) {
			searchImage.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.search_del));
			searchImage.setClickable(true);

			searchImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					searchImage.setImageDrawable(mcontext.getResources()
							.getDrawable(R.drawable.search));
					// Clearing passes empty keywords to the activity and runs the same reload as a
					// search.
					mcontext.setKeywords("");
					mcontext.setParams(mcontext.getType());
					mcontext.getByCodeAndService();
				}
			});

		} else {

			searchImage.setImageDrawable(mcontext.getResources()
					.getDrawable(R.drawable.search));
			searchImage.setClickable(false);
		}

		return v;
	}

}
