/*
 * Shows the message list held by HuocheMessageCenterActModel. onCreate builds the title and list,
 * attaches the adapter and requests the messages. Each model update redraws the list and toggles
 * the empty tip. Tapping a row opens its detail page and marks it read. Row images load only while
 * the list is not scrolling, and the loading dialog appears only while no messages are held yet.
 */
package com.quavitia.huoche;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavitia.apps.bean.CenterMessage;
import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.huoche.adapter.HuocheMessageCenterListItemAdapter;
import com.quavitia.huoche.view.HuocheLoadView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.huoche.HuocheMessageCenterActModel;

public class HuocheMessageCenterActivity extends KxUMActivity implements AbsListView.OnScrollListener {

    /** 内容标题面板 **/
    private KxTitleView titleView;
    /** 消息列表 **/
    private ListView messageListView;
    /** 消息列表的适配器 **/
    private HuocheMessageCenterListItemAdapter messageCenterListItemAdapter;

    @Override
    protected KxActModel onCreateActModel() {
        return new HuocheMessageCenterActModel(app);
    }
    
    /**
     * The adapter is created after super.onCreate, so updates that arrive before it exists are
     * skipped. Image loading is turned back on so newly arrived rows can show images. The empty
     * tip shows when the adapter has no rows.
     */
    @Override
    public void onUpdateViewsWithActModel(KxActModel model) {
        super.onUpdateViewsWithActModel(model);
        if(messageCenterListItemAdapter != null) {
            messageCenterListItemAdapter.setCanLoadImage(true);
            messageCenterListItemAdapter.notifyDataSetChanged();
            findViewById(R.id.null_tip).setVisibility(messageCenterListItemAdapter.getCount()>0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_huoche_message_center);
        titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.btn_huoche_back_menu);
        titleView.setBackgroundColor(0xFF2AA274);
        titleView.setBottomLineColor(0xFF2AA274);
        titleView.setTitleTextColor(0xffffffff);
        titleView.setTitle("消息中心");
        titleView.setLeftButtonOnClickListener(titleLeftClickListener);
        messageListView = (ListView) findViewById(R.id.result_list);        
        super.onCreate(savedInstanceState);
        messageCenterListItemAdapter = new HuocheMessageCenterListItemAdapter(this);
        messageListView.setAdapter(messageCenterListItemAdapter);
        messageListView.setOnItemClickListener(itemClickListener);
        messageListView.setOnScrollListener(this);
        HuocheMessageCenterActModel model = (HuocheMessageCenterActModel) getActModel();
        model.httpMessages();
    }

    private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
    
    /**
     * Opens the web page with the message content as its title and detailUrl as the page to load.
     * An unread message is marked read in the model and on the row itself, so the redraw shows it
     * as read at once.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            CenterMessage cm = messageCenterListItemAdapter.getItem(pos);
            if(cm != null) {
                Intent intent = new Intent(HuocheMessageCenterActivity.this, HuocheWebViewActivity.class);
                intent.putExtra("title", cm.content);
                intent.putExtra("load_url", cm.detailUrl);
                startActivity(intent);
                if(cm.unread) {
                    HuocheMessageCenterActModel mcmodel = (HuocheMessageCenterActModel) getActModel();
                    mcmodel.readMessage(cm);
                    cm.unread = false;
                }
                messageCenterListItemAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Closing the dialog also cancels the message request.
     */
    @Override
    protected View onCreateLoadDialog() {
        HuocheLoadView view = new HuocheLoadView(this, "正在加载中");
        view.setCloseClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HuocheMessageCenterActModel model = (HuocheMessageCenterActModel) getActModel();
                model.cancelHttpMessages();
                hideLoadDialog();
            }
        });
        return view;
    }
    
    /**
     * The dialog appears only when no messages are held yet, so a refresh over an existing list
     * does not cover it.
     */
    @Override
    public void onQueryStart(String query) {
        super.onQueryStart(query);
        HuocheMessageCenterActModel model = (HuocheMessageCenterActModel) getActModel();
        if (model.getMessages().size() <= 0) {
            showLoadDialog();
        }
    }

    @Override
    public void onQueryCompleted(QueryResult result) {
        super.onQueryCompleted(result);
        hideLoadDialog();
    }

    /**
     * Turns off image loading while the list moves. onScrollStateChanged turns it back on once
     * scrolling stops.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(messageCenterListItemAdapter != null) {
            messageCenterListItemAdapter.setCanLoadImage(false);
        }
    }

    /**
     * When the list stops, image loading is turned on and the rows are redrawn so visible rows can
     * fetch their images. Any other scroll state keeps loading off.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (SCROLL_STATE_IDLE == scrollState) {
            // ListView 停止滚动时通知adapter可以加载
            messageCenterListItemAdapter.setCanLoadImage(true);
            messageCenterListItemAdapter.notifyDataSetChanged();
        } else {
            messageCenterListItemAdapter.setCanLoadImage(false);
        }
    }
}
