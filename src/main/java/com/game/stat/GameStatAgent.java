/*
 * Collects game-usage statistics for an Android app and reports them over HTTP, entirely through
 * static methods and static fields shared by the caller's thread and several short-lived worker
 * threads. init stores the Context, then a worker resolves the channel code from the APK or
 * manifest meta-data and sends a login report. With isAspServer set that report is a GET with a
 * query string; otherwise it is a Base64-encoded POST whose reply can change the active-user
 * thresholds, start the usage-check loop and send device details once. onTouchEvent feeds the
 * click counter that loop reads, onTerminate stops the loop, and chargeStat reports a purchase
 * looked up in a fixed price table. chargeStat relies on init having run and its worker having
 * resolved mChannel.
 */
package com.game.stat;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏统计功能接口类
 *
 */

public class GameStatAgent {
	
	private static final String         TAG                     = "GameStatAgent";

	/**
	 * logd prints only when this is true; getMetaData and chargeStat's parameter-error message log
	 * through Log.d directly and are not silenced by it.
	 */
	private static final  boolean       DEBUG                   = false;	
	/**
	 * Chooses the reporting path in init: true calls aspLogin, false calls login, which is the
	 * only path that starts startCheckValid and uploadDeviceInfo.
	 */
	private static final  boolean       isAspServer             = true;
	/**
	 * Base address for the POST endpoints; LOGIN, VALID_LOGIN and UPLOADDEVICEINFO are appended to
	 * it.
	 */
	private static final String         SERVER                  = "http://203.0.113.20:20200";
	/**
	 * Can be overridden with the system property game.stat.asp_server, which is read once when the
	 * class loads.
	 */
	private static final String         ASP_SERVER              = System.getProperty("game.stat.asp_server", "http://203.0.113.10:8080/RegistInfo.ashx");
	/**
	 * Same override rule through game.stat.asp_charge_server; only chargeStat uses this address.
	 */
	private static final String         ASP_CHARGE_SERVER       = System.getProperty("game.stat.asp_charge_server", "http://203.0.113.10:8083/rececy.aspx");
	//登录上报post接口
	private static final String         LOGIN                   = "/game/ws/login/player/";
	//有效用户上报
	private static final String         VALID_LOGIN             = "/game/ws/upload/player/";	
	//设备信息上报
	private static final String         UPLOADDEVICEINFO        = "/game/ws/login/deviceinfo/";

	
	// 累计使用时长
	private static long                 mUsetime                = 0;
	// 累计点击次数
	private static long                 mClicktime              = 0;
	// 用户有效条件-使用时长 默认值 可由服务器下发
	private static int                  mValidUsetime           = 60;
	// 用户有效条件-点击次数 默认值 可由服务器下发
	private static int                  mValidClicktime         = 20;

	//保存上下文
	private static Context              mContext                = null;
	//线程控制
	private static boolean              isExit                  = false;
	//用户的有效计费条件判定
	private static boolean              isValid                 = false;	
	//用户使用游戏的初始时间
	private static long                 mBaseTime               = 0;

	//网络连接重试次数
	private static int                  mRetrycount             = 3;
	//保存下全局渠道号方便后续使用 不要一直去解压包 相当费时
	private static String               mChannel                = null; 	
	
	//计费点信息
	private static PayInfo[]  mPayinfo = new PayInfo[] {
		//代码id     计费点id   计费价格        计费点        计费点描述
		new PayInfo("001", "4187", "200","新角色-齐天大圣","新角色-齐天大圣"),
		new PayInfo("002", "4188", "1800","新角色-斗战胜佛","新角色-斗战胜佛"),
		new PayInfo("003", "4189", "600","仙侣-牛魔王","仙侣-牛魔王"),
		new PayInfo("004", "4190", "1000","仙侣-哪吒","仙侣-哪吒"),
		new PayInfo("005", "4191", "1800","仙侣-紫霞仙子","仙侣-紫霞仙子"),
		new PayInfo("006", "4192", "200","豪华大礼包","豪华大礼包"),
		new PayInfo("007", "4193", "200","等级提升","等级提升"),
		new PayInfo("008", "4194", "200","角色复活","角色复活"),
		new PayInfo("009", "4195", "3000","体力+2","体力+2"),
		new PayInfo("010", "4196", "3000","体力+5","体力+5"),
		new PayInfo("011", "4197", "600","无限体力","无限体力"),
		new PayInfo("012", "4198", "600","VIP大礼包","VIP大礼包"),

		new PayInfo("013", "4199", "200","复活道具","复活道具"),
		new PayInfo("014", "4200", "800","复活道具＊5","复活道具＊5"),
		new PayInfo("015", "4201", "1200","复活道具＊10","复活道具＊10"),
		new PayInfo("016", "4202", "1200","飞升金丹","飞升金丹"),
		new PayInfo("017", "4203", "2000","飞升金丹＊3","飞升金丹＊3"),
		new PayInfo("018", "4204", "200","金币50000","金币50000"),
		new PayInfo("019", "4205", "400","金币120000","金币120000"),
		new PayInfo("020", "4206", "1000","金币999999","金币999999"),
		new PayInfo("021", "4207", "600","vip大礼包","vip大礼包"),
		new PayInfo("022", "4207", "600","vip大礼包","vip大礼包"),
		new PayInfo("023", "4207", "600","vip大礼包","vip大礼包"),
		new PayInfo("024", "4207", "600","vip大礼包","vip大礼包"),
		new PayInfo("025", "4207", "600","vip大礼包","vip大礼包"),		
	};
			
