/*
 * Drives the sports tab and the screens it opens under Robolectric, against a server reached
 * through `call`, after seeding users, a friendship and shares there. Each test logs in as "me",
 * opens the feed or a related activity, waits for the asynchronous loads with waitFor, then checks
 * both the rendered rows and what the server holds. `post` publishes a share and writes its
 * pictures into the object store folder that twoContacts points at a fresh temp directory. `inner`
 * unwraps the header/footer wrapper so that positions count from the app's own adapter. Activities
 * the app starts are only recorded, so `open` builds them from the captured intent, and results go
 * back with receiveResult.
 */
package com.norritia.missport.sports;

import static com.norritia.missport.AppTestSupport.SERVER;
import static com.norritia.missport.AppTestSupport.befriend;
import static com.norritia.missport.AppTestSupport.call;
import static com.norritia.missport.AppTestSupport.loginAndOpenMain;
import static com.norritia.missport.AppTestSupport.newMobile;
import static com.norritia.missport.AppTestSupport.registerUser;
import static com.norritia.missport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSSService;
import com.norritia.missport.AppTestSupport;
import com.norritia.missport.R;
import com.norritia.missport.adapter.ShareAdapter;
import com.norritia.missport.chat.ContractRequestSubmitActivity;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.imagepager.ImagePagerActivity;
import com.norritia.missport.main.MainActivity;
import com.norritia.missport.mine.MyShareActivity;
import com.norritia.missport.oss.OssDef;
import com.norritia.missport.view.xlistview.XListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The sports tab's jobs, run as the logged-in user "me" whose contact "friend" posts shares through the server. */
@RunWith(RobolectricTestRunner.class)
public class SportsTest {

	/**
	 * meMobile is kept for logging in, while me and friend hold the server ids parsed from the
	 * registration replies.
	 */
	private String meMobile, me, friend;

	@Before
	public void twoContacts() throws Exception {
		// Gives every test its own empty object store root, so pictures written by one test are
		// never found by another.
		System.setProperty(OSSService.ROOT_PROPERTY, Files.createTempDirectory("oss").toString());
		meMobile = newMobile();
		me = id(registerUser(meMobile, "secret1", "阿强"));
		friend = id(registerUser(newMobile(), "secret1", "小美"));
		// Making friend a contact of me is what puts friend's shares into me's feed; the "1" is
		// passed through as it stands.
		befriend(me, friend, "1");
	}

	private static String id(String userJson) throws Exception {
		return new JSONObject(userJson).getString("id");
	}

	/** Publishes a share on the server and puts its thumbnails and "-detail" pictures into the object store, as ShareActivity does. */
	private static long post(String uid, String interest, String message, int files) throws Exception {
		// The server answers with the share's creation time under "value", and that time then
		// identifies the share in later calls and in picture keys.
		long t = new JSONObject(call("user/" + uid + "/content", "interest", interest, "message", message, "files", "" + files)).getLong("value");
		for (int n = 1; n <= files; n++) {
			// Keys have the form share-<uid>-<time>-<n>, numbered from 1. For example, uid 7, time
			// 1000 and two files give share-7-1000-1 and share-7-1000-2, plus a -detail copy of
			// each. Thumbnails are 120 px squares and details are 600 px squares.
			jpeg("share-" + uid + "-" + t + "-" + n, 120);
			jpeg("share-" + uid + "-" + t + "-" + n + "-detail", 600);
		}
		// Spins until the clock has passed t, so the next post gets a strictly later time; without
		// it two shares could get the same time and newest-first order would be ambiguous.
		while (System.currentTimeMillis() <= t)
			Thread.sleep(1);
		return t;
	}

	private static void jpeg(String key, int size) throws Exception {
		// mkdirs is needed because the bucket folder under the fresh temp root may not exist yet.
		File f = OSSService.getStandInObjectFile(OssDef.BUCKET_NAME, key);
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", f);
	}

	/**
	 * Adds a comment by uid to owner's share, which is identified by its creation time t.
	 */
	private static void comment(String uid, String owner, long t, String message) {
		call("user/" + uid + "/contacts/content/comment", "message", message, "contentTime", "" + t, "contentUser", owner);
	}

	/**
	 * Returns the server's list of praises or comments (what) on owner's share created at t,
	 * queried as me.
	 */
	private JSONArray serverList(String what, String owner, long t) throws Exception {
		return new JSONArray(call("user/" + me + "/contacts/content/" + what + "?endTime=0&contentCreateTime=" + t + "&contentUserId=" + owner));
	}

