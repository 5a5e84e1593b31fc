package com.norritia.missport.sports;

import com.norritia.missport.bean.SerialIDDef;
import com.norritia.missport.bean.ShareCommentBean;
import com.norritia.missport.bean.SharePraiseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One share with the praises and comments loaded with it. A share is (userId, createTime).
 */
public class ShareItem implements Serializable {

	private static final long serialVersionUID = SerialIDDef.SHARE_ITEM;
	public long createTime = 0;
	public String userId = "";
	public String interest = "";
	public String message = "";
	public String nickname = "";
	public int imageCount = 0;
	public int good = 0;
	public int badGood = 0;
	public int commentNumber = 0;
	private ArrayList<SharePraiseBean> arrPraises = new ArrayList<SharePraiseBean>();
	private ArrayList<ShareCommentBean> arrComments = new ArrayList<ShareCommentBean>();

	public void addPraise(SharePraiseBean praise) {
		arrPraises.add(praise);
	}

	public void removePraise(String userId) {
		for (SharePraiseBean bean : arrPraises) {
			if (userId.equals(bean.fromUserId)) {
				arrPraises.remove(bean);
				break;
			}
		}
	}

	public ArrayList<SharePraiseBean> getPraise() {
		return arrPraises;
	}

	/**
	 * Nicknames joined with commas, "" when nobody praised.
	 */
	public String getPraiseUsers() {
		StringBuilder sb = new StringBuilder();
		for (SharePraiseBean bean : arrPraises) {
			if (sb.length() > 0)
				sb.append(",");
			sb.append(bean.fromUserNickName);
		}
		return sb.toString();
	}

	public void addComment(ShareCommentBean comment) {
		arrComments.add(comment);
	}

	public void removeComment(ShareCommentBean comment) {
		arrComments.remove(comment);
	}

	public ArrayList<ShareCommentBean> getComments() {
		return arrComments;
	}
}
