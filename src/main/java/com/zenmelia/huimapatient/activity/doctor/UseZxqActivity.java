/*
 * Lets the user pick at most one coupon from the list passed in the "data" extra, and restores the
 * last choice from the "selectedPos" preference. findIds loads the list and marks the remembered
 * item. initViews binds the adapter and toggles checks on each tap. The back key or the left title
 * button then saves the chosen index and returns that coupon's face value and id as the result. A
 * face value of "0" with no coupon id means no coupon was chosen.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.UseZxqAdapter;
import com.zenmelia.huimapatient.model.CanUseYhqModel;
import com.zenmelia.huimapatient.model.CouponlistModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.util.List;

public class UseZxqActivity extends BaseProtocolActivity implements
		View.OnClickListener {

	private ListView mLv;
	private UseZxqAdapter mAdapter;
	private List<CouponlistModel> couponlist;
	/**
	 * Stays -1 until a row is tapped. Tapping a checked row again still records its index but
	 * unchecks it, so onBackPressed must also read isChecked.
	 */
	private int selectedPos = -1; // 点击列表 的记录

	/**
	 * Set to -1 when the saved index falls outside the current list.
	 */
	private int lastSelectedPos; // 从SharePerference里取的记录

	public UseZxqActivity() {
		super(R.layout.activity_usezxq);
	}

	@Override
	public void findIds() {
		initTitle("使用咨询券");
		title.getLeft().setOnClickListener(this);
		title.getRight().setText("使用说明");
		title.getRight().setOnClickListener(this);

		mLv = (ListView) findViewById(R.id.lv);
		mLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE); // 支持单选

		// The saved index is used on the list passed in. If that list is now shorter, the
		// saved index is dropped.
		lastSelectedPos = SPUtil.getInt1("selectedPos");

		CanUseYhqModel myList = (CanUseYhqModel) getIntent().getSerializableExtra("data");
		couponlist = myList.couponlist;
		// For example, a saved index of 3 with a two-item list fails 3 < 2, becomes -1, and
		// nothing is pre-checked.
		if (lastSelectedPos < 0 || lastSelectedPos >= couponlist.size()) {
			lastSelectedPos = -1;
		}

		if (lastSelectedPos != -1 ) { // 如果有之前保存的选择记录
			couponlist.get(lastSelectedPos).isChecked = true;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initViews() {
		mAdapter = new UseZxqAdapter(this, couponlist);
		mLv.setAdapter(mAdapter);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
									long id) {

				// Every other row is unchecked and the tapped one is flipped, so at most one
				// coupon stays checked. Tapping the checked row a second time leaves none checked.
				for (int x = 0; x < couponlist.size(); x++) { // reset之前选中的
					CouponlistModel model = couponlist.get(x);
					if (x == pos) { // 点击了
						boolean isc = model.isChecked;
						model.isChecked = !isc;

					} else {
						model.isChecked = false;
					}
				}

				mAdapter.notifyDataSetChanged();
				selectedPos = pos;
			}
		});

	}

	@Override
	public void onBackPressed() {

		Intent intent = new Intent();
		// There are three outcomes. With nothing tapped and nothing saved, -1 is saved and "0"
		// returned. With nothing tapped but a saved choice, that choice is saved again and
		// returned. Otherwise the tapped row decides: its values if it is still checked, or -1 and
		// "0" if it was unchecked.
		if (selectedPos == -1 && lastSelectedPos == -1) {
			SPUtil.saveInt("selectedPos", -1);
			intent.putExtra("facevalue", "0");
		} else {
			if (selectedPos == -1 && lastSelectedPos != -1) {
				SPUtil.saveInt("selectedPos", lastSelectedPos); // save
				intent.putExtra("facevalue", String.valueOf(couponlist.get(lastSelectedPos).facevalue)); // return
				intent.putExtra("couponid", couponlist.get(lastSelectedPos).couponid); // return

			} else {
				CouponlistModel s = couponlist.get(selectedPos);
				if (s.isChecked) {
					SPUtil.saveInt("selectedPos", selectedPos);
					intent.putExtra("facevalue", String.valueOf(s.facevalue));
					intent.putExtra("couponid", s.couponid); // return
				} else {
					SPUtil.saveInt("selectedPos", -1);
					intent.putExtra("facevalue", "0");
				}
			}
		}

		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			Intent intent = new Intent();
			// Same logic as onBackPressed, so both ways out report the same choice and save the
			// same index.
			if (selectedPos == -1 && lastSelectedPos == -1) {
				SPUtil.saveInt("selectedPos", -1);
				intent.putExtra("facevalue", "0");
			} else {
				if (selectedPos == -1 && lastSelectedPos != -1) {
					SPUtil.saveInt("selectedPos", lastSelectedPos); // save
					intent.putExtra("facevalue", String.valueOf(couponlist.get(lastSelectedPos).facevalue)); // return
					intent.putExtra("couponid", couponlist.get(lastSelectedPos).couponid); // return

				} else {
					CouponlistModel s = couponlist.get(selectedPos);
					if (s.isChecked) {
						SPUtil.saveInt("selectedPos", selectedPos);
						intent.putExtra("facevalue", String.valueOf(s.facevalue));
						intent.putExtra("couponid", s.couponid); // return
					} else {
						SPUtil.saveInt("selectedPos", -1);
						intent.putExtra("facevalue", "0");
					}
				}
			}

			setResult(RESULT_OK, intent);
			finish();

			break;
		case R.id.tv_right:
			// Opens the help screen; this branch sets no result.
			startActivity(UseHelpActivity.class);
			break;


		default:
			break;
		}
	}

	@Override
	public void onTaskSuccess(BaseModel bm) {

	}
}
