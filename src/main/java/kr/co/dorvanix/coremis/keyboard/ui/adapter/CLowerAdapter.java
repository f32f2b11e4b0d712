/*
 * Skins the lowercase QWERTY keyboard. It picks the CQwertyLayout child out of the main layout,
 * then paints that layout's key and function-key image views from parallel arrays of drawables,
 * accessibility descriptions and tags. init must run before onPortrait, onLandscape or
 * reAlignment, because those methods read m_oBaseKeyboardView and init is the only place this
 * class assigns it. The portrait and landscape methods differ only in which glyph images they use;
 * backgrounds, descriptions and tags are shared by both orientations. Arrays are matched to views
 * purely by position, and a view list whose size fits no array is left untouched. destory hands
 * every drawable array to the inherited recycleBitmap, so the adapter should not repaint after
 * that call.
 */
package kr.co.dorvanix.coremis.keyboard.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import kr.co.dorvanix.coremis.corelib.util.ImageFactory;
import kr.co.dorvanix.coremis.keyboard.ui.view.CBaseKeyboardView;
import kr.co.dorvanix.coremis.keyboard.ui.view.CQwertyLayout;

public class CLowerAdapter extends CQwertyAdapter {
	/**
	 * Tag for each function key by position, read in the same order as FUN_BG_NORMAL,
	 * FUN_SRC_P_NORMAL, FUN_SRC_L_NORMAL and FUNC_DESC_NORMAL. Its six entries set the size a
	 * function list must have to count as the normal layout.
	 */
	public final String[] FUN_TAG_NORMAL = {"CANCEL", "UPPER", "BACK",
										"SPECIAL", "RAND", "DONE"};
	/**
	 * Seven-entry variant for the full keyboard. A DONE key is added in front, so index 0 and
	 * index 6 both carry DONE, and every other function sits one slot further right than in the
	 * normal set.
	 */
	public final String[] FUN_TAG_FULL = {"DONE", "CANCEL", "UPPER",
										"BACK", "SPECIAL", "RAND", "DONE"};

