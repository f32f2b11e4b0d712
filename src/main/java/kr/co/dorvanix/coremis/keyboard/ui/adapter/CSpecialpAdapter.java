/*
 * Supplies the images, accessibility descriptions and tags for a symbol keyboard of 37 keys and a
 * row of six or seven function keys, reusing the QWERTY key views of the parent adapter. init
 * picks the CQwertyLayout child of the base layout as the keyboard view and hides every other
 * child. onPortrait and onLandscape then walk that view's key list and function list by index,
 * giving each view the entries at the same position in the parallel arrays. The two orientation
 * methods differ only in which image set they use; backgrounds, tags and descriptions are shared,
 * and a list whose size matches no array is left untouched. destory hands every drawable array to
 * the inherited recycleBitmap, and reAlignment forwards each realign row to the parent.
 */
package kr.co.dorvanix.coremis.keyboard.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import kr.co.dorvanix.coremis.keyboard.ui.view.CBaseKeyboardView;
import kr.co.dorvanix.coremis.keyboard.ui.view.CQwertyLayout;

/**
 * 특수문자, 괄호 키보드 어댑터
 *
 */
public class CSpecialpAdapter extends CQwertyAdapter {
	
	/**
	 * Tags for the six views of the normal function row, index for index with FUN_BG_NORMAL,
	 * FUN_SRC_P_NORMAL, FUN_SRC_L_NORMAL and FUNC_DESC_NORMAL. Reordering one of these arrays
	 * without the others gives a key the wrong image, description or tag.
	 */
	public final String[] FUN_TAG_NORMAL = {
		"CANCEL", "UPPER", "BACK", 
		"LOWER", "RAND", "DONE"
	};
	
	/**
	 * Seven tags for the extended function row: the normal six in the same order with an extra
	 * DONE placed first, so index 0 and index 6 both carry DONE. Its length of seven is what
	 * onPortrait and onLandscape test to choose this layout.
	 */
	public final String[] FUN_TAG_FULL = {
		"DONE", "CANCEL", "UPPER", 
		"BACK", "LOWER", "RAND", 
		"DONE"
	};
	
	/**
	 * Backgrounds for the six normal function keys. The cancel key and the done key each get their
	 * own image, and the four keys between them share one function background. The same array
	 * serves both orientations.
	 */
	public final Drawable[] FUN_BG_NORMAL = {
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_cancel_bg.9.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_fun_done.9.png")
	};
	
	/**
	 * Backgrounds for the seven extended function keys, laid out like FUN_BG_NORMAL with the done
	 * background added in front.
	 */
	public final Drawable[] FUN_BG_FULL = {
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_fun_done.9.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_cancel_bg.9.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_fun_bg.9.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_fun_done.9.png")
	};
	
	/**
	 * Backgrounds for all 37 character keys, shared by portrait and landscape. Positions 0 to 9
	 * use the number-key background and positions 10 to 36 the ordinary key background. The key
	 * loops index this array with the same counter as KEY_SRC_P or KEY_SRC_L, so it must be at
	 * least as long as those.
	 */
	public final Drawable[] KEY_BG = {
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_num_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_key_bg.9.png")
	};
	
	/**
	 * Portrait key faces, 37 entries: s0 through s31 at positions 0 to 31, s0 to s3 again at
	 * positions 32 to 35, and the space image at 36. onPortrait fills the keys only when the
	 * view's key list has exactly this length. Adding or removing an entry here therefore skips
	 * that loop until the layout and SPECIAL_DESC match again.
	 */
	public final Drawable[] KEY_SRC_P = {
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s0.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s1.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s2.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s3.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s4.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s5.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s6.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s7.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s8.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s9.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s10.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s11.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s12.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s13.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s14.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s15.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s16.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s17.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s18.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s19.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s20.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s21.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s22.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s23.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s24.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s25.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s26.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s27.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s28.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s29.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s30.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s31.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s0.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s1.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s2.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_s3.png"),
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_space.png")  
	};
	
