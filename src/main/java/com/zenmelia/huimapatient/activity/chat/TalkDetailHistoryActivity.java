/*
 * Shows the stored chat between the signed-in patient and one doctor, and lets the patient send
 * text, emoticons, gallery or camera photos, voice clips and a praise to that doctor. getList()
 * first fills the list from the local TalkModel rows for this doctor and asks the server for one
 * page of letters, keyed by lastid. onTaskSuccess then gathers the pages in list_temp, rewrites
 * the local rows and redisplays through getList(List). Every send goes through
 * ProtocolBill.sendLetter, and each successful send resets lastid and reloads from the newest
 * page. list_talk backs the adapter and always holds the rows oldest first, and the filename field
 * carries the chosen image name from the launch of the picker or camera to onActivityResult.
 */
package com.zenmelia.huimapatient.activity.chat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivarix.library.ui.PermissionDialog;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.TitleWebActivity;
import com.zenmelia.huimapatient.activity.doctor.CompleteInfoActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorInfoActivity;
import com.zenmelia.huimapatient.activity.doctor.ImageViewActivity;
import com.zenmelia.huimapatient.activity.knowledge.TeachTemplateInfoActivity;
import com.zenmelia.huimapatient.activity.record.HealthInformationActivity;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.adapter.TalkListAdapter;
import com.zenmelia.huimapatient.adapter.VpAdapter;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.TalkModel;
import com.zenmelia.huimapatient.model.TeachTemplateModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.EmoticonTransUtil;
import com.zenmelia.huimapatient.utils.ImageUtil;
import com.zenmelia.huimapatient.utils.MemoryUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.widget.IconPageIndicator;
import com.zenmelia.huimapatient.utils.widget.KeyListener;
import com.zenmelia.huimapatient.utils.widget.KeyboardLinearLayout;
import com.zenmelia.huimapatient.utils.widget.PullToRefreshReverseView;
import com.uraroji.garage.android.mp3recvoice.RecMicToMp3;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also serves as its own request listener, pull-to-refresh listener, click listener, MediaPlayer
 * callback target and emoticon KeyListener, so most wiring below passes this.
 */
