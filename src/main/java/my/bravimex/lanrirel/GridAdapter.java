/*
 * Feeds an AbsListView, such as a grid, with cells built in advance: the constructor creates one
 * RelativeLayout per entry of the unfocused image array, each holding a centred ImageView. getView
 * always returns the same cell for a position. SetFocus swaps images and backgrounds in place, so
 * that one cell shows its focused image and cover while all the others revert.
 */
package my.bravimex.lanrirel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 
 *功能 (function)：九宫格专用适配器
 */
public class GridAdapter extends BaseAdapter {
	private RelativeLayout[] relativalayout;
	private Context mContext;
	private int selCoverId;
	// 焦点之前设置单个item的位图
	private int[] imageItemPre;
	private ImageView[] imgItems;
	// 焦点视觉响应时设置单个item的位图资源
	private int[] imageItemAft;

	/**
	 * itemSrcImgsAft must be at least as long as itemSrcImgsPre for every position later passed to
	 * SetFocus. Each cell is iShowImageItemW wide, and its height wraps the image.
	 */
	public GridAdapter(Context c, int[] itemSrcImgsPre, int[] itemSrcImgsAft,
			int iShowImageItemW,
			int iShowImageItemH, int selCoverId) {

		mContext = c;

		this.selCoverId = selCoverId;

		this.imageItemPre = itemSrcImgsPre;

		this.imageItemAft = itemSrcImgsAft;

		relativalayout = new RelativeLayout[imageItemPre.length];
		imgItems = new ImageView[imageItemPre.length];
		for (int i = 0; i < imageItemPre.length; i++) {
			
			relativalayout[i] = new RelativeLayout(mContext);
			imgItems[i] = new ImageView(mContext);
			relativalayout[i].setLayoutParams(new AbsListView.LayoutParams(
					iShowImageItemW, ViewGroup.LayoutParams.WRAP_CONTENT));
			imgItems[i].setImageResource(imageItemPre[i]);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			relativalayout[i].addView(imgItems[i], layoutParams);
		}

	}

	@Override
	public int getCount() {
		return imgItems.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void SetFocus(int iPosition) {
		int j;
		// Example with nine cells and SetFocus(4): cells 0 to 3 and 5 to 8 lose their background
		// and get their Pre image, while cell 4 gets its Aft image and the selCoverId background.
		// A position outside 0 to length-1, such as -1, only resets every cell.
		for (j = 0; j < imgItems.length; ++j) {
			if (j != iPosition) {
				
				relativalayout[j].setBackgroundResource(0);
				imgItems[j].setImageResource(imageItemPre[j]);
			}
		}
		if (iPosition<=imageItemPre.length-1 && iPosition >=0) {

			imgItems[iPosition].setImageResource(imageItemAft[iPosition]);
			relativalayout[iPosition].setBackgroundResource(selCoverId);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each position always gets the same view object and the state
		// set by SetFocus is kept when the cell scrolls out and back.
		return relativalayout[position];
		

	}

}
