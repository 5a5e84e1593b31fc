/*
 * Music track data with an added selection flag, false by default.
 */
package com.norritia.missport.mine;

import com.norritia.missport.music.MusicInfoBean;

public class MusicSelectBean extends MusicInfoBean
{
	public boolean selected=false;
}
