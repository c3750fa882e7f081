package com.ixvivan.nhs.nasp.rts.logging;

import java.io.Serializable;
import java.util.Date;
import java.util.Properties;

import javax.jms.DeliveryMode;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

/**
 *  A JMS point-to-point Appender for Log4J.
 * <p/>
 * Unlike the org.apache.log4j.net.JMSAppender, this class publishes log events to
 * a JMS queue (for P2P processing) rather than a JMS topic (for Pub/Sub processing).
 * <p/>
 * This class supports the following properties:
 * <p>
 * <ul>
 * <li>QueueConnectionFactoryBindingName - JNDI binding name for the
 * queue connection factory (default: null).</li>
 * <li>QueueBindingName - JNDI binding name for the target queue (default: null).</li>
 * <li>Persistent - declares that messages should be sent in persistent mode (true/false -
 * default: false).</li>
 * <li>Transacted - declares that message sends should be transacted (true/false -
 * default: false).</li>
 * <li>UserName - username used when creating the queue connection
 * (default: null).</li>
 * <li>Password - password used when creating the queue connection
 * (default: null).</li>
 * <li>InitialContextFactoryName - fully qualified name of the JNDI initial context
 * factory (default: null).</li>
 * <li>ProviderURL - url string for the JNDI provider (default: null).</li>
 * <li>URLPkgPrefixes - package prefixes to use when creating URL context
 * factories (default: null).</li>
 * <li>SecurityPrincipalName - name of the identity of the principal for
 * authenticating the caller to the service (default: null).</li>
 * <li>SecurityCredentials - password of the caller to the service (default: null).
 * <li>RetriesLimit - number of attempts made to send a message (default: 3).</li>
 * <li>ConnectionLife - life of the queue connection in minutes, 0 or less
 * disables expiry (default: 0).</li>
 * </ul>
 * <p/>
 * This class wraps all of the JMS infrastructure - queue opening/closing,
 * publishing to a queue, etc.
 * <p/>
 * See the {@link ALIAppender} class for details on the properties common to
 * all appenders.
 * <p/>
 * Example appender configuration:
 * <pre>
 *  log4j.appender.<B>serverAPP_XXX</B>=com.ixvivan.nhs.nasp.rts.logging.JMSAppenderP2P
 *  log4j.appender.<B>serverAPP_XXX</B>.QueueConnectionFactoryBindingName=ConnectionFactory
 *  log4j.appender.<B>serverAPP_XXX</B>.QueueBindingName=<B>serverAPP.logging</B>
 *  log4j.appender.<B>serverAPP_XXX</B>.Persistent=true
 *  log4j.appender.<B>serverAPP_XXX</B>.Transacted=false
 * </pre>
 *
 * @see ALIAppender
 * @see JMSAppenderP2PException
 */
public class JMSAppenderP2P extends ALIAppender {

    /////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////
    ///// *** Map Config Settings/Parameters to Variables *** ///////////
    /////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////

    String securityPrincipalName;
    String securityCredentials;
    String initialContextFactoryName;
    String urlPkgPrefixes;
    String providerURL;
    String queueBindingName;
    String qcfBindingName;
    String userName;
    String password;
    boolean persistent;
    boolean transacted;
    QueueConnection queueConnection;
    QueueSession queueSession;
    QueueSender queueSender;
    /**
     * The number of send attempts per event, not extra retries: 3 means at most three tries. A
     * value of 0 or less means append makes no attempt and throws at once, with a null cause.
     */
    private int retriesLimit = 3;
    private int connectionLife;
    /**
     * Only openQueue sets this, and only when connectionLife is above zero; it stays null until a
     * queue has been opened.
     */
    private Date connectionDeathTime;

    /**
     * Set the JNDI name for the JMS "QueueConnectionFactory".
     *
     * @param qcfBindingName - JNDI name for JMS QueueConnectionFactory.
     */
    public void setQueueConnectionFactoryBindingName(String qcfBindingName) {
        this.qcfBindingName = qcfBindingName;
    }

