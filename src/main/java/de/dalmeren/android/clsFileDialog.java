/*
 * Builds a dialog for choosing a file from the device filesystem, with a path label, a directory
 * list, a read-only field for the chosen file and a "clear database" checkbox. FileDialog creates
 * the views and calls getDir, which fills the parallel lists item and path and installs a new
 * adapter. A click on a directory row calls getDir again. A click on a file stores its absolute
 * path in sSelectedFile, which the caller reads, together with the checkbox state, after the
 * dialog closes.
 */
package de.dalmeren.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import de.dalmeren.hmidroid.R;
import de.dalmeren.hmidroid.clsAddView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class clsFileDialog {

    /**
     * Set by FileDialog and reused by getDir and the click handler; it is null until FileDialog
     * runs.
     */
    Context c;

	/**
	 * Stays null until a file, not a directory, has been clicked.
	 */
	public String sSelectedFile;

	CheckBox chkDelete;
	ListView lvList;
	EditText etSelectedFile;
	TextView tvPath;
	TextView tvSelectedFile;
	TextView tvEmpty;
	TextView tvRowText;

	LinearLayout llMain;
	LinearLayout llFileDialog;
	LinearLayout llReturn;
	LinearLayout llSelectedFile;
	

    /**
     * item and path are parallel lists: entry i of item is the label of row i, and entry i of path
     * is the file that row opens, so both must be appended together.
     */
    private List<String> item = null;
    private List<String> path = null;
    /**
     * Listing any directory other than this one adds shortcut rows for it and for the parent.
     */
    private String root="/";

  

    /**
     * Creates the views, lists sBasePath and returns the dialog without showing it, so the caller
     * must call show(); the dialog adds no buttons of its own.
     */
    public AlertDialog FileDialog(Context con,
                                  String sTitle,
                                  String sBasePath) {
    	
		c=con;
		
		AlertDialog FileDialog =new AlertDialog.Builder(c).create();
 
		ScrollView sv = new ScrollView(c); 
		
		llMain =new LinearLayout(c);
		llMain.setOrientation(LinearLayout.VERTICAL);

		llFileDialog =new LinearLayout(c);
		llFileDialog.setOrientation(LinearLayout.VERTICAL);		

		llReturn =new LinearLayout(c);

		ViewGroup.LayoutParams tvParam=new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		tvPath=new TextView(c);
		tvPath.setLayoutParams(tvParam);

		
		// List height is fixed at 200 pixels.
		lvList=new ListView(c);
		lvList.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				200));
		lvList.setOnItemClickListener(new ListViewClick());
		
		tvEmpty=new TextView(c);

		llFileDialog.addView(tvPath);
		llFileDialog.addView(lvList);

		
		etSelectedFile=new EditText(c);
		// Disabled so the path can only be set by clicking a file in the list.
		etSelectedFile.setEnabled(false);

		tvSelectedFile=new TextView(c);
		
		tvSelectedFile.setText(R.string.impSelectedFile);

		chkDelete=new CheckBox(c);
		chkDelete.setText("Clear Database?");

		
		llSelectedFile =new LinearLayout(c);
		llSelectedFile.setOrientation(LinearLayout.VERTICAL);		
		
		llSelectedFile.addView(clsAddView.AddLine(c,2,R.color.gray));
		
		llSelectedFile.addView(tvSelectedFile);
		llSelectedFile.addView(etSelectedFile);
		llSelectedFile.addView(chkDelete);
		
		llSelectedFile.addView(clsAddView.AddLine(c,10,0));

		
		llMain.addView(llFileDialog);
		llMain.addView(llSelectedFile);
  		
		FileDialog.setTitle(sTitle);
		
		FileDialog.setView(llMain);
		
		Log.v("S7Address Dialog", "5");


		// Must come after the views are built, because getDir writes into tvPath and lvList.
		getDir(sBasePath);
		
		return FileDialog;
        
    	
    }
    
    
    /**
     * Rebuilds both lists and installs a fresh adapter on every call, so each navigation replaces
     * the previous listing.
     */
    private void getDir(String dirPath){
  
        Log.v("FileDialog:",dirPath);
        
        tvPath.setText("Location: "+dirPath);
        
        item = new ArrayList<String>();
        path = new ArrayList<String>();
        
        File f = new File(dirPath);
        File[] files = f.listFiles();
        
        // For example, listing /sdcard/music starts with "/" mapped to "/", then "../" mapped to
        // "/sdcard".
        if(!dirPath.equals(root))
        {
        	item.add(root);
        	path.add(root);
        	item.add("../");
        	path.add(f.getParent()); 
        }
        Log.v("FileDialog:","2");
        
        // listFiles() returns null if the path is no readable directory
        if(files != null)
        {
            // Entries keep the order listFiles returns; directories get a trailing slash in the
            // label only, not in path.
            for(int i=0; i < files.length; i++)
            {
                    File file = files[i];
                    path.add(file.getPath());
                    if(file.isDirectory())
                            item.add(file.getName() + "/");
                    else
                            item.add(file.getName()); 
            }
        }

        Log.v("FileDialog:","3");
        // ArrayAdapter with only a layout id expects androidexplorerrow to be a TextView.
        ArrayAdapter<String> fileList =
        new ArrayAdapter<String>(c, R.layout.androidexplorerrow, item);
        lvList.setAdapter(fileList);
        
        
    }

    public String getsSelectedFile() {
		return sSelectedFile;
	}

	/**
	 * Needs FileDialog to have run first, because chkDelete is created there.
	 */
	public boolean getbCheckDelete() {
		return chkDelete.isChecked();
	}

	
    class ListViewClick implements AdapterView.OnItemClickListener
    {

        /**
         * position indexes path directly, which is correct only because getDir appends to item and
         * path in step.
         */
        public void onItemClick(AdapterView<?> v, View v1, int position, long id) {
        	
        	Log.v("FileDialog:","OnItemClickListener");

        	File file = new File(path.get(position));

            if (file.isDirectory())
            {
                    // A readable directory replaces the listing; an unreadable one shows a
                    // one-button alert and leaves the listing as it was.
                    if(file.canRead())
                            getDir(path.get(position));
                    else
                    {
                            new AlertDialog.Builder(c)
                            .setIcon(R.drawable.icon)
                            .setTitle("[" + file.getName() + "] folder can't be read!")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                            }).show();
                    }
            }
            else
            {
            	// A file click updates both the shown field and sSelectedFile; the dialog stays
            	// open.
            	etSelectedFile.setText(file.getAbsolutePath());
            	sSelectedFile=file.getAbsolutePath();
            }
        }

    };


	
}
