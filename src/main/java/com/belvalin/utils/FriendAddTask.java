/*
 * Carries one found friend to MulticastManager's listener; posting this Runnable to a handler
 * makes onFriendFound run on that handler's thread.
 */
package com.belvalin.utils;

import com.belvalin.data.FriendInfo;

/**
 * Hands a friend found by the multicast manager to its listener on the handler's thread.
 */
class FriendAddTask implements Runnable {

	final MulticastManager manager;
	final FriendInfo friend;

	FriendAddTask(MulticastManager manager, FriendInfo friend) {
		this.manager = manager;
		this.friend = friend;
	}

	@Override
	public void run() {
		manager.listener.onFriendFound(friend);
	}
}
