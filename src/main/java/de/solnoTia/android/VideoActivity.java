/*
 * Viewer for one archive item named by the "url" extra. Normally it plays a video in a VideoView
 * with a media controller; when "isVideo" is false it loads a picture with Universal Image Loader
 * into an ImageView. The picture has a context menu item that starts SaveImageTask once
 * storage-write permission is held, either at once or from onRequestPermissionsResult after the
 * user grants it. In landscape the video view switches to a full-screen layout, and in portrait it
 * gets back the layout saved earlier.
 */
package de.solnoTia.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends Activity {

	/**
	 * The video layout saved on the switch to landscape; null until the first landscape change.
	 */
	private RelativeLayout.LayoutParams originalLayoutParams;
	public Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions imageOptions;
	String timestamp;
	String cam;
	/**
	 * Defaults to true when the intent has no "isVideo" extra.
	 */
	private boolean isVideo;
	public ImageView imageView;
	public String url;
	ProgressDialog loadingDialog;
	private VideoView videoView;
	/**
	 * Static, and set in onCreate to the most recently created instance.
	 */
	public static Activity activity;
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
    	
    	// Only one permission is checked, so permGranted reflects WRITE_EXTERNAL_STORAGE alone.
    	String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
		boolean permGranted = false;
 		try{
	    	List<String> permissionsNeeded = new ArrayList<String>();
	    	for (String p:permissions) {
	        	int result = ContextCompat.checkSelfPermission(this, p);
	        	
		        if (result != PackageManager.PERMISSION_GRANTED) {
		            permissionsNeeded.add(p);
		            permGranted = false;
		            ActivityCompat.shouldShowRequestPermissionRationale(this, p);
		        }else{
		        	permGranted = true;
		        }
		    }
		    if(permissionsNeeded.size()>0){
		    	// The same code 1653 is matched in onRequestPermissionsResult.
		    	int requestcode = 1653;	
		    	ActivityCompat.requestPermissions(this,permissionsNeeded.toArray(new String[permissionsNeeded.size()]),requestcode);
		    }		
	    }catch(Exception e){
	    	e.printStackTrace();
	    	permGranted = false;
    	}
 	
 		// When the permission had to be requested, saving waits for that callback instead.
 		if(permGranted){
 			new SaveImageTask(this, null).execute();
 		}
 		
 		
		
		return true;
		
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch(requestCode){
        case 1653:{
        	// An empty result array means the request was interrupted. Since one permission is
        	// asked, only the first result counts.
        	if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        		new SaveImageTask(this, null).execute(); 
	        }
    	}break;	
        }
    }
	
	
	public static void showToast(Context context,int toastId){
		Toast.makeText(context, toastId, Toast.LENGTH_SHORT).show();
	}
	
	
	public static boolean saveImage(Context context, Bitmap image, String imageFileName){
		
		OutputStream fOut = null;
		File file = null;
		try{
			// With imageFileName "cam_1" the file is <Pictures>/<app name>/cam_1.jpg, written at
			// JPEG quality 100 and then registered with the gallery. Any exception gives false
			// after an attempt to close the stream.
			String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
			// Create the app folder inside the pictures directory
		    String APP_DIR = context.getString(R.string.app_name);
		    file = new File(path + "/" + APP_DIR);

		    if (!file.exists()) {
		        file.mkdirs();
		    }

		    file = new File(file + "/" + imageFileName+ ".jpg");

		    // Save the bitmap
		    fOut = new FileOutputStream(file);
		    image.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		    fOut.flush();
		    fOut.close();

		    // Add the image to the system gallery
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(),
					file.getName(), file.getName());
			
		    return true;
		}catch(Exception e){
			Log.e("Utils","Error saving image: "+e);
			try{
				// Close failures are ignored so the method can still return false.
				if(fOut != null) fOut.close();
			}catch(Exception e2){
			}
		}
		return false;
	}
	
	public void back(View view){
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	@SuppressLint("NewApi")
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A picture has no video view.
		if(videoView == null){
			return;
		}
		if(newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE){

			originalLayoutParams = (RelativeLayout.LayoutParams)videoView.getLayoutParams();
			// A copy is edited so the saved original stays unchanged for the return to portrait.
			RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(originalLayoutParams);
			newLayoutParams.setMargins(0, 0, 0, 0);
			// Hides the status bar while in landscape.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

			newLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			newLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			newLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			videoView.setLayoutParams(newLayoutParams);

		// After a start in landscape there is no earlier layout to restore.
		}else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT && originalLayoutParams != null){
			videoView.setLayoutParams(originalLayoutParams);


		}
	}




	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Both are set before any listener or loader that may use them is created.
		context = this;
		activity = this;
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		timestamp = intent.getStringExtra("timestamp");
		cam = intent.getStringExtra("cam");
		isVideo = intent.getBooleanExtra("isVideo", true);
		// Must come before setContentView, since Android rejects window features once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video);

		ImageLoaderConfiguration.Builder config;
		config = new ImageLoaderConfiguration.Builder(this);
		config.threadPriority(4);
		config.denyCacheImageMultipleSizesInMemory();
		// The memory cache may use 1 % of the available memory.
		config.memoryCacheSizePercentage(1);
		// The download timeouts are 5 s to connect and 20 s to read.
		config.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 20 * 1000));		
		config.tasksProcessingOrder(QueueProcessingType.FIFO);
		ImageLoaderConfiguration jcfg = config.build();
		ImageLoader.getInstance().init(jcfg);

		DisplayImageOptions.Builder cfgBuilder = new DisplayImageOptions.Builder();
		cfgBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		cfgBuilder.cacheInMemory(false);
		cfgBuilder.cacheOnDisk(false);
		// RGB_565 uses 2 bytes per pixel instead of 4, and pictures are cached neither in memory
		// nor on disk.
		cfgBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		imageOptions  = cfgBuilder.build();
		
		if(isVideo){
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getResources().getString(R.string.title_activity_loading));
			// The user cannot dismiss this dialog; the video branch never closes it here.
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			videoView = (VideoView)findViewById(R.id.videoView);
			
			videoView.setVideoURI(Uri.parse(url));
			// The controller is attached to the video view by the prepared listener as well as by
			// setMediaController below.
			MediaController controller = new VideoMediaController(this,this);
			videoView.setOnErrorListener(new VideoErrorListener(this));
			controller.setAnchorView(videoView);
			controller.requestFocus();
			videoView.setOnPreparedListener(new VideoPreparedListener(this, controller));
			videoView.setMediaController(controller);
			videoView.setVisibility(View.VISIBLE);

			videoView.start();
		}else{
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getResources().getString(R.string.title_activity_loading));
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			try{
				imageView = (ImageView) findViewById(R.id.imageViewL);
				imageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(url, imageView,imageOptions);
				registerForContextMenu(imageView);			
				// displayImage loads asynchronously, so the dialog closes before the picture has
				// arrived.
				loadingDialog.cancel();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// A single item whose id is the view's id; onContextItemSelected does not check which item
		// was chosen.
		menu.add(0, v.getId(), 0, R.string.archive_save_image);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.archiv, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent archivAction;

		int id = item.getItemId();
		// Both menu entries start a new activity without finishing this one.
		if (id == R.id.action_settings) {
			archivAction = new Intent(this, SettingsActivity.class);
		}else if(id == R.id.action_archiv){
			archivAction = new Intent(this,LoadingActivity.class);
		}else{
			return super.onOptionsItemSelected(item);
		}

		startActivity(archivAction);
		return true;
	}

}
