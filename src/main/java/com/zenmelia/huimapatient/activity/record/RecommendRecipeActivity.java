/*
 * Shows a grid of recommended recipes for the calorie value in intent extra "data", filtered by
 * the meal type picked with four header tabs. Each tab sets food_date_type to "1" to "4" and
 * requests the list again through getrecommend_food. A rq_get_food_recipe response replaces the
 * grid contents, and a rq_get_food_date_type response sets the type from its "type" field and
 * requests again. Tapping a recipe opens RecommendLunchActivity with calorie, meal type, menu id
 * and completion flag, and coming back from it reloads the list.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.RecipeAdapter;
import com.zenmelia.huimapatient.model.RecipeModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.util.ArrayList;
import java.util.Map;

/**
 * 推荐菜谱界面
 *
 *
 */
public class RecommendRecipeActivity extends BaseProtocolActivity implements View.OnClickListener {

	private GridView grid_recipe; // 图片列表
	private String cal; // 热量
	private String food_date_type; // 1.早，2.中，3.晚，4.加餐
	private ArrayList<RecipeModel> imagelist;
	private RecipeAdapter adapter;

	public RecommendRecipeActivity() {
		super(R.layout.act_recommend_recipe1);
	}

	@Override
	public void findIds() {
		grid_recipe = (GridView) findViewById(R.id.grid_recipe);

		WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		d.getHeight();
		int width = d.getWidth();

		// Grid spacing is 1.8% of the screen width, cut down to an int; a 1080-pixel-wide screen
		// gives 19.
		int space = (int) (width * 0.018);

		grid_recipe.setVerticalSpacing(space);
		grid_recipe.setHorizontalSpacing(space);
	}

	@Override
	public void getIntentData() {
		super.getIntentData();
		cal = getIntent().getStringExtra("data"); // 热量
	}

	@Override
	public void initViews() {
		initTitle("推荐菜谱");
		initHeadCommonFour("早餐", "中餐", "晚餐", "加餐", "case_left_");
		mHeadCommonFour.getTv_common_head_left().setOnClickListener(this);
		mHeadCommonFour.getTv_common_head_centerleft().setOnClickListener(this);
		mHeadCommonFour.getTv_common_head_centerright().setOnClickListener(this);
		mHeadCommonFour.getTv_common_head_right().setOnClickListener(this);

		//默认选择早餐 // 1 => 早餐  2. => 中餐 3.=> 晚餐 4=> 加餐
		food_date_type = "1";
		getrecommend_food(); // 获取菜谱数据

		// onTaskSuccess clears and fills this list, so it must exist before a recipe response is
		// handled.
		imagelist = new ArrayList<>();

		grid_recipe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(RecommendRecipeActivity.this, RecommendLunchActivity.class);
				intent.putExtra("cal", cal);
				intent.putExtra("food_date_type", food_date_type);
				// Position i indexes imagelist, which is the list the adapter shows.
				intent.putExtra("menuid", imagelist.get(i).getMenuid());
				intent.putExtra("agreest",imagelist.get(i).getAgreest());
				startActivityForResult(intent, 1011);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code reloads, so completion flags changed on the detail screen show up in the
		// grid.
		if (requestCode == 1011) {
			getrecommend_food(); // 获取菜谱数据
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_common_head_left:
				mHeadCommonFour.setTitleChoose("case_left_");
				food_date_type = "1"; // 1 => 早餐  2. => 中餐 3.=> 晚餐 4=> 加餐
				getrecommend_food(); // 获取菜谱数据
				break;
			case R.id.tv_common_head_centerleft:
				mHeadCommonFour.setTitleChoose("case_centerleft");
				food_date_type = "2"; // 1 => 早餐  2. => 中餐 3.=> 晚餐 4=> 加餐
				getrecommend_food(); // 获取菜谱数据
				break;
			case R.id.tv_common_head_centerright:
				mHeadCommonFour.setTitleChoose("case_centerright");
				food_date_type = "3"; // 1 => 早餐  2. => 中餐 3.=> 晚餐 4=> 加餐
				getrecommend_food(); // 获取菜谱数据
				break;
			case R.id.tv_common_head_right:
				mHeadCommonFour.setTitleChoose("case_right_");
				food_date_type = "4"; // 1 => 早餐  2. => 中餐 3.=> 晚餐 4=> 加餐
				getrecommend_food(); // 获取菜谱数据
				break;
			default:
				break;
		}
	}

	@Override
	public void onTaskSuccess(BaseModel model) {
		if ("rq_get_food_date_type" == model.getRequest_code()) {
			// The server-chosen type overrides the current one, but the header's tab selection is
			// not changed here.
			food_date_type = (String) ((Map) model.getResult()).get("type");
			getrecommend_food(); // 获取菜谱数据
		} else if ("rq_get_food_recipe" == model.getRequest_code()) {
			ArrayList<RecipeModel> recipelist = (ArrayList<RecipeModel>) model.getResult();
			// A new adapter is built around imagelist on each non-null response.
			imagelist.clear();
			if (recipelist != null) {
				imagelist.addAll(recipelist);
				adapter = new RecipeAdapter(this, imagelist, R.drawable.bg_head_default);
				grid_recipe.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	}

	// 获取推荐用餐数据
	public void getrecommend_food() {
		// Uses the current cal and food_date_type, so callers set the type first.
		ProtocolBill.getInstance().get_recommend_foodlist(this, this, cal, food_date_type);
	}
}
