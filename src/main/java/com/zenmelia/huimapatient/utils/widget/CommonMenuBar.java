/*
 * Builds a bottom tab bar of five equal-width items, each an icon over a label, inside the
 * activity's ll_menu_bar. The constructor builds the views, then marks the given tab selected.
 * showMenu restyles every item from the shared static icons list, if it holds a usable set, and
 * otherwise falls back to the built-in titles. A tap goes through onTabClick, which opens the
 * tab's screen with REORDER_TO_FRONT and no transition. Tabs are numbered from 1, and array index
 * i always means tab i + 1.
 */
package com.zenmelia.huimapatient.utils.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.doctor.DoctorActivity;
import com.zenmelia.huimapatient.activity.knowledge.KnowledgeActivity;
import com.zenmelia.huimapatient.activity.record.TaskActivity;
import com.zenmelia.huimapatient.activity.social.SocialActivity;
import com.zenmelia.huimapatient.activity.user.AccountActivity;
import com.zenmelia.huimapatient.model.HomeIconModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 底部导航: fills the activity's horizontal LinearLayout ll_menu_bar with five tabs
 * (1 首页, 2 医生, 3 知识, 4 社区, 5 我的). Tapping another tab brings its screen to the front
 * without an animation, so every tab screen stays alive on the stack.
 */
public class CommonMenuBar {

    /**
     * Server icons of the "底部导航" category (exactly five, ordered by orderby). While set, each
     * tab shows the icon's name and picture instead of the built-in label.
     */
    public static List<HomeIconModel.Icons> icons;

    /**
     * TITLES and SCREENS are parallel arrays: index i is tab i + 1. The view arrays and the icon
     * check are sized from TITLES.length.
     */
    private static final String[] TITLES = {"首页", "医生", "知识", "社区", "我的"};
    private static final Class<?>[] SCREENS = {TaskActivity.class, DoctorActivity.class,
            KnowledgeActivity.class, SocialActivity.class, AccountActivity.class};
    private static final int COLOR_NORMAL = Color.parseColor("#959595");
    private static final int COLOR_SELECTED = Color.parseColor("#00aeef");

    private Activity activity;
    private LinearLayout ll_menu_bar;
    private int tab;
    /**
     * Item views are kept by position so showMenu can restyle them without searching the layout.
     */
    private ImageView[] images = new ImageView[TITLES.length];
    private TextView[] texts = new TextView[TITLES.length];

    /**
     * @param tab the selected tab, 1 to 5
     */
    public CommonMenuBar(Activity activity, int tab) {
        this.activity = activity;
        this.tab = tab;
        ll_menu_bar = (LinearLayout) activity.findViewById(R.id.ll_menu_bar);
        initViews();
        showMenu(tab);
    }

    private void initViews() {
        // Existing children are removed first so building again does not append a second row.
        ll_menu_bar.removeAllViews();
        ll_menu_bar.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(4);
        for (int i = 0; i < TITLES.length; i++) {
            LinearLayout item = new LinearLayout(activity);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, pad, 0, pad);

            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The icon stays hidden until showMenu applies a server icon that has a url.
            image.setVisibility(View.GONE);
            item.addView(image, new LinearLayout.LayoutParams(dp(24), dp(24)));

            TextView text = new TextView(activity);
            text.setText(TITLES[i]);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setGravity(Gravity.CENTER);
            item.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // A final copy of i + 1 is needed for the anonymous listener to capture it. It is
            // 1-based to match tab.
            final int index = i + 1;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(index);
                }
            });
            images[i] = image;
            texts[i] = text;
            // Zero width with weight 1 splits the bar's width equally among the five items.
            ll_menu_bar.addView(item, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Marks the given tab (1 to 5) as selected, and applies the server icons when they are set.
     */
    public void showMenu(int tab) {
        this.tab = tab;
        // This is null unless icons holds exactly five entries; in that case the built-in titles
        // are shown.
        List<HomeIconModel.Icons> serverIcons = sortedIcons();
        for (int i = 0; i < TITLES.length; i++) {
            boolean selected = (i + 1) == tab;
            int selectedColor = COLOR_SELECTED;
            if (serverIcons != null) {
                // After sorting, the entry with the smallest orderby goes to tab 1, the next to
                // tab 2, and so on.
                HomeIconModel.Icons icon = serverIcons.get(i);
                texts[i].setText(TextUtils.isEmpty(icon.name) ? TITLES[i] : icon.name);
                // An empty url leaves the image's visibility as an earlier call set it.
                if (!TextUtils.isEmpty(icon.url)) {
                    images[i].setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(icon.url, images[i]);
                }
                if (!TextUtils.isEmpty(icon.fontcolor)) {
                    try {
                        // An unparsable fontcolor falls back to the default selected colour
                        // instead of throwing.
                        selectedColor = Color.parseColor(icon.fontcolor);
                    } catch (IllegalArgumentException e) {
                        selectedColor = COLOR_SELECTED;
                    }
                }
            } else {
                texts[i].setText(TITLES[i]);
                images[i].setVisibility(View.GONE);
            }
            texts[i].setTextColor(selected ? selectedColor : COLOR_NORMAL);
            // Alpha dims unselected icons. It is applied even while the image is hidden, so it is
            // ready if the icon appears later.
            images[i].setAlpha(selected ? 1f : 0.5f);
            ((View) texts[i].getParent()).setSelected(selected);
        }
    }

    private static List<HomeIconModel.Icons> sortedIcons() {
        if (icons == null || icons.size() != TITLES.length) {
            return null;
        }
        // Sorting a copy leaves the shared static list in its original order.
        List<HomeIconModel.Icons> list = new ArrayList<HomeIconModel.Icons>(icons);
        Collections.sort(list, new Comparator<HomeIconModel.Icons>() {
            @Override
            public int compare(HomeIconModel.Icons lhs, HomeIconModel.Icons rhs) {
                // Sorts ascending by orderby: entries with orderby 3, 1 and 2 end up in the order
                // 1, 2, 3.
                return lhs.orderby - rhs.orderby;
            }
        });
        return list;
    }

    private void onTabClick(int index) {
        // Tapping the tab that is already selected does nothing.
        if (index == tab) {
            return;
        }
        Intent intent = new Intent(activity, SCREENS[index - 1]);
        // REORDER_TO_FRONT brings an existing instance of the screen forward instead of creating
        // another. The (0, 0) transition then removes the switch animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    private int dp(int value) {
        // The +0.5f rounds to the nearest pixel: 4dp at density 2.625 is 10.5, which becomes 11
        // rather than being truncated to 10.
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
