/*
 * Runs a chat screen with the "糖博士" account. It loads message history through ProtocolBill into a
 * pull-to-refresh list, and it sends text, emoticon, photo and voice messages through
 * commitCustomerService. Each send carries a type code: "1" for text, "2" for voice, "3" for image
 * and "5" for emoticon. Every successful send resets the paging cursor lastid and reloads the
 * newest page. Server replies arrive in onTaskSuccess, which rebuilds the shown list from an
 * accumulating buffer. The bottom bar switches between text input, a hold-to-talk button, an
 * options panel and an emoticon popup, and isOption and isEmoticonKeyboard track which panel is
 * open.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.Manifest;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.zenmelia.huimapatient.activity.knowledge.KnowledgeInfoPatientActivity;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.adapter.TalkListTangAdapter;
import com.zenmelia.huimapatient.adapter.VpAdapter;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.TalkTangModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.EmoticonTransUtil;
import com.zenmelia.huimapatient.utils.ImageUtil;
import com.zenmelia.huimapatient.utils.MemoryUtil;
import com.zenmelia.huimapatient.utils.widget.IconPageIndicator;
import com.zenmelia.huimapatient.utils.widget.KeyListener;
import com.zenmelia.huimapatient.utils.widget.KeyboardLinearLayout;
import com.zenmelia.huimapatient.utils.widget.PullToRefreshReverseView;
import com.uraroji.garage.android.mp3recvoice.RecMicToMp3;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for the pull view, click targets, MediaPlayer callbacks and the
 * emoticon pager, so all of these call back into methods of this one class.
 */
