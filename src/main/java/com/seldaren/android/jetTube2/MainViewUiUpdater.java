package com.seldaren.android.jetTube2;

/**
 * Wraps updateUi so it can be handed to anything that takes a Runnable.
 */
final class MainViewUiUpdater implements Runnable
{
	private test_main_view mainView;
	
	MainViewUiUpdater(final test_main_view _mainView)
	{
		this.mainView = _mainView;
	}
	
	@Override
	public final void run()
	{
		mainView.updateUi();
	}
}
