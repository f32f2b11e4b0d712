/*
 * Skins a QWERTY keyboard view by pouring index-aligned tables of drawables, descriptions and tags
 * onto its key and function ImageViews. init hides every child of the given RelativeLayout except
 * CQwertyLayout instances and stores one of them as m_oBaseKeyboardView. onPortrait and
 * onLandscape then copy the tables onto that view's key and function lists by position. Key tables
 * apply only when the key list holds exactly 37 views, and function tables are picked by whether
 * the function list has 6 or 7 views. init must run before the other overrides, because they all
 * read m_oBaseKeyboardView, and destory hands every drawable table to the inherited recycleBitmap.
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

import kr.co.dorvanix.coremis.corelib.util.ImageFactory;
import kr.co.dorvanix.coremis.keyboard.ui.view.CBaseKeyboardView;
import kr.co.dorvanix.coremis.keyboard.ui.view.CQwertyLayout;

/**
 * Needed because onPortrait and onLandscape set backgrounds with ImageView.setBackgroundDrawable,
 * which the Android SDK marks deprecated.
 */
@SuppressWarnings("deprecation")
public class CUpperAdapter extends CQwertyAdapter {
	
	// ======================================================
	//  MEMBER FIELDS
	// ======================================================
	public final String[] FUN_TAG_NORMAL = {
			"CANCEL",
			"LOWER",
			"BACK",
			"SPECIAL",
			"RAND",
			"DONE"
	};
	
	/**
	 * Seven-entry variant of FUN_TAG_NORMAL with an extra DONE in front, used when the function
	 * list has seven views; tag i goes to function view i, so the first and last views both get
	 * DONE.
	 */
	public final String[] FUN_TAG_FULL = {
			"DONE",
			"CANCEL",
			"LOWER",
			"BACK",
			"SPECIAL",
			"RAND",
			"DONE"
	};
	
	/**
	 * Backgrounds for the six-view function row, index-aligned with FUN_TAG_NORMAL and
	 * FUNC_DESC_NORMAL; the portrait and landscape paths share it and differ only in the
	 * foreground image.
	 */
	public final Drawable[] FUN_BG_NORMAL = {
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_cancel_bg.9.png"),	// 취소
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"),		// 소문자
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"),		// 백스페이스
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"),		// 특수문자
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"),		// 재배열
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_fun_done.9.png")		// 확인
	};
	
	/**
	 * Seven-entry background table for the full function row; reordering it without reordering
	 * FUN_TAG_FULL, FUNC_DESC_FULL and both FUN_SRC_*_FULL tables would put a background on a view
	 * whose tag and image belong to another key.
	 */
	public final Drawable[] FUN_BG_FULL = {
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_fun_done.9.png"),			// 확인
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_cancel_bg.9.png"),		// 취소
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"),			// 소문자
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"),			// 백스페이스
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"),			// 특수문자
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"),			// 재배열
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_fun_done.9.png"),			// 확인
	};
	
