/*
 * Covers the chat tab's contact features from screen to server. These are finding users and
 * sending contact requests, WeChat invitations, answering requests, the contact list's tags,
 * unread counts and times, the contact detail actions, and recovery of the contact loader after a
 * failed load. Each test registers fresh users, arranges requests or contacts on the server, logs
 * one user in and works the screens, passing finished screens' results back by hand with
 * returnResult. Results are checked on screen and again through direct server calls.
 */
package com.norritia.missport.chat;

import static com.norritia.missport.AppTestSupport.befriend;
import static com.norritia.missport.AppTestSupport.call;
import static com.norritia.missport.AppTestSupport.loginAndOpenMain;
import static com.norritia.missport.AppTestSupport.newMobile;
import static com.norritia.missport.AppTestSupport.registerUser;
import static com.norritia.missport.AppTestSupport.startedFrom;
import static com.norritia.missport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.buddy.view.slidelistview.SlideItemView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.norritia.missport.AppTestSupport;
import com.norritia.missport.R;
import com.norritia.missport.bean.UserContact;
import com.norritia.missport.bean.UserInfo;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	static {
		// Touching SERVER runs AppTestSupport's static setup, which starts the server and sets its
		// URL property before anything in this class uses the app.
		AppTestSupport.SERVER.getPort();
	}

	/**
	 * Set by openChat; startedFrom and returnResult use it as the screen that starts the contact
	 * screens.
	 */
	private MainActivity main;

	/** A registered user: [id, mobile, nickname, hxUser]. */
	private static String[] newUser(String nickname) {
		try {
			String mobile = newMobile();
			// The mobile's last four digits make the nickname unique in a run: 甲 with 13901234567
			// gives 甲4567. The nickname the server returns is what the screens are searched for.
			JSONObject json = new JSONObject(registerUser(mobile, "secret1", nickname + mobile.substring(7)));
			return new String[] { json.getString("id"), mobile, json.getString("nickname"), json.getString("hxUser") };
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void apply(String[] from, String[] to, String interests) {
		// Leaves the request pending, because no approval follows.
		call("user/" + from[0] + "/contact/apply", "userId", from[0], "contactId", to[0], "interestIds", interests,
				"comment", "你好");
	}

	private ChatFragment openChat(String[] user) {
		main = loginAndOpenMain(user[1], "secret1");
		return (ChatFragment) AppTestSupport.openTab(main, 1);
	}

	/** Hands the finished activity's result back to the one that started it. */
	private static void returnResult(Activity from, Activity finished) {
		// Uses the finished screen's own intent as the request to answer, so the caller must have
		// started it with that intent.
		waitFor(finished::isFinishing);
		shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	private static ListView list(ChatFragment chat) {
		return (ListView) chat.getView().findViewById(R.id.lstContracts);
	}

	private static int position(ListView list, String nickname) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((UserContact) list.getAdapter().getItem(i)).nickname.equals(nickname))
				return i;
		// -1 when no contact has that nickname; row then returns null.
		return -1;
	}

	private static View row(ListView list, String nickname) {
		int i = position(list, nickname);
		return i < 0 ? null : list.getAdapter().getView(i, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static void confirm() {
		// Presses the positive button of the latest alert dialog, the confirmation that the delete
		// actions ask for.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void findsUserAndSendsRequestWithInterestsAndGreeting() {
		String[] me = newUser("甲"), other = newUser("乙");
		openChat(me).getView().findViewById(R.id.imgSearch).performClick();
		ContractRequestActivity search = startedFrom(main, ContractRequestActivity.class);
		search.findViewById(R.id.btnSearch).performClick();
		// Searching with an empty field only shows a toast.
		assertEquals("请输入要找的人的昵称", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.edtMobileNo)).setText(other[1]);
		search.findViewById(R.id.btnSearch).performClick();
		// A search by mobile number finds the same user as the search by nickname below.
		assertEquals(other[2], text(startedFrom(search, ContractSearchResultActivity.class), R.id.txtNickName));
		((EditText) search.findViewById(R.id.edtMobileNo)).setText(other[2]);
		search.findViewById(R.id.btnSearch).performClick();
		ContractSearchResultActivity found = startedFrom(search, ContractSearchResultActivity.class);
		assertEquals(other[2], text(found, R.id.txtNickName));

		found.findViewById(R.id.layRight).performClick();
		ContractRequestSubmitActivity submit = startedFrom(found, ContractRequestSubmitActivity.class);
		((EditText) submit.findViewById(R.id.edtSayHello)).setText("一起跑步吧");
		submit.findViewById(R.id.layRight).performClick();
		// Sending is refused until at least one interest tag is picked.
		assertEquals("请给对方添加个标签吧", ShadowToast.getTextOfLatestToast());
		GridView gv = (GridView) submit.findViewById(R.id.gvIntrest);
		// Cell 2 is stored as interestIds 3, as the server check below expects.
		gv.getAdapter().getView(2, null, gv).findViewById(R.id.layInterestButton).performClick();
		submit.findViewById(R.id.layRight).performClick();
		// Waits until the submit screen starts another screen, after which its toast is in place.
		waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
		assertEquals("好友请求已发送，等待对方验证中...", ShadowToast.getTextOfLatestToast());
		String pending = call("user/" + other[0] + "/contact/apply");
		assertTrue(pending, pending.contains("\"userId\":\"" + me[0] + "\"") && pending.contains("\"interestIds\":\"3\"")
				&& pending.contains("一起跑步吧"));
	}

	@Test
	public void invitesFriendsByWeChatUpToTheSdkRefusal() {
		String[] me = newUser("午");
		openChat(me).getView().findViewById(R.id.edtSearch).performClick();
		ContractRequestActivity invite = startedFrom(main, ContractRequestActivity.class);
		// Both invite rows go through the WeChat SDK, whose sendReq fails here, so each row must
		// show the failure toast and leave a sendReq failed log line.
		for (int row : new int[] { R.id.layHide6, R.id.layHide8 }) {
			// Toasts and logs are cleared for each row, so each check sees only that row's
			// outcome.
			ShadowToast.reset();
			ShadowLog.clear();
			invite.findViewById(row).performClick();
			assertEquals("分享失败，请确认已安装微信", ShadowToast.getTextOfLatestToast());
			assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("sendReq failed")));
		}
	}

	@Test
	public void otherUserSeesRequestsAndAcceptsRejectsIgnores() {
		String[] me = newUser("丙"), a = newUser("丁"), b = newUser("戊"), c = newUser("己");
		apply(a, me, "1");
		apply(b, me, "2");
		apply(c, me, "3");
		ChatFragment chat = openChat(me);
		// Three pending requests show as a count of 3 with a visible new-request mark.
		waitFor(() -> text(chat.getView(), R.id.txtApplyCount).equals("3"));
		assertEquals(View.VISIBLE, chat.getView().findViewById(R.id.txtHasNewApply).getVisibility());

		chat.getView().findViewById(R.id.layNewApply).performClick();
		ContractRequestActivity requests = startedFrom(main, ContractRequestActivity.class);
		// When the screen is opened from the new-request entry, layHide2 is hidden.
		assertEquals(View.GONE, requests.findViewById(R.id.layHide2).getVisibility());
		ListView lst = (ListView) requests.findViewById(R.id.lstRequests);
		waitFor(() -> lst.getAdapter().getCount() == 3);
		// Accepts a, rejects b and ignores c; all three leave both the list and the server's
		// pending requests.
		clickInRequestRow(lst, a, R.id.btnAccess);
		clickInRequestRow(lst, b, R.id.btnReject);
		clickInRequestRow(lst, c, R.id.btnIgnore);
		waitFor(() -> lst.getAdapter().getCount() == 0);
		assertEquals("[]", call("user/" + me[0] + "/contact/apply"));
		// Acceptance makes them contacts on both sides, so a's contact list now holds me.
		assertTrue(call("user/" + a[0] + "/contacts").contains("\"id\":\"" + me[0] + "\""));

		requests.findViewById(R.id.layLeft).performClick();
		returnResult(main, requests);
		waitFor(() -> list(chat).getAdapter().getCount() == 1);
		// a applied with interest 1, which shows as the tag #跑步.
		assertEquals("#跑步", text(row(list(chat), a[2]), R.id.txtFlag));
	}

	private static void clickInRequestRow(ListView lst, String[] requester, int button) {
		// Rows are rebuilt from the adapter and matched on the nickname shown; the button click
		// runs the adapter's listener for that request.
		for (int i = 0; i < lst.getAdapter().getCount(); i++) {
			View row = lst.getAdapter().getView(i, null, lst);
			if (text(row, R.id.txtNickName).equals(requester[2])) {
				row.findViewById(button).performClick();
				return;
			}
		}
		throw new AssertionError("no request from " + requester[2]);
	}

	@Test
	public void contactListShowsInterestsUnreadCountAndLastMessageTime() {
		String[] me = newUser("庚"), talker = newUser("辛"), quiet = newUser("壬");
		befriend(talker[0], me[0], "1,3");
		befriend(quiet[0], me[0], "2");
		EMMessage first = EMMessage.createTxtReceiveMessage(talker[3], "在吗");
		EMMessage last = EMMessage.createTxtReceiveMessage(talker[3], "明早跑步");
		// last is one minute after first, so it sets the row's last-talk time.
		last.setMsgTime(first.getMsgTime() + 60000);
		// Messages go straight into the local conversation keyed by the talker's hx user.
		EMChatManager.getInstance().getConversation(talker[3]).addMessage(first);
		EMChatManager.getInstance().getConversation(talker[3]).addMessage(last);

		ChatFragment chat = openChat(me);
		ListView lst = list(chat);
		waitFor(() -> lst.getAdapter().getCount() == 2);
		View row = row(lst, talker[2]);
		// Interests 1,3 show as #跑步#徒步, and both received messages count as unread.
		assertEquals("#跑步#徒步", text(row, R.id.txtFlag));
		assertEquals("2", text(row, R.id.txtUnReadCount));
		assertEquals(View.VISIBLE, row.findViewById(R.id.txtUnReadCount).getVisibility());
		assertEquals(MissGlobal.getShortDateText(last.getMsgTime()), text(row, R.id.txtLastTalkTime));
		// Reusing the talker's row as the convert view checks that a contact with no messages
		// clears the unread badge and the last time rather than keeping the talker's.
		View other = lst.getAdapter().getView(position(lst, quiet[2]), row, lst);
		assertEquals("#骑行", text(other, R.id.txtFlag));
		assertEquals(View.GONE, other.findViewById(R.id.txtUnReadCount).getVisibility());
		assertEquals("", text(other, R.id.txtLastTalkTime));
	}

	@Test
	public void contactDetailsRemarkInterestsRemoveBlacklistReport() {
		String[] me = newUser("癸"), x = newUser("子"), y = newUser("丑"), z = newUser("寅"), w = newUser("卯");
		for (String[] u : new String[][] { x, y, z, w })
			befriend(u[0], me[0], "1");
		ChatFragment chat = openChat(me);
		waitFor(() -> list(chat).getAdapter().getCount() == 4);

		ContractInfoActivity info = openInfo(chat, x);
		info.findViewById(R.id.layRemark).performClick();
		RemarkContractActivity remark = startedFrom(info, RemarkContractActivity.class);
		((EditText) remark.findViewById(R.id.edtRemark)).setText("老同学");
		remark.findViewById(R.id.layRight).performClick();
		returnResult(info, remark);
		assertEquals("老同学", text(info, R.id.txtRemark));
		info.findViewById(R.id.layInterest).performClick();
		ChangeContractInterestActivity interests = startedFrom(info, ChangeContractInterestActivity.class);
		GridView gv = (GridView) interests.findViewById(R.id.gvIntrest);
		// Adding cell 1 to the existing interest 1 gives 跑步·骑行 here and #跑步#骑行 on the list.
		gv.getAdapter().getView(1, null, gv).findViewById(R.id.layInterestButton).performClick();
		interests.findViewById(R.id.layRight).performClick();
		returnResult(info, interests);
		assertEquals("跑步·骑行", text(info, R.id.txtInterest));
		info.findViewById(R.id.layLeft).performClick();
		returnResult(main, info);
		// The detail screen ends with RESULT_OK, and the list then shows x's new tags.
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		waitFor(() -> text(row(list(chat), x[2]), R.id.txtFlag).equals("#跑步#骑行"));
		assertTrue(call("user/" + me[0] + "/contacts").contains("\"contactComment\":\"老同学\""));

		closeInfoWith(chat, y, R.id.layRemove);
		closeInfoWith(chat, w, R.id.layBlacklist);
		closeInfoWith(chat, x, R.id.layReport);
		// Removing y and blacklisting w take them off the list, while reporting x keeps x, so x
		// and z remain.
		assertEquals(2, list(chat).getAdapter().getCount());
		SlideItemView slid = (SlideItemView) row(list(chat), z[2]);
		// Opens the slide row to reveal its delete control before that control is clicked.
		slid.openLeft();
		slid.findViewById(R.id.txtDelete).performClick();
		confirm();
		waitFor(() -> list(chat).getAdapter().getCount() == 1);
		assertEquals(0, position(list(chat), x[2]));
		String left = call("user/" + me[0] + "/contacts");
		assertTrue(left, left.contains(x[2]) && !left.contains(y[2]) && !left.contains(z[2]) && !left.contains(w[2]));
		// w is blacklisted, so the server refuses w's new request, and call's AssertionError
		// carries the server's not allowed message.
		assertTrue(assertThrows(AssertionError.class, () -> apply(w, me, "1")).getMessage().contains("not allowed"));
	}

	private ContractInfoActivity openInfo(ChatFragment chat, String[] contact) {
		row(list(chat), contact[2]).findViewById(R.id.imgHead).performClick();
		return startedFrom(main, ContractInfoActivity.class);
	}

	private void closeInfoWith(ChatFragment chat, String[] contact, int action) {
		ContractInfoActivity info = openInfo(chat, contact);
		info.findViewById(action).performClick();
		confirm();
		returnResult(main, info);
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		// Waits until the contact manager has finished loading, so the next step sees the reloaded
		// list.
		waitFor(() -> !ContactManager.getInstance().isLoadData());
	}

	@Test
	public void failedContactLoadDoesNotBlockTheNextOne() {
		String[] me = newUser("辰"), friend = newUser("巳");
		befriend(friend[0], me[0], "1");
		ChatFragment chat = openChat(me);
		waitFor(() -> list(chat).getAdapter().getCount() == 1);
		UserInfo self = MissGlobal.getLoginUser(main);
		UserInfo stranger = new UserInfo();
		stranger.id = "999999";
		// A login user whose id has no account on the server is used to make the next contact load
		// fail.
		MissGlobal.setLoginUser(main, stranger);
		ContactManager.getInstance().loadContact(main, new Handler(), true);
		// Waits until the failed load has ended and isLoadData is false again.
		waitFor(() -> !ContactManager.getInstance().isLoadData());
		MissGlobal.setLoginUser(main, self);
		// With the real user restored and the manager reset, a new load must still complete and
		// return the one contact.
		ContactManager.getInstance().reset();
		ContactManager.getInstance().loadContact(main, new Handler(), true);
		waitFor(() -> ContactManager.getInstance().getContacts().size() == 1);
	}
}
