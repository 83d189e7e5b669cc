/*
 * Shows the user's message list, fetched through PlaneMessageCenterActModel, in a ListView and
 * opens a tapped message's detail URL in PlaneWebViewActivity. onCreate wires up the adapter and
 * then starts httpMessages. The query callbacks show a closable load view only while the list is
 * still empty, and onUpdateViewsWithActModel redraws the rows and the empty tip when the model
 * changes. The scroll callbacks and the update path share the adapter's image-loading flag: it is
 * switched off while the list moves, then back on with a redraw when scrolling stops or new data
 * arrives.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.graphics.Color;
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
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneMessageCenterActModel;
import com.quavitia.plane.adapter.PlaneMessageCenterListItemAdapter;
import com.quavitia.plane.view.PlaneLoadView;

public class PlaneMessageCenterActivity extends KxUMActivity implements AbsListView.OnScrollListener {
    
    private KxTitleView titleView;
    private PlaneMessageCenterListItemAdapter messageCenterListItemAdapter;
    private ListView messageListView;
    
    @Override
    protected KxActModel onCreateActModel() {
        return new PlaneMessageCenterActModel(app);
    }
    
    @Override
    public void onUpdateViewsWithActModel(KxActModel actModel) {
        super.onUpdateViewsWithActModel(actModel);
        // The adapter is created only after super.onCreate, so this null check skips any update
        // that arrives before then; once it exists, images are re-enabled and null_tip is shown
        // only when the adapter has zero rows.
        if(messageCenterListItemAdapter!=null)
        {
            messageCenterListItemAdapter.setCanLoadImage(true);
            messageCenterListItemAdapter.notifyDataSetChanged();
            findViewById(R.id.null_tip).setVisibility(messageCenterListItemAdapter.getCount()>0? View.GONE:View.VISIBLE);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_message_center);
        
        titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
        titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setTitleTextColor(Color.WHITE);
        titleView.setTitle("消息中心");
        titleView.setLeftButtonOnClickListener(titleLeftClickListener);
        
        // The list is looked up before super.onCreate but gets its adapter and listeners only
        // after it.
        messageListView = (ListView) findViewById(R.id.result_list);
        
        super.onCreate(savedInstanceState);
        
        messageCenterListItemAdapter = new PlaneMessageCenterListItemAdapter(this);
        
        messageListView.setAdapter(messageCenterListItemAdapter);
        messageListView.setOnItemClickListener(itemClickListener);
        messageListView.setOnScrollListener(this);
        
        PlaneMessageCenterActModel model = (PlaneMessageCenterActModel) getActModel();
        // Starts the message request; its progress and results come back through onQueryStart,
        // onQueryCompleted and onUpdateViewsWithActModel.
        model.httpMessages();
        
    }
    
    @Override
    protected View onCreateLoadDialog() {
        
        PlaneLoadView view = new PlaneLoadView(this, "正在加载中");
        // Closing the load view cancels the pending message request as well as hiding the view.
        view.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaneMessageCenterActModel model = (PlaneMessageCenterActModel) getActModel();
                model.cancelHttpMessages();
                hideLoadDialog();
            }
        });
        return view;
    }
    
    @Override
    public void onQueryStart(String query) {
        super.onQueryStart(query);
        PlaneMessageCenterActModel model = (PlaneMessageCenterActModel) getActModel();
        // When messages are already listed, a reload runs without the blocking load view; it
        // appears only while the list size is zero.
        if (model.getMessages().size() <= 0) {
            showLoadDialog();
        }
    }
    
    @Override
    public void onQueryCompleted(QueryResult result) {
        super.onQueryCompleted(result);
        hideLoadDialog();
    }
    
    private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CenterMessage cm = messageCenterListItemAdapter.getItem(position);
            // A null item is ignored, so the tap does nothing.
            if (cm != null) {
                
                Intent intent = new Intent(PlaneMessageCenterActivity.this, PlaneWebViewActivity.class);
                intent.putExtra("title", cm.content);
                intent.putExtra("load_url", cm.detailUrl);
                startActivity(intent);
                // Only unread messages are reported to the model; the local flag is cleared too,
                // so the following notifyDataSetChanged redraws the row as read without waiting
                // for a reload.
                if(cm.unread)
                {
                    PlaneMessageCenterActModel mcmodel = (PlaneMessageCenterActModel) getActModel();
                    mcmodel.readMessage(cm);
                    cm.unread = false;
                }
                messageCenterListItemAdapter.notifyDataSetChanged();
            }
        }
    };
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Every scroll callback turns image loading off; only onScrollStateChanged reaching idle,
        // or a model update, turns it back on.
        if(messageCenterListItemAdapter!=null)
        {
            messageCenterListItemAdapter.setCanLoadImage(false);
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // On idle the adapter is redrawn, so rows bound while images were off get a chance to load
        // them.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            messageCenterListItemAdapter.setCanLoadImage(true);
            messageCenterListItemAdapter.notifyDataSetChanged();
        } else {
            messageCenterListItemAdapter.setCanLoadImage(false);
        }
    }
}