	/**
	 * True once the app has saved a picture with this name into its local picture folder, i.e. the
	 * download has finished.
	 */
	private static boolean picture(String name) {
		return MissGlobal.fileExists(MissGlobal.getPicPath() + name + ".jpg");
	}

	private static XListView feed(MainActivity main) {
		// Tab 3 of the main screen holds the shares list.
		return (XListView) AppTestSupport.openTab(main, 3).getView().findViewById(R.id.lstShares);
	}

	private static ListAdapter inner(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// XListView adds header and footer views, so its adapter is a HeaderViewListAdapter;
		// unwrapping it makes position 0 the first share rather than a header.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static ShareAdapter shares(XListView list) {
		return (ShareAdapter) inner(list);
	}

	private static List<Long> times(XListView list) {
		List<Long> out = new ArrayList<Long>();
		// Follows the adapter's order, which is the order the feed shows on screen.
		for (int i = 0; i < shares(list).getCount(); i++)
			out.add(shares(list).getItem(i).createTime);
		return out;
	}

	private static View row(ListView list, int position) {
		// Asks for a fresh row with no recycled view, so the row reflects the adapter's current
		// data.
		return inner(list).getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Checks that the app really started cls before building it, since Robolectric only
		// records started intents and does not run them.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static View popup() {
		// The most recent popup the app created; asserting isShowing catches a menu that was built
		// but never shown.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	private static void clickItem(ListView list, int position) {
		// Fires the list's item-click listener for the position without needing a child view laid
		// out.
		list.performItemClick(null, position, 0);
	}

	@Test
	public void feedShowsContactsSharesNewestFirstAndPullRefreshes() throws Exception {
		// Shares posted in the order old, mine, pics get rising times, so the feed must show them
		// reversed.
		long old = post(friend, "2", "骑行二十公里", 0);
		long mine = post(me, "1", "我的晨跑", 0);
		long pics = post(friend, "1", "晨跑五公里", 2);
		// friend praises and comments on their own share, so row 0 gets one praise name and one
		// comment.
		call("user/" + friend + "/contacts/content/praise", "contentCreateTime", "" + pics, "contentUserId", friend);
		comment(friend, friend, pics, "一起吧");
		// The share from a user who is not my contact must stay out of the feed, which is why the
		// wait is for 3 shares, not 4.
		post(id(registerUser(newMobile(), "secret1", "路人")), "1", "不是联系人", 0);

		MainActivity main = loginAndOpenMain(meMobile, "secret1");
		XListView list = feed(main);
		String thumb = "share-" + friend + "-" + pics + "-";
		// The feed and picture downloads are both asynchronous; waiting for both thumbnails also
		// lets the grid below hold a drawable.
		waitFor(() -> shares(list).getCount() == 3 && picture(thumb + 1) && picture(thumb + 2));
		assertEquals(List.of(pics, mine, old), times(list));
		View r = row(list, 0);
		assertEquals("小美", text(r, R.id.txtNickName));
		assertEquals("晨跑五公里", text(r, R.id.txtMessage));
		// Interest "1" is expected to show as "#跑步".
		assertEquals("#跑步", text(r, R.id.txtInterest));
		assertEquals("小美", text(r, R.id.txtClickGoodUsers));
		assertEquals("1 赞", text(r, R.id.txtPraiseCount));
		ListView comments = (ListView) r.findViewById(R.id.lstComments);
		// A comment row shows the nickname, a full-width colon, then the message.
		assertEquals("小美：一起吧", text(row(comments, 0), R.id.txtComment));
		AdapterView<?> grid = (AdapterView<?>) r.findViewById(R.id.gvImages);
		assertEquals(2, grid.getAdapter().getCount());
		// The second thumbnail has an image, so the grid uses the downloaded file.
		assertNotNull(((ImageView) grid.getAdapter().getView(1, null, grid)).getDrawable());

		// This share is posted after the feed has loaded, so it appears only after the pull-down
		// refresh, and it goes on top.
		long newer = post(friend, "3", "徒步", 0);
		AppTestSupport.pullDown(list);
		waitFor(() -> shares(list).getCount() == 4);
		assertEquals(List.of(newer, pics, mine, old), times(list));
	}

