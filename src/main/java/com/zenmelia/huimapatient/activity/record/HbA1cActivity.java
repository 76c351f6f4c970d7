/*
 * Records one glycated hemoglobin value with its measurement date, time and up to three photos,
 * and posts them to the server as a single multipart request. New entries start from the current
 * time, while an existing record passed in the intent fills the fields, shows the delete button
 * and sends its id with the upload. Photos come from the camera or the photo picker through
 * onActivityResult, are processed in onResume by getImage, and saveBitmap writes each one as a
 * JPEG copy. Saving runs uploadFile on a background thread, and each UI update is posted back to
 * the main thread. The knowledge lookup and the delete go through ProtocolBill, and their replies
 * arrive in onTaskSuccess.
 */
package com.zenmelia.huimapatient.activity.record;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mivarix.library.ui.PermissionDialog;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.knowledge.KnowledgeInfoPatientActivity;
import com.zenmelia.huimapatient.adapter.GridViewAdapter;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.RecordHistoryModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.BitmapUtil;
import com.zenmelia.huimapatient.utils.CustomDialog;
import com.zenmelia.huimapatient.utils.DateUtil;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.FileSizeUtil;
import com.zenmelia.huimapatient.utils.ImageUtil;
import com.zenmelia.huimapatient.utils.StringUtil;
import com.zenmelia.huimapatient.utils.widget.CommonTitleBar;
import com.zenmelia.huimapatient.utils.widget.NumberPickFive;
import com.zenmelia.huimapatient.utils.widget.NumberPickTwo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 糖化血红蛋白记录页面。
 * 
 * 可以直接录入糖化血红蛋白值，也可以拍照或从相册添加图片一并上传
 * 
 */
