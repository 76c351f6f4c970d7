/*
 * Lets the user pick a sport type and returns it to the caller as a result, with the type id under
 * "data" and the name under "sporttype". On setup it requests the full list of types through
 * ProtocolBill and fills the list in onTaskSuccess; tapping an entry returns it at once. The
 * search bar instead opens SearchSportType2Activity, and a non-empty choice made there is
 * forwarded unchanged as this screen's own result.
 */
package com.zenmelia.huimapatient.activity.sport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.SportTypeAdapter;
import com.zenmelia.huimapatient.model.SportTypeModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.CommonTitleBar;

import java.util.ArrayList;

public class SeachSportTypeActivity extends BaseProtocolActivity {

    private LinearLayout ll_search;
    private ListView lv_search_suport;

    private ArrayList<SportTypeModel> list_sporttype;
    private SportTypeAdapter adapter;

    private String Goal, sporttypeid;

    public SeachSportTypeActivity() {
        super(R.layout.act_seach_sporttype);
    }

    @Override
    public void findIds() {
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        lv_search_suport = (ListView) findViewById(R.id.lv_search_suport);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The search bar is hidden when the search screen opens and shown again here on return,
        // including after a cancelled search.
        ll_search.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        title = new CommonTitleBar(this);
        title.setTitle(getResources().getString(R.string.ui_sport_type));
        ll_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Launched with RESULT_SPORT_TYPE so onActivityResult can recognize its reply.
                startActivityForResult(SearchSportType2Activity.class, null,
                        RESULT_SPORT_TYPE);
                ll_search.setVisibility(View.GONE);
            }
        });
        list_sporttype = new ArrayList<SportTypeModel>();

        lv_search_suport.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent in = new Intent();
                // Same extras the caller reads: the exercise type id and the getGoal name.
                in.putExtra("data",
                        list_sporttype.get(position).getExercisetypeid());
                in.putExtra("sporttype", list_sporttype.get(position).getGoal());
                setResult(RESULT_OK, in);
                finish();
            }
        });

        // The reply arrives in onTaskSuccess.
        ProtocolBill.getInstance().getexerciseType(this, this);

    }

    private final int RESULT_SPORT_TYPE = 12456;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child result leaves this screen open on its list.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == RESULT_SPORT_TYPE) {
            Bundle bundle = data.getExtras();
            sporttypeid = bundle.getString("data");
            Goal = bundle.getString("sporttype");
            // Forwards only when both id and name are non-empty; otherwise the user stays on this
            // list.
            if (!sporttypeid.isEmpty() && (!Goal.isEmpty())) {
                Intent in = new Intent();
                in.putExtra("data", sporttypeid);
                in.putExtra("sporttype", Goal);
                setResult(RESULT_OK, in);
                finish();
            }
        }

    }

    @Override
    public void onTaskSuccess(BaseModel res) {
        if ("rq_suport_target" == res.getRequest_code()) {
            ArrayList<SportTypeModel> targetlist = (ArrayList<SportTypeModel>) res
                    .getResult();
            // Each reply replaces the list. A new adapter is bound to the same list_sporttype
            // object before the items are added, so the notify below shows them; an empty reply
            // leaves the list cleared, and any earlier adapter is notified so it shows nothing.
            list_sporttype.clear();
            if (targetlist != null && targetlist.size() != 0) {
                adapter = new SportTypeAdapter(this, list_sporttype);
                lv_search_suport.setAdapter(adapter);
                list_sporttype.addAll(targetlist);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if ("rq_get_seek_exercise" == res.getRequest_code()) {
            ArrayList<SportTypeModel> exerciselist = (ArrayList<SportTypeModel>) res
                    .getResult();
            list_sporttype.clear();
            if (exerciselist != null && exerciselist.size() != 0) {
                adapter = new SportTypeAdapter(this, list_sporttype);
                lv_search_suport.setAdapter(adapter);
                list_sporttype.addAll(exerciselist);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
