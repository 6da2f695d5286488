/*
 * Shows a video's comments in a list and pages them in from a comment feed. onCreate reads the
 * video id and title from the starting intent, attaches the adapter to the list and calls
 * loadComments, which runs a CommentFetchRunnable on a new thread while the title-bar spinner
 * shows. fetchComments requests a window of pageSize comments that starts after pageIndex full
 * pages, parses the XML items into CommentItem objects and hands them to the UI thread. The static
 * pageIndex is shared by every instance and is reset to 0 in onCreate.
 */
package com.seldaren.android.jetTube2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CommentListActivity extends jetToyBase {
	/**
	 * Incremented for every parsed item, including items that were not added to the page.
	 */
	int loadedCount = 0;
	String videoId;
	Handler handler = new Handler();
	/**
	 * Static, so it outlives any one activity; onCreate sets it back to 0 before the first load.
	 */
	static int pageIndex = 0;
	/**
	 * Also marks the end of the feed: a page with fewer items than this sets noMoreResults.
	 */
	static int pageSize = 7;
	String videoTitle;
	boolean noMoreResults;
	boolean loading = false;
    CommentListAdapter adapter;
    private ListView listView;
    ArrayList comments;
    String errorMessage;

    /**
     * Each call builds a fresh task and starts it on its own named thread with the spinner
     * showing.
     */
    public final void loadComments() {
        loadTask = new CommentFetchRunnable(this);
        setProgressBarIndeterminateVisibility(true);
        Thread thread = new Thread(null, loadTask, "jetToy_Get_Video_CommentBGThread");
        thread.start();
    }
    
	/**
	 * Created with the activity; fetchComments sends these to the UI thread for the error,
	 * finished and empty-feed cases.
	 */
	Runnable errorUpdate = new CommentErrorRunnable(this);
	Runnable uiUpdate = new CommentDoneRunnable(this);
	Runnable emptyUpdate = new CommentNoResultRunnable(this);
	private Runnable loadTask;

	/**
	 * Refreshes the list, then shows a long toast with the video title between two string
	 * resources.
	 */
	static void updateResults(CommentListActivity activity) {
		activity.adapter.notifyDataSetChanged();
		Toast.makeText(activity.getApplicationContext(),
				activity.getString(R.string.updateResultsmessage1) + activity.videoTitle
						+ activity.getString(R.string.updateResultsmessage2), Toast.LENGTH_LONG).show();
	}

	// Fetches the next page of comments for the video; runs on a background thread.
	static void fetchComments(CommentListActivity activity) {
		// Comments are gathered here and added to comments on the UI thread.
		ArrayList page = new ArrayList();
		HttpURLConnection connection = null;
		try {
			try {
				// startindex is 1-based: with pageIndex 2 and pageSize 7 it is 2*7+1 = 15, so this
				// request asks for comments 15 to 21.
				String url = activity.getString(R.string.jettoy_comment_feed) + "videoID="
						+ URLEncoder.encode(activity.videoId, "UTF-8") + "&startindex="
						+ URLEncoder.encode(Integer.toString(pageIndex * pageSize + 1), "UTF-8") + "&maxnum="
						+ URLEncoder.encode(Integer.toString(pageSize), "UTF-8");
				Log.i("TEST", url);
				connection = (HttpURLConnection) new URL(url).openConnection();
				int responseCode;
				try {
					responseCode = connection.getResponseCode();
				} catch (UnknownHostException e) {
					throw new UnknownHostException();
				}
				// Any other status skips parsing, so no items are added, no error is posted, and
				// only the final uiUpdate runs.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = connection.getInputStream();
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// Keep the parser from resolving external entities where it supports it
					try {
						factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (ParserConfigurationException ignored) {
					}
					NodeList items = factory.newDocumentBuilder().parse(inputStream).getDocumentElement()
							.getElementsByTagName("item");
					activity.noMoreResults = false;
					if (items != null && items.getLength() > 0) {
						// pageIndex advances only when this page had items, so an empty or failed
						// fetch asks for the same window next time.
						if (++pageIndex > 990) {
							pageIndex = 99;
						}
						for (int index = 0; index < items.getLength(); index++) {
							Element item = (Element) items.item(index);
							Element authorElement = (Element) item.getElementsByTagName("author").item(0);
							Element contentElement = (Element) item.getElementsByTagName("content").item(0);
							Element titleElement = (Element) item.getElementsByTagName("title").item(0);
							Element updatedElement = (Element) item.getElementsByTagName("updated").item(0);
							String updated = "";
							String title;
							String content;
							String author;
							// Reading a missing or empty element throws NullPointerException;
							// updated is read last and starts as "", so in every such case all
							// four fields end up blank.
							try {
								author = authorElement.getFirstChild().getNodeValue();
								content = contentElement.getFirstChild().getNodeValue();
								title = titleElement.getFirstChild().getNodeValue();
								updated = updatedElement.getFirstChild().getNodeValue();
							} catch (NullPointerException e) {
								content = "";
								author = "";
								title = "";
							}
							CommentItem comment = new CommentItem(author, content, title, updated);
							if (activity.comments != null) {
								page.add(comment);
							} else {
								Toast.makeText(activity.getApplicationContext(), "Woops! there is no search result",
										Toast.LENGTH_LONG).show();
							}
							activity.loadedCount++;
						}
						// For example, 5 items with pageSize 7 means the feed has no more
						// comments.
						if (items.getLength() < pageSize) {
							activity.noMoreResults = true;
						}
					} else {
						activity.noMoreResults = true;
						activity.handler.post(activity.emptyUpdate);
					}
				}
			} catch (MalformedURLException e) {
				// These throw new exceptions with no message or cause, so errorMessage below
				// carries only the exception class name.
				throw new MalformedURLException();
			} catch (UnknownHostException e) {
				throw new UnknownHostException();
			} catch (ParserConfigurationException e) {
				throw new ParserConfigurationException();
			} catch (SAXException e) {
				throw new SAXException();
			} finally {
				// This runs on success and on failure, so the connection is released and whatever
				// page holds, possibly nothing, is appended on the UI thread.
				if (connection != null)
					connection.disconnect();
				activity.runOnUiThread(new ListAppendRunnable(activity.comments, page, activity.adapter));
			}
		} catch (Exception e) {
			// uiUpdate is still posted after the catch, so after a failure errorUpdate runs and
			// then uiUpdate.
			activity.errorMessage = e.toString();
			activity.runOnUiThread(activity.errorUpdate);
			e.printStackTrace();
		}
		activity.runOnUiThread(activity.uiUpdate);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the window accepts features only before content
		// is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		pageIndex = 0;
		setContentView(R.layout.detailpage_for_tab);
        comments = new ArrayList();
        // comments is the adapter's backing list, so new pages show up once they are added to it
        // and the adapter is notified.
        adapter = new CommentListAdapter(this, this, comments);
        Intent initiatingIntent = this.getIntent();
		videoId = initiatingIntent.getStringExtra("videoID");
		videoTitle = initiatingIntent.getStringExtra("selectedVideoTitle");
		listView = (ListView) findViewById(android.R.id.list);
	    listView.setAdapter(adapter);
        loadComments();
    }

}
