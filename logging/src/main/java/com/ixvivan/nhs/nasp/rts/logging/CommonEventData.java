package com.ixvivan.nhs.nasp.rts.logging;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifiers shared by every logged event.
 */
public class CommonEventData implements Serializable, Cloneable {

	protected static final String SERVICE = "SERVICE";
	protected static final String SERVICE_VERSION = "SERVICE_VERSION";
	protected static final String GUID = "GUID";
	protected static final String PARENTGUID = "PARENTGUID";
	protected static final String ACCREDITED_SYSTEM_ID = "ACCREDITED_SYSTEM_ID";
	protected static final String INBOUND_INTERACTION_ID = "INBOUND_INTERACTION_ID";
	protected static final String PARTY_ID = "PARTY_ID";
	
	/**
	 * No setter for service or serviceVersion, so only constructors or subclasses set them.
	 */
	protected String service;
	protected String serviceVersion;
	protected String guid;
	protected String parentGuid;
	protected String accreditedSystemId;
	protected String inboundInteractionId;
	protected String partyId;
	
	/**
	 * guid, inboundInteractionId, accreditedSystemId and partyId stay null with this constructor.
	 */
	public CommonEventData(String parentGuid, String service, String serviceVersion) {
		this.service = service;
		this.serviceVersion = serviceVersion;
		this.parentGuid = parentGuid;
	}

	/**
	 * inboundInteractionId, accreditedSystemId and partyId stay null.
	 */
	public CommonEventData(String parentGuid, String guid, String service, String serviceVersion) {
		this.service = service;
		this.serviceVersion = serviceVersion;
		this.parentGuid = parentGuid;
		this.guid = guid;
	}
	
	/**
	 * Leaves guid null; parentGuid is the second argument here, not the first.
	 */
	public CommonEventData(
		String inboundInteractionId,
		String parentGuid,
		String service,
		String serviceVersion,
		String accreditedSystemId,
		String partyId) {
		this.inboundInteractionId = inboundInteractionId;
		this.service = service;
		this.serviceVersion = serviceVersion;
		this.parentGuid = parentGuid;
		this.accreditedSystemId = accreditedSystemId;
		this.partyId = partyId;
	}
	
	/**
	 * Argument order differs from the field order: inboundInteractionId first, then parentGuid and
	 * guid.
	 */
	public CommonEventData(
		String inboundInteractionId,
		String parentGuid,
		String guid,
		String service,
		String serviceVersion,
		String accreditedSystemId,
		String partyId) {
		this.inboundInteractionId = inboundInteractionId;
		this.service = service;
		this.serviceVersion = serviceVersion;
		this.guid = guid;
		this.parentGuid = parentGuid;
		this.accreditedSystemId = accreditedSystemId;
		this.partyId = partyId;
	}

	/**
	 * Returns the accreditedSystemId.
	 * @return String
	 */
	public String getAccreditedSystemId() {
		return accreditedSystemId;
	}

	/**
	 * Sets the accreditedSystemId.
	 * @param accreditedSystemId
	 */
	public void setAccreditedSystemId(String accreditedSystemId) {
		this.accreditedSystemId = accreditedSystemId;
	}

	/**
	 * Returns the guid.
	 * @return String
	 */
	public String getGuid() {
		return guid;
	}

	/**
	 * Sets the guid.
	 * @param guid The guid to set
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * Returns the parentGuid.
	 * @return String
	 */
	public String getParentGuid() {
		return parentGuid;
	}

	/**
	 * Sets the parentGuid.
	 * @param parentGuid The parentGuid to set
	 */
	public void setParentGuid(String parentGuid) {
		this.parentGuid = parentGuid;
	}

	/**
	 * Returns the serviceVersion.
	 * @return String
	 */
	public String getServiceVersion() {
		return serviceVersion;
	}

	/**
	 * Returns the service.
	 * @return String
	 */
	public String getService() {
		return service;
	}

	/**
	 * Sets the inboundInteractionId.
	 * @param inboundInteractionId The inboundInteractionId to set
	 */
	public void setInboundInteractionId(String inboundInteractionId) {
		this.inboundInteractionId = inboundInteractionId;
	}

	/**
	 * Returns the inboundInteractionId.
	 * @return String
	 */
	public String getInboundInteractionId() {
		return inboundInteractionId;
	}

	/**
	 * Returns the partyId.
	 * @return String
	 */
	public String getPartyId() {
		return partyId;
	}

	/**
	 * Sets the partyId.
	 * @param partyId The partyId to set
	 */
	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj) {

		// Null and any other non-CommonEventData type give false.
		if (obj == null)return false;
		if (!(obj instanceof CommonEventData)) {
			return false;
		} else {
			CommonEventData other = (CommonEventData) obj;

			// Any of the seven fields may be null, as the shorter constructors leave them; two nulls
			// are equal.
			if (Objects.equals(guid, other.guid)
				&& Objects.equals(parentGuid, other.parentGuid)
				&& Objects.equals(accreditedSystemId, other.accreditedSystemId)
				&& Objects.equals(service, other.service)
				&& Objects.equals(serviceVersion, other.serviceVersion)
				&& Objects.equals(inboundInteractionId, other.inboundInteractionId)
				&& Objects.equals(partyId, other.partyId))
				return true;
			else
				return false;
		}
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		// Fields are copied one by one; a field added later must be copied here and compared in
		// equals.
		CommonEventData thisClone = new CommonEventData(parentGuid, service, serviceVersion);
		thisClone.setGuid(guid);
		thisClone.setInboundInteractionId(inboundInteractionId);
		thisClone.setAccreditedSystemId(accreditedSystemId);
		thisClone.setPartyId(partyId);
		return thisClone;
	}
}
