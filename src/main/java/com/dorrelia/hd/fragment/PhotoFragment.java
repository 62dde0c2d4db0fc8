/*
 * Shows a two-level photo settings list. The top level lists the entries from the PhotoDataManager
 * singleton. Tapping an entry swaps the ListView to that entry's sub-list, where picking a value
 * stores it and returns to the top. The field curPos holds the level: -1 means the top level,
 * otherwise it is the index of the open entry, and a single item-click listener routes taps by it.
 * Every way back (return icon, title tap, back press, being hidden) builds a fresh
 * ConfigurationAdapter, resets the title bar and calls the scroll listener with true; opening a
 * sub-list calls it with false.
 */
package com.dorrelia.hd.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelia.hd.R;
import com.dorrelia.hd.adapter.ConfigurationAdapter;
import com.dorrelia.hd.adapter.ListViewItem;
import com.dorrelia.hd.common.ConfigParse;
import com.dorrelia.hd.common.InfoString;
import com.dorrelia.hd.common.OnScrollListener;
import com.dorrelia.hd.photo.PhotoDataManager;
import com.dorrelia.hd.utils.LogPrinter;
import com.dorrelia.hd.utils.MessageDialog;

import java.util.List;

public class PhotoFragment extends Fragment {
    private ImageView returnImg = null;
    private TextView titleTv = null;
    private ListView listview = null;
    /**
     * -1 while the top-level list is shown; otherwise the index of the top-level entry whose
     * sub-list is open. Each adapter receives it through setTopPos, and the click listener reads
     * it to choose the level.
     */
    private int curPos = -1;
    /**
     * Optional, and every use checks for null. Receives false when a sub-list opens and true
     * whenever the top level is restored.
     */
    private OnScrollListener scrollListener = null;
    private LinearLayout ly_title_bar = null;
    private DisplayMetrics outMetrics = null;
    private ConfigurationAdapter adapter = null;
    /**
     * Assigned in onCreateView from the hosting activity and used in onStart, which runs after it.
     */
    protected PhotoBackHandlerInterface backHandlerInterface;
    private ConfigParse configParse;
    /**
     * Set only in changeListView (true for entries 3 and 4) and read by changeSubListView.
     */
    private boolean isDelayCapture=false;//判断在延迟拍照和间隔拍照中，哪个在延迟拍摄

