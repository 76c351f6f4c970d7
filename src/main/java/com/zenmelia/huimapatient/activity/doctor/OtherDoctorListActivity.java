/*
 * Lists specialist doctors in a LoadMoreListView whose SearchDoctorListAdapter reads allList
 * directly. Tapping a row records its position and access key and opens DoctorInfoActivity for
 * that doctor under request code 1024. refresh merges a page of results into allList, with page
 * deciding between replacing and appending, then toggles the empty-state text and stops the swipe
 * spinner. The title's left button returns RESULT_OK with the launching intent.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.social.AnnounceActivity;
import com.zenmelia.huimapatient.adapter.SearchDoctorListAdapter;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;

import java.util.ArrayList;

public class OtherDoctorListActivity extends BaseProtocolActivity implements
		View.OnClickListener, RequestCodeSet {
	private TextView tv_nodata;
	private SwipeRefreshLayout mRefreshlayout;
	private LoadMoreListView mLv_content;
	private LinearLayout ll_content;
	private int page = 1;
	private SearchDoctorListAdapter mAdapter;
	private ImageView mIv_send;
	private UserModel user;
	/**
	 * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
	 * instead of being replaced.
	 */
	private ArrayList<MyDoctorModel> allList = new ArrayList<>();
	private int currentPos;
	private String acskey;

	public OtherDoctorListActivity() {
		super(R.layout.act_otherdoctorlist);
	}

	@Override
	public void findIds() {
		initTitle("咨询专科医生");
		title.getCenterText().setOnClickListener(this);
		title.getLeft().setOnClickListener(this);
		title.getRight().setBackgroundResource(
				R.drawable.btn_my_doctor_title_right_no);
		title.getRight().setOnClickListener(this);
		mRefreshlayout = (SwipeRefreshLayout) findViewById(R.id.refreshlayout);

		mLv_content = (LoadMoreListView) findViewById(R.id.lv_content);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);

		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
	}

	@Override
	public void initViews() {
		user = getNowUser();
		mAdapter = new SearchDoctorListAdapter(this, allList,
				R.drawable.default_head_doctor, 200);
		mLv_content.setAdapter(mAdapter);
		mLv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's position and access key are kept in fields, so they outlive
				// this callback.
				currentPos = position;
				acskey = allList.get(position).getAcskey();
				startActivityForResult(DoctorInfoActivity.class,
						allList.get(position), 1024);
			}
		});

	}

	private void refresh(ArrayList<MyDoctorModel> list) {
		// A null or empty page leaves allList untouched, so an empty later page keeps the rows
		// already loaded.
		if (list != null && list.size() != 0) {
			if (page == 1) {
				allList.clear();
				allList.addAll(list);
			} else {
				allList.addAll(list);
			}
			mAdapter.notifyDataSetChanged();
			// Only the new page goes to the load-more footer, not the merged list.
			mLv_content.updateLoadMoreViewText(list);
		}
		// Checked even when nothing came back, so an empty first page shows tv_nodata.
		if (allList == null || allList.size() == 0) {
			tv_nodata.setVisibility(View.VISIBLE);
		} else {
			tv_nodata.setVisibility(View.GONE);
		}
		// Runs on every call, so the spinner stops whether or not data arrived.
		mRefreshlayout.setRefreshing(false);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_left:
			Intent intent = getIntent();
			// In both cases the screen returns RESULT_OK carrying the intent it was started with.
			if ("SocialActivity".equals(intent.getStringExtra("from"))) {
				setResult(RESULT_OK, intent);
				finish();
			} else {
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.iv_send:
			intent = new Intent(this, AnnounceActivity.class);
			intent.putExtra("from", "MyAnnounceActivity");
			startActivityForResult(intent, 200);
			break;
		}
	}

	@Override
	public void onTaskSuccess(BaseModel bm) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
