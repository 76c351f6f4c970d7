/*
 * Diet home screen. On each resume it sets the "new" markers from stored flags and requests the
 * user's calorie target, and the reply fills tv_calorie. Four tiles lead to target setting, diet
 * knowledge, recipes and the food bank. The recipe tile reads tv_calorie to choose between
 * prompting for a target and opening recipes with that text. The recipe and food-bank tiles save
 * "YES" under key_is_first1 or key_is_first2 on first use, after which isNewMarkFirst or
 * isNewMarkFirst2 reports false.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 饮食首页
 */
public class DietaryActivity extends BaseProtocolActivity
        implements View.OnClickListener {

    private LinearLayout ll_set_calorie;
    private LinearLayout ll_dietary_knowledge;
    private LinearLayout ll_recommended_recipes;
    private LinearLayout ll_food_bank;
    private TextView tv_calorie;
    private ImageView iv_new_tip;
    private ImageView iv_new_tip2;

    public DietaryActivity() {
        super(R.layout.act_dietary);
    }

    @Override
    public void findIds() {
        ll_set_calorie = (LinearLayout) findViewById(R.id.ll_set_calorie);
        ll_dietary_knowledge = (LinearLayout) findViewById(R.id.ll_dietary_knowledge);
        ll_recommended_recipes = (LinearLayout) findViewById(R.id.ll_recommended_recipes);
        ll_food_bank = (LinearLayout) findViewById(R.id.ll_food_bank);
        tv_calorie = (TextView) findViewById(R.id.tv_calorie);
        iv_new_tip = (ImageView) findViewById(R.id.iv_new_tip);
        iv_new_tip2 = (ImageView) findViewById(R.id.iv_new_tip2);
    }

    @Override
    public void initViews() {
        MobclickAgent.onEvent(this, "v1_Diet");
        initTitle(R.string.ui_record_diet);
        title.getLeft().setOnClickListener(this);
        ll_set_calorie.setOnClickListener(this);
        ll_dietary_knowledge.setOnClickListener(this);
        ll_recommended_recipes.setOnClickListener(this);
        ll_food_bank.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNewMarkFirst()) {
            iv_new_tip.setVisibility(View.GONE);
        } else {
            iv_new_tip.setVisibility(View.GONE);
        }
        if (isNewMarkFirst2()) {
            iv_new_tip2.setVisibility(View.VISIBLE);
        } else {
            iv_new_tip2.setVisibility(View.GONE);
        }
        // The target is requested on every resume, so returning from SetDietaryTargetActivity
        // shows the newly set value.
        ProtocolBill.getInstance().getstrengthcalorie(this, this, getNowUser().getUserid());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTaskSuccess(BaseModel resultModel) {
        // Only the calorie reply is handled; its map's "strengcalorie" string replaces the label
        // only when non-empty, so an empty value leaves the current text, which onClick compares
        // with "设置".
        if ("rq_get_strength_calorie" == resultModel.getRequest_code()) {
            Map<String, Object> map = (Map<String, Object>) resultModel.getResult();
            if (!((String) map.get("strengcalorie")).isEmpty()) {
                tv_calorie.setText((String) map.get("strengcalorie"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.ll_set_calorie:
                // Goes through skip2Login with the two screen names and false, rather than
                // starting SetDietaryTargetActivity directly.
                skip2Login("DietaryActivity", "SetDietaryTargetActivity", false);
                break;
            case R.id.ll_dietary_knowledge:
                MobclickAgent.onEvent(this, "v1_DietKnowledge");
                startActivity(DietaryKnowledgeActivity.class);
                break;
            case R.id.ll_recommended_recipes:
                MobclickAgent.onEvent(this, "v1_DietRecipe");
                // When the current user id equals this fixed id, NewRegistActivity opens instead
                // and this screen finishes; the break skips the rest of the case, so the visit
                // flag is not saved.
                if ("888888888888888888888888".equals(getNowUser().getUserid())) {
                    startActivity(NewRegistActivity.class, "DietaryActivity");
                    finish();
                    break;
                }
                // A label still reading "设置" means no target has arrived, so the dialog offers
                // SetDietaryTargetActivity; otherwise the label text, e.g. "1800", is passed to
                // RecommendRecipeActivity.
                if (tv_calorie.getText().equals("设置")) {
                    DialogUtil.getAlertDialog(this, "立即设置每日饮食目标，获得系统智能推荐菜谱!", "立即设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(SetDietaryTargetActivity.class);
                        }
                    }).show();
                } else {
                    startActivity(RecommendRecipeActivity.class, tv_calorie.getText());
                }
                // The flag is written only while unset; any non-empty stored value counts as
                // visited.
                if (isNewMarkFirst()) {
                    SPUtil.saveString("key_is_first1", "YES");
                }
                break;
            case R.id.ll_food_bank:
                MobclickAgent.onEvent(this, "v1_DietFoods");
                if (isNewMarkFirst2()) {
                    SPUtil.saveString("key_is_first2", "YES");
                }
                startActivity(FoodBankActivity.class);
                break;
        }
    }

    /**
     * Returns true while key_is_first1 is missing or empty, which lasts until the recipe tile is
     * first tapped.
     */
    public boolean isNewMarkFirst() {
        String string2 = SPUtil.getString("key_is_first1");
        if (TextUtils.isEmpty(string2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Makes the same check for key_is_first2, which the first food-bank tap sets; onResume uses it
     * to show or hide iv_new_tip2.
     */
    public boolean isNewMarkFirst2() {
        String string = SPUtil.getString("key_is_first2");
        if (TextUtils.isEmpty(string)) {
            return true;
        } else {
            return false;
        }
    }
}
