package com.norritia.missport.mine;

/**
 * 播放列表对象
 */
public class MusicPlayListBean {
	// 是否被选择
	public boolean selected = false;
	
	// 列表名称
	public String playlistName = "";
	
	
}
