/*
 * Runs a one-to-one chat screen between the signed-in patient and one doctor, on top of the
 * Easemob chat SDK. findIds reads the doctor from the intent and wires up the input bar, emoji
 * popup, voice recorder and praise dialog. initViews then builds the list adapter, loads history
 * and registers the message receiver and connection listener; it uses views that findIds looked
 * up, so findIds must run first. Text, image and voice sends go through EMChatManager, and each
 * successful send or incoming message from this doctor rebuilds list_talk from the local
 * conversation. ProtocolBill results arrive in onTaskSuccess and onTaskFail keyed by request code,
 * and they switch the bottom bars, rating link and gift row.
 */
package com.zenmelia.huimapatient.activity.chat;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.NetUtils;
import com.mivarix.library.ui.PermissionDialog;
import com.orm.SugarContext;
import com.orm.util.ManifestHelper;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.TitleWebActivity;
import com.zenmelia.huimapatient.activity.UrlWebActivity;
import com.zenmelia.huimapatient.activity.doctor.CompleteInfoActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorInfoActivity;
import com.zenmelia.huimapatient.activity.doctor.ImageViewChatActivity;
import com.zenmelia.huimapatient.activity.knowledge.TeachTemplateInfoActivity;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.activity.record.HealthInformationActivity;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.adapter.VpAdapter;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.ServiceStatusModel;
import com.zenmelia.huimapatient.model.TalkModel;
import com.zenmelia.huimapatient.model.TeachTemplateModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DateUtil;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.EmoticonTransUtil;
import com.zenmelia.huimapatient.utils.ImageUtil;
import com.zenmelia.huimapatient.utils.MemoryUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.ToastUtil;
import com.zenmelia.huimapatient.utils.widget.IconPageIndicator;
import com.zenmelia.huimapatient.utils.widget.KeyListener;
import com.zenmelia.huimapatient.utils.widget.KeyboardLinearLayout;
import com.umeng.analytics.MobclickAgent;
import com.uraroji.garage.android.mp3recvoice.RecMicToMp3;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides being the screen, the activity is the click listener for most views, the MediaPlayer's
 * prepared, completion and buffering listener, and the KeyListener handed to the emoji pager
 * adapter, so callbacks from all of these land on this one object.
 */
