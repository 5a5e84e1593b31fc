/*
 * Process-wide singleton that caches the logged-in user's contacts and pending contact requests,
 * fetched through ServiceInterfaceDef. loadContact starts at most one contact fetch at a time,
 * guarded by isLoadData. process parses the JSON array result, replaces the cache, requests
 * missing header images, clears the flag and sends message 0 to the handler. The static helpers
 * show a cached header image or a default avatar while an RxJava task downloads it in the
 * background, then refresh the list adapter on the main thread.
 */
package com.norritia.missport.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.bean.UserContact;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.oss.OSSCaller;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ContactManager {

	/**
	 * Created eagerly; the private constructor keeps it the sole instance.
	 */
	private static final ContactManager manager = new ContactManager();

	private final List<UserContact> contacts = new ArrayList<UserContact>();
	/**
	 * True while a contact fetch is outstanding; set before the request and cleared by both the
	 * success and failure paths.
	 */
	private boolean isLoadData = false;
	private List<ContractRequestBean> arrRequests = new ArrayList<ContractRequestBean>();

	/**
	 * Static nested class holding only the handler and activity, and routing the result to the
	 * singleton's process.
	 */
	private final static class ContactsLoadedServiceReturnProcess implements
			IServiceReturnProcess {
		private final Handler handler;
		private final Activity activity;

		private ContactsLoadedServiceReturnProcess(Handler handler,
				Activity activity) {
			this.handler = handler;
			this.activity = activity;
		}

		@Override
		public void process(Object arg) {
			manager.process(activity, handler, arg);
		}
	}

	private ContactManager() {
	}

	public static final ContactManager getInstance() {
		return manager;
	}

	public List<UserContact> getContacts() {
		return this.contacts;
	}

	public void loadContact(Activity activity, Handler handler,
			boolean forceReload) {
		// Fetches only when nothing is cached or a reload is forced; otherwise the handler gets
		// message 0 at once. If a fetch is already in flight, this call sends no message, and only
		// the handler given to that fetch is signaled.
		if (this.contacts.isEmpty() || forceReload) {
			if (this.isLoadData == false) {
				IServiceReturnProcess success = new ContactsLoadedServiceReturnProcess(
						handler, activity);
				// Set before the request is issued, so a call made meanwhile sees a fetch in
				// progress.
				this.isLoadData = true;
				ServiceInterfaceDef.getContracts(
						MissGlobal.getLoginUserID(activity), activity, success,
						new IServiceReturnProcess() {
							@Override
							public void process(Object arg) {
								// A failed fetch releases the flag too, so a later call fetches again.
								isLoadData = false;
							}
						});
			}
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	public boolean isLoadData() {
		return this.isLoadData;
	}

	public void process(final Activity activity, final Handler handler,
			Object obj) {
		try {
			String cResult = (String) obj;
			// The cache is cleared before parsing, so a parse failure midway leaves only the
			// contacts read up to that point.
			this.contacts.clear();
			JSONArray array = new JSONArray(cResult);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				UserContact uc = new UserContact();
				uc.loadFromJSon(json);
				this.contacts.add(uc);

				// Each contact without a local header file starts an OSS download keyed "header-"
				// plus the id, passing the handler along.
				if (!MissGlobal.headFileExists(uc.id)) {
					OSSCaller.getOssData(activity, "header-" + uc.id, handler);
				}
			}
		} catch (Exception e) {
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.service_return_error), Toast.LENGTH_SHORT)
					.show();
		} finally {
			// Runs on success and failure alike, so the flag is always released and a non-null
			// handler gets message 0 even after the error toast.
			this.isLoadData = false;

			if (handler != null)
				handler.sendEmptyMessage(0);
		}
	}

	public int getNewApplyCount() {
		return arrRequests.size();
	}

	public List<ContractRequestBean> getArrRequests() {
		return this.arrRequests;
	}

	/**
	 * Matches on userId and contactId rather than identity and removes only the first match; the
	 * break right after remove stops the for-each from advancing over the modified list.
	 */
	public void removeRequest(ContractRequestBean request) {
		for (ContractRequestBean pending : arrRequests) {
			if (pending.userId.equals(request.userId)
					&& pending.contactId.equals(request.contactId)) {
				arrRequests.remove(pending);
				break;
			}
		}
	}

	/**
	 * Passes no failure callback. On success the list is rebuilt and the handler receives the
	 * request count as the message what, e.g. three requests send 3; a parse error shows a toast
	 * and still sends the count read so far.
	 */
	public void loadRequests(final Activity activity, final Handler handler) {
		ServiceInterfaceDef.getRequests(MissGlobal.getLoginUserID(activity),
				activity, new IServiceReturnProcess() {

					@Override
					public void process(Object result) {
						String cResult = (String) result;
						arrRequests.clear();
						try {
							JSONArray array = new JSONArray(cResult);
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);

								ContractRequestBean bean = new ContractRequestBean();
								bean.userId = ServiceInterfaceDef
										.getJsonText(json, "userId");
								bean.contactId = ServiceInterfaceDef
										.getJsonText(json, "contactId");
								bean.setInterestIds(ServiceInterfaceDef
										.getJsonText(json, "interestIds"));
								bean.status = ServiceInterfaceDef.getJsonText(
										json, "status");
								bean.comment = ServiceInterfaceDef
										.getJsonText(json, "comment");
								bean.nickName = ServiceInterfaceDef
										.getJsonText(json, "nickName");
								bean.applyTime = ServiceInterfaceDef
										.getJsonText(json, "applyTime");
								arrRequests.add(bean);
							}
						} catch (Exception e) {
							Toast.makeText(activity, "获取好友请求失败",
									Toast.LENGTH_SHORT).show();
						}

						handler.sendEmptyMessage(arrRequests.size());
					}
				});
	}

	/**
	 * Maps the key "header-" plus userId through the two-argument OSSCaller.getOssData on the io
	 * scheduler. When that returns true, it calls notifyDataSetChanged on the main thread; a null
	 * adapter makes the call download-only.
	 */
	public static void downloadHeaderInList(final BaseAdapter adapter,
			final Context context, String userId) {

		Observable<String> observable = Observable.just("header-" + userId);

		observable
				.map(new Func1<String, Boolean>() {
					@Override
					public Boolean call(String arg0) {
						return OSSCaller.getOssData(context, arg0);
					}
				}).subscribeOn(Schedulers.io()).observeOn(
						AndroidSchedulers.mainThread())
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean arg0) {
						if (arg0) {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	/**
	 * Uses the cached head drawable if present; otherwise it sets the default avatar now and
	 * starts a download whose success refreshes the adapter, so the row is rebound.
	 */
	public static void setHeaderImgInList(BaseAdapter adapter,
			Context context, ImageView headImg, String userId) {
		BitmapDrawable bd = MissGlobal.getHeadDrawable(userId);
		if (bd == null) {
			downloadHeaderInList(adapter, context, userId);
			headImg.setBackgroundResource(R.drawable.default_avatar);
		} else {
			headImg.setBackground(bd);
		}
	}

	/**
	 * Same as the list variant but passes no adapter, so this view keeps the default avatar until
	 * it is set again after the download.
	 */
	public static void setHeaderImgInView(Context context, ImageView headImg,
			String userId) {
		BitmapDrawable bd = MissGlobal.getHeadDrawable(userId);
		if (bd == null) {
			downloadHeaderInList(null, context, userId);
			headImg.setBackgroundResource(R.drawable.default_avatar);
		} else {
			headImg.setBackground(bd);
		}
	}

	/**
	 * Clears only the contacts; pending requests and isLoadData keep their state.
	 */
	public void reset() {
		this.contacts.clear();
	}
}
