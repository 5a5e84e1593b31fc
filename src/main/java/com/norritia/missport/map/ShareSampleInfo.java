package com.norritia.missport.map;

/**
 * Package-private holder for one shared post's text, interest, counts, author id and creation
 * time.
 */
public class ShareSampleInfo
{
	String message="";
	String interest="";
	int badGood=0;
	int good = 0;
	long createTime=0;
	String userId="";
	int imageCount=0;
	int commentNumber=0;
}
