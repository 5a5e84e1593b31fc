/*
 * Builds the app's REST requests. Each static method joins SERVICE_URL_PREFIX, a path that is
 * usually keyed by the logged-in user's id from MissGlobal, and either query-string values or a
 * list of name/value pairs. It then hands them to CallServiceInf.doVisit with a success callback
 * and a failure-side callback. Most calls put DEFAULT_PROCESS in the failure slot, which only
 * closes the shared progress dialog. Login is the one multi-step path: post the credentials, save
 * the raw reply, parse it into a UserInfo held by MissGlobal, fetch the head image, reset
 * contacts, log in to chat, and only then call the caller's success callback.
 */
package com.norritia.missport.serviceinterface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.norritia.missport.MissportAppliation;
import com.norritia.missport.R;
import com.norritia.missport.bean.UserContact;
import com.norritia.missport.bean.UserInfo;
import com.norritia.missport.chat.ContactManager;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.hx.HuanXinUtils;
import com.norritia.missport.oss.OSSCaller;
import com.norritia.missport.track.Track;
import com.norritia.missport.track.TrackDetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so callers use the methods directly and share the two callback
 * constants below.
 */
public class ServiceInterfaceDef {

	/**
	 * Base of every endpoint URL, read once at class load from the system property
	 * missport.service.url, with the literal as fallback. Each method appends a path that starts
	 * with a slash, e.g. the prefix followed by "/login".
	 */
	public static final String SERVICE_URL_PREFIX = System.getProperty("missport.service.url", "http://www.sportapp.example/api/rest/");
	/**
	 * Page length constant for callers; getShareList and getUserShareList take their own pageSize
	 * argument rather than reading it.
	 */
	public static final int PAGE_SIZE = 20;
	/**
	 * No-op callback for requests whose reply is not needed; updateUserLocation passes it as the
	 * success handler, so its location posts send and ignore the answer.
	 */
	public static final IServiceReturnProcess SUCCESSFUL = new IServiceReturnProcess() {
		@Override
		public void process(Object obj) {

		}
	};
	
	/**
	 * Shared failure-side handler for nearly every request here. It only hides the progress dialog
	 * so the screen is not left blocked, and it gives the caller's success callback nothing, so a
	 * failed call is silent to the caller.
	 */
	static final IServiceReturnProcess DEFAULT_PROCESS = new IServiceReturnProcess() {
		@Override
		public void process(Object obj) {
			CustomProgressDialog.hideDialog();
		}
	};

	/**
	 * Shorthand that falls back to an empty string when the field is absent, JSON null or
	 * unreadable.
	 */
	public static String getJsonText(JSONObject json, String field) {
		return getJsonText(json, field, "");
	}

	/**
	 * Returns initText unless json is non-null and the field holds a non-null value; isNull is
	 * true both for a missing key and for an explicit JSON null. getString coerces other types to
	 * text, so {"age":30} with field age yields "30".
	 */
	public static String getJsonText(JSONObject json, String field, String initText) {
		String result = initText;
		if (json != null && !json.isNull(field))
			try {
				// A JSONException here is swallowed, leaving result at initText.
				result = json.getString(field);
			} catch (JSONException e) {
			}
		return result;
	}

	// 分析用户信息
	public static void analysisLoginJsonText(Context context, String cReturn) {
		// Parses an already stored login reply with no network work or chat login; any text that
		// is not a JSON object lands in the catch, which sets the stored login user to null
		// instead of keeping an older one.
		try {
			// 从返回的json对象中获得用户信息
			UserInfo userInfo = new UserInfo();
			JSONObject json = new JSONObject(cReturn);
			// The UserInfo is filled from the json before it is stored, so MissGlobal never
			// receives a half-parsed user from this path.
			userInfo.setInfoWithJson(json);
			MissGlobal.setLoginUser(context, userInfo);
		} catch (JSONException e) {
			MissGlobal.setLoginUser(context, null);
		}
	}

