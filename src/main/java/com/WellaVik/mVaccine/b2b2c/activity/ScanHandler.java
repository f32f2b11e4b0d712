/*
 * Runs on the activity's thread and turns messages from the scan into changes on ScanActivity:
 * progress bars, result labels, alert dialogs, toasts and finishing the activity with a result
 * code. A message whose obj is a Bundle carries a progress level; any other message is routed by
 * its what value. The handler keeps no state of its own and reads and writes the activity's fields
 * directly (isStopped, slowWarningShown, cancelled, retryCount, dialog, version, date). Message 10
 * or 12 must install a progress dialog before progress Bundles have any effect, and message 0 can
 * start a countdown that arrives as message 100.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.ScanReportThread;
import com.WellaVik.mVaccine.b2b2c.util.StringResources;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;

import java.util.ArrayList;

/**
 * The no-argument Handler constructor binds this handler to the looper of the thread that builds
 * it, so it must be created on the thread that owns the activity's views, since every branch calls
 * setText or show on them.
 */
public final class ScanHandler extends Handler {

	public ScanHandler(ScanActivity activity) {
		this.activity = activity;
	}

	/**
	 * A non-null Bundle in obj is always handled as a progress update and returns before the what
	 * dispatch, whatever its what value; obj must be null or a Bundle, because any other type
	 * fails the cast with a ClassCastException.
	 */
	@Override
	public void handleMessage(Message msg) {
		/* 진행률 갱신은 Bundle 로 전달됨 */
		Bundle data = (Bundle) msg.obj;
		if (data != null) {
			// A Bundle without the progress key is dropped by the return below.
			if (data.containsKey(StringResources.getText(""))) {
				int progressLevel = data.getInt(StringResources.getText(""));
				// Progress updates are ignored while no dialog has been installed by message 10 or
				// 12, and once the activity is finishing.
				if (activity.isFinishing() || activity.getProgressDialog() == null) {
					return;
				}
				// The dialog is shown on the first update, and shown again if message 11 dismissed
				// it, because the reference is kept.
				if (!activity.getProgressDialog().isShowing()) {
					activity.getProgressDialog().show();
				}
				activity.getProgressDialog().setProgress(progressLevel);
			}
			return;
		}
		/* 검사완료 */
		if (msg.what == 0) {

			// Message 0 is a finished scan; the Scan button is re-enabled only when scanning was
			// not stopped, unlike message 1.
			if (!activity.isStopped) {
				activity.getScanButton().setEnabled(true);
				activity.getScanButton().setFocusable(true);
				activity.getScanButton().setClickable(true);
				activity.getScanButton().setSoundEffectsEnabled(true);	
			}

			activity.progressMaxTerm();

			/* 검사결과가 28자를 초과할 경우 앞 10자와 끝 15자를 표시한다. */
			String resultString = "";
			// Example: a 40-character result is shown as characters 0 to 9, a separator text, then
			// characters 25 to 39; a result of 28 characters or fewer is shown whole.
			if (activity.getScanResult() != null) {
				if (activity.getScanResult().length() <= 28) {
					resultString = activity.getScanResult();
				} else if (activity.getScanResult().length() >= 15) {
					resultString = activity.getScanResult().substring(0, 10)
							+ StringResources.getText("")
							+ activity.getScanResult().substring(
									activity.getScanResult().length() - 15);
				} else {
					resultString = activity.getScanResult();
				}
			}
			// Each label is a string resource found at run time by getResourceId from two keys,
			// with the value appended.
			activity.getScanResultView().setText(
					activity.getString(activity.getResourceId(
							StringResources.getText(""),
							StringResources.getText(""))
					)
							+ resultString);

			activity.getScannedCountView().setText(
					activity.getString(activity.getResourceId(
							StringResources.getText(""),
							StringResources.getText(""))
					)
							+ activity.getScannedCount());

			activity.getVersionView().setText(
					activity.getString(activity.getResourceId(
							StringResources.getText(""),
							StringResources.getText(""))
					)
							+ activity.getEngine().getVersion());

			// With extra info present, it is appended to the status text between two fixed pieces
			// of text.
			if (!activity.hasExtraInfo()) {
				activity.getStatusView().setText(
						activity.getString(activity.getResourceId(
								StringResources.getText(""),
								StringResources.getText(""))
						)
								+ activity.getStatusText());
			} else {
				activity.getStatusView().setText(
						activity.getString(activity.getResourceId(
								StringResources.getText(""),
								StringResources.getText(""))
						)
								+ activity.getStatusText()
								+ StringResources.getText("")
								+ activity.getExtraInfo()
								+ StringResources.getText(""));
			}

			// version and date are copied from the engine only when they are non-null and empty,
			// so a value already set is kept and a null stays null.
			if (activity.version != null && activity.version.length() == 0) {
				activity.version = activity.getEngine().getVersion();
			}

			if (activity.date != null && activity.date.length() == 0) {
				activity.date = activity.getEngine().getDate();
			}

			// The summary follows the same rule but is filled only when extra info exists.
			if (activity.hasExtraInfo() && activity.getSummary() != null
					&& activity.getSummary().length() == 0) {
				activity.setSummary(activity.getEngine().getSummary());
			}
			
			// Example: a start 5000 ms ago gives 5 seconds; 30 of 50 scanned gives 3000 / 50 = 60
			// percent, and integer division drops fractions, so 89.9 percent counts as 89.
			int elapsedTime = (int) ((System.currentTimeMillis() - activity.getStartTime()) / 1000);
			int progress = (activity.getScannedCount() * 100) / activity.getTotalCount();
			
			// The slow-scan warning needs more than 3 seconds elapsed and less than 90 percent
			// done, and slowWarningShown limits it to once per activity.
			if (activity.slowWarningEnabled && !activity.slowWarningShown
					&& elapsedTime > 3 && progress < 90) {

				// Without the custom dialog, only cancelled is set, which makes each later message
				// 100 return early.
				if (activity.useCustomDialog()) {
					/* 스캔 시간에 따른 카운트 다운 */
					/* 3초 이내에 스캔완료되면 해당 코드로 진입하지 않음 */
					activity.dialog = new Dialog(activity);
					activity.dialog
							.setContentView(activity.getResourceId(
									StringResources
											.getText(""),
									StringResources
											.getText(""))
							);

					// Clearing the dim and setting FLAG_NOT_TOUCH_MODAL lets touches outside the
					// dialog reach the activity beneath it.
					activity.dialog.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					activity.dialog
							.getWindow()
							.setFlags(
									WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
									WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

					// The flag is set before show, so a finishing activity that skips show does
					// not try the warning again.
					activity.slowWarningShown = true;
					
					if (!activity.isFinishing()) {
						activity.dialog.show();
					}
					// setContentView has already inflated the layout, so these lookups work even
					// when show was skipped.
					activity.setCountdownView((TextView) activity.dialog
							.findViewById(activity
									.getResourceId(
											StringResources
													.getText(""),
											StringResources
													.getText(""))
									));

					// Starts the countdown by posting message 100 to activity.timerHandler after
					// 1000 ms.
					activity.timerHandler.sendEmptyMessageDelayed(100, 1000);

					activity.setCancelButton((Button) activity.dialog
							.findViewById(activity
									.getResourceId(
											StringResources
													.getText(""),
											StringResources
													.getText(""))
									));

					activity.getCancelButton().setEnabled(true);
					activity.getCancelButton().setFocusable(true);
					activity.getCancelButton().setClickable(true);
					activity.getCancelButton().setSoundEffectsEnabled(true);

					/* 버튼 클릭 리스너 */
					activity.getCancelButton().setOnClickListener(new ScanHandlerDismissListener(this));
				} else {
					activity.cancelled = true;
				}
			}
		}
		else if (msg.what == 1) {
			// Message 1 is like message 0, but it re-enables the button regardless of isStopped,
			// builds labels from StringResources text, not string resources, and neither fills
			// version or date nor checks for a slow scan.
			activity.getScanButton().setEnabled(true);
			activity.getScanButton().setFocusable(true);
			activity.getScanButton().setClickable(true);
			activity.getScanButton().setSoundEffectsEnabled(true);	
			

			activity.progressMaxTerm();
				
			String resultString = "";
			if (activity.getScanResult() != null) {
				if (activity.getScanResult().length() <= 28) {
					resultString = activity.getScanResult();
				} else if (activity.getScanResult().length() >= 15) {
					resultString = activity.getScanResult().substring(0, 10)
							+ StringResources.getText("")
							+ activity.getScanResult().substring(
									activity.getScanResult().length() - 15);
				} else {
					resultString = activity.getScanResult();
				}
			}
			activity.getScanResultView().setText(
  	                StringResources.getText("") + resultString);
			activity.getScannedCountView().setText(
  	                StringResources.getText("") + activity.getScannedCount());
			
			if(!activity.hasExtraInfo()) {
				activity.getStatusView().setText(
	  	                StringResources.getText("") + activity.getStatusText());
			}
			else {
				activity.getStatusView().setText(
		  	                StringResources.getText("") + activity.getStatusText() + StringResources.getText("") + activity.getExtraInfo() + StringResources.getText(""));				
			}
			
			activity.getVersionView().setText(
  	                StringResources.getText("") + activity.getEngine().getVersion());
			
	     }
		else if (msg.what == 2) {
			/* 사용하지 않는 메시지 */
		}
		else if (msg.what == 3) {
			// Message 3 changes only the enabled state; the focus, click and sound flags are left
			// as they are.
			activity.getScanButton().setEnabled(true);
		}
		else if (msg.what == 4) {

			// setCancelable(false) keeps the back key from closing the dialog, so its single
			// button, handled by ScanActivityRescanListener, is the only way out.
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle(StringResources.getText(""))
			        .setMessage(StringResources.getText(""))
					.setCancelable(false)
					.setPositiveButton(StringResources.getText(""),
									new ScanActivityRescanListener(this)).create();

			// The isFinishing check keeps the dialog from being shown for an activity that is
			// going away; the same guard appears before each alert below.
			if (!activity.isFinishing() && dialog != null) {
				dialog.show();
			}
		} 
		else if (msg.what == 5) {
			// Toast messages pass their own what value to Global.ToastMessage as the message code.
			Global.ToastMessage(activity.getBaseContext(), 5);
			
			// Message 5 ends the activity with the EMPTY_VIRUS result.
			activity.setResult(Constants.EMPTY_VIRUS);
			activity.finish();
	   }
		else if (msg.what == 9) {
			Global.ToastMessage(activity.getBaseContext(), 9);
	   }
		/* initial progress dialog */
		else if (msg.what == 10) {
			// Message 10 replaces any earlier progress dialog without dismissing it; the
			// horizontal style shows a level and stays hidden until the first progress Bundle
			// arrives.
			activity.setProgressDialog(new ProgressDialog(activity));
			activity.getProgressDialog().setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			activity.getProgressDialog().setMessage(activity.getString(activity.getResourceId(
					StringResources.getText(""),
					StringResources.getText(""))));
		}
		/* close progress dialog */
		else if (msg.what == 11) {
			// The reference is kept after dismiss, so a later progress Bundle shows the same
			// dialog again.
			if (activity.getProgressDialog() != null && !activity.isFinishing()) {
				activity.getProgressDialog().dismiss();
			}
		}
		/* initial indeterminate progress dialog */
		else if (msg.what == 12) {
			// Message 12 uses a spinner with no level and shows it right away.
			activity.setProgressDialog(new ProgressDialog(activity));
			activity.getProgressDialog().setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.getProgressDialog().setMessage(activity.getString(activity.getResourceId(
					StringResources.getText(""),
					StringResources.getText(""))));
			if (!activity.isFinishing() && activity.getProgressDialog() != null) {
				activity.getProgressDialog().show();
			}
	   }
		else if (msg.what == 13) {
			/* UI Thread 에서 토스트 메시지를 사용 */
			Global.ToastMessage(activity.getBaseContext(), 13);
	   }
		else if (msg.what == 14) {
			Global.ToastMessage(activity.getBaseContext(), 14);
	   }
		else if (msg.what == 15) {
			Global.ToastMessage(activity.getBaseContext(), 15);
	   }
		else if (msg.what == 16) {

			// Rebuilds the list with renewalVList; if one or more entries remain, scanning
			// restarts with getPendingVList(), not with the renewed list, and otherwise the
			// activity ends with SCAN_STOP.
			PackageManager manager = activity.getApplicationContext()
					.getPackageManager();

			activity.setRenewedVList(activity.getVListManager()
					.renewalVList(manager,
							activity.getVListManager().getVList()));

			if (activity.getRenewedVList() != null
					&& activity.getRenewedVList().size() >= 1) {
				activity.startScanning(activity.getPendingVList());
			} 
			/* 더 이상 남은 목록이 없는 경우 */
			else {
				activity.setResult(Constants.SCAN_STOP);
				activity.finish();
			}
		}
		else if (msg.what == 92) {
			// Messages 92 to 96 and 200 each show a non-cancelable alert whose buttons hand this
			// handler to a listener class, which decides what happens next.
			String message = activity.getString(activity.getResourceId(
					StringResources.getText(""),
					StringResources
							.getText("")));

			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle(
							activity.getString(activity.getResourceId(StringResources
									.getText(""),
									StringResources
											.getText(""))
							))
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(activity.getString(activity.getResourceId(StringResources.getText(""),
									StringResources
											.getText(""))
							), new ScanDialogResult1240Listener(this)).create();

			if (!activity.isFinishing() && dialog != null) {
				dialog.show();
			}

		} 
		else if (msg.what == 93) {
			String message;
				
			// When isPrefixed is true, the activity's prefix and a separator come before the
			// resource message.
			if(activity.isPrefixed()) {
				message = activity.prefix + StringResources.getText("") + activity.getString(activity.getResourceId(
						StringResources.getText(""),
						StringResources.getText("")));
			}  else {
				message = activity.getString(activity.getResourceId(
						StringResources.getText(""),
						StringResources.getText("")));
			}

			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle(
							activity.getString(activity.getResourceId(StringResources
									.getText(""),
									StringResources.getText(""))
							))
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(activity.getString(activity.getResourceId(StringResources.getText(""),
									StringResources
											.getText(""))
							), new ScanDialogResult1200Listener(this)).create();

			if (!activity.isFinishing() && dialog != null) {
				dialog.show();
			}
	   }
		else if (msg.what == 94) {
			String message = activity.getString(activity.getResourceId(
					StringResources.getText(""),
					StringResources.getText("")));

			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle(activity.getString(activity.getResourceId(StringResources.getText(""),
							        StringResources.getText("")
									)))
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(activity.getString(activity.getResourceId(StringResources.getText(""),
									StringResources
											.getText(""))
							), new ScanHandlerResult1200Listener(this)).create();

			if (!activity.isFinishing() && dialog != null) {
				dialog.show();
			}
		} 
		else if (msg.what == 95) {
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle(activity.getString(activity.getResourceId(StringResources.getText(""),
							        StringResources.getText(""))))
					.setMessage(activity.getString(activity.getResourceId(StringResources.getText(""),
							        StringResources.getText(""))))
					.setCancelable(false)
					.setPositiveButton(activity.getString(activity.getResourceId(StringResources.getText(""),
							        StringResources.getText(""))), new ScanActivityResult1220Listener(this))
							.create();

			if (!activity.isFinishing() && dialog != null) {
				dialog.show();
			}
	   }
		else if (msg.what == 96) {
			// Message 96 offers two ways out: the positive button goes to the finish listener and
			// the negative one to the relaunch listener.
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle(activity.getString(activity.getResourceId(StringResources.getText(""),
							        StringResources.getText(""))))
					.setMessage(activity.getString(activity.getResourceId(StringResources.getText(""),
									StringResources.getText(""))))
					.setCancelable(false)
					.setPositiveButton(activity.getString(activity.getResourceId(StringResources.getText(""),
							        StringResources.getText(""))), new ScanActivityResult1210FinishListener(this))
							.setNegativeButton(activity.getString(activity.getResourceId(
											StringResources.getText(""),
											StringResources.getText(""))), new ScanActivityResult1210RelaunchListener(this))
							.create();

			if (!activity.isFinishing() && dialog != null) {
				dialog.show();
			}
	   }
		else if (msg.what == 97) {

			// A report is sent only when reporting is enabled and the URL is non-null and not
			// empty; the report thread gets its own renewed list, built apart from the one stored
			// below.
			if (activity.isReportEnabled() &&
					activity.getReportUrl() != null
					&& !activity.getReportUrl().equalsIgnoreCase("")) {
				ArrayList<String> packageList = activity.getVListManager()
						.renewalVList(activity.getPackageManager(), activity.getVListManager()
								.getVList());
				new ScanReportThread(activity
						.getApplicationContext(),
						activity.getReportUrl(), packageList)
						.start();
			}

			PackageManager manager = activity.getApplicationContext()
					.getPackageManager();

			activity.setRenewedVList(activity.getVListManager()
					.renewalVList(manager,
							activity.getVListManager().getVList()));

			VLog.log(activity.getLogTag(), StringResources.getText("") + activity.getRenewedVList().size());

			// Same rule as message 16, but an empty list ends the activity with EMPTY_VIRUS
			// instead of SCAN_STOP.
			if (activity.getRenewedVList() != null
					&& activity.getRenewedVList().size() >= 1) {
				activity.startScanning(activity.getPendingVList());
			} /* 더 이상 남은 목록이 없는 경우 */
			else {
				activity.setResult(Constants.EMPTY_VIRUS);
				activity.finish();
			}

		}
		else if (msg.what == 98) {
			// The positive button label is StringResources text, not a string resource as in the
			// other alerts.
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle(activity.getString(activity.getResourceId(StringResources.getText(""),
							        StringResources.getText(""))))
					.setMessage(activity.getString(activity.getResourceId(StringResources.getText(""),
									StringResources.getText(""))))
					.setCancelable(false)
					.setPositiveButton(StringResources.getText(""), 
									new ScanDialogResultOkListener(this))
					.create();

			if (!activity.isFinishing() && dialog != null) {
				dialog.show();
			}
	    	
		}
		else if (msg.what == 99) {
			// Message 99 ends the activity with the EXIST_VIRUS_CASE2 result.
			activity.setResult(Constants.EXIST_VIRUS_CASE2);
			activity.finish();
	   }
		/* 카운트 다운 타이머 */
		else if (msg.what == 100) {
			// retryCount goes up even when cancelled is set; since this branch posts nothing, any
			// next tick must come from elsewhere.
			activity.retryCount++;
			if (activity.cancelled) {
				return;
			}
			// Example: starting from 0, the fourth message 100 makes retryCount 4, which is above
			// 3, so the activity ends with EMPTY_VIRUS unless cancelled was set.
			if (activity.retryCount > 3) {
				activity.setResult(Constants.EMPTY_VIRUS);
				activity.finish();
				return;
			}
	   }
		else if (msg.what == 200) {
			// Message 200 shows a one-button alert handled by ScanHandlerResult1250Listener.
			String message = activity.getString(activity.getResourceId(
					StringResources.getText(""),
					StringResources.getText("")));

			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle(
							activity.getString(activity.getResourceId(StringResources
									.getText(""),
									StringResources.getText(""))))
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(activity.getString(activity.getResourceId(
									StringResources.getText(""),
									StringResources.getText(""))
							), new ScanHandlerResult1250Listener(this)).create();

			if (!activity.isFinishing() && dialog != null) {
				dialog.show();
			}
		}
	}

	public final ScanActivity activity;
}
