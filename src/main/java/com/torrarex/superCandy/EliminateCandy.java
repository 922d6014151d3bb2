/*
 * Hosts the Cocos2d-x game and bridges it to a carrier billing SDK and analytics agents. Billing
 * is event-driven: sendEvent posts an integer code to EventHandler, which maps each purchase code
 * to a billing index for GameInterface.doBilling. payCallback then turns the SDK result into code
 * 1001 or 1002, which the same handler forwards to native code through JavaCallCpp. onCreate
 * stores the activity in two static fields that the handler and the static device and storage
 * helpers depend on.
 */
package com.torrarex.superCandy;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.billing.api.GameInterface.GameExitCallback;
import cn.cmgame.billing.api.GameInterface.IPayCallback;

import com.dataeye.DCAgent;
import com.game.stat.GameStatAgent;
import com.justop.game.GameAgent;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class EliminateCandy extends Cocos2dxActivity {
	
	 private static Activity actInstance;
	/**
	 * Set together with actInstance in onCreate and read by the static helpers and the billing
	 * handler, so none of them may run before onCreate.
	 */
	public static Context STATIC_REF;
	/**
	 * A Handler created without a Looper binds to the thread that initializes this class, so every
	 * SDK call below runs on that thread whichever thread calls sendEvent.
	 */
	public static Handler EventHandler = new Handler(){
		/*Basic handler to deal the event.*/
		public void handleMessage(Message msg) {
			switch (msg.what){
		        // Each purchase code picks a fixed billing index, for example sendEvent(13) bills
		        // index "002"; codes with no case here are ignored.
		        case 10:
		        	GameAgent.onBillingStart();
		        	GameInterface.doBilling(STATIC_REF, true, true, "001", null, payCallback);
		        	GameAgent.onBillingFinish("001",payCallback);
		        	break;
		         case 11:
		        	 GameAgent.onBillingStart();
		        	 GameInterface.doBilling(STATIC_REF,true, true, "003",null, payCallback);
		        	 GameAgent.onBillingFinish("003",payCallback);
		        	 break;
		         case 12:
		        	 GameAgent.onBillingStart();
		        	 GameInterface.doBilling(STATIC_REF,true, true, "004",null, payCallback);
		        	 GameAgent.onBillingFinish("004",payCallback);
		        	 break;
		         case 13:
		        	 GameAgent.onBillingStart();
		        	 GameInterface.doBilling(STATIC_REF,true, true, "002",null, payCallback);
		        	 GameAgent.onBillingFinish("002",payCallback);
		        	 break;
		         case 14:
		        	 GameAgent.onBillingStart();
		        	 GameInterface.doBilling(STATIC_REF,true, true, "009",null, payCallback);
		        	 GameAgent.onBillingFinish("009",payCallback);
		        	 break;
		        case 20:
		        	GameAgent.onBillingStart();
		        	GameInterface.doBilling(STATIC_REF,true, true, "007",null, payCallback);
		        	GameAgent.onBillingFinish("007",payCallback);
		        	break;
		        case 21:
		        	GameAgent.onBillingStart();
		        	GameInterface.doBilling(STATIC_REF,true, true, "005",null, payCallback);
		        	GameAgent.onBillingFinish("005",payCallback);
		        	break;
		        case 30:
		        	GameAgent.onBillingStart();
		        	GameInterface.doBilling(STATIC_REF,true, true, "008",null, payCallback);
		        	GameAgent.onBillingFinish("008",payCallback);
		        	break;
		        case 32:
		        	GameAgent.onBillingStart();
		        	GameInterface.doBilling(STATIC_REF,true, true, "006",null, payCallback);
		        	GameAgent.onBillingFinish("006",payCallback);
		        	break;
		        // These two codes come only from payCallback and carry the billing result back to
		        // native code.
		        case 1001:
		        	JavaCallCpp.PayScucess();
		        break;
		        case 1002:
		        	JavaCallCpp.PayFailed();
		        break;

			}
			
		}
	};
	
	
	static{
		// Loading the library during class initialization makes the native side available before
		// onCreate and the first native call.
		System.out.println("jdoe cocos2dcpp 1");
		System.loadLibrary("cocos2dcpp");
		System.out.println("jdoe cocos2dcpp 2");
	}
	
	/**
	 * Shared by all billing requests; the billing index it receives is the one passed to
	 * doBilling.
	 */
	private static IPayCallback payCallback = new IPayCallback() {

		@Override
		public void onResult(int resultCode, String billingIndex, Object obj) {
			switch(resultCode)
			{
			// Result code 1 records the charge under its billing index before native code is told
			// of success.
			case 1:
				GameStatAgent.chargeStat(billingIndex);
				EliminateCandy.sendEvent(1001);
				break;
			case 2:
				EliminateCandy.sendEvent(1002);
				break;
			// Any other code, like 2, is treated as a failure.
			default:
				EliminateCandy.sendEvent(1002);
				break;
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
	        System.out.println("jdoe onCreate 1");
		super.onCreate(savedInstanceState);
		GameInterface.initializeApp(this);
		GameAgent.initInstance(this);
		// Set after the SDKs are initialized; a purchase event handled before this line would bill
		// with a null context.
		STATIC_REF = this;
		actInstance = this;
		System.out.println("jdoe onCreate 2");
	
	}
	 @Override
	    public Cocos2dxGLSurfaceView onCreateView() {
	        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
	        // EliminateCandy should create stencil buffer
	        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
	        
	        
	        return glSurfaceView;
	    }
	
	
	@Override
	protected void onPause() {
	
	    System.out.println("jdoe onPause 1");
		super.onPause();
		System.out.println("jdoe onPause 2");
		// Paired with DCAgent.onResume so the analytics agent sees each foreground session.
		DCAgent.onPause(STATIC_REF);
		System.out.println("jdoe onPause 3");
		
	
	}
	
	@Override
	protected void onResume() {
	
	     System.out.println("jdoe onResume 1");
		super.onResume();
		DCAgent.onResume(STATIC_REF);
		System.out.println("jdoe onResume 2");
		
	
	}
	public static Context getContext() {
		
		
		
		return STATIC_REF;
	}
	public static void exitGame ()
	{
		 // Native ExitGame runs only if the user confirms; a cancel leaves the game running.
		 GameInterface.exit(STATIC_REF, new GameExitCallback() {
 			
 			public void onConfirmExit() {
 				System.out.println("jdoe exitGame 1");
 				JavaCallCpp.ExitGame();
 				System.out.println("jdoe exitGame 2");
 			}
 			
 			public void onCancelExit() {
 			}
 		});
	}
 	public static void sendEvent(int event){
		
	
		System.out.println("EliminateCandy java sendEvent start" + event);
		// Only queues the code, so this returns before the handler acts on it.
		EventHandler.sendEmptyMessage(event);
		System.out.println("EliminateCandy java sendEvent end" + event);
	}
 	
 	public static void startPay(int appid)
	{
		
		
	}
 	
 	
 	static String getSdkId()
	{
		return "JiDi";
		
	}
	
	static private long exitTime = 0;
	// Returns 1 on a second exit request within two seconds, otherwise 0.
	static int isAppExit()
	{   if((System.currentTimeMillis()-exitTime) > 2000)  
        {  
  
			// Example: a first call at 10000 ms sets exitTime to 10000 and returns 0; a call at
			// 11500 ms returns 1; a call at 12500 ms again returns 0, because exitTime was not
			// updated by the call that returned 1.
			sendEvent(5);  
            exitTime = System.currentTimeMillis();  
            return 0;
        }
		return 1;
	}
	static int isSDExist()
	{
		// Stays 0 unless external storage reports the mounted state.
		int ret = 0;
		boolean sdCardExist = Environment.getExternalStorageState().equals(  
	      Environment.MEDIA_MOUNTED); 
		if( sdCardExist )  
		{  
		  ret = 1;
		}  
		return ret;
	}
	static int getMusicState()
	{
		
		   // Reports the billing SDK's music setting as 1 or 0.
		   if( GameInterface.isMusicEnabled() ) {
           return 1;
   } else {
           return 0;
   }
	}
	static int isHasActivity(){
		
		// Always reports 0.
		return 0;
	}
	static String getSDPath()
	{
		File sdDir = null;  
	    boolean sdCardExist = Environment.getExternalStorageState().equals(  
	      Environment.MEDIA_MOUNTED); 
	    if (sdCardExist)   
	    {                               
	      sdDir = Environment.getExternalStorageDirectory();  
	    }    
	    
	    // When external storage is not mounted, this falls back to the app's internal files
	    // directory.
	    return sdDir != null ? sdDir.toString() : actInstance.getFilesDir().toString(); 
	}
	static String getPhoneIMEI()
	{
		
		 // Needs actInstance, so it is valid only after onCreate.
		 TelephonyManager tm = (TelephonyManager)actInstance
         .getSystemService(Context.TELEPHONY_SERVICE);
 String imsi = tm.getSubscriberId();
 System.out.println("IMSI " + imsi);
	 return tm.getDeviceId();
	}
	static String getPhoneIMSI()
	{
		
		 TelephonyManager tm = (TelephonyManager)actInstance
                .getSystemService(Context.TELEPHONY_SERVICE);
       
	  return tm.getSubscriberId();
	}
	static String getPhoneModel()
	{
	    return Build.MODEL;
	}
	static String getSystemRelease()
	{
	    return Build.VERSION.RELEASE;
	}
	
}
