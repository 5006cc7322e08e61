/*
 * Keeps one level's recent and high score lists and persists them as a properties file in a
 * private app directory, named after the level number. Each saved entry carries a CRC32 of the
 * version string, level number, score and time. load skips any entry whose stored hash differs, so
 * entries written under another version string are expected to be dropped. The version comes from
 * the engine's access key or from setVersion. addScore changes only the in-memory lists, and save
 * writes them out.
 */
package app.game;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import engine.Progress;
import util.FileUtils;

public class LevelScores {

	public static final String TAG = "u";

	public class Score {
		
		public Progress score = new Progress(0);
		public long time;
		
		public Score(int value, long time) {
			setScore(value);
			this.time = time;
		}
		
		public Date getDate() {
			return new Date(time);
		}

		public long getHash() {
			// Hashes a comma-joined string. Version "v", level 3, score 1200 and time 1000 give
			// "v,3,1200,1000", so changing any of the four changes the hash.
			return Utils.crc32(version + "," + levelNumber + "," + getScore() + "," + time);
		}
		
		public int getScore() {
			return score.get();
		}
		
		public void setScore(int value) {
			this.score.set(value);
		}

		/**
		 * The score as the tools list shows it, e.g. "1200 pts. (2024/05/01 12:30)".
		 */
		public String getScoreText() {
			// A new SimpleDateFormat is made on each call, with US locale so the digits stay
			// ASCII.
			return getScore() + " pts. (" + new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(getDate()) + ")";
		}
		
	}
	
	public int levelNumber;
	public GameEngine game;
	public ArrayList<Score> recentScores = new ArrayList<Score>();
	public ArrayList<Score> highScores = new ArrayList<Score>();
	public String version;

	public LevelScores(GameEngine game, int levelNumber) {
		this.game = game;
		this.levelNumber = levelNumber;
		this.version = game.getAccessKey();
	}
	
	public File getFile() {
		File dir = game.getContext().getDir("levelScores", Context.MODE_PRIVATE);
		// Level 3 maps to "3.properties" inside the "levelScores" directory.
		return new File(dir, String.format("%d.properties", levelNumber));
	}
	
	public boolean load() {
		File file = getFile();
		boolean loaded = false;
		
		// A missing file returns false and leaves both lists as they were.
		if (file.exists()) {
			try {
				Properties properties = new Properties();
				
				try (FileInputStream stream = new FileInputStream(file)) {
					properties.load(stream);
				}
				
				// A missing or non-numeric key makes parsing throw, which lands in the catch and
				// returns false. Lists already read by then keep their new contents.
				readScores(properties, recentScores, "recentScore");
				readScores(properties, highScores, "highScore");
				
				loaded = true;
			} catch (Exception e) {
				loaded = false;
				e.printStackTrace();
			}
		}
		return loaded;
	}
	
	public final void readScores(Properties properties,
			ArrayList<Score> target, String keyName) {
		// Clearing first means a successful read replaces the list rather than appending to it.
		target.clear();
		
		int num = Integer.parseInt(properties.getProperty(keyName + ".num"));
		
		for (int i = 0; i < num; ++i) {
			int score = Integer.parseInt(properties.getProperty(keyName + "." + i + ".score"));
			long time = Long.parseLong(properties.getProperty(keyName + "." + i + ".time"));
			long hash = Long.parseLong(properties.getProperty(keyName + "." + i + ".hash"));
			Score entry = new Score(score, time);
			// A mismatching entry is logged and skipped, so the list can end up shorter than the
			// stored count.
			if (entry.getHash() == hash) {
				target.add(entry);
			} else {
				game.log(TAG, "score hash doesn't match: " + keyName + i);
			}
		}
	}

	/**
	 * Recent scores are newest first, capped at getRecentScoreLimit(). High scores are kept in
	 * descending order, capped at getHighScoreLimit().
	 */
	public void addScore(Score score) {
		// 最近のスコアリストに追加
		recentScores.add(0, score);
		
		// リストのサイズが上限を超えていたら最後のスコアを削除
		if (recentScores.size() > game.getRecentScoreLimit()) {
			recentScores.remove(recentScores.size() - 1);
		}

		// ハイスコアを計算
		int index = 0;
		int size = highScores.size();
		// Finds the first entry strictly lower than the new score, so ties go after existing equal
		// scores. For example, adding 800 to [900, 800, 800] inserts it at index 3.
		for (; index < size; ++index) {
			Score entry = highScores.get(index);
			if (entry.getScore() < score.getScore()) {
				break;
			}
		}
		// A score that would land at or past the limit is not kept. With a limit of 10 and ten
		// scores all at least as high, index is 10 and nothing changes.
		if (index < game.getHighScoreLimit()) {
			highScores.add(index, score);
			// Trims only when the list was already full before the insert, so the size stays at
			// most the limit.
			if (size + 1 > game.getHighScoreLimit()) {
				highScores.remove(highScores.size() - 1);
			}
		}
	}

	public void save() {
		File file = getFile();
		try { 
			Properties properties = new Properties();
			
			properties.setProperty("levelScoresVersion", Integer.toString(1));
			writeScores(properties, recentScores, "recentScore");
			writeScores(properties, highScores, "highScore");
			
			// The content is built in memory first and then written to the file in a single
			// writeBytes call.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			PropertiesWriter.store(properties, stream);
			
			stream.close();
			FileUtils.writeBytes(file, stream.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void writeScores(Properties properties,
			ArrayList<Score> target, String keyName) {
		int count = target.size();
		properties.setProperty(keyName + ".num", Integer.toString(count));
		for (int i = 0; i < count; ++i) {
			Score entry = target.get(i);
			properties.setProperty(keyName + "." + i + ".score", Integer.toString(entry.getScore()));
			properties.setProperty(keyName + "." + i + ".time", Long.toString(entry.time));
			properties.setProperty(keyName + "." + i + ".hash", Long.toString(entry.getHash()));
		}
	}	

	/**
	 * n is a zero-based rank: 0 gives "1st", 2 gives "3rd", and 4 gives "5th".
	 */
	public static String formatRank(int n) {
		switch (n + 1) {
		case 1:
			return "1st";
		case 2:
			return "2nd";
		case 3:
			return "3rd";
		default:
			return (n + 1) + "th";
		}
	}

	public void clearHighScores() {
		highScores.clear();
	}

	/**
	 * Returns the live list itself, so callers see later changes and can alter it.
	 */
	public ArrayList<Score> getHighScores() {
		return highScores; 
	}

	public void setVersion(String ver) {
		version = ver;
	}
}