	/**
	 * Backgrounds for the six normal function keys, in FUN_TAG_NORMAL order. The first and last
	 * keys use their own images and the middle four use one shared nine-patch path. They are
	 * loaded once per adapter instance, when the fields are initialised.
	 */
	public final Drawable[] FUN_BG_NORMAL = {
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_cancel_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_fun_done.9.png")};
	/**
	 * Full-keyboard backgrounds, aligned one to one with FUN_TAG_FULL, so both DONE slots get the
	 * done background.
	 */
	public final Drawable[] FUN_BG_FULL = {
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_fun_done.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_cancel_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_fun_done.9.png")};
    /**
     * Background for each character key, used in both orientations. The first ten entries, for the
     * digit row, use one nine-patch and the rest use another. The key loops index it with i below
     * KEY_SRC_P.length or KEY_SRC_L.length (37), so it must hold at least that many entries.
     */
    public final Drawable[] KEY_BG = {
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),

										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),

										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),

										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png")};
    /**
     * Portrait key images in view order: the digits 1 to 9 then 0, the top letter row q to p, the
     * middle row a to l, the bottom row z to m, and last the space key, 37 in all. Position i here
     * must describe the same key as KEY_DESC[i] and KEY_SRC_L[i].
     */
    public final Drawable[] KEY_SRC_P = {
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n1.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n2.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n3.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n4.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n5.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n6.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n7.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n8.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n0.png"),

										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_lq.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_lw.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_le.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_lr.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_lt.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_ly.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_lu.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_li.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_lo.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_lp.png"),

										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_la.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_ls.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_ld.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_lf.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_lg.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_lh.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_lj.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_lk.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_ll.png"),

										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_lz.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_lx.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_lc.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_lv.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_lb.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_ln.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_lm.png"),

										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_space.png")};
    /**
     * Landscape counterpart of KEY_SRC_P, with the same order and length. onLandscape skips the
     * key repaint unless the key list has exactly this many views.
     */
    public final Drawable[] KEY_SRC_L = {
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n1.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n2.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n3.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n4.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n5.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n6.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n7.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n8.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n9.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n0.png"),

										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_lq.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_lw.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_le.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_lr.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_lt.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_ly.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_lu.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_li.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_lo.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_lp.png"),

										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_la.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_ls.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_ld.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_lf.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_lg.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_lh.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_lj.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_lk.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_ll.png"),

										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_lz.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_lx.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_lc.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_lv.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_lb.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_ln.png"),
										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_lm.png"),

										ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_space.png")};

	/**
	 * Portrait function-key images for the six-key layout, in FUN_TAG_NORMAL order: CANCEL, UPPER,
	 * BACK, SPECIAL, RAND, DONE.
	 */
	public final Drawable[] FUN_SRC_P_NORMAL = {
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_cancel.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_shif.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_delete.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_change_special.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_rand.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_done.png")};
	/**
	 * Portrait images for the seven-key layout. Like FUN_TAG_FULL, it begins and ends with the
	 * done image.
	 */
	public final Drawable[] FUN_SRC_P_FULL = {
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_done.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_cancel.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_shif.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_delete.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_change_special.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_rand.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_done.png")};
	/**
	 * Landscape images for the six-key layout, in the same order as FUN_SRC_P_NORMAL.
	 */
	public final Drawable[] FUN_SRC_L_NORMAL = {
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_cancel.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_shif.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_delete.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_change_special.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_rand.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_done.png")};
	/**
	 * Landscape images for the seven-key layout, in the same order as FUN_SRC_P_FULL.
	 */
	public final Drawable[] FUN_SRC_L_FULL = {
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_done.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_cancel.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_shif.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_delete.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_change_special.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_rand.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_done.png")};

    /**
     * Accessibility descriptions for the character keys, at the same index as KEY_SRC_P and
     * KEY_SRC_L. The final Korean entry labels the space key, so adding or removing a key means
     * editing this array in step with the image arrays.
     */
    public final String[] KEY_DESC = {"1","2", "3","4","5","6","7","8","9","0",
    									"q","w","e","r","t","y","u","i","o","p",
    									"a","s","d","f","g","h","j","k","l",
    									"z","x","c","v","b","n","m",
    									"공백"};

    /**
     * Spoken labels for the six function keys, aligned with FUN_TAG_NORMAL: cancel, Shift, delete,
     * special-character switch, rearrange and confirm.
     */
    public final String[] FUNC_DESC_NORMAL = {"취소", "Shift", "지우기", "특수문자 변환", "재배열", "확인"};
    /**
     * Seven labels aligned with FUN_TAG_FULL, so the confirm label appears at both ends, just as
     * DONE does in the tags.
     */
    public final String[] FUNC_DESC_FULL = {"확인", "취소", "Shift", "지우기", "특수문자 변환", "재배열", "확인"};

	/**
	 * 생성자
	 * @param oContext
	 * @param mainLayout
	 */
	public CLowerAdapter(Context oContext, RelativeLayout mainLayout) {
		// Java runs this class's field initialisers only after super(...) returns. Every drawable
		// and string array above is therefore still null while the CQwertyAdapter constructor is
		// executing, including inside any overridden method it calls.
		super(oContext, mainLayout);
	}


	/**
	 * Keeps only the QWERTY layout visible. Each child of mainLayout that is a CQwertyLayout is
	 * stored as m_oBaseKeyboardView and shown, and every other child is set GONE so it takes no
	 * space. If several children qualify, the last one wins. If none does, m_oBaseKeyboardView
	 * keeps whatever value it already had, yet the paint and realign methods call through it.
	 */
	@Override
	public void init(RelativeLayout mainLayout) {
		int nChildCount = mainLayout.getChildCount();
		
		for(int i = 0; i < nChildCount; i++) {
			View oView = mainLayout.getChildAt(i);
			
			if(oView instanceof CQwertyLayout) {
				// Stored as the CBaseKeyboardView type, which supplies getKeyList, getFuncList and
				// getRealignList to the other methods of this class.
				m_oBaseKeyboardView = (CBaseKeyboardView)oView;
				oView.setVisibility(View.VISIBLE);
			} else {
				oView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Passes all nine drawable arrays this class loaded to the inherited recycleBitmap. After this
	 * call, onPortrait and onLandscape would assign those same released drawables to views again,
	 * so they should not run afterwards.
	 */
	@Override
	public void destory() {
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

	/**
	 * Reports 0 as this adapter's start index. This class does not read the value itself; only the
	 * base adapter or its callers do.
	 */
	@Override
	public int getStartIndex() {
		return 0;
	}


	/**
	 * Repaints the keyboard for portrait. Character keys change only when the key list has exactly
	 * 37 views. Function keys are matched by count: 6 selects the normal arrays, 7 selects the
	 * full arrays, and any other count leaves them as they are. Each view at index i takes the
	 * background, image, description and, for function keys, the tag at index i.
	 */
	@Override
	public void onPortrait() {
		ImageView oKeyObject = null;
		ArrayList<ImageView> listKey = m_oBaseKeyboardView.getKeyList();
		ArrayList<ImageView> listFun = m_oBaseKeyboardView.getFuncList();
		
		// Key 이미지 변경
		int nCount = listKey.size();
		// A size mismatch skips the whole loop rather than painting part of the keyboard. It also
		// keeps i inside the bounds of KEY_BG and KEY_DESC.
		if (nCount == KEY_SRC_P.length) {
			for(int i = 0; i < nCount; i++) {
				oKeyObject = listKey.get(i);
				oKeyObject.setBackgroundDrawable(KEY_BG[i]);
				oKeyObject.setImageDrawable(KEY_SRC_P[i]);

				oKeyObject.setContentDescription(KEY_DESC[i]);

				// Character keys keep any tag already set. Only an untagged view, whose tag is
				// null or an empty string, is forced to FIT_CENTER, so a tagged key keeps its
				// current scale type. A tag that is not a String would make this cast throw
				// ClassCastException.
				String sTag = (String)oKeyObject.getTag();
				if (sTag == null || sTag.length() <= 0) {
					oKeyObject.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
			}
		}
		
		// 펑션 키 이미지 변경
		nCount = listFun.size();
		// Six views means the normal layout, and the else branch accepts seven for the full
		// layout. For example, a seven-view list fails this test and enters the full branch, where
		// index 0 becomes DONE with the done background and index 1 becomes CANCEL.
		if(nCount == FUN_SRC_P_NORMAL.length) {
			// Normal Keyboard
			for(int i = 0; i < nCount; i++) {
				oKeyObject = listFun.get(i);
				oKeyObject.setBackgroundDrawable(FUN_BG_NORMAL[i]);
				oKeyObject.setImageDrawable(FUN_SRC_P_NORMAL[i]);

				oKeyObject.setContentDescription(FUNC_DESC_NORMAL[i]);

				// The tag is overwritten on every repaint, so after a switch between layouts each
				// function view's tag matches the image just set on it.
				oKeyObject.setTag(FUN_TAG_NORMAL[i]);
				oKeyObject.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		} else if(nCount == FUN_SRC_P_FULL.length) {
			// Full Keyboard
			for(int i = 0; i < nCount; i++) {
				oKeyObject = listFun.get(i);
				oKeyObject.setBackgroundDrawable(FUN_BG_FULL[i]);
				oKeyObject.setImageDrawable(FUN_SRC_P_FULL[i]);

				oKeyObject.setContentDescription(FUNC_DESC_FULL[i]);

				oKeyObject.setTag(FUN_TAG_FULL[i]);
				oKeyObject.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}			
		}
	}
	

	/**
	 * Uses the same matching rules as onPortrait, but takes glyphs from the landscape arrays.
	 * Backgrounds, descriptions and tags come from the arrays shared with portrait, so rotating
	 * changes only the images, never a key's role or label.
	 */
	@Override
	public void onLandscape() {
		ImageView oKeyObject = null;
		ArrayList<ImageView> listKey = m_oBaseKeyboardView.getKeyList();
		ArrayList<ImageView> listFun = m_oBaseKeyboardView.getFuncList();

		// Key 이미지 변경
		int nCount = listKey.size();
		// Requires exactly 37 key views, as in portrait; KEY_SRC_L has the same length as
		// KEY_SRC_P.
		if (nCount == KEY_SRC_L.length) {
			for (int i = 0; i < nCount; i++) {
				oKeyObject = listKey.get(i);
				oKeyObject.setBackgroundDrawable(KEY_BG[i]);
				oKeyObject.setImageDrawable(KEY_SRC_L[i]);

				oKeyObject.setContentDescription(KEY_DESC[i]);

				// Same tag rule as in portrait: only untagged character keys are switched to
				// FIT_CENTER.
				String sTag = (String)oKeyObject.getTag();
				if (sTag == null || sTag.length() <= 0) {
					oKeyObject.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
			}
		}

		// 펑션 키 이미지 변경
		nCount = listFun.size();
		// Six or seven function views pick the normal or the full set. Any other count leaves the
		// function keys unchanged, including their old images and tags.
		if(nCount == FUN_SRC_L_NORMAL.length) {
			// Normal Keyboard
			for(int i = 0; i < nCount; i++) {
				oKeyObject = listFun.get(i);
				oKeyObject.setBackgroundDrawable(FUN_BG_NORMAL[i]);
				oKeyObject.setImageDrawable(FUN_SRC_L_NORMAL[i]);

				oKeyObject.setContentDescription(FUNC_DESC_NORMAL[i]);

				// The tags written here are the same ones portrait writes, so rotating never
				// changes which role a function view carries.
				oKeyObject.setTag(FUN_TAG_NORMAL[i]);
				oKeyObject.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		} else if(nCount == FUN_SRC_L_FULL.length) {
			// Full Keyboard
			for(int i = 0; i < nCount; i++) {
				oKeyObject = listFun.get(i);
				oKeyObject.setBackgroundDrawable(FUN_BG_FULL[i]);
				oKeyObject.setImageDrawable(FUN_SRC_L_FULL[i]);

				oKeyObject.setContentDescription(FUNC_DESC_FULL[i]);

				oKeyObject.setTag(FUN_TAG_FULL[i]);
				oKeyObject.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}			
		}		
	}

	/**
	 * Hands each LinearLayout in the keyboard view's realign list, in list order, to the inherited
	 * single-layout reAlignment. An empty list makes this a no-op.
	 */
	@Override
	public void reAlignment() {
		for (LinearLayout layout : m_oBaseKeyboardView.getRealignList()) {
			super.reAlignment(layout);
		}
	}
}
