/*
 * Shows the hotel images passed in the intent as a full-width gallery, with the current title and
 * a position counter. It queues large-image downloads for images that are not yet in the
 * application's icons folder. When the download model broadcasts that an image tagged with this
 * screen's flag has finished, the adapter is refreshed. Any tap on an item, the background or the
 * return icon closes the screen. onDestroy unregisters the receiver and recycles the adapter's
 * images.
 */
package com.quavitia.hotel.activity.result;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.hotel.HomeSubmitLogActivity;
import com.quavitia.hotel.QueryHotelActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.adapter.HotelImageListAdapter;
import com.quavitia.hotel.bean.HotelDetail;
import com.quavitia.hotel.gallery.AutoSlideGallery;
import com.quavitia.hotel.util.Tools;
import com.dalritec.libs.image.SclDownloadImageModel;
import com.dalritec.libs.util.SclTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * picture list
 */

public class HotelImageListActivity extends HomeSubmitLogActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private TheApplication mApplication;
    private LoadImageReceiver mLoadImageReceiver;
    private RelativeLayout imageLayout;
    private AutoSlideGallery mAutoSlideGallery;
    private TextView mHeadText;
    private TextView mBottomText;
    private  HotelImageListAdapter mHotelImageListAdapter;
    private ArrayList<HotelDetail.HotelImage> mImageList;
    private SclDownloadImageModel mSclDownloadImageModel; // 下载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_imagelist_activity);
        // initData registers the receiver and creates the list and adapter; initUI finds the
        // gallery. Both must finish before setData connects them and starts the downloads.
        initData();
        initUI();
        setData();
    }

    /***
     * init data
     */
    private void initData() {
        mApplication = (TheApplication) getApplication();
        mSclDownloadImageModel = mApplication.getDownloadImageModel();
        mLoadImageReceiver = new LoadImageReceiver();
        // Registered here and unregistered in onDestroy, so download broadcasts refresh the
        // gallery for this activity's whole life.
        registerReceiver(mLoadImageReceiver, new IntentFilter(
                SclDownloadImageModel.BROADCAST_IMAGE_DOWNLOADED_FINISH));
        // This may be null if the intent carries no list. downHotelImage ignores null, but the
        // adapter still receives it.
        mImageList = this.getIntent().getParcelableArrayListExtra(
                QueryHotelDetailsActivity.HOTEL_IMAGELIST);
        mHotelImageListAdapter = new HotelImageListAdapter(mApplication);
        List<Activity> mListActivity = mApplication.getActivityList();
        // Adds this activity to the application's shared activity list unless its runtime class is
        // QueryHotelActivity.
        if (!this.getClass().getName()
                .equals(QueryHotelActivity.class.getName())) {
            mListActivity.add(this);
        }
    }

    /***
     * init ui
     */
    private void initUI() {

        mHeadText = (TextView) this.findViewById(R.id.head_text);
        mBottomText = (TextView) this.findViewById(R.id.bottom_text);
        imageLayout = (RelativeLayout) this
                .findViewById(R.id.LinearLayout_total);
        mAutoSlideGallery = (AutoSlideGallery) this
                .findViewById(R.id.Gallery_Larage_Image);
        ImageView mReturnImage = (ImageView) this.findViewById(R.id.return_iamge);
        mAutoSlideGallery.setOnItemSelectedListener(this);
        mAutoSlideGallery.setOnItemClickListener(this);

        imageLayout.setOnClickListener(onClickListener);
        mReturnImage.setOnClickListener(onClickListener);
    }

    /**
     * set adapter and image data
     */
    private void setData() {
        // 下载酒店图片
        downHotelImage(mImageList);
        if (mHotelImageListAdapter != null) {
            mHotelImageListAdapter.setItems(mImageList);
            // The adapter is given the screen width in pixels, taken from the default display.
            mHotelImageListAdapter.setDisplayWidth(getWindowManager()
                    .getDefaultDisplay().getWidth());
            mAutoSlideGallery.setAdapter(mHotelImageListAdapter);
        }
    }

    /***
     * download big picture.
     *
     * @param mImage
     *            all picture list
     */
    private void downHotelImage(ArrayList<HotelDetail.HotelImage> mImage) {
        if (mImage != null && mImage.size() > 0) {
            for (int i = 0; i < mImage.size(); i++) {
                HotelDetail.HotelImage h = mImage.get(i);
                // Images without a file name are skipped, since the name is the key for both the
                // cached file and the download.
                if (!Tools.isEmpty(h.getImageName())) {
                    String name = h.getImageName();
                    // createPath is called when the icons path is empty; if it is still empty
                    // afterwards, the download condition below skips the image.
                    if (SclTools.isEmpty(mApplication.getIconsPath())) {
                        mApplication.createPath();
                    }
                    File file = new File(mApplication.getIconsPath(), name);
                    // An image already in the icons folder is not downloaded again. For example,
                    // an image named a.jpg that already exists there is skipped.
                    if (!file.exists()) {
                        if (!SclTools.isEmpty(mApplication.getIconsPath())
                                && !SclTools.isEmpty(h.getImage())) {
                            SclDownloadImageModel.Image dimi = new SclDownloadImageModel.Image();
                            // The flag tags this download so LoadImageReceiver can tell its finish
                            // broadcasts from others on the same action.
                            dimi.mFlag = LoadImageReceiver.HOTEL_ICON_FLAG_IMAGE_LARGE;
                            dimi.mName = name;
                            dimi.mUrl = h.getImage();
                            dimi.mPath = mApplication.getIconsPath();
                            mSclDownloadImageModel.appendImage(dimi);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData; after this, no broadcast reaches the adapter
        // being recycled next.
        unregisterReceiver(mLoadImageReceiver);
        if(mHotelImageListAdapter != null){
            mHotelImageListAdapter.recycle();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        if(mHotelImageListAdapter != null){
        mHeadText.setText(mHotelImageListAdapter
                .getItem(position).mTitle);
        // Gallery positions start at 0, so 1 is added. For example, position 2 of 8 images shows
        // "3 / 8".
        mBottomText.setText(position + 1 + " / "+ mHotelImageListAdapter.getCount());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing.
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        finish();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /***
     * Download Image finished broadcast
     */
    private class LoadImageReceiver extends BroadcastReceiver {
        public static final String HOTEL_ICON_FLAG_IMAGE_LARGE = "hotel_icon_flag_image_large";

        @Override
        public void onReceive(Context context, Intent intent) {
            String flag = intent.getStringExtra(SclDownloadImageModel.EXTRA_IMAGE_FLAG);

            // Broadcasts with any other flag are ignored; a matching one makes the gallery rebind
            // its views through the adapter.
            if (HOTEL_ICON_FLAG_IMAGE_LARGE.equals(flag)) {
                mHotelImageListAdapter.notifyDataSetChanged();
            }
        }
    }
}