	/**
	 * Backgrounds for the 37 character keys in view order: 10 digits, then letter rows of 10, 9
	 * and 7, then space. Both orientations index it with the same i as KEY_SRC_P or KEY_SRC_L and
	 * KEY_DESC, but the loops check only the foreground table's length, so all four must keep 37
	 * entries or an ArrayIndexOutOfBoundsException follows.
	 */
	public final Drawable[] KEY_BG = {
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),		// 1
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),		// 2
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),		// 3
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),		// 4
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),		// 5
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),		// 6
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),		// 7
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),		// 8
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),		// 9
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),		// 0
			
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// Q
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// W
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// E
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// R
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// T
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// Y
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// U
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// I
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// O
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// P
			
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// A
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// S
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// D
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// F
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// G
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// H
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// J
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// K
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// L
			
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// Z
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// X
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// C
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// V
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// B
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// N
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),			// M
			
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png")				// SPACE
	};
	
	/**
	 * Portrait foreground images for the 37 character keys, in the same order as KEY_BG;
	 * onPortrait checks the key list size against this table's length.
	 */
	public final Drawable[] KEY_SRC_P = {
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n1.png"),		// 1
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n2.png"),		// 2
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n3.png"),		// 3
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n4.png"),		// 4
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n5.png"),		// 5
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n6.png"),		// 6
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n7.png"),		// 7
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n8.png"),		// 8
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n9.png"),		// 9
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_n0.png"),		// 0
			
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_uq.png"),		// Q
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_uw.png"),		// W
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_ue.png"),		// E
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_ur.png"),		// R
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_ut.png"),		// T
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_uy.png"),		// Y
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_uu.png"),		// U
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_ui.png"),		// I
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_uo.png"),		// O
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_up.png"),		// P
			
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_ua.png"),		// A
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_us.png"),		// S
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_ud.png"),		// D
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_uf.png"),		// F
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_ug.png"),		// G
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_uh.png"),		// H
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_uj.png"),		// J
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_uk.png"),		// K
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_ul.png"),		// L
			
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_uz.png"),		// Z
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_ux.png"),		// X
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_uc.png"),		// C
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_uv.png"),		// V
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_ub.png"),		// B
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_un.png"),		// N
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_um.png"),		// M
			
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_space.png")
	};
	
	/**
	 * Landscape counterpart of KEY_SRC_P; onLandscape restyles keys only when the key list size
	 * equals this table's length, 37.
	 */
	public final Drawable[] KEY_SRC_L = {
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n1.png"),		// 1
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n2.png"),		// 2
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n3.png"),		// 3
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n4.png"),		// 4
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n5.png"),		// 5
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n6.png"),		// 6
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n7.png"),		// 7
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n8.png"),		// 8
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n9.png"),		// 9
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_n0.png"),		// 0
			
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_uq.png"),		// Q
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_uw.png"),		// W
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_ue.png"),		// E
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_ur.png"),		// R
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_ut.png"),		// T
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_uy.png"),		// Y
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_uu.png"),		// U
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_ui.png"),		// I
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_uo.png"),		// O
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_up.png"),		// P
			
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_ua.png"),		// A
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_us.png"),		// S
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_ud.png"),		// D
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_uf.png"),		// F
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_ug.png"),		// G
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_uh.png"),		// H
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_uj.png"),		// J
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_uk.png"),		// K
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_ul.png"),		// L
			
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_uz.png"),		// Z
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_ux.png"),		// X
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_uc.png"),		// C
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_uv.png"),		// V
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_ub.png"),		// B
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_un.png"),		// N
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_um.png"),		// M
			
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_space.png")
	};
	
	/**
	 * Portrait foreground images for the six-view function row, matching FUN_TAG_NORMAL by index;
	 * onPortrait compares the function list size with this length before it tries the seven-entry
	 * table.
	 */
	public final Drawable[] FUN_SRC_P_NORMAL = {
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_cancel.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_shif_upper.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_delete.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_change_special.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_rand.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_done.png")
	};
	/**
	 * Portrait images for the seven-view function row; the list size is tested against this length
	 * only after the six-entry check fails, so a list of any other size keeps its previous images,
	 * tags and descriptions.
	 */
	public final Drawable[] FUN_SRC_P_FULL = {
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_done.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_cancel.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_shif_upper.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_delete.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_change_special.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_rand.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_done.png")
	};
	
	/**
	 * Landscape images for the six-view function row, chosen in onLandscape by the same size test
	 * as in portrait.
	 */
	public final Drawable[] FUN_SRC_L_NORMAL = {
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_cancel.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_shif_upper.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_delete.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_change_special.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_rand.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_done.png")
	};
	/**
	 * Landscape images for the seven-view function row, aligned by index with FUN_TAG_FULL,
	 * FUN_BG_FULL and FUNC_DESC_FULL.
	 */
	public final Drawable[] FUN_SRC_L_FULL = {
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_done.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_cancel.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_shif_upper.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_delete.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_change_special.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_rand.png"),
			ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_done.png")
	};
	
	/**
	 * @brief		Key Descriptions
	 */
	public final String[] KEY_DESC = {
			"1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
			"q", "w", "e", "r", "t", "y", "u", "i", "o", "p",
			"a", "s", "d", "f", "g", "h", "j", "k", "l",
			"z", "x", "c", "v", "b", "n", "m",
			"공백"
	};
	/**
	 * @brief		Function Key Descriptions
	 */
	public final String[] FUNC_DESC_NORMAL = {
			"취소", "Shift", "지우기", "특수문자 변환", "재배열", "확인",
	};
	/**
	 * Descriptions for the seven-view row; each string becomes the content description of the
	 * function view at the same index, so it must stay aligned with FUN_TAG_FULL.
	 */
	public final String[] FUNC_DESC_FULL = {
			"확인", "취소", "Shift", "지우기", "특수문자 변환", "재배열", "확인",
	};
	// ======================================================
	//  CONSTRUCTOR
	// ======================================================
	public CUpperAdapter(Context context, RelativeLayout relativeLayout) {
		// Java runs this class's field initializers only after super(...) returns, so the drawable
		// tables are still null while the CQwertyAdapter constructor runs; init here reads none of
		// them.
		super(context, relativeLayout);
	}
	
	// ======================================================
	//  OVERRIDING METHODS
	// ======================================================
	@Override
	public void init(RelativeLayout relativeLayout) {
		// Sized from getChildCount at entry, so only the children present when init starts are
		// shown or hidden.
		View[] child = new View[relativeLayout.getChildCount()];
		for(int i=0;i<child.length;++i) {
			child[i] = relativeLayout.getChildAt(i);
			
			// Each CQwertyLayout child is shown and stored; with several, the last one stays in
			// m_oBaseKeyboardView although all of them remain visible. With none, this method
			// leaves m_oBaseKeyboardView as it was, and onPortrait, onLandscape and reAlignment
			// all dereference it.
			if(child[i] instanceof CQwertyLayout) {
				m_oBaseKeyboardView = (CBaseKeyboardView) child[i];
				child[i].setVisibility(View.VISIBLE);
			}
			else {
				// Every other child is set to GONE, so it is hidden and takes no layout space.
				child[i].setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Passes all nine Drawable tables of this class to the inherited recycleBitmap; whatever that
	 * does to them also reaches any later onPortrait or onLandscape call, which reuses the same
	 * arrays.
	 */
	@Override
	public void destory() {
		super.recycleBitmap(FUN_BG_NORMAL);
		super.recycleBitmap(FUN_BG_FULL);
		super.recycleBitmap(KEY_BG);
		super.recycleBitmap(KEY_SRC_P);
		super.recycleBitmap(KEY_SRC_L);
		super.recycleBitmap(FUN_SRC_P_NORMAL);
		super.recycleBitmap(FUN_SRC_P_FULL);
		super.recycleBitmap(FUN_SRC_L_NORMAL);
		super.recycleBitmap(FUN_SRC_L_FULL);
	}
	
	/**
	 * Applies the portrait tables. Key views are restyled only when there are exactly 37 of them;
	 * the function row is matched to the six-entry tables first and the seven-entry ones second,
	 * and a row of any other size is left untouched.
	 */
	@Override
	public void onPortrait() {
		// Both lists come from the view stored by init, so init must have found a CQwertyLayout
		// first.
		ArrayList<ImageView> key = m_oBaseKeyboardView.getKeyList();
		ArrayList<ImageView> func = m_oBaseKeyboardView.getFuncList();
		
		int size = key.size();
		// With 37 key views, view 10 gets KEY_BG[10], KEY_SRC_P[10] and the description q; with 36
		// views the whole loop is skipped rather than partly applied.
		if(size==KEY_SRC_P.length) {
			for(int i=0;i<size;++i) {
				ImageView tmp = key.get(i);
				tmp.setBackgroundDrawable(KEY_BG[i]);
				tmp.setImageDrawable(KEY_SRC_P[i]);
				tmp.setContentDescription(KEY_DESC[i]);
				
				// keys without a tag are scaled to fit
				Object attachement = tmp.getTag();
				// Character-key tags are read here but never set by this class; a non-null tag
				// must be a String or the cast throws ClassCastException, and a view with a
				// non-empty tag keeps its existing scale type.
				if(!(attachement!=null&&((String)attachement).length()>0))
					tmp.setScaleType(ScaleType.FIT_CENTER);
			}
		}
		size = func.size();
		// The six-entry test comes first; since the FULL tables hold seven entries, at most one
		// branch runs.
		if(size==FUN_SRC_P_NORMAL.length) {
			for(int i=0;i<size;++i) {
				ImageView tmp = func.get(i);
				tmp.setBackgroundDrawable(FUN_BG_NORMAL[i]);
				tmp.setImageDrawable(FUN_SRC_P_NORMAL[i]);
				tmp.setContentDescription(FUNC_DESC_NORMAL[i]);
				// Replaces any tag the view had, so with six views view 2 becomes BACK and view 5
				// becomes DONE.
				tmp.setTag(FUN_TAG_NORMAL[i]);
				
				// Function images always use FIT_CENTER, unlike character keys, where the tag
				// decides.
				tmp.setScaleType(ScaleType.FIT_CENTER);
			}
		}
		else if(size==FUN_SRC_P_FULL.length) {
			// Seven function views: view 0 gets the DONE tag, image and background, and views 1 to
			// 6 line up with the six-entry tables shifted by one.
			for(int i=0;i<size;++i) {
				ImageView tmp = func.get(i);
				tmp.setBackgroundDrawable(FUN_BG_FULL[i]);
				tmp.setImageDrawable(FUN_SRC_P_FULL[i]);
				tmp.setContentDescription(FUNC_DESC_FULL[i]);
				tmp.setTag(FUN_TAG_FULL[i]);
				
				tmp.setScaleType(ScaleType.FIT_CENTER);
			}
		}
	}
	
	/**
	 * Same steps as onPortrait, with KEY_SRC_L and the FUN_SRC_L tables as foreground images;
	 * backgrounds, descriptions and tags come from the same tables in both orientations.
	 */
	@Override
	public void onLandscape() {
		ArrayList<ImageView> key = m_oBaseKeyboardView.getKeyList();
		ArrayList<ImageView> func = m_oBaseKeyboardView.getFuncList();
		
		int size = key.size();
		if(size==KEY_SRC_L.length) {
			for(int i=0;i<size;++i) {
				ImageView tmp = key.get(i);
				// Landscape keys reuse the shared KEY_BG and KEY_DESC, and only the foreground
				// image changes.
				tmp.setBackgroundDrawable(KEY_BG[i]);
				tmp.setImageDrawable(KEY_SRC_L[i]);
				tmp.setContentDescription(KEY_DESC[i]);
				
				// keys without a tag are scaled to fit
				Object attachement = tmp.getTag();
				if(!(attachement!=null&&((String)attachement).length()>0))
					tmp.setScaleType(ScaleType.FIT_CENTER);
			}
		}
		// The function row takes the same two-way size choice as in portrait, now drawing images
		// from the FUN_SRC_L tables.
		size = func.size();
		if(size==FUN_SRC_L_NORMAL.length) {
			for(int i=0;i<size;++i) {
				ImageView tmp = func.get(i);
				tmp.setBackgroundDrawable(FUN_BG_NORMAL[i]);
				tmp.setImageDrawable(FUN_SRC_L_NORMAL[i]);
				tmp.setContentDescription(FUNC_DESC_NORMAL[i]);
				tmp.setTag(FUN_TAG_NORMAL[i]);
				
				tmp.setScaleType(ScaleType.FIT_CENTER);
			}
		}
		else if(size==FUN_SRC_L_FULL.length) {
			for(int i=0;i<size;++i) {
				ImageView tmp = func.get(i);
				tmp.setBackgroundDrawable(FUN_BG_FULL[i]);
				tmp.setImageDrawable(FUN_SRC_L_FULL[i]);
				tmp.setContentDescription(FUNC_DESC_FULL[i]);
				tmp.setTag(FUN_TAG_FULL[i]);
				
				tmp.setScaleType(ScaleType.FIT_CENTER);
			}
		}
	}
	
	@Override
	public void reAlignment() {
		// Each LinearLayout in the view's realign list goes to the inherited one-argument
		// reAlignment, which does the per-row work, so the rows change in list order.
		ArrayList<LinearLayout> list = m_oBaseKeyboardView.getRealignList();
		for(LinearLayout entry : list) {
			CUpperAdapter.super.reAlignment(entry);
		}
	}
	
	@Override
	public int getStartIndex() {
		// 37 equals the number of entries in each character-key table (10 digits, 26 letters, one
		// space), which is also the key list size that onPortrait and onLandscape require.
		return 37;
	}
}
