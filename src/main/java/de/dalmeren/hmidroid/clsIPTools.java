/*
 * Checks IP addresses and whether hosts can be reached. It validates dotted IPv4 text, resolves
 * host names to IPv4 strings, and probes hosts in two ways: with InetAddress.isReachable, or with
 * a TCP connect that has a timeout. Both CheckIPStatus overloads close their socket in a finally
 * block through closeSocket. The device overload is gated by isOnline, which always returns true,
 * so it always attempts the connection.
 */
package de.dalmeren.hmidroid;

import android.content.Context;
import android.util.Log;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class clsIPTools {

	Context con;
		
	public static final boolean ValidateIPAddress(String ipAddress) {
		boolean bResult = false;
		try {
			// Validate parameter
			String[] sAddress = ipAddress.split("\\.");
			if (sAddress.length == 4) {
				// Every part should be a value between 0 and 255
				for (String string : sAddress) {
					int i = Integer.parseInt(string);
					if ((i < 0) || (i > 255)) {
						return bResult;
					}
				}
				bResult = true;
			}

		} catch (Exception e) {
			Log.v("ASE Check IP", e.toString());
		}

		return bResult;
	}
	/**
	 * Valid IPv4 text is returned unchanged. Anything else is resolved by name. If the name cannot
	 * be resolved, the exception message is returned in place of an address, so callers may need
	 * ValidateIPAddress to tell the two cases apart.
	 */
	public static String GetIPFromHostName(String sHostName)
	{
		String sIP = "";
		try
		{
			if (ValidateIPAddress(sHostName) != true)
			{
				//wenn es sich um den Hostnamen handelt, muss dieser in eine IP aufgelöst werden
		        InetAddress addr = InetAddress.getByName(sHostName);
		        byte [] bIP = addr.getAddress();
		        // Only a 4-byte (IPv4) address is accepted; an IPv6 result leaves the empty
		        // string.
		        if (bIP.length == 4 )
		        {
		        	sIP = addr.getHostAddress();
		        }
			} else 
			{
				sIP = sHostName;
			} 
		} 
		catch (UnknownHostException e)
		{
	        sIP = e.getMessage();
	    }		
		
		
	return sIP;
	}


	public static boolean CheckIPStatus2(String sIP)
	{
		
		boolean con = true;
		try
		{
			Log.v("CheckIP", sIP);
			
			InetAddress myAddress;
			myAddress = InetAddress.getByName(sIP);
			// Waits up to 2000 ms; any exception, including a failed name lookup, makes the result
			// false.
			if (myAddress.isReachable(2000))
			{
				con = true;
				Log.v("CheckIP", "Is Reachable");
			} else
			{
				Log.v("CheckIP", "Not Reachable");
				con = false;
			}
		} catch (Exception e)
		{
			Log.v("CheckIP", e.toString());
			con = false;
		}
		
		
		return con;
	}

	/**
	 * Returns true only when a TCP connect to the port succeeds within 1000 ms; a failed or
	 * timed-out connect throws before con is set.
	 */
	public static final boolean CheckIPStatus(String sIP, int inetPort)
	{
		boolean con = false;
		Socket clientSocket = null;

		try 
		{
		    InetAddress ia = InetAddress.getByName(sIP);
		    SocketAddress sa = new InetSocketAddress(ia, inetPort);
		    clientSocket = new Socket();
			clientSocket.connect(sa, 1000);
			if (clientSocket.isConnected())
			{
				clientSocket.close();
				con = true;
			}
		}
		catch (UnknownHostException e)
		{
			Log.v("CheckIP", "Fehler 1");
		} 
		catch (SocketTimeoutException e)
		{
			Log.v("CheckIP", "Fehler 2");
		}
		catch (Exception ex)
		{
			Log.v("CheckIP", ex.toString());
		}
		finally
		{
			// Runs on every path. After a successful check the socket is already closed, and
			// closing it again has no effect.
			closeSocket(clientSocket);
		}
		
	return con;
	}
	
	/**
	 * Same probe as the other overload, but the IP and port come from the device, and the attempt
	 * runs only when isOnline returns true.
	 */
	public static final boolean CheckIPStatus(clsDevice Device)
	{
		boolean con =false;
		String sIP = Device.getsIP();
		Log.v("CheckIP - Anfang","IP: " + sIP);
		int inetPort = Device.getiPort();
		Socket clientSocket = null;
		try 
		{
		
			Log.v("CheckIP", "Vor isOnline");
			if (isOnline())
			{
			    InetAddress ia = InetAddress.getByName(sIP);
			    SocketAddress sa = new InetSocketAddress(ia, inetPort);
			    clientSocket = new Socket();
				clientSocket.connect(sa, 1000);
				if (clientSocket.isConnected())
				{
					clientSocket.close();
					con = true;
				}
			}
		}

		catch (UnknownHostException e)
		{
			Log.v("CheckIP", "Fehler 1");
		} 
		catch (SocketTimeoutException e)
		{
			Log.v("CheckIP", "Fehler 2");
		}
		catch (Exception ex)
		{
			Log.v("CheckIP", ex.toString());
		}
		finally
		{
			closeSocket(clientSocket);
		}
	return con;
	}
	
	// A connect that fails leaves the socket open.
	private static void closeSocket(Socket clientSocket)
	{
		try
		{
			// The socket is still null when name resolution threw before it was created.
			if (clientSocket != null)
				clientSocket.close();
		} catch (Exception e)
		{
			Log.v("CheckIP", e.toString());
		}
	}
	
	public static boolean isOnline()
	{
		//the network status is not checked, always online
		return true;
	}
	
}
