/*
 * Builds the music player window: a button bar across the top, a playback view and a play list
 * below it, and a phone call listener that stops playback while a call is active. The list is one
 * half of the space under the bar; the playback view takes the other half, or both halves when the
 * list is hidden. Every play request ends in PlaySong, which loads the file into the shared
 * MediaPlayer, parses artist and title from the file name and loads any matching lyric file. The
 * rescan, song download and lyric download buttons open full-window overlays; each overlay reports
 * back through an EventPool listener and is then closed by its tag.
 */
package App.IxroVio;

import App.IxroVio.Control.EventPool;
import App.IxroVio.Control.MusicPlayList;
import App.IxroVio.Control.MusicPlayView;
import App.IxroVio.Control.SearchFiles;
import App.IxroVio.Control.SearchSong;
import App.IxroVio.Control.SearchSongWord;
import App.IxroVio.Control.SuperWindow;
import App.IxroVio.Control.WindowButton;
import App.IxroVio.MobileTool.FileOperate;
import App.IxroVio.MobileTool.Setting;

import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MusicPlayer extends SuperWindow {
	private MusicPlayView mpv = null;
	private Context context;
	/**
	 * Last path reported by the song download overlay; it is "CloseEvent" when that overlay was
	 * closed without a download.
	 */
	private String songPath = "";
	public MediaPlayer player = null;
	/**
	 * Index into the play list, passed to mpl for looking up the current, previous and next song.
	 */
	public int curPostion = 0;
	public String SongName = "";
	public String SongLrcPath = "";
	/**
	 * Lyric lines of the current song, or null when its .lrc file does not exist.
	 */
	public String[] arrSongWord = null;
	public String CurrentSongWord = "";
	
	private ImageView imgButtonBg;
	private WindowButton buttonRescan;
	private WindowButton buttonSearchSongWord;
	private WindowButton buttonSearchSong;
	/**
	 * Player area used while the list is visible; lpPlayerMax is used while it is hidden and
	 * covers the list area too.
	 */
	private LayoutParams lpPlayerNormal;
	private LayoutParams lpPlayerMax;
	public MusicPlayList mpl;
	private PhoneStateListener phoneListener;
	
	public MusicPlayer(Context context, LayoutParams lp) {
		super(context);
		this.context = context;
		 this.setLayoutParams(lp);
		 rcWnd=Setting.GetRect(lp);
		new Setting();
		player = new MediaPlayer();
		// Reaching the end of a song advances to the next one; exceptions from that step are
		// ignored so the callback cannot throw.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{
			@Override
			public void onCompletion(MediaPlayer player) 
			{
				try { PlayNextSong(); } catch (Exception e) {}
			}
		} );
		// Returning false reports the error as unhandled, so MediaPlayer then calls the completion
		// listener and playback moves on to the next song.
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() 
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) 
			{
		         return false;
			}
		});
		imgButtonBg = Setting.AddImageView(context, this,R.drawable.explorer_bg, 0, 0, rcWnd.width, Setting.int30);
		Setting.Rect rcButtonBg = Setting.GetRect(imgButtonBg);

		buttonRescan = Setting.AddWindowButton(context, this, R.drawable.btn_config, Setting.GetText(context, "BtnResetSong"), false, Setting.int10, Setting.Ratio(6));
		Setting.Rect rcRescan = Setting.GetRect(buttonRescan);

			buttonRescan.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					ResetSongList();
				}
			});

		buttonSearchSongWord = Setting.AddWindowButton(context, this, R.drawable.btn_config, Setting.GetText(context, "BtnSearchSongWord"), false, Setting.int10, Setting.Ratio(6));
		Setting.Rect rcSearchSongWord = Setting.GetRect(buttonSearchSongWord);

			buttonSearchSongWord.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					SearchSongWord();
				}
			});

		buttonSearchSong = Setting.AddWindowButton(context, this, R.drawable.btn_config, Setting.GetText(context, "BtnSearchSong"), false, Setting.int10, Setting.Ratio(6));
		Setting.Rect rcSearchSong = Setting.GetRect(buttonSearchSong);

			buttonSearchSong.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					SearchSong();
				}
			});

		// Right-aligns the three buttons in one row: with a width of 480 and buttons 100 wide,
		// Rescan starts at x 180, SearchSong at 280 and SearchSongWord at 380, ending at 480.
		buttonRescan.setLayoutParams(new LayoutParams(rcRescan.width, rcRescan.height, lp.width-rcRescan.width-rcSearchSongWord.width-rcSearchSong.width, -7));
		rcRescan = Setting.GetRect(buttonRescan);

		buttonSearchSong.setLayoutParams(new LayoutParams(rcSearchSong.width, rcRescan.height, rcRescan.right, rcRescan.top));
		rcRescan = Setting.GetRect(buttonSearchSong);
		
		buttonSearchSongWord.setLayoutParams(new LayoutParams(rcSearchSongWord.width, rcRescan.height, rcRescan.right, rcRescan.top));			

		// Splits the space under the button bar into two halves; for example, a height of 800 and
		// a bar of 30 give 385, so the normal player is 385 high and the maximised one is 770.
		int listHeight = (rcWnd.height-rcButtonBg.height)/2;
		lpPlayerNormal = new LayoutParams(rcWnd.width, listHeight, 0, rcButtonBg.bottom);
		lpPlayerMax = new LayoutParams(rcWnd.width, listHeight*2, 0, rcButtonBg.bottom);
		// The list sits directly below the normal player area, which is why the two areas together
		// equal lpPlayerMax.
		mpl = new MusicPlayList(context, new LayoutParams(rcWnd.width, listHeight, 0, lpPlayerNormal.y+lpPlayerNormal.height));
		mpl.setVisibility(AbsoluteLayout.INVISIBLE);
		this.addView(mpl);
		
        // The list is still invisible here, so the view starts with the maximised layout.
        mpv=new MusicPlayView(context, mpl.getVisibility()==AbsoluteLayout.VISIBLE?lpPlayerNormal:lpPlayerMax);
        mpv.setTag("MusicPlayView");
        this.addView(mpv);
        
		// Makes the list visible and shrinks the player view to the normal layout.
		TogglePlayList();
		
        //电话侦听器
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
		//注册监听 
		phoneListener = new exPhoneCallListener();
		// Call state changes arrive in exCallListener until FireCloseWindows stops listening with
		// LISTEN_NONE.
		tm.listen(phoneListener,  PhoneStateListener.LISTEN_CALL_STATE);
	}
    

    
    public class exPhoneCallListener extends PhoneStateListener 
    {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) 
		{
			switch (state) 
			{
				// Ringing and an active call both set the calling flag and stop playback.
				case TelephonyManager.CALL_STATE_RINGING:
					Setting.IsCalling = true;
					StopPlay();
				break; 
				case TelephonyManager.CALL_STATE_OFFHOOK:
					Setting.IsCalling = true;
					StopPlay();
				break;
				// Going back to idle clears the flag but does not resume playback.
				case TelephonyManager.CALL_STATE_IDLE:
					Setting.IsCalling = false;
				break;
				default: 
				break;
			}

		}
    }; 
    
	@Override
	public void AdjustPosition(LayoutParams lp)
	{
		 this.setLayoutParams(lp);
		 rcWnd=Setting.GetRect(lp);
		 imgButtonBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, rcWnd.width, Setting.int30));
		 Setting.Rect rcButtonBg = Setting.GetRect(imgButtonBg);
		 Setting.Rect rtButton=Setting.GetRect(buttonRescan);
			
			// Moves each button back to its start position, keeping its size, before the same
			// right-aligned layout as in the constructor is applied.
			buttonRescan.setLayoutParams(Setting.CreateLayoutParams(Setting.int10, Setting.Ratio(6), rtButton.width, rtButton.height));
			Setting.Rect rcRescan = Setting.GetRect(buttonRescan);
			
			rtButton=Setting.GetRect(buttonSearchSongWord);
			buttonSearchSongWord.setLayoutParams(Setting.CreateLayoutParams(Setting.int10, Setting.Ratio(6), rtButton.width, rtButton.height));
			Setting.Rect rcSearchSongWord = Setting.GetRect(buttonSearchSongWord);
			
			buttonSearchSong.setLayoutParams(Setting.CreateLayoutParams(Setting.int10, Setting.Ratio(6), rcSearchSongWord.width, rcSearchSongWord.height));
			Setting.Rect rcSearchSong = Setting.GetRect(buttonSearchSong);
				
			buttonRescan.setLayoutParams(new LayoutParams(rcRescan.width, rcRescan.height, lp.width-rcRescan.width-rcSearchSongWord.width-rcSearchSong.width, -7));
			rcRescan = Setting.GetRect(buttonRescan);

			buttonSearchSong.setLayoutParams(new LayoutParams(rcSearchSong.width, rcRescan.height, rcRescan.right, rcRescan.top));
			rcRescan = Setting.GetRect(buttonSearchSong);
			
			buttonSearchSongWord.setLayoutParams(new LayoutParams(rcSearchSongWord.width, rcRescan.height, rcRescan.right, rcRescan.top));			

			int listHeight = (rcWnd.height-rcButtonBg.height)/2;
			lpPlayerNormal = new LayoutParams(rcWnd.width, listHeight, 0, rcButtonBg.bottom);
			lpPlayerMax = new LayoutParams(rcWnd.width, listHeight*2, 0, rcButtonBg.bottom);
			mpl.AdjustPosition(new LayoutParams(rcWnd.width, listHeight, 0, lpPlayerNormal.y+lpPlayerNormal.height));

	        mpv.AdjustPosition(mpl.getVisibility()==AbsoluteLayout.VISIBLE?lpPlayerNormal:lpPlayerMax);

			// Open overlays are resized to fill the window again; children are found by their
			// tags.
			for(int ctrlIndex=0; ctrlIndex<this.getChildCount(); ctrlIndex++)
			{
				if (this.getChildAt(ctrlIndex).getTag()!=null)
				{
					String wndName=this.getChildAt(ctrlIndex).getTag().toString();
					// The lyric overlay is tagged "SearchWord", so it does not match this
					// "SearchSong" prefix test, which is checked first.
					if (wndName.startsWith("SearchSong"))
					{
						((SearchSong)this.getChildAt(ctrlIndex)).AdjustPosition(new LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
					} else if (wndName.startsWith("SearchWord"))
					{
						((SearchSongWord)this.getChildAt(ctrlIndex)).AdjustPosition(new LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
					} else if (wndName.startsWith("SearchFiles"))
					{
						((SearchFiles)this.getChildAt(ctrlIndex)).AdjustPosition(new LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
					}
					
				}
			}
	}	    
    
	public void ResetSongList()
	{
		// Opens a full-window file search limited to mp3 and wma files.
		SearchFiles sf=new SearchFiles(context, new LayoutParams(rcWnd.width, rcWnd.height, 0, 0), "", "mp3,wma");
		sf.setTag("SearchFiles");
		EventPool ep=new EventPool();
		sf.setOnFilesSearchFinishedListener(ep.new OperateEventListener()
		{
			@Override
			public void Operate(EventPool.OperateEvent event) {
				CloseWindowNoFire("SearchFiles");
				// A null result ends the rescan after the overlay closes and leaves the saved play
				// list unchanged.
				if (event.getPara()==null) return;
				@SuppressWarnings("unchecked")
				List<String> sbFiles=(List<String>) event.getPara();
				// Each path is followed by ";", so two files give "a.mp3;b.mp3;" in the "PlayList"
				// setting.
				StringBuilder files=new StringBuilder("");
				for(String file: sbFiles)
				{
					files.append(file+";");
				}
				Setting.SetConfig(context, "PlayList", files.toString());
				mpl.ReSetMusicList();
			}
		});
		this.addView(sf);
	}
	
	@Override
	protected void onDetachedFromWindow()
	{

	}
	
	@Override
	public void FireCloseWindows()
	{
		// Stops playback, ends the call listener and empties the song list when the window is
		// closed.
		if(player.isPlaying()) player.stop();//停止播放
		((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		if (mpl.lstSong!=null) mpl.lstSong.clear();
	}
	
	private void SearchSongWord()
	{
		SearchSongWord(SongName, SongLrcPath);
	}
	
	/**
	 * The song must be played first, because PlaySong sets SongName and SongLrcPath, which the
	 * lyric search reads.
	 */
	public void SearchSongWord(int pos)
	{
		curPostion=pos;
		PlaySong(GetCurrentMusic());
		SearchSongWord();
	}

	public void SearchSongWord(String SongName, String SongLrcPath)
	{
		// An empty name or lyric path means no song has loaded yet, so only a tip is shown.
		if (SongName.equals("") || SongLrcPath.equals("")) 
		{
			Setting.ShowMessage(context, Setting.GetText(context, "SearchWordTips"));
			return;
		}
		SearchSongWord dpb=new SearchSongWord(context, SongName, SongLrcPath, new LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
		dpb.setTag("SearchWord");
		EventPool ep=new EventPool();
		dpb.setOnDownloadedSongWordListener(ep.new OperateEventListener()
		{
			@Override
			public void Operate(EventPool.OperateEvent event) {
				String lrcPath=event.getPara().toString();
				CloseWindowNoFire("SearchWord");
				// Any result other than "CloseEvent" replays the current song so that PlaySong
				// reads the newly downloaded lyric file.
				if (!lrcPath.equals("CloseEvent")) Play();
			}
		});
		this.addView(dpb);
	}
	
	private void SearchSong()
	{
		SearchSong(SongName);
	}
	
	public void SearchSong(int pos)
	{
		curPostion=pos;
		PlaySong(GetCurrentMusic());
		SearchSong();
	}
	
	public void SearchSong(String SongName)
	{
		SearchSong dpb=new SearchSong(context, SongName, new LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
		dpb.setTag("SearchSong");
		EventPool ep=new EventPool();
		dpb.setOnDownloadedSongListener(ep.new OperateEventListener()
		{
			@Override
			public void Operate(EventPool.OperateEvent event) {
				songPath=event.getPara().toString();
				CloseWindowNoFire("SearchSong");
				if (!songPath.equals("CloseEvent")) 
				{
					File f=new File(songPath);
					if(f.exists())
					{
						// Downloads under 10 KB are deleted and reported as a failed search.
						if (f.length()<10*1024)//10k
						{
							f.delete();
							Setting.ShowMessage(context, Setting.GetText(context, "SearchSongError"));
						}else
						{
							mpl.lstSong.add(songPath);
							// The new path is appended to both the in-memory list and the saved
							// setting, and it becomes the current position as the last list entry.
							Setting.SetConfig(context, "PlayList", Setting.GetConfig(context, "PlayList", "")+";"+songPath);
							mpl.FillMusicList();
							curPostion=mpl.lstSong.size()-1;
							PlaySong(songPath);
						}
					}
				}
			}
		});
		this.addView(dpb);
	}
	
	public String GetCurrentMusic()
	{
		// Returns the path that mpl holds at curPostion.
		return mpl.getCheckedMusic(curPostion);
	}

	public void StopPlay()
	{
		mpv.StopPlay();
	}
	
	public void TogglePlayList()
	{
		try
		{
			mpl.setVisibility(mpl.getVisibility()==AbsoluteLayout.VISIBLE?AbsoluteLayout.INVISIBLE:AbsoluteLayout.VISIBLE);
	        mpv.AdjustPosition(mpl.getVisibility()==AbsoluteLayout.VISIBLE?lpPlayerNormal:lpPlayerMax);
		}catch(Exception e){}
	}
	
    @Override  
    public void FireSpecialOperate()
    {
		// At the first position this closes the window; otherwise it steps back one song.
		if(curPostion==0)
		{
			Close();
		}else
		{
			try { PlayPreSong(); } catch(Exception e) {}
		}

    }  
    
	public void PlayPreSong()
	{
		curPostion=mpl.getPreSong(curPostion);
		Play(curPostion);
	}

	public void PlayNextSong()
	{
		curPostion=mpl.getNextSong(curPostion);
		Play(curPostion);
	}

	
	public void Play(int pos)
	{
		curPostion=pos;
		Play();
	}
	public void Play()
	{
		PlaySong(GetCurrentMusic());
	}
	
	public void PlaySong(String file)
	{
		// Null, empty and missing files are ignored, leaving the previous song details in place.
		if (file==null || file.equals("")) return;
		
		File f;
		try
		{
			f=new File(file);
			if(!f.exists()) return;
		} catch(Exception e)
		{
			return;			
		}
		try 
		{
			// The player is reset before every new file, then prepared synchronously before
			// playback starts.
			player.reset();// 把各项参数恢复到初始状态  
			if(!file.equals(""))
				player.setDataSource(file);
			player.prepare();// 进行缓冲  
		} 
		catch (IOException | IllegalArgumentException e1) 
		{
			// A file that cannot be loaded ends the call without changing SongName, SongLrcPath or
			// the lyric lines.
			return;
		}
		String SongName;
		String Songer;
		String title=f.getName();
		// The name is cut at its first ".", then split at "-": "Artist-Title.mp3" gives Songer
		// "Artist" and SongName "Title", while "Title.mp3" gives an empty artist.
		if (title.indexOf(".")!=-1)
		{
			title=title.substring(0, title.indexOf("."));
		}
		if (title.indexOf("-")!=-1) 
		{
			Songer=title.split("-")[0];
			SongName=title.split("-")[1];
		}else
		{
			Songer="";
			SongName=title;
		}
		this.SongName=SongName;
		this.CurrentSongWord="《"+SongName+"》";
		// The lyric file keeps the full file name, so "Artist-Title.mp3" looks for
		// "Artist-Title.mp3.lrc" in SongWordDir.
		SongLrcPath=Setting.SongWordDir+f.getName()+".lrc";
		File fLrc=new File(SongLrcPath);
		if (fLrc.exists())
		{
			FileOperate fo=new FileOperate();
			// The lyric text is split into lines on CRLF breaks.
			arrSongWord=fo.ReadText(SongLrcPath).split("\r\n");
		}else
		{
			arrSongWord=null;
		}
		// Artist and title are joined with no separator, so the status shows "ArtistTitle".
		mpv.SetPlayStatus(Songer+SongName);
		mpv.StartPlay();
	}
}
