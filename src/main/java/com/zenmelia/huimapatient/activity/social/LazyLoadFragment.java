package com.zenmelia.huimapatient.activity.social;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载Fragment：页面创建时只初始化控件，第一次对用户可见时才调用loadData()。
 * In a ViewPager the adapter marks only the current page visible, so the other tabs load when
 * they are swiped to; outside a ViewPager a fragment counts as visible at once.
 */
public abstract class LazyLoadFragment extends Fragment {

    /**
     * The view exists, so loadData may touch it.
     */
    private boolean isInit = false;
    /**
     * loadData already ran for the current view.
     */
    private boolean isLoad = false;

    /**
     * 布局ID
     */
    public abstract int getLayout();

    /**
     * 初始化控件
     */
    public abstract void initViews(View view);

    /**
     * 第一次可见时加载数据
     */
    public abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        initViews(view);
        isInit = true;
        isCanLoadData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    private void isCanLoadData() {
        if (isInit && !isLoad && getUserVisibleHint()) {
            isLoad = true;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view loads again.
        isInit = false;
        isLoad = false;
    }
}
