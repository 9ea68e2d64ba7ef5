package de.dalmeren.hmidroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Launcher activity: prepares the database and project data, then at once opens the shell that
 * matches the version.
 */
public class hmidroid extends Activity {
	ImageButton btnNavigate;
	clsGlobal myApp;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		//Default Activity for PLC
		Intent intent = new Intent(this,s7shell.class);
        
      //Create DB
		clsDatabase dbHMI = new clsDatabase(this);
		//Check Version
		dbHMI.checkDBVersion(this);
		
		// Create an instance of the Application object
		myApp = (clsGlobal) this.getApplicationContext();
		//Hole die Projekt Daten
		myApp.GetProjInfo(this);
		

		btnNavigate = (ImageButton) this.findViewById(R.id.btnNavigate);
		btnNavigate.setOnClickListener(new StartS7Activity());

		

		// Initalisiere Projektname
		TextView tvPackName = (TextView) findViewById(R.id.tvPackageName);
		tvPackName.setText(R.string.app_name);
		
		// Version 1 opens the tab layout, 10 and 11 the mbshell; 0, 2 and any other value keep the
		// s7shell intent.
		switch (myApp.getiVersion()){
		case 0:
			intent = new Intent(this,s7shell.class);	
			break;
		case 1:
			intent = new Intent(this,tablayoutgroup.class);
			break;
		case 2:
			intent = new Intent(this,s7shell.class);
			break;
		case 10:
			intent = new Intent(this,mbshell.class);
			break;
		case 11:
			intent = new Intent(this,mbshell.class);
			break;
		default:
			break;
				
		}
		startActivity(intent);
	}

	



	// Button Listener fuer den Start von der S7 Activity
	class StartS7Activity implements View.OnClickListener {
		public void onClick(View v) {
			// Start a new Intent to open the specified class name
			Intent intent = new Intent(v.getContext(), mbshell.class);
			switch (myApp.getiVersion()){
			case 0:
				intent = new Intent(v.getContext(), s7shell.class);
				break;
			case 1:
			intent = new Intent(v.getContext(), tablayoutgroup.class);
			break;
			case 2:
				intent = new Intent(v.getContext(), s7shell.class);
				break;
			case 10:
				intent = new Intent(v.getContext(), mbshell.class);
				break;
			case 11:
				intent = new Intent(v.getContext(), mbshell.class);
				break;
			default:
				break;
			}
			
			startActivity(intent);
		}

	}

}
