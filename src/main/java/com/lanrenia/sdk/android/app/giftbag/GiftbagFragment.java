/*
 * Lists gift bags for one scene, either fresh ones or those already opened, chosen by the int
 * passed to newInstance. onCreate reads that scene before the parent's setup. onViewCreated sets
 * the title and hands the scene to the presenter before starting it, and the presenter calls back
 * through the view methods to toggle loading, show tips and deliver the list. A row click opens
 * the detail screen through the host listener, while one shared click listener either copies a
 * row's code or, from the menu action, asks the host for the opened list.
 */
package com.lanrenia.sdk.android.app.giftbag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.data.model.GiftbagInfo;
import com.lanrenia.sdk.data.model.GiftbagFilterType;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.toast.ToastUtil;
import com.lanrenia.sdk.util.ClipboardUtil;

import java.util.List;

public class GiftbagFragment extends ChildFragment implements GiftbagContract.View
{
    // 1=全部礼包，2=我已领取的
    private int sceneTag;

    private ListView listView;

    private GiftbagAdapter adapter;

    private GiftbagPresenter presenter;

    /**
     * Shared by the row buttons and the menu action, which it tells apart by view id; row buttons
     * carry their entry as a tag, set by the adapter.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            int viewId = v.getId();
            if (viewId == R.id.sdk7477_btn_operate) {
                GiftbagInfo model = (GiftbagInfo)v.getTag();
                ClipboardUtil.copy(mContext, model.getCardCode());
                ToastUtil.show(mContext, R.string.sdk7477_copy_to_clipboard);
            } else if (viewId == R.id.sdk7477_tv_action) {
                // Asks the host to show this screen again with the opened gift bag filter.
                mListener.onFragmentInteraction("GiftbagFragment", "1", String.valueOf(GiftbagFilterType.OPENED_GIFTBAG));
            }
        }
    };


    public GiftbagFragment()
    {

    }

    /**
     * The filter type goes into the arguments so it is kept when the fragment is recreated;
     * onCreate reads it back.
     */
    public static GiftbagFragment newInstance(int giftbagFilterType)
    {
        GiftbagFragment fragment = new GiftbagFragment();
        Bundle args = new Bundle();
        args.putInt("ARG_SCENETAG", giftbagFilterType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(BasePresenter presenter)
    {
        // The cast means any presenter passed here must be a GiftbagPresenter; anything else
        // throws a ClassCastException.
        attachPresenter((GiftbagPresenter)presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if (getArguments() != null) {
            sceneTag = Preconditions.checkNotNull(getArguments().getInt("ARG_SCENETAG"));
        }
        super.onCreate(savedInstanceState); // 其中 onChildAttached 取 createOptionsMenu, 要先有 sceneTag
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.sdk7477_fragment_giftbag;
    }

    @Override
    protected void init()
    {
        listView = (ListView)findViewById(R.id.sdk7477_lv_container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        int titleResid;
        // Any scene other than FRESH_GIFTBAG gets the my-gift-bag title.
        if (sceneTag == GiftbagFilterType.FRESH_GIFTBAG) {
            titleResid = R.string.sdk7477_title_giftbag;
        } else {
            titleResid = R.string.sdk7477_title_my_giftbag;
        }
        setActivityTitle(titleResid);

        listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                GiftbagInfo model = adapter.getGiftbagInfo(position);
                openDetail(model);
            }
        });

        // The presenter is given the scene before start runs, so it already knows the scene when
        // it starts.
        presenter.setFilterType(sceneTag);
        presenter.start();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

    }


    @Override
    public View createOptionsMenu()
    {
        View view = null;
        // Only the fresh scene gets a menu view, whose action leads to the opened list; other
        // scenes return null and show no menu.
        if (GiftbagFilterType.FRESH_GIFTBAG == sceneTag) {
            view = LayoutInflater.from(mContext).inflate(R.layout.sdk7477_menu_giftbag, null);
            TextView action = (TextView)view.findViewById(R.id.sdk7477_tv_action);
            action.setText(R.string.sdk7477_title_my_giftbag);
            action.setOnClickListener(actionClickListener);
        }
        return view;
    }

    @Override
    public boolean onBackPressed()
    {
        // Returning false leaves back handling to the caller.
        return false;
    }

    @Override
    public void onTitleChanged(CharSequence title, int color)
    {

    }

    public void attachPresenter(GiftbagPresenter presenter)
    {
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public boolean isActive()
    {
        // Reports active only while the fragment is attached to its activity, so the presenter can
        // check this before calling back after removal.
        return isAdded();
    }

    @Override
    public void setLoadingIndicator(boolean active)
    {
        if (active) {
            showLoading(getString(R.string.sdk7477_please_waiting));
        } else {
            removeLoading();
        }
    }

    @Override
    public void showTip(String message)
    {
        // Empty messages are dropped instead of showing an empty toast.
        if (CommonUtils.isNotEmpty(message)) {
            showTipToast(message);
        }
    }

    @Override
    public void showGiftbags(List<GiftbagInfo> datas)
    {
        // The first delivery wraps the given list in a new adapter; later deliveries copy into
        // that adapter's list through setData.
        if (adapter == null) {
            adapter = new GiftbagAdapter(mContext, datas, listView);
            adapter.setItemClickListener(actionClickListener);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(datas);
        }
        // The request type is set again on every delivery, so rows get the copy button only in the
        // opened scene.
        adapter.setRequestType(sceneTag);
    }

    /**
     * Sends the detail url, app id, app name and card code, the same order in which
     * GiftbagDetailFragment.newInstance takes them.
     */
    public void openDetail(GiftbagInfo model)
    {
        mListener.onFragmentInteraction("GiftbagDetailFragment", "1",
                model.getDetailUrl(), model.getAppid(), model.getAppname(), model.getCardCode());
    }
}
