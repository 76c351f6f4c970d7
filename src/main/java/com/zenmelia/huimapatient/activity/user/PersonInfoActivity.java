/*
 * Shows the signed-in patient's profile (name, sex, birth month, region, postal address, phone and
 * avatar) and sends each edit to the server through ProtocolBill. Every response comes back to
 * onTaskSuccess. The fields are filled by updateView from the user returned by getNowUser, and a
 * response usually calls updateView after caching the returned user under key_userinfo. An avatar
 * change runs as a chain of activity results: the camera (7) or the gallery (2) feeds a crop (8),
 * the crop output is uploaded, and a successful upload then resends the profile fields. Once a
 * crop completes, the isEditHead flag stops onResume from refetching user info and makes the
 * title's right button re-upload the image instead of saving the fields.
 */
package com.zenmelia.huimapatient.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivarix.library.ui.PermissionDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.doctor.SendMessageActivity;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.activity.login.SelectPlaceActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.HeadimgModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.ImageUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.ToastUtil;
import com.zenmelia.huimapatient.utils.widget.NumberPickTwo;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as the click listener for every tappable row and for both labels in the sex dialog, and
 * receives every ProtocolBill response through onTaskSuccess.
 */
public class PersonInfoActivity extends BaseProtocolActivity implements View.OnClickListener,
		RequestCodeSet {

	private TextView et_name;
	private TextView tv_sex;
	private TextView tv_birthday;
	private TextView tv_address;
	private TextView tv_phone;
	private ImageView im_head;
	private LinearLayout ll_address;
	private LinearLayout ll_postal_address;

	/**
	 * Built once in initBirth; its confirm button saves the birth month immediately.
	 */
	private NumberPickTwo dialog_birth;
	private Calendar calendar;
	/**
	 * Used by the title-button save and the save that follows an avatar upload, but not by the sex
	 * or birth-month quick edits.
	 */
	private String provinceId, cityId, areaId;
	private TextView tv_postal_address;

	private RelativeLayout rl_name;
	private RelativeLayout rl_sex;
	private RelativeLayout rl_brithday;
	private View view;
	private TextView male;
	private TextView female;
	private AlertDialog dialog_sex;
	private String[] list_sex = { "男", "女" };
	/**
	 * Picker selection; initBirth starts it at 1970 and 1, and only a wheel change updates it, so
	 * confirming without touching a wheel submits 1970年01月.
	 */
	private int year, month;

	/**
	 * Holds the crop source and then the crop destination; the request 8 result uploads only when
	 * it is non-null.
	 */
	private Uri imageUri;
	private UserModel user;
	/**
	 * Nothing in this class sets it back to false, so after one crop the screen stays in avatar
	 * mode until the activity is recreated.
	 */
	private boolean isEditHead = false;

	/**
	 * File name under AppConfig.DIR_IMG: temp.jpg for a fresh camera shot, then a
	 * millisecond-timestamp name for the crop output.
	 */
	private String filename;

	public PersonInfoActivity() {
		super(R.layout.act_personinfo);
	}

	@Override
	public void onTaskSuccess(BaseModel result) {

		// The avatar upload succeeded, so a full profile save follows, built from what the screen
		// currently shows; sex is mapped back from the label to 1 or 0.
		if ("rq_headimg".equals(result.getRequest_code())) {
			HeadimgModel headimg = (HeadimgModel) result.getResult();
			if (headimg != null) {
				// provinceId and cityId are only set by the place picker result (request 1000), so
				// the stored ids stand in until a place is chosen.
				ProtocolBill.getInstance().editUserInfo3(this, this, user.getUserid(),
						"男".equals(tv_sex.getText().toString()) ? "1" : "0",
						provinceId != null ? provinceId : user.getProviceid(),
						cityId != null ? cityId : user.getCityid(),
						cityId != null ? cityId : user.getCityid(), user.getAddress(),
						et_name.getText().toString(), tv_birthday.getText().toString());
			}
		} else if ("rq_getuserinfo".equals(result.getRequest_code())) {
			// Shadows the field; updateView reads the user again through getNowUser instead of
			// using this local.
			UserModel user = (UserModel) result.getResult();
			if (user != null) {
				SPUtil.saveObjectToShare("key_userinfo", user);
				updateView();
			}
		} else if ("rq_edit_user".equals(result.getRequest_code())) {

			UserModel nowUser = (UserModel) result.getResult();
			if (nowUser != null) {
				SPUtil.saveObjectToShare("key_userinfo", nowUser);
				// When the server message mentions points, the reward toast takes the place of the
				// refresh, so the fields are not re-read in that branch.
				if (result.getError_msg().contains("积分")) {
					ToastUtil.tosatPhotoShow(PersonInfoActivity.this, R.drawable.jinbi,
							"    恭喜你获得+10积分   \n");
				} else {
					updateView();
				}

				// Tells the caller that the profile changed.
				setResult(RESULT_OK);
			}
			// Closes the sex dialog whichever edit started the request, even if the dialog is not
			// showing.
			dialog_sex.dismiss();
		}
	}

	@Override
	public void findIds() {
		initTitle(R.string.ui_personinfo);
		title.getRight().setOnClickListener(this);
		et_name = (TextView) findViewById(R.id.et_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_brithday = (RelativeLayout) findViewById(R.id.rl_brithday);
		im_head = (ImageView) findViewById(R.id.im_head);
		ll_postal_address = (LinearLayout) findViewById(R.id.ll_postal_address);
		tv_postal_address = (TextView) findViewById(R.id.tv_postal_address);
		// Avatar display options: the default head image for an empty or failed load, an in-memory
		// cache, rounded corners, and RGB_565, which takes half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.bg_head_default)
				.showImageOnFail(R.drawable.bg_head_default).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(200))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// The sex chooser is inflated once and kept, so updateView can recolor its two labels and
		// onClick can react to them.
		view = LayoutInflater.from(this).inflate(R.layout.dialog_sex, null);
		male = (TextView) view.findViewById(R.id.tv_user_sex_male);
		female = (TextView) view.findViewById(R.id.tv_user_sex_female);
		male.setOnClickListener(this);
		female.setOnClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog_sex = builder.create();

	}

	@Override
	public void initViews() {
		// The current date sets the picker's last year, so the year wheel ends at the current
		// year.
		calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		initBirth();
		// Loads user before the listeners are attached, because the click paths read it.
		updateView();
		im_head.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_brithday.setOnClickListener(this);
		ll_address.setOnClickListener(this);
		rl_name.setOnClickListener(this);
		ll_postal_address.setOnClickListener(this);

	}

	private void initBirth() {
		year = 1970;
		month = 1;
		// The year wheel runs from 1900 to the current year and the month wheel from 1 to 12; each
		// listener only records its new value.
		dialog_birth = new NumberPickTwo(this, "出生年月", 1900, calendar.get(Calendar.YEAR), 1, 12,
				new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
						year = newVal;
					}
				}, new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
				month = newVal;
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog_birth.dismiss();
				// The month is zero-padded, so year 1990 and month 3 give 1990年03月.
				tv_birthday.setText(year + "年" + String.format("%02d", month)
						+ "月");
				// Saves at once, taking every other field from the stored user, so unsaved changes
				// elsewhere on the screen are not sent.
				ProtocolBill.getInstance().editUserInfo3(PersonInfoActivity.this,
						PersonInfoActivity.this, user.getUserid(), user.getUsersex(),
						user.getProviceid(), user.getCityid(), user.getCityid(),
						user.getAddress(), user.getUserrealname(), tv_birthday.getText().toString());
			}
		});
	}

	private void updateView() {
		// With no saved session user, the user is sent to registration and all activities are
		// closed.
		user = getNowUser();
		if (user == null) {
			showToast("用户信息为空");
			startActivity(NewRegistActivity.class);
			finishAll();
			return;
		}
		et_name.setText(user.getUserrealname());
		// Sex code 1 shows 男 and 0 shows 女; any other value leaves the label as it was.
		if ("1".equals(user.getUsersex())) {
			tv_sex.setText("男");
		} else if ("0".equals(user.getUsersex())) {
			tv_sex.setText("女");
		}
		tv_birthday.setText(user.getBirthday());
		// The region label is the province name followed by the city name, with no separator.
		tv_address.setText(user.getProvicename() + user.getCityname());
		tv_phone.setText(user.getMobile());
		loadWebImage(im_head, user.getHeadimg(), options);
		tv_postal_address.setText(user.getAddress());
		// Highlights the current sex in the chooser dialog and greys the other label.
		if (tv_sex.getText().equals("男")) {
			male.setTextColor(getResources().getColor(R.color.t67c4f3));
			female.setTextColor(getResources().getColor(R.color.t414141));
		} else if (tv_sex.getText().equals("女")) {
			male.setTextColor(getResources().getColor(R.color.t414141));
			female.setTextColor(getResources().getColor(R.color.t67c4f3));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_head:
			showDialog();
			break;
		case R.id.ll_address:
			// The place picker's choice comes back as request 1000.
			startActivityForResult(SelectPlaceActivity.class, null, 1000);
			break;
		case R.id.ll_postal_address:
			startActivity(AddressActivity.class);
			break;
		case R.id.rl_brithday:
			dialog_birth.show();
			break;
		case R.id.rl_name:
			startActivity(SendMessageActivity.class);
			break;
		case R.id.rl_sex:
			dialog_sex.show();
			break;
		// Title right button: needs a non-blank name, then asks for confirmation before saving.
		case R.id.tv_right:

			if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
				showToast(R.string.ui_input_true_name);
			} else {

				DialogUtil.getAlertDialog(PersonInfoActivity.this,
						null, "是否修改个人信息？", "确认", "取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// After a crop, the save uploads the cropped file again; the field
								// save then follows from the upload response.
								if (isEditHead) {
									ProtocolBill.getInstance().editHeadimg(
											PersonInfoActivity.this,
											PersonInfoActivity.this, user.getUserid(),
											AppConfig.DIR_IMG + filename);
								} else {
									// With no avatar change, sends the displayed sex and birth
									// month and any picked region, with the name and address taken
									// from the stored user.
									ProtocolBill
											.getInstance()
											.editUserInfo3(
													PersonInfoActivity.this,
													PersonInfoActivity.this,
													user.getUserid(),
													"男".equals(tv_sex.getText().toString()) ? "1" : "0",
													provinceId != null ? provinceId : user.getProviceid(),
													cityId != null ? cityId : user.getCityid(),
													cityId != null ? cityId : user.getCityid(),
													user.getAddress(),
													user.getUserrealname(),
													tv_birthday.getText().toString());
								}
							}
						}).show();
			}
			break;
		case R.id.tv_user_sex_male:
			// Saves straight away with only the sex changed; the dialog closes when the response
			// arrives.
			ProtocolBill.getInstance().editUserInfo3(this, this, user.getUserid(), "1", user.getProviceid(),
					user.getCityid(), user.getCityid(), user.getAddress(), user.getUserrealname(), user.getBirthday());
			break;
		case R.id.tv_user_sex_female:
			ProtocolBill.getInstance().editUserInfo3(this, this, user.getUserid(), "0", user.getProviceid(),
					user.getCityid(), user.getCityid(), user.getAddress(), user.getUserrealname(), user.getBirthday());
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, including the return from the name and address screens,
		// unless an avatar change is pending.
		if (!isEditHead) {
			ProtocolBill.getInstance().getUserInfo(this, this, user.getUserid());
		}
	}

	private void hideKeyboard() {
		IBinder iBinder = getCurrentFocus().getWindowToken();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(iBinder, 0);
	}

	/**
	 * Offers camera or gallery; both paths end in the crop step (request 8).
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(
				new String[] { "立即拍摄 ", "从相册中选取" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears values left by an earlier choice, so a later crop result cannot
						// pick up an old file.
						imageUri = null;
						filename = "";
						switch (which) {
						case 0:// 立即拍摄
							// 如果有SD卡，设置目标文件
							// 若没有，提醒,不让拍照
							if (Environment.getExternalStorageState().equals(
									android.os.Environment.MEDIA_MOUNTED)) {
								filename = "temp.jpg";
								Intent intent = null;
								try {
									// The capture targets DIR_IMG/temp.jpg; startActivityForResult
									// throws ActivityNotFoundException when no activity can handle
									// the intent.
									intent = ImageUtil.takePhoto(
											PersonInfoActivity.this,
											AppConfig.DIR_IMG + filename);
									startActivityForResult(intent, 7);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(PersonInfoActivity.this, "摄像头尚未准备好",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(PersonInfoActivity.this, "照相出现问题",
										Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:// 从相册中选取
							// The gallery needs write-storage permission; without it, an
							// explanation dialog leads to PermissionDialog, and the gallery does
							// not open in this pass, only on a later choice once permission is
							// held.
							if (!(ActivityCompat.checkSelfPermission(
									PersonInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
									== PackageManager.PERMISSION_GRANTED)) {

								DialogUtil.getAlertDialog(PersonInfoActivity.this,"权限","需要使用储存权限访问相册","我知道了",
										new DialogInterface.OnClickListener(){

											@Override
											public void onClick(DialogInterface dialog, int which) {
												PermissionDialog.show(PersonInfoActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE,"【储存】", new PermissionDialog.PermissionComplete() {
													@Override
													public void onRequestComplete(boolean result) {

													}
												});

											}
										}).show();

							} else {
								if (Environment.getExternalStorageState().equals(
										android.os.Environment.MEDIA_MOUNTED)) {
									String IMAGE_UNSPECIFIED = "image/*";
									Intent intent;
									String action;
									// KitKat and later use ACTION_OPEN_DOCUMENT with the openable
									// category; older versions use ACTION_PICK.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
										action = Intent.ACTION_OPEN_DOCUMENT;
									} else {
										action = Intent.ACTION_PICK;
									}
									intent = new Intent(action);
									intent.setType(IMAGE_UNSPECIFIED);
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
										intent.putExtra("return-data", true);
										intent.addCategory(Intent.CATEGORY_OPENABLE);
									}
									startActivityForResult(intent, 2);
								} else {
									Toast.makeText(PersonInfoActivity.this, "暂无外部存储",
											Toast.LENGTH_SHORT).show();
								}
							}
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed results are ignored, so cancelling the crop leaves isEditHead and
		// the avatar unchanged.
		if( resultCode != RESULT_OK){
			return;
		}

		if (requestCode == 7) {// 调用相机拍摄
			try {
				// The camera has finished: temp.jpg is cropped into a new <millis>.jpg, and that
				// destination is kept in imageUri for the request 8 result.
				imageUri = Uri.parse("file://" + AppConfig.DIR_IMG + filename);
				filename = System.currentTimeMillis() + ".jpg";
				Uri bkUri = Uri.parse("file://" + AppConfig.DIR_IMG + filename);
				startActivityForResult(ImageUtil.cropImage(this, imageUri, bkUri),
						8);
				imageUri = bkUri;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 8) {
			// The crop has finished and the camera's temp.jpg is no longer needed; on the gallery
			// path it may not exist, in which case nothing is deleted.
			File resizeFile = new File(AppConfig.DIR_IMG + "temp.jpg");
			if (resizeFile.exists() && resizeFile.isFile()) {
				resizeFile.delete();
			}
			if (imageUri != null) {
				// Marks avatar mode, shows the cropped file at once and uploads it; the profile
				// save follows in onTaskSuccess.
				isEditHead = true;
				imageLoader.displayImage("file://" + AppConfig.DIR_IMG + filename, im_head, options);
				ProtocolBill.getInstance().editHeadimg(PersonInfoActivity.this,
						PersonInfoActivity.this, user.getUserid(), AppConfig.DIR_IMG + filename);
			}
		}else if (requestCode==1000){
			// The place picker returns a HashMap under the data extra, holding the provinceId,
			// cityId, province and city keys.
			HashMap<String, String> map = (HashMap<String, String>) intent.getExtras().get("data");
			if (map != null) {
				provinceId = map.get("provinceId");
				cityId = map.get("cityId");
				areaId = map.get("cityId");
				tv_address.setText(map.get("province") + map.get("city"));
			}
		} else if (requestCode == 2 && intent != null) {
			// Turns the picked URI into a file path, with getPath on KitKat and later and
			// getRealPathFromURI before that, so the crop can read it as a file URI.
			imageUri = intent.getData();
			imageUri =Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT?
					Uri.parse("file://" + ImageUtil.getPath(getApplicationContext(), imageUri)):
					Uri.parse("file://" + ImageUtil.getRealPathFromURI(imageUri,getApplicationContext()));
			filename = System.currentTimeMillis() + ".jpg";
			Uri bkUri = Uri.parse("file://" + AppConfig.DIR_IMG + filename);
			startActivityForResult(
					ImageUtil.cropImage(this, imageUri, bkUri),
					8);
			imageUri = bkUri;
		}
	}

}
