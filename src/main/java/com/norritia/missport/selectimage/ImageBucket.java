/*
 * Holds one album's name, its images and a separate count field.
 */
package com.norritia.missport.selectimage;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
