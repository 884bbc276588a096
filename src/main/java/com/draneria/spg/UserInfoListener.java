package com.draneria.spg;

import com.draneria.shared.model.UserInfo;

/**
 * Told when the signed-in member's information has been loaded or changed.
 */
public interface UserInfoListener {

    void onUserInfoUpdated(UserInfo userInfo);
}
