/*
 * Shows the current user's reminders in a list. Tapping a row opens AddRemindActivity to edit that
 * reminder, and the title's right button opens it to add a new one. A long press marks a row, and
 * the adapter's callback for that row asks for confirmation before deleting. initViews wires the
 * adapter and listeners, then requests the list. Every server reply comes back through
 * onTaskSuccess and is matched by its request code. The list reloads after an add/edit screen
 * returns RESULT_OK under request code 102, and after each successful delete.
 */
package com.zenmelia.huimapatient.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.MyRemindListAdapter;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.RemindModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;

import java.util.ArrayList;

public class RemindActivity extends BaseProtocolActivity implements RequestCodeSet {

    private ListView lv_remind;
    private MyRemindListAdapter adapter_remind;
    /**
     * Backing list handed to the adapter, so it is cleared and refilled in place rather than
     * replaced, or the adapter would keep showing a stale list.
     */
    private ArrayList<RemindModel> list_remind;
    private UserModel user;
    private TextView tv_remind;

    public RemindActivity() {
        super(R.layout.act_my_remind);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_myremind);
        title.getRight().setBackgroundResource(R.drawable.ic_dc_add);
        lv_remind = (ListView) findViewById(R.id.lv_my_remind);
        tv_remind = (TextView) findViewById(R.id.tv_remind);
    }

    @Override
    public void initViews() {
        // Read once here; its user id is used by both the list request and the delete request.
        user = getNowUser();
        list_remind = new ArrayList<>();
        adapter_remind = new MyRemindListAdapter(this, list_remind);
        adapter_remind.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, final int position) {
                DialogUtil.getAlertDialog(RemindActivity.this, null, "是否删除?", "确认", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is not removed locally. It disappears only when the server
                        // confirms the delete and the reload in onTaskSuccess refills the list.
                        // Both dialog buttons reset the marked position to -1.
                        ProtocolBill.getInstance().removePatientRemind(RemindActivity.this, RemindActivity.this, user.getUserid(), list_remind.get(position).getRemindid());
                        adapter_remind.setDetelePosition(-1);
                        adapter_remind.notifyDataSetChanged();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adapter_remind.setDetelePosition(-1);
                        adapter_remind.notifyDataSetChanged();
                    }
                }).show();
            }
        });
        lv_remind.setAdapter(adapter_remind);
        lv_remind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter_remind.setDetelePosition(-1);
                adapter_remind.notifyDataSetChanged();
                // Passes the tapped RemindModel so the next screen edits it; 102 must match the
                // check in onActivityResult for the list to reload.
                startActivityForResult(AddRemindActivity.class, list_remind.get(position), 102);
            }
        });
        lv_remind.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so onItemClick does not also fire for
                // the same touch.
                adapter_remind.setDetelePosition(position);
                adapter_remind.notifyDataSetChanged();
                return true;
            }
        });
        title.getRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null model opens the add screen for a new reminder rather than an existing
                // one.
                startActivityForResult(AddRemindActivity.class, null, 102);
            }
        });
        getList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or any other request code leaves the list as it is.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            getList();
        }
    }

    private void getList() {
        ProtocolBill.getInstance().getPatientRemindList(this, this, user.getUserid());
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        if ("rq_getPatientRemindList".equals(baseModel.getRequest_code())) {
            ArrayList<RemindModel> list = (ArrayList<RemindModel>) baseModel.getResult();
            list_remind.clear();
            // A null or empty result leaves the list empty and does not touch tv_remind. It stays
            // hidden if an earlier load had items, or visible after a delete.
            if (list != null && list.size() != 0) {
                list_remind.addAll(list);
                tv_remind.setVisibility(View.GONE);
            }
            adapter_remind.notifyDataSetChanged();
        } else if ("rq_removePatientRemind".equals(baseModel.getRequest_code())) {
            showToast("删除成功");
            // Shown before the reload; if any reminders remain, the reply to getList hides it
            // again.
            tv_remind.setVisibility(View.VISIBLE);
            getList();
        }
    }
}
