/*
 * Shows a ranking of users by step count. Each onResume first shows today's locally stored step
 * count from StepModel. It then asks the server for the rank through ProtocolBill, with this
 * activity as the callback. onTaskSuccess turns each complete entry of the reply's "list" into a
 * SportListModel, replaces the rows, and fills in the user's rank, steps and head image. A tap
 * reported by the adapter's OnCustomListener raises that row's praise count locally and sends a
 * praise request; on the first visit a dialog offers to open settings.
 */
package com.zenmelia.huimapatient.activity.sport;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.record.MyDialogActivity;
import com.zenmelia.huimapatient.activity.user.SettingActivity;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.adapter.SportListAdapter;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.SportListModel;
import com.zenmelia.huimapatient.model.StepModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DateUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.widget.ExpandableHeightListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportsListActivity extends BaseProtocolActivity {
    private ImageView im_head;
    private TextView tv_step_num;
    private TextView tv_name_and_list;
    private ExpandableHeightListView lv_sport_list;
    private SportListAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is only changed in place, and each change
     * is followed by notifyDataSetChanged.
     */
    private ArrayList<SportListModel> listdata;
    /**
     * Shown when the user's rank is 20 or better; ll_no_entry_list is shown instead for any higher
     * rank number.
     */
    private LinearLayout ll_made_top;
    private LinearLayout ll_no_entry_list;

    protected DisplayImageOptions options;

    public SportsListActivity() {
        super(R.layout.act_sports_list);
    }

    @Override
    public void findIds() {
        im_head = (ImageView) this.findViewById(R.id.im_head);
        tv_step_num = (TextView) this.findViewById(R.id.tv_step_num);
        tv_name_and_list = (TextView) this.findViewById(R.id.tv_name_and_list);
        lv_sport_list = (ExpandableHeightListView) this.findViewById(R.id.lv_sport_list);
        ll_made_top = (LinearLayout) this.findViewById(R.id.ll_made_top);
        ll_no_entry_list = (LinearLayout) this.findViewById(R.id.ll_no_entry_list);

        // Head images fall back to the default drawable for an empty URI or a failed load, are
        // cached in memory and on disk, decoded as RGB_565 and drawn with corner radius 200.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.bg_head_default)
                .showImageOnFail(R.drawable.bg_head_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(200))
                .build()
        ;
    }

    @Override
    public void initViews() {
        initTitle("计步排行榜");
        // True only on the first visit, so the dialog appears once for as long as the preference
        // is kept.
        if (isHomeGuideFirst()) {
            final MyDialogActivity dialog = new MyDialogActivity(this);
            dialog.setcontent(R.string.ui_sport_list_dialog);
            dialog.setNegativeButton("立即更改", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The user's current rank status goes to SettingActivity as text, through the
                    // base class's startActivity helper.
                    startActivity(SettingActivity.class, getNowUser().getRankstatus().toString());
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("知道了", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        // Created before the adapter because the adapter is given this list.
        listdata = new ArrayList<>();
        adapter = new SportListAdapter(this, listdata, R.drawable.default_knowledge, 200);
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int pos) {
                // Only rows not yet praised (praisestatus other than "1") act, so later taps on
                // that row do nothing. The count is raised before the request, so "7" becomes "8".
                // praise must hold integer text, or Integer.valueOf throws.
                if (!listdata.get(pos).getPraisestatus().equals("1")) {
                    listdata.get(pos).setPraise((Integer.valueOf(listdata.get(pos).getPraise()) + 1) + "");
                    listdata.get(pos).setPraisestatus("1");
                    adapter.notifyDataSetChanged();
                    // Sends the current user's id and the praised row's user id; the row already
                    // shows the new count.
                    ProtocolBill.getInstance().parise(SportsListActivity.this, SportsListActivity.this, getNowUser().getUserid(), listdata.get(pos).getUserid());
                }
            }
        });
        lv_sport_list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The local count is shown until the rank reply replaces it with the server's value.
        tv_step_num.setText("步数:  " + getStepDB());
        ProtocolBill.getInstance().getexerciseRank(this, this, getNowUser().getUserid());
    }

    private String getStepDB() {
        // Rows are matched by today's date text from DateUtil.dateToStr. StepService.saveStepDB
        // keeps one row per date, so the first row is used, and "0" is returned when there is
        // none.
        List<StepModel> newEntity = StepModel.find(StepModel.class, " time = ? ", DateUtil.dateToStr(new Date()));
        if (newEntity.size() > 0) {
            return newEntity.get(0).getSteps();
        } else {
            return "0";
        }
    }

    /**
     * Returns true only when the key is missing or empty, and stores "YES" so that every later
     * call returns false.
     */
    public boolean isHomeGuideFirst() {
        String key_guide_first = SPUtil.getString("key_guide_sportlist_is_first");
        if (TextUtils.isEmpty(key_guide_first)) {
            SPUtil.saveString("key_guide_sportlist_is_first", "YES");
            return true;
        }
        return false;
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        if ("rq_get_suport_exercise_rank" == bm.getRequest_code()) {
            LinkedTreeMap result = (LinkedTreeMap) bm.getResult();
            String listpos = "" + result.get("myrank");
            // Gson gives JSON numbers in a LinkedTreeMap as Double, so the value is cut to an int:
            // 1234.0 becomes "1234".
            String step = ((Double) result.get("step")).intValue() + "";
            // Relative head path: headsite "a" and headname "b.png" give "a/b.png" with Android's
            // "/" separator.
            String downloadUrl = result.get("headsite") + File.separator + result.get("headname");

            ArrayList<LinkedTreeMap> ll = (ArrayList<LinkedTreeMap>) result.get("list");
            ArrayList<SportListModel> lll = new ArrayList<>();
            for (LinkedTreeMap mm : ll) {
                SportListModel m = new SportListModel();
                // An entry that lacks any of these nine keys is left out whole, rather than shown
                // with blanks.
                if (mm.get("headname") != null
                        && mm.get("headsite") != null
                        && mm.get("userid") != null
                        && mm.get("userrealname") != null
                        && mm.get("exercisetime") != null
                        && mm.get("praise") != null
                        && mm.get("praisestatus") != null
                        && mm.get("hide") != null
                        && mm.get("sex") != null) {
                    m.setHeadname(mm.get("headname").toString());
                    m.setHeadsite(mm.get("headsite").toString());
                    m.setUserid(mm.get("userid").toString());
                    m.setUserrealname(mm.get("userrealname").toString());
                    m.setExercisetime(mm.get("exercisetime").toString());
                    m.setPraise(mm.get("praise").toString());
                    m.setPraisestatus(mm.get("praisestatus").toString());
                    m.setHide(mm.get("hide").toString());
                    m.setSex(mm.get("sex").toString());
                    lll.add(m);
                }
            }

            // An empty or fully filtered reply leaves the rows already shown.
            if (lll.size() > 0) {
                listdata.clear();
                listdata.addAll(lll);
                adapter.notifyDataSetChanged();
            }
            // listpos must be integer text here. For example, rank 21 shows ll_no_entry_list, and
            // rank 20 shows ll_made_top.
            if (Integer.valueOf(listpos) > 20) {
                //不再显示我的位置
                ll_made_top.setVisibility(View.GONE);
                ll_no_entry_list.setVisibility(View.VISIBLE);
            } else {
                ll_made_top.setVisibility(View.VISIBLE);
                ll_no_entry_list.setVisibility(View.GONE);
            }
            if (!downloadUrl.isEmpty()) {
                // The full address is AppConfig.IMAGE_URL, then "upfile", then the relative path,
                // each joined by the separator.
                ImageLoader.getInstance().displayImage(AppConfig.IMAGE_URL + File.separator + "upfile" + File.separator + downloadUrl, im_head, options);
            }
            tv_step_num.setText("步数:  " + step);
            tv_name_and_list.setText(listpos);
        } else if ("rq_get_suport_exercise_parise" == bm.getRequest_code()) {
            adapter.notifyDataSetChanged();
        }
    }
}
