/*
 * Supplies a TaskExecutor by asking the held AppModule for one on each get(). A null from
 * provideAsyncManager() becomes a NullPointerException with the given message instead of being
 * returned.
 */
package com.pelridor.mrt.core.di;

import com.pelridor.mrt.core.async.TaskExecutor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AsyncFactory implements Factory<TaskExecutor> {
  private final AppModule module;

  public AsyncFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public TaskExecutor get() {
    return provideAsync();
  }

  public TaskExecutor provideAsync() {
    return Preconditions.checkNotNull(module.provideAsyncManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TaskExecutor> create(AppModule module) {
    return new AsyncFactory(module);
  }
}
