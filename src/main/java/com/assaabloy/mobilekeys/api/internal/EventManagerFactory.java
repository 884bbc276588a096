package com.assaabloy.mobilekeys.api.internal;

import com.assaabloy.mobilekeys.api.internal.statistics.EventManager;

/** Gives the statistics event manager that a key store reports to. */
public interface EventManagerFactory {

    EventManager eventManager();
}
