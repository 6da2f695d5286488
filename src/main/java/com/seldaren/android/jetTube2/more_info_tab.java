/*
 * Tabbed detail screen for one video: it shows artwork, title, description, uploader, date and
 * view count from its Intent extras, then builds three tabs for downloads, comments and related
 * videos, each an activity that gets only the extras it needs copied from this Intent. The ad view
 * and the description are hidden in landscape and shown again in portrait, both at start and on
 * later orientation changes. Taps on the artwork and on the uploader name go to listeners built
 * with this activity, and tab switches go through TabAnimationListener with the two slide
 * animations.
 */
package com.seldaren.android.jetTube2;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.seldaren.Utils.ImageLoader;

public class more_info_tab extends TabActivity{


	private String artUrl;
	
	String mp4Url;
	
	 int nTabIndex=0;

	private String title;
	private String description;
	private String videoId;
 
	protected ImageView artwork;
	private TextView albumView;
	private TextView descriptionView;
	private ImageLoader imageLoader;
	private int lastTab = 0;
	private AdView adView;
	/**
	 * Points at the same R.id.description view as descriptionView; it is used only for the
	 * orientation handling.
	 */
	private TextView descriptionLabel;
	
	 String uploader;

	  private String dateAdded;
	  private int viewCount;
	  

	
	  @Override
	  public void onConfigurationChanged(Configuration newConfig) {
		   super.onConfigurationChanged(newConfig);

		   // Only landscape and portrait are handled; any other orientation value changes nothing.
		   switch(newConfig.orientation)
		   {
		   case Configuration.ORIENTATION_LANDSCAPE:
			   

				// Both fields are null-checked, since adView is null when the layout has no ad
				// view and neither is set before onCreate.
				if (adView != null) {
					adView.setVisibility(View.GONE);	
		           } 
				
				if (descriptionLabel != null) {
					descriptionLabel.setVisibility(View.GONE);				
		           } 
			   break;
			   
		   case Configuration.ORIENTATION_PORTRAIT:
		  
		   // Only views that are GONE are restored; any other visibility is left alone.
		   if (adView != null && adView.getVisibility() == View.GONE) {
				adView.setVisibility(View.VISIBLE);	
	           } 
		   if (descriptionLabel != null && descriptionLabel.getVisibility() == View.GONE) {
				descriptionLabel.setVisibility(View.VISIBLE);	
	           } 
		   break;
		   }

		   

		
	  }
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as with any window feature request.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);		
		setContentView(R.layout.more_info);
		

		Intent intent = getIntent();

		intent.getAction();
		intent.getData();

		artUrl=intent.getStringExtra("selectedVideoImage");      
		title=intent.getStringExtra("selectedVideoTitle");
		description=intent.getStringExtra("selectedVideoDescription");
		videoId=intent.getStringExtra("videoID");	
		
		uploader=intent.getStringExtra("uploader");  
 	    dateAdded=intent.getStringExtra("dateadded");     	    
 	    viewCount=intent.getIntExtra("getviewcount",0);  
 	    mp4Url=intent.getStringExtra("mp4high");


		// artUrl is never handed to the loader as null; an absent extra becomes an empty string.
		if(artUrl==null)
			artUrl="";

		artwork=(ImageView)this.findViewById(R.id.artwork);
		
		
		artwork.setOnClickListener(new  VideoOpenClickListener(this));

		imageLoader = new ImageLoader();
		// Whatever the loader returns now is shown at once, and the callback built with this
		// activity is passed to the loader along with the URL.
		Drawable d = imageLoader.loadDrawable(artUrl,new  ImageDrawableCallback(this));
		artwork.setImageDrawable(d);		

		final ImageView playOnImage=(ImageView)this.findViewById(R.id.play_on_image);			
	    // The play overlay is hidden when no mp4high link came in.
	    if (mp4Url == null) {
	    	playOnImage.setVisibility(View.GONE);
	    

		}


		albumView = (TextView)findViewById(R.id.album);

	    albumView.setText(title);

		descriptionView= (TextView)findViewById(R.id.description);
		
		descriptionView.setText(description);

		TextView date_added=(TextView) findViewById(R.id.date_added);       
		TextView bottomtext=(TextView) findViewById(R.id.bottomtext);       
		
		if(bottomtext!=null)
        {
		        // Shows the count followed by the word views, for example 1500 views.
		        bottomtext.setText(Integer.toString(viewCount)+" views");
        }
        
        if(date_added!=null)
        {
        	date_added.setText(dateAdded);
        }

        
	    TextView owner=(TextView) findViewById(R.id.owner);    
	    if(owner!=null)
	    {
	    	 owner.setText(uploader);
	  	     owner.setOnClickListener(new RelatedVideoClickListener(this));
	   }
		 
	
		 Animation push_left_in = AnimationUtils.loadAnimation(this,R.anim.push_left_in);
		 Animation push_right_in = AnimationUtils.loadAnimation(this,R.anim.push_right_in);
		 

		Resources res = getResources(); // Resource object to get Drawables	  
		TabHost tabHost = getTabHost(); // The activity TabHost	
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
		// The value taken here is replaced on the next line, so each tab starts from a fresh
		// Intent.
		Intent intentMain = getIntent(); // Reusable Intent for each tab

		intentMain = new Intent().setClass(this, jetToyDownloadList.class);

		// The downloads tab receives every format link plus the video details under the same keys
		// this activity got; absent string extras pass on as null, the view count as 0 and the
		// rating as 0.
		intentMain.putExtra("3gplow",getIntent().getStringExtra("3gplow"));
		intentMain.putExtra("3gpmed",getIntent().getStringExtra("3gpmed"));
		intentMain.putExtra("3gphigh",getIntent().getStringExtra("3gphigh"));
		intentMain.putExtra("flvlow",getIntent().getStringExtra("flvlow"));
		intentMain.putExtra("flvmed",getIntent().getStringExtra("flvmed"));
		intentMain.putExtra("flvhigh",getIntent().getStringExtra("flvhigh"));
		intentMain.putExtra("mp4high",getIntent().getStringExtra("mp4high"));		
		intentMain.putExtra("mp4hd",getIntent().getStringExtra("mp4hd"));		
		intentMain.putExtra("mp4hd2",getIntent().getStringExtra("mp4hd2"));		

		intentMain.putExtra("selectedVideoImage",getIntent().getStringExtra("selectedVideoImage"));		
		intentMain.putExtra("selectedVideoTitle",getIntent().getStringExtra("selectedVideoTitle"));
		intentMain.putExtra("selectedVideoDescription",getIntent().getStringExtra("selectedVideoDescription"));

		intentMain.putExtra("uploader",getIntent().getStringExtra("uploader")); 
		intentMain.putExtra("dateadded",getIntent().getStringExtra("dateadded"));
		intentMain.putExtra("getviewcount",getIntent().getIntExtra("getviewcount",0));    
		intentMain.putExtra("getrating",getIntent().getFloatExtra("getrating",0f));                                                                                   
		intentMain.putExtra("videoID",getIntent().getStringExtra("videoID"));
		
		spec = tabHost.newTabSpec("downloads").setIndicator(getString(R.string.Tab1_Text_Options),res.getDrawable(R.drawable.ic_download)).setContent(intentMain);
		tabHost.addTab(spec);
		
		

		intentMain = new Intent().setClass(this, CommentListActivity.class);
		// The comments tab only needs the video id and title.
		intentMain.putExtra("videoID",getIntent().getStringExtra("videoID"));
		intentMain.putExtra("selectedVideoTitle",getIntent().getStringExtra("selectedVideoTitle"));
		
		spec = tabHost.newTabSpec("comments").setIndicator(getString(R.string.Tab2_Text_Comments),res.getDrawable(R.drawable.ic_comment)).setContent(intentMain);
		tabHost.addTab(spec);

		intentMain = new Intent().setClass(this, jetToyRelatedVideoList.class);
		// The related tab only needs the combined search word and option.
		intentMain.putExtra("searchword_plus_option",getIntent().getStringExtra("searchword_plus_option"));
		spec = tabHost.newTabSpec("related").setIndicator(getString(R.string.Tab3_Text_RelatedVideo),res.getDrawable(R.drawable.related_info)).setContent(intentMain);
		
		tabHost.addTab(spec);
		// Tab 0 opens first, and lastTab and nTabIndex are kept in step with it.
		tabHost.setCurrentTab(0);
		lastTab=0;
		nTabIndex=0;
		
		tabHost.setOnTabChangedListener(new TabAnimationListener(this, tabHost, push_left_in, push_right_in));
			  
			
		
		
		adView=(AdView)this.findViewById(R.id.ad_for_moreinfo);
		
		
		// Same view as descriptionView, looked up again for the orientation code.
		descriptionLabel= (TextView)findViewById(R.id.description);
		
		
		// onConfigurationChanged does not cover the orientation the screen starts in, so the
		// display rotation is checked here; 90 or 270 degrees counts as landscape.
		int curScreenOrientation = ((WindowManager)  getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
		
		if(curScreenOrientation==Surface.ROTATION_270 || curScreenOrientation==Surface.ROTATION_90 )
		{
			// Only the description is hidden at start; the ad view is left as laid out.
			descriptionLabel.setVisibility(View.GONE);		
			

		}
		
			// An ad is requested only when the layout has the ad view.
			if(adView!=null)
			{
				AdRequest request = new AdRequest();				
				adView.loadAd(request);   
			}
			
	}




}
