/*
 * Shows the current user's phone-education service records as an expandable list, with one group
 * per month. When the screen opens, initViews requests the record list, and onTaskSuccess receives
 * it. groupBymonth then buckets the records by month tag and sorts both the groups and their
 * children in descending order. Tapping a child opens that record's education page, and coming
 * back from that page requests and rebuilds the whole list again.
 */
package com.zenmelia.huimapatient.activity.doctor.pay;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.TitleWebActivity;
import com.zenmelia.huimapatient.activity.chat.DoctorServiceAllListActivity;
import com.zenmelia.huimapatient.adapter.OnCustom2Listener;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.adapter.PhoneTeachServiceAdapter;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.DoctorAllPhoneeduModel;
import com.zenmelia.huimapatient.model.DoctorAllPhoneeduuModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneTeachServiceActivity extends BaseProtocolActivity implements RequestCodeSet ,View.OnClickListener {

    private ExpandableListView elv;
    /**
     * Holds the raw, ungrouped list from the latest response; the adapter works on the grouped
     * copy built from it.
     */
    private ArrayList<DoctorAllPhoneeduModel> doctorServiceModelArrayList;
    private PhoneTeachServiceAdapter ptserviceAdapter;
    private LinearLayout ll_no_data;
    private TextView tv_num_right;
    public PhoneTeachServiceActivity() {
        super(R.layout.activity_phoneteachservice);
    }

    @Override
    public void findIds() {
        initTitle("服务记录");
        // The left title button finishes this screen through onClick, and the right one is hidden
        // but still takes up its space.
        title.getLeft().setOnClickListener(this);
        title.getRight().setVisibility(View.INVISIBLE);


        // The left header tab leads to the doctor consultation list, so only that tab gets a click
        // listener here.
        initHeadCommonTwo("医生咨询", "电话患教", "case_right");
        headCommonTwo.getTv_common_head_left().setOnClickListener(this);


        tv_num_right = (TextView) findViewById(R.id.tv_num_right);
        tv_num_right.setVisibility(View.GONE);
        elv = (ExpandableListView) findViewById(R.id.elv);

        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        // The list starts out visible and the empty placeholder hidden, until onTaskSuccess
        // decides which to show.
        ll_no_data.setVisibility(View.GONE);
        elv.setVisibility(View.VISIBLE);


    }

    @Override
    public void initViews() {
        // The response comes back asynchronously to onTaskSuccess, which tells it apart by its
        // request code.
        ProtocolBill.getInstance().getPatientAllPhoneeduList(this, this,getNowUser().getUserid());
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        if(baseModel.getRequest_code().equals("rq_get_patient_all_phoneedu_list")){
            doctorServiceModelArrayList = (ArrayList<DoctorAllPhoneeduModel>)baseModel.getResult();
            // An empty result hides the list and shows the no-data placeholder, and no adapter is
            // built.
            if(doctorServiceModelArrayList.size()<=0){
                elv.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
            }else{
                elv.setVisibility(View.VISIBLE);
                ll_no_data.setVisibility(View.GONE);

                // The adapter and the child click listener both use this same grouped list, so
                // their group and child indices match.
                final ArrayList<DoctorAllPhoneeduuModel> doctorAllPhoneeduuModels=groupBymonth(doctorServiceModelArrayList);
                ptserviceAdapter=new PhoneTeachServiceAdapter(PhoneTeachServiceActivity.this,doctorAllPhoneeduuModels);
                // Every response builds a new adapter, so a reload replaces the old groups instead
                // of merging with them.
                ptserviceAdapter.notifyDataSetChanged();
                elv.setAdapter(ptserviceAdapter);
                //默认展开所有分组
                for(int i = 0 ; i < ptserviceAdapter.getGroupCount(); i++){
                    // Passing false expands each group without animation, so all records are
                    // visible at once.
                    elv.expandGroup(i,false);
                }

//设置监听事件,监听组
                ptserviceAdapter.setListenerGroup(new OnCustomListener() {
                    @Override
                    public void onCustomerListener(View v, int position) {
                    }
                });                //监听子
                ptserviceAdapter.setListenerChild(new OnCustom2Listener() {
                    @Override
                    public void onCustomer2Listener(View v, int groupPosition, int childPosition) {
                        // Looks the tapped record up by group index and then by child index in the
                        // grouped, sorted list.
                        DoctorAllPhoneeduModel item=doctorAllPhoneeduuModels.get(groupPosition).getServicelist().get(childPosition);
                        // Request code 100 is what onActivityResult checks to trigger a reload
                        // when this page closes.
                        startActivityForResult(TitleWebActivity.class, item.educationurl,100);

                    }
                });

            }}
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return under code 100 reloads the list, whatever the result code, so changes made on
        // the web page show up.
        if (100 == requestCode){
            ProtocolBill.getInstance().getPatientAllPhoneeduList(this, this,getNowUser().getUserid());
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_common_head_left:
                startActivity(DoctorServiceAllListActivity.class);
                // Finishing here keeps the two tabbed screens from piling up on the back stack.
                this.finish();
                break;
            case R.id.tv_left:
                this.finish();
                break;
            default:
                break;
        }

    }
    //分组方法
    public ArrayList<DoctorAllPhoneeduuModel> groupBymonth(ArrayList<DoctorAllPhoneeduModel> orders){
        // The map buckets records by monthtag; a HashMap has no order, so the groups are sorted at
        // the end.
        Map<String, List<DoctorAllPhoneeduModel>> map=new HashMap<String,List<DoctorAllPhoneeduModel>>();
        ArrayList<DoctorAllPhoneeduuModel> list=new ArrayList<DoctorAllPhoneeduuModel>();
        for (DoctorAllPhoneeduModel temp : orders) {
            if (map.containsKey(temp.monthtag)) {
                map.get(temp.monthtag).add(temp);
            }else{
                List<DoctorAllPhoneeduModel> tlist = new ArrayList<DoctorAllPhoneeduModel>();
                tlist.add(temp);
                map.put(temp.monthtag, tlist);
            }
        }
        // Each distinct monthtag becomes one group, whose active value is that tag and whose
        // children are its records.
        for(Map.Entry<String, List<DoctorAllPhoneeduModel>> entry:   map.entrySet()){
            DoctorAllPhoneeduuModel m=new DoctorAllPhoneeduuModel();
            m.setActive(entry.getKey());
            m.setServicelist((ArrayList<DoctorAllPhoneeduModel>) entry.getValue());
            list.add(m);
        }

        for (DoctorAllPhoneeduuModel doctorAllPhoneeduuModel:list){
            Collections.sort(doctorAllPhoneeduuModel.getServicelist(), new Comparator<DoctorAllPhoneeduModel>() {
                // 依据患教时间,降序
                @Override
                public int compare(DoctorAllPhoneeduModel lhs, DoctorAllPhoneeduModel rhs) {
                    // Swapping the arguments reverses the natural order, so later education times
                    // come first within a month.
                    return rhs.educationtime.compareTo(lhs.educationtime);
                }
            });
        }

        Collections.sort(list, new Comparator<DoctorAllPhoneeduuModel>() {
            // 依据月份,降序
            @Override
            public int compare(DoctorAllPhoneeduuModel lhs, DoctorAllPhoneeduuModel rhs) {
                // Sorts the groups by their month tag in reverse string order, so the highest tag
                // appears as the top group.
                return rhs.getActive().compareTo(lhs.getActive());
            }
        });
        return list;
    }

}
