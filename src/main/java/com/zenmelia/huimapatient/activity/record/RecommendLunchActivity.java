/*
 * Shows the detail of one recommended menu. The calorie target, meal type, menu id and completion
 * flag are read from the launching intent, the screen is labelled by meal type, and the food
 * detail is requested through ProtocolBill. The rq_get_food_detail response fills a food list, an
 * image area and a total-calorie label. The completion button opens RecomLunchDioagActivity and
 * sends a menu_history request for the same menu id, and a response tagged rq_get_food_agreest
 * then greys out and disables that button. initViews relies on the fields that getIntentData sets.
 */
package com.zenmelia.huimapatient.activity.record;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.mivarix.library.ui.LoopView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.CookBookAdapter;
import com.zenmelia.huimapatient.model.RecommendFoodModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.util.ArrayList;

/**
 * 推荐菜谱详情
 *
 */
public class RecommendLunchActivity extends BaseProtocolActivity {

    private TextView tv_total_calorie; // 总热量
    private TextView tv_date_type; // 日期类型早中晚
    private TextView tv_success; // 完成目标
    private ListView lv_food_info; // 食物信息列表
    private LoopView loopView;  //加载中间的图片滚动视图
    private ImageView mIv;  //只有一张图片时显示的大图

    private String cal;  // 热量
    /**
     * Only "1" to "4" give a title and meal label in initViews; any other value leaves both unset.
     */
    private String type; // 1.早  2.午 3.晚 4.加餐
    private String menuid;  //菜单的id
    /**
     * A null value leaves the button in its layout state; "0" means not done yet, and any other
     * value means done.
     */
    private String agreest; //0，未完成    其他，已经完成

    private CookBookAdapter cookBookAdapter; // 食谱适配器
    private ArrayList<RecommendFoodModel> foodModelArrayList; // 食谱列表


    public RecommendLunchActivity() {
        super(R.layout.act_recommendlunch);
    }



    @Override
    public void getIntentData() {
        super.getIntentData();
        // These extra keys match the ones RecommendRecipeActivity puts into its intent.
        cal = getIntent().getStringExtra("cal");
        type = getIntent().getStringExtra("food_date_type");
        menuid = getIntent().getStringExtra("menuid");
        agreest = getIntent().getStringExtra("agreest");
    }

    @Override
    public void findIds() {
        tv_success = (TextView) findViewById(R.id.tv_success);
        tv_total_calorie = (TextView) findViewById(R.id.tv_total_calorie);
        tv_date_type = (TextView) findViewById(R.id.tv_date_type);
        lv_food_info = (ListView) findViewById(R.id.lv_food_info);
        loopView = (LoopView) findViewById(R.id.loopView); //加载中间的图片滚动视图
        mIv = (ImageView) findViewById(R.id.iv); // 只有一张图片时显示的大图
    }



