package de.dalmeren.hmidroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

	/**
	 * Info screen; its menu can copy back the database saved before release 1.1.
	 */
	public class info extends Activity {
		ImageButton btnNavigate;
		EditText etTagName;
		clsGlobal myApp;
		public static final int RESTORE_DB = Menu.FIRST;
				
		/** Called when the activity is first created. */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.info);
			new Intent(this,s7shell.class);
			
			// Create an instance of the Application object
			myApp = (clsGlobal) this.getApplicationContext();

			btnNavigate = (ImageButton) this.findViewById(R.id.btnNavigate);
		    btnNavigate.setOnClickListener(new StartS7Activity());    
		    
		     LinearLayout layout1 = (LinearLayout)findViewById(R.id.widget30);
		     
		     
		     
		}
		
	/*
	 * 
	 * Menu
	 * 
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(0,RESTORE_DB,0,"Re-Import V1.0 Database (Use only for Update Errors)");
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean fReturn = false;
		switch(item.getItemId())
		{
		case RESTORE_DB:
			try {
				// After the copy the version check runs on the restored file; an IOException, e.g.
				// a missing backup, is logged and shown, and the item still counts as handled.
				this.RestoreFromEarlyVersion();
				clsDatabase clsDB = new clsDatabase(this);
				clsDB.checkDBVersion(this);
				fReturn = true;
				break;
			} catch (IOException e) {
				e.printStackTrace();
				clsDisplayMessage.DisplayMessage(this, R.string.IMPORT_Error);
				fReturn = true;
				break;
			}
		default:
				fReturn = super.onOptionsItemSelected(item);
				break;
		}
		
		return fReturn;
	}
	
	/**
	 * Overwrites the current database file byte for byte with the backup named
	 * "_beforeRelease_1.1". The backup is opened first, so a missing backup throws before the
	 * current file is touched; opening the output truncates it.
	 */
	private void RestoreFromEarlyVersion() throws IOException
	 {
	     // Path to the database directory
	     String DB_PATH = getDatabasePath("HMIdroid.sqlite").getParent() + "/";
	     String DB_NAME="HMIdroid.sqlite";
	    	    //Open the backup db as the input stream
	         String inFileName = DB_PATH  + DB_NAME + "_beforeRelease_1.1";
	     InputStream myInput = new FileInputStream(inFileName);
	    // Path to the current db
	         String outFileName = DB_PATH + DB_NAME;
	    //Open the current db as the output stream
	        OutputStream myOutput = new FileOutputStream(outFileName);
	    //transfer bytes from the inputfile to the outputfile
	        byte[] buffer = new byte[1024];
	        int length;
	        // read returns -1 at end of file, which ends the loop; each pass copies up to 1024
	        // bytes.
	        while ((length = myInput.read(buffer))>0){
	          myOutput.write(buffer, 0, length);
	        }
	    //Close the streams
	        myOutput.flush();
	        myOutput.close();
	        myInput.close();
	 }

		
		/**
		 * The navigation button only finishes this activity, returning to the previous screen.
		 */
		class StartS7Activity implements View.OnClickListener {
			 public void onClick(View v) {	
			 	//Alte Activity wird geschlossen (Back button)
			 	 finish(); 
			       
			 }
		 }  



	}
