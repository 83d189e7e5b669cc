/*
 * A bottom tab bar of five items in a single stretched table row. Each item's full-size button
 * reports ACTION_DOWN touches, which call selectItem with the item's index; selectItem marks that
 * item selected, clears the other four and notifies the listener. selectedIndex is the only
 * selection state and starts at -1, so no tab looks selected until the first selectItem call. Two
 * items can also show a small tip icon in their top right corner.
 */
package com.quavitia.plane.view;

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

public class PlaneTabBarView extends TableLayout {

	/**
	 * One tab: a full-size button on the bottom layer, a vertically centred column holding a
	 * square icon box and a title, and a tip icon pinned top right and added last so it draws
	 * above the rest. Its look comes from the normal and selected resource ids and colours stored
	 * by the setters.
	 */
	public static class ItemView extends RelativeLayout {

		private Button			bg;
		private LinearLayout	content;
		private RelativeLayout	iconroot;
		private ImageView		icon;
		private TextView		title;
		private int				index;

		private int				bgResourceId;
		private int				iconResourceId;
		private int				titleColor;

		private int				selectedBgResourceId;
		private int				selectedIconResourceId;
		private int				selectedTitleColor;

		private ImageView		tipicon;

		public ItemView(Context context) {
			super(context);
			bg = new Button(context);
			content = new LinearLayout(context);
			iconroot = new RelativeLayout(context);
			icon = new ImageView(context);
			title = new TextView(context);
			tipicon = new ImageView(context);

			LayoutParams bglp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			bg.setLayoutParams(bglp);
			// The button tags itself with its ItemView, which is how the shared touch listener
			// gets from the touched button back to the index.
			bg.setTag(this);
			addView(bg);

			LayoutParams contentlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			contentlp.addRule(RelativeLayout.CENTER_VERTICAL);
			content.setLayoutParams(contentlp);
			content.setOrientation(LinearLayout.VERTICAL);
			addView(content);

			LayoutParams iconlp = new LayoutParams(Tools.dp2px(context, 25), Tools.dp2px(context, 25));
			iconlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			icon.setLayoutParams(iconlp);
			iconroot.addView(icon);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			iconroot.setLayoutParams(lp);
			content.addView(iconroot);

			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			title.setLayoutParams(lp1);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			content.addView(title);

			LayoutParams iconlp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			iconlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			iconlp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			iconlp1.topMargin = Tools.dp2px(context, 5);
			iconlp1.rightMargin = Tools.dp2px(context, 15);

			tipicon.setLayoutParams(iconlp1);
			tipicon.setBackgroundResource(R.drawable.red);
			addView(tipicon);
		}

		/**
		 * The index is what selectItem receives when this tab is touched; init gives the items 0
		 * to 4 in row order.
		 */
		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		public void setTouchListener(View.OnTouchListener listener) {
			bg.setOnTouchListener(listener);
		}

		public void setSelectStatus(boolean selected) {
			// Uses the ids and colours stored by the three setters, so they must be called first;
			// an id left at 0 clears the background.
			bg.setBackgroundResource(selected ? selectedBgResourceId : bgResourceId);
			icon.setBackgroundResource(selected ? selectedIconResourceId : iconResourceId);
			title.setTextColor(selected ? selectedTitleColor : titleColor);
		}

		public void setBackgroundResourceIds(int bg, int selected) {
			this.bgResourceId = bg;
			this.selectedBgResourceId = selected;
		}

		public void setIconResourceIds(int icon, int selected) {
			this.iconResourceId = icon;
			this.selectedIconResourceId = selected;
		}

		public void setTitleColors(int color, int selected) {
			this.titleColor = color;
			this.selectedTitleColor = selected;
		}

		public void setTitle(String title) {
			this.title.setText(title);
		}

		public void showTipIcon(int resId) {
			tipicon.setBackgroundResource(resId);
			tipicon.setVisibility(View.VISIBLE);
		}

		public void hideTipIcon() {
			tipicon.setVisibility(View.INVISIBLE);
		}
	}

	public static interface SelectedItemChangedListener {
		public void onItemChanged(int selectedIndex);
	}

	private SelectedItemChangedListener	selectedItemChangedListener;
	/**
	 * -1 means nothing selected; it also lets the first selectItem call for any index 0 to 4 go
	 * through.
	 */
	private int							selectedIndex	= -1;

	private ItemView					item1, item2, item3, item4, item5;

	private OnTouchListener				itemTouchListener	= new OnTouchListener() {
																@Override
																public boolean onTouch(View v, MotionEvent event) {
																	// Only the press selects the tab; returning false
																	// leaves the event to the button so its own touch
																	// handling still runs.
																	if (event.getAction() == MotionEvent.ACTION_DOWN) {
																		int index = ((ItemView) v.getTag()).getIndex();
																		selectItem(index);
																	}
																	return false;
																}
															};

	public PlaneTabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlaneTabBarView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Every column stretches, so the items spread over the full row width.
		setStretchAllColumns(true);
		TableRow row = new TableRow(context);
		addView(row);

