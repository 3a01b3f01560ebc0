/*
 * Shows two image buttons inside the host group's content area. A press swaps a button to its
 * selected drawable. Releasing it restores the normal drawable, records in the static flag which
 * part was chosen, and asks LanrirelActivity.toNextAct to push that part's activity onto the
 * shared view stack. The flag has to be set before the push, because LanrirelActivity.back() reads
 * it later to decide how back behaves.
 */
package my.bravimex.lanrirel;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class FliteActivity extends Activity implements View.OnTouchListener{

	ImageView fliteimage2;
	ImageView fliteimage3;
	/**
	 * Read by LanrirelActivity.back(). A value of 1 means the part-one web view is open and back
	 * follows its URL checks; 0 means back just pops the previous view.
	 */
	public static int flag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flitemain);
		initial();
	}
	void initial()
	{
        
        fliteimage2=(ImageView)findViewById(R.id.fliteimage2);
        fliteimage3=(ImageView)findViewById(R.id.fliteimage3);
        
        fliteimage2.setOnTouchListener(this);
        fliteimage3.setOnTouchListener(this);
        
	}
	public boolean onTouch(View v, MotionEvent event) 
	{   
		// A press only changes the picture; navigation waits for the release. Any view other than
		// fliteimage2 is handled as fliteimage3, since only these two get this listener.
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			if(v.getId()==R.id.fliteimage2)
			{
				fliteimage2.setImageResource(R.drawable.part_2_b01btn01sel);
			}else
			{
				fliteimage3.setImageResource(R.drawable.part_2_b01btn02sel);
			}
				
		}
		else if(event.getAction()==MotionEvent.ACTION_UP) {
			if(v.getId()==R.id.fliteimage2)
			{
				Log.d("Bravimex", "set FliteActivity flay = 0");
				// Part two is a plain screen, so back just pops it.
				flag = 0;
		        fliteimage2.setImageResource(R.drawable.part_2_b01btn01);
				LanrirelActivity.toNextAct(FlitePartTwoActivity.class);
			}else 
			{
				Log.d("Bravimex", "set FliteActivity flay = 1");
				flag = 1;
				fliteimage3.setImageResource(R.drawable.part_2_b01btn02);
				LanrirelActivity.toNextAct(FlitePartOneActivity.class);
			}
		}
		// Returning true consumes the press, so the matching ACTION_UP is delivered to this
		// listener too.
		return true;
	}
}
