/*
 * A serializable record of one song, holding its id, title, singer, file path and length in time,
 * which getTimeLen formats through MissGlobal.
 */
package com.norritia.missport.music;

import com.norritia.missport.commen.MissGlobal;

import java.io.Serializable;

/**
 * 音乐信息
 */
public class MusicInfoBean implements Serializable {

	private static final long serialVersionUID = 80L;

	public String id = "";// id

	public String title = "";// 歌名

	public int time = 0;// 时长

	public String address = "";// 路径

	public String singer = "";// 演唱者

	public String getTimeLen() {
		return MissGlobal.getTimeLenText(time);
	}

}
