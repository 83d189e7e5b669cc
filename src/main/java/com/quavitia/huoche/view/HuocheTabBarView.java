/*
 * Builds a one-row tab bar of four ItemView cells and tracks which one is selected. A touch-down
 * on a cell's background button finds the cell through the button's tag and passes the cell's
 * index to selectItem. selectItem updates selectedIndex, switches every cell between its normal
 * and selected look, and then calls the registered listener. selectedIndex starts at -1, so no
 * cell looks selected until selectItem is first called. The plane and user-center cells also have
 * a small tip icon that callers can show or hide.
 */
package com.quavitia.huoche.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavitia.apps.Tools;
import com.quavitia.hotel.R;

public class HuocheTabBarView extends TableLayout {

	/**
	 * Called only after selectItem has updated the cells and selectedIndex, so getSelectedIndex
	 * inside the callback already returns the new index.
	 */
	public static interface SelectedItemChangedListener {
		public void onItemChanged(int newIndex);
	}

	/**
	 * Null until set; selectItem skips the callback while it is null but still changes the
	 * selection.
	 */
	private SelectedItemChangedListener selectedItemChangedListener;

	/**
	 * -1 means selectItem has not run yet. 4 means nothing is selected on purpose. 0 to 3 match
	 * the indices given to the cells in init.
	 */
	private int selectedIndex = -1;
	private ItemView huocheItem;
	private ItemView planeItem;
	private ItemView userCenterItem;
	private ItemView hotelItem;