	/**
	 * 获取当前游戏渠道号
	 */
	public static String getChannel(Context context) {
		// The channel is cached after the first successful lookup, so later calls skip reopening
		// the APK; a null result is not cached and leads to another scan on the next call.
		if (mChannel != null) {
			return mChannel;
		}
		// sourceDir is the path of the installed APK, which is opened as a zip archive to look for
		// a marker entry.
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);

			Enumeration<? extends ZipEntry> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String entryName = entry.getName();				
				// An entry such as META-INF/channel_abc yields the channel abc; the first matching
				// entry wins and scanning stops there.
				if (entryName.contains("META-INF/channel_")) {						
					mChannel = entryName.replace("META-INF/channel_", "");
					break;
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Falls back to the manifest meta-data value GAME_STAT_CHANNEL_CODE when no marker entry
		// exists or its suffix is empty; the result may still be null, which init treats as a
		// reason not to report.
		if (mChannel == null || mChannel.length() <= 0) {
			mChannel = getMetaData(context,"GAME_STAT_CHANNEL_CODE");
		}
		return mChannel;
	}
	
	/**
	 * 通知管理后台游戏Activity的启动
	 * @param context
	 */
	public static void init(final Context context) {
		// Stores the context for the worker threads and chargeStat, and resets the exit and valid
		// flags so a second init after onTerminate lets a new check loop run.
		mContext = context;
		isExit = false;
		isValid = false;		
		
		//启动登录汇报工作线程
		new Thread(new Runnable() {
			public void run() {
				try {
					//先等待2秒
					Thread.sleep(2000);
					
					// The two-second wait and the channel lookup run off the caller's thread
					// because scanning the APK entries can be slow.
					getChannel(mContext);
					// A null channel or the literal "none" skips every login report; chargeStat
					// applies the same test.
					if (mChannel == null || mChannel.equals("none")) {
						//无渠道号直接退出不汇报
						return;
					}
					
					if (isAspServer) {	
						aspLogin(mContext);
					} else {
						login(mContext);
					}					
					
				} catch (Exception e) {
					e.printStackTrace();						
				}
			}
			
		}
		).start(); 
	}
	
	/**
	 * 通知游戏引擎退出
	 */
	public static void onTerminate() {
		// Only raises the flag; the check loop in startCheckValid sees it on its next five-second
		// tick and returns, so the stored counters are those saved on the last earlier tick.
		isExit = true;
		//停止时长汇报
	}
	
	/**
	 * Returns at once when there is no active connection; nothing is queued for later.
	 */
	private static void aspLogin(final Context context) {					
		if (isConnected(context)) {
			//连接成功即开启汇报线程
			new Thread(new Runnable() {
	            public void run() {
	            	try {
	    				// Together with init's two-second wait, the request goes out about seven
	    				// seconds after init.
	    				Thread.sleep(5000);

	    				// Only the app name and model are URL-encoded here; the channel, UUID,
	    				// version, IMSI and IMEI are inserted as they are.
	    				String loginInfo = "cid="+mChannel+"&uuid=" + getUUID(context) +
	    						"&appid=" +getMetaData(context,"GAME_STAT_APP_ID") + 
	    						"&pupchannelid="+mChannel+
	    						"&pkgname="+context.getPackageName()+
	    						"&version="+getVersionName(context)+	    						
	    						"&appname="+getAppNameEncode(context)+
	    						"&imsi=" + getImsi(context)+
	    						"&imei="+getImei(context)+
	    						"&model=" + getModelEncode(context)+
	    						"&sdkversion=1";

	    				logd(TAG, "postData:" + loginInfo);

	    				// 最多试2次
	    				byte[] data = null;
	    				// Sets the shared retry counter to 2, so at most two GET attempts are
	    				// made, three seconds apart.
	    				mRetrycount = 2;
	    				while (mRetrycount-- > 0) {
	    					data = reciveFromHttpData(ASP_SERVER+"?" + loginInfo, false);
	    					if (data != null) {
	    						break;
	    					}
	    					Thread.sleep(3000);
	    					logd(TAG, "retry");
	    				}

	    				if (data == null) {
	    					logd(TAG, "return:null" + ASP_SERVER);
	    					return;
	    				}
	    				String jsonStr = new String(data);
	    				logd(TAG, "Login response data:" + jsonStr);
	    				if (jsonStr == null) {
	    					return;
	    				}

	    				// Success is a body of exactly "ok"; any other reply is only logged in
	    				// debug builds.
	    				if (jsonStr.equals("ok")) {
	    					logd(TAG, "Login success!");
	    				}
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}
	            }
	        }).start();
		}
	}	
	