    /**
     * Sizes the title bar and its children against a 720x1080 reference: each pixel value is the
     * screen size times a reference count, divided by 720 for width or 1080 for height, using
     * integer division. On a screen 1920 px high the title bar is 1920*96/1080 = 170 px.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_fragment, container,
                false);
        LogPrinter.print("photo fragment on create");
        // Built per view; showToastandSave uses it to turn a stored value into the number it
        // compares with zero.
        configParse=new ConfigParse(getActivity());
        outMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);

        ly_title_bar = (LinearLayout) view.findViewById(R.id.include1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ly_title_bar
                .getLayoutParams();
        layoutParams.height = outMetrics.heightPixels * 96 / 1080;
        ly_title_bar.setLayoutParams(layoutParams);

        listview = (ListView) view.findViewById(R.id.lv_photo);
        adapter = new ConfigurationAdapter(getActivity(), outMetrics);
        List<ListViewItem> items = buildi_firstlayer_items();
        adapter.setItems(items);
        adapter.setType(InfoString.TYPE_PHOTO);
        adapter.setTopPos(curPos);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new PhotoFragmentListViewOnclickListener());

        returnImg = (ImageView) view.findViewById(R.id.iv_return);
        LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams) returnImg
                .getLayoutParams();
        layParams.leftMargin = outMetrics.widthPixels * 8 / 720;
        layParams.height = outMetrics.heightPixels * 28 / 1080;
        layParams.width = outMetrics.widthPixels * 13 / 720;
        returnImg.setLayoutParams(layParams);
        // Hidden at the top level. OnBackPressed uses this visibility to tell whether a sub-list
        // is open.
        returnImg.setVisibility(View.GONE);

        titleTv = (TextView) view.findViewById(R.id.tv_title);
        LinearLayout.LayoutParams layParams1 = (LinearLayout.LayoutParams) titleTv
                .getLayoutParams();
        layParams1.leftMargin = outMetrics.widthPixels * 30 / 720;
        titleTv.setLayoutParams(layParams1);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, outMetrics.heightPixels * 32 / 1080);
        titleTv.setText(getResources().getString(
                R.string.title_photo));
        setImageViewClick();

        // Throws ClassCastException early if the host cannot take setSelectedFragment, which
        // onStart calls.
        if (!(getActivity() instanceof PhotoBackHandlerInterface)) {
            throw new ClassCastException(
                    "Hosting activity must implement BackHandlerInterface");
        } else {
            backHandlerInterface = (PhotoBackHandlerInterface) getActivity();
        }
        return view;
    }

    /**
     * Can be called before or after onCreateView, because the listener is read only when the list
     * level changes.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Return icon handler. It resets the title text, the title margin (30/720 of width) and the
     * title click listener, sets curPos to -1 and rebuilds the top-level adapter. The title tap,
     * back press and hide paths repeat these same steps.
     */
    private void setImageViewClick() {
        returnImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                returnImg.setVisibility(View.GONE);
                titleTv.setText(getResources().getString(
                        R.string.title_photo));
                LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams) titleTv
                        .getLayoutParams();
                layParams.leftMargin = outMetrics.widthPixels * 30 / 720;
                titleTv.setLayoutParams(layParams);
                titleTv.setOnClickListener(null);
                curPos = -1;
                if (scrollListener != null)
                    scrollListener.onScroll(true);
                ConfigurationAdapter adapter = new ConfigurationAdapter(
                        getActivity(), outMetrics);
                List<ListViewItem> items = buildi_firstlayer_items();
                adapter.setItems(items);
                adapter.setType(InfoString.TYPE_PHOTO);
                adapter.setTopPos(curPos);
                listview.setAdapter(adapter);
                listview.setOnItemClickListener(new PhotoFragmentListViewOnclickListener());
            }
        });

    }

    /**
     * Each rebuild asks the PhotoDataManager singleton again; this class keeps no copy of the
     * top-level items.
     */
    private List<ListViewItem> buildi_firstlayer_items() {
        return PhotoDataManager.getInstance().getPhotoList();
    }

    /**
     * Opens the sub-list for top-level position index. The same index goes to getPhotoList().get
     * and getSubList, so list positions must match the manager's order. Entries 3 and 4 set
     * isDelayCapture, so a later value choice in them runs showToastandSave.
     */
    private void changeListView(final int index) {
        if(index==3||index==4){//当选择延迟拍摄或者间隔拍摄时
            isDelayCapture=true;
        }else{
            isDelayCapture=false;
        }

        curPos = index;

        if (scrollListener != null)
            scrollListener.onScroll(false);

        returnImg.setVisibility(View.VISIBLE);
        titleTv.setText(PhotoDataManager.getInstance().getPhotoList().get(index)
                .getTitle());
        LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams) titleTv
                .getLayoutParams();
        // The margin drops from 30/720 to 9/720 of width while the return icon is visible; on a
        // 720 px wide screen that is 9 px instead of 30.
        layParams.leftMargin = outMetrics.widthPixels * 9 / 720;
        titleTv.setLayoutParams(layParams);
        // Tapping the title returns to the top level just like the return icon, and the listener
        // is cleared again on the way back.
        titleTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                returnImg.setVisibility(View.GONE);
                titleTv.setText(getResources().getString(
                        R.string.title_photo));
                LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams) titleTv
                        .getLayoutParams();
                layParams.leftMargin = outMetrics.widthPixels * 30 / 720;
                titleTv.setLayoutParams(layParams);
                titleTv.setOnClickListener(null);
                curPos = -1;
                if (scrollListener != null)
                    scrollListener.onScroll(true);
                ConfigurationAdapter adapter = new ConfigurationAdapter(
                        getActivity(), outMetrics);
                List<ListViewItem> items = buildi_firstlayer_items();
                adapter.setItems(items);
                adapter.setType(InfoString.TYPE_PHOTO);
                adapter.setTopPos(curPos);
                listview.setAdapter(adapter);
                listview.setOnItemClickListener(new PhotoFragmentListViewOnclickListener());

            }
        });

        // A new adapter is built and set instead of changing the old one, and setTopPos receives
        // the index of the open entry.
        List<ListViewItem> items = PhotoDataManager.getInstance().getSubList(index);
        ConfigurationAdapter adapter = new ConfigurationAdapter(
                getActivity(), outMetrics);
        adapter.setItems(items);
        adapter.setType(InfoString.TYPE_PHOTO);
        adapter.setTopPos(curPos);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new PhotoFragmentListViewOnclickListener());
    }

    /**
     * Handles a tap at position index in the open sub-list. An item of style LIST_ITEM_STYLE_C_T
     * commits its title as the entry's value and returns to the top level. Any other style only
     * reloads the same sub-list.
     */
    private void changeSubListView(final int index) {
        List<ListViewItem> items = PhotoDataManager.getInstance().getSubList(curPos);
        String sV = items.get(index).getTitle();
        // The title at position 0 is handed to showToastandSave as the value written into the
        // other capture entry.
        String sNo = items.get(0).getTitle();
        int style = items.get(index).getStyle();
        if (style == InfoString.LIST_ITEM_STYLE_C_T) {
            if(isDelayCapture&&index!=0){//不选择关时，才弹出提示框
                showToastandSave(curPos,sV,sNo);
            }
            else {
                PhotoDataManager.getInstance().setSelectV(curPos, sV);
            }
            titleTv.setText(getResources().getString(R.string.title_photo));
            LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams) titleTv
                    .getLayoutParams();
            layParams.leftMargin = outMetrics.widthPixels * 30 / 720;
            titleTv.setLayoutParams(layParams);
            returnImg.setVisibility(View.GONE);
            // curPos must be -1 before the adapter below is built, so that setTopPos and later
            // taps see the top level.
            curPos = -1;

            if (scrollListener != null)
                scrollListener.onScroll(true);
            returnImg.setVisibility(View.GONE);
            ConfigurationAdapter adapter = new ConfigurationAdapter(getActivity(), outMetrics);
            items = buildi_firstlayer_items();
            adapter.setItems(items);
            adapter.setType(InfoString.TYPE_PHOTO);
            adapter.setTopPos(curPos);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new PhotoFragmentListViewOnclickListener());
        } else {
            // Fetches the sub-list again, so the rebuilt adapter uses the manager's current data.
            items = PhotoDataManager.getInstance().getSubList(curPos);
            ConfigurationAdapter adapter = new ConfigurationAdapter(getActivity(), outMetrics);
            adapter.setItems(items);
            adapter.setType(InfoString.TYPE_PHOTO);
            adapter.setTopPos(curPos);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new PhotoFragmentListViewOnclickListener());
        }
    }