	/**
	 * One listener is shared by all four cells. Selection happens on ACTION_DOWN rather than on
	 * click. Returning false leaves the event unconsumed, so the button still runs its own touch
	 * handling.
	 */
	private OnTouchListener itemTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// v is the cell's bg button, not the cell itself. Its tag is the ItemView set in
				// the ItemView constructor, so that tag must stay in place for this cast and
				// lookup to work.
				int index = ((ItemView) v.getTag()).getIndex();
				selectItem(index);
			}
			return false;
		}
	};

	public HuocheTabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HuocheTabBarView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Stretching every column makes the four cells share the full row width equally.
		setStretchAllColumns(true);

		setBackgroundColor(0xff313234);

		TableRow row;

		// Every cell goes into this single row, and column order follows addView order. The hotel
		// cell (index 2) therefore sits third and the user-center cell sits fourth.
		row = new TableRow(context);
		addView(row);

		{
			huocheItem = new ItemView(context);
			// Resource ids and colors must be stored before setSelectStatus runs, because it only
			// reads the stored values. Any pair left unset stays 0.
			huocheItem.setBackgroundResourceIds(R.drawable.expander, R.drawable.tab_items_selected_bg);
			huocheItem.setIconResourceIds(R.drawable.huoche_m_2, R.drawable.huoche_m_2_s);
			huocheItem.setTitleColors(0xff808893, 0xffffffff);
			huocheItem.setTitle("车票预订");
			// Applies the stored normal look right away; otherwise it would not appear until the
			// first selectItem call.
			huocheItem.setSelectStatus(false);
			huocheItem.setTouchListener(itemTouchListener);
			// Must match the case that selects this cell in selectItem, since the touch listener
			// forwards exactly this value.
			huocheItem.setIndex(0);
			// Tip icons start INVISIBLE; only planeItem and userCenterItem have show methods below.
			huocheItem.hideTipIcon();
			row.addView(huocheItem);
		}

		{
			planeItem = new ItemView(context);
			planeItem.setBackgroundResourceIds(R.drawable.expander, R.drawable.tab_items_selected_bg);
			planeItem.setIconResourceIds(R.drawable.huoche_m_4, R.drawable.huoche_m_4_s);
			planeItem.setTitleColors(0xff808893, 0xffffffff);
			planeItem.setTitle("飞机出行");
			planeItem.setSelectStatus(false);
			planeItem.setTouchListener(itemTouchListener);
			planeItem.setIndex(1);
			planeItem.hideTipIcon();
			row.addView(planeItem);
		}
		
		{
			hotelItem = new ItemView(context);
			hotelItem.setBackgroundResourceIds(R.drawable.expander, R.drawable.tab_items_selected_bg);
			hotelItem.setIconResourceIds(R.drawable.huoche_m_3, R.drawable.huoche_m_3_s);
			hotelItem.setTitleColors(0xff808893, 0xffffffff);
			hotelItem.setTitle("预订酒店");
			hotelItem.setSelectStatus(false);
			hotelItem.setTouchListener(itemTouchListener);
			hotelItem.setIndex(2);
			hotelItem.hideTipIcon();
			row.addView(hotelItem);
		}

		{
			userCenterItem = new ItemView(context);
			userCenterItem.setBackgroundResourceIds(R.drawable.expander, R.drawable.tab_items_selected_bg);
			userCenterItem.setIconResourceIds(R.drawable.huoche_m_8, R.drawable.huoche_m_8_s);
			userCenterItem.setTitleColors(0xff808893, 0xffffffff);
			userCenterItem.setTitle("个人中心");
			userCenterItem.setSelectStatus(false);
			userCenterItem.setTouchListener(itemTouchListener);
			userCenterItem.setIndex(3);
			userCenterItem.hideTipIcon();
			row.addView(userCenterItem);
		}

	}

	public void setSelectedItemChangedListener(SelectedItemChangedListener l) {
		this.selectedItemChangedListener = l;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	// 0:车票预订 1:飞机出行 2:预订酒店 3:个人中心 4:nothing selected
	public boolean selectItem(int index) {
		// Returns true only when index differs from selectedIndex and lies between 0 and 4.
		// Re-selecting the current index, or passing any other value, changes nothing, fires no
		// callback and returns false. Example: with selectedIndex 1, selectItem(1) returns false,
		// while selectItem(2) marks only the hotel cell selected, stores 2, calls onItemChanged(2)
		// and returns true.
		boolean result = false;
		if (selectedIndex != index) {
			switch (index) {
			case 0: {
				selectedIndex = index;
				huocheItem.setSelectStatus(true);
				planeItem.setSelectStatus(false);
				userCenterItem.setSelectStatus(false);
				hotelItem.setSelectStatus(false);
				if (selectedItemChangedListener != null)
					selectedItemChangedListener.onItemChanged(selectedIndex);
				result = true;
			}
				break;
			case 1: {
				selectedIndex = index;
				huocheItem.setSelectStatus(false);
				planeItem.setSelectStatus(true);
				userCenterItem.setSelectStatus(false);
				hotelItem.setSelectStatus(false);
				if (selectedItemChangedListener != null)
					selectedItemChangedListener.onItemChanged(selectedIndex);
				result = true;
			}
				break;
			case 2: {
				selectedIndex = index;
				huocheItem.setSelectStatus(false);
				planeItem.setSelectStatus(false);
				hotelItem.setSelectStatus(true);
				userCenterItem.setSelectStatus(false);
				if (selectedItemChangedListener != null)
					selectedItemChangedListener.onItemChanged(selectedIndex);
				result = true;
			}
				break;
			case 3: {
				selectedIndex = index;
				huocheItem.setSelectStatus(false);
				planeItem.setSelectStatus(false);
				hotelItem.setSelectStatus(false);
				userCenterItem.setSelectStatus(true);
				if (selectedItemChangedListener != null)
					selectedItemChangedListener.onItemChanged(selectedIndex);
				result = true;
			}
				break;
			case 4: {
				// Deselects all four cells but still counts as a change. From -1 or any of 0 to 3,
				// selectItem(4) stores 4 and notifies the listener with 4.
				selectedIndex = index;
				huocheItem.setSelectStatus(false);
				planeItem.setSelectStatus(false);
				hotelItem.setSelectStatus(false);
				userCenterItem.setSelectStatus(false);
				if (selectedItemChangedListener != null)
					selectedItemChangedListener.onItemChanged(selectedIndex);
				result = true;
			}
				break;
			}
		}
		return result;
	}

	/**
	 * Each show call sets the drawable again, replacing the red default background given to the
	 * tip in ItemView.
	 */
	public void showFlightStatusTipIcon() {
		planeItem.showTipIcon(R.drawable.tip01);
	}

	public void hideFlightStatusTipIcon() {
		planeItem.hideTipIcon();
	}

	public void showUserCenterTipIcon() {
		userCenterItem.showTipIcon(R.drawable.tip02);
	}

	public void hideUserCenterTipIcon() {
		userCenterItem.hideTipIcon();
	}

	/**
	 * One tab cell. A full-size Button at the bottom takes the touches. On top sits a vertically
	 * centered column with a 25dp icon above an 11sp centered title, and a tip icon is pinned to
	 * the top-right corner. Normal and selected looks are kept as pairs of resource ids and
	 * colors, and setSelectStatus swaps between them.
	 */
	public static class ItemView extends RelativeLayout {

		private Button bg;
		private LinearLayout content;
		private RelativeLayout iconroot;
		private ImageView icon;
		private TextView title;

		private ImageView tipicon;

		private int bgResourceId;
		private int selectedBgResourceId;
		private int iconResourceId;
		private int selectedIconResourceId;
		private int titleColor;
		private int selectedTitleColor;
		private int index;

		public ItemView(Context context) {
			super(context);

			bg = new Button(context);
			content = new LinearLayout(context);
			iconroot = new RelativeLayout(context);
			icon = new ImageView(context);
			title = new TextView(context);
			tipicon = new ImageView(context);

			{
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				bg.setLayoutParams(lp);
				// Lets the shared touch listener get from the touched button back to this cell and
				// its index.
				bg.setTag(this);
				// Added first, so it is drawn beneath the content and the tip icon. Those views
				// are not clickable, so touches on them fall through to the button.
				addView(bg);
			}

			{
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				content.setLayoutParams(lp);
				content.setOrientation(LinearLayout.VERTICAL);
				addView(content);
			}

			{
				LayoutParams lp = new LayoutParams(Tools.dp2px(context, 25), Tools.dp2px(context, 25));
				// Centered inside iconroot, which spans the column's full width, so the icon lines
				// up with the centered title.
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				icon.setLayoutParams(lp);
				iconroot.addView(icon);
			}

			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				iconroot.setLayoutParams(lp);
				content.addView(iconroot);
			}

			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				title.setLayoutParams(lp);
				title.setGravity(Gravity.CENTER);
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				content.addView(title);
			}

			{
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.topMargin = Tools.dp2px(context, 5);
				lp.rightMargin = Tools.dp2px(context, 15);
				tipicon.setLayoutParams(lp);
				// Red drawable is the default until showTipIcon replaces it. The tip is visible
				// when added and becomes invisible only through hideTipIcon.
				tipicon.setBackgroundResource(R.drawable.red);
				addView(tipicon);
			}

		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		public void setTouchListener(OnTouchListener l) {
			bg.setOnTouchListener(l);
		}

		public void setSelectStatus(boolean newStatus) {
			// Button background, icon background and title color all change together. The icon
			// drawable is a background, so it stretches to the 25dp box. A stored id of 0 clears
			// the background.
			bg.setBackgroundResource(newStatus ? selectedBgResourceId : bgResourceId);
			icon.setBackgroundResource(newStatus ? selectedIconResourceId : iconResourceId);
			title.setTextColor(newStatus ? selectedTitleColor : titleColor);
		}

		public void setBackgroundResourceIds(int resourceId, int selectedResourceId) {
			this.bgResourceId = resourceId;
			this.selectedBgResourceId = selectedResourceId;
		}

		public void setIconResourceIds(int resourceId, int selectedResourceId) {
			this.iconResourceId = resourceId;
			this.selectedIconResourceId = selectedResourceId;
		}

		public void setTitleColors(int color, int selectedColor) {
			this.titleColor = color;
			this.selectedTitleColor = selectedColor;
		}

		public void setTitle(String str) {
			title.setText(str);
		}

		public void showTipIcon(int tipIconResourceId) {
			tipicon.setBackgroundResource(tipIconResourceId);
			tipicon.setVisibility(View.VISIBLE);
		}

		public void hideTipIcon() {
			// INVISIBLE rather than GONE keeps the tip's layout slot; showTipIcon makes it VISIBLE
			// again.
			tipicon.setVisibility(View.INVISIBLE);
		}

	}

}