public class ChatDetailActivity extends BaseProtocolActivity implements
		RequestCodeSet, OnClickListener, OnCompletionListener, OnPreparedListener,
		OnBufferingUpdateListener, KeyListener {
	private static final String TAG = "ChatDetailActivity";
	private LayoutInflater inflater = null;
	private UserModel user;
	private MyDoctorModel doctor;
	/**
	 * Text from the "s" extra; when it is not empty, initViews sends it as a text message as soon
	 * as the screen is set up.
	 */
	private String sendMessage;
	/*----------------------------------------- 从界面获取的控件*/
	private ListView lv_talk;
	private View headview;// 头像
	private ImageView iv_xinyixuanfu;// 言医宣传方面
	private EditText et_text;
	private TextView tv_talk;
	private LinearLayout ll_talk;

	private KeyboardLinearLayout ll_rooter;

	/**
	 * 消息监听器
	 */
	private NewMessageBroadcastReceiver msgReceiver;

	/**
	 * 与对方聊天记录
	 */
	private ArrayList<ChatModel> list_temp, list_talk;

	/** 聊天适配器 */
	private ChatListAdapter adapter;
	private ImageView iv_in_record, im_word, im_sound, im_option, im_camera, im_picture,
			im_expression, im_money, im_enter;
	private LinearLayout ll_options;
	private ViewGroup.LayoutParams lp_tv_first;
	/**
	 * Kept in step with ll_options: every branch that hides the panel also sets this false, and
	 * only the im_option branch sets it true while showing the panel.
	 */
	private boolean isOption = false;// 页面选项是否展开（工具栏）
	/**
	 * Set true only in the im_expression branch and false only in hideEmoticon; while it is true,
	 * pressing im_expression again returns without reopening the popup.
	 */
	private boolean isEmoticonKeyboard = false;// 表情软键盘是否弹出
	/** 使用系统输入键盘 */
	private InputMethodManager imm;
	/**
	 * Uri of the picture returned by the gallery picker for request code 2.
	 */
	private Uri imageUri;
	/**
	 * Image file name under AppConfig.DIR_IMG; the camera branch sets it before launching so the
	 * result handler for code 7 can rebuild the path, and the gallery result replaces it with a
	 * new timestamped name.
	 */
	private String filename;
	private String lastid = "";// 获取聊天列表需要
	/** 播放器 */
	private MediaPlayer mPlayer;
	private RecMicToMp3 mRecMicToMp3;
	/**
	 * Base name of the current voice recording; startRecording replaces this initial value with a
	 * timestamped name, and the recorder handler's send branch joins it to AppConfig.DIR_AUDIO to
	 * find the file.
	 */
	private String fileName = "recording.mp3";
	/** 软表情键盘 */
	private View view_emoji;
	private PopupWindow pop_emoji;
	/**
	 * Filled by readEmoticons from the emoticons asset folder, slot i holding image i + 1.
	 */
	private Bitmap[] emoticons;
	private ViewPager pager_emoji;
	private IconPageIndicator indi_page;
	/** 上次点击时间 */
	private long last_click_time;
	/** 聊天界面 */
	private LinearLayout ll_bottom, ll_bottom_tip;
	/** 是否可以发送消息 */
	private boolean canSendMsg = true;
	/**
	 * 医生提醒
	 */
	private TextView tv_ratedoctor, tv_determine, tv_cancel_p;
	/**
	 * Shown from onTaskFail when the server reports the daily praise limit, and dismissed after
	 * either praise request succeeds or after any other failure.
	 */
	private AlertDialog dialog_praise;
	private MyConnectionListener connectionListener = null;
	/**
	 * Set from the service status only when rating is enabled; the tv_ratedoctor click opens it
	 * only when it is not null.
	 */
	private String rateurl;
	// 语音消息
	private int recordCount = 0;
	/**
	 * 记录时间
	 */
	private Timer timer;
	private LinearLayout ll_second_row, ll_check_tip;
	private RelativeLayout rl_right;
	private ImageView im_talk_good, im_check_box;

	/**
	 * Display width in pixels, used for the emoji popup's width and for ll_bottom's width while
	 * the popup is open.
	 */
	private int screenWidth;
	/**
	 * Name of the launching screen from the "whoActivity" extra; finishByLeft and the
	 * service-history button use it.
	 */
	private String whoActivity;
	private View view_praise;
	/**
	 * 1 while the praise dialog's checkbox is ticked, else 0; tv_determine passes "1" or null as
	 * the last argument of savePraiseDoctor2 to match.
	 */
	private int check_tip = 0;

	/**
	 * Hands the chat layout id to BaseProtocolActivity.
	 */
	public ChatDetailActivity() {
		super(R.layout.act_talk_detail);
	}

	@Override
	public void findIds() {
		// The "data" extra must hold a MyDoctorModel; the lines below dereference doctor with no
		// null check.
		doctor = (MyDoctorModel) getIntent().getSerializableExtra("data");
		sendMessage = getIntent().getStringExtra("s");
		whoActivity = getIntent().getStringExtra("whoActivity");
		// With no real name yet, the doctor's details are requested and the title is set again
		// when rq_get_doctor_info returns; until then initTitle gets the null or empty name.
		if (doctor.getUserrealname() == null || doctor.getUserrealname().length() == 0)
			ProtocolBill.getInstance().getDoctorInfo(this, this, getNowUser().getUserid(),
					doctor.getUserid().toLowerCase());
		initTitle(doctor.getUserrealname());
		title.getLeft().setOnClickListener(this);
		tv_ratedoctor = (TextView) findViewById(R.id.tv_ratedoctor);
		initHeadCommonTwo("医生消息", "服务情况", "case_left");
		headCommonTwo.getTv_common_head_right().setOnClickListener(this);
		headCommonTwo.getTv_common_head_left().setOnClickListener(this);
		iv_xinyixuanfu = (ImageView) findViewById(R.id.iv_xinyixuanfu);
		iv_xinyixuanfu.setOnClickListener(this);
		et_text = (EditText) findViewById(R.id.et_text);
		et_text.setOnClickListener(this);
		// Focusing the text box closes the options panel and the emoji popup, so only the soft
		// keyboard occupies the bottom.
		et_text.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					isOption = false;
					ll_options.setVisibility(View.GONE);
					hideEmoticon();
				}

			}
		});
		//发送消息体
		et_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Handles the keyboard's send action; the text is trimmed first, so input made
				// only of spaces gets the empty-input toast instead of being sent.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					String content = et_text.getText().toString().trim();
					if (TextUtils.isEmpty(content))
						showToast("输入文字不能为空");
					else {
						sendChatTXT(content);
					}
					// Returning true consumes the send action so the input method does not also
					// apply its default handling.
					return true;
				}
				return false;
			}

		});

		et_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the send button instead of the options button while the box holds any
				// character, spaces included; the two buttons are switched as a pair here.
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
		// Any change of scroll state, including the start of a drag, hides the soft keyboard.
		lv_talk.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				hideKeyboard();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});
		//聊天记录界面
		ll_talk = (LinearLayout) findViewById(R.id.ll_talk);
		lv_talk.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isOption = false;
					ll_options.setVisibility(View.GONE);
					hideKeyboard();
				}
				// Returning false leaves the touch to the ListView, so it still scrolls and clicks
				// after the panel and keyboard are closed.
				return false;
			}
		});
		ll_talk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isOption = false;
				ll_options.setVisibility(View.GONE);
				hideKeyboard();
			}
		});
		ll_rooter = (KeyboardLinearLayout) findViewById(R.id.ll_rooter);
		iv_in_record = (ImageView) findViewById(R.id.iv_in_record);
		im_word = (ImageView) findViewById(R.id.im_word);
		im_sound = (ImageView) findViewById(R.id.im_sound);
		im_option = (ImageView) findViewById(R.id.im_option);
		im_enter = (ImageView) findViewById(R.id.im_enter);
		im_camera = (ImageView) findViewById(R.id.im_camera);
		im_picture = (ImageView) findViewById(R.id.im_picture);
		im_expression = (ImageView) findViewById(R.id.im_expression);
		im_talk_good = (ImageView) findViewById(R.id.im_talk_good);
		im_money = (ImageView) findViewById(R.id.im_money);
		ll_options = (LinearLayout) findViewById(R.id.ll_options);
		ll_second_row = (LinearLayout) findViewById(R.id.ll_second_row);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		ll_bottom_tip = (LinearLayout) findViewById(R.id.ll_bottom_tip);
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		rl_right.setOnClickListener(this);
		// Both bottom bars start hidden; onTaskSuccess shows one of them once the service status
		// reports "0" (ended) or "1" (active).
		ll_bottom_tip.setVisibility(View.GONE);
		ll_bottom.setVisibility(View.GONE);
		ll_bottom_tip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(DoctorInfoActivity.class, doctor);

			}
		});

		// Saves ll_bottom's original layout params so hideEmoticon can restore them after
		// im_expression swaps in params with a bottom margin for the popup.
		lp_tv_first = ll_bottom.getLayoutParams();

		//聊天界面
		ll_rooter.setLtn(new KeyListener() {

			@Override
			public void keyClickedIndex(String index) {
				// 监听键盘的高度，获取相关数据
				int bottom = ll_bottom.getBottom();
				if ((ZenmeLiaApplication.getInstance().getmHeight() - bottom) > (int) getResources()
						.getDimension(R.dimen.dim365)) {
					if (isEmoticonKeyboard) {
						return;
					}
				}
			}
		});
		// The emoji popup is built once and reused; it spans the screen width and is dim365 high,
		// the same dimension used as ll_bottom's bottom margin so the input bar sits just above
		// it.
		view_emoji = getLayoutInflater().inflate(R.layout.view_emoji, null);
		pop_emoji = new PopupWindow(view_emoji);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		pop_emoji.setWidth(screenWidth);
		pop_emoji.setHeight((int) getResources().getDimension(R.dimen.dim365));

		ArrayList<String> list = new ArrayList<String>();
		// Loop runs for i = 1 to 90, giving the pager 90 keys; the adapter also receives this
		// activity, which implements KeyListener, as its last argument.
		for (int i = 1; i < 91; ++i) {
			list.add(i + "");
		}
		pager_emoji = (ViewPager) view_emoji.findViewById(R.id.pager_emoji);
		VpAdapter vpAdapter = new VpAdapter(ChatDetailActivity.this, list, pager_emoji,
				ChatDetailActivity.this);
		indi_page = (IconPageIndicator) view_emoji.findViewById(R.id.indi_page);
		pager_emoji.setAdapter(vpAdapter);
		indi_page.setViewPager(pager_emoji);
		indi_page.notifyDataSetChanged();

		readEmoticons();

		// One player serves all voice playback; playMp3 resets it before each new source, and
		// onDestroy releases it.
		mPlayer = new MediaPlayer();
		mPlayer.setLooping(false);

		tv_talk.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A press starts recording only when handleClick accepts it, that is more than
				// 1000 ms after the last accepted press; a faster press is consumed without
				// recording, but its release still reaches stopRecording.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (handleClick()) {
						iv_in_record.setVisibility(View.VISIBLE);
						tv_talk.setSelected(true);
						Log.e("test", "start recording");
						startRecording();
					} else
						return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					Log.e("test", "end recording");
					iv_in_record.setVisibility(View.GONE);
					tv_talk.setSelected(false);
					stopRecording();
				}
				// Consuming every event, the press included, keeps the later release and cancel
				// events coming to this listener.
				return true;
			}
		});
		//--------------------------评分框---------------------------------------
		LayoutInflater inflater = LayoutInflater.from(ChatDetailActivity.this);
		view_praise = inflater.inflate(R.layout.dialog_praise_doctor, null);
		ll_check_tip = (LinearLayout) view_praise.findViewById(R.id.ll_check_tip);
		tv_cancel_p = (TextView) view_praise.findViewById(R.id.tv_cancel_p);
		tv_determine = (TextView) view_praise.findViewById(R.id.tv_determine);
		im_check_box = (ImageView) view_praise.findViewById(R.id.im_check_box);
		ll_check_tip.setOnClickListener(this);
		tv_cancel_p.setOnClickListener(this);
		tv_determine.setOnClickListener(this);
		// The praise dialog is created once here from the inflated view; its checkbox row and two
		// buttons report to onClick.
		AlertDialog.Builder builder = new AlertDialog.Builder(ChatDetailActivity.this);
		builder.setView(view_praise);
		dialog_praise = builder.create();
		//--------------------------评分框--------------------------------------
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 5:
					Log.i("ChatDetailActivty", "MSG_ERROR_AUDIO_RECORD");
					break;
				case 10:
					Log.i("ChatDetailActivty", "MSG_ERROR_NO_RECORD");
					DialogUtil.getAlertDialogNoTitle(ChatDetailActivity.this, "请开启录音权限",
							"检测到录音失败，请开启录音权限", "我知道了").show();
					break;
				// After a stop the recording is sent only when recordCount is 1 to 60; for example
				// a release inside the first second (0) or a 75-second hold breaks here without
				// sending.
				case 1:
					Log.i("ChatDetailActivty", "MSG_REC_STOPPED");
					if (recordCount < 1 || recordCount > 60)
						break;
					// Being offline only adds a toast; the send below is still attempted.
					if (!isNetConnect)
						showToast(R.string.err_chat_timeout);
					final ProgressDialog pd = ProgressDialog.show(ChatDetailActivity.this,
							"",
							ChatDetailActivity.this.getString(R.string.ui_chat_send));
					String toChatUsername = doctor.getUserid().toLowerCase();
					final EMConversation conversation = EMChatManager.getInstance()
							.getConversation(toChatUsername);
					// The voice body points to the file that startRecording named and carries
					// recordCount, the counted seconds, as its length.
					final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
					// 设置消息body
					VoiceMessageBody body = new VoiceMessageBody(new File(AppConfig.DIR_AUDIO
							+ fileName), recordCount);
					message.addBody(body);
					// 设置要发给谁,用户username或者群聊groupid
					message.setReceipt(doctor.getUserid().toLowerCase());

					EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

						@Override
						public void onSuccess() {
							// The UI work is posted with runOnUiThread from the SDK callback; the
							// message is added to the local conversation first because getChatList
							// rebuilds the list from that conversation.
							ChatDetailActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									pd.dismiss();
									conversation.addMessage(message);
									// 刷新界面
									getChatList();
								}
							});
						}

						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(final int code, String message) {
							ChatDetailActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									pd.dismiss();
									// Error code -1011 shows the recording-permission dialog; any
									// other code is appended to the timeout text, so code 500
									// would show that text followed by "(500)".
									if (code == -1011) {
										DialogUtil.getAlertDialogNoTitle(ChatDetailActivity.this,
												"请开启录音权限", "检测到录音失败，请开启录音权限", "我知道了").show();
									} else {
										ToastUtil.toastShortShow(ChatDetailActivity.this,
												getString(R.string.err_chat_timeout) + "("
														+ code + ")");
									}
								}
							});
						}
					});
					break;
				default:
					break;
				}
			}
		};

		mRecMicToMp3 = new RecMicToMp3("", 8000, ChatDetailActivity.this);
		// The recorder reports its stop and error states through mHandler; the output path is set
		// per recording in startRecording.
		mRecMicToMp3.setHandle(mHandler);

	}

	@Override
	public void initViews() {
		user = getNowUser();
		list_talk = new ArrayList<ChatModel>();
		imm = (InputMethodManager) getSystemService(ChatDetailActivity.this.INPUT_METHOD_SERVICE);

		headview = LayoutInflater.from(ChatDetailActivity.this).inflate(R.layout.act_head_chat,
				null);

		adapter = new ChatListAdapter(ChatDetailActivity.this, list_talk, R.drawable.default_head_talk,
				100);
		adapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View view, final int position) {
				// A tap on an item's custom area plays its bpicurl as audio whenever the player is
				// idle; for type "20" the same url is also opened in UrlWebActivity with request
				// code 2052, which reaches the default case of onActivityResult.
				if (!mPlayer.isPlaying()) {
					playMp3(list_talk.get(position).getBpicurl());
				}

				if ("20".equals(list_talk.get(position).getMessagetype())) {
					String url = list_talk.get(position).getBpicurl();
					Intent intent = new Intent(ChatDetailActivity.this, UrlWebActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("data", url);
					startActivityForResult(intent, 2052);
				}
			}
		});
		lv_talk.setAdapter(adapter);
		adapter.setListener_word(new OnCustomListener() {
			@Override
			public void onCustomerListener(View view, final int position) {

				// Only type "1" items offer the copy prompt; confirming puts the item's content on
				// the system clipboard as plain text with a null label.
				if (list_talk.get(position).getMessagetype().equalsIgnoreCase("1")) {
					DialogUtil.getAlertDialog(ChatDetailActivity.this, null, "是否复制", "确认",
							"取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
									// 将文本内容放到系统剪贴板里。
									cm.setPrimaryClip(ClipData.newPlainText(null, list_talk
											.get(position).getContent()));

								}
							}).show();
				}

			}
		});
		adapter.setListener_article(new OnCustomListener() {
			@Override
			public void onCustomerListener(View view, int position) {
				// Type "4" items open as a plain web page when the trimmed remark is one of the
				// three action labels (sign up, view, fill in); any other remark opens them as a
				// teaching template with content as the title and bpicurl as the url.
				if ("4".equals(list_talk.get(position).getMessagetype())) {
					String imageurl = list_talk.get(position).getBpicurl();
					String title2 = list_talk.get(position).getContent();
					String summary = list_talk.get(position).getRemark();
					if (summary.trim().equals("点击报名") || summary.trim().equals("点击查看")
							|| summary.trim().equals("点击填写")) {
						startActivity(TitleWebActivity.class, imageurl);
					} else {
						TeachTemplateModel model = new TeachTemplateModel();
						model.setTitle(title2);
						model.setUrl(imageurl);
						startActivity(TeachTemplateInfoActivity.class, model);
					}
				}
			}
		});
		adapter.setListener_im_head_left(new OnCustomListener() {
			@Override
			public void onCustomerListener(View view, int position) {
				// Request code 1026 makes onActivityResult set RESULT_OK on this screen when the
				// doctor page returns.
				startActivityForResult(DoctorInfoActivity.class, doctor, 1026);
			}
		});
		adapter.setListener_image(new OnCustomListener() {
			@Override
			public void onCustomerListener(View view, int position) {
				// Only type "2" items open the image viewer, which receives the whole ChatModel.
				if ("2".equals(list_talk.get(position).getMessagetype())) {
					startActivity(ImageViewChatActivity.class, (Object) list_talk.get(position));
				}
			}
		});
		adapter.setLtn_perfect(new OnCustomListener() {
			@Override
			public void onCustomerListener(View view, int position) {
				// Request code 1024 makes onActivityResult reload the user info when the profile
				// screen returns.
				startActivityForResult(CompleteInfoActivity.class, null,
						1024);
			}
		});

		im_word.setOnClickListener(this);
		im_sound.setOnClickListener(this);
		im_option.setOnClickListener(this);
		im_camera.setOnClickListener(this);
		im_picture.setOnClickListener(this);
		im_expression.setOnClickListener(this);
		im_talk_good.setOnClickListener(this);
		im_money.setOnClickListener(this);
		im_enter.setOnClickListener(this);
		tv_ratedoctor.setOnClickListener(this);
		setIsOk(user);
		getChatList();
		initNewMessageListener();
		// 注册一个监听连接状态的listener
		connectionListener = new MyConnectionListener();
		// Registered here and removed in onDestroy.
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		// Runs after history is loaded, so the success callback's getChatList shows this message
		// at the end of the list.
		if (!TextUtils.isEmpty(sendMessage)) {
			sendChatTXT(sendMessage);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取服务状态
		ProtocolBill.getInstance().getPatientServiceStatus(this, this, doctor.getDoctorid(),
				getNowUser().getUserid());
	}

	/**
	 * Listens for the SDK's new-message broadcast action; onDestroy unregisters this receiver, so
	 * it is registered once per instance, from initViews.
	 */
	protected void initNewMessageListener() {
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// Priority 3 puts this receiver ahead of lower-priority receivers of the same ordered
		// broadcast. Its onReceive aborts the broadcast for messages from this doctor, so those
		// receivers miss only those messages while this screen is alive.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
	}

	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {
		// Signs the user out completely: clears the push alias and stops push, logs out of chat,
		// deletes the local database, clears stored user info, closes all screens and opens
		// NewRegistActivity. Nothing happens when this screen is already finishing.
		if (!this.isFinishing()) {
			JPushInterface.setAlias(this, "", new TagAliasCallback() {
				@Override
				public void gotResult(int i, String s, Set<String> set) {

				}
			});
			JPushInterface.stopPush(getApplicationContext());
			EMChatManager.getInstance().logout();
			ZenmeLiaApplication application = (ZenmeLiaApplication) getApplication();
			// After deleting the database file, SugarContext is initialised again for the
			// application, so the ORM works against a fresh database.
			application.deleteDatabase(ManifestHelper.getDatabaseName(application));
			SugarContext.init(application);
			SPUtil.saveObjectToShare("key_userinfo", null);
			showToast(R.string.ui_logout_conflict);
			finishAll();
			startActivity(NewRegistActivity.class);
		}
	}

	/**
	 * 实现ConnectionListener接口
	 */
	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					isNetConnect = true;
				}
			});

		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Only the no-network case clears isNetConnect; with network the flag stays as
					// it was and just the cannot-connect toast appears. onConnected is the only
					// place that sets it back to true.
					if (error == -1023) {
						// 显示帐号已经被移除
					} else if (error == -1014) {
						// 显示帐号在其他设备登陆dialog
						showConflictDialog();
					} else {
						if (NetUtils.hasNetwork(ChatDetailActivity.this)) {
							showToast(R.string.can_not_connect_chat_server_connection);
						} else {
							isNetConnect = false;
							showToast(R.string.err_chat_timeout);
						}

					}
				}
			});
		}
	}

	@Override
	public void onTaskFinished(String requestCode) {
		super.onTaskFinished(requestCode);
	}

	// net-----------------------------------------------------------------------------------------------------
	@Override
	public void onTaskSuccess(BaseModel model) {
		// Dispatches on the request code of each finished ProtocolBill call.
		if (model.getRequest_code().equals("rq_getPatientLetterList")) {
			setResult(RESULT_OK);
		} else if (model.getRequest_code().equals("rq_sendMsg")) {
			setResult(RESULT_OK);
			TalkModel talk = (TalkModel) model.getResult();
			// A remark of "2" in the send result adds a busy-doctor warning; the input box is
			// cleared and the keyboard hidden either way.
			if (talk != null && "2".equals(talk.getRemark())) {
				showToast("医生工作繁忙，可能不能及时回复，如有紧急需要，建议电话咨询。");
			}
			et_text.setText("");
			hideKeyboard();
		} else if (model.getRequest_code().equals("rq_getuserinfo")) {
			// New user info replaces the stored copy, and user is read back from it so later
			// praise requests use the updated id.
			UserModel user_new = (UserModel) model.getResult();
			if (user_new != null) {
				SPUtil.saveObjectToShare("key_userinfo", user_new);
				user = getNowUser();
				setIsOk(user);
				lastid = "";
			}
		} else if ("rq_collectLetter".equals(model.getRequest_code())) {
			showToast("收藏成功");
		} else if ("rq_save_praise_doctor".equals(model.getRequest_code())) {
			// Free and paid praise both end by sending the emoji with key "90" as a text message
			// and then closing the dialog.
			sendChatTXT("["+EmoticonTransUtil.getEncode("90")+"]");
			dialog_praise.dismiss();
		} else if ("rq_save_praise_doctor2".equals(model.getRequest_code())) {
			sendChatTXT("["+EmoticonTransUtil.getEncode("90")+"]");
			dialog_praise.dismiss();
		} else if (model.getRequest_code().equals("rq_get_patient_service_status")) {
			// 服务状态
			ServiceStatusModel ssModel = (ServiceStatusModel) model.getResult();
			// Status "0" shows the ended-service bar that opens the doctor page, "1" shows the
			// input bar, and any other value leaves both as they were, which on first load means
			// both hidden. Rate "1" shows the rating link and stores its url; the gift flag "0"
			// hides both the banner and the second options row.
			if (ssModel.getStatus().equalsIgnoreCase("0")) {
				// 结束
				ll_bottom_tip.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.GONE);
			} else if (ssModel.getStatus().equalsIgnoreCase("1")) {
				ll_bottom_tip.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.VISIBLE);
			}
			// 评论
			if (ssModel.getRate().equalsIgnoreCase("1")) {
				tv_ratedoctor.setVisibility(View.VISIBLE);
				rateurl = ssModel.getRateurl();
			} else {
				tv_ratedoctor.setVisibility(View.GONE);
			}
			if (ssModel.getDisplaypatientgift().equalsIgnoreCase("0")) {
				iv_xinyixuanfu.setVisibility(View.GONE);
				ll_second_row.setVisibility(View.GONE);
			} else {
				iv_xinyixuanfu.setVisibility(View.VISIBLE);
				ll_second_row.setVisibility(View.VISIBLE);
			}
		} else if (model.getRequest_code().equals("rq_get_doctor_info")) {
			// Replaces doctor with the fetched model, so later sends and requests use its ids.
			doctor = (MyDoctorModel) model.getResult();
			initTitle(doctor.getUserrealname());
		}
	}

	@Override
	public void onTaskFail(BaseModel model) {
		// Only a failure whose message contains the daily-limit text (one praise per day, 5 points
		// for another) opens the paid-praise dialog, whose confirm button calls savePraiseDoctor2;
		// every other failure is toasted and closes the dialog.
		if (model
				.getError_msg()
				.contains(
						"您今天已为该医生点赞1次。如需继续点赞，需要消耗5个积分。是否确认兑换？")) {
			dialog_praise.show();
		} else {
			showToast(model.getError_msg());
			dialog_praise.dismiss();
		}
	}

	// end
	// net-----------------------------------------------------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checks run in order: 1026 only marks the result and goes on; 1024 reloads user info and
		// 100 with result 100 sends a gift, both whatever the result code; all other codes need
		// RESULT_OK and reach the switch.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1026) {
			setResult(RESULT_OK);
		}
		if (requestCode == 1024)
			// 信息更改后返回
			ProtocolBill.getInstance().getUserInfo(this, this, user.getUserid());
		//签约送
		else if (requestCode == 100
				&& resultCode == 100) {
			// The gift is sent as a text body in a custom format; price 10 and content thanks give
			// "{type:100|||title:10|||content:thanks}". Nothing is sent if either extra is empty.
			String price = data.getStringExtra("price");
			String content = data.getStringExtra("content");
			if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(content))
				sendChatTXT("{type:100" + "|||" + "title:" + price + "|||" + "content:"
						+ content + "}");
		} else if (resultCode != RESULT_OK)
			return;
		else {
			switch (requestCode) {
			// Gallery pick: on API 19 and later the document Uri is resolved with getPath, earlier
			// with getRealPathFromURI; the picture is compressed and saved under a new timestamped
			// name in DIR_IMG, and that saved file is what gets sent.
			case 2:
				if (data != null) {
					imageUri = data.getData();

					filename = DateUtil.getDateTodayYYYYMM() + "_"
							+ System.currentTimeMillis() + ".jpg";

					try {

						String picPath = Build.VERSION.SDK_INT >= 19 ? ImageUtil.getPath(
								getApplicationContext(), imageUri) : ImageUtil
								.getRealPathFromURI(imageUri, getApplicationContext());

						Bitmap bitmap = ImageUtil.compressBySize(picPath);
						String imgfullPath = AppConfig.DIR_IMG + filename;
						ImageUtil.saveFile(bitmap, imgfullPath);
						sendChatIMAGE(imgfullPath);
					} catch (Exception e) {
						e.printStackTrace();
						showToast("图片发送失败");
					}
				}
				break;
			// Camera result: the photo at the path rebuilt from filename is compressed, written
			// back to that same path, and sent.
			case 7:
				try {
					String imgfullPath = AppConfig.DIR_IMG + filename;
					Bitmap bitmap = ImageUtil.compressBySize(imgfullPath);
					ImageUtil.saveFile(bitmap, imgfullPath);
					sendChatIMAGE(imgfullPath);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("图片发送失败");
				}
				break;
			// Same steps as case 7, except that a failure is only printed and shows no toast.
			case 8:
				try {
					String imgfullPath = AppConfig.DIR_IMG + filename;
					Bitmap bitmap = ImageUtil.compressBySize(imgfullPath);
					ImageUtil.saveFile(bitmap, imgfullPath);
					sendChatIMAGE(imgfullPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	// 发送文字
	private boolean isNetConnect = true;

	/**
	 * Sends txt as an Easemob text message to the doctor's lowercased user id. The list is not
	 * touched until the SDK reports success, when the message is added to the conversation and
	 * getChatList rebuilds the list; emoji, praise and gift messages all go through here as plain
	 * text.
	 */
	private void sendChatTXT(String txt) {
		// isNetConnect starts true and follows the connection listener; when it is false the send
		// still goes ahead after a timeout toast.
		if (!isNetConnect)
			showToast(R.string.err_chat_timeout);

		// The lowercased id is used for both the conversation and the receipt, matching the id
		// getChatList and the new-message receiver look up.
		final String toChatUsername = doctor.getUserid().toLowerCase();
		final EMConversation conversation = EMChatManager.getInstance().getConversation(
				toChatUsername);
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// 设置消息body
		TextMessageBody txtBody = new TextMessageBody(txt);
		message.addBody(txtBody);
		// 设置要发给谁,用户username或者群聊groupid
		message.setReceipt(toChatUsername);

		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				Log.i(TAG, " sendChatTXT onSuccess");
				ChatDetailActivity.this.runOnUiThread(new Runnable() {
					public void run() {

						conversation.addMessage(message);
						// 刷新界面
						getChatList();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
				Log.i(TAG, "sendChatTXT onProgress");
			}

			@Override
			public void onError(final int code, String message) {
				Log.i(TAG, "sendChatTXT onError :" + message);
				ChatDetailActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						ToastUtil.toastShortShow(ChatDetailActivity.this,
								getString(R.string.err_chat_timeout) + "(" + code + ")");
					}
				});
			}
		});
	}

	// 发送图片
	private void sendChatIMAGE(String imgPath) {
		// Works like sendChatTXT for an image file, but a progress dialog is shown from the start
		// until the SDK reports success or an error, and the body is sent with the original-image
		// flag set.
		if (!isNetConnect)
			showToast(R.string.err_chat_timeout);

		final ProgressDialog pd = ProgressDialog.show(ChatDetailActivity.this, "",
				this.getString(R.string.ui_chat_send));
		String toChatUsername = doctor.getUserid().toLowerCase();
		final EMConversation conversation = EMChatManager.getInstance().getConversation(
				toChatUsername);
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		// 设置消息body
		ImageMessageBody body = new ImageMessageBody(new File(imgPath));
		body.setSendOriginalImage(true);
		message.addBody(body);
		// 设置要发给谁,用户username或者群聊groupid
		message.setReceipt(doctor.getUserid().toLowerCase());

		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				ChatDetailActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						conversation.addMessage(message);
						// 刷新界面
						getChatList();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, String message) {
				ChatDetailActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						ToastUtil.toastShortShow(ChatDetailActivity.this,
								getString(R.string.err_chat_timeout) + "(" + code + ")");
					}
				});
			}
		});
	}

	// 手机的返回键
	@Override
	public void onBackPressed() {
		// finishByLeft runs after the default back handling; when whoActivity names
		// DoctorInfoActivity it also opens DoctorActivity.
		super.onBackPressed();
		finishByLeft();
	}

	/**
	 * Finishes directly when no caller name was passed; a name containing DoctorInfoActivity opens
	 * DoctorActivity and then finishes; any other name leaves this screen open here.
	 */
	private void finishByLeft() {
		if (TextUtils.isEmpty(whoActivity))
			finish();
		else {
			if (whoActivity.contains("DoctorInfoActivity")) {
				startActivity(DoctorActivity.class);
				finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Routes clicks from the title bar, input bar, options panel and praise dialog, all
		// registered with this activity as their listener.
		switch (view.getId()) {
		case R.id.tv_common_head_right:
			MobclickAgent.onEvent(this, "v1_DoctorServiceHistory");
			// Opens the service history with the doctor and whoActivity, then closes this chat.
			startActivity(DoctorServiceListActivity.class, doctor, whoActivity);
			finish();
			break;
		case R.id.tv_left:
			finishByLeft();
			break;
		case R.id.iv_xinyixuanfu:
			deal();
			break;
		case R.id.et_text:
			isOption = false;
			ll_options.setVisibility(View.GONE);
			if (isEmoticonKeyboard) {
				hideEmoticon();
			}
			break;
		// Switches to voice mode: the hold-to-talk label replaces the text box and im_word
		// replaces im_sound; the im_word branch reverses both swaps.
		case R.id.im_sound:
			if (isEmoticonKeyboard)
				hideEmoticon();
			im_word.setVisibility(View.VISIBLE);
			im_sound.setVisibility(View.GONE);
			et_text.setVisibility(View.GONE);
			tv_talk.setVisibility(View.VISIBLE);
			break;
		case R.id.im_word:
			if (isEmoticonKeyboard)
				hideEmoticon();
			im_word.setVisibility(View.GONE);
			im_sound.setVisibility(View.VISIBLE);
			et_text.setVisibility(View.VISIBLE);
			tv_talk.setVisibility(View.GONE);
			break;
		case R.id.im_enter:
			// Unlike the keyboard's send action, this branch clears the box and hides the keyboard
			// before sending.
			String v = et_text.getText().toString().trim();
			if (TextUtils.isEmpty(v))
				showToast("输入文字不能为空");
			else {
				et_text.setText("");
				hideKeyboard();
				sendChatTXT(v);
			}
			break;
		case R.id.im_option:
			// A second press closes the options panel and brings the keyboard back; a first press
			// closes the emoji popup if open, shows the panel and hides the keyboard. im_enter is
			// hidden in both cases.
			im_enter.setVisibility(View.GONE);
			if (isOption) {
				isOption = false;
				ll_options.setVisibility(View.GONE);
				showKeyboard();
				return;
			} else {
				if (isEmoticonKeyboard)
					hideEmoticon();
			}
			isOption = true;
			ll_options.setVisibility(View.VISIBLE);
			hideKeyboard();
			break;
		case R.id.im_camera:
			// A name built from DateUtil's month string, an underscore and the current
			// milliseconds, ending in .jpg, is stored in filename before the camera starts with
			// request code 7, because the result handler rebuilds the path from it.
			filename = DateUtil.getDateTodayYYYYMM() + "_" + System.currentTimeMillis()
					+ ".jpg";
			try {
				startActivityForResult(
						ImageUtil.takePhoto(ChatDetailActivity.this, AppConfig.DIR_IMG
								+ File.separator + filename), 7);
			} catch (ActivityNotFoundException anf) {
				Toast.makeText(ChatDetailActivity.this, "摄像头尚未准备好", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.im_picture:
			// 储存权限
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {

				// Without storage permission the gallery is not opened; the explanation dialog
				// leads to PermissionDialog, whose completion callback does nothing, so the user
				// presses the button again after granting.
				DialogUtil.getAlertDialog(ChatDetailActivity.this, "权限", "需要使用储存权限访问相册", "我知道了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						PermissionDialog.show(ChatDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "【储存】", new PermissionDialog.PermissionComplete() {
							@Override
							public void onRequestComplete(boolean isComplete) {
							}
						});
					}
				}).show();
				return;
			}
			String action = "";
			// API 19 and later use the document picker with the openable category, older versions
			// ACTION_PICK; both come back to case 2 of onActivityResult.
			if (Build.VERSION.SDK_INT >= 19) {
				action = Intent.ACTION_OPEN_DOCUMENT;
			} else {
				action = Intent.ACTION_PICK;
			}
			Intent intent = new Intent(action);
			intent.setType("image/*");
			if (Build.VERSION.SDK_INT >= 19) {
				intent.putExtra("return-data", true);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
			}
			startActivityForResult(intent, 2);
			break;
		case R.id.im_expression:
			// Opening the emoji popup: ll_bottom gets full-width params with a dim365 bottom
			// margin so it sits above the popup anchored to the screen bottom; hideEmoticon later
			// restores lp_tv_first.
			if (isEmoticonKeyboard) {
				return;
			}
			isOption = false;
			ll_options.setVisibility(View.GONE);
			isEmoticonKeyboard = true;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					screenWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(
					0,
					0,
					0,
					(int) getResources()
							.getDimension(R.dimen.dim365));
			ll_bottom.setLayoutParams(lp);
			pop_emoji.showAtLocation(ll_rooter, Gravity.BOTTOM, 0, 0);
			hideKeyboard();
			break;
		case R.id.im_talk_good:
			// Free praise; success sends the emoji with key "90", and the daily-limit failure
			// opens the paid-praise dialog through onTaskFail.
			ProtocolBill.getInstance().savePraiseDoctor(this, this, user.getUserid(),
					doctor.getUserid());
			break;
		case R.id.im_money:
			// 转账
			Intent intent1 = new Intent(ChatDetailActivity.this, SelectMoneyActivity.class);
			intent1.putExtra("doctorid", doctor.getDoctorid());
			// Request code 100; the chosen price and content come back with result code 100 and
			// are sent as a gift message.
			startActivityForResult(intent1, 100);
			break;
		case R.id.rl_right:
			startActivity(HealthInformationActivity.class);
			break;
		case R.id.ll_check_tip:
			// Toggles the checkbox and mirrors its state in check_tip.
			if (im_check_box.isSelected()) {
				im_check_box.setSelected(false);
				check_tip = 0;
			} else {
				im_check_box.setSelected(true);
				check_tip = 1;
			}
			break;
		case R.id.tv_cancel_p:
			dialog_praise.dismiss();
			break;
		case R.id.tv_determine:
			if (check_tip == 1) {
				ProtocolBill.getInstance().savePraiseDoctor2(this, this, user.getUserid(),
						doctor.getUserid(), "1", "1");
			} else {
				ProtocolBill.getInstance().savePraiseDoctor2(this, this, user.getUserid(),
						doctor.getUserid(), "1", null);
			}
			break;
		case R.id.tv_ratedoctor:
			// rateurl is only set once a status with rate "1" has arrived, so before that the link
			// does nothing.
			if (rateurl != null) {
				startActivity(TitleWebActivity.class, rateurl);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void keyClickedIndex(String index) {
		// An emoji key is sent at once as its encoded form in square brackets, so key "5" becomes
		// "[" + getEncode("5") + "]"; the box is cleared afterwards, dropping any typed text.
		sendChatTXT("["+EmoticonTransUtil.getEncode(index)+"]");
		et_text.setText("");
		hideKeyboard();
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		// Starts playback once the prepareAsync call in playMp3 completes; the isPlaying check
		// leaves a clip that is already running alone.
		if (!mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {

	}

	@Override
	public void onBufferingUpdate(MediaPlayer player, int arg) {
	}

	private void setIsOk(UserModel user) {
		// canSendMsg is true exactly when a user object was passed in.
		if (user == null) {
			canSendMsg = false;
		} else {
			canSendMsg = true;
		}
	}

	// 表情键盘隐藏
	private void hideEmoticon() {
		// Resets the flag, closes the popup and restores ll_bottom's saved params; it is called
		// whenever another input mode takes over the bottom area.
		isEmoticonKeyboard = false;
		pop_emoji.dismiss();
		ll_bottom.setLayoutParams(lp_tv_first);
	}

	// 键盘隐藏...
	private void hideKeyboard() {
		// 获取输入法的 token，使之消失
		imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);

	}

	// 键盘显示
	private void showKeyboard() {
		imm.showSoftInput(et_text, 0);
	}

	// 播放..
	public void playMp3(String inFilename) {
		// reset returns the player to the idle state so a new source can be set even while an
		// earlier clip is loaded; prepareAsync then leads to onPrepared, which starts playback.
		// Errors such as a bad path are only logged.
		mPlayer.reset();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mPlayer.setDataSource(inFilename);
			mPlayer.setOnBufferingUpdateListener(this);
			mPlayer.setOnPreparedListener(this);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e("test", e.toString());
		}
	}

	private void startRecording() {
		// Recording needs external storage; a start while already recording acts as a stop
		// instead.
		if (!MemoryUtil.externalMemoryAvailable()) {
			showToast(getResources().getString(R.string.sdcardUnavailable));
			return;
		}
		try {
			if(mRecMicToMp3.isRecording()){
				stopRecording();
				return;
			}
				
			// Each recording gets a fresh name from the month string, "__mp3" and the current
			// milliseconds, so an earlier file is not overwritten by the next recording.
			fileName = DateUtil.getDateTodayYYYYMM() + "__mp3" + System.currentTimeMillis()
					+ ".mp3";
			mRecMicToMp3.setmFilePath(AppConfig.DIR_AUDIO + fileName);
			mRecMicToMp3.start();

			// The timer counts whole seconds: the first tick comes after 1000 ms, so a 2.5-second
			// hold leaves recordCount at 2 and a release within the first second leaves 0.
			timer = new Timer();
			recordCount = 0;
			timer.schedule(new TimerTask() {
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

	// 读表情
	private void readEmoticons() {
		// Loads emoticons/1.png through emoticons/90.png into slots 0 to 89.
		emoticons = new Bitmap[92];
		for (short i = 0; i < 90; ++i) {
			emoticons[i] = getImage((i + 1) + ".png");
		}
	}

	private Bitmap getImage(String imageFileName) {
		AssetManager am = getAssets();
		InputStream is = null;

		// A failed open is only printed; when a stream was opened it is closed after decoding.
		try {
			is = am.open("emoticons/" + imageFileName);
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

	private void stopRecording() {
		try{
			// stop is followed by a 100 ms pause on the calling thread before the timer is
			// cancelled and the length is checked.
			mRecMicToMp3.stop();
			Thread.sleep(100);
		} catch(Exception e){
			Log.e("test", e.toString());
			showToast(getResources().getString(R.string.record_error));
		}
		
		if (timer != null) {
			timer.cancel();
			// The bounds are in counted seconds. 0 is too short and 61 or more is too long. Here
			// they produce a toast, and the handler's case 1 does not send such a recording.
			if (recordCount < 1) {
				showToast("录音时间过短");
			} else if (recordCount > 60) {
				showToast("录音时间过长");
			}
		}
	}

	/**
	 * 防止重复点击
	 */
	private boolean handleClick() {
		// For presses at 0 ms and 800 ms, the second returns false and keeps last_click_time at 0;
		// a press at 1200 ms then returns true and becomes the new reference.
		long current_click_time = System.currentTimeMillis();
		if ((current_click_time - last_click_time) > 1000) {
			last_click_time = current_click_time;
			return true;
		}
		return false;
	}

	// 获取聊天记录
	private void getChatList() {
		
		// Marks the doctor's conversation as read, then rebuilds list_talk from every message in
		// it, wrapping each with the doctor and user. An empty conversation leaves the list as it
		// was, and selecting adapter.getCount() scrolls to the newest item.
		EMConversation conversation = EMChatManager.getInstance().getConversation(
				doctor.getUserid().toLowerCase());
		// 如果是群聊，conversation的id是群聊id，否则是聊天对方的username
		// 未读消息修改
		conversation.resetUnreadMsgCount();
		List<EMMessage> list_em = conversation.getAllMessages();
		ArrayList<ChatModel> list_new = new ArrayList<ChatModel>();
		for (EMMessage message : list_em) {
			list_new.add(new ChatModel(message, doctor, user));
		}
		if (list_new.size() > 0) {
			list_talk.clear();
			list_talk.addAll(list_new);
			adapter.notifyDataSetChanged();
			lv_talk.setSelection(adapter.getCount());
		}
	}

	/**
	 * 新消息广播接收者
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the message id and sender from the SDK broadcast and looks up the message and
			// the sender's conversation before checking who sent it.
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			EMConversation conversation = EMChatManager.getInstance().getConversation(
					from.toLowerCase());
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				from = message.getTo();
			}
			if (message.getChatType() == EMMessage.ChatType.Chat) {
				from = message.getTo();
				Log.i(TAG, conversation.getLastMessage().getBody().toString());
			}
			// Messages from other senders return before abortBroadcast, so they still reach
			// lower-priority receivers; the case-insensitive comparison matches the lowercased ids
			// used elsewhere.
			if (!intent.getStringExtra("from").equalsIgnoreCase(doctor.getUserid())) {
				return;
			}
			// This aborts the ordered new-message broadcast for this doctor's messages. Receivers
			// registered with a priority below 3 do not get them while this screen is registered.
			abortBroadcast();
			ChatDetailActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getChatList();
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registrations made in initViews and releases the player; unregisterReceiver
		// expects the receiver registered by initNewMessageListener.
		if (connectionListener != null) {
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
		}
		unregisterReceiver(msgReceiver);
		if (mPlayer != null) {
			mPlayer.release();
		}
	}

	// 言医宣传方面
	public void deal() {
		// Same gift flow as the im_money button, reached from the banner: request code 100 brings
		// the choice back to the gift branch of onActivityResult.
		Intent intent1 = new Intent(ChatDetailActivity.this, SelectMoneyActivity.class);
		intent1.putExtra("doctorid", doctor.getDoctorid());
		startActivityForResult(intent1, 100);
	}
}
