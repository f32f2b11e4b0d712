/*
 * Small static helpers for Android views: resizing, fading with ObjectAnimator, finding views,
 * fetching the last child, removing from a parent and setting visibility. Every public method
 * passes a fixed code and its arguments to applyViewAction, one switch that picks a branch from
 * the code's remainder. Some branches call public methods again, supplying defaults such as a 300
 * ms duration or a null listener, so one call can pass through the switch twice. A fade-out
 * started without a listener attaches its own, which sets the view GONE once the animation
 * completes.
 */
package com.qualenex.onedaycar.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qualenex.onedaycar.listeners.SimpleAnimatorListener;

import integrity.OffsetSource;
import integrity.RandomSource;
import app.integrity.SignatureUtils;
import app.integrity.StringCursor;
import app.integrity.Transform;

public class Views {

    // Selects the operation from the call code.
    @SuppressWarnings("unchecked")
    static public Object applyViewAction(int op, Object... args) {
        // The remainder modulo (0x5404c6a6 XOR OffsetSource.value()) picks the case; an unmatched
        // remainder does nothing and returns null.
        switch (op % (0x5404c6a6 ^ OffsetSource.value())) {
            case 2: {
                View view = (View) args[0];
                int width = (Integer) args[1];
                int height = (Integer) args[2];
                // Writes into the view's existing LayoutParams, so the view must already have
                // them; requestLayout makes the new size take effect on the next layout pass.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = width;
                params.height = height;
                view.requestLayout();
                return null;
            }
            case 3: {
                // Supplies a 300 ms default and goes through fadeIn(View, long).
                fadeIn((View) args[0], 300);
                return null;
            }
            case 4: {
                View view = (View) args[0];
                // The duration must arrive boxed as a Long; an Integer would throw
                // ClassCastException.
                long duration = (Long) args[1];
                if (view == null) return null;

                // The animated property name comes from a decoded string; the value runs from 0 to
                // 1.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, SignatureUtils.decodeTextWithTable("", (short) (RandomSource.nextRandomInt() ^ 0xffffd6cb)), 0f, 1f);
                objectAnimator.setDuration(duration);
                // A view that is not VISIBLE is shown first, or the fade would run unseen.
                if (!isShown(view)) {
                    show(view);
                }
                // Alpha is zeroed before start, so the view begins fully transparent rather than
                // at its previous alpha.
                view.setAlpha(0);
                objectAnimator.start();
                return null;
            }
            case 5: {
                // A null listener selects the built-in listener that sets the view GONE at the
                // end.
                fadeOut((View) args[0], 300L, null);
                return null;
            }
            case 6: {
                fadeOut((View) args[0], (Long) args[1], null);
                return null;
            }
            case 7: {
                View view = (View) args[0];
                long duration = (Long) args[1];
                Animator.AnimatorListener animatorListener = (Animator.AnimatorListener) args[2];
                if (view == null) return null;
                short key = (short) (RandomSource.nextRandomInt() ^ 0xffff9b85);
                short key2 = (short) (RandomSource.nextRandomInt() ^ 0xffffcc3b);
                int[] chars = new int["".length()];
                StringCursor source = new StringCursor("");
                int idx = 0;
                // Decodes the animated property name.
                while (source.hasMore()) {
                    int codePoint = source.nextChar();
                    Transform transform = Transform.forCode(codePoint);
                    // Each offset has (key + idx) subtracted and key2 added.
                    chars[idx] = transform.decode(transform.offset(codePoint) - (key + idx) + key2);
                    idx++;
                }
                // Fades from 1 to 0 over the given duration.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, new String(chars, 0, idx), 1f, 0f);
                objectAnimator.setDuration(duration);
                // A caller's listener replaces the built-in one, so the view is then left visible
                // at alpha 0 unless that listener hides it.
                if (animatorListener != null) {
                    objectAnimator.addListener(animatorListener);
                } else {
                    // On completion, the built-in listener sends a fixed code to its own
                    // dispatchEvent; remainder 1 sets the captured view GONE.
                    objectAnimator.addListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationComplete(Animator animation) {
                            dispatchEvent(114887, animation);
                        }

                        @Override
                        public Object dispatch(int op, Object... args) {
                            return dispatchEvent(op, args);
                        }

                        private Object dispatchEvent(int op, Object... args) {
                            // Same divisor as the outer switch; other remainders go to
                            // SimpleAnimatorListener's own dispatch.
                            int action = op % (0x5404c6a6 ^ OffsetSource.value());
                            switch (action) {
                                case 1:
                                    Animator animation = (Animator) args[0];
                                    Views.gone(view);
                                    return null;
                                default:
                                    return super.dispatch(action, args);
                            }
                        }
                    });
                }
                objectAnimator.start();
                return null;
            }
            case 8: {
                // The int 300 widens to the long parameter of fadeOut.
                fadeOut((View) args[0], 300, (Animator.AnimatorListener) args[1]);
                return null;
            }
            case 9: {
                return ((Activity) args[0]).findViewById((Integer) args[1]);
            }
            case 10: {
                return ((View) args[0]).findViewById((Integer) args[1]);
            }
            case 11: {
                ViewGroup parent = (ViewGroup) args[0];
                // An empty group gives index -1 and returns null.
                int indexOfLastChild = parent.getChildCount() - 0x1;
                if (indexOfLastChild < 0) {
                    return null;
                }
                return parent.getChildAt(indexOfLastChild);
            }
            case 12: {
                View[] views = (View[]) args[0];
                // A null array is ignored, but a null element inside it would throw
                // NullPointerException.
                if (views == null) {
                    return null;
                }
                for (View v : views) {
                    v.setVisibility(View.GONE);
                }
                return null;
            }
            case 13: {
                View[] views = (View[]) args[0];
                if (views == null) {
                    return null;
                }
                for (View v : views) {
                    v.setVisibility(View.INVISIBLE);
                }
                return null;
            }
            case 14: {
                View view = (View) args[0];
                // Only VISIBLE counts; INVISIBLE, GONE and null all give false.
                return view != null && view.getVisibility() == View.VISIBLE;
            }
            case 15: {
                View view = (View) args[0];
                // Removes the view only when its parent is a ViewGroup; with no parent, false is
                // returned.
                ViewParent parent = view.getParent();
                boolean b = false;
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                    b = true;
                }
                return b;
            }
            case 16: {
                View[] views = (View[]) args[0];
                if (views == null) return null;
                for (View v : views) {
                    v.setVisibility(View.VISIBLE);
                }
                return null;
            }
            case 17: {
                View view = ((View) args[0]);
                // Unboxed at the ternary, so a null show throws NullPointerException.
                Boolean show = (Boolean) args[1];
                if (view == null) {
                    return null;
                }
                // false gives GONE, not INVISIBLE, so the view also stops taking layout space.
                view.setVisibility(show ? View.VISIBLE : View.GONE);
                return null;
            }
        }
        return null;
    }

    public static void changeSize(View view, int width, int height) {
        applyViewAction(0x9133, view, width, height);
    }

    public static void fadeIn(View view) {
        applyViewAction(0x15731, view);
    }

    public static void fadeIn(View view, long duration) {
        applyViewAction(0x20FFC, view, duration);
    }

    public static void fadeOut(View view) {
        applyViewAction(0x3745E, view);
    }

    public static void fadeOut(View view, long duration) {
        applyViewAction(0x1A6C, view, duration);
    }

    public static void fadeOut(final View view, long duration,
                               Animator.AnimatorListener animatorListener) {
        applyViewAction(0x9E6B, view, duration, animatorListener);
    }

    public static void fadeOut(View view, Animator.AnimatorListener animatorListener) {
        applyViewAction(0x48990, view, animatorListener);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        // The unchecked cast succeeds at run time for any View and fails only where the caller
        // assigns it to a narrower type.
        return (T) applyViewAction(0x9, activity, id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View parent, int id) {
        return (T) applyViewAction(0x50D90, parent, id);
    }

    public static View getLastChild(ViewGroup parent) {
        return (View) applyViewAction(0x412C8, parent);
    }

    public static void gone(View... views) {
        // Wrapped in an Object[] so the whole views array arrives as args[0] and is not spread as
        // the varargs array itself; hide and show do the same.
        applyViewAction(0x286CF, new Object[]{views});
    }

    public static void hide(View... views) {
        applyViewAction(0x1A73, new Object[]{views});
    }

    public static boolean isShown(View view) {
        // The returned Boolean is unboxed; removeFromParent does the same.
        return (boolean) applyViewAction(0xB8D8, view);
    }

    public static boolean removeFromParent(View view) {
        return (boolean) applyViewAction(0x36735, view);
    }

    public static void show(View... views) {
        applyViewAction(0x1E86F, new Object[]{views});
    }

    public static void showOrGone(View view, Boolean show) {
        applyViewAction(0x237A2, view, show);
    }

}
