/*
 * Help pager that fills its ViewPager with HelpPageAdapter and ignores the back key. The adapter's
 * flag is true only when the "data" extra holds LoadingActivity's full class name, which
 * LoadingActivity passes on first start.
 */
package com.zenmelia.huimapatient.activity.login;

import android.support.v4.view.ViewPager;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseActivity;
import com.zenmelia.huimapatient.adapter.HelpPageAdapter;

/**
 * 帮助界面,程序第一次进入显示
 */
public class HelpActivity extends BaseActivity {
    private ViewPager help_photo_viewpage = null;
    private HelpPageAdapter pageAdapter = null;
    private String className=null;

    public HelpActivity(){
        super(R.layout.act_help);
    }

    @Override
    public void initViews() {
        // The extra is optional; without it className stays null and the flag is false.
        if(getIntent() !=null && getIntent().getExtras() != null){
            className=(String)getIntent().getExtras().getSerializable("data");
        }
        if(className !=null && LoadingActivity.class.getName().equals(className)){
            pageAdapter=new HelpPageAdapter(this,true);
        }else{
            pageAdapter=new HelpPageAdapter(this,false);
        }
        help_photo_viewpage.setAdapter(pageAdapter);

    }

    @Override
    public void findIds() {
        help_photo_viewpage = (ViewPager) findViewById(R.id.help_photo_viewpage);
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
