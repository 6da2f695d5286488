/*
 * Activity that shows a paged list of videos for the search word passed in its Intent, and
 * collects the download formats that Intent carries. onCreate reads the extras, builds the adapter
 * over results and starts the first fetch on a background thread. The fetch builds its request
 * from the static pageIndex and pageSize, parses the XML item elements into VideoItem rows and
 * hands them to the UI thread, where the page is appended and an error or empty-list task may run
 * before finishLoadTask. Because pageIndex is static it is shared by every instance and reset in
 * onCreate.
 */
package com.seldaren.android.jetTube2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.seldaren.Utils.ImageLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class jetToyRelatedVideoList extends jetToyBase{

	/**
	 * Locale preference read in onCreate and appended as the options parameter of every feed
	 * request.
	 */
	String options;  
   
    private static ProgressDialog progressDialog=null;
    private ListView listView;

    ArrayList results;
    RelatedVideoAdapter adapter;
    private Runnable loadTask;
    boolean isLoading=false;
    ImageLoader imageLoader;
    /**
     * Set by each fetch to true when the feed has no more pages to give, as worked out in
     * fetchRelatedVideos.
     */
    boolean reachedEnd;
    
    Handler handler = new Handler();
    /**
     * Static, so shared by all instances; counts pages already fetched and sets the next start
     * index.
     */
    static int pageIndex=0;
    /**
     * Items asked for per page; a page returning fewer than this marks the end.
     */
    static int pageSize=7;

    /**
     * Counts every item parsed across all fetches of this instance.
     */
    int itemCount = 0;
    
    /**
     * Holds the mp4high link when the Intent has one, and stays null otherwise.
     */
    private String  mp4Url=null;
    
    private ArrayList downloadOptions;
    
    VideoItem selectedItem;
    
    YoutubeUrlFetcher downloadRequest;
    
    Context context;
    
    /**
     * Written on the background thread from the caught exception before showErrorTask is run.
     */
    String errorMessage;
    
    protected String searchWord;
    
    HashMap extraParams;
    
  private String title;
  private String videoId;
  private String description;
  private String uploader;
  private String dateAdded;
  
  private int viewCount;
  private float rating;
  private String imageUrl;
  
   /**
    * Starts a fetch on a new named thread and turns on the title-bar spinner, which updateList
    * turns off again.
    */
   public final void loadRelatedVideos(){
    
    
    loadTask=  new RelatedVideoFetchRunnable(this);
         new Thread(null, loadTask, "jetToy_Get_Related_VideoBGThread").start();
    
    setProgressBarIndeterminateVisibility(true);
    }
 
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
      
       pageIndex=0;  
      // Window features must be requested before setContentView, so this call has to stay ahead of
      // it.
      requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
       
       downloadOptions = new ArrayList();
       setContentView(R.layout.detailpage_for_tab);
       results = new ArrayList();
       // The adapter is built over the same results list that fetched rows are appended to.
       adapter =new RelatedVideoAdapter(this,this, results);
       
       context= this.getApplicationContext();

        Intent i = getIntent();
        i.getAction();
        i.getData();

        imageUrl=i.getStringExtra("selectedVideoImage");       
         
        title=i.getStringExtra("selectedVideoTitle");     
        // A missing or empty title falls back to a fixed label.
        if(title==null || title.length() == 0){
        	title="jetVD Video";
        	
        }

        description=i.getStringExtra("selectedVideoDescription");  
        uploader=i.getStringExtra("uploader");  
        dateAdded=i.getStringExtra("dateadded"); 
       
        // Absent numeric extras default to 0.
        viewCount=i.getIntExtra("getviewcount",0);          
        rating=i.getFloatExtra("getrating",0.0f);   
   
        videoId=i.getStringExtra("videoID");
        searchWord=i.getStringExtra("searchword_plus_option");     
        // imageUrl is never left null; an absent extra becomes an empty string.
        if(imageUrl==null)
        	imageUrl="";    
             
        // Each format link in the Intent adds one DownloadOption in fixed order: 3gp low, mid,
        // high, flv low, mid, high, mp4, then the two HD links; absent links add nothing, so the
        // list may end up empty.
        String gplow= i.getStringExtra("3gplow");
        if(gplow!=null)
        {
        	DownloadOption item = new DownloadOption(gplow,getString(R.string.gplowqt),R.drawable.download_3gp_low,null);
        	downloadOptions.add(item);
        	
        }
           String gpmed= i.getStringExtra("3gpmed");
           if(gpmed!=null)
           {
           	DownloadOption item = new DownloadOption(gpmed,getString(R.string.gpmidqt),R.drawable.download_3gp_mid, null);
           	downloadOptions.add(item);
        }
           String gphigh= i.getStringExtra("3gphigh");
           if(gphigh!=null)
           {
           	DownloadOption item = new DownloadOption(gphigh,getString(R.string.gphighqt),R.drawable.download_3gp_high, null);
           	downloadOptions.add(item);
        }

        String flvlow= i.getStringExtra("flvlow");
        if(flvlow!=null)
        {
        	DownloadOption item = new DownloadOption(flvlow,getString(R.string.flvlowqt),R.drawable.download_flv_low, null);
        	downloadOptions.add(item);
        	
        }
           String flvmed= i.getStringExtra("flvmed");
           if(flvmed!=null)
           {
           	DownloadOption item = new DownloadOption(flvmed,getString(R.string.flvmidqt),R.drawable.download_flv_mid, null);
           	downloadOptions.add(item);
        }
           String flvhigh= i.getStringExtra("flvhigh");
           if(flvhigh!=null)
           {
           	DownloadOption item = new DownloadOption(flvhigh,getString(R.string.flvhighqt),R.drawable.download_flv_high,null);
           	downloadOptions.add(item);
        }
        String mp4high= i.getStringExtra("mp4high");
           if(mp4high!=null)
           {
           	DownloadOption item = new DownloadOption(mp4high,getString(R.string.mp4qt),R.drawable.download_mp4,null);
           	// The mp4 link is also kept on its own in mp4Url.
           	mp4Url=mp4high;
           	downloadOptions.add(item);
        }
           
           String mp4hd= i.getStringExtra("mp4hd");
           if(mp4hd!=null)
           {
           	DownloadOption item = new DownloadOption(mp4hd,getString(R.string.hd1qt),R.drawable.download_720,null);
           	downloadOptions.add(item);
        }
           String mp4hd2= i.getStringExtra("mp4hd2");
           if(mp4hd2!=null)
           {
           	DownloadOption item = new DownloadOption(mp4hd2,getString(R.string.hd2qt),R.drawable.download_1080,null);
           	downloadOptions.add(item);
        }  
       
	 listView=(ListView)this.findViewById(android.R.id.list);
	        
	  listView.setAdapter(adapter);
	 
	  imageLoader = new ImageLoader();
	  
	  SharedPreferences preferences = PreferenceManager
	     .getDefaultSharedPreferences(getApplicationContext());

	
      // Falls back to the defaultlocale string when UserLocale was never set.
      options= preferences.getString("UserLocale", getString(R.string.defaultlocale));

	// The first page is requested once the views exist; pageIndex is 0 here, so it starts at item
	// 1.
	loadRelatedVideos();

      
   }


  
  /**
   * These three tasks are built once per instance and reused by every fetch, which runs them on
   * the UI thread.
   */
  Runnable showErrorTask = new ListErrorRunnable(this);
  
  Runnable finishLoadTask = new ListUpdateRunnable(this);

  
  Runnable showEmptyTask= new ListRefreshRunnable(this);

 
  
