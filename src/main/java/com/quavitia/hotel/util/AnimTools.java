/*
 * Declares an animation helper type with one instance method, gradualToHide, which takes no
 * arguments and returns nothing.
 */
package com.quavitia.hotel.util;

/**
 * 动画工具类
 * 
 */
public class AnimTools {

	public void gradualToHide() {
	}
}
