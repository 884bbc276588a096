/*
 * Runs MemberCard.composite for one user as an agent, then reports completion with a null result.
 * The context is held only through a WeakReference, so run may pass composite a null context once
 * the context has been collected.
 */
package com.draneria.spg.account.agent;

import android.content.Context;

import com.syladex.groundcontrol.agent.AbstractAgent;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.MemberCard;

import java.lang.ref.WeakReference;

public class CompositeMemberCardAgent extends AbstractAgent<Void, Void> {
    private WeakReference<Context> mContextRef;
    private UserInfo mUserInfo;

    public CompositeMemberCardAgent(Context context, UserInfo userInfo) {
        mContextRef = new WeakReference<>(context);
        this.mUserInfo = userInfo;
    }

    @Override
    public String getUniqueIdentifier() {
        // Two agents for the same membership number share this identifier.
        return CompositeMemberCardAgent.class.getCanonicalName() + mUserInfo.getMembershipNumber();
    }

    @Override
    public void run() {
        MemberCard.composite(mContextRef.get(), mUserInfo);
        getAgentListener().onCompletion(getUniqueIdentifier(), null);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onProgressUpdateRequested() {
    }
}
