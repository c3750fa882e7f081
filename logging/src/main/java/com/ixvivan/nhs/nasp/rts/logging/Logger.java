package com.ixvivan.nhs.nasp.rts.logging;

import java.util.Date;

import org.apache.log4j.Priority;

/**
 * Common wrapper for all Events created by the OBS.
 * <p>
 * The correct logger and Event must be selected.
 * e.g. to log a performance event the operation performance event class and
 * the service performance method should be employed,
 * which would select a performance logger to which to post the performance event to for permanent storage.
 */
public class Logger {

    /**
     * Audit and performance events go to the two custom logger types; every diagnostic level,
     * fatal to debug, goes to one plain log4j logger.
     */
    private AuditLogger auditLogger;
    private PerformanceLogger perfLogger;
    private org.apache.log4j.Logger diagnosticLogger;

    /**
     * Instances come only from getLogger, which sets all three fields before returning the
     * wrapper.
     */
    private Logger() {
    }

    /**
     * <p>
     * This lookup method expects classes with fully qualified names.
     * This method expects set up and configured category level and appenders
     * in the logging configuration file.
     * The intended use of this method is for a logger which is NOT specific
     * to the transaction being processed but rather for monitoring and
     * logging Java components functions.
     * </p>
     *
     * @param clazz -	any class with a valid logging category and appenders set and configured
     * @return the Logger for the class name
     */
    public static Logger getLogger(Class clazz) {
        // Uses the fully qualified class name, e.g. com.example.Foo gives the categories
        // AUDIT.com.example.Foo, PERFORMANCE.com.example.Foo and DIAGNOSTIC.com.example.Foo.
        return getLogger(clazz.getName());
    }

    /**
     * <p>
     * This lookup method expects a category of a fully qualified name of a j2ee component.
     * This method expects set up and configured category level and appenders
     * in the logging configuration file.
     * The intended use of this method is for a logger which is NOT specific
     * to the transaction being processed but rather for monitoring and
     * logging Java components functions.
     * </p>
     *
     * @param name - any category with a valid logging category and appenders set and configured
     * @return a Logger backed by the AUDIT., PERFORMANCE. and DIAGNOSTIC. categories for the name
     */
    public static Logger getLogger(String name) {

        // A new wrapper is built on every call, but the diagnostic logger inside it is log4j's
        // single instance for that category name, so wrappers for one name share it.
        Logger logger = new Logger();
        // The casts throw ClassCastException unless the lookups for the AUDIT. and PERFORMANCE.
        // categories return AuditLogger and PerformanceLogger instances.
        logger.auditLogger = (AuditLogger) AuditLogger.getLogger(EventLoggerFactory.AUDIT_LOGGER_NAME_PREFIX + name);
        logger.perfLogger = (PerformanceLogger) PerformanceLogger.getLogger(EventLoggerFactory.PERFORMANCE_LOGGER_NAME_PREFIX + name);
        logger.diagnosticLogger = org.apache.log4j.Logger.getLogger(EventLoggerFactory.DIAGNOSTIC_LOGGER_NAME_PREFIX + name);

        return logger;
    }

    /**
     * How it works:
     * clone gets attached with metadata and logged
     *
     * @param value the objects with the context information
     * @throws UnableToLogException if log request fails for whatever reason
     */
    public void audit(AuditEvent value) throws UnableToLogException {
        try {
            // The time stamp is set on the caller's event before cloning, so the caller's object
            // carries it too; the level is set only on the clone.
            value.setTimeStamp(new Date());
            AuditEvent clone = (AuditEvent) value.clone();
            clone.setLoggingLevel(OSSLoggingLevels.AUDIT);
            auditLogger.audit(clone);

        } catch (Throwable ise) {
            // Audit is the only call that reports a logging failure to the caller: any Throwable,
            // including an error or a null event, is wrapped in UnableToLogException. The other
            // methods print such failures to standard error and return normally.
            throw new UnableToLogException("Problem logging audit event - " + ise.getMessage(), ise);
        }
    }

