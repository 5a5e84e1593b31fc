/*
 * Pairs a tag string with a drawable; the drawable starts null.
 */
package com.norritia.missport.bean;

import android.graphics.drawable.Drawable;

public class ImageDisplayBean {
	public String tag = "";
	public Drawable drawable;
}
