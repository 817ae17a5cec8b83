package App.IxroVio.MobileTool;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 播放一次声音：FilePath为mp3绝对路径或raw资源名
public class AudioService extends Service implements MediaPlayer.OnCompletionListener {
	private List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String filePath = (intent == null) ? null : intent.getStringExtra("FilePath");
		MediaPlayer player = (filePath == null || filePath.equals("")) ? null : CreatePlayer(filePath);
		if (player != null) {
			players.add(player);
			player.setOnCompletionListener(this);
			player.start();
		}
		if (players.isEmpty())
			stopSelf();
		return START_NOT_STICKY;
	}

	private MediaPlayer CreatePlayer(String filePath) {
		if (new File(filePath).isAbsolute()) {
			MediaPlayer player = new MediaPlayer();
			try {
				player.setDataSource(filePath);
				player.prepare();
				return player;
			} catch (Exception e) {
				player.release();
				return null;
			}
		}
		int audioId = getResources().getIdentifier("App.IxroVio:raw/" + filePath.toLowerCase(), null, null);
		if (audioId == 0)
			return null;
		return MediaPlayer.create(this, audioId);
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		players.remove(player);
		player.release();
		if (players.isEmpty())
			stopSelf();
	}

	@Override
	public void onDestroy() {
		for (MediaPlayer player : players)
			player.release();
		players.clear();
		super.onDestroy();
	}
}
