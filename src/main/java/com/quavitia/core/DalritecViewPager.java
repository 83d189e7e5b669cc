/*
 * Gives the support ViewPager and its page-change listener the framework's names without changing
 * their behaviour.
 */
package com.quavitia.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The framework's pager: the support library's ViewPager under the framework's name. */
public class DalritecViewPager extends ViewPager {

	/**
	 * Adds nothing, so any such listener can be passed wherever ViewPager's listener is expected.
	 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public DalritecViewPager(Context context) {
		super(context);
	}

	public DalritecViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
