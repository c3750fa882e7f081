package com.ixvivan.nhs.nasp.rts.logging;

import java.sql.CallableStatement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.helpers.LogLog;

/**
 * Writes performance events to the database through one stored-procedure call with 23
 * placeholders, each filled in order by setPerfCall.
 */
public class PerformanceDAO implements DBAppenderDAO {
	
	private DBAppenderHelper dbHelper = new DBAppenderHelper();

	//Variable to track if the DB appender exception handling is implemented or not
	private static final String dbExceptionHandling = "N";

	//Variable to retain if the commit needs to be explicitly done in the code
  // ie  if autocommit is set to off in the datasource connection pool
  private static final String dbCommit = "Y";

	/**
	 * Inserts the supplied performance data into the DB.
	 * Refer DBAppenderDAO for more details.
	 * @param objPerfEvent - PerformanceEvent or PerformanceCache object
	 * @throws DBAppenderException
	 *   
	 */ 
   public void insert(Object objPerfEvent) throws DBAppenderException {
   	 LogLog.debug("DBAppender-Inside PerformanceDAO:insert()");

   	 CallableStatement cs = null;
   	 PerformanceEvent perfEvent = null;
      
   	 // The statement is fetched once and reused for every event. It is safe to reuse only because
   	 // setPerfCall overwrites all 23 parameters each time.
   	 try{
         //Get the Stored Procedure CallableStatement for performance DB call
         cs = dbHelper.getCallableStatement
         	("{call ers_audit_logging_pkg.log_resp_time_data(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

	      //Check the type of observation. If it is PerformanceCache, traverse
   	   //the cache and add the performance events to the DB
   	   if(objPerfEvent instanceof PerformanceCache) {
   	   	  PerformanceCache perfCache = (PerformanceCache)objPerfEvent;
   	   	
   	   	//Add each performance cache item to DB; a failed item is skipped
      	for(int idx=0;idx<perfCache.getSize();idx++) {   	   		
   	   		// Each cached item has its own try. A failure is logged and that record dropped, and
   	   		// the loop carries on, so one bad event never aborts the rest of the batch.
   	   		try {
	      	   perfEvent = perfCache.getEventAt(idx);
	      	   // Null slots in the cache are skipped without a warning.
	      	   if(perfEvent != null) {
   	   	       cs = setPerfCall(cs, perfEvent);
      	       cs.executeUpdate();
	      	   }
	        	}
   	   		catch(Exception ee) {
   	   		   LogLog.warn(" DBAppender-Failed logging PerformanceEvent "+
   	   		               perfCache.getEventAt(idx)+
   	   		               "  in RTS DB "+
   	   		               "using DBQueueAppender.This record will be lost");
            }      	   		
      	}
         
      	// Return here so a cache is not also tested as a single event; the finally block still
      	// closes the connection.
      	return; 
   	   }
         
      // Any object that is neither a cache nor an event writes nothing and raises no error.
      if(objPerfEvent instanceof PerformanceEvent) {
         cs = setPerfCall(cs, (PerformanceEvent) objPerfEvent);
         cs.executeUpdate();
      }      
   	}
   	catch(ClassCastException cce) {
   	  // This handler must stay before the general Exception handler, or Java will not compile it.
   	  // It gives cast failures a hint about the configured DAO.
   	  throw new DBAppenderException
   	  		("DBAppender-Problems in inserting PerformanceEvent into DB."+
   	  		 "Check for eventDAO value in log4j.xml"+
   	  		 "..Exception is "+cce.getMessage(),cce);
   	}
   	catch(Exception e) {
   	  throw new DBAppenderException
   	  		("DBAppender-Problems in inserting PerformanceEvent into DB."+
   	  		 "Exception is "+e,e);
   	}
   	finally {
    	  // Runs on every path, including the early return and after exceptions, so callers never
    	  // need to close the connection themselves.
    	  closeConnection();		
   	}	
   }
   
   /**
    * Sets the given CallableStatement to insert the supplied PerformanceEvent 
    * object into the DB.The CallableStatement is generally the sp which calls the
    * DB procedure.
    * @param cs - CallableStatement object
    * @param objPerformanceEvent - PerformanceEvent object
    * @return CallableStatement
    * @throws Exception - if there is a problem with mandatory fields 
    */
   private static CallableStatement setPerfCall(CallableStatement cs, PerformanceEvent objPerformanceEvent) throws Exception {
   	
   	  //Index variable for CallableStatement
   	  int paramIndex = 1;
   	
      //Retrieve the common event data
      CommonEventData objCommonEventData = objPerformanceEvent.getCommonEventData();
      
      //Set parent_guid. Can be null
      cs.setString(paramIndex++,objCommonEventData.getParentGuid());
      
      //Set guid. cannot be null
      cs.setString(paramIndex++,objCommonEventData.getGuid());
      
      //Set Service. Convert the input to uppercase as per the requirement.
      String strService = objCommonEventData.getService();
      // toUpperCase uses the default locale. Null is passed through as is rather than converted.
      if(strService!=null) {
         strService = strService.toUpperCase();
      }      
      cs.setString(paramIndex++,strService);
      
      //Get  Service_version
      cs.setString(paramIndex++, objCommonEventData.getServiceVersion());
      
      //Get  Inbound_interaction_id
      cs.setString(paramIndex++, objCommonEventData.getInboundInteractionId());
      
      //Set party_id. Can be null
      cs.setString(paramIndex++,objCommonEventData.getPartyId());

      //Set accredited_system_id. Can be null
      cs.setString(paramIndex++,objCommonEventData.getAccreditedSystemId());
      
      //Set logging_level. Cannot be null
      cs.setInt(paramIndex++,objPerformanceEvent.getLoggingLevel());
      
      //Set server_id. Can be null
      cs.setString(paramIndex++,objPerformanceEvent.getServerId());
      
      //Set timestamp. Cannot be null
      cs.setTimestamp(paramIndex++,new Timestamp(objPerformanceEvent.
      					 		  	 		  								    getTimeStamp().getTime()));
      
      //Set inbound_message_size
      cs.setLong(paramIndex++,objPerformanceEvent.getInboundMessageSize());

      //Set outbound_interaction_id. Can be null
      cs.setString(paramIndex++,objPerformanceEvent.getOutboundInteractionId());

      //Set outbound_message_size
      cs.setLong(paramIndex++,objPerformanceEvent.getOutboundMessageSize());

      //Set start_timing_point. Cannot be null.
      cs.setString(paramIndex++,objPerformanceEvent.getStartTimingPoint());

      //Set start_time_stamp.Cannot be null
      cs.setTimestamp(paramIndex++,
                      new Timestamp(objPerformanceEvent.getStartTimestamp()));

      //Set end_timing_point. Cannot be null
      cs.setString(paramIndex++, objPerformanceEvent.getEndTimingPoint());

      //Set end_time_stamp. Cannot be null
      cs.setTimestamp(paramIndex++,
                      new Timestamp(objPerformanceEvent.getEndTimestamp()));

      //Set delegate_service. Can be null.Convert the input to uppercase as per requirement
      String strDelService = objPerformanceEvent.getDelegateService();
      if(strDelService!=null) {
         strDelService = strDelService.toUpperCase();
      }
      cs.setString(paramIndex++, strDelService);

      //Set interim_exclusion_time
      cs.setLong(paramIndex++,
                       objPerformanceEvent.getInterimExclusionTime());
      
      //Set tms_timestamp. Can be null
      java.util.Date tmsTimestamp = objPerformanceEvent.getTMSTimestamp();
      // A null TMS time is bound as SQL NULL. The index still advances, so the later parameters
      // keep their positions.
      if(tmsTimestamp!=null){
         cs.setTimestamp(paramIndex++,new Timestamp(tmsTimestamp.getTime()));
      }
      else {
      	 cs.setTimestamp(paramIndex++,null);
      }
      
      //Set conversationid. Can be null
      cs.setString(paramIndex++,objPerformanceEvent.getConversationId());
      
      //Set the explicit commit flag
      cs.setString(paramIndex++,dbCommit);
      
      //Set the DB exception handling flag
      cs.setString(paramIndex++,dbExceptionHandling);
      
      // Exactly 23 values are set here, matching the placeholders in the call string; adding a
      // field means changing both together.
      return cs;
   }   
   
   /**
	   * Get the Application information as a formatted string. 
	   * It consists of JVM information and User defined application information.
	   * @param objPrp Properties object 
	   * @return the formated string containing application information. The format used is as follows
	   * <Name,Value>|<Name,Value>. For example,java.vm.name,Java HotSpot(TM)
	   * 64-Bit Server VM|java.vm.specification.version,1.0. 	
	   */
	   private static String getAppInfo(Properties objPrp){
	       
	      	String strRetAppInfo ="";
	      	String strKey = "";
	      	String strValue = "";
	      	
	      	//Get the keys as a vector
	      	Vector vec = new Vector(objPrp.keySet());
	      	
	      	StringBuffer appInfoBuf = new StringBuffer(strRetAppInfo);
	      	
	      	for(int idx=0;idx<vec.size();idx++){
	      		
	      	    // Keys and values are cast to String, so a non-String entry throws
	      	    // ClassCastException.
	      	    strKey = (String)vec.get(idx);
	            strValue = (String)objPrp.get(strKey);
	      		appInfoBuf.append(strKey+","+strValue+"|");
	      	}
	       
	        // Example: properties {a=1, b=2} give "a,1|b,2", with order following the key set.
	        // Empty properties give null, not an empty string.
	        strRetAppInfo = appInfoBuf.toString();
	        //Remove the last pipe
	        if(strRetAppInfo.length()>0){
	           strRetAppInfo =  strRetAppInfo.substring(0,
	        		                                strRetAppInfo.lastIndexOf("|"));
	        }else{
	        	strRetAppInfo = null;
	        }
	      	return strRetAppInfo;
	   }
   
	   /**
	    * Closes the connection to the datasource
	    *
	    */
	   public void closeConnection() {
	   		// insert calls this in its finally block.
	   		dbHelper.closeConnection(); 
	   }
}
