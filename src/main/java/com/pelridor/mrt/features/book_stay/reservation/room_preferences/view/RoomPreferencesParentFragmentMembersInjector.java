/*
 * Fills RoomPreferencesParentFragment's mTaskExecutor field from a TaskExecutor provider, and
 * create and the constructor only capture that provider. The fragment passes mTaskExecutor to its
 * presenter in onCreate right after its component inject call, so the field must be set by then.
 */
package com.pelridor.mrt.features.book_stay.reservation.room_preferences.view;

import dagger.MembersInjector;
import com.pelridor.mrt.core.async.TaskExecutor;
import javax.inject.Provider;

public final class RoomPreferencesParentFragmentMembersInjector implements MembersInjector<RoomPreferencesParentFragment> {
  private final Provider<TaskExecutor> taskExecutorProvider;

  public RoomPreferencesParentFragmentMembersInjector(Provider<TaskExecutor> taskExecutorProvider) {  
    // Checked only when JVM assertions are enabled.
    assert taskExecutorProvider != null;
    this.taskExecutorProvider = taskExecutorProvider;
  }

  public static MembersInjector<RoomPreferencesParentFragment> create(Provider<TaskExecutor> taskExecutorProvider) {
    return new RoomPreferencesParentFragmentMembersInjector(taskExecutorProvider);
  }

  @Override
  public void injectMembers(RoomPreferencesParentFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call fetches from the provider, so whether fragments share one executor depends on the
    // provider's binding.
    instance.mTaskExecutor = taskExecutorProvider.get();
  }
}
