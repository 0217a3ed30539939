/*
 * Declares one EventBus callback that receives Integer messages on a background thread.
 */
package com.zalderel.ctwl.callback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public interface EventSubscriber {

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	void onEvent(Integer msg);

}
