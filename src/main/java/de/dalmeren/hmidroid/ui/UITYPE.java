package de.dalmeren.hmidroid.ui;

import android.content.Context;
import android.view.View;

import de.dalmeren.hmidroid.clsDP;

/**
 * <b>Interface für Visualisierungs innerhalb Java</b><br/>
 */
public interface UITYPE {

    /**
     * Method creates the UI element
     *
     * @return  view - View (Widget) created by this class
     */
    public View uiCreate();

    /**
     * Sets the variables of the UI element
     *
     * @param con        - ContextObjekt part of Type Context
     * @param wDataPoint - DataPoint which will be written
     * @param rDataPoint - DataPoint which will be read back
     * @param sUIID      - UIID to identify the elements inside of the UI
     */
    public void SetVars(Context con, clsDP wDataPoint, clsDP rDataPoint, String sUIID);

    /**
     * Method identifies Element and sets element value in UI.
     *
     */
    void SetValue();

    /**
     * Returns the DataPoint whose value SetValue displays. The implementations shown return the
     * read DataPoint passed to SetVars.
     */
    public clsDP getrDataPoint();

}
