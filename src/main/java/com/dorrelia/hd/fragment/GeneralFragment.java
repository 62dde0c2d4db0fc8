/*
 * Shows the camera's general settings as a two-level list driven by GeneralDataManager: the top
 * level comes from getGeneralList, and tapping a row opens that row's sub list from getSubList.
 * The field curPos tracks the level (-1 for the top, otherwise the opened row's index), and a
 * single item-click listener branches on it. Each way back to the top level (back arrow, title
 * tap, back key, a check-style choice, the page becoming hidden) builds a new adapter, refreshes
 * the date and time row through updateTime and tells the scroll listener that scrolling is allowed
 * again. The hosting activity must implement GeneralBackHandlerInterface.
 */
package com.dorrelia.hd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelia.hd.R;
import com.dorrelia.hd.adapter.ConfigurationAdapter;
import com.dorrelia.hd.adapter.ListViewItem;
import com.dorrelia.hd.common.CameraConfigManager;
import com.dorrelia.hd.common.InfoString;
import com.dorrelia.hd.common.OnScrollListener;
import com.dorrelia.hd.general.GeneralDataManager;
import com.dorrelia.hd.utils.LogPrinter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GeneralFragment extends Fragment {
	private static final String TAG = "GeneralFragment";
	private ImageView returnImg = null;
	private TextView titleTv = null;
	private ListView listview = null;
	/**
	 * Level marker shared by all handlers: -1 means the top-level list is shown. Any other value
	 * is the index in getGeneralList of the row whose sub list is shown, and it is also passed to
	 * the adapter as its top position.
	 */
	private int curPos = -1;
	/**
	 * Optional; while null, level changes are not reported. It receives false on entering a sub
	 * list and true on returning to the top level.
	 */
	private OnScrollListener scrollListener = null;
	private ConfigurationAdapter adapter = null;
    private LinearLayout ly_title_bar=null;
    /**
     * Screen metrics are read once in onCreateView and every size here scales against a 720 by
     * 1080 reference, so onCreateView must run before any handler that uses them.
     */
    private DisplayMetrics outMetrics=null;
	
	/**
	 * Lets the hosting activity learn which fragment should get back presses; onStart registers
	 * this fragment through it.
	 */
	public interface GeneralBackHandlerInterface {
		public void setSelectedFragment(GeneralFragment backHandledFragment);
	}
	
	protected GeneralBackHandlerInterface backHandlerInterface;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.general_fragment, container, false);
		LogPrinter.print("general_fragment on create");
		
		// Pixel sizes below are proportional with integer division: on a 1920-pixel-high screen
		// the title bar gets 1920*96/1080 = 170 pixels.
		outMetrics=new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		//1 title bar
		ly_title_bar=(LinearLayout)view.findViewById(R.id.include1);
		LinearLayout.LayoutParams ly_title_bar_params=(LinearLayout.LayoutParams) ly_title_bar
				.getLayoutParams();
		ly_title_bar_params.height=outMetrics.heightPixels*96/1080;
		ly_title_bar.setLayoutParams(ly_title_bar_params);
	
		
		listview = (ListView)view.findViewById(R.id.lv_general);
		LinearLayout.LayoutParams listview_params=(LinearLayout.LayoutParams) listview
				.getLayoutParams();
		listview.setLayoutParams(listview_params);
		
		// Top level: curPos is still -1 here, so the adapter is told that no row is opened.
		adapter = new ConfigurationAdapter(getActivity(), outMetrics);        
        List<ListViewItem> items = buildi_firstlayer_items();
        // Refreshes the date and time row before the adapter receives the items.
        updateTime(items);
        adapter.setItems(items);
        adapter.setType(InfoString.TYPE_GENERAL);
        adapter.setTopPos(curPos);
        listview.setAdapter(adapter);
		listview.setOnItemClickListener(new GeneralFragmentListViewOnclickListener());

		returnImg = (ImageView)view.findViewById(R.id.iv_return);
		LinearLayout.LayoutParams returnImg_params=(LinearLayout.LayoutParams) returnImg
				.getLayoutParams();
		returnImg_params.leftMargin=outMetrics.widthPixels*8/720;
		returnImg_params.height=outMetrics.heightPixels*28/1080;
		returnImg_params.width=outMetrics.widthPixels*13/720;
		returnImg.setLayoutParams(returnImg_params);
		
		// The back arrow starts hidden; its visibility is what OnBackPressed uses to tell whether
		// a sub list is open.
		returnImg.setVisibility(View.GONE);
		titleTv = (TextView)view.findViewById(R.id.tv_title);
		LinearLayout.LayoutParams titleTv_params=(LinearLayout.LayoutParams) titleTv
				.getLayoutParams();
		titleTv_params.leftMargin=outMetrics.widthPixels*30/720;
		titleTv.setLayoutParams(titleTv_params);
		// Text size in raw pixels, for example 32 px on a 1080-pixel-high screen.
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels*32/1080);
		titleTv.setText(R.string.title_general);

		this.setImageViewClick();
		LogPrinter.print("general_fragment create finish");
		
		// The host check runs after the view is fully built; a host without the interface fails
		// here with ClassCastException instead of later in onStart.
		if (!(getActivity() instanceof GeneralBackHandlerInterface)) {
			throw new ClassCastException(
					"Hosting activity must implement BackHandlerInterface");
		} else {
			backHandlerInterface = (GeneralBackHandlerInterface) getActivity();
		}
		
		return view;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	/**
	 * Back arrow tap runs the same return-to-top sequence as a title tap, OnBackPressed and hiding
	 * the page.
	 */
	private void setImageViewClick() {
		returnImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				returnImg.setVisibility(View.GONE);
				titleTv.setText(getResources().getString(R.string.title_general));
				LinearLayout.LayoutParams titleTv_params=(LinearLayout.LayoutParams) titleTv
						.getLayoutParams();
				titleTv_params.leftMargin=outMetrics.widthPixels*30/720;
				titleTv.setLayoutParams(titleTv_params);
				titleTv.setOnClickListener(null);
				// Must be reset before setTopPos below so the adapter and the new click listener
				// treat the list as the top level.
				curPos = -1;
				
				if (scrollListener != null) {
					scrollListener.onScroll(true);
				}

				adapter = new ConfigurationAdapter(getActivity(), outMetrics);        
				 List<ListViewItem> items = buildi_firstlayer_items();
				 updateTime(items);
				 adapter.setItems(items);				
		         adapter.setType(InfoString.TYPE_GENERAL);
		         adapter.setTopPos(curPos);
				 listview.setAdapter(adapter);
				 listview.setOnItemClickListener(new GeneralFragmentListViewOnclickListener()); 
			}
		});

	}

	/**
	 * Top-level rows, fetched again from GeneralDataManager on each call.
	 */
	private List<ListViewItem> buildi_firstlayer_items() {
		return GeneralDataManager.getInstance().getGeneralList();
	}

	/**
	 * Opens the sub list for top-level row pos: it records pos in curPos, blocks scrolling through
	 * the listener, shows the back arrow, titles the page with the row's title and makes the title
	 * tappable to go back. For example, tapping the third row sets curPos to 2 and shows
	 * getSubList(2).
	 */
	private void changeListView(int pos) {
		curPos = pos;
		if (scrollListener != null) {
			scrollListener.onScroll(false);
		}

		returnImg.setVisibility(View.VISIBLE);
		titleTv.setText(GeneralDataManager.getInstance().getGeneralList().get(pos).getTitle());
		
		// Only the advanced image settings row turns list focus off. The check compares the row's
		// title with a resource string, so it depends on the text for the current locale.
		if(GeneralDataManager.getInstance().getGeneralList().get(pos).getTitle().equals(
				getResources().getString(R.string.title_advanced_image_settings))){
			listview.setFocusable(false);  
	        listview.setFocusableInTouchMode(false);
		}	

		LinearLayout.LayoutParams titleTv_params=(LinearLayout.LayoutParams) titleTv
				.getLayoutParams();
		// Narrower title margin (9/720 of the width instead of 30/720) while the back arrow is
		// visible beside it.
		titleTv_params.leftMargin=outMetrics.widthPixels*9/720;
		titleTv.setLayoutParams(titleTv_params);
		
		titleTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				returnImg.setVisibility(View.GONE);
				titleTv.setText(getResources().getString(R.string.title_general));
				LinearLayout.LayoutParams titleTv_params=(LinearLayout.LayoutParams) titleTv
						.getLayoutParams();
				titleTv_params.leftMargin=outMetrics.widthPixels*30/720;
				titleTv.setLayoutParams(titleTv_params);
				titleTv.setOnClickListener(null);
				curPos = -1;
				
				if (scrollListener != null) {
					scrollListener.onScroll(true);
				}
				
				adapter = new ConfigurationAdapter(getActivity(), outMetrics);        
			    List<ListViewItem> items = buildi_firstlayer_items();
			    updateTime(items);
			    adapter.setItems(items);				
			    adapter.setType(InfoString.TYPE_GENERAL);
				adapter.setTopPos(curPos);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new GeneralFragmentListViewOnclickListener());
				
			}
		});

		// No updateTime here: only the top-level list gets the refreshed date and time.
		List<ListViewItem> items = GeneralDataManager.getInstance().getSubList(pos);
        
		adapter = new ConfigurationAdapter(getActivity(), outMetrics);
		adapter.setItems(items);
        adapter.setType(InfoString.TYPE_GENERAL);		
		adapter.setTopPos(curPos);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new GeneralFragmentListViewOnclickListener());
	}

	private class GeneralFragmentListViewOnclickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			// One listener type serves both levels; curPos decides whether position indexes the
			// top-level list or the open sub list.
			if(curPos == -1){
				changeListView(position);
			}else{
				changeSubListView(position);
			}
		}
	}
	

	/**
	 * Handles a tap at index pos within the sub list of row curPos.
	 */
	private void changeSubListView(int pos) {				
		
		List<ListViewItem> items = GeneralDataManager.getInstance().getSubList(curPos);
		String value=items.get(pos).getTitle();
		// Only check-plus-title rows are choices: the tapped row's title is stored as the value of
		// row curPos, and the page returns to the top level. Any other style leaves the value
		// unchanged and just rebuilds the same sub list with a new adapter.
		if(items.get(pos).getStyle()==InfoString.LIST_ITEM_STYLE_C_T){
			GeneralDataManager.getInstance().setSelectV(curPos,value);    		
			titleTv.setText(getResources().getString(R.string.title_general));
			LinearLayout.LayoutParams titleTv_params=(LinearLayout.LayoutParams) titleTv
					.getLayoutParams();
			titleTv_params.leftMargin=outMetrics.widthPixels*30/720;
			titleTv.setLayoutParams(titleTv_params);
			// setSelectV above still needs the old curPos, so it is cleared only after the value
			// is stored.
			curPos = -1;
			
			if (scrollListener != null) {
				scrollListener.onScroll(true);
			}
			
			returnImg.setVisibility(View.GONE);
			adapter = new ConfigurationAdapter(getActivity(), outMetrics);        
			items = buildi_firstlayer_items();
			updateTime(items);
			adapter.setItems(items);				
		    adapter.setType(InfoString.TYPE_GENERAL);  
		    adapter.setTopPos(curPos);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new GeneralFragmentListViewOnclickListener());
		}else{
			items = GeneralDataManager.getInstance().getSubList(curPos);       
			adapter = new ConfigurationAdapter(getActivity(), outMetrics);
			adapter.setItems(items);				
			adapter.setType(InfoString.TYPE_GENERAL);  
			adapter.setTopPos(curPos);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new GeneralFragmentListViewOnclickListener());  
		}
	}
	
	
    /**
     * Returns true when it consumed the back press by leaving a sub list, and false at the top
     * level so the caller handles it. The level is judged by isShown on the back arrow, which is
     * also false while the view or an ancestor is not visible.
     */
    public boolean OnBackPressed() {
    	boolean use=true;
		if(!returnImg.isShown())
			use=false;
		else{
			returnImg.setVisibility(View.GONE);
			titleTv.setText(getResources().getString(R.string.title_general));
			LinearLayout.LayoutParams titleTv_params=(LinearLayout.LayoutParams) titleTv
					.getLayoutParams();
			titleTv_params.leftMargin=outMetrics.widthPixels*30/720;
			titleTv.setLayoutParams(titleTv_params);
			titleTv.setOnClickListener(null);
			curPos = -1;
			
			if (scrollListener != null) {
				scrollListener.onScroll(true);
			}
			
			adapter = new ConfigurationAdapter(getActivity(), outMetrics);        
			List<ListViewItem> items = buildi_firstlayer_items();
			updateTime(items);
			adapter.setItems(items);							
		    adapter.setType(InfoString.TYPE_GENERAL);  
		    adapter.setTopPos(curPos);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new GeneralFragmentListViewOnclickListener());
		}
		return use;
	}
    
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		LogPrinter.print("general fragment"+String.valueOf(isVisibleToUser));
		
		// Leaving the page resets it to the top level. listview is null when this is called before
		// onCreateView, and then nothing is touched.
		if (!isVisibleToUser&&listview!=null) {
			curPos = -1;
			returnImg.setVisibility(View.GONE);
			titleTv.setText(getResources().getString(R.string.title_general));
			LinearLayout.LayoutParams titleTv_params=(LinearLayout.LayoutParams) titleTv
					.getLayoutParams();
			titleTv_params.leftMargin=outMetrics.widthPixels*30/720;
			titleTv.setLayoutParams(titleTv_params);
			titleTv.setOnClickListener(null);
			curPos = -1;

			if (scrollListener != null) {
				scrollListener.onScroll(true);
			}
			
			adapter = new ConfigurationAdapter(getActivity(), outMetrics);        
			List<ListViewItem> items = buildi_firstlayer_items();
			updateTime(items);
			adapter.setItems(items);							
		    adapter.setType(InfoString.TYPE_GENERAL);  
		    adapter.setTopPos(curPos);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new GeneralFragmentListViewOnclickListener());
		}
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		// Relies on backHandlerInterface having been set in onCreateView; this fragment is
		// registered again each time it starts.
		backHandlerInterface.setSelectedFragment(GeneralFragment.this);
	}

	/**
	 * When the camera's time auto-sync value is 0, rewrites the date and time row with the phone's
	 * current time, stores that date and time in CameraConfigManager and saves its file. With any
	 * other auto-sync value nothing changes.
	 */
	private void updateTime(List<ListViewItem> items) {
		String tg="yyyy-MM-dd HH:mm:ss";
		Date date=new Date();
		System.out.println("auto sync:"+CameraConfigManager.getInstance().getTimeAutoSync());
		if(CameraConfigManager.getInstance().getTimeAutoSync()==0){	
			
		    // The row titled with the date-format string supplies the chosen format; if no such
		    // row exists, the default pattern above is kept.
		    for(int i = 0;i<items.size();i++){
		    	if(items.get(i).getTitle().equals(
		    	   this.getResources().getString(R.string.title_date_format))){
		    		tg=items.get(i).getSelectV();
		    		System.out.println("get date format: "+tg);
		    	}
		    }
		    
		    for(int i = 0;i<items.size();i++){
		    	if(items.get(i).getTitle().equals(
		    	   this.getResources().getString(R.string.title_date_and_time))){
		    		// Maps the chosen format label to a pattern; for example the second label
		    		// yields MM-dd-yyyy HH:mm:ss, which shows the month first.
		    		if(tg.equals(this.getResources().getString(R.string.date_format_1))){
		    			tg="yyyy-MM-dd HH:mm:ss";
		    		}else if(tg.equals(this.getResources().getString(R.string.date_format_2))){
		    			tg="MM-dd-yyyy HH:mm:ss";
		    		}else if(tg.equals(this.getResources().getString(R.string.date_format_3))){
		    			tg="dd-MM-yyyy HH:mm:ss";
		    		}
		    		
					SimpleDateFormat sdf = new SimpleDateFormat(tg);
					items.get(i).setSelectV(sdf.format(date));
					// The camera gets the date as yyyy-MM-dd and the time as HH:mm, without
					// seconds, whatever display format was chosen.
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");  
					CameraConfigManager.getInstance().setDate(sdf1.format(date));	
					SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");  
					CameraConfigManager.getInstance().setTime(sdf2.format(date));	
					// Saves on each top-level rebuild that passes the auto-sync check, because
					// updateTime runs with each one.
					CameraConfigManager.getInstance().saveFile();
					System.out.println("set date time: "+items.get(i).getSelectV());
		    	}
		    }	   
			
		}		
	}	
	
	
	
}
