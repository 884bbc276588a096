/*
 * Immutable retry settings: a retry count, a timeout measured in the configured time unit, and a
 * maximum failure count. Instances come only from the Builder. It starts from defaults of 2
 * retries, 3000 milliseconds and 3 failures, and each value can be overridden.
 */
package app.keys;

import java.util.concurrent.TimeUnit;

public final class RetryConfig {

  private final int retryCount;
  /**
   * Has no unit of its own and must be read together with getTimeUnit; 3000 means three seconds
   * only with MILLISECONDS.
   */
  private final int timeout;
  private final int maxFailures;
  private final TimeUnit timeUnit;

  public static RetryConfig create() {
    return new Builder().build();
  }

  private RetryConfig(int retryCount, int timeout, int maxFailures, TimeUnit timeUnit) {
    this.retryCount = retryCount;
    this.timeout = timeout;
    this.maxFailures = maxFailures;
    this.timeUnit = timeUnit;
  }

  public int getRetryCount() {
    return retryCount;
  }

  public int getTimeout() {
    return timeout;
  }

  public int getMaxFailures() {
    return maxFailures;
  }

  public TimeUnit getTimeUnit() {
    return timeUnit;
  }

  /**
   * Builder for RetryConfig.
   */
  public static final class Builder {

    private static final int DEFAULT_RETRY_COUNT = 2;
    private static final int DEFAULT_TIMEOUT = 3000;
    private static final int DEFAULT_MAX_FAILURES = 3;
    private static final TimeUnit DEFAULT_TIME_UNIT = TimeUnit.MILLISECONDS;

    private int retryCount = DEFAULT_RETRY_COUNT;
    private int timeout = DEFAULT_TIMEOUT;
    private int maxFailures = DEFAULT_MAX_FAILURES;
    private TimeUnit timeUnit = DEFAULT_TIME_UNIT;

    public Builder setRetryCount(int retryCount) {
      this.retryCount = retryCount;
      return this;
    }

    public Builder setTimeout(int timeout) {
      this.timeout = timeout;
      return this;
    }

    public Builder setMaxFailures(int maxFailures) {
      this.maxFailures = maxFailures;
      return this;
    }

    public Builder setTimeUnit(TimeUnit timeUnit) {
      this.timeUnit = timeUnit;
      return this;
    }

    /**
     * Values are not checked, so negative numbers or a null time unit pass through as given. One
     * builder can build several configs, each taking the builder's current values.
     */
    public RetryConfig build() {
      return new RetryConfig(retryCount, timeout, maxFailures, timeUnit);
    }
  }

}
