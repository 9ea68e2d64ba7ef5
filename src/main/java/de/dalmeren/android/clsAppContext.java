/*
 * Keeps a static reference to the last constructed application object, so code without a Context
 * can get one through getInstance.
 */
package de.dalmeren.android;

import android.app.Application;
import android.content.Context;

public class clsAppContext extends Application {

    private static clsAppContext instance = null;

    public clsAppContext() {   
        instance = this;
    }

    public static Context getInstance() {
        if(instance == null) { instance = new clsAppContext();}
        return instance;
    } 
    
    
}