//延迟拍摄和间隔拍摄只保留一项：开启其中一项时关闭另一项，并按需弹框提示
    private void showToastandSave(int curPos,String sV,String sNo){
        // The default of 4 is kept only when curPos is neither 3 nor 4; the dialog then depends
        // only on the saved isCheck flag. For 3 or 4, secons comes from configParse using the
        // other entry's current value. The dialog appears only when that result is nonzero and
        // isCheck has not been saved as true.
        int secons=4;
        List<ListViewItem> itemlist=buildi_firstlayer_items();
        if(curPos==3){
            // The other entry's value is read here, before it is overwritten below with sNo.
            String value=itemlist.get(4).getSelectV();
            secons=configParse.getInt(configParse.sContinueShot,configParse.iContinueShot,value);
            // Entry 4 gets the position-0 value before entry 3 gets sV, so after this branch entry
            // 4 no longer holds its earlier choice.
            PhotoDataManager.getInstance().setSelectV(4, sNo);
            PhotoDataManager.getInstance().setSelectV(curPos, sV);
        }
        else if(curPos==4){
            String value=itemlist.get(3).getSelectV();
            secons=configParse.getInt(configParse.sContinueShot,configParse.iContinueShot,value);
            PhotoDataManager.getInstance().setSelectV(3, sNo);
            PhotoDataManager.getInstance().setSelectV(curPos, sV);
        }
       // Stays false until the dialog's OK handler saves the checkbox state under the same
       // preferences name and key.
       boolean mIsCheck=  getActivity().getSharedPreferences("dialog_message", Context.MODE_PRIVATE)
                .getBoolean("isCheck", false);
        if(!mIsCheck&&secons!=0){
            showDialog();
        }

    }

    /**
     * On OK, the checkbox state is committed synchronously to the dialog_message preferences. Once
     * it is true, later calls to showToastandSave no longer open the dialog.
     */
    private void showDialog() {
        // 弹出窗口
        final MessageDialog dialog = new MessageDialog(getActivity(), "1");
        dialog.addDailogClicklistener(new MessageDialog.OnCheckedDailogClickListener() {

            @Override
            public void doOk(boolean isCheck) {
                SharedPreferences sp = getActivity().getSharedPreferences("dialog_message", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putBoolean("isCheck", isCheck);
                edit.commit();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * An instance is attached after every adapter swap. It checks curPos at tap time, so one class
     * serves both levels.
     */
    private class PhotoFragmentListViewOnclickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (curPos == -1) {
                changeListView(position);
            } else {
                changeSubListView(position);
            }
        }

    }

    /**
     * Returns true when it handled the back press by going from a sub-list to the top level, and
     * false at the top level so the caller can handle it. isShown is also false if any ancestor of
     * the icon is not visible.
     */
    public boolean OnBackPressed() {
        boolean ret = true;
        if (!returnImg.isShown()) {
            ret = false;
        } else {
            returnImg.setVisibility(View.GONE);
            titleTv.setText(getResources().getString(R.string.title_photo));
            LinearLayout.LayoutParams layParams2 = (LinearLayout.LayoutParams) titleTv
                    .getLayoutParams();
            layParams2.leftMargin = outMetrics.widthPixels * 30 / 720;
            titleTv.setLayoutParams(layParams2);
            titleTv.setOnClickListener(null);
            curPos = -1;

            if (scrollListener != null)
                scrollListener.onScroll(true);

            ConfigurationAdapter adapter = new ConfigurationAdapter(
                    getActivity(), outMetrics);
            List<ListViewItem> items = buildi_firstlayer_items();
            adapter.setItems(items);
            adapter.setType(InfoString.TYPE_PHOTO);
            adapter.setTopPos(curPos);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new PhotoFragmentListViewOnclickListener());
        }
        return ret;
    }

    /**
     * Returns to the top level whenever the fragment becomes hidden. The listview null check skips
     * this when the method runs before onCreateView, because onCreateView assigns all the views
     * together.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogPrinter.print("Photo fragment" + String.valueOf(isVisibleToUser));
        if (isVisibleToUser == false) {
            if (listview != null) {
                returnImg.setVisibility(View.GONE);
                titleTv.setText(getResources().getString(
                        R.string.title_photo));
                LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams) titleTv
                        .getLayoutParams();
                layParams.leftMargin = outMetrics.widthPixels * 30 / 720;
                titleTv.setLayoutParams(layParams);
                titleTv.setOnClickListener(null);
                curPos = -1;
                if (scrollListener != null)
                    scrollListener.onScroll(true);
                ConfigurationAdapter adapter = new ConfigurationAdapter(
                        getActivity(), outMetrics);
                List<ListViewItem> items = buildi_firstlayer_items();
                adapter.setItems(items);
                adapter.setType(InfoString.TYPE_PHOTO);
                adapter.setTopPos(curPos);
                listview.setAdapter(adapter);
                listview.setOnItemClickListener(new PhotoFragmentListViewOnclickListener());
            }
        }
    }

    /**
     * Implemented by the hosting activity; onStart passes this fragment to it each time the
     * fragment starts.
     */
    public interface PhotoBackHandlerInterface {
        public void setSelectedFragment(PhotoFragment p);
    }

    @Override
    public void onStart() {
        super.onStart();
        backHandlerInterface.setSelectedFragment(this);
    }


}
