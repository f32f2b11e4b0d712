/*
 * Runs a keypad screen inside an Activity. It builds a qwerty or number keyboard view, swaps the
 * key adapter for each key type, and handles touch, click and long-click events for the keys. Each
 * character click stores an encrypted key index in the CoreMisInfo key history, while the display
 * gets only an asterisk. DONE passes the history to a security mode and returns the result through
 * setResult, and CANCEL returns an empty result. Touch-down shows key popups through
 * CoreMisNoticeView, and UIHandler hides them 50 ms after release. A long BACK press starts
 * BackKeyThread, which posts a delete to UIHandler every 50 ms.
 */
package kr.co.dorvanix.coremis.keyboard.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.net.URLEncoder;
import java.util.ArrayList;

import kr.co.dorvanix.coremis.IPMain;
import kr.co.dorvanix.coremis.corelib.util.CLog;
import kr.co.dorvanix.coremis.corelib.util.CToast;
import kr.co.dorvanix.coremis.corelib.util.crypto.CryptoBase;
import kr.co.dorvanix.coremis.keyboard.CLocalCryptoData;
import kr.co.dorvanix.coremis.keyboard.CoreMisInfo;
import kr.co.dorvanix.coremis.keyboard.OnCoreMisListener;
import kr.co.dorvanix.coremis.keyboard.securitymode.FactorySecurityMode;
import kr.co.dorvanix.coremis.keyboard.ui.adapter.CLowerAdapter;
import kr.co.dorvanix.coremis.keyboard.ui.adapter.CNumberAdapter;
import kr.co.dorvanix.coremis.keyboard.ui.adapter.CSpecialpAdapter;
import kr.co.dorvanix.coremis.keyboard.ui.adapter.CUpperAdapter;
import kr.co.dorvanix.coremis.keyboard.ui.adapter.CoreMisAdapter;
import kr.co.dorvanix.coremis.keyboard.ui.view.CBaseKeyboardView;
import kr.co.dorvanix.coremis.keyboard.ui.view.CNumberLayout;
import kr.co.dorvanix.coremis.keyboard.ui.view.CQwertyLayout;

public class CoreMisView implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {
	public CoreMisInfo m_CoreMisInfo = null;
	public Activity mActivity = null;
	public RelativeLayout m_oKeyBoardLayout = null;
	public UIHandler mHandler = null;
	public CoreMisNoticeView m_oCKeyNoticeView = null;
	public BackKeyThread m_oBackThread = null;
	public CoreMisAdapter mAdapter = null;
	public static final String LOWER_TAG = "LOWER";
	public static final String UPPER_TAG = "UPPER";
	public static final String SPECIAL_TAG = "SPECIAL";
	public static final String BACK_TAG = "BACK";
	public static final String RAND_TAG = "RAND";
	public static final String DONE_TAG = "DONE";
	public static final String CANCEL_TAG = "CANCEL";
	public static final String SPACE_TAG = "SPACE";
	public OnCoreMisListener m_oKeyBoardListener = null;
	public CryptoBase m_oCryptoBase = null;
	public void setOnKeyBoardListener(OnCoreMisListener oKeyBoardListener) {
		m_oKeyBoardListener = oKeyBoardListener;
	}
	
	public void reAlign() {
		if (mAdapter != null) {
			mAdapter.reAlignment();
		}
	}
	
	public void setText(String strValue) {
		mAdapter.getKeyboardView().getDisplayLayout().setText(strValue);
	}
	
	public String getText() {
		return mAdapter.getKeyboardView().getDisplayLayout().getText().toString();
	}
	
