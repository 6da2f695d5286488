/*
 * Runs the main search screen. The user's keyword is searched page by page against a remote XML
 * feed on a background thread, and parsed rows are appended to the list on the UI thread. The
 * static paging fields and the instance fields sKeyword, searchResults, reachedEnd and
 * nPassWholeItemsNumber are shared between the UI handlers and fetchSearchResults. That method
 * reports back through the onFetchDone, onFetchError and onNoResult runnables. onCreate also
 * handles a watch link in the launch intent, prepares the download folder, shows the announcement
 * and may show an update prompt. onResume fills the query box's suggestions from the
 * search-history database.
 */
package com.seldaren.android.jetTube2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.seldaren.Utils.ImageLoader;
import com.seldaren.Utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class test_main_view extends jetToyBase {
  /**
   * Static, so the dialog shown by startBackgroundSearch can be reached without the activity
   * instance. Each search replaces it.
   */
  static ProgressDialog progressDialog = null;
  
  /**
   * Zero-based page counter shared by every instance. fetchSearchResults turns it into a one-based
   * start index and advances it after each non-empty page.
   */
  static int g_nPageIndex = 0;
  /**
   * Rows requested per page. A page that returns fewer rows than this marks the end of the
   * results.
   */
  static int g_nPageSize = 10;
  /**
   * Cleared when a search response is parsed. Set again when a page is short or empty.
   */
  boolean reachedEnd;

  SharedPreferences prefs;
  private Runnable searchTask;
  ArrayList < VideoItem > searchResults;
  public String sKeyword;
  String sErrorMessage;
  private String sLocale;
  HashMap resultMap;
  Context app_cxt;

  VideoListAdapter g_VideoListAdapter;
  YoutubeUrlFetcher g_YoutubeUrlFetcher;
  
  ImageButton img_search;
  AutoCompleteTextView queryInput;
  InputMethodManager mgr;

  ImageLoader helper;

  /**
   * Restarts paging, so the next fetch asks for start index 1.
   */
  static void resetPageIndex() {
    g_nPageIndex = 0;
  }

  /**
   * Refreshes the list and shows a toast with sKeyword placed between two string resources. It
   * touches views, so it must run on the UI thread.
   */
  static void notifyResultsUpdated(test_main_view activity) {
    activity.g_VideoListAdapter.notifyDataSetChanged();
    Toast.makeText(activity.getApplicationContext(),
                   activity.getString(R.string.updateResultsmessage1) + activity.sKeyword + activity.getString(R.string.updateResultsmessage2),
                   Toast.LENGTH_LONG).show();
  }

  /**
   * Zeroes the running count of parsed rows that fetchSearchResults keeps across pages.
   */
  static void resetItemCount(test_main_view activity) {
    activity.nPassWholeItemsNumber = 0;
  }

  // Fetches the next page of results for sKeyword and appends them to the video list.
  static void fetchSearchResults(test_main_view activity) {
    // When sKeyword is null nothing is fetched and no callback is posted. Any exception escaping
    // the inner block is stored as text in sErrorMessage and reported through onFetchError.
    try {
      if(activity.sKeyword != null) {
        // Rows are gathered here and added to searchResults on the UI thread.
        ArrayList page = new ArrayList();
        HttpURLConnection urlConnection = null;
        try {
          String sFeedUrl = activity.getString(R.string.jettoy_feed4);
          // The start index is one-based. With page size 10, index 0 gives startindex 1 and index
          // 2 gives startindex 21.
          String sQueryUrl = sFeedUrl + "_NewLink?" + "searchword=" + URLEncoder.encode(activity.sKeyword, "UTF-8")
              + "&startindex=" + URLEncoder.encode(Integer.toString(g_nPageIndex * g_nPageSize + 1), "UTF-8")
              + "&maxnum=" + URLEncoder.encode(Integer.toString(g_nPageSize), "UTF-8");
          // The locale preference is appended as it is, without URL encoding.
          String sFullUrl = sQueryUrl + "&options="
              + activity.prefs.getString("UserLocale", activity.getString(R.string.defaultlocale));
          urlConnection = (HttpURLConnection) new URL(sFullUrl).openConnection();
          int nResponseCode;
          try {
            // A host lookup failure is rethrown as a new UnknownHostException with no message, so
            // sErrorMessage ends up holding only the class name.
            nResponseCode = urlConnection.getResponseCode();
          } catch(UnknownHostException e) {
            throw new UnknownHostException();
          }
          // Any other status parses nothing. reachedEnd keeps its previous value, and the finally
          // block still appends an empty page and posts onFetchDone.
          if(nResponseCode == HttpURLConnection.HTTP_OK) {
            InputStream in = urlConnection.getInputStream();
            
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doDocument = dBuilder.parse(in);
            Element elementTop = doDocument.getDocumentElement();
            NodeList nodes = elementTop.getElementsByTagName("item");
            activity.reachedEnd = false;
            if(nodes != null && nodes.getLength() > 0) {
              // wrap the page index once it grows too large
              if(++g_nPageIndex > 990) {
                g_nPageIndex = 99;
              }
              for(int nItemCount = 0 ; nItemCount < nodes.getLength() ; nItemCount++) {
                Element item = ((Element)nodes.item(nItemCount));
                Element ele_picLink = (Element)item.getElementsByTagName("piclink").item(0);
                Element ele_title = (Element)item.getElementsByTagName("vtitle").item(0);
                Element ele_videoId = (Element)item.getElementsByTagName("videoid").item(0);
                Element ele_description = (Element)item.getElementsByTagName("description").item(0);
                Element ele_uploader = (Element)item.getElementsByTagName("uploader").item(0);
                Element ele_viewCount = (Element)item.getElementsByTagName("viewcount").item(0);
                Element ele_rating = (Element)item.getElementsByTagName("ratingaverage").item(0);
                Element ele_seconds = (Element)item.getElementsByTagName("second").item(0);
                Element ele_dateAdded = (Element)item.getElementsByTagName("dateadded").item(0);
                
                // Every field except the description needs a text child. A missing one throws
                // NullPointerException, which ends the loop and reaches the outer catch, but rows
                // already collected stay in page.
                String sPicLink = ele_picLink.getFirstChild().getNodeValue();
                String sTitle = ele_title.getFirstChild().getNodeValue();
                String sVideoId = ele_videoId.getFirstChild().getNodeValue();
                // Used when the description element or its text is missing. The
                // NullPointerException from reading it is swallowed below.
                String sDescription = " ";
                try {
                  sDescription = ele_description.getFirstChild().getNodeValue();
                } catch(NullPointerException e) {
                }
                String sUploader = ele_uploader.getFirstChild().getNodeValue();
                // Non-numeric view count, rating or length throws NumberFormatException, which is
                // handled the same way as a missing field.
                int nViewCount = Integer.parseInt(ele_viewCount.getFirstChild().getNodeValue());
                float fRating = Float.parseFloat(ele_rating.getFirstChild().getNodeValue());
                int nSeconds = Integer.parseInt(ele_seconds.getFirstChild().getNodeValue());
                
                // The duration is zero-padded and the hour is dropped when it is zero. For
                // example, 3725 seconds gives 01:02:05 and 125 seconds gives 02:05.
                String sHour = Integer.toString(nSeconds / 60 / 60);
                if(sHour.length() == 1)
                  sHour = "0" + sHour;
                String sMinute = Integer.toString(nSeconds / 60 % 60);
                if(sMinute.length() == 1)
                  sMinute = "0" + sMinute;
                String sSecond = Integer.toString(nSeconds % 60);
                if(sSecond.length() == 1)
                  sSecond = "0" + sSecond;
                String sDuration = !sHour.contentEquals("00")
                    ? sHour + ":" + sMinute + ":" + sSecond
                    : sMinute + ":" + sSecond;
                
                String sDetailUrl = "http://www.videoportal.example/detail/" + ele_videoId.getFirstChild().getNodeValue();
                String sDateAdded = ele_dateAdded.getFirstChild().getNodeValue();
                
                VideoItem listItem = new VideoItem(sPicLink, sVideoId, sTitle, sDescription, sUploader,
                                                           nViewCount, fRating, sDuration, sDateAdded);
                if(activity.searchResults != null)
                  page.add(listItem);
                else
                  Toast.makeText(activity.getApplicationContext(), "Woops! there is no search result", Toast.LENGTH_LONG).show();
                // Counted for every parsed row, including rows not added to page.
                activity.nPassWholeItemsNumber++;
              }
              // With page size 10, a page of 7 rows is treated as the last one.
              if(nodes.getLength() < g_nPageSize)
                activity.reachedEnd = true;
            }
            else {
              activity.reachedEnd = true;
              // Posted through handler, which was created with the activity, so onNoResult runs on
              // the activity's thread.
              activity.handler.post(activity.onNoResult);
            }
          }
        } catch (MalformedURLException e) {
          // These rethrows drop the original message and cause. IOException and runtime exceptions
          // pass through to the outer catch unchanged.
          throw new MalformedURLException();
        } catch (UnknownHostException e) {
          throw new UnknownHostException();
        } catch (ParserConfigurationException e) {
          throw new ParserConfigurationException();
        } catch (SAXException e) {
          throw new SAXException();
        } finally {
          // Runs on success and failure alike. The connection is closed, the rows collected so far
          // (possibly none) are appended, and onFetchDone is queued. On failure, the outer catch
          // queues onFetchError after it.
          if(urlConnection != null)
            urlConnection.disconnect();
          activity.runOnUiThread(new ListAppendRunnable(activity.searchResults, page, activity.g_VideoListAdapter));
          activity.runOnUiThread(activity.onFetchDone);
        }
      }
    } catch(Exception e) {
      activity.sErrorMessage = e.toString();
      activity.runOnUiThread(activity.onFetchError);
      e.printStackTrace();
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // A launch intent carrying a watch link with a v parameter starts URL analysis at once. The
    // rest of onCreate still runs and builds the search screen.
    Intent startIntent = getIntent();
    if (startIntent.getDataString() != null) {
      String data = startIntent.getAction();
      Uri myUri = startIntent.getData();
      if (startIntent.getDataString().contains("www.youtube.com/watch?") 
          && startIntent.getDataString().contains("v=")) {
        String sAutoPlayVideoID = myUri.getQueryParameter("v");
        
        // Only an 11-character id is accepted. Anything else shows a toast and closes the activity
        // before the screen is built.
        if(sAutoPlayVideoID == null || sAutoPlayVideoID.length() != 11) {
          Toast.makeText(getApplicationContext(), "Can't parse", Toast.LENGTH_LONG).show();
          finish();
          return ;
        }
        
        g_YoutubeUrlFetcher = new YoutubeUrlFetcher(sAutoPlayVideoID, "youtube.com", myUri.toString());
        
        AnalyzeVideoTask getVideoUrls = new AnalyzeVideoTask(this);
        
        // List clicks run the same task with false instead of true.
        getVideoUrls.execute(true);
      }
    }
    
    prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
    // The download folder sits under external storage, named by a preference with a
    // string-resource default. mkdir creates only the last path level, and its result is not
    // checked.
    String sDownloadPath = Environment.getExternalStorageDirectory() + "/" + prefs.getString(getString(R.string.pref_download_folder_name), 
                                                                                            getString(R.string.defaultdownloadfolder));
    File FileDownloadPath = new File(sDownloadPath);
    try {
      if(false == FileDownloadPath.exists()) {
        FileDownloadPath.mkdir();
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
    
    setContentView(R.layout.search);
    
    helper = new ImageLoader();    
    
    sLocale = prefs.getString("UserLocale", getString(R.string.defaultlocale));
    queryInput = (AutoCompleteTextView) findViewById(R.id.query);
    
    m_History = new SearchHistoryDb(getApplicationContext());
    
    img_search = (ImageButton) findViewById(R.id.search);
    mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    
    img_search.setOnClickListener(new SearchClickListener(this));
    
    img_search.setOnLongClickListener(new CategoryLongClickListener(this));
    
    queryInput.setOnKeyListener(new SearchKeyListener(this));
    
    // This is the adapter's backing list and the same instance that fetchSearchResults passes to
    // ListAppendRunnable.
    searchResults = new ArrayList < VideoItem > ();
    g_VideoListAdapter = new VideoListAdapter(this, this, searchResults);
    app_cxt = this.getApplicationContext();
    setListAdapter(g_VideoListAdapter);
    
    // This local prefs shadows the field but reads the same default preferences. Both flags are
    // rewritten on every launch.
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());    
    SharedPreferences.Editor prefout = prefs.edit();
    prefout.putBoolean("bShowAnnouncement", false);
    prefout.putBoolean("IsDownloadVersion", true);
    prefout.commit();
    
    // This reads bShowAnnouncement2, a different key from the one just written. The announcement
    // dialog shows while that key is false or absent.
    bShowAnnouncement = prefs.getBoolean("bShowAnnouncement2", false);
    
    if(bShowAnnouncement == false) {
      int nId = 0;
      ConfirmDialog2 aCD = new ConfirmDialog2(this, nId, new AnnouncementPrefListener(this), getString(R.string.title_announcement2), getString(R.string.message_for_announcement2), false);
      aCD.show();
    }
    
    // The update check is on unless the preference turns it off.
    boolean bDoCheckForNewVersion = prefs.getBoolean("checknewversion", true);
    
    if(bDoCheckForNewVersion)
    {
      SharedPreferences installPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
      // On the first run with checking on, only the current time is stored. Later runs check once
      // more than three whole days have passed, and then store the new time.
      long nInstallDateFromPref = installPrefs.getLong("InstallDate", 0);
      Calendar AndroidInstallCal = null;
      AndroidInstallCal  = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
      if(nInstallDateFromPref == 0) {
        SharedPreferences.Editor dateOut = installPrefs.edit();
        dateOut.putLong("InstallDate", AndroidInstallCal.getTimeInMillis());
        dateOut.commit();
      }
      else {
        long nDateFromServerSide = AndroidInstallCal.getTimeInMillis();
        
        // Milliseconds are truncated to whole days: 3 days 23 hours gives 3 and does not trigger,
        // while 4 days gives 4.
        long nDateRange = (nDateFromServerSide - nInstallDateFromPref) / 1000 / 60 / 60 / 24;
        if(nDateRange > 3) {
          SharedPreferences.Editor dateOut = installPrefs.edit();
          dateOut.putLong("InstallDate", AndroidInstallCal.getTimeInMillis());
          dateOut.commit();
          
          // The feed is read synchronously on this thread. If it cannot be read, nSilentMode keeps
          // its default of 100, so no dialog is shown.
          fetchUpdateInfo();
          if(nSilentMode < 0) // SilentMode < 0 이면 새버전이 있어도 창을 띄운다.
          {
            int nVersionCode = getVersionCode();
            // The prompt appears only when the feed's newVersionCode is above the installed
            // versionCode.
            if(nVersionCode < newVersionCode)
            {
              // The message is the new-version description when nReasonCode is above 200,
              // otherwise reasonMessage.
              new AlertDialog.Builder(this)
              .setIcon(R.drawable.alert_dialog_icon)
              .setTitle(R.string.UpdateTitle)
              .setMessage(nReasonCode > 200 ? newVersionDescription : reasonMessage)
              .setPositiveButton(R.string.yes, new UpdateDialogListener(this))
              .setNegativeButton(R.string.no, new NoopDialogClickListener(this))
              .create().show(); 
            }
          }
        }
      }
    }
    
    boolean bDownloadVersion = false;
    
    // IsDownloadVersion was committed as true earlier in onCreate, so the first background is
    // always chosen here.
    bDownloadVersion = prefs.getBoolean("IsDownloadVersion", false);
    
    if(bDownloadVersion)
      ((ImageView)findViewById(R.id.main_intro_bg)).setBackgroundResource(R.drawable.bg_intro_alpha_240dpi);
    else
      ((ImageView)findViewById(R.id.main_intro_bg)).setBackgroundResource(R.drawable.jetvd_lite_intro);
    
    // A new ad is requested every time the activity is created.
    AdView adView = (AdView)findViewById(R.id.ad_for_mainview);
    adView.loadAd(new AdRequest());
  }
  
  @Override
  protected void onDestroy() {
    // The image cache is deleted only when the activity is actually finishing, not when it is
    // recreated after a configuration change.
    if(isFinishing()) {
	    File cacheDirectory = new File(Environment.getExternalStorageDirectory() + "/remote-image-view-cache/");
	    if(cacheDirectory.exists()) { 
		    if(false == StorageUtils.deleteRecursive(cacheDirectory))
		    	Toast.makeText(getApplicationContext(), "Deletion Failed", Toast.LENGTH_SHORT).show();
	    	
	    }
    }
    
    // Closes the search-history database that onResume opens.
    if(m_History != null)
      m_History.close();
    super.onDestroy();
  }
  VideoItem selectedItem;
  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    // position indexes searchResults directly, so the list on screen must match that list. The
    // item is kept in selectedItem, so it outlives this call.
    selectedItem = searchResults.get(position);
    String videoId = selectedItem.getVideoId();
    String sPlayUrl = selectedItem.getUrl();
    // Unlike the launch-intent path, this uses the constructor with a trailing 0 and runs the task
    // with false.
    g_YoutubeUrlFetcher = new YoutubeUrlFetcher(videoId, "youtube.com", sPlayUrl, (byte) 0);
    AnalyzeVideoTask getVideoUrls = new AnalyzeVideoTask(this);
    getVideoUrls.execute(false);
    
    super.onListItemClick(l, v, position, id);
  }
  @Override
  protected void onPause() {
    super.onPause();
  }
  
  // 여기서 자동완성 창에 올 데이터를 쓰자.
  SearchHistoryDb m_History = null;
  private Cursor m_History_Cursor = null;
  private SQLiteDatabase m_History_db = null;
  
  @Override
  protected void onResume() {
    // Reopens the history database on every resume, and onDestroy closes it.
    if(m_History != null)
      m_History.open();
    
    m_History_Cursor = m_History.getAll();
    // startManagingCursor hands the cursor's lifecycle to the activity.
    startManagingCursor(m_History_Cursor);
    int nCount = 0;
    int nRowCount = m_History_Cursor.getCount();
    
    String sAutoCompleteList[] = new String[nRowCount];
    // Each row's inputword becomes a dropdown suggestion, in cursor order. With no rows, the query
    // box keeps whatever adapter it had before.
    if(nRowCount > 0 && m_History_Cursor.moveToFirst() == true) {
      for(nCount = 0 ; nCount < nRowCount ; nCount++) {
        sAutoCompleteList[nCount] = m_History_Cursor.getString(m_History_Cursor.getColumnIndex("inputword"));
        m_History_Cursor.moveToNext();
      }
      ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, sAutoCompleteList);
    
      suggestionView = (AutoCompleteTextView)findViewById(R.id.query);
      suggestionView.setAdapter(adapter);
    }
    
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }
  
  @Override
  protected void onStop() {
    super.onStop();
  }

  
  /**
   * The fetch runs on a new thread named jetToyBGThread. The indeterminate progress dialog is
   * shown just after the thread starts, with sKeyword formatted into its message.
   */
  public final void startBackgroundSearch() {
    searchTask = new MainViewFetchRunnable(this) ;
    Thread myNewThread = new Thread(null, searchTask, "jetToyBGThread");
    myNewThread.start();

    String sSnippet = String.format(getResources().getString(R.string.rungetthreadmessage), sKeyword);
    test_main_view.progressDialog = ProgressDialog.show(this,
                                 getString(R.string.rungetthreadmessage1), sSnippet, true);
  }
  private int nPageCurrent = 1;
  private String sKeyword2search = "";
  private Exception runException = null;
  boolean onSearching = false;
  /**
   * Created while the activity is constructed, so it posts to the main thread's looper.
   */
  Handler handler = new Handler();
  
  
  /**
   * These runnables are built once per activity and reused for every search.
   */
  Runnable onFetchDone = new MainViewDoneRunnable(this);

  private AutoCompleteTextView suggestionView;
  /**
   * Running total of rows parsed since the last resetItemCount.
   */
  int nPassWholeItemsNumber = 0;
  Runnable onFetchError = new NetworkErrorRunnable(this);
  Runnable onNoResult = new MainViewNoResultRunnable(this);

  private final int version = 1;
  
  private String updateTitle = null;
  private String currentVersionCode = null;
  private String newVersionDescription =  null;
  private String reasonMessage = null;
  String normalUpdateUrl = null, abnormalUpdateUrl = null;
  /**
   * These defaults keep the update dialog hidden when the feed cannot be read: 100 is not
   * negative, and a newVersionCode of 0 is never above the installed version.
   */
  private int  nSilentMode = 100;
  private int newVersionCode = 0;
  /**
   * Reads the update feed synchronously. If it lists several item elements, the last one's values
   * win. Only URL, I/O and parser exceptions are caught, so a missing element or a non-numeric
   * code throws to the caller.
   */
  private void fetchUpdateInfo() {
    String sUrl_string = getString(R.string.updatefeed);
    
    URL siteUrl;
    HttpURLConnection urlConnection = null;
    try {
      siteUrl = new URL(sUrl_string);
      urlConnection = (HttpURLConnection) siteUrl.openConnection();
      InputStream in = null;
      if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
        in = urlConnection.getInputStream();
        
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doDocument = dBuilder.parse(in);
        Element elementTop = doDocument.getDocumentElement();
        NodeList nodes = elementTop.getElementsByTagName("item");
        reachedEnd = false;
        if(nodes != null && nodes.getLength() > 0) {
          for(int nItemCount = 0 ; nItemCount < nodes.getLength() ; nItemCount++) {
            Element item = ((Element)nodes.item(nItemCount));
            Element ele_currentVersionCode = (Element)item.getElementsByTagName("currentversioncode").item(0);
            Element ele_newVersionCode = (Element)item.getElementsByTagName("newversioncode").item(0);
            Element ele_newVersionDescription = (Element)item.getElementsByTagName("newversiondescription").item(0);
            Element ele_nReasonCode = (Element)item.getElementsByTagName("reasoncode").item(0); // <reasoncode>--</reasoncode>
            Element ele_nSilentMode = (Element)item.getElementsByTagName("silentmode").item(0);   // <silentmode>--</silentmode>
            Element ele_sReasonMessage = (Element)item.getElementsByTagName("reasonmessage").item(0);
            
            Element ele_strNormalUpdateUrl = (Element)item.getElementsByTagName("newversionlocation_normal").item(0);
            Element ele_strAbnormalUpdateUrl = (Element)item.getElementsByTagName("newversionlocation_abnormal").item(0);
            
            currentVersionCode = ele_currentVersionCode.getFirstChild().getNodeValue();
            newVersionCode = Integer.parseInt(ele_newVersionCode.getFirstChild().getNodeValue());
            newVersionDescription = ele_newVersionDescription.getFirstChild().getNodeValue();
            nReasonCode = Integer.parseInt(ele_nReasonCode.getFirstChild().getNodeValue());
            nSilentMode = Integer.parseInt(ele_nSilentMode.getFirstChild().getNodeValue());
            reasonMessage = ele_sReasonMessage.getFirstChild().getNodeValue();
            
            normalUpdateUrl = ele_strNormalUpdateUrl.getFirstChild().getNodeValue();
            abnormalUpdateUrl = ele_strAbnormalUpdateUrl.getFirstChild().getNodeValue();
            
          }
        }
        
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    } finally {
      if(urlConnection != null)
        urlConnection.disconnect();
    }
    
  }

  /**
   * Returns the installed versionCode, or 14 if the package lookup fails.
   */
  private int getVersionCode() {
    int nRet = 14;
    try {
      PackageInfo        pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
      nRet = pInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return nRet;
    
  }
  /**
   * Stays 101 unless the update feed sets it.
   */
  int nReasonCode = 101;
  private boolean bShowAnnouncement;
}
