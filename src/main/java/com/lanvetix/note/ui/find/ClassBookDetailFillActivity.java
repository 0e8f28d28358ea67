/*
 * Runs a form screen for one class-book entry: text fields, a gender dialog, birthday and
 * blood-type wheel popups, and a head photo that is uploaded before the form is sent. findViews
 * wires the four two-column rows and builds both wheel popups, and onChanged writes each wheel
 * pick back into the birthday, constellation or blood-type fields, using the shared choose flag to
 * tell them apart. Every photo source (camera, album plus editor, activity results) ends in
 * uploadefile, which stores the returned remote name in filename. The confirm button runs
 * getDataUrl, which checks the fields, then posts them with uId, uId2 and filename, and closes the
 * screen when the server answers with code 0.
 */
package com.lanvetix.note.ui.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetix.note.R;
import com.lanvetix.note.tusdk.MyTuCameraFragmentDelegate;
import com.lanvetix.note.ui.common.adapter.DateWheelAdapter;
import com.lanvetix.note.ui.common.adapter.SingleColumWheelAdapter;
import com.loopj.android.http.RequestParams;
import com.yj.common.CommonAndroid;
import com.yj.common.QiniuFileUpload;
import com.yj.common.QiniuUtil;
import com.yj.handler.FirstCacheHandler;
import com.yj.listener.CameraClickListener;
import com.yj.main.BaseActivity;
import com.yj.util.DateTimeUtil;
import com.yj.util.DateUtils;
import com.yj.util.FileUtils;
import com.yj.util.HttpCacheUtil;
import com.yj.util.ImageLoadUtil;
import com.yj.util.ImageUtil;
import com.yj.util.ToastUtils;
import com.yj.util.WindowUtil;
import com.yj.widget.wheel.OnWheelChangedListener;
import com.yj.widget.wheel.WheelView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.impl.components.TuEditMultipleComponentOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class ClassBookDetailFillActivity extends BaseActivity implements
        OnWheelChangedListener {
    /**
     * Keys for the intent extras read in getDataFromIntent; their values are posted as uId and
     * uId2 with every submission.
     */
    public static final String EXTRA_UID = "uId";
    public static final String EXTRA_UID2 = "uId2";
    /**
     * Endpoint that getDataUrl posts the whole form to.
     */
    private String urlKey = "http://api.classbook-app.example/api/classbook/add";

    RelativeLayout cbDetail_ll;
    /**
     * Labels offered by the gender dialog; getDataUrl maps the chosen text back to 1 for the first
     * label and 2 for the second.
     */
    private String[] genderStrings = { "男", "女" };
    private TextView cb_realname_tv, cb_gender_tv, cb_mobile_tv, cb_motto_tv,
            cb_qq_tv, cb_email_tv, cb_birthday_tv, cb_xingzuo_tv,
            cb_blood_type_tv;
    String uId, uId2;
    private View classbook_title1, classbook_title2, classbook_title3,
            classbook_title4;

    // 日历相关
    private List<Integer> years;
    private List<Integer> monthes;
    private List<Integer> days;
    private WheelView guider_age_year;
    private WheelView guider_age_month;
    private WheelView guider_age_day;
    private DateWheelAdapter yearAdapter;
    private DateWheelAdapter monthAdapter;
    private DateWheelAdapter dayAdapter;
    private TextView cb_school_tv, cb_promise_tv;

    // 血型
    private WheelView guider_bloodType;
    private SingleColumWheelAdapter bloodTypeAdapter;
    // 获取到的时间及其实际位置，给滚轮使用
    private int year = 1900, day = 1, month = 1;
    /**
     * Zero-based wheel positions, derived from year, month and day through indexOf in showpop.
     */
    private int yearItem, monthItem, dayItem;
    /**
     * Filled with five labels in showBloodTypepop; each index is the matching blood-type wheel
     * position.
     */
    private String[] strBloodType = new String[5];
    /**
     * One-based code, the wheel index plus one, set in onChanged.
     */
    private int bloodType;
    /**
     * Position handed back to the blood-type wheel, computed as bloodType minus one.
     */
    private int bloodTypeItem;
    // 当前弹出的滚轮：1 日期，3 血型
    private int choose = 0;
    // 弹出框
    private View change_topic, find_parent;
    /**
     * Shared by two popups: showpop assigns the birthday wheel popup here and initPop assigns the
     * photo chooser. Whichever ran last is what showAtLocation and dismiss act on, so each click
     * handler rebuilds the popup it needs before showing it.
     */
    PopupWindow pop;
    /**
     * Only ever holds the blood-type wheel popup from showBloodTypepop.
     */
    private PopupWindow popblood;
    private ImageView class_head_img;
    /**
     * Remote file name from the last successful upload. It stays null until one succeeds and is
     * sent as cbImagePathQn.
     */
    String filename;
    private CameraClickListener cameraClickListener;
    /**
     * Created by setProgress and null until then; setCloseProgress can be reached before any call,
     * so it guards the dismiss.
     */
    private AlertDialog ProgressDialog;

    // 正则判断邮箱
    String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
    int img_width, img_height;

    Pattern pattern = Pattern.compile(check);

    /**
     * Set by showSimple. openEditMultiple uses its activity when the album returns no fragment, so
     * showSimple must run before the editor opens.
     */
    TuSdkHelperComponent componentHelper = null;
    /**
     * Request codes told apart in onActivityResult; CAMERA_RESULT below is the second.
     */
    public static final int PHOTO_RESULT = 1;

    public static final int CAMERA_RESULT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classbook_detail_fill);
        // Order matters: the extras come first, and initData uses the title-bar views that
        // findViews looks up.
        getDataFromIntent();
        findViews();
        initData();
    }

    /**
     * Reads both ids once; a missing extra leaves the field null and it is posted that way.
     */
    private void getDataFromIntent() {
        uId = getIntent().getStringExtra(EXTRA_UID);
        uId2 = getIntent().getStringExtra(EXTRA_UID2);
        System.out.println("uId:" + uId + "     uId2:" + uId2);
    }

    private void findViews() {
        find_parent = findViewById(R.id.find_parent);
        find_parent.setBackgroundResource(common_bg);
        change_topic = findViewById(R.id.change_topic);

        // btn_pre, btn_next and title are not declared in this class, so they come from
        // BaseActivity; this must run before initTitle and viewsAddLister use them.
        btn_pre = (TextView) findViewById(R.id.btn_pre);
        btn_next = (TextView) findViewById(R.id.btn_next);
        title = (TextView) findViewById(R.id.title);
        cbDetail_ll = (RelativeLayout) findViewById(R.id.cbDetail_ll);
        // Tapping the head-photo area reaches onClick, which builds and shows the photo chooser.
        cbDetail_ll.setOnClickListener(this);
        class_head_img = (ImageView) findViewById(R.id.class_head_img);
        // The four rows reuse one row layout with left and right content views and title labels,
        // so each lookup is scoped to its row view.
        classbook_title1 = findViewById(R.id.classbook_title1);
        // 获取输入数据
        cb_realname_tv = (EditText) classbook_title1
                .findViewById(R.id.common_touch_et_content_left);
        // The right-hand view of the first row shows the gender; it is filled only through the
        // dialog below.
        cb_gender_tv = (TextView) classbook_title1
                .findViewById(R.id.common_touch_tv_content_right);
        // 设置title
        getTextData(classbook_title1, "真实姓名:", "性别:");
        cb_gender_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAndroid.hideKeywordMethod(ClassBookDetailFillActivity.this);
                // With an empty field the dialog preselects index 1. Otherwise Arrays.binarySearch
                // looks up the current label, and a negative not-found result is made positive
                // with Math.abs.
                int selGender = 1;
                if (cb_gender_tv.getText().toString().length() != 0) {
                    selGender = Arrays.binarySearch(genderStrings, cb_gender_tv
                            .getText().toString());
                    if (selGender < 0)
                        selGender = Math.abs(selGender);
                }
                Log.i("selGender", selGender + "");
                new AlertDialog.Builder(ClassBookDetailFillActivity.this)
                        .setTitle("请选择")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setSingleChoiceItems(genderStrings, selGender,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // Only the text is stored; getDataUrl turns it into a
                                        // numeric code when submitting.
                                        cb_gender_tv.setText(genderStrings[which]);
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", null).show();
            }
        });

        classbook_title2 = findViewById(R.id.classbook_title2);
        cb_birthday_tv = (TextView) classbook_title2
                .findViewById(R.id.common_touch_et_content_left_tv);
        EditText et_birth = (EditText) classbook_title2
                .findViewById(R.id.common_touch_et_content_left);
        // Hides the editable field and shows a plain text view instead, so a birthday can only
        // come from the date wheels.
        et_birth.setVisibility(View.GONE);
        cb_birthday_tv.setVisibility(View.VISIBLE);
        cb_xingzuo_tv = (TextView) classbook_title2
                .findViewById(R.id.common_touch_tv_content_right);
        // 设置title
        getTextData(classbook_title2, "出生日期:", "星座:");
        // The constellation is always derived from the birthday in onChanged, so the user cannot
        // edit it.
        cb_xingzuo_tv.setEnabled(false);

        // 弹出日历
        cb_birthday_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonAndroid
                        .hideKeywordMethod(ClassBookDetailFillActivity.this);
                // Rebuilds pop as the date popup, because initPop may have replaced it with the
                // photo chooser.
                showpop();
                choose = 1;
                // change_topic stays visible while the popup is open; the popup's dismiss listener
                // hides it again.
                change_topic.setVisibility(View.VISIBLE);
                pop.showAtLocation(change_topic, Gravity.BOTTOM, 0, 0);
            }
        });
        // Builds the date popup once during setup so the wheels and pop exist before the first
        // tap. It leaves choose at 1 until showBloodTypepop below sets it to 3.
        showpop();
        classbook_title3 = findViewById(R.id.classbook_title3);
        cb_blood_type_tv = (TextView) classbook_title3
                .findViewById(R.id.common_touch_tv_content_right);
        // DigitsKeyListener(false, true) lets the phone field accept digits and a decimal point,
        // with no sign.
        cb_mobile_tv = (EditText) classbook_title3
                .findViewById(R.id.common_touch_et_content_left);
        getTextData(classbook_title3, "电话:", "血型:");

        // 设置只能输入数字
        cb_mobile_tv.setKeyListener(new DigitsKeyListener(false, true));

        cb_blood_type_tv.setClickable(true);
        cb_blood_type_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("挂");
                CommonAndroid
                        .hideKeywordMethod(ClassBookDetailFillActivity.this);
                // A fresh blood-type popup is built on each tap, which re-applies the stored
                // selection to the wheel.
                showBloodTypepop();
                choose = 3;
                change_topic.setVisibility(View.VISIBLE);
                popblood.showAtLocation(change_topic, Gravity.BOTTOM, 0, 0);
            }
        });
        // Built during setup so popblood exists; it also prefills the field when the stored code
        // is 1.
        showBloodTypepop();
        classbook_title4 = findViewById(R.id.classbook_title4);
        cb_qq_tv = (EditText) classbook_title4
                .findViewById(R.id.common_touch_et_content_left);
        cb_email_tv = (EditText) classbook_title4
                .findViewById(R.id.common_touch_et_content_right);
        getTextData(classbook_title4, "QQ:", "邮箱:");

        // others
        cb_school_tv = (TextView) findViewById(R.id.class_book_school_content);
        cb_motto_tv = (TextView) findViewById(R.id.class_book_motto_content);
        cb_promise_tv = (TextView) findViewById(R.id.class_book_promise_content);
    }

    /**
     * Only writes the left and right caption labels of a two-column row; it reads nothing back.
     */
    private void getTextData(View view, String string_left, String string_right) {
        TextView tv_left = (TextView) view
                .findViewById(R.id.common_touch_text_title_left);
        tv_left.setText(string_left);
        TextView tv_right = (TextView) view
                .findViewById(R.id.common_touch_text_title_right);
        tv_right.setText(string_right);
    }

    /**
     * Makes a whole row act as a tap target that focuses the given field and raises the soft
     * keyboard.
     */
    public void setRightEdit(View view, final EditText editText) {
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.requestFocus();
                showKeywordMethod(editText);
            }
        });
    }

    // 打开键盘
    private void showKeywordMethod(View v) {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as a non-forced request.
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    // 初始化标题
    private void initTitle() {
        btn_pre.setVisibility(View.VISIBLE);
        btn_next.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        // btn_next acts as the confirm button; onClick routes it to getDataUrl.
        btn_next.setText("确定");
        btn_next.setVisibility(View.VISIBLE);
        title.setText("填写");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // 给控件加监听
    private void viewsAddLister() {
        // Both buttons go to this activity's onClick. Only btn_next gets its own case there, and
        // every click is first passed to super.onClick.
        btn_pre.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    // 初始化数据
    private void initData() {
        initTitle();
        viewsAddLister();
    }

    @Override
    public void onClick(View v) {
        // Lets BaseActivity see every click before the ids handled here.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.cbDetail_ll:
            CommonAndroid.hideKeywordMethod(this);
            // Rebuilds pop as the photo chooser, since showpop may have left the date popup in
            // that field.
            initPop();
            pop.showAtLocation(cbDetail_ll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        case R.id.btn_next:
            getDataUrl();
            break;
        default:
            break;
        }
    }

    // 提交数据
    private void getDataUrl() {
        // Checks run in a fixed order and stop at the first failure with one toast: gender, name
        // present, name length, email pattern, birthday. Only then is the request sent.
        String url = urlKey;
        RequestParams params = new RequestParams();
        params.put("uId", uId);
        params.put("uId2", uId2);
        // 性别
        if (cb_gender_tv.getText().toString().trim().equals("")
                || cb_gender_tv.getText().toString().trim() == null) {
            // A missing gender stops the method before any other check.
            ToastUtils.show(getApplicationContext(), "请填写性别");
            return;
        } else if (cb_gender_tv.getText().toString().trim().equals("男")) {
            // Any non-empty text other than the two labels adds no cbGender parameter at all.
            params.put("cbGender", 1);
        } else if (cb_gender_tv.getText().toString().trim().equals("女")) {
            params.put("cbGender", 2);
        }
        // email
        params.put("cbEmail", cb_email_tv.getText().toString().trim());
        // The match result is worked out here, but it is only acted on after the name checks
        // below.
        Matcher matcher = pattern
                .matcher(cb_email_tv.getText().toString().trim());
        boolean isMatched = matcher.matches();
        System.out.println("cbEmail:" + cb_email_tv.getText().toString().trim());

        params.put("cbRealname", cb_realname_tv.getText().toString().trim());
        // 生日
        params.put("cbBirthday", cb_birthday_tv.getText().toString().trim());
        // 星座
        params.put("cbXingzuo", cb_xingzuo_tv.getText().toString().trim());
        // 血型
        params.put("cbBloodType", cb_blood_type_tv.getText().toString().trim());

        // cbFavorite and cbClass are always sent empty, since this form has no fields for them.
        params.put("cbFavorite", "");
        // 电话
        params.put("cbMobile", cb_mobile_tv.getText().toString().trim());
        // 格言
        params.put("cbMotto", cb_motto_tv.getText().toString().trim());
        // qq
        params.put("cbQq", cb_qq_tv.getText().toString().trim());
        // 学校
        params.put("cbSchool", cb_school_tv.getText().toString().trim());
        // class
        params.put("cbClass", "");
        // promise
        params.put("cbPromise", cb_promise_tv.getText().toString().trim());
        // Image name
        params.put("cbImagePathQn", filename);

        // An empty name skips every other check and goes straight to the final name toast.
        if (!("").equals(cb_realname_tv.getText().toString().trim())
                && cb_realname_tv.getText().toString().trim() != null) {
            // Measures bytes rather than characters. Under Android's default UTF-8 each Chinese
            // character takes 3 bytes, so 10 fit exactly (30 bytes) and 11 take 33 bytes and are
            // rejected.
            if (cb_realname_tv.getText().toString().getBytes().length > 30) {
                Toast.makeText(getApplicationContext(),
                        "姓名不能超过10个汉字，30个字符", Toast.LENGTH_SHORT).show();
            } else if (!isMatched) {
                ToastUtils.show(getApplicationContext(), "请正确填写邮箱");
            } else if (("").equals(cb_birthday_tv.getText().toString().trim())) {
                ToastUtils.show(getApplicationContext(), "请填写生日");
            } else {
                System.out.println("params:" + params.toString());
                // The params go to HttpCacheUtil with a FirstCacheHandler; only the callbacks
                // overridden below add behaviour on this screen.
                HttpCacheUtil.getDatafromUrl(url, params,
                        new FirstCacheHandler() {
                            @Override
                            public void onFailure(int statusCode,
                                    Header[] headers, String responseString,
                                    Throwable throwable) {
                                super.onFailure(statusCode, headers,
                                        responseString, throwable);
                                ToastUtils.show(getApplicationContext(),
                                        "进不进得来啊");
                            }

                            @Override
                            public void onSuccess(int statusCode,
                                    Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                int code;
                                try {
                                    // Code 0 closes the form. Any other code leaves it open with
                                    // no message, and a response without a code is only logged.
                                    code = response.getInt("code");
                                    if (code == 0) {
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(int statusCode,
                                    Header[] headers, Throwable throwable,
                                    JSONObject errorResponse) {
                                // Failures that carry a JSON body show a network message; this
                                // override does not call super.
                                ToastUtils.show(getApplicationContext(),
                                        "网络不给力");
                            }
                        });

            }
        } else {
            Toast.makeText(getApplicationContext(), "请填写姓名",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 从相册选择图片，选完后进入编辑
     * 
     * @param activity
     */
    public void showSimple(final Activity activity) {
        // Keeps a helper for the calling activity so openEditMultiple can open the editor from it
        // later.
        if (activity == null) return;
        componentHelper = new TuSdkHelperComponent(activity);
        TuSdkGeeV1.albumCommponent(activity,
                new TuSdkComponent.TuSdkComponentDelegate() {
                    @Override
                    public void onComponentFinished(TuSdkResult result,
                            Error error, TuFragment lastFragment) {
                        // Whatever the album returns, including an error, goes to
                        // openEditMultiple, which screens it first.
                        openEditMultiple(result, error, lastFragment);
                    }
                }).showComponent();
    }

    /**
     * 照片编辑
     * 
     * @param result
     * @param error
     * @param lastFragment
     */
    private void openEditMultiple(final TuSdkResult result, final Error error,
            final TuFragment lastFragment) {

        // Nothing opens when the album gave no result or reported an error.
        if (result == null || error != null) return;
        TuSdkComponent.TuSdkComponentDelegate delegate = new TuSdkComponent.TuSdkComponentDelegate() {
            @Override
            public void onComponentFinished(TuSdkResult result, Error error,
                    TuFragment lastFragment) {
                // Copies the edited image into the shared image directory under a name made from
                // the current time in yyyy-MM-dd-HHmmss form, then uploads the copy.
                File imageFile = result.imageFile;
                String path = CameraClickListener.DEFAULT_IMAGE_STORE_DIR
                        + "note_"
                        + DateTimeUtil.getFormatString(new Date(),
                                "yyyy-MM-dd-HHmmss") + ".jpeg";
                File out = new File(path);
                FileInputStream fis = null;
                FileOutputStream fos = null;
                try {
                    fis = new FileInputStream(imageFile);
                    fos = new FileOutputStream(out);
                    IOUtils.copy(fis, fos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Both streams are closed even after a failed copy; closeQuietly ignores nulls
                    // and close errors.
                    IOUtils.closeQuietly(fis);
                    IOUtils.closeQuietly(fos);
                }
                // Runs even when the copy failed, because uploadefile skips a missing or empty
                // file.
                uploadefile(path);
                TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);

            }
        };
        TuEditMultipleComponent component = null;
        // With no fragment from the album, the editor is opened from the activity saved by
        // showSimple.
        if (lastFragment == null) {
            component = TuSdkGeeV1.editMultipleCommponent(
                    componentHelper.activity(), delegate);
        } else {
            component = TuSdkGeeV1.editMultipleCommponent(lastFragment,
                    delegate);
        }
        // 滤镜配置选项
        TuEditMultipleComponentOption componentOption = component
                .componentOption();
        // Keeps the filter editor to built-in filters only.
        componentOption.editFilterOption().setEnableOnlineFilter(false); // 关闭在线滤镜
        // 设置需要编辑的图片
        component.setImage(result.image).setImageSqlInfo(result.imageSqlInfo)
                .setTempFilePath(result.imageFile)
                // 设置完成后是否自动关闭组件
                .setAutoDismissWhenCompleted(true)
                // 显示组件
                .showComponent();
    }

    @SuppressLint("InflateParams")
    private void initPop() {
        // The parent is passed only to resolve layout params; false keeps the view unattached,
        // since the PopupWindow hosts it.
        View popView = LayoutInflater.from(this).inflate(
                R.layout.common_single_pop, cbDetail_ll, false);
        TextView common_single_camera = (TextView) popView
                .findViewById(R.id.common_single_camera);
        TextView common_single_images = (TextView) popView
                .findViewById(R.id.common_single_images);
        TextView common_single_canel = (TextView) popView
                .findViewById(R.id.common_single_canel);
        common_single_camera.setTextColor(getResources().getColor(R.color.black));
        common_single_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAndroid.hideKeywordMethod(ClassBookDetailFillActivity.this);
                // The camera result arrives through a delegate, so the chooser can be dismissed at
                // once.
                openCamera();
                pop.dismiss();
            }
        });
        common_single_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAndroid.hideKeywordMethod(ClassBookDetailFillActivity.this);
                showSimple(ClassBookDetailFillActivity.this);
                pop.dismiss();
            }
        });
        common_single_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // A tap on the popup's dimmed backdrop closes it like the cancel entry.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        // Full phone height lets the popup's backdrop cover the screen; focusable lets it take
        // input, so outside taps and back can close it.
        pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowUtil.getPhoneHeight(this));
        // 需要PopupWindow获取焦点
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.guider_image_reader_barrier));
    }

    // 关闭progress
    private void setCloseProgress() {
        // Upload paths started from the camera or editor never call setProgress, so the dialog can
        // be null or already closed here; the exception is only logged.
        try {
            ProgressDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void openCamera() {
        // The captured file goes straight to uploadefile, with no progress dialog shown first.
        openCameraWithImageFiter(this, true, new MyTuCameraFragmentDelegate() {
            @Override
            public void imageHandle(File imagefile) {
                uploadefile(imagefile.getAbsolutePath());
            }

        });
    }

    private void getImages() {
        // Opens the system image picker; its answer comes back to onActivityResult as
        // PHOTO_RESULT.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentToResult(intent, PHOTO_RESULT);
    }

    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            // Returns null if the stream can't be opened or the data can't be decoded as an image.
            bitmap = BitmapFactory.decodeStream(getContentResolver()
                    .openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return bitmap;
        }
        return bitmap;
    }

    private String getImageFile(Uri uri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        // Reads the file path from the DATA column of the first row the picked Uri returns.
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch shows the progress dialog, turns its result into a local file path and
        // uploads it. An empty result shows a toast, closes the dialog and skips the upload.
        switch (requestCode) {
        case PHOTO_RESULT: {
            if (resultCode == RESULT_OK) {
                setProgress();
                System.out.println("pppppppppp");
                Uri uri = data.getData();
                String path = getImageFile(uri);
                if (path == null || ("").equals(path)) {
                    Toast.makeText(getApplicationContext(), "请选择照片或拍照",
                            Toast.LENGTH_SHORT).show();
                    setCloseProgress();
                    break;
                }
                uploadefile(path);
            }
            break;
        }
        case CAMERA_RESULT: {
            if (resultCode == RESULT_OK) {
                setProgress();
                System.out.println("cccccccccc");
                // Here the image comes as the small bitmap in the data extra, which FileUtils
                // writes to a file before upload.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                if (bitmap == null) {
                    Toast.makeText(getApplicationContext(), "请选择照片或拍照",
                            Toast.LENGTH_SHORT).show();
                    setCloseProgress();
                    break;
                }
                String path = FileUtils.bitmap2FilePath(bitmap);
                uploadefile(path);
            }
            break;
        }
        case CameraClickListener.REQUEST_TAKE_PICTURE: {
            // Acts only when a camera listener and its target Uri are present; otherwise the
            // result is ignored and no dialog is shown.
            if (cameraClickListener != null && cameraClickListener.imageUri != null) {
                setProgress();
                Bitmap bitmap = decodeUriAsBitmap(cameraClickListener.imageUri);
                if (bitmap == null) {
                    Toast.makeText(getApplicationContext(), "请选择照片或拍照",
                            Toast.LENGTH_SHORT).show();
                    setCloseProgress();
                    break;
                }
                // The listener saves the decoded bitmap and returns the path used for upload.
                String path = cameraClickListener.saveImage(bitmap);
                uploadefile(path);
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Starts an asynchronous upload; the callbacks close the progress dialog and, on success,
     * update filename and the head image.
     */
    private void uploadefile(String path) {
        File src = new File(path);
        // A missing or zero-length file skips the upload and only closes the progress dialog.
        if (src.exists() && src.length() > 0) {
            QiniuFileUpload.UploadHandler uhandler = new QiniuFileUpload.UploadHandler() {
                @Override
                public void onSuccess(String[] fileNames) {
                    setCloseProgress();
                    // Only the first returned name is kept, since one file is uploaded.
                    ClassBookDetailFillActivity.this.filename = fileNames[0];

                    int img_width = getResources().getDimensionPixelSize(R.dimen.paper_img_width);
                    int img_height = getResources().getDimensionPixelSize(R.dimen.publish_feed_img_height);
                    // Builds a URL sized to the dimension resources so the preview loads at the
                    // right size.
                    String fullUrl = QiniuUtil.getImageUrl(filename, img_width,
                            img_height);
                    ImageLoadUtil.loadImage(fullUrl, class_head_img);
                }

                @Override
                public void onFailure() {
                    Toast.makeText(getApplicationContext(), "上传失败",
                            Toast.LENGTH_SHORT).show();
                    setCloseProgress();
                }
            };
            // Uploads one compressed image, made by ImageUtil from the source path with bounds 600
            // and 600, under the classbook_image label.
            QiniuFileUpload qu = new QiniuFileUpload("classbook_image",
                    new File[] { ImageUtil.getCompressImage(this,
                            src.getAbsolutePath(), 600, 600) }, uhandler);
            qu.startUpload();

        } else {
            setCloseProgress();
        }
    }

    private void setProgress() {
        // A bare AlertDialog with a custom content view; setContentView must follow show, because
        // the window content is set up only once it is shown.
        ProgressDialog = new AlertDialog.Builder(this).create();
        ProgressDialog.show();
        ProgressDialog.getWindow().setContentView(R.layout.progress);
        ProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showpop() {
        // Marks the date wheels as active for onChanged.
        choose = 1;
        View view = LayoutInflater.from(this).inflate(
                R.layout.userbirth_date_pop, null);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // A background drawable is set so the outside touches enabled above can close the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                // Hides change_topic on every close, including outside taps, to match the show in
                // the click handler.
                change_topic.setVisibility(View.GONE);
            }
        });

        // 获取id
        guider_age_year = (WheelView) view.findViewById(R.id.guider_age_year);
        guider_age_month = (WheelView) view.findViewById(R.id.guider_age_month);
        guider_age_day = (WheelView) view.findViewById(R.id.guider_age_day);

        guider_age_year.addChangingListener(this);
        guider_age_month.addChangingListener(this);
        guider_age_day.addChangingListener(this);

        // 总年份
        years = new ArrayList<Integer>();
        // 月份
        monthes = new ArrayList<Integer>();
        // 日
        days = new ArrayList<Integer>();

        // Years run from 1900 to the current year inclusive, so index 0 is always 1900.
        for (int i = 1900; i <= DateUtils
                .getIntYear(System.currentTimeMillis()); i++) {
            years.add(i);
        }

        for (int i = 1; i < 13; i++) {
            monthes.add(i);
        }

        // Offers days 1 to 31 for every month.
        for (int i = 1; i < 32; i++) {
            days.add(i);
        }

        yearAdapter = new DateWheelAdapter(this, years, "年");
        monthAdapter = new DateWheelAdapter(this, monthes, "月");
        dayAdapter = new DateWheelAdapter(this, days, "日");
        guider_age_year.setViewAdapter(yearAdapter);
        guider_age_month.setViewAdapter(monthAdapter);
        guider_age_day.setViewAdapter(dayAdapter);

        guider_age_year.setVisibleItems(3);
        guider_age_month.setVisibleItems(3);
        guider_age_day.setVisibleItems(3);

        // Registers the year wheel a second time, on top of the listener added above.
        guider_age_year.addChangingListener(this);

        // Cyclic wheels wrap around, so scrolling past the last year comes back to 1900.
        guider_age_year.setCyclic(true);
        guider_age_month.setCyclic(true);
        guider_age_day.setCyclic(true);

        // 设置滚轮默认值
        if (year == 0) {
            year = 1990;
        }
        // Restores the last pick when the popup is rebuilt: with the default year 1900 this is
        // index 0, and after picking 1995 it is 95.
        yearItem = years.indexOf(year);
        guider_age_year.setCurrentItem(yearItem);

        if (month == 0) {
            month = 1;
        }
        monthItem = monthes.indexOf(month);
        guider_age_month.setCurrentItem(monthItem);

        if (day == 0) {
            day = 1;
        }
        dayItem = days.indexOf(day);
        guider_age_day.setCurrentItem(dayItem);
    }

    // 血型展示
    private void showBloodTypepop() {
        // Marks the blood-type wheel as active for onChanged.
        choose = 3;
        View view = LayoutInflater.from(this).inflate(
                R.layout.userfeeling_date, null);
        popblood = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popblood.setOutsideTouchable(true);
        popblood.setFocusable(true);
        popblood.setOutsideTouchable(true);
        popblood.setBackgroundDrawable(new BitmapDrawable());

        popblood.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                change_topic.setVisibility(View.GONE);
            }
        });
        // 获取id
        guider_bloodType = (WheelView) view.findViewById(R.id.guider_feeling);
        // 初始化血型
        for (int i = 0; i < 5; i++) {
            // Wheel order is A, B, AB, O and other, which fixes the one-based bloodType codes 1 to
            // 5.
            if (i == 0) strBloodType[i] = "A型";
            else if (i == 1) strBloodType[i] = "B型";
            else if (i == 2) strBloodType[i] = "AB型";
            else if (i == 3) strBloodType[i] = "O型";
            else strBloodType[i] = "其他";
        }
        guider_bloodType.addChangingListener(this);
        bloodTypeAdapter = new SingleColumWheelAdapter(this, strBloodType);
        guider_bloodType.setViewAdapter(bloodTypeAdapter);
        guider_bloodType.setCyclic(true);
        guider_bloodType.setVisibleItems(3);

        // Fills the field only when the stored code is 1, the first label.
        if (bloodType - 1 == 0) cb_blood_type_tv.setText("A型");
        bloodTypeItem = bloodType - 1;
        guider_bloodType.setCurrentItem(bloodTypeItem);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Both popups register this activity, so choose decides whether the event updates the
        // birthday fields or the blood-type field.
        if (choose == 1) {
            switch (wheel.getId()) {
            case R.id.guider_age_year:
                // Wheel positions map through the same lists that fed the adapters, so newValue 95
                // on the year wheel gives 1995.
                year = years.get(newValue);
                break;
            case R.id.guider_age_month:
                month = monthes.get(newValue);
                break;
            case R.id.guider_age_day:
                day = days.get(newValue);
                break;
            default:
                break;
            }
            String str_year = new StringBuilder().append(year).toString();
            String str_month = new StringBuilder().append(month).toString();
            String str_day = new StringBuilder().append(day).toString();
            // Pads single digits to two places: year 1995, month 3, day 7 becomes 1995-03-07.
            if (month < 10) str_month = "0" + month;
            if (day < 10) str_day = "0" + day;
            String birthday = new StringBuilder().append(str_year).append("-")
                    .append(str_month).append("-").append(str_day).toString();
            // 获取星座
            String xinzuo = new StringBuilder()
                    .append(DateUtils.getConstellation(Integer.valueOf(str_month), Integer.valueOf(str_day))).append("座").toString();
            // The constellation comes from the padded month and day (3 and 7 here), with a suffix
            // added, and is rewritten on every date change.
            cb_xingzuo_tv.setText(xinzuo);
            cb_birthday_tv.setText(birthday);
        } else if (choose == 3) {
            switch (wheel.getId()) {
            case R.id.guider_feeling:
                System.out.println("++++++++++" + newValue);
                // newValue indexes strBloodType directly, for example 2 gives the AB label.
                cb_blood_type_tv.setText(strBloodType[newValue]);
                // Stored one-based, so bloodTypeItem is newValue again the next time the popup is
                // built.
                bloodType = newValue + 1;
                break;
            default:
                break;
            }
        }

    }
}
