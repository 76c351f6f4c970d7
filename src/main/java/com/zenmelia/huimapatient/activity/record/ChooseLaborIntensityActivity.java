/*
 * Shows the labour-intensity options fetched from the server and marks as selected any option
 * whose name occurs in the text the caller passed as "data". Tapping an option returns its acskey
 * and name as "acskey" and "infoname" with RESULT_OK, and the screen closes. The list stays empty
 * until the server reply reaches onTaskSuccess.
 */
package com.zenmelia.huimapatient.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.ChooseLaborIntensityAdapter;
import com.zenmelia.huimapatient.model.LabourIntensityModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.CommonTitleBar;

import java.util.ArrayList;

public class ChooseLaborIntensityActivity extends BaseProtocolActivity implements AdapterView.OnItemClickListener {

	private ListView lv_index;
	private ArrayList<LabourIntensityModel> list_data;
	private ChooseLaborIntensityAdapter adapter_cometer;
	private String acskey = null, infoname = null;
	String tv_laborintensity = null;

	public ChooseLaborIntensityActivity() {
		super(R.layout.act_choose_glucometer);
	}

	@Override
	public void findIds() {
		lv_index = (ListView) findViewById(R.id.lv_index);
		lv_index.setFastScrollEnabled(true);
	}

	@Override
	public void getIntentData() {
		// The caller's current labour-intensity text; onTaskSuccess matches option names against
		// it.
		tv_laborintensity = (String) getIntent().getSerializableExtra("data");
	}

	@Override
	public void initViews() {
		lv_index.setOnItemClickListener(this);
		title = new CommonTitleBar(this);
		title.setTitle(R.string.ui_labor_intensity);
		list_data = new ArrayList<LabourIntensityModel>();
		ProtocolBill.getInstance().getstrength(this, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clears every other flag so that only the tapped item stays selected.
		for (int j = 0; j < list_data.size(); j++) {
			if (list_data.get(j).isSelected()) {
				list_data.get(j).setSelected(false);
			}
		}
		list_data.get(position).setSelected(true);
		Intent intent = new Intent();
		acskey = list_data.get(position).getAcskey();
		infoname = list_data.get(position).getStrengthname();
		intent.putExtra("acskey", acskey);
		intent.putExtra("infoname", infoname);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onTaskSuccess(BaseModel baseModel) {
		if ("rq_get_strength".equals(baseModel.getRequest_code())) {
			ArrayList<LabourIntensityModel> array_data = (ArrayList<LabourIntensityModel>) baseModel.getResult();
			// The match is a substring test: an option is marked when its name appears anywhere in
			// the passed text, so several options can end up selected.
			if (!tv_laborintensity.isEmpty()) {
				// 劳动强度选中设置

				for (int i = 0; i < array_data.size(); i++) {
					if (tv_laborintensity.contains(array_data.get(i).getStrengthname().toString())) {
						array_data.get(i).setSelected(true);
					} else
						array_data.get(i).setSelected(false);

				}
			}
			// Appends the options to list_data, the list that onItemClick indexes by position.
			list_data.addAll(array_data);

			adapter_cometer = new ChooseLaborIntensityAdapter(this, list_data);
			lv_index.setAdapter(adapter_cometer);
			adapter_cometer.notifyDataSetChanged();
		}
	}

}
