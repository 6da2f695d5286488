/*
 * Holds one test_main_view and passes it to the static notifyResultsUpdated each time it runs.
 */
package com.seldaren.android.jetTube2;

/**
 * Runs notifyResultsUpdated on whatever thread executes this Runnable.
 */
final class MainViewNoResultRunnable implements Runnable
{
	private test_main_view mainView;
	
	MainViewNoResultRunnable(final test_main_view _mainView)
	{	
		mainView = _mainView;
	}
	
	@Override
	public final void run()
	{
		test_main_view.notifyResultsUpdated(mainView);
	}
}
