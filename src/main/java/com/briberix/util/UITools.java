/*
 * Shows and hides the app's modal progress, success and alert dialogs through static helpers. The
 * success, wait and cancelable variants all share one waitDialog reference, while the connection
 * messages use a separate missDialog. hideWaitDialog dismisses both and clears them, so the next
 * call builds fresh dialogs. A held dialog is reused with new content rather than rebuilt, and any
 * exception during setup just drops the reference. Several methods fall back to
 * TVBriberixActivity.context when given a null context.
 */
package com.briberix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.briberix.R;
import com.briberix.TVBriberixActivity;

public class UITools {
	// dialog
	private static Dialog missDialog = null;
	private static Dialog waitDialog = null;
	/**
	 * Auto-hide delay in milliseconds, used when showSuccessDialog gets a time of zero or less.
	 */
	private static int default_time = 1000;

	public static void showSuccessDialog(String msg, int time, Context context) {
		// A null context falls back to TVBriberixActivity.context. If that is also null, nothing is
		// shown.
		if (context == null) {
			context = TVBriberixActivity.context;
		}
		try {
			if (context != null) {
				if (waitDialog == null) {
					waitDialog = new Dialog(context, R.style.progress_dialog);
				}

				waitDialog.setContentView(R.layout.success_dialog);
				waitDialog.setCancelable(false);
				waitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				if (msg != null) {
					TextView loadingMsg = waitDialog.findViewById(R.id.success_tv_dialog);
					loadingMsg.setText(msg);
				} else {
					TextView loadingMsg = waitDialog.findViewById(R.id.success_tv_dialog);
					loadingMsg.setVisibility(View.GONE);
				}

				waitDialog.show();
				if (time <= 0) {
					time = default_time;
				}
				// The delayed call runs hideWaitDialog, which closes whatever waitDialog and
				// missDialog are held at that moment, including ones shown after this success
				// dialog. new Handler() binds to the calling thread's Looper, so this must run on
				// a Looper thread such as the main thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						hideWaitDialog();
					}
				}, time);
			}
		} catch (Exception E) {
			// Clearing the reference makes the next call build a new dialog.
			waitDialog = null;
		}
	}

	public static void showMissDialog(Activity context) {
		// Picks the message by connection state, checking the connection first and then camera
		// initialization. When both flags are true, no dialog is shown.
		if (!TVBriberixActivity.connectSuccess) {
			showMissDialog(context.getResources().getString(R.string.connecting_msg), context);
		} else if (!TVBriberixActivity.initSuccess) {
			showMissDialog(context.getResources().getString(R.string.connecting_camera_msg), context);
		}
	}

	private static void showMissDialog(String msg, Activity context) {
		if (context == null) {
			return;
		}
		if (context != null) {

			try {
				if (missDialog == null) {
					missDialog = new Dialog(context, R.style.progress_dialog);
				}
				missDialog.setContentView(R.layout.dialog);
				missDialog.setCancelable(false);
				missDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				if (msg != null) {
					TextView loadingMsg = missDialog.findViewById(R.id.id_tv_loadingmsg);
					loadingMsg.setText(msg);
				} else {
					TextView loadingMsg = missDialog.findViewById(R.id.id_tv_loadingmsg);
					loadingMsg.setVisibility(View.GONE);
				}
				if (missDialog != null) {
					missDialog.show();
				}
			} catch (Exception E) {
				missDialog = null;
			}
		}
	}

	public static void showWaitDialog(String msg, Activity context) {
		if (context == null) {
			return;
		}
		if (context != null) {
			try {
				if (waitDialog == null) {
					waitDialog = new Dialog(context, R.style.progress_dialog);
				}
				waitDialog.setContentView(R.layout.dialog);
				waitDialog.setCancelable(false);
				waitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				if (msg != null) {
					TextView loadingMsg = waitDialog.findViewById(R.id.id_tv_loadingmsg);
					loadingMsg.setText(msg);
				} else {
					TextView loadingMsg = waitDialog.findViewById(R.id.id_tv_loadingmsg);
					loadingMsg.setVisibility(View.GONE);
				}
				if (waitDialog != null) {
					waitDialog.show();
				}
			} catch (Exception E) {
				waitDialog = null;
			}
		}
	}

	public static void showCancelableWaitDialog(String msg, Context context) {
		if (context == null) {
			context = TVBriberixActivity.context;
		}
		if (context != null) {
			try {
				if (waitDialog == null) {
					waitDialog = new Dialog(context, R.style.progress_dialog);
				}
				waitDialog.setContentView(R.layout.dialog);
				waitDialog.setCancelable(true);
				// On cancel the dialog is dismissed and the shared reference is cleared, so
				// isWaitDialogNull reports true afterwards.
				waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						waitDialog = null;
					}
				});
				waitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView loadingMsg = waitDialog.findViewById(R.id.id_tv_loadingmsg);
				loadingMsg.setText(msg);

				if (waitDialog != null) {
					waitDialog.show();
				}
			} catch (Exception E) {
				waitDialog = null;
			}
		}
	}

	public static void showCancelableWaitDialog(String msg, Context context, DialogInterface.OnCancelListener listener) {
		if (context == null) {
			context = TVBriberixActivity.context;
		}
		if (context != null) {
			try {
				if (waitDialog == null) {
					waitDialog = new Dialog(context, R.style.progress_dialog);
				}
				waitDialog.setContentView(R.layout.dialog);
				waitDialog.setCancelable(true);
				// The caller's listener replaces the built-in one, so waitDialog stays set after a
				// cancel unless hideWaitDialog is called.
				waitDialog.setOnCancelListener(listener);
				waitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView loadingMsg = waitDialog.findViewById(R.id.id_tv_loadingmsg);
				loadingMsg.setText(msg);

				if (waitDialog != null) {
					waitDialog.show();
				}
			} catch (Exception E) {
				waitDialog = null;
			}
		}
	}

	public static void hideWaitDialog() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
			// The references are cleared even when a dismiss was skipped. Exceptions are
			// swallowed, so callers can hide at any time.
			waitDialog = null;
			if (missDialog != null) {
				missDialog.dismiss();
			}
			missDialog = null;
			System.gc();
		} catch (Exception e) {
		}
	}

	/**
	 * True after hideWaitDialog, after a failed setup, or after a cancel in the cancelable form
	 * that takes no listener.
	 */
	public static boolean isWaitDialogNull() {
		return waitDialog == null;
	}

	/**
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            信息
	 * @param context 在activity中，调用弹出AlertDialog的时候需要用到此项
	 */
	public static void showSimpleDialog(String title, String message, Context context) {
		if (context == null) {
			context = TVBriberixActivity.context;
		}

		if (context != null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			if (title != null) {
				dialog.setTitle(title);
			}

			if (message != null) {
				dialog.setMessage(message);
			}

			// The confirm button has no listener, so pressing it only closes the dialog.
			dialog.setPositiveButton(context.getResources().getString(R.string.verify_str), null).show();
		}
	}

	/**
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            信息
	 * @param btnSTr
	 *            按钮的字
	 * @param context 在activity中，调用弹出AlertDialog的时候需要用到此项
	 * @param listener 在activity中，btn的onClickListener
	 */
	public static void showSimpleDialog(String title, String message, String btnSTr, Context context,
			DialogInterface.OnClickListener listener) {
		if (context == null) {
			context = TVBriberixActivity.context;
		}

		if (context != null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			if (title != null) {
				dialog.setTitle(title);
			}

			if (message != null) {
				dialog.setMessage(message);
			}

			dialog.setPositiveButton(btnSTr, listener).show();
		}
	}
}