	// 分析用户信息
	public static void analysisLoginJsonText(final String username, final String password, final Context context,
			String cReturn, final IServiceReturnProcess successful, final IServiceReturnProcess failed) {
		// Completes a fresh login. It parses the reply, stores the user, starts the head-image
		// download when no local file exists, resets the contact cache, then logs in to chat. The
		// caller's successful callback runs only from the chat callbacks, so the dialog stays up
		// until chat login ends. The username and password arguments are not read here.
		try {
			// 从返回的json对象中获得用户信息
			final JSONObject json = new JSONObject(cReturn);
			// The same json object is later handed to successful, so the caller receives the full
			// parsed reply, not just the UserInfo.
			UserInfo userInfo = new UserInfo();
			userInfo.setInfoWithJson(json);
			// Stored before the chat login so anything the chat callbacks or successful reads
			// through MissGlobal already sees the new user.
			MissGlobal.setLoginUser(context, userInfo);
			// 下载用户头像到本地
			if (!MissGlobal.headFileExists(userInfo.id))
				OSSCaller.getOssData(MissportAppliation.getInstance(), "header-" + userInfo.id, null);
			// 刷新联系人的数据
			ContactManager.getInstance().reset();
			// Chat login is attempted with the hxUser and hxPassword taken from the reply; the
			// order above means the user and contact reset are already in place whichever way it
			// ends.
			HuanXinUtils.login(userInfo.hxUser, userInfo.hxPassword, new IServiceReturnProcess() {
				
				@Override
				public void process(Object obj) {
					// Success branch: close the dialog, point the main screen back at tab 0, then
					// pass the parsed json on.
					CustomProgressDialog.hideDialog();
					MissGlobal.mainTabIndex = 0;
					if (successful != null)
						successful.process(json);
				}
			}, new IServiceReturnProcess() {
				
				@Override
				public void process(Object obj) {
					// A chat login failure does not fail the app login. This branch does
					// everything the success branch does and adds a toast saying chat will be
					// unavailable, so successful still receives the json.
					CustomProgressDialog.hideDialog();
					Toast.makeText(context, "登录失败，将无法进行聊天", Toast.LENGTH_SHORT).show();
					MissGlobal.mainTabIndex = 0;
					if (successful != null)
						successful.process(json);
				}
			});
		} catch (JSONException e) {
			// Reply text that is not a JSON object: show the service error string from resources,
			// call MissGlobal.logout, and report failure to the caller with null.
			Toast.makeText(context, context.getResources().getString(R.string.service_return_error), Toast.LENGTH_SHORT).show();
			MissGlobal.logout(context);
			if (failed != null)
				failed.process(null);
		}
	}

	// 用户登录
	public static void login(final String username, final String password, final Activity context, final IServiceReturnProcess successful, final IServiceReturnProcess failed) {
		// Sends mobile and password as parameters; both reply paths hide the dialog first, then
		// branch.
		String url = SERVICE_URL_PREFIX + "/login";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("mobile", username));
		params.add(new BasicNameValuePair("password", password));

