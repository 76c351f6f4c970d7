/*
 * Edits the list of drugs attached to a record. When recordid is given, the existing drugs load
 * through getDrugInfoByRecord. Drugs picked in ChooseDrugActivity are added, skipping any whose
 * drugid is already listed. Tapping a row sets its dose with a number picker, or, in delete mode,
 * asks to remove it. Save joins all ids, names and counts into comma-separated strings for
 * recordDrugInfo. list_drug backs the adapter, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.zenmelia.huimapatient.activity.record;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.AddDrugAdapter;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.DrugModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.widget.NumberPickTwo;

import java.util.ArrayList;
import java.util.HashMap;

public class AddDrugActivity extends BaseProtocolActivity implements
		RequestCodeSet, AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView lv_add_drug;
	private View footer;
	private TextView tv_add_drug, tv_save, tv_delete;
	private AddDrugAdapter adapter_drug;
	private ArrayList<DrugModel> list_drug;
	/**
	 * Mirrors the delete flag on every DrugModel; onItemClick reads it to choose between removing
	 * a row and editing its dose.
	 */
	private boolean isDelete = false;
	private Dialog dialog_delete;
	/**
	 * Position stored by onItemClick just before dialog_delete is shown; the confirm callback
	 * removes this index.
	 */
	private int which_delete;
	private final int RESULT_CHOOSE_DRUG = 23435;

	private String recordid;// 修改药物的时候传进来的

	private UserModel user;
	private NumberPickTwo number_dialog;
	private int num1 = 0;
	private int num2 = 0;
	private String drugtype;

	@Override
	public void getIntentData() {
		super.getIntentData();
		HashMap<String, String> data = (HashMap<String, String>) getIntent()
				.getExtras().get("data");
		recordid = data.get("recordid");
		drugtype = data.get("drugtype");
	}

	public AddDrugActivity() {
		super(R.layout.act_add_drug);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Leaves delete mode each time the screen returns to the foreground, for example after the
		// chooser closes, so rows never come back marked for deletion.
		for (DrugModel drugModel : list_drug) {
			drugModel.setDelete(false);
		}
		adapter_drug.notifyDataSetChanged();
		isDelete = false;
	}

	@Override
	public void findIds() {
		initTitle(R.string.ui_add_drug);
		lv_add_drug = (ListView) findViewById(R.id.lv_add_drug);
		footer = LayoutInflater.from(this).inflate(
				R.layout.lv_footer_add_drug, null);
		tv_add_drug = (TextView) footer.findViewById(R.id.tv_add_drug);
		tv_save = (TextView) footer.findViewById(R.id.tv_save);
		tv_delete = (TextView) footer.findViewById(R.id.tv_delete);
		// The footer sits after all drug rows, so its position equals list_drug.size();
		// onItemClick ignores that position.
		lv_add_drug.addFooterView(footer);
	}

	@Override
	public void initViews() {
		user = getNowUser();
		initDelete();
		intNumberDialog();
		tv_add_drug.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		list_drug = new ArrayList<DrugModel>();
		adapter_drug = new AddDrugAdapter(this, list_drug);
		lv_add_drug.setAdapter(adapter_drug);
		lv_add_drug.setOnItemClickListener(this);
		// Only an existing record is loaded; a new one starts with an empty list.
		if (!TextUtils.isEmpty(recordid)) {
			ProtocolBill.getInstance().getDrugInfoByRecord(this, this, recordid);
		}
		title.getRight().setBackgroundResource(R.drawable.ic_dc_add);
		title.getRight().setOnClickListener(this);
	}

	private void initDelete() {
		dialog_delete = DialogUtil.getAlertDialog(this, "删除", "是否删除该药品",
				"确定", "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						list_drug.remove(which_delete);
						adapter_drug.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onTaskSuccess(BaseModel bm) {// 完成接口功能后操作
		if ("rq_get_drug_by_record".equals(bm.getRequest_code())) {
			ArrayList<DrugModel> temp_drug = (ArrayList<DrugModel>) bm
					.getResult();
			if (temp_drug != null) {
				for (DrugModel drugModel : temp_drug) {
					drugModel.setDelete(false);
				}
			}
			// A null or empty server result keeps the current list instead of clearing it.
			if (temp_drug != null && temp_drug.size() != 0) {
				list_drug.clear();
				list_drug.addAll(temp_drug);
			}
			adapter_drug.notifyDataSetChanged();
		}
		if ("rq_record_drug".equals(bm.getRequest_code())) {
			showToast("保存成功");
			// RESULT_OK lets the calling screen know the record changed.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case RESULT_CHOOSE_DRUG:// 选择药品
			ArrayList<DrugModel> temp_drug = new ArrayList<DrugModel>();
			// Drops chosen drugs whose drugid is already in the list: with list [A, B] and chosen
			// [B, C], only C is appended. Every listed drug needs a non-null drugid.
			temp_drug = (ArrayList<DrugModel>) data.getSerializableExtra("data");
			for (int i = 0; i < list_drug.size(); i++) {
				for (int j = 0; j < temp_drug.size(); j++) {
					if (list_drug.get(i).getDrugid().equals(temp_drug.get(j).getDrugid())) {
						temp_drug.remove(j);
					}
				}
			}
			list_drug.addAll(temp_drug);
			adapter_drug.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_delete: // 删除
			if (isDelete) {
				for (DrugModel drugModel : list_drug) {
					drugModel.setDelete(false);
				}
				adapter_drug.notifyDataSetChanged();
				isDelete = false;
			} else {
				for (DrugModel drugModel : list_drug) {
					drugModel.setDelete(true);
				}
				adapter_drug.notifyDataSetChanged();
				isDelete = true;
			}
			break;
		case R.id.tv_save:// 保存
			if (checkSave()) {
				// start from empty lists so a repeated save does not append to the last one
				drugids = null;
				drugnames = null;
				drugcount = null;
				for (DrugModel drugModel : list_drug) {
					// The first drug starts each string and later ones append, each followed by a
					// comma that is trimmed below. Drugs with ids 3 and 7 and counts "1.5" and
					// "2.0" give drugids "3,7" and drugcount "1.5,2.0". An empty list leaves all
					// three null.
					if (TextUtils.isEmpty(drugids) && TextUtils.isEmpty(drugnames)
							&& TextUtils.isEmpty(drugcount)) {
						drugnames = drugModel.getDrugname() + ",";
						drugids = drugModel.getDrugid() + ",";
						drugcount = drugModel.getDrugcount() + ",";
					} else {
						drugnames += drugModel.getDrugname() + ",";
						drugids += drugModel.getDrugid() + ",";
						drugcount += drugModel.getDrugcount() + ",";
					}
				}
				if (!TextUtils.isEmpty(drugids) && !TextUtils.isEmpty(drugnames)
						&& !TextUtils.isEmpty(drugcount)) {
					drugnames = drugnames.substring(0, drugnames.length() - 1);
					drugids = drugids.substring(0, drugids.length() - 1);
					drugcount = drugcount.substring(0, drugcount.length() - 1);
				}
				ProtocolBill.getInstance().recordDrugInfo(this, this, recordid,
						drugtype, drugids, drugnames, drugcount, user.getUserid());
			}
			break;
		case R.id.tv_add_drug:
			// 添加药物
			startActivityForResult(ChooseDrugActivity.class, null,
					RESULT_CHOOSE_DRUG);
			break;
		case R.id.tv_right: // 添加药物
			startActivityForResult(ChooseDrugActivity.class, null,
					RESULT_CHOOSE_DRUG);
			break;
		default:
			break;
		}
	}

	private String drugids = null;
	private String drugnames = null;
	private String drugcount = null;

	/**
	 * Blocks save at the first drug without a dose and shows a toast; an empty list passes.
	 */
	private boolean checkSave() {
		for (DrugModel drugModel : list_drug) {
			if (TextUtils.isEmpty(drugModel.getDrugcount())) {
				showToast(R.string.ui_add_drug_num_msg);
				return false;
			}
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		if (position >= list_drug.size()) {
			return;
		}
		if (isDelete) {
			which_delete = position;
			dialog_delete.show();
		} else {
			// The model is captured so the positive button writes "num1.num2" onto that row's
			// drug; refreshing the adapter then shows the new dose.
			final DrugModel model = list_drug.get(position);
			number_dialog.setTitle(model.getDrugname() + " " + model.getDrugdw());
			number_dialog.setPositiveButton(new android.view.View.OnClickListener() {
				@Override public void onClick(View v) {
					if (num1 == 0 && num2 == 0) {
						showToast(R.string.drug_num_msg);
					} else {
						model.setDrugcount(num1 + "." + num2);
						number_dialog.dismiss();
						adapter_drug.notifyDataSetChanged();
					}
				}
			});
			number_dialog.show();
		}
	}

	/**
	 * Built once in initViews; each listener copies its wheel's value into num1 or num2 for the
	 * positive button to read.
	 */
	private void intNumberDialog() {
		number_dialog = new NumberPickTwo(AddDrugActivity.this, null, 0, 300,
				0, 9, new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						num1 = newVal;
					}
				}, new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						num2 = newVal;
					}
				}, null);
	}
}
