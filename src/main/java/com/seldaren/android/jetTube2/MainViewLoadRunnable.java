package com.seldaren.android.jetTube2;

/**
 * Runs notifyResultsUpdated on whatever thread executes this Runnable.
 */
final class MainViewLoadRunnable implements Runnable
{
	private test_main_view mainView;
	
	MainViewLoadRunnable(final test_main_view _mainView)
	{	
		mainView = _mainView;
	}
	
	@Override
	public final void run()
	{
		test_main_view.notifyResultsUpdated(mainView);
	}
}
