package com.android.md;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Settings, kept data and sound. Kept data lives in one SharedPreferences file a type: type 1 the
 * scoreboard and the sound switch, type 3 the purchase and the ink tools.
 */
public class MyOption {

	public boolean isMusicOn = true;
	public MediaPlayer playerMusic;
	public MediaPlayer playerSound;

	/**
	 * One file a type: "data1" or "data3".
	 */
	private SharedPreferences getData(byte type) {
		return _Project.mContext.getSharedPreferences("data" + type, Context.MODE_PRIVATE);
	}

	// 读取数据; what was never kept leaves the Game's own value
	public void loadData(byte type, Game game) {
		SharedPreferences data = getData(type);
		switch (type) {
		case 1:
			for (int i = 0; i < game.scoreArray.length; i++) {
				// The keys are numbered by array index. A change in array length leaves old keys
				// unread, or reads the Game's defaults for new ones.
				game.scoreArray[i] = data.getInt("score" + i, game.scoreArray[i]);
				game.levelArray[i] = data.getInt("level" + i, game.levelArray[i]);
			}
			isMusicOn = data.getBoolean("music", isMusicOn);
			break;
		case 3:
			for (int i = 0; i < game.isPayOn.length; i++) {
				game.isPayOn[i] = data.getBoolean("pay" + i, game.isPayOn[i]);
			}
			game.toolsNumber = data.getInt("tools", game.toolsNumber);
			break;
		}
	}

	// 保存数据
	public void saveData(byte type, Game game) {
		// A type other than 1 or 3 puts nothing but still commits.
		SharedPreferences.Editor data = getData(type).edit();
		switch (type) {
		case 1:
			for (int i = 0; i < game.scoreArray.length; i++) {
				data.putInt("score" + i, game.scoreArray[i]);
				data.putInt("level" + i, game.levelArray[i]);
			}
			data.putBoolean("music", isMusicOn);
			break;
		case 3:
			for (int i = 0; i < game.isPayOn.length; i++) {
				data.putBoolean("pay" + i, game.isPayOn[i]);
			}
			data.putInt("tools", game.toolsNumber);
			break;
		}
		// commit writes synchronously on the calling thread.
		data.commit();
	}

	// 创建声音: type 1 music, type 2 sound; a player that can't be made stays null
	public void voiceCreate(byte type, byte number, int resId, boolean loop) {
		// Only one player of each kind exists; the old one is released before the new one is made.
		voiceRelease(type);
		MediaPlayer player = MediaPlayer.create(_Project.mContext, resId);
		if (player != null) {
			player.setLooping(loop);
		}
		// Any type but 1 counts as sound, here and in getPlayer.
		if (type == 1) {
			playerMusic = player;
		} else {
			playerSound = player;
		}
	}

	private MediaPlayer getPlayer(byte type) {
		return type == 1 ? playerMusic : playerSound;
	}

	// 播放声音, only while sound is on
	public void voiceStart(byte type) {
		MediaPlayer player = getPlayer(type);
		// isMusicOn gates sound as well as music.
		if (isMusicOn && player != null) {
			player.start();
		}
	}

	public void voicePause(byte type) {
		MediaPlayer player = getPlayer(type);
		// Only a playing player is paused, which keeps pause out of states it is not valid in.
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	public void voiceRelease(byte type) {
		MediaPlayer player = getPlayer(type);
		if (player != null) {
			player.release();
		}
		// The reference is cleared, so later calls find null rather than a released player.
		if (type == 1) {
			playerMusic = null;
		} else {
			playerSound = null;
		}
	}

	// 访问网络并退出游戏
	public void openWap(String url) {
		// The browser is asked to open the URL, then gameExit stops the loop and finishes.
		_Project.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		_Project.instance.gameExit();
	}
}
