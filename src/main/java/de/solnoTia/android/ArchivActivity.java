/*
 * Shows a grid of archived camera entries for one requested moment and lets the user change the
 * camera, branch, day, time and event filters. onCreate reads the camera list, archive and branch
 * list from the "MyPreferences" store and the "mac", "cam", "filalid" and "timestamp" intent
 * extras. From these it works out the previous and next day bounds, fills the list adapters and
 * the grid, and configures the shared ImageLoader. The action methods toggle overlapping panels
 * and their icons; applyChanges writes the selection and filters back to the store and can restart
 * LoadingActivity with the new timestamp. Day navigation runs through a ViewFlipper, with a
 * listener attached to each incoming animation.
 */
package de.solnoTia.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import common.helper.util.HexConverter;
import common.helper.util.HttpRequestHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SuppressLint("NewApi") turns off lint's API-level check for the whole class, which covers calls
 * such as View.setAlpha and Display.getSize.
 */
@SuppressLint("NewApi") public class ArchivActivity extends AbsListViewBaseActivity{

	/**
	 * Taken from the "cam" extra; it is the key looked up in camObjects and the text shown in
	 * textViewCam.
	 */
	public String camName = "";
	public String mac = "";
	/**
	 * The requested moment as a decimal millisecond string; several methods run Long.parseLong on
	 * it, so it must stay numeric. applyChanges replaces it with the picker selection.
	 */
	public String timestamp = "";
	/**
	 * Set when the stored archive cannot be parsed; the camera, filter, date, timelapse and picker
	 * actions then skip their panel toggling.
	 */
	public boolean hasError = false;
	public String camId = "";
	/**
	 * True only when the current camera's "constructionurlweek" value is non-empty; otherwise the
	 * timelapse button is set to GONE.
	 */
	public boolean timelapseEnabled = false;
	public String filal = "";
	public String filalId = "";
    
    /**
     * Branch JSON objects keyed by their index in the stored branch array; an empty map makes
     * actionFilal do nothing.
     */
    public final HashMap<Integer, JSONObject> filalObjects = new HashMap<Integer, JSONObject>();
    
    /**
     * Camera JSON objects keyed by "name"; a later entry with the same name replaces an earlier
     * one.
     */
    public final HashMap<String, JSONObject> camObjects = new HashMap<String, JSONObject>();
    
    static Intent pendingIntent = null;
    
    /**
     * Static, so it is shared by every instance of this activity; onResume clears it.
     */
    static boolean resumed = false;
    
    private ViewFlipper viewFlipper;
    
    private ArchivAdapter gridAdapter = null;
    
    CameraListAdapter camAdapter = null;
    
    private CameraListAdapter filalAdapter = null;
    /**
     * The last millisecond (23:59:59.999, local time) of the day before the requested one; it
     * labels the previous button and timeText.
     */
    public long prevDayEndMillis;
    /**
     * The last millisecond of the day after the requested one; onTouchEvent refuses a left swipe
     * while this lies past the end of today.
     */
    public long nextDayEndMillis;
    
    /**
     * Holds the key of each enabled event filter, at most six; a size below six means at least one
     * filter is off, and the filter icon turns red.
     */
    ArrayList filterList = new ArrayList();
    
    public Context context;
    
