/*
 * Shows the user's messages as a list, and a single message's content and date, by switching
 * between two panes of one layout instead of opening another screen. init looks up the views.
 * onViewCreated wires item taps and asks the bound MessagePresenter for the list. The presenter
 * answers through showMessages, showDetail, showError and setLoading. A presenter must be bound
 * through setPresenter or bindPresenter before the view is created, because onViewCreated and the
 * tap handler call it directly, and the back key closes the detail pane before it lets the screen
 * go.
 */
package com.lanrenia.sdk.account;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.data.model.MessageInfo;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.helper.CommonUtils;

import java.util.List;

public class MessageFragment extends ChildFragment implements MessageListContract.View{

    private View listTab;
    private ListView messageList;
    /**
     * Stays null until the first showMessages call creates it, so code that touches it before the
     * list has loaded must allow for null.
     */
    private MessageListAdapter adapter;

    private View detailTab;
    private TextView contentText;
    private TextView dateText;

    private MessagePresenter presenter;

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Any presenter that is not a MessagePresenter fails this cast with a ClassCastException.
        bindPresenter((MessagePresenter)presenter);
    }

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createOptionsMenu() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_message;
    }

    @Override
    protected void init() {
        // Both panes come from the same layout: listTab holds the ListView and detailTab holds the
        // content and date texts, and only visibility decides which one the user sees.
        listTab = findViewById(R.id.sdk7477_ll_tab01);
        messageList = (ListView) findViewById(R.id.sdk7477_lv_container);

        detailTab = findViewById(R.id.sdk7477_rl_tab02);
        contentText = (TextView) findViewById(R.id.sdk7477_tv_content);
        dateText = (TextView) findViewById(R.id.sdk7477_tv_date);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle(R.string.sdk7477_title_message);
        messageList.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The message's unread flag is passed as forceUpdate, so tapping an unread message
                // marks the message cache stale before the load, while a read one is loaded
                // without that step. A detail request always shows the loading indicator.
                MessageInfo model = adapter.getMessageItem(position);
                presenter.loadMessageDetail(model.unRead(), true, model.getId());
            }
        });

        // Start on the list pane. showDetail swaps to the detail pane and onBackPressed swaps
        // back.
        listTab.setVisibility(View.VISIBLE);
        detailTab.setVisibility(View.GONE);

        // Lets a long message body scroll inside its TextView rather than being cut off.
        contentText.setMovementMethod(new ScrollingMovementMethod());

        presenter.loadMessages();
    }

    @Override
    public boolean onBackPressed(){
        // Returns true to consume the back key while a message is open, so back returns to the
        // list. Returning false leaves back handling to the host.
        if (detailTab.getVisibility() == View.VISIBLE){
            listTab.setVisibility(View.VISIBLE);
            detailTab.setVisibility(View.GONE);

            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
    }

    @Override
    public boolean isViewActive() {
        // The presenter checks this in every callback and drops results once the fragment is no
        // longer added.
        return isAdded();
    }

    @Override
    public void setLoading(boolean active) {
        if (active) {
            showLoading(getString(R.string.sdk7477_please_waiting));
        }
        else{
            removeLoading();
        }
    }

    @Override
    public void showError(String message) {
        // Text that CommonUtils.isNotEmpty rejects is dropped with no toast.
        if (CommonUtils.isNotEmpty(message)){
            showTipToast(message);
        }
    }

    @Override
    public void showMessages(List<MessageInfo> list) {
        // The first result creates the adapter and attaches it to the list. Later results only
        // replace its data, so one adapter serves the fragment's whole view life.
        if (adapter == null) {
            adapter = new MessageListAdapter(mContext, list, messageList);
            messageList.setAdapter(adapter);
        } else {
            adapter.setMessages(list);
        }
    }

    @Override
    public void showDetail(String content, String date) {
        // Switches to the detail pane before filling it, so the text is set while the pane is
        // already shown.
        detailTab.setVisibility(View.VISIBLE);
        listTab.setVisibility(View.GONE);

        // Content is parsed as HTML. From API 24 the overload that takes a mode flag is used, and
        // older versions fall back to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            contentText.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
        }
        else {
            contentText.setText(Html.fromHtml(content));
        }

        dateText.setText(date);
    }

    public void bindPresenter(MessagePresenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }
}
