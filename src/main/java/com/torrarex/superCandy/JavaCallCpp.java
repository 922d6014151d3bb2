package com.torrarex.superCandy;

/**
 * Declares native entry points that EliminateCandy calls for payment results and exit.
 */
public class JavaCallCpp {
	
	public static native void PayScucess();
	public static native void PayFailed();	
	public static native void GetGift(String gift);
	public static native void ExitGame();
	
}
