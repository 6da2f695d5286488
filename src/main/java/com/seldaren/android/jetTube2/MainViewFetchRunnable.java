/*
 * Calls test_main_view.fetchSearchResults for the one screen it holds, on whichever thread runs
 * it.
 */
package com.seldaren.android.jetTube2;

/**
 * Wraps fetchSearchResults so it can be handed to anything that takes a Runnable.
 */
final class MainViewFetchRunnable implements Runnable
{
	private test_main_view mainView;
	
	MainViewFetchRunnable(final test_main_view _mainView)
	{
		this.mainView = _mainView;
	}
	
	@Override
	public final void run()
	{
		test_main_view.fetchSearchResults(mainView);
	}
}
