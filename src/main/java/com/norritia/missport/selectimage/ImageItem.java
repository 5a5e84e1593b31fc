/*
 * Describes one gallery image; Serializable so lists pass through Intent extras.
 */
package com.norritia.missport.selectimage;

import java.io.Serializable;

public class ImageItem implements Serializable{
	public String imagePath;
	public String imageId;
	public String thumbnailPath;
	public boolean isSelected = false;
}