	/**
	 * 登录汇报活跃用户
	 */
	private static void login(final Context context) {
		// Same connectivity gate as aspLogin.
		if (isConnected(context)) {
			//连接成功即开启汇报线程
			new Thread(new Runnable() {
	            public void run() {
	            	try {
	    				Thread.sleep(5000);

	    				// This form string is not URL-encoded; postDataAndReciveFromHttpData
	    				// Base64-encodes it as the request body.
	    				String loginInfo = "uuid=" + getUUID(context) + "&app_id="
	    						+ getMetaData(context,"GAME_STAT_APP_ID") + "&channel_code="
	    						+ mChannel + "&pkgname="+context.getPackageName()+
	    						"&version="+getVersionName(context)+	    						
	    						"&appname="+getAppName(context)+
	    						"&imsi=" + getImsi(context)+
	    						"&imei="+getImei(context)+
	    						"&model=" + Build.MODEL+"&sdkversion=1";

	    				logd(TAG, "postData:" + loginInfo);

	    				// 试3次
	    				byte[] data = null;
	    				// Uses whatever value mRetrycount holds, which starts at 3 and is set back
	    				// to 3 afterwards; attempts are two seconds apart.
	    				while (mRetrycount-- > 0) {
	    					data = postDataAndReciveFromHttpData(SERVER + LOGIN, loginInfo, false);
	    					if (data != null) {
	    						break;
	    					}
	    					Thread.sleep(2000);
	    					logd(TAG, "retry");
	    				}

	    				mRetrycount = 3;

	    				if (data == null) {
	    					logd(TAG, "return:null" + LOGIN);
	        				// The usage check starts even when the login report got no reply,
	        				// using the default thresholds of 60 seconds and 20 clicks.
	        				startCheckValid(context);
	    					return;
	    				}
	    				String jsonStr = new String(data);
	    				logd(TAG, "Login response data:" + jsonStr);
	    				if (jsonStr == null) {
	    					return;
	    				}

	    				// The reply is expected as JSON such as
	    				// {"result":"ok","usetime":90,"clicktime":30}; a missing result key or a
	    				// non-integer threshold throws, and the catch below still starts the usage
	    				// check.
	    				HashMap<String, Object> retMap = fromJson(jsonStr);
	    				if (retMap.get("result").equals("ok")) {
	    					mValidUsetime = (Integer)retMap.get("usetime");
	    					mValidClicktime = (Integer)retMap.get("clicktime");

	    					logd(TAG,"mValidUsetime:"+mValidUsetime+" mValidClicktime:"+mValidClicktime);
	    					// Device info is sent only after a successful login reply.
	    					startCheckValid(context);
	    					// 上传设备信息,只上传一次
	    					uploadDeviceInfo(context);
	    				}
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    				startCheckValid(context);						
	    			}
	            }
	        }).start();
		}
	}

