package com.zenmelia.huimapatient.utils.widget;

import android.support.v4.view.ViewPager;

/**
 * 为ViewPager提供导航的一个接口
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * 绑定一个ViewPager
	 * 
	 * @param view
	 *            要绑定的ViewPager
	 */
	void setViewPager(ViewPager view);

	/**
	 * 绑定一个ViewPager
	 * 
	 * @param view
	 *            要绑定的ViewPager
	 * @param initialPosition
	 *            初始位置
	 */
	void setViewPager(ViewPager view, int initialPosition);

	/**
	 * 绑定当前位置
	 * 
	 * @param item
	 *            当前位置
	 */
	void setCurrentItem(int item);

	/**
	 * 设置监听
	 * 
	 * @param listener
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * 通知数据的变化
	 */
	void notifyDataSetChanged();
}
