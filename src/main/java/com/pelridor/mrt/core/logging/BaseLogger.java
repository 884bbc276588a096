package com.pelridor.mrt.core.logging;

/**
 * Base class for loggers.
 */
abstract class BaseLogger implements Logger {
}
