package com.torrarex.superCandy;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.game.stat.GameStatAgent;

public class InitLoadLibApp extends Application{
	
	/**
	 * Runs before any activity, loading "megjb" and starting push (debug off) and GameStatAgent,
	 * which payCallback later uses.
	 */
	public void onCreate() { 
		System.out.println("CmgameApplication  1");
		System.loadLibrary("megjb");
		 JPushInterface.setDebugMode(false);
	     JPushInterface.init(this);     	
		 GameStatAgent.init(this);
		 System.out.println("CmgameApplication  2");
	    }
	 
	  }
