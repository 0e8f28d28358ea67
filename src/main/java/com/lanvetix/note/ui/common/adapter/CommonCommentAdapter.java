/*
 * Feeds a ListView for a detail screen: row 0 is a header, row 1 is one fixed strip of praiser
 * avatars, and each later row is one comment, with an extra loading row at the end while a request
 * is pending. In feed mode the header is built from a feed post and its author. initList fetches a
 * page through the URL matcher, stores the feed, author and comments in shared fields, then calls
 * notifyDataSetChanged so getView rebinds from them. addPage, refershPage, addComment and a
 * successful praise all lead back into initList. The header's profile image opens a full-screen
 * popup whose picture can be saved to the gallery through a background download. Progress is
 * reported to the host activity through RefershComplete and to the caller through LoadComplete.
 */
package com.lanvetix.note.ui.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvetix.note.R;
import com.lanvetix.note.model.CommentModel;
import com.lanvetix.note.model.CommentPhotoModel;
import com.lanvetix.note.model.CommentPraiseModel;
import com.lanvetix.note.model.FeedCommentModel;
import com.lanvetix.note.model.FeedModel;
import com.lanvetix.note.model.PraiseModel;
import com.lanvetix.note.model.UserModel;
import com.lanvetix.note.ui.common.CommonSingle2;
import com.lanvetix.note.ui.common.GuiderImageReaderActivity;
import com.lanvetix.note.ui.common.interfaces.CommonCommentUrlMatcher;
import com.lanvetix.note.ui.common.interfaces.EditTextDo;
import com.lanvetix.note.ui.common.interfaces.LoadComplete;
import com.lanvetix.note.ui.common.interfaces.PraiseCommentModel;
import com.lanvetix.note.ui.common.interfaces.RefershComplete;
import com.lanvetix.note.ui.common.interfaces.impl.factory.CommonCommentFactory;
import com.loopj.android.http.RequestParams;
import com.yj.chat.AsyncTaskUtils;
import com.yj.chat.GlobalData;
import com.yj.chat.UtilFuncs;
import com.yj.common.BaseRequestParams;
import com.yj.common.QiniuUtil;
import com.yj.handler.FirstCacheHandler;
import com.yj.main.BaseActivity;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.DateUtils;
import com.yj.util.FontUtils;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ImageLoadUtil;
import com.yj.util.ImageUtil;
import com.yj.util.StringUtil;
import com.yj.util.ToastUtils;
import com.yj.util.UnitCaseChangeUtil;

import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared between the list rows, the header popup and the network callbacks.
 * The constructor casts the given context to RefershComplete, so the host activity must implement
 * that interface.
 */
public class CommonCommentAdapter extends BaseAdapter {

    String u_name;
    public String favorite;
    String gupId;
    /**
     * View type ids returned by getItemViewType. They must stay within 0 to getViewTypeCount() -
     * 1, here 0 to 2, or the list's view recycling fails.
     */
    static final int HEAD_VIEW = 0;
    static final int PRAISE_VIEW = 1;
    static final int OTHER_VIEW = 2;
    /**
     * Feed post parsed from the last successful feed-mode response. It is null until then, which
     * is why viewAddData returns early before the first load.
     */
    private FeedModel fm;
    public TitleView titleView;
    public SecondView secondView;
    LinearLayout guider_single_save_dig;
    TextView guider_single_save;
    TextView guider_single_canel;
    PopupWindow popHead;

    /**
     * Edge length in pixels of the larger avatar URL. The constructor converts it from 120dp with
     * dip2px.
     */
    int px;
    ImageView guider_single_title_pop_iv;
    LinearLayout common_single_root;

    /**
     * Profile image URL built in viewAddData with no size arguments. The popup shows it and the
     * save button downloads it. Both do nothing while it is empty.
     */
    String basHeadPortUrl;
    /**
     * Avatar URL sized to px. Any trailing segment after a "jpg/" is cut off before it is exposed
     * through getHeadPortUrl.
     */
    String headPortUrl;

    /**
     * Drawable ids for the weather icons, used by wGetData, and the expression icons, used by
     * eGetData. The server sends an index, and the switch order in those methods decides which
     * drawable an index maps to, not the order declared here.
     */
    private final int BG_QING = R.drawable.qing;
    private final int BG_BAOFENG = R.drawable.baofeng;
    private final int BG_BINGBAO = R.drawable.bingbao;
    private final int BG_CAIHONG = R.drawable.caihong;
    private final int BG_DAXUE = R.drawable.daxue;
    private final int BG_DAYU = R.drawable.dayu;
    private final int BG_DUOYUNZHUANYIN = R.drawable.duoyuezhuanyin;
    private final int BG_QINGZHUANDUOYUN = R.drawable.qingzhuanduoyun;
    private final int BG_QINGZHUANYIN = R.drawable.qingzhuanyin;
    private final int BG_SHANDIAN = R.drawable.shandian;
    private final int BG_WANSHANG = R.drawable.wanshang;
    private final int BG_XIAOXUE = R.drawable.xiaoxue;
    private final int BG_XIAOYU = R.drawable.xiaoyu;
    private final int BG_XUE = R.drawable.xue;
    private final int BG_YEJIANDUOYUN = R.drawable.yejianduoyun;
    private final int BG_YINZHUANDUOYUN = R.drawable.yinzhuanduoyun;
    private final int BG_YEJIANYU = R.drawable.yejianyu;
    private final int BG_YU = R.drawable.yu;
    private final int BG_YUN = R.drawable.yun;
    private final int BG_YUNLEI = R.drawable.yunlei;
    private final int BG_AINI = R.drawable.aini;
    private final int BG_BULINI = R.drawable.buxianglini;
    private final int BG_FAN = R.drawable.fan;
    private final int BG_GANGA = R.drawable.ganga;
    private final int BG_HENG = R.drawable.heng;
    private final int BG_JINGXI = R.drawable.jingxi;
    private final int BG_KEAI = R.drawable.keai;
    private final int BG_MEIYAN = R.drawable.meiyan;
    private final int BG_QINWEN = R.drawable.qinwen;
    private final int BG_SHENGQI = R.drawable.shengqi;
    private final int BG_SHUI = R.drawable.shui;
    private final int BG_TIAOPI = R.drawable.tiaopi;
    private final int BG_WEIQU = R.drawable.weiqu;
    private final int BG_WUNAI = R.drawable.wunai;
    private final int BG_WUSHI = R.drawable.wushi;
    private final int BG_XIANGXIAKAN = R.drawable.xiangxiakan;
    private final int BG_XIAO = R.drawable.xiao;
    private final int BG_ZHUAKUANG = R.drawable.zhuakuang;
    /**
     * Comments for non-feed mode. Row position p shows list.get(p - 2), because rows 0 and 1 are
     * the header and the praise strip.
     */
    private List<CommentModel> list = new ArrayList<>();
    /**
     * Display width in pixels, read once in the constructor. It is the width requested for the
     * header's profile image URL.
     */
    private int scrollWidth = 0;
    ArrayList<CommentPraiseModel> commentPraises;
    /**
     * Comments for feed mode, filled by setFData. They are indexed like list, with the same offset
     * of 2.
     */
    List<FeedCommentModel> fList = new ArrayList<>();
    ArrayList<PraiseModel> praises;
    /**
     * Current page, counted from 1, and the page size sent with every initList request. A page
     * shorter than prePage tells setFData that no more pages follow.
     */
    int page = 1;
    int prePage = 10;
    String fuId = "";
    /**
     * While true, getCount reports one extra row, so the last position renders the loading item.
     * addComment sets it, and every initList completion clears it.
     */
    boolean isLoading = false;
    private Type listType = new TypeToken<List<CommentModel>>() {
    }.getType();
    private Type praiseType = new TypeToken<List<CommentPraiseModel>>() {
    }.getType();
    Handler handler = new Handler();
    Handler mHandler = new Handler();
    int j = 0;
    boolean first = true;
    private LayoutInflater inflater;
    private Gson gson;
    RefershComplete re;
    private CommonCommentUrlMatcher urlMatcher;
    private EditTextDo e;
    Bitmap defaultBitmap;

