package kr.co.dorvanix.coremis.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import kr.co.dorvanix.coremis.keyboard.ui.CoreMisView;

import app.integrity.ShortTable;
import app.integrity.Utils;
import app.integrity.StringCursor;
import app.integrity.ProcessInfo;
import app.integrity.TouchFilter;
import app.integrity.RandomState;
import app.integrity.Transform;
import app.integrity.SeededRandom;

public class CoreMisActivity extends Activity implements OnCoreMisListener {
	/*********************************************************************************
	* 								변수						                      *
	*********************************************************************************/
	public Context mContext;
	/*********************************************************************************
	* 								멤버함수						                      *
	*********************************************************************************/
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		initMainKeyboard();
		
		hidesystemKeyboard();
	}
	
	/**
	 * 키보드 UI 를 초기화 한다.
	 */
	private void initMainKeyboard() {
		RelativeLayout view = new RelativeLayout(mContext);
		
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(rlp);
		
		/*
		 *  @note 
		 *  	인텐트로 전달된 값으로 CoreMisView 를 생성한다.
		 */
		Bundle savedInstanceState = getIntent().getExtras();
		mCoreMisView = new CoreMisView(this, savedInstanceState);
		mCoreMisView.setOnKeyBoardListener(this);
		view.addView(mCoreMisView.getKeyBoardLayout());	
		
		setContentView(view);
	}
	
	/**
	 * 시스템 Keyboard 를 Hide 처리
	 */
	private void hidesystemKeyboard() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	public void onResume() {
		super.onResume();
				
	}
	
	public CoreMisView mCoreMisView;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		/*
		 *  화면 강제회전, 핸드폰 화면방향 회전 등의 작업 시 복원 함수가 호출된다.
		 *  이때 CoreMisView 클래스의 상태값을 복원하기 위함 입니다.
		 */
		if (mCoreMisView != null) {
			mCoreMisView.onRestore(savedInstanceState);
		}
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		/*
		 *  화면 강제회전, 핸드폰 화면방향 회전 등의 작업 시 호출된다.
		 *  이때 CoreMisView 클래스의 상태값을 저장하기 위함 입니다.
		 */
		mCoreMisView.onSave(outState);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onKeyClick(View v) {
		@SuppressWarnings("unused")
		String value = (String) v.getTag();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 리플렉션으로 읽은 두 플래그가 모두 false 이면 터치 이벤트를 검사 모듈로 전달한다.
		synchronized (TouchFilter.class) {
			int mask = (0x3048a5c3 | 0xd32d7b2) & (~810067395 | ~221435826);
			int firstKey = (mask | 0xc285ce58) & (~mask | ~-1031418280);
			int secondKey = ~-1293533147 & 0x4d19c555 | ~1293534549 & 0xb2e64025;
			int seed = SeededRandom.next();
			short offset = (short) ((seed | firstKey) & (~seed | ~firstKey));
			int stepSeed = SeededRandom.next();
			short step = (short) (~secondKey & stepSeed | ~stepSeed & secondKey);
			int[] classCodes = new int["p/}(%".length()];
			StringCursor classCursor = new StringCursor("p/}(%");
			int classIndex = 0;
			while (classCursor.hasNext()) {
				int ch = classCursor.next();
				Transform transform = Transform.forChar(ch);
				int code = transform.toCode(ch);
				short[] table = ShortTable.TABLE;
				short tableValue = table[classIndex % table.length];
				int scaled = classIndex * step;
				int shift = (scaled & offset) + (scaled | offset);
				classCodes[classIndex] = transform.fromCode(code - (~shift & tableValue | ~tableValue & shift));
				classIndex = (classIndex & 1) + (classIndex | 1);
			}
			String className = new String(classCodes, 0, classIndex);
			int fieldKey = 0x7e8f16d7 ^ 0x6ef52112 ^ 0xef858fd4;
			int fieldSeed = SeededRandom.next();
			short fieldOffset = (short) ((fieldSeed | fieldKey) & (~fieldSeed | ~fieldKey));
			int[] fieldCodes = new int["3`".length()];
			StringCursor fieldCursor = new StringCursor("3`");
			int fieldIndex = 0;
			while (fieldCursor.hasNext()) {
				int ch = fieldCursor.next();
				Transform transform = Transform.forChar(ch);
				int code = transform.toCode(ch);
				short[] table = ShortTable.TABLE;
				short tableValue = table[fieldIndex % table.length];
				int doubled = fieldOffset + fieldOffset;
				int shift = (doubled & fieldIndex) + (doubled | fieldIndex);
				int sum = ~shift & tableValue | ~tableValue & shift;
				while (code != 0) {
					int partial = sum ^ code;
					code = (sum & code) << 1;
					sum = partial;
				}
				fieldCodes[fieldIndex] = transform.fromCode(sum);
				fieldIndex = (fieldIndex & 1) + (fieldIndex | 1);
			}
			Object firstFlag = null;
			try {
				String fieldName = new String(fieldCodes, 0, fieldIndex);
				Class<?> flagClass = Class.forName(className);
				Field field;
				if (0 != 0) {
					field = flagClass.getField(fieldName);
				} else {
					field = flagClass.getDeclaredField(fieldName);
				}
				field.setAccessible(true);
				firstFlag = field.get(null);
			} catch (Throwable e) {
			}
			if (firstFlag == null || !((AtomicBoolean) firstFlag).get()) {
				int secondClassKey = ~1028168530 & 0x3d48d5b9 | ~1028183481 & 0x3d489b52;
				short firstShift = (short) (ProcessInfo.token() ^ (0x33b80117 | 0x33b81a95) & (~867696919 | ~867703445));
				int token = ProcessInfo.token();
				String secondClassName = Utils.decode("\u001b~}l.", firstShift, (short) ((token | secondClassKey) & (~token | ~secondClassKey)));
				int secondFieldKey = (0x6ca56b81 | 0x5768d399) & (~1822780289 | ~1466487705) ^ 0x3bcda3b3;
				int state = RandomState.next();
				short base = (short) ((state | secondFieldKey) & (~state | ~secondFieldKey));
				int[] secondFieldCodes = new int["\u0002b".length()];
				StringCursor secondCursor = new StringCursor("\u0002b");
				int secondIndex = 0;
				while (secondCursor.hasNext()) {
					int ch = secondCursor.next();
					Transform transform = Transform.forChar(ch);
					int code = transform.toCode(ch);
					int sum = base + base;
					int carry = base;
					while (carry != 0) {
						int partial = sum ^ carry;
						carry = (sum & carry) << 1;
						sum = partial;
					}
					secondFieldCodes[secondIndex] = transform.fromCode(code - ((sum & secondIndex) + (sum | secondIndex)));
					secondIndex++;
				}
				Object secondFlag = null;
				try {
					String secondFieldName = new String(secondFieldCodes, 0, secondIndex);
					Class<?> flagClass = Class.forName(secondClassName);
					Field field;
					if (0 != 0) {
						field = flagClass.getField(secondFieldName);
					} else {
						field = flagClass.getDeclaredField(secondFieldName);
					}
					field.setAccessible(true);
					secondFlag = field.get(null);
				} catch (Throwable e) {
				}
				if (secondFlag == null || !((AtomicBoolean) secondFlag).get()) {
					TouchFilter.onTouchEvent(event);
				}
			}
		}
		return super.dispatchTouchEvent(event);
	}

}
