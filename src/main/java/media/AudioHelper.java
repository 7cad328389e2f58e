package media;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

/**
 * One recorder and one player for voice clips. Recording writes AMR narrow-band from the
 * microphone to the given file; playing reads a local file. Each start stops the previous one of
 * its kind. Failures are printed and reported as false.
 */
public class AudioHelper {
	protected MediaRecorder recorder = null;
	protected MediaPlayer player = null;

	public boolean isPlaying() {
		try {
			return this.player != null && this.player.isPlaying();
		}
		catch (Exception e) {
			return false;
		}
	}

	public boolean startPlaying(Context context, String path) {
		this.stopPlaying(context);
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(path);
			mp.prepare();
			mp.start();
			this.player = mp;
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
			mp.release();
			return false;
		}
	}

	public void stopPlaying(Context context) {
		MediaPlayer mp = this.player;
		this.player = null;
		if (mp != null) {
			try {
				if (mp.isPlaying()) mp.stop();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			mp.release();
		}
	}

	public boolean startRecording(Context context, String path) {
		this.stopRecording(context);
		MediaRecorder mr = new MediaRecorder();
		try {
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);
			mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mr.setOutputFile(path);
			mr.prepare();
			mr.start();
			this.recorder = mr;
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
			mr.release();
			return false;
		}
	}

	/**
	 * The file is complete once this returns. A recorder stopped too soon after its start throws;
	 * the partial file is left as it is.
	 */
	public void stopRecording(Context context) {
		MediaRecorder mr = this.recorder;
		this.recorder = null;
		if (mr != null) {
			try {
				mr.stop();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			mr.release();
		}
	}
}
