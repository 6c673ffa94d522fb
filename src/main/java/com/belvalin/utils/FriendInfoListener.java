/*
 * Callback that receives a discovered friend's details as a FriendInfo.
 */
package com.belvalin.utils;

import com.belvalin.data.FriendInfo;

public interface FriendInfoListener {

    void onFriendFound(FriendInfo fInfo);
}
