/*
 * Lets the user create a reminder, or edit one passed in the "data" extra. The form has a choice
 * of two reminder items, a time of day, an on/off switch, seven day toggles and an every-day
 * toggle. findIds looks up the views. initViews loads the signed-in user and fills the form from
 * an existing reminder. onClick keeps the day and every-day selections consistent as the user
 * taps. Saving validates the form with check, then sends a create or a modify request through
 * ProtocolBill with each toggle encoded as "1" or "0". onTaskSuccess reports the outcome, returns
 * RESULT_OK and closes the screen.
 */
package com.zenmelia.huimapatient.activity.user;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.RemindModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.StringUtil;

import java.util.Calendar;

public class AddRemindActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {

    private RelativeLayout rl_type;
    private RelativeLayout rl_time;
    private TextView tv_type;
    private TextView tv_time;
    private ImageView im_switch;
    /**
     * The seven day toggles' selected state is what gets saved. On save they are sent in order as
     * the first to seventh day flags, and updateView reads flag1 to flag7 into them in the same
     * order.
     */
    private TextView tv_week1;
    private TextView tv_week2;
    private TextView tv_week3;
    private TextView tv_week4;
    private TextView tv_week5;
    private TextView tv_week6;
    private TextView tv_week7;
    /**
     * The every-day toggle is sent after the seven day flags. When a loaded reminder has flag8
     * "1", updateView selects it together with all seven days.
     */
    private TextView tv_everyday;

    /**
     * Built once in initViews. Its listener writes the chosen time into tv_time as zero-padded
     * HH:mm.
     */
    TimePickerDialog timeDialog;
    /**
     * The reminder's on/off state, true for a new reminder. It is sent as status "1" or "0" and
     * always matches the slider image in im_switch.
     */
    private boolean isOpen = true;
    private UserModel user;
    /**
     * Holds the reminder being edited, or null when adding. This decides whether saving sends a
     * create or a modify request.
     */
    private RemindModel remind;
    /**
     * Item names offered by the type dialog. The tapped index picks the text put into tv_type, and
     * that text is sent as the reminder name.
     */
    private String[] list_type = new String[]{"血糖检测", "服用药物"};

    public AddRemindActivity() {
        super(R.layout.act_addremind);
    }

