/*
 * Configures a ten-key numeric keypad inside a root layout. The base constructor runs init, which
 * keeps the CNumberLayout child as the keyboard view and hides every other child. On each draw,
 * the base class calls onPortrait or onLandscape. These assign backgrounds, images, tags and
 * content descriptions from index-parallel arrays to the key and function views, choosing the
 * four-slot or five-slot function set by how many function views there are. reAlignment shuffles
 * the views held by the realign layouts and deals them back at most four per layout, and destory
 * recycles the bitmaps behind every drawable array.
 */
package kr.co.dorvanix.coremis.keyboard.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.ListIterator;

import kr.co.dorvanix.coremis.corelib.util.ImageFactory;
import kr.co.dorvanix.coremis.corelib.util.randoms.GenerateRandom;
import kr.co.dorvanix.coremis.keyboard.ui.view.CBaseKeyboardView;
import kr.co.dorvanix.coremis.keyboard.ui.view.CNumberLayout;

/**
 * CNumberAdapter
 */
public class CNumberAdapter extends CoreMisAdapter {
	/** FUN */
	public final String[] FUN_TAG_NORMAL = new String[]{"CANCEL", "RAND", "BACK", "DONE"};
	/**
	 * This and every FUN_ and FUNC_DESC_ array below are index-parallel: function slot i gets the
	 * tag, background, image and description at index i. NORMAL arrays must therefore stay four
	 * long and FULL arrays five long, since those are the lengths onPortrait and onLandscape
	 * compare the function-view count against. The FULL set puts DONE at both its first and its
	 * last slot.
	 */
	public final String[] FUN_TAG_FULL = new String[]{"DONE", "CANCEL", "RAND", "BACK", "DONE"};
	/**
	 * Backgrounds are used by both orientations; only the foreground images differ between the P
	 * and L arrays.
	 */
	public final Drawable[] FUN_BG_NORMAL = new Drawable[]{ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_cancel_bg.9.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_fun_done.9.png")};
	public final Drawable[] FUN_BG_FULL = new Drawable[]{ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_fun_done.9.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_cancel_bg.9.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_fun_done.9.png")};
	/**
	 * One background per digit key, indexed with the same i as KEY_SRC_P or KEY_SRC_L, so it must
	 * be at least as long as those arrays.
	 */
	public final Drawable[] KEY_BG = new Drawable[]{ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png")};
	/**
	 * Portrait digit images in key-list order, 1 through 9 then 0, matching KEY_DESC; the key list
	 * must hold exactly this many views or onPortrait leaves the keys unstyled.
	 */
	public final Drawable[] KEY_SRC_P = new Drawable[]{ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n1.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n2.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n3.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n4.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n5.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n6.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n7.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n8.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n9.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n0.png")};
	/**
	 * Landscape counterpart of KEY_SRC_P, in the same order.
	 */
	public final Drawable[] KEY_SRC_L = new Drawable[]{ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n1.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n2.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n3.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n4.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n5.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n6.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n7.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n8.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n9.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n0.png")};
	/**
	 * Portrait function images, one per slot of FUN_TAG_NORMAL; the FULL variant below follows
	 * FUN_TAG_FULL.
	 */
	public final Drawable[] FUN_SRC_P_NORMAL = new Drawable[]{ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_cancel.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_rand.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_delete.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_done.png")};
	public final Drawable[] FUN_SRC_P_FULL = new Drawable[]{ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_done.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_cancel.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_rand.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_delete.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_done.png")};
	/**
	 * Landscape function images, laid out like the portrait ones.
	 */
	public final Drawable[] FUN_SRC_L_NORMAL = new Drawable[]{ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_cancel.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_rand.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_delete.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_done.png")};
	public final Drawable[] FUN_SRC_L_FULL = new Drawable[]{ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_done.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_cancel.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_rand.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_delete.png"), ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_done.png")};
	/** DESC */
	public final String[] KEY_DESC = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
	/**
	 * Content descriptions for the function row, aligned index by index with FUN_TAG_NORMAL and
	 * FUN_TAG_FULL.
	 */
	public final String[] FUNC_DESC_NORMAL = new String[]{"취소", "재배열", "지우기", "확인"};
	public final String[] FUNC_DESC_FULL = new String[]{"확인", "취소", "재배열", "지우기", "확인"};



	/**
	 * The base constructor calls init before this class's field initializers have run, so the
	 * drawable and string arrays are still null during init; init must touch only rootLayout and
	 * the inherited m_oBaseKeyboardView.
	 */
	public CNumberAdapter(Context context, RelativeLayout rootLayout) {
		super(context, rootLayout);
	}

	@Override
	public void init(RelativeLayout rootLayout) {
		// Scans direct children only. If several are CNumberLayout, the last one becomes the
		// keyboard view; if none is, m_oBaseKeyboardView stays null, and every later method
		// assumes it was set.
		int childLength = rootLayout.getChildCount();
		for (int i = 0; i < childLength; i++) {
			View childView = rootLayout.getChildAt(i);
			if (childView instanceof CNumberLayout) {
				m_oBaseKeyboardView = (CBaseKeyboardView) childView;
				childView.setVisibility(View.VISIBLE);
			} else {
				childView.setVisibility(View.GONE);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see kr.co.dorvanix.coremis.keyboard.ui.adapter.CoreMisAdapter#destory()
	 */
	@Override
	public void destory() {
		// The key and function views may still hold these drawables after onPortrait or
		// onLandscape, so call this only once they are no longer drawn, because Android cannot
		// draw a recycled bitmap.
		recycleBitmap(FUN_BG_NORMAL);
		recycleBitmap(FUN_BG_FULL);
		recycleBitmap(KEY_BG);
		recycleBitmap(KEY_SRC_P);
		recycleBitmap(KEY_SRC_L);
		recycleBitmap(FUN_SRC_P_NORMAL);
		recycleBitmap(FUN_SRC_P_FULL);
		recycleBitmap(FUN_SRC_L_NORMAL);
		recycleBitmap(FUN_SRC_L_FULL);
	}
	


	/* (non-Javadoc)
	 * @see kr.co.dorvanix.coremis.keyboard.ui.adapter.CoreMisAdapter#onPortrait()	 */
	@Override
	public void onPortrait() {
		// Both lists come from the keyboard view chosen in init, and their sizes decide what gets
		// styled.
		ArrayList<ImageView> keyList = m_oBaseKeyboardView.getKeyList();
		ArrayList<ImageView> funcList = m_oBaseKeyboardView.getFuncList();

		// KEY LAYOUT -----------------------------------------------------------------------------------
		int keySize = keyList.size();		
		// Keys are styled only when there are exactly ten; any other count leaves every key as it
		// was.
		if (keySize == KEY_SRC_P.length) {
			for (int i = 0; i < keySize; i++) {
				ImageView keyView = keyList.get(i);
				keyView.setBackgroundDrawable(KEY_BG[i]);
				keyView.setImageDrawable(KEY_SRC_P[i]);
				keyView.setContentDescription(KEY_DESC[i]);
				// A key with a non-empty String tag keeps its current scale type, while untagged
				// keys are fit-centered; the cast assumes any tag on a key is a String.
				String strTag = (String)keyView.getTag();
				if (null == strTag || strTag.length() <= 0) {
					keyView.setScaleType(ScaleType.FIT_CENTER);
				}
			}
		}
		
		// FUNC LAYOUT -----------------------------------------------------------------------------------
		int funcSize = funcList.size();		
		// Four function views select the NORMAL set and five select the FULL set; for example,
		// five views give view 0 the DONE tag and image. Any other count leaves the whole row
		// untouched.
		if(funcSize == FUN_SRC_P_NORMAL.length) {
			for (int i = 0; i < funcSize; i++) {
				ImageView funcView = funcList.get(i);
				funcView.setBackgroundDrawable(FUN_BG_NORMAL[i]);
				funcView.setImageDrawable(FUN_SRC_P_NORMAL[i]);
				// The tag is rewritten on every call, so each slot's action name follows its
				// position in the list, not the view object.
				funcView.setTag(FUN_TAG_NORMAL[i]);
				funcView.setContentDescription(FUNC_DESC_NORMAL[i]);
				funcView.setScaleType(ScaleType.FIT_CENTER);
			}
			
		}else if(funcSize == FUN_SRC_P_FULL.length) {
			for (int i = 0; i < funcSize; i++) {
				ImageView funcView = funcList.get(i);
				funcView.setBackgroundDrawable(FUN_BG_FULL[i]);
				funcView.setImageDrawable(FUN_SRC_P_FULL[i]);
				funcView.setTag(FUN_TAG_FULL[i]);
				funcView.setContentDescription(FUNC_DESC_FULL[i]);
				funcView.setScaleType(ScaleType.FIT_CENTER);
			}
		}
	}

	/* (non-Javadoc)
	 * @see kr.co.dorvanix.coremis.keyboard.ui.adapter.CoreMisAdapter#onLandscape()
	 */
	@Override
	public void onLandscape() {
		// Same steps as onPortrait but with the L image arrays; backgrounds, tags and descriptions
		// are the ones portrait uses, so an orientation change swaps only the foreground images.
		ArrayList<ImageView> keyList = m_oBaseKeyboardView.getKeyList();
		ArrayList<ImageView> funcList = m_oBaseKeyboardView.getFuncList();

		// KEY LAYOUT -----------------------------------------------------------------------------------
		int keySize = keyList.size();		
		if (keySize == KEY_SRC_L.length) {
			for (int i = 0; i < keySize; i++) {
				ImageView keyView = keyList.get(i);
				keyView.setBackgroundDrawable(KEY_BG[i]);
				keyView.setImageDrawable(KEY_SRC_L[i]);
				keyView.setContentDescription(KEY_DESC[i]);
				String strTag = (String)keyView.getTag();
				if (null == strTag || strTag.length() <= 0) {
					keyView.setScaleType(ScaleType.FIT_CENTER);
				}
			}
		}
		
		// FUNC LAYOUT -----------------------------------------------------------------------------------
		int funcSize = funcList.size();		
		if(funcSize == FUN_SRC_L_NORMAL.length) {
			for (int i = 0; i < funcSize; i++) {
				ImageView funcView = funcList.get(i);
				funcView.setBackgroundDrawable(FUN_BG_NORMAL[i]);
				funcView.setImageDrawable(FUN_SRC_L_NORMAL[i]);
				funcView.setTag(FUN_TAG_NORMAL[i]);
				funcView.setScaleType(ScaleType.FIT_CENTER);
				funcView.setContentDescription(FUNC_DESC_NORMAL[i]);
			}
			
		}else if(funcSize == FUN_SRC_L_FULL.length) {
			for (int i = 0; i < funcSize; i++) {
				ImageView funcView = funcList.get(i);
				funcView.setBackgroundDrawable(FUN_BG_FULL[i]);
				funcView.setImageDrawable(FUN_SRC_L_FULL[i]);
				funcView.setTag(FUN_TAG_FULL[i]);
				funcView.setScaleType(ScaleType.FIT_CENTER);
				funcView.setContentDescription(FUNC_DESC_FULL[i]);
			}
		}
	}

	/* (non-Javadoc)
	 * @see kr.co.dorvanix.coremis.keyboard.ui.adapter.CoreMisAdapter#getStartIndex()
	 */
	@Override
	public int getStartIndex() {
		// Key indices start at zero, so getKeyIndex returns a key's position in the key list
		// unchanged; for example, the fourth key gives 3.
		return 0;
	}

	/* (non-Javadoc)
	 * @see kr.co.dorvanix.coremis.keyboard.ui.adapter.CoreMisAdapter#reAlignment()
	 */
	@Override
	public void reAlignment() {
		// Works in three phases: detach every child of every realign layout into one flat list in
		// layout order, shuffle that list in place, then refill the layouts from it.
		ArrayList<LinearLayout> realignList = m_oBaseKeyboardView.getRealignList();

		// 요소 분리
		ArrayList<View> list = new ArrayList<View>();
		for (LinearLayout realignLayout : realignList) {
			int count = realignLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				list.add(realignLayout.getChildAt(i));
			}
			// The views are copied out before removal; they must be detached here, because Android
			// refuses to add a view that still has a parent.
			realignLayout.removeAllViews();
		}
		
		// 셔플링
		{
			// The shuffle runs on an array copy and is written back, so the list keeps its size
			// and only the order changes.
			Object[] oArray = list.toArray();
			int size = oArray.length;

			GenerateRandom oGenerateRandom = new GenerateRandom();
			Object temp = null;
			int random = 0;
			// The last index; with zero or one view the loop body never runs and the order stays
			// as collected.
			int init = size - 1;

			// 데이터를 섞어준다.
			for (int i = init; i > 0; random--) {
				// Walks i from the last slot down to 1, swapping slot i with a position drawn from
				// GenerateRandom. Slot 0 moves only when it is the drawn position. The drawn value
				// is used as an array index, so it must lie within 0..i.
				random = oGenerateRandom.generate(i + 1, 1).get(0);

				// When the drawn position equals i, the swap leaves that slot as it was.
				temp = oArray[i];
				oArray[i] = oArray[random];
				oArray[random] = temp;

				i--;
			}

			// 섞인 데이터를 리스트에 반영
			int index = 0;
			// Replaces each list element in place through the iterator, without adding or removing
			// entries.
			ListIterator<View> iter = list.listIterator();
			while (iter.hasNext()) {
				iter.next();
				iter.set((View) oArray[index]);
				index++;
			}
		}
		
		// 셔플된 요소 다시 추가
		int index = 0;
		// Refills the layouts in order, each continuing from the shared index where the previous
		// one stopped. A layout stops taking views once it holds more than three, so each gets at
		// most four; for example, twelve views over three layouts give views 0–3, 4–7 and 8–11.
		for (LinearLayout realignLayout : realignList) {
			for (int i = index; i < list.size(); i++) {
				realignLayout.addView(list.get(i));
				index++;
				int count = realignLayout.getChildCount();
				if (count > 3) {
					break;
				}
			}
		}
	}
}
