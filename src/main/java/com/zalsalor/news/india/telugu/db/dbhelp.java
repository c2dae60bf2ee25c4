/*
 * Keeps one SQLiteDatabase handle, myDataBase, on a file in a fixed databases directory, and runs
 * raw SQL against it. The no-argument constructor opens the file read-write and the boolean one
 * opens it read-only. The Context constructors go through createDBS, which falls back to DBhelper
 * when the first open fails. Once a constructor returns, the query methods return cursors, the
 * update methods change visit counts in the nps and cat tables, and getImage and update_image move
 * PNG blobs. The handle stays shared until close() is called.
 */
package com.zalsalor.news.india.telugu.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class dbhelp {
	
	public SQLiteDatabase myDataBase;
	Context cxt;
	public String DB_PATH="/data/data/com.zalsalor.news.india.telugu/databases/";
	public String DB_NAME="img.png";
	public int DataBaseVersionCode=1;	
	/**
	 * Built from the initial DB_NAME; the three-argument constructor sets it again for its name.
	 */
	public String myPath = DB_PATH + DB_NAME;	
	String tag = "dbhelp";
	String IMEI="000";
	int SdkVar=0;

	
    public dbhelp() throws Exception
    {  		
    	 try
    	 {   		
    		 myDataBase = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);         	    	
        }
        catch (Exception sqle)
        {        	
          throw sqle;       	
        }    	
    	
    }

	public dbhelp(Context context) throws Exception
	{
		try 			
		{			
		  createDBS(context);			
		} 						
		catch (Exception sqle)			
		{ 						
		  throw sqle; 			
		} 		
	 }
    
	  public dbhelp(Context ctx,String DbName) throws Exception
	  {
		try 			
		{	
		  DB_NAME=DbName;  
		  // The field initializer for myPath ran before DB_NAME was replaced, so this line is what
		  // makes DBCopy use the chosen name.
		  myPath = DB_PATH + DB_NAME;
		  createDBS(ctx);			
		} 						
		catch (Exception sqle)			
		{ 
			sqle.printStackTrace();
		  throw sqle; 			
		} 		
	   }
	  
	public dbhelp(boolean none) throws Exception
	{
		// The flag is never read. The path always uses the default DB_NAME and the handle is
		// read-only, so any later execSQL on it fails.
		String s = DB_PATH + DB_NAME;
		try 			
		{			
		  myDataBase = SQLiteDatabase.openDatabase(s, null,SQLiteDatabase.OPEN_READONLY);					
		} 						
		catch (Exception sqle)			
		{ 						
		  throw sqle; 			
		} 			
	}	
	
	/**
	 * Opens the existing file read-write; if that fails, createDataBase builds the file and the open is
	 * retried once. Either way the "DBVC" preference in "CBX" is set to DataBaseVersionCode after
	 * a successful open.
	 */
	void createDBS(Context ctx) throws Exception
	{
	    // This local shadows the field. It is rebuilt from the current DB_NAME, so it equals the
	    // field once a constructor has set both.
	    String myPath = DB_PATH + DB_NAME;
	    try 
	    { 
	    	myDataBase = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);   		    	
			// The preference is only written once an open has succeeded; a failed open skips this
			// block.
			SharedPreferences settings = ctx.getSharedPreferences("CBX", Context.MODE_PRIVATE);				
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("DBVC", DataBaseVersionCode);
			// commit() writes synchronously, so the version is stored before the constructor
			// returns.
			editor.commit();
	    } 
	    catch (Exception e) 
	    {
		   	try 
		   	{ 				
			    // The retry only runs after createDataBase returns; a second failure is rethrown to the
			    // caller.
			    createDataBase(ctx);			    			    
			    myDataBase = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);   			    							
				SharedPreferences settings = ctx.getSharedPreferences("CBX", Context.MODE_PRIVATE);				
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("DBVC", DataBaseVersionCode);
				editor.commit();			    							    
		   	}
		   	catch (Exception xc)
		   	{		   		
		   		throw xc;
		   	}	  
	    }    	
	}
	

	public void openDataBase() throws Exception
	{
		 String s = DB_PATH + DB_NAME;
		 try
    	 { 		
    	    myDataBase = SQLiteDatabase.openDatabase(s, null,SQLiteDatabase.OPEN_READWRITE);
         }
         catch (Exception sqle)
         { 	         	
           throw sqle; 
         }
	}	
	
	public boolean isOpen()
	{
	  	// Returns false after close(), because close() closes this same handle.
	  	return myDataBase.isOpen();	
	}
	
	/**
	 * Follows the same open, create and reopen path as createDBS, but does not write the "DBVC"
	 * preference.
	 */
	public void openDataBase(Context context) throws Exception
	{		
		 String myPath = DB_PATH + DB_NAME;
		 try
    	 { 		        	   
   	  		myDataBase = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);	   	  		
         }
         catch (Exception sqle)
         {                     		
    		  try 
    		  { 				
    			    createDataBase(context);    			    
    				myDataBase = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);    				
    		  } catch (Exception xc)
    		  {		   		
    		    throw xc;
    		  }
		  
         }		
	}
	
	  public void createDataBase(Context ctx) throws Exception 
	  {
 	     DBhelper myDbHelper = new DBhelper(ctx,DB_PATH,DB_NAME);
 	     try 
 	     {
 	        myDbHelper.createDataBase();
	        // Build.VERSION.SDK is a string, so it is parsed here. This line is only reached once
	        // createDataBase has returned without throwing.
	        SdkVar = Integer.parseInt(Build.VERSION.SDK);  	        
 	     } 
 	     catch (Exception ioe) 
 	     {
 		   throw ioe;
 	     }       	
	  }
	 
	  /**
	   * Overwrites the database file from DBhelper.copyDataBase; a failure is thrown to the caller.
	   */
	  public void DBRESET(Context ctx) throws Exception
	  {
	     DBhelper myDbHelper = new DBhelper(ctx,DB_PATH,DB_NAME);
 	     try 
 	     {
 	        myDbHelper.copyDataBase();
 	     } 
 	     catch (Exception ioe) 
 	     {
 		   throw ioe;
 	     }       	

	  }	 	  

	  public boolean DBCopy()
	  {
	     // Hands the current myPath to the static DbDump and returns its boolean unchanged.
	     return DBhelper.DbDump(myPath);
	  }	 	  

	
	public Cursor query(String TableName)
	{
		// The table name is wrapped in double quotes as an SQL identifier; for example, "cat"
		// becomes select * from "cat". On any error the method returns null without logging, so
		// callers must check for null.
		String SQL="select * from \"" + TableName + "\"";		
		Cursor cursor=null;
		try 
		{
			cursor=myDataBase.rawQuery(SQL,null);
		} catch (Exception e) 
		{			
		}
		return cursor;
	} 
	
	public Cursor query_raw(String SQL)
	{
		Cursor cursor=null;
		try 
		{
			// Returns null on failure, like query, but prints the stack trace.
			cursor=myDataBase.rawQuery(SQL,null);
		} catch (Exception e) 
		{			
			e.printStackTrace();
		}
		return cursor;
	} 
	
	
	public void setSiteVisit_Update(int id,long tnow)
	{
		// Adds one to vc and stores tnow in t for the row. For example, id 5 and tnow 1700 give
		// "update nps set vc = vc+1, t = 1700 where _id = 5". GVA passes the current time in
		// milliseconds here and later compares t against Data.ADT.
		String sql = "update nps set vc = vc+1, t = "+tnow+" where _id = " + id;
		
		try 
		{
			myDataBase.execSQL(sql);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}	
	public void setCatVisit_Update(int id)
	{
		String sql = "update cat set vc = vc+1 where _id = " + id;
		
		try 
		{
			myDataBase.execSQL(sql);
		} 
		catch (Exception e) 
		{			
			e.printStackTrace();
		}
		
	}	
	
	public void setCatVisit_UpdateX(int id)
	{
		// Sets vc to a fixed 10 instead of incrementing it.
		String sql = "update cat set vc = 10 where _id = " + id;
		
		try 
		{
			myDataBase.execSQL(sql);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}		
	
	public void InsQuery(String SQL)
	{
		
		try 
		{
			// Runs any single non-query statement. Errors are printed, not thrown.
			myDataBase.execSQL(SQL);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}			
	
	
	public Bitmap getImage(String TABLE,int id)
 	{
       Bitmap bitmap=null;
 	   // Returns null when no row matches.
 	   String sql= "select image from " + TABLE + " where _id = " + id;
	   // This call sits outside any try, so SQL errors reach the caller, unlike in query.
	   Cursor cursor = myDataBase.rawQuery(sql, null);
   	 if(cursor.getCount()>0 )
	 {
	      // Only the first matching row is decoded.
	      cursor.moveToFirst();
	      byte[] imgByte = cursor.getBlob(cursor.getColumnIndex("image"));
		  bitmap =  BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
	  }
	   cursor.close();
   	return bitmap;
    }
	private byte[] getBitmapAsByteArray(Bitmap bitmap) 
	{
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

	          // PNG is lossless, and Android ignores the quality argument for this format.
	          bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);

	          return outputStream.toByteArray();
    }
	

	public void update_image(Bitmap bitmap,String TABLE,int id1)
	{		
	         byte[] b = getBitmapAsByteArray(bitmap);
	         // The blob and the id are bound as arguments; only the table name is joined into the
	         // SQL text.
	         myDataBase.execSQL("UPDATE "+ TABLE +" SET image = ? WHERE _id = ?", new Object[] {b,id1});
    }	
	
	
	public void close()
	{		
		Log.i(tag, "close()=====>");		
		// Skips the close when no handle was ever assigned.
		if(myDataBase!=null)
		{
			myDataBase.close();
		}
	}

}
