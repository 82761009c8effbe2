/*
 * Hosts the native game as an Android activity and acts as the bridge between its C++ code and the
 * platform. Native code calls cppToJava with a JSON request whose "method" field picks a handler.
 * A handler either fills a "data" field in the JSON reply or posts UI work, such as dialogs,
 * toasts, store pages and file export, to eventHandler. Results and events go back to native code
 * as JSON through setDataToCpp, which runs nativeJavaToCpp on eventHandler's thread. State is
 * shared through static fields: CONTEXT holds the current activity, and the working paths are set
 * in onCreate. Lifecycle callbacks are forwarded to the single IAPAdsHelper instance.
 */
package com.dorrelix.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends NativeActivity {
	
	/**
	 * The four package names InitWorkingPath accepts; each selects a working folder name, and any
	 * other package finishes the activity.
	 */
	public static final String APP_10_exploration           = "com.funketapps.games.exploration";
	public static final String APP_11_worldcraft2        = "com.funketapps.games.worldcraft2";
    public static final String APP_12_mccraft          =  "com.funketapps.games.mccraft";
    public static final String APP_13_mineclone          =  "mine.skin.mineclone";
   
	/**
	 * Single shared helper that receives ad messages from eventHandler, purchase requests from
	 * cppToJava and every lifecycle callback this activity overrides.
	 */
	public static IAPAdsHelper IAPAdsHelper_   = new IAPAdsHelper();
	static long last_reward_ads_time  =  0;
	static boolean    got_reward_ads = false;
	static String appConfID;
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of whichever
	 * thread first initializes this class. Messages sent with sendEmptyMessage go to the ad helper
	 * with msg.what as the ad type, and posted Runnables run on that same thread.
	 */
	static   Handler eventHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		       IAPAdsHelper_.handleAdsMessage(msg);
		}
	};
	/**
	 * Most recent activity instance, set in onCreate, cppToJava and initOnStart. The static
	 * handlers and callbacks all dereference it, so they need it set before they run.
	 */
	static GameActivity  CONTEXT = null;
    /**
     * Both paths are set to the same value in onCreate and handed to native code through
     * getExternalPathJni and getExternalSdcardJni; they stay null until onCreate runs.
     */
    static String The_App_Path = null;
	static String The_Sdcard_Path = null;
	private static String HTTP_URL ="";
	static String TAG = "AppLog2";
	/**
	 * Gates every addToUILog call and is sent to native code as the "isDebug" flag (1 or 0) at
	 * creation.
	 */
	public static boolean EnableLog = false;

	
    /**
     * Picks a writable data folder by trying several locations in order and returns the first that
     * works, with a log line for each. The first two choices end with a separator and the later
     * ones do not. For package "a.b" the first choice is "<external
     * storage>/Android/data/a.b/files/". CONTEXT must already be set, because logging goes through
     * it.
     */
    public static String getFilePath(Context ctx,String MDIR) {
		String ret;
		
		String packagename = ctx.getPackageName();
		String outPath = "/Android/data/"+packagename+"/files/";

		String directoryPath = Environment.getExternalStorageDirectory()+outPath;
		File directory = new File(directoryPath);
		
		CONTEXT.addToUILog("directoryPath is1 "+directoryPath);
		
		// The result of mkdirs is ignored; the check below decides whether the folder is used.
		directory.mkdirs();

	    // The folder is taken if it exists or if it can be written, so a folder that already
	    // exists is returned even when it is not writable.
	    if (directory.exists() || directory.canWrite()) {
			CONTEXT.addToUILog("use getExternalStorageDirectory path1");
			return directoryPath;
		}
		
		// Internal files folder, kept only if it already holds "gamemgr.conf" or a "zelda/"
		// subfolder.
		String fdir = ctx.getFilesDir() + File.separator;
		if ((new File(fdir+"gamemgr.conf")).exists())
		{
			CONTEXT.addToUILog("use old path122");
			return fdir;
		}
		
		if ((new File(fdir+"zelda/")).exists())
		{
			CONTEXT.addToUILog("use old path2");
			return fdir;
		}
			
		
			// Next choice: a folder named MDIR directly under external storage, created here if
			// needed.
			String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
				File.separator + MDIR;
			File f = new File(sdcardPath);
			CONTEXT.addToUILog("directoryPath is "+sdcardPath);
			f.mkdirs();
			
			if (f.exists()) {
				CONTEXT.addToUILog("use getExternalStorageDirectory path");
				return sdcardPath;
			}


			// Last choice: the app-specific external folder when storage is mounted, otherwise a
			// MDIR subfolder of internal files; it is created below if missing.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
				ret =  ctx.getExternalFilesDir(MDIR).getAbsolutePath();
				CONTEXT.addToUILog("use getExternalFilesDir path:"+ret);
			} else {
				ret = ctx.getFilesDir() + File.separator + MDIR;
			 	CONTEXT.addToUILog("use getFilesDir path");
			}
		
		File dir = new File(ret);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		return ret;
	}
	


	
	/**
	 * Maps this package's name to AssetCopyActivity.MDIR and, for two of the apps, to
	 * EnableGameIAPCoin. The two apps that do not set the flag keep its current value, which
	 * starts as true.
	 */
	void InitWorkingPath()
	{
		String pname = this.getPackageName();
		
		addToUILog("InitWorkingPath pname: "+pname);
		
		if (  pname.equals(APP_10_exploration)   )
		{
			AssetCopyActivity.MDIR = "PixelBox2";
		}
		else if (  pname.equals(APP_11_worldcraft2)   )
		{
			AssetCopyActivity.MDIR = "worldcraftfunketapps";
		}
        else if (  pname.equals(APP_12_mccraft)   )
        {
            AssetCopyActivity.MDIR = "voxelfunket";
            EnableGameIAPCoin = true;
        }
        else if (  pname.equals(APP_13_mineclone)   )
        {
            AssetCopyActivity.MDIR = "mineskinmt";
            EnableGameIAPCoin = false;
        }

		else
		{
			addToUILog("Unknow pname "+pname);
			// finish() only schedules the close, so the rest of onCreate still runs, using
			// whatever MDIR already holds.
			finish();
		}
		
		
		
	}
	
	
	/**
	 * Process-wide flags. EnableGameIAPCoin decides whether the reward and full-screen ad
	 * callbacks notify native code.
	 */
	static public boolean  IsTestingIAP      = false ;
	static public boolean  EnableGameIAPCoin = true;
	static public boolean  IsIapInitError    = false;
	
    /**
     * Keeps the screen on, sets CONTEXT and sets up analytics, the working folder and the ad
     * helper. It then tells native code whether logging is on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IsIapInitError = false;
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		CONTEXT=this;
		addToUILog("Activity onCreate0====");


		AppAnalytics.initWithContext(this);
		
		// Must run before epath is built below, because epath uses the MDIR it sets.
		InitWorkingPath();
					
		IAPAdsHelper_.initWithActivity(GameActivity.this);

		
		// Working folder under external storage, for example "<external storage>/voxelfunket/" for
		// the APP_12_mccraft package. mkdirs failures are only printed, so the path is stored even
		// if it could not be created.
		String    epath  = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+AssetCopyActivity.MDIR+"/";
		
		try{
			(new File(epath)).mkdirs();		
		
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		addToUILog("workingpath: "+epath);
		
		The_App_Path = epath;
        The_Sdcard_Path = epath;
        IAPAdsHelper_.onCreate(savedInstanceState);



        // Goes through setDataToCpp, so the native call happens later on eventHandler's thread,
        // not inside onCreate.
        try {
            JSONObject  data = new JSONObject();
            data.put("type", "isDebug");
            data.put("debug", EnableLog?1:0);
            setDataToCpp(data);

        }catch(Exception e)
        {
            e.printStackTrace();
        }





    }
    
    
    
    
    
    /**
     * Entry point called by native code with a JSON string. It dispatches on "method" and returns
     * the reply object as a string. Handlers that post UI work return the reply empty, while
     * getAppConfID, getLang, getIpV4 and getDensityDpi put their answer in "data". Any parse error
     * or missing field is caught and logged, and the reply built so far is still returned, which
     * is "{}" if nothing was added.
     */
    public String cppToJava(String str)
    {
    	
    	CONTEXT=this;
        
    	addToUILog("  : "+str);
    	JSONObject ret =   new JSONObject();
    	try{
    		
    		JSONObject  data = new JSONObject(str);
    		
    		if(data.has("method"))
			{
    			String method = data.getString("method");
    			
    			if ( method.equals("showAd"))
    			{
    				// "type" becomes the ad message code and "fulltype" the full-screen ad kind;
    				// both must be present, or getInt throws and the reply stays empty.
    				ret= handleShowAd(data.getInt("type"),data.getInt("fulltype"), ret);
    			}
    			else if ( method.equals("getAppConfID"))
    			{
    				handlegetAppConfID(ret);
    			}
    			else if ( method.equals("ShowInfoMessage"))
    			{
    				handleShowInfoMsg(data.getString("msg"),data.getInt("type") == 0, ret);
    			}
    			else if ( method.equals("buyContent"))
    			{
    				String id  = data.getString("type");
    				IAPAdsHelper_.handleIAP(id,ret);
    				
    				
    			}
    			else if ( method.equals("MsgViewCB"))
    			{
    				String id  = data.getString("type");
    				handleMsgViewCB(id,ret);
    			}
    			else if ( method.equals("showEditTextDialog"))
    			{
    				handleEditBoxInput(data.getString("title"),data.getString("msg"), ret);
    			}
    			else if ( method.equals("getDensityDpi"))
    			{
    				handleGetDensityDpi(ret);
    			}
    			else if ( method.equals("getLang"))
    			{
    				handleGetLang(ret);
    			}
    			else if ( method.equals("getIpV4"))
    			{
    				handleGetIpV4(ret);
    			}

    			else if ( method.equals("showRate"))
    			{

    				handleShowRate(data.getInt("worldid"), ret);
    			}
    			else if ( method.equals("showRateApp"))
    			{
    				handleShowRateME(ret);
    			}
    			
    			else if ( method.equals("openUrlIngame"))
    			{
    				 String url = data.getString("type");
    				 handleOpenUrlIngame(url, ret);
    			}
    			else if ( method.equals("rateThisApp"))
    			{
    				handleRateThisApp(ret);
    			}
    			
    			
    			else if ( method.equals("CopyAsset"))
    			{ 
    				    addToUILog("CopyAsset begin");
    				    handleCopyAsset(ret);
    			}
                else if ( method.equals("exportSkin"))
                {
                    handleExportSkin(data.getString("path"),data.getString("name"), ret);
                }
    			 else if ( method.equals("StatEvent"))
    			 { 
    				
    	      		AppAnalytics.StatEvent(data.getString("event"),data.getString("value"));
    	      		 
    			 } 
		    	 else 
		    	 {
		    		 addToUILog("GameActivity: handleOtherMethods: "+method);
		    		 // Methods not matched here, including unknown ones, go to the helper with the
		    		 // same reply object to fill.
		    		 IAPAdsHelper.handleOtherMethods(method,data,ret);
		    	 }
    		   
			}
			else
			{
				addToUILog("method 2   no found");
			}
    		
    		
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    		addToUILog(e.toString());
    	}
    	return ret.toString();
    }
    
    /**
     * Copies the file at tempath into a "MCSkins" folder under public Downloads, or into Downloads
     * itself if that folder cannot be created. An existing file with the same name is overwritten.
     * After the copy it posts a media-scan broadcast for the new file and the success event to
     * native code. If any step fails, the error is only logged and no success event is sent.
     */
    private JSONObject handleExportSkin(String tempath, String name, JSONObject ret) {
        try {
            CONTEXT.addToUILog("export skin: " + tempath + "\n" + name);
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + File.separator + "MCSkins").toString();
            File skinDir = new File(path);
            if (!skinDir.exists())
                skinDir.mkdirs();
            if (!skinDir.exists())
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS+File.separator).toString();

            final String alertpath = path + File.separator + name;
            CONTEXT.addToUILog("export skin: " + tempath + "\n" +alertpath);
            InputStream in = new FileInputStream(tempath);
            try {
                // Both streams are closed in finally blocks, so a failed read or write still
                // releases the files before the outer catch logs it.
                OutputStream out = new FileOutputStream(alertpath);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    while((len=in.read(buf))>0){
                        out.write(buf,0,len);
                    }
                }
                finally{
                    out.close();
                }
            }
            finally{
                in.close();
            }


            eventHandler.post(new Runnable(){
                @Override
                public void run() {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(alertpath))));
                    OnSkinExportSuccess();
                }});

        }catch(Exception e){
            CONTEXT.addToUILog("export skin Exception :" + e.toString());
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Tells native code the export finished, as type "exportskin_success".
     */
    private static void OnSkinExportSuccess() {
        try {
            CONTEXT.addToUILog("exportskin_success");
            JSONObject  data = new JSONObject();
            data.put("type", "exportskin_success");
            setDataToCpp(data);

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Opens AssetCopyActivity, which works with the MDIR set in InitWorkingPath; the reply is
     * returned at once, before any copying is done.
     */
    private JSONObject handleCopyAsset(JSONObject ret) {
    	
    	 
    	 
    	 addToUILog("handleCopyAsset: "+ AssetCopyActivity.MDIR);

         startActivity(new Intent(this,  AssetCopyActivity.class));
         

    	 return ret;
	}
    



    /**
     * Posts the rating dialog for the given world to eventHandler; worldid is passed back to
     * native code only if the user picks yes.
     */
    private static JSONObject handleShowRate(final int worldid, JSONObject ret) {
		 CONTEXT.addToUILog("handleShowRate");
		 try{
			 eventHandler.post(new Runnable(){
				@Override
				public void run() {
					CONTEXT.rateWithWorldId(worldid);
				}});
		}catch(Exception e)
		{
			e.printStackTrace();
		}	    	  
		return ret;
	}
    private static JSONObject handleShowRateME( JSONObject ret) {
		 CONTEXT.addToUILog("handleShowRateME ");
		 try{
			 eventHandler.post(new Runnable(){
				@Override
				public void run() {
					CONTEXT.rateMeGUI();
				}});
		}catch(Exception e)
		{
			e.printStackTrace();
		}	    	  
		return ret;
	}
	/**
	 * Unlike the other rating handlers, this one opens the store page directly on the calling
	 * thread; failures are printed.
	 */
	private static JSONObject handleRateThisApp( JSONObject ret) {
		  
		  try{
			  openAppRating(CONTEXT);
			  
		 }catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		 
		return ret;
	}

	/**
	 * Posts a VIEW intent for the URL, so the system picks the app that opens it, such as a
	 * browser.
	 */
	private static JSONObject handleOpenUrlIngame(final String url, JSONObject ret) {
		 CONTEXT.addToUILog("openUrlIngame  "+ url);
		 try{
			 eventHandler.post(new Runnable(){
				@Override
				public void run() {
					Intent myIntent =  new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		            CONTEXT.startActivity(myIntent);  
					
				}});
		 }catch(Exception e)
		 {
			 e.printStackTrace();
		 }
	    	
		return ret;
	}
	private static JSONObject handleMsgViewCB(String type, JSONObject ret) {
		 CONTEXT.addToUILog("handleMsgViewCB");
		return ret;
	}
	/**
	 * Returns the id built in initOnStart, for example "<package>_1.2_12"; it is null if onStart
	 * has not run yet.
	 */
	private static  JSONObject handlegetAppConfID( JSONObject ret) {
		CONTEXT.addToUILog("handlegetAppConfID "+appConfID);
		 
		try{
					
			ret.put("data", appConfID);
		}catch(Exception e)
		{
			e.printStackTrace();
			CONTEXT.addToUILog("get appConfID   error"+e.toString());
		}
		return ret;
	}
	
	private static  JSONObject handleGetIpV4( JSONObject ret) {
		CONTEXT.addToUILog("handleGetIpV4 ");
		
		
		try{
					
			ret.put("data", getIPAddress(true));
		}catch(Exception e)
		{
			e.printStackTrace();
			CONTEXT.addToUILog("get getIPAddress   error"+e.toString());
		}
		return ret;
	}
	private static  JSONObject handleGetLang( JSONObject ret) {
		CONTEXT.addToUILog("handleGetLang "+appConfID);
		 
		try{
					

			  String cu = CONTEXT.getResources().getConfiguration().locale.getLanguage();
			  CONTEXT.addToUILog("handleGetLang: "+cu);
					
			ret.put("data", cu);
		}catch(Exception e)
		{
			e.printStackTrace();
			CONTEXT.addToUILog("get handleGetLang   error"+e.toString());
		}
		return ret;
	}
	
	/**
	 * densityDpi is an int, such as 480, stored as a float before it goes into "data".
	 */
	private static  JSONObject handleGetDensityDpi( JSONObject ret) {
		CONTEXT.addToUILog("handleGetDensityDpi ");
		 
		try{
			 float deviceDensity = CONTEXT.getResources().getDisplayMetrics().densityDpi;
			
			  CONTEXT.addToUILog("handleGetDensityDpi : "+deviceDensity);
			  ret.put("data", deviceDensity);
		}catch(Exception e)
		{
			e.printStackTrace();
			CONTEXT.addToUILog("get handleGetDensityDpi    error"+e.toString());
		}
		return ret;
	}
	
	/**
	 * The full-screen type is stored before the message is sent, so the ad helper reads the new
	 * value when eventHandler handles the message later.
	 */
	private static JSONObject handleShowAd(int type, int  fullType, JSONObject ret) {
		if (IAPAdsHelper_!=null)
		 IAPAdsHelper_.showIfIapInitError();
		
		CONTEXT.addToUILog("handleShowAd  "+type+" => "+fullType );

		AdsMgr.Current_FULLAD_TYPE = fullType;

		eventHandler.sendEmptyMessage(type);
		return ret;
	}
        /**
         * The three ad callbacks send "rewardads_begin", "rewardads_finish" or "fullads_finish" to
         * native code, but only while EnableGameIAPCoin is true.
         */
        public static void onRewardAdsShowBegin(){
        	if (!EnableGameIAPCoin)
				return;
        	
           try {

			   CONTEXT.addToUILog("rewardads_begin");


			   JSONObject data = new JSONObject();
			   data.put("type", "rewardads_begin");
			   setDataToCpp(data);

		   }catch(Exception e)
		   {
			   e.printStackTrace();
		   }

        }

		public static void onRewardAdsShowEnd(){
			if (!EnableGameIAPCoin)
				return;
			try {
				JSONObject data = new JSONObject();
				data.put("type", "rewardads_finish");
				setDataToCpp(data);
			}catch(Exception e)
			{
				e.printStackTrace();
			}


		}

        public static void onFullAdsShowEnd(){
            if (!EnableGameIAPCoin)
                return;
            try {
                JSONObject data = new JSONObject();
                data.put("type", "fullads_finish");
                setDataToCpp(data);
            }catch(Exception e)
            {
                e.printStackTrace();
            }


        }


	/**
	 * Posted so the toast is built on eventHandler's looper thread rather than the native caller's
	 * thread.
	 */
	private static JSONObject handleShowInfoMsg(final String msg,final boolean longtype,  JSONObject ret) {
		
		eventHandler.post(new Runnable(){

			@Override
			public void run() {
				 
				Toast.makeText(CONTEXT, msg, longtype?Toast.LENGTH_LONG:Toast.LENGTH_SHORT).show();
				
			}
		});
		return ret;
	}
	
    private static JSONObject handleEditBoxInput(String title, String msg, JSONObject ret) {
		    CONTEXT.addToUILog("handleEditBoxInput");
			showEditTextDialog(title,msg);
		return ret;
	}
	
   /**
    * Defers the native call to eventHandler's thread. The JSON is turned into a string only when
    * the Runnable runs, so changes made to data before then are included.
    */
   static void setDataToCpp(final JSONObject data)
    {
    	try{
	    	eventHandler.post(new Runnable(){
				@Override
				public void run() {
					nativeJavaToCpp(data.toString());
		
				}});
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    /**
     * Stores the title and text in sMsg and asks sHandler to open the dialog. The dialog reads
     * sMsg when the message is handled, so two quick calls both show the second text.
     */
    public static void showEditTextDialog(String title, String message)
	{
	     sMsg = new EditBoxMessage(title,message);
	     sHandler.sendEmptyMessage(MSG_EDITBOX);
	}
    static int MSG_EDITBOX = 1;
	/**
	 * Handles only MSG_EDITBOX and forwards it to the current activity.
	 */
	static Handler  sHandler     = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
        {
			if (msg.what==MSG_EDITBOX) {
				CONTEXT.showEditBoxDialog();
			}
		}
	};
	
	
	public static class EditBoxMessage
	{
		public String content;
		public String title;
		public EditBoxMessage(String title,String content)
		{
			this.content = content;
			this.title   = title;
		}
	}	
	
	static EditBoxMessage sMsg  = null;
	/**
	 * Sends the typed text to native code as "editbox_result". "cancel" is 0 for OK and 1 for the
	 * Cancel button or a back or outside cancel.
	 */
	public static void setEditBoxResult(String str,boolean isok)
	{
		JSONObject  ret = new JSONObject();
		try {
			                    
			ret.put("type","editbox_result");
			ret.put("text",str);
			ret.put("cancel",isok?0:1);
		    setDataToCpp(ret);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a single-line text dialog from sMsg. OK reports the text as accepted, and both the
	 * Cancel button and a dismissal by back or outside touch report it as cancelled. A button
	 * click dismisses rather than cancels the dialog, so each close sends exactly one result.
	 */
	public void showEditBoxDialog()
	{
		final EditBoxMessage sMsg = GameActivity.sMsg;
		
		final EditText edit = new EditText(this);
		
		edit.setText(sMsg.content);
		edit.setSingleLine(true);
		edit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		edit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event)
			{
				// This returns false only when actionId is IME_NULL and the event is null or not a
				// key-down. Every other editor action hides the keyboard and is consumed.
				if (actionId == EditorInfo.IME_NULL
						&& (actionId != EditorInfo.IME_NULL || event == null
						  || event.getAction() != KeyEvent.ACTION_DOWN))
				{
					return false;
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				return true;
			}
		});
		
		AlertDialog.Builder ad2 = new AlertDialog.Builder(GameActivity.this);
		ad2.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{    
				Log.e("dddss","ok:"+edit.getText().toString());
				GameActivity.setEditBoxResult(edit.getText().toString(), true);
			}
		}).setView(edit).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which){
				Log.e("ddd","cancel"+edit.getText().toString());
				GameActivity.setEditBoxResult(edit.getText().toString(), false);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			
			@Override
			public void onCancel(DialogInterface dialog){
				Log.e("ddd","back   cancel"+edit.getText().toString());
				GameActivity.setEditBoxResult(edit.getText().toString(), false);				
			}
		}).setCancelable(true);
		ad2.setTitle(sMsg.title);
		
		ad2.show();
		
		// Waits 200 ms after show() before focusing the field, moving the cursor to the end of the
		// text and requesting the soft keyboard.
		Handler h = new Handler();
		h.postDelayed(new Runnable()
		{
		        public void run()
		         {
		               edit.requestFocus();
		               edit.setSelection(edit.length());
		               InputMethodManager inputManager = (InputMethodManager) GameActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		               inputManager.showSoftInput(edit, 0);
		         }
		}, 200);
	}
	
	/**
	 * Implemented in the native library; every call to it goes through setDataToCpp.
	 */
	static public	native void  nativeJavaToCpp(String data);
	
	
	static {
		// Runs when the class is initialized, so the native methods are bound before any instance
		// is created. The shared C++ runtime is loaded before the game library.
		System.loadLibrary("c++_shared");
		System.loadLibrary("Mine");
	}
	public static String getCurrentLang(){
		return CONTEXT.getResources().getConfiguration().locale.getLanguage();
	}
	
	public static String getIpAddreesV4()
	{
		return getIPAddress(true);
	}
	/**
	 * Returns the first non-loopback address of the requested family, in the order the interfaces
	 * list them, in upper case. For IPv6 the zone is cut off, so "FE80::1%WLAN0" becomes
	 * "FE80::1". If there is no match or an error occurs, it returns an empty string.
	 */
	public static String getIPAddress(boolean useIPv4) {
	    try {
	        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	        for (NetworkInterface intf : interfaces) {
	            List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
	            for (InetAddress addr : addrs) 
	            { 
	                if (!addr.isLoopbackAddress()) 
	                {
	                    final String sAddr = addr.getHostAddress().toUpperCase();
	                    final boolean isIPv4 = addr instanceof Inet4Address;
	                    if (useIPv4) {
	                        if (isIPv4) 
	                            return sAddr;
	                    } else {
	                        if (!isIPv4) {
	                            // strip the IPv6 zone index
	                            final int delim = sAddr.indexOf('%');
	                            return delim<0 ? sAddr : sAddr.substring(0, delim);
	                        }
	                    }
	                }
	            }
	        }
	    } catch (Exception ignored) { }
	    return "";
	}
	
	
	/**
	 * Only records the URL, here and in WebViewActivity; it does not open anything.
	 */
	public static void openUrl(String url)
	{
		
		HTTP_URL  = url;
		WebViewActivity.HTTP_URL  = url;
		
	}
	
	/**
	 * Wraps unzip for callers that expect a string: it returns "True" on success and "false" after
	 * any exception, with the error logged.
	 */
	public String UnzipFileTo(String zipFileName,String descDir)
	{
		String ret = "false";
		try {
			
			CONTEXT.addToUILog("UnzipFileTo "+zipFileName+"\n"+descDir);
			unzip(new File(zipFileName), new File(descDir));
			ret = "True";
			
		} catch (Exception e ) {
			CONTEXT.addToUILog("UnzipFileToa   error");
			e.printStackTrace();
			
		}
		
		
		return ret;
	}
	
	
	/**
	 * Extracts each entry under descDir, creating folders as needed. An entry whose canonical path
	 * leaves descDir, for example "../x" into "/d" resolving to "/x", throws an IOException.
	 * Entries already written stay on disk when that happens. Existing files are overwritten.
	 * Reads on the zip stream return -1 at the end of the current entry, which ends each file
	 * copy.
	 */
	private static void unzip(File zipFile, File descDir) throws IOException {
        
        int BUFF_SIZE = 8192;
        byte[] mBuffer = new byte[BUFF_SIZE];
        String name;
        String descPath = descDir.getCanonicalPath();
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            while (true) {
                ZipEntry entry = in.getNextEntry();
                if (entry == null) {
                    break;
                }
                name = entry.getName();
                File file = new File(descDir, name);
                // refuse entries that would be written outside the target directory
                String filePath = file.getCanonicalPath();
                if (!filePath.equals(descPath) && !filePath.startsWith(descPath + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + name);
                }
                // A directory entry needs itself to exist, and a file entry needs its parent; a
                // folder that cannot be created throws.
                File dirF = entry.isDirectory() ? file : file.getParentFile();
   
                if (!dirF.isDirectory()) {
                    if (!dirF.mkdirs()) {
                        throw new FileNotFoundException("Failed to ensure directory: " + dirF.getAbsolutePath());
                    }
                }
                
                if (entry.isDirectory()) {
                    continue;
                }
                
                FileOutputStream out = new FileOutputStream(file);
                try {
                    while (true) {
                        final int read = in.read(mBuffer);
                         if (read == -1) {
                            break;
                        }
                         out.write(mBuffer, 0, read);
                     }
                 } finally {
                     out.close();
                }
            }
        } finally {
            in.close();
        }
    }

     /**
      * All logging goes through here and is written under the tag "AppLog2" only when EnableLog is
      * true.
      */
     static void addToUILogStatic(String str)
     {
         if (EnableLog)
		 Log.i(TAG, str);
     }
	void addToUILog(String str)
	{

        addToUILogStatic(str);
	}
	void addToUIFixMeLog(String str)
    {
        addToUILog(str);
    }



	public static void openAppRating(Context context) {
		String package_name = context.getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id="+package_name));
		PackageManager manager = context.getPackageManager();
		List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);

		boolean findGooglePlay = false;
		for (ResolveInfo info: infos) {
			if (info.activityInfo.applicationInfo.packageName
					.equals("com.android.vending")) {
				ActivityInfo activityInfo = info.activityInfo;
				ComponentName googlePlay = new ComponentName(
						activityInfo.applicationInfo.packageName,
						activityInfo.name);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setComponent(googlePlay);
				context.startActivity(intent);
				findGooglePlay = true;
				break;
			}
		}

		if (!findGooglePlay) {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
					"https://play.google.com/store/apps/details?id=" + package_name));
			context.startActivity(marketIntent);
		}
	}
	private void  openGooglePlayRatingPage()
	{

		// Runs 500 ms later on eventHandler; exceptions from starting the activity are caught
		// there.
		eventHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				try{

					openAppRating(CONTEXT);

				}catch(Exception e)
				{
					e.printStackTrace();
				}

			}}, 500);

	}
	/**
	 * Shows a yes/no prompt; only yes opens the store page, 500 ms later. CONTEXT is used as the
	 * dialog owner and must be non-null.
	 */
	private void  rateMeGUI()
	{
		if (CONTEXT==null)
			return; 
	 
		 
		 
		new AlertDialog.Builder(CONTEXT)
		    .setTitle("Do you like this app?")
		    .setMessage("Tell us how to improve and rate to support this app.")
		    .setPositiveButton(android.R.string.yes, 
		    		
		    		new DialogInterface.OnClickListener() {
		    			    public void onClick(DialogInterface dialog, int which) 
		    			    { 
		    			    	CONTEXT.addToUILog("rateWithWorldId do rate");
		    			    	openGooglePlayRatingPage();
		    			    }
		    		})
		    
		    		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
		    			    public void onClick(DialogInterface dialog, int which) { 
		    			    		CONTEXT.addToUILog("rateWithWorldId nothing");
		    			    }
		    		})
		    	
		    		.setIcon(android.R.drawable.ic_dialog_alert)
		    		.show();
		
		
	}
	/**
	 * Like rateMeGUI, but yes first sends "rateappcb" with the given worldid to native code and
	 * then opens the store page.
	 */
	private void  rateWithWorldId(final int  worldid)
	{
		if (CONTEXT==null)
			return;
		 
		 
		 
		new AlertDialog.Builder(CONTEXT)
		    .setTitle("Rate this app and share!")
		    .setMessage("Please rate our app and share with your friends, Thank you.")
		    .setPositiveButton(android.R.string.yes, 
		    		
		    		new DialogInterface.OnClickListener() {
		    			    public void onClick(DialogInterface dialog, int which) 
		    			    { 
		    			    	CONTEXT.addToUILog("rateWithWorldId do rate");
		    			    	try {
									JSONObject data  = new JSONObject();
									 data.put("type","rateappcb"   );
									 data.put("worldid",  worldid);
									 setDataToCpp(data);
									
								} catch (JSONException e) {
									
									e.printStackTrace();
								}
		    			    	openGooglePlayRatingPage();
		    			    }
		    		})
		    
		    		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
		    			    public void onClick(DialogInterface dialog, int which) { 
		    			    		CONTEXT.addToUILog("rateWithWorldId nothing");
		    			    }
		    		})
		    	
		    		.setIcon(android.R.drawable.ic_dialog_alert)
		    		.show();
		
		
	}	
	public static String getExternalSdcardJni() {

		return The_Sdcard_Path;
	}
	
	public static String getExternalPathJni() {

		return The_App_Path;
	}
	
	
	/**
	 * Returns the display scale factor as text, for example "3.0".
	 */
	public static String getDensity() {
		return ""+CONTEXT.getResources().getDisplayMetrics().density;
	}
	
		
	/**
	 * Sets CONTEXT and rebuilds appConfID as package, versionName and versionCode joined by
	 * underscores. If package info is not found, the id keeps its default "app_conf_id_1.0".
	 */
	private void initOnStart()
	{
		CONTEXT=this;
		
		appConfID = "app_conf_id_1.0";
		try {
			
			String name = getPackageManager().getPackageInfo(CONTEXT.getPackageName(),0).versionName;
			int     vn =      getPackageManager().getPackageInfo(CONTEXT.getPackageName(),0).versionCode;
			
			appConfID = CONTEXT.getPackageName()+"_"+name+"_"+vn;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			CONTEXT.addToUILog("AppID Error"+e.toString());
		}
		
		CONTEXT.addToUILog("AppIsD :"+appConfID);
	}
	@Override
    protected void onResume() {
        super.onResume();
        makeFullScreen();
        IAPAdsHelper_.onResume();
    }
     

    /**
     * On API 19 and above, hides the navigation bar in sticky immersive mode. It is re-applied on
     * every resume and every time the window regains focus.
     */
    public void makeFullScreen()
    {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    		View v = this.getWindow().getDecorView();
    		v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    	}
    }
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			makeFullScreen();
		}
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {  
      super.onActivityResult(requestCode, resultCode, result);
      IAPAdsHelper_.onActivityResult(requestCode, resultCode, result);
        

    }

    /**
     * Left empty, so the back key does not finish the activity.
     */
    @Override
    public void onBackPressed() {

    }


    
    @Override
	protected void onPause() {
		super.onPause();
		IAPAdsHelper_.onPause();
    }
    
    /**
     * initOnStart runs before super.onStart, so appConfID and CONTEXT are ready before any later
     * start-up callback.
     */
    @Override
    protected void onStart() {
    	initOnStart();
       super.onStart();
       IAPAdsHelper_.onStart();
    }
    @Override
    protected  void onStop() {
          super.onStop();
          IAPAdsHelper_.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        IAPAdsHelper_.onDestroy();
    }
	/**
	 * Hashes each signing certificate with the "SHA" digest and Base64-encodes it, logging every
	 * hash. It returns the last one, or null if package lookup or hashing fails.
	 */
	private static String printKeyHash(Activity context) { 
	    PackageInfo packageInfo;
	    String key = null;
	 
	    try {
	        String packageName = context.getApplicationContext().getPackageName();
	 
	        packageInfo = context.getPackageManager().getPackageInfo(packageName,
	                PackageManager.GET_SIGNATURES);
	         
	        CONTEXT.addToUILog(context.getApplicationContext().getPackageName());
	 
	        for (Signature signature : packageInfo.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            
	            key = new String(Base64.encode(md.digest(), 0));
	 
	            CONTEXT.addToUILog("key hash: "+key);
	        }
	    } catch (PackageManager.NameNotFoundException e1) {
	        Log.e("Name not found", e1.toString());
	    }
	 
	    catch (Exception e) {
	        Log.e("Exception", e.toString());
	    }
	 
	    return key;
	}

}