@Override
protected void onListItemClick(ListView l, View v, int position, long id) {
    
  // position indexes results directly, so the adapter rows must match results one for one and in
  // order.
  selectedItem =  (VideoItem)results.get(position);
  
  String title = selectedItem.getTitle();
  String url = selectedItem.getUrl();

// The fetcher and selectedItem are both set in fields before VideoInfoTask is started with this
// activity.
downloadRequest = new YoutubeUrlFetcher(selectedItem.getVideoId(), "youtube.com", url);
new VideoInfoTask(this).execute();

super.onListItemClick(l, v, position, id);
  
  }
  
  @Override
  protected void onStart(){
  	super.onStart();

  }



  
  
  /**
   * Refreshes the list from results and hides the spinner turned on by loadRelatedVideos; both
   * touch views, so call it on the UI thread.
   */
  void updateList(){
       adapter.notifyDataSetChanged();
       setProgressBarIndeterminateVisibility(false);
  }

  // Runs on the background thread: fetches the next page of related videos
  // from the feed and appends them to the result list.
  void fetchRelatedVideos(){
	  // Rows are gathered here and added to results on the UI thread.
	  ArrayList page = new ArrayList();
	  // Declared outside the inner try so the finally block can disconnect it.
	  HttpURLConnection connection = null;
	  try
	  {
		  try
		  {
			  String word = searchWord;
			  String feedUrl = getString(R.string.jettoy_feed4);
			  // startindex is 1-based: pageIndex 0 with pageSize 7 asks for items 1 to 7,
			  // pageIndex 1 for items 8 to 14.
			  String query = feedUrl + "_NewLink?" + "searchword="
					  + URLEncoder.encode(word, "UTF-8") + "&startindex="
					  + URLEncoder.encode(Integer.toString(pageIndex * pageSize + 1), "UTF-8") + "&maxnum="
					  + URLEncoder.encode(Integer.toString(pageSize), "UTF-8");
			  // options is appended as stored, without the URL encoding the other values get.
			  String requestUrl = query + "&options=" + options;
			  connection = (HttpURLConnection) new URL(requestUrl).openConnection();
			  int responseCode;
			  try
			  {
				  // An unknown host here propagates to the outer catch and is shown as an error
				  // like any other failure.
				  responseCode = connection.getResponseCode();
			  }
			  catch (UnknownHostException e)
			  {
				  throw new UnknownHostException();
			  }
			  // Any other status parses nothing: no rows, no empty task, and reachedEnd keeps its
			  // old value, but the finally block and finishLoadTask still run.
			  if (responseCode == HttpURLConnection.HTTP_OK)
			  {
				  InputStream inputStream = connection.getInputStream();
				  NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						  .parse(inputStream).getDocumentElement().getElementsByTagName("item");
				  // Only search words containing RelatedVideo may fetch further pages; any other
				  // word marks the end after one fetch.
				  if (searchWord.contains("RelatedVideo"))
				  {
					  reachedEnd = false;
				  }
				  else
				  {
					  reachedEnd = true;
				  }
				  if (items != null && items.getLength() > 0)
				  {
					  // pageIndex only advances when a page returned items; once past 990 it drops
					  // to 99, so the next start index becomes 99 * 7 + 1 = 694.
					  if (++pageIndex > 990)
					  {
						  pageIndex = 99;
					  }
					  for (int index = 0; index < items.getLength(); index++)
					  {
						  Element item = (Element) items.item(index);
						  Element picLinkElement = (Element) item.getElementsByTagName("piclink").item(0);
						  Element titleElement = (Element) item.getElementsByTagName("vtitle").item(0);
						  Element videoIdElement = (Element) item.getElementsByTagName("videoid").item(0);
						  Element descriptionElement = (Element) item.getElementsByTagName("description").item(0);
						  Element uploaderElement = (Element) item.getElementsByTagName("uploader").item(0);
						  Element viewCountElement = (Element) item.getElementsByTagName("viewcount").item(0);
						  Element ratingElement = (Element) item.getElementsByTagName("ratingaverage").item(0);
						  Element secondsElement = (Element) item.getElementsByTagName("second").item(0);
						  Element dateAddedElement = (Element) item.getElementsByTagName("dateadded").item(0);
						  // A missing element or text for any field but description throws, which
						  // ends the loop; rows parsed before it are still handed on by the
						  // finally block, and the outer catch shows the error.
						  String picLink = picLinkElement.getFirstChild().getNodeValue();
						  String itemTitle = titleElement.getFirstChild().getNodeValue();
						  String itemVideoId = videoIdElement.getFirstChild().getNodeValue();
						  // Description alone is optional: a missing element or empty text leaves
						  // a single space.
						  String itemDescription = " ";
						  try
						  {
							  itemDescription = descriptionElement.getFirstChild().getNodeValue();
						  }
						  catch (NullPointerException e) {}
						  String itemUploader = uploaderElement.getFirstChild().getNodeValue();
						  // A non-numeric count, rating or length throws NumberFormatException and
						  // is handled like a missing field.
						  int itemViewCount = Integer.parseInt(viewCountElement.getFirstChild().getNodeValue());
						  float itemRating = Float.parseFloat(ratingElement.getFirstChild().getNodeValue());
						  int seconds = Integer.parseInt(secondsElement.getFirstChild().getNodeValue());
						  // Each part is padded to two digits: 3725 seconds gives 01, 02 and 05.
						  String hours = Integer.toString(seconds / 60 / 60);
						  if (hours.length() == 1)
						  {
							  hours = "0" + hours;
						  }
						  String minutes = Integer.toString(seconds / 60 % 60);
						  if (minutes.length() == 1)
						  {
							  minutes = "0" + minutes;
						  }
						  String secs = Integer.toString(seconds % 60);
						  if (secs.length() == 1)
						  {
							  secs = "0" + secs;
						  }
						  // Hours are dropped when zero, so 3725 seconds shows 01:02:05 while 125
						  // seconds shows 02:05.
						  String duration = !hours.contentEquals("00")
								  ? hours + ":" + minutes + ":" + secs
								  : minutes + ":" + secs;
						  String itemDateAdded = dateAddedElement.getFirstChild().getNodeValue();
						  VideoItem videoItem = new VideoItem(picLink, itemVideoId, itemTitle, itemDescription, itemUploader,
								  itemViewCount, itemRating, duration, itemDateAdded);
						  // results is set in onCreate, so rows normally go to the page list.
						  if (results != null)
						  {
							  page.add(videoItem);
						  }
						  else
						  {
							  Toast.makeText(getApplicationContext(), "Woops! there is no search result", Toast.LENGTH_LONG)
									  .show();
						  }
						  itemCount++;
					  }
					  // A page shorter than pageSize means the feed ran out, for example 5 items
					  // with a size of 7.
					  if (items.getLength() < pageSize)
					  {
						  reachedEnd = true;
					  }
				  }
				  else
				  {
					  // An empty feed also ends paging and runs the empty-list task through the
					  // handler.
					  reachedEnd = true;
					  handler.post(showEmptyTask);
				  }
			  }
		  }
		  catch (MalformedURLException e)
		  {
			  throw new MalformedURLException();
		  }
		  catch (UnknownHostException e)
		  {
			  throw new UnknownHostException();
		  }
		  catch (ParserConfigurationException e)
		  {
			  throw new ParserConfigurationException();
		  }
		  catch (SAXException e)
		  {
			  throw new SAXException();
		  }
		  finally
		  {
			  // Disconnect runs whether parsing succeeded or failed.
			  if (connection != null)
			  {
				  connection.disconnect();
			  }
			  // Runs on success and failure alike, so the list receives whatever rows were parsed
			  // before a failure, possibly none.
			  runOnUiThread(new ListAppendRunnable(results, page, adapter));
		  }
	  }
	  catch (Exception e)
	  {
		  // Every failure, including the rethrown network and parse errors, lands here; its text
		  // is stored for showErrorTask.
		  errorMessage = e.toString();
		  runOnUiThread(showErrorTask);
		  e.printStackTrace();
	  }
	  // Always queued last, after the append and any error task, since runOnUiThread from a
	  // background thread keeps posting order.
	  runOnUiThread(finishLoadTask);
  }
  
  
}
