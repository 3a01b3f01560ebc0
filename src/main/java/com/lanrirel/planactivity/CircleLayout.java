/*
 * Builds a page-indicator strip: a background picture centered vertically, and over it an inner
 * layout holding num dot images spaced evenly by left margins, with the first dot highlighted.
 * setSelected later moves the highlight, giving icon01 to the chosen dot and icon02 to every
 * other.
 */
package com.lanrirel.planactivity;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import my.bravimex.lanrirel.R;

public class CircleLayout extends RelativeLayout{
	public ArrayList<ImageView> imageViewArray=new ArrayList<ImageView> ();
	public ArrayList<LayoutParams> circleParams=new ArrayList<LayoutParams> ();
	public LayoutParams circleLocal;
	RelativeLayout relativeLayout;
	public CircleLayout(Context context,int num,int range,int pic){
		super(context);
		ImageView circleWater=new ImageView(context);
		circleWater.setImageResource(pic);
		LayoutParams circleWaterParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		circleWaterParams.addRule(CENTER_VERTICAL);
		addView(circleWater,circleWaterParams);
		
		relativeLayout=new RelativeLayout(context);
		relativeLayout.setGravity(Gravity.CENTER);
		LayoutParams relativeLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		relativeLayoutParams.addRule(CENTER_IN_PARENT);
		addView(relativeLayout,relativeLayoutParams);
		// Integer spacing between dot left edges; num must be positive, e.g. range 100 and num 3
		// give 33, so the margins are 0, 33 and 66.
		int distance=range/num;
		for(int i=0;i<=num-1;i++){
			imageViewArray.add(new ImageView(context));
			imageViewArray.get(i).setBackgroundResource(R.drawable.part_3_c02icon02);       
			circleParams.add(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			circleParams.get(i).setMargins(i*distance, 0, 0, 0);
			circleParams.get(i).addRule(CENTER_VERTICAL);
			relativeLayout.addView(imageViewArray.get(i),circleParams.get(i));
		}
		// The loop gave every dot icon02; index 0 is switched to the highlight, which also needs
		// num of at least one.
		imageViewArray.get(0).setBackgroundResource(R.drawable.part_3_c02icon01);
        // Public layout spec, horizontally centered with a top margin of 100; the constructor
        // builds it but does not apply it to anything.
        circleLocal=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		circleLocal.addRule(CENTER_HORIZONTAL);
		circleLocal.setMargins(0,100, 0, 0);
		
	}
	
	public void setSelected(int position){
		for(int i=0;i<=imageViewArray.size()-1;i++){
			imageViewArray.get(i).setBackgroundResource(R.drawable.part_3_c02icon02);
		}
        imageViewArray.get(position).setBackgroundResource(R.drawable.part_3_c02icon01);
	}
}