	@Test
	public void loadMoreFetchesOlderSharesAndAShortPageEndsPaging() throws Exception {
		List<Long> posted = new ArrayList<Long>();
		// Each new share is inserted at the front, so posted ends up newest-first, the order the
		// feed should show; posted.get(0) is the 21st share.
		for (int i = 0; i < 21; i++)
			posted.add(0, post(friend, "1", "第" + i + "条", 0));
		XListView list = feed(loginAndOpenMain(meMobile, "secret1"));
		// The first page holds 20 shares, so the oldest stays unloaded and the footer stays
		// visible.
		waitFor(() -> shares(list).getCount() == 20);
		View more = list.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		// The footer click fetches the next page. It returns one share, fewer than a full page, so
		// paging ends and the footer is hidden.
		more.performClick();
		waitFor(() -> shares(list).getCount() > 20);
		assertEquals(posted, times(list));
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void praiseAndCancelChangeCountNamesAndServer() throws Exception {
		long t = post(friend, "1", "求赞", 0);
		XListView list = feed(loginAndOpenMain(meMobile, "secret1"));
		waitFor(() -> shares(list).getCount() == 1);

		// txtGood toggles: the first click praises and the second cancels. Each click is followed
		// by a wait on the item's good flag because the server call is asynchronous.
		row(list, 0).findViewById(R.id.txtGood).performClick();
		waitFor(() -> shares(list).getItem(0).good == 1);
		// The server now records me as the praising user, and the row lists my nickname with a
		// count of 1.
		assertEquals(me, serverList("praises", friend, t).getJSONObject(0).getString("commentUserId"));
		assertEquals("阿强", text(row(list, 0), R.id.txtClickGoodUsers));
		assertEquals("1 赞", text(row(list, 0), R.id.txtPraiseCount));

		row(list, 0).findViewById(R.id.txtGood).performClick();
		waitFor(() -> shares(list).getItem(0).good == 0);
		assertEquals(0, serverList("praises", friend, t).length());
		// With no praises left, the whole praise area is hidden rather than showing 0.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.layPraise).getVisibility());
	}

	@Test
	public void praiseInOneShareThatHasEightPraisesRaisesItsCount() throws Exception {
		long t = post(friend, "1", "人气高", 0);
		// Eight other users praise the share first, so the single-share screen must go from
		// showing 8 to showing 9 after my praise.
		for (int i = 0; i < 8; i++)
			call("user/" + id(registerUser(newMobile(), "secret1", "粉丝" + i)) + "/contacts/content/praise", "contentCreateTime", "" + t, "contentUserId", friend);
		MainActivity main = loginAndOpenMain(meMobile, "secret1");
		XListView list = feed(main);
		waitFor(() -> shares(list).getCount() == 1);
		row(list, 0).findViewById(R.id.layShareItem).performClick();
		// Tapping the row starts SingleShareActivity for a result.
		SingleShareActivity single = open(SingleShareActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
		waitFor(() -> text(single, R.id.txtPraiseCount).equals("共有8个赞"));
		single.findViewById(R.id.txtGood).performClick();
		waitFor(() -> text(single, R.id.txtPraiseCount).equals("共有9个赞"));
	}

	@Test
	public void commentReachesServerAndShowsUnderTheShareButNotWhenEmpty() throws Exception {
		long t = post(friend, "1", "评论我", 0);
		MainActivity main = loginAndOpenMain(meMobile, "secret1");
		XListView list = feed(main);
		waitFor(() -> shares(list).getCount() == 1);

		// The comment icon starts the editor for a result; the request is kept so the result can
		// be delivered back to main later.
		row(list, 0).findViewById(R.id.imgComment).performClick();
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		SportCommentActivity editor = open(SportCommentActivity.class, request.intent);
		// Sending with an empty input only shows a toast; the editor stays open for the second
		// attempt.
		editor.findViewById(R.id.layRight).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) editor.findViewById(R.id.edtInput)).setText("加油");
		editor.findViewById(R.id.layRight).performClick();
		waitFor(editor::isFinishing);
		// Robolectric does not deliver results by itself; handing over the editor's result code
		// and intent is what makes the feed row show the new comment.
		shadowOf(main).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

		JSONArray onServer = serverList("comment", friend, t);
		assertEquals(1, onServer.length());
		assertEquals("加油", onServer.getJSONObject(0).getString("message"));
		View r = row(list, 0);
		assertEquals("阿强：加油", text(row((ListView) r.findViewById(R.id.lstComments), 0), R.id.txtComment));
		// The feed row's comment counter reflects the new comment.
		assertEquals("1 评论", text(r, R.id.txtCommentCount));
	}

