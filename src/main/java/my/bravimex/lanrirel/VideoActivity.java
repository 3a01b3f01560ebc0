/*
 * Plays a video whose source comes from the launching intent's extras. A "data" extra is parsed as
 * a URI as-is. Otherwise a "videoFileName" extra becomes a content URI served by
 * ZipFileContentProvider. If neither key is present, nothing plays and the activity stays open.
 * Any exception during setup finishes the activity.
 */
package my.bravimex.lanrirel;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoActivity extends Activity {
	@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.video);

    VideoView videoView = (VideoView) findViewById(R.id.VideoView01);
    Bundle bundle = getIntent().getExtras();

    try {
        // When the intent has no extras, bundle is null, so this call throws and the catch
        // finishes the activity.
        if(bundle.containsKey("data")){
        	String data = bundle.getString("data");
            videoView.setVideoURI(Uri.parse(data));
            videoView.setMediaController(new MediaController(this));
            videoView.requestFocus();

            videoView.start();
        }
        else if(bundle.containsKey("videoFileName"))
        {
        	String videoFileName = bundle.getString("videoFileName");
        	// This authority must equal the string returned by
        	// ZipFileContentProvider.getAuthority, or the URI will not resolve to that provider.
        	Uri CONTENT_URI = Uri.parse("content://my.bravimex.lanrirel.provider.ZipFileContentProvider");
        	
        	videoView.setVideoURI(Uri.parse(CONTENT_URI+"/"+videoFileName+".3gp"));
            videoView.setMediaController(new MediaController(this));
            videoView.requestFocus();

            videoView.start();        	
        }
    }
    catch(Exception ex){
        // playback could not be set up
        finish();
    }

	}
}
