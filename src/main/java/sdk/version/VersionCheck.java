/*
 * Holds the device's SDK level and fixed API level numbers, and compares the two for Honeycomb
 * (11) and Jelly Bean MR1 (17) or later.
 */
package sdk.version;

public class VersionCheck
{
	// region Fields
	public static int sdkInt = android.os.Build.VERSION.SDK_INT;
	
	public static int GINGERBREAD_MR1 	  = 10;
	
	public static int HONEYCOMB		  = 11;
	
	public static int HONEYCOMB_MR1	  = 12;
	
	public static int HONEYCOMB_MR2	  = 13;
	
	public static int ICE_CREAM_SANDWICH = 14;
	
	public static int ICE_CREAM_SANDWICH_MR1 = 15;
	
	public static int JELLY_BEAN 			  = 16;
	
	public static int JELLY_BEAN_MR1 		  = 17;
	
	public static int JELLY_BEAN_MR2 		  = 18;
	
	public static int KITKAT 				  = 19;
	// endregion
	
	// region Helpers
	public static boolean isHoneycombOrLater()
	{
		return sdkInt >= HONEYCOMB;
	}
	
	public static boolean isJellyBeanMr1OrLater()
	{
		return sdkInt >= JELLY_BEAN_MR1;
	}
	// endregion
}
