package com.draneria.spg.account;

/**
 * Host of the guest details form (UserInfoFragment): told to go on to the next booking step, as
 * after the member has signed in from the form.
 */
public interface PersonalInfoHost {

    void onNext();
}