	public CoreMisView(Activity activity, Bundle bundle) {
		mActivity = activity;
		// The crypto object is fetched before any key press, because addText encrypts each key
		// index with it.
		m_oCryptoBase = IPMain.getInstance(activity).getLibSiteBase().getCryptoBase();
		CLog.e("CoreMisView coremisInfo");
		// CoreMisInfo must be read before initKeyboard, which switches on its key type. The notice
		// view needs the layout that initKeyboard creates, and the adapter must exist before
		// reAlign and the title call use it.
		m_CoreMisInfo = (CoreMisInfo)bundle.getParcelable("COREMIS_INFO");
		initKeyboard();
		m_oCKeyNoticeView = new CoreMisNoticeView(mActivity, m_oKeyBoardLayout);
		mHandler = new UIHandler();
		changeKeyBoard(m_CoreMisInfo.getKeyType());
		reAlign();
		mAdapter.getKeyboardView().getTitleLayout().setTitle(m_CoreMisInfo.getTitleMessage());
	}
	
	private void initKeyboard() {
		m_oKeyBoardLayout = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams oLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		m_oKeyBoardLayout.setLayoutParams(oLayoutParam);
		CBaseKeyboardView oView = null;
		// Types 1-3 share the qwerty view and type 4 uses the number view; any other value adds no
		// view. This object is passed as all three listeners it implements.
		switch(m_CoreMisInfo.getKeyType()) {
			case 1:
			case 2:
			case 3:
				oView = new CQwertyLayout(mActivity, m_CoreMisInfo.getScrnType());
				break;
			case 4:
				oView = new CNumberLayout(mActivity, m_CoreMisInfo.getScrnType());
				break;
		}
		if (oView != null) {
			oView.setEvent(this, this, this);
			m_oKeyBoardLayout.addView(oView);
		}
	}
	
	public RelativeLayout getKeyBoardLayout() {
		return m_oKeyBoardLayout;
	}
	