    /**
     * Get the JNDI name for the JMS QueueConnectionFactory.
     *
     * @return String - JMS JNDI name for JMS QueueConnectionFactory.
     */
    public String getQueueConnectionFactoryBindingName() {
        return qcfBindingName;
    }

    /**
     * Set the JNDI name for the JMS queue to which messages are
     * sent.
     *
     * @param queueBindingName - JNDI binding name for the queue
     */
    public void setQueueBindingName(String queueBindingName) {
        this.queueBindingName = queueBindingName;
    }

    /**
     * Get the caller's JMS queue's JNDI binding name.
     *
     * @return String JNDI binding name for queue associated with appender.
     */
    public String getQueueBindingName() {
        return queueBindingName;
    }

    /**
     * Opens the JMS queue connection.
     * Throws a JMSAppenderP2PException if the queue cannot be opened.
     */
    public void activateOptions() {
        LogLog.debug("JMSAppenderP2P - in activateOptions()");

        //
        // open JMS queue connection
        //
        try {
            openQueue();
        } catch (Exception e) {
            // The cause is reported here because the exception thrown below is built without it.
            errorHandler.error("JMSAppenderP2P - Error while activating options for appender named ["
                    + name + "].", e, ErrorCode.GENERIC_FAILURE);
            // Releases whatever openQueue built before it failed. closeQueue copes with a null
            // session and a null connection.
            closeQueue();
            throw new JMSAppenderP2PException("JMSAppenderP2P - Error while activating options for appender named ["
                    + name + "].");
        }
    }

    /**
     * Opens the JMS queue Connection.
     */
    private void openQueue()
            throws Exception {
        LogLog.debug("JMSAppenderP2P - Start of openQueue()");

        //
        // Obtain a Initial Context from the naming service of the JNDI platform
        //
        Properties env = new Properties();

        // if supplied, put in the JMS environment
        // to be passed to the InitialContext constructor
        if (initialContextFactoryName != null && initialContextFactoryName.length() != 0) {
            LogLog.debug("JMSAppenderP2P - Using java.naming.factory.initial="
                    + initialContextFactoryName);
            env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactoryName);
        }

        if (providerURL != null && providerURL.length() != 0) {
            LogLog.debug("JMSAppenderP2P - JMSAppenderP2P - Using java.naming.provider.url="
                    + providerURL);
            env.put(Context.PROVIDER_URL, providerURL);
        }
        if (securityPrincipalName != null && securityPrincipalName.length() != 0) {
            LogLog.debug("JMSAppenderP2P - Using java.naming.security.principal="
                    + securityPrincipalName);
            env.put(Context.SECURITY_PRINCIPAL, securityPrincipalName);
        }
        if (securityCredentials != null && securityCredentials.length() != 0) {
            // The credentials value is masked in debug output, unlike the other settings.
            LogLog.debug("JMSAppenderP2P - Using java.naming.security.credentials=******");
            env.put(Context.SECURITY_CREDENTIALS, securityCredentials);
        }
        if (urlPkgPrefixes != null && urlPkgPrefixes.length() != 0) {
            LogLog.debug("JMSAppenderP2P - Using java.naming.factory.url.pkgs=" + urlPkgPrefixes);
            env.put(Context.URL_PKG_PREFIXES, urlPkgPrefixes);
        }

        Context jndi = new InitialContext(env);

        //
        // Using the supplied JNDI name, obtain the QueueConnectionFactory for sending
        // to the queue.
        //
        QueueConnectionFactory queueConnectionFactory =
                (QueueConnectionFactory) jndi.lookup(qcfBindingName);
        LogLog.debug("JMSAppenderP2P - queue connection factory=" + queueConnectionFactory);

