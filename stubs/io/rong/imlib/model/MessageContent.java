/* Stand-in for RongCloud IMLib's MessageContent (the SDK is not served by any registry): base of every message content; carries the sender's user info when RongIM.setMessageAttachedUserInfo(true) is on. */
package io.rong.imlib.model;

public abstract class MessageContent {
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * The one-line text a conversation list or message row shows for this content.
	 */
	public abstract String getSummary();
}