	// Key types: 1 lower, 2 upper, 3 special, 4 number
	public void changeKeyBoard(int nKeyType) {
		// Out-of-range values such as 0 or 5 fall back to 1, so one of the four adapters is always
		// created.
		if (nKeyType < 1 || nKeyType > 4) {
			nKeyType	= 1;
		}
		m_CoreMisInfo.setKeyType(nKeyType);
		CoreMisAdapter oNewAdapter = null;
		switch(m_CoreMisInfo.getKeyType()) {
			case 1:
				oNewAdapter = new CLowerAdapter(mActivity, m_oKeyBoardLayout);
				break;
			case 2:
				oNewAdapter = new CUpperAdapter(mActivity, m_oKeyBoardLayout);
				break;
			case 3:
				oNewAdapter = new CSpecialpAdapter(mActivity, m_oKeyBoardLayout);
				break;
			case 4:
				oNewAdapter = new CNumberAdapter(mActivity, m_oKeyBoardLayout);
				break;
		}
		// The old adapter is destroyed before the new one draws into the same layout.
		if (mAdapter != null) {
			mAdapter.destory();
		}
		if (oNewAdapter != null) {
			oNewAdapter.OnDraw();
			mAdapter = oNewAdapter;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every branch returns false, so the click and long-click handling still runs after this
		// listener.
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				String strTag = (String)v.getTag();
				// Only untagged character keys trigger popups; tagged function keys do not.
				if (strTag == null || strTag.length() <= 0) {
					m_oCKeyNoticeView.createView(mAdapter.getKeyboardView().getKeyList(), (ImageView)v, m_CoreMisInfo.getNoticeCount(), m_CoreMisInfo.getKeyType());
					m_oCKeyNoticeView.show();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Dismissal is delayed 50 ms through the handler. An extra dismiss message is
				// harmless because hide on an empty list does nothing.
				mHandler.sendEmptyMessageDelayed(UIHandler.MSG_NOTICE_DISMISS, 50);
				// A key that is no longer pressed gets no click, so the repeat thread is stopped here.
				if (!v.isPressed() && BACK_TAG.equals(v.getTag())) {
					stopBackThread();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (BACK_TAG.equals(v.getTag())) {
					stopBackThread();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw screen coordinates are compared with the key's global visible rect, so
				// sliding off the key hides its popups.
				if (isTouchContains(v, event.getRawX(), event.getRawY()) == false) {
					mHandler.sendEmptyMessageDelayed(UIHandler.MSG_NOTICE_DISMISS, 50);
				}
				break;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		String strTag = (String)view.getTag();
		if (CoreMisView.CANCEL_TAG.equals(strTag)) {
			Intent intent = new Intent();
			// Cancel always reports an empty string and length 0 with RESULT_CANCELED.
			intent.putExtra("INPUT_STRING", "");
			intent.putExtra("INPUT_LENGTH", 0);
			intent.putExtra("INPUT_ID", m_CoreMisInfo.getInputID());
			mActivity.setResult(Activity.RESULT_CANCELED, intent);
			mActivity.finish();
		} else if (CoreMisView.LOWER_TAG.equals(strTag)) {
			changeKeyBoard(1);
		} else if (CoreMisView.UPPER_TAG.equals(strTag)) {
			// UPPER is ignored while the special keyboard (type 3) is showing.
			if (m_CoreMisInfo.getKeyType() != 3) {
				changeKeyBoard(2);
			}
		} else if (CoreMisView.SPECIAL_TAG.equals(strTag)) {
			changeKeyBoard(3);
		} else if (CoreMisView.BACK_TAG.equals(strTag)) {
			// With no repeat thread, a click deletes one character. If a thread exists, this click
			// is the release after a long press, so the thread is stopped instead of deleting once
			// more.
			if (m_oBackThread == null) {
				deleteText();
			} else {
				m_oBackThread.stopThread();
				m_oBackThread = null;
			}
		} else if (CoreMisView.RAND_TAG.equals(strTag)) {
			reAlign();
		} else if (CoreMisView.DONE_TAG.equals(strTag)) {
			String strResult = "";
			ArrayList<String> oList	= m_CoreMisInfo.getKeyHistory();
			// An empty history leaves the result empty without calling the security mode.
			if (oList != null && oList.size() > 0) {
				strResult = FactorySecurityMode.createMisSite(mActivity, m_CoreMisInfo.getSecurityMode()).onDone(oList);
			}
			// The result is URL-encoded as UTF-8 only when an input ID is set.
			if (m_CoreMisInfo.getInputID() != null && m_CoreMisInfo.getInputID().length() > 0) {
				try {
					strResult = URLEncoder.encode(strResult, "UTF-8");
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			Intent intent = new Intent();
			intent.putExtra("INPUT_STRING", strResult);
			intent.putExtra("INPUT_LENGTH", oList.size());
			intent.putExtra("INPUT_ID", m_CoreMisInfo.getInputID());
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
		} else {
			// The listener sees the key before its index is recorded.
			if (m_oKeyBoardListener != null) {
				m_oKeyBoardListener.onKeyClick(view);
			}
			addText(view);
		}
		
	}

	/**
	 * A Handler created with no arguments is bound to the Looper of the thread that constructs
	 * CoreMisView, so deletes and dismissals run there.
	 */
	public class UIHandler extends Handler {
		private final static int MSG_DELETE = 0;
		private final static int MSG_NOTICE_DISMISS = 1;
		
		private UIHandler() {
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case MSG_DELETE:
					deleteText();
					break;
				case MSG_NOTICE_DISMISS:
					m_oCKeyNoticeView.hide();
					break;
			}
		}
	}
	
	public class BackKeyThread extends Thread {
		/**
		 * Marked volatile so that a stop called from the UI thread is seen by the loop.
		 */
		public volatile boolean m_bIsLongBack = true;
		/**
		 * Sleeps 50 ms and then posts one delete, looping until m_bIsLongBack is false; holding
		 * for one second gives about 20 deletes. A stop that arrives during the sleep still lets
		 * one more delete be posted.
		 */
		public void run() {
			super.run();
			while (m_bIsLongBack) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(UIHandler.MSG_DELETE);
			}
		}
		
		public void stopThread() {
			m_bIsLongBack = false;
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		String strTag = (String)v.getTag();
		// Only one repeat thread runs at a time. Returning false lets the click still fire on
		// release, which is where onClick stops the thread.
		if (BACK_TAG.equals(strTag) && m_oBackThread == null) {
			m_oBackThread = new BackKeyThread();
			m_oBackThread.start();
		}
		return false;
	}
	
	private void stopBackThread() {
		if (m_oBackThread != null) {
			m_oBackThread.stopThread();
			m_oBackThread = null;
		}
	}
	
	private boolean isTouchContains(View v, float x, float y) {
		Rect oRect = new Rect();
		v.getGlobalVisibleRect(oRect);
		// Edges count as inside, in screen coordinates.
		if (oRect.left <= x && oRect.right >= x &&
			oRect.top <= y && oRect.bottom >= y) {
			return true;
		}
		return false;
	}
	
	public void addText(View v) {
		String strText = getText();
		boolean bIsIgnore = false;
		if (strText != null && strText.length() > 0) {
			// A limit of -1 means no limit. With limit 6, a display holding six asterisks makes
			// further keys show a toast saying no more input is possible, and nothing is recorded.
			if (m_CoreMisInfo.getInputLimit() != -1 && strText.length() >= m_CoreMisInfo.getInputLimit()) {
				bIsIgnore = true;
			}
		}
		if (bIsIgnore) {
			CToast.getInstance(mActivity).showToast("더이상 입력이 불가능 합니다.");
			return;
		}
		// The adapter maps the view to a key index, for example 12. That index's decimal string,
		// "12", is encrypted and appended to the history, so the plain character is never stored.
		int nIndex = mAdapter.getKeyIndex(v);
		if (nIndex > -1) {
			String strIndex = nIndex + "";
			String strHistory = m_oCryptoBase.encryption(strIndex);
			m_CoreMisInfo.getKeyHistory().add(strHistory);
			ArrayList<String> oList = m_CoreMisInfo.getKeyHistory();
			if (oList != null && oList.size() > 0) {
				String strResult = FactorySecurityMode.createMisSite(mActivity, m_CoreMisInfo.getSecurityMode()).onDone(oList);
				CLocalCryptoData oData = new CLocalCryptoData();
				
				try {
					oData.decryptString(strResult);
				} catch(Exception e) {}
			}
		}
		// The display only ever receives asterisks, one per accepted click.
		strText += "*";
		setText(strText);
	}
	
	public void deleteText() {
		String strText = getText();
		// The history entry and the display character are removed independently; on empty input
		// each step is skipped, and setText still runs.
		if (m_CoreMisInfo.getKeyHistory().size() > 0) {
			m_CoreMisInfo.getKeyHistory().remove(m_CoreMisInfo.getKeyHistory().size() - 1);
		}
		if (strText != null) {
			int nLength = strText.length();
			if (nLength > 0) {
				strText = strText.substring(0, nLength - 1);
			}
		}
		setText(strText);
	}
	
	public void onRestore(Bundle bundle) {
		// Replaces the info, including its key history, with the saved copy, then rebuilds the
		// adapter for the saved key type before restoring the text and title.
		m_CoreMisInfo = (CoreMisInfo)bundle.getParcelable("COREMIS_INFO");
		changeKeyBoard(m_CoreMisInfo.getKeyType());
		setText(m_CoreMisInfo.getInputString());
		mAdapter.getKeyboardView().getTitleLayout().setTitle(m_CoreMisInfo.getTitleMessage());
	}
	
	public Bundle onSave(Bundle bundle) {
		// The displayed asterisks are copied into the info so that onRestore can put them back.
		m_CoreMisInfo.setInputString(getText());
		bundle.putParcelable("COREMIS_INFO", m_CoreMisInfo);
		return bundle;
	}
}