    @Override
    public void initViews() {
        // A switch on a String throws NullPointerException for null, so "food_date_type" must be
        // present in the intent.
        switch (type) {
            case "1":
                initTitle("推荐早餐");
                tv_date_type.setText("早餐");
                break;
            case "2":
                initTitle("推荐午餐");
                tv_date_type.setText("午餐");
                break;
            case "3":
                initTitle("推荐晚餐");
                tv_date_type.setText("晚餐");
                break;
            case "4":
                initTitle("推荐加餐");
                tv_date_type.setText("加餐");
                break;
        }

        // For "0" the button is blue, enabled and focused; for anything else it is grey and
        // disabled, so it can't be pressed again.
        if (agreest != null) {
            if (agreest.equals("0")) {
                tv_success.setBackgroundColor(getResources().getColor(R.color.t00aeef));
                tv_success.setEnabled(true);
                tv_success.requestFocus();
                tv_success.setText("我按菜谱吃了");
            } else {
                tv_success.setBackgroundColor(getResources().getColor(R.color.t8a8b8d));
                tv_success.setEnabled(false);
                tv_success.setText("耶，我完成饮食目标了！");
            }
        }

        // The adapter is bound to this empty list, and onTaskSuccess later adds rows to the same
        // list object.
        foodModelArrayList = new ArrayList<>();
        cookBookAdapter = new CookBookAdapter(this,foodModelArrayList, R.drawable.default_knowledge);

        lv_food_info.setAdapter(cookBookAdapter);

        // Each click on the enabled button both opens the dialog screen and records the menu in
        // history.
        tv_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(RecomLunchDioagActivity.class);
                ProtocolBill.getInstance().menu_history(RecommendLunchActivity.this, RecommendLunchActivity.this, menuid);
            }
        });

        // Its reply comes back to onTaskSuccess with the request code rq_get_food_detail.
        ProtocolBill.getInstance().food_detail(this, this, cal, type, menuid);
        //标题左侧按钮点击事件
        title.getLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    public void onTaskSuccess(BaseModel model) {
        // The result is a Gson LinkedTreeMap holding imgurl1 to imgurl3, totalcalorie and
        // foodlist, and each foodlist entry becomes a RecommendFoodModel built from five string
        // fields.
        if ("rq_get_food_detail" == model.getRequest_code()) {

            if (model.getResult() != null) {
                String imgurl1 = ((LinkedTreeMap) model.getResult()).get("imgurl1").toString();
                String imgurl2 = ((LinkedTreeMap) model.getResult()).get("imgurl2").toString();
                String imgurl3 = ((LinkedTreeMap) model.getResult()).get("imgurl3").toString();
                String totalcalorie = ((LinkedTreeMap) model.getResult()).get("totalcalorie").toString();
                ArrayList<LinkedTreeMap> foodList = (ArrayList<LinkedTreeMap>) ((LinkedTreeMap) model.getResult()).get("foodlist");

                ArrayList<RecommendFoodModel> arrayList = new ArrayList<RecommendFoodModel>();
                for (LinkedTreeMap item : foodList) {
                    RecommendFoodModel recommendFoodModel = new RecommendFoodModel();
                    recommendFoodModel.setAcskey(item.get("acskey").toString());
                    recommendFoodModel.setCalorie(item.get("calorie").toString());
                    recommendFoodModel.setImgurl(item.get("imgurl").toString());
                    recommendFoodModel.setMenudescribe(item.get("menudescribe").toString());
                    recommendFoodModel.setMenuname(item.get("menuname").toString());
                    arrayList.add(recommendFoodModel);
                }

                // Rows are appended rather than replaced, so two detail responses of 3 items each
                // would show 6 rows.
                if (arrayList.size() > 0) {
                    foodModelArrayList.addAll(arrayList);
                    cookBookAdapter.notifyDataSetChanged();
                }

                // A single image is shown only when imgurl1 is set and the other two are empty.
                // For example, an empty imgurl1 with imgurl2 set takes the carousel branch, which
                // then shows just imgurl2.
                if (!TextUtils.isEmpty(imgurl1) && TextUtils.isEmpty(imgurl2) && TextUtils.isEmpty(imgurl3)) {
                    //只有一张图片
                    ImageLoader.getInstance().displayImage(imgurl1, mIv);
                    loopView.setVisibility(View.GONE);
                    mIv.setVisibility(View.VISIBLE);
                } else {
                    loopView.setVisibility(View.VISIBLE);
                    mIv.setVisibility(View.GONE);
                    showLoopView(imgurl1, imgurl2, imgurl3);
                }
                // The server value gets the 千卡 unit added, so "450" is shown as "450千卡".
                tv_total_calorie.setText(totalcalorie + "千卡");
            }

            Log.i("RecommendLunchActivity", "No Recommend");
        }

        // 已完成
        else if ("rq_get_food_agreest" == model.getRequest_code()) {
            tv_success.setBackgroundColor(getResources().getColor(R.color.t8a8b8d));
            tv_success.setText("耶，我完成饮食目标了！");
            tv_success.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Clicks on carousel images do nothing, and image loading is handed to the shared ImageLoader.
     */
    private LoopView.LoopViewListener mloopViewListener = new LoopView.LoopViewListener() {

        @Override
        public void onImageClick(int position, View v) {

        }

        @Override
        public void displayImage(String imageUrl, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView);
        }
    };

    /**
     * 显示轮播图，只加入非空的图片地址
     *
     * @param imgurl1
     * @param imgurl2
     * @param imgurl3
     */
    private void showLoopView(String imgurl1, String imgurl2, String imgurl3) {

        // The list keeps the order 1, 2, 3 and holds 0 to 3 URLs; for example, inputs ("a", "",
        // "c") give ["a", "c"].
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(imgurl1)) {
            list.add(imgurl1);
        }
        if (!TextUtils.isEmpty(imgurl2)) {
            list.add(imgurl2);
        }
        if (!TextUtils.isEmpty(imgurl3)) {
            list.add(imgurl3);
        }
        loopView.setImages(list, mloopViewListener);
    }
}
