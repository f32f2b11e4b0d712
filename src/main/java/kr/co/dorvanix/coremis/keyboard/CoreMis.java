/*
 * Entry point for showing the secure keypad. The setters store options in a CoreMisInfo. show()
 * displays a progress dialog, then either completes locally or fetches a keypad pattern from the
 * server. Results reach the caller through OnCoreMisStateListener as a code and a message. On
 * success, the CoreMisInfo is sent by Intent to CoreMisActivity, which is started for result with
 * the caller's request code. The setters must be called before show(), because the Intent carries
 * the info as it stands at that point.
 */
package kr.co.dorvanix.coremis.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import kr.co.dorvanix.corelib.exposure.PListener;
import kr.co.dorvanix.coremis.IPMain;
import kr.co.dorvanix.coremis.IPResultMsg;
import kr.co.dorvanix.coremis.MisSiteValue;
import kr.co.dorvanix.coremis.core.network.INetworkListener;
import kr.co.dorvanix.coremis.core.network.NetworkManager;
import kr.co.dorvanix.coremis.core.util.DUtil;
import kr.co.dorvanix.coremis.corelib.util.CDialog;
import kr.co.dorvanix.coremis.corelib.util.CLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.integrity.TaskScheduler;

public class CoreMis implements PListener {
	/**
	 * Intent extra key under which the CoreMisInfo is sent to CoreMisActivity.
	 */
	public static final String COREMIS_INFO = "COREMIS_INFO";
	public static final String INPUT_ID = "INPUT_ID";
	public static final String INPUT_LENGTH = "INPUT_LENGTH";
	public static final String INPUT_STRING = "INPUT_STRING";

	/**
	 * Only MODE_CRYPTO makes show() request a pattern from the server; every other value takes the
	 * local path.
	 */
	public static final int MODE_CRYPTO = 1;
	public static final int MODE_PLAIN1 = 2;
	public static final int MODE_LOCALCRYPTO = 3;

	public static final int LOWERCASE = 1;
	public static final int UPPERCASE = 2;
	public static final int SPECIALCHAR = 3;
	public static final int NUMBER = 4;

	public static final int SCRN_TYPE_NORMAL = 0;
	public static final int SCRN_TYPE_FULL = 1;

	public Context mContext;
	public Activity mActivity;
	/**
	 * 키보드의 기본적인 환경설정 값들을 가지고 있는 클래스
	 * CoreMis 클래스내에서는 해당 클래스를 통해 환경설정값을 정의한다.
	 */
	public CoreMisInfo mCoreMisInfo;
	/**
	 * show() sets the listener and request code, and the network callback and OnResult read them.
	 * A second show() before the first result arrives replaces the values the first result will
	 * use.
	 */
	public OnCoreMisStateListener mListener;
	public int mRequestCode;
	public CDialog mDialog;

	public CoreMis(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
		mCoreMisInfo = new CoreMisInfo();
		// The dialog is created here, and show() creates it again if hide() has cleared it.
		mDialog = new CDialog(mActivity);
		mDialog.createProgressDialog("정책 수신 중", 0);
	}

	public void setKeyBoardType(int type) {
		mCoreMisInfo.setKeyType(type);
	}

	public void setNoticeViewCount(int count) {
		mCoreMisInfo.setNoticeCount(count);
	}

	public void setSecurityMode(int mode) {
		mCoreMisInfo.setSecurityMode(mode);
	}

	public void setInputLimit(int type) {
		mCoreMisInfo.setInputLimit(type);
	}

	public void setTitleMessage(String message) {
		mCoreMisInfo.setTitleMessage(message);
	}

	public void setScrnType(int type) {
		mCoreMisInfo.setScrnType(type);
	}

	/**
	 * 암호화 되어 있는 문자열 구문을 복호화한다.
	 * 
	 * @param data
	 * @return
	 */
	public String decryptString(String data) {
		String retStr = null;

		if (data == null || data.length() <= 0) {
			return retStr;
		}

		CLocalCryptoData lData = new CLocalCryptoData();
		// Errors are swallowed: null or empty input and any failure inside CLocalCryptoData all
		// return null.
		try {
			retStr = lData.decryptString(data);
		} catch (Exception e) {
		}

		return retStr;
	}