public class TalkDetailHistoryActivity extends BaseProtocolActivity implements RequestCodeSet,
        PullToRefreshReverseView.OnHeaderRefreshListener, PullToRefreshReverseView.OnFooterRefreshListener, View.OnClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener, KeyListener {
    private EditText et_text;
    private ImageView im_word, im_talk_good, im_sound, im_option, im_expression, im_picture, im_camera;
    private TextView tv_talk;
    private PullToRefreshReverseView pull;
    private InputMethodManager imm;
    private ListView lv_talk;
    private LinearLayout ll_options;
    private LinearLayout ll_bottom;
    private ImageView im_enter;
    private TalkListAdapter adapter;
    private UserModel user;
    private Uri imageUri;
    private MyDoctorModel doctor;
    private LayoutInflater inflater = null;
    private RelativeLayout rl_right;
    /**
     * Paging cursor: empty means the newest page, otherwise the message id of the oldest row
     * shown, set by onHeaderRefresh.
     */
    private String lastid = "";
    /**
     * list_temp keeps every server page gathered so far in server order; list_talk is the
     * reversed, parsed copy the adapter draws.
     */
    private ArrayList<TalkModel> list_talk, list_temp;
    private String whoActivity;

    private RecMicToMp3 mRecMicToMp3;
    private MediaPlayer mPlayer;// 播放器
    /**
     * Replaced by a timestamped name on each recording, so it names the clip most recently started
     * and is the file stopRecording sends.
     */
    private String fileName = "recording.mp3"; // 录制音频文件名
    /**
     * Image file name chosen when the gallery or camera is launched; onActivityResult and the
     * praise messages read it afterwards.
     */
    private String filename;
    /**
     * True while the options row (camera, picture and similar) is open; im_option toggles it and a
     * tap in the text box clears it.
     */
    private boolean isOption = false;//选项是否已弹出
    /**
     * True while the emoticon popup is shown; hideEmoticon is the only place that sets it back to
     * false.
     */
    private boolean isEmoticonKeyboard = false;
    /**
     * Set by setIsOk from whether a user is present, and passed unchanged to every sendLetter
     * call.
     */
    private boolean canSendMsg = true;
    /**
     * Root layout that reports keyboard changes through the KeyListener set in findIds.
     */
    private KeyboardLinearLayout ll_rooter;
    /**
     * Original layout params of the input bar, restored by hideEmoticon after im_expression
     * replaces them with a bottom margin.
     */
    private ViewGroup.LayoutParams lp_tv_first;
    private View view_emoji;
    private IconPageIndicator indi_page;
    private PopupWindow pop_emoji;
    private ViewPager pager_emoji;
    private int screenWidth;
    /**
     * Filled by readEmoticons with 53 asset bitmaps, entry i holding "(i+1).png".
     */
    private Bitmap[] emoticons;
    /**
     * Ticks once per second while a voice clip records; recordCount is the number of whole seconds
     * elapsed.
     */
    private Timer recordTimer;
    private int recordCount = 0;

    //打赏医生
    private View view_praise;
    private LinearLayout ll_check_tip;
    private TextView tv_cancel_p, tv_determine;
    private ImageView im_check_box;
    private AlertDialog dialog_praise;
    /**
     * 1 while the praise dialog's check box is selected, 0 otherwise; tv_determine sends a
     * different last argument depending on it.
     */
    private int check_tip = 0;
    private ImageView iv_in_record;
    /**
     * Time of the last accepted press on the record button, in milliseconds, used by handleClick.
     */
    private long last_click_time;


    public TalkDetailHistoryActivity() {
        super(R.layout.act_talk_detail_history);

    }

    @Override
    public void findIds() {
        // The doctor extra is required: initTitle and every request below dereference it.
        doctor = (MyDoctorModel) getIntent().getSerializableExtra("data");
        whoActivity = getIntent().getStringExtra("whoActivity");
        initTitle(doctor.getUserrealname());
        initHeadCommonThree("聊天记录", "医患互动", "服务情况", "case_left");
        headCommonThree.getTv_common_head_center().setOnClickListener(this);
        headCommonThree.getTv_common_head_right().setOnClickListener(this);
        pull = (PullToRefreshReverseView) findViewById(R.id.pull_refresh_view);
        et_text = (EditText) findViewById(R.id.et_text);
        et_text.setOnClickListener(this);
        // The keyboard's send action posts a type "1" text message without clearing the box; the
        // box is cleared only when rq_sendMsg succeeds.
        et_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String text = et_text.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        showToast("输入文字不能为空");
                        return true;
                    }
                    ProtocolBill.getInstance().sendLetter(TalkDetailHistoryActivity.this, TalkDetailHistoryActivity.this, user.getUserid(), "",
                            doctor.getDoctorid(), text, "1", "", canSendMsg);
                    return true;
                }
                return false;
            }
        });
        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Swaps the options button for the send button as soon as the box holds any character,
            // including spaces, and back when it is empty.
            @Override
            public void afterTextChanged(Editable s) {
                if (et_text.getText().toString().length() > 0) {
                    im_option.setVisibility(View.GONE);
                    im_enter.setVisibility(View.VISIBLE);
                } else {
                    im_enter.setVisibility(View.GONE);
                    im_option.setVisibility(View.VISIBLE);
                }
            }

        });
        tv_talk = (TextView) findViewById(R.id.tv_talk);
        lv_talk = (ListView) findViewById(R.id.lv_talk);
        // Any change of scroll state, even starting a fling, hides the soft keyboard.
        lv_talk.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        iv_in_record = (ImageView) findViewById(R.id.iv_in_record);
        im_word = (ImageView) findViewById(R.id.im_word);
        im_sound = (ImageView) findViewById(R.id.im_sound);
        im_option = (ImageView) findViewById(R.id.im_option);
        im_enter = (ImageView) findViewById(R.id.im_enter);
        im_camera = (ImageView) findViewById(R.id.im_camera);
        im_picture = (ImageView) findViewById(R.id.im_picture);
        im_expression = (ImageView) findViewById(R.id.im_expression);
        im_talk_good = (ImageView) findViewById(R.id.im_talk_good);
        ll_options = (LinearLayout) findViewById(R.id.ll_options);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // Captured before any click can change ll_bottom's params, so hideEmoticon can always put
        // the bar back where the layout placed it.
        lp_tv_first = ll_bottom.getLayoutParams();
        ll_rooter = (KeyboardLinearLayout) findViewById(R.id.ll_rooter);
        ll_rooter.setLtn(new KeyListener() {
            @Override
            public void keyClickedIndex(String index) {
                // When the gap between the application's stored screen height and the bottom of
                // the input bar is taller than the emoji panel, something else (such as the system
                // keyboard) has pushed the bar up, so the emoticon popup is dismissed to avoid
                // showing both.
                int ll_height = ll_bottom.getBottom();
                if (ZenmeLiaApplication.getInstance().getmHeight() - ll_height > (int) getResources().getDimension(R.dimen.dim365)) {
                    if (isEmoticonKeyboard) {
                        hideEmoticon();
                    }
                }
            }
        });
        view_emoji = getLayoutInflater().inflate(R.layout.view_emoji, null);
        pop_emoji = new PopupWindow(view_emoji);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        pop_emoji.setWidth(screenWidth);
        // The popup is as wide as the screen and as tall as the dim365 dimension, the same value
        // used as the input bar's bottom margin in im_expression.
        pop_emoji.setHeight((int) getResources().getDimension(R.dimen.dim365));
        // 加载表情
        ArrayList<String> arrayList = new ArrayList<String>();
        // The pager receives the keys "1" to "52"; picks come back through keyClickedIndex with
        // one of these strings.
        for (int i = 1; i <= 52; i++) {
            arrayList.add(i + "");
        }
        pager_emoji = (ViewPager) view_emoji.findViewById(R.id.pager_emoji);
        VpAdapter vpAdapter = new VpAdapter(this, arrayList, pager_emoji,
                this);
        indi_page = (IconPageIndicator) view_emoji.findViewById(R.id.indi_page);
        pager_emoji.setAdapter(vpAdapter);
        indi_page.setViewPager(pager_emoji);
        indi_page.notifyDataSetChanged();
        // Loads the bitmaps into emoticons; they are decoded here once rather than on each popup.
        readEmoticons();

        mPlayer = new MediaPlayer();
        mPlayer.setLooping(false);
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        rl_right.setOnClickListener(this);
        // Press-and-hold recording: ACTION_DOWN starts a clip and ACTION_UP or ACTION_CANCEL ends
        // and sends it, returning true so the view keeps receiving the release.
        tv_talk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press within one second of the last accepted press is swallowed without
                // starting a recording, per handleClick.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!handleClick()) {
                        return true;
                    }
                    iv_in_record.setVisibility(View.VISIBLE);
                    tv_talk.setSelected(true);
                    Log.e("test", "start recording");
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    Log.e("test", "end recording");
                    iv_in_record.setVisibility(View.GONE);
                    tv_talk.setSelected(false);
                    stopRecording();
                }
                return true;
            }
        });

        view_praise = LayoutInflater.from(this).inflate(R.layout.dialog_praise_doctor, null);
        ll_check_tip = (LinearLayout) view_praise.findViewById(R.id.ll_check_tip);
        tv_cancel_p = (TextView) view_praise.findViewById(R.id.tv_cancel_p);
        tv_determine = (TextView) view_praise.findViewById(R.id.tv_determine);
        im_check_box = (ImageView) view_praise.findViewById(R.id.im_check_box);
        ll_check_tip.setOnClickListener(this);
        tv_cancel_p.setOnClickListener(this);
        tv_determine.setOnClickListener(this);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(view_praise);
        // The praise dialog is built once here and only shown by onTaskFail, when the server
        // refuses a second praise on the same day.
        dialog_praise = dialog.create();

        mRecMicToMp3 = new RecMicToMp3("", 8000, this);
    }

    @Override
    public void initViews() {
        // initViews relies on the views, mPlayer and the doctor that findIds assigned.
        user = getNowUser();
        list_temp = new ArrayList<TalkModel>();
        list_talk = new ArrayList<TalkModel>();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The adapter keeps a reference to list_talk, so every change below shows after
        // notifyDataSetChanged.
        adapter = new TalkListAdapter(this, list_talk, R.drawable.default_head_talk, 100);
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                // Taps on a voice bubble while a clip is playing are ignored; otherwise the clip
                // is streamed from the server image URL plus the row's bpicurl.
                if (!mPlayer.isPlaying()) {
                    playMp3(AppConfig.IMAGE_URL + list_talk.get(position).getBpicurl());
                }
            }
        });
        lv_talk.setAdapter(adapter);
        lv_talk.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only plain text rows (type "1") offer to copy their content to the clipboard.
                if ("1".equals(list_talk.get(position).getMessagetype())) {
                    AlertDialog dialog = DialogUtil.getAlertDialog(TalkDetailHistoryActivity.this, null, "是否复制", "确认", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);//获取系统剪贴板
                            //创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                            ClipData clipData = ClipData.newPlainText(null, list_talk.get(position).getContent());
                            cbm.setPrimaryClip(clipData);
                        }
                    });
                    dialog.show();
                }

            }
        });
        adapter.setListener_ll_article(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                // Type "4" rows are the article cards built by the parser in getList, where the
                // card's title became the content, its content field became the remark and its url
                // became bpicurl.
                if ("4".equals(list_talk.get(position).getMessagetype())) {
                    String url = list_talk.get(position).getBpicurl();
                    if (url.contains("clinic.example")) {
                        url = url + "&usertype=2";
                    }
                    String title = list_talk.get(position).getContent();
                    String btnRemark = list_talk.get(position).getRemark();

                    // The remark decides where the card opens: the three button labels listed here
                    // go to a plain web page, any other remark to the teaching-template view with
                    // title and url.
                    if (btnRemark.trim().equals("点击报名") || btnRemark.trim().equals("点击查看") || btnRemark.trim().equals("点击填写")) {
                        startActivity(TitleWebActivity.class, url);
                    } else {
                        TeachTemplateModel model = new TeachTemplateModel();
                        model.setTitle(title);
                        model.setUrl(url);
                        startActivity(TeachTemplateInfoActivity.class, model);
                    }


                }

            }
        });
        adapter.setListener_im_head_left(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                startActivityForResult(DoctorInfoActivity.class, doctor, 1026);
            }
        });
        // Only image rows (type "2") open the full-screen viewer, with the server image URL
        // prefixed to bpicurl.
        adapter.setListener_image(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                if ("2".equals(list_talk.get(position).getMessagetype())) {
                    startActivity(ImageViewActivity.class, AppConfig.IMAGE_URL + list_talk.get(position).getBpicurl());
                }
            }
        });
        // Opens the profile form; its result, whatever the result code, triggers a user refresh in
        // onActivityResult.
        adapter.setLtn_perfect(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                startActivityForResult(CompleteInfoActivity.class, null,
                        1024);
            }
        });
        pull.setOnHeaderRefreshListener(this);
        pull.setOnFooterRefreshListener(this);
        im_word.setOnClickListener(this);
        im_sound.setOnClickListener(this);
        im_option.setOnClickListener(this);
        im_camera.setOnClickListener(this);
        im_picture.setOnClickListener(this);
        im_expression.setOnClickListener(this);
        im_talk_good.setOnClickListener(this);
        im_enter.setOnClickListener(this);
        // Must run before getList so that canSendMsg matches the user fetched above.
        setIsOk(user);
        getList();

    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        // Server page arrived: set RESULT_OK, merge it into list_temp, rewrite the local rows and
        // redisplay.
        if (bm.getRequest_code().equals("rq_getPatientLetterList")) {
            setResult(RESULT_OK);
            ArrayList<TalkModel> talks = (ArrayList<TalkModel>) bm.getResult();

            list_talk.clear();
            // With an empty lastid this is the newest page, so earlier gathered pages are dropped;
            // with a cursor the older page is appended after them. Example: two pages of 20 gives
            // list_temp with 40 rows, newest first.
            if (TextUtils.isEmpty(lastid)) {
                list_temp.clear();
            }
            if (talks != null && talks.size() != 0) {
                list_temp.addAll(talks);
            }

            // Rows are saved to the local store a few lines down as they stand at that moment,
            // before getList(list_temp) rewrites card content and message types.
            list_talk.addAll(list_temp);
            Collections.reverse(list_talk);
            // The local cache for this doctor is wiped and refilled with all pages gathered so
            // far, so the next getList() call shows them until the server answers.
            for (TalkModel talk : TalkModel.find(TalkModel.class, "doctorid = ? ",
                    doctor.getDoctorid())) {
                talk.delete();
            }
            for (TalkModel talk : list_temp) {
                talk.setDoctorid(doctor.getDoctorid());
                talk.save();
            }
            // Only the newest page scrolls to the bottom; loading an older page leaves the scroll
            // position to the list.
            if (TextUtils.isEmpty(lastid)) {
                lv_talk.setSelection(list_talk.size());
            }
            // When any pages are gathered, getList(list_temp) clears list_talk again and refills
            // it from all of them, after parsing their card messages.
            getList(list_temp);
        } else if (bm.getRequest_code().equals("rq_sendMsg")) {
            setResult(RESULT_OK);
            TalkModel talk = (TalkModel) bm.getResult();
            if (talk != null) {
                // A remark of "2" on the returned message triggers the toast about the doctor
                // possibly replying late.
                if ("2".equals(talk.getRemark())) {
                    showToast("医生工作繁忙，可能不能及时回复，如有紧急需要，建议电话咨询。");
                }
            }

            // After any send the paging cursor is reset so the reload shows the newest messages,
            // including the one just sent.
            lastid = "";
            getList();
            et_text.setText("");
            hideKeyboard();
        } else if (bm.getRequest_code().equals("rq_getuserinfo")) {
            // Refreshed profile is stored in shared preferences and re-read through getNowUser, so
            // user, canSendMsg and the list all follow the new data.
            UserModel userModel = (UserModel) bm.getResult();
            if (userModel != null) {
                SPUtil.saveObjectToShare("key_userinfo", userModel);
                user = getNowUser();
                setIsOk(user);
                lastid = "";
                getList();
            }
        } else if ("rq_collectLetter".equals(bm.getRequest_code())) {
            showToast("收藏成功");
        } else if ("rq_save_praise_doctor".equals(bm.getRequest_code())) {
            ProtocolBill.getInstance().sendLetter(this, this, user.getUserid(), AppConfig.DIR_IMG + filename,
                    doctor.getDoctorid(), EmoticonTransUtil.getEncode("52"), "5", "", canSendMsg);
            ProtocolBill.getInstance().sendLetter(this, this, user.getUserid(), "", doctor.getDoctorid(),
                    user.getUserrealname() + "给" + doctor.getUserrealname() + "医生点了一个赞", "1", "", canSendMsg);
            dialog_praise.dismiss();
        } else if ("rq_save_praise_doctor2".equals(bm.getRequest_code())) {
            ProtocolBill.getInstance().sendLetter(this, this, user.getUserid(), AppConfig.DIR_IMG + filename,
                    doctor.getDoctorid(), EmoticonTransUtil.getEncode("52"), "5", "", canSendMsg);
            ProtocolBill.getInstance().sendLetter(this, this, user.getUserid(), "", doctor.getDoctorid(),
                    user.getUserrealname() + "给" + doctor.getUserrealname() + "医生点了一个赞", "1", "", canSendMsg);
            dialog_praise.dismiss();
        }
    }

    @Override
    public void onTaskFail(BaseModel bm) {
        // One specific server message about a repeated daily praise opens the confirmation dialog;
        // any other failure shows its message and closes that dialog.
        if (bm.getError_msg() != null && bm.getError_msg().contains("您今天已为该医生点赞1次。如需继续点赞，需要消耗5个积分。是否确认兑换？")) {
            dialog_praise.show();
        } else {
            showToast(bm.getError_msg());
            dialog_praise.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The doctor profile result only sets RESULT_OK and still falls through to the checks
        // below.
        if (requestCode == 1026) {
            setResult(RESULT_OK);
        }
        // 完善患者信息
        if (requestCode == 1024) {
            // The profile form's result refreshes user info regardless of the result code, then
            // stops so the switch below never sees 1024.
            ProtocolBill.getInstance().getUserInfo(TalkDetailHistoryActivity.this,
                    TalkDetailHistoryActivity.this, user.getUserid());
            return;
        }
        // Gallery and camera results are ignored when the user backed out.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Gallery pick: the returned Uri is turned into a file path, compressed and written
            // under DIR_IMG with a new timestamped name, then sent as a type "2" message.
            case 2:
                if (data != null) {
                    imageUri = data.getData();
                    filename = System.currentTimeMillis() + ".jpg";
                    Uri uri_file_save = Uri.parse("file://"
                            + AppConfig.DIR_IMG + File.separator + filename);
                    try {
                        Bitmap photo = null;
                        // From API 19 the picker returns document Uris, which ImageUtil.getPath
                        // resolves; older pickers return content Uris resolved by
                        // getRealPathFromURI.
                        if (Build.VERSION.SDK_INT >= 19) {
                            photo = ImageUtil.compressBySize(ImageUtil.getPath(getApplicationContext(), imageUri));
                        } else {
                            photo = ImageUtil.compressBySize(ImageUtil.getRealPathFromURI(imageUri, getApplicationContext()));
                        }
                        String realimgfile = AppConfig.DIR_IMG + filename;
                        ImageUtil.saveFile(photo, realimgfile);
                        ProtocolBill.getInstance().sendLetter(this, this, user.getUserid(), realimgfile,
                                doctor.getDoctorid(), "", "2", "", canSendMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("图片发送失败");
                    }
                }

                break;
            // Camera result: relies on the filename chosen when the camera was launched,
            // compresses that file in place and sends it as type "2".
            case 7:
                try {
                    String realimgfile = AppConfig.DIR_IMG + filename;
                    Bitmap bitmap = ImageUtil.compressBySize(realimgfile);
                    ImageUtil.saveFile(bitmap, realimgfile);
                    ProtocolBill.getInstance().sendLetter(this, this, user.getUserid(), realimgfile,
                            doctor.getDoctorid(), "", "2", "", canSendMsg);


                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("图片发送失败");
                }
                break;
            // Same compress-in-place and send steps as the camera result, using the current
            // filename field.
            case 8:
                try {
                    String realimgfile = AppConfig.DIR_IMG + filename;
                    Bitmap photo = ImageUtil.compressBySize(realimgfile);
                    ImageUtil.saveFile(photo, realimgfile);
                    ProtocolBill.getInstance().sendLetter(this, this, user.getUserid(), realimgfile,
                            doctor.getDoctorid(), "", "2", "", canSendMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("图片发送失败");
                }

                break;
        }

    }

    @Override
    public void onFooterRefresh(PullToRefreshReverseView view) {
        // Only resets the paging cursor; no request is made from the footer.
        view.onFooterRefreshComplete();
        lastid = "";
    }

    @Override
    public void onHeaderRefresh(PullToRefreshReverseView view) {
        // The first row of list_talk is the oldest shown, so its message id becomes the cursor for
        // the next older page.
        view.onHeaderRefreshComplete();
        if (list_talk.size() != 0) {
            lastid = list_talk.get(0).getMessageid();
        }
        getList();
    }

    @Override
    protected void onDestroy() {
        mPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishByLeft();
    }

    /**
     * With no caller name the activity just finishes; a caller name containing DoctorInfoActivity
     * also opens DoctorActivity first.
     */
    private void finishByLeft() {
        if (TextUtils.isEmpty(whoActivity)) {
            finish();
        } else {
            if (whoActivity.contains("DoctorInfoActivity")) {
                startActivity(DoctorActivity.class);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_right://跳转到 健康信息记录
                startActivity(HealthInformationActivity.class);
                break;
            case R.id.im_word:
                // Switching to text or voice mode closes the emoticon popup first so the input bar
                // margin is restored.
                if (isEmoticonKeyboard) {
                    hideEmoticon();

                }
                im_word.setVisibility(View.GONE);
                im_sound.setVisibility(View.VISIBLE);
                et_text.setVisibility(View.VISIBLE);
                tv_talk.setVisibility(View.GONE);
                break;
            case R.id.im_sound:
                if (isEmoticonKeyboard) {
                    hideEmoticon();

                }
                im_word.setVisibility(View.VISIBLE);
                im_sound.setVisibility(View.GONE);
                et_text.setVisibility(View.GONE);
                tv_talk.setVisibility(View.VISIBLE);
                break;
            case R.id.im_option:
                // Each tap flips the options row: closing it brings the keyboard back, opening it
                // closes the emoticon popup and the keyboard.
                im_enter.setVisibility(View.GONE);
                if (isOption) {
                    isOption = false;
                    ll_options.setVisibility(View.GONE);
                    showKeyboard();
                } else {
                    if (isEmoticonKeyboard) {
                        hideEmoticon();

                    }
                    isOption = true;
                    ll_options.setVisibility(View.VISIBLE);
                    hideKeyboard();
                }

                break;
            case R.id.im_enter:
                // Blank or all-space text is rejected with a toast; otherwise the box is cleared
                // before the request is sent.
                String send = et_text.getText().toString().trim();
                if (TextUtils.isEmpty(send)) {
                    showToast("输入文字不能为空");
                    return;
                }
                et_text.setText("");
                hideKeyboard();
                ProtocolBill.getInstance().sendLetter(TalkDetailHistoryActivity.this, TalkDetailHistoryActivity.this, user.getUserid(), "",
                        doctor.getDoctorid(), send, "1", "", canSendMsg);
                break;
            case R.id.et_text:
                isOption = false;
                ll_options.setVisibility(View.GONE);
                break;
            case R.id.im_expression:
                // A second tap while the popup is open does nothing.
                if (isEmoticonKeyboard) {
                    return;
                }
                isOption = false;
                ll_options.setVisibility(View.GONE);
                isEmoticonKeyboard = true;
                // The input bar gets a bottom margin equal to the popup height so it sits above
                // the popup shown at the bottom of ll_rooter.
                LinearLayout.LayoutParams lp_temp = new LinearLayout.LayoutParams(
                        screenWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp_temp.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.dim365));
                ll_bottom.setLayoutParams(lp_temp);
                pop_emoji
                        .showAtLocation(
                                ll_rooter,
                                Gravity.BOTTOM,
                                0, 0);
                hideKeyboard();
                break;
            case R.id.im_picture:
                // Without storage permission an explanation is shown and permission is requested;
                // the picker is not opened from that callback, so the user taps again after
                // granting.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    AlertDialog dialog = DialogUtil.getAlertDialog(TalkDetailHistoryActivity.this, "权限", "需要使用储存权限访问相册", "我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionDialog.show(TalkDetailHistoryActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "【储存】", new PermissionDialog.PermissionComplete() {
                                @Override
                                public void onRequestComplete(boolean granted) {

                                }
                            });
                        }
                    });
                    dialog.show();

                } else {
                    // API 19 and up use the document picker with CATEGORY_OPENABLE; older versions
                    // use ACTION_PICK; both return under request code 2.
                    String action = Build.VERSION.SDK_INT >= 19 ? Intent.ACTION_OPEN_DOCUMENT : Intent.ACTION_PICK;
                    intent = new Intent(action);
                    intent.setType("image/*");
                    if (Build.VERSION.SDK_INT >= 19) {
                        intent.putExtra("return-data", true);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                    }
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.im_camera:
                // The name is stored in the field before launching so the result handler for code
                // 7 can find the photo.
                filename = System.currentTimeMillis() + ".jpg";
                try {
                    intent = ImageUtil.takePhoto(TalkDetailHistoryActivity.this, AppConfig.DIR_IMG + File.separator + filename);
                    startActivityForResult(intent, 7);

                } catch (ActivityNotFoundException activityNotFoundException) {
                    Toast.makeText(TalkDetailHistoryActivity.this, "摄像头尚未准备好",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.im_talk_good:
                // First praise attempt; a refusal comes back through onTaskFail and opens the
                // confirmation dialog.
                ProtocolBill.getInstance().savePraiseDoctor(this, this, user.getUserid(), doctor.getUserid());
                break;
            case R.id.tv_cancel_p:
                dialog_praise.dismiss();
                break;
            case R.id.tv_determine:
                // Confirmed praise: the last argument is "1" when the check box was selected and
                // null otherwise.
                if (check_tip == 1) {
                    ProtocolBill.getInstance().savePraiseDoctor2(this, this, user.getUserid(), doctor.getUserid(), "1", "1");
                } else {
                    ProtocolBill.getInstance().savePraiseDoctor2(this, this, user.getUserid(), doctor.getUserid(), "1", null);
                }
                break;
            case R.id.ll_check_tip:
                // Toggles the check box's selected state and keeps check_tip in step with it.
                if (im_check_box.isSelected()) {
                    im_check_box.setSelected(false);
                    check_tip = 0;
                } else {
                    im_check_box.setSelected(true);
                    check_tip = 1;
                }
                break;
            // Both header tabs replace this screen with the chosen page, passing the same doctor
            // and caller name.
            case R.id.tv_common_head_center3:
                startActivity(ChatDetailActivity.class, doctor, whoActivity);
                finish();
                break;
            case R.id.tv_common_head_right3:
                startActivity(DoctorServiceListActivity.class, doctor, whoActivity);
                finish();
                break;
            case R.id.ll_left:
                finishByLeft();
                break;

        }

    }

    /**
     * Emoticon pick from the pager: the index string is encoded and sent as a type "5" message.
     */
    @Override
    public void keyClickedIndex(String index) {
        ProtocolBill.getInstance().sendLetter(TalkDetailHistoryActivity.this,
                this, user.getUserid(), "",
                doctor.getDoctorid(), EmoticonTransUtil.getEncode(index), "5",
                "", canSendMsg);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Called once prepareAsync in playMp3 finishes; playback starts only if the player is not
        // already running.
        if (!mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * canSendMsg is false only when no user is signed in.
     */
    private void setIsOk(UserModel user) {
        if (user == null) {
            canSendMsg = false;
        } else {
            canSendMsg = true;
        }
    }

    /**
     * 隐藏表情软键盘
     */
    private void hideEmoticon() {
        // Resets the flag, closes the popup and puts back the input bar params saved in findIds.
        isEmoticonKeyboard = false;
        pop_emoji.dismiss();
        ll_bottom.setLayoutParams(lp_tv_first);
    }

    /**
     * 隐藏系统键盘
     */
    private void hideKeyboard() {
        imm.hideSoftInputFromWindow(et_text.getWindowToken(),
                0);
    }

    /**
     * 显示系统键盘
     */
    private void showKeyboard() {
        imm.showSoftInput(et_text,
                0);
    }

    /**
     * 播放mp3文件
     */
    public void playMp3(String path) {
        // reset is needed before setDataSource, because the same player is reused for every clip;
        // playback then starts from onPrepared.
        mPlayer.reset();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mPlayer.setDataSource(path);
            mPlayer.setOnBufferingUpdateListener(this);
            mPlayer.setOnPreparedListener(this);
            // Preparation runs asynchronously, so a bad URL or network error may surface only
            // later; exceptions thrown here are just logged.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("test", e.toString());
        }
    }

    /**
     * Nothing is recorded when external storage is unavailable, since the clip is written under
     * DIR_AUDIO.
     */
    private void startRecording() {
        if (!MemoryUtil.externalMemoryAvailable()) {
            showToast(getResources().getString(R.string.sdcardUnavailable));
            return;
        }
        try {

            // A press while already recording ends and sends the running clip instead of starting
            // a new one.
            if (mRecMicToMp3.isRecording()) {
                stopRecording();
                return;
            }
            String mp3;
            // Each clip gets a timestamped name, stored in fileName so stopRecording sends the
            // file just written.
            mp3 = "mp3" + System.currentTimeMillis() + ".mp3";
            fileName = mp3;
            mRecMicToMp3.setmFilePath(AppConfig.DIR_AUDIO
                    + fileName);
            mRecMicToMp3.start();

            //开启定时器
            recordTimer = new Timer();
            // The first tick comes after one second and then every second. Example: a 3.5 s hold
            // gives recordCount 3.
            recordCount = 0;
            recordTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    recordCount++;
                }
            }, 1000, 1000);

        } catch (Exception e) {
            Log.e("test", e.toString());
            showToast(getResources().getString(R.string.record_error));
        }
    }

    private void readEmoticons() {
        // 53 slots, filled from "1.png" to "53.png" in the emoticons asset folder.
        emoticons = new Bitmap[53];
        for (short i = 0; i < 53; i++) {
            emoticons[i] = getImage((i + 1) + ".png");
        }
    }

    /**
     * Opens one asset image; if opening fails the stream stays null and decodeStream returns null,
     * so that slot holds null.
     */
    private Bitmap getImage(String name) {
        AssetManager am = getAssets();
        InputStream is = null;
        try {
            is = am.open("emoticons/" + name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap bitmap = BitmapFactory.decodeStream(is, null, null);
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Stops the recorder, waits 100 ms, cancels the timer, then checks the duration before
     * sending.
     */
    private void stopRecording() {
        try {
            mRecMicToMp3.stop();
            Thread.sleep(100);
        } catch (Exception e) {
            Log.e("test", e.toString());
            showToast(getResources().getString(R.string.record_error));
        }
        //停止定时器，结束发送消息
        if (recordTimer != null) {
            // No timer means no clip was started since the screen opened, so nothing is sent.
            recordTimer.cancel();
            //录音太短
            if (recordCount < 1) {
                // A hold under one second leaves recordCount at 0 and is discarded with a toast.
                showToast("录音时间过短");
                return;
            }
            // More than 60 ticks is rejected as too long. Example: 61 s gives 61 and nothing is
            // sent.
            if (recordCount > 60) {
                showToast("录音时间过长");
                return;
            }
            // Sent as a type "3" message with the whole-second count as the duration argument.
            ProtocolBill.getInstance().sendLetter(TalkDetailHistoryActivity.this,
                    this, user.getUserid(), AppConfig.DIR_AUDIO + fileName,
                    doctor.getDoctorid(), "", "3",
                    "" + recordCount, canSendMsg);
        }

    }

    /**
     * 按钮防重复点击
     */
    private boolean handleClick() {
        // Accepts a press only when more than 1000 ms have passed since the last accepted one.
        // Example: last at 4000, now 4500, difference 500, rejected, last_click_time kept at 4000.
        long crrentTime = System.currentTimeMillis();
        if (crrentTime - last_click_time > 1000) {
            last_click_time = crrentTime;
            return true;
        } else {
            return false;
        }
    }

    // 解析服务器返回的消息并刷新列表
    private void getList(List<TalkModel> talkModels) {

        // Parses the gathered server pages, rewrites card messages in place and replaces list_talk
        // with them reversed, oldest first.
        String doctorId = doctor.getDoctorid();
        List<TalkModel> talks = new ArrayList<>();

        for (TalkModel talkModel : talkModels) {
            // Only type "1" rows are inspected; a content wrapped in braces with a known type tag
            // becomes a card row, any other content stays plain text.
            if (talkModel.getMessagetype().equalsIgnoreCase("1")) {
                //{type:8|||title:...|||content:...|||url:...}
                if (talkModel.getContent().trim().startsWith("{type:8|||title:") && talkModel.getContent().trim().endsWith("}")) {
                    // Example: "{type:8|||title:A|||content:B|||url:C}" loses its braces, splits
                    // on "|||" into type:8, title:A, content:B and url:C, giving content A, remark
                    // B, bpicurl C and message type "4".
                    String content = talkModel.getContent();
                    if (content.length() > 1) {
                        content = content.substring(1, content.length() - 1);
                    }
                    // The pipes are escaped because split takes a regular expression.
                    String[] temps = content.split("\\|\\|\\|");
                    for (String temp : temps) {
                        if (temp.startsWith("title:")) {
                            String title = temp.replace("title:", "").replace("", "");
                            talkModel.setContent(title);
                        } else if (temp.startsWith("content:")) {
                            String fee = temp.replace("content:", "").replace("}", "");
                            talkModel.setRemark(fee);
                        } else if (temp.startsWith("url:")) {
                            String url = temp.replace("url:", "");
                            talkModel.setBpicurl(url);
                        } else if (temp.startsWith("headimg:")) {
                            String headimg = temp.replace("headimg:", "");
                            talkModel.setBpicname(headimg);
                        }
                    }
                    talkModel.setMessagetype("4");
                } else if (talkModel.getContent().trim().startsWith("{type:10|||") && talkModel.getContent().trim().endsWith("}")) {
                    // type:10 cards keep only their content field as the row content and get
                    // message type "10".
                    String doctorName = talkModel.getContent().trim();
                    if (doctorName.length() > 1) {
                        doctorName = doctorName.substring(1, doctorName.length() - 1);
                    }
                    String[] temps = doctorName.split("\\|\\|\\|");
                    for (String temp : temps) {
                        if (temp.startsWith("content:")) {
                            String title = temp.replace("content:", "").replace("", "");
                            talkModel.setContent(title);
                        }
                    }
                    talkModel.setMessagetype("10");
                } else if (talkModel.getContent().trim().startsWith("{type:20|||") && talkModel.getContent().trim().endsWith("}")) {
                    // type:20 cards may carry content, title and url; each sets the row content,
                    // so whichever comes last in the string is shown; message type becomes "20".
                    String guanhuai = talkModel.getContent().trim();
                    if (guanhuai.length() > 1) {
                        guanhuai = guanhuai.substring(1, guanhuai.length() - 1);
                    }
                    String[] temps = guanhuai.split("\\|\\|\\|");
                    for (String temp : temps) {
                        if (temp.startsWith("content:")) {
                            String title = temp.replace("content:", "").replace("", "");
                            talkModel.setContent(title);
                        } else if (temp.startsWith("title:")) {
                            String doctortype = temp.replace("title:", "").replace("", "");
                            talkModel.setContent(doctortype);
                        } else if (temp.startsWith("url:")) {
                            String doctorName = temp.replace("url:", "").replace("", "");
                            talkModel.setContent(doctorName);
                        }
                    }
                    talkModel.setMessagetype("20");
                } else if (talkModel.getContent().trim().startsWith("{type:100|||") && talkModel.getContent().trim().endsWith("}")) {
                    // type:100 cards put their content in the remark and their title in the
                    // content, with message type "100".
                    String jiankang = talkModel.getContent().trim();
                    if (jiankang.length() > 1) {
                        jiankang = jiankang.substring(1, jiankang.length() - 1);
                    }
                    String[] temps = jiankang.split("\\|\\|\\|");
                    for (String temp : temps) {
                        if (temp.startsWith("content:")) {
                            String title = temp.replace("content:", "").replace("", "");
                            talkModel.setRemark(title);
                        } else if (temp.startsWith("title:")) {
                            String title = temp.replace("title:", "").replace("", "");
                            talkModel.setContent(title);
                        }
                    }
                    talkModel.setMessagetype("100");
                }
            }
            talks.add(talkModel);


        }
        // An empty input leaves list_talk as it was, but the adapter is still notified.
        if (talks.size() != 0) {
            list_talk.clear();
            list_talk.addAll(talks);
            Collections.reverse(list_talk);
        }
        adapter.notifyDataSetChanged();
    }

    // 读取显示本地数据
    private void getList() {
        List<TalkModel> talkModels;

        // Local rows for this doctor are read newest first by adddate, so the list can be shown
        // before the server answers.
        talkModels = TalkModel.find(TalkModel.class, "doctorid = ? ",
                new String[]{doctor.getDoctorid()}, null, "adddate DESC", null);
        // The page request goes out before the local rows are parsed; its answer arrives later in
        // onTaskSuccess, which replaces what is shown here.
        ProtocolBill.getInstance().getPatientLetterList(this, this, user.getUserid(), doctor.getDoctorid(), lastid);
        List<TalkModel> talks = new ArrayList<>();
        for (TalkModel talkModel : talkModels) {
            // Same card parsing as getList(List), except that an empty url in a type:8 card is
            // replaced by a fixed default image address.
            if (talkModel.getMessagetype().equalsIgnoreCase("1")) {
                //{type:8|||title:...|||content:...|||url:...}
                if (talkModel.getContent().trim().startsWith("{type:8|||title:") && talkModel.getContent().trim().endsWith("}")) {
                    String content = talkModel.getContent();
                    if (content.length() > 1) {
                        content = content.substring(1, content.length() - 1);
                    }
                    String[] temps = content.split("\\|\\|\\|");
                    for (String temp : temps) {
                        if (temp.startsWith("title:")) {
                            String title = temp.replace("title:", "").replace("", "");
                            talkModel.setContent(title);
                        } else if (temp.startsWith("content:")) {
                            String fee = temp.replace("content:", "").replace("}", "");
                            talkModel.setRemark(fee);
                        } else if (temp.startsWith("url:")) {
                            String url = temp.replace("url:", "");
                            if (TextUtils.isEmpty(url)) {
                                url = "https://static.example/img%2Fdty-doctor.png";
                                talkModel.setBpicurl(url);
                            } else {
                                talkModel.setBpicurl(url);
                            }

                        } else if (temp.startsWith("headimg:")) {
                            String headimg = temp.replace("headimg:", "");
                            talkModel.setBpicname(headimg);
                        }
                    }
                    talkModel.setMessagetype("4");
                } else if (talkModel.getContent().trim().startsWith("{type:10|||") && talkModel.getContent().trim().endsWith("}")) {
                    String doctorName = talkModel.getContent().trim();
                    if (doctorName.length() > 1) {
                        doctorName = doctorName.substring(1, doctorName.length() - 1);
                    }
                    String[] temps = doctorName.split("\\|\\|\\|");
                    for (String temp : temps) {
                        if (temp.startsWith("content:")) {
                            String title = temp.replace("content:", "").replace("", "");
                            talkModel.setContent(title);
                        }
                    }
                    talkModel.setMessagetype("10");
                } else if (talkModel.getContent().trim().startsWith("{type:20|||") && talkModel.getContent().trim().endsWith("}")) {
                    String guanhuai = talkModel.getContent().trim();
                    if (guanhuai.length() > 1) {
                        guanhuai = guanhuai.substring(1, guanhuai.length() - 1);
                    }
                    String[] temps = guanhuai.split("\\|\\|\\|");
                    for (String temp : temps) {
                        if (temp.startsWith("content:")) {
                            String title = temp.replace("content:", "").replace("", "");
                            talkModel.setContent(title);
                        } else if (temp.startsWith("title:")) {
                            String doctortype = temp.replace("title:", "").replace("", "");
                            talkModel.setContent(doctortype);
                        } else if (temp.startsWith("url:")) {
                            String doctorName = temp.replace("url:", "").replace("", "");
                            talkModel.setContent(doctorName);
                        }
                    }
                    talkModel.setMessagetype("20");
                } else if (talkModel.getContent().trim().startsWith("{type:100|||") && talkModel.getContent().trim().endsWith("}")) {
                    String jiankang = talkModel.getContent().trim();
                    if (jiankang.length() > 1) {
                        jiankang = jiankang.substring(1, jiankang.length() - 1);
                    }
                    String[] temps = jiankang.split("\\|\\|\\|");
                    for (String temp : temps) {
                        if (temp.startsWith("content:")) {
                            String title = temp.replace("content:", "").replace("", "");
                            talkModel.setRemark(title);
                        } else if (temp.startsWith("title:")) {
                            String title = temp.replace("title:", "").replace("", "");
                            talkModel.setContent(title);
                        }
                    }
                    talkModel.setMessagetype("100");
                }
            }

            talks.add(talkModel);


        }
        // With no local rows the current list is kept and only notified.
        if (talks.size() != 0) {
            list_talk.clear();
            list_talk.addAll(talks);
            // Selecting the index equal to the size scrolls to the last row, the newest one after
            // the reverse below.
            lv_talk.setSelection(list_talk.size());
            // Rows are read newest first by adddate, so after the reverse they are shown oldest
            // first, as the server list is.
            Collections.reverse(list_talk);
        }
        adapter.notifyDataSetChanged();
    }
}
