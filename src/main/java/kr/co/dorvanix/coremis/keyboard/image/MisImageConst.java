/*
 * Builds the resource path of each keyboard image as a public static final String, by joining
 * ROOT_PATH with a file name, so other code can refer to an image by field name instead of by a
 * literal path. ROOT_PATH repeats this class's own package as slash-separated folders, with no
 * leading slash and one trailing slash, so every joined value reads like
 * "kr/co/dorvanix/coremis/keyboard/image/mis_anl_la.png". The class has no methods, instances or
 * mutable state; nothing here opens or checks the files. Each field's initializer is a constant
 * expression, so the Java compiler copies the value into every class that reads it, and those
 * classes must be recompiled when ROOT_PATH or a file name changes.
 */
package kr.co.dorvanix.coremis.keyboard.image;

/**
 * 이미지 상수 클래스
 *
 */
public class MisImageConst {


    /**
     * 이미지 루트 패스
     */
    public static final String ROOT_PATH = "kr/co/dorvanix/coremis/keyboard/image/";
    
    /**
     * Four "full_" images come first; each field name matches its file name minus ".png", and the
     * rest of the file follows the same rule except where a dot in the file name cannot appear in
     * a Java identifier.
     */
    public static final String full_padl_text_form = ROOT_PATH + "full_padl_text_form.png";
    public static final String full_text_form = ROOT_PATH + "full_text_form.png";
    public static final String full_text_form_l = ROOT_PATH + "full_text_form_l.png";
    public static final String full_title_bg = ROOT_PATH + "full_title_bg.png";
    /**
     * Function-key images of the "mis_anl_" set. Each name is the file name without the extension,
     * so a renamed file needs its field renamed too, or the field will name a path that no longer
     * matches.
     */
    public static final String mis_anl_btn_key_fun_change = ROOT_PATH + "mis_anl_btn_key_fun_change.png";
    public static final String mis_anl_btn_key_fun_change_special = ROOT_PATH + "mis_anl_btn_key_fun_change_special.png";
    public static final String mis_anl_btn_key_fun_delete = ROOT_PATH + "mis_anl_btn_key_fun_delete.png";
    /**
     * The shift key has two images, a plain one and one with an "_upper" suffix. Code that shows
     * the shift state has to choose between these two fields; no code here links them.
     */
    public static final String mis_anl_btn_key_fun_shif = ROOT_PATH + "mis_anl_btn_key_fun_shif.png";
    public static final String mis_anl_btn_key_fun_shif_upper = ROOT_PATH + "mis_anl_btn_key_fun_shif_upper.png";
    public static final String mis_anl_btn_key_fun_space = ROOT_PATH + "mis_anl_btn_key_fun_space.png";
    /**
     * Cancel and done images of the "mis_anl_" set come next, before the single-letter keys; the
     * list is sorted by file name, not grouped by key row.
     */
    public static final String mis_anl_cancel = ROOT_PATH + "mis_anl_cancel.png";
    public static final String mis_anl_done = ROOT_PATH + "mis_anl_done.png";
    /**
     * Fields "mis_anl_la" to "mis_anl_lz" cover the 26 letters a to z, each as "l" plus the
     * letter. The matching "u" plus letter fields below use the same 26 letters, so any letter
     * added to one group has to be added to the other to keep the two in step.
     */
    public static final String mis_anl_la = ROOT_PATH + "mis_anl_la.png";
    public static final String mis_anl_lb = ROOT_PATH + "mis_anl_lb.png";
    public static final String mis_anl_lc = ROOT_PATH + "mis_anl_lc.png";
    public static final String mis_anl_ld = ROOT_PATH + "mis_anl_ld.png";
    public static final String mis_anl_le = ROOT_PATH + "mis_anl_le.png";
    public static final String mis_anl_lf = ROOT_PATH + "mis_anl_lf.png";
    public static final String mis_anl_lg = ROOT_PATH + "mis_anl_lg.png";
    public static final String mis_anl_lh = ROOT_PATH + "mis_anl_lh.png";
    public static final String mis_anl_li = ROOT_PATH + "mis_anl_li.png";
    public static final String mis_anl_lj = ROOT_PATH + "mis_anl_lj.png";
    public static final String mis_anl_lk = ROOT_PATH + "mis_anl_lk.png";
    public static final String mis_anl_ll = ROOT_PATH + "mis_anl_ll.png";
    public static final String mis_anl_lm = ROOT_PATH + "mis_anl_lm.png";
    public static final String mis_anl_ln = ROOT_PATH + "mis_anl_ln.png";
    public static final String mis_anl_lo = ROOT_PATH + "mis_anl_lo.png";
    public static final String mis_anl_lp = ROOT_PATH + "mis_anl_lp.png";
    public static final String mis_anl_lq = ROOT_PATH + "mis_anl_lq.png";
    public static final String mis_anl_lr = ROOT_PATH + "mis_anl_lr.png";
    public static final String mis_anl_ls = ROOT_PATH + "mis_anl_ls.png";
    public static final String mis_anl_lt = ROOT_PATH + "mis_anl_lt.png";
    public static final String mis_anl_lu = ROOT_PATH + "mis_anl_lu.png";
    public static final String mis_anl_lv = ROOT_PATH + "mis_anl_lv.png";
    public static final String mis_anl_lw = ROOT_PATH + "mis_anl_lw.png";
    public static final String mis_anl_lx = ROOT_PATH + "mis_anl_lx.png";
    public static final String mis_anl_ly = ROOT_PATH + "mis_anl_ly.png";
    public static final String mis_anl_lz = ROOT_PATH + "mis_anl_lz.png";
    /**
     * Ten digit images, "n0" to "n9", one per decimal digit. Their order matches numeric order
     * here only because every suffix is a single digit.
     */
    public static final String mis_anl_n0 = ROOT_PATH + "mis_anl_n0.png";
    public static final String mis_anl_n1 = ROOT_PATH + "mis_anl_n1.png";
    public static final String mis_anl_n2 = ROOT_PATH + "mis_anl_n2.png";
    public static final String mis_anl_n3 = ROOT_PATH + "mis_anl_n3.png";
    public static final String mis_anl_n4 = ROOT_PATH + "mis_anl_n4.png";
    public static final String mis_anl_n5 = ROOT_PATH + "mis_anl_n5.png";
    public static final String mis_anl_n6 = ROOT_PATH + "mis_anl_n6.png";
    public static final String mis_anl_n7 = ROOT_PATH + "mis_anl_n7.png";
    public static final String mis_anl_n8 = ROOT_PATH + "mis_anl_n8.png";
    public static final String mis_anl_n9 = ROOT_PATH + "mis_anl_n9.png";
    /**
     * One "rand" image sits between the digits and the "s" group, purely because of the
     * alphabetical sort of file names.
     */
    public static final String mis_anl_rand = ROOT_PATH + "mis_anl_rand.png";
    /**
     * The "s" group runs from s0 to s32, which is 33 fields. They are sorted as text, not as
     * numbers, so s10 to s19 follow s1 and come before s2, and s3 comes after s29. To check
     * whether an index exists, search for the full name rather than reading the list in order.
     */
    public static final String mis_anl_s0 = ROOT_PATH + "mis_anl_s0.png";
    public static final String mis_anl_s1 = ROOT_PATH + "mis_anl_s1.png";
    public static final String mis_anl_s10 = ROOT_PATH + "mis_anl_s10.png";
    public static final String mis_anl_s11 = ROOT_PATH + "mis_anl_s11.png";
    public static final String mis_anl_s12 = ROOT_PATH + "mis_anl_s12.png";
    public static final String mis_anl_s13 = ROOT_PATH + "mis_anl_s13.png";
    public static final String mis_anl_s14 = ROOT_PATH + "mis_anl_s14.png";
    public static final String mis_anl_s15 = ROOT_PATH + "mis_anl_s15.png";
    public static final String mis_anl_s16 = ROOT_PATH + "mis_anl_s16.png";
    public static final String mis_anl_s17 = ROOT_PATH + "mis_anl_s17.png";
    public static final String mis_anl_s18 = ROOT_PATH + "mis_anl_s18.png";
    public static final String mis_anl_s19 = ROOT_PATH + "mis_anl_s19.png";
    /**
     * s2 appears here, after s19, because of that text sort; s20 to s29 follow it, and s4 to s9
     * come last.
     */
    public static final String mis_anl_s2 = ROOT_PATH + "mis_anl_s2.png";
    public static final String mis_anl_s20 = ROOT_PATH + "mis_anl_s20.png";
    public static final String mis_anl_s21 = ROOT_PATH + "mis_anl_s21.png";
    public static final String mis_anl_s22 = ROOT_PATH + "mis_anl_s22.png";
    public static final String mis_anl_s23 = ROOT_PATH + "mis_anl_s23.png";
    public static final String mis_anl_s24 = ROOT_PATH + "mis_anl_s24.png";
    public static final String mis_anl_s25 = ROOT_PATH + "mis_anl_s25.png";
    public static final String mis_anl_s26 = ROOT_PATH + "mis_anl_s26.png";
    public static final String mis_anl_s27 = ROOT_PATH + "mis_anl_s27.png";
    public static final String mis_anl_s28 = ROOT_PATH + "mis_anl_s28.png";
    public static final String mis_anl_s29 = ROOT_PATH + "mis_anl_s29.png";
    public static final String mis_anl_s3 = ROOT_PATH + "mis_anl_s3.png";
    public static final String mis_anl_s30 = ROOT_PATH + "mis_anl_s30.png";
    public static final String mis_anl_s31 = ROOT_PATH + "mis_anl_s31.png";
    public static final String mis_anl_s32 = ROOT_PATH + "mis_anl_s32.png";
    public static final String mis_anl_s4 = ROOT_PATH + "mis_anl_s4.png";
    public static final String mis_anl_s5 = ROOT_PATH + "mis_anl_s5.png";
    public static final String mis_anl_s6 = ROOT_PATH + "mis_anl_s6.png";
    public static final String mis_anl_s7 = ROOT_PATH + "mis_anl_s7.png";
    public static final String mis_anl_s8 = ROOT_PATH + "mis_anl_s8.png";
    public static final String mis_anl_s9 = ROOT_PATH + "mis_anl_s9.png";
    /**
     * Fields "mis_anl_ua" to "mis_anl_uz" mirror the "l" letter fields above with a "u" prefix,
     * again 26 fields for a to z. Code that swaps between the two groups can build one name from
     * the other by changing only that prefix letter.
     */
    public static final String mis_anl_ua = ROOT_PATH + "mis_anl_ua.png";
    public static final String mis_anl_ub = ROOT_PATH + "mis_anl_ub.png";
    public static final String mis_anl_uc = ROOT_PATH + "mis_anl_uc.png";
    public static final String mis_anl_ud = ROOT_PATH + "mis_anl_ud.png";
    public static final String mis_anl_ue = ROOT_PATH + "mis_anl_ue.png";
    public static final String mis_anl_uf = ROOT_PATH + "mis_anl_uf.png";
    public static final String mis_anl_ug = ROOT_PATH + "mis_anl_ug.png";
    public static final String mis_anl_uh = ROOT_PATH + "mis_anl_uh.png";
    public static final String mis_anl_ui = ROOT_PATH + "mis_anl_ui.png";
    public static final String mis_anl_uj = ROOT_PATH + "mis_anl_uj.png";
    public static final String mis_anl_uk = ROOT_PATH + "mis_anl_uk.png";
    public static final String mis_anl_ul = ROOT_PATH + "mis_anl_ul.png";
    public static final String mis_anl_um = ROOT_PATH + "mis_anl_um.png";
    public static final String mis_anl_un = ROOT_PATH + "mis_anl_un.png";
    public static final String mis_anl_uo = ROOT_PATH + "mis_anl_uo.png";
    public static final String mis_anl_up = ROOT_PATH + "mis_anl_up.png";
    public static final String mis_anl_uq = ROOT_PATH + "mis_anl_uq.png";
    public static final String mis_anl_ur = ROOT_PATH + "mis_anl_ur.png";
    public static final String mis_anl_us = ROOT_PATH + "mis_anl_us.png";
    public static final String mis_anl_ut = ROOT_PATH + "mis_anl_ut.png";
    public static final String mis_anl_uu = ROOT_PATH + "mis_anl_uu.png";
    public static final String mis_anl_uv = ROOT_PATH + "mis_anl_uv.png";
    public static final String mis_anl_uw = ROOT_PATH + "mis_anl_uw.png";
    public static final String mis_anl_ux = ROOT_PATH + "mis_anl_ux.png";
    public static final String mis_anl_uy = ROOT_PATH + "mis_anl_uy.png";
    public static final String mis_anl_uz = ROOT_PATH + "mis_anl_uz.png";
    /**
     * The file name contains ".9.png". The field name swaps that first dot for an underscore and
     * keeps the digit, because a dot is not allowed inside a Java identifier. The "mis_anl_" set
     * has no field of this name, so this one is not part of the mirroring between the two sets.
     */
    public static final String mis_anp_btn_cancel_bg_9 = ROOT_PATH + "mis_anp_btn_cancel_bg.9.png";
    /**
     * The "mis_anp_" set repeats the "mis_anl_" set name for name, with "anp" in place of "anl":
     * the same function keys, cancel, done, letters, digits, rand and s0 to s32. A change to one
     * set's file names usually needs the same change in the other, or the two sets drift apart.
     */
    public static final String mis_anp_btn_key_fun_change = ROOT_PATH + "mis_anp_btn_key_fun_change.png";
    public static final String mis_anp_btn_key_fun_change_special = ROOT_PATH + "mis_anp_btn_key_fun_change_special.png";
    public static final String mis_anp_btn_key_fun_delete = ROOT_PATH + "mis_anp_btn_key_fun_delete.png";
    public static final String mis_anp_btn_key_fun_shif = ROOT_PATH + "mis_anp_btn_key_fun_shif.png";
    public static final String mis_anp_btn_key_fun_shif_upper = ROOT_PATH + "mis_anp_btn_key_fun_shif_upper.png";
    public static final String mis_anp_btn_key_fun_space = ROOT_PATH + "mis_anp_btn_key_fun_space.png";
    /**
     * Cancel and done images for the "mis_anp_" set, in the same place in the sort as in the
     * "mis_anl_" set.
     */
    public static final String mis_anp_cancel = ROOT_PATH + "mis_anp_cancel.png";
    public static final String mis_anp_done = ROOT_PATH + "mis_anp_done.png";
    /**
     * Lower group of 26 letters for the "mis_anp_" set, "la" to "lz", matching the "mis_anl_"
     * letter fields one for one.
     */
    public static final String mis_anp_la = ROOT_PATH + "mis_anp_la.png";
    public static final String mis_anp_lb = ROOT_PATH + "mis_anp_lb.png";
    public static final String mis_anp_lc = ROOT_PATH + "mis_anp_lc.png";
    public static final String mis_anp_ld = ROOT_PATH + "mis_anp_ld.png";
    public static final String mis_anp_le = ROOT_PATH + "mis_anp_le.png";
    public static final String mis_anp_lf = ROOT_PATH + "mis_anp_lf.png";
    public static final String mis_anp_lg = ROOT_PATH + "mis_anp_lg.png";
    public static final String mis_anp_lh = ROOT_PATH + "mis_anp_lh.png";
    public static final String mis_anp_li = ROOT_PATH + "mis_anp_li.png";
    public static final String mis_anp_lj = ROOT_PATH + "mis_anp_lj.png";
    public static final String mis_anp_lk = ROOT_PATH + "mis_anp_lk.png";
    public static final String mis_anp_ll = ROOT_PATH + "mis_anp_ll.png";
    public static final String mis_anp_lm = ROOT_PATH + "mis_anp_lm.png";
    public static final String mis_anp_ln = ROOT_PATH + "mis_anp_ln.png";
    public static final String mis_anp_lo = ROOT_PATH + "mis_anp_lo.png";
    public static final String mis_anp_lp = ROOT_PATH + "mis_anp_lp.png";
    public static final String mis_anp_lq = ROOT_PATH + "mis_anp_lq.png";
    public static final String mis_anp_lr = ROOT_PATH + "mis_anp_lr.png";
    public static final String mis_anp_ls = ROOT_PATH + "mis_anp_ls.png";
    public static final String mis_anp_lt = ROOT_PATH + "mis_anp_lt.png";
    public static final String mis_anp_lu = ROOT_PATH + "mis_anp_lu.png";
    public static final String mis_anp_lv = ROOT_PATH + "mis_anp_lv.png";
    public static final String mis_anp_lw = ROOT_PATH + "mis_anp_lw.png";
    public static final String mis_anp_lx = ROOT_PATH + "mis_anp_lx.png";
    public static final String mis_anp_ly = ROOT_PATH + "mis_anp_ly.png";
    public static final String mis_anp_lz = ROOT_PATH + "mis_anp_lz.png";
    /**
     * Digits "n0" to "n9" of the "mis_anp_" set, again ten fields in numeric order.
     */
    public static final String mis_anp_n0 = ROOT_PATH + "mis_anp_n0.png";
    public static final String mis_anp_n1 = ROOT_PATH + "mis_anp_n1.png";
    public static final String mis_anp_n2 = ROOT_PATH + "mis_anp_n2.png";
    public static final String mis_anp_n3 = ROOT_PATH + "mis_anp_n3.png";
    public static final String mis_anp_n4 = ROOT_PATH + "mis_anp_n4.png";
    public static final String mis_anp_n5 = ROOT_PATH + "mis_anp_n5.png";
    public static final String mis_anp_n6 = ROOT_PATH + "mis_anp_n6.png";
    public static final String mis_anp_n7 = ROOT_PATH + "mis_anp_n7.png";
    public static final String mis_anp_n8 = ROOT_PATH + "mis_anp_n8.png";
    public static final String mis_anp_n9 = ROOT_PATH + "mis_anp_n9.png";
    /**
     * "mis_anp_popup_key_bg" has no "mis_anl_" counterpart, so code that builds a field or file
     * name by swapping the set prefix will not find a match for this one. It is also a plain
     * ".png" file, unlike "mis_anp_btn_cancel_bg_9".
     */
    public static final String mis_anp_popup_key_bg = ROOT_PATH + "mis_anp_popup_key_bg.png";
    public static final String mis_anp_rand = ROOT_PATH + "mis_anp_rand.png";
    /**
     * The "mis_anp_" s group has the same 33 members and the same text order as the "mis_anl_"
     * one, so s10 again comes before s2.
     */
    public static final String mis_anp_s0 = ROOT_PATH + "mis_anp_s0.png";
    public static final String mis_anp_s1 = ROOT_PATH + "mis_anp_s1.png";
    public static final String mis_anp_s10 = ROOT_PATH + "mis_anp_s10.png";
    public static final String mis_anp_s11 = ROOT_PATH + "mis_anp_s11.png";
    public static final String mis_anp_s12 = ROOT_PATH + "mis_anp_s12.png";
    public static final String mis_anp_s13 = ROOT_PATH + "mis_anp_s13.png";
    public static final String mis_anp_s14 = ROOT_PATH + "mis_anp_s14.png";
    public static final String mis_anp_s15 = ROOT_PATH + "mis_anp_s15.png";
    public static final String mis_anp_s16 = ROOT_PATH + "mis_anp_s16.png";
    public static final String mis_anp_s17 = ROOT_PATH + "mis_anp_s17.png";
    public static final String mis_anp_s18 = ROOT_PATH + "mis_anp_s18.png";
    public static final String mis_anp_s19 = ROOT_PATH + "mis_anp_s19.png";
    public static final String mis_anp_s2 = ROOT_PATH + "mis_anp_s2.png";
    public static final String mis_anp_s20 = ROOT_PATH + "mis_anp_s20.png";
    public static final String mis_anp_s21 = ROOT_PATH + "mis_anp_s21.png";
    public static final String mis_anp_s22 = ROOT_PATH + "mis_anp_s22.png";
    public static final String mis_anp_s23 = ROOT_PATH + "mis_anp_s23.png";
    public static final String mis_anp_s24 = ROOT_PATH + "mis_anp_s24.png";
    public static final String mis_anp_s25 = ROOT_PATH + "mis_anp_s25.png";
    public static final String mis_anp_s26 = ROOT_PATH + "mis_anp_s26.png";
    public static final String mis_anp_s27 = ROOT_PATH + "mis_anp_s27.png";
    public static final String mis_anp_s28 = ROOT_PATH + "mis_anp_s28.png";
    public static final String mis_anp_s29 = ROOT_PATH + "mis_anp_s29.png";
    public static final String mis_anp_s3 = ROOT_PATH + "mis_anp_s3.png";
    public static final String mis_anp_s30 = ROOT_PATH + "mis_anp_s30.png";
    public static final String mis_anp_s31 = ROOT_PATH + "mis_anp_s31.png";
    public static final String mis_anp_s32 = ROOT_PATH + "mis_anp_s32.png";
    public static final String mis_anp_s4 = ROOT_PATH + "mis_anp_s4.png";
    public static final String mis_anp_s5 = ROOT_PATH + "mis_anp_s5.png";
    public static final String mis_anp_s6 = ROOT_PATH + "mis_anp_s6.png";
    public static final String mis_anp_s7 = ROOT_PATH + "mis_anp_s7.png";
    public static final String mis_anp_s8 = ROOT_PATH + "mis_anp_s8.png";
    public static final String mis_anp_s9 = ROOT_PATH + "mis_anp_s9.png";
    /**
     * Upper group of 26 letters for the "mis_anp_" set, matching the "mis_anl_u" fields.
     */
    public static final String mis_anp_ua = ROOT_PATH + "mis_anp_ua.png";
    public static final String mis_anp_ub = ROOT_PATH + "mis_anp_ub.png";
    public static final String mis_anp_uc = ROOT_PATH + "mis_anp_uc.png";
    public static final String mis_anp_ud = ROOT_PATH + "mis_anp_ud.png";
    public static final String mis_anp_ue = ROOT_PATH + "mis_anp_ue.png";
    public static final String mis_anp_uf = ROOT_PATH + "mis_anp_uf.png";
    public static final String mis_anp_ug = ROOT_PATH + "mis_anp_ug.png";
    public static final String mis_anp_uh = ROOT_PATH + "mis_anp_uh.png";
    public static final String mis_anp_ui = ROOT_PATH + "mis_anp_ui.png";
    public static final String mis_anp_uj = ROOT_PATH + "mis_anp_uj.png";
    public static final String mis_anp_uk = ROOT_PATH + "mis_anp_uk.png";
    public static final String mis_anp_ul = ROOT_PATH + "mis_anp_ul.png";
    public static final String mis_anp_um = ROOT_PATH + "mis_anp_um.png";
    public static final String mis_anp_un = ROOT_PATH + "mis_anp_un.png";
    public static final String mis_anp_uo = ROOT_PATH + "mis_anp_uo.png";
    public static final String mis_anp_up = ROOT_PATH + "mis_anp_up.png";
    public static final String mis_anp_uq = ROOT_PATH + "mis_anp_uq.png";
    public static final String mis_anp_ur = ROOT_PATH + "mis_anp_ur.png";
    public static final String mis_anp_us = ROOT_PATH + "mis_anp_us.png";
    public static final String mis_anp_ut = ROOT_PATH + "mis_anp_ut.png";
    public static final String mis_anp_uu = ROOT_PATH + "mis_anp_uu.png";
    public static final String mis_anp_uv = ROOT_PATH + "mis_anp_uv.png";
    public static final String mis_anp_uw = ROOT_PATH + "mis_anp_uw.png";
    public static final String mis_anp_ux = ROOT_PATH + "mis_anp_ux.png";
    public static final String mis_anp_uy = ROOT_PATH + "mis_anp_uy.png";
    public static final String mis_anp_uz = ROOT_PATH + "mis_anp_uz.png";
    /**
     * Two "blank" images follow the same one-letter swap, "l" and "p", but under an "i4" prefix
     * instead of "an", so they are outside the two large sets above.
     */
    public static final String mis_i4l_blank = ROOT_PATH + "mis_i4l_blank.png";
    public static final String mis_i4p_blank = ROOT_PATH + "mis_i4p_blank.png";
    /**
     * Every "nf_" file here ends in ".9.png", and each field name keeps the "_9" suffix for the
     * reason given at the cancel background. Code that wants the real file name has to use the
     * field value; the field name with ".png" appended does not give it.
     */
    public static final String nf_bg_edit_text_9 = ROOT_PATH + "nf_bg_edit_text.9.png";
    public static final String nf_bg_keypad_char_9 = ROOT_PATH + "nf_bg_keypad_char.9.png";
    public static final String nf_btn_fun_done_9 = ROOT_PATH + "nf_btn_fun_done.9.png";
    public static final String nf_btn_key_bg_9 = ROOT_PATH + "nf_btn_key_bg.9.png";
    public static final String nf_btn_key_fun_bg_9 = ROOT_PATH + "nf_btn_key_fun_bg.9.png";
    public static final String nf_btn_key_num_bg_9 = ROOT_PATH + "nf_btn_key_num_bg.9.png";
    public static final String nf_fun_top_bg_9 = ROOT_PATH + "nf_fun_top_bg.9.png";
    /**
     * "popup_key" is a separate plain ".png" file and is not the same file as
     * "mis_anp_popup_key_bg", so the two can be swapped only by changing which field the caller
     * reads.
     */
    public static final String popup_key = ROOT_PATH + "popup_key.png";

}