    private BaseActivity context;
    UserModel ower;
    private CommentPhotoModel pm;
    Boolean initialise;
    /**
     * Sized profile image URL for the header, rebuilt on each header bind. The popup shows its
     * trimmed form as a preview while the full picture loads.
     */
    String url;
    LoadComplete loadComplete;
    String reUid;
    /**
     * Feed mode, set when the constructor argument from is 1. It chooses the request parameters,
     * the comment list and the model used throughout.
     */
    boolean fromFeed;

    Html.ImageGetter mImageGetter;

    /**
     * Order matters here. inflater must be set before TitleView and SecondView are created,
     * because SecondView inflates its layout in field initializers. context and common_single_root
     * must be set before initHeadPop, which reads resources and uses the root as the inflation
     * parent. from == 1 selects feed mode, and any other value selects the gupId mode.
     */
    public CommonCommentAdapter(BaseActivity context, EditTextDo e, ACache mCache, Html.ImageGetter imageGetter, String gupId, int from, LoadComplete loadComplete2, LinearLayout root, Boolean initialise) {
        inflater = LayoutInflater.from(context);
        gson = new Gson();
        re = (RefershComplete) context;
        this.urlMatcher = CommonCommentFactory.getUrlMatcher(context);
        this.urlMatcher.setContext(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        scrollWidth = wm.getDefaultDisplay().getWidth();
        defaultBitmap = ImageUtil.Drawable2Bitmap(context.getResources().getDrawable(R.drawable.avatar_default));
        this.context = context;
        this.e = e;
        this.initialise = initialise;
        this.loadComplete = loadComplete2;
        System.out.println("gupId" + gupId);
        this.gupId = gupId;
        if (from == 1) {
            fromFeed = true;
        } else {
            fromFeed = false;
        }
        mImageGetter = imageGetter;
        titleView = new TitleView();
        secondView = new SecondView();
        this.common_single_root = root;
        this.px = UnitCaseChangeUtil.dip2px(context, 120);
        initHeadPop();
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getHeadPortUrl() {
        return headPortUrl;
    }

    public void setHeadPortUrl(String headPortUrl) {
        this.headPortUrl = headPortUrl;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    /**
     * Author id, taken from authorinfo on each successful feed load. It is an empty string until
     * then.
     */
    public String getFuId() {
        return fuId;
    }

    public void setFuId(String fuId) {
        this.fuId = fuId;
    }

    @SuppressLint("InflateParams")
    private void initHeadPop() {
        View headPop = inflater.inflate(R.layout.guider_single_title_pop, common_single_root, false);
        guider_single_title_pop_iv = (ImageView) headPop.findViewById(R.id.guider_single_title_pop_iv);
        guider_single_save_dig = (LinearLayout) headPop.findViewById(R.id.guider_single_save_dig);
        guider_single_save = (TextView) headPop.findViewById(R.id.guider_single_save);
        guider_single_canel = (TextView) headPop.findViewById(R.id.guider_single_canel);
        popHead = new PopupWindow(headPop, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Focusable plus outside-touchable lets the back key or a touch outside close the popup.
        // On older platform releases, outside-touch dismissal only works when a background
        // drawable is set, as it is on the next line.
        popHead.setFocusable(true);
        popHead.setOutsideTouchable(true);
        popHead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.guider_image_reader_barrier));
        popHead.setAnimationStyle(R.style.anim_guider_single_title_inout);

        guider_single_title_pop_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popHead.dismiss();
            }
        });

