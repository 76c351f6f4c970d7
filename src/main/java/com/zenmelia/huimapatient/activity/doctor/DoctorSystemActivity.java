/*
 * Shows a chat-style message screen filled from a paged customer-service list that ProtocolBill
 * fetches. Taps on items play audio, open images or open articles. findIds builds the views, the
 * emoticon popup and the media player. initViews then creates the lists and the adapter and asks
 * for the first page, and every reply comes back through onTaskSuccess. The lastid field carries
 * the paging state between the refresh callbacks, getList and onTaskSuccess: empty means start
 * over, otherwise it holds the add date of the top row. Picked images and emoticon taps are sent
 * with commitCustomerService, and onDestroy releases the shared MediaPlayer.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.Manifest;
import android.app.Activity;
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * Implements the pull-view, click, MediaPlayer and KeyListener callbacks itself, so this instance
 * is passed as the listener in each of those places.
 */
public class DoctorSystemActivity extends BaseProtocolActivity implements
        RequestCodeSet, PullToRefreshReverseView.OnHeaderRefreshListener, PullToRefreshReverseView.OnInterceptViewListener,
        PullToRefreshReverseView.OnFooterRefreshListener, View.OnClickListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, KeyListener {
    private Timer timer;
    private UserModel user;
    private TextView tv_contact_kefu;
    /**
     * Backing list of the adapter, in display order. Every list reply rebuilds it in place as the
     * reverse of list_temp, so it must never be replaced by a new list object.
     */
    private ArrayList<TalkTangModel> list_talk;
    /**
     * Holds every message received since the last reset, in the order the replies delivered them
     * across pages. It is cleared only when a reply arrives while lastid is empty.
     */
    private ArrayList<TalkTangModel> list_temp;
    private PullToRefreshReverseView pull;
    private ListView lv_talk;
    private RecMicToMp3 mRecMicToMp3;
    /**
     * Paging cursor sent with each list request. An empty value asks for the first page and drops
     * the messages gathered so far once the reply arrives.
     */
    private String lastid = "";
    private String fileName = "recording.mp3";
    private LinearLayout ll_bottom;

    private KeyboardLinearLayout ll_rooter;
    private boolean isOption = false;
    private MediaPlayer mPlayer;
    private PopupWindow pop_emoji;
    private ViewPager pager_emoji;
    private View view_emoji;
    private IconPageIndicator indi_page;
    private boolean isEmoticonKeyboard = false;

    private int screenWidth;
    /**
     * Filled from the assets by readEmoticons when findIds runs.
     */
    private Bitmap[] emoticons;
    private InputMethodManager imm;
    private Uri imageUri;
    /**
     * Name of the JPEG written under AppConfig.DIR_IMG for an outgoing picture. The gallery branch
     * of onActivityResult sets it, and the other result cases reuse whatever value it holds.
     */
    private String filename;
    private RelativeLayout rl_right;
    private TalkListTangAdapter adapter;


    public DoctorSystemActivity() {
        super(R.layout.act_talk_detail_system);
    }

    @Override
    public void findIds() {
        initTitle("健康头条");
        pull = (PullToRefreshReverseView) findViewById(R.id.pull_refresh_view);
        lv_talk = (ListView) findViewById(R.id.lv_talk);
        lv_talk.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_contact_kefu = (TextView) findViewById(R.id.tv_contact_kefu);
        ll_rooter = (KeyboardLinearLayout) findViewById(R.id.ll_rooter);
        ll_rooter.setLtn(new KeyListener() {
            @Override
            public void keyClickedIndex(String index) {


                // The space between the bottom of the input bar and the stored root height is
                // compared with dim365, which is also the height of the emoji popup.
                int bottomHeight = ll_bottom.getBottom();
                int rootHeight = ZenmeLiaApplication.getInstance().getmHeight();
                int dim = (int) getResources().getDimension(R.dimen.dim365);
                if (rootHeight - bottomHeight > dim) {
                    // keyboard height is measured, but no action is taken
                }
            }
        });
        view_emoji = getLayoutInflater().inflate(R.layout.view_emoji, null);
        pop_emoji = new PopupWindow(view_emoji);


        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;

        // The popup spans the full screen width at the fixed dim365 height, the same value as the
        // threshold checked above.
        pop_emoji.setWidth(screenWidth);
        pop_emoji.setHeight((int) getResources().getDimension(R.dimen.dim365));

        // Builds the page keys "1" to "92" for VpAdapter. This activity, which implements
        // KeyListener, is passed as the adapter's last argument.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 1; i <= 92; i++) {
            list.add("" + i);
        }
        pager_emoji = (ViewPager) view_emoji.findViewById(R.id.pager_emoji);
        VpAdapter vadapter = new VpAdapter(this, list, pager_emoji, this);
        indi_page = (IconPageIndicator) view_emoji.findViewById(R.id.indi_page);
        pager_emoji.setAdapter(vadapter);
        // The indicator is bound only after the pager has its adapter, and notifyDataSetChanged
        // makes it draw its page icons.
        indi_page.setViewPager(pager_emoji);
        indi_page.notifyDataSetChanged();
        readEmoticons();


        // One player is reused for every voice message; playMp3 resets it before each new source.
        mPlayer = new MediaPlayer();
        mPlayer.setLooping(false);
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        rl_right.setOnClickListener(this);
        tv_contact_kefu.setOnClickListener(this);

        mRecMicToMp3 = new RecMicToMp3("", 8000, this);
    }

    /**
     * Must run after findIds, because it uses lv_talk, pull and mPlayer. getNowUser must return a
     * user, since every request reads user.getUserid().
     */
    @Override
    public void initViews() {
        user = getNowUser();

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        list_temp = new ArrayList<>();
        list_talk = new ArrayList<>();
        adapter = new TalkListTangAdapter(this, list_talk, R.drawable.default_head_talk, 100);
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                // Taps are ignored while something is playing, so a second voice item cannot cut
                // off the current one. The item's bpicurl is appended to AppConfig.IMAGE_URL to
                // form the audio URL.
                if (!mPlayer.isPlaying()) {
                    playMp3(AppConfig.IMAGE_URL + list_talk.get(position).getBpicurl());
                }

            }
        });
        adapter.setListener_image(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                // Only items of msgtype "3" open the full-screen viewer, which receives the
                // complete URL.
                if ("3".equals(list_talk.get(position).getMsgtype())) {
                    startActivity(ImageViewActivity.class, AppConfig.IMAGE_URL + list_talk.get(position).getBpicurl());
                }
            }
        });
        adapter.setListener_article(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                // For msgtype "4" the remark picks the route. The three listed remark texts open
                // bpicurl in TitleWebActivity. Any other remark fetches the article by
                // knowledgeid, and onTaskSuccess opens it when the reply arrives. The remark must
                // not be null here, because trim is called on it.
                if ("4".equals(list_talk.get(position).getMsgtype())) {
                    String pictureUrl = list_talk.get(position).getBpicurl();
                    String content = list_talk.get(position).getContent();
                    String bottomTitle = list_talk.get(position).getRemark();
                    if (bottomTitle.trim().equals("点击报名") || bottomTitle.trim().equals("点击查看") || bottomTitle.trim().equals("点击填写")) {
                        startActivity(TitleWebActivity.class, pictureUrl);
                    } else {
                        ProtocolBill.getInstance().getKnowledgeInfo(DoctorSystemActivity.this, DoctorSystemActivity.this, list_talk.get(position).getKnowledgeid(), user.getUserid());
                    }
                }
            }
        });
        lv_talk.setAdapter(adapter);
        lv_talk.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only items of msgtype "1" offer copying their content to the clipboard.
                // Returning true consumes the long press whatever the type.
                if ("1".equals(list_talk.get(position).getMsgtype())) {
                    DialogUtil.getAlertDialog(DoctorSystemActivity.this, null, "是否复制", "确认", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(null, list_talk.get(position).getContent());
                            cmb.setPrimaryClip(clip);
                        }
                    }).show();
                }
                return true;
            }
        });

        // The pull listeners are attached before the first request is sent.
        pull.setOnHeaderRefreshListener(this);
        pull.setOnFooterRefreshListener(this);
        pull.setOnInterceptViewListener(this);
        getList();
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // Both list reply codes go through the same merge. Example: the first load returns
        // [c,b,a], so list_temp is [c,b,a] and list_talk is [a,b,c]. A header pull sets lastid to
        // a's add date, and the next page [z,y] turns list_temp into [c,b,a,z,y] and list_talk
        // into [y,z,a,b,c].
        if (result.getRequest_code().equals("rq_getHisCustomerServiceList")) {
            ArrayList<TalkTangModel> list = (ArrayList<TalkTangModel>) result.getResult();
            list_talk.clear();
            // An empty lastid marks a fresh load, so earlier pages are dropped. Otherwise the new
            // page is appended after them.
            if (TextUtils.isEmpty(lastid)) {
                list_temp.clear();
            }
            if (list != null && list.size() != 0) {
                list_temp.addAll(list);
            }
            list_talk.addAll(list_temp);
            Collections.reverse(list_talk);
            adapter.notifyDataSetChanged();
            // Only a fresh load jumps to the last row; paging in more rows does not move the
            // selection.
            if (TextUtils.isEmpty(lastid)) {
                lv_talk.setSelection(list_talk.size());
            }
        } else if (result.getRequest_code().equals("rq_getPatientLetterList")) {
            ArrayList<TalkTangModel> list = (ArrayList<TalkTangModel>) result.getResult();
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
        } else if (result.getRequest_code().equals("rq_getKnowledgeInfo")) {
            // Reply to the article fetch started from the msgtype "4" tap; a null result opens
            // nothing.
            if (result.getResult() != null) {
                KnowledgeModel info = (KnowledgeModel) result.getResult();
                startActivity(KnowledgeInfoPatientActivity.class, info);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are dropped before any request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 2 is the gallery pick started from onClick.
            case 2:
                if (data != null) {
                    imageUri = data.getData();
                    // The current time in milliseconds names the file, so each pick writes a new
                    // file.
                    filename = System.currentTimeMillis() + ".jpg";
                    Uri savedUri = Uri.parse("file://" + AppConfig.DIR_IMG + File.separator + filename);
                    try {
                        String path = "";
                        Bitmap mBitmap;
                        // The path is resolved from the returned URI with a different ImageUtil
                        // helper on KitKat and later, matching the picker action chosen in
                        // onClick.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mBitmap = ImageUtil.compressBySize(ImageUtil.getPath(getApplicationContext(), imageUri));
                        } else {
                            mBitmap = ImageUtil.compressBySize(ImageUtil.getRealPathFromURI(imageUri, getApplicationContext()));
                        }
                        path = AppConfig.DIR_IMG + filename;
                        ImageUtil.saveFile(mBitmap, path);
                        // The saved file is sent as a msgtype "3" message, the type the list opens
                        // in the image viewer. Any failure in decoding, saving or sending is only
                        // printed, so nothing is sent and the user sees no message.
                        ProtocolBill.getInstance().commitCustomerService(DoctorSystemActivity.this, this, user.getUserid(), path, "", "3", "");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Cases 7 and 8 reread the file named by the current filename, so filename must have
            // been set before they run. Case 8 also requires imageUri to be non-null.
            case 7:
                try {
                    String path = AppConfig.DIR_IMG + filename;
                    Bitmap mBitmap = ImageUtil.compressBySize(path);
                    path = AppConfig.DIR_IMG + filename;
                    ImageUtil.saveFile(mBitmap, path);
                    ProtocolBill.getInstance().commitCustomerService(DoctorSystemActivity.this, this, user.getUserid(), path, "", "3", "");


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                if (imageUri != null) {
                    try {
                        String path = AppConfig.DIR_IMG + filename;
                        Bitmap mBitmap = ImageUtil.compressBySize(path);
                        path = AppConfig.DIR_IMG + filename;
                        ImageUtil.saveFile(mBitmap, path);
                        ProtocolBill.getInstance().commitCustomerService(DoctorSystemActivity.this, this, user.getUserid(), path, "", "3", "");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshReverseView view) {
        // A footer pull resets the cursor and reloads from the first page. The spinner is closed
        // before the request is sent, not when the reply arrives.
        view.onFooterRefreshComplete();
        lastid = "";
        getList();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshReverseView view) {
        view.onHeaderRefreshComplete();
        // The add date of row 0 of list_talk, which is the last item of list_temp, becomes the
        // cursor. With an empty list, lastid keeps its previous value.
        if (list_talk.size() != 0) {
            lastid = list_talk.get(0).getAdddate();
        }
        getList();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.im_picture:
                // storage permission is needed to read the gallery
                if (ActivityCompat.checkSelfPermission(DoctorSystemActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Without the permission, the dialog leads into PermissionDialog and the
                    // method returns. The completion callback does nothing, so the user must tap
                    // again after granting it.
                    DialogUtil.getAlertDialog(DoctorSystemActivity.this, "权限", "需要使用储存权限访问相册", "我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionDialog.show(DoctorSystemActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "【储存】",
                                    new PermissionDialog.PermissionComplete() {
                                        @Override
                                        public void onRequestComplete(boolean isget) {

                                        }
                                    });
                        }
                    }).show();
                    return;
                }
                // KitKat and later use the document picker; older versions use ACTION_PICK.
                String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Intent.ACTION_OPEN_DOCUMENT
                        : Intent.ACTION_PICK;
                Intent intent1 = new Intent(action);

                intent1.setType("image/*");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    intent1.putExtra("return-data", true);
                    intent1.addCategory(Intent.CATEGORY_OPENABLE);
                }
                // Request code 2 is handled by the matching case in onActivityResult.
                startActivityForResult(intent1, 2);
                break;
            case R.id.tv_contact_kefu:
                startActivityForResult(DoctorTangActivity.class, null, 0x100);
                break;
            case R.id.rl_right:
                // Reloads the newest messages.
                lastid = "";
                getList();
                break;
        }

    }

    @Override
    public void OnInterceptViewListener(
            PullToRefreshReverseView mPullToRefreshView) {
    }


    /**
     * Each image is decoded from emoticons/N.png in the assets. A file that is missing or cannot
     * be decoded leaves a null slot instead of failing.
     */
    private void readEmoticons() {
        emoticons = new Bitmap[92];
        for (short i = 0; i < 91; i++) {
            emoticons[i] = getImage((i + 1) + ".png");
        }
    }

    /**
     * Returns null when the asset cannot be opened or decoded. Errors on open are only printed,
     * and the stream is closed after decoding.
     */
    private Bitmap getImage(String filename) {
        Bitmap bitmap = null;
        AssetManager assetManager = getAssets();
        InputStream is = null;

        try {
            is = assetManager.open("emoticons/" + filename);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (is != null) {
            bitmap = BitmapFactory.decodeStream(is, null, null);
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Single entry point for list requests. Callers set lastid first, and the reply reaches
     * onTaskSuccess.
     */
    private void getList() {
        ProtocolBill.getInstance().getLatestCustomerServiceList(DoctorSystemActivity.this, this, user.getUserid(), lastid);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Runs once prepareAsync in playMp3 has finished; the isPlaying check avoids a second
        // start.
        if (!mPlayer.isPlaying())
            mPlayer.start();
    }

    public void playMp3(String mp3Path) {
        // Calling reset returns the player to idle, so a new data source can be set even after
        // earlier playback. Errors from setDataSource are logged and playback does not start.
        mPlayer.reset();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mPlayer.setDataSource(mp3Path);
            mPlayer.setOnBufferingUpdateListener(this);
            mPlayer.setOnPreparedListener(this);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("test", e.toString());
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    protected void onDestroy() {
        // Releases the native player before the superclass teardown.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }


    @Override
    public void keyClickedIndex(String index) {
        // Sends the tapped emoticon index, encoded by EmoticonTransUtil, as a msgtype "5" message
        // with an empty file path.
        ProtocolBill.getInstance().commitCustomerService(DoctorSystemActivity.this, this, user.getUserid(), "", EmoticonTransUtil.getEncode(index), "5", "");
    }

}
