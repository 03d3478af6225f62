/*
 * Redraws chain through a single message code: handleMessage invalidates the view and posts the
 * next message delay ms later, and stop removes every queued one, so calling start twice doubles
 * the rate until then.
 */
package com.ZALROVIA.BlockMountain;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * ゲームループ: start()からstop()まで、delayミリ秒ごとにメインスレッドでビューを再描画します。
 */
public class RedrawHandler extends Handler {
	private View view;
	private int delay;

	public RedrawHandler(View view, int delay) {
		super(Looper.getMainLooper());
		this.view = view;
		this.delay = delay;
	}

	public void start() {
		sendEmptyMessage(0);
	}

	public void stop() {
		removeMessages(0);
	}

	@Override
	public void handleMessage(Message msg) {
		view.invalidate();
		sendEmptyMessageDelayed(0, delay);
	}
}
