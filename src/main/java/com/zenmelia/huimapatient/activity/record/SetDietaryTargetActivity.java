/*
 * Lets the user set height, weight and labor intensity, saves them to the server and then offers a
 * daily calorie suggestion. On start it wires the row clicks, builds the two picker dialogs and
 * requests the stored BMI data. The "rq_get_bmi" reply in onTaskSuccess prefills the labels and
 * the picker defaults. Labor intensity comes back from ChooseLaborIntensityActivity through
 * onActivityResult. Tapping tv_sum runs check, which saves only when all three labels hold text,
 * and the "rq_save_bmi" reply opens the calorie dialog.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.model.BMIModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.NumberPickOne;
import com.zenmelia.huimapatient.utils.widget.NumberPickTwo;

import java.util.Map;

public class SetDietaryTargetActivity extends BaseProtocolActivity implements View.OnClickListener {

    /**
     * Request code that routes the ChooseLaborIntensityActivity result in onActivityResult.
     */
    private final static int LaborIntenssity = 1033;

    private LinearLayout ll_height;
    private LinearLayout ll_weight;
    private LinearLayout ll_labor_strength;

    private TextView tv_height;
    private TextView tv_weight;
    private TextView tv_labor_strength;
    private TextView tv_sum;

    /**
     * Values sent by saveBMI; they start at 160 cm and 60 kg and are overwritten by picker
     * confirmations or by the stored profile.
     */
    private int num_height = 160;
    /**
     * Whole and tenth parts of the weight, tracked live as the two wheels turn and joined only
     * when the weight dialog is confirmed.
     */
    private int num1_weight = 60;
    private int num2_weight = 0;
    private double num_weight = 60 ;

    private NumberPickOne number_height;
    private NumberPickTwo number_weight;

    /**
     * Labor intensity key sent to saveBMI; it is set by the chooser result or the stored profile,
     * and stays null if neither has supplied one.
     */
    private String acskey;
    private String infoname;

    public SetDietaryTargetActivity() {
        super(R.layout.act_set_dietary_target);
    }

    @Override
    public void findIds() {
        ll_height = (LinearLayout) findViewById(R.id.ll_height);
        ll_weight = (LinearLayout) findViewById(R.id.ll_weight);
        ll_labor_strength = (LinearLayout) findViewById(R.id.ll_labor_strength);

        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_labor_strength = (TextView) findViewById(R.id.tv_labor_strength);
        tv_sum = (TextView) findViewById(R.id.tv_sum);


    }

    @Override
    public void initViews() {
        initTitle(R.string.ui_set_daily_dietarty);
        title.getLeft().setOnClickListener(this);
        ll_height.setOnClickListener(this);
        ll_weight.setOnClickListener(this);
        ll_labor_strength.setOnClickListener(this);
        tv_sum.setOnClickListener(this);

        initheight();
        initweight();

        // Asynchronous; the reply arrives in onTaskSuccess as "rq_get_bmi" and may overwrite the
        // defaults just set on the pickers.
        ProtocolBill.getInstance().getBMI(this, this, getNowUser().getUserid());
    }

    private void initheight() {
        // The height picker spans 50 to 200 cm; only its positive button copies the chosen value
        // into num_height and the label.
        number_height = new NumberPickOne(this, "身高（cm）", 50, 200, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                num_height = number_height.getValue();
                tv_height.setText(num_height + "cm");
            }
        }, null);
        number_height.setDefaultValue(160);
    }

    private void initweight() {
        // Two wheels, 20 to 150 for whole kilograms and 0 to 9 for tenths, so a picked weight
        // always has one decimal digit.
        number_weight = new NumberPickTwo(this, "体重（kg）", 20, 150, 0, 9, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num1_weight = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num2_weight = newVal;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number_weight.dismiss();
                tv_weight.setText(num1_weight + "." + num2_weight + "kg");
                // Builds the number from text, e.g. wheels at 72 and 5 give "72.5", which parses
                // to 72.5.
                num_weight = Double.valueOf(num1_weight + "." + num2_weight);
            }
        });
        number_weight.setDefaultValue(60, 0);

    }

    /**
     * Checks the height, weight and labor labels in that order and shows a toast for the first
     * empty one; saving happens only when all three have text. Weight is sent in Double's string
     * form, so the default 60 goes out as "60.0".
     */
    private void check(){
        if(tv_height.getText().toString().isEmpty()){
            showToast("请输入身高");
        }else if(tv_weight.getText().toString().isEmpty()){
            showToast("请输入体重");
        }else if(tv_labor_strength.getText().toString().isEmpty()){
            showToast("请选择劳动强度");
        }else{
            ProtocolBill.getInstance().saveBMI(this, this, getNowUser().getUserid(),
                    num_height+"", num_weight+"", acskey);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves the previous key and label unchanged.
        if (RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == LaborIntenssity) {
            acskey = (String) data.getSerializableExtra("acskey");
            infoname = (String) data.getSerializableExtra("infoname");
            tv_labor_strength.setText(infoname);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.ll_height:
                number_height.show();
                break;
            case R.id.ll_weight:
                number_weight.show();
                break;
            case R.id.ll_labor_strength:
                // Passes the label currently shown to the chooser; its reply comes back under
                // LaborIntenssity.
                startActivityForResult(ChooseLaborIntensityActivity.class, tv_labor_strength.getText
                        ().toString().trim(), LaborIntenssity);
                break;
            case R.id.tv_sum:
                check();
                break;

        }
    }


    @Override
    public void onTaskSuccess(BaseModel result) {
        if("rq_save_bmi" == result.getRequest_code()){
            // The save reply is a map whose "strengcalorie" entry holds the suggested intake; no
            // dialog is shown when it is empty.
            final String calorie = (String) ((Map)result.getResult()).get("strengcalorie");
            if(!calorie.isEmpty()){
                final MyDialogActivity dialog = new MyDialogActivity(this);
                dialog.setcontent("建议您每日卡路里摄入量为" + calorie + "千卡。来看看为您量身定做的菜谱吧~");
                dialog.setNegativeButton("稍后再说", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("立即查看", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the calorie string to the recipe screen before closing the dialog.
                        startActivity(RecommendRecipeActivity.class, calorie);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }else if("rq_get_bmi" == result.getRequest_code()){
            BMIModel bmi = (BMIModel) result.getResult();
            if(bmi != null){
                if(bmi.getRemark1() != null){
                    // remark1 holds the height as an integer string and remark2 holds the weight;
                    // each is applied only when present.
                    num_height = Integer.parseInt(bmi.getRemark1());
                    tv_height.setText(num_height+"cm");
                }
                if(bmi.getRemark2() != null){
                    tv_weight.setText(bmi.getRemark2()+"kg");
                    num_weight = Double.valueOf(bmi.getRemark2());
                    // Splits the stored weight so both wheels can be preset, e.g. "65.3" gives 65
                    // and 3 while "65" gives 65 and 0. The num fields are synced too, so
                    // confirming without turning the wheels keeps that weight.
                    if(bmi.getRemark2().contains(".")){
                        String[] wei = bmi.getRemark2().split("\\.");
                        number_weight.setDefaultValue(Integer.valueOf(wei[0]), Integer.valueOf(wei[1]));
                        num1_weight = Integer.valueOf(wei[0]);
                        num2_weight = Integer.valueOf(wei[1]);
                    }else{
                        int num = Integer.valueOf(bmi.getRemark2());
                        number_weight.setDefaultValue(num, 0);
                        num1_weight = num;
                        num2_weight = 0;
                    }
                }
                if(bmi.getStrengthname() != null){
                    tv_labor_strength.setText(bmi.getStrengthname());
                }
                if(bmi.getAcskey() != null){
                    acskey = bmi.getAcskey();
                }
            }
        }

    }
}