	/**
	 * 检测游戏是否在前台
	 *
	 */
	private static boolean isRunningForeground(Context context){  
	    
		// Reads the top activity of the most recent task and compares its package with this app's
		// package.
		ActivityManager am = (ActivityManager) context.getSystemService (Context.ACTIVITY_SERVICE);
		
	    // getRunningTasks is limited to one task, so only the task at the front counts as
	    // foreground.
	    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
	    
	    String currentPackageName = cn.getPackageName();
	    if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName()))
	    {
			return true;
	    }
	    else
	    {
			return false;
	    }
	}
	
	/**
	 * 有效用户判定
	 */
	private  static void startCheckValid(final Context context) {
		// All persisted state lives in the private preferences file game_stat_data: isValid,
		// utime, ctime and hasUploaddeviceinfo.
		SharedPreferences preferences = context.getSharedPreferences("game_stat_data",Context.MODE_PRIVATE);
		isValid = preferences.getBoolean("isValid", false);
		logd(TAG, "isValid:"+isValid);
		// Once a user has been reported valid, later sessions start no check thread at all.
		if (isValid) {
			//已经是有效用户则不需要管点击
			return;
		}
		
		//时间不是当前值 而是累加值
		mBaseTime = SystemClock.uptimeMillis();
		
		// Restores totals saved in earlier sessions, so use time in milliseconds and clicks
		// accumulate across app runs.
		mUsetime = preferences.getLong("utime", 0);
		mClicktime = preferences.getLong("ctime",0);
		
		// new一个线程去检测点击上报
		new Thread(new Runnable() {
			public void run() {
				try {
					// Polls every five seconds until onTerminate sets isExit, the valid report
					// succeeds, or a report gets no reply after all attempts.
					while (true) {
						Thread.sleep(5000);
						logd(TAG, "startCheckValid handle");
						if (isExit) {
							logd(TAG, "startCheckValid isExit");
							return;
						}
						
						logd(TAG, "startCheckValid before mUsetime:"+mUsetime+" mClicktime:"+mClicktime);
						
						// Only foreground time counts: in the foreground the uptime elapsed since
						// the last tick is added, in the background the base is moved forward so
						// that interval is dropped. Example: base 10000, a foreground tick at
						// 15000 adds 5000 ms.
						if (isRunningForeground(mContext)) {
							long current = SystemClock.uptimeMillis();
					        mUsetime = mUsetime + (current - mBaseTime);
					        mBaseTime = current;
						} else {
							mBaseTime = SystemClock.uptimeMillis();
						}
						
						logd(TAG, "startCheckValid after mUsetime:"+mUsetime+" mClicktime:"+mClicktime);
				        
						// mValidUsetime is in seconds and mUsetime in milliseconds, hence the
						// 1000L factor; with the defaults a user becomes valid after 60000 ms in
						// the foreground and 20 touches.
						if (mUsetime >= mValidUsetime * 1000L && mClicktime >= mValidClicktime) {
							isValid = true;
							// Only the UUID, app id and channel are sent for the valid-user
							// report.
							String loginInfo = "uuid=" + getUUID(context) + "&app_id=" + getMetaData(context,"GAME_STAT_APP_ID")
									+ "&channel_code=" + mChannel;

							logd(TAG, "postData:" + loginInfo);
							// 试3次
							byte[] data = null;
							while (mRetrycount-- > 0) {
								data = postDataAndReciveFromHttpData(SERVER + VALID_LOGIN, loginInfo, false);
								if (data != null) {
									break;
								}
								Thread.sleep(2000);
								logd(TAG, "retry");
							}
							mRetrycount = 3;
							// When all attempts fail the counters are saved and the thread ends;
							// isValid stays unset in preferences, so the next startCheckValid
							// tries again.
							if (data == null) {
								logd(TAG, "return:null" + VALID_LOGIN);
								updateStorage();
								return;
							}
							
							String jsonStr = new String(data);
							logd(TAG, "Login response data:" + jsonStr);
							if (jsonStr == null) {
								continue;
							}

							HashMap<String, Object> retMap = fromJson(jsonStr);
							// Only an "ok" result commits isValid to preferences and ends the
							// loop; any other reply keeps the loop running, and since the
							// thresholds are still met it reports again on the next tick.
							if ("ok".equals(retMap.get("result"))) {
								//有效成功点击汇报
								SharedPreferences preferences = context.getSharedPreferences("game_stat_data",Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								editor.putBoolean("isValid", true);
								editor.commit();
								break;
							}
						} else {
							// Below the thresholds the running totals are saved on each tick, so a
							// killed process loses at most about five seconds of counts.
							updateStorage();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		).start();
	}
	
	/**
	 * Uses mContext rather than a passed context, so init must have run first.
	 */
	private static void updateStorage() {
		//保存时间和点击次数
		SharedPreferences preferences = mContext.getSharedPreferences("game_stat_data",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("utime", mUsetime);
		editor.putLong("ctime", mClicktime);
		editor.commit();		
	}

	// 上传设备信息
	private static void uploadDeviceInfo(final Context context) {
		// Skips silently when offline; the upload is attempted again after the next successful
		// login.
		if (!isConnected(context)) {
			return;
		}

		// hasUploaddeviceinfo is set only after an "ok" reply, which limits the upload to one
		// success until the preferences are cleared.
		boolean hasUploaded = context.getSharedPreferences("game_stat_data",Context.MODE_PRIVATE).getBoolean("hasUploaddeviceinfo",false);

		if (!hasUploaded) {
			new Thread(new Runnable() {
				public void run() {
					try {
						String postData = getDeviceInfo(context);
						logd(TAG, "uploadDeviceinfo postData:" + postData);

						// A single attempt with no retry.
						byte[] data = postDataAndReciveFromHttpData(SERVER + UPLOADDEVICEINFO, postData, false);
						if (data == null) {
							return;
						}

						String strData = new String(data);
						logd(TAG, "uploadDeviceinfo response data:" + strData);
						if (data != null && strData != null) {
							if (strData.equalsIgnoreCase("ok")) {
								SharedPreferences preferences = context.getSharedPreferences("game_stat_data",Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								editor.putBoolean("hasUploaddeviceinfo", true);
								editor.commit();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	// 获取设备信息
	private static String getDeviceInfo(Context context) {
		// getAvailMemory and getCpuName return text that already begins with "&", so no separator
		// is added before them; values are not URL-encoded because the whole string is
		// Base64-encoded when sent.
		String srcData =
		// 唯一标示
		"uuid=" + getUUID(context) 		
		// 内存信息
		+ getAvailMemory(context) 
		// 系统版本
		+ "&pv=" + Build.VERSION.RELEASE
		// 手机品牌
		+ "&cv=" + Build.MANUFACTURER
		// 终端当前设置的语言
		+ "&lan=" + Locale.getDefault().getLanguage()
		// IMSI号
		+ "&imsi=" + getImsi(context)
		// IMEI号
		+ "&imei=" + getImei(context) 
		// 网络类型
		+ "&nw=" + getCurrentNetwork(context)
		// 当前 APN 信息
		+ "&apn=" + getConnectApn(context) 
		// 设备指纹
		+ "&fp=" + Build.FINGERPRINT
		// cpu核心数
		+ "&cpuc=" + getNumCores() 		
		// cpu型号
		+ getCpuName() 
		// 手机制式
		+ "&pt=" + getPhoneType(context) 
		// CPU最大频率
		+ "&cpuf=" + getMaxCpuFreq()
		// 手机型号
		+ "&model=" + Build.MODEL
		// 内核版本
		+ "&kernel=" + getSystemVersion();
		logd(TAG, "getDeviceInfo info :" + srcData);
		return srcData;
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	private static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isConnected()) {
			return false;
		}
		return true;
	}

	private static void logd(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	// 获取系统内核版本信息
	private static String getSystemVersion() {
		// Reads just the first line of /proc/version and turns spaces into underscores so it fits
		// in the form string; when reading throws, the result is empty.
		String retVal = "";
		File versionFile = new File("/proc/version");
		try {
			BufferedReader input = new BufferedReader(new FileReader(versionFile));
			String line = input.readLine();
			retVal += line;
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal.replace(" ", "_");
	}

	// CPU最大频率
	private static String getMaxCpuFreq() {
		// Runs cat on the cpu0 maximum-frequency file and returns its trimmed output, or "N/A"
		// when the process cannot be started or read.
		String result = "";
		ProcessBuilder cmd;
		try {
			String[] args = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			while (in.read(re) != -1) {
				result = result + new String(re);
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			result = "N/A";
		}
		return result.trim();
	}

	// 手机制式 PhoneType
	private static int getPhoneType(Context context) {
		// Returns the TelephonyManager phone type constant as a number.
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getPhoneType();
	}

	// CPU型号信息
	private static String getCpuName() {
		// Builds text from /proc/cpuinfo; a line "Processor\t: abc" gives "&Processor=abc", and
		// with neither key present only "&Processor=" is returned.
		String value = "&Processor=";
		String[] array = null;// 读取 /proc/cpuinfo
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader("/proc/cpuinfo");
			br = new BufferedReader(fr);
			String text = br.readLine();
			while (text != null) {
				// Splits a line at the first colon plus whitespace into key and value; every
				// matching line is appended, so several Processor lines give their values joined
				// with no separator.
				array = text.split(":\\s+", 2);
				for (int i = 0; i < array.length; i++) {
					if (array[0].contains("Processor")) {
						value += array[1];
						break;
					} else if (array[0].contains("Hardware")) {
						value += "&Hardware=" + array[1];
						break;
					}
				}
				text = br.readLine();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	// CPU核数信息
	private static int getNumCores() {
		try {
			// Counts directory entries named cpu followed by exactly one digit, so cpu0 to cpu9
			// are counted and names like cpufreq or cpu10 are not; any failure, including a null
			// listing, returns 1.
			File dir = new File("/sys/devices/system/cpu/");
			class CpuFilter implements FileFilter {
				@Override
				public boolean accept(File pathname) {
					if (Pattern.matches("cpu[0-9]", pathname.getName())) {
						return true;
					}
					return false;
				}
			}
			File[] files = dir.listFiles(new CpuFilter());
			return files.length;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}

	// 获取接入点
	private static String getConnectApn(Context context) {
		// Returns the active network's extra info, which is null without an active network and
		// then appears as "null" in the form string.
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		String apn = null;
		if (networkInfo != null) {
			apn = networkInfo.getExtraInfo();
		}
		return apn;
	}

	// 网络类型:wifi/本地连接
	private static String getCurrentNetwork(Context context) {
		// Returns the network type name, or an empty string when there is no active network.
		ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
		String str = "";
		if (networkInfo!=null) {
			str = networkInfo.getTypeName();
			if(null == str){
				str = "";
			}
		}
		return str;
	}

	// 内存信息
	private static String getAvailMemory(Context context) { 
		// Starts with zero values so any exception still yields a well-formed pair of fields.
		String s = "&free_mem=0&total_mem=0";
		try {
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			// MemoryInfo.totalMem exists only from API 16, so older systems read the total from
			// /proc/meminfo instead.
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				am.getMemoryInfo(mi);	
				long total = 0;
				try {
					total = getTotalMemory();
				} catch (Exception e) {
					e.printStackTrace();
				}
				s = "&free_mem="+mi.availMem+"&total_mem="+total;
			}else{
				ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				am.getMemoryInfo(mi);	
				s = "&free_mem="+mi.availMem+"&total_mem="+mi.totalMem;
			}
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Parses the first line of /proc/meminfo, e.g. "MemTotal:  2048000 kB": the text between the
	 * colon and the first 'k' is "2048000", and times 1024 gives 2097152000 bytes.
	 */
	private static long getTotalMemory() {
		final String path = "/proc/meminfo";
		String content = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(path), 8);
			String line;
			if ((line = br.readLine()) != null) {
				content = line;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// beginIndex
		int begin = content.indexOf(':');
		// endIndex
		int end = content.indexOf('k');
		// 取出来的内存大小单位为kB 转换为字节
		long total = Integer.parseInt(content.substring(begin + 1, end).trim());
		return total * 1024;
	}	

	/**
	 * Reads a manifest meta-data entry as a string; a number stored there, which getString does
	 * not return, is converted with Integer.toString. Returns null when the key or package is
	 * missing.
	 */
	public static String getMetaData(Context context, String name) {
		String msg = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				try {
					msg = appInfo.metaData.getString(name);
					if (msg == null && appInfo.metaData.containsKey(name))
						msg = Integer.toString(appInfo.metaData.getInt(name));
				} catch (Exception e) {
					msg = Integer.toString(appInfo.metaData.getInt(name));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Logged every time, whatever DEBUG is set to.
		Log.d(TAG, "getMetaData:"+name+" return: "+msg);
		return msg;
	}

	//运营商id标识
	private static String getImsi(Context context) {
		// Returns the subscriber ID, or an empty string when none is available.
		String imsi = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		imsi = tm.getSubscriberId();
		if (imsi == null || imsi.equals("")){
			imsi = "";
        }
		return imsi;
	}	
	
	/**
	 * Plain application label, used by login; getAppNameEncode below is the URL-encoded form used
	 * in GET query strings. Both return null on failure.
	 */
	private static String getAppName(Context context) {
	   try {

	    PackageManager packageManager = context.getPackageManager();
	    PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
	    if (packInfo != null) {
	     return packageManager.getApplicationLabel(packInfo.applicationInfo).toString();  
	    } 
	   
	   } catch (Exception e) {
	    e.printStackTrace();
	   } 
	   return null;	
	}	
	
	private static String getAppNameEncode(Context context) {
	   try {

	    PackageManager packageManager = context.getPackageManager();
	    PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
	    if (packInfo != null) {
	     return URLEncoder.encode(packageManager.getApplicationLabel(packInfo.applicationInfo).toString(),"UTF-8") ;  
	    } 
	   
	   } catch (Exception e) {
	    e.printStackTrace();
	   } 
	   return null;	
	}	
	
	/**
	 * URL-encodes the device model for query strings; null if encoding fails.
	 */
	private static String getModelEncode(Context context) {
		String model = null;
		try {
			model = URLEncoder.encode(Build.MODEL,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return model;
	}	
	
	/**
	 * Returns the package versionName, or null if the package lookup fails.
	 */
	private static  String getVersionName(Context context) {
	   try {

	    PackageManager packageManager = context.getPackageManager();
	    PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
	    if (packInfo != null) {
	     return packInfo.versionName;
	    }
	   } catch (Exception e) {
	    e.printStackTrace();
	   }
	   return null;
	}	

	//手机型号标识
	private static  String getAndroidId(Context context) {	
		// One specific Android ID value is replaced by a fixed string of 2s before use.
		String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
		if("9774d56d682e549c".equals(androidId)) {
            androidId = "2222222222222222";
        }		
		return androidId;
	}	
	//手机标识
	private static String getUUID(Context context) {
		// The UUID is the IMEI or its fallback, up to 16 characters of Android ID and a trailing
		// "g"; e.g. IMEI 123456789012345 and ID abcdef0123456789 give
		// 123456789012345abcdef0123456789g.
		String androidID = getAndroidId(context);
		if (androidID.length() > 16) {
			androidID = androidID.substring(0, 16);
		}
		String userIdentify = getImei(context) + androidID+"g";
		return userIdentify;
	}
	
	//终端IMEI标识 
	private static String getImei(Context context) {
		String imei = null;
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// When no device ID is returned, the first 15 characters of the Android ID are used
		// instead, and if that also fails a fixed string of fifteen 1s.
		imei = telephonyManager.getDeviceId();
		if (imei==null || imei.equals("")){			
			String androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
			if(!"9774d56d682e549c".equals(androidId))	{
				try{
					// An Android ID shorter than 15 characters, or null, throws here and is
					// caught, leaving imei null for the fallback below.
					imei = androidId.substring(0, 15);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}			
			if(imei == null || imei.equals("")) {				
				imei = "111111111111111";
			}
        }
		return imei;
	}

	/**
	 * Keeps the first semicolon-separated part of Set-Cookie that starts with jsessionid in any
	 * case, e.g. "JSESSIONID=abc; Path=/" stores "JSESSIONID=abc"; a header without it leaves
	 * gSession unchanged.
	 */
	private static void parseSession(String cookie_value) {
		if (cookie_value != null) {
			String[] cookies = cookie_value.split(";");
			for (int i = 0; i < cookies.length; i++) {
				String cookie = cookies[i];
				if (cookie.toLowerCase().startsWith("jsessionid")) {
					gSession = cookie;
					//找到即返回
					logd(TAG, "JSESSIONID:" + gSession);
					return;
				}
			}
		}
	}	
	
	/**
	 * Session cookie sent with every later GET and POST once a server has set it; shared by all
	 * endpoints.
	 */
	public static String gSession = null;

	/**
	 * Performs a GET and returns the body only on HTTP 200, gunzipping when Content-Encoding
	 * mentions gzip; redirects, other codes and exceptions all give null. With isbreak true only
	 * the first read of up to 1024 bytes is kept.
	 */
	private static byte[] reciveFromHttpData(String destUrl,boolean isbreak) {
		logd(TAG, "real destUrl:" + destUrl);
		HttpURLConnection httpUrl = null;
		URL url = null;
		int responeCode = 0;
		byte[] buf = new byte[1024];
		int size = 0;
		try {
			// setFollowRedirects is a static switch that affects every HttpURLConnection in the
			// process.
			HttpURLConnection.setFollowRedirects(true);
			url = new URL(destUrl);
			httpUrl = (HttpURLConnection) url.openConnection();
			httpUrl.setDoOutput(false);
			httpUrl.setDoInput(true);
			httpUrl.setRequestMethod("GET");
			httpUrl.setUseCaches(false);
			httpUrl.setInstanceFollowRedirects(true);
			// Only the connect phase has a timeout here; no read timeout is set.
			httpUrl.setConnectTimeout(20 * 1000);
			httpUrl.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			if (gSession != null) {
				httpUrl.setRequestProperty("Cookie", gSession);
			}
			httpUrl.setRequestProperty("Connection", "Keep-Alive");
			httpUrl.connect();
			BufferedInputStream bis = null;
			ByteArrayOutputStream fos = null;
			responeCode = httpUrl.getResponseCode();
			if (responeCode == HttpURLConnection.HTTP_OK) {
				String cookie_value = httpUrl.getHeaderField("Set-Cookie");
				parseSession(cookie_value);

				String contentEncodingField = httpUrl.getHeaderField("Content-Encoding");
				if (contentEncodingField != null && contentEncodingField.indexOf("gzip") != -1) {
					InputStream urlStream = new GZIPInputStream(httpUrl.getInputStream());
					bis = new BufferedInputStream(urlStream);
				} else {
					bis = new BufferedInputStream(httpUrl.getInputStream());
				}
				fos= new ByteArrayOutputStream();
				while ((size = bis.read(buf)) != -1) {
					fos.write(buf, 0, size);
					if (isbreak) {
						break;
					}
				}
				byte[] bData = fos.toByteArray();
				fos.close();
				bis.close();
				return bData;
			} else if ((responeCode == HttpURLConnection.HTTP_MOVED_PERM || 
					responeCode == HttpURLConnection.HTTP_MOVED_TEMP)) {
				logd(TAG, "destUrl"+destUrl+"responeCode:" + responeCode);
			} else {
				logd(TAG, "destUrl"+destUrl+"responeCode:" + responeCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpUrl != null) {
				// The connection is released in every case, including after an exception.
				httpUrl.disconnect();
			}
		}
		return null;
	}

	/**
	 * POST counterpart of reciveFromHttpData with the same result rules; the body is the Base64
	 * form of postData.
	 */
	private static byte[] postDataAndReciveFromHttpData(String destUrl,String postData, boolean isbreak) {
		logd("postDataAndReciveFromHttpData", "real destUrl:" + destUrl);
		HttpURLConnection httpUrl = null;
		URL url = null;
		int responeCode = 0;
		byte[] buf = new byte[1024];
		int size = 0;
		// Base64.DEFAULT inserts line breaks, so the server receives wrapped Base64 text in a
		// text/plain body.
		postData = Base64.encodeToString(postData.getBytes(), Base64.DEFAULT);
		DataOutputStream out = null;
		try {
			HttpURLConnection.setFollowRedirects(true);
			url = new URL(destUrl);
			httpUrl = (HttpURLConnection) url.openConnection();
			httpUrl.setDoOutput(true);
			httpUrl.setDoInput(true);
			httpUrl.setRequestMethod("POST");
			httpUrl.setUseCaches(false);
			httpUrl.setInstanceFollowRedirects(true);
			httpUrl.setConnectTimeout(20 * 1000);
			httpUrl.setRequestProperty("Content-Type", "text/plain");
			if (gSession != null) {
				httpUrl.setRequestProperty("Cookie", gSession);
			}
			httpUrl.setRequestProperty("Accept-Encoding", "gzip, deflate");
			httpUrl.setRequestProperty("Connection", "Keep-Alive");

			httpUrl.connect();
			out = new DataOutputStream(httpUrl.getOutputStream());
			// The body is written, flushed and closed before the response code is read.
			out.write(postData.getBytes("UTF-8"));
			out.flush();
			out.close();
			BufferedInputStream bis = null;
			ByteArrayOutputStream fos = null;
			responeCode = httpUrl.getResponseCode();
			if (responeCode == HttpURLConnection.HTTP_OK) {
				String cookie_value = httpUrl.getHeaderField("Set-Cookie");
				parseSession(cookie_value);

				String contentEncodingField = httpUrl.getHeaderField("Content-Encoding");
				if (contentEncodingField != null && contentEncodingField.indexOf("gzip") != -1) {
					InputStream urlStream = new GZIPInputStream(httpUrl.getInputStream());
					bis = new BufferedInputStream(urlStream);
				} else {
					bis = new BufferedInputStream(httpUrl.getInputStream());
				}
				fos = new ByteArrayOutputStream();
				while ((size = bis.read(buf)) != -1) {
					fos.write(buf, 0, size);
					if (isbreak) {
						break;
					}
				}
				byte[] bData = fos.toByteArray();
				fos.close();
				bis.close();
				return bData;
			} else if ((responeCode == HttpURLConnection.HTTP_MOVED_PERM || 
					responeCode == HttpURLConnection.HTTP_MOVED_TEMP)) {
				logd("util", "destUrl"+destUrl+"responeCode:" + responeCode);
			} else {
				logd("util", "destUrl"+destUrl+"responeCode:" + responeCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpUrl != null) {
				httpUrl.disconnect();
			}
		}
		return null;
	}

	/**
	 * 根据json字符创获取Object对象
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static HashMap<String, Object> fromJson(String jsonStr) {
		// Converts a JSON string into nested HashMaps and ArrayLists; a parse failure is printed
		// and an empty map returned, so callers see get returning null rather than an exception.
		HashMap<String, Object> valueMap = new HashMap<String, Object>();
		try {
			// A top-level array is wrapped as {"fakelist":[...]}, so "[1,2]" comes back as a map
			// whose fakelist key holds a list of 1 and 2.
			if (jsonStr.startsWith("[") && jsonStr.endsWith("]")) {
				jsonStr = "{\"fakelist\":" + jsonStr + "}";
			}

			JSONObject jobj = new JSONObject(jsonStr);
			valueMap = fromJson(jobj);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return valueMap;
	}

	/**
	 * Recursively converts nested objects and arrays; keys with JSON null values are left out, so
	 * get returns null for them just as for missing keys.
	 */
	private static HashMap<String, Object> fromJson(JSONObject jobj) throws JSONException {
		HashMap<String, Object> valueMap = new HashMap<String, Object>();
		Iterator<String> iKey = jobj.keys();
		while (iKey.hasNext()) {
			String key = iKey.next();
			Object o = jobj.opt(key);
			if (JSONObject.NULL.equals(o))
				o = null;
			if (o != null) {
				if (o instanceof JSONObject)
					o = fromJson((JSONObject) o);
				else if (o instanceof JSONArray)
					o = fromJson((JSONArray) o);
				valueMap.put(key, o);
			}
		}
		return valueMap;
	}
	
	/**
	 * Array elements keep their positions; JSON null elements stay as JSONObject.NULL instead of
	 * being removed.
	 */
	private static ArrayList<Object> fromJson(JSONArray jarr) throws JSONException {
		ArrayList<Object> valueList = new ArrayList<Object>();
		int size = jarr.length();
		for (int i = 0; i < size; ++i) {
			Object o = jarr.opt(i);
			if (o instanceof JSONObject)
				o = fromJson((JSONObject) o);
			else if (o instanceof JSONArray)
				o = fromJson((JSONArray) o);
			valueList.add(o);
		}
		return valueList;
	}
	
	/**
	 * 获取点击事件
	 */
	public static void onTouchEvent(MotionEvent ev)
	{
		// Only ACTION_DOWN counts, so one touch gesture adds one click however long it lasts;
		// extra fingers report ACTION_POINTER_DOWN and are not counted. The check thread reads and
		// saves this counter.
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
		 	//点击次数计数
			mClicktime = mClicktime + 1; 
		} 
	}
	
	/**
	 * One row of the price table: the code callers pass, a separate point id, fee, name and
	 * description; the constructor takes the point id second.
	 */
	private static class PayInfo {
		String mPayCode;
		String mFee;
		String mName;
		String mDes;
		String mChargeSDKPointid;
		
		public PayInfo(String payCode, String aPointId, String fee, String name, String des) {
			mPayCode = payCode;
			mFee = fee;
			mName = name;
			mDes = des;
			mChargeSDKPointid = aPointId;
		}
	}
	
	/**
	 * Returns the first row whose code ends with payCode, in table order; e.g. "1" matches "001"
	 * before "011" and "021", and "21" matches "021". Null when nothing matches.
	 */
	private static PayInfo getPayInfo(String payCode)
	{
		for(int i=0; i< mPayinfo.length; i++)
		{
			if(mPayinfo[i].mPayCode.endsWith(payCode))
			{
				return mPayinfo[i];
			}
		}
		
		return null;
	}	
	
	/**
	 * 通知管理后台 有人付费成功了
	 * @param payCode 支付点代码
	 */
	public static void chargeStat(String payCode) {
		
		// Needs mChannel already set by init's worker; a call made before the channel is resolved
		// returns without reporting.
		if (mChannel == null || mChannel.equals("none")) {
			//无渠道号直接退出不汇报
			return;
		}
		
		// mContext must be set by init; this connectivity check runs on the caller's thread before
		// any work starts.
		if (!isConnected(mContext)) {
			return;
		}
			
		//解析计费点
		PayInfo payInfo = payCode != null ? getPayInfo(payCode) : null;
		// A null code or a code not in the price table is logged and dropped.
		if (payCode == null || payInfo == null) {
			Log.d(TAG, "chargeStat param error!!!!!! billingIndex:" + payCode);
			return;
		}
		

		//连接成功即开启汇报线程
		new Thread(new Runnable() {
            public void run() {
            	try {
                	// The transaction id is the device UUID followed by the current time in
                	// milliseconds, so two reports in the same millisecond share an id.
                	String orderId = GameStatAgent.getUUID(mContext) + System.currentTimeMillis();
                	// The app id and channel are joined by a comma into the cporderid field.
                	String cpParam = getMetaData(mContext,"GAME_STAT_APP_ID") + ","+mChannel;

					// appfee and paidfee both take the table fee, while orderid carries the UUID
					// alone and transeid adds the timestamp.
					String uploadInfo = "orderid=" + getUUID(mContext) +
							"&transeid="+orderId	+
		            		"&cporderid="+cpParam+
		            		"&feemode=1000200150000000&appfeeid="+payInfo.mPayCode + "&appfee="+payInfo.mFee + 
		            		"&paidfee="+payInfo.mFee+"&pushtype=1&imsi="+getImsi(mContext)+
			            	"&appid="+getMetaData(mContext,"GAME_STAT_APP_ID")+"&qd="+mChannel+"&appname="+getAppNameEncode(mContext);

		            logd(TAG, "uploadInfo:" + uploadInfo);

		            // 最多试2次
		            byte[] data = null;
		            // A local counter, so this loop leaves mRetrycount used by the login paths
		            // untouched; two attempts three seconds apart.
		            int retrycount = 2;
		            while (retrycount-- > 0) 
		            {
		            	data = reciveFromHttpData(ASP_CHARGE_SERVER+"?" + uploadInfo, false);
		                if (data != null) 
		                {
		                    break;
		                }
		                Thread.sleep(3000);
		                logd(TAG, "chargeStat retry");
		            }

		            if (data == null) 
		            {
		                logd(TAG, "return:null" +ASP_CHARGE_SERVER);
		                return;
		            }
		            String jsonStr = new String(data);
		            logd(TAG, "charge report response data:" + jsonStr);
		            if (jsonStr == null) 
		            {
		                return;
		            }

		            // The charge server signals success with a body of exactly "0".
		            if (jsonStr.equals("0")) 
		            {
		                logd(TAG, "charge report success!");
		            }
            	} catch (Exception e) {
    				e.printStackTrace();					
				}
            }
        }).start();		
	}
}
