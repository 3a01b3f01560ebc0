/*
 * Shows a two-page swipeable gallery of suggestion layouts above a CircleLayout placed near the
 * top of the screen. The adapter ignores its labels and inflates suggest_1 for position 0 and
 * suggest_2 for every other position. Each page change passes the current index to cl.setSelected.
 * The activity's touch events go to the gallery, and the make button pops the shared view stack
 * and opens DrinkListActivity.
 */
package com.lanrirel.planactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import my.bravimex.lanrirel.LanrirelActivity;
import my.bravimex.lanrirel.R;

public class SuggestActivity extends Activity{

	FlingGallery gallery;
	CircleLayout cl;
	ImageView iv;
	RelativeLayout rl;
	private ArrayAdapter<String> adapter;
	/**
	 * These labels only set the item count to two; getView never shows them.
	 */
	private final String[] mLabelArray = new String[] {"View1","View2"};

	/**
	 * Returns whatever the gallery reports, so the gallery alone decides whether the touch is
	 * consumed.
	 */
	public boolean onTouchEvent(MotionEvent event){
		return gallery.onGalleryTouchEvent(event);
	}

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggest);
 
        initial(); 
        adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,
        		mLabelArray){
        	public View getView(int position, View convertView, ViewGroup parent) {
        		LayoutInflater
				 inflater = 
        			(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		// convertView is never reused; a fresh layout is inflated on every call.
        		if(position == 0)
        			convertView = inflater.inflate(R.layout.suggest_1, null);
        		else 
        			convertView = inflater.inflate(R.layout.suggest_2, null);
        		return convertView;
			}};
			// Turned off so swiping stops at the first and last page instead of wrapping around.
			gallery.setIsGalleryCircular(false);
        gallery.setAdapter(adapter);
        gallery.addGalleryChangeListener(new OnGalleryChangeListener(){

			public void onGalleryChange(int currentItem) {
				Log.v("m", "currentItem:"+currentItem);
				cl.setSelected(currentItem);
			}});
        
        iv.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// Only one entry is popped here, so the stack must be non-empty.
				LanrirelActivity.viewList.remove(LanrirelActivity.viewList.size()-1);
				LanrirelActivity.toNextAct(DrinkListActivity.class);
			}
        	
        });
    }
	
	void initial(){
		gallery = new FlingGallery(this);
		cl = new CircleLayout(this,2,50,0);
		rl = (RelativeLayout)findViewById(R.id.suggest);
		iv = (ImageView)findViewById(R.id.makebtn);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	        		RelativeLayout.LayoutParams.FILL_PARENT,
	        		RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The gallery starts 65 pixels down, below the CircleLayout, which sits centred 20 pixels
		// from the top.
		params.topMargin = 65;
		RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ps.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ps.setMargins(0, 20, 0, 0);

		rl.addView(cl,ps);
		rl.addView(gallery, params);
	}
	
}
