/*
 * Shows banner items as pages of a horizontal pager inside a single-child layout. Each PlaneBanner
 * becomes a Button page: a page whose image is loaded shows that image and reports clicks to the
 * listener, and any other page shows a loading placeholder. updateBanners copies the list and,
 * when open, rebuilds the pages and sets the adapter again; otherwise it only hides the view.
 * While the view is attached, a Timer advances the page every 5 seconds. Dragging stops the timer
 * and idle restarts it, and onPageSelected keeps currentIndex in step so auto-advance continues
 * from whatever page is showing.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavitia.core.DalritecViewPager;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.bean.PlaneBanner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PlaneBannersView extends LinearLayout implements
		DalritecViewPager.OnPageChangeListener {

	private DalritecViewPager pager;

	private Context context;

	private ContentPagerAdapter contentPagerAdapter;

	/**
	 * The page shown now. Both onPageSelected and the timer step write it, so auto-advance
	 * continues from a page the user swiped to.
	 */
	private int currentIndex = 0;

	/**
	 * Null while no timer runs. startAutoTimer checks it, so a second start does not schedule
	 * another timer, and stopAutoTimer sets it back to null.
	 */
	private Timer autoTimer;

	private ArrayList<PlaneBanner> banners = new ArrayList<PlaneBanner>();

	private OnBannerItemClickListener onBannerItemClickListener;

	public void setOnBannerItemClickListener(
			OnBannerItemClickListener onBannerItemClickListener) {
		this.onBannerItemClickListener = onBannerItemClickListener;
	}

	public PlaneBannersView(Context context) {
		super(context);
		init(context);
	}

	public PlaneBannersView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		pager = new DalritecViewPager(this.context);
		pager.setLayoutParams(lp);
		pager.setId(551170);
		pager.setOnPageChangeListener(this);
		this.addView(pager);

		contentPagerAdapter = new ContentPagerAdapter();
		pager.setAdapter(contentPagerAdapter);
	}

	/**
	 * The items are copied into the field, so the caller's list is not kept, and a null list fails
	 * at addAll. When open is false only the visibility changes, and the pager keeps its previous
	 * pages.
	 */
	public void updateBanners(boolean open, ArrayList<PlaneBanner> banners) {
		this.banners.clear();
		this.banners.addAll(banners);
		if (open) {
			this.setVisibility(View.VISIBLE);
			contentPagerAdapter.setItems(this.banners);
			pager.setAdapter(contentPagerAdapter);
		} else {
			this.setVisibility(View.GONE);
		}
	}

	private class ContentPagerAdapter extends PagerAdapter {

		private ArrayList<View> pages = new ArrayList<View>();

		public void setItems(ArrayList<PlaneBanner> banners) {
			pages.clear();
			if (banners != null) {
				for (PlaneBanner banner : banners) {
					final Button view = new Button(context);
					view.setTag(banner);
					banner.setImageUrl(banner.getImageUrl());
					// The image sits behind a soft reference that may be null or already cleared;
					// both cases lead to the placeholder branch. Only pages that have an image get
					// a click handler.
					SoftReference<Bitmap> bitmap = banner.getImage();
					if (bitmap != null && bitmap.get() != null) {
						view.setText("");
						view.setBackgroundDrawable(new BitmapDrawable(bitmap
								.get()));
						view.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The banner is read back from the page's tag, and the listener
								// field is read at click time, so a listener set after setItems
								// still receives clicks.
								PlaneBanner b = (PlaneBanner) v.getTag();
								if (onBannerItemClickListener != null) {
									onBannerItemClickListener
											.onBannerClicked(b);
								}

							}
						});
					} else {
						view.setText("加载中 ...");
						view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						view.setTextColor(0xFF999999);
						view.setBackgroundResource(R.drawable.expander);
						view.setOnClickListener(null);
					}
					pages.add(view);
				}
			}

			// Makes the pager query the new page count and views.
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			container.addView(page, 0);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page is the object instantiateItem returned: setItems may already have replaced
			// the list, so position can lie past its end.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is its own key object, so an identity check matches a view to what
			// instantiateItem returned.
			return view == object;
		}
	}

	/**
	 * The TimerTask runs on the timer's own thread, so the whole step is posted to the pager's UI
	 * thread, where the pages and the index change. The index wraps after the last page; with 3
	 * pages it goes 0, 1, 2, 0.
	 */
	private void startAutoTimer() {
		if (autoTimer == null) {
			autoTimer = new Timer();
			autoTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					pager.post(new Runnable() {

						@Override
						public void run() {
							if (contentPagerAdapter.getCount() > 0) {
								currentIndex++;
								if (currentIndex >= contentPagerAdapter.getCount()
										|| currentIndex < 0) {
									currentIndex = 0;
								}
								pager.setCurrentItem(currentIndex, true);
							}
						}
					});

				}
			}, 5000, 5000);
		}
	}

	private void stopAutoTimer() {
		if (autoTimer != null) {
			autoTimer.cancel();
		}
		// A cancelled Timer cannot be scheduled again, so the field is cleared and the next start
		// creates a new one.
		autoTimer = null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The timer runs only while the view is attached to a window.
		startAutoTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAutoTimer();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Dragging stops the timer and idle starts a fresh one, so the next advance comes a full 5
		// seconds after the user lets go. The settling state changes nothing.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			stopAutoTimer();
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			startAutoTimer();
		}

	}

	/**
	 * Receives the PlaneBanner of a clicked page. Only pages whose image was loaded when setItems
	 * ran respond to clicks.
	 */
	public interface OnBannerItemClickListener {
		public void onBannerClicked(PlaneBanner b);
	}
}
