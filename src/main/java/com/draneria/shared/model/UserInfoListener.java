package com.draneria.shared.model;

/** Handed the signed-in member once UserInfo.loadMemberAccountInfo has read it (null when no one is signed in). */
public interface UserInfoListener {
    void setUserInfo(UserInfo userInfo);
}
