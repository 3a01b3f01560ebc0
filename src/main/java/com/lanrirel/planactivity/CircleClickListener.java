/*
 * Mirrors an AdapterView's selection onto a row of indicator images: on each selection every image
 * gets the icon01 background and only the one at the selected position gets icon02.
 */
package com.lanrirel.planactivity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.ArrayList;

import my.bravimex.lanrirel.R;

public class CircleClickListener implements AdapterView.OnItemSelectedListener{
		ArrayList<ImageView> ImageViewArray=new ArrayList<ImageView>();
		public CircleClickListener(){
			
		}
		public CircleClickListener(ArrayList<ImageView> imageViewArray){
			for(int i=0;i<=imageViewArray.size()-1;i++){
				ImageViewArray.add(imageViewArray.get(i));
			}
		}
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			for(int i=0;i<=ImageViewArray.size()-1;i++){
				ImageViewArray.get(i).setBackgroundResource(R.drawable.part_3_c02icon01);
			}
			// position indexes the copied list directly, so the adapter must not have more items
			// than images.
			ImageViewArray.get(position).setBackgroundResource(R.drawable.part_3_c02icon02);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}

}
