/*
 * Keeps the JNDI-looked-up DataSource in a static field shared by all instances, while each
 * instance owns one connection and one callable statement. getCallableStatement opens the
 * connection on first use and reuses the statement until closeConnection closes and nulls both.
 * setDataSource must run first.
 */
package com.ixvivan.nhs.nasp.rts.logging;

import java.sql.CallableStatement;
import java.sql.Connection;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class DBAppenderHelper {

    private static DataSource ds;
    private CallableStatement callStatement;
	private Connection con;
	
	    /**
	     * Looks up the data source by its JNDI name.
	     * @param dataSource
	     */
protected static void setDataSource(String dataSource) throws Exception{

    try{
		ds = getDataSource(dataSource);
    }catch(Exception ne){
    	throw ne;
    }

}
    private Connection getConnection() throws Exception{
    	
        try {
        	con=ds.getConnection();
            return con;
        } catch (Exception ee) {
            throw ee;
        }
    }
	/**
	 * Returns the cached statement if one is open, otherwise prepares one.
	 * @param statement
	 */
		protected CallableStatement getCallableStatement(String statement) throws Exception
		{
           
            // The cached statement is returned whatever SQL is passed, so between closes one
            // instance serves one call text.
            if(callStatement==null){
                	if(con == null){
                		con = getConnection();
            	  }
                   callStatement = con.prepareCall(statement);
              }
		return callStatement; 
	}
	private static DataSource getDataSource(String dataSource) throws NamingException{
		try {
			InitialContext ctx = new InitialContext();
			ds = (DataSource)ctx.lookup(dataSource);
			return ds;
		} catch (NamingException ne) {
			throw ne;
		}
	}

	protected void closeConnection () {
		
		// Separate try blocks ensure each field is nulled and the connection close still runs even
		// if the statement close fails.
		try {
			callStatement.close();
			callStatement = null;
			 
		} catch (Exception e) {
			callStatement = null;
		}
		
		try {
			con.close();
			con = null;
		} catch (Exception e) {
			con = null;
		}
	
}
	



}