		CallServiceInf.doVisit(url, params, context, new IServiceReturnProcess() {
			@Override
			public void process(Object obj) {
				CustomProgressDialog.hideDialog();
				// The reply is cast to String, so doVisit must deliver text to this callback.
				String cReturn = (String) obj;
				// Replies of two characters or fewer count as no data, e.g. "", "{}" or "[]". That
				// branch toasts and calls failed with null without saving anything.
				if (cReturn.length() <= 2) {// 无数据
					Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
					if (failed != null)
						failed.process(null);
				} else { // 成功返回数据
					// 保存用户信息
					MissGlobal.saveUserLoginInfo(context, username, password, cReturn);
					// Credentials and raw reply are saved before parsing; if parsing fails,
					// analysisLoginJsonText calls MissGlobal.logout and failed.
					analysisLoginJsonText(username, password, context, cReturn, successful, failed);
				}
			}
		}, new IServiceReturnProcess() {
			@Override
			public void process(Object obj) {
				CustomProgressDialog.hideDialog();
				// Failure-side callback: obj is cast to String and compared, so it must be
				// non-null. A non-empty payload triggers logout while an empty string leaves the
				// session alone; either way failed receives null, not the payload.
				if (!((String) obj).equals(""))
					MissGlobal.logout(context);
				if (failed != null) {
					// 登录失败
					failed.process(null);
				}
			}
		});
	}

	// 查询共享人列表
	public static void getContracts(String userid, Context context, final IServiceReturnProcess success) {
		// Overload without a failure callback; with an empty userid it then only shows the toast.
		getContracts(userid, context, success, null);
	}

	public static void getContracts(String userid, Context context, final IServiceReturnProcess success,
			final IServiceReturnProcess failed) {
		// Guard before any request: with a null or empty user id nothing is sent. The user is
		// asked to log in again, and failed receives an empty string rather than null.
		if(TextUtils.isEmpty(userid)){
			Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
			if (failed != null)
				failed.process("");
			return;
		}
		String url = SERVICE_URL_PREFIX + "/user/" + userid + "/contacts";
		// Unlike most calls here, the failure wrapper forwards the payload to failed after hiding
		// the dialog, so callers can inspect the error.
		CallServiceInf.doVisit(url, null, context, success, new IServiceReturnProcess() {
			@Override
			public void process(Object obj) {
				CustomProgressDialog.hideDialog();
				if (failed != null)
					failed.process(obj);
			}
		});
	}

	// 按条件查找用户
	public static void queryContract(String mobileNo, Context context, final IServiceReturnProcess success) {
		// The search term is placed in the query string exactly as passed, with no encoding in
		// this method.
		String url = SERVICE_URL_PREFIX + "/user?condition="+mobileNo;
		CallServiceInf.doVisit(url, null, context, success, DEFAULT_PROCESS);
	}

	// 获得共享人邀请
	public static void getRequests(String userid, Context context, final IServiceReturnProcess success) {
		// Same path as requestContract; this call sends no parameters, while requestContract adds
		// the application fields.
		final String url = SERVICE_URL_PREFIX + "/user/" + userid + "/contact/apply";
		CallServiceInf.doVisit(url, null, context, success, DEFAULT_PROCESS);
	}

	// 邀请共享人
	public static void requestContract(String userid, String contactId,
			String interestIds, String comment, Context context, final IServiceReturnProcess success) {
		// The applicant (userid) and the target (contactId) both go as fields as well as userid in
		// the path. interestIds is a single string, so several ids must already be joined by the
		// caller.
		final String url = SERVICE_URL_PREFIX + "/user/" + userid + "/contact/apply";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", userid));
		params.add(new BasicNameValuePair("contactId", contactId));
		params.add(new BasicNameValuePair("interestIds", interestIds));
		params.add(new BasicNameValuePair("comment", comment));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 接受好友邀请
	public static void acceptRequest(String userid, String requestId, Context context, final IServiceReturnProcess success) {
		// The pairing is mirrored from requestContract: the requester's id goes in userId and the
		// current user in contactId, because the original applicant is the requester.
		final String url = SERVICE_URL_PREFIX + "/user/" + userid + "/contact/apply/approve";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", requestId));
		params.add(new BasicNameValuePair("contactId", userid));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 拒绝好友邀请
	public static void rejectRequest(String userid, String requestId, Context context, final IServiceReturnProcess success) {
		// Same mirrored userId and contactId pairing as acceptRequest; only the path suffix
		// differs.
		final String url = SERVICE_URL_PREFIX + "/user/" + userid + "/contact/apply/reject";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", requestId));
		params.add(new BasicNameValuePair("contactId", userid));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}
	
	// 忽略好友邀请
	public static void ignoreRequest(String userid, String requestId, Context context, final IServiceReturnProcess success) {
		// Same mirrored pairing as acceptRequest and rejectRequest, ending in the ignore path.
		final String url = SERVICE_URL_PREFIX + "/user/" + userid + "/contact/apply/ignore";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userId", requestId));
		params.add(new BasicNameValuePair("contactId", userid));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}
	
	// 删除好友
	public static void removeContract(String userid, String contractId, Context context, final IServiceReturnProcess success) {
		// Only contactId is sent; the acting user is identified by the path alone.
		final String url = SERVICE_URL_PREFIX + "/user/" + userid + "/contact/delete";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("contactId", contractId));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}
	// 拉黑好友
	public static void blackContract(String userid, String contractId, Context context, final IServiceReturnProcess success) {
		// Same shape as removeContract: contactId in the body, acting user in the path, black
		// suffix.
		final String url = SERVICE_URL_PREFIX + "/user/" + userid + "/contact/black";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("contactId", contractId));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 举报好友
	public static void reportContract(String userid, String contractId, Context context, final IServiceReturnProcess success) {
		final String url = SERVICE_URL_PREFIX + "/user/" + userid + "/report";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The report key is the literal prefix "2-" followed by the contact id, e.g. contact 57
		// gives "2-57". shareReport posts to the same /report path with a key the caller builds
		// whole.
		params.add(new BasicNameValuePair("key", "2-" + contractId));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 备注好友
	public static void remarkContract(String userid, String contractId,
			String comment, Context context, final IServiceReturnProcess success) {
		// The remark text goes in the comment field together with the contact it applies to.
		final String url = SERVICE_URL_PREFIX + "/user/" + userid + "/contact/comment";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("contactId", contractId));
		params.add(new BasicNameValuePair("comment", comment));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 更改好友喜好
	public static void changeContractInterest(String userid, String contractId,
			String interestIds, Context context, final IServiceReturnProcess success) {
		// interestIds is sent as one string, replacing the caller-side selection for that contact.
		final String url = SERVICE_URL_PREFIX + "/user/" + userid + "/contact/interests";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("contactId", contractId));
		params.add(new BasicNameValuePair("interestIds", interestIds));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 获得共享列表
	public static void getShareList(String userid, String beginTime, String endTime,
			int pageNumber, int pageSize, Context context, final IServiceReturnProcess success) {
		// Time range and paging go in the query string. Ints are turned to text, e.g. page 2 with
		// size 20 ends the URL with &pageNumber=2&pageSize=20; the time strings are appended as
		// given.
		String url = SERVICE_URL_PREFIX + "/user/" + userid + "/contacts/content";
		url += "?beginTime=" + beginTime + "&endTime=" + endTime + "&pageNumber=" + String.valueOf(pageNumber) + "&pageSize="
				+ String.valueOf(pageSize);
		CallServiceInf.doVisit(url, null, context, success, DEFAULT_PROCESS);
	}

	// 获得共享列表（指定用户的）
	public static void getUserShareList(String userid, String beginTime, String endTime,
			int pageNumber, int pageSize, Context context, final IServiceReturnProcess success) {
		// Same query shape as getShareList, but the path is /contents instead of
		// /contacts/content.
		String url = SERVICE_URL_PREFIX + "/user/" + userid + "/contents";
		url += "?beginTime=" + beginTime + "&endTime=" + endTime + "&pageNumber=" + String.valueOf(pageNumber) + "&pageSize="
				+ String.valueOf(pageSize);
		CallServiceInf.doVisit(url, null, context, success, DEFAULT_PROCESS);
	}

	// 查看陌生人某一运动分享
	public static void getUserShareListOfInterest(String userid, String shareUserId, String interestId,
			Context context, final IServiceReturnProcess success) {
		// Both the stranger's id and the interest go in the query string as given; the caller's id
		// is in the path.
		String url = SERVICE_URL_PREFIX + "/user/" + userid + "/stranger/content";
		url += "?shareUserId=" + shareUserId + "&interestId=" + interestId;
		CallServiceInf.doVisit(url, null, context, success, DEFAULT_PROCESS);
	}

	// 获得指定用户的单条分享
	public static void getUserSingleShare(String contentUserId, long contentCreateTime,
					Context context, final IServiceReturnProcess success) {
		// A single share is addressed by its author id plus its creation time. The acting user
		// comes from MissGlobal rather than an argument, and the long time prints in decimal.
		String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/contacts/content/single?" +
				"contentUserId=" + contentUserId + "&contentCreateTime=" + contentCreateTime;
		CallServiceInf.doVisit(url, null, context, success, DEFAULT_PROCESS);
	}

	// 发表分享
	public static void sharePublish(String userid, String interest, String message, int imageCount,
					Context context, final IServiceReturnProcess success) {
		// Only the image count travels here, as the files field; no image data is part of this
		// request.
		String url = SERVICE_URL_PREFIX + "/user/" + userid + "/content";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("interest", interest));
		params.add(new BasicNameValuePair("message", message));
		params.add(new BasicNameValuePair("files", String.valueOf(imageCount)));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 密码重置
	public static void resetPassword(String mobile, String newPwd, String verifyCode,
									 Context context, final IServiceReturnProcess success) {
		// Not user-scoped: the account is identified by mobile, with the verify code sent
		// alongside the new password.
		String url = SERVICE_URL_PREFIX + "/password";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("password", newPwd));
		params.add(new BasicNameValuePair("verify_code", verifyCode));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 修改密码
	public static void changePassword(String oldPwd, String newPwd, String confirmPwd,
									  Context context, final IServiceReturnProcess success) {
		// Old, new and confirmation passwords are all sent; this method does not compare them
		// itself.
		String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/update_password";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("old_password", oldPwd));
		params.add(new BasicNameValuePair("password", newPwd));
		params.add(new BasicNameValuePair("password2", confirmPwd));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 获得重置密码验证码
	public static void getResetPwdVerifyCode(String mobile, Context context, final IServiceReturnProcess success) {
		// Requests a reset code for a mobile number; registration codes use the separate
		// /verify_code path below.
		String url = SERVICE_URL_PREFIX + "/verify_code_reset";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 获得注册验证码
	public static void getRegisterVerifyCode(String mobile, Context context, final IServiceReturnProcess success) {
		// Same body as getResetPwdVerifyCode, but the path is /verify_code.
		String url = SERVICE_URL_PREFIX + "/verify_code";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 注册
	public static void register(String mobile, String nickname, String verify_code,
									  String introduction, String gender, String password,
									  Context context, final IServiceReturnProcess success) {
		// Registration posts to the bare /user path; every argument, gender included, goes as a
		// string field.
		String url = SERVICE_URL_PREFIX + "/user";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("nickname", nickname));
		params.add(new BasicNameValuePair("verify_code", verify_code));
		params.add(new BasicNameValuePair("introduction", introduction));
		params.add(new BasicNameValuePair("gender", gender));
		params.add(new BasicNameValuePair("password", password));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 意见反馈
	public static void feedback(String feedbackText, Context context, final IServiceReturnProcess success) {
		// Feedback, nickname and introduction updates all take the user id from MissGlobal, so a
		// login is needed before calling them.
		String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/feedback";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("feedback", feedbackText));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 修改用户昵称
	public static void updateUserNickname(String nickname, Context context, final IServiceReturnProcess success) {
		String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/nickname";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("nickname", nickname));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 修改个性签名
	public static void updateUserIntrduction(String introduction, Context context, final IServiceReturnProcess success) {
		String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/introduction";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("introduction", introduction));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 获得用户有效活动
	public static void getUserActivity(Context context, final IServiceReturnProcess success) {
		// Always sends isLoadUsers=true in the query; there is no variant here without it.
		String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/activity?isLoadUsers=true";
		CallServiceInf.doVisit(url, null, context, success, DEFAULT_PROCESS);
	}
	
	// 获得用户有效活动成员
	public static void getUserActivityMembers(String activityId, Context context, final IServiceReturnProcess success) {
		// activityId is appended to the query as given.
		String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/activity/users?activityId=" + activityId;
		CallServiceInf.doVisit(url, null, context, success, DEFAULT_PROCESS);
	}

	// 添加用户活动
	public static void addUserActivity(long collectionTime, String collectionPlace, String interestid,
			String remark, Context context, final IServiceReturnProcess success) {
		// publisherId repeats the logged-in id already in the path. The interest id is sent under
		// the field name type, and activityLength is always the literal "12".
		String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/activity";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("publisherId", MissGlobal.getLoginUserID(context)));
		params.add(new BasicNameValuePair("collectionTime", String.valueOf(collectionTime)));
		params.add(new BasicNameValuePair("collectionPlace", collectionPlace));
		params.add(new BasicNameValuePair("type", interestid));
		params.add(new BasicNameValuePair("remark", remark));
		params.add(new BasicNameValuePair("activityLength", "12"));

		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}
	
	// 修改用户活动
	public static void updateUserActivity(String activityId, long collectionTime, String collectionPlace, 
			String interestid, String remark, Context context, final IServiceReturnProcess success) {
		// Same field set as addUserActivity plus activityId, so the two builders must be changed
		// together.
		String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/activity/update";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("activityId", activityId));
		params.add(new BasicNameValuePair("publisherId", MissGlobal.getLoginUserID(context)));
		params.add(new BasicNameValuePair("collectionTime", String.valueOf(collectionTime)));
		params.add(new BasicNameValuePair("collectionPlace", collectionPlace));
		params.add(new BasicNameValuePair("type", interestid));
		params.add(new BasicNameValuePair("remark", remark));
		params.add(new BasicNameValuePair("activityLength", "12"));

		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}
	
	// 修改用户活动状态
	public static void updateUserActivityState(String activityId, String status, 
			Context context, final IServiceReturnProcess success) {
		// status is passed through as a string; the allowed values are not checked here.
		String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/activity/status";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("activityId", activityId));
		params.add(new BasicNameValuePair("status", status));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}
	
	// 往用户活动加成员
	public static void addFriendToActivity(String activityId, String userIds, 
			Context context, final IServiceReturnProcess success) {
		// userIds is one string, so several members must already be joined by the caller;
		// removeFriendFromActivity uses the same shape.
		String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/activity/user/add";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("activityId", activityId));
		params.add(new BasicNameValuePair("userIds", userIds));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}
	
	// 往用户活动移除成员
	public static void removeFriendFromActivity(String activityId, String userIds, 
			Context context, final IServiceReturnProcess success) {
		// Mirror of addFriendToActivity with the remove suffix.
		String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/activity/user/remove";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("activityId", activityId));
		params.add(new BasicNameValuePair("userIds", userIds));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 查找陌生人
	public static void missport(String interest, String gender, Double latitude,
			Double longitude, int page_count, String activity_id,
			Context context, final IServiceReturnProcess success) {
		// Latitude and longitude are boxed Doubles concatenated into the query, so a null becomes
		// the text "null". This is the one call here that names METHOD_GET explicitly.
		String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/missport?interest=" + interest + "&gender="
				+ gender + "&latitude=" + latitude + "&longitude="
				+ longitude + "&page_count=" + page_count + "&activity_id=" + activity_id;
		CallServiceInf.doVisit(CallServiceInf.METHOD_GET, url, null, context, success, DEFAULT_PROCESS);
	}

	// 赞一个
	public static void praise(long contentCreateTime,
			String contentUserId, Context context,
			final IServiceReturnProcess success) {
		// The liked share is identified by its creation time and author id; the acting user is in
		// the path.
		final String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context)
				+ "/contacts/content/praise";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("contentCreateTime", String.valueOf(contentCreateTime)));
		params.add(new BasicNameValuePair("contentUserId", contentUserId));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 取消赞一个
	public static void cancelPraise(long contentCreateTime,
			String contentUserId, Context context,
			final IServiceReturnProcess success) {
		// Same body as praise, sent to the cancelpraise path.
		final String url = SERVICE_URL_PREFIX + "/user/"
				+ MissGlobal.getLoginUserID(context)
				+ "/contacts/content/cancelpraise";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("contentCreateTime",
				String.valueOf(contentCreateTime)));
		params.add(new BasicNameValuePair("contentUserId", contentUserId));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 评论
	public static void comment(String message, long contentCreateTime,
			String contentUser, Context context,
			final IServiceReturnProcess success) {
		// The field names differ from praise: the share's time goes as contentTime and its author
		// as contentUser, not contentCreateTime and contentUserId.
		final String url = SERVICE_URL_PREFIX + "/user/"
				+ MissGlobal.getLoginUserID(context)
				+ "/contacts/content/comment";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("message", message));
		params.add(new BasicNameValuePair("contentTime", String.valueOf(contentCreateTime)));
		params.add(new BasicNameValuePair("contentUser", contentUser));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 获取评论
	public static void getShareComment(String shareUserId, long endTime,
			long contentCreateTime, String contentUserId,
			Context context, final IServiceReturnProcess success) {
		// All four values go into the query string; the longs print as decimal digits.
		final String url = SERVICE_URL_PREFIX + "/user/"
				+ MissGlobal.getLoginUserID(context)
				+ "/contacts/content/comment?shareUserId=" + shareUserId
				+ "&endTime=" + endTime
				+ "&contentCreateTime=" + contentCreateTime
				+ "&contentUserId=" + contentUserId;
		CallServiceInf.doVisit(url, null, context, success, DEFAULT_PROCESS);
	}

	// 获取赞列表
	public static void getSharePraise(long endTime, long contentCreateTime,
			String contentUserId, Context context,
			final IServiceReturnProcess success) {
		// Like getShareComment, but without shareUserId and on the praises path.
		final String url = SERVICE_URL_PREFIX + "/user/"
				+ MissGlobal.getLoginUserID(context)
				+ "/contacts/content/praises?endTime=" + endTime
				+ "&contentCreateTime=" + contentCreateTime
				+ "&contentUserId=" + contentUserId;
		CallServiceInf.doVisit(url, null, context, success, DEFAULT_PROCESS);
	}

	// 举报分享
	public static void shareReport(String key, Context context, final IServiceReturnProcess success) {
		// The caller supplies the whole report key; reportContract builds its own with a "2-"
		// prefix for the same path.
		final String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/report";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("key", key));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}
	
	// 删除我的分享
	public static void deleteShare(long createTime, Context context, final IServiceReturnProcess success) {
		// Only the creation time identifies the share to delete; the owner is the logged-in user
		// in the path.
		final String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/delete_content";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("createTime", String.valueOf(createTime)));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 删除我的分享评论
	public static void deleteShareComment(String message, long commentCreateTime,
												   Context context, final IServiceReturnProcess success) {
		// A comment to delete is identified by its text plus its creation time.
		final String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/contacts/content/delete_comment";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("message", message));
		params.add(new BasicNameValuePair("commentCreateTime", String.valueOf(commentCreateTime)));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}
	
	// 获得有效活动
	public static void getActivities(Context context, final IServiceReturnProcess success) {
		final String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/activities";
		CallServiceInf.doVisit(url, null, context, success, DEFAULT_PROCESS);
	}
	
	//更改用户生日
	public static void updateUserBirthday(long birthday, Context context, final IServiceReturnProcess success) {
		// The birthday long is sent as its decimal text.
		final String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/birthday";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("birthday", String.valueOf(birthday)));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}
	
	//更改用户体重
	public static void updateUserWeight(String weight, Context context, final IServiceReturnProcess success) {
		// Weight is passed through as text with no parsing or range check here.
		final String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/weight";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("weight", weight));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}
	
	//更改用户身高
	public static void updateUserHeight(String height, Context context, final IServiceReturnProcess success) {
		final String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/height";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("height", height));
		// Besides updateUserLocation, the only call here that names METHOD_POST explicitly; the
		// others use the overload without a method argument.
		CallServiceInf.doVisit(CallServiceInf.METHOD_POST, url, params, context, success, DEFAULT_PROCESS);
	}

	// 忽略用户
	public static void ignoreOyUser(String oyUserId, Context context, final IServiceReturnProcess success) {
		// oyUserId is sent as given in the body, with the acting user in the path.
		final String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/oy/ignore";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("oyUserId", oyUserId));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}
	
	
	// 获得当前用户的发布列表
	public static void getMyActivityList(Context context, final IServiceReturnProcess success) {
		final String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/activities/manage";
		CallServiceInf.doVisit(url, null, context, success, DEFAULT_PROCESS);
	}
	
	// 同意运动发起邀请
	public static void acceptActivityRequest(String activityId, Context context, final IServiceReturnProcess success) {
		// Accept, reject and cancel all send only activityId and differ only in their path suffix.
		final String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/activity/accept";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("activityId", activityId));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}
	
	// 拒绝运动发起邀请
	public static void rejectActivityRequest(String activityId, Context context, final IServiceReturnProcess success) {
		final String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/activity/reject";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("activityId", activityId));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}
	
	// 取消运动活动
	public static void cancelActivity(String activityId, Context context, final IServiceReturnProcess success) {
		final String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/activity/cancel";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("activityId", activityId));
		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

	// 上传运动轨迹概要
	public static void uploadTrack(Track track, Context context, final IServiceReturnProcess success) {
		// Each Track getter is turned to text with String.valueOf. Three fields are renamed on the
		// wire: getEndTime goes as finishTime, getSpeed as avgSpeed and getCal as kal. startTime
		// is sent as is, unlike updateUserLocation, which divides it by 1000.
		String url =  SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/track";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("activityId", String.valueOf(track.getActivityId())));
		params.add(new BasicNameValuePair("startTime", String.valueOf(track.getStartTime())));
		params.add(new BasicNameValuePair("interestId", String.valueOf(track.getInterestId())));
		params.add(new BasicNameValuePair("userId", String.valueOf(track.getUserId())));
		params.add(new BasicNameValuePair("finishTime", String.valueOf(track.getEndTime())));
		params.add(new BasicNameValuePair("distance", String.valueOf(track.getDistance())));
		params.add(new BasicNameValuePair("avgSpeed", String.valueOf(track.getSpeed())));
		params.add(new BasicNameValuePair("kal", String.valueOf(track.getCal())));
		params.add(new BasicNameValuePair("altitudeUp", String.valueOf(track.getAltitudeUp())));
		params.add(new BasicNameValuePair("altitudeDown", String.valueOf(track.getAltitudeDown())));

		CallServiceInf.doVisit(url, params, context, success, DEFAULT_PROCESS);
	}

    /**
     * The context argument only supplies the logged-in user id; the request itself runs with the
     * application instance. The track is identified by getTrackId alone.
     */
    public static void deleteTrack(Context context, Track track, IServiceReturnProcess process) {
        String url =  SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/track/delete";
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("trackId", String.valueOf(track.getTrackId())));
        CallServiceInf.doVisit(url, params, MissportAppliation.getInstance(), process, DEFAULT_PROCESS);
    }

	// 获得我的运动历史列表
	public static void getMyTrackList(Context context, final IServiceReturnProcess success) {
		// Plain fetch with no parameters; the user comes from the path.
		final String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/track/history";
		CallServiceInf.doVisit(url, null, context, success, DEFAULT_PROCESS);
	}

	// 更新用户在运动时的位置信息
	public static void updateUserLocationWhenSport(Context context, Track track, TrackDetail trackDetail) {
		// Builds the user-scoped /location URL and leaves the fields to updateUserLocation, which
		// posts with no caller callback.
		final String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/location";
		updateUserLocation(track, trackDetail, url);
	}

	/**
	 * Takes the finished URL as an argument and fills the position fields from the track and the
	 * latest detail. getStartTime is divided by 1000 before sending. trackId is fixed at "-1",
	 * direction at "1", and both song fields are empty strings.
	 */
	public static void updateUserLocation(Track track, TrackDetail trackDetail, final String url) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("trackUserId", String.valueOf(track.getUserId())));
		params.add(new BasicNameValuePair("trackStartTime", String.valueOf(track.getStartTime()/1000)));
		params.add(new BasicNameValuePair("latitude", String.valueOf(trackDetail.getLatitude())));
		params.add(new BasicNameValuePair("longitude", String.valueOf(trackDetail.getLongitude())));
		params.add(new BasicNameValuePair("interest",  String.valueOf(track.getInterestId())));
		params.add(new BasicNameValuePair("trackId", "-1"));
		params.add(new BasicNameValuePair("distance", String.valueOf(track.getDistance())));
		params.add(new BasicNameValuePair("speed", String.valueOf(track.getSpeed())));
		params.add(new BasicNameValuePair("direction", "1"));
		params.add(new BasicNameValuePair("songName", ""));
		params.add(new BasicNameValuePair("songUrl", ""));
		params.add(new BasicNameValuePair("altitude", String.valueOf(trackDetail.getAltitude())));
		params.add(new BasicNameValuePair("activityId", String.valueOf(track.getActivityId())));
		params.add(new BasicNameValuePair("status", String.valueOf(track.getStatus())));

		// The reply is ignored: SUCCESSFUL does nothing and DEFAULT_PROCESS only hides the dialog.
		// The call runs with the application instance, so it needs no Activity.
		CallServiceInf.doVisit(CallServiceInf.METHOD_POST, url, params, MissportAppliation.getInstance(), SUCCESSFUL, DEFAULT_PROCESS);
	}

	// 更新关注状态
	public static void updateWatchingStatus(Context context, List<UserContact> changedList, final Handler handler) {
		// Sends one settings string holding each changed contact's id and watchStatus, then
		// reports the outcome through the handler rather than a callback.
		final String url = SERVICE_URL_PREFIX + "/user/" + MissGlobal.getLoginUserID(context) + "/contact/watching";
		StringBuilder sb = new StringBuilder();
		for (UserContact uc : changedList) {
			// The separator goes before every entry except the first. Contacts 5 (status 1) and 9
			// (status 0) give "5:1;9:0", and an empty list sends "".
			if (sb.length() > 0) {
				sb.append(";");
			}
			sb.append(uc.id).append(":").append(uc.watchStatus);
		}

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("settings", sb.toString()));
		CallServiceInf.doVisit(url, params, MissportAppliation.getInstance(), new IServiceReturnProcess() {
			@Override
			public void process(Object obj) {
				// The handler receives what 1 for any non-empty reply and 0 for null or empty. On
				// the failure side, DEFAULT_PROCESS sends no message, so the handler hears nothing
				// then.
				if (obj != null && obj.toString().length() > 0)
					handler.sendEmptyMessage(1);
				else
					handler.sendEmptyMessage(0);
			}
		}, DEFAULT_PROCESS);
	}
}
