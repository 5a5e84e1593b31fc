/*
 * Holds one shared post together with its praises and comments, which callers keep in step as the
 * user likes or comments.
 */
package com.norritia.missport.sports;

import com.norritia.missport.bean.SerialIDDef;
import com.norritia.missport.bean.ShareCommentBean;
import com.norritia.missport.bean.SharePraiseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 运动圈中的一条分享：服务端返回的分享、它的赞和置顶评论。
 * 作为 Intent 的 extra 传递，所以列表都用 ArrayList。good 与 commentNumber 由调用者自己维护。
 */
public class ShareItem implements Serializable {

	/**
	 * Taken from SerialIDDef so that the stored id stays fixed and a ShareItem passed through an
	 * Intent can be read back.
	 */
	private static final long serialVersionUID = SerialIDDef.SHARE_ITEM;
	public long createTime = 0;
	public String userId = "";
	public String interest = "";
	public String type = "";
	public String title = "";
	public String message = "";
	public String url = "";
	public int imageCount = 0;
	public int good = 0;
	public int badGood = 0;
	public int commentNumber = 0;
	public String nickname = "";
	public String deleted = "";
	public int bad = 0;

	private ArrayList<SharePraiseBean> praises = new ArrayList<SharePraiseBean>();
	private ArrayList<ShareCommentBean> comments = new ArrayList<ShareCommentBean>();

	public void addPraise(SharePraiseBean praise) {
		praises.add(praise);
	}

	// 只去掉该用户的第一个赞
	public void removePraise(String userId) {
		for (SharePraiseBean bean : praises) {
			if (bean.fromUserId.equals(userId)) {
				// Stopping right after remove is needed, because continuing the for-each over a
				// changed ArrayList would throw ConcurrentModificationException.
				praises.remove(bean);
				break;
			}
		}
	}

	/**
	 * Returns the list itself, not a copy, so changes made through it change this item.
	 */
	public ArrayList<SharePraiseBean> getPraise() {
		return praises;
	}

	// 点赞人的昵称，以逗号分隔
	public String getPraiseUsers() {
		// Example: nicknames a and b give "a,b", and no praises give an empty string.
		String result = "";
		for (SharePraiseBean bean : praises) {
			if (result.equals(""))
				result = bean.fromUserNickName;
			else
				result += "," + bean.fromUserNickName;
		}
		return result;
	}

	public void addComment(ShareCommentBean comment) {
		comments.add(comment);
	}

	// 评论由发表人和发表时间确定，传入的可能是另一份拷贝
	public void removeComment(ShareCommentBean comment) {
		for (ShareCommentBean bean : comments) {
			// Only the first match is removed, and breaking at once keeps the for-each from
			// stepping over the changed list.
			if (bean.fromUser.equals(comment.fromUser) && bean.createTime == comment.createTime) {
				comments.remove(bean);
				break;
			}
		}
	}

	public ArrayList<ShareCommentBean> getComments() {
		return comments;
	}
}
