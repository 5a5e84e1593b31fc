/*
 * Screen for creating a sport activity, or for editing the ActivityBean passed in the "activity"
 * extra. onCreate looks up the views in initView, then displayActivityInfo fills the fields and
 * calls loadData, which fetches the user's contacts and then, only when editing, the activity's
 * current members. Picker screens for interest, place, description and friends report back through
 * onActivityResult, which updates the shared fields and lists. The submit button serialises places
 * and friend ids and either updates the activity and re-syncs its members, or creates it and then
 * adds friends under the id the server returns.
 */
package com.norritia.missport.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.bean.ActivityBean;
import com.norritia.missport.bean.UserContact;
import com.norritia.missport.commen.InterestDef;
import com.norritia.missport.commen.InterestSelectActivity;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.mine.ActivityDescSetActivity;
import com.norritia.missport.mine.AddFriendBean;
import com.norritia.missport.mine.AddFriendToActivityActivity;
import com.norritia.missport.mine.PlaceLocationBean;
import com.norritia.missport.mine.SportActivityFriendAdapter;
import com.norritia.missport.mine.SportActivityMapActivity;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;
import com.norritia.missport.view.datetimepicker.DatePickWheelDialog;
import com.norritia.missport.widget.FullExplandListView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportActivityEditActivity extends Activity {
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the four picker results
	 * apart by these values, so they must stay distinct.
	 */
	private static final int SELECT_INTEREST = 1;
	private static final int UPDATE_DESCRIPTION = 2;
	private static final int SELECT_PLACE = 3;
	private static final int ADD_FRIEND = 4;

	/**
	 * Kept in step with txtInterest: displayActivityInfo and onActivityResult set both together,
	 * and submit sends this value.
	 */
	private String interest = "1"; // 活动兴趣ID
	private RelativeLayout layInterest;
	private TextView txtInterest;
	private RelativeLayout layTime;
	private TextView txtTime;
	/**
	 * Milliseconds since the epoch; the date wheel dialog starts from it and writes it back, and
	 * txtTime shows it formatted.
	 */
	private long collectionTime = System.currentTimeMillis(); // 集合时间
	private DatePickWheelDialog datetimePickDlg;
	private RelativeLayout layPlace;
	private TextView txtPlace;
	/**
	 * Replaced as a whole when the map screen returns, and filled from the bean when editing.
	 */
	private ArrayList<PlaceLocationBean> places = new ArrayList<PlaceLocationBean>(); // 集合地点
	private RelativeLayout layDesc;
	private TextView txtDesc;
	private RelativeLayout layAddFriend;
	private FullExplandListView lstFriends;
	/**
	 * Filled by loadActivityMembers and extended by the ADD_FRIEND result; passed to friendAdapter
	 * at construction, and its ids become the friend string sent on submit.
	 */
	private ArrayList<UserContact> selectedFriends = new ArrayList<UserContact>(); // 参加这项活动的朋友列表
	private ArrayList<UserContact> contracts = new ArrayList<UserContact>(); // 所有可供选择的朋友列表，包括当前已选的和未选择的
	private SportActivityFriendAdapter friendAdapter;
	private ActivityBean mActivityBean = null;
	/**
	 * Comma-joined ids in server order; it is compared as a whole string with the new list, so the
	 * same friends in another order count as a change.
	 */
	private String oldFriends = ""; // 原先的成员（与当前进行对比，缩小数据修改范围）
	/**
	 * Holds the accepted value for each member loaded from the server; friends added through the
	 * picker are added to selectedFriends only.
	 */
	private ArrayList<ActivityMemberBean> activityMemberList = new ArrayList<ActivityMemberBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_activity_edit);

		// Without this extra mActivityBean stays null, and the screen works in create mode.
		if (getIntent().hasExtra("activity")) {
			mActivityBean = (ActivityBean) getIntent().getSerializableExtra("activity");
		}
		// initView must run first, because displayActivityInfo writes to the text views that
		// initView looks up.
		initView();
		displayActivityInfo();
	}

	protected void displayActivityInfo() {
		// Create mode: start with the current time and interest "1", shown as 跑步.
		if (mActivityBean == null) {
			collectionTime = System.currentTimeMillis();
			interest = "1";
			txtInterest.setText("跑步");
			txtPlace.setText("");
			txtDesc.setText("");
		} else {
			collectionTime = mActivityBean.collectionTime;
			interest = String.valueOf(mActivityBean.type);
			txtInterest.setText(mActivityBean.getTypeText());
			txtPlace.setText(mActivityBean.getCollectionPlaceText());
			txtDesc.setText(mActivityBean.remark);
			// Keeps the stored places, so that saving sends them again and the map screen opens with them.
			places.addAll(PlaceLocationBean.fromCollectionPlace(mActivityBean.collectionPlace));
		}
		// The submit handler refuses to save while txtTime is empty; this line fills it in both
		// modes.
		txtTime.setText(MissGlobal.getDateText(collectionTime,"M月d日 H:mm"));
		// Starts the contact fetch; member loading is chained after it inside the callback.
		loadData();
	}

	private void initView() {
		RelativeLayout layBack = (RelativeLayout) this.findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView) this.findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The back button finishes without setResult, so the caller gets RESULT_CANCELED.
				txtLeft.performClick();
				finish();
			}
		});
		RelativeLayout laySubmit = (RelativeLayout) findViewById(R.id.layRight);
		final TextView txtRight = (TextView) findViewById(R.id.txtRight);
		laySubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txtRight.performClick();
				String time=txtTime.getText().toString();
				if(!TextUtils.isEmpty(time)){
				// Serialises places as "lat,lng,address" joined by ";", for example two places
				// give "30.1,120.2,A;30.3,120.4,B".
				String place = "";
				for (PlaceLocationBean bean : places) {
					if (place == "") {
						place = bean.latitude + "," + bean.longitude + "," + bean.address;
					} else {
						place += ";" + bean.latitude + "," + bean.longitude + "," + bean.address;
					}
				}
				// Snapshot of the selected ids at submit time, captured for the asynchronous
				// callbacks below.
				final String newFriends = getActivityUsers();
				if (mActivityBean != null) {
					ServiceInterfaceDef.updateUserActivity(mActivityBean.id, collectionTime, place, interest, txtDesc.getText().toString(), SportActivityEditActivity.this,
							new IServiceReturnProcess() {
								@Override
								public void process(Object obj) {
									setResult(RESULT_OK);
									// With old friends present, an unchanged id string skips both
									// calls; otherwise all old members are removed first, and the
									// new list is added only in the removal callback, so the two
									// requests run in that order.
									if (oldFriends.equals("")==false) { // 原先有设置好友
										if(oldFriends.equals(newFriends)==false){// 删除原先好友
											ServiceInterfaceDef.removeFriendFromActivity(mActivityBean.id, oldFriends, SportActivityEditActivity.this,
													new IServiceReturnProcess() {
														@Override
														public void process(Object obj) { // 增加新的好友
															// An empty new list means every friend was removed,
															// so only the removal request is sent.
															if (newFriends.equals("") == false) {
																ServiceInterfaceDef.addFriendToActivity(mActivityBean.id, newFriends, SportActivityEditActivity.this, new IServiceReturnProcess() {
																	@Override
																	public void process(Object obj) {
																		
																	}
																});
															}
														}
													});
										}
									} else if (newFriends.equals("") == false) { // 原先没有设置好友，增加新的好友
										// No members existed before, so the new list is added
										// directly with no removal.
										ServiceInterfaceDef.addFriendToActivity(mActivityBean.id, newFriends, SportActivityEditActivity.this, new IServiceReturnProcess() {
											@Override
											public void process(Object obj) {
											}
										});
									}
									// The screen closes right after the friend requests are
									// started; it does not wait for their replies.
									finish();
									Toast.makeText(SportActivityEditActivity.this, "活动已修改", Toast.LENGTH_SHORT).show();
								}
							});
				} else {
					// Create path: the reply is expected to be a JSON object whose "value" field
					// holds the new activity id.
					ServiceInterfaceDef.addUserActivity(collectionTime, place, interest, txtDesc.getText().toString(), SportActivityEditActivity.this, new IServiceReturnProcess() {
						@Override
						public void process(Object obj) {
							String cResult = (String) obj;
							try {
								JSONObject reply = new JSONObject(cResult);
								String activityid = reply.getString("value");
								// Friends can only be added once the server has assigned an id,
								// for example a reply {"value":"123"} adds them to activity "123".
								if (newFriends.equals("") == false) {
									ServiceInterfaceDef.addFriendToActivity(activityid, newFriends, SportActivityEditActivity.this, new IServiceReturnProcess() {
										@Override
										public void process(Object obj) {
										}
									});
								}
								setResult(RESULT_OK);
								finish();
								Toast.makeText(SportActivityEditActivity.this, "活动已添加", Toast.LENGTH_SHORT).show();
							} catch (JSONException ex) {
								// On a malformed reply the screen stays open and no result is set,
								// so the user can submit again.
								System.out.println("网络请求返回数据错误:" + cResult);
								Toast.makeText(SportActivityEditActivity.this, SportActivityEditActivity.this.getResources().getString(R.string.service_return_error), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
				}else{
					Toast.makeText(SportActivityEditActivity.this, "请给活动指定一个时间", Toast.LENGTH_SHORT).show();
				}
			}
		});

		txtInterest = (TextView) findViewById(R.id.txtInterest);
		layInterest = (RelativeLayout) findViewById(R.id.layInterest);
		layInterest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the interest picker with the current interest id; the choice returns under
				// SELECT_INTEREST.
				InterestSelectActivity.callInterestSelectActivity(SportActivityEditActivity.this, SELECT_INTEREST, interest, true);
			}

		});

		txtTime = (TextView) findViewById(R.id.txtTime);
		txtTime.setText("");
		layTime = (RelativeLayout) findViewById(R.id.layTime);
		layTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Calendar calendar = Calendar.getInstance();
				// java.sql.Date extends java.util.Date, so the calendar is set to the exact
				// collectionTime in milliseconds.
				java.util.Date date = new java.sql.Date(collectionTime);
				calendar.setTime(date);
				datetimePickDlg = new DatePickWheelDialog.Builder(SportActivityEditActivity.this, DatePickWheelDialog.DialogShowType.year_month_day_hour_minute, calendar)
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Only the confirm button writes back, updating both
								// collectionTime and its display.
								Calendar c = datetimePickDlg.getSetCalendar();
								collectionTime = c.getTimeInMillis();
								txtTime.setText(MissGlobal.getDateText(collectionTime,"M月d日 H:mm"));
								datetimePickDlg.dismiss();
							}
						}).setNegativeButton("取消", null).setTitle("选择集合时间").create();
				datetimePickDlg.show();
			}

		});

		txtPlace = (TextView) findViewById(R.id.txtPlace);
		txtPlace.setText("");
		layPlace = (RelativeLayout) findViewById(R.id.layPlace);
		layPlace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SportActivityEditActivity.this, SportActivityMapActivity.class);
				// Passes the current places so the map screen opens with them; the SELECT_PLACE
				// result replaces the list.
				intent.putExtra("places", places);
				SportActivityEditActivity.this.startActivityForResult(intent, SELECT_PLACE);
			}
		});
		txtDesc = (TextView) findViewById(R.id.txtDesc);
		txtDesc.setText("");
		layDesc = (RelativeLayout) findViewById(R.id.layDesc);
		layDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SportActivityEditActivity.this, ActivityDescSetActivity.class);
				// The current description is passed in for editing and comes back under
				// UPDATE_DESCRIPTION.
				intent.putExtra("desc", txtDesc.getText().toString());
				SportActivityEditActivity.this.startActivityForResult(intent, UPDATE_DESCRIPTION);
			}
		});
		layAddFriend = (RelativeLayout) findViewById(R.id.layAddFriend);
		layAddFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SportActivityEditActivity.this, AddFriendToActivityActivity.class);
				// The contact list is filled asynchronously by loadData, so a tap before that
				// reply offers an empty list.
				intent.putExtra("list", getUnselectedFriends());
				SportActivityEditActivity.this.startActivityForResult(intent, ADD_FRIEND);
			}
		});
		lstFriends = (FullExplandListView) findViewById(R.id.lstFriends);
		friendAdapter = new SportActivityFriendAdapter(this, selectedFriends,activityMemberList);
		lstFriends.setAdapter(friendAdapter);
		// Swipe detection: ACTION_DOWN stores the start point and ACTION_UP compares it with the
		// end point. If both points fall on the same row and the finger moved more than 40 pixels
		// left, that row is marked for deletion; any other tap on a row clears the mark. For
		// example, down at x=200 and up at x=150 gives -50, which marks the row.
		lstFriends.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xStart = (int) event.getX();
					yStart = (int) event.getY();
					break;
				case MotionEvent.ACTION_UP:
					int xEnd = (int) event.getX();
					int yEnd = (int) event.getY();
					int startPosition = lstFriends.pointToPosition(xStart, yStart);
					int endPosition = lstFriends.pointToPosition(xEnd, yEnd);
					// pointToPosition returns -1 off any row, so touches outside the rows change
					// nothing.
					if (startPosition >= 0 && startPosition == endPosition) {
						if (xEnd - xStart < -40) {
							friendAdapter.setDelPosition(startPosition);
							friendAdapter.notifyDataSetChanged();
						} else {
							friendAdapter.setDelPosition(-1);
							friendAdapter.notifyDataSetChanged();
						}
					}
				}
				// Returning false lets the list handle the touch normally as well.
				return false;
			}
		});
	}

	/**
	 * Start point of the current gesture, shared between the down and up events.
	 */
	private int xStart;
	private int yStart;

	private void loadData() {
		// Cleared before the request so a reload does not duplicate contacts.
		contracts.clear();
		ServiceInterfaceDef.getContracts(MissGlobal.getLoginUserID(SportActivityEditActivity.this), this, new IServiceReturnProcess() {
			@Override
			public void process(Object obj) {
				String cResult = (String) obj;
				try {
					JSONArray jArr = new JSONArray(cResult);
					for (int i = 0; i < jArr.length(); i++) {
						JSONObject item = jArr.getJSONObject(i);
						String userId = item.getString("id");
						// The logged-in user is left out of the selectable contacts.
						if (!userId.equals(MissGlobal.getLoginUserID(SportActivityEditActivity.this))) {
							UserContact info = new UserContact();
							info.id = userId;
							// getString throws when a required field is missing, which ends the
							// loop; contacts added before that point are kept.
							info.gender = item.getString("gender");
							info.mobile = item.getString("mobile");
							info.nickname = item.getString("nickname");
							info.setInterestIds(item.getString("interestIds"));
							// Optional fields go through getJsonText instead of getString.
							info.introduction = ServiceInterfaceDef.getJsonText(item, "introduction");
							info.contactComment = ServiceInterfaceDef.getJsonText(item, "contactComment");
							info.email = ServiceInterfaceDef.getJsonText(item, "email");
							info.qq = ServiceInterfaceDef.getJsonText(item, "qq");
							info.weixin = ServiceInterfaceDef.getJsonText(item, "weixin");
							info.weibo = ServiceInterfaceDef.getJsonText(item, "weibo");
							contracts.add(info);
						}
					}
				} catch (JSONException ex) {
					System.out.println("网络请求返回数据错误:" + cResult);
					Toast.makeText(SportActivityEditActivity.this, SportActivityEditActivity.this.getResources().getString(R.string.service_return_error), Toast.LENGTH_SHORT).show();
				}
				// Runs even after a parse error, so member loading always follows contact loading.
				loadActivityMembers();
			}
		});
	}

	private void loadActivityMembers() {
		// In create mode both lists stay empty, because no members are fetched.
		selectedFriends.clear();
		activityMemberList.clear();
		if (mActivityBean != null) {
			ServiceInterfaceDef.getUserActivityMembers(mActivityBean.id, this, new IServiceReturnProcess() {
				@Override
				public void process(Object obj) {
					String cResult = (String) obj;
					try {
						JSONArray jArr = new JSONArray(cResult);
						for (int i = 0; i < jArr.length(); i++) {
							JSONObject item = jArr.getJSONObject(i);
							String userId = item.getString("userId");
							if (!userId.equals(MissGlobal.getLoginUserID(SportActivityEditActivity.this))) {
								// accepted defaults to 0 when the field is absent; only members
								// with a value below 2 are shown and recorded in oldFriends.
								int accepted=0;
								if(item.has("accepted")){
									accepted=item.getInt("accepted");
								}
								if(accepted<2){
									UserContact info = new UserContact();
									info.id = userId;
									info.nickname = item.getString("nickName");
									selectedFriends.add(info);
									ActivityMemberBean member=new ActivityMemberBean();
									member.id = userId;
									member.nickname = info.nickname;
									member.accepted = accepted;
									activityMemberList.add(member);
									// Builds oldFriends in server order, for example members 7
									// then 9 give "7,9".
									if (oldFriends.equals("")) {
										oldFriends = info.id;
									} else {
										oldFriends +=","+ info.id;
									}
								}
							}
						}
					} catch (JSONException ex) {
						System.out.println("网络请求返回数据错误:" + cResult);
						Toast.makeText(SportActivityEditActivity.this, SportActivityEditActivity.this.getResources().getString(R.string.service_return_error), Toast.LENGTH_SHORT).show();
					}
				// Setting the adapter again redraws the list after the asynchronous fill of selectedFriends
				// and activityMemberList.
				lstFriends.setAdapter(friendAdapter);
				}
			});
		}
	}

	private String getActivityUsers() {
		// Comma-joins the selected ids in list order, for example "7,9"; an empty selection gives
		// "".
		String ret = "";
		for (UserContact contract : selectedFriends) {
			if (ret.equals("")) {
				ret = contract.id;
			} else {
				ret += "," + contract.id;
			}
		}
		return ret;
	}

	/**
	 * Contacts not yet in selectedFriends, each marked unselected, offered to the add-friend screen.
	 */
	protected ArrayList<AddFriendBean> getUnselectedFriends() {
		ArrayList<AddFriendBean> list = new ArrayList<AddFriendBean>();
		for (UserContact contract : contracts) {
			boolean alreadySelected = false;
			// Linear id scan; a contact whose id is already selected is not offered again.
			for (int i = 0; i < selectedFriends.size(); i++) {
				if (selectedFriends.get(i).id.equals(contract.id)) {
					alreadySelected = true;
					break;
				}
			}
			if (!alreadySelected) {
				AddFriendBean bean = new AddFriendBean();
				bean.selected = false;
				bean.id = contract.id;
				bean.nickname = contract.nickname;
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * Builds display text from addresses alone joined by ";", unlike the submit string, which also
	 * holds coordinates.
	 */
	private String getPlaces() {
		String ret = "";
		for (PlaceLocationBean place : places) {
			if (ret == "") {
				ret = place.address;
			} else {
				ret += ";" + place.address;
			}
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers are ignored, and data is read only for RESULT_OK.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_INTEREST) {
				interest = data.getStringExtra("interestid");
				// The interest id is turned into display text with "·" as the separator.
				txtInterest.setText(InterestDef.getInterestString(interest, "·"));
			} else if (requestCode == UPDATE_DESCRIPTION) {
				String desc = data.getStringExtra("desc");
				txtDesc.setText(desc);
			} else if (requestCode == SELECT_PLACE) {
				// Replaces the list, so the next map screen opens with this selection and submit
				// sends it.
				places = (ArrayList<PlaceLocationBean>) data.getSerializableExtra("places");
				txtPlace.setText(getPlaces());
			} else if (requestCode == ADD_FRIEND) {
				// The picker offers only contacts not yet selected, so the returned ids are added
				// after the current selection, in their order. Ids with no match in contracts are
				// dropped. An empty result splits to [""] and adds nobody.
				String[] friends = data.getStringExtra("addfriendids").split(",");
				for (int i = 0; i < friends.length; i++) {
					for (int j = 0; j < contracts.size(); j++) {
						if (friends[i].equals(contracts.get(j).id)) {
							UserContact info = new UserContact();
							info.id = contracts.get(j).id;
							info.nickname = contracts.get(j).nickname;
							selectedFriends.add(info);
							break;
						}
					}
				}
				// Redraws the friend list after the picker's additions.
				friendAdapter.notifyDataSetChanged();
			}
		}
	}

}
