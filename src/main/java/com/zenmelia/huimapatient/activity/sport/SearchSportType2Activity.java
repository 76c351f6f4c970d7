/*
 * Search screen for sport types: each edit of the search box sends the trimmed text to
 * ProtocolBill.getSeekExercise, and matching types fill the result list in onTaskSuccess. Tapping
 * a result hides the keyboard and returns its id under "data" and its name under "sporttype" to
 * SeachSportTypeActivity. Cancel, or a tap on the result area, closes the screen without setting a
 * result.
 */
package com.zenmelia.huimapatient.activity.sport;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.SportTypeAdapter;
import com.zenmelia.huimapatient.model.SportTypeModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.util.ArrayList;

public class SearchSportType2Activity extends BaseProtocolActivity implements View.OnClickListener {

    private EditText et_search;
    private TextView tv_cancel;
    private LinearLayout ll_result;
    private ListView lv_result;

    public SearchSportType2Activity() {
        super(R.layout.act_search);
    }

    @Override
    public void findIds() {

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        lv_result = (ListView) findViewById(R.id.lv_result);
        et_search = (EditText) findViewById(R.id.et_search);
    }

    private ArrayList<SportTypeModel> list_sporttype;
    private SportTypeAdapter adapter;

    @Override
    public void initViews() {
        ll_result.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        list_sporttype = new ArrayList<SportTypeModel>();
        // An adapter exists from the start, so onTaskSuccess can notify it even when a reply
        // carries no data.
        adapter = new SportTypeAdapter(this,
                list_sporttype);
        lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                hideKeyboard();
                Intent in = new Intent();
                in.putExtra("data",
                        list_sporttype.get(position).getExercisetypeid());
                in.putExtra("sporttype", list_sporttype.get(position).getGoal());
                setResult(RESULT_OK, in);
                finish();
            }
        });
        lv_result.setAdapter(adapter);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied box sends no request, so the last results stay on screen; every other
                // edit sends one, so a reply can arrive per keystroke.
                if (!et_search.getText().toString().isEmpty()) {
                    ProtocolBill.getInstance().getSeekExercise(
                            SearchSportType2Activity.this,
                            SearchSportType2Activity.this, et_search.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public void onTaskSuccess(BaseModel res) {
        if ("rq_get_seek_exercise" == res.getRequest_code()) {
            ArrayList<SportTypeModel> exerciselist = (ArrayList<SportTypeModel>) res
                    .getResult();
            // Results replace the list; an empty reply clears it, shows a toast and notifies so
            // the list shows nothing. The new adapter shares list_sporttype, so items added after
            // binding appear on notify.
            list_sporttype.clear();
            if (exerciselist != null && exerciselist.size() != 0) {
                lv_result.setVisibility(View.VISIBLE);
                adapter = new SportTypeAdapter(this, list_sporttype);
                lv_result.setAdapter(adapter);
                list_sporttype.addAll(exerciselist);
            } else {
                showToast("没有数据");
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both close without setResult, so the caller receives RESULT_CANCELED and stays on
            // its own list.
            case R.id.tv_cancel:
            case R.id.ll_result:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Called before the result is returned, using the search box's window token.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
    }
}
