/*
 * Shows a two-level movie list with two tabs, with every size scaled from the screen against a 720
 * by 1080 reference. onCreateView builds the layout and fills the list with the first layer of the
 * selected tab from MovieDatamanager. A list click goes through
 * MovieFragmentListViewOnclickListener, which opens a sublist while curPos is -1 and otherwise
 * handles a pick inside that sublist. curTab and curPos are the shared state that every list
 * rebuild reads. The return icon, the title, a back press and hiding the fragment all restore the
 * first layer by the same steps. The hosting activity must implement MovieBackHandlerInterface,
 * and onStart registers this fragment with it.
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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelia.hd.R;
import com.dorrelia.hd.adapter.ConfigurationAdapter;
import com.dorrelia.hd.adapter.ListViewItem;
import com.dorrelia.hd.common.InfoString;
import com.dorrelia.hd.common.OnScrollListener;
import com.dorrelia.hd.movie.MovieDatamanager;
import com.dorrelia.hd.utils.LogPrinter;

import java.util.List;

public class MovieFragment extends Fragment {
	/**
	 * Visible only while a sublist is open, so OnBackPressed uses its visibility to tell which
	 * level is showing.
	 */
	private ImageView returnImg = null;
	private TextView titleTv = null;
	private ListView listview = null;

	private LinearLayout leftTab = null;
	private LinearLayout rightTab = null;
	private ImageView leftHTail = null;
	private ImageView rightHTail = null;
	private LinearLayout ly_title_bar = null;
	/**
	 * May stay null, so every use is guarded; it is told false when a sublist opens and true when
	 * the first layer comes back.
	 */
	private OnScrollListener scrollListener = null;
	/**
	 * Filled once in onCreateView; every pixel size and margin below is derived from its
	 * widthPixels or heightPixels.
	 */
	private DisplayMetrics outMetrics = null;
	/**
	 * Tab bar that is hidden while a sublist is shown and made visible again on every return to
	 * the first layer.
	 */
	private LinearLayout ly_movie_tab = null;

	/**
	 * -1 means the first layer is shown; otherwise it is the first-layer index, within tab curTab,
	 * whose sublist is open. The value is also passed to the adapter through setTopPos.
	 */
	private int curPos = -1;
	/**
	 * 1 for the left tab and 2 for the right tab, passed unchanged to MovieDatamanager as the list
	 * selector.
	 */
	private int curTab = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.movie_fragment, container, false);
		LogPrinter.print("movie on create");
		outMetrics = new DisplayMetrics();
		// The metrics must be filled before any of the scaled sizes below are computed.
		getActivity().getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);

		/***************** 标题栏布局 ******************/
		ly_title_bar = (LinearLayout) view.findViewById(R.id.include1);
		LayoutParams layoutParams = (LayoutParams) ly_title_bar.getLayoutParams();
		// Multiplying before dividing keeps integer precision: on a 1920-pixel-tall screen,
		// 1920*96/1080 gives 170 px.
		layoutParams.height = outMetrics.heightPixels * 96 / 1080;
		ly_title_bar.setLayoutParams(layoutParams);

		ly_movie_tab = (LinearLayout) view.findViewById(R.id.ly_movie_tab);
		layoutParams = (LayoutParams) ly_movie_tab.getLayoutParams();
		layoutParams.height = outMetrics.heightPixels * 81 / 1080;
		ly_movie_tab.setLayoutParams(layoutParams);

		ImageView iv_movie_title_hline = (ImageView) view
				.findViewById(R.id.iv_movie_title_hline);
		layoutParams = (LayoutParams) iv_movie_title_hline.getLayoutParams();
		layoutParams.height = outMetrics.heightPixels * 41 / 1080;
		iv_movie_title_hline.setLayoutParams(layoutParams);
		// With MATRIX the drawable is drawn through the image matrix instead of being fitted to
		// the new height.
		iv_movie_title_hline.setScaleType(ScaleType.MATRIX);

		listview = (ListView) view.findViewById(R.id.lv_movie);
		ConfigurationAdapter adapter = new ConfigurationAdapter(getActivity(),
				outMetrics);
		// Reads curTab, so the list matches whichever tab was last selected on this fragment
		// instance.
		List<ListViewItem> items = buildi_firstlayer_items();
		adapter.setItems(items);
		adapter.setType(InfoString.TYPE_MOVIE);
		adapter.setTopPos(curPos);// 设置顶部指针指向项
		listview.setAdapter(adapter);
		// A new listener is set each time the adapter is replaced; every rebuild below repeats
		// this pairing.
		listview.setOnItemClickListener(new MovieFragmentListViewOnclickListener());

		this.returnImg = (ImageView) view.findViewById(R.id.iv_return);
		layoutParams = (LayoutParams) returnImg.getLayoutParams();
		// Horizontal values scale against 720: on a 1080-wide screen, 1080*8/720 gives a 12 px
		// margin.
		layoutParams.leftMargin = outMetrics.widthPixels * 8 / 720;
		layoutParams.height = outMetrics.heightPixels * 28 / 1080;
		layoutParams.width = outMetrics.widthPixels * 13 / 720;
		returnImg.setLayoutParams(layoutParams);
		// Hidden until changeListView opens a sublist.
		returnImg.setVisibility(View.GONE);

		this.titleTv = (TextView) view.findViewById(R.id.tv_title);

		layoutParams = (LayoutParams) titleTv.getLayoutParams();
		layoutParams.leftMargin = outMetrics.widthPixels * 30 / 720;
		titleTv.setLayoutParams(layoutParams);

		// Size is in raw pixels, so the text scales with screen height like the bars: 32 px on a
		// 1080-tall screen.
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels
				* 32 / 1080);
		titleTv.setText(getResources().getString(R.string.title_movie));

		/***************** 切换标签布局 ******************/
		leftTab = (LinearLayout) view.findViewById(R.id.ll_movie_fullhd);
		layoutParams = (LayoutParams) leftTab.getLayoutParams();
		// The right tab gets this same LayoutParams instance below, so both tabs share one object.
		leftTab.setLayoutParams(layoutParams);

		rightTab = (LinearLayout) view.findViewById(R.id.ll_movie_hd);
		rightTab.setLayoutParams(layoutParams);

		TextView tv_movie_hd = (TextView) view.findViewById(R.id.tv_movie_hd);
		layoutParams = (LayoutParams) tv_movie_hd.getLayoutParams();
		layoutParams.height = outMetrics.heightPixels * 72 / 1080;
		tv_movie_hd.setLayoutParams(layoutParams);

		tv_movie_hd.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				outMetrics.heightPixels * 22 / 1080);

		TextView tv_movie_fullhd = (TextView) view
				.findViewById(R.id.tv_movie_fullhd);
		layoutParams = (LayoutParams) tv_movie_fullhd.getLayoutParams();
		layoutParams.height = outMetrics.heightPixels * 72 / 1080;
		tv_movie_fullhd.setLayoutParams(layoutParams);

		tv_movie_fullhd.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				outMetrics.heightPixels * 22 / 1080);

		leftHTail = (ImageView) view.findViewById(R.id.iv_fullhd_tail);
		layoutParams = (LayoutParams) leftHTail.getLayoutParams();
		layoutParams.height = outMetrics.heightPixels * 8 / 1080;
		leftHTail.setLayoutParams(layoutParams);
		leftHTail.setScaleType(ScaleType.MATRIX);

		rightHTail = (ImageView) view.findViewById(R.id.iv_hd_tail);
		// rightHTail shares leftHTail's LayoutParams instance, so both underlines are 8/1080 of
		// the screen height.
		rightHTail.setLayoutParams(layoutParams);
		rightHTail.setScaleType(ScaleType.MATRIX);

		// The selected tab's underline uses movie_title_font and the other uses movie_title_bg;
		// curTab keeps its value if the view is built again.
		if (curTab == 1) {
			leftHTail.setBackgroundColor(getResources().getColor(
					R.color.movie_title_font));
			rightHTail.setBackgroundColor(getResources().getColor(
					R.color.movie_title_bg));

		} else {
			leftHTail.setBackgroundColor(getResources().getColor(
					R.color.movie_title_bg));
			rightHTail.setBackgroundColor(getResources().getColor(
					R.color.movie_title_font));

		}
		setImageViewClick();
		// backHandlerInterface must be set here, because onStart calls it without a null check; a
		// host without the interface gets a ClassCastException.
		if (!(getActivity() instanceof MovieBackHandlerInterface)) {
			throw new ClassCastException(
					"Hosting activity must implement BackHandlerInterface");
		} else {
			backHandlerInterface = (MovieBackHandlerInterface) getActivity();
		}

		return view;
	}

	/**
	 * Passing null stops the onScroll notifications.
	 */
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;

	}

	/**
	 * 设置标题跳转事件
	 */
	private void setImageViewClick() {
		// Restores the first layer. curPos is set to -1 before the adapter is built, so setTopPos
		// receives -1 rather than the old sublist index.
		returnImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				returnImg.setVisibility(View.GONE);
				ly_movie_tab.setVisibility(View.VISIBLE);
				titleTv.setText(getResources().getString(R.string.title_movie));
				LayoutParams layoutParams = (LayoutParams) titleTv
						.getLayoutParams();
				layoutParams.leftMargin = outMetrics.widthPixels * 30 / 720;
				titleTv.setLayoutParams(layoutParams);
				// The title is clickable only while a sublist is shown.
				titleTv.setOnClickListener(null);
				curPos = -1;
				if (scrollListener != null) {
					scrollListener.onScroll(true);
				}
				ConfigurationAdapter adapter = new ConfigurationAdapter(
						getActivity(), outMetrics);
				List<ListViewItem> items = buildi_firstlayer_items();
				adapter.setItems(items);
				adapter.setType(InfoString.TYPE_MOVIE);
				adapter.setTopPos(curPos);// 设置顶部指针指向项
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new MovieFragmentListViewOnclickListener());
			}
		});
		leftTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// curTab must change before buildi_firstlayer_items, which reads it; curPos is
				// passed to the adapter unchanged.
				curTab = 1;
				leftHTail.setBackgroundColor(getResources().getColor(
						R.color.movie_title_font));
				rightHTail.setBackgroundColor(getResources().getColor(
						R.color.movie_title_bg));
				ConfigurationAdapter adapter = new ConfigurationAdapter(
						getActivity(), outMetrics);
				List<ListViewItem> items = buildi_firstlayer_items();
				adapter.setItems(items);
				adapter.setType(InfoString.TYPE_MOVIE);
				adapter.setTopPos(curPos);// 设置顶部指针指向项
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new MovieFragmentListViewOnclickListener());
			}
		});
		rightTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rebuild as the left tab, with curTab 2 and the underline colors swapped.
				curTab = 2;
				leftHTail.setBackgroundColor(getResources().getColor(
						R.color.movie_title_bg));
				rightHTail.setBackgroundColor(getResources().getColor(
						R.color.movie_title_font));

				ConfigurationAdapter adapter = new ConfigurationAdapter(
						getActivity(), outMetrics);
				List<ListViewItem> items = buildi_firstlayer_items();
				adapter.setItems(items);
				adapter.setType(InfoString.TYPE_MOVIE);
				adapter.setTopPos(curPos);// 设置顶部指针指向项
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new MovieFragmentListViewOnclickListener());
			}
		});
	}

	/**
	 * 列表项点击事件监听器
	 */
	private class MovieFragmentListViewOnclickListener implements
			OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println(position);
			// The meaning of position depends on the level: at the first layer it indexes
			// getVideoList(curTab), otherwise it indexes getSubList(curTab, curPos).
			if (curPos == -1) {
				changeListView(position);
			} else {
				changeSubListView(position);
			}

		}

	}

	/**
	 * 构建列表数据
	 */
	private List<ListViewItem> buildi_firstlayer_items() {
		// The list returned by the data manager is handed to the adapter as is.
		List<ListViewItem> items = MovieDatamanager.getInstance().getVideoList(
				curTab);

		return items;

	}

	/**
	 * 显示二级菜单
	 */
	private void changeListView(int pos) {
		// pos must be a valid index into getVideoList(curTab), or the get call used for the title
		// throws IndexOutOfBoundsException.
		curPos = pos;
		if (scrollListener != null) {
			scrollListener.onScroll(false);
		}
		returnImg.setVisibility(View.VISIBLE);
		ly_movie_tab.setVisibility(View.GONE);
		titleTv.setText(MovieDatamanager.getInstance().getVideoList(curTab)
				.get(pos).getTitle());
		LayoutParams layoutParams = (LayoutParams) titleTv.getLayoutParams();
		// The title sits 9/720 of the width from the left at this level, against 30/720 at the
		// first layer: 9 px versus 30 px on a 720-wide screen.
		layoutParams.leftMargin = outMetrics.widthPixels * 9 / 720;
		titleTv.setLayoutParams(layoutParams);
		// Clicking the title runs the same first-layer restore as the return icon.
		titleTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				returnImg.setVisibility(View.GONE);
				ly_movie_tab.setVisibility(View.VISIBLE);
				titleTv.setText(getResources()
						.getString(R.string.title_movie));
				LayoutParams layoutParams = (LayoutParams) titleTv
						.getLayoutParams();
				layoutParams.leftMargin = outMetrics.widthPixels * 30 / 720;
				titleTv.setLayoutParams(layoutParams);
				titleTv.setOnClickListener(null);
				curPos = -1;
				if (scrollListener != null) {
					scrollListener.onScroll(true);
				}
				ConfigurationAdapter adapter = new ConfigurationAdapter(
						getActivity(), outMetrics);
				List<ListViewItem> items = buildi_firstlayer_items();
				adapter.setItems(items);
				adapter.setType(InfoString.TYPE_MOVIE);
				adapter.setTopPos(curPos);// 设置顶部指针指向项
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new MovieFragmentListViewOnclickListener());
			}
		});
		// The sublist is chosen by tab and by the first-layer position just clicked, which curPos
		// now holds.
		List<ListViewItem> items = MovieDatamanager.getInstance().getSubList(
				curTab, pos);
		ConfigurationAdapter adapter = new ConfigurationAdapter(getActivity(),
				outMetrics);
		adapter.setItems(items);
		adapter.setType(InfoString.TYPE_MOVIE);
		adapter.setTopPos(curPos);// 设置顶部指针指向项
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new MovieFragmentListViewOnclickListener());

	}

	/**
	 * 切换二级菜单列表
	 */
	private void changeSubListView(int pos) {
		// Fetched again on each click; pos indexes this sublist.
		List<ListViewItem> items = MovieDatamanager.getInstance().getSubList(
				curTab, curPos);
		String charAt = items.get(pos).getTitle();
		// Only items whose style is LIST_ITEM_STYLE_C_T record a selection and go back to the
		// first layer. Any other item rebuilds the same sublist from the data manager.
		if (items.get(pos).getStyle() == InfoString.LIST_ITEM_STYLE_C_T) {
			// Called while curPos still holds the sublist index, which is why the reset to -1
			// comes after it.
			MovieDatamanager.getInstance().setSelectV(curTab, curPos, charAt);
			titleTv.setText(getResources().getString(R.string.title_movie));
			LayoutParams layoutParams = (LayoutParams) titleTv
					.getLayoutParams();
			layoutParams.leftMargin = outMetrics.widthPixels * 30 / 720;
			titleTv.setLayoutParams(layoutParams);
			returnImg.setVisibility(View.GONE);
			ly_movie_tab.setVisibility(View.VISIBLE);

			curPos = -1;
			if (scrollListener != null) {
				scrollListener.onScroll(true);
			}

			// The two branches differ only in which underline gets which color; both rebuild the
			// first layer for curTab.
			if (curTab == 1) {
				leftHTail.setBackgroundColor(getResources().getColor(
						R.color.movie_title_font));
				rightHTail.setBackgroundColor(getResources().getColor(
						R.color.movie_title_bg));
				ConfigurationAdapter adapter = new ConfigurationAdapter(
						getActivity(), outMetrics);
				items = buildi_firstlayer_items();
				adapter.setItems(items);
				adapter.setType(InfoString.TYPE_MOVIE);
				adapter.setTopPos(curPos);// 设置顶部指针指向项
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new MovieFragmentListViewOnclickListener());
			} else {
				leftHTail.setBackgroundColor(getResources().getColor(
						R.color.movie_title_bg));
				rightHTail.setBackgroundColor(getResources().getColor(
						R.color.movie_title_font));
				ConfigurationAdapter adapter = new ConfigurationAdapter(
						getActivity(), outMetrics);
				items = buildi_firstlayer_items();
				adapter.setItems(items);
				adapter.setType(InfoString.TYPE_MOVIE);
				adapter.setTopPos(curPos);// 设置顶部指针指向项
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new MovieFragmentListViewOnclickListener());
			}
		} else {
			// The sublist is fetched again, so the new adapter reflects whatever the data manager
			// holds now.
			items = MovieDatamanager.getInstance().getSubList(curTab, curPos);
			ConfigurationAdapter adapter = new ConfigurationAdapter(
					getActivity(), outMetrics);
			adapter.setItems(items);
			adapter.setType(InfoString.TYPE_MOVIE);
			adapter.setTopPos(curPos);// 设置顶部指针指向项
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new MovieFragmentListViewOnclickListener());
		}

	}

	@SuppressWarnings("deprecation")
	public boolean OnBackPressed() {
		// Returns true when the back press closed a sublist and false when the first layer was
		// already shown, leaving the press to the caller. isShown also requires the icon's
		// ancestors to be visible and the view attached.
		if (returnImg.isShown()) {
			returnImg.setVisibility(View.GONE);
			ly_movie_tab.setVisibility(View.VISIBLE);
			titleTv.setText(getResources().getString(R.string.title_movie));
			LayoutParams layoutParams = (LayoutParams) titleTv
					.getLayoutParams();
			layoutParams.leftMargin = outMetrics.widthPixels * 30 / 720;
			titleTv.setLayoutParams(layoutParams);
			titleTv.setOnClickListener(null);
			curPos = -1;
			if (scrollListener != null) {
				scrollListener.onScroll(true);
			}
			ConfigurationAdapter adapter = new ConfigurationAdapter(
					getActivity(), outMetrics);
			List<ListViewItem> items = buildi_firstlayer_items();
			adapter.setItems(items);
			adapter.setType(InfoString.TYPE_MOVIE);
			adapter.setTopPos(curPos);// 设置顶部指针指向项
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new MovieFragmentListViewOnclickListener());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Assigned in onCreateView from the hosting activity.
	 */
	protected MovieBackHandlerInterface backHandlerInterface;

	/**
	 * Lets the host learn which MovieFragment is current, for example to forward back presses to
	 * OnBackPressed.
	 */
	public static interface MovieBackHandlerInterface {
		public void setSelectedFragment(MovieFragment selectedFragment);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogPrinter.print("Movie fragment" + String.valueOf(isVisibleToUser));
		// The listview check skips calls that arrive before onCreateView has built the views. When
		// the fragment is hidden it goes back to the first layer, so it shows the top level when
		// seen again.
		if (!isVisibleToUser && listview != null) {// 切换界面的时候恢复界面
			returnImg.setVisibility(View.GONE);
			ly_movie_tab.setVisibility(View.VISIBLE);
			titleTv.setText(getResources().getString(R.string.title_movie));
			LayoutParams layoutParams = (LayoutParams) titleTv
					.getLayoutParams();
			layoutParams.leftMargin = outMetrics.widthPixels * 30 / 720;
			titleTv.setLayoutParams(layoutParams);
			titleTv.setOnClickListener(null);
			curPos = -1;
			if (scrollListener != null) {
				scrollListener.onScroll(true);
			}
			ConfigurationAdapter adapter = new ConfigurationAdapter(
					getActivity(), outMetrics);
			List<ListViewItem> items = buildi_firstlayer_items();
			adapter.setItems(items);
			adapter.setType(InfoString.TYPE_MOVIE);
			adapter.setTopPos(curPos);// 设置顶部指针指向项
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new MovieFragmentListViewOnclickListener());

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart follows onCreateView, so backHandlerInterface has been assigned by then.
		backHandlerInterface.setSelectedFragment(this);
	}

}
