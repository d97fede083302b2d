/*
 * Plays short effects through a SoundPool and music through one lazily created static MediaPlayer
 * per track. Each effect is loaded once per resource id and kept in a sorted handle cache, so
 * repeated loadSound calls reuse the same sample. playSound records each started stream in a small
 * ring of ids that pauseAll and resumeAll walk. reset swaps in a fresh pool and empties the cache,
 * so handles obtained earlier refer to samples of the released pool.
 */
package net.brironix.app.greedypigs.full.hud;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import net.brironix.app.greedypigs.full.GP;
import net.brironix.app.greedypigs.full.core.Game;
import net.brironix.app.greedypigs.full.core.ObjectList;
import net.brironix.app.greedypigs.halloween.R;

public final class SoundManager extends Game
{
	
	public SoundManager()
	{
		// MAX_CONCURRENT_SOUNDS sets both the pool's stream limit and the size of the stream ring.
		soundPool = new SoundPool(MAX_CONCURRENT_SOUNDS, AudioManager.STREAM_MUSIC, 0);
		handleCache = new ObjectList(SOUNDS_CACHE, COMPARATOR);
		lookupKey = new SoundHandle(this);
		streamIds = new int[MAX_CONCURRENT_SOUNDS];
		
		// -1 marks an empty ring slot, and pauseAll and resumeAll skip negative ids.
		for(int x = 0; x < streamIds.length; x++)
			streamIds[x] = -1;
	}
	
	public final SoundHandle loadSound(int resourceId)
	{
		SoundHandle	handle;
		int			index;
		
		// One reusable key is filled with the id and searched for, so a lookup does not allocate a
		// handle.
		lookupKey.resourceId = resourceId;
		
		index = handleCache.indexOf(lookupKey, false);
		
		if(index < 0)
		{
			// Without a display there is no Context to load from, so null is returned and nothing
			// is cached; playSound ignores a null handle.
			if(globals.display != null)
			{
				Context context;
				
				context = globals.display.context;
				
				handle = new SoundHandle(this);
				handle.resourceId = resourceId;
				handle.sampleId = soundPool.load(context, resourceId, 1);
				
				handleCache.add(handle);
				// The cache is re-sorted after each add so it stays in COMPARATOR's resourceId
				// order.
				handleCache.sort(false);
			}
			else
				handle = null;
		}
		else
			handle = (SoundHandle)handleCache.get(index);
		
		return (handle);
	}
		
	public final synchronized int playSound(SoundHandle sound)
	{
		int		streamId;
		
		// On a slow device nothing plays and 0 is returned, which never enters the ring.
		if(GP.slowDevice)
			streamId = 0;
		else
		{
			streamId = -1;
			
			if(soundEnabled && soundPool != null && sound != null)
				streamId = soundPool.play(sound.sampleId, 1f, 1f, 1, 0, 1f);
			
			// The newest streams are kept so that pauseAll and resumeAll can reach them.
			if(streamId > 0)
			{
				// SoundPool.play returns 0 on failure, so only positive ids are recorded. Once
				// eight are stored the oldest is overwritten: with nextStream at 7 the id goes to
				// slot 7 and nextStream wraps to 0.
				streamIds[nextStream] = streamId;
				nextStream = (nextStream + 1) % streamIds.length;
			}
		}
		
		return (streamId);
	}

	/**
	 * Creates the player lazily on first request; the play methods call these getters.
	 */
	public static MediaPlayer getTitleMusic()
	{
		if(titleMusic == null && globals.display != null)
			titleMusic = MediaPlayer.create(globals.display.context, R.raw.m_title);
		
		return titleMusic;
	}
	
	public static MediaPlayer getGameMusic()
	{
		if(gameMusic == null && globals.display != null)
			gameMusic = MediaPlayer.create(globals.display.context, R.raw.m_game);
		
		return gameMusic;
	}
	
	public static MediaPlayer getWinMusic()
	{
		if(winMusic == null && globals.display != null)
			winMusic = MediaPlayer.create(globals.display.context, R.raw.m_win);
		
		return winMusic;
	}
	
