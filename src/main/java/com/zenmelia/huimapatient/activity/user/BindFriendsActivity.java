/*
 * Shows the phone numbers of up to two bound relatives in two slots and lets the user edit, add or
 * remove them. Each onResume requests the relative list, and onTaskSuccess writes the list's
 * mobile numbers into the slots. Tapping a slot opens BindFriendsNumberActivity for it.
 * Long-pressing a filled slot asks for confirmation, then sends a removal by that entry's acskey.
 * A successful removal triggers a fresh list request, so the slots are redrawn from the server's
 * data.
 */
package com.zenmelia.huimapatient.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.PatientRelativeListModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;

import java.util.ArrayList;

public class BindFriendsActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {

    private TextView tv_bind_friends_1;

    private LinearLayout ll_friends_number_1;

    private TextView tv_bind_friends_2;

    private LinearLayout ll_friends_number_2;

    /**
     * Read by onResume's list request and by the confirmed removals; initViews and the removal
     * dialogs set it from the current user.
     */
    private UserModel userModel;
    /**
     * Holds the last list from the server. Slot one maps to index 0 and slot two to index 1, so
     * the tap and long-press handlers read acskey from the same positions the numbers were shown
     * from.
     */
    private ArrayList<PatientRelativeListModel> patientRelativeListModel;

    public BindFriendsActivity() {
        super(R.layout.act_bind_friends);
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        if ("rq_getPatientRelativeList".equals(bm.getRequest_code())) {
            patientRelativeListModel = (ArrayList<PatientRelativeListModel>) bm.getResult();
            // Exactly two entries fill both slots, and one entry fills only the first. Any other
            // size leaves both slots blank.
            if (patientRelativeListModel.size() == 2) {
                tv_bind_friends_1.setText(patientRelativeListModel.get(0).getMobile());
                tv_bind_friends_2.setText(patientRelativeListModel.get(1).getMobile());
            } else if (patientRelativeListModel.size() == 1) {
                tv_bind_friends_1.setText(patientRelativeListModel.get(0).getMobile());
                tv_bind_friends_2.setText("");
            }else {
                tv_bind_friends_1.setText("");
                tv_bind_friends_2.setText("");
            }
        }else if ("rq_removePatientRelative".equals(bm.getRequest_code())) {
            // The list is requested again instead of being edited locally, and the server's
            // message is shown as the toast.
            ProtocolBill.getInstance().getPatientRelativeList(this, this, userModel.getUserid());
            showToast(bm.getError_msg());
        }
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_user_bind_friends);
        tv_bind_friends_1 = (TextView) findViewById(R.id.tv_bind_friends_1);
        tv_bind_friends_2 = (TextView) findViewById(R.id.tv_bind_friends_2);
        ll_friends_number_1 = (LinearLayout) findViewById(R.id.ll_friends_number_1);
        ll_friends_number_1.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Only a filled slot offers removal. The user is fetched again when the delete is
                // confirmed, and the removal uses the acskey at index 0.
                if (!tv_bind_friends_1.getText().toString().trim().isEmpty()) {
                    DialogUtil.getAlertDialog(BindFriendsActivity.this, "是否删除该联系人", "是否删除该联系人", "删除", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            userModel = getNowUser();
                            ProtocolBill.getInstance().removePatientRelative(BindFriendsActivity.this, BindFriendsActivity.this, userModel.getUserid(), patientRelativeListModel.get(0).getAcskey());
                        }
                    }).show();
                    return true;
                }
                // Returning false for an empty slot leaves the press unconsumed, so releasing it can
                // still fire the click listener and open the number screen.
                return false;
            }
        });
        ll_friends_number_1.setOnClickListener(this);
        ll_friends_number_2 = (LinearLayout) findViewById(R.id.ll_friends_number_2);
        ll_friends_number_2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same flow as slot one, but the removal uses the acskey at index 1.
                if (!tv_bind_friends_2.getText().toString().trim().isEmpty()) {
                    DialogUtil.getAlertDialog(BindFriendsActivity.this, "是否删除该联系人", "是否删除该联系人", "删除", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            userModel = getNowUser();
                            ProtocolBill.getInstance().removePatientRelative(BindFriendsActivity.this, BindFriendsActivity.this, userModel.getUserid(), patientRelativeListModel.get(1).getAcskey());
                        }
                    }).show();
                    return true;
                }
                return false;
            }
        });
        ll_friends_number_2.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting in onResume refreshes the slots each time the screen comes back to the
        // foreground, for example after a number was changed in BindFriendsNumberActivity.
        ProtocolBill.getInstance().getPatientRelativeList(this, this, userModel.getUserid());
    }

    @Override
    public void initViews() {
        userModel = getNowUser();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_friends_number_1:
                Intent intent1 = new Intent(this, BindFriendsNumberActivity.class);
                String friendsNumber1 = tv_bind_friends_1.getText().toString().trim();
                // A filled slot passes its number and acskey so the next screen works on that
                // relative. An empty slot opens the screen with no extras.
                if (!friendsNumber1.isEmpty()) {
                    intent1.putExtra("friendsNumber", friendsNumber1);
                    intent1.putExtra("acskey", patientRelativeListModel.get(0).getAcskey());
                }
                startActivity(intent1);
                break;
            case R.id.ll_friends_number_2:
                Intent intent2 = new Intent(this, BindFriendsNumberActivity.class);
                String friendsNumber2 = tv_bind_friends_2.getText().toString().trim();
                if (!friendsNumber2.isEmpty()) {
                    intent2.putExtra("friendsNumber", friendsNumber2);
                    intent2.putExtra("acskey", patientRelativeListModel.get(1).getAcskey());
                }
                startActivity(intent2);
                break;
        }
    }

}
