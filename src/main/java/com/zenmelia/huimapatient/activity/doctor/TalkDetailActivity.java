/*
 * A chat screen between the signed-in patient and one doctor, who is passed in the launching
 * intent. Messages are first read from the local TalkModel store for that doctor and then
 * requested from the server through ProtocolBill; replies come back to onTaskSuccess or
 * onTaskFail, keyed by request code. Text, voice recordings, gallery or camera photos, emoticons
 * and "praise" all leave through sendLetter, and a successful send triggers a reload of the list.
 * The paging cursor lastid, the accumulated page list list_temp and the adapter's backing list
 * list_talk are shared by the refresh callbacks and onTaskSuccess. initViews uses views that
 * findIds assigns, and the listeners set up in findIds read user, which only initViews assigns.
 */
package com.zenmelia.huimapatient.activity.doctor;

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
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.adapter.TalkListAdapter;
import com.zenmelia.huimapatient.adapter.VpAdapter;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.TalkModel;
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
 * The activity is its own callback for pull-to-refresh, clicks, MediaPlayer events and emoticon
 * key presses, because it passes itself to those components rather than using separate listener
 * objects.
 */
public class TalkDetailActivity extends BaseProtocolActivity implements RequestCodeSet, PullToRefreshReverseView.OnHeaderRefreshListener, PullToRefreshReverseView.OnFooterRefreshListener, View.OnClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, KeyListener {
    // 录音
    private TextView tv_talk, tv_cancel_p, tv_determine;
    /**
     * Created anew for each recording and cancelled in stopRecording; while it runs it counts
     * elapsed whole seconds into recordCount.
     */
    private Timer recordTimer;
    private PullToRefreshReverseView pull;
    private ListView lv_talk;
    private EditText et_text;

    private ImageView iv_in_record, im_word, im_sound, im_option, im_camera, im_picture, im_expression, im_talk_good, im_check_box, im_enter;
    private LinearLayout ll_options, ll_bottom, ll_check_tip;
    private KeyboardLinearLayout ll_rooter;
    // 登录用户和当前用户
    private UserModel user;
    // 当前医生
    private MyDoctorModel doctor;
    // 本地当前用户所有消息缓存
    private ArrayList<TalkModel> list_talk;
    /**
     * Holds every server page received since the last fresh load, in arrival order; list_talk is
     * rebuilt from it after each list response.
     */
    private ArrayList<TalkModel> list_temp;
    // 最后一条Id
    private String lastid = "";
    // 列表数据适配器
    private TalkListAdapter adapter;
    // 布局适配器
    private LayoutInflater inflater = null;
    // 语音播放
    private MediaPlayer mPlayer;
    private InputMethodManager imm;
    /**
     * Time of the last accepted press on the record button, used by handleClick for a one-second
     * debounce.
     */
    private long last_click_time;
    /**
     * Built with an empty path; startRecording sets a new target file before each start.
     */
    private RecMicToMp3 mRecMicToMp3;
    /**
     * Replaced with a timestamped name on each recording; stopRecording reads it to build the path
     * of the file to upload.
     */
    private String fileName = "recording.mp3";
    // 点击拍照或相册之后的文件名
    private String filename;
    // 相册选择的图片Uri
    private Uri imageUri;
    // 是否显示拍照或相册选项
    private boolean isOption = false;
    // 表情布局
    private PopupWindow pop_emoji;
    // 表情布局
    private View view_emoji;
    // 表情选择viewPager
    private ViewPager pager_emoji;
    // 表情选择viewPager小圆点
    private IconPageIndicator indi_page;
    // 是否是 表情键盘
    private boolean isEmoticonKeyboard = false;
    // 表情元素集合
    private Bitmap[] emoticons;
    // 手机屏幕宽度
    private int screenWidth;
    /**
     * The confirmation dialog for a paid extra praise, built once in findIds and shown from
     * onTaskFail.
     */
    private View view_praise;
    private AlertDialog dialog_praise;
    private RelativeLayout rl_right;
    // 点赞弹窗中是否勾选了提示
    private int check_tip = 0;
    /**
     * The input bar's original layout params, kept so hideEmoticon can undo the bottom margin
     * added when the emoticon popup opens.
     */
    private ViewGroup.LayoutParams lp_tv_first;
    /**
     * Passed to every sendLetter call; setIsOk keeps it in step with whether a user is signed in.
     */
    private boolean canSendMsg = true;
    /**
     * Incremented on the Timer thread once per second while recording, and read on release to
     * judge the recording's length.
     */
    private int recordCount = 0;

