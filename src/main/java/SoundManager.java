/*
 * Plays audio resources through MMAPI Players, starting a new thread for each request and keeping
 * at most one Player whose resource and content type are remembered. A later request for that same
 * resource restarts the prefetched Player instead of building a new one. playSound and
 * forcePlaySound match the requested content type against the device's list, record the request,
 * release the old Player where needed, then start run. cacheSound follows the same path but only
 * realizes and prefetches. With the listener enabled, playerUpdate stores the latest event as the
 * state; when end-of-media waiting is also enabled, new requests and stops are refused while that
 * state shows a sound running.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundManager implements Runnable, PlayerListener
{
	public static final int LOOP_FOREVER = -1;
	
	/**
	 * Every value except NONE equals an MMAPI PlayerListener event string, because playerUpdate
	 * stores the event exactly as received. NONE holds until the first event arrives.
	 */
	public static final String NONE							= "uninitialized";
	public static final String STARTED						= "started";
	public static final String STOPPED						= "stopped";
	public static final String END_OF_MEDIA					= "endOfMedia";
	public static final String DEVICE_UNAVAILABLE			= "deviceUnavailable";
	public static final String DEVICE_AVAILABLE				= "deviceAvailable";
	public static final String ERROR						= "error";
	public static final String CLOSED						= "closed";
	public static final String VOLUME_CHANGED				= "volumeChanged";
	
	private String state = NONE;
	public String errLog = "";
	
	/**
	 * Resource and content type held by the current Player, reset to "" whenever it is released.
	 * source and mimeType hold the latest request, and run compares the two resources to decide
	 * whether to reuse the Player.
	 */
	private String loadedSource = "";
	private String loadedMime = "";
	private String source = "";
	private String mimeType = "audio/x-wav";
	/**
	 * One-shot flag that run reads and resets, so that it prefetches without starting.
	 */
	private boolean cached 	= false;
	private boolean gcOnRelease = true;
	
	
	
	private Player player = null;
	private Thread thread = null;
	
	private int volume = 100;
	private boolean volumeEnabled = false;
	
	private int loopCount = 1;
	
	private boolean listenerEnabled = false;
	private boolean waitForEndOfMedia = false;
	
	private boolean logging = false;
	private String stateLog = "";
	private long logStartTime = 0;

	public boolean playSound(String resource, String mime)
	{
		return playSound(resource, mime, 1);
	}
	
	public synchronized boolean playSound(String resource, String mime, int loopCount)
	{
		// Return false if we are waiting for there to be no sound playing
		if(listenerEnabled && waitForEndOfMedia)
			if(state.equals(STARTED) || state.equals(DEVICE_UNAVAILABLE))
				return false;
				
		// Check if the given mime is supported
		String testMime;
		if((testMime = checkMimeTypes(mime)) != null)
		{
			source = resource;
			mimeType = testMime;
			this.loopCount = loopCount;
			// Passing false keeps the Player when it already holds this resource, which lets run
			// restart it without loading again.
			killPlayer(false);
			// run is synchronized on this object as well, so the new thread waits until this
			// method returns before it touches the Player.
			thread = new Thread(this);
			thread.start();
			return true;
		}
		else
		{
			System.out.println("Unsupported mime-type: " + mime);
			return false;
		}
	}
	
	public boolean forcePlaySound(String resource, String mime)
	{
		return forcePlaySound(resource, mime, 1);
	}
	
	public synchronized boolean forcePlaySound(String resource, String mime, int loopCount)
	{
		// Return false if we are waiting for there to be no sound playing
		if(listenerEnabled && waitForEndOfMedia)
			if(state.equals(STARTED) || state.equals(DEVICE_UNAVAILABLE))
				return false;
				
		// Check if the given mime is supported
		String testMime;
		if((testMime = checkMimeTypes(mime)) != null)
		{
			source = resource;
			mimeType = testMime;
			this.loopCount = loopCount;
			// Forcing always releases the Player, so run finds loadedSource empty and builds a new
			// Player even for the same resource.
			killPlayer(true);
			thread = new Thread(this);
			thread.start();
			return true;
		}
		else
		{
			System.out.println("Unsupported mime-type: " + mime);
			return false;
		}
	}
	
	public boolean cacheSound(String resource, String mime)
	{
		// The flag has to be set before playSound starts the thread, because run reads it on
		// entry.
		cached = true;
		if(playSound(resource, mime, 1))
			return true;
		// no thread was started to cache the sound and clear the flag
		cached = false;
		return false;
	}
	
	public boolean cacheSound(String resource, String mime, int loopCount)
	{
		cached = true;
		if(playSound(resource, mime, loopCount))
			return true;
		// no thread was started to cache the sound and clear the flag
		cached = false;
		return false;
	}
	
	public boolean stopSound()
	{
		return killPlayer(true);
	}
	
	public void purgeResources()
	{
		stopSound();
	}
	
	public synchronized void run()
	{
		try
		{
			// If we are in cache mode, then we won't actually be playing anything
			if(cached)
			{
				if(source.equals(loadedSource) == false)
				{
					createPlayer();
					player.realize();
					// A level of 100 skips the control lookup. Any other level is applied after
					// realize, since getControl needs a realized Player.
					if(volumeEnabled)
						if(volume != 100)
						{
							System.out.println("Setting Volume to "+volume);
							try
							{
								VolumeControl vol = (VolumeControl)player.getControl("javax.microedition.media.control.VolumeControl");
								vol.setLevel(volume);
							}
							catch(Exception e){ System.out.println("Unable to set volume: " + e.toString()); }
						}
					player.prefetch();
				}
				
				cached = false;
				return;
			}	
		
			// Check if the sound to be played is the one already prefetched
			if(source.equals(loadedSource))
			{
				if(volumeEnabled)
					if(volume != 100)
					{
						System.out.println("Setting Volume to "+volume);
						try
						{
							VolumeControl vol = (VolumeControl)player.getControl("javax.microedition.media.control.VolumeControl");
							vol.setLevel(volume);
						}
						catch(Exception e){ System.out.println("Unable to set volume: " + e.toString()); }
					}
				
				// For MIDI, the reused Player is rewound before it starts; MMAPI treats a negative
				// media time as zero.
				if(loadedMime.equals("audio/midi") || loadedMime.equals("audio/mid"))
					try{ player.setMediaTime(-1); } catch (Exception e){}
				player.start();
			}
			// If we are not playing a prefetched sound we need to setup the player.
			else
			{
				createPlayer();
				player.realize();
				if(volumeEnabled)
					if(volume != 100)
					{
						System.out.println("Setting Volume to "+volume);
						try
						{
							VolumeControl vol = (VolumeControl)player.getControl("javax.microedition.media.control.VolumeControl");
							vol.setLevel(volume);
						}
						catch(Exception e){ System.out.println("Unable to set volume: " + e.toString()); }
					}
				player.start();
			}
		}
		catch(Exception e)
		{
			System.out.println("SoundManager.run(): " + e.toString());
			// Any failure releases the Player and clears the loaded resource, so the next request
			// rebuilds it from scratch.
			if(player != null)
			{
				try{ player.stop(); } catch(MediaException e2){ }
				player.deallocate();
				player.close();
				player = null;
				loadedSource = "";
				loadedMime = "";
				if(gcOnRelease)
					System.gc();
			}
		}
	}
	
	private void createPlayer()
	{
		try
		{
			// Opens a new player for the current source and mime type.
			if(logging)
			{
				stateLog += "-- createPlayer --\n";
				stateLog += source + "\n";
				stateLog += mimeType + "\n";
				stateLog += "--------------------\n";
			}

			// The listener is only registered here, so enabling it affects Players created
			// afterwards, not the current one.
			player = Manager.createPlayer(getClass().getResourceAsStream(source), mimeType);
			if(listenerEnabled)
				player.addPlayerListener(this);
			
			// Counts of 0 and 1 leave the Player at its default single play, since MMAPI rejects
			// setLoopCount(0). LOOP_FOREVER (-1) and counts above 1 are applied.
			if(loopCount != 0 && loopCount != 1)
				player.setLoopCount(loopCount);
			
			// These are recorded only after creation succeeds.
			loadedSource = source;
			loadedMime = mimeType;
		}
		catch(Exception e)
		{
			System.out.println("SoundManager.createPlayer(): " + e.toString());
			if(player != null)
			{
				try{ player.stop(); } catch(MediaException e2){ }
				player.deallocate();
				player.close();
				player = null;
				if(gcOnRelease)
					System.gc();
			}
		}
	}
	
	private synchronized boolean killPlayer(boolean force)
	{
		try
		{
	
			if(listenerEnabled && waitForEndOfMedia)
				if(state.equals(STARTED) || state.equals(DEVICE_UNAVAILABLE))
					return false;
			
			// Returns false when there is no Player, or when the Player already holds the
			// requested source and force is false, so an unforced call keeps a prefetched sound.
			if(player == null || (source.equals(loadedSource) == true && force == false))
				return false;
			
			try{ player.stop(); } catch(MediaException e2){ }
			player.deallocate();
			player.close();
			player = null;
			loadedSource = "";
			loadedMime = "";
			if(gcOnRelease)
				System.gc();
			return true;
		}
		catch(Exception e)
		{
			System.out.println("SoundManager.killPlayer(): " + e.toString());
		}
		return false;
	}
	
	public String checkMimeTypes(String mime)
	{
		// Lowercases and trims the type, looks for an exact match among the device's types, then
		// maps known aliases. For example, " Audio/MP3" becomes "audio/mp3", and on a device
		// listing only "audio/mpeg" the second pass returns "audio/mpeg". The device's own string
		// is returned so that createPlayer gets a type the device knows; null means no match.
		String match = mime.toLowerCase().trim();
		// First lets check for the existence of the mime-type directly
		String[] system = Manager.getSupportedContentTypes(null);
		for(int i=0; i<system.length; i++)
			if(match.equals(system[i]))
				return system[i];
		
		// Next we can check for different variations
		for(int i=0; i<system.length; i++)
		{
			if(match.equals("audio/mpeg") || match.equals("audio/mp3"))
			{
				if(system[i].equals("audio/mpeg") || system[i].equals("audio/mp3") || system[i].equals("audio/mpeg3") || system[i].equals("audio/x-mpeg"))
					return system[i];
			}
			else if(match.equals("audio/x-wav"))
			{
				if(system[i].equals("audio/wav"))
					return system[i];
			}
			else if(match.equals("audio/midi"))
			{
				if(system[i].equals("audio/mid") || system[i].equals("audio/x-midi"))
					return system[i];
			}
			else if(match.equals("audio/x-smaf"))
			{
				if(	system[i].equals("audio/mmf") ||
					system[i].equals("audio/x-mmf") ||
					system[i].equals("application/x-smaf") ||
					system[i].equals("application/x-smaf-audio") ||
					system[i].equals("application/vnd.smaf"))
					return system[i];
			}
			else if(match.equals("application/x-smaf-audio") || match.equals("application/x-smaf-phrase"))
			{
				if(system[i].equals("audio/mmf") || system[i].equals("audio/x-mmf") || system[i].equals("audio/x-smaf"))
					return system[i];
			}
			else if(match.equals("audio/m4a") || match.equals("audio/aac"))
			{
				if(system[i].equals("audio/aac") || system[i].equals("audio/m4a") || system[i].equals("audio/mp4"))
					return system[i];
			}
		}
		return null;
	}
	
	public boolean supportsVolume(String resource, String mime)
	{
		boolean supported = false;
		try
		{
			InputStream is = getClass().getResourceAsStream(resource);
			// Builds a throwaway Player only to check for a VolumeControl, applying the current
			// volume when one is found; any exception leaves the result false.
			Player testVolumePlayer = Manager.createPlayer(is, mime);
			testVolumePlayer.realize();
			VolumeControl vol = (VolumeControl)testVolumePlayer.getControl("javax.microedition.media.control.VolumeControl");
			if(vol != null)
			{
				vol.setLevel(volume);
				supported = true;
			}
	
			try{ testVolumePlayer.stop(); } catch(MediaException e2){ }
			testVolumePlayer.deallocate();
			testVolumePlayer.close();
			System.gc();
		}
		catch(MediaException me)
		{
			
		}
		catch(Exception e)
		{
			
		}
		
		return supported;
	}
	
	public void enableVolumeControl(boolean enable){ volumeEnabled = enable; }
	public void enableVolumeControl(){ volumeEnabled = true; }
	public void disableVolumeControl(){ volumeEnabled = false; }
	public void setVolume(int volume)
	{
		// Clamps the value to 0..100, so 150 is stored as 100 and -5 as 0.
		if(volume > 100) volume = 100;
		if(volume < 0) volume = 0;
		this.volume = volume;
	}
	public int getVolume(){ return volume; }
	
	public void playerUpdate(Player player, String event, Object eventData)
	{
		state = event;
		// Each logged event records the milliseconds elapsed since startStateLogging set
		// logStartTime.
		if(logging)
			stateLog += event + " @ " + (System.currentTimeMillis()-logStartTime) + "ms\n";
		System.out.println("SoundManager.currentState = " + event);
	}
	
	public String getState(){ return state; }
	public boolean getState(String state){ return this.state.equals(state); }
	
	public String getStateLog(){ return stateLog; }
	public void startStateLogging()
	{ 
		stateLog = "";
		logging = true;
		logStartTime = System.currentTimeMillis();
	}
	public void stopStateLogging(){ logging = false; }
	
	public void disablePlayerListener(){ listenerEnabled = false; }
	public void enablePlayerListener(){ listenerEnabled = true; }
	
	public void enableWaitForEndOfMedia(){ waitForEndOfMedia = true; }
	public void disableWaitForEndOfMedia(){ waitForEndOfMedia = false; }
}