    /**
     * How it works:
     * the event is checked for valid content, then a clone gets attached with meta data and logged.
     *
     * @param value the objects with the context information
     * @throws InvalidValueException if checking fails for whatever reason
     */
    public void perfMin(PerformanceEvent value) throws InvalidValueException {
        // The check runs outside the try, so an InvalidValueException from it reaches the caller
        // and nothing is logged; only failures after the check are swallowed below.
        value.doPerfMinCheck();
        try {
            value.setTimeStamp(new Date());
            PerformanceEvent clone = (PerformanceEvent) value.clone();
            clone.setLoggingLevel(OSSLoggingLevels.PERF_MIN);
            perfLogger.perfMin(clone);
        } catch (Throwable ise) {
            //catch all loggers from all problems so to keep them running all the time....
            System.err.println("Problem logging Performance Minimum Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }

    /**
     * Handle for managing max performance events. Hands off to {@link PerformanceEvent#doCheck()} for checking
     * the value before forwarding it on to the performance logger.
     *
     * @param value
     * @throws InvalidValueException
     * @see PerformanceEvent
     */
    public void perfMax(PerformanceEvent value) throws InvalidValueException {
        //checking gets done here before logging
        value.doCheck();

        // doCheck, not doPerfMinCheck, guards maximum events; as in perfMin, only the check's
        // exception reaches the caller.
        try {
            value.setTimeStamp(new Date());
            PerformanceEvent clone = (PerformanceEvent) value.clone();
            clone.setLoggingLevel(OSSLoggingLevels.PERF_MAX);
            perfLogger.perfMax(clone);

        } catch (Throwable ise) {
            System.err.println("Problem logging Performance Maximum Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }

    /**
     * Default call for dealing with performance timings sent over by components.
     *
     * @param value
     * @throws InvalidValueException
     * @see PerformanceEvent
     */
    public void servicePerf(PerformanceEvent value) throws InvalidValueException {
        //checking gets done here before logging
        value.doCheck();
        // Same steps as perfMax, but the clone is tagged PERF_SRV and sent through perfSrv.
        try {
            value.setTimeStamp(new Date());
            PerformanceEvent clone = (PerformanceEvent) value.clone();
            clone.setLoggingLevel(OSSLoggingLevels.PERF_SRV);
            perfLogger.perfSrv(clone);

        } catch (Throwable ise) {
            System.err.println("Problem logging Service Performance Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }

    /**
     * Guard-ed general fatal call.
     * A time stamped clone of the event is forwarded to the diagnostic logger; problems while logging are
     * reported to standard error.
     *
     * @param value
     * @see DiagnosticEvent
     */
    public void fatal(DiagnosticEvent value) {
        // The stamp, clone and level are prepared even when FATAL is disabled on the diagnostic
        // logger, so frequent callers can test isFatalEnabled first.
        try {
            value.setTimeStamp(new Date());
            DiagnosticEvent clone = (DiagnosticEvent) value.clone();
            clone.setLoggingLevel(OSSLoggingLevels.FATAL);
            // The event object itself is the log4j message, so how it is written depends on the
            // layout and appenders configured for the DIAGNOSTIC. category.
            diagnosticLogger.fatal(clone);
        } catch (Throwable ise) {
            // Catching Throwable keeps any logging failure, including a null event or an error
            // from an appender, from reaching the caller.
            System.err.println("Problem logging Fatal Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }

    }

    /**
     * Guard-ed general fatal call. As per {@link #fatal(DiagnosticEvent)}, with the given throwable attached.
     *
     * @param value
     * @param exception
     * @see DiagnosticEvent
     */
    public void fatal(DiagnosticEvent value, Throwable exception) {
        try {
            value.setTimeStamp(new Date());
            DiagnosticEvent clone = (DiagnosticEvent) value.clone();
            clone.setLoggingLevel(OSSLoggingLevels.FATAL);
            // The throwable is passed to log4j beside the event; it is not stored on the clone.
            diagnosticLogger.fatal(clone, exception);
        } catch (Throwable ise) {
            System.err.println("Problem logging Fatal Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }

    public void fatal(CommonEventData commonEventData, int errorCode, String errorDetail) {
        // The numeric code is logged as its decimal string, e.g. 404 becomes "404", so both
        // overloads produce the same event.
        fatal(commonEventData, String.valueOf(errorCode), errorDetail);
    }

    public void fatal(CommonEventData commonEventData, String errorCode, String errorDetail) {
        try {
            // A fresh event is built here, so no clone is needed and the caller holds no reference
            // to it; the detail text is stored alongside the code.
            DiagnosticEvent value = new DiagnosticEvent(commonEventData, errorCode);
            value.setTimeStamp(new Date());
            value.setDetail(errorDetail);
            value.setLoggingLevel(OSSLoggingLevels.FATAL);

            diagnosticLogger.fatal(value);
        } catch (Throwable ise) {
            System.err.println("Problem logging Fatal Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }

    public void fatal(CommonEventData commonEventData, int errorCode, String errorDetail, Throwable exception) {
        fatal(commonEventData, String.valueOf(errorCode), errorDetail, exception);
    }

    /**
     * As the overload above, with the throwable passed to log4j beside the event.
     */
    public void fatal(CommonEventData commonEventData, String errorCode, String errorDetail, Throwable exception) {
        try {
            DiagnosticEvent value = new DiagnosticEvent(commonEventData, errorCode);
            value.setTimeStamp(new Date());
            value.setDetail(errorDetail);
            value.setLoggingLevel(OSSLoggingLevels.FATAL);
            diagnosticLogger.fatal(value, exception);
        } catch (Throwable ise) {
            System.err.println("Problem logging Fatal Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }

    /**
     * Guard-ed general error call. As per {@link #fatal(DiagnosticEvent)}, at error level.
     *
     * @param value
     * @see DiagnosticEvent
     */
    public void error(DiagnosticEvent value) {
        // Same steps as fatal(DiagnosticEvent), tagged ERROR and sent at log4j error.
        try {
            value.setTimeStamp(new Date());
            DiagnosticEvent clone = (DiagnosticEvent) value.clone();
            clone.setLoggingLevel(OSSLoggingLevels.ERROR);
            diagnosticLogger.error(clone);
        } catch (Throwable ise) {
            System.err.println("Problem logging Error Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }

    }

    /**
     * Guard-ed general error call. As per {@link #fatal(DiagnosticEvent)}, at error level with the given
     * throwable attached.
     *
     * @param value
     * @param exception
     * @see DiagnosticEvent
     */
    public void error(DiagnosticEvent value, Throwable exception) {
        try {
            value.setTimeStamp(new Date());
            DiagnosticEvent clone = (DiagnosticEvent) value.clone();
            clone.setLoggingLevel(OSSLoggingLevels.ERROR);
            diagnosticLogger.error(clone, exception);
        } catch (Throwable ise) {
            System.err.println("Problem logging Error Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }

    /**
     * Converts the int code the same way as the fatal overloads.
     */
    public void error(CommonEventData commonEventData, int errorCode, String errorDetail) {
        error(commonEventData, String.valueOf(errorCode), errorDetail);
    }

    /**
     * Builds its own event like the fatal overloads, tagged ERROR.
     */
    public void error(CommonEventData commonEventData, String errorCode, String errorDetail) {
        try {
            //create Diagnostic Event
            DiagnosticEvent value = new DiagnosticEvent(commonEventData, errorCode);
            value.setTimeStamp(new Date());
            value.setDetail(errorDetail);
            value.setLoggingLevel(OSSLoggingLevels.ERROR);

            diagnosticLogger.error(value);
        } catch (Throwable ise) {
            System.err.println("Problem logging Error Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }

    public void error(CommonEventData commonEventData, int errorCode, String errorDetail, Throwable exception) {
        error(commonEventData, String.valueOf(errorCode), errorDetail, exception);
    }

    public void error(CommonEventData commonEventData, String errorCode, String errorDetail, Throwable exception) {
        try {
            //create Diagnostic Event
            DiagnosticEvent value = new DiagnosticEvent(commonEventData, errorCode);
            value.setTimeStamp(new Date());
            value.setDetail(errorDetail);
            value.setLoggingLevel(OSSLoggingLevels.ERROR);

            diagnosticLogger.error(value, exception);
        } catch (Throwable ise) {
            System.err.println("Problem logging Error Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }

    /**
     * Guard-ed general warning call. As per {@link #fatal(DiagnosticEvent)}, at warning level.
     *
     * @param value
     * @see DiagnosticEvent
     */
    public void warn(DiagnosticEvent value) {
        // Same steps as fatal(DiagnosticEvent), tagged WARN and sent at log4j warn.
        try {
            value.setTimeStamp(new Date());
            DiagnosticEvent clone = (DiagnosticEvent) value.clone();
            clone.setLoggingLevel(OSSLoggingLevels.WARN);
            diagnosticLogger.warn(clone);
        } catch (Throwable ise) {
            System.err.println("Problem logging Warning Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }

    /**
     * Guard-ed general warning call. As per {@link #fatal(DiagnosticEvent)}, at warning level with the given
     * throwable attached.
     *
     * @param value
     * @param exception
     * @see DiagnosticEvent
     */
    public void warn(DiagnosticEvent value, Throwable exception) {
        try {
            value.setTimeStamp(new Date());
            DiagnosticEvent clone = (DiagnosticEvent) value.clone();
            clone.setLoggingLevel(OSSLoggingLevels.WARN);
            diagnosticLogger.warn(clone, exception);
        } catch (Throwable ise) {
            System.err.println("Problem logging Warning Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }

    public void warn(CommonEventData commonEventData, int errorCode, String errorDetail) {
        warn(commonEventData, String.valueOf(errorCode), errorDetail);
    }

    /**
     * Builds its own event like the fatal overloads, tagged WARN.
     */
    public void warn(CommonEventData commonEventData, String errorCode, String errorDetail) {
        try {
            DiagnosticEvent value = new DiagnosticEvent(commonEventData, errorCode);
            value.setTimeStamp(new Date());
            value.setDetail(errorDetail);
            value.setLoggingLevel(OSSLoggingLevels.WARN);
            diagnosticLogger.warn(value);
        } catch (Throwable ise) {
            System.err.println("Problem logging Warning Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }

    }

    public void warn(CommonEventData commonEventData,
            int errorCode, String errorDetail, Throwable exception) {
        warn(commonEventData, String.valueOf(errorCode), errorDetail, exception);
    }

    public void warn(CommonEventData commonEventData,
            String errorCode, String errorDetail, Throwable exception) {
        try {
            DiagnosticEvent value = new DiagnosticEvent(commonEventData, errorCode);
            value.setTimeStamp(new Date());
            value.setDetail(errorDetail);
            value.setLoggingLevel(OSSLoggingLevels.WARN);
            diagnosticLogger.warn(value, exception);
        } catch (Throwable ise) {
            System.err.println("Problem logging Warning Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }

    /**
     * Guard-ed general information call. As per {@link #fatal(DiagnosticEvent)}, at info level.
     *
     * @param value
     * @see DiagnosticEvent
     */
    public void info(DiagnosticEvent value) {
        // Same steps as fatal(DiagnosticEvent), tagged INFO and sent at log4j info.
        try {
            value.setTimeStamp(new Date());
            DiagnosticEvent clone = (DiagnosticEvent) value.clone();
            clone.setLoggingLevel(OSSLoggingLevels.INFO);
            diagnosticLogger.info(clone);
        } catch (Throwable ise) {
            System.err.println("Problem logging Info Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }

    /**
     * Guard-ed general information call. As per {@link #fatal(DiagnosticEvent)}, at info level with the given
     * throwable attached.
     *
     * @param value
     * @param exception
     * @see DiagnosticEvent
     */
    public void info(DiagnosticEvent value, Throwable exception) {
        try {
            value.setTimeStamp(new Date());
            DiagnosticEvent clone = (DiagnosticEvent) value.clone();
            clone.setLoggingLevel(OSSLoggingLevels.INFO);
            diagnosticLogger.info(clone, exception);
        } catch (Throwable ise) {
            System.err.println("Problem logging Info Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }


    public void info(CommonEventData commonEventData,
            int errorCode, String errorDetail) {
        info(commonEventData, String.valueOf(errorCode), errorDetail);
    }

    /**
     * Builds its own event like the fatal overloads, tagged INFO.
     */
    public void info(CommonEventData commonEventData,
            String errorCode, String errorDetail) {
        try {
            DiagnosticEvent value = new DiagnosticEvent(commonEventData, errorCode);
            value.setTimeStamp(new Date());
            value.setDetail(errorDetail);
            value.setLoggingLevel(OSSLoggingLevels.INFO);
            diagnosticLogger.info(value);
        } catch (Throwable ise) {
            System.err.println("Problem logging Info Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }

    public void info(CommonEventData commonEventData,
            int errorCode, String errorDetail, Throwable exception) {
        info(commonEventData, String.valueOf(errorCode), errorDetail, exception);
    }

    public void info(CommonEventData commonEventData,
            String errorCode, String errorDetail, Throwable exception) {
        try {
            DiagnosticEvent value = new DiagnosticEvent(commonEventData, errorCode);
            value.setTimeStamp(new Date());
            value.setDetail(errorDetail);
            value.setLoggingLevel(OSSLoggingLevels.INFO);
            diagnosticLogger.info(value, exception);
        } catch (Throwable ise) {
            System.err.println("Problem logging Info Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }

    /**
     * Guard-ed general debugging call. As per {@link #fatal(DiagnosticEvent)}, at debug level.
     * This logging level produces by far the most logging and should be avoided for live running systems or used sparingly.
     *
     * @param value
     * @see DiagnosticEvent
     */
    public void debug(DiagnosticEvent value) {
        // The event is stamped and cloned before log4j checks the DEBUG level, so guarding with
        // isDebugEnabled saves that work when debug is off.
        try {
            value.setTimeStamp(new Date());
            DiagnosticEvent clone = (DiagnosticEvent) value.clone();
            clone.setLoggingLevel(OSSLoggingLevels.DEBUG);
            diagnosticLogger.debug(clone);
        } catch (Throwable ise) {
            System.err.println("Problem logging Debug Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }

    /**
     * Guard-ed general debugging call. As per {@link #fatal(DiagnosticEvent)}, at debug level with the given
     * throwable attached.
     * This logging level produces by far the most logging and should be avoided for live running systems or used sparingly.
     *
     * @param value
     * @param exception
     * @see DiagnosticEvent
     */
    public void debug(DiagnosticEvent value, Throwable exception) {
        try {
            value.setTimeStamp(new Date());
            DiagnosticEvent clone = (DiagnosticEvent) value.clone();
            clone.setLoggingLevel(OSSLoggingLevels.DEBUG);
            diagnosticLogger.debug(clone, exception);
        } catch (Throwable ise) {
            System.err.println("Problem logging Debug Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }


    public void debug(CommonEventData commonEventData, int errorCode, String errorDetail) {
        debug(commonEventData, String.valueOf(errorCode), errorDetail);
    }

    /**
     * Builds its own event like the fatal overloads, tagged DEBUG.
     */
    public void debug(CommonEventData commonEventData, String errorCode, String errorDetail) {
        try {
            DiagnosticEvent value = new DiagnosticEvent(commonEventData, errorCode);
            value.setTimeStamp(new Date());
            value.setDetail(errorDetail);
            value.setLoggingLevel(OSSLoggingLevels.DEBUG);
            diagnosticLogger.debug(value);
        } catch (Throwable ise) {
            System.err.println("Problem logging Debug Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }

    public void debug(CommonEventData commonEventData,
            int errorCode, String errorDetail, Throwable exception) {
        debug(commonEventData, String.valueOf(errorCode), errorDetail, exception);
    }

    

    public void debug(CommonEventData commonEventData,
            String errorCode, String errorDetail, Throwable exception) {
        try {
            DiagnosticEvent value = new DiagnosticEvent(commonEventData, errorCode);
            value.setTimeStamp(new Date());
            value.setDetail(errorDetail);
            value.setLoggingLevel(OSSLoggingLevels.DEBUG);
            diagnosticLogger.debug(value, exception);
        } catch (Throwable ise) {
            System.err.println("Problem logging Debug Diagnostic Event - " + ise.getMessage());
            ise.printStackTrace();
        }
    }

   
    /**
     * Use this check in potentially performance degrading deployment environments.
     *
     * @return
     * @see #audit(AuditEvent)
     */
    public boolean isAuditEnabled() {
        // Answers for the AUDIT. category only; the diagnostic checks below ask the DIAGNOSTIC.
        // logger.
        return auditLogger.isAuditEnabled();
    }

    /**
     * Use this check in potentially performance degrading deployment environments.
     *
     * @return
     * @see #servicePerf(PerformanceEvent)
     */
    public boolean isServicePerfEnabled() {
        return perfLogger.isServicePerfEnabled();
    }

    /**
     * Use this check in potentially performance degrading deployment environments.
     *
     * @return
     * @see #perfMin(PerformanceEvent)
     */
    public boolean isPerfMinEnabled() {
        return perfLogger.isPerfMinEnabled();
    }

    /**
     * Use this check in potentially performance degrading deployment environments.
     *
     * @return
     * @see #perfMax(PerformanceEvent)
     */
    public boolean isPerfMaxEnabled() {
        return perfLogger.isPerfMaxEnabled();
    }

    /**
     * Use this check in potentially performance degrading deployment environments.
     *
     * @return
     * @see #fatal(DiagnosticEvent)
     */
    public boolean isFatalEnabled() {
        // isEnabledFor honours both the repository-wide threshold and the category's effective
        // level.
        return diagnosticLogger.isEnabledFor(Priority.FATAL);
    }

    /**
     * Use this check in potentially performance degrading deployment environments.
     *
     * @return
     * @see #error(DiagnosticEvent)
     */
    public boolean isErrorEnabled() {
        return diagnosticLogger.isEnabledFor(Priority.ERROR);
    }

    /**
     * Use this check in potentially performance degrading deployment environments.
     *
     * @return
     * @see #warn(DiagnosticEvent)
     */
    public boolean isWarnEnabled() {
        return diagnosticLogger.isEnabledFor(Priority.WARN);
    }

    /**
     * Use this check in potentially performance degrading deployment environments.
     *
     * @return
     * @see #info(DiagnosticEvent)
     */
    public boolean isInfoEnabled() {
        // log4j's shortcut gives the same answer as isEnabledFor at INFO; isDebugEnabled does the
        // same at DEBUG.
        return diagnosticLogger.isInfoEnabled();
    }

    /**
     * Use this check in potentially performance degrading deployment environments.
     *
     * @return
     * @see #debug(DiagnosticEvent)
     */
    public boolean isDebugEnabled() {
        return diagnosticLogger.isDebugEnabled();
    }

    /**
     * Cleaning all performance events. Use this to free up some system memory.
     */
    public void cleanPerformanceCache() {
        perfLogger.clean();
    }
}
