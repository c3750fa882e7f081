/*
 * Writes an AuditEvent to the database by binding its fields, in a fixed order, to the 19
 * parameters of a stored-procedure call and executing it. insert gets the statement from its own
 * DBAppenderHelper, fills it through setAuditCall, and closes statement and connection afterwards.
 * Subject ids and application properties are flattened to single strings by getSubject and
 * getAppInfo. Any failure, including a message that is not an AuditEvent, is rethrown as
 * DBAppenderException.
 */
package com.ixvivan.nhs.nasp.rts.logging;

import java.sql.CallableStatement;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.helpers.LogLog;

public class AuditDAO implements DBAppenderDAO {

    private DBAppenderHelper dbHelper = new DBAppenderHelper();

    private static final String dbExceptionHandling = "N";
    private static final String dbCommit = "Y";

    /**
     * @see
     * com.ixvivan.nhs.nasp.rts.logging.DBAppenderDAO#insert(java.lang.Object)
     */
    public void insert(Object objAuditEvent) throws DBAppenderException {

        CallableStatement cs = null;

        try {

            LogLog.debug("DBAppender-Inside AuditDAO:insert()");
            // The placeholder count and order must match the bind sequence in setAuditCall; adding
            // a parameter means changing both.
            cs =
                dbHelper.getCallableStatement(
                    "{call ers_audit_logging_pkg.log_audit_data(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

            cs = setAuditCall(cs, (AuditEvent) objAuditEvent);
            cs.executeUpdate();
        } catch (ClassCastException cce) {
            throw new DBAppenderException(
                "DBAppender - "
                    + "Problems in inserting AuditEvent into DB."
                    + "Check for eventDAO value in log4j.xml.."
                    + "Exception is "
                    + cce,
                cce);
        } catch (Exception e) {
            throw new DBAppenderException(
                "DBAppender - "
                    + "Problems in inserting AuditEvent into DB."
                    + "Exception is "
                    + e,
                e);
        } finally {
            
            // Runs on success and failure alike, so the helper prepares a new statement on the
            // next insert.
            closeConnection();
           
        }

    }

    /**
     * Insert the fields in the statement provided.
     * @param cs
     * @param objAuditEvent
     */
    private static CallableStatement setAuditCall(CallableStatement cs, AuditEvent objAuditEvent)
        throws Exception {

        // j is the 1-based JDBC parameter index, advanced after each bind through all 19
        // parameters.
        int j = 1;

        CommonEventData objCommonEventData = objAuditEvent.getCommonEventData();
        Properties prpAppInfo = objAuditEvent.getAppInfo();

        String strAppInfo = null;
        if (prpAppInfo != null) {
            strAppInfo = AuditDAO.getAppInfo(prpAppInfo);
        }

        cs.setString(j++, objCommonEventData.getParentGuid());
        cs.setString(j++, objCommonEventData.getGuid());

        String strService = objCommonEventData.getService();
        if (strService != null) {
            // The service is stored upper-cased; a null service is bound as null.
            strService = strService.toUpperCase();
        }

        cs.setString(j++, strService);
        cs.setString(j++, objCommonEventData.getServiceVersion());
        cs.setString(j++, objCommonEventData.getInboundInteractionId());
        cs.setString(j++, objCommonEventData.getPartyId());
        cs.setString(j++, objCommonEventData.getAccreditedSystemId());
        cs.setInt(j++, objAuditEvent.getLoggingLevel());
        cs.setString(j++, objAuditEvent.getServerId());
        cs.setTimestamp(j++, new Timestamp(objAuditEvent.getTimeStamp().getTime()));
        cs.setString(j++, objAuditEvent.getDescription());
        cs.setString(j++, objAuditEvent.getType());
        cs.setString(j++, objAuditEvent.getUserId());
        cs.setString(j++, objAuditEvent.getUserIdType());

        // The boolean flag is stored as Y or N.
        String compensatory = "N";
        if (objAuditEvent.getCompensatory()) {
            compensatory = "Y";
        }
        cs.setString(j++, compensatory);

        String strSubjectIds = getSubject(objAuditEvent.getSubjectIds());
        cs.setString(j++, strSubjectIds);
        cs.setString(j++, strAppInfo);
        // The last two parameters are the fixed constants dbCommit Y and dbExceptionHandling N.
        cs.setString(j++, AuditDAO.dbCommit);
        cs.setString(j++, AuditDAO.dbExceptionHandling);
        return cs;
    }

    /**
     * This method accepts string array as an argument.  And it returns subject
     * name as a string.
     *
     * @param  arrSubjectIds
     * @return String
     */
    private static String getSubject(String arrSubjectIds[]) {

        String strSubjectIds = null;
        // A null or empty array yields null.
        if (arrSubjectIds != null && arrSubjectIds.length > 0) {

            StringBuffer strSubjectIdsBuf = new StringBuffer("");

            // Stops at the first null element: {A, null, B} yields "A" only, while {A, B} yields
            // "A","B" once the trailing comma is cut.
            for (int i = 0; i < arrSubjectIds.length && arrSubjectIds[i] != null; i++) {

                strSubjectIdsBuf.append("\"" + arrSubjectIds[i] + "\",");
            }
            strSubjectIds = strSubjectIdsBuf.toString();

            // If the first element is null the buffer stays empty and an empty string, not null,
            // is returned.
            if (strSubjectIds.length() > 0) {
                strSubjectIds = strSubjectIds.substring(0, strSubjectIds.length() - 1);
            }

            return strSubjectIds;
        } else {

            return strSubjectIds;
        }
    }

    /**
     * This method accepts properties as an argument.  And it returns application
     * info as a string.
     *
     * @param  objPrp
     * @return String
     */
    private static String getAppInfo(Properties objPrp) {
        String strRetAppInfo = "";
        String strKey = "";
        String strValue = "";

        // Keys come in the Properties key-set order, which is not sorted, so the pair order in the
        // result can vary.
        Vector vec = new Vector(objPrp.keySet());
        StringBuffer appInfoBuf = new StringBuffer(strRetAppInfo);

        for (int j = 0; j < vec.size(); j++) {
            strKey = (String) vec.get(j);
            strValue = (String) objPrp.get(strKey);
            // Each pair becomes key,value| so {a=1, b=2} gives a,1|b,2 (in either order) after the
            // last bar is dropped.
            appInfoBuf.append(strKey + "," + strValue + "|");
        }

        strRetAppInfo = appInfoBuf.toString();

        if (strRetAppInfo.length() > 0) {
            strRetAppInfo = strRetAppInfo.substring(0, strRetAppInfo.lastIndexOf("|"));
        } else {
            // An empty Properties gives null rather than an empty string.
            strRetAppInfo = null;
        }
        return strRetAppInfo;
    }

	/**
	 * Public so DBAppender.close can release the helper's statement and connection.
	 */
	public void closeConnection() {
		dbHelper.closeConnection();
		
	}

}
