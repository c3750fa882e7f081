-- The RTS database's ers_audit_logging_pkg for HSQLDB, which stands in here for Oracle: one table
-- per procedure, a column per parameter, and each procedure one INSERT of its parameters in the
-- order AuditDAO and PerformanceDAO set them. A semicolon ends each statement and none holds one.
CREATE SCHEMA ers_audit_logging_pkg;

CREATE TABLE ers_audit_logging_pkg.audit_data (
    parent_guid VARCHAR(255),
    guid VARCHAR(255),
    service VARCHAR(255),
    service_version VARCHAR(255),
    inbound_interaction_id VARCHAR(255),
    party_id VARCHAR(255),
    accredited_system_id VARCHAR(255),
    logging_level INTEGER,
    server_id VARCHAR(255),
    time_stamp TIMESTAMP,
    description VARCHAR(4000),
    audit_type VARCHAR(255),
    user_id VARCHAR(255),
    user_id_type VARCHAR(255),
    compensatory CHAR(1),
    subject_ids VARCHAR(4000),
    app_info VARCHAR(4000),
    db_commit CHAR(1),
    db_exception_handling CHAR(1)
);

CREATE PROCEDURE ers_audit_logging_pkg.log_audit_data(
    IN p_parent_guid VARCHAR(255),
    IN p_guid VARCHAR(255),
    IN p_service VARCHAR(255),
    IN p_service_version VARCHAR(255),
    IN p_inbound_interaction_id VARCHAR(255),
    IN p_party_id VARCHAR(255),
    IN p_accredited_system_id VARCHAR(255),
    IN p_logging_level INTEGER,
    IN p_server_id VARCHAR(255),
    IN p_time_stamp TIMESTAMP,
    IN p_description VARCHAR(4000),
    IN p_audit_type VARCHAR(255),
    IN p_user_id VARCHAR(255),
    IN p_user_id_type VARCHAR(255),
    IN p_compensatory CHAR(1),
    IN p_subject_ids VARCHAR(4000),
    IN p_app_info VARCHAR(4000),
    IN p_db_commit CHAR(1),
    IN p_db_exception_handling CHAR(1))
    MODIFIES SQL DATA
    INSERT INTO ers_audit_logging_pkg.audit_data VALUES (
        p_parent_guid, p_guid, p_service, p_service_version, p_inbound_interaction_id, p_party_id,
        p_accredited_system_id, p_logging_level, p_server_id, p_time_stamp, p_description,
        p_audit_type, p_user_id, p_user_id_type, p_compensatory, p_subject_ids, p_app_info,
        p_db_commit, p_db_exception_handling);

CREATE TABLE ers_audit_logging_pkg.resp_time_data (
    parent_guid VARCHAR(255),
    guid VARCHAR(255),
    service VARCHAR(255),
    service_version VARCHAR(255),
    inbound_interaction_id VARCHAR(255),
    party_id VARCHAR(255),
    accredited_system_id VARCHAR(255),
    logging_level INTEGER,
    server_id VARCHAR(255),
    time_stamp TIMESTAMP,
    inbound_message_size BIGINT,
    outbound_interaction_id VARCHAR(255),
    outbound_message_size BIGINT,
    start_timing_point VARCHAR(8),
    start_time_stamp TIMESTAMP,
    end_timing_point VARCHAR(8),
    end_time_stamp TIMESTAMP,
    delegate_service VARCHAR(255),
    interim_exclusion_time BIGINT,
    tms_timestamp TIMESTAMP,
    conversation_id VARCHAR(255),
    db_commit CHAR(1),
    db_exception_handling CHAR(1)
);

CREATE PROCEDURE ers_audit_logging_pkg.log_resp_time_data(
    IN p_parent_guid VARCHAR(255),
    IN p_guid VARCHAR(255),
    IN p_service VARCHAR(255),
    IN p_service_version VARCHAR(255),
    IN p_inbound_interaction_id VARCHAR(255),
    IN p_party_id VARCHAR(255),
    IN p_accredited_system_id VARCHAR(255),
    IN p_logging_level INTEGER,
    IN p_server_id VARCHAR(255),
    IN p_time_stamp TIMESTAMP,
    IN p_inbound_message_size BIGINT,
    IN p_outbound_interaction_id VARCHAR(255),
    IN p_outbound_message_size BIGINT,
    IN p_start_timing_point VARCHAR(8),
    IN p_start_time_stamp TIMESTAMP,
    IN p_end_timing_point VARCHAR(8),
    IN p_end_time_stamp TIMESTAMP,
    IN p_delegate_service VARCHAR(255),
    IN p_interim_exclusion_time BIGINT,
    IN p_tms_timestamp TIMESTAMP,
    IN p_conversation_id VARCHAR(255),
    IN p_db_commit CHAR(1),
    IN p_db_exception_handling CHAR(1))
    MODIFIES SQL DATA
    INSERT INTO ers_audit_logging_pkg.resp_time_data VALUES (
        p_parent_guid, p_guid, p_service, p_service_version, p_inbound_interaction_id, p_party_id,
        p_accredited_system_id, p_logging_level, p_server_id, p_time_stamp, p_inbound_message_size,
        p_outbound_interaction_id, p_outbound_message_size, p_start_timing_point,
        p_start_time_stamp, p_end_timing_point, p_end_time_stamp, p_delegate_service,
        p_interim_exclusion_time, p_tms_timestamp, p_conversation_id, p_db_commit,
        p_db_exception_handling);
