package kr.co.dorvanix.coremis.keyboard;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Keypad settings handed from CoreMis to CoreMisActivity, and the keypad state saved across
 * recreation: the masked text and the history of encrypted key indices.
 */
public class CoreMisInfo implements Parcelable {
	public int mKeyType = CoreMis.LOWERCASE;
	public int mNoticeCount = 0;
	public int mSecurityMode = CoreMis.MODE_CRYPTO;
	/** -1 = no limit */
	public int mInputLimit = -1;
	public String mTitleMessage = "";
	public int mScrnType = CoreMis.SCRN_TYPE_NORMAL;
	public String mInputID;
	public String mInputString = "";
	public ArrayList<String> mKeyHistory = new ArrayList<String>();

	public CoreMisInfo() {
	}

	protected CoreMisInfo(Parcel in) {
		mKeyType = in.readInt();
		mNoticeCount = in.readInt();
		mSecurityMode = in.readInt();
		mInputLimit = in.readInt();
		mTitleMessage = in.readString();
		mScrnType = in.readInt();
		mInputID = in.readString();
		mInputString = in.readString();
		mKeyHistory = in.createStringArrayList();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mKeyType);
		dest.writeInt(mNoticeCount);
		dest.writeInt(mSecurityMode);
		dest.writeInt(mInputLimit);
		dest.writeString(mTitleMessage);
		dest.writeInt(mScrnType);
		dest.writeString(mInputID);
		dest.writeString(mInputString);
		dest.writeStringList(mKeyHistory);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CoreMisInfo> CREATOR = new Creator<CoreMisInfo>() {
		@Override
		public CoreMisInfo createFromParcel(Parcel in) {
			return new CoreMisInfo(in);
		}

		@Override
		public CoreMisInfo[] newArray(int size) {
			return new CoreMisInfo[size];
		}
	};

	public int getKeyType() {
		return mKeyType;
	}

	public void setKeyType(int keyType) {
		mKeyType = keyType;
	}

	public int getNoticeCount() {
		return mNoticeCount;
	}

	public void setNoticeCount(int noticeCount) {
		mNoticeCount = noticeCount;
	}

	public int getSecurityMode() {
		return mSecurityMode;
	}

	public void setSecurityMode(int securityMode) {
		mSecurityMode = securityMode;
	}

	public int getInputLimit() {
		return mInputLimit;
	}

	public void setInputLimit(int inputLimit) {
		mInputLimit = inputLimit;
	}

	public String getTitleMessage() {
		return mTitleMessage;
	}

	public void setTitleMessage(String titleMessage) {
		mTitleMessage = titleMessage;
	}

	public int getScrnType() {
		return mScrnType;
	}

	public void setScrnType(int scrnType) {
		mScrnType = scrnType;
	}

	public String getInputID() {
		return mInputID;
	}

	public void setInputID(String inputID) {
		mInputID = inputID;
	}

	public String getInputString() {
		return mInputString;
	}

	public void setInputString(String inputString) {
		mInputString = inputString;
	}

	public ArrayList<String> getKeyHistory() {
		return mKeyHistory;
	}
}
