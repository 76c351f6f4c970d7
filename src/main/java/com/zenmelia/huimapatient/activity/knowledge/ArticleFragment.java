/*
 * Shows one level of the knowledge section for the type code passed in its arguments: a paged list
 * of articles when type is "0", otherwise a list of subcategories. Each load first fills the list
 * from rows cached in the local database under that code, then requests the same data from the
 * server. onTaskSuccess replaces the shown rows and the cached rows with the response.
 * Pull-to-refresh reloads page 1 and load-more asks for the next page, both through onLoad, which
 * updates the shared page counter.
 */
package com.zenmelia.huimapatient.activity.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.chat.EMChatManager;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.adapter.KnowledgeAdapter;
import com.zenmelia.huimapatient.adapter.KnowledgeTypeListAdapter;
import com.zenmelia.huimapatient.finals.AppConstant;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.KnowledgeTypeModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.ProcotolCallBack;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.ToastUtil;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ArticleFragment extends Fragment implements
        ProcotolCallBack, RequestCodeSet, AppConstant {
    /**
     * 1-based page of the article list; reset to 1 by refresh and by a fresh load, incremented by
     * load-more, and checked by onTaskSuccess to decide whether to clear before appending.
     */
    private int page = 1;

    private ArrayList<KnowledgeModel> list_knowledge;
    private LoadMoreListView lv_knowledge;
    private PtrClassicFrameLayout fragment_rotate_header;
    private KnowledgeAdapter adapter_data;

    /**
     * Host activity used for adapters, requests and navigation; set by the constructor or, when
     * the no-argument constructor was used, from getActivity() in onCreateView.
     */
    private KnowledgePatientActivity activity;

    public ArticleFragment() {
    }

    public ArticleFragment(final KnowledgePatientActivity activity) {
        this.activity = activity;
    }

    private String mType;
    private String mCode;
    private UserModel mUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Falls back to the attached activity when the fragment was created through the
        // no-argument constructor; the cast requires the host to be a KnowledgePatientActivity.
        if (activity == null) {
            activity = (KnowledgePatientActivity) getActivity();
        }
        // The arguments bundle must be present and carry "type", "code" and "user"; mUser is
        // dereferenced for every article request, so a missing user fails there.
        Bundle arguments = getArguments();
        mType = arguments.getString("type");
        mCode = arguments.getString("code");
        mUser = (UserModel) arguments.getSerializable("user");

        View view = View.inflate(getContext(), R.layout.fragment_article, null);

        fragment_rotate_header = (PtrClassicFrameLayout) view.findViewById(R.id.fragment_rotate_header);
        lv_knowledge = (LoadMoreListView) view.findViewById(R.id.lv_knowledge);
        lv_list = (ListView) view.findViewById(R.id.lv_list);

        list_knowledge = new ArrayList<>();

        adapter_data = new KnowledgeAdapter(activity, list_knowledge,
                R.drawable.default_knowledge);
        lv_knowledge.setAdapter(adapter_data);

        list_typelist = new ArrayList<>();
        adapter_typelist = new KnowledgeTypeListAdapter(activity, list_typelist,
                R.drawable.default_80, 200);
        lv_list.setAdapter(adapter_typelist);

        // Type "0" selects article mode and hides the category list; any other type shows
        // categories, clears both lists and loads the types for mCode.
        if ("0".equals(mType)) {
            lv_list.setVisibility(View.GONE);
            page = 1;
            list_knowledge.clear();
            getDataList();
        } else {
            lv_list.setVisibility(View.VISIBLE);
            list_typelist.clear();
            list_knowledge.clear();
            adapter_data.notifyDataSetChanged();
            adapter_typelist.notifyDataSetChanged();
            getTypeList();
        }
        // Despite its name this only installs the pull-to-refresh and load-more handlers; it does
        // not start a request itself.
        onRefresh();
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A childcount of "0" marks a leaf category, which opens the article list with its
                // code, and its name as title; other categories open another category level with a
                // fade transition.
                if ("0".equals(list_typelist.get(position).getChildcount())) {
                    Intent intent = new Intent(activity,
                            KnowledgeListActivity.class);
                    intent.putExtra("data",
                            (Serializable) list_typelist.get(position).getTypecode());
                    intent.putExtra("title", list_typelist.get(position).getTypename());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity,
                            KnowledgeTypeListActivity.class);
                    intent.putExtra("data",
                            (Serializable) list_typelist.get(position).getTypecode());
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });

        lv_knowledge.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the detail screen through the host activity, handing it the tapped
                // KnowledgeModel.
                activity.startActivity(KnowledgeInfoPatientActivity.class,
                        (Object) list_knowledge.get(position));
            }
        });

        return view;
    }

    /**
     * Shows cached articles for mCode at once, then asks the server for the current page; when
     * page is 1 the response clears what the cache supplied before adding its own rows.
     */
    private void getDataList() {
        // Articles are cached per typecode, so this returns the rows saved by the last successful
        // response for this code.
        List<KnowledgeModel> knowledgeModelList = KnowledgeModel.find(KnowledgeModel.class, "typecode = ? ", mCode);
        if(page == 1) {
            list_knowledge.clear();
        }
        if(knowledgeModelList != null && knowledgeModelList.size() != 0) {
            list_knowledge.addAll(knowledgeModelList);
            if (adapter_data == null) {
                adapter_data = new KnowledgeAdapter(activity, list_knowledge,
                        R.drawable.default_knowledge);
                lv_knowledge.setAdapter(adapter_data);
            } else {
                adapter_data.notifyDataSetChanged();
            }
        }
        ProtocolBill.getInstance().getKnowledgeList(this, activity, mCode, page + "", mUser.getUserid());
    }

    private void getTypeList() {
        // Categories are cached by parentcode, so this finds the children of mCode.
        List<KnowledgeTypeModel> knowledgeTypeModelList = KnowledgeTypeModel.find(KnowledgeTypeModel.class, "parentcode = ? ", mCode);
        // The cache replaces the shown categories only when it has rows; an empty cache leaves the
        // list as it is until the server answers.
        if (knowledgeTypeModelList != null && knowledgeTypeModelList.size() != 0) {
            if (TextUtils.isEmpty(mCode)) {
                list_typelist.clear();
                list_typelist.addAll(knowledgeTypeModelList);
                adapter_typelist.notifyDataSetChanged();
            } else {
                list_typelist.clear();
                list_typelist.addAll(knowledgeTypeModelList);
                adapter_typelist.notifyDataSetChanged();
            }
        }
        ProtocolBill.getInstance().getKnowledgeTypeList(this, activity, mCode);
    }

    /**
     * Repeats the mode-dependent reset and load that onCreateView performs.
     */
    private void checkHasChild(String code) {
        if ("0".equals(mType)) {
            lv_list.setVisibility(View.GONE);
            page = 1;
            list_knowledge.clear();
            getDataList();
        } else {
            lv_list.setVisibility(View.VISIBLE);
            list_typelist.clear();
            list_knowledge.clear();
            adapter_data.notifyDataSetChanged();
            adapter_typelist.notifyDataSetChanged();
            getTypeList();
        }
    }

    @Override
    public void onTaskSuccess(BaseModel msg) {
        // Article page: page 1 replaces the shown rows and later pages append; a null or empty
        // result adds nothing but the load-more footer is still updated from it.
        if ("rq_getKnowledgeList" == msg.getRequest_code()) {
            ArrayList<KnowledgeModel> result = (ArrayList<KnowledgeModel>) msg.getResult();
            if(page == 1) {
                list_knowledge.clear();
            }
            if(result != null && result.size() != 0) {
                list_knowledge.addAll(result);
            }
            if(adapter_data == null) {
                adapter_data = new KnowledgeAdapter(activity, list_knowledge,
                        R.drawable.default_knowledge);
                lv_knowledge.setAdapter(adapter_data);
            } else {
                adapter_data.notifyDataSetChanged();
            }
            lv_knowledge.updateLoadMoreViewText(result);
            // The cache for mCode is emptied and refilled with this response's rows.
            KnowledgeModel.deleteInTx(KnowledgeModel.find(KnowledgeModel.class, "typecode = ? ", mCode));
            KnowledgeModel.saveInTx(result);
        } else if("rq_getKnowledgeTypeList" == msg.getRequest_code()) {
            ArrayList<KnowledgeTypeModel> result = (ArrayList<KnowledgeTypeModel>) msg.getResult();
            // A non-empty response replaces the shown categories and drops the cached children of
            // mCode before the result is saved; an empty response leaves the shown list and the
            // cached rows in place.
            if(result != null && result.size() != 0) {
                list_typelist.clear();
                list_typelist.addAll(result);
                adapter_typelist.notifyDataSetChanged();
                KnowledgeTypeModel.deleteInTx(KnowledgeTypeModel.find(KnowledgeTypeModel.class, "parentcode = ? ", mCode));
            }
            KnowledgeTypeModel.saveInTx(result);
        } else {
            // Any other request code is handled as no data: cached categories are removed, those
            // with typelevel "1" when mCode is empty, else the children of mCode, and a toast is
            // shown.
            if (TextUtils.isEmpty(mCode)) {
                KnowledgeTypeModel.deleteInTx(KnowledgeTypeModel.find(KnowledgeTypeModel.class, "typelevel = ? ", "1"));
            } else {
                KnowledgeTypeModel.deleteInTx(KnowledgeTypeModel.find(KnowledgeTypeModel.class, "parentcode = ? ", mCode));
            }
            ToastUtil.toastShortShow(activity, "暂无数据");
        }
    }

    @Override
    public void onTaskFail(BaseModel msg) {
        // Shows the server's error message unless it contains the missing-category-id phrase,
        // which stays silent; when the message is empty the error field is shown instead.
        if(TextUtils.isEmpty(msg.getError_msg()) || !(msg.getError_msg().contains("该分类id不存在"))) {
            if (!TextUtils.isEmpty(msg.getError_msg())) {
                ToastUtil.toastShortShow(activity, msg.getError_msg());
            } else {
                ToastUtil.toastShortShow(activity, msg.getError());
            }
        }
        // For the locked-account or logged-in-elsewhere errors the session is torn down: JPush
        // setAlias is called with a callback that ignores the result, the chat session is logged
        // out, the stored user info is cleared and the registration screen opens.
        if ("用户被锁定".equals(msg.getError()) || "账号在其他设备登录,请重新登录".equals(msg.getError())) {
            JPushInterface.setAlias(activity, "", new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                }
            });
            EMChatManager.getInstance().logout();
            SPUtil.saveObjectToShare("key_userinfo", null);
            activity.startActivity(NewRegistActivity.class);
        }
    }

    @Override
    public void onTaskFinished(String requestCode) {

    }

    /**
     * Category list shown when type is not "0", with its adapter and backing rows.
     */
    private ListView lv_list;
    private KnowledgeTypeListAdapter adapter_typelist;
    private ArrayList<KnowledgeTypeModel> list_typelist;

    /**
     * index 0 means refresh and restarts at page 1, as does an empty article list; otherwise the
     * next page is requested, so after page 2 a load-more sets page to 3. Unlike getDataList it
     * skips the cache and goes straight to the server.
     */
    private void onLoad(int index) {
        if (list_knowledge.size() == 0 || index == 0) {
            page = 1;
        } else {
            page++;
        }
        ProtocolBill.getInstance().getKnowledgeList(this, activity, mCode, page + "", mUser.getUserid());
    }

    public void onRefresh() {
        fragment_rotate_header.setLastUpdateTimeRelateObject(this);
        fragment_rotate_header.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh header is closed and the list's load state reset at once, before the
                // request, so the header does not wait for the response.
                fragment_rotate_header.refreshComplete();
                lv_knowledge.complateLoad();
                onLoad(0);
            }
        });
        lv_knowledge.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the current one, or page 1 if no articles are shown yet.
                onLoad(1);
            }
        });

    }
}
