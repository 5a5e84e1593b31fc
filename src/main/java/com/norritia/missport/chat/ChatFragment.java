/*
 * Contacts tab: shows the contact list from ContactManager together with the chat SDK's
 * conversations, plus a banner counting new friend requests. ContactManager loads contacts and
 * requests in the background and reports back through the two Handlers, which refresh the list or
 * the banner. Tapping search or the banner opens ContractRequestActivity, and an OK result from it
 * or from contact details triggers a fresh contact load.
 */
package com.norritia.missport.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.norritia.missport.R;

import java.util.ArrayList;

/**
 * 联系人页：联系人列表（未读消息数与最后聊天时间）、新的好友请求、查找添加好友
 */
public class ChatFragment extends Fragment {
	// 联系人详情（ContractsAdapter 以 1 打开）
	static final int CALL_CONTRACT_INFO_ACTIVITY = 1;
	// 好友请求与查找
	private static final int CALL_CONTRACT_REQUEST_ACTIVITY = 2;

	/**
	 * Kept across onCreateView calls, so the same view is returned when the fragment's view is
	 * asked for again.
	 */
	private View contentView;
	private ListView lstContracts;
	private ContractsAdapter adapter;
	private RelativeLayout layNewApply;
	private TextView txtHasNewApply, txtApplyCount;

	// 联系人加载完成或头像下载完成时刷新列表
	private Handler contactHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refreshContracts();
		}
	};

	// 好友请求加载完成，msg.what 为请求数
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showApplyCount(msg.what);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Skipped when the view already exists, so listeners, the adapter and the first contact
		// load are not set up twice.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_chat, null);

			OnClickListener openSearch = new OnClickListener() {
				@Override
				public void onClick(View v) {
					openRequestActivity(false);
				}
			};
			contentView.findViewById(R.id.edtSearch).setOnClickListener(openSearch);
			contentView.findViewById(R.id.imgSearch).setOnClickListener(openSearch);

			layNewApply = (RelativeLayout) contentView.findViewById(R.id.layNewApply);
			txtHasNewApply = (TextView) contentView.findViewById(R.id.txtHasNewApply);
			txtApplyCount = (TextView) contentView.findViewById(R.id.txtApplyCount);
			layNewApply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openRequestActivity(true);
				}
			});
			// Shows the count ContactManager already holds at once; loadRequests in onResume
			// updates it later through requestHandler.
			showApplyCount(ContactManager.getInstance().getNewApplyCount());

			lstContracts = (ListView) contentView.findViewById(R.id.lstContracts);
			adapter = new ContractsAdapter(getActivity(), this, ContactManager.getInstance().getContacts());
			adapter.setConversations(getConversations());
			lstContracts.setAdapter(adapter);

			// Loads in the background; contactHandler refreshes the list when the load finishes.
			ContactManager.getInstance().loadContact(getActivity(), contactHandler, false);
		}
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Conversations can change while other screens are shown, so unread counts and last times
		// are re-read on every resume.
		refreshContracts();
		// Requests are reloaded on each resume; the count comes back to requestHandler as
		// msg.what.
		ContactManager.getInstance().loadRequests(getActivity(), requestHandler);
	}

	private ArrayList<EMConversation> getConversations() {
		// Builds a new list from the SDK's conversation map values on every call, so the adapter
		// is never handed the map's live view.
		return new ArrayList<EMConversation>(EMChatManager.getInstance().getAllConversations().values());
	}

	private void refreshContracts() {
		adapter.setConversations(getConversations());
		adapter.notifyDataSetChanged();
	}

	private void showApplyCount(int count) {
		// Zero or a negative count hides both the label and the number; the text is still set.
		int visibility = count > 0 ? View.VISIBLE : View.GONE;
		txtHasNewApply.setVisibility(visibility);
		txtApplyCount.setVisibility(visibility);
		txtApplyCount.setText("" + count);
	}

	// 打开好友请求页，fromApply 为 true 时只显示请求列表
	private void openRequestActivity(boolean fromApply) {
		Intent intent = new Intent(getActivity(), ContractRequestActivity.class);
		if (fromApply)
			intent.putExtra("fromApply", true);
		// Started from the fragment, so the result reaches this fragment's onActivityResult with
		// the same request code.
		startActivityForResult(intent, CALL_CONTRACT_REQUEST_ACTIVITY);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 接受了请求，或删除、拉黑、举报、修改了联系人，重新获取联系人列表
		if (resultCode == Activity.RESULT_OK) {
			// Canceled results and other request codes change nothing.
			if (requestCode == CALL_CONTRACT_INFO_ACTIVITY || requestCode == CALL_CONTRACT_REQUEST_ACTIVITY) {
				ContactManager.getInstance().loadContact(getActivity(), contactHandler, true);
			}
		}
	}
}