    /**
     * Built near the end of onCreate with memory and disk caching off; it stays null until then.
     */
    public DisplayImageOptions imageOptions;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.activity_archiv);
    	Typeface typeface_light = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		viewFlipper = (ViewFlipper)findViewById(R.id.view_flipper);
		// Starts on child 1, so showPrev has child 0 to step back to before its lower bound stops
		// it.
		viewFlipper.setDisplayedChild(1);
    	context = this;
    	// names as IO0, IO1, PIR, A0, M0, permanent
    	SharedPreferences settings = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    	
    	// Each string defaults to empty. An empty camera or branch list skips its block, but an
    	// empty archive string fails JSON parsing further down and brings up the error dialog.
    	String jsonCamList = settings.getString("jsonCamList", "");
    	String jsonCamArchiv = settings.getString("jsonCamArchiv", "");
    	String jsonFilalList = settings.getString("jsonFilalList", "");
    	filal = settings.getString("filal", "");
		// The intent must carry the "mac", "cam", "filalid" and "timestamp" extras. A missing one
		// makes getString return null, and the equalsIgnoreCase or parseLong call then throws. An
		// empty value keeps the field's default.
		Bundle extras = getIntent().getExtras();
		
		if (!extras.getString("mac").equalsIgnoreCase(""))
			mac = extras.getString("mac");

		if (!extras.getString("cam").equalsIgnoreCase(""))
			camName = extras.getString("cam");
		
		if (!extras.getString("filalid").equalsIgnoreCase(""))
			filalId = extras.getString("filalid");
		
		timestamp = extras.getString("timestamp");
		
    	Calendar calendar = Calendar.getInstance();
    	
    	
    	Button prevButton = (Button) findViewById(R.id.prevButton);
		// Example: a request at 14:30 on day D gives prevDayEndMillis = D-1 at 23:59:59.999 and
		// nextDayEndMillis = D+1 at 23:59:59.999; calendar.add carries over month and year
		// boundaries.
		long requestedMillis = Long.parseLong(timestamp);
		calendar.setTimeInMillis(requestedMillis);
		calendar.add(Calendar.DATE, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		
		prevDayEndMillis = calendar.getTimeInMillis();
		// The much-less-than and much-greater-than signs act as arrows before and after the short
		// date.
		prevButton.setText("\u226A"+formatDate(prevDayEndMillis, false));
		
		// Any moment after the epoch passes this test, so timeText gets the long weekday form of
		// the previous day.
		if(prevDayEndMillis > 0)
			((TextView)findViewById(R.id.timeText)).setText(formatDate(prevDayEndMillis, true));
		
		
		Button nextButton = (Button) findViewById(R.id.nextButton);
		calendar.setTimeInMillis(requestedMillis);
		calendar.add(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		
		nextDayEndMillis = calendar.getTimeInMillis();
		nextButton.setText(formatDate(nextDayEndMillis, false)+"\u226B");
		
		if(nextDayEndMillis > 0)
			((TextView)findViewById(R.id.timeText2)).setText(formatDate(nextDayEndMillis, true));
		
		
	      // Now check if it's less then actual time
        Calendar nowCalendar = Calendar.getInstance();
        // calendar still holds the next-day end. If that is after the end of today, the requested
        // day is today or later, so the next button is made transparent and unclickable but keeps
        // its place in the layout.
        nowCalendar.set(Calendar.HOUR_OF_DAY, 23);
        nowCalendar.set(Calendar.MINUTE, 59);
        nowCalendar.set(Calendar.SECOND, 59);
        nowCalendar.set(Calendar.MILLISECOND, 999);
        if (calendar.after(nowCalendar)) {
        	nextButton.setAlpha(0);
        	nextButton.setClickable(false);
        } 
    	
    	// prefill data
        if (!jsonCamList.equalsIgnoreCase("")) {
		// Any exception in this block is printed and skips only the rest of the block; the branch
		// list, pickers and grid are still set up.
		try {

				JSONArray jsonArray = new JSONArray(jsonCamList);
				
				if (jsonArray.length() > 0) {
					for(int i = 0; i < jsonArray.length();i++)
					{
						camObjects.put(jsonArray.getJSONObject(i).getString("name"), jsonArray.getJSONObject(i));
					}
					
					// If camName has no entry, get returns null and the resulting exception goes
					// to the generic catch below, skipping the camera label and the construction
					// list.
					if (!camObjects.get(camName).getString("constructionurlweek").equalsIgnoreCase(""))
						timelapseEnabled = true;
					
					ListView listview = (ListView) findViewById(R.id.ListView);
					// With false, the adapter gets the camera names in array order, with no "all"
					// entry.
					camAdapter = new CameraListAdapter(this, this, android.R.layout.simple_list_item_1,buildNameList(jsonArray, false));
					listview.setAdapter(camAdapter);
					listview.setOnItemClickListener(new CamListClickListener(this));
				}
            
            if(!timelapseEnabled)
				((ImageButton)findViewById(R.id.button_timelapse)).setVisibility(ImageButton.GONE);
				
			TextView textView = (TextView)findViewById(R.id.textViewCam);
			textView.setText(camName);
			
            // Two fixed entries, weekly and then overall; their order decides which list position
            // ConstructionUrlClickListener receives for each.
            ArrayList<String> constructionNames = new ArrayList();
            constructionNames.add(getResources().getString(R.string.weekly));
            constructionNames.add(getResources().getString(R.string.overall));
        	ListView constructionList = (ListView) findViewById(R.id.ListView2);
        	StringIdAdapter constructionAdapter = new StringIdAdapter(this, this, android.R.layout.simple_list_item_1, constructionNames);
	    	constructionList.setAdapter(constructionAdapter);
        	constructionList.setOnItemClickListener(new ConstructionUrlClickListener(this));
			
		} catch (JSONException e) {
			e.printStackTrace();
        } catch (Exception e) {
			e.printStackTrace();
		}
        }
		
		
        if (!jsonFilalList.equalsIgnoreCase("")) {
			try {
				
				JSONArray jsonArray = new JSONArray(jsonFilalList);
				
				for(int i = 0; i < jsonArray.length();i++)
				{
					// The keys 0..n-1 follow array order, while the adapter list built with true
					// has "all" at position 0; list position p therefore matches key p-1 for any p
					// of 1 or more.
					filalObjects.put(i, jsonArray.getJSONObject(i));
				}
				ListView listview = (ListView) findViewById(R.id.ListViewFilal);
				filalAdapter = new CameraListAdapter(this, this, android.R.layout.simple_list_item_1, buildNameList(jsonArray, true));
				filalAdapter.setFilterMode(true);
				listview.setAdapter(filalAdapter);
				listview.setOnItemClickListener(new BranchItemClickListener(this));
				
				ImageButton b = (ImageButton)findViewById(R.id.button_filal);
				// The branch button is made visible only after the branch list has parsed.
				b.setVisibility(ImageButton.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		DatePicker dp = (DatePicker)findViewById(R.id.datePicker);
		
		// An upper bound of the current moment stops the user from picking a future day.
		dp.setMaxDate(new Date().getTime()); 

		TimePicker timePicker = (TimePicker)findViewById(R.id.timePicker);
		
		timePicker.setIs24HourView(true);
		
		// calendar was moved to the next-day end above, so it is set back to the requested moment
		// before the pickers are filled.
		calendar.setTimeInMillis(Long.parseLong(timestamp));
		dp.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		
		
		CheckBox chkMove = (CheckBox)findViewById(R.id.chkmove);
		CheckBox chkAlarm1 = (CheckBox)findViewById(R.id.chkalarm1);
		CheckBox chkAlarm2 = (CheckBox)findViewById(R.id.chkalarm2);
		CheckBox chkAudio = (CheckBox)findViewById(R.id.chkaudio);
		CheckBox chkSensor = (CheckBox)findViewById(R.id.chksensor);
		CheckBox chkPerm = (CheckBox)findViewById(R.id.chkperm);
		

		
		// init
		if(settings.getBoolean("M0", true))
			filterList.add("M0");
		
		// Like M0 above, each of the six filter keys defaults to true, so with nothing stored
		// filterList holds all six and every checkbox starts checked.
		if(settings.getBoolean("IO0", true))
			filterList.add("IO0");
		
		if(settings.getBoolean("IO1", true))
			filterList.add("IO1");
		
		if(settings.getBoolean("A0", true))
			filterList.add("A0");
		
		if(settings.getBoolean("PIR", true))
			filterList.add("PIR");
		
		if(settings.getBoolean("perm", true))
			filterList.add("perm");
		
		
		
		chkMove.setChecked(settings.getBoolean("M0", true));
		chkAlarm1.setChecked(settings.getBoolean("IO0", true));
		chkAlarm2.setChecked(settings.getBoolean("IO1", true));
		chkAudio.setChecked(settings.getBoolean("A0", true));
		chkSensor.setChecked(settings.getBoolean("PIR", true));
		chkPerm.setChecked(settings.getBoolean("perm", true));
		
		// Fewer than six entries means the user has disabled at least one event type, shown by the
		// red magnifier.
		if (filterList.size() < 6)
			((ImageButton)findViewById(R.id.button_filter)).setImageResource(R.drawable.lupered);
		
		long currentMillis = System.currentTimeMillis();
		
		long ts = Long.parseLong(timestamp);
		
		// This compares against the exact current millisecond, so the calendar icon starts red
		// whenever the two differ. The panel actions later compare against the start of today
		// instead.
		if(ts != currentMillis)
			((ImageButton)findViewById(R.id.button_cal)).setImageResource(R.drawable.calendarred);
		
		try {
            // initialize imageloader config
    		ImageLoaderConfiguration config;
	        StorageUtils.getCacheDirectory(context);
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
            // The downloader gets a 5000 ms connect timeout and a 20000 ms read timeout. The
            // memory cache may use 16 percent of available app memory, and FIFO handles requests
            // in the order they are queued.
            builder.threadPriority(4);
            builder.denyCacheImageMultipleSizesInMemory();
            builder.memoryCacheSizePercentage(16);
            builder.imageDownloader(new BaseImageDownloader(context, 5000, 20000));
            builder.tasksProcessingOrder(QueueProcessingType.FIFO);
            config = builder.build();
            // ImageLoader is a process-wide singleton; init must run before the adapter's first
            // image request.
            ImageLoader.getInstance().init(config);
            
            // If this file is absent, ImageAssetCopier creates it on a background thread, so
            // onCreate does not wait for the copy.
            File cacheFile = new File("/mnt/sdcard", "Universal Image Loader @#&=+-_.,!()~'%20.png");
            if (!cacheFile.exists()) {
                copyImageAsset(cacheFile);
            }
            
            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            optionsBuilder.showImageOnLoading(R.drawable.loading);
            optionsBuilder.showImageForEmptyUri(R.drawable.ic_empty);
            optionsBuilder.showImageOnFail(R.drawable.close2);
            // Images are scaled to exactly the target view size, kept in neither the memory nor
            // the disk cache, and decoded as RGB_565 at two bytes per pixel instead of the four
            // used by ARGB_8888.
            optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
            optionsBuilder.cacheInMemory(false);
            optionsBuilder.cacheOnDisk(false);
            optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
            imageOptions = optionsBuilder.build();
        	// end init
        	
        	listView = (GridView) findViewById(R.id.gridviewconti);
            // An empty stored string is not valid JSON and throws here, which leads to the dismiss
            // dialog with hasError set. A valid but empty array instead shows the same texts with
            // ArchivSelectDialogListener and leaves gridAdapter null.
            JSONArray jsonArray = new JSONArray(jsonCamArchiv);
        	
            if (jsonArray.length() > 0) {
            	gridAdapter = new ArchivAdapter(this, jsonArray);
            	listView.setAdapter(gridAdapter);
            }
            else
            {
            	AlertDialog.Builder adb=new AlertDialog.Builder(context);
	    		 adb.setPositiveButton("OK", new ArchivSelectDialogListener(this));
	    		 adb.setTitle(getResources().getString(R.string.no_cam));
	    		 adb.setMessage(getResources().getString(R.string.no_cam_hint));
	    		 AlertDialog ad=adb.create();
	    		 ad.show();
            }
            
            
        } catch (JSONException e) {
        	// With hasError set, the panel toggles stay closed.
        	hasError = true;
        	AlertDialog.Builder adb=new AlertDialog.Builder(context);
   		 adb.setPositiveButton("OK", new ArchivDismissDialogListener(this));
   		 adb.setTitle(getResources().getString(R.string.no_cam));
   		 adb.setMessage(getResources().getString(R.string.no_cam_hint));
   		 AlertDialog ad=adb.create();
   		 ad.show();
            e.printStackTrace();
        } catch (Exception e) {
			e.printStackTrace();
		}
		
		

    }
    
    /**
     * Returns the "name" values of the objects in camData. When takeFilial is true the loop runs
     * one extra pass: at i == 0 the localized "all" label is added before the first name, and the
     * last pass asks for an index past the end, whose JSONException is caught and printed. The
     * result is "all" followed by every name, one entry longer than the array. An element without
     * "name" is skipped after its stack trace is printed.
     */
    public ArrayList buildNameList(JSONArray camData, boolean takeFilial)
    {
    	ArrayList names = new ArrayList();
    	for(int i = 0;i < camData.length() + (takeFilial ? 1 : 0);i++)
    	{

    		if (takeFilial && i == 0)
    			names.add(getResources().getString(R.string.all));
    		
    		try {
				names.add(camData.getJSONObject(i).getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	
    	return names;
    }
    
    
    /**
     * Builds the camera list request for a branch and runs it on a background thread; the method
     * returns at once and reports no result.
     */
    public void fetchCamList(String filialId)
    {
    	SharedPreferences settings = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		String username = settings.getString("username", "");
		String password = settings.getString("password", "");
    	// The credential string is the lowercased username, a semicolon and the password. Its
    	// UTF-8 bytes are hashed with SHA-256 and hex-encoded in lowercase, which gives 64
    	// characters for the pw parameter.
    	String credentials = username.toLowerCase() + ";" + password;
    	String hashedPw = "";
		try {
	        byte[] bytesOfMessage = credentials.getBytes("utf-8");

	        try {
	            MessageDigest md = MessageDigest.getInstance("SHA-256");
	                    
	            byte[] digest = md.digest(bytesOfMessage);
	            hashedPw = HexConverter.toHex(digest).toLowerCase();
	        } catch (NoSuchAlgorithmException e) {
	            // Every Java platform must support SHA-256 and UTF-8, so these checked exceptions
	            // are only rethrown as unchecked ones.
	            throw new IllegalStateException("SHA-256 not supported", e);
	        }
	    } catch (UnsupportedEncodingException e) {
	        throw new IllegalStateException("encoding not supported", e);
	    }
		
		final Resources resources = getResources();
    	
   	   final HttpRequestHelper client = new HttpRequestHelper();
		
   	   client.setContext(this);
   	   client.setActivity(this);
		
		// An empty filialId sends branchID=-1; otherwise the id is appended unchanged. The
		// one-argument URLEncoder.encode uses the platform default charset for the login.
		try {
			// The username is URL-encoded for the URL.
			String camlist_url = (filialId.equalsIgnoreCase("")) ? resources.getString(R.string.base_url)
					+ resources.getString(R.string.camlist_url) + "&login=" + URLEncoder.encode(username) + "&pw="
					+ hashedPw + "&branchID=-1" : resources.getString(R.string.base_url)
					+ resources.getString(R.string.camlist_url) + "&login=" + URLEncoder.encode(username) + "&pw="
					+ hashedPw + "&branchID=" + filialId;

			// with separate thread
            Thread thread = new Thread(new CamListFetchRunnable(this, client, camlist_url, resources, username, hashedPw));
   			// CamListFetchRunnable receives the client, URL, resources and credentials; exceptions
   			// thrown on that thread are not caught by the catch below.
   			thread.start();
			
			
		} catch(Exception e) {
			e.printStackTrace();
		}
    }

	
    /**
     * With false the pattern is a two-digit day, month and year separated by dots. With true it is
     * the full weekday name, a comma, then day, month and four-digit year. Both use the default
     * locale and time zone, and any exception returns "xx".
     */
    private String formatDate(long ts, boolean isWeekDayString)
    {
    	SimpleDateFormat df = null;
    	if (!isWeekDayString) 
    		df = new SimpleDateFormat("dd.MM.yy");
    	else
    		df = new SimpleDateFormat("EEEEEEE, dd.MM.yyyy");
    	
    	try {
    		return df.format(new Date(ts));
		} catch (Exception e) {
		}
		return "xx";
    	
    }
    
	
	
    
    /**
     * Reads the pickers into timestamp and commits the six filter flags and the current camera and
     * branch selection to "MyPreferences". With fromTimePicker true it then opens LoadingActivity
     * with the new values and finishes this activity; performChanges and resetDate both pass true.
     */
    public void applyChanges(View v, boolean fromTimePicker)
    {
    	// Every panel action first clears gridAdapter.clickArmed. The adapter is null when the
    	// archive was empty or could not be parsed, hence the check.
    	if (gridAdapter != null)
    		gridAdapter.clickArmed = false;
    	DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker);
    	TimePicker timePicker = (TimePicker) findViewById(R.id.timePicker);

    	// This constructor uses the default time zone with seconds and milliseconds at zero, so
    	// the new timestamp always falls on a whole minute.
    	GregorianCalendar selected = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(),timePicker.getCurrentMinute());
    	timestamp = String.valueOf(selected.getTimeInMillis());
    	
    	SharedPreferences.Editor editor = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
		
		CheckBox chkMove = (CheckBox)findViewById(R.id.chkmove);
		CheckBox chkAlarm1 = (CheckBox)findViewById(R.id.chkalarm1);
		CheckBox chkAlarm2 = (CheckBox)findViewById(R.id.chkalarm2);
		CheckBox chkAudio = (CheckBox)findViewById(R.id.chkaudio);
		CheckBox chkSensor = (CheckBox)findViewById(R.id.chksensor);
		CheckBox chkPerm = (CheckBox)findViewById(R.id.chkperm);
		
		editor.putBoolean("M0", chkMove.isChecked());
		editor.putBoolean("IO0", chkAlarm1.isChecked());
		editor.putBoolean("IO1", chkAlarm2.isChecked());
		editor.putBoolean("A0", chkAudio.isChecked());
		editor.putBoolean("PIR", chkSensor.isChecked());
		editor.putBoolean("perm", chkPerm.isChecked());
		editor.putString("camid", camId);
		editor.putString("cam", camName);
		editor.putString("mac", mac);
		editor.putString("filalid", filalId);
		editor.putString("filal", filal);


		Bundle b = getIntent().getExtras();
    	String value = b.getString("timestamp");
    	
    	// Compares the first seven characters of the two millisecond strings. For 13-digit values,
    	// a shared prefix means both lie in the same block of 1,000,000 ms (about 16.7 minutes),
    	// and timeset is stored as false. Crossing a block boundary sets it to true even for a
    	// one-minute change. Both strings need at least seven characters, or substring throws.
    	if(timestamp.substring(0,7).equalsIgnoreCase(value.substring(0,7)))
    		editor.putBoolean("timeset", false);
    	else
    		editor.putBoolean("timeset", true);
		// commit writes synchronously, so the values are stored before the next activity is
		// started.
		editor.commit();
    	
    	if(fromTimePicker)
    	{
    		
        	// LoadingActivity receives the same four extras that onCreate reads. Finishing removes
        	// this instance, so back navigation does not return to the old selection.
        	Intent loadingIntent = new Intent(this, LoadingActivity.class);
        	loadingIntent.putExtra("timestamp", timestamp);
        	loadingIntent.putExtra("mac", mac);
        	loadingIntent.putExtra("cam", camName);
        	loadingIntent.putExtra("filalid", filalId);
        	startActivity(loadingIntent);	  
        	this.finish();
    	}
    }
    
    public void show(ViewGroup v)
    {
    	v.setVisibility(ViewGroup.VISIBLE);
    	
    }

    /**
     * Toggles the camera list inside the selectCam panel, which it shares with the branch list;
     * the other panels are closed and their icons refreshed when it opens.
     */
    public void actionCam(View v)
    {
    	if (gridAdapter != null)
    		gridAdapter.clickArmed = false;
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.selectCam);
		RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.selectorView);
		ImageButton im = (ImageButton) findViewById(R.id.button_cam);
		ImageButton im2 = (ImageButton) findViewById(R.id.button_cal);
		ImageButton im3 = (ImageButton) findViewById(R.id.button_filter);
		ImageButton im4 = (ImageButton) findViewById(R.id.button_timelapse);
		ListView list = (ListView) findViewById(R.id.ListView);
		ListView filalList = (ListView) findViewById(R.id.ListViewFilal);
		ImageButton im5 = (ImageButton)findViewById(R.id.button_filal);
		ImageButton closeButton = (ImageButton)findViewById(R.id.button_close);
		closeButton.setVisibility(View.GONE);
		ImageButton timeButton = (ImageButton)findViewById(R.id.button_time);
		
		if(timeButton != null)
			timeButton.setVisibility(View.GONE);
		timeButton = (ImageButton)findViewById(R.id.button_date);
		if(timeButton != null)
			timeButton.setVisibility(View.GONE);	
		
		if (!hasError)
		{
			// Opens the camera list when the panel is closed or shows the branch list.
			if(rl.getVisibility() == View.GONE || filalList.getVisibility() == View.VISIBLE)
			{
				// change icon
				
				im.setImageResource(R.drawable.cameraglysel);
				// Unlike the filter and date panels, the camera panel hides selectorView rather
				// than showing it.
				show(rl);
				hide(rl2);
				rl2 = (RelativeLayout) findViewById(R.id.selectDate);
				hide(rl2);
				Calendar nowCal = Calendar.getInstance();
				// Midnight at the start of today. The calendar icon shows as normal only when
				// timestamp equals exactly this value, for example after choosing 00:00 today; any
				// other moment keeps it red.
				GregorianCalendar dayStart = new GregorianCalendar(nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH),nowCal.get(Calendar.DAY_OF_MONTH));
				long now = dayStart.getTimeInMillis();
				long ts = Long.parseLong(timestamp);
				
				if(ts != now)
					im2.setImageResource(R.drawable.calendarred);
				else
					im2.setImageResource(R.drawable.calendargly);
				
				
				rl = (RelativeLayout) findViewById(R.id.selectFilter);
				hide(rl);
				// At least one filter is off, so the magnifier stays red while the filter panel is
				// closed.
				if(filterList.size() < 6)
					im3.setImageResource(R.drawable.lupered);
				else
					im3.setImageResource(R.drawable.lupe);
				
				rl = (RelativeLayout) findViewById(R.id.selectLapse);
				hide(rl);
				im4.setImageResource(R.drawable.timelapse);
				
				show(list);
				hide(filalList);
				im5.setImageResource(R.drawable.filalgly);
			}
			else
			{
				im.setImageResource(R.drawable.cameragly);
				hide(rl);
				hide(rl2);
				hide(rl);
				// camlist
				hide(list);
				
				
			}
		}
    }
    
    /**
     * The copy runs on a new thread, and the method returns before the file exists.
     */
    private void copyImageAsset(File cacheFile) {
    	Thread thread = new Thread(new ImageAssetCopier(this, cacheFile));
		
		thread.start();
    }
    
    public void hide(ViewGroup v)
    {
    	v.setVisibility(ViewGroup.GONE);
    }

    /**
     * Toggles the branch list inside selectCam. It opens when the panel is hidden or the camera
     * list is showing in it, and does nothing while filalObjects is empty.
     */
    public void actionFilal(View v)
    {
    	RelativeLayout rl = (RelativeLayout) findViewById(R.id.selectCam);
		
		
		ListView filalView = (ListView) findViewById(R.id.ListViewFilal);
		ListView camList = (ListView) findViewById(R.id.ListView);
		ImageButton im5 = (ImageButton)findViewById(R.id.button_filal);
		ImageButton im3 = (ImageButton) findViewById(R.id.button_filter);
		ImageButton im2 = (ImageButton) findViewById(R.id.button_cal);
		ImageButton im = (ImageButton) findViewById(R.id.button_cam);
		ImageButton closeButton = (ImageButton)findViewById(R.id.button_close);
		closeButton.setVisibility(View.GONE);
		ImageButton timeButton = (ImageButton)findViewById(R.id.button_time);
		
		if(timeButton != null)
			timeButton.setVisibility(View.GONE);
		timeButton = (ImageButton)findViewById(R.id.button_date);
		if(timeButton != null)
			timeButton.setVisibility(View.GONE);	
		
		if(filalObjects.size() > 0)
		{
			// A second press while the branch list is showing closes the whole selectCam panel.
			if(rl.getVisibility() == View.GONE || camList.getVisibility() == View.VISIBLE)
			{	
				im5.setImageResource(R.drawable.filalglysel);
				show(filalView);
				hide(camList);
				show(rl);
				RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.selectDate);
				hide(rl2);
				

				rl2 = (RelativeLayout) findViewById(R.id.selectFilter);
				hide(rl2);
				im.setImageResource(R.drawable.cameragly);
				Calendar nowCal = Calendar.getInstance();
				GregorianCalendar dayStart = new GregorianCalendar(nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH),nowCal.get(Calendar.DAY_OF_MONTH));
				long now = dayStart.getTimeInMillis();
				long ts = Long.parseLong(timestamp);
				if(ts != now)
					im2.setImageResource(R.drawable.calendarred);
				else
					im2.setImageResource(R.drawable.calendargly);
				
				
				if(filterList.size() < 6)
					im3.setImageResource(R.drawable.lupered);
				else
					im3.setImageResource(R.drawable.lupe);
			}
			else
			{
				im5.setImageResource(R.drawable.filalgly);
				hide(rl);
				hide(filalView);
			}
		}

    }
    
    /**
     * Toggles the event filter panel over the shared selectorView backdrop and resets the other
     * panels and icons when it opens.
     */
    public void actionFilter(View v)
    {
    	if (gridAdapter != null)
    		gridAdapter.clickArmed = false;
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.selectFilter);
		RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.selectorView);
		ImageButton im = (ImageButton) findViewById(R.id.button_filter);
		ImageButton im2 = (ImageButton) findViewById(R.id.button_cal);
		ImageButton im3 = (ImageButton) findViewById(R.id.button_cam);
		ImageButton im4 = (ImageButton) findViewById(R.id.button_timelapse);
		ImageButton im5 = (ImageButton)findViewById(R.id.button_filal);
		
		ImageButton closeButton = (ImageButton)findViewById(R.id.button_close);
		closeButton.setVisibility(View.GONE);
		ImageButton timeButton = (ImageButton)findViewById(R.id.button_time);
		
		if(timeButton != null)
			timeButton.setVisibility(View.GONE);
		timeButton = (ImageButton)findViewById(R.id.button_date);
		if(timeButton != null)
			timeButton.setVisibility(View.GONE);	
		
		
		
		
		if (!hasError)
		{
			if(rl.getVisibility() == View.GONE)
			{
				im.setImageResource(R.drawable.lupesel);
				show(rl);
				// The filter and date panels both show selectorView behind them; the close branch
				// hides both again.
				show(rl2);
				rl2 = (RelativeLayout) findViewById(R.id.selectDate);
				hide(rl2);
				
				Calendar nowCal = Calendar.getInstance();
				GregorianCalendar dayStart = new GregorianCalendar(nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH),nowCal.get(Calendar.DAY_OF_MONTH));
				long now = dayStart.getTimeInMillis();
				long ts = Long.parseLong(timestamp);
				if(ts != now)
					im2.setImageResource(R.drawable.calendarred);
				else
					im2.setImageResource(R.drawable.calendargly);
				
				rl = (RelativeLayout) findViewById(R.id.selectCam);
				hide(rl);
				
				im3.setImageResource(R.drawable.cameragly);
				
				rl = (RelativeLayout) findViewById(R.id.selectLapse);
				hide(rl);
				
				im4.setImageResource(R.drawable.timelapse);
				
				im5.setImageResource(R.drawable.filalgly);
			}
			else
			{	
				
				// When closing, the icon is set by filterList, which onCreate fills; ticking
				// checkboxes changes only what applyChanges later stores.
				if(filterList.size() < 6)
					im.setImageResource(R.drawable.lupered);
				else
					im.setImageResource(R.drawable.lupe);
				hide(rl);
				hide(rl2);
			}
		}
    }
    
	
    /**
     * Toggles the date panel. Unlike the other actions, it makes the close, time and date switch
     * buttons visible before checking hasError.
     */
    public void actionDate(View v)
    {
    	if (gridAdapter != null)
    		gridAdapter.clickArmed = false;
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.selectDate);
		RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.selectorView);
		ImageButton im = (ImageButton) findViewById(R.id.button_cal);
		ImageButton im2 = (ImageButton) findViewById(R.id.button_cam);
		ImageButton im3 = (ImageButton) findViewById(R.id.button_filter);
		ImageButton im4 = (ImageButton) findViewById(R.id.button_timelapse);
		ImageButton im5 = (ImageButton)findViewById(R.id.button_filal);
		
		ImageButton closeButton = (ImageButton)findViewById(R.id.button_close);
		closeButton.setVisibility(View.VISIBLE);
		ImageButton timeButton = (ImageButton)findViewById(R.id.button_time);
		
		if(timeButton != null)
			timeButton.setVisibility(View.VISIBLE);
		timeButton = (ImageButton)findViewById(R.id.button_date);
		if(timeButton != null)
			timeButton.setVisibility(View.VISIBLE);	
		
		if (!hasError)
		{
			if(rl.getVisibility() == View.GONE)
			{
				im.setImageResource(R.drawable.calendarglysel);
				show(rl);
				show(rl2);
				
				rl2 = (RelativeLayout) findViewById(R.id.selectFilter);
				hide(rl2);
				
				if(filterList.size() < 6)
					im3.setImageResource(R.drawable.lupered);
				else
					im3.setImageResource(R.drawable.lupe);
				
				rl2 = (RelativeLayout) findViewById(R.id.selectCam);
				hide(rl2);
				im2.setImageResource(R.drawable.cameragly);
				rl2 = (RelativeLayout) findViewById(R.id.selectLapse);
				hide(rl2);
				im4.setImageResource(R.drawable.timelapse);
				
				im5.setImageResource(R.drawable.filalgly);
			}
			else
			{
				// Closing the panel also sets the calendar icon by comparing timestamp with the
				// start of today.
				hide(rl2);
				Calendar nowCal = Calendar.getInstance();
				GregorianCalendar dayStart = new GregorianCalendar(nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH),nowCal.get(Calendar.DAY_OF_MONTH));
				long now = dayStart.getTimeInMillis();
				long ts = Long.parseLong(timestamp);
				if(ts != now)
					im.setImageResource(R.drawable.calendarred);
				else
					im.setImageResource(R.drawable.calendargly);
				
				hide(rl);
				
			}
		}
    }

    /**
     * Works as a one-way switch: when the date picker is already visible nothing happens;
     * otherwise the date picker is shown, the time picker is hidden and both switch icons are
     * swapped.
     */
    public void actionDatePicker(View v)
    {
    	if (gridAdapter != null)
    		gridAdapter.clickArmed = false;
    	DatePicker dp = (DatePicker) findViewById(R.id.datePicker);
    	ImageButton timeSwitch = (ImageButton)findViewById(R.id.button_time);
    	ImageButton dateSwitch = (ImageButton)findViewById(R.id.button_date);
    	if (!hasError && dp.getVisibility() == View.GONE)
		{
			show(dp);
			dateSwitch.setImageResource(R.drawable.dateswitchsel);
			hide((TimePicker)findViewById(R.id.timePicker));
			timeSwitch.setImageResource(R.drawable.timeswitch);
		}
    }

	public void actionTimePicker(View v)
    {
    	if (gridAdapter != null)
    		gridAdapter.clickArmed = false;
		TimePicker tp = (TimePicker) findViewById(R.id.timePicker);
    	// The density converts dp to pixels. For example, at density 2.0 the left margin is
    	// (int)(35*2.0+0.5) = 70 px, and the zero margins stay 0.
    	final float scale = getBaseContext().getResources().getDisplayMetrics().density;
    	ImageButton timeSwitch = (ImageButton)findViewById(R.id.button_time);
    	ImageButton dateSwitch = (ImageButton)findViewById(R.id.button_date);
    	// The margin is set again each time the time picker opens, because onConfigurationChanged
    	// may have replaced it.
    	if (!hasError && tp.getVisibility() == View.GONE)
		{
	        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) tp.getLayoutParams();
			margin.setMargins((int)(35*scale+0.5f), (int)(0*scale+0.5f), (int)(0*scale+0.5f), (int)(0*scale+0.5f));
	        tp.setLayoutParams(margin);
	        
			show(tp);
			timeSwitch.setImageResource(R.drawable.timeswitchsel);
			hide((DatePicker)findViewById(R.id.datePicker));
			dateSwitch.setImageResource(R.drawable.dateswitch);
			
		}
    }
    
    /**
     * Hides the date, filter and camera panels and selectorView, but not selectLapse, and resets
     * the camera, calendar and filter icons to match the current state.
     */
    public void hideAllRelativeViews(View v)
    {
    	if (gridAdapter != null)
    		gridAdapter.clickArmed = false;
    	RelativeLayout dateView = (RelativeLayout) findViewById(R.id.selectDate);
    	RelativeLayout filterView = (RelativeLayout) findViewById(R.id.selectFilter);
		RelativeLayout camView = (RelativeLayout) findViewById(R.id.selectCam);
		RelativeLayout selectorView = (RelativeLayout) findViewById(R.id.selectorView);
		
		dateView.setVisibility(RelativeLayout.GONE);
		filterView.setVisibility(RelativeLayout.GONE);
		camView.setVisibility(RelativeLayout.GONE);
		selectorView.setVisibility(RelativeLayout.GONE);
		
		ImageButton filterButton = (ImageButton) findViewById(R.id.button_filter);
		ImageButton calButton = (ImageButton) findViewById(R.id.button_cal);
		ImageButton camButton = (ImageButton) findViewById(R.id.button_cam);
		
		camButton.setImageResource(R.drawable.cameragly);
		
		Calendar nowCal = Calendar.getInstance();
        GregorianCalendar dayStart = new GregorianCalendar(nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH),nowCal.get(Calendar.DAY_OF_MONTH));
        long now = dayStart.getTimeInMillis();
        long ts = Long.parseLong(timestamp);
		if(ts != now)
			calButton.setImageResource(R.drawable.calendarred);
		else
			calButton.setImageResource(R.drawable.calendargly);
		
		
		if(filterList.size() < 6)
			filterButton.setImageResource(R.drawable.lupered);
		else
			filterButton.setImageResource(R.drawable.lupe);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// Only a change to portrait is handled. It widens the date panel and its inner layout to
    	// the full display width and moves the time picker.
    	if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
    	{
    		Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
    		RelativeLayout rl = (RelativeLayout) findViewById(R.id.selectDate);
    		ViewGroup.LayoutParams params = rl.getLayoutParams();
    		RelativeLayout rlInner = (RelativeLayout) findViewById(R.id.selectDateInner);
    		ViewGroup.LayoutParams paramsInner = rlInner.getLayoutParams();
    		Display display = getWindowManager().getDefaultDisplay();
    		Point size = new Point();
    		display.getSize(size);
    		// The display size is already in pixels.
    		int width = size.x;
    		// The display size is already in pixels, so it is assigned directly to the layout
    		// params.
    		params.width = width;
    		paramsInner.width = width;
    		rl.setLayoutParams(params);
    		rlInner.setLayoutParams(paramsInner);
    		TimePicker timePicker = (TimePicker)findViewById(R.id.timePicker);
    		ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) timePicker.getLayoutParams();
    		// time picker starts at 43.2% of the screen width from the right
    		int offset = (int)(size.x*0.432+0.5);
    		// Example: a 1080 px wide display gives offset (int)(1080*0.432+0.5) = 467, so the
    		// left margin is 1080-467 = 613 px.
    		margin.setMargins(width - offset, 3, 1, 1);
    		timePicker.setLayoutParams(margin);
    		timePicker.setIs24HourView(true);
    	}
    }

    @Override	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.archiv, menu);
		return true;
	}	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
	        // Opens the live view on top of this activity without finishing it.
	        case R.id.action_live:
	        	
	        	Intent liveIntent = new Intent(this, LiveActivity.class);
	        	startActivity(liveIntent);
	            return true;
	        	
	        case R.id.action_settings:
		    	Intent settingsIntent = new Intent(this, SettingsActivity.class);
		    	startActivity(settingsIntent);
		        return true;
		        
	        	
	        // Any other item first resets all six filter flags to true in the store, then goes to
	        // the superclass. filterList and the checkboxes are not updated here.
	        default:
		    	SharedPreferences.Editor editor = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
		        editor.putBoolean("M0", true);
		        editor.putBoolean("IO0", true);
		        editor.putBoolean("IO1", true);
		        editor.putBoolean("A0", true);
		        editor.putBoolean("PIR", true);
		        editor.putBoolean("perm", true);
		        editor.commit();
	            return super.onOptionsItemSelected(item);
	    }
	}
    
    @Override
	public void onResume(){
        super.onResume();
        // Clears the static flag each time this activity comes to the foreground.
        resumed = false;

	}
    
    
    
    private float touchDownX;
    
    /**
     * Handles a horizontal swipe on ACTION_UP, using the x position saved at ACTION_DOWN; it
     * always returns false.
     */
    public boolean onTouchEvent(MotionEvent touchEvent) {
        switch (touchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                    touchDownX = touchEvent.getX();
                    break;
            }
            case MotionEvent.ACTION_UP: {
                float currentX = touchEvent.getX();
                // A swipe to the right goes back one child with the left-entry animations, unless
                // child 0 is already showing.
                if (touchDownX < currentX) {
                	if(viewFlipper.getDisplayedChild() == 0)
                		return false;
                	viewFlipper.setInAnimation(this, R.anim.in_from_left);
            		viewFlipper.setOutAnimation(this, R.anim.out_to_right);
                	ArchivLoadingTransitionListener listener = new ArchivLoadingTransitionListener(this);
                	
            		viewFlipper.getInAnimation().setAnimationListener(listener);
            		viewFlipper.showPrevious();
                }
                // End of today, at 23:59:59.999, as for the next button.
                Calendar calendar = Calendar.getInstance();

             // Now check if it's less then actual time
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                // These fields build the end of today, 23:59:59.999, which is the same bound
                // onCreate uses to hide the next button.
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MILLISECOND, 999);
                if (touchDownX > currentX) {
                	// A swipe to the left is refused when the next day would end after today, or
                	// when the last child is already showing.
                	if(nextDayEndMillis > calendar.getTimeInMillis())
                		return false;
                	
                	
                	
                	if(viewFlipper.getDisplayedChild() == viewFlipper.getChildCount()-1)
                		return false;
                	viewFlipper.setInAnimation(this, R.anim.in_from_right);
            		viewFlipper.setOutAnimation(this, R.anim.out_to_left);
            		
                	ArchivNextDayLoadingListener listener = new ArchivNextDayLoadingListener(this);
                	
            		viewFlipper.getInAnimation().setAnimationListener(listener);
            		viewFlipper.showNext();
                }
                    break;
            }
    }
            // Returning false for every event leaves touch handling to the superclass and views.
            return false;
    }
    
    public void performChanges(final View v)
    {
        applyChanges(v, true);
    }
    
    /**
     * Puts the pickers on the current date and time, then commits and reloads through applyChanges
     * with fromTimePicker true.
     */
    public void resetDate(final View v)
    {
    	 // reset to actual date
    	
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(System.currentTimeMillis());
    	
        
        DatePicker pickerFirst = (DatePicker)findViewById(R.id.datePicker);
        TimePicker timePickerFirst =(TimePicker)findViewById(R.id.timePicker);
        pickerFirst.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePickerFirst.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePickerFirst.setCurrentMinute(calendar.get(Calendar.MINUTE));
        
        applyChanges(v, true);
    }
    
    
    /**
     * Moves one child forward if possible. The listener is attached to the incoming animation
     * before showNext, so it is in place when that animation starts.
     */
    public void showNext(final View v)
    {
    	if(viewFlipper.getDisplayedChild() == viewFlipper.getChildCount()-1)
    		return;
    	
        // set the animation type's to ViewFlipper
        viewFlipper.setInAnimation(this, R.anim.in_from_right);
		viewFlipper.setOutAnimation(this, R.anim.out_to_left);
		
		ArchivNextDayTransitionListener listener = new ArchivNextDayTransitionListener(this);
    	
		viewFlipper.getInAnimation().setAnimationListener(listener);
		
		viewFlipper.showNext();
    }
    
    /**
     * Mirror of showNext: it stops at child 0 and uses the left-entry animations and
     * ArchivPreviousDayTransitionListener.
     */
    public void showPrev(final View v)
    {
    	if(viewFlipper.getDisplayedChild() == 0)
    		return;

        // set the animation type's to ViewFlipper
        viewFlipper.setInAnimation(this, R.anim.in_from_left);
		viewFlipper.setOutAnimation(this, R.anim.out_to_right);
    	ArchivPreviousDayTransitionListener listener = new ArchivPreviousDayTransitionListener(this);
    	
		viewFlipper.getInAnimation().setAnimationListener(listener);
		viewFlipper.showPrevious();
    }
    
    /**
     * Toggles the timelapse panel and resets the filter, calendar and camera panels and icons when
     * it opens.
     */
    public void actionTimelapse(View v)
    {
    	if (gridAdapter != null)
    		gridAdapter.clickArmed = false;
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.selectLapse);
		RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.selectorView);
		ImageButton im = (ImageButton) findViewById(R.id.button_filter);
		ImageButton im2 = (ImageButton) findViewById(R.id.button_cal);
		ImageButton im3 = (ImageButton) findViewById(R.id.button_cam);
		ImageButton im4 = (ImageButton) findViewById(R.id.button_timelapse);
		
		ImageButton closeButton = (ImageButton)findViewById(R.id.button_close);
		closeButton.setVisibility(View.GONE);
		ImageButton timeButton = (ImageButton)findViewById(R.id.button_time);
		
		if(timeButton != null)
			timeButton.setVisibility(View.GONE);
		timeButton = (ImageButton)findViewById(R.id.button_date);
		if(timeButton != null)
			timeButton.setVisibility(View.GONE);	
		
		
		if (!hasError)
		{
			if(rl.getVisibility() == View.GONE)
			{
				// Like the camera panel, the timelapse panel hides selectorView when it opens.
				hide(rl2);
				im4.setImageResource(R.drawable.timelapsesel);
				show(rl);
				rl2 = (RelativeLayout) findViewById(R.id.selectDate);
				hide(rl2);
				Calendar nowCal = Calendar.getInstance();
				GregorianCalendar dayStart = new GregorianCalendar(nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH),nowCal.get(Calendar.DAY_OF_MONTH));
				long now = dayStart.getTimeInMillis();
				long ts = Long.parseLong(timestamp);
				if(ts != now)
					im2.setImageResource(R.drawable.calendarred);
				else
					im2.setImageResource(R.drawable.calendargly);
				
				
				rl2 = (RelativeLayout) findViewById(R.id.selectCam);
				hide(rl2);
				im3.setImageResource(R.drawable.cameragly);
				rl2 = (RelativeLayout) findViewById(R.id.selectFilter);
				hide(rl2);
				if(filterList.size() < 6)
					im.setImageResource(R.drawable.lupered);
				else
					im.setImageResource(R.drawable.lupe);
				
			}
			else
			{
				im4.setImageResource(R.drawable.timelapse);
				hide(rl);
				hide(rl2);
				
			}
		}
    }

}
