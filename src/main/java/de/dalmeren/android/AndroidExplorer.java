/*
 * Builds a folder dialog with clsFileDialog, rooted at the path of the external storage directory
 * and titled "Select File", and shows it as soon as the activity is created.
 */
package de.dalmeren.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

/**
 * Datei-Explorer als Activity: zeigt den Ordner-Dialog von clsFileDialog.
 */
public class AndroidExplorer extends Activity {
	clsFileDialog clsFile = new clsFileDialog();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clsFile.FileDialog(this, "Select File", Environment.getExternalStorageDirectory().toString()).show();
	}
}