    /**
     * canSendMsg becomes true exactly when a user model exists; a null user makes every later send
     * carry false.
     */
    private void setIsOk(UserModel u) {
        if (u == null)
            canSendMsg = false;
        else
            canSendMsg = true;
    }

    /**
     * Gives the base class the layout this screen inflates.
     */
    public TalkDetailActivity() {
        super(R.layout.act_talk_detail_back);
    }

    @Override
    public void findIds() {
        // The doctor must arrive as a MyDoctorModel under the "data" extra, since it is
        // dereferenced at once for the title.
        doctor = (MyDoctorModel) getIntent().getSerializableExtra("data");
        initTitle(doctor.getUserrealname());

        pull = (PullToRefreshReverseView) findViewById(R.id.pull_refresh_view);
        et_text = (EditText) findViewById(R.id.et_text);
        et_text.setOnClickListener(this);
        // The keyboard's Send action sends the trimmed text as a message of type "1"; the field is
        // cleared only when the rq_sendMsg reply succeeds.
        et_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String text = et_text.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        showToast("输入文字不能为空");
                    } else {
                        ProtocolBill.getInstance().sendLetter(TalkDetailActivity.this,TalkDetailActivity.this, user.getUserid(), "",
                                doctor.getDoctorid(), text, "1", "",canSendMsg);
                    }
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