public class HbA1cActivity extends BaseProtocolActivity implements RequestCodeSet,
		View.OnClickListener {

	private LinearLayout ll_blood_pressure, ll_measure_time;
	private TextView tv_blood_pressure, tv_measure_time, tv_remark, tv_save, tv_measure_date,
			tv_measure_hour, tv_bloodpressure_tip, tv_delete, lable_blood_pressure;
	private ImageView iv_doubt;

	private UserModel user;
	private Calendar cal; // 用来获取当前日期

	private NumberPickFive number_five;
	private NumberPickTwo number_hba1c;

	private RecordHistoryModel recordHistory;
	private HashMap<String, String> map;

	/**
	 * Integer and decimal digits of the value; uploadFile builds the sent value from these, not
	 * from the displayed text. The integer part starts at 1, the picker's minimum.
	 */
	private int num1_hba1c = 1;
	private int num2_hba1c;
	/**
	 * Date as yyyy-MM-dd, shown in tv_measure_date.
	 */
	private String measure_date;
	private String measure_hour;
	/**
	 * Time as HH:mm, shown in tv_measure_hour; uploadFile reads both views rather than these
	 * fields.
	 */
	private String measure_time;
	String recordtypeString = null;

	/**
	 * defualtBp is the add-picture tile, kept as the last item of data until three photos are
	 * held.
	 */
	private Bitmap bitmap, newBp, defualtBp;
	private GridView mGridView;
	/**
	 * True when the grid holds three photos and the add tile has been dropped, so every grid
	 * position is a photo.
	 */
	private boolean flag;
	/**
	 * Thumbnails, index-aligned with allIamgPath, followed by the add tile while there is room.
	 */
	private List<Bitmap> data = new ArrayList<Bitmap>();
	private GridViewAdapter adapter;
	// 系统相机拍照
	private Uri imageUri;
	/**
	 * Camera target file name; onActivityResult rebuilds the photo path from it, and saveBitmap
	 * reuses it for gallery copies.
	 */
	private String filename;
	/**
	 * Single pending image path, consumed in onResume and cleared by getImage once the image is
	 * added.
	 */
	private String photoPath; // 选取图片路径
	/**
	 * Paths returned by the multi-photo picker; cleared after onResume processes them.
	 */
	private ArrayList<String> mResults;
	private Bitmap mBitmap1;// 原始bitmap
	private String photoPath1; // 选取图片路径
	private boolean isFromCamera;
	/**
	 * Absolute paths of the saved JPEGs, uploaded in this order.
	 */
	private List<String> allIamgPath = new ArrayList<String>();
	/**
	 * Every file saveBitmap wrote to, deleted in onDestroy.
	 */
	public List<File> files = new ArrayList<File>();
	/**
	 * Set before the upload thread starts and cleared on the UI thread afterwards, so repeated
	 * taps start no second upload.
	 */
	private boolean isSending;

	protected CustomDialog dialog;

	/**
	 * Rejects dates after the day held in cal, which is read once in initViews. With cal at month
	 * index 5, day 15: month 5, day 16 is refused, while month 4, day 30 is accepted.
	 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// 不允许选择未来的日期
			if (year <= cal.get(Calendar.YEAR)
					&& (year != cal.get(Calendar.YEAR) || monthOfYear <= cal.get(Calendar.MONTH))
					&& (year != cal.get(Calendar.YEAR) || monthOfYear != cal.get(Calendar.MONTH)
							|| dayOfMonth <= cal.get(Calendar.DAY_OF_MONTH))) {
				// monthOfYear is zero-based, so monthOfYear 2 and day 7 give "-03-07".
				measure_date = year + "-" + String.format("%02d", Integer.valueOf(monthOfYear + 1))
						+ "-" + String.format("%02d", Integer.valueOf(dayOfMonth));
				tv_measure_date.setText(measure_date);
			} else {
				showToast("您选择了一个未来的时间段，请重新选择");
			}
		}
	};

	TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Joined without zero padding: hour 9 and minute 5 give "9:5".
			measure_hour = hourOfDay + ":" + minute;
			tv_measure_hour.setText(measure_hour);
			tv_measure_time.setText("");
		}
	};

	public HbA1cActivity() {
		// Hands the layout resource to the base activity.
		super(R.layout.act_hba1c);
	}

	@Override
	public void findIds() {

		ll_blood_pressure = (LinearLayout) findViewById(R.id.ll_blood_pressure);

		ll_measure_time = (LinearLayout) findViewById(R.id.ll_measure_time);

		// This view shows the HbA1c value; tapping it opens the value picker.
		tv_blood_pressure = (TextView) findViewById(R.id.tv_blood_pressure);
		tv_blood_pressure.setOnClickListener(this);

		tv_measure_time = (TextView) findViewById(R.id.tv_measure_time);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_save = (TextView) findViewById(R.id.tv_save);

		tv_measure_date = (TextView) findViewById(R.id.tv_measure_date);
		tv_measure_hour = (TextView) findViewById(R.id.tv_measure_hour);
		tv_bloodpressure_tip = (TextView) findViewById(R.id.tv_bloodpressure_tip);
		lable_blood_pressure = (TextView) findViewById(R.id.lable_blood_pressure);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		iv_doubt = (ImageView) findViewById(R.id.iv_doubt);

		mGridView = (GridView) findViewById(R.id.gridView);
	}

	@Override
	public void getIntentData() {

		super.getIntentData();

		// A null record means a new entry; otherwise the screen edits that record.
		recordHistory = (RecordHistoryModel) getIntent().getSerializableExtra("data");
		recordtypeString = (String) getIntent().getSerializableExtra("recordtypeString");
	}

	@Override
	public void initViews() {

		title = new CommonTitleBar(this);

		lable_blood_pressure.setText(getResources().getString(R.string.ui_record_hba1c));

		user = getNowUser();

		// Progress dialog shown during the upload; it cannot be cancelled, so it closes only when
		// the upload finishes or fails.
		dialog = new CustomDialog(HbA1cActivity.this, R.style.themedialog, "正在保存中...",
				R.anim.theme_dialog);
		dialog.setCancelable(false);

		cal = Calendar.getInstance();

		ll_blood_pressure.setOnClickListener(this);
		ll_measure_time.setOnClickListener(this);

		tv_save.setOnClickListener(this);
		iv_doubt.setOnClickListener(this);

		// The grid starts with just the add tile.
		defualtBp = BitmapFactory.decodeResource(getResources(), R.drawable.bt_add_picture);
		data.add(defualtBp);
		adapter = new GridViewAdapter(getApplicationContext(), data, mGridView);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// While there is room, the last position is the add tile and opens the image
				// source dialog; any other position is a photo and asks for removal.
				if (position == data.size() - 1 && !(flag)) {

					showSelectImageDialog();

				} else if (flag) {
					showDelImageDialog(position);
				} else if (position != data.size() - 1) {
					showDelImageDialog(position);
				}
			}
		});
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					long id) {

				// A long press only removes photos, and returning true consumes the event.
				if (flag) {
					showDelImageDialog(position);
				} else if (position != data.size() - 1) {
					showDelImageDialog(position);
				}
				return true;
			}
		});
		initIDs();
		// Must run before the edit branch below, which calls setDefaultValue on this picker.
		initHbA1C();

		if (recordHistory == null) {
			measure_date = DateUtil.dateToStr(new Date());
			measure_time = DateUtil.dateToStr(new Date(), "HH:mm");
			title.setTitle(getResources().getString(R.string.ui_record_hba1c));
			title.getRight().setText(getResources().getString(R.string.ui_history_record));
			title.getRight().setOnClickListener(this);
		} else {
			title.setTitle(getResources().getString(R.string.ui_record_edit_hba1c));
			tv_delete.setVisibility(View.VISIBLE);
			tv_delete.setOnClickListener(this);
			tv_blood_pressure.setText(recordHistory.getValue());
			tv_remark.setText(recordHistory.getRemark());
			// A value such as "6.5" splits into 6 and 5, which seed both the picker and the fields
			// that uploadFile sends.
			String strings[] = recordHistory.getValue().split("\\.");
			number_hba1c.setDefaultValue(Integer.valueOf(strings[0]), Integer.valueOf(strings[1]));
			num1_hba1c = Integer.valueOf(strings[0]);
			num2_hba1c = Integer.valueOf(strings[1]);

			// Characters 0–10 of the add date are the date and characters 11–16 are the time, so
			// "…-… 08:30:00" gives "08:30".
			measure_date = StringUtil.subString(recordHistory.getAdddate(), 0, 10);
			measure_time = StringUtil.subString(recordHistory.getAdddate(), 11, 16);
		}

		tv_measure_date.setText(measure_date);
		tv_measure_hour.setText(measure_time);

		initTime();
		// &lt;7&#37; renders as "<7%".
		tv_bloodpressure_tip.setText(Html
				.fromHtml("<html><body>标准范围：" + "<font color='#00aeef'>&lt;7&#37;</font>"
						+ "，个体化控制目标请咨询您的专属医生" + "</body></html>"));
	}

	private void initHbA1C() {
		// The integer part ranges from 1 to 20 and the decimal digit from 0 to 9. Confirming
		// rejects anything above 20.0: 20.3 is refused, 20.0 is accepted and displayed as "20.0%".
		number_hba1c = new NumberPickTwo(this, "糖化血红蛋白（%）", 1, 20, 0, 9,
				new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						num1_hba1c = newVal;
					}
				}, new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						num2_hba1c = newVal;
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (num1_hba1c == 20 && num2_hba1c != 0) {
							showToast("糖化血红蛋白最大值为20%");
						} else {
							number_hba1c.dismiss();
							tv_blood_pressure.setText(num1_hba1c + "." + num2_hba1c + "%");
						}

					}
				});

	}

	private void submitRecordInfo(String pressuredata, String key, String offset,
			String measuredate, String measuretime, String remark) {
		ProtocolBill.getInstance().submitRecordInfo4(this, this, user.getUserid(), pressuredata,
				key, offset, measuredate, measuretime, remark);
	}

	private void initIDs() {
		map = new HashMap<String, String>();
		map.put("糖化血红蛋白", "M0000000000003");
	}

	private void initTime() {
		number_five = new NumberPickFive(this, tv_measure_date, tv_measure_hour);
	}

	@Override
	public void onClick(View v) {

		// The title bar's right button opens the history list with "3"; the left one goes through
		// close.
		switch (v.getId()) {

		case R.id.iv_doubt:
			ProtocolBill.getInstance().getKnowledgeInfo(this, this, "M0000000000279",
					user.getUserid());
			break;
		case R.id.tv_left:
			close();
			break;
		case R.id.tv_right:
			startActivity(HistoryRecordActivity.class, "3");
			break;

		case R.id.tv_blood_pressure:
			number_hba1c.show();
			break;

		case R.id.ll_measure_time:
			number_five.show();
			break;

		case R.id.tv_save:

			// Validation checks only the displayed text, which is empty until a value has been
			// confirmed in the picker.
			if (tv_blood_pressure.getText().length() == 0
					|| tv_blood_pressure.getText().toString().trim().isEmpty()) {
				showToast("请输入糖化值");
			} else {
				if (recordHistory == null) {
					// 上传图片，提交记录
					if (!isSending) {
						isSending = true;
						dialog.show();
						// uploadFile does blocking HTTP, so it runs off the main thread.
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									uploadFile();
								} catch (Exception e) {
									e.printStackTrace();
									// Toasts and the dialog must be touched on the UI thread, so
									// the error handling is posted there.
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											showToast("上传出错");
											isSending = false;
											if (dialog != null)
												dialog.dismiss();
										}
									});
								}
							}
						}).start();

					}
				} else {

					// Editing goes through the same upload, which then carries the record's id so the
					// server updates that record.
					if (!isSending) {
						isSending = true;
						dialog.show();
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									uploadFile();
								} catch (Exception e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											showToast("上传出错");
											isSending = false;
											if (dialog != null)
												dialog.dismiss();
										}
									});
								}
							}
						}).start();

					}
				}
			}
			break;

		case R.id.tv_delete:
			// The result comes back in onTaskSuccess as rq_deleteHistoryRecord.
			ProtocolBill.getInstance().deleteHistoryRecord(this, this, user.getUserid(),
					recordHistory.getRecordtype(), recordHistory.getRecordid());
			break;
		}

	}

	/**
	 * 相机、相册选取的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2 resolves the returned content Uri to a file path through the DATA column. A
		// failure is only logged, leaving photoPath unchanged.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			if (data != null) {
				getContentResolver();
				Uri imgsUri;
				try {
					imgsUri = data.getData();
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					Cursor c = managedQuery(imgsUri, filePathColumns, null, null, null);
					int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					c.moveToFirst();
					photoPath = c.getString(columnIndex);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 7 && resultCode == RESULT_OK) {
			// The camera wrote to the name stored in filename before launch, so the path is
			// rebuilt from it.
			photoPath = new File(AppConfig.DIR_IMG + File.separator + filename).getAbsolutePath();
		} else if (requestCode == 888 && resultCode == RESULT_OK) {
			if (data != null) {

				mResults = data.getStringArrayListExtra("SELECTED_PHOTOS");
			}
		}
	}

	@Override
	protected void onResume() {
		// onResume runs after onActivityResult when returning from the camera or picker, so
		// pending paths are processed here.
		super.onResume();

		if (!TextUtils.isEmpty(photoPath)) {
			getImage(photoPath);
		}

		if (mResults != null && mResults.size() > 0) {
			for (String path : mResults) {
				getImage(path);
			}
		}

		// Cleared so a later resume does not add the same pictures again.
		if (mResults != null)
			mResults.clear();
	}

	private void close() {
		// A new record closes this screen and opens the full history. An edit opens the history
		// with "3" when the caller passed a record type.
		if (recordHistory == null) {
			finish();
			startActivity(HistoryRecordActivity.class);
		} else {
			if (recordtypeString == null) {
				startActivity(HistoryRecordActivity.class);
			} else {
				startActivity(HistoryRecordActivity.class, "3");
			}
			finish();
		}
	}

	@Override
	public void onTaskSuccess(BaseModel model) {
		// Replies are dispatched by request code. Submit, edit and delete all close the screen
		// after a toast.
		if (model.getRequest_code().equals("rq_getKnowledgeInfo")) {
			if (model.getResult() != null) {
				startActivity(KnowledgeInfoPatientActivity.class, (KnowledgeModel) model.getResult());
			}
		} else if ("rq_submit_record".equals(model.getRequest_code())) {
			showToast(model.getError_msg());
			close();
		} else if ("rq_editHistoryRecordList".equals(model.getRequest_code())) {
			showToast("操作成功");
			close();
		} else if ("rq_deleteHistoryRecord".equals(model.getRequest_code())) {
			showToast("删除成功");
			close();
		}
	}

	private void showSelectImageDialog() {
		new AlertDialog.Builder(this).setItems(new String[] { "立即拍摄 ", "从相册中选取" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {

						// Reset on every choice so that a stale camera name is not reused.
						imageUri = null;
						filename = "";
						switch (which) {
						case 0:
							// The camera needs mounted external storage; the photo is named by the
							// current milliseconds.
							String status = Environment.getExternalStorageState();
							if (status.equals(Environment.MEDIA_MOUNTED)) {
								isFromCamera = true;
								filename = System.currentTimeMillis() + ".jpg";
								try {
									Intent it = ImageUtil.takePhoto(HbA1cActivity.this,
											AppConfig.DIR_IMG + File.separator + filename);
									startActivityForResult(it, 7);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(HbA1cActivity.this, "摄像头尚未准备好",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(HbA1cActivity.this, "照相出现问题", Toast.LENGTH_SHORT)
										.show();
							}

							break;

						case 1:

							final String strExternalWritePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
							int nCalendarPermission = ActivityCompat.checkSelfPermission(
									HbA1cActivity.this, strExternalWritePermission);

							// Without storage permission, the screen explains why and asks for it,
							// then returns without opening the picker; the user taps again once it
							// is granted.
							if (nCalendarPermission != PackageManager.PERMISSION_GRANTED) {
								DialogUtil.getAlertDialog(HbA1cActivity.this, "权限",
										"需要使用储存权限访问相册", "我知道了",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												PermissionDialog
														.show(HbA1cActivity.this,
																strExternalWritePermission,
																"【储存】",
																new PermissionDialog.PermissionComplete() {
																	@Override
																	public void onRequestComplete(
																			boolean isRefuseNoRepeat) {
																		// 授权请求结果回调

																	}
																});
											}
										}).show();
								return;
							}

							isFromCamera = false;
							if (mResults != null)
								mResults.clear();
							PhotoPickerIntent intent = new PhotoPickerIntent(HbA1cActivity.this);
							// Limits the selection to the remaining slots: with one photo saved,
							// up to two more can be picked.
							intent.setPhotoCount(3 - allIamgPath.size());
							intent.setShowCamera(false);
							startActivityForResult(intent, 888);
							break;
						default:
							break;
						}

					}
				}).create().show();

	}

	protected void showDelImageDialog(final int position) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("确认移除已添加图片吗？");
		dialog.setTitle("提示");
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The same index is removed from both lists, which stay aligned because getImage
				// appends thumbnails in the same order as saveBitmap appends paths. The written
				// file stays in files and is deleted in onDestroy.
				data.remove(position);
				allIamgPath.remove(position);
				// When the grid is full (flag true), removing one photo leaves two items, so the
				// add tile is appended again.
				if (data.size() == 2 && flag) {
					// 图片已满时删除一张，补回加号
					data.add(defualtBp);
				}
				// Any removal leaves room for another photo.
				flag = false;
				adapter.notifyDataSetChanged();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}

	/**
	 * 处理选取的图片：按拍摄角度旋转、保存，并加入图片列表
	 */

	@SuppressLint("NewApi")
	private void getImage(final String path) {

		// Decodes the image at up to 720×1280, rotates it by its EXIF angle, saves a JPEG copy
		// through saveBitmap, then appends a 300×300 thumbnail to the grid. Save is disabled
		// meanwhile.
		int digree = BitmapUtil.readPictureDegree(path);

		photoPath1 = path;

		// Re-enabled on the UI thread at the end of saveBitmap, or below if the image fails to
		// decode, so saving cannot start while an image is still being processed.
		tv_save.setEnabled(false);
		mBitmap1 = BitmapUtil.decodeSampledBitmapFromFd(photoPath1, 720, 1280);
		// 原始
		if (mBitmap1 == null) {
			tv_save.setEnabled(true);
			return;
		}
		// saveBitmap removes its path entry on a write error, so an unchanged count means saving
		// failed and no thumbnail is added.
		int savedCount = allIamgPath.size();

		int bitmapWidth = mBitmap1.getWidth();
		int bitmapHeight = mBitmap1.getHeight();
		if (digree != 0) {

			Matrix m = new Matrix();
			m.postRotate(digree);
			mBitmap1 = Bitmap.createBitmap(mBitmap1, 0, 0, bitmapWidth, bitmapHeight, m, true);

			SystemClock.sleep(200);
			saveBitmap(mBitmap1);
		} else {
			SystemClock.sleep(200);
			saveBitmap(mBitmap1);
		}
		if (allIamgPath.size() == savedCount) {
			return;
		}

		// Camera photos were just overwritten with upright pixels at the same path, so only
		// gallery images, whose originals are unchanged, still need rotating for the thumbnail.
		bitmap = BitmapUtil.decodeSampledBitmapFromFd(path, 300, 300);

		if (digree != 0 && !isFromCamera) {

			Matrix m = new Matrix();
			m.postRotate(digree);
			int bitmapWidth1 = bitmap.getWidth();
			int bitmapHeight1 = bitmap.getHeight();
			newBp = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth1, bitmapHeight1, m, true);

		} else {
			newBp = BitmapUtil.decodeSampledBitmapFromFd(path, 300, 300);
		}

		// The add tile is moved behind the new thumbnail: [p1, +] becomes [p1, p2, +]. A third
		// photo makes four items, so the tile is dropped and flag is set.
		data.remove(data.size() - 1);
		data.add(newBp);
		data.add(defualtBp);
		photoPath = null;

		if (data.size() >= 4) {
			data.remove(data.size() - 1);
			flag = true;
		} else {
			flag = false;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Camera photos overwrite their original file. Gallery images get a new name from the
	 * milliseconds plus a random 0–99 added numerically: 1000 + 42 gives "1042.jpg", which spreads
	 * out picks made within the same millisecond. The path is recorded before writing and removed
	 * again if the write fails. synchronized serializes calls on this instance.
	 */
	public synchronized void saveBitmap(Bitmap contentBitmap) {
		File file;
		if (isFromCamera) {
			file = new File(photoPath1);
			if (file.exists()) {
				file.delete();
			}
			Log.e("pathafter1", file.getAbsolutePath());
			allIamgPath.add(file.getAbsolutePath());
		} else {
			filename = System.currentTimeMillis() + ((int) (Math.random() * 100)) + ".jpg";
			file = new File(AppConfig.DIR_IMG + File.separator + filename);
			allIamgPath.add(file.getAbsolutePath());
			Log.e("pathafter2", file.getAbsolutePath());
		}
		try {

			FileOutputStream out = new FileOutputStream(file);

			contentBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			Log.e("out", "" + FileSizeUtil.getFileOrFilesSize(file.getAbsolutePath(), 2));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			allIamgPath.remove(allIamgPath.size() - 1);
		} catch (IOException e) {
			e.printStackTrace();
			allIamgPath.remove(allIamgPath.size() - 1);
		}
		// Recorded even when the write failed, so onDestroy removes any partial file.
		files.add(file);

		// May be reached off the main thread, so Save is re-enabled through runOnUiThread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				tv_save.setEnabled(true);
			}
		});
	}

	/**
	 * 上传文件
	 */

	private void uploadFile() throws Exception {

		// Runs on the upload thread, and its exceptions reach the caller's handler. The boundary
		// must be the same string as the one in the Content-Type header below.
		MultipartEntity total = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
				"----------ThIs_Is_tHe_bouNdaRY_$", Charset.defaultCharset());

		total.addPart("userid", new StringBody(user.getUserid(), Charset.forName("UTF-8")));
		// Built from the picker fields: 6 and 5 give "6.5", without "%".
		total.addPart("indicatorsdata", new StringBody(num1_hba1c + "." + num2_hba1c, Charset
				.forName("UTF-8")));
		// Appends seconds, so "08:30" is sent as "08:30:00".
		total.addPart("adddate", new StringBody(tv_measure_date.getText().toString() + " "
				+ tv_measure_hour.getText().toString() + ":00", Charset.forName("UTF-8")));
		if (recordHistory != null) {
			// When present, this makes the server update the existing record.
			total.addPart("recordid", new StringBody(recordHistory.getRecordid(), Charset
					.forName("UTF-8")));
		}

		if (allIamgPath != null && allIamgPath.size() != 0) {
			for (int i = 0; i < allIamgPath.size(); i++) {
				// Each image adds a "file" part followed by a "filename" part holding its index, 0
				// to 2.
				total.addPart("file", new FileBody(new File(allIamgPath.get(i))));
				total.addPart("filename", new StringBody("" + i));
				Log.e("out",
						""
								+ FileSizeUtil.getFileOrFilesSize(new File(allIamgPath.get(i))
										.getAbsolutePath(), 2));
				Log.e("out", allIamgPath.get(i));
			}

		}

		String path = AppConfig.HEAD_NEW_URL + "hba1c/savehba1c";
		final HttpPost httppost = new HttpPost(path);
		httppost.setEntity(total);
		httppost.addHeader("Content-Type", "multipart/form-data; boundary="
				+ "----------ThIs_Is_tHe_bouNdaRY_$");

		HttpClient httpClient = new DefaultHttpClient();
		final StringBuffer buffer = new StringBuffer();
		try {
			// The whole response body is read into buffer before the connection manager is shut
			// down in the finally block.
			HttpResponse response = httpClient.execute(httppost);

			InputStream is = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			try {
				String line = "";
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
			} finally {
				reader.close();
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		System.out.println("上传收到的返回：" + buffer.toString());

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				isSending = false;
				if (dialog != null)
					dialog.dismiss();
				// Success is decided only by whether the response body contains "成功".
				if (buffer.toString().contains("成功")) {
					showToast("发布成功");
					close();
				} else {
					showToast("上传出错");
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the bitmaps still referenced by fields; thumbnails that are only in data are
		// not recycled here.
		if (mBitmap1 != null)
			mBitmap1.recycle();
		if (bitmap != null)
			bitmap.recycle();
		if (newBp != null)
			newBp.recycle();

		// Deletes every JPEG written by saveBitmap, including camera photos that were overwritten
		// in place.
		if (files != null && files.size() > 0) {
			for (File file : files)
				file.delete();
		}
	}
}