        //
        // Create the queue connection - if a user name & password have been
        // supplied, otherwise use a parameterless createQueueConnection form.
        //
        if (null != userName && 0 != userName.length() &&
                null != password && 0 != password.length()) {
            LogLog.debug("JMSAppenderP2P - creating queue connection, using " +
                    "userName=" + userName + ", password=******");
            queueConnection = queueConnectionFactory.createQueueConnection(userName, password);

        } else {
            LogLog.debug("JMSAppenderP2P - creating queue connection");
            queueConnection = queueConnectionFactory.createQueueConnection();
        }

        //
        // Create the session and the sender for the queue
        //
        LogLog.debug("JMSAppenderP2P - creating session");
        // When transacted is true, JMS ignores the acknowledge mode.
        queueSession =
                queueConnection.createQueueSession(transacted, Session.AUTO_ACKNOWLEDGE);

        // The queue lookup uses the same context as the factory lookup. Both lookups must stay
        // above jndi.close() below.
        Queue queue = (Queue) jndi.lookup(queueBindingName);

        LogLog.debug("JMSAppenderP2P - creating sender");
        queueSender = queueSession.createSender(queue);
        // PERSISTENT asks the provider to keep messages across a provider restart. NON_PERSISTENT
        // messages may be lost.
        if (persistent)
            queueSender.setDeliveryMode(DeliveryMode.PERSISTENT);
        else
            queueSender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);

        // The connection is started last, after the session and sender are fully set up.
        LogLog.debug("JMSAppenderP2P - starting queue connection");
        //
        // Finally... start the queue connection
        //
        queueConnection.start();

        LogLog.debug(" Retries Limit = " + retriesLimit);
        // Only exactly 0 is logged as disabled. A negative life also disables expiry, as the test
        // below shows, but it is printed as a value.
        LogLog.debug(connectionLife == 0 ? "Connection life disabled" : "Connection life = " + connectionLife);

        jndi.close();

        if (connectionLife > 0) {
            // connection expires after its life in minutes plus up to 10% random extra
            connectionDeathTime = new Date();
            // For example, connectionLife 30 gives 30 * 60000 = 1,800,000 ms plus 0 to 180,000 ms,
            // so expiry falls 30 to 33 minutes after this open. Appenders opened together
            // therefore do not all expire at the same instant.
            long lifeMillis = (long) (connectionLife * 60000L * (1.0 + (0.1 * Math.random())));
            connectionDeathTime.setTime(connectionDeathTime.getTime() + lifeMillis);
        }

        LogLog.debug("JMSAppenderP2P - openQueue() - end");
    }

    /**
     * Closes the JMS queue.
     */
    private void closeQueue() {
        LogLog.debug("JMSAppenderP2P - Closing appender [" + name + "].");
        try {
            // The session is closed before its connection. Under JMS, closing the session also
            // closes the sender it created.
            if (queueSession != null) {
                queueSession.close();
            }

            if (queueConnection != null) {
                queueConnection.close();
            }
        } catch (Exception e) {
            LogLog.error("JMSAppenderP2P - Error while closing JMSAppender [" +
                    name + "].", e);
        }

        // These fields are cleared even if a close call threw. append then sees queueSession ==
        // null and reopens on its next attempt.
        queueSender = null;
        queueSession = null;
        queueConnection = null;
    }

    /**
     * Releases any resources allocated within the appender such as file handles, network
     * connections, etc.
     */
    public synchronized void close() {
        // The synchronized modifier avoids concurrent append and close operations

        if (closed)
            return;

        // close JMS queue sender and any other JMS stuff used by this appender
        closeQueue();

        // Set after closeQueue so that a second close() returns early. append itself does not test
        // this flag.
        closed = true;
    }

    /**
     * see org.apache.log4j.Appender
     */
    public void append(LoggingEvent event) {

        int retryAttempts = 0;
        boolean messageLogged = false;
        Exception fatalException = null;

        LogLog.debug("JMSAppenderP2P - start of append()");

        // The message must be Serializable, such as a LogEvent, because it is sent as an
        // ObjectMessage. Any other type throws ClassCastException here, before the retry loop.
        Serializable eventMsgObj = (Serializable) event.getMessage();

        // An expired connection is closed first, so the first pass below opens a fresh one and
        // sets a new death time. With no time yet, no queue has opened and the first pass opens one.
        if (connectionLife > 0 && connectionDeathTime != null && connectionDeathTime.before(new Date())) {
            closeQueue();
        }

        // Each failed pass closes the connection, so the next pass opens a new one instead of
        // reusing a broken one.
        while (!messageLogged && retryAttempts < retriesLimit) {
            try {
                // Open the queue if it has not been already opened
                if (queueSession == null) {
                    openQueue();
                }
                LogLog.debug("JMSAppenderP2P - creating jms msg to send");
                ObjectMessage msg = queueSession.createObjectMessage(eventMsgObj);

                LogLog.debug("JMSAppenderP2P - before send");
                queueSender.send(msg);
                // A transacted session delivers the message only once it is committed.
                if (transacted)
                    queueSession.commit();

                LogLog.debug("JMSAppenderP2P - after send");
                messageLogged = true;
            } catch (Exception e) {
                // Only the last failure is kept. It becomes the cause of the exception thrown
                // below.
                fatalException = e;
                closeQueue();
                retryAttempts++;
            }
        }

        // Once all attempts are used, the failure is both reported to the error handler and
        // thrown, so the logging call itself fails.
        if (!messageLogged) {
            errorHandler.error("JMSAppenderP2P - Could not publish message in JMSAppender [" +
                    name + "].", fatalException, ErrorCode.GENERIC_FAILURE);
            throw new JMSAppenderP2PException("Could not publish message in JMSAppender [" +
                    name + "].", fatalException);
        }

    }

    /////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////
    ///// ************************** Getters & Setters ************************
    /////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////

    public String getInitialContextFactoryName() {
        return initialContextFactoryName;
    }

    public void setInitialContextFactoryName(String initialContextFactoryName) {
        this.initialContextFactoryName = initialContextFactoryName;
    }

    public String getProviderURL() {
        return providerURL;
    }

    public void setProviderURL(String providerURL) {
        this.providerURL = providerURL;
    }

    String getURLPkgPrefixes() {
        return urlPkgPrefixes;
    }

    public void setURLPkgPrefixes(String urlPkgPrefixes) {
        this.urlPkgPrefixes = urlPkgPrefixes;
    }

    public String getSecurityCredentials() {
        return securityCredentials;
    }

    public void setSecurityCredentials(String securityCredentials) {
        this.securityCredentials = securityCredentials;
    }

    public String getSecurityPrincipalName() {
        return securityPrincipalName;
    }

    public void setSecurityPrincipalName(String securityPrincipalName) {
        this.securityPrincipalName = securityPrincipalName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPersistent(String strPersistent) {
        // parseBoolean is true only for "true" in any letter case. null or any other text gives
        // false.
        persistent = Boolean.parseBoolean(strPersistent);
    }

    public String getPersistent() {
        return String.valueOf(persistent);
    }

    /**
     * No layout is applied: the event's message object is sent as an ObjectMessage, not formatted
     * text.
     */
    public boolean requiresLayout() {
        return false;
    }

    public void setTransacted(String transacted) {
        this.transacted = Boolean.parseBoolean(transacted);
    }

    public String getTransacted() {
        return String.valueOf(transacted);
    }

    public int getRetriesLimit() {
        return retriesLimit;
    }

    public void setRetriesLimit(int retriesLimit) {
        this.retriesLimit = retriesLimit;
    }

    /**
     * @return a life for the MQ connection in minutes, 0 indicates no expiry
     */
    public int getConnectionLife() {
        return connectionLife;
    }

    /**
     * Set a life for the MQ connection
     *
     * @param connectionLife the life time in minutes (&lt;=0 denotes no expiry)
     */
    public void setConnectionLife(int connectionLife) {
        this.connectionLife = connectionLife;
    }
}