		item1 = new ItemView(context);
		// Both background ids are the same drawable, so a selected tab differs only in icon and
		// title colour.
		item1.setBackgroundResourceIds(R.drawable.expander, R.drawable.expander);
		item1.setIconResourceIds(R.drawable.plane_m_1, R.drawable.plane_m_1_s);
		item1.setTitleColors(0xffaaaaaa, 0xff0b6ac4);
		item1.setTitle("机票搜索");
		// Resources are set before setSelectStatus(false) so the first draw already uses the
		// normal icon and colour; hideTipIcon then hides the drawable each ItemView starts with.
		item1.setSelectStatus(false);
		item1.setTouchListener(itemTouchListener);
		item1.setIndex(0);
		item1.hideTipIcon();
		row.addView(item1);

		item2 = new ItemView(context);
		item2.setBackgroundResourceIds(R.drawable.expander, R.drawable.expander);
		item2.setIconResourceIds(R.drawable.plane_m_2, R.drawable.plane_m_2_s);
		item2.setTitleColors(0xffaaaaaa, 0xff0b6ac4);
		item2.setTitle("航班动态");
		item2.setSelectStatus(false);
		item2.setTouchListener(itemTouchListener);
		item2.setIndex(1);
		item2.hideTipIcon();
		row.addView(item2);

		item3 = new ItemView(context);
		item3.setBackgroundResourceIds(R.drawable.expander, R.drawable.expander);
		item3.setIconResourceIds(R.drawable.plane_m_4, R.drawable.plane_m_4_s);
		item3.setTitleColors(0xffaaaaaa, 0xff0b6ac4);
		item3.setTitle("机场信息");
		item3.setSelectStatus(false);
		item3.setTouchListener(itemTouchListener);
		item3.setIndex(2);
		item3.hideTipIcon();
		row.addView(item3);

		item4 = new ItemView(context);
		item4.setBackgroundResourceIds(R.drawable.expander, R.drawable.expander);
		item4.setIconResourceIds(R.drawable.plane_m_3, R.drawable.plane_m_3_s);
		item4.setTitleColors(0xffaaaaaa, 0xff0b6ac4);
		item4.setTitle("酒店预订");
		item4.setSelectStatus(false);
		item4.setTouchListener(itemTouchListener);
		item4.setIndex(3);
		item4.hideTipIcon();
		row.addView(item4);

		item5 = new ItemView(context);
		item5.setBackgroundResourceIds(R.drawable.expander, R.drawable.expander);
		item5.setIconResourceIds(R.drawable.plane_m_5, R.drawable.plane_m_5_s);
		item5.setTitleColors(0xffaaaaaa, 0xff0b6ac4);
		item5.setTitle("我的酷讯");
		item5.setSelectStatus(false);
		item5.setTouchListener(itemTouchListener);
		item5.setIndex(4);
		item5.hideTipIcon();
		row.addView(item5);
	}

	/**
	 * Pass null to stop notifications; selectItem checks for null before calling.
	 */
	public void setSelectedItemChangedListener(SelectedItemChangedListener listener) {
		selectedItemChangedListener = listener;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public boolean selectItem(int index) {
		// Reselecting the current tab returns false and does not call the listener, so the
		// listener hears only real changes.
		if (selectedIndex == index) {
			return false;
		}

		switch (index) {
		case 0:
			selectedIndex = index;
			item1.setSelectStatus(true);
			item2.setSelectStatus(false);
			item3.setSelectStatus(false);
			item4.setSelectStatus(false);
			item5.setSelectStatus(false);
			break;
		case 1:
			selectedIndex = index;
			item1.setSelectStatus(false);
			item2.setSelectStatus(true);
			item3.setSelectStatus(false);
			item5.setSelectStatus(false);
			item4.setSelectStatus(false);
			break;
		case 2:
			selectedIndex = index;
			item1.setSelectStatus(false);
			item2.setSelectStatus(false);
			item3.setSelectStatus(true);
			item4.setSelectStatus(false);
			item5.setSelectStatus(false);
			break;
		case 3:
			selectedIndex = index;
			item1.setSelectStatus(false);
			item2.setSelectStatus(false);
			item3.setSelectStatus(false);
			item4.setSelectStatus(true);
			item5.setSelectStatus(false);
			break;
		case 4:
			selectedIndex = index;
			item1.setSelectStatus(false);
			item2.setSelectStatus(false);
			item3.setSelectStatus(false);
			item4.setSelectStatus(false);
			item5.setSelectStatus(true);
			break;
		// Indexes outside 0 to 4 return false and leave the current selection untouched.
		default:
			return false;
		}

		// The listener is called after the visuals are updated, and only if one is set.
		if (selectedItemChangedListener != null) {
			selectedItemChangedListener.onItemChanged(selectedIndex);
		}
		return true;
	}

	public void showFlightStatusTipIcon() {
		// The flight status tip sits on item2, the tab at index 1.
		item2.showTipIcon(R.drawable.tip01);
	}

	public void hideFlightStatusTipIcon() {
		item2.hideTipIcon();
	}

	/**
	 * item5 is the tab at index 4.
	 */
	public void showUserCenterTipIcon() {
		item5.showTipIcon(R.drawable.tip02);
	}

	/**
	 * Hides the tip without clearing the drawable chosen by showUserCenterTipIcon.
	 */
	public void hideUserCenterTipIcon() {
		item5.hideTipIcon();
	}

}