	/**
	 * Landscape counterpart of KEY_SRC_P, with the same 37 positions, the same repeat of the first
	 * four images at 32 to 35 and the space image last. onLandscape compares the key count against
	 * this length.
	 */
	public final Drawable[] KEY_SRC_L = {
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s0.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s1.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s2.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s3.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s4.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s5.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s6.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s7.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s8.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s9.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s10.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s11.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s12.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s13.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s14.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s15.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s16.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s17.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s18.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s19.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s20.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s21.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s22.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s23.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s24.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s25.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s26.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s27.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s28.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s29.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s30.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s31.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s0.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s1.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s2.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_s3.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_space.png")  
	};
	
	/**
	 * Portrait images for the six normal function keys, in the same order as the tags: cancel,
	 * shift, delete, change, rand and done.
	 */
	public final Drawable[] FUN_SRC_P_NORMAL = {
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_cancel.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_shif.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_delete.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_change.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_rand.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_done.png")
	};
	
	/**
	 * Portrait images for the extended row: the done image first, then the six normal images in
	 * their usual order.
	 */
	public final Drawable[] FUN_SRC_P_FULL = {
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_done.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_cancel.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_shif.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_delete.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_btn_key_fun_change.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_rand.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_done.png")
	};
	
	/**
	 * Landscape images for the normal function row, in the same order as FUN_SRC_P_NORMAL.
	 */
	public final Drawable[] FUN_SRC_L_NORMAL = {
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_cancel.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_shif.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_delete.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_change.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_rand.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_done.png")
	};
	
	/**
	 * Landscape images for the extended row, in the same order as FUN_SRC_P_FULL.
	 */
	public final Drawable[] FUN_SRC_L_FULL = {
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_done.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_cancel.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_shif.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_delete.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_btn_key_fun_change.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_rand.png"), 
		kr.co.dorvanix.coremis.corelib.util.ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_done.png")
	};

	// TalkBack 정보 - 키보드 특수문자 키 정보
	public final String[] SPECIAL_DESC = {
		"느낌표", "골뱅이", "샵", "달러표시", "퍼센트", "캐럿", "앰퍼샌드", 
		"별표", "왼쪽괄호", "오른쪽괄호", "어금기호", "물결표시", "빼기", "밑줄", "등호", "더하기", 
		"백슬래시", "수직막대", "왼쪽대괄호", "오른쪽대괄호", "왼쪽중괄호", "오른쪽중괄호", 
		"세미콜론", "콜론", "따옴표", "쌍따옴표", "쉼표", "마침표", 
		"왼쪽꺽새괄호", "오른쪽꺽새괄호", "슬래시", "물음표", "느낌표", "골뱅이", "샵", "달러표시", "공백"};

	// TalkBack 정보 - 기능키 이름 (일반 키보드)
	public final String[] FUNC_DESC_NORMAL = {
		"취소", "Shift", "지우기", "영문 변환", "재배열", "확인"};

	// TalkBack 정보 - 기능키 이름 (확장형 키보드)
	public final String[] FUNC_DESC_FULL = {
		"확인", "취소", "Shift", "지우기", "영문 변환", "재배열", "확인"};
	
	/**
	 * 생성자
	 * @param _context
	 * @param _baseLayout
	 */
	public CSpecialpAdapter(Context _context, RelativeLayout _baseLayout) {
		// Instance field initializers, including every drawable array above, run only after this
		// super call returns. Any override of this class that is reached during the parent
		// constructor would see those arrays as null.
		super(_context, _baseLayout);
	}
	
