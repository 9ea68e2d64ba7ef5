package de.dalmeren.hmidroid.com.s7;

import android.content.Context;
import android.util.Log;

import de.dalmeren.hmidroid.clsDP;
import de.dalmeren.hmidroid.clsDevice;
import de.dalmeren.hmidroid.clsIPTools;

/**
 * <b>Com Wrapper Klasse für S7 Protokoll</b><br/>
 * <p/>
 * clsComS7 stellt Methode zur Kommunikation mit SPS_Devices des Herstellers Siemens
 * mit dem Protokoll S7 Protokoll.<br/> Es soll die Streuung des kommunikations spezifischen
 * Codes auf wenige Klassen verhindert werden.<br/> Wird das S7_Protocol /IP_Protokoll modifiziert
 * kann es so an einer Stelle auch mit einem NDK geschehen.<br/> Darüberhinaus muss sich der restliche
 * Code keine Gedanken über Kommunikation Parameter machen bzw. die aktuellen Parameter ermitteln.<br/>
 * Dieses wird Ihm bei Aufruf der Lese und Schreibmethoden abgenommen.<br/>
 */
public class clsComS7 {

    /**
     * The native library "s7com" is loaded when this class is first used. If it cannot be loaded,
     * class initialization fails and none of the native methods below can run.
     */
    static
    {
        System.loadLibrary("s7com"); //loading the library//by default only libraryname without extension is enough...

    }

    Context con;

    void clsComS7(Context con)
    {
        this.con = con;

    }

    /**
     * Methode setzt ein SPS_Device mit der Kommunikations Vorgabe S7
     * laut des übergebenen Device_Objekts ein Bit der mitgelieferten S7_Adresse.
     *
     * @param Device :
     * @param DataPoint: Objekt, welches den S7_IO_Bereich enthält der gesetzt werden soll
     * @return :
     * -1 Fehler: sonstiger Com_Fehler
     * -2 Fehler: Device Offline
     */
    public int setBit(clsDevice Device , clsDP DataPoint)
    {

        // This stays -1 when any exception is thrown before the native write returns. The catch
        // below swallows the exception, so -1 is the only sign of it.
        int iResult = -1;


        try {
            // This is the age in milliseconds of the device's last timestamp. It is only used to
            // throttle the reachability probe below.
            long lDiffCurrentTime = System.currentTimeMillis()-Device.getlTimeStamp();

            // An offline device is re-probed only when its timestamp is more than 30000 ms old.
            // Within that window an offline device returns -2 without any network probe.
            if (lDiffCurrentTime > 30000 & !Device.getbOnline()) //check only if device is Offline
                                                        //diffCurrenttime > 30s
                Device.setbOnline(clsIPTools.CheckIPStatus(Device));


            if (Device.getbOnline()) {

				Log.v("clsComS7: " , "Device " + Device.getsDevName() + "Online: " + Device.getbOnline());

				// Element order is Port, MPI, Rack, Slot, Proto. It must match the positional
				// layout documented for the native readVal/writeVal.
				int[] iS7Conf =
						{
								Device.getiPort(),
								Device.getiMPI(),
								Device.getiRack(),
								Device.getiSlot(),
								Device.getiProto()
						};

				Log.v("clsComS7: " , "MPI: " + Device.getiMPI() + "Rack: " + Device.getiRack() + "Slot: " + Device.getiSlot());



				// The native write always receives a 4-byte buffer. Only byte 0 carries the value:
				// 1 sets the bit and the other bytes stay zero.
				byte[] bValue = new byte[4];
				bValue[0] = 1;

				iResult = writeVal(Device.getsIP(), iS7Conf, DataPoint.getsDPAddress(), bValue);
			}else
				iResult = -2;
        }catch (Exception e) {};

        return iResult;
    }

    /**
     * Methode setzt ein SPS_Device mit der Kommunikations Vorgabe S7
     * laut des übergebenen Device_Objekts ein Bit der mitgelieferten S7_Adresse zurück.
     *
     * @param Device :
     * @param DataPoint: Objekt, welches den S7_IO_Bereich enthält der gesetzt werden soll
     * @return :
     * -1 Fehler: sonstiger Com_Fehler
     * -2 Fehler: Device Offline
     */
    public int rsetBit(clsDevice Device , clsDP DataPoint)
    {

        int iResult = -1;

        try {
            // Unlike setBit, an offline device is re-probed on every call, with no 30 s hold-off.
            if (!Device.getbOnline()) //check only if device flag is Offline
                Device.setbOnline(clsIPTools.CheckIPStatus(Device));

            if (Device.getbOnline()) {

                Log.v("clsComS7: " , "Device " + Device.getsDevName() + "Online: " + Device.getbOnline());

                int[] iS7Conf =
                        {
                                Device.getiPort(),
                                Device.getiMPI(),
                                Device.getiRack(),
                                Device.getiSlot(),
                                Device.getiProto()
                        };

                Log.v("clsComS7: " , "MPI: " + Device.getiMPI() + "Rack: " + Device.getiRack() + "Slot: " + Device.getiSlot());



                byte[] bValue = new byte[4];
                // Byte 0 = 0 resets the bit. The buffer keeps the same 4-byte layout as in setBit.
                bValue[0] = 0;

                iResult = writeVal(Device.getsIP(), iS7Conf, DataPoint.getsDPAddress(), bValue);
            }else
                iResult = -2;
        }catch (Exception e) {};

        return iResult;
    }

