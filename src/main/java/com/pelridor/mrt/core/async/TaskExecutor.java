package com.pelridor.mrt.core.async;

/**
 * INTERFACE FUNCTION:
 * <p>
 * This interface provides the abstraction for the execution of qualifying different
 * concrete implementations of execution services(for instance
 * {@link ThreadPoolTaskExecutor})
 * </p>
 */
public interface TaskExecutor {

    /**
     * Method to be used for executing the{@link Task}
     */
    void execute(Task task);
}