	public static MediaPlayer getLoseMusic()
	{
		if(loseMusic == null && globals.display != null)
			loseMusic = MediaPlayer.create(globals.display.context, R.raw.m_lose);
		
		return loseMusic;
	}
	
	public static void playTitle()
	{
		// The isPlaying check keeps a repeat call from restarting the track; title and game music
		// loop, while win and lose play once.
		if(getTitleMusic() != null && !titleMusic.isPlaying())
		{
			titleMusic.setLooping(true);
			titleMusic.start();
		}
	}
	
	public static void playGame()
	{
		if(getGameMusic() != null && !gameMusic.isPlaying())
		{
			gameMusic.setLooping(true);
			gameMusic.start();
		}
	}
	
	public static void playWin()
	{
		if(getWinMusic() != null && !winMusic.isPlaying())
		{
			winMusic.setLooping(false);
			winMusic.start();
		}
	}
	
	public static void playLose()
	{
		if(getLoseMusic() != null && !loseMusic.isPlaying())
		{
			loseMusic.setLooping(false);
			loseMusic.start();
		}
	}
	
	public static void stopTitle()
	{
		// Stopping pauses and rewinds to 0 so the next play call starts from the beginning; a
		// player never created is left alone.
		if(titleMusic != null && titleMusic.isPlaying())
		{
			titleMusic.pause();
			titleMusic.seekTo(0);
		}
	}
	
	public static void stopGame()
	{
		if(gameMusic != null && gameMusic.isPlaying())
		{
			gameMusic.pause();
			gameMusic.seekTo(0);
		}
	}
	
	public static void stopWin()
	{
		if(winMusic != null && winMusic.isPlaying())
		{
			winMusic.pause();
			winMusic.seekTo(0);
		}
	}
	
	public static void stopLose()
	{
		if(loseMusic != null && loseMusic.isPlaying())
		{
			loseMusic.pause();
			loseMusic.seekTo(0);
		}
	}
	
	public final synchronized void setSoundEnabled(boolean value)
	{
		soundEnabled = value;
	}
	
	/**
	 * The menu's button click.
	 */
	public final void click()
	{
		playSound(loadSound(R.raw.sfx_click));
	}
	
	public final boolean isSoundEnabled()
	{
		return soundEnabled;
	}
	
	public final void pauseAll()
	{
		for(int streamId : streamIds)
		{
			if(streamId >= 0)
				soundPool.pause(streamId);
		}
	}
	
	public final void resumeAll()
	{
		for(int streamId : streamIds)
		{
			if(streamId >= 0)
				soundPool.resume(streamId);
		}
	}
	
	@Override
	public final void reset()
	{
		// The cached handles point to the released pool's samples, so both go together and a
		// new pool takes its place.
		soundPool.release();
		soundPool = new SoundPool(MAX_CONCURRENT_SOUNDS, AudioManager.STREAM_MUSIC, 0);
		
		handleCache.clear();
		
		// Sound is switched back on and every ring slot emptied, since stream ids from the old
		// pool mean nothing to the new one.
		soundEnabled = true;
		
		for(int x = 0; x < streamIds.length; x++)
			streamIds[x] = -1;
		
		// Only the title and game players are released here; nulling them makes their getters
		// create new ones on next use.
		if(titleMusic != null)
			titleMusic.release();
		if(gameMusic != null)
			gameMusic.release();
		titleMusic = null;
		gameMusic = null;
	}

	private SoundPool		soundPool;
	private ObjectList		handleCache;
	private SoundHandle		lookupKey;
	private boolean			soundEnabled;
	private int[]			streamIds;
	private int				nextStream;
	public static MediaPlayer		titleMusic;
	public static MediaPlayer		gameMusic;
	public static MediaPlayer		winMusic;
	public static MediaPlayer		loseMusic;

	private static final SoundComparator	COMPARATOR = new SoundComparator();
	
	private static final int	SOUNDS_CACHE = 32;
	
	private static final int	MAX_CONCURRENT_SOUNDS = 8;
	
}