        guider_single_title_pop_iv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                guider_single_save_dig.setVisibility(View.VISIBLE);
                return true;
            }
        });

        guider_single_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL means the header has not been bound yet. In that case no download
                // starts and no toast appears.
                if (StringUtil.isNotEmpty(basHeadPortUrl)) {
                    LoadUserAvatar(basHeadPortUrl);
                    Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
                }
            }
        });

        guider_single_canel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guider_single_save_dig.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on position alone. Position 0 is the header, position 1 is the praise
        // strip, and every other position is OTHER_VIEW, including the loading row. Because the
        // loading row shares OTHER_VIEW, a recycled loading view can arrive as convertView for a
        // comment row; getView handles that with its tag check.
        switch (position) {
            case 0:
                return HEAD_VIEW;
            case 1:
                return PRAISE_VIEW;
            default:
                return OTHER_VIEW;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }


    private void LoadUserAvatar(final String avatarUrl) {
        // The download runs off the main thread, because the platform rejects network work on it.
        // onPostExecute then hands a downloaded result to savephoto on the main thread. The result is null
        // when the URL is malformed or the connection or read fails.
        AsyncTask<Void, Void, Bitmap> task_down = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... arg0) {
                return ImageLoadUtil.getImage(avatarUrl);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result == null) {
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                savephoto(result);
            }

        };

        AsyncTaskUtils.exe(task_down);
    }

    /**
     * Inserts the bitmap into the shared MediaStore image collection with an empty title and
     * description. It then passes the returned content URI string to ImageUtil.scanInsertedImage
     * so galleries list it, and hides the save bar.
     */
    private void savephoto(Bitmap bitmap) {
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "", "");
        ImageUtil.scanInsertedImage(context, url);
        Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
        guider_single_save_dig.setVisibility(View.GONE);
    }

    /**
     * Shows the activity's progress overlay over the root and loads basHeadPortUrl into the popup
     * image. The overlay is removed on success and on error alike, so a failed load never leaves
     * it on screen.
     */
    private void toLoadFullImages() {
        context.showPrograssBarPop(common_single_root);
        ImageLoadUtil.loadImage(basHeadPortUrl, guider_single_title_pop_iv, true, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                context.disMissPrograssBarBarrier();
            }

            @Override
            public void onError() {
                context.disMissPrograssBarBarrier();
            }
        });
    }

    /**
     * page is advanced before the request. If that page then fails or returns a nonzero code,
     * initList's callback steps page back. For example, page 3 failing leaves page at 2, and the
     * next addPage asks for page 3 again.
     */
    public void addPage() {
        page++;
        initList();
    }

    /**
     * Restarting at page 1 makes setFData replace fList instead of appending to it.
     */
    public void refershPage() {
        page = 1;
        initList();
    }

    /**
     * isLoading is set first, so the list shows the loading row while the post is pending. On
     * success the list reloads from page 1, and that reload clears the flag. On failure the flag
     * is cleared here and the error message is shown. In feed mode fId and replyuid are also sent,
     * so fm must already be loaded.
     */
    public void addComment(String message, String reuid, String sId) {
        isLoading = true;
        RequestParams rp = BaseRequestParams.getRequestParams();
        rp.put("uId", SharedPreferenesManager.getCurrentLogin().getU_id());
        rp.put("message", message);
        rp.put("atUIds", sId);
        if (fromFeed) {
            rp.put("fId", fm.getF_id());
            rp.put("replyuid", reuid);
        }
        HttpCacheUtil.getDatafromUrl(urlMatcher.getAddCommentUrl(), rp, new FirstCacheHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                page = 1;
                initList();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                isLoading = false;
                notifyDataSetChanged();
                ToastUtils.show(context, throwable.getMessage());
            }
        });
    }

    /**
     * Holds the header row's child views as its tag, so rebinding the reused header skips the
     * findViewById lookups.
     */
    class HeadViewHolder {
        public TextView detailsTextView;
        public TextView dateTextView;
        public TextView photoTitleTextView;
        public TextView common_comment_ower_sign;
        public ImageView headPortrait;
        public ImageView titleImage;
        public LinearLayout common_comment_details_ll;
        public ImageView common_comment_details_img;
        public ImageView common_comment_like_iv;
        public TextView common_comment_like_tv;
        public LinearLayout common_comment_like_ll;
        public TextView common_comment_comment_tv;
        public LinearLayout common_comment_comment_ll;
        public ImageView weather_img;
        public ImageView expression_img;
    }

    /**
     * Binds the header row. It also serves as the click listener for the head portrait, which
     * opens the poster's profile screen.
     */
    public class TitleView implements OnClickListener {

        Boolean isMine = false;

        /**
         * Binds the header from fm and ower, the feed and author that initList parsed. It does
         * nothing outside feed mode or before the first successful load. It also derives
         * headPortUrl, url and basHeadPortUrl, which the popup and the getters read later.
         */
        private void viewAddData(final HeadViewHolder hvh) {

            if (fromFeed) {

                if (fm == null) {
                    return;
                }
                // The like icon is enabled while the post is not yet praised, and praise reads
                // this enabled state to choose between add and remove. The count is set without
                // padding, unlike the comment count, so praise can parse it as an integer.
                hvh.common_comment_like_iv.setEnabled(!fm.getIs_praised().equals("1"));
                hvh.common_comment_like_tv.setText(fm.getPraise_count());
                hvh.common_comment_comment_tv.setText(" " + fm.getComment_count());
                // Appending "000" turns a seconds timestamp into milliseconds: 1500000000 becomes
                // 1500000000000.
                hvh.dateTextView.setText(DateUtils.getDateFormatDate(Long.parseLong(fm.getF_created() + "" + "000")));

                // f_weather and f_expression are lists separated by "|". Both icons are set from
                // the first entries, and only when the weather list has at least two entries. A
                // single weather value leaves both icons as they were. The first entries must be
                // integers, or parseInt throws.
                String[] wId = fm.getF_weather().split("\\|");
                String eIds = fm.getF_expression();
                String[] eId = eIds.split("\\|");
                System.out.println("wId[]:" + wId[0]);
                System.out.println("eId[]:" + eId[0]);
                if (wId.length > 1) {
                    System.out.println("Integer.parseInt(eId[0]):" + Integer.parseInt(eId[0]));
                    eGetData(hvh.expression_img, Integer.parseInt(eId[0]));
                    wGetData(hvh.weather_img, Integer.parseInt(wId[0]));
                }

                String details;
                // An empty message is replaced with a fixed placeholder text.
                if (fm.getF_message().equals("")) {
                    details = "这家伙很懒，什么都没写";
                } else {
                    details = fm.getF_message();
                }
                String messageImgUrl_qn = fm.getF_image_path_qn();
                String messageImgUrl = fm.getF_image_path();

                // The message is split on the marker "*@$" into text segments, and segment i pairs
                // with image i. For example, "a*@$b" with three images gives "a", "b" and then an
                // empty text for the third image.
                String[] text = details.split("\\*\\@\\$");
                if (messageImgUrl_qn == null) {
                    messageImgUrl_qn = "";
                }
                if (messageImgUrl == null) {
                    messageImgUrl = "";
                }
                if (messageImgUrl.equals("") && messageImgUrl_qn.equals("")) {
                    hvh.common_comment_details_img.setVisibility(View.GONE);
                }
                // Splitting an empty string yields one empty element. So the loop below still runs
                // once and, with no _qn path, falls back to the server URL built from imgUrl[0].
                String[] imgUrl_qn = messageImgUrl_qn.split("\\|");
                String[] imgUrl = messageImgUrl.split("\\|");

                System.out.println("textl:" + text.length);

                // Keeps only the first four children, so the images and texts that addView
                // appended on an earlier bind do not pile up. Decrementing i after removeViewAt
                // re-checks the index the next child slid into. With seven children, index 4 is
                // removed three times, leaving four.
                for (int i = 0; i < hvh.common_comment_details_ll.getChildCount(); i++) {
                    if (i > 3) {
                        hvh.common_comment_details_ll.removeViewAt(i);
                        i = i - 1;
                    }
                }

                for (int i = 0; i < imgUrl.length; i++) {
                    System.out.println("imgUrl:" + imgUrl[i].toString());
                }
                // Image 0 and text 0 go into the fixed header views. Every later pair is appended
                // to common_comment_details_ll by addView, which receives i so a tap opens the
                // reader at that image.
                if (imgUrl_qn.length >= 1) {
                    for (int i = 0; i < imgUrl_qn.length; i++) {
                        final String messageImgUrl1;
                        // An empty _qn entry falls back to the server's feed_image URL for the
                        // same index. Otherwise QiniuUtil builds a URL for the screen width.
                        if (StringUtil.isEmpty(imgUrl_qn[i])) {
                            messageImgUrl1 = String.format("http://api.notes.example/image/view/feed_image/%s", imgUrl[i]);
                        } else {
                            messageImgUrl1 = QiniuUtil.getImageUrlByWidth(imgUrl_qn[i], GlobalData.SCREEN_WIDTH);
                        }
                        final String textstr;
                        if (i >= text.length) {
                            textstr = "";
                        } else {
                            textstr = text[i];
                        }
                        if (i == 0) {
                            // A font id of null or "0" keeps the TextView's current typeface. Any
                            // other value must be an integer id that FontUtils understands.
                            if (fm.getF_font() != null && !"0".equals(fm.getF_font())) {
                                hvh.detailsTextView.setTypeface(FontUtils.getFont(context, Integer.parseInt(fm.getF_font())));
                            }
                            textViewTofun(textstr, hvh.detailsTextView);
                            ImageLoadUtil.loadImage(messageImgUrl1, hvh.common_comment_details_img, R.drawable.defaultjpg);
                        } else {
                            addView(textstr, messageImgUrl1, hvh.common_comment_details_ll, i);
                        }

                    }
                    initialise = true;

                }
                hvh.photoTitleTextView.setText(ower.getU_name());
                hvh.common_comment_ower_sign.setText(ower.getU_signature());
                u_name = ower.getU_name();
                // The TitleView itself handles the portrait tap; its onClick dispatches on the
                // view id.
                hvh.headPortrait.setOnClickListener(this);
                hvh.common_comment_like_ll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon state is flipped before praise runs, because praise reads the
                        // new state. A now-disabled icon means the user just praised, so praise
                        // calls the add URL and raises the shown count by one.
                        hvh.common_comment_like_iv.setEnabled(!hvh.common_comment_like_iv.isEnabled());
                        RequestParams rp = BaseRequestParams.getRequestParams();
                        rp.put("uId", SharedPreferenesManager.getCurrentLogin().getU_id());
                        rp.put("fId", fm.getF_id());
                        praise(context, hvh.common_comment_like_iv, rp, fm, hvh.common_comment_like_tv);
                    }
                });
                hvh.common_comment_comment_ll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the comment area hands focus to the caller's input through
                        // EditTextDo.
                        e.getFocus();
                    }
                });
                String headurl;
                // Without a _qn avatar path, the URL comes from the app server with the pixel size
                // appended. With one, QiniuUtil builds a square 44dp URL. The same choice repeats
                // below for the profile image and for the px-sized avatar.
                if (StringUtil.isEmpty(ower.getU_avatar_path_qn())) {
                    headurl = String.format("http://api.notes.example/image/view/avatar/%s/%d", ower.getU_avatar_path(), UnitCaseChangeUtil.dip2px(context, (float) 44));
                } else {
                    headurl = QiniuUtil.getImageUrl(ower.getU_avatar_path_qn(), UnitCaseChangeUtil.dip2px(context, (float) 44), UnitCaseChangeUtil.dip2px(context, (float) 44));
                }
                ImageLoadUtil.loadCirImage(headurl, hvh.headPortrait, R.drawable.head_default, 0);

                if (StringUtil.isEmpty(ower.getU_profile_image_qn())) {
                    url = String.format("http://api.notes.example/image/view/profile_image/%s/%d", ower.getU_profile_image(), scrollWidth);
                } else {
                    url = QiniuUtil.getImageUrl(ower.getU_profile_image_qn(), scrollWidth, UnitCaseChangeUtil.dip2px(context, (float) 248));
                }

                if (StringUtil.isEmpty(ower.getU_avatar_path_qn())) {
                    headPortUrl = String.format("http://api.notes.example/image/view/avatar/%s/%d", ower.getU_avatar_path(), px);
                } else {
                    headPortUrl = QiniuUtil.getImageUrl(ower.getU_avatar_path_qn(), px, px);
                }

                ImageLoadUtil.loadImage(url, hvh.titleImage, R.drawable.defaultjpg);

                // When the URL contains "jpg/", everything from the last slash onward is dropped.
                // With avatar path "a.jpg" and px 360, the server form ".../avatar/a.jpg/360"
                // becomes ".../avatar/a.jpg".
                if (headPortUrl.contains("jpg/")) {
                    int poss = headPortUrl.lastIndexOf("/");
                    headPortUrl = headPortUrl.substring(0, poss);
                }
                // Built from the profile image _qn path alone, with no size arguments. It is the
                // picture that the popup shows in full and that the save button downloads.
                basHeadPortUrl = QiniuUtil.getImageUrl(ower.getU_profile_image_qn());

                // This trim runs after titleImage has already started loading the sized url, so
                // only the popup preview below uses the trimmed form.
                if (url.contains("jpg/")) {
                    int poss = url.lastIndexOf("/");
                    url = url.substring(0, poss);
                }

                // First tries to fetch basHeadPortUrl directly and show it in the popup. If that
                // throws, the popup opens anyway and the trimmed url is loaded into it as a
                // preview. Whether that preview load succeeds or fails, toLoadFullImages then
                // replaces it with basHeadPortUrl under a progress overlay.
                hvh.titleImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!StringUtil.isEmpty(basHeadPortUrl)) {
                            try {
                                Bitmap bitmap = ImageLoadUtil.getImage(basHeadPortUrl);
                                guider_single_title_pop_iv.setImageBitmap(bitmap);
                                popHead.showAtLocation(common_single_root, Gravity.CENTER, 0, 0);
                            } catch (Exception e) {
                                popHead.showAtLocation(common_single_root, Gravity.CENTER, 0, 0);
                                ImageLoadUtil.loadImage(url, guider_single_title_pop_iv, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        toLoadFullImages();
                                    }

                                    @Override
                                    public void onError() {
                                        toLoadFullImages();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }

        @SuppressLint("InflateParams")
        private View matcherView(View converView, ViewGroup parent) {
            HeadViewHolder hvh = null;
            if (converView == null) {
                converView = inflater.inflate(R.layout.common_comment_lv_titleview, null);
                hvh = new HeadViewHolder();
                hvh.titleImage = (ImageView) converView.findViewById(R.id.common_comment_item1_image);
                hvh.headPortrait = (ImageView) converView.findViewById(R.id.common_comment_cir_image);
                hvh.common_comment_like_ll = (LinearLayout) converView.findViewById(R.id.common_comment_like_ll);
                hvh.common_comment_like_iv = (ImageView) converView.findViewById(R.id.common_comment_like_iv);
                hvh.common_comment_like_tv = (TextView) converView.findViewById(R.id.common_comment_like_tv);
                hvh.common_comment_comment_ll = (LinearLayout) converView.findViewById(R.id.common_comment_comment_ll);
                hvh.common_comment_comment_tv = (TextView) converView.findViewById(R.id.common_comment_comment_tv);
                hvh.photoTitleTextView = (TextView) converView.findViewById(R.id.common_comment_ower_name);
                hvh.common_comment_ower_sign = (TextView) converView.findViewById(R.id.common_comment_ower_sign);
                hvh.dateTextView = (TextView) converView.findViewById(R.id.common_comment_date);
                hvh.detailsTextView = (TextView) converView.findViewById(R.id.common_comment_details);
                hvh.common_comment_details_ll = (LinearLayout) converView.findViewById(R.id.common_comment_details_ll);
                hvh.common_comment_details_img = (ImageView) converView.findViewById(R.id.common_comment_details_img);
                hvh.weather_img = (ImageView) converView.findViewById(R.id.weather_img);
                hvh.expression_img = (ImageView) converView.findViewById(R.id.expression_img);
                converView.setTag(hvh);
            } else {
                hvh = (HeadViewHolder) converView.getTag();
            }

            hvh.common_comment_details_img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GuiderImageReaderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 1);
                    bundle.putString("currentId", "0");
                    bundle.putSerializable("images", fm);
                    bundle.putString("uId", fm.getU_id());
                    intent.putExtras(bundle);
                    context.intentTo(intent);

                }
            });

            viewAddData(hvh);
            return converView;
        }

        @Override
        public void onClick(View v) {
            // Only the head portrait id is handled. In feed mode the user id comes from fm;
            // otherwise it comes from pm.
            switch (v.getId()) {
                case R.id.common_comment_cir_image:
                    if (fromFeed) {
                        toSingActivity(fm.getU_id());
                    } else {
                        toSingActivity(pm.getU_id());
                    }
                    break;
            }
        }
    }

    //评论类

    public class ViewHolder {
        /**
         * Child views of one comment row, stored as that row's tag.
         */
        public TextView common_comment_item_date;
        public TextView common_comment_item_title;
        public TextView common_comment_item_details;
        public ImageView common_comment_cir_iv;
        public TextView common_comment_item_reply;
        public ImageView common_comment_comment_iv;
    }

    /**
     * Holds the single praise-strip view returned for row 1. Its layout is inflated by the field
     * initializers when the adapter constructs this object. The same view object is therefore
     * returned on every bind and is never taken from convertView. Each prepare method clears the
     * avatar container and rebuilds it from the given list.
     */
    public class SecondView {
        View v = inflater.inflate(R.layout.common_comment_second_item, null);
        private LinearLayout ll = (LinearLayout) v.findViewById(R.id.common_comment_second_item_ll);
        RelativeLayout common_praise_rl = (RelativeLayout) v.findViewById(R.id.common_praise_rl);

        public SecondView() {
        }

        @SuppressLint("InflateParams")
        public void prepareShowCommentPraiseModel(List<CommentPraiseModel> praises) {
            ll.removeAllViews();
            for (final CommentPraiseModel p : praises) {
                UserModel user = p.getUser();
                String url;
                if (StringUtil.isEmpty(user.getU_avatar_path_qn())) {
                    url = String.format("http://api.notes.example/image/view/avatar/%s/%d", user.getU_avatar_path(), UnitCaseChangeUtil.dip2px(context, (float) 44));
                } else {
                    url = QiniuUtil.getImageUrl(user.getU_avatar_path_qn(), UnitCaseChangeUtil.dip2px(context, (float) 44), UnitCaseChangeUtil.dip2px(context, (float) 44));
                }
                ImageView cir = new ImageView(context);
                LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(UnitCaseChangeUtil.dip2px(context, (float) 44), UnitCaseChangeUtil.dip2px(context, (float) 44));
                p2.setMargins(UnitCaseChangeUtil.dip2px(context, (float) 12), UnitCaseChangeUtil.dip2px(context, (float) 12), 0, UnitCaseChangeUtil.dip2px(context, (float) 12));
                cir.setLayoutParams(p2);
                ImageLoadUtil.loadCirImage(url, cir, R.drawable.head_default, 0);
                cir.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toSingActivity(p.getU_id());
                    }
                });
                ll.addView(cir);
            }

        }

        @SuppressLint("InflateParams")
        public void prepareShowPraiseModel(List<PraiseModel> praises) {
            ll.removeAllViews();
            for (final PraiseModel p : praises) {
                UserModel user = p.getUser();
                String url;
                if (StringUtil.isEmpty(user.getU_avatar_path_qn())) {
                    url = String.format("http://api.notes.example/image/view/avatar/%s/%d", user.getU_avatar_path(), UnitCaseChangeUtil.dip2px(context, (float) 34));
                } else {
                    url = QiniuUtil.getImageUrl(user.getU_avatar_path_qn(), UnitCaseChangeUtil.dip2px(context, (float) 34), UnitCaseChangeUtil.dip2px(context, (float) 34));
                }
                ImageView cir = new ImageView(context);
                LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(UnitCaseChangeUtil.dip2px(context, (float) 34), UnitCaseChangeUtil.dip2px(context, (float) 34));
                p2.setMargins(5, 2, 0, 0);
                cir.setLayoutParams(p2);
                System.out.println("asddddd");
                ImageLoadUtil.loadCirImage(url, cir, R.drawable.head_default, 0);
                cir.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toSingActivity(p.getU_id());
                    }
                });
                ll.addView(cir);
            }

        }

        public View getView() {
            return v;
        }
    }

    @Override
    public int getCount() {
        if (isLoading) {
            if (fromFeed) {
                return fList.size() + 3;
            } else {
                return list.size() + 3;
            }
        } else {
            if (fromFeed) {
                return fList.size() + 2;
            } else {
                return list.size() + 2;
            }
        }

    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == HEAD_VIEW) {
            View v = this.titleView.matcherView(convertView, parent);
            return v;
        } else if (getItemViewType(position) == PRAISE_VIEW) {
            return secondView.getView();
        } else {
            if (!fromFeed) {
                if (position == list.size() + 2) {
                    // The loading row is inflated without a tag. That is why the comment branch
                    // treats a tagless convertView as unusable and inflates a new comment row.
                    convertView = inflater.inflate(R.layout.common_comment_loading_item, parent, false);
                    return convertView;
                } else {
                    ViewHolder holder;
                    if (convertView == null || convertView.getTag() == null) {
                        convertView = inflater.inflate(R.layout.common_comment_lv_item, null);
                        holder = new ViewHolder();
                        convertView.setTag(holder);
                        holder.common_comment_comment_iv = (ImageView) convertView.findViewById(R.id.common_comment_comment_iv);
                        holder.common_comment_item_date = (TextView) convertView.findViewById(R.id.common_comment_item_date);
                        holder.common_comment_item_details = (TextView) convertView.findViewById(R.id.common_comment_item_details);
                        holder.common_comment_item_reply = (TextView) convertView.findViewById(R.id.common_comment_item_reply);
                        holder.common_comment_item_title = (TextView) convertView.findViewById(R.id.common_comment_item_title);
                        holder.common_comment_cir_iv = (ImageView) convertView.findViewById(R.id.common_comment_cir_iv);
                    }
                    holder = (ViewHolder) convertView.getTag();
                    // Only position 2, the first comment, shows the comment icon. Every other row
                    // hides it, because rows are recycled and may still be showing it.
                    if (position == 2) {
                        holder.common_comment_comment_iv.setVisibility(View.VISIBLE);
                    } else {
                        holder.common_comment_comment_iv.setVisibility(View.GONE);
                    }

                    System.out.println("postion:" + position);
                    // gupc_created is treated as seconds and padded to milliseconds, like the
                    // header date.
                    String date = DateUtils.getFormatDate(Long.parseLong(list.get((position - 2)).getGupc_created() + "" + "000"));
                    holder.common_comment_item_date.setText(date);

                    // A comment with a reuser whose name is set gets a reply prefix through
                    // textViewTofun2. No reuser, or a reuser with a null or empty name, shows the
                    // plain message.
                    if (list.get(position - 2).getReuser() != null) {
                        if ("".equals(list.get(position - 2).getReuser().getU_name()) || list.get(position - 2).getReuser().getU_name() == null) {
                            textViewTofun(list.get(position - 2).getGupc_message(), holder.common_comment_item_details);
                        } else {
                            String repname = list.get(position - 2).getReuser().getU_name();
                            textViewTofun2(list.get(position - 2).getGupc_message(), holder.common_comment_item_details, repname);
                        }
                    } else {
                        textViewTofun(list.get(position - 2).getGupc_message(), holder.common_comment_item_details);
                    }


                    holder.common_comment_item_title.setText(list.get((position - 2)).getUser().getU_name());
                    String url;
                    if (StringUtil.isEmpty(list.get(position - 2).getUser().getU_avatar_path_qn())) {
                        url = String.format("http://api.notes.example/image/view/avatar/%s/%d", list.get(position - 2).getUser().getU_avatar_path(), UnitCaseChangeUtil.dip2px(context, (float) 44));
                    } else {
                        url = QiniuUtil.getImageUrl(list.get(position - 2).getUser().getU_avatar_path_qn(), UnitCaseChangeUtil.dip2px(context, (float) 44), UnitCaseChangeUtil.dip2px(context, (float) 44));
                    }
                    // The default bitmap is set before the asynchronous load, so a recycled row
                    // does not briefly show the previous comment's avatar.
                    holder.common_comment_cir_iv.setImageBitmap(defaultBitmap);
                    ImageLoadUtil.loadCirImage(url, holder.common_comment_cir_iv, R.drawable.head_default, 0);
                    // Listeners are reassigned on every bind and capture this position, so a
                    // recycled row acts on the comment it now shows.
                    holder.common_comment_cir_iv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toSingActivity(list.get(position - 2).getU_id());
                        }
                    });
                    holder.common_comment_item_reply.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The reply target's id is kept in reUid and passed, together with the
                            // user's name, to EditTextDo.reply.
                            reUid = list.get(position - 2).getU_id();
                            e.reply(list.get(position - 2).getUser().getU_name(), reUid);
                        }
                    });
                }
            } else {
                // Feed comments use the same row layout and recycling rules as the branch above,
                // but read from fList. They always show the plain message, without a reply prefix.
                if (position == fList.size() + 2) {
                    convertView = inflater.inflate(R.layout.common_comment_loading_item, parent, false);
                    return convertView;
                } else {
                    ViewHolder holder;
                    if (convertView == null || convertView.getTag() == null) {
                        convertView = inflater.inflate(R.layout.common_comment_lv_item, null);
                        holder = new ViewHolder();
                        convertView.setTag(holder);
                        holder.common_comment_comment_iv = (ImageView) convertView.findViewById(R.id.common_comment_comment_iv);
                        holder.common_comment_item_date = (TextView) convertView.findViewById(R.id.common_comment_item_date);
                        holder.common_comment_item_details = (TextView) convertView.findViewById(R.id.common_comment_item_details);
                        holder.common_comment_item_reply = (TextView) convertView.findViewById(R.id.common_comment_item_reply);
                        holder.common_comment_item_title = (TextView) convertView.findViewById(R.id.common_comment_item_title);
                        holder.common_comment_cir_iv = (ImageView) convertView.findViewById(R.id.common_comment_cir_iv);
                    }
                    holder = (ViewHolder) convertView.getTag();
                    if (position == 2) {
                        holder.common_comment_comment_iv.setVisibility(View.VISIBLE);
                    } else {
                        holder.common_comment_comment_iv.setVisibility(View.GONE);
                    }
                    String date = DateUtils.getFormatDate(Long.parseLong(fList.get(position - 2).getFc_created() + "" + "000"));
                    holder.common_comment_item_date.setText(date);

                    textViewTofun(fList.get(position - 2).getFc_message(), holder.common_comment_item_details);

                    holder.common_comment_item_title.setText(fList.get((position - 2)).getUser().getU_name());
                    String url;
                    if (StringUtil.isEmpty(fList.get(position - 2).getUser().getU_avatar_path_qn())) {
                        url = String.format("http://api.notes.example/image/view/avatar/%s/%d", fList.get(position - 2).getUser().getU_avatar_path(), UnitCaseChangeUtil.dip2px(context, (float) 44));
                    } else {
                        url = QiniuUtil.getImageUrl(fList.get(position - 2).getUser().getU_avatar_path_qn(), UnitCaseChangeUtil.dip2px(context, (float) 44), UnitCaseChangeUtil.dip2px(context, (float) 44));
                    }
                    holder.common_comment_cir_iv.setImageBitmap(defaultBitmap);
                    ImageLoadUtil.loadCirImage(url, holder.common_comment_cir_iv, R.drawable.head_default, 0);
                    holder.common_comment_cir_iv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toSingActivity(fList.get(position - 2).getU_id());
                        }
                    });
                    holder.common_comment_item_reply.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reUid = fList.get(position - 2).getU_id();
                            e.reply(fList.get(position - 2).getUser().getU_name(), reUid);
                        }
                    });
                }
            }
            return convertView;
        }
    }

    /**
     * Requests one page for the current mode. Feed mode sends myId and fId; the other mode sends
     * uId and gupId; both send page and prePage. Every completion path clears isLoading, notifies
     * the list and calls loadComplete.toComplete.
     */
    public void initList() {
        String url = urlMatcher.allPhotoInfo();
        RequestParams p = BaseRequestParams.getRequestParams();
        if (fromFeed) {
            p.put("myId", SharedPreferenesManager.getCurrentLogin().getU_id());
            p.put("fId", gupId);
            System.out.println("ID:" + gupId);
        } else {
            p.put("uId", SharedPreferenesManager.getCurrentLogin().getU_id());
            p.put("gupId", gupId);
        }
        p.put("page", page);
        p.put("prePage", prePage);
        // Snapshot of the requested page, so the callbacks can tell whether page has changed since
        // the request. For example, addPage requests page 3, and refershPage then sets page to 1.
        // If the reply for page 3 fails, page != reqPage, so page stays 1.
        final int reqPage = page;
        System.out.println("fffaaaaaaaaa:" + fromFeed + url);
        HttpCacheUtil.getDatafromUrl(url, p, new FirstCacheHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                System.out.println("fffbbbbbbbb:");
                try {
                    int code = jsonObject.getInt("code");
                    // Only a code of 0 counts as success. In feed mode the data object must hold
                    // list, praises, feedinfo and authorinfo. A missing key throws JSONException,
                    // which is logged and skips the rest of the update.
                    if (code == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (fromFeed) {
                            JSONArray comments = data.getJSONArray("list");
                            List<FeedCommentModel> tempList = gson.fromJson(comments.toString(), new TypeToken<List<FeedCommentModel>>() {
                            }.getType());
                            JSONArray ps = data.getJSONArray("praises");
                            ArrayList<PraiseModel> tempPraises = gson.fromJson(ps.toString(), new TypeToken<List<PraiseModel>>() {
                            }.getType());
                            // fm and ower are replaced on every successful page, not just page 1,
                            // so the header reflects the latest response.
                            JSONObject fmS = data.getJSONObject("feedinfo");
                            fm = gson.fromJson(fmS.toString(), FeedModel.class);
                            favorite = fm.getIs_favorite();
                            JSONObject user = data.getJSONObject("authorinfo");
                            ower = gson.fromJson(user.toString(), UserModel.class);
                            fuId = ower.getU_id();
                            this.setFData(tempList);
                            // The praise strip is hidden when nobody has praised, but
                            // prepareShowPraiseModel still runs, which clears its container.
                            if (tempPraises.size() == 0) {
                                secondView.common_praise_rl.setVisibility(View.GONE);
                            } else {
                                secondView.common_praise_rl.setVisibility(View.VISIBLE);
                            }
                            secondView.prepareShowPraiseModel(tempPraises);
                            re.isComplete();
                        }
                    } else if (page == reqPage && reqPage > 1) {
                        page--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isLoading = false;
                notifyDataSetChanged();
                loadComplete.toComplete();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (page == reqPage && reqPage > 1) {
                    page--;
                }
                isLoading = false;
                notifyDataSetChanged();
                loadComplete.toComplete();
                ToastUtils.show(context, throwable.getMessage());
            }

            // Counterpart of setFData for list. It enables further paging only after a full page
            // of prePage items. It clears list on page 1, then appends the new items.
            private void setData(List<CommentModel> tempList) {
                if (tempList.isEmpty()) {
                    re.setRefershDisEnable();
                } else {
                    if (tempList.size() < prePage) {
                        re.setRefershDisEnable();
                    } else {
                        re.setRefershEnable();
                    }
                }

                if (page == 1) {
                    list.clear();
                }

                list.addAll(tempList);
                notifyDataSetChanged();
            }

            // Paging stays enabled only after a full page: with prePage 10, 10 items enable it,
            // while 7 or 0 items disable it. Page 1 replaces fList. A later page appends only when
            // it has items.
            private void setFData(List<FeedCommentModel> tempList) {
                if (tempList.isEmpty()) {
                    re.setRefershDisEnable();
                    System.out.println("111111111");
                } else {
                    if (tempList.size() < prePage) {
                        System.out.println("222222222");
                        re.setRefershDisEnable();
                    } else {
                        System.out.println("33333333333");
                        re.setRefershEnable();
                    }
                }

                System.out.println("tempList:" + tempList.isEmpty());
                System.out.println("page:" + page);
                if (page == 1) {
                    fList.clear();
                    fList.addAll(tempList);
                    notifyDataSetChanged();
                } else {
                    if (!tempList.isEmpty()) {
                        fList.addAll(tempList);
                        notifyDataSetChanged();
                    } else {
                        re.setRefershDisEnable();
                    }
                }
                isLoading = false;
            }
        });

    }

    /**
     * Converts the raw message with UtilFuncs.convertToHtml and renders it through Html.fromHtml
     * with the adapter's image getter, which supplies any inline images. The view is hidden when
     * the rendered text is blank after trimming and shown otherwise, so a recycled row regains
     * visibility.
     */
    public void textViewTofun(String baseMsg, TextView tv) {
        String htmlMsg = UtilFuncs.convertToHtml(baseMsg);
        tv.setText(Html.fromHtml(htmlMsg, mImageGetter, null));
        if ("".equals(tv.getText().toString().trim()) || tv.getText().toString().trim() == null) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts a reply label with the target user's name in front of the converted message. Unlike
     * textViewTofun, it never changes the view's visibility.
     */
    public void textViewTofun2(String baseMsg, TextView tv, String str) {
        String htmlMsg = "回复 " + str + ": " + UtilFuncs.convertToHtml(baseMsg);
        tv.setText(Html.fromHtml(htmlMsg, mImageGetter, null));
    }

    /**
     * Opens the CommonSingle2 screen for the given user id with from = 1, through the activity's
     * intentTo.
     */
    public void toSingActivity(String uId) {
        Intent intent = new Intent(context, CommonSingle2.class);
        Bundle bundle = new Bundle();
        bundle.putString("uId", uId);
        bundle.putInt("from", 1);
        intent.putExtras(bundle);
        context.intentTo(intent);
    }

    /**
     * Maps an expression index to a drawable by switching on num + 1: index 0 gives BG_AINI and 17
     * gives BG_ZHUAKUANG. Any index outside 0 to 17 leaves the image view unchanged.
     */
    private void eGetData(ImageView img, int num) {
        switch (num + 1) {
            case 1:
                img.setImageResource(BG_AINI);
                break;
            case 2:
                img.setImageResource(BG_BULINI);
                break;
            case 3:
                img.setImageResource(BG_FAN);
                break;
            case 4:
                img.setImageResource(BG_GANGA);
                break;
            case 5:
                img.setImageResource(BG_HENG);
                break;
            case 6:
                img.setImageResource(BG_JINGXI);
                break;
            case 7:
                img.setImageResource(BG_MEIYAN);
                break;
            case 8:
                img.setImageResource(BG_QINWEN);
                break;
            case 9:
                img.setImageResource(BG_KEAI);
                break;
            case 10:
                img.setImageResource(BG_SHENGQI);
                break;
            case 11:
                img.setImageResource(BG_SHUI);
                break;
            case 12:
                img.setImageResource(BG_TIAOPI);
                break;
            case 13:
                img.setImageResource(BG_WEIQU);
                break;
            case 14:
                img.setImageResource(BG_WUNAI);
                break;
            case 15:
                img.setImageResource(BG_WUSHI);
                break;
            case 16:
                img.setImageResource(BG_XIANGXIAKAN);
                break;
            case 17:
                img.setImageResource(BG_XIAO);
                break;
            case 18:
                img.setImageResource(BG_ZHUAKUANG);
                break;
        }
    }

    /**
     * Maps a weather index the same way over 0 to 19: 0 gives BG_BAOFENG, 6 gives BG_QING and 19
     * gives BG_YUNLEI. Any other value leaves the image view as it is.
     */
    private void wGetData(ImageView img, int num) {
        switch (num + 1) {
            case 1:
                img.setImageResource(BG_BAOFENG);
                break;
            case 2:
                img.setImageResource(BG_BINGBAO);
                break;
            case 3:
                img.setImageResource(BG_CAIHONG);
                break;
            case 4:
                img.setImageResource(BG_DAXUE);
                break;
            case 5:
                img.setImageResource(BG_DAYU);
                break;
            case 6:
                img.setImageResource(BG_DUOYUNZHUANYIN);
                break;
            case 7:
                img.setImageResource(BG_QING);
                break;
            case 8:
                img.setImageResource(BG_QINGZHUANDUOYUN);
                break;
            case 9:
                img.setImageResource(BG_QINGZHUANYIN);
                break;
            case 10:
                img.setImageResource(BG_SHANDIAN);
                break;
            case 11:
                img.setImageResource(BG_WANSHANG);
                break;
            case 12:
                img.setImageResource(BG_XIAOXUE);
                break;
            case 13:
                img.setImageResource(BG_XIAOYU);
                break;
            case 14:
                img.setImageResource(BG_XUE);
                break;
            case 15:
                img.setImageResource(BG_YEJIANDUOYUN);
                break;
            case 16:
                img.setImageResource(BG_YEJIANYU);
                break;
            case 17:
                img.setImageResource(BG_YINZHUANDUOYUN);
                break;
            case 18:
                img.setImageResource(BG_YU);
                break;
            case 19:
                img.setImageResource(BG_YUN);
                break;
            case 20:
                img.setImageResource(BG_YUNLEI);
                break;
        }
    }

    /**
     * Updates the count before the request, based on the icon state the caller has just flipped. A
     * disabled icon calls the add URL and shows count + 1, so "5" becomes "6". An enabled icon
     * calls the remove URL and shows count - 1. oldCount is captured first, so a failed request or
     * a nonzero code restores the text. The count text must be a plain integer. The parameter pm
     * shadows the field pm.
     */
    public void praise(Context context, ImageView iv, RequestParams rp, PraiseCommentModel pm, final TextView tv) {
        String url;
        final String oldCount = tv.getText().toString();
        if (!iv.isEnabled()) {
            // The URL matcher is fetched from the factory again, for the context passed in,
            // instead of using the adapter's urlMatcher.
            url = CommonCommentFactory.getUrlMatcher(context).addPraiseUrl();
            int i = Integer.parseInt(tv.getText().toString());
            tv.setText((i + 1) + "");
        } else {
            url = CommonCommentFactory.getUrlMatcher(context).removePraiseUrl();
            int i = Integer.parseInt(tv.getText().toString());
            tv.setText((i - 1) + "");
        }
        HttpCacheUtil.getDatafromUrl(url, rp, new FirstCacheHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                int code = 0;
                try {
                    code = response.getInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A response whose code cannot be read leaves code at 0, so it is treated like
                // success. The data lookup then decides, and its failure is only logged. On
                // success the model takes the server's count and state, and the comments are
                // reloaded from page 1.
                if (code == 0) {
                    try {
                        JSONObject data = response.getJSONObject("data");
                        String praise_count = data.getString("praise_count");
                        String is_praised = data.getString("is_praised");
                        pm.setPraise_count(praise_count);
                        pm.setIs_praised(is_praised);
                        page = 1;
                        initList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    tv.setText(oldCount);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                tv.setText(oldCount);
            }

        });
    }

    /**
     * Appends one image, centered at its natural size, followed by one full-width text segment to
     * the details container. index becomes the reader's currentId, so a tap opens the reader at
     * this image. The method reads fm for the font and for the reader extras, so fm must already
     * be loaded.
     */
    public void addView(final String text, final String url, final LinearLayout view, final int index) {

        context.getResources().getDimensionPixelSize(R.dimen.publish_feed_img_width);
        context.getResources().getDimensionPixelSize(R.dimen.publish_feed_img_height);
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams vlp2 = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        vlp.gravity = Gravity.CENTER_HORIZONTAL;

        TextView mTextView = new TextView(context);
        ImageView mImageView = new ImageView(context);

        if (fm.getF_font() != null && !"0".equals(fm.getF_font())) {
            mTextView.setTypeface(FontUtils.getFont(context, Integer.parseInt(fm.getF_font())));
        }

        mTextView.setLayoutParams(vlp2);
        mImageView.setLayoutParams(vlp);
        mTextView.setBackgroundColor(0);
        mTextView.setTextSize(14);
        textViewTofun(text, mTextView);
        mTextView.requestFocus();
        ImageLoadUtil.loadImage(url, mImageView);

        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GuiderImageReaderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", 1);
                bundle.putString("currentId", "" + index);
                bundle.putSerializable("images", fm);
                bundle.putString("uId", fm.getU_id());
                intent.putExtras(bundle);
                context.intentTo(intent);

            }
        });

        // The image is added before its text, so each appended pair shows the picture above its
        // text.
        view.addView(mImageView);
        view.addView(mTextView);
    }
}
