/*
 * Android list adapter that builds one row view per ListViewItem for a settings-style list,
 * inflating a different layout for each item style and sizing every child in proportion to the
 * screen. Heights scale against a 1080-pixel reference height and widths against a 720-pixel
 * reference width, both taken from the DisplayMetrics passed in. Rows with controls (switch, time
 * picker, date picker, option wheel) write user changes straight into singleton data managers,
 * keyed by the row position. The topPos value decides where those writes go: -1 sends switch
 * changes to the manager named by the item, any other value addresses a sub-entry of
 * GeneralDataManager. Callers set items and topPos before the list draws, because every listener
 * reads topPos and items at the moment the change fires.
 */
package com.dorrelia.hd.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnItemChangeListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.ai.android.picker.DatePicker;
import com.ai.android.picker.OnDateChangeListener;
import com.ai.android.picker.OnTimeChangeListener;
import com.ai.android.picker.TimePicker;
import com.dorrelia.hd.R;
import com.dorrelia.hd.common.InfoString;
import com.dorrelia.hd.general.GeneralDataManager;
import com.dorrelia.hd.movie.MovieDatamanager;
import com.dorrelia.hd.photo.PhotoDataManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ConfigurationAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Stored by setType; nothing in this class reads it.
	 */
	private int type;
	private List<ListViewItem> items;
	/**
	 * Screen size used for every dimension below: height values follow heightPixels / 1080, width
	 * values follow widthPixels / 720.
	 */
	private DisplayMetrics outMetrics;
	/**
	 * Parent index used when writing changes back; -1 means the rows belong to a top-level list,
	 * and the int default of 0 applies until setTopPos is called.
	 */
	private int topPos;

	/**
	 * The inflater comes from the context's system service; the row list starts empty until
	 * addItem or setItems fills it.
	 */
	public ConfigurationAdapter(Context context, DisplayMetrics outMetrics) {
		this.context = context;
		this.items = new ArrayList<ListViewItem>();
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.outMetrics = outMetrics;
	}

	/**
	 * Appends at the end and notifies at once so the attached list redraws with the new row.
	 */
	public void addItem(final ListViewItem item) {
		items.add(item);
		this.notifyDataSetChanged();
	}

	/**
	 * Removes by index, so rows after pos shift down by one; an index outside 0..size-1 throws
	 * IndexOutOfBoundsException from the list.
	 */
	public void deleteItem(int pos) {
		items.remove(pos);
		this.notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list itself rather than a copy and does not notify, so later edits to
	 * that list show only after the next notifyDataSetChanged or redraw.
	 */
	public void setItems(List<ListViewItem> items) {
		this.items = items;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Read lazily by the listeners in getView, so a change here also changes where already bound
	 * rows send their updates.
	 */
	public void setTopPos(int pos) {
		this.topPos = pos;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ListViewItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it moves with the row after addItem or deleteItem and is
		// not a stable identity.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		switch (items.get(position).getStyle()) {
		case InfoString.LIST_ITEM_STYLE_T_I: {
			view = mInflater.inflate(R.layout.listitem_t_i, null);
			LinearLayout ly_lsititem_ti = (LinearLayout) view
					.findViewById(R.id.ly_listitem_ti_t);
			RelativeLayout.LayoutParams rlayoutParams = (RelativeLayout.LayoutParams) ly_lsititem_ti
					.getLayoutParams();
			// Multiplying before dividing keeps precision under integer division; for heightPixels
			// 1920 the row height is 1920 * 96 / 1080 = 170 pixels, the fraction truncated.
			rlayoutParams.height = outMetrics.heightPixels * 96 / 1080;
			ly_lsititem_ti.setLayoutParams(rlayoutParams);

			TextView tv_title_1 = (TextView) view
					.findViewById(R.id.tv_title_ti);
			LinearLayout.LayoutParams llayoutParams = (LinearLayout.LayoutParams) tv_title_1
					.getLayoutParams();
			llayoutParams.height = outMetrics.heightPixels * 96 / 1080;
			llayoutParams.leftMargin = outMetrics.widthPixels * 16 / 720;
			tv_title_1.setLayoutParams(llayoutParams);
			tv_title_1.setText(items.get(position).getTitle());
			// Text size is given in raw pixels so it scales with screen height; a title size of 30
			// on a 2160-pixel-tall screen becomes 60 px.
			tv_title_1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					InfoString.LISTVIEW_TITLE_TEXT_SIZE * outMetrics.heightPixels / 1080);

			ImageView iconImage = (ImageView) view
					.findViewById(R.id.iv_imgshow_ti);
			LinearLayout.LayoutParams llayoutParams1 = (LinearLayout.LayoutParams) iconImage
					.getLayoutParams();
			// Both sides use widthPixels so the icon stays square; on a 1080-pixel-wide screen it
			// is 1080 * 64 / 720 = 96 pixels each way.
			llayoutParams1.height = outMetrics.widthPixels * 64 / 720;
			llayoutParams1.width = outMetrics.widthPixels * 64 / 720;
			iconImage.setLayoutParams(llayoutParams1);
			iconImage.setBackgroundResource(items.get(position).getImageId());

			// Matching the localized title string picks out the auto-sync row, which shows no icon
			// and drops the title's left margin so the text starts at the row edge.
			if (items.get(position).getTitle().equals(context.getResources().getString(R.string.title_auto_sync))) {
				iconImage.setVisibility(View.GONE);
				LinearLayout.LayoutParams llayoutParams2 = (LinearLayout.LayoutParams) tv_title_1
						.getLayoutParams();
				llayoutParams2.leftMargin = 0 ;
				tv_title_1.setLayoutParams(llayoutParams2);
			}
			
			LinearLayout ly_lsititem_ti_i =  (LinearLayout) view
					.findViewById(R.id.ly_listitem_ti_i);
			RelativeLayout.LayoutParams rlayoutParams1 = (RelativeLayout.LayoutParams) ly_lsititem_ti_i
					.getLayoutParams();
			rlayoutParams1.height = outMetrics.heightPixels * 96 / 1080;
			rlayoutParams1.width= outMetrics.widthPixels*122/720;
			ly_lsititem_ti_i.setLayoutParams(rlayoutParams1);
			
			CheckBox switchBtn = (CheckBox) view
					.findViewById(R.id.tb_switch_ti);
			LinearLayout.LayoutParams llayoutParams2 = (LinearLayout.LayoutParams) switchBtn
					.getLayoutParams();
			llayoutParams2.height = outMetrics.widthPixels * 52 / 720;
			llayoutParams2.width = outMetrics.widthPixels * 122 / 720;
			switchBtn.setLayoutParams(llayoutParams2);
			// The checked state is set before any listener is attached, so binding the saved
			// status does not fire onCheckedChanged and write it back.
			switchBtn.setChecked(items.get(position).isStatus());
			switchBtn
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							System.out.println(buttonView.getId());
							System.out.println("check change:" + position);
							// With topPos -1 the item's parent manager value chooses the target: 3
							// goes to PhotoDataManager, 21 and 22 go to MovieDatamanager with
							// group 1 or 2, 1 and 4 go to GeneralDataManager, and any other value
							// is ignored.
							if (topPos == -1) {
								// Route the change to the manager that owns this list
								switch (items.get(position).getParentManager()) {
								case 3:
									PhotoDataManager.getInstance().setStatus(
											position, isChecked);
									break;

								case 21:
									MovieDatamanager.getInstance().setStatus(
											1, position,
											isChecked);
									break;
								case 22:
									MovieDatamanager.getInstance().setStatus(
											2,
											position, isChecked);
									break;
								case 1:
									GeneralDataManager.getInstance().setStatus(
											position, isChecked);
									break;
								case 4:
									GeneralDataManager.getInstance().setStatus(
											position, isChecked);
									break;
								}
							} else {
								// Any other topPos means this list is a sub-list, so the change is
								// stored under parent topPos at child position.
								GeneralDataManager.getInstance().setSubStatus(
										topPos, position, isChecked);
							}
						}
					});
		}
			break;
		case InfoString.LIST_ITEM_STYLE_T_T_I: {
			view = mInflater.inflate(R.layout.listitem_t_t_i, null);
			
			LinearLayout ly_lsititem_tti_t = (LinearLayout) view
					.findViewById(R.id.ly_listitem_tti_t);
			LinearLayout.LayoutParams llayoutParams = (LinearLayout.LayoutParams) ly_lsititem_tti_t
					.getLayoutParams();
			llayoutParams.height = outMetrics.heightPixels * 96 / 1080;
			ly_lsititem_tti_t.setLayoutParams(llayoutParams);
			
			TextView tv_title2 = (TextView) view
					.findViewById(R.id.tv_title_tti);
			LinearLayout.LayoutParams llayoutParams1 = (LinearLayout.LayoutParams) tv_title2
					.getLayoutParams();
			llayoutParams1.height = outMetrics.heightPixels * 96 / 1080;
			llayoutParams1.leftMargin = outMetrics.widthPixels * 16 / 720;
			tv_title2.setLayoutParams(llayoutParams1);
			tv_title2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					InfoString.LISTVIEW_TITLE_TEXT_SIZE * outMetrics.heightPixels / 1080);

			TextView tv_subtitle = (TextView) view
					.findViewById(R.id.tv_param_tti);
			LinearLayout.LayoutParams llayoutParams2 = (LinearLayout.LayoutParams) tv_subtitle
					.getLayoutParams();
			llayoutParams2.height = outMetrics.heightPixels * 96 / 1080;	
			tv_subtitle.setLayoutParams(llayoutParams2);
			tv_subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					InfoString.LISTVIEW_SUBTITLE_TEXT_SIZE * outMetrics.heightPixels / 1080);
			
			ImageView ttiImg = (ImageView) view.findViewById(R.id.iv_imgshow_tti);
			LinearLayout.LayoutParams llayoutParams3 = (LinearLayout.LayoutParams) ttiImg
					.getLayoutParams();
			llayoutParams3.height = outMetrics.widthPixels * 64 / 720;
			llayoutParams3.width = outMetrics.widthPixels * 64 / 720;
			ttiImg.setLayoutParams(llayoutParams3);
			ttiImg.setScaleType(ScaleType.FIT_CENTER);
			ttiImg.setBackgroundResource(items.get(position).getImageId());
			
			tv_title2.setText(items.get(position).getTitle());
			tv_subtitle.setText(items.get(position).getSelectV());
			
			ImageView iv_more = (ImageView) view
					.findViewById(R.id.iv_more_tti);
			LinearLayout.LayoutParams llayoutParams4 = (LinearLayout.LayoutParams) iv_more
					.getLayoutParams();
			llayoutParams4.height = outMetrics.heightPixels * 42 / 720;
			llayoutParams4.width = outMetrics.widthPixels * 24 / 720;
			llayoutParams4.leftMargin = outMetrics.widthPixels * 18 / 720;
			iv_more.setLayoutParams(llayoutParams4);
			iv_more.setScaleType(ScaleType.FIT_CENTER);
		}

			break;
		case InfoString.LIST_ITEM_STYLE_T_NT_I: {
			view = mInflater.inflate(R.layout.listitem_t_nt_i, null);
			
			LinearLayout lly_lsititem_tnti_t = (LinearLayout) view
					.findViewById(R.id.ly_listitem_tnti_t);
			lly_lsititem_tnti_t.getLayoutParams().height = outMetrics.heightPixels * 96 / 1080;

			TextView tv_title_tnti = (TextView) view
					.findViewById(R.id.tv_title_tnti);
			LinearLayout.LayoutParams llayoutParams = (LinearLayout.LayoutParams) tv_title_tnti
					.getLayoutParams();
			llayoutParams.height = outMetrics.heightPixels * 96 / 1080;
			llayoutParams.leftMargin = outMetrics.widthPixels * 16 / 720;
			tv_title_tnti.setLayoutParams(llayoutParams);
			tv_title_tnti.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					InfoString.LISTVIEW_TITLE_TEXT_SIZE * outMetrics.heightPixels / 1080);
			tv_title_tnti.setText(items.get(position).getTitle());
			
			ImageView ntiImg = (ImageView) view.findViewById(R.id.iv_imgshow_tnti);
			ntiImg.getLayoutParams().width = outMetrics.widthPixels * 64 / 720;
			ntiImg.getLayoutParams().height = outMetrics.widthPixels * 64 / 720;
			ntiImg.setScaleType(ScaleType.FIT_CENTER);
			ntiImg.setBackgroundResource(items.get(position).getImageId());
			
			ImageView iv_more_tnti = (ImageView) view.findViewById(R.id.iv_more_tnti);
			LinearLayout.LayoutParams llayoutParams1 = (LinearLayout.LayoutParams) iv_more_tnti
					.getLayoutParams();
			llayoutParams1.height = outMetrics.heightPixels * 42 / 720;
			llayoutParams1.width = outMetrics.widthPixels * 24 / 720;
			llayoutParams1.leftMargin = outMetrics.widthPixels * 18 / 720;
			iv_more_tnti.setLayoutParams(llayoutParams1);
			iv_more_tnti.setScaleType(ScaleType.FIT_CENTER);
		}
			break;
		case InfoString.LIST_ITEM_STYLE_T: {
			view = mInflater.inflate(R.layout.listitem_t, null);

			TextView tv_title_t = (TextView) view.findViewById(R.id.tv_title_t);
			tv_title_t.getLayoutParams().height = outMetrics.heightPixels * 96 / 1080;
			
			tv_title_t.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					InfoString.LISTVIEW_TITLE_TEXT_SIZE * outMetrics.heightPixels / 1080);
			tv_title_t.setText(items.get(position).getTitle());

		}

			break;
		case InfoString.LIST_ITEM_STYLE_TIME: {
			view = mInflater.inflate(R.layout.listitem_time, null);
			TimePicker tp = (TimePicker) view.findViewById(R.id.tp_time);
			try {
				// selectV is expected as "hours:minutes"; "07:30" sets HOUR_OF_DAY 7 and MINUTE
				// 30. A null value, a missing colon or a non-number throws, and the catch leaves
				// the picker at its default with no listener attached.
				String[] time = items.get(position).getSelectV().split(":");
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
				calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
				tp.setCalendar(calendar);
				tp.addTimeChangeListener(new OnTimeChangeListener() {

					@Override
					public void onTimeChanged(String time) {
						// The picker reports the new time as a string, stored under parent topPos
						// and this row position.
						GeneralDataManager.getInstance().setTime(topPos,
								position, time);
					}
				});
			} catch (Exception e) {

			}
		}
			break;
		case InfoString.LIST_ITEM_STYLE_DATE: {
			view = mInflater.inflate(R.layout.listitem_date, null);
			DatePicker dp = (DatePicker) view.findViewById(R.id.dp_date);
			try {
				// selectV is expected as "year-month-day" split on dashes; a missing part or
				// non-number is caught like the time case, leaving the picker unbound.
				String[] date = items.get(position).getSelectV().split("-");
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, Integer.parseInt(date[0]));
				// Calendar months count from zero, so a month field of 3 becomes MONTH 2, which is
				// March.
				calendar.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
				calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
				dp.setCalendar(calendar);
				dp.addDateChangeListener(new OnDateChangeListener() {

					@Override
					public void onDateChanged(String date) {
						// The new date arrives as a string and is stored under parent topPos and
						// this row position, like the time row.
						GeneralDataManager.getInstance().setDate(topPos,
								position, date);
					}
				});
			} catch (Exception e) {
			}
		}
			break;
		case InfoString.LIST_ITEM_STYLE_C_T: {
			view = mInflater.inflate(R.layout.listitem_c_t, null);

			TextView tv_title = (TextView) view.findViewById(R.id.tv_title_ct);
			LinearLayout.LayoutParams llayoutParams = (LinearLayout.LayoutParams) tv_title
					.getLayoutParams();
			llayoutParams.height = outMetrics.heightPixels * 96 / 1080;
			// This style uses a 20/720 left margin instead of the 16/720 used by the other title
			// rows.
			llayoutParams.leftMargin = outMetrics.widthPixels * 20 / 720;
			tv_title.setLayoutParams(llayoutParams);
			tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					InfoString.LISTVIEW_TITLE_TEXT_SIZE * outMetrics.heightPixels / 1080);

			ImageView iv_image = (ImageView) view
					.findViewById(R.id.iv_checkimage_ct);
			LinearLayout.LayoutParams llayoutParams1 = (LinearLayout.LayoutParams) iv_image
					.getLayoutParams();
			// The check image height follows screen height and its width follows screen width, so
			// it is not forced square like the icons.
			llayoutParams1.height = outMetrics.heightPixels * 39 / 1080;
			llayoutParams1.width = outMetrics.widthPixels * 53 / 720;
			iv_image.setLayoutParams(llayoutParams1);
			iv_image.setScaleType(ScaleType.FIT_CENTER);

			tv_title.setText(items.get(position).getTitle());
			// INVISIBLE rather than GONE keeps the check image's space, so titles line up whether
			// or not the row is checked.
			if (items.get(position).isStatus()) {
				iv_image.setVisibility(view.VISIBLE);
			} else {
				iv_image.setVisibility(view.INVISIBLE);
			}
		}
			break;
		case InfoString.LIST_ITEM_STYLE_5T: {
			view = mInflater.inflate(R.layout.listitem_5t, null);
			
			LinearLayout ly_5t_whv = (LinearLayout) view
					.findViewById(R.id.ly_5t_whv);
			LinearLayout.LayoutParams llayoutParams = (LinearLayout.LayoutParams) ly_5t_whv
					.getLayoutParams();
			// This row is taller than the others, 134/1080 of the screen height, to leave room for
			// the option wheel.
			llayoutParams.height = outMetrics.heightPixels * 134 / 1080;
			ly_5t_whv.setLayoutParams(llayoutParams);
			
			ImageView fiveImg = (ImageView) view.findViewById(R.id.iv_imgshow_5t);
			fiveImg.setBackgroundResource(items.get(position).getImageId());
			LinearLayout.LayoutParams llayoutParams3 = (LinearLayout.LayoutParams) fiveImg
					.getLayoutParams();
			llayoutParams3.height = outMetrics.widthPixels * 64 / 720;
			llayoutParams3.width = outMetrics.widthPixels * 64 / 720;
			fiveImg.setLayoutParams(llayoutParams3);
			fiveImg.setScaleType(ScaleType.FIT_CENTER);
			
			TextView imgTitle = (TextView) view.findViewById(R.id.tv_imgname_5t);
			imgTitle.setText(items.get(position).getTitle());

			AbstractWheel fives = (AbstractWheel) view
					.findViewById(R.id.whv_fiveselect);
			// The wheel shows the item's options array, each entry rendered through the centered
			// text layout and its text view id.
			ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(
					context, items.get(position).getOptions());
			ampmAdapter.setItemResource(R.layout.wheel_text_centered);
			ampmAdapter.setItemTextResource(R.id.text);
			fives.setViewAdapter(ampmAdapter);
			// The wheel starts on the option equal to selectV; with options {"A","B","C"} and
			// selectV "B" it starts at index 1.
			fives.setCurrentItem(getFiveSelectValue(items.get(position)
					.getSelectV(), items.get(position).getOptions()));
			fives.addItemChangeListener(new OnItemChangeListener() {

				@Override
				public void onItemChange(int index) {
					try {
						// Index to option value; a null options array or an index beyond its end
						// throws and is swallowed, so nothing is stored.
						String value = items.get(position).getOptions()[index];
						// The chosen option text is stored under parent topPos and this row
						// position.
						GeneralDataManager.getInstance().setSubSelectV(topPos,
								position, value);
					} catch (Exception e) {
					}

				}
			});
		}
			break;
		case InfoString.LIST_ITEM_STYLE_MORE: {
			view = mInflater.inflate(R.layout.listitem_more, null);
			
			LinearLayout ly_lsititem_more = (LinearLayout) view
					.findViewById(R.id.ly_listitem_more);
			ly_lsititem_more.getLayoutParams().height = outMetrics.heightPixels * 96 / 1080;
			
			TextView more_title = (TextView) view.findViewById(R.id.tv_title_more);
			LinearLayout.LayoutParams llayoutParams = (LinearLayout.LayoutParams) more_title
					.getLayoutParams();
			llayoutParams.leftMargin = outMetrics.widthPixels*16/720;
			more_title.setLayoutParams(llayoutParams);
			more_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					InfoString.LISTVIEW_TITLE_TEXT_SIZE * outMetrics.heightPixels / 1080);

			TextView more_subtitle = (TextView) view
					.findViewById(R.id.tv_param_more);
			LinearLayout.LayoutParams llayoutParams2 = (LinearLayout.LayoutParams) more_subtitle
					.getLayoutParams();
			llayoutParams2.height = outMetrics.heightPixels * 96 / 1080;
			more_subtitle.setLayoutParams(llayoutParams2);
			more_subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					InfoString.LISTVIEW_SUBTITLE_TEXT_SIZE * outMetrics.heightPixels / 1080);

			ImageView moreImg = (ImageView) view
					.findViewById(R.id.iv_imgshow_more);
			moreImg.setBackgroundResource(items.get(position).getImageId());
			LinearLayout.LayoutParams llayoutParams3 = (LinearLayout.LayoutParams) moreImg
					.getLayoutParams();
			llayoutParams3.height = outMetrics.widthPixels * 64 / 720;
			llayoutParams3.width = outMetrics.widthPixels * 64 / 720;
			moreImg.setLayoutParams(llayoutParams3);
			moreImg.setScaleType(ScaleType.FIT_CENTER);
			
			ImageView arrowMore = (ImageView) view.findViewById(R.id.iv_arrowright_more);
			LinearLayout.LayoutParams llayoutParams4 = (LinearLayout.LayoutParams) arrowMore
					.getLayoutParams();
			llayoutParams4.height = outMetrics.heightPixels * 42 / 720;
			llayoutParams4.width = outMetrics.widthPixels * 24 / 720;
			llayoutParams4.leftMargin = outMetrics.widthPixels * 18 / 720;
			arrowMore.setLayoutParams(llayoutParams4);
			arrowMore.setScaleType(ScaleType.FIT_CENTER);

			more_title.setText(items.get(position).getTitle());
			// A null selectV shows an empty subtitle instead of leaving the layout's own text.
			if (items.get(position).getSelectV() != null) {
				more_subtitle.setText(items.get(position).getSelectV());
			} else {
				more_subtitle.setText("");
			}

		}
			break;

		case InfoString.LIST_ITEM_STYLE_MORE_NEW: {
			view = mInflater.inflate(R.layout.listitem_more_new, null);
			
			LinearLayout morenew_img_title = (LinearLayout) view
					.findViewById(R.id.ly_title_morenew);
			morenew_img_title.getLayoutParams().height = outMetrics.heightPixels * 96 / 1080;
			
			ImageView iv_imgshow_morenew = (ImageView) view
					.findViewById(R.id.iv_imgshow_morenew);
			LinearLayout.LayoutParams llayoutParams3 = (LinearLayout.LayoutParams) iv_imgshow_morenew
					.getLayoutParams();
			llayoutParams3.height = outMetrics.widthPixels * 64 / 720;
			llayoutParams3.width = outMetrics.widthPixels * 64 / 720;
			iv_imgshow_morenew.setLayoutParams(llayoutParams3);
			iv_imgshow_morenew.setScaleType(ScaleType.FIT_CENTER);
			iv_imgshow_morenew.setBackgroundResource(items.get(position)
					.getImageId());
			
			TextView morenew_title = (TextView) view.findViewById(R.id.tv_title_morenew);
			LinearLayout.LayoutParams llayoutParams = (LinearLayout.LayoutParams) morenew_title
					.getLayoutParams();	
			llayoutParams.leftMargin = outMetrics.widthPixels * 16 / 720;
			morenew_title.setLayoutParams(llayoutParams);
			morenew_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					InfoString.LISTVIEW_TITLE_TEXT_SIZE * outMetrics.heightPixels / 1080);

			TextView morenew_subtitle = (TextView) view
					.findViewById(R.id.tv_param_morenew);
			morenew_subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					InfoString.LISTVIEW_SUBTITLE_TEXT_SIZE * outMetrics.heightPixels / 1080);

			ImageView morenewImg = (ImageView) view
					.findViewById(R.id.iv_morenew_img);
			LinearLayout.LayoutParams llayoutParams2 = (LinearLayout.LayoutParams) morenewImg
					.getLayoutParams();
			// The badge image uses height / 720 here, unlike the / 1080 used for the row heights.
			llayoutParams2.height = outMetrics.heightPixels * 38 / 720;
			llayoutParams2.width = outMetrics.widthPixels * 60 / 720;
			llayoutParams2.leftMargin = outMetrics.widthPixels * 18 / 720;
			morenewImg.setLayoutParams(llayoutParams2);
			morenewImg.setScaleType(ScaleType.FIT_CENTER);
			
			morenew_title.setText(items.get(position).getTitle());
			
			ImageView iv_arrow_more_morenew = (ImageView) view
					.findViewById(R.id.iv_arrow_more_morenew);
			LinearLayout.LayoutParams llayoutParams1 = (LinearLayout.LayoutParams) iv_arrow_more_morenew
					.getLayoutParams();
			llayoutParams1.height = outMetrics.heightPixels * 42 / 720;
			llayoutParams1.width = outMetrics.widthPixels * 24 / 720;
			llayoutParams1.leftMargin = outMetrics.widthPixels * 18 / 720;
			iv_arrow_more_morenew.setLayoutParams(llayoutParams1);
			iv_arrow_more_morenew.setScaleType(ScaleType.FIT_CENTER);
			
			if (items.get(position).getSelectV() != null) {
				morenew_subtitle.setText(items.get(position).getSelectV());
			} else {
				morenew_subtitle.setText("");
			}
			
			// Same view id as morenewImg above, so this is the badge image already sized there.
			final ImageView newImg = (ImageView) view.findViewById(R.id.iv_morenew_img);
			// Status false hides the badge and keeps the selectV subtitle set just above; status
			// true shows the badge and clears the subtitle, so only one of the two is visible.
			if(!items.get(position).isStatus()){
				newImg.setVisibility(View.GONE);
			}else{
				morenew_subtitle.setText("");
			}
		}
			break;
		}

		// Callers get null when the item's style matched no case above.
		return view;
	}

	/**
	 * Linear search for selectV in the options, returning its index; a null list, a null selectV
	 * or no match falls back to 0, so the wheel opens on the first option.
	 */
	private int getFiveSelectValue(String selectV, String[] list) {
		for (int i = 0; list != null && i < list.length; i++) {
			if (list[i].equals(selectV)) {
				return i;
			}
		}
		return 0;
	}

	public void updateCheckImage(int index) {
	}

}
