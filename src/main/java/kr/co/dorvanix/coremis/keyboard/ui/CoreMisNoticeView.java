/*
 * Shows popup previews over keyboard keys: one for the pressed key and extra ones for other keys
 * picked at random, none of whose popup rectangles overlap. createView sets the key type and fills
 * mNoticeList with NoticeInfo entries, and show then attaches each entry's popup to
 * mKeyBoardLayout at its computed rectangle. hide detaches the popups and empties the list. Only
 * hide empties the list, so popups left from an earlier createView keep blocking overlapping
 * placements until hide runs. Each NoticeInfo builds its popup view and its screen rectangle from
 * the key's global visible rect.
 */
package kr.co.dorvanix.coremis.keyboard.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;

import kr.co.dorvanix.coremis.corelib.util.ImageFactory;
import kr.co.dorvanix.coremis.corelib.util.randoms.GenerateRandom;

public class CoreMisNoticeView {
	public Context mContext = null;
	public ArrayList<NoticeInfo> mNoticeList = null;
	public RelativeLayout mKeyBoardLayout = null;
	public int m_nKeyType = 0;
	public CoreMisNoticeView(Context context, RelativeLayout keyBoardLayout) {
		mContext	= context;
		mNoticeList = new ArrayList<NoticeInfo>();
		mKeyBoardLayout = keyBoardLayout;
	}
	
	// Shows the pressed key plus randomly chosen, non-overlapping other keys as popups
	public void createView(ArrayList<ImageView> imgList, ImageView displayImg, int nMaxCount, int nKeyType) {
		// Set before the first add, because add reads m_nKeyType when it builds each NoticeInfo.
		m_nKeyType = nKeyType;
		// nCount starts at 1 for the pressed key whether or not its popup was accepted.
		add(displayImg);
		GenerateRandom oRandom = new GenerateRandom();
		int nCount = 1;
		// Keeps drawing random batches until nMaxCount popups have been accepted or no remaining
		// key fits. Rejected picks do not count.
		while (nCount < nMaxCount) {
			int nBefore = nCount;
			// Arguments come from the list size and the cap; for example 30 keys and nMaxCount 4
			// give generate(29, 3).
			ArrayList<Integer> nRandomList = oRandom.generate(imgList.size() - 1, Math.min(nMaxCount, imgList.size()) - 1);
			Iterator<Integer> oIterator = nRandomList.iterator();
			while (oIterator.hasNext()) {
				Integer nIndex = oIterator.next();
				ImageView oImageView = imgList.get(nIndex);
				String strTag = (String)oImageView.getTag();
				// Keys with a non-empty tag (BACK, DONE, SPACE and so on) are skipped, so only
				// untagged character keys become extra popups.
				if (strTag != null && strTag.length() > 0) continue;
				if (add(oImageView)) nCount++;
				if (nCount >= nMaxCount) break;
			}
			// If a random batch adds nothing, every key is tried in list order instead. A key that
			// is already shown produces an identical rectangle and is rejected as overlapping.
			if (nCount == nBefore) {
				for (ImageView oView : imgList) {
					if (nCount >= nMaxCount) break;
					String strViewTag = (String)oView.getTag();
					if (strViewTag != null && strViewTag.length() > 0) continue;
					if (add(oView)) nCount++;
				}
				// If the full scan also adds nothing, no key fits, and the loop ends here instead
				// of spinning forever.
				if (nCount == nBefore) break;
			}
		}
	}
	