	/**
	 * Chooses the keyboard view among the direct children of the base layout. Each CQwertyLayout
	 * child is made visible and stored in m_oBaseKeyboardView, and every other child is set GONE.
	 * With several matching children the last one wins. With none, m_oBaseKeyboardView keeps
	 * whatever it held before, and onPortrait, onLandscape and reAlignment all read that field.
	 */
	@Override
	public void init(RelativeLayout _baseLayout) {
		int childCount = _baseLayout.getChildCount();
		
		// The child count is read once before the loop. Changing visibility does not add or remove
		// children, so every index up to that count stays valid.
		for (int i = 0; i < childCount; i++) {
			View childView = _baseLayout.getChildAt(i);
			
			if (childView instanceof CQwertyLayout) {
				m_oBaseKeyboardView = (CBaseKeyboardView) childView;
				childView.setVisibility(View.VISIBLE);
			} else {
				childView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Passes all nine drawable arrays to the inherited recycleBitmap, including the sets for the
	 * orientation and the function layout that were never shown. Nothing here clears the arrays or
	 * the views' references, so key views filled earlier still point at these same Drawable
	 * objects afterwards.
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
	 * Dresses the keys for portrait. Character keys and function keys are handled independently:
	 * each group is filled only when its view count matches the expected array length, so a
	 * mismatch in one group does not stop the other. Example: 37 key views and 7 function views
	 * give portrait faces on every key plus the extended function row. With 37 and 5, the keys are
	 * filled but the function views stay as they were.
	 */
	@Override
	public void onPortrait() {
		// Both lists come from m_oBaseKeyboardView, so init must have stored a keyboard view
		// before this runs.
		ArrayList<ImageView> keyList = m_oBaseKeyboardView.getKeyList();
		ArrayList<ImageView> funcList = m_oBaseKeyboardView.getFuncList();
		
		int keySize = keyList.size();
		
		// 키 표시
		if(keySize == KEY_SRC_P.length) {
			// After the size check above, i stays below 37, which is also the length of KEY_BG and
			// SPECIAL_DESC, so all three lookups are in range.
			for(int i = 0; i < keySize; i++) {
				ImageView keyView = keyList.get(i);
				
				// 이미지 설정
				keyView.setBackgroundDrawable(KEY_BG[i]);
				// Position 36 receives the space image and the last description. Positions 32 to
				// 35 show the same images as 0 to 3 and read the same descriptions.
				keyView.setImageDrawable(KEY_SRC_P[i]);
				
				// TalkBack 정보 기입
				keyView.setContentDescription(SPECIAL_DESC[i]);
				
				// The tag is read with a String cast, so a key view whose tag was set elsewhere to
				// another type would throw ClassCastException here.
				String tag = (String) keyView.getTag();
	    		
	    		// Only keys with no tag, or an empty one, are forced to FIT_CENTER. A key carrying
	    		// a non-empty tag keeps the scale type it already had.
	    		if(tag == null || tag.length() <= 0) {
	    			keyView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    		}
			}
		}
		
		// The normal check comes first: a count of 6 takes the normal branch, 7 takes the extended
		// one, and any other count leaves the function views unchanged.
		int funcSize = funcList.size();
		
		// 일반형 기능키 표시
		if(funcSize == FUN_SRC_P_NORMAL.length) {
			for(int i = 0; i < funcSize; i++) {
				ImageView funcView = funcList.get(i);
				
				// 이미지 설정
				funcView.setBackgroundDrawable(FUN_BG_NORMAL[i]);
				// Each function view gets its background, image, description and tag from the same
				// index, so the four arrays of a layout must stay in step.
				funcView.setImageDrawable(FUN_SRC_P_NORMAL[i]);
				
				// TalkBack 정보 기입
				funcView.setContentDescription(FUNC_DESC_NORMAL[i]);
				// The tag is overwritten on every orientation pass with the string from the
				// selected layout's tag array. In the extended row both the first and the last
				// view end up tagged DONE.
				funcView.setTag(FUN_TAG_NORMAL[i]);
				// Unlike character keys, every function key is set to FIT_CENTER whatever its tag.
				funcView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		}
		// 확장형 기능키 표시
		else if(funcSize == FUN_SRC_P_FULL.length) {
			// Extended row: index 0 is the extra done key and indices 1 to 6 repeat the normal
			// row. View i here therefore gets what view i-1 gets in the normal branch.
			for(int i = 0; i < funcSize; i++) {
				ImageView funcView = funcList.get(i);
				
				// 이미지 설정
				funcView.setBackgroundDrawable(FUN_BG_FULL[i]);
				funcView.setImageDrawable(FUN_SRC_P_FULL[i]);
				
				// TalkBack 정보 기입
				funcView.setContentDescription(FUNC_DESC_FULL[i]);
				funcView.setTag(FUN_TAG_FULL[i]);
				funcView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		}
	}
	
	/**
	 * Same flow as onPortrait, but with KEY_SRC_L and the landscape function images. Backgrounds,
	 * descriptions and tags are the same arrays in both orientations, so only the foreground
	 * images change on rotation.
	 */
	@Override
	public void onLandscape() {
		// The lists are again read from m_oBaseKeyboardView, so init must have set it first.
		ArrayList<ImageView> keyList = m_oBaseKeyboardView.getKeyList();
		ArrayList<ImageView> funcList = m_oBaseKeyboardView.getFuncList();
		
		int keySize = keyList.size();
		
		// 키 표시
		if(keySize == KEY_SRC_L.length) {
			// Runs only when the key count equals KEY_SRC_L.length, which is 37, the same length
			// as KEY_BG and SPECIAL_DESC.
			for(int i = 0; i < keySize; i++) {
				ImageView keyView = keyList.get(i);
				
				// 이미지 설정
				keyView.setBackgroundDrawable(KEY_BG[i]);
				keyView.setImageDrawable(KEY_SRC_L[i]);
				
				// TalkBack 정보 기입
				keyView.setContentDescription(SPECIAL_DESC[i]);
				
				String tag = (String) keyView.getTag();
	    		
	    		// As in portrait, FIT_CENTER is applied only to keys whose tag is null or empty.
	    		if(tag == null || tag.length() <= 0) {
	    			keyView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    		}
			}
		}
		
		// Six function views select the normal landscape images and seven select the extended
		// ones; any other count changes nothing.
		int funcSize = funcList.size();
		
		// 일반형 기능키 표시
		if(funcSize == FUN_SRC_L_NORMAL.length) {
			for(int i = 0; i < funcSize; i++) {
				ImageView funcView = funcList.get(i);
				
				// 이미지 설정
				funcView.setBackgroundDrawable(FUN_BG_NORMAL[i]);
				// FUN_BG_NORMAL is the array used in portrait; only the image array here is
				// specific to landscape.
				funcView.setImageDrawable(FUN_SRC_L_NORMAL[i]);
				
				// TalkBack 정보 기입
				funcView.setContentDescription(FUNC_DESC_NORMAL[i]);
				funcView.setTag(FUN_TAG_NORMAL[i]);
				funcView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		}
		// 확장형 기능키 표시
		else if(funcSize == FUN_SRC_L_FULL.length) {
			for(int i = 0; i < funcSize; i++) {
				ImageView funcView = funcList.get(i);
				
				// 이미지 설정
				funcView.setBackgroundDrawable(FUN_BG_FULL[i]);
				// The extended landscape row again puts done at index 0, in step with FUN_TAG_FULL
				// and FUNC_DESC_FULL.
				funcView.setImageDrawable(FUN_SRC_L_FULL[i]);
				
				// TalkBack 정보 기입
				funcView.setContentDescription(FUNC_DESC_FULL[i]);
				funcView.setTag(FUN_TAG_FULL[i]);
				funcView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		}
	}
	
	/**
	 * Passes each layout in the keyboard view's realign list, in list order, to the parent's
	 * single-layout reAlignment. An empty list does nothing, and the list is read through
	 * m_oBaseKeyboardView as set by init.
	 */
	@Override
	public void reAlignment() {
		ArrayList<LinearLayout> realignList = m_oBaseKeyboardView.getRealignList();
		
		int size = realignList.size();
		
		for(int i = 0; i < size; i++) {
			LinearLayout layout = realignList.get(i);
			
			super.reAlignment(layout);
		}
	}
	
	@Override
	public int getStartIndex() {
		// A fixed start index of 74 that overrides the parent's value. It does not depend on
		// orientation or on the number of key or function views.
		return 74;
	}
}
