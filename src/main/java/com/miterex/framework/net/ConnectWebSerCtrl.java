/*
 * Starts a ConnectWebSer call behind a cancellable progress dialog and enforces a time limit from
 * a separate watcher thread. startCtrl creates the dialog and starts the worker. It then starts
 * the watcher with its own copies of the worker, handler and dialog, so a later startCtrl that
 * replaces the fields does not disturb an earlier watch. The Cancel button and the timeout both
 * call cancel, which suppresses the worker's own message.
 */
package com.miterex.framework.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.miterex.framework.R;

import java.util.HashMap;

public class ConnectWebSerCtrl implements Runnable {

	private static ConnectWebSerCtrl instance;
	private ProgressDialog progressDialog;

	private ConnectWebSer conn;
	private boolean isRun = true;
	private Handler handler;
	/**
	 * Thirty seconds. watch polls every 200 ms, and once the limit is exceeded it cancels the
	 * worker and sends RESULT_TIMEOUT to the handler.
	 */
	private long timeOut = 30 * 1000;

	private Context context;

	public static ConnectWebSerCtrl getInstance() {
		if (instance == null) {
			instance = new ConnectWebSerCtrl();
		}

		return instance;
	}

	public void startCtrl(Context context, Handler handler, String serUrl,
			HashMap<String, Object> params, String methodName) {

		startCtrl(context, handler, serUrl, params, methodName, null);

	}

	public void startCtrl(Context context, Handler handler, String serUrl,
			HashMap<String, Object> params, String methodName, String promStr) {

		this.conn = new ConnectWebSer(handler, serUrl, params, methodName);

		this.context = context;

		this.handler = handler;

		setProgress(promStr);

		this.conn.start();

		final ConnectWebSer ctrlConn = this.conn;
		final Handler ctrlHandler = handler;
		final ProgressDialog ctrlDialog = progressDialog;
		Thread ctrlThd = new Thread(new Runnable() {
			public void run() {
				watch(ctrlConn, ctrlHandler, ctrlDialog);
			}
		});

		ctrlThd.start();

	}

	private void setProgress(String promStr) {

		// Reads context, so startCtrl must assign it before this call. An empty promStr keeps the
		// default checking text.
		String GENERAL_CANCEL = context
				.getString(R.string.GENERAL_CANCEL);
		progressDialog = new ProgressDialog(context);
		String msg = context
				.getString(R.string.LOGIN_CHECKING);
		
		if (!TextUtils.isEmpty(promStr)) {
			msg = promStr;
		}

		progressDialog.setMessage(msg);
		progressDialog.setButton(GENERAL_CANCEL,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (conn != null) {
							conn.cancel();
							conn = null;
						}
					}
				});
		progressDialog.show();
	}

	public void run() {
		watch(conn, handler, progressDialog);
	}

	private void watch(ConnectWebSer conn, Handler handler, ProgressDialog progressDialog) {
		long star = System.currentTimeMillis();
		try {
			while (isRun && !conn.isFinish()) {
				if (System.currentTimeMillis() - star > timeOut) {
					conn.cancel();
					handler.sendEmptyMessage(ConnectWebSer.RESULT_TIMEOUT);
					break;
				}
				Thread.sleep(200);
			}
			// A timeout's cancel has also marked the worker finished, so the dialog is dismissed
			// in both outcomes.
			if (conn.isFinish()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
