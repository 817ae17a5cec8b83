/*
 * Shows a scrollable one-column list of song files inside a frame made of image pieces, with a
 * count label and Play, Select All and Reverse Select buttons along the bottom. The songs come
 * from the "PlayList" config value, which is split on semicolons and filtered to files that exist.
 * Each row shows a checkbox and the file title. Checked rows are tracked by position in the
 * checkStates string, which getView, the buttons, the tap handlers and the next and previous song
 * lookups all read or rewrite. Playback goes to the MusicPlayer that must be this view's parent,
 * reached through getParent() casts.
 */
package App.IxroVio.Control;

import App.IxroVio.MobileTool.NoSortHashtable;
import App.IxroVio.MobileTool.Setting;
import App.IxroVio.MusicPlayer;
import App.IxroVio.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicPlayList extends SuperWindow {
	private Context context;
	public List<String> lstSong;
	/**
	 * With lastClickId, this remembers the previous row tap, so onItemClick can spot a second tap
	 * on the same row within 500 ms.
	 */
	private long lastClickTime;
	private int lastClickId = -1;
	/**
	 * The window rectangle, taken from the layout params; the frame pieces are placed from its
	 * width and height, and AdjustPosition refreshes it.
	 */
	private Setting.Rect rcWnd;
	private ImageView player_pl1_01;
	private ImageView player_pl1_03;
	private ImageView player_pl1_02;
	private ImageView player_pl2_left;
	private ImageView player_pl2_middle;
	private ImageView player_pl2_right;
	private ImageView player_pl3_left;
	private ImageView player_pl3_right;
	private ImageView player_pl4_left;
	private ImageView player_pl4_right;
	private ImageView player_pl5_01;
	private ImageView player_pl5_05;
	private ImageButtonEx buttonPlay;
	private ImageButtonEx buttonCkSel;
	private ImageButtonEx buttonDeSel;
	private TextView txtSongNum;
	private ImageView player_pl5_01_middle;
    private GridView lvMusic;

    /**
     * Maps a row position, stored as a string key, to the checkbox last bound to that position in
     * getView. Because rows are recycled, one checkbox may sit under several keys, and positions
     * that were never shown have no entry.
     */
    private NoSortHashtable checkBoxs = new NoSortHashtable();
    /**
     * Holds the checked positions as a comma-wrapped list such as ",0,3,12,". The leading and
     * trailing commas mean a lookup for ",3," never matches inside ",13,". A lone "," means
     * nothing is checked.
     */
    private String checkStates=",";
    
    public MusicPlayList(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context=context;  
        setLayoutParams(lp);
        rcWnd=Setting.GetRect(lp);    	
    	new Setting();
    	setBackgroundColor(Color.parseColor("#1c3d7d"));

    	lstSong=new ArrayList<String>();
    	
		// Frame rows are built from top to bottom, each placed from the rectangle of the piece
		// before it. The left and right pieces have fixed sizes, and the middle piece stretches to
		// fill the window width.
		player_pl1_01=Setting.AddImageView(context,this,R.drawable.player_pl1_01,0,0,Setting.Ratio(293),Setting.Ratio(14));
		Setting.Rect rcListTopLeft=Setting.GetRect(player_pl1_01);
		player_pl1_03=Setting.AddImageView(context,this,R.drawable.player_pl1_03,rcListTopLeft.right,rcListTopLeft.top,rcWnd.width-Setting.Ratio(27)-rcListTopLeft.width,Setting.Ratio(14));
		player_pl1_02=Setting.AddImageView(context,this,R.drawable.player_pl1_02,rcWnd.width-Setting.Ratio(27),rcListTopLeft.top,Setting.Ratio(27),Setting.Ratio(14));

		player_pl2_left=Setting.AddImageView(context,this,R.drawable.player_pl2_left,rcListTopLeft.left,rcListTopLeft.bottom,Setting.Ratio(20),Setting.Ratio(38));
		Setting.Rect rcListTopBar=Setting.GetRect(player_pl2_left);
		player_pl2_middle=Setting.AddImageView(context,this,R.drawable.player_pl2_middle,rcListTopBar.right,rcListTopBar.top,rcWnd.width-rcListTopBar.width*2,rcListTopBar.height);
		player_pl2_right=Setting.AddImageView(context,this,R.drawable.player_pl2_right,rcWnd.width-rcListTopBar.width,rcListTopBar.top,rcListTopBar.width,rcListTopBar.height);

		// The side strip takes the height that is left over; Ratio(61) matches the 38 and 23
		// heights of the two rows below it, so those rows end at the window's bottom edge.
		player_pl3_left=Setting.AddImageView(context,this,R.drawable.player_pl3_left,rcListTopLeft.left,rcListTopBar.bottom,Setting.Ratio(20),rcWnd.height-rcListTopBar.bottom-Setting.Ratio(61));
		Setting.Rect rcListTopBar1=Setting.GetRect(player_pl3_left);
		player_pl3_right=Setting.AddImageView(context,this,R.drawable.player_pl3_right,rcWnd.width-rcListTopBar1.width,rcListTopBar1.top,rcListTopBar1.width,rcListTopBar1.height);

		player_pl4_left=Setting.AddImageView(context,this,R.drawable.player_pl4_left,rcListTopLeft.left,rcListTopBar1.bottom,Setting.Ratio(20),Setting.Ratio(38));
		Setting.Rect rcListTopBar2=Setting.GetRect(player_pl4_left);
		player_pl4_right=Setting.AddImageView(context,this,R.drawable.player_pl4_right,rcWnd.width-rcListTopBar2.width,rcListTopBar2.top,rcListTopBar2.width,rcListTopBar2.height);
		
		player_pl5_01=Setting.AddImageView(context,this,R.drawable.player_pl5_01,rcListTopLeft.left,rcListTopBar2.bottom,Setting.Ratio(119),Setting.Ratio(23));
		Setting.Rect rcListBottomLeft=Setting.GetRect(player_pl5_01);
		player_pl5_05=Setting.AddImageView(context,this,R.drawable.player_pl5_05,rcWnd.width-Setting.Ratio(24),rcListBottomLeft.top,Setting.Ratio(24),rcListBottomLeft.height);
		Setting.Rect rcListBottomRight=Setting.GetRect(player_pl5_05);
		
		// The bottom buttons are laid out from right to left: Play sits just left of the right
		// cap, Select All sits left of Play, and Reverse Select sits left of Select All, all with
		// Play's size.
		buttonPlay=Setting.AddWindowButton(context,this,Setting.GetText(context,"BtnPlay"),R.drawable.player_pl5_03,rcListBottomRight.left-Setting.Ratio(50),rcListBottomLeft.top,Setting.Ratio(50),Setting.Ratio(23),R.drawable.btn_config);
		Setting.Rect rcListPlaySel=Setting.GetRect(buttonPlay);
		// The button's parent is this list and its grandparent must be a MusicPlayer, or the cast
		// throws.
		buttonPlay.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				((MusicPlayer)v.getParent().getParent()).Play();
			}
		});
		
		buttonCkSel=Setting.AddWindowButton(context,this,Setting.GetText(context,"BtnSelectAll"),R.drawable.player_pl5_03,rcListPlaySel.left-rcListPlaySel.width,rcListBottomLeft.top,rcListPlaySel.width,rcListPlaySel.height,R.drawable.btn_config);
		Setting.Rect rcListCkSel=Setting.GetRect(buttonCkSel);
		buttonCkSel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				SelectAll();
			}
		});
		
		buttonDeSel=Setting.AddWindowButton(context,this,Setting.GetText(context,"BtnDeSelect"),R.drawable.player_pl5_03,rcListCkSel.left-rcListPlaySel.width,rcListBottomLeft.top,rcListPlaySel.width,rcListPlaySel.height,R.drawable.btn_config);
		Setting.Rect rcListDeSel=Setting.GetRect(buttonDeSel);
		buttonDeSel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ReverseSelect();
			}
		});

		txtSongNum=Setting.AddTextView(context,this,"",rcListBottomLeft.left+Setting.int10,rcListBottomLeft.top+2,rcListDeSel.left-Setting.int10,rcListBottomLeft.height);
		txtSongNum.setTextSize(Setting.RatioFont(14));
		txtSongNum.setGravity(Gravity.LEFT);

		// This filler piece stretches from the bottom-left piece's right edge to the Reverse
		// Select button's left edge.
		player_pl5_01_middle=Setting.AddImageView(context,this,R.drawable.player_pl5_01_middle,rcListBottomLeft.right,rcListBottomLeft.top,rcListDeSel.left-rcListBottomLeft.right,rcListBottomLeft.height);
		
        lvMusic = new GridView(context);
        lvMusic.setNumColumns(1);
		lvMusic.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int pos, long id) {
				// Each menu entry is "label:name"; the handler below compares only the name
				// delivered in the event parameter.
				Object[] menuArr={Setting.GetText(context,"BtnSearchSongWord")+":SearchSongWord",Setting.GetText(context,"BtnSearchSong")+"-:SearchSong",Setting.GetText(context,"BtnPlay")+":PlaySong"};
		    	MenuPanel mp =new MenuPanel(context,menuArr);
		    	mp.setTag("MenuPanel_1");
		    	mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener(){

					@Override
					public void Operate(EventPool.OperateEvent event) {
						String menuName=event.getPara().toString();
						// Before acting, the handler shows the long-pressed row's checkbox as
						// checked, since it is the only child given a tag in getView. This changes
						// only the view, not checkStates.
						LinearLayout holder=(LinearLayout) view;
						for (int i=0;i<holder.getChildCount();i++){
							if (holder.getChildAt(i).getTag()!=null){
								((CheckBox)(holder.getChildAt(i))).setChecked(true);
							}
						}
						// The grid's parent is this list and its grandparent is the MusicPlayer,
						// which receives the pressed position.
						if (menuName.equals("SearchSongWord")){
							((MusicPlayer)(parent.getParent().getParent())).SearchSongWord(pos);
						}else if (menuName.equals("SearchSong")){
							((MusicPlayer)(parent.getParent().getParent())).SearchSong(pos);
						}else if (menuName.equals("PlaySong")){
					    	((MusicPlayer)(parent.getParent().getParent())).Play(pos);				    	
						}
					}
		    		
		    	});
		    	// If the launcher or its layout can't be reached, the exception is swallowed and
		    	// no menu appears.
		    	try{
		    		Setting.GetLauncher(context).al.addView(mp);
			    	}catch (Exception ex){}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
        });
        lvMusic.setFastScrollEnabled(true);
        lvMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    final int pos, long id) {
        		// A second tap on the same row within 500 ms counts as a double tap. For example,
        		// taps on row 2 at 1000 ms and 1300 ms toggle that row, while a tap on row 3 in
        		// between becomes the new first tap.
        		if(pos==lastClickId&&Math.abs(lastClickTime-System.currentTimeMillis())<500){
        			// Resetting to -1 and 0 makes a third quick tap start a new pair instead of
        			// toggling again.
        			lastClickId=-1;
        			lastClickTime=0;

        			// The state is read before toggling: a checked row is unchecked and playback
        			// stops, while an unchecked row is checked and plays. checkMusicByPostion
        			// changes the state only if a checkbox is registered for that position.
        			boolean checkStatus=getCheckedStatusByPostion(pos);
        			checkMusicByPostion(pos,!checkStatus);             
        			if (checkStatus) ((MusicPlayer)(parent.getParent().getParent())).StopPlay();
        			else ((MusicPlayer)(parent.getParent().getParent())).Play(pos);
        		}else{
        			lastClickId=pos;
        			lastClickTime=System.currentTimeMillis();
        		}                	        
            }});
        lvMusic.setOnTouchListener(new View.OnTouchListener(){
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the press-down is handled: it fires the launcher's desktop click, ignoring
				// failures, and stores the raw screen coordinates in Setting.MouseX and MouseY.
				if(event.getAction()==MotionEvent.ACTION_DOWN){						
					try{
						Setting.GetLauncher(context).DesktopClick();
					}catch (Exception ex){}		
					Setting.MouseX=(int)(event.getRawX());
					Setting.MouseY=(int)(event.getRawY());
				}
				// Returning false leaves the event to the GridView, so scrolling and item clicks
				// still work.
				return false;
			}});
        lvMusic.setTag("lvMusic");
        // AbsoluteLayout.LayoutParams takes width, height, x and y. The list spans the two
        // side-strip rows, is Ratio(31) narrower than the window and starts int8 above the strip
        // top.
        addView(lvMusic, new AbsoluteLayout.LayoutParams(rcWnd.width-Setting.Ratio(31),rcListTopBar1.height+rcListTopBar2.height,Setting.int20, rcListTopBar1.top-Setting.int8));
        // The list is loaded last, after txtSongNum and lvMusic exist, because FillMusicList
        // writes to both.
        ReSetMusicList();
    }
    
    /**
     * Repeats the constructor's layout math for a new window rectangle, updating the existing
     * views instead of adding new ones. A change to one placement must be mirrored in the other.
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp){
    	setLayoutParams(lp);
        rcWnd=Setting.GetRect(lp);

		player_pl1_01.setLayoutParams(Setting.CreateLayoutParams(0,0,Setting.Ratio(293),Setting.Ratio(14)));		
		Setting.Rect rcListTopLeft=Setting.GetRect(player_pl1_01);
		player_pl1_03.setLayoutParams(Setting.CreateLayoutParams(rcListTopLeft.right,rcListTopLeft.top,rcWnd.width-Setting.Ratio(27)-rcListTopLeft.width,Setting.Ratio(14)));
		player_pl1_02.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width-Setting.Ratio(27),rcListTopLeft.top,Setting.Ratio(27),Setting.Ratio(14)));
		
		player_pl2_left.setLayoutParams(Setting.CreateLayoutParams(rcListTopLeft.left,rcListTopLeft.bottom,Setting.Ratio(20),Setting.Ratio(38)));
		Setting.Rect rcListTopBar=Setting.GetRect(player_pl2_left);
		player_pl2_middle.setLayoutParams(Setting.CreateLayoutParams(rcListTopBar.right,rcListTopBar.top,rcWnd.width-rcListTopBar.width*2,rcListTopBar.height));
		player_pl2_right.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width-rcListTopBar.width,rcListTopBar.top,rcListTopBar.width,rcListTopBar.height));

		player_pl3_left.setLayoutParams(Setting.CreateLayoutParams(rcListTopLeft.left,rcListTopBar.bottom,Setting.Ratio(20),rcWnd.height-rcListTopBar.bottom-Setting.Ratio(61)));
		Setting.Rect rcListTopBar1=Setting.GetRect(player_pl3_left);
		player_pl3_right.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width-rcListTopBar1.width,rcListTopBar1.top,rcListTopBar1.width,rcListTopBar1.height));

		player_pl4_left.setLayoutParams(Setting.CreateLayoutParams(rcListTopLeft.left,rcListTopBar1.bottom,Setting.Ratio(20),Setting.Ratio(38)));
		Setting.Rect rcListTopBar2=Setting.GetRect(player_pl4_left);
		player_pl4_right.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width-rcListTopBar2.width,rcListTopBar2.top,rcListTopBar2.width,rcListTopBar2.height));
		
		player_pl5_01.setLayoutParams(Setting.CreateLayoutParams(rcListTopLeft.left,rcListTopBar2.bottom,Setting.Ratio(119),Setting.Ratio(23)));
		Setting.Rect rcListBottomLeft=Setting.GetRect(player_pl5_01);
		player_pl5_05.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width-Setting.Ratio(24),rcListBottomLeft.top,Setting.Ratio(24),rcListBottomLeft.height));
		Setting.Rect rcListBottomRight=Setting.GetRect(player_pl5_05);

		buttonPlay.setLayoutParams(Setting.CreateLayoutParams(rcListBottomRight.left-Setting.Ratio(50),rcListBottomLeft.top,Setting.Ratio(50),Setting.Ratio(23)));
		Setting.Rect rcListPlaySel=Setting.GetRect(buttonPlay);
		
		buttonCkSel.setLayoutParams(Setting.CreateLayoutParams(rcListPlaySel.left-rcListPlaySel.width,rcListBottomLeft.top,rcListPlaySel.width,rcListPlaySel.height));
		Setting.Rect rcListCkSel=Setting.GetRect(buttonCkSel);

		buttonDeSel.setLayoutParams(Setting.CreateLayoutParams(rcListCkSel.left-rcListPlaySel.width,rcListBottomLeft.top,rcListPlaySel.width,rcListPlaySel.height));
		Setting.Rect rcListDeSel=Setting.GetRect(buttonDeSel);

		txtSongNum.setLayoutParams(Setting.CreateLayoutParams(rcListBottomLeft.left+Setting.int10,rcListBottomLeft.top+2,rcListDeSel.left-Setting.int10,rcListBottomLeft.height));

		player_pl5_01_middle.setLayoutParams(Setting.CreateLayoutParams(rcListBottomLeft.right,rcListBottomLeft.top,rcListDeSel.left-rcListBottomLeft.right,rcListBottomLeft.height));

        lvMusic.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width-Setting.Ratio(31),rcListTopBar1.height+rcListTopBar2.height,Setting.int20, rcListTopBar1.top-Setting.int8));
    }
    
    /**
     * Reloads the paths from config and sets a new adapter. checkStates is kept as it is, so the
     * checked positions now refer to the new list's order.
     */
    public void ReSetMusicList(){
    	lstSong=getAllSongs();
    	FillMusicList();
    }

    /**
     * Marks every position as checked by rebuilding checkStates; for example, three songs give
     * ",0,1,2,". invalidateViews makes the visible rows rerun getView, which reads the checked
     * state from checkStates.
     */
    private void SelectAll(){
		StringBuilder states=new StringBuilder(",");
		for(int hsIndex=0;hsIndex<lstSong.size();hsIndex++){
			states.append(hsIndex).append(",");
		}
		checkStates=states.toString();
		lvMusic.invalidateViews();
    }

    /**
     * Builds a new state that holds only the positions that were unchecked, so ",1," over three
     * songs becomes ",0,2,". The loop reads the old string throughout, because checkStates is
     * replaced only after the loop ends.
     */
    private void ReverseSelect(){
		StringBuilder states=new StringBuilder(",");
		for(int hsIndex=0;hsIndex<lstSong.size();hsIndex++){
			if (!getCheckedStatusByPostion(hsIndex)) states.append(hsIndex).append(",");
		}
		checkStates=states.toString();
		lvMusic.invalidateViews();
    }

    /**
     * Returns the raw "PlayList" config value. When it is empty, a confirm dialog offers to
     * rebuild the list through the parent's ResetSongList, but the method returns the empty value
     * at once without waiting for an answer.
     */
    private String GetSongList(){
    	String files = Setting.GetConfig(context,"PlayList","");
		if(files.equals("")){	
			new AlertDialog.Builder(context)
			.setTitle(Setting.GetText(context,"Alarm"))
			.setMessage(Setting.GetText(context,"MusicResetTips"))
			.setIcon(R.drawable.icon_question)
			.setPositiveButton(Setting.GetText(context,"Confirm"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					((MusicPlayer)(MusicPlayList.this.getParent())).ResetSongList();
				}
			})
			.setNegativeButton(Setting.GetText(context,"Cancel"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			}).show();
		}
		return files;
    }
    
    /**
     * Splits the saved value on semicolons and keeps, in order, each path whose file exists.
     * Missing files drop out, which shifts later positions down.
     */
    private List<String> getAllSongs() {
    	List<String> listSong=new ArrayList<String>();
    	String list=GetSongList(); 
    	if (list.equals("")) return listSong;
    	
    	String[] arrList=list.split(";");
    	for (String file:arrList){
    		File fFile=new File(file);
            if(fFile.exists()) listSong.add(file);
    	}
        return listSong;
    }
    
    /**
     * With a null or empty list nothing changes, so the previous count text and adapter stay on
     * screen.
     */
    public void FillMusicList(){
    	if (lstSong!=null&&lstSong.size()>0){
	        txtSongNum.setText(String.format(Setting.GetText(context,"StaticSongInfo"), lstSong.size()));
	        lvMusic.setAdapter(new MusicListAdapter(context,lstSong));
    	}
    }
    
	/**
	 * Picks the position after pos. In random mode with two or more songs, adding 1 plus a random
	 * value from 0 to n-2 and wrapping never lands on pos: with n=5 and pos=4 this gives 5..8 mod
	 * 5, that is 0..3, and it ignores check states. Otherwise it returns the first checked
	 * position from pos+1 onward. If none is checked it returns pos+1, or the list size at the end
	 * without loop mode; with n=5, pos=4 and NoRepeat it returns 5.
	 */
	public int getNextSong(int pos){
		// 随机播放：任选另一首；循环播放：最后一首之后从头开始
		if (Setting.GetConfig(context,"RandomMode","Sequence").equals("Random")&&lstSong.size()>1)
			return (pos+1+new Random().nextInt(lstSong.size()-1))%lstSong.size();
		if (pos+1>=lstSong.size()&&Setting.GetConfig(context,"RepeatMode","NoRepeat").equals("Loop"))
			pos=-1;
		// 只有显示出的行有复选框：按整个列表和记下的勾选状态找
		int i=pos+1<lstSong.size()?pos+1:lstSong.size();
		for(int hsIndex=i;hsIndex<lstSong.size();hsIndex++){
			if (getCheckedStatusByPostion(hsIndex)) return hsIndex;
		}
        return i;
    }
    
	/**
	 * Starts one below pos, but never below 0, and scans backward for the first checked position.
	 * If none is checked it returns the start: with pos=4 and ",1," it gives 1, and with nothing
	 * checked it gives 3. Both pos=0 and pos=1 start at 0.
	 */
	public int getPreSong(int pos){
		int i=pos-1>0?pos-1:0;
		for(int hsIndex=i;hsIndex>=0;hsIndex--){
			if (getCheckedStatusByPostion(hsIndex)) return hsIndex;
		}
		return i;
    }
    
    /**
     * @Description: 根据位置点击下面的checkbox 
     */
    public void checkMusicByPostion(int hsIndex,boolean checked){
    	// The key is built the same way getView stores it, as ""+position.
    	CheckBox ck=(CheckBox)checkBoxs.get(""+hsIndex);
        if (ck!=null){
        	ck.setChecked(checked);
            // Checking appends the index, and unchecking collapses ",n," back to one comma so the
            // neighbouring entries keep their separators; for example, ",1,4,7," without 4 gives
            // ",1,7,".
            if (ck.isChecked()) checkStates+=hsIndex+",";
            else checkStates=checkStates.replace(","+hsIndex+",", ",");
        }
    }
    
    /**
     * @Description: 根据位置查找复选框选中状态
     */
    public boolean	getCheckedStatusByPostion(int hsIndex){
    	// Any index not in checkStates, including one past the end of the list, gives false.
    	return checkStates.contains(","+hsIndex+",");
    }

    /**
     * @Description: 获取当前选择的歌曲 
     */
    public String getCheckedMusic(int idx){
    	// 列表行会被复用，复选框的Tag可能已属于别的行：按位置取歌曲
        return idx>=0&&idx<lstSong.size()?lstSong.get(idx):"";
    } 

    /**
     * Turns the song path list into grid rows, each a checkbox beside a title, and registers each
     * bound checkbox in checkBoxs.
     */
    public class MusicListAdapter extends BaseAdapter {
        private List<String> songs;
        public MusicListAdapter(Context context,List<String> lstSong) {
           // Keeps the list reference it is given instead of making a copy.
           songs=lstSong;
        }            

        public int size() {
            return songs.size();
        }

        @Override
        public int getCount() {
            return size();
        }

        @Override
        public Object getItem(int position) {
            return songs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
        	ViewHolder holder;
            // New rows are built only when no recycled view is offered. The holder stored in the
            // row's tag lets a recycled row reach its children directly.
            if (convertView == null) {
                LinearLayout myLayout1=new LinearLayout(context);
                myLayout1.setOrientation(LinearLayout.HORIZONTAL);
            	holder=new ViewHolder();
            	holder.cbSelect=new CustomCheckBox(context);
            	// The checkbox is not focusable, so taps on the rest of the row still reach the
            	// GridView's item click and long-click listeners.
            	holder.cbSelect.setFocusable(false);
            	holder.cbSelect.setFocusableInTouchMode(false);
            	holder.cbSelect.setTextColor(Color.WHITE);
            	holder.cbSelect.setLayoutParams(new AbsListView.LayoutParams(Setting.int25,Setting.int50));
            	holder.cbSelect.setTag(false);
            	holder.txtName=new TextView(context);
            	holder.txtName.setLayoutParams(new AbsListView.LayoutParams(rcWnd.width-Setting.int25,Setting.int50));
            	
            	myLayout1.addView(holder.cbSelect);
            	myLayout1.addView(holder.txtName);
            	
                convertView = myLayout1;	
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // Everything below is rebound on each call, because a recycled row may now show a
            // different position.
            String file=(String)getItem(position);
    			
            holder.cbSelect.setTag(file);
            // The listener captures this position: checking it by hand adds it to checkStates and
            // plays it, and unchecking removes it and stops playback.
            holder.cbSelect.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if (((CheckBox)v).isChecked()){
						checkStates+=position+",";
						((MusicPlayer)(parent.getParent().getParent())).Play(position);
					}else{
						checkStates=checkStates.replace(","+position+",", ",");
						((MusicPlayer)(parent.getParent().getParent())).StopPlay();
					}
				}
            });
            holder.txtName.setText(Setting.GetFileTitleFromUrl(file));            
            // The checked state comes from checkStates, because a recycled box may still hold an
            // earlier row's state. setChecked here does not fire the click listener.
            holder.cbSelect.setChecked(checkStates.contains(","+position+","));
            
            // Registering the box under this position lets checkMusicByPostion reach it later; any
            // earlier key for the same box stays in place.
            checkBoxs.put(""+position, holder.cbSelect);
            
            return convertView;
        }

        /**
         * Caches the two child views of a row.
         */
        private class ViewHolder {
        	CustomCheckBox cbSelect;
        	TextView txtName;
        }

    }  
}
