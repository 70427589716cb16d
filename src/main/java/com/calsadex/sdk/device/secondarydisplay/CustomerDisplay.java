/*
 * Declares the abstract contract for a secondary customer-facing screen, which subclasses
 * implement to open the device, report its size, draw a bitmap, clear it and give a version
 * string. Each int-returning operation reports success as zero or more and failure as a negative
 * value.
 */
package com.calsadex.sdk.device.secondarydisplay;

import android.graphics.Bitmap;

import com.calsadex.sdk.device.Device;

public abstract class CustomerDisplay extends Device {

	public CustomerDisplay() {
		// Tags every instance with the inherited type constant, so code that holds a plain Device
		// can tell this kind apart.
		this.mType = TYPE_CUTOMER_DISPLAY;
	}
	/**
	 * 打开设备.
	 * 
	 * @return 返回值（>=0 设备描述符; 负数 错误码.）
	 * @throws 无.
	 */
	public abstract int open();
	/**
	 * 获取副屏的宽度和高度
	 * @param size 保护当前副屏的宽度和高度的数组
	 * @return 成功：大于等于0
	 * 失败：小于0
	 */
	public abstract int getDisplaySize(int[] size);
	/**
	 * 显示位图
	 * @param bitmap 要显示的位图
	 * @return 成功：大于等于0
	 * 失败：小于0
	 */
	public abstract int displayBitmap(Bitmap bitmap);
	/**
	 * 清屏
	 * @return 成功：大于等于0
	 * 失败：小于0
	 */
	public abstract int displayClear();
	/**
	 * 获取设备版本信息
	 * @return 设备固件版本号和编译时间等.
	 */
	public abstract String getVersion();

}
