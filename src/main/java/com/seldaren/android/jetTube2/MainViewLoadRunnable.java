package com.seldaren.android.jetTube2;

/**
 * Runs loadResults on whatever thread executes this Runnable.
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
		mainView.loadResults();
	}
}