public class DoctorTangActivity extends BaseProtocolActivity implements RequestCodeSet,
        PullToRefreshReverseView.OnHeaderRefreshListener, PullToRefreshReverseView.OnInterceptViewListener,
        PullToRefreshReverseView.OnFooterRefreshListener, View.OnClickListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, KeyListener {

    private PullToRefreshReverseView pull;
    private ListView lv_talk;
    private TalkListTangAdapter adapter;
    private UserModel user;
    /**
     * list_temp keeps every fetched page in the order received since the last fresh load.
     * list_talk is a reversed copy that is bound to the adapter, and list positions from the
     * adapter index into list_talk.
     */
    private ArrayList<TalkTangModel> list_talk, list_temp;
    /**
     * Paging cursor for getList. When empty it asks for the newest page and replaces everything.
     * Otherwise it holds the adddate of the top shown message, so the request fetches the page
     * before it.
     */
    private String lastid = "";

    private ImageView im_camera, im_picture, im_enter, im_expression, iv_in_record;
    /**
     * isOption is true while ll_options is shown. isEmoticonKeyboard is true while pop_emoji is
     * showing and ll_bottom carries the raised margin.
     */
    private boolean isOption = false, isEmoticonKeyboard = false;
    private EditText et_text;
    private LinearLayout ll_options, ll_bottom, ll_talk_good;
    private KeyboardLinearLayout ll_rooter;
    private ImageView im_word, im_sound, im_option;
    private PopupWindow pop_emoji;

    private ViewPager pager_emoji;
    private IconPageIndicator indi_page;
    private View view_emoji;
    private Bitmap[] emoticons;
    private int screenWidth;
    private Uri imageUri;
    /**
     * The untouched layout params of ll_bottom, captured before the emoticon popup replaces them,
     * so that hideEmoticon can restore the bar to its original place.
     */
    private ViewGroup.LayoutParams lp_tv_first;
    private RelativeLayout rl_right;
    private InputMethodManager imm;

    // 语音相关变量
    private RecMicToMp3 mRecMicToMp3;
    /**
     * Replaced with a timestamped name on every recording. stopRecording sends DIR_AUDIO plus this
     * name, so it must still hold the name of the file just recorded.
     */
    private String fileName = "recording.mp3";
    private TextView tv_talk;
    private Timer recordTimer;
    /**
     * Whole seconds counted by recordTimer during the current recording. It is sent as the voice
     * duration.
     */
    private int recordCount = 0;
    private MediaPlayer mPlayer;

    public DoctorTangActivity() {
        super(R.layout.act_talk_detail_back);
    }

    @Override
    public void findIds() {
        initTitle("糖博士");
        pull = (PullToRefreshReverseView) findViewById(R.id.pull_refresh_view);
        et_text = (EditText) findViewById(R.id.et_text);
        et_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 4 is EditorInfo.IME_ACTION_SEND. Unlike the im_enter button, this path
                // does not clear the field before sending; the field is cleared in onTaskSuccess
                // once the send succeeds. Returning false for other actions leaves them to default
                // handling.
                if (actionId == 4) {
                    String content = et_text.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        showToast("输入文字不能为空");
                    } else {
                        ProtocolBill.getInstance().commitCustomerService(DoctorTangActivity.this,
                                DoctorTangActivity.this, user.getUserid(), "", content, "1", "");
                    }
                    return true;
                }
                return false;
            }
        });
        tv_talk = (TextView) findViewById(R.id.tv_talk);
        lv_talk = (ListView) findViewById(R.id.lv_talk);
        lv_talk.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Any change of scroll state, including the start of a drag, hides the soft
                // keyboard.
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        im_enter = (ImageView) findViewById(R.id.im_enter);
        iv_in_record = (ImageView) findViewById(R.id.iv_in_record);

        im_word = (ImageView) findViewById(R.id.im_word);
        im_sound = (ImageView) findViewById(R.id.im_sound);
        im_option = (ImageView) findViewById(R.id.im_option);
        im_camera = (ImageView) findViewById(R.id.im_camera);
        im_picture = (ImageView) findViewById(R.id.im_picture);
        im_expression = (ImageView) findViewById(R.id.im_expression);

        ll_options = (LinearLayout) findViewById(R.id.ll_options);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        // Captured here, before any emoticon click can replace ll_bottom's params, so that it is
        // the layout's original.
        lp_tv_first = ll_bottom.getLayoutParams();

        ll_rooter = (KeyboardLinearLayout) findViewById(R.id.ll_rooter);
        ll_rooter.setLtn(new KeyListener() {
            @Override
            public void keyClickedIndex(String key) {
                // If the space between the bottom of the input bar and the application height is
                // larger than the emoticon panel height, the popup is dismissed so that it and
                // whatever pushed the bar up are not shown together.
                int top = ll_bottom.getBottom();
                if (ZenmeLiaApplication.getInstance().getmHeight() - top > (int) getResources().getDimension(
                        R.dimen.dim365)) {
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
        // The popup is exactly dim365 tall. The same dimension is used as the bar's bottom margin
        // in onClick and as the threshold in the ll_rooter listener, so the three must stay equal.
        pop_emoji.setHeight((int) getResources().getDimension(R.dimen.dim365));

        // The pager gets the item keys "1" to "92". This activity is passed to VpAdapter as its
        // KeyListener, so picking an emoticon ends in keyClickedIndex.
        ArrayList<String> list_list = new ArrayList<>();
        for (int i = 1; i <= 92; i++) {
            list_list.add(i + "");
        }
        pager_emoji = (ViewPager) view_emoji.findViewById(R.id.pager_emoji);
        VpAdapter adapter_message_dot = new VpAdapter(DoctorTangActivity.this, list_list, pager_emoji,
                DoctorTangActivity.this);
        indi_page = (IconPageIndicator) view_emoji.findViewById(R.id.indi_page);
        pager_emoji.setAdapter(adapter_message_dot);
        indi_page.setViewPager(pager_emoji);
        indi_page.notifyDataSetChanged();
        readEmoticons();

        mPlayer = new MediaPlayer();
        mPlayer.setLooping(false);

        ll_talk_good = (LinearLayout) findViewById(R.id.ll_talk_good);
        ll_talk_good.setVisibility(View.GONE);
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        rl_right.setOnClickListener(DoctorTangActivity.this);

        // 开始录音
        tv_talk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press within 1000 ms of the last accepted press is swallowed without
                    // starting a recording. The event is still consumed.
                    if (!handleClick()) {
                        return true;
                    }
                    iv_in_record.setVisibility(View.VISIBLE);
                    tv_talk.setSelected(true);
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    iv_in_record.setVisibility(View.GONE);
                    tv_talk.setSelected(false);
                    stopRecording();
                }
                // Consuming every event, ACTION_DOWN included, is what makes the view receive the
                // matching ACTION_UP.
                return true;
            }
        });

        // The empty path given here is replaced by setmFilePath in startRecording before each
        // start.
        mRecMicToMp3 = new RecMicToMp3("", 8000, this);
    }

    @Override
    public void initViews() {
        // Every request reads user.getUserid(), including the send handlers set up in findIds, so
        // they depend on this assignment having run first.
        user = getNowUser();

        imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        list_temp = new ArrayList<>();
        list_talk = new ArrayList<>();
        adapter = new TalkListTangAdapter(this, list_talk, R.drawable.default_head_talk, 100);

        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                // A tap during playback is ignored. The audio URL is IMAGE_URL joined with the
                // message's bpicurl, the same field that image messages use.
                if (!mPlayer.isPlaying()) {
                    playMp3(AppConfig.IMAGE_URL + list_talk.get(position).getBpicurl());
                }
            }
        });

        adapter.setListener_image(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                // Only type "3" image messages open the full-screen viewer with the message's
                // picture URL.
                if ("3".equals(list_talk.get(position).getMsgtype())) {
                    startActivity(ImageViewActivity.class, AppConfig.IMAGE_URL + list_talk.get(position).getBpicurl());
                }
            }
        });

        adapter.setListener_article(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                if ("4".equals(list_talk.get(position).getMsgtype())) {
                    String url = list_talk.get(position).getBpicurl();
                    String disease = list_talk.get(position).getContent();
                    String type = list_talk.get(position).getRemark();
                    // Article messages whose remark is "点击报名" or "点击查看" open their bpicurl in a
                    // web page. Any other article fetches knowledge details by knowledgeid, and
                    // the reply opens KnowledgeInfoPatientActivity in onTaskSuccess.
                    if (type.trim().equals("点击报名") || type.trim().equals("点击查看")) {
                        startActivity(TitleWebActivity.class, url);
                    } else {
                        ProtocolBill.getInstance().getKnowledgeInfo(DoctorTangActivity.this, DoctorTangActivity.this,
                                list_talk.get(position).getKnowledgeid(), user.getUserid());
                    }
                }
            }
        });

        lv_talk.setAdapter(adapter);
        lv_talk.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Only text messages of type "1" offer copying. Returning true consumes every long
                // press, so no click follows it.
                if ("1".equals(list_talk.get(position).getMsgtype())) {
                    DialogUtil.getAlertDialog(DoctorTangActivity.this, null, "是否复制", "确认", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setPrimaryClip(ClipData.newPlainText(null, list_talk.get(position).getContent()));
                                }
                            }).show();
                }
                return true;
            }
        });

        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Swaps the options button for the send button while the field holds at least one
                // character, and back when it is empty.
                if (et_text.getText().toString().length() > 0) {
                    im_option.setVisibility(View.GONE);
                    im_enter.setVisibility(View.VISIBLE);
                } else {
                    im_enter.setVisibility(View.GONE);
                    im_option.setVisibility(View.VISIBLE);
                }
            }
        });

        et_text.setOnClickListener(this);
        im_enter.setOnClickListener(this);

        pull.setOnHeaderRefreshListener(this);
        pull.setOnFooterRefreshListener(this);
        pull.setOnInterceptViewListener(this);
        im_word.setOnClickListener(this);
        im_sound.setOnClickListener(this);
        im_option.setOnClickListener(this);
        im_camera.setOnClickListener(this);
        im_picture.setOnClickListener(this);
        im_expression.setOnClickListener(this);

        // First load: lastid is still empty, so this fetches the newest page and scrolls to the
        // end.
        getList();
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        if (baseModel.getRequest_code().equals("rq_getHisCustomerServiceList")) {
            // 获取聊天记录
            ArrayList<TalkTangModel> list = (ArrayList<TalkTangModel>) baseModel.getResult();
            // The list is rebuilt from list_temp each time. For example, with list_temp [c,b,a]
            // the screen shows [a,b,c]; an older page [z,y] makes list_temp [c,b,a,z,y], which
            // shows as [y,z,a,b,c]. A fresh load with empty lastid clears list_temp first.
            list_talk.clear();
            if (TextUtils.isEmpty(lastid)) {
                list_temp.clear();
            }
            if (list != null && list.size() != 0) {
                list_temp.addAll(list);
            }
            list_talk.addAll(list_temp);
            Collections.reverse(list_talk);
            adapter.notifyDataSetChanged();
            // Only a fresh load jumps to the last message, so paging in older messages does not
            // jump to the end.
            if (TextUtils.isEmpty(lastid)) {
                lv_talk.setSelection(list_talk.size());
            }
        } else if (baseModel.getRequest_code().equals("rq_getPatientLetterList")) {
            // 获取聊天记录
            ArrayList<TalkTangModel> list = (ArrayList<TalkTangModel>) baseModel.getResult();
            // Same rebuild as the branch above, for the patient letter list reply.
            list_talk.clear();
            if (TextUtils.isEmpty(lastid)) {
                list_temp.clear();
            }
            if (list != null && list.size() != 0) {
                list_temp.addAll(list);
            }
            list_talk.addAll(list_temp);
            Collections.reverse(list_talk);
            adapter.notifyDataSetChanged();
            if (TextUtils.isEmpty(lastid)) {
                lv_talk.setSelection(list_talk.size());
            }
        } else if (baseModel.getRequest_code().equals("rq_commitCustomerService")) {
            // 发送聊天消息
            lastid = "";
            getList();
            et_text.setText("");
            hideKeyboard();
        } else if (baseModel.getRequest_code().equals("rq_getKnowledgeInfo")) {
            // A null result opens nothing.
            if (baseModel.getResult() != null) {
                KnowledgeModel model = (KnowledgeModel) baseModel.getResult();
                startActivity(KnowledgeInfoPatientActivity.class, model);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A cancelled or failed pick or capture sends nothing.
        if (resultCode != -1) {
            return;
        }
        switch (requestCode) {
            // Gallery result, request code 2. The chosen image is resolved to a file path,
            // compressed, saved under DIR_IMG and sent as an image message of type "3". Any
            // exception is only printed.
            case 2:
                if (data != null) {
                    imageUri = data.getData();
                    try {
                        Bitmap bit = null;
                        // From API 19 the picker returns document URIs, so the path is resolved
                        // with ImageUtil.getPath. Older versions resolve it through
                        // getRealPathFromURI.
                        if (Build.VERSION.SDK_INT >= 19) {
                            String path = ImageUtil.getPath(getApplicationContext(), imageUri);
                            bit = ImageUtil.compressBySize(path);
                        } else {
                            String filePath = ImageUtil.getRealPathFromURI(imageUri, getApplicationContext());
                            bit = ImageUtil.compressBySize(filePath);
                        }
                        // If a camera tap already set filename, that name is reused; otherwise a
                        // timestamp name such as 1700000000000.jpg is made.
                        if (TextUtils.isEmpty(filename)) {
                            filename = System.currentTimeMillis() + ".jpg";
                        }
                        String saveUrl = AppConfig.DIR_IMG + filename;
                        ImageUtil.saveFile(bit, saveUrl);
                        ProtocolBill.getInstance().commitCustomerService(this, this, user.getUserid(), saveUrl, "", "3",
                                "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Camera result, request code 7. It reads the file named at the im_camera click,
            // recompresses it in place and sends it as type "3".
            case 7:
                try {
                    Bitmap bit = ImageUtil.compressBySize(AppConfig.DIR_IMG + filename);
                    String filePath = AppConfig.DIR_IMG + filename;
                    ImageUtil.saveFile(bit, filePath);
                    ProtocolBill.getInstance().commitCustomerService(this, this, user.getUserid(), filePath, "", "3",
                            "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Request code 8 does the same as the camera case, but only when imageUri has been set
            // by an earlier gallery pick.
            case 8:
                if (imageUri != null) {
                    try {
                        Bitmap bit = ImageUtil.compressBySize(AppConfig.DIR_IMG + filename);
                        String filePath = AppConfig.DIR_IMG + filename;
                        ImageUtil.saveFile(bit, filePath);
                        ProtocolBill.getInstance().commitCustomerService(this, this, user.getUserid(), filePath, "",
                                "3", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshReverseView view) {
        // The pull indicator is closed at once rather than when the reply arrives. A footer pull
        // always reloads the newest page.
        view.onFooterRefreshComplete();
        lastid = "";
        getList();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshReverseView view) {
        view.onHeaderRefreshComplete();
        // The cursor becomes the adddate of the top shown message. With an empty list, lastid
        // keeps its value.
        if (list_talk.size() != 0) {
            lastid = list_talk.get(0).getAdddate();
        }
        getList();
    }

    @Override
    public void OnInterceptViewListener(PullToRefreshReverseView view) {
        hideKeyboard();
    }

    /**
     * Name of the image file shared between the camera launch and onActivityResult, and reused by
     * the gallery path once set.
     */
    private String filename;

    @Override
    public void onClick(View view) {
        String content;
        switch (view.getId()) {
            case R.id.et_text:
                // Tapping the text field closes the options panel so that the keyboard can take
                // its place.
                isOption = false;
                ll_options.setVisibility(View.GONE);
                break;
            case R.id.im_enter:
                // 发送
                content = et_text.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    showToast("输入文字不能为空");
                } else {
                    // The field is cleared before the request, so a failed send leaves the typed
                    // text lost.
                    et_text.setText("");
                    hideKeyboard();
                    ProtocolBill.getInstance().commitCustomerService(this, this, user.getUserid(), "", content, "1",
                            "");
                }
                break;
            case R.id.im_word:
                // Switching to text mode first closes the emoticon popup, so the bar's margin is
                // restored.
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
                hideKeyboard();
                // Toggles the options panel. Closing it brings the keyboard back, and opening it
                // closes the emoticon popup first so only one panel is shown.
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
                // A new file name is made for each capture, and onActivityResult case 7 reads the
                // photo back under it.
                filename = System.currentTimeMillis() + ".jpg";
                try {
                    startActivityForResult(
                            ImageUtil.takePhoto(this, AppConfig.DIR_IMG + File.separator + filename), 7);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "摄像头尚未准备好", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.im_picture:
                // Without storage permission, an explanation dialog leads to the permission
                // request and the method returns. The completion callback does nothing, so the
                // picker opens only on a later tap.
                if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    DialogUtil.getAlertDialog(DoctorTangActivity.this, "权限", "需要使用储存权限访问相册", "我知道了", new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionDialog.show(DoctorTangActivity.this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE, "【储存】",
                                            new PermissionDialog.PermissionComplete() {
                                                @Override
                                                public void onRequestComplete(boolean success) {
                                                }
                                            });
                                }
                            }).show();
                    return;
                }

                String action;
                // From KitKat on, ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE is used. Earlier
                // versions use ACTION_PICK. The result comes back as request code 2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    action = Intent.ACTION_OPEN_DOCUMENT;
                } else {
                    action = Intent.ACTION_PICK;
                }
                Intent i_picture = new Intent(action);
                i_picture.setType("image/*");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    i_picture.putExtra("return-data", true);
                    i_picture.addCategory(Intent.CATEGORY_OPENABLE);
                }
                startActivityForResult(i_picture, 2);
                break;
            case R.id.im_expression:
                // Tapping again while the popup is open does nothing. Closing is left to
                // hideEmoticon callers.
                if (isEmoticonKeyboard) {
                    return;
                }
                isOption = false;
                ll_options.setVisibility(View.GONE);
                isEmoticonKeyboard = true;
                // Gives ll_bottom a bottom margin equal to the popup height, so the input bar sits
                // just above the popup shown at the bottom of ll_rooter.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, LinearLayout
                        .LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.dim365));
                ll_bottom.setLayoutParams(params);
                pop_emoji.showAtLocation(ll_rooter, Gravity.BOTTOM, 0, 0);
                hideKeyboard();
                break;
            case R.id.rl_right:
                // Reloads using the current cursor. After a header pull, that means the same older
                // page is requested again.
                getList();
                break;
            default:
                break;
        }
    }

    @Override
    public void keyClickedIndex(String key) {
        // The picked emoticon key is turned into its text code by EmoticonTransUtil.getEncode and
        // sent as message type "5".
        ProtocolBill.getInstance().commitCustomerService(DoctorTangActivity.this, DoctorTangActivity.this,
                user.getUserid(), "", EmoticonTransUtil.getEncode(key), "5", "");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Called once prepareAsync in playMp3 finishes. Playback starts only if the player is not
        // already playing.
        if (!mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }

    private void hideEmoticon() {
        // Clears the flag, dismisses the popup and puts back the original bar params, undoing
        // every change the im_expression click made.
        isEmoticonKeyboard = false;
        pop_emoji.dismiss();
        ll_bottom.setLayoutParams(lp_tv_first);
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
    }

    /**
     * 弹出软键盘
     */
    private void showKeyboard() {
        imm.showSoftInput(et_text, 0);
    }

    public void playMp3(String filePath) {
        // The player is reused for every clip, so it is reset before a new data source is set.
        // prepareAsync returns at once, and onPrepared starts playback. Errors are only logged.
        mPlayer.reset();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mPlayer.setDataSource(filePath);
            mPlayer.setOnBufferingUpdateListener(this);
            mPlayer.setOnPreparedListener(this);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("test", e.toString());
        }
    }

    private void startRecording() {
        // Nothing is recorded when external storage is unavailable, and recordTimer is then left
        // as it was.
        if (!MemoryUtil.externalMemoryAvailable()) {
            showToast(getResources().getString(R.string.sdcardUnavailable));
        } else {
            try {
                fileName = "mp3" + System.currentTimeMillis() + ".mp3";
                mRecMicToMp3.setmFilePath(AppConfig.DIR_AUDIO + fileName);
                mRecMicToMp3.start();
                // The counter ticks first after 1 s and then every second. Holding for 3.5 s gives
                // ticks at 1, 2 and 3 s, so recordCount is 3.
                recordTimer = new Timer();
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
    }

    private void readEmoticons() {
        emoticons = new Bitmap[92];
        // Fills the array from the asset files 1.png, 2.png and so on, with file number i + 1 in
        // slot i.
        for (short i = 0; i < emoticons.length - 1; i++) {
            emoticons[i] = getImage((i + 1) + ".png");
        }
    }

    private Bitmap getImage(String imgPath) {
        AssetManager am = getAssets();
        InputStream is = null;
        try {
            is = am.open("emoticons/" + imgPath); // emoticons/image_path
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

    private long last_click_time;

    private boolean handleClick() {
        long now_click_time = System.currentTimeMillis();
        // last_click_time starts at 0, so the first press always passes. Presses at 5000 ms and
        // 5800 ms: the second is 800 ms later and is rejected, and last_click_time stays at 5000.
        if (now_click_time - last_click_time > 1000) {
            last_click_time = now_click_time;
            return true;
        }
        return false;
    }

    private void stopRecording() {
        try {
            mRecMicToMp3.stop();
        } catch (Exception e) {
            Log.e("test", e.toString());
            showToast(getResources().getString(R.string.record_error));
        }
        // recordTimer is null if recording never got as far as creating it. In that case no
        // duration check or send happens.
        if (recordTimer != null) {
            recordTimer.cancel();
            // Clips counted at 0 seconds or over 60 are rejected with a toast. For example,
            // recordCount 3 sends the MP3 path as type "2" with duration "3".
            if (recordCount < 1) {
                showToast("录音时间过短");
            } else if (recordCount > 60) {
                showToast("录音时间过长");
            } else {
                ProtocolBill.getInstance().commitCustomerService(DoctorTangActivity.this, DoctorTangActivity.this,
                        user.getUserid(), AppConfig.DIR_AUDIO + fileName, "", "2", recordCount + "");
            }
        }
    }

    private void getList() {
        // The reply comes back in onTaskSuccess, where an empty lastid means replace the list and
        // a set one means add an older page on top.
        ProtocolBill.getInstance().getLatestCustomerServiceList(this, this, user.getUserid(), lastid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released once and nulled here.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

}