	/**
	 * 암호화 되어 있는 문자열 구문을 복호화한다.
	 * 
	 * @param data
	 * @return
	 */
	public byte[] decryptByteArray(String data) {
		byte[] retByte = null;

		if (data == null || data.length() <= 0) {
			return retByte;
		}

		CLocalCryptoData lData = new CLocalCryptoData();
		// This follows the same null-on-failure contract as decryptString.
		try {
			retByte = lData.decryptByteArray(data);
		} catch (Exception e) {
		}

		return retByte;
	}

	/**
	 * 특정 사이트의 키 패드 패턴
	 * 
	 * @param inputId
	 */
	public void show(int requestCode, String inputId, OnCoreMisStateListener listener)
			throws ClassNotFoundException {
		mRequestCode = requestCode;
		mListener = listener;
		mCoreMisInfo.setInputID(inputId);

		// This is only a default; the mode stored in mCoreMisInfo replaces it.
		int securityMode = MODE_CRYPTO;
		if (mCoreMisInfo != null) {
			securityMode = mCoreMisInfo.getSecurityMode();
		}

		if (mDialog == null) {
			mDialog = new CDialog(mActivity);
			mDialog.createProgressDialog("정책 수신 중", 0);
		}
		mDialog.showDialog();

		// Local path: polls every 300 ms on the calling thread until the dialog reports showing.
		// An interrupted sleep just retries. It then reports IC02T00 through OnResult, which hides
		// the dialog and opens the keypad.
		if (securityMode != MODE_CRYPTO) {
			while (true) {
				boolean showing;
				try {
					Thread.sleep(300);
					showing = mDialog.isShowing();
				} catch (InterruptedException e) {
					e.printStackTrace();
					continue;
				}
				if (showing) {
					try {
						JSONObject rauJson = new JSONObject();
						rauJson.put("result_code", "IC02T00");
						rauJson.put("result_msg", IPResultMsg.getResultMsg("IC02T00"));
						OnResult(rauJson);
						break;
					} catch (JSONException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		} else {
			// Crypto path: the site code string must parse as an integer, or NumberFormatException
			// is thrown. The reply arrives on mNetworkListener.
			MisSiteValue misSiteValue = new MisSiteValue();
			String siteCode = misSiteValue.getSiteCode();
			new NetworkManager(mContext, Integer.parseInt(siteCode), mNetworkListener).reqKeyPadPattern(mContext);
		}
	}

	/**
	 * After hide(), mDialog is null, and the next show() creates a new dialog.
	 */
	public void hide() {
		if (mDialog != null) {
			mDialog.hideDialog();
			mDialog = null;
		}
	}

	/**
	 * Json 문자열을 String[] 로 변환
	 * 
	 * @return
	 */
	private String[] convertStringArray(JSONArray jarray) {
		// A null or empty array gives null rather than an empty array. Entries that fail getString
		// stay null.
		if (jarray == null || jarray.length() <= 0) {
			return null;
		}

		String[] values = null;
		int length = jarray.length();
		values = new String[length];
		for (int i = 0; i < length; i++) {
			try {
				values[i] = jarray.getString(i);
			} catch (JSONException e) {
			}
		}

		return values;
	}

	/**
	 * Turns the server reply into a listener callback. A nonzero error reports ID01F03 with its
	 * message. When error is 0, an empty, unparseable or code-less reply reports ID01F02. A
	 * success additionally needs a non-empty key_seq and key_value, which are stored in IPMain
	 * before CoreMisActivity starts.
	 */
	public INetworkListener mNetworkListener = new INetworkListener() {
		@Override
		public void onRespResult(int error, String data) {
			
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.hideDialog();
			}
			
			// Default code for the transport-error branch; it is overwritten when error is 0 and
			// the reply carries a result code.
			String code = "ID01F03";
			String msg = IPResultMsg.getResultMsg(code);
			
			CLog.d("CoreMis mNetworkListener :: onRespResult " + error);

			switch (error) {
			case 0:
				if ((data != null) && (data.length() > 0)) {
					
					JSONObject jobj = DUtil.toJSONObject(data);
					
					if (jobj == null) {
						if (mListener != null) {
							mListener.OnCoreMisState(mRequestCode,
									"ID01F02",
									"[에러] 서버 응답이 유효하지 않습니다.");
						}
						
						return;
					}

					code =(String) DUtil.getValueFromJSON(jobj, "result_code");

					if ((code != null) && (code.length() > 0)) {
						msg = IPResultMsg.getResultMsg(code);

						// On success, the keypad is launched and then control falls through, so
						// the listener is also told IC02T00.
						if (code.equals("IC02T00")) {
							String keySeq = (String) DUtil.getValueFromJSON(jobj, "key_seq");
							if ((keySeq != null) && (keySeq.length() > 0)) {
								String[] keyValue = convertStringArray(DUtil.getJSONArray(jobj, "key_value"));

								if ((keyValue != null) && (keyValue.length > 0)) {
									IPMain iPMain = IPMain.getInstance(mContext);
									iPMain.setKeySeq(keySeq);
									iPMain.setKeyValue(keyValue);

									Intent intent = new Intent();
									intent.putExtra(COREMIS_INFO, mCoreMisInfo);
									intent.setClass(mContext, CoreMisActivity.class);
									try {
										// A failure in TaskScheduler.check is ignored and does not
										// stop the keypad launch.
										TaskScheduler.check();
									} catch (Exception e) {
									}
									mActivity.startActivityForResult(intent,
											mRequestCode);
								} else {
									if (mListener != null) {
										mListener.OnCoreMisState(mRequestCode,
												"ID01F02",
												"[에러] 서버 응답이 유효하지 않습니다.");
									}

									return;
								}
							} else {
								if (mListener != null) {
									mListener.OnCoreMisState(mRequestCode,
											"ID01F02",
											"[에러] 서버 응답이 유효하지 않습니다.");
								}

								return;
							}
						}

						// Any non-empty code other than IC02T00 is passed to the listener with its
						// looked-up message.
						if (mListener != null) {
							mListener.OnCoreMisState(mRequestCode, code, msg);
						}
					} else {
						if (mListener != null) {
							mListener.OnCoreMisState(mRequestCode,
									"ID01F02",
									"[에러] 서버 응답이 유효하지 않습니다.");
						}
					}
				} else {
					if (mListener != null) {
						mListener.OnCoreMisState(mRequestCode,
								"ID01F02",
								"[에러] 서버 응답이 유효하지 않습니다.");
					}
				}
				break;
			default:
				if (mListener != null) {
					mListener.OnCoreMisState(mRequestCode, code, msg);
				}
				
				break;
			}
		}
	};

	/**
	 * 키패드 패턴 요청 결과
	 */
	@Override
	public void OnResult(JSONObject param) {
		// mDialog must be non-null here, as it is after show().
		mDialog.hideDialog();
		String code = null;
		String msg = null;

		try {
			code = param.getString("result_code");
			msg = IPResultMsg.getResultMsg(code);
			if (code.equals("IC02T00")) {
				Intent intent = new Intent();
				intent.putExtra(COREMIS_INFO, mCoreMisInfo);
				intent.setClass(mContext, CoreMisActivity.class);
				try {
					TaskScheduler.check();
				} catch (Exception e) {
				}
				mActivity.startActivityForResult(intent, mRequestCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing result_code or a failed activity start, reports
			// ID01F05 with the exception's cause appended to the message.
			code = "ID01F05";
			msg = String.format("%s%s",
					IPResultMsg.getResultMsg("ID01F05"),
					e.getCause());
		}

		// The listener is called for every code, and on success this happens after the keypad
		// activity has been started.
		if (mListener != null) {
			mListener.OnCoreMisState(mRequestCode, code, msg);
		}
	}
}