    /**
     * Methode ließt ein SPS_Device mit der Kommunikations Vorgabe S7
     * laut des übergebenen Device_Objekts ein Bit der mitgelieferten S7_Adresse.
     *
     * @param Device :
     * @param DataPoint: Objekt, welches den S7_IO_Bereich enthält der gelesen werden soll
     * @return
     * : gelesenes byte[]; leeres byte[] mit 5 Bytes wenn das Device Offline ist oder ein Fehler auftritt
     */
    public byte[] readBit(clsDevice Device , clsDP DataPoint)
    {
        // This 5-byte array is returned if an exception occurs before the read, as for an offline
        // device, so callers do not take it for a 4-byte reply.
        byte[] bValue = new byte[5];


        try {
            if (!Device.getbOnline()) //check only if device flag is Offline
                Device.setbOnline(clsIPTools.CheckIPStatus(Device));

            if (Device.getbOnline()) {

                int[] iS7Conf =
                        {
                                Device.getiPort(),
                                Device.getiMPI(),
                                Device.getiRack(),
                                Device.getiSlot(),
                                Device.getiProto()
                        };

                // The result length is whatever the native read returns for this address.
                bValue = readVal(Device.getsIP(), iS7Conf, DataPoint.getsDPAddress());
            }else
                bValue = new byte[5];
        }catch (Exception e) {};

        return bValue;
    }


    /**
     *
     *
     * Methode ließt ein SPS_Device mit der Kommunikations Vorgabe S7
     * laut des übergebenen Device_Objekts den Wert der mitgelieferten S7_Adresse.
     * (S7_Adresse wird nicht geprüft. Format wird aber vorgegeben)<br/>
     *
     *
     * @param Device : mit   IP, MPI, Rack, Slot, protocol, port
     * @param DataPoint : Datenpunkt, dessen Adresse gelesen wird
     * @return : gelesenes byte Array oder ein leeres byte Array mit 5 Bytes wenn das Device Offline ist oder ein Fehler auftritt
     */
    public byte[] readVal(clsDevice Device, clsDP DataPoint) {

        // This 5-byte array is returned if an exception occurs before the read, as for an offline
        // device.
        byte[] bValue               = new byte[5];

        try {
            if (!Device.getbOnline()) //check only if device flag is Offline
                Device.setbOnline(clsIPTools.CheckIPStatus(Device));

            if (Device.getbOnline()) {

                int[] iS7Conf =
                        {
                                Device.getiPort(),
                                Device.getiMPI(),
                                Device.getiRack(),
                                Device.getiSlot(),
                                Device.getiProto()
                        };

                bValue = readVal(Device.getsIP(), iS7Conf, DataPoint.getsDPAddress());
            }else
                bValue = new byte[5];
        }catch (Exception e) {};

        return bValue;
    }

    /**
     * Methode Schreibt den übergebenen bValue mit der Kommunikations Vorgabe S7
     * in den SPS_Device an die Adresse des mitgelieferten Datenpunkts
     *
     * @param DataPoint: Objekt, welches den S7_IO_Bereich enthält der gesetzt werden soll
     * @param bValue   :
     * @return
     * Ergebnis des Schreibauftrags
     * -2 Fehler: Device Offline
     */
    public int writeVal(clsDevice Device, clsDP DataPoint, byte[] bValue) {
        // Stays -1, as in setBit, when an exception is thrown before the native write returns.
        int iResult = -1;
        try {
            if (!Device.getbOnline()) //check only if device flag is Offline
                Device.setbOnline(clsIPTools.CheckIPStatus(Device));

            // Only the offline case is mapped to -2 here. Any other value comes straight from the
            // native write.
            if (Device.getbOnline()) {

                int[] iS7Conf =
                        {
                                Device.getiPort(),
                                Device.getiMPI(),
                                Device.getiRack(),
                                Device.getiSlot(),
                                Device.getiProto()
                        };

                iResult = writeVal(Device.getsIP(), iS7Conf, DataPoint.getsDPAddress(), bValue);
            }else
                iResult = -2;

        }catch (Exception e) {};
                  return iResult;
    }

    /**
     * Checks if S7 Address matches the required format
     *
     * @param sS7Address - Address String of S7 e. g. M 0.0 ()
     * @return : result of the native address check
     */
    public  char CheckS7Address(String sS7Address)
    {
        // This passes the address unchanged to the native check and returns its char result as-is.
        return CheckS7Val(sS7Address);
    }

    /**
     * Methode liest Wert  ein SPS_Device mit der Kommunikations Vorgabe S7
     * laut der übergebenen Parameter an der mitgelieferten S7_Adresse.<br/>
     *
     * @param iS7Conf     Port, MPI, Rack, Slot, Protokoll
     * @param sS7Address  Format wie von Hmidroid Vorgegeben
     * @param sS7IP       IP Adresse bzw. FQDN des Zielgeräts
     * @return bytes readed at adress
     */
    private native byte[] readVal(String sS7IP, int[] iS7Conf, String sS7Address);

    /**
     * Methode schreibt an einen SPS_Device mit der Kommunikations Vorgabe S7
     * laut der übergebenen Parameter an eine übergebene S7_Addresse.
     *
     * @param iS7Conf     Port, MPI, Rack, Slot, Protokoll
     * @param sS7Address  Format wie von Hmidroid Vorgegeben
     * @param sS7IP       IP Adresse bzw. FQDN des Zielgeräts
     * @param bWriteValue zu schreibender Wert als byte-Array
     * @return
     * Ergebnis des Schreibauftrags
     */
    private native int writeVal(String sS7IP, int[] iS7Conf, String sS7Address, byte[] bWriteValue);

    /**
     * Method to check if S7 Address passed to IP Lib matches the right Format
     *
     * @param s7Adress - S7_Address as String - Format like e. g. M 0.0
     * @return :  result of the address check
     */
    private native char CheckS7Val(String s7Adress);
}