    @Override
    public void initViews() {
        user = getNowUser();
        // Without a user id nothing can be saved, so every activity is finished and registration
        // is started instead.
        if (user == null || TextUtils.isEmpty(user.getUserid())) {
            showToast("用户信息为空");
            finishAll();
            startActivity(NewRegistActivity.class);
        }
        remind = (RemindModel) getIntent().getSerializableExtra("data");
        // A reminder in the intent switches the title to edit mode and prefills the form.
        // updateView relies on tv_time and the other views already found in findIds.
        if (remind != null) {
            title.setTitle(R.string.ui_editremind);
            updateView();
        }
        // The picker opens at the current time in 24-hour mode. The listener's own hourOfDay and
        // minute parameters shadow these locals, and it pads each to two digits, so 7 and 5 become
        // "07:05".
        Calendar c = Calendar.getInstance();
        int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        timeDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                tv_time.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
            }
        }, hourOfDay, minute, true);
        // The rows, the switch and all eight toggles route to this activity's onClick, which
        // branches on the view id.
        rl_time.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        im_switch.setOnClickListener(this);
        tv_everyday.setOnClickListener(this);
        tv_week1.setOnClickListener(this);
        tv_week2.setOnClickListener(this);
        tv_week3.setOnClickListener(this);
        tv_week4.setOnClickListener(this);
        tv_week5.setOnClickListener(this);
        tv_week6.setOnClickListener(this);
        tv_week7.setOnClickListener(this);

    }

    /**
     * Copies a loaded reminder into the form. Only the first five characters of the stored time
     * are kept, so "08:30:00" shows as "08:30"; saving turns it back into "08:30:00" by appending
     * ":00". Toggles are only ever set to selected here, never cleared.
     */
    public void updateView() {
        tv_time.setText(StringUtil.subString(remind.getRemindtime(), 0, 5));
        tv_type.setText(remind.getRemindname());
        if ("1".equals(remind.getStatus())) {
            isOpen = true;
            im_switch.setImageResource(R.drawable.ic_slider_on);
        } else {
            isOpen = false;
            im_switch.setImageResource(R.drawable.ic_slider_off);

        }
        // A flag8 of "1" selects all seven days and the every-day toggle without reading the
        // individual day flags.
        if ("1".equals(remind.getFlag8())) {
            tv_week1.setSelected(true);
            tv_week2.setSelected(true);
            tv_week3.setSelected(true);
            tv_week4.setSelected(true);
            tv_week5.setSelected(true);
            tv_week6.setSelected(true);
            tv_week7.setSelected(true);
            tv_everyday.setSelected(true);
        } else {
            if ("1".equals(remind.getFlag1())) {
                tv_week1.setSelected(true);
            }
            if ("1".equals(remind.getFlag2())) {
                tv_week2.setSelected(true);
            }
            if ("1".equals(remind.getFlag3())) {
                tv_week3.setSelected(true);
            }
            if ("1".equals(remind.getFlag4())) {
                tv_week4.setSelected(true);
            }
            if ("1".equals(remind.getFlag5())) {
                tv_week5.setSelected(true);
            }
            if ("1".equals(remind.getFlag6())) {
                tv_week6.setSelected(true);
            }
            if ("1".equals(remind.getFlag7())) {
                tv_week7.setSelected(true);
            }
        }

    }

    /**
     * Runs before saving. An item and a time must both have text, and at least one of the seven
     * day toggles must be selected. The every-day toggle is not tested on its own, because
     * selecting it in onClick also selects all seven days. Each failure shows its own toast and
     * returns false.
     */
    private boolean check() {
        if (TextUtils.isEmpty(tv_type.getText().toString().trim())) {
            showToast("请选择提醒项目");
            return false;
        }
        if (TextUtils.isEmpty(tv_time.getText().toString().trim())) {
            showToast("请选择提醒时间");
            return false;
        }
        if (!tv_week1.isSelected() && !tv_week2.isSelected() && !tv_week3.isSelected() && !tv_week4.isSelected() && !tv_week5.isSelected() && !tv_week6.isSelected() && !tv_week7.isSelected()) {
            showToast("请选择提醒频率");
            return false;
        }
        return true;

    }

    @Override
    public void findIds() {
        // The save action is the title's right view. Its click reaches onClick under the tv_right
        // id.
        initTitle(R.string.ui_addremind);
        title.getRight().setText(R.string.ui_save);
        title.getRight().setOnClickListener(this);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        im_switch = (ImageView) findViewById(R.id.im_switch);
        tv_week1 = (TextView) findViewById(R.id.tv_week1);
        tv_week2 = (TextView) findViewById(R.id.tv_week2);
        tv_week3 = (TextView) findViewById(R.id.tv_week3);
        tv_week4 = (TextView) findViewById(R.id.tv_week4);
        tv_week5 = (TextView) findViewById(R.id.tv_week5);
        tv_week6 = (TextView) findViewById(R.id.tv_week6);
        tv_week7 = (TextView) findViewById(R.id.tv_week7);
        tv_everyday = (TextView) findViewById(R.id.tv_everyday);
        tv_week1 = (TextView) findViewById(R.id.tv_week1);
        tv_week1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tv_week1.isSelected()) {
                    tv_week1.setSelected(false);
                } else {
                    tv_week1.setSelected(true);
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_type:
                DialogUtil.getAlertDialog(AddRemindActivity.this, "请选择提醒项目", list_type, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_type.setText(list_type[which]);
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.rl_time:
                timeDialog.show();
                break;
            case R.id.im_switch:
                // isOpen and the slider image are flipped together, so the image always shows the
                // status that will be saved.
                if (isOpen) {
                    im_switch.setImageResource(R.drawable.ic_slider_off);
                    isOpen = false;
                } else {
                    im_switch.setImageResource(R.drawable.ic_slider_on);
                    isOpen = true;
                }
                break;
            case R.id.tv_everyday:
                // The every-day toggle drives all seven days: deselecting it clears every day, and
                // selecting it selects every day.
                if (tv_everyday.isSelected()) {
                    tv_everyday.setSelected(false);
                    tv_week1.setSelected(false);
                    tv_week2.setSelected(false);
                    tv_week3.setSelected(false);
                    tv_week4.setSelected(false);
                    tv_week5.setSelected(false);
                    tv_week6.setSelected(false);
                    tv_week7.setSelected(false);
                } else {
                    tv_week1.setSelected(true);
                    tv_everyday.setSelected(true);
                    tv_week1.setSelected(true);
                    tv_week2.setSelected(true);
                    tv_week3.setSelected(true);
                    tv_week4.setSelected(true);
                    tv_week5.setSelected(true);
                    tv_week6.setSelected(true);
                    tv_week7.setSelected(true);
                }
                break;
            // Every single-day case follows the same pattern. Deselecting a day also deselects
            // every-day. Selecting a day sets every-day only when the other six days are already
            // selected. For example, with the first six days on, selecting the seventh also
            // selects every-day.
            case R.id.tv_week2:
                if (tv_week2.isSelected()) {
                    tv_week2.setSelected(false);
                    if (tv_everyday.isSelected()) {
                        tv_everyday.setSelected(false);
                    }
                } else {
                    tv_week2.setSelected(true);
                    if (tv_week1.isSelected() && tv_week3.isSelected() && tv_week4.isSelected() && tv_week5.isSelected() && tv_week6.isSelected() && tv_week7.isSelected()) {
                        tv_everyday.setSelected(true);
                    }
                }
                break;
            case R.id.tv_week1:
                if (tv_week1.isSelected()) {
                    tv_week1.setSelected(false);
                    if (tv_everyday.isSelected()) {
                        tv_everyday.setSelected(false);
                    }
                } else {
                    tv_week1.setSelected(true);
                    if (tv_week2.isSelected() && tv_week3.isSelected() && tv_week4.isSelected() && tv_week5.isSelected() && tv_week6.isSelected() && tv_week7.isSelected()) {
                        tv_everyday.setSelected(true);
                    }
                }
                break;
            case R.id.tv_week3:
                if (tv_week3.isSelected()) {
                    tv_week3.setSelected(false);
                    if (tv_everyday.isSelected()) {
                        tv_everyday.setSelected(false);
                    }
                } else {
                    tv_week3.setSelected(true);
                    if (tv_week2.isSelected() && tv_week1.isSelected() && tv_week4.isSelected() && tv_week5.isSelected() && tv_week6.isSelected() && tv_week7.isSelected()) {
                        tv_everyday.setSelected(true);
                    }
                }
                break;
            case R.id.tv_week4:
                if (tv_week4.isSelected()) {
                    tv_week4.setSelected(false);
                    if (tv_everyday.isSelected()) {
                        tv_everyday.setSelected(false);
                    }
                } else {
                    tv_week4.setSelected(true);
                    if (tv_week2.isSelected() && tv_week3.isSelected() && tv_week1.isSelected() && tv_week5.isSelected() && tv_week6.isSelected() && tv_week7.isSelected()) {
                        tv_everyday.setSelected(true);
                    }
                }
                break;
            case R.id.tv_week5:
                if (tv_week5.isSelected()) {
                    tv_week5.setSelected(false);
                    if (tv_everyday.isSelected()) {
                        tv_everyday.setSelected(false);
                    }
                } else {
                    tv_week5.setSelected(true);
                    if (tv_week2.isSelected() && tv_week3.isSelected() && tv_week4.isSelected() && tv_week1.isSelected() && tv_week6.isSelected() && tv_week7.isSelected()) {
                        tv_everyday.setSelected(true);
                    }
                }
                break;
            case R.id.tv_week6:
                if (tv_week6.isSelected()) {
                    tv_week6.setSelected(false);
                    if (tv_everyday.isSelected()) {
                        tv_everyday.setSelected(false);
                    }
                } else {
                    tv_week6.setSelected(true);
                    if (tv_week2.isSelected() && tv_week3.isSelected() && tv_week4.isSelected() && tv_week5.isSelected() && tv_week1.isSelected() && tv_week7.isSelected()) {
                        tv_everyday.setSelected(true);
                    }
                }
                break;
            case R.id.tv_week7:
                if (tv_week7.isSelected()) {
                    tv_week7.setSelected(false);
                    if (tv_everyday.isSelected()) {
                        tv_everyday.setSelected(false);
                    }
                } else {
                    tv_week7.setSelected(true);
                    if (tv_week2.isSelected() && tv_week3.isSelected() && tv_week4.isSelected() && tv_week5.isSelected() && tv_week6.isSelected() && tv_week1.isSelected()) {
                        tv_everyday.setSelected(true);
                    }
                }
                break;
            case R.id.tv_right:
                // The time is sent with ":00" appended, so "14:05" goes out as "14:05:00". The
                // toggles follow as "1" or "0" in order: days one to seven, every-day, then the
                // status. Without a loaded reminder a new one is created; otherwise the request
                // modifies the existing reminder by its id.
                if (check()) {
                    if (remind == null) {
                        ProtocolBill.getInstance().setPatientRemind(this, this, user.getUserid(), tv_type.getText().toString(), tv_time.getText().toString() + ":00", tv_week1.isSelected() ? "1" : "0", tv_week2.isSelected() ? "1" : "0", tv_week3.isSelected() ? "1" : "0", tv_week4.isSelected() ? "1" : "0", tv_week5.isSelected() ? "1" : "0", tv_week6.isSelected() ? "1" : "0", tv_week7.isSelected() ? "1" : "0", tv_everyday.isSelected() ? "1" : "0", isOpen ? "1" : "0");
                    } else {
                        ProtocolBill.getInstance().modifyPatientRemind(this, this, user.getUserid(), remind.getRemindid(), tv_type.getText().toString(), tv_time.getText().toString() + ":00", tv_week1.isSelected() ? "1" : "0", tv_week2.isSelected() ? "1" : "0", tv_week3.isSelected() ? "1" : "0", tv_week4.isSelected() ? "1" : "0", tv_week5.isSelected() ? "1" : "0", tv_week6.isSelected() ? "1" : "0", tv_week7.isSelected() ? "1" : "0", tv_everyday.isSelected() ? "1" : "0", isOpen ? "1" : "0");
                    }
                }
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        // Only the toast depends on the request code. Any successful response reaching here sets
        // RESULT_OK and closes the screen.
        if ("rq_modifyPatientRemind".equals(bm.getRequest_code())) {
            showToast("修改成功");
        } else if ("rq_setPatientRemind".equals(bm.getRequest_code())) {
            showToast("添加成功");
        }
        setResult(RESULT_OK);
        finish();
    }

}