	public void show() {
		Iterator<NoticeInfo> oIterator = mNoticeList.iterator();
		while(oIterator.hasNext()) {
			NoticeInfo oNoticeInfo = oIterator.next();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)oNoticeInfo.getNoticeView().getLayoutParams();
			params.leftMargin = oNoticeInfo.getVisibleRect().left;
			params.topMargin = oNoticeInfo.getVisibleRect().top;
			// indexOfChild returns -1 when the view is absent. A view that is already attached is
			// removed so that addView appends it again, last and on top, with the new margins.
			if (mKeyBoardLayout.indexOfChild(oNoticeInfo.getNoticeView()) > 0) {
				mKeyBoardLayout.removeView(oNoticeInfo.getNoticeView());
			}
			mKeyBoardLayout.addView(oNoticeInfo.getNoticeView(), params);
		}
	}
	
	public void hide() {
		Iterator<NoticeInfo> oIterator = mNoticeList.iterator();
		while(oIterator.hasNext()) {
			NoticeInfo oNoticeInfo = oIterator.next();
			// Removing every view and clearing the list lets the next createView start its overlap
			// checks from nothing.
			mKeyBoardLayout.removeView(oNoticeInfo.getNoticeView());
		}
		mNoticeList.clear();
	}
	
	private boolean add(ImageView displayImg) {
		boolean bResult = false;
		// The popup view is built eagerly, even when the overlap check then rejects it.
		NoticeInfo oNoticeInfo = new NoticeInfo(m_nKeyType, displayImg);
		if (mNoticeList != null) {
			boolean bIsContains = false;
			Iterator<NoticeInfo> oIterator = mNoticeList.iterator();
			while (oIterator.hasNext()) {
				// Returns false, so nothing is appended, as soon as the new popup overlaps any
				// existing one.
				if (oNoticeInfo.isContains(oIterator.next())) {
					bIsContains = true;
					break;
				}
			}
			if (bIsContains == false) {
				mNoticeList.add(oNoticeInfo);
				bResult = true;
			}
		}
		return bResult;
	}
	
	public class NoticeInfo {
		public Rect mVisibleRect = null;
		public RelativeLayout m_oNoticeView;
		
		public NoticeInfo(int nKeyType, ImageView displayImg) {
			createNoticeView(nKeyType, displayImg);
		}
		
		/**
		 * Tests whether either horizontal edge of this rectangle falls inside the other's
		 * [left,right] and either vertical edge falls inside its [top,bottom], inclusive. Example:
		 * this [100,170]x[0,80] against other [150,220]x[40,120]: right 170 and bottom 80 both
		 * fall inside, so the result is true.
		 */
		public boolean isContains(NoticeInfo oNoticeInfo) {
			if (oNoticeInfo != null) {
				Rect oFirstVisibleRect = getVisibleRect();
				Rect oSecondVisibleRect = oNoticeInfo.getVisibleRect();
				boolean bLeftCondition = (oFirstVisibleRect.left >= oSecondVisibleRect.left && oFirstVisibleRect.left <= oSecondVisibleRect.right) || (oFirstVisibleRect.right >= oSecondVisibleRect.left && oFirstVisibleRect.right <= oSecondVisibleRect.right);
				boolean bRightCondition = (oFirstVisibleRect.top >= oSecondVisibleRect.top && oFirstVisibleRect.top <= oSecondVisibleRect.bottom) || (oFirstVisibleRect.bottom >= oSecondVisibleRect.top && oFirstVisibleRect.bottom <= oSecondVisibleRect.bottom);
				if (bLeftCondition && bRightCondition) return true;
			}
			return false;
		}
		
		private void createNoticeView(int nKeyType, ImageView displayImg) {
			mVisibleRect = new Rect();
			int nWidth, nHeight;
			nWidth = displayImg.getWidth();
			nHeight = displayImg.getHeight();
			int nLeft, nRight;
			int nTop , nBottom;
			Rect oRect = new Rect();
			displayImg.getGlobalVisibleRect(oRect);
			// Character keys (type not 4) get a popup 1.7 times as wide and twice as tall, centred
			// over the key. Example: a 60x80 key at left 200, bottom 500 gives a 102x160 popup
			// with left 179 and top 500-156=344.
			if (nKeyType != 4) {
				nRight = (int)(nWidth * 1.7);
				nBottom = (int)(nHeight * 2.0);
				nLeft = oRect.left - ((nRight - nWidth)/2);
				if (isTablet(displayImg.getContext())) {
					nTop = oRect.bottom - (int)((nBottom) * 0.98);
				} else {
					// Outside the xlarge size class, the status bar height is subtracted from the
					// screen-based top.
					nTop = oRect.bottom - (int)((nBottom) * 0.98) - this.getStatusBarHeight();
				}
				m_oNoticeView = new RelativeLayout(displayImg.getContext());
				m_oNoticeView.setBackgroundDrawable(ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anp_popup_key_bg.png"));
				RelativeLayout.LayoutParams oLayoutParam = new RelativeLayout.LayoutParams(nRight, nBottom);
				m_oNoticeView.setLayoutParams(oLayoutParam);
				m_oNoticeView.setClickable(false);
				ImageView oIimageView = new ImageView(displayImg.getContext());
				oIimageView.setImageDrawable(displayImg.getDrawable());
				RelativeLayout.LayoutParams oImageLayoutParam = new RelativeLayout.LayoutParams(nWidth, nHeight);
				// A fixed 20 px gap from the popup's top edge to the key image.
				oImageLayoutParam.topMargin = 20;
				oImageLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				oImageLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				oIimageView.setAdjustViewBounds(true);
				oIimageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				oIimageView.setLayoutParams(oImageLayoutParam);
				oIimageView.setClickable(false);
				m_oNoticeView.addView(oIimageView);
				// The rectangle takes the enlarged popup size, so the overlap checks and margins
				// cover the whole popup.
				nWidth = nRight;
				nHeight = nBottom;
			} else {
				// Number keys get a popup the same size as the key, placed above it. With height
				// 80, top is key.top-96, leaving a 16 px gap.
				nRight = nWidth;
				nBottom = nHeight;
				nLeft = oRect.left;
				if (isTablet(displayImg.getContext())) {
					nTop = oRect.top - (int)((nBottom) * 1.2);
				} else {
					nTop = oRect.top - (int)((nBottom) * 1.2) - this.getStatusBarHeight();
				}
				m_oNoticeView = new RelativeLayout(displayImg.getContext());
				m_oNoticeView.setBackgroundDrawable(ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/popup_key.png"));
				RelativeLayout.LayoutParams oLayoutParam = new RelativeLayout.LayoutParams(nRight, nBottom);
				m_oNoticeView.setLayoutParams(oLayoutParam);
				m_oNoticeView.setClickable(false);
				ImageView oIimageView = new ImageView(displayImg.getContext());
				oIimageView.setImageDrawable(displayImg.getDrawable());
				RelativeLayout.LayoutParams oImageLayoutParam = new RelativeLayout.LayoutParams(nWidth, nHeight);
				oImageLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
				oIimageView.setAdjustViewBounds(true);
				oIimageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				oIimageView.setLayoutParams(oImageLayoutParam);
				oIimageView.setClickable(false);
				m_oNoticeView.addView(oIimageView);
			}
			// The same rectangle gives the layout margins in show and the bounds used by
			// isContains.
			mVisibleRect.left = nLeft;
			mVisibleRect.right = nLeft + nWidth;
			mVisibleRect.top = nTop;
			mVisibleRect.bottom = nTop + nHeight;
		}

		private int getStatusBarHeight() {
		    int result = 0;
		    // Looks up the platform dimension status_bar_height through the outer mContext,
		    // falling back to 0 when it is not found.
		    int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		    if (resourceId > 0) {
		        result = mContext.getResources().getDimensionPixelSize(resourceId);
		    }
		    return result;
		}
		
		private boolean isTablet(Context context) {
		    // Masking with the SIZE_XLARGE value matches only the xlarge size class, since the
		    // small, normal and large values do not share that bit.
		    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		}
		
		public RelativeLayout getNoticeView() {
			return m_oNoticeView;
		}
		
		public Rect getVisibleRect() {
			return mVisibleRect;
		}
	}
}
