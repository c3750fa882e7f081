package com.ixvivan.nhs.nasp.rts.logging;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * An audit record: the common event data from LogEvent plus user, type, subjects, application info
 * and a compensatory flag.
 */
public class AuditEvent extends LogEvent implements Cloneable {

	private static final String DESCRIPTION = "DESCRIPTION";
	private static final String SUBJECT_IDS = "SUBJECT_IDS";
	private static final String TYPE = "TYPE";
	private static final String USER_ID = "USER_ID";
	private static final String USER_ID_TYPE = "USER_ID_TYPE";
	private static final String IS_COMPENSATORY = "IS_COMPENSATORY";
	protected static final String APP_INFO = "APP_INFO";

	protected String description;
	/**
	 * Rendered and stored in array order; AuditDAO stops at the first null element.
	 */
	protected String subjectIds[];
	protected String type;
	protected String userId;
	protected String userIdType;
	protected boolean isCompensatory;
	/**
	 * AuditDAO casts keys and values to String, so only String entries can be stored.
	 */
	protected Properties appInfo;

	/**
	 * Constructor for AuditEvent.
	 */
	public AuditEvent(CommonEventData commonEventData, String userId, String userIdType, String type) {

		// description, subjectIds and appInfo stay null unless set later.
		super(commonEventData);
		this.userId = userId;
		this.userIdType = userIdType;
		this.type = type;

	}

	/**
	 * Constructor for AuditEvent.
	 */
	public AuditEvent(CommonEventData commonEventData, String userId, String userIdType, String type, String description) {

		super(commonEventData);
		this.userId = userId;
		this.userIdType = userIdType;
		this.type = type;
		this.description = description;
	}

	/**
	 * Returns the description.
	 * @return String
	 */
	public String getDescription() {

		return description;
	}

	/**
	 * Sets the description.
	 * @param description The description to set
	 */
	public void setDescription(String description) {

		this.description = description;
	}

	/**
	 * Sets the type.
	 * @param type The type to set
	 */
	public void setType(String type) {

		this.type = type;
	}

	/**
	 * Returns the type.
	 * @return String
	 */
	public String getType() {

		return type;
	}

	/**
	 * Sets the isCompensatory.
	 * @param isCompensatory The isCompensatory to set
	 */
	public void setCompensatory(boolean isCompensatory) {

		this.isCompensatory = isCompensatory;
	}

	/**
	 * Returns the isCompensatory.
	 * @return boolean
	 */
	public boolean getCompensatory() {

		return isCompensatory;
	}

	/**
	 * Sets the userIdType.
	 * @param userIdType The userIdType to set
	 */
	public void setUserIdType(String userIdType) {

		this.userIdType = userIdType;
	}

	/**
	 * Returns the userIdType.
	 * @return String
	 */
	public String getUserIdType() {

		return userIdType;
	}

	/**
	 * Returns the subjectIds.
	 * @return String[]
	 */
	public String[] getSubjectIds() {

		return subjectIds;
	}

	/**
	 * Sets the subjectIds.
	 * @param subjectIds The subjectIds to set
	 */
	public void setSubjectIds(String[] subjectIds) {

		this.subjectIds = subjectIds;
	}

	/**
	 * Returns the userId.
	 * @return String
	 */
	public String getUserId() {

		return userId;
	}

	/**
	 * Sets the userId.
	 * @param userId The userId to set
	 */
	public void setUserId(String userId) {

		this.userId = userId;
	}

	/**
	 * Returns the appInfo.
	 * @return Properties
	 */
	public Properties getAppInfo() {

		return appInfo;
	}

	/**
	 * Sets the appInfo.
	 * @param appInfo The appInfo to set
	 */
	public void setAppInfo(Properties appInfo) {

		this.appInfo = appInfo;
	}

	/**
	 * @see LogEvent#doRender()
	 */
	public String doRender() {

		// Appends to the LogEvent rendering, e.g.
		// |DESCRIPTION=d|SUBJECT_IDS={a,b}|TYPE=t|USER_ID=u|USER_ID_TYPE=ut|IS_COMPENSATORY=false|APP_INFO={k=v}.
		StringBuffer render = new StringBuffer(super.doRender());

		render.append("|");
		render.append(AuditEvent.DESCRIPTION);
		render.append("=");
		render.append(this.description);

		render.append("|");
		render.append(AuditEvent.SUBJECT_IDS);
		render.append("={");

		// A null array renders as {}; null elements render as the text null.
		if (this.subjectIds != null) {
			for (int i = 0; i < this.subjectIds.length; i++) {
				render.append(this.subjectIds[i]);
				if (i != (this.subjectIds.length - 1)) {
					render.append(",");
				}
			}
		}
		render.append("}");

		render.append("|");
		render.append(AuditEvent.TYPE);
		render.append("=");
		render.append(this.type);
		render.append("|");
		render.append(AuditEvent.USER_ID);
		render.append("=");
		render.append(this.userId);
		render.append("|");
		render.append(AuditEvent.USER_ID_TYPE);
		render.append("=");
		render.append(this.userIdType);
		render.append("|");
		render.append(AuditEvent.IS_COMPENSATORY);
		render.append("=");
		render.append(this.isCompensatory);
		render.append("|");
		render.append(AuditEvent.APP_INFO);
		render.append("={");

		// Entries follow the Properties table's iteration order, so two equal maps may render in
		// different orders.
		if (appInfo != null) {
			Set entries = appInfo.entrySet();
			for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				render.append(entry.getKey());
				render.append("=");
				render.append(entry.getValue());
				if (iterator.hasNext()) {
					render.append(",");
				}
			}

		}
		render.append("}");

		return render.toString();
	}

	/**
	 * @see LogEvent#clone()
	 */
	protected Object clone() {

		// The common data and appInfo are copied, but the clone shares the same subjectIds array.
		AuditEvent thisClone = new AuditEvent((CommonEventData) commonEventData.clone(), userId, userIdType, type);
		thisClone.description = description;
		thisClone.subjectIds = subjectIds;
		thisClone.setCompensatory(isCompensatory);
		if (appInfo != null) {
			thisClone.setAppInfo((Properties) appInfo.clone());
		}
		thisClone.setServerId(serverId);
		thisClone.setLoggingLevel(loggingLevel);
		thisClone.setTimeStamp(timeStamp);
		return thisClone;
	}

	/**
	 * @see LogEvent#equals(Object)
	 */
	public boolean equals(Object obj) {

		// Null and any other non-AuditEvent type give false.
		if (obj == null)
			return false;
		if (!(obj instanceof AuditEvent)) {
			return false;
		} else {
			AuditEvent other = (AuditEvent) obj;
			// appInfo matches only when both are null or both are equal maps.
			boolean appInfoEqual = false;

			if (appInfo != null && other.appInfo != null) {
				appInfoEqual = appInfo.equals(other.appInfo);
			} else if (appInfo == null && other.appInfo == null) {
				appInfoEqual = true;
			}

			// Every field added to this class must also be compared here and copied in clone.
			if ((super.equals(obj) && isObjectsEqual(userId, other.userId) && appInfoEqual
					&& isObjectsEqual(subjectIds, other.subjectIds) && isObjectsEqual(type, other.type) && isObjectsEqual(
					description, other.description))
					&& (isCompensatory == other.isCompensatory) && isObjectsEqual(userIdType, other.userIdType)) {
				return true;
			} else {
				return false;
			}
		}
	}

}