            @Override
            public void afterTextChanged(Editable s) {
                // Swaps the options button for the send button while the field holds any text,
                // e.g. typing one character shows im_enter, deleting it brings im_option back.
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
        lv_talk.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                // Any scroll-state change, including starting a drag, closes the soft keyboard.
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            }
        });
        // find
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
        // Captured before any layout change so hideEmoticon can restore it.
        lp_tv_first = ll_bottom.getLayoutParams();
        ll_rooter = (KeyboardLinearLayout) findViewById(R.id.ll_rooter);
        ll_rooter.setLtn(new KeyListener() {
            @Override
            public void keyClickedIndex(String action) {
                // Estimates the soft keyboard height as the height stored by the application minus
                // the bottom of the input bar; e.g. 1920 minus 1000 gives 920.
                int bottom = ll_bottom.getBottom();
                int keyboardHeight = ZenmeLiaApplication.getInstance().getmHeight() - bottom;
                // A gap taller than the emoticon panel means the system keyboard has opened, so an
                // open emoticon popup is closed to keep the two from overlapping.
                if (keyboardHeight > (int) (getResources().getDimension(R.dimen.dim365))) {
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
        // The popup spans the full screen width, and its height uses the same dim365 dimension as
        // the input bar's margin and the keyboard threshold above.
        pop_emoji.setWidth(screenWidth);

        pop_emoji.setHeight((int) (getResources().getDimension(R.dimen.dim365)));

        ArrayList<String> viewList = new ArrayList<String>();
        // The pager adapter receives the 52 strings "1" through "52".
        for (int i = 1; i <= 52; i++) {
            viewList.add(i + "");
        }
        pager_emoji = (ViewPager) view_emoji.findViewById(R.id.pager_emoji);
        VpAdapter adapter_emoji = new VpAdapter(this, viewList, pager_emoji, this);
        indi_page = (IconPageIndicator) view_emoji.findViewById(R.id.indi_page);
        pager_emoji.setAdapter(adapter_emoji);
        indi_page.setViewPager(pager_emoji);
        indi_page.notifyDataSetChanged();
        // Loads the emoticon bitmaps from the app's assets into the emoticons array.
        readEmoticons();

        // 录音
        mPlayer = new MediaPlayer();
        // One player is reused for all voice messages; playMp3 resets it before each clip.
        mPlayer.setLooping(false);
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        rl_right.setOnClickListener(this);


        tv_talk.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing starts a recording and releasing or cancelling stops it; a press within
                // one second of the last accepted press starts nothing, but its release still
                // reaches stopRecording.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (handleClick()) {
                        iv_in_record.setVisibility(View.VISIBLE);
                        tv_talk.setSelected(true);
                        Log.e("test", "start recording");
                        startRecording();
                    } else {
                        // 1秒内多次点击无效
                        return true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    Log.e("test", "end recording");
                    iv_in_record.setVisibility(View.GONE);
                    tv_talk.setSelected(false);
                    stopRecording();

                }
                // The event is always consumed so the view keeps receiving the matching UP or
                // CANCEL events.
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
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view_praise);
        dialog_praise = builder.create();

        // The recorder samples at 8000 Hz; its file path is left empty here and set per recording.
        mRecMicToMp3 = new RecMicToMp3("", 8000, this);
    }

    /**
     * Resets the shared player, points it at the URL and prepares it asynchronously; playback
     * begins in onPrepared. Exceptions from setDataSource are only logged, so a bad URL plays
     * nothing.
     */
    public void playMp3(String url) {
        mPlayer.reset();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mPlayer.setDataSource(url);
            mPlayer.setOnBufferingUpdateListener(this);
            mPlayer.setOnPreparedListener(this);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("test", e.toString());
        }
    }

    /**
     * Needs external storage; without it a toast is shown and nothing records. A press while the
     * recorder is already running stops that recording instead, which may also send it.
     */
    private void startRecording() {
        if (!MemoryUtil.externalMemoryAvailable()) {
            showToast(getResources().getString(R.string.sdcardUnavailable));
            return;
        }
        try {
            if (mRecMicToMp3.isRecording()) {
                stopRecording();
                return;
            }
            // A millisecond timestamp gives each recording its own file name in the audio
            // directory.
            fileName = "mp3" + System.currentTimeMillis() + ".mp3";
            mRecMicToMp3.setmFilePath(AppConfig.DIR_AUDIO + fileName);
            mRecMicToMp3.start();
            recordTimer = new Timer();
            recordCount = 0;
            // The first tick comes after one second, then one each second; e.g. holding the button
            // for 2.5 s gives recordCount 2.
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

    /**
     * Fills 53 slots, where index i holds the asset (i + 1).png, so index 0 is 1.png and index 52
     * is 53.png.
     */
    private void readEmoticons() {
        emoticons = new Bitmap[53];
        for (short i = 0; i < 53; i++) {
            emoticons[i] = getImage((i + 1) + ".png");
        }
    }

    /**
     * Opens the named file under the assets "emoticons" folder, decodes it, then closes the
     * stream; an open failure is only printed.
     */
    private Bitmap getImage(String path) {
        AssetManager am = getAssets();
        InputStream is = null;
        try {
            is = am.open("emoticons/" + path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bmp = BitmapFactory.decodeStream(is, null, null);
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bmp;
    }

    /**
     * Stops the recorder, then blocks the calling thread for 100 ms; when called from the touch
     * listener that is the UI thread.
     */
    private void stopRecording() {
        try {
            mRecMicToMp3.stop();
            Thread.sleep(100);
        } catch (Exception e) {
            Log.e("test", e.toString());
            showToast(getResources().getString(R.string.record_error));
        }
        if (recordTimer != null) {
            recordTimer.cancel();
            // Duration rule: fewer than 1 counted second (released before the first tick) or more
            // than 60 shows a toast and sends nothing; e.g. 5 seconds is sent as a type "3"
            // message with duration "5".
            if (recordCount < 1) {
                showToast("录音时间过短");
                return;
            }
            if (recordCount > 60) {
                showToast("录音时间过长");
                return;
            }
            ProtocolBill.getInstance().sendLetter(this,this, user.getUserid(), AppConfig.DIR_AUDIO + fileName, doctor.getDoctorid(), "",
                    "3", recordCount + "",canSendMsg);
        }
    }

    /**
     * Accepts a press only if more than 1000 ms have passed since the last accepted one, and only
     * accepted presses move the timestamp; e.g. accepted at 0 ms, rejected at 800 ms, accepted at
     * 1200 ms.
     */
    private boolean handleClick() {
        boolean isValidClick = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - last_click_time > 1000) {
            last_click_time = currentTime;
            isValidClick = true;
        }
        return isValidClick;
    }

    /**
     * Shows the locally cached messages for this doctor, ordered by adddate, and asks the server
     * for the list from lastid; the server's answer arrives later in onTaskSuccess. An empty cache
     * leaves the current list as it is.
     */
    private void getList() {
        List<TalkModel> l = TalkModel.find(TalkModel.class, "doctorid = ? ", new String[]{doctor.getDoctorid()}, null, "adddate", null);
        ProtocolBill.getInstance().getPatientLetterList(TalkDetailActivity.this,this, user.getUserid(), doctor.getDoctorid(), lastid);
        if (l != null && l.size() != 0) {
            list_talk.clear();
            list_talk.addAll(l);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initViews() {
        // getNowUser may give null, which setIsOk below turns into canSendMsg false.
        user = getNowUser();
        list_temp = new ArrayList<>();
        list_talk = new ArrayList<>();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The adapter shares list_talk itself, so every change to that list needs
        // notifyDataSetChanged to show.
        adapter = new TalkListAdapter(this, list_talk, R.drawable.default_head_talk, 100);
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int index) {
                // A voice item tapped while a clip is playing is ignored; otherwise its bpicurl,
                // prefixed with IMAGE_URL, is streamed.
                if (mPlayer.isPlaying()) {

                } else {
                    playMp3(AppConfig.IMAGE_URL + list_talk.get(index).getBpicurl());
                }
            }
        });
        lv_talk.setAdapter(adapter);
        lv_talk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only text messages (type "1") offer to copy their content to the clipboard.
                if ("1".equals(list_talk.get(position).getMessagetype())) {
                    DialogUtil.getAlertDialog(TalkDetailActivity.this, null, "是否复制", "确认", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            clip.setPrimaryClip(ClipData.newPlainText(null, list_talk.get(position).getContent()));
                        }
                    }).show();
                }
            }
        });
        adapter.setListener_im_head_left(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int index) {
                // Request 1026 is answered in onActivityResult by marking this screen's result as
                // OK.
                startActivityForResult(DoctorInfoActivity.class, doctor, 1026);
            }
        });
        adapter.setListener_image(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int index) {
                // Only image messages (type "2") open the full-screen viewer.
                if ("2".equals(list_talk.get(index).getMessagetype())) {
                    startActivity(ImageViewActivity.class, AppConfig.IMAGE_URL + list_talk.get(index).getBpicurl());
                }
            }
        });
        adapter.setLtn_perfect(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int index) {
                // Request 1024 makes onActivityResult fetch the user profile again.
                startActivityForResult(CompleteInfoActivity.class, null, 1024);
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
        setIsOk(user);
        // Runs after the listeners are set, so the first local list and the server request start
        // with lastid empty, as a fresh load.
        getList();
    }

    /**
     * Dispatches server replies by request code; each branch updates the list, the user or
     * dialogs.
     */
    @Override
    public void onTaskSuccess(BaseModel rb) {
        // 上下拉刷新.一些接口请求后刷新数据
        if (rb.getRequest_code().equals("rq_getPatientLetterList")) {
            // Marks the result OK so the calling screen knows the conversation was loaded or
            // changed.
            setResult(RESULT_OK);
            ArrayList<TalkModel> data = (ArrayList<TalkModel>) rb.getResult();
            list_talk.clear();
            // 根据是否上拉刷新区分.请求数据集合
            if (TextUtils.isEmpty(lastid)) {
                list_temp.clear();
            }
            if (data != null && data.size() != 0){
                list_temp.addAll(data);
            }
            list_talk.addAll(list_temp);
            Collections.reverse(list_talk);
            boolean isMark = false;
            // 用最新数据替换本地缓存的该医生消息
            if (TextUtils.isEmpty(lastid)) {
                // On a fresh load the cache for this doctor is replaced by the new page, with each
                // row stamped with the doctor id so the query in getList finds it again.
                for (TalkModel t : TalkModel.find(TalkModel.class, "doctorid = ? ", doctor.getDoctorid())) {
                    t.delete();
                }
                if (data != null) {
                    for (TalkModel t : data) {
                        t.setDoctorid(doctor.getDoctorid());
                        t.save();
                    }
                }
            }
            // The profile counts as complete only if recordcount is at least 2 and birthday, real
            // name and sex are non-blank and the name does not contain "未知"; Integer.valueOf
            // throws if recordcount is not numeric.
            if (Integer.valueOf(user.getRecordcount()) >= 2 && !(user.getBirthday().toString().trim().length() == 0 || user.getUserrealname().toString().trim().length() == 0 || user.getUserrealname().toString().contains("未知") || user.getUsersex().trim().length() == 0)) {

            } else {
                isMark = true;
            }
            // 资料未完善时在列表末尾加入完善资料提示
            if (isMark) {
                // The placeholder row is marked not complete and carries no message data.
                TalkModel complete_info = new TalkModel();
                complete_info.setCompelete(false);
                list_talk.add(complete_info);
            }
            adapter.notifyDataSetChanged();
            // Only a fresh load scrolls to the end; paging keeps the current position.
            if (TextUtils.isEmpty(lastid))
                lv_talk.setSelection(list_talk.size());
        }
        // 发送消息
        else if (rb.getRequest_code().equals("rq_sendMsg")) {
            setResult(RESULT_OK);
            TalkModel t = (TalkModel) rb.getResult();
            // A remark of "2" on the sent message means the doctor may reply late, so the user is
            // told to phone if it is urgent.
            if (t != null && "2".equals(t.getRemark())){
                showToast("医生工作繁忙，可能不能及时回复，如有紧急需要，建议电话咨询。");
            }
            // 获取更新的消息,使界面数据最新
            lastid = "";
            // Resetting lastid first makes this a fresh load that rebuilds list_temp and the
            // cache.
            getList();
            et_text.setText("");
            hideKeyboard();

        }
        // 获取登录用户信息
        else if (rb.getRequest_code().equals("rq_getuserinfo")) {
            UserModel u = (UserModel) rb.getResult();
            // 将登录用户最新信息同步到本地
            if (u != null) {
                // The new profile is stored under "key_userinfo" and read back through getNowUser,
                // which also refreshes canSendMsg before the list reloads.
                SPUtil.saveObjectToShare("key_userinfo", u);
                user = getNowUser();
                setIsOk(user);
                lastid = "";
                getList();
            }

        }
        // 收藏消息
        else if ("rq_collectLetter".equals(rb.getRequest_code())){
            showToast("收藏成功");
        }
        else if ("rq_save_praise_doctor".equals(rb.getRequest_code())) {
            ProtocolBill.getInstance().sendLetter(this,this, user.getUserid(), AppConfig.DIR_IMG + filename, doctor.getDoctorid(),
                    EmoticonTransUtil.getEncode("52"), "5", "",canSendMsg);
            ProtocolBill.getInstance().sendLetter(this,this, user.getUserid(), "", doctor.getDoctorid(),
                    user.getUserrealname() + "给" + doctor.getUserrealname() + "医生点了一个赞", "1", "",canSendMsg);
            dialog_praise.dismiss();
        } else if ("rq_save_praise_doctor2".equals(rb.getRequest_code())) {
            ProtocolBill.getInstance().sendLetter(this,this, user.getUserid(), AppConfig.DIR_IMG + filename, doctor.getDoctorid(),
                    EmoticonTransUtil.getEncode("52"), "5", "",canSendMsg);
            ProtocolBill.getInstance().sendLetter(this,this, user.getUserid(), "", doctor.getDoctorid(),
                    user.getUserrealname() + "给" + doctor.getUserrealname() + "医生点了一个赞", "1", "",canSendMsg);
            dialog_praise.dismiss();
        }
    }

    @Override
    public void onTaskFail(BaseModel errorModel) {
        // This exact server message means today's free praise is used up and another costs points,
        // so the confirmation dialog opens instead of a toast.
        if (errorModel.getError_msg() != null && errorModel.getError_msg().contains("您今天已为该医生点赞1次。如需继续点赞，需要消耗5个积分。是否确认兑换？")) {
            dialog_praise.show();
        } else {
            showToast(errorModel.getError_msg());
            dialog_praise.dismiss();
        }

    }

    // 目标界面返回后的处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the doctor info screen marks this screen's result OK, whatever its
        // result code.
        if (requestCode == 1026) {
            setResult(RESULT_OK);
        }
        // 资料完善
        if (requestCode == 1024) {
            // Coming back from completing the profile always refetches user info, whatever the
            // result code; the reply reloads the list in onTaskSuccess.
            ProtocolBill.getInstance().getUserInfo(this,this, user.getUserid());
        } else {
            if (resultCode == RESULT_OK) {
                Bitmap bmp = null;
                switch (requestCode) {
                    // 选择相册
                    case 2:
                        // Gallery pick: the image is read from its real path, compressed, saved
                        // under a new timestamped name in the image directory, then sent as a type
                        // "2" message. Errors are only printed.
                        if (data != null) {
                            imageUri = data.getData();
                            filename = System.currentTimeMillis() + ".jpg";
                            Uri path = Uri.parse("file://" + AppConfig.DIR_IMG + File.separator + filename);
                            try {
                                bmp = ImageUtil.compressBySize(ImageUtil.getRealPathFromURI(imageUri, getApplicationContext()));
                                String fn = AppConfig.DIR_IMG + filename;
                                ImageUtil.saveFile(bmp, fn);
                                ProtocolBill.getInstance().sendLetter(this,this, user.getUserid(), fn, doctor.getDoctorid(),
                                        "", "2", "",canSendMsg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // 拍摄照片
                    case 7:
                        try {
                            // Camera shot: filename was chosen before the camera launched, so the
                            // photo is compressed and overwritten in place, then sent. Request 8
                            // is handled the same way.
                            String fn = AppConfig.DIR_IMG + filename;
                            ImageUtil.saveFile(ImageUtil.compressBySize(fn), fn);
                            ProtocolBill.getInstance().sendLetter(this,this, user.getUserid(), fn, doctor.getDoctorid(),
                                    "", "2", "",canSendMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 8:
                        try {
                            String fn = AppConfig.DIR_IMG + filename;
                            ImageUtil.saveFile(ImageUtil.compressBySize(fn), fn);
                            ProtocolBill.getInstance().sendLetter(this,this, user.getUserid(), fn, doctor.getDoctorid(),
                                    "", "2", "",canSendMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshReverseView view) {
        // Pulling the footer resets lastid, so the list is reloaded from the start.
        view.onFooterRefreshComplete();
        lastid = "";
        getList();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshReverseView view) {
        // Pulling the header uses the id of the first row of list_talk as the paging cursor; with
        // an empty list the previous lastid is kept.
        view.onHeaderRefreshComplete();
        if (list_talk.size() != 0)
            lastid = list_talk.get(0).getMessageid();
        getList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_check_tip:
                // Toggles the "don't remind me" box; check_tip mirrors it as 1 or 0.
                if (im_check_box.isSelected()) {
                    im_check_box.setSelected(false);
                    check_tip = 0;
                } else {
                    im_check_box.setSelected(true);
                    check_tip = 1;
                }
                break;
            case R.id.rl_right:
                getList();
                break;
            case R.id.tv_determine:
                // Confirms the paid praise; a ticked box adds "1" as the last argument, otherwise
                // null is passed.
                if (check_tip == 1) {
                    ProtocolBill.getInstance().savePraiseDoctor2(this,this, user.getUserid(), doctor.getUserid(), "1", "1");
                } else {
                    ProtocolBill.getInstance().savePraiseDoctor2(this,this, user.getUserid(), doctor.getUserid(), "1", null);
                }
                break;
            case R.id.tv_cancel_p:
                dialog_praise.dismiss();
                break;
            case R.id.et_text:
                isOption = false;
                ll_options.setVisibility(View.GONE);
                break;
            case R.id.im_enter:
                // The send button clears the field and hides the keyboard before sending, so an
                // empty or whitespace-only entry only shows a toast.
                String text = et_text.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showToast("输入文字不能为空");
                } else {
                    et_text.setText("");
                    hideKeyboard();
                    ProtocolBill.getInstance().sendLetter(this,this, user.getUserid(), "", doctor.getDoctorid(),
                            text, "1", "",canSendMsg);

                }
                break;
            case R.id.im_talk_good:
                // First praise attempt; success leads to rq_save_praise_doctor, and the
                // paid-praise message leads to the confirmation dialog.
                ProtocolBill.getInstance().savePraiseDoctor(this,this, user.getUserid(), doctor.getUserid());
                break;
            case R.id.im_word:
                // Switches to text input, closing the emoticon popup first so its margin on the
                // input bar is removed.
                if (isEmoticonKeyboard) {
                    hideEmoticon();
                }
                im_word.setVisibility(View.GONE);
                im_sound.setVisibility(View.VISIBLE);
                et_text.setVisibility(View.VISIBLE);
                tv_talk.setVisibility(View.GONE);
                break;
            case R.id.im_sound:
                // Switches to voice input, showing the hold-to-record button in place of the text
                // field.
                if (isEmoticonKeyboard) {
                    hideEmoticon();
                }
                im_word.setVisibility(View.VISIBLE);
                im_sound.setVisibility(View.GONE);
                et_text.setVisibility(View.GONE);
                tv_talk.setVisibility(View.VISIBLE);
                break;
            // Toggles the photo options panel against the soft keyboard; opening the panel also
            // closes the emoticon popup.
            case R.id.im_option:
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
            case R.id.im_camera:
                // The file name is fixed before the camera starts so the result handler for
                // request 7 finds the same file.
                filename = System.currentTimeMillis() + ".jpg";
                try {
                    Intent camera = ImageUtil.takePhoto(this, AppConfig.DIR_IMG + File.separator + filename);
                    startActivityForResult(camera, 7);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "摄像头尚未准备好", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.im_expression:
                // Does nothing if the popup is already open; otherwise the input bar gets a bottom
                // margin equal to the popup height so it sits above the popup.
                if (isEmoticonKeyboard) {
                    return;
                }
                isOption = false;
                ll_options.setVisibility(View.GONE);
                isEmoticonKeyboard = true;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, (int) (getResources().getDimension(R.dimen.dim365)));
                ll_bottom.setLayoutParams(params);
                pop_emoji.showAtLocation(ll_rooter, Gravity.BOTTOM, 0, 0);
                hideKeyboard();
                break;
            case R.id.im_picture:
                // Without storage permission the user sees an explanation and then a permission
                // request; the picker is not opened on that tap, and the completion callback does
                // nothing.
                if (ActivityCompat.checkSelfPermission(TalkDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    DialogUtil.getAlertDialog(TalkDetailActivity.this, "权限", "需要使用储存权限访问相册", "我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionDialog.show(TalkDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "【储存】", new PermissionDialog.PermissionComplete() {
                                @Override
                                public void onRequestComplete(boolean isPass) {

                                }
                            });
                        }
                    }).show();
                } else {
                    String action = "";
                    // On KitKat and later the document picker is used with openable content only;
                    // earlier versions use ACTION_PICK.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        action = Intent.ACTION_OPEN_DOCUMENT;
                    } else {
                        action = Intent.ACTION_PICK;
                    }
                    Intent picture = new Intent(action);
                    picture.setType("image/*");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        picture.putExtra("return-data", true);
                        picture.addCategory(Intent.CATEGORY_OPENABLE);
                    }
                    startActivityForResult(picture, 2);
                }
                break;
        }
    }

    /**
     * The activity is handed to VpAdapter as a KeyListener; each key action is encoded by
     * EmoticonTransUtil and sent at once as a type "5" message.
     */
    @Override
    public void keyClickedIndex(String action) {
        ProtocolBill.getInstance().sendLetter(this,this, user.getUserid(), "", doctor.getDoctorid(),
                EmoticonTransUtil.getEncode(action), "5", "",canSendMsg);
    }

    // 隐藏表情
    private void hideEmoticon() {
        // Clears the flag, closes the popup and puts back the input bar's original layout params.
        isEmoticonKeyboard = false;
        pop_emoji.dismiss();
        ll_bottom.setLayoutParams(lp_tv_first);
    }

    // 隐藏软键盘
    private void hideKeyboard() {
        imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
    }

    // 显示软键盘
    private void showKeyboard() {
        imm.showSoftInput(et_text, 0);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    protected void onDestroy() {
        // Releases the player's native resources; nulling it keeps it from being reused after
        // release.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts the prepared clip unless it is already playing.
        if (!mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }
}