	@Test
	public void oneShareShowsAllCommentsAndPraisesAndItsPicturesFullSize() throws Exception {
		long t = post(friend, "1", "看大图", 2);
		call("user/" + friend + "/contacts/content/praise", "contentCreateTime", "" + t, "contentUserId", friend);
		// Six comments are added, but the feed item holds only five of them, while the
		// single-share screen lists all six.
		for (int i = 1; i <= 6; i++)
			comment(friend, friend, t, "第" + i + "条");
		MainActivity main = loginAndOpenMain(meMobile, "secret1");
		XListView list = feed(main);
		String name = "share-" + friend + "-" + t + "-";
		waitFor(() -> shares(list).getCount() == 1 && picture(name + 1) && picture(name + 2));
		assertEquals(5, shares(list).getItem(0).getComments().size());

		row(list, 0).findViewById(R.id.layShareItem).performClick();
		SingleShareActivity single = open(SingleShareActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
		ListView comments = (ListView) single.findViewById(R.id.lstComments);
		// Waits until the single-share screen has loaded the share before checking the counts.
		waitFor(() -> text(single, R.id.txtClickGoodUsers).equals("小美"));
		assertEquals(6, comments.getAdapter().getCount());
		assertEquals("第6条", text(row(comments, 5), R.id.txtComment));
		assertEquals("共有6条评论", text(single, R.id.txtCommentCount));
		assertEquals("共有1个赞", text(single, R.id.txtPraiseCount));

		((AdapterView<?>) single.findViewById(R.id.gvImages)).performItemClick(null, 1, 0);
		ImagePagerActivity pager = open(ImagePagerActivity.class, shadowOf(single).getNextStartedActivity());
		waitFor(() -> picture(name + "2-detail"));
		assertEquals("2/2", text(pager, R.id.indicator));
		((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(0);
		waitFor(() -> picture(name + "1-detail"));
		assertEquals("1/2", text(pager, R.id.indicator));
		ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
		// Both pages are children of the pager, and both must end up showing a loaded image.
		waitFor(() -> ((ImageView) pages.getChildAt(0).findViewById(R.id.image)).getDrawable() != null
				&& ((ImageView) pages.getChildAt(1).findViewById(R.id.image)).getDrawable() != null);
	}

	@Test
	public void reportShareAndCommentAndDeleteMyComment() throws Exception {
		long t = post(friend, "1", "举报我", 0);
		// One comment comes from friend and one from me. The code reads entry 0 of the server list
		// as friend's comment and treats list position 0 as theirs and 1 as mine.
		comment(friend, friend, t, "他的评论");
		comment(me, friend, t, "我的评论");
		MainActivity main = loginAndOpenMain(meMobile, "secret1");
		XListView list = feed(main);
		waitFor(() -> shares(list).getCount() == 1);
		row(list, 0).findViewById(R.id.layShareItem).performClick();
		SingleShareActivity single = open(SingleShareActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
		ListView comments = (ListView) single.findViewById(R.id.lstComments);
		waitFor(() -> comments.getAdapter().getCount() == 2 && text(single, R.id.txtCommentCount).equals("共有2条评论"));
		long theirComment = serverList("comment", friend, t).getJSONObject(0).getLong("createTime");

		// On someone else's share the top-right menu offers report but hides delete.
		single.findViewById(R.id.layRight).performClick();
		assertEquals(View.GONE, popup().findViewById(R.id.txtDel).getVisibility());
		popup().findViewById(R.id.txtReport).performClick();
		waitFor(() -> "感谢您的举报，请留意我们的审核处理".equals(ShadowToast.getTextOfLatestToast()));
		// Reports are kept as reporter:kind-owner-time, with kind 0 for a share here and 1 for a
		// comment below.
		assertTrue(SERVER.getReports().contains(me + ":0-" + friend + "-" + t));

		clickItem(comments, 0);
		assertEquals(View.GONE, popup().findViewById(R.id.txtDel).getVisibility());
		popup().findViewById(R.id.txtReport).performClick();
		waitFor(() -> SERVER.getReports().contains(me + ":1-" + friend + "-" + theirComment));

		// My own comment's menu shows delete. Deleting removes it from the screen and the server,
		// leaving friend's comment and a count of 1.
		clickItem(comments, 1);
		assertEquals(View.VISIBLE, popup().findViewById(R.id.txtDel).getVisibility());
		popup().findViewById(R.id.txtDel).performClick();
		waitFor(() -> comments.getAdapter().getCount() == 1);
		assertEquals("他的评论", serverList("comment", friend, t).getJSONObject(0).getString("message"));
		assertEquals(1, serverList("comment", friend, t).length());
		assertEquals("共有1条评论", text(single, R.id.txtCommentCount));
	}

	@Test
	public void deleteMyShareDropsItFromServerAndFeed() throws Exception {
		long theirs = post(friend, "1", "留着", 0);
		// My share is newer, so it is row 0, the one opened below.
		post(me, "1", "删掉我", 0);
		MainActivity main = loginAndOpenMain(meMobile, "secret1");
		XListView list = feed(main);
		waitFor(() -> shares(list).getCount() == 2);
		row(list, 0).findViewById(R.id.layShareItem).performClick();
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		SingleShareActivity single = open(SingleShareActivity.class, request.intent);

		single.findViewById(R.id.layRight).performClick();
		// On my own share the menu offers delete. Deleting finishes the screen, and the delivered
		// result removes the row from the feed.
		popup().findViewById(R.id.txtDel).performClick();
		waitFor(single::isFinishing);
		shadowOf(main).receiveResult(request.intent, shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
		assertEquals(List.of(theirs), times(list));
		// The server lists no shares of mine anymore.
		assertEquals(0, new JSONArray(call("user/" + me + "/contents?beginTime=0&endTime=0&pageNumber=1&pageSize=20")).length());
	}

	@Test
	public void mySharesPageThroughOlderShares() throws Exception {
		List<Long> posted = new ArrayList<Long>();
		for (int i = 0; i < 21; i++)
			posted.add(0, post(me, "1", "我的第" + i + "条", 0));
		// friend's share must not appear among my shares.
		post(friend, "1", "别人的", 0);
		loginAndOpenMain(meMobile, "secret1");
		// MyShareActivity is built straight after login, without going through the main screen.
		MyShareActivity mine = Robolectric.buildActivity(MyShareActivity.class).setup().get();
		XListView list = (XListView) mine.findViewById(R.id.lstMyShares);
		waitFor(() -> shares(list).getCount() == 20);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> shares(list).getCount() > 20);
		assertEquals(posted, times(list));

		// pulled down, it starts again from the newest, and a layout pass while it reloads is fine
		AppTestSupport.pullDown(list);
		// Adding one pixel to the height gives this layout pass a size different from the last
		// one.
		list.layout(0, 0, list.getWidth(), list.getHeight() + 1);
		waitFor(() -> shares(list).getCount() == 20);
		// A refresh keeps only the first page, the 20 newest shares.
		assertEquals(posted.subList(0, 20), times(list));
	}

	@Test
	public void aUsersSharesOfOneInterestAndTheAddContactButton() throws Exception {
		String stranger = id(registerUser(newMobile(), "secret1", "陌生人"));
		// The two shares have different interests, so interest_id "2" must keep only the second
		// one.
		post(stranger, "1", "跑步的", 0);
		post(stranger, "2", "骑行的", 0);
		loginAndOpenMain(meMobile, "secret1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserShareListActivity.class);
		intent.putExtra("share_user_introduce", "爱骑行");
		intent.putExtra("share_user_nick", "陌生人");
		intent.putExtra("share_user_id", stranger);
		intent.putExtra("interest_id", "2");
		UserShareListActivity activity = Robolectric.buildActivity(UserShareListActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// The count of 2 is the user header plus one share: row 0 is the header and row 1 is the
		// cycling share.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View head = row(list, 0);
		assertEquals("陌生人", text(head, R.id.txtNickname));
		// The introduction is shown with a signature prefix.
		assertEquals("签名：爱骑行", text(head, R.id.txtSign));
		assertEquals("骑行的", text(row(list, 1), R.id.txtMessage));

		// The add-contact button passes the user's id to the contact-request screen as
		// contract_userid.
		head.findViewById(R.id.layAddContract).performClick();
		Intent submit = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContractRequestSubmitActivity.class.getName(), submit.getComponent().getClassName());
		assertEquals(stranger, submit.getStringExtra("contract_userid"));
	}
}
