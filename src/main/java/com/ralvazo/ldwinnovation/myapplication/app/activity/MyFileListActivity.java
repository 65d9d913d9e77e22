/*
 * Shows the files a remote device reports in four date groups, each in a three-column grid, and
 * lets the user page through them, select and delete them, or switch the device's work mode.
 * Nearly all work runs as codes posted to mHandler: network callbacks post a result code, and
 * handler cases post the next step. The first load runs GET_FILE_LIST_INFO, then ADD_GRID_ITEM0 to
 * ADD_GRID_ITEM3 in order, and a delete loops DEL_ITEMSn, DEL_ITEMSn_FILE_FOR and the device reply
 * until no selected row is left, then ends in DEL_ITEMSn_FILE_FINISH. Each group keeps its own
 * parallel lists, totals and paging flag. The close icon's visibility serves as the edit-mode
 * flag.
 */
package com.ralvazo.ldwinnovation.myapplication.app.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ralvazo.ldwinnovation.myapplication.R;
import com.ralvazo.ldwinnovation.myapplication.app.adapter.MyMoreRecAdapter;
import com.ralvazo.ldwinnovation.myapplication.app.adapter.MyTodayRecAdapter;
import com.ralvazo.ldwinnovation.myapplication.app.adapter.MyWeekRecAdapter;
import com.ralvazo.ldwinnovation.myapplication.app.adapter.MyYesRecAdapter;
import com.ralvazo.ldwinnovation.myapplication.app.api.SocketApi;
import com.ralvazo.ldwinnovation.myapplication.app.bean.FileListBeans;
import com.ralvazo.ldwinnovation.myapplication.app.bean.FileListGridItem0;
import com.ralvazo.ldwinnovation.myapplication.app.bean.FileListGridItem1;
import com.ralvazo.ldwinnovation.myapplication.app.bean.FileListGridItem2;
import com.ralvazo.ldwinnovation.myapplication.app.bean.FileListGridItem3;
import com.ralvazo.ldwinnovation.myapplication.app.bean.FileListUpBean;
import com.ralvazo.ldwinnovation.myapplication.app.bean.FileListUpBean1;
import com.ralvazo.ldwinnovation.myapplication.app.bean.FileListUpBean2;
import com.ralvazo.ldwinnovation.myapplication.app.bean.FileListUpBean3;
import com.ralvazo.ldwinnovation.myapplication.app.bean.GetFileListBean;
import com.ralvazo.ldwinnovation.myapplication.app.bean.RecordBean;
import com.ralvazo.ldwinnovation.myapplication.app.callback.NetWorkCallBack;
import com.ralvazo.ldwinnovation.myapplication.app.utils.FastjsonUtils;
import com.ralvazo.ldwinnovation.myapplication.app.utils.NetWorkUtils;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;
import com.ralvazo.ldwinnovation.myapplication.app.widget.CustomAlertDialog;
import com.ralvazo.ldwinnovation.myapplication.app.widget.LoadingDialog2;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表界面，按日期分组展示并支持删除
 */

public class MyFileListActivity extends AutoLayoutActivity implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {

    private static final String TAG = "MyFileListActivity";
    private RelativeLayout leftRl;
    private ImageView delIv, closeIv;
    /**
     * Each grid's visibility is its group's expanded state. onClick collapses a VISIBLE grid and
     * expands a GONE one, and does nothing for INVISIBLE. ADD_GRID_ITEM3_SUCCESS opens the first
     * group that has rows.
     */
    private RecyclerView todayRecyclerView, yesRecyclerView, weekRecyclerView, moreRecyclerView;
    private RelativeLayout todayLayout, yesterdayLayout, weekLayout, moreLayout;
    private TextView todayText, yesterdayText, weekText, moreText;
    private TextView todayNumText, yesterdayNumText, weekNumText, moreNumText;
    /**
     * These are select-all boxes. Toggling one passes the new state to setAllCheck on its adapter.
     * The FINISH and paging paths uncheck them in code, and that also fires the listener with
     * false, so the change reaches the adapter without a separate call.
     */
    private CheckBox todayCb, yesCb, weekCb, moreCb;
    private ImageView todayLajiIv, yesLajiIv, weekLajiIv, moreLajiIv;
    /**
     * Each grid gets its own manager with three spans. They are kept as fields because each grid's
     * scroll listener asks its own manager for the last visible position and the item count.
     */
    private GridLayoutManager gridLayoutManager, gridLayoutManager1, gridLayoutManager2, gridLayoutManager3;

    /**
     * Each adapter is created only in its ADD_GRID_ITEMn case, and only when that group's first
     * page has rows, so it stays null for a group that loaded empty. Elsewhere, datasN.size() > 0
     * stands in for a null check before isShowCbox is called.
     */
    private MyTodayRecAdapter myTodayRecAdapter;
    private MyYesRecAdapter myYesRecAdapter;
    private MyWeekRecAdapter myWeekRecAdapter;
    private MyMoreRecAdapter myMoreRecAdapter;
    /**
     * This is the single loading dialog shared by the load, paging, delete and mode-switch
     * requests. Overlapping requests share it, and the first path that dismisses it closes it for
     * all of them.
     */
    private LoadingDialog2 mDialog;


    /**
     * These hold the beans of each group's first page, refilled only by getFileListInfoCommand.
     * Paging and deletion never touch them, so their size only tells whether the group had rows
     * when the screen loaded.
     */
    private List<GetFileListBean.FileList0Bean> datas0 = new ArrayList<>();
    private List<GetFileListBean.FileList1Bean> datas1 = new ArrayList<>();
    private List<GetFileListBean.FileList2Bean> datas2 = new ArrayList<>();
    private List<GetFileListBean.FileList3Bean> datas3 = new ArrayList<>();


    /**
     * These are the rows each adapter shows. Each row wraps a FileListBeans and an isSeleceted
     * flag. Paging appends to them, a successful delete batch removes from them, and getDataN
     * reads their size as the next start position.
     */
    private List<FileListGridItem0> items0 = new ArrayList<>();
    private List<FileListGridItem1> items1 = new ArrayList<>();
    private List<FileListGridItem2> items2 = new ArrayList<>();
    private List<FileListGridItem3> items3 = new ArrayList<>();

    /**
     * These hold the beans of the rows found selected by the latest DEL_ITEMSn scan, in list
     * order. DEL_ITEMSn_FILE_FOR joins the file names of their first 100 entries.
     */
    private List<FileListBeans> delDatas0 = new ArrayList<>();
    private List<FileListBeans> delDatas1 = new ArrayList<>();
    private List<FileListBeans> delDatas2 = new ArrayList<>();
    private List<FileListBeans> delDatas3 = new ArrayList<>();

    /**
     * The grid items matching delDatasN. Removing the sent ones from itemsN after a successful
     * delete makes the next DEL_ITEMSn scan find fewer selected rows.
     */
    private List<FileListGridItem0> delItems0 = new ArrayList<>();
    private List<FileListGridItem1> delItems1 = new ArrayList<>();
    private List<FileListGridItem2> delItems2 = new ArrayList<>();
    private List<FileListGridItem3> delItems3 = new ArrayList<>();


    /**
     * These are the totals the device reported on the first load, shown in brackets after each
     * header. Each FINISH case subtracts that group's delNumsN. Paging appends rows but leaves
     * these totals unchanged.
     */
    private int list0Size, list1Size, list2Size, list3Size;
    /**
     * Running count of file names deleted since the last FINISH: a failed batch is taken off again
     * in _FILE. It is reset to 0 at FINISH, after being subtracted from listNSize.
     */
    private int delNums0, delNums1, delNums2, delNums3;

    /**
     * Per-group gate for scroll-to-end paging. It is cleared before a page request so repeated
     * scroll events send one request only. It is set again when a page brings rows or the request
     * fails, so after the last page no more requests go out.
     */
    private boolean canTodayLoadMore = true;
    private boolean canYesLoadMore = true;
    private boolean canWeekLoadMore = true;
    private boolean canMoreLoadMore = true;

    /**
     * These are the message codes for the stop-recording reply (101, 102) and the first four-group
     * load (200 to 202).
     */
    private static final int STOP_RECORD_SUCCESS = 101;
    private static final int STOP_RECORD_FILE = 102;
    private static final int GET_FILE_LIST_INFO = 200;
    private static final int GET_FILE_LIST_INFO_SUCCESS = 201;
    private static final int GET_FILE_LIST_INFO_FILE = 202;

    /**
     * Each of these cases posts the next code, so the four grids are built one handler turn apart
     * and ADD_GRID_ITEM3_SUCCESS always runs last.
     */
    private static final int ADD_GRID_ITEM0_SUCCESS = 1000;
    private static final int ADD_GRID_ITEM1_SUCCESS = 1001;
    private static final int ADD_GRID_ITEM2_SUCCESS = 1002;
    private static final int ADD_GRID_ITEM3_SUCCESS = 1003;

    /**
     * These are the delete codes for group 0. DEL_ITEMS0 rescans the selection, _FILE_FOR sends
     * one batch, _FILE handles a failed batch and _FINISH updates the count and the grid. Groups 1
     * to 3 repeat this pattern from bases 400, 500 and 600.
     */
    private static final int DEL_ITEMS0 = 300;
    private static final int DEL_ITEMS0_FILE_FOR = 301;
    private static final int DEL_ITEMS0_FILE = 302;
    private static final int DEL_ITEMS0_FILE_FINISH = 304;

    private static final int DEL_ITEMS1 = 400;
    private static final int DEL_ITEMS1_FILE_FOR = 401;
    private static final int DEL_ITEMS1_FILE = 402;
    private static final int DEL_ITEMS1_FILE_FINISH = 404;

    private static final int DEL_ITEMS2 = 500;
    private static final int DEL_ITEMS2_FILE_FOR = 501;
    private static final int DEL_ITEMS2_FILE = 502;
    private static final int DEL_ITEMS2_FILE_FINISH = 504;

    private static final int DEL_ITEMS3 = 600;
    private static final int DEL_ITEMS3_FILE_FOR = 601;
    private static final int DEL_ITEMS3_FILE = 602;
    private static final int DEL_ITEMS3_FILE_FINISH = 604;


    /**
     * These are the outcomes of the work-mode switch. Both handler cases act only after a 500 ms
     * delay.
     */
    private static final int CHANGE_WORKSTATUS_SUCCESS = 701;
    private static final int CHANGE_WORKSTATUS_FILE = 702;

    /**
     * This code is posted when the stop-recording reply parses with status -157.
     */
    private static final int CARD_ERROR = 1101;

    /**
     * The dialog is built only when the activity opens with the isRecording preference at 1.
     * dismissStopDialog sets it back to null.
     */
    private CustomAlertDialog mStopDialog;

    private ScreenReceiver screenReceiver;

    /**
     * This detector gets every touch through dispatchTouchEvent, so a fling anywhere on the screen
     * reaches onFling, even over a grid that handles the touch itself.
     */
    private GestureDetector mGestureDetector;
    /**
     * A fling counts only if it moves more than 180 px to the left, has any horizontal speed above
     * 0 and a vertical speed under 2000. A mostly vertical scroll in a grid therefore does not
     * switch the mode.
     */
    private int minFlingDistanceX = 180;    //最小距离
    private int minVelocity = 0;            // 最小速度
    private int maxFlingVelocityY = 2000;

    /**
     * This binds the views, gives each grid its own layout manager, and wires the listeners, the
     * screen receiver and the gesture detector. It then reads isRecording: 0 starts the first
     * load, 1 asks whether to stop recording first, and any other value leaves the screen
     * unloaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_file);
        leftRl = findViewById(R.id.fg_list_iv_rl);//切换到拍摄界面
        delIv = findViewById(R.id.fg_list_del_img);//编辑图标
        closeIv = findViewById(R.id.fg_list_close_iv);//删除状态下的叉叉

        //日期分组的层级
        todayLayout = findViewById(R.id.file_today_ll);
        yesterdayLayout = findViewById(R.id.file_yesterday_ll);
        weekLayout = findViewById(R.id.file_week_ll);
        moreLayout = findViewById(R.id.file_more_ll);
        //日期标题
        todayText = findViewById(R.id.file_today_tv);
        yesterdayText = findViewById(R.id.file_yesterday_tv);
        weekText = findViewById(R.id.file_week_tv);
        moreText = findViewById(R.id.file_more_tv);
        //显示个数
        todayNumText = findViewById(R.id.file_today_num_tv);
        yesterdayNumText = findViewById(R.id.file_yesterday_num_tv);
        weekNumText = findViewById(R.id.file_week_num_tv);
        moreNumText = findViewById(R.id.file_more_num_tv);
        //全选复选框
        todayCb = findViewById(R.id.today_cb);
        yesCb = findViewById(R.id.yes_cb);
        weekCb = findViewById(R.id.week_cb);
        moreCb = findViewById(R.id.more_cb);
        //垃圾桶
        todayLajiIv = findViewById(R.id.today_laji_iv);
        yesLajiIv = findViewById(R.id.yes_laji_iv);
        weekLajiIv = findViewById(R.id.week_laji_iv);
        moreLajiIv = findViewById(R.id.more_laji_iv);
        //列表
        todayRecyclerView = findViewById(R.id.recyclerview_vertical0);
        yesRecyclerView = findViewById(R.id.recyclerview_vertical1);
        weekRecyclerView = findViewById(R.id.recyclerview_vertical2);
        moreRecyclerView = findViewById(R.id.recyclerview_vertical3);

        // A RecyclerView needs a layout manager instance of its own. The scroll listeners later
        // read these same fields, so each grid must keep the manager it was given here.
        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager1 = new GridLayoutManager(this, 3);
        gridLayoutManager2 = new GridLayoutManager(this, 3);
        gridLayoutManager3 = new GridLayoutManager(this, 3);
        todayRecyclerView.setLayoutManager(gridLayoutManager);
        yesRecyclerView.setLayoutManager(gridLayoutManager1);
        weekRecyclerView.setLayoutManager(gridLayoutManager2);
        moreRecyclerView.setLayoutManager(gridLayoutManager3);
        // This must run before anything can call showLoadingDialog, because mDialog is
        // dereferenced there directly.
        initLoadingDialog();
        initListener();
        initScreenReceiver();
        initGesture();
        // The list is fetched only once recording is known to be off: either now, or after
        // STOP_RECORD_SUCCESS writes 0 back to this key.
        int isRecoding = SharePreferenceUtils.getValueFromSP(getApplicationContext(), "isRecording", 0);

        Log.i(TAG, "FragmentListFiles isRecoding" + isRecoding);
        if (0 == isRecoding) {
            // The load is posted instead of run inline, so it runs on the main looper after
            // onCreate has returned.
            Message msg = Message.obtain();
            msg.what = GET_FILE_LIST_INFO;
            mHandler.sendMessage(msg);
        } else if (1 == isRecoding) {
            ShowStopDialog();
        }

    }

    /**
     * Routes the headers, the mode icon and the edit icons to onClick. The trash icons are also
     * set to this here, but initDelListener then replaces those listeners, because a view keeps
     * only the last click listener set on it.
     */
    private void initListener() {
        todayLayout.setOnClickListener(this);
        yesterdayLayout.setOnClickListener(this);
        weekLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);

        leftRl.setOnClickListener(this);

        delIv.setOnClickListener(this);
        closeIv.setOnClickListener(this);

        todayLajiIv.setOnClickListener(this);
        yesLajiIv.setOnClickListener(this);
        weekLajiIv.setOnClickListener(this);
        moreLajiIv.setOnClickListener(this);

        // This must stay after the trash icons' setOnClickListener(this) calls above, or onClick
        // would win and the delete handlers would never run.
        initDelListener();

    }

    /**
     * Wires each select-all box to its adapter and each trash icon to its group's delete loop.
     * Every handler checks the adapter for null, because a group that loaded empty has no adapter.
     */
    private void initDelListener() {
        //全选
        todayCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (myTodayRecAdapter != null)
                    myTodayRecAdapter.setAllCheck(isChecked);
            }
        });
        yesCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (myYesRecAdapter != null)
                    myYesRecAdapter.setAllCheck(isChecked);
            }
        });
        weekCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (myWeekRecAdapter != null)
                    myWeekRecAdapter.setAllCheck(isChecked);
            }
        });
        moreCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (myMoreRecAdapter != null)
                    myMoreRecAdapter.setAllCheck(isChecked);
            }
        });
        //单点垃圾桶
        todayLajiIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myTodayRecAdapter != null) {
                    // The scan runs later, in DEL_ITEMS0 on the handler. The dialog shown here
                    // closes in FINISH when rows remain, after the refetch when the group was
                    // emptied, or in DEL_ITEMS0_FILE when a batch fails.
                    Message msg = Message.obtain();
                    msg.what = DEL_ITEMS0;
                    mHandler.sendMessage(msg);
                    showLoadingDialog();

                }
            }
        });
        yesLajiIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myYesRecAdapter != null) {
                    Message msg = Message.obtain();
                    msg.what = DEL_ITEMS1;
                    mHandler.sendMessage(msg);
                    showLoadingDialog();
                }
            }
        });
        weekLajiIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myWeekRecAdapter != null) {
                    Message msg = Message.obtain();
                    msg.what = DEL_ITEMS2;
                    mHandler.sendMessage(msg);
                    showLoadingDialog();
                }

            }
        });
        moreLajiIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myMoreRecAdapter != null) {
                    Message msg = Message.obtain();
                    msg.what = DEL_ITEMS3;
                    mHandler.sendMessage(msg);
                    showLoadingDialog();
                }

            }
        });

    }

    /**
     * Header taps work as an accordion. A header whose grid is visible collapses it; otherwise its
     * grid opens and the other three collapse to normal colors without a checkbox or trash icon.
     * In edit mode the opened group also shows its select-all box, trash icon and row checkboxes.
     * The edit and close icons switch that mode for every group.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.file_today_ll:
                // Collapsing restores the normal background and text colors and hides this group's
                // select-all box and trash icon.
                if (todayRecyclerView.getVisibility() == View.VISIBLE) {
                    todayRecyclerView.setVisibility(View.GONE);
                    todayLayout.setBackgroundResource(R.color.file_item_nomal);
                    todayText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    todayNumText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    todayCb.setVisibility(View.GONE);
                    todayLajiIv.setVisibility(View.GONE);
                    // Row checkboxes are hidden only in edit mode. A non-empty datas0 is what
                    // guarantees that myTodayRecAdapter exists.
                    if (closeIv.getVisibility() == View.VISIBLE) {
                        if (datas0.size() > 0) {
                            myTodayRecAdapter.isShowCbox(false);
                        }
                    }
                } else if (todayRecyclerView.getVisibility() == View.GONE) {
                    // Opening this grid first closes the other three and resets their colors and
                    // icons, so at most one grid is open after a header tap.
                    todayRecyclerView.setVisibility(View.VISIBLE);

                    yesRecyclerView.setVisibility(View.GONE);
                    yesterdayLayout.setBackgroundResource(R.color.file_item_nomal);
                    yesterdayText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    yesterdayNumText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    yesCb.setVisibility(View.GONE);
                    yesLajiIv.setVisibility(View.GONE);

                    weekRecyclerView.setVisibility(View.GONE);
                    weekLayout.setBackgroundResource(R.color.file_item_nomal);
                    weekText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    weekNumText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    weekCb.setVisibility(View.GONE);
                    weekLajiIv.setVisibility(View.GONE);

                    moreRecyclerView.setVisibility(View.GONE);
                    moreLayout.setBackgroundResource(R.color.file_item_nomal);
                    moreText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    moreNumText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    moreCb.setVisibility(View.GONE);
                    moreLajiIv.setVisibility(View.GONE);


                    todayLayout.setBackgroundResource(R.color.set_background_color);
                    todayText.setTextColor(getResources().getColor(R.color.file_item_title_color));
                    todayNumText.setTextColor(getResources().getColor(R.color.file_item_title_color));

                    // Only the opened group gets its select-all box and trash icon, so the visible
                    // trash icon always belongs to the visible grid.
                    if (closeIv.getVisibility() == View.VISIBLE) {
                        todayCb.setVisibility(View.VISIBLE);
                        todayLajiIv.setVisibility(View.VISIBLE);
                        if (datas0.size() > 0) {
                            myTodayRecAdapter.isShowCbox(true);
                        }
                    }
                }
                break;
            // This is the same accordion logic for the yesterday group: it uses datas1 and
            // myYesRecAdapter and closes the other three grids.
            case R.id.file_yesterday_ll:
                if (yesRecyclerView.getVisibility() == View.VISIBLE) {
                    yesRecyclerView.setVisibility(View.GONE);
                    yesterdayLayout.setBackgroundResource(R.color.file_item_nomal);
                    yesterdayText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    yesterdayNumText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));

                    yesCb.setVisibility(View.GONE);
                    yesLajiIv.setVisibility(View.GONE);
                    if (closeIv.getVisibility() == View.VISIBLE) {
                        if (datas1.size() > 0) {
                            myYesRecAdapter.isShowCbox(false);
                        }
                    }

                } else if (yesRecyclerView.getVisibility() == View.GONE) {
                    yesRecyclerView.setVisibility(View.VISIBLE);

                    //其他都消失
                    todayRecyclerView.setVisibility(View.GONE);
                    todayLayout.setBackgroundResource(R.color.file_item_nomal);
                    todayText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    todayNumText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    todayCb.setVisibility(View.GONE);
                    todayLajiIv.setVisibility(View.GONE);

                    weekRecyclerView.setVisibility(View.GONE);
                    weekLayout.setBackgroundResource(R.color.file_item_nomal);
                    weekText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    weekNumText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    weekCb.setVisibility(View.GONE);
                    weekLajiIv.setVisibility(View.GONE);

                    moreRecyclerView.setVisibility(View.GONE);
                    moreLayout.setBackgroundResource(R.color.file_item_nomal);
                    moreText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    moreNumText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    moreCb.setVisibility(View.GONE);
                    moreLajiIv.setVisibility(View.GONE);
                    //当前的颜色
                    yesterdayLayout.setBackgroundResource(R.color.set_background_color);
                    yesterdayText.setTextColor(getResources().getColor(R.color.file_item_title_color));
                    yesterdayNumText.setTextColor(getResources().getColor(R.color.file_item_title_color));
                    //展示顶部复选
                    if (closeIv.getVisibility() == View.VISIBLE) {
                        yesCb.setVisibility(View.VISIBLE);
                        yesLajiIv.setVisibility(View.VISIBLE);
                        if (datas1.size() > 0) {
                            myYesRecAdapter.isShowCbox(true);
                        }
                    }
                }
                break;
            // This is the same accordion logic for the week group, using datas2 and
            // myWeekRecAdapter.
            case R.id.file_week_ll:
                if (weekRecyclerView.getVisibility() == View.VISIBLE) {
                    weekRecyclerView.setVisibility(View.GONE);
                    weekLayout.setBackgroundResource(R.color.file_item_nomal);
                    weekText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    weekNumText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));

                    weekCb.setVisibility(View.GONE);
                    weekLajiIv.setVisibility(View.GONE);
                    if (closeIv.getVisibility() == View.VISIBLE) {
                        if (datas2.size() > 0) {
                            myWeekRecAdapter.isShowCbox(false);
                        }

                    }
                } else if (weekRecyclerView.getVisibility() == View.GONE) {
                    weekRecyclerView.setVisibility(View.VISIBLE);

                    //其他都消失
                    yesRecyclerView.setVisibility(View.GONE);
                    yesterdayLayout.setBackgroundResource(R.color.file_item_nomal);
                    yesterdayText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    yesterdayNumText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    yesCb.setVisibility(View.GONE);
                    yesLajiIv.setVisibility(View.GONE);

                    todayRecyclerView.setVisibility(View.GONE);
                    todayLayout.setBackgroundResource(R.color.file_item_nomal);
                    todayText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    todayNumText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    todayCb.setVisibility(View.GONE);
                    todayLajiIv.setVisibility(View.GONE);

                    moreRecyclerView.setVisibility(View.GONE);
                    moreLayout.setBackgroundResource(R.color.file_item_nomal);
                    moreText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    moreNumText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    moreCb.setVisibility(View.GONE);
                    moreLajiIv.setVisibility(View.GONE);

                    //当前的颜色
                    weekLayout.setBackgroundResource(R.color.set_background_color);
                    weekText.setTextColor(getResources().getColor(R.color.file_item_title_color));
                    weekNumText.setTextColor(getResources().getColor(R.color.file_item_title_color));

                    if (closeIv.getVisibility() == View.VISIBLE) {
                        weekCb.setVisibility(View.VISIBLE);
                        weekLajiIv.setVisibility(View.VISIBLE);
                        if (datas2.size() > 0) {
                            myWeekRecAdapter.isShowCbox(true);
                        }

                    }
                }
                break;
            // This is the same accordion logic for the fourth group, using datas3 and
            // myMoreRecAdapter.
            case R.id.file_more_ll:
                if (moreRecyclerView.getVisibility() == View.VISIBLE) {
                    moreRecyclerView.setVisibility(View.GONE);
                    moreLayout.setBackgroundResource(R.color.file_item_nomal);
                    moreText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    moreNumText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    moreCb.setVisibility(View.GONE);
                    moreLajiIv.setVisibility(View.GONE);

                    if (closeIv.getVisibility() == View.VISIBLE) {
                        if (datas3.size() > 0) {
                            myMoreRecAdapter.isShowCbox(false);
                        }

                    }
                } else if (moreRecyclerView.getVisibility() == View.GONE) {
                    moreRecyclerView.setVisibility(View.VISIBLE);

                    weekRecyclerView.setVisibility(View.GONE);
                    weekLayout.setBackgroundResource(R.color.file_item_nomal);
                    weekText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    weekNumText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    weekCb.setVisibility(View.GONE);
                    weekLajiIv.setVisibility(View.GONE);

                    yesRecyclerView.setVisibility(View.GONE);
                    yesterdayLayout.setBackgroundResource(R.color.file_item_nomal);
                    yesterdayText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    yesterdayNumText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    yesCb.setVisibility(View.GONE);
                    yesLajiIv.setVisibility(View.GONE);

                    todayRecyclerView.setVisibility(View.GONE);
                    todayLayout.setBackgroundResource(R.color.file_item_nomal);
                    todayText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    todayNumText.setTextColor(getResources().getColor(R.color.file_item_text_nomal));
                    todayCb.setVisibility(View.GONE);
                    todayLajiIv.setVisibility(View.GONE);
                    //当前的颜色
                    moreLayout.setBackgroundResource(R.color.set_background_color);
                    moreText.setTextColor(getResources().getColor(R.color.file_item_title_color));
                    moreNumText.setTextColor(getResources().getColor(R.color.file_item_title_color));
                    if (closeIv.getVisibility() == View.VISIBLE) {
                        moreCb.setVisibility(View.VISIBLE);
                        moreLajiIv.setVisibility(View.VISIBLE);
                        if (datas3.size() > 0) {
                            myMoreRecAdapter.isShowCbox(true);
                        }
                    }


                }
                break;
            // Asks the device to change its work mode with command 330 and value 0.
            // CHANGE_WORKSTATUS_SUCCESS or CHANGE_WORKSTATUS_FILE closes the dialog shown here. A
            // left fling sends the same request.
            case R.id.fg_list_iv_rl:
                //切换工作模式
                showLoadingDialog();

                JSONObject jsonObjectrec = new JSONObject();
                try {
                    jsonObjectrec.put("command", 330);
                    jsonObjectrec.put("valueInt", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                changeWorkStatusCommand(jsonObjectrec);

                break;
            // Enters edit mode. From now on the close icon's visibility is the flag that the
            // header branches check.
            case R.id.fg_list_del_img:
                closeIv.setVisibility(View.VISIBLE);
                delIv.setVisibility(View.GONE);
                // Only the first visible grid gets its select-all box and trash icon, checked in
                // today, yesterday, week, earlier order. If no grid is open, none of them appear.
                if (todayRecyclerView.getVisibility() == View.VISIBLE) {
                    todayCb.setVisibility(View.VISIBLE);
                    todayLajiIv.setVisibility(View.VISIBLE);
                } else if (yesRecyclerView.getVisibility() == View.VISIBLE) {
                    yesCb.setVisibility(View.VISIBLE);
                    yesLajiIv.setVisibility(View.VISIBLE);
                } else if (weekRecyclerView.getVisibility() == View.VISIBLE) {
                    weekCb.setVisibility(View.VISIBLE);
                    weekLajiIv.setVisibility(View.VISIBLE);
                } else if (moreRecyclerView.getVisibility() == View.VISIBLE) {
                    moreCb.setVisibility(View.VISIBLE);
                    moreLajiIv.setVisibility(View.VISIBLE);
                }
                // Every group that loaded rows gets row checkboxes, open or not, so rows in
                // collapsed groups can keep their selection while hidden.
                if (datas0.size() > 0) {
                    myTodayRecAdapter.isShowCbox(true);
                }
                if (datas1.size() > 0) {
                    myYesRecAdapter.isShowCbox(true);
                }
                if (datas2.size() > 0) {
                    myWeekRecAdapter.isShowCbox(true);
                }
                if (datas3.size() > 0) {
                    myMoreRecAdapter.isShowCbox(true);
                }
                break;
            // Leaves edit mode for every group at once, hiding all select-all boxes, trash icons
            // and row checkboxes. Each adapter is skipped if its group loaded empty.
            case R.id.fg_list_close_iv:
                delIv.setVisibility(View.VISIBLE);
                closeIv.setVisibility(View.GONE);
                todayCb.setVisibility(View.GONE);
                todayLajiIv.setVisibility(View.GONE);
                yesCb.setVisibility(View.GONE);
                yesLajiIv.setVisibility(View.GONE);
                weekCb.setVisibility(View.GONE);
                weekLajiIv.setVisibility(View.GONE);
                moreCb.setVisibility(View.GONE);
                moreLajiIv.setVisibility(View.GONE);
                //隐藏所有的复选框
                if (datas0.size() > 0) {
                    myTodayRecAdapter.isShowCbox(false);
                }
                if (datas1.size() > 0) {
                    myYesRecAdapter.isShowCbox(false);
                }
                if (datas2.size() > 0) {
                    myWeekRecAdapter.isShowCbox(false);
                }
                if (datas3.size() > 0) {
                    myMoreRecAdapter.isShowCbox(false);
                }
                break;
        }
    }


    /**
     * 文件list
     */

    private Handler mHandler = new Handler() {
        // The handler is created while the activity is constructed on the main thread, so every
        // case below runs there, one at a time. Cases post follow-up codes rather than calling
        // each other, so each step of the load and delete chains is its own turn of the message
        // queue.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Recording has stopped. The preference goes back to 0, so the next launch skips
                // the stop dialog, and then the normal first load starts.
                case STOP_RECORD_SUCCESS:
                    SharePreferenceUtils.putValueToSP(getApplicationContext(), "isRecording", 0);
                    dismissStopDialog();
                    Message msgFileList = Message.obtain();
                    msgFileList.what = GET_FILE_LIST_INFO;
                    mHandler.sendMessage(msgFileList);

                    break;
                // After a failed stop the dialog closes and no list request is sent, so the grids
                // stay empty.
                case STOP_RECORD_FILE:
                    dismissStopDialog();
                    Toast.makeText(getApplicationContext(),R.string.operationFile,Toast.LENGTH_SHORT).show();
                    break;
                // Requests the first page of all four groups in one call. Each inner array holds
                // the group number (0 to 3), a start of 0 and a third value of 15. getDataN uses
                // the same layout with the start taken from itemsN.size() and 20, and the refetch
                // after a group is emptied uses 0 and 10.
                case GET_FILE_LIST_INFO:
                    showLoadingDialog();
                    JSONObject jsonObject = new JSONObject();
                    JSONArray mainArray = new JSONArray();
                    JSONArray array1 = new JSONArray();
                    JSONArray array2 = new JSONArray();
                    JSONArray array3 = new JSONArray();
                    JSONArray array4 = new JSONArray();

                    try {
                        jsonObject.put("command", 190);
                        array1.add(0, 0);
                        array1.add(1, 0);
                        array1.add(2, 15);

                        array2.add(0, 1);
                        array2.add(1, 0);
                        array2.add(2, 15);

                        array3.add(0, 2);
                        array3.add(1, 0);
                        array3.add(2, 15);

                        array4.add(0, 3);
                        array4.add(1, 0);
                        array4.add(2, 15);

                        mainArray.add(0, array1);
                        mainArray.add(1, array2);
                        mainArray.add(2, array3);
                        mainArray.add(3, array4);

                        jsonObject.put("valueArray", mainArray);
                        Log.i(TAG, "jsonObject jsonObject: " + jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getFileListInfoCommand(jsonObject);
                    break;
                // Starts the grid-building chain. datasN and the header counts were already filled
                // in the network callback before this code was posted.
                case GET_FILE_LIST_INFO_SUCCESS:
                    Message msgAdd = Message.obtain();
                    msgAdd.what = ADD_GRID_ITEM0_SUCCESS;
                    mHandler.sendMessage(msgAdd);
                    break;
                // Reached on an unparsable reply or a failed request. The lists and grids keep
                // whatever they held before.
                case GET_FILE_LIST_INFO_FILE:
                    dismissLoadingDialog();
                    Toast.makeText(getApplicationContext(), R.string.loadFile, Toast.LENGTH_SHORT).show();
                    break;
                // Wraps each first-page bean of group 0 in a new unselected row, gives the grid a
                // new adapter over items0, and attaches the paging scroll listener. An empty group
                // gets no adapter and no listener, but the chain moves on to group 1 either way.
                case ADD_GRID_ITEM0_SUCCESS:
                    if (datas0.size() > 0) {
                        int size = datas0.size();

                        for (int i = 0; i < size; i++) {
                            FileListGridItem0 fileListGridItems = new FileListGridItem0();
                            FileListBeans beans = new FileListBeans();
                            beans.setFile(datas0.get(i).getFile());
                            beans.setSize(datas0.get(i).getSize());
                            beans.setThumbnail(datas0.get(i).getThumbnail());
                            beans.setTime(datas0.get(i).getTime());
                            fileListGridItems.fileListBeans = beans;
                            fileListGridItems.isSeleceted = false;
                            items0.add(fileListGridItems);
                        }
                        // The adapter is handed the items0 list itself. Later changes to items0
                        // are pushed to it with updateData.
                        myTodayRecAdapter = new MyTodayRecAdapter(items0, getApplicationContext());

                        // setHasFixedSize tells the RecyclerView that adapter changes do not
                        // change its own size, so it can skip a full relayout when rows change.
                        todayRecyclerView.setHasFixedSize(true);
                        todayRecyclerView.setAdapter(myTodayRecAdapter);

                        // setOnScrollListener replaces any earlier listener, so a repeated load
                        // leaves one paging listener per grid, not a growing stack.
                        todayRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                            }


                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                // The check below fires when the last row is on screen while the
                                // user scrolls down. With 15 rows at positions 0 to 14, showing
                                // position 14 with dy > 0 meets 14 >= 15 - 1. dy > 0 keeps upward
                                // scrolls and layout passes, which report dy 0, from triggering
                                // it.
                                int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                                int totalItemCount = gridLayoutManager.getItemCount();
                                //loadMore
                                if (lastVisibleItem >= totalItemCount - 1 && dy > 0) {
                                    // The flag is cleared before the delayed call, so further
                                    // scroll events in the next 500 ms cannot queue a second
                                    // request.
                                    if (canTodayLoadMore) {
                                        canTodayLoadMore = false;
                                        Log.i(TAG, "ignore manually update!");
                                        // onScrolled runs on the main thread, so this Handler
                                        // posts getData0 back to the main thread after 500 ms.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getData0();

                                            }
                                        }, 500);

                                    }
                                }
                            }
                        });
                    }
                    Message msgAdd1 = Message.obtain();
                    msgAdd1.what = ADD_GRID_ITEM1_SUCCESS;
                    mHandler.sendMessage(msgAdd1);
                    break;
                // Builds the group-1 grid the same way as group 0, using datas1, items1,
                // gridLayoutManager1 and canYesLoadMore, then posts ADD_GRID_ITEM2_SUCCESS.
                case ADD_GRID_ITEM1_SUCCESS:
                    if (datas1.size() > 0) {
                        int size = datas1.size();

                        for (int i = 0; i < size; i++) {
                            FileListGridItem1 fileListGridItems = new FileListGridItem1();
                            FileListBeans beans = new FileListBeans();
                            beans.setFile(datas1.get(i).getFile());
                            beans.setSize(datas1.get(i).getSize());
                            beans.setThumbnail(datas1.get(i).getThumbnail());
                            beans.setTime(datas1.get(i).getTime());
                            fileListGridItems.fileListBeans = beans;
                            fileListGridItems.isSeleceted = false;
                            items1.add(fileListGridItems);
                        }
                        myYesRecAdapter = new MyYesRecAdapter(items1, getApplicationContext());

                        yesRecyclerView.setHasFixedSize(true);
                        yesRecyclerView.setAdapter(myYesRecAdapter);
                        yesRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                int lastVisibleItem = gridLayoutManager1.findLastVisibleItemPosition();
                                int totalItemCount = gridLayoutManager1.getItemCount();
                                //loadMore
                                if (lastVisibleItem >= totalItemCount - 1 && dy > 0) {
                                    if (canYesLoadMore) {
                                        canYesLoadMore = false;
                                        Log.i(TAG, "ignore manually update!");
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                getData1();

                                            }
                                        }, 500);

                                    }
                                }
                            }
                        });
                    }
                    Message msgAdd2 = Message.obtain();
                    msgAdd2.what = ADD_GRID_ITEM2_SUCCESS;
                    mHandler.sendMessage(msgAdd2);
                    break;
                // Builds the group-2 grid the same way, using datas2, items2, gridLayoutManager2
                // and canWeekLoadMore, then posts the last step.
                case ADD_GRID_ITEM2_SUCCESS:
                    if (datas2.size() > 0) {
                        int size = datas2.size();

                        for (int i = 0; i < size; i++) {
                            FileListGridItem2 fileListGridItems = new FileListGridItem2();
                            FileListBeans beans = new FileListBeans();
                            beans.setFile(datas2.get(i).getFile());
                            beans.setSize(datas2.get(i).getSize());
                            beans.setThumbnail(datas2.get(i).getThumbnail());
                            beans.setTime(datas2.get(i).getTime());
                            fileListGridItems.fileListBeans = beans;
                            fileListGridItems.isSeleceted = false;
                            items2.add(fileListGridItems);
                        }
                        myWeekRecAdapter = new MyWeekRecAdapter(items2, getApplicationContext());

                        weekRecyclerView.setHasFixedSize(true);
                        weekRecyclerView.setAdapter(myWeekRecAdapter);
                        weekRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                int lastVisibleItem = gridLayoutManager2.findLastVisibleItemPosition();
                                int totalItemCount = gridLayoutManager2.getItemCount();
                                //loadMore
                                if (lastVisibleItem >= totalItemCount - 1 && dy > 0) {
                                    if (canWeekLoadMore) {
                                        canWeekLoadMore = false;
                                        Log.i(TAG, "ignore manually update!");
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                getData2();

                                            }
                                        }, 500);

                                    }
                                }
                            }

                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                            }
                        });
                    }
                    Message msgAdd3 = Message.obtain();
                    msgAdd3.what = ADD_GRID_ITEM3_SUCCESS;
                    mHandler.sendMessage(msgAdd3);
                    break;
                // This is the last step of the chain. After building group 3 it opens the first
                // group that has rows, stores workStatus 1 and closes the loading dialog.
                case ADD_GRID_ITEM3_SUCCESS:
                    if (datas3.size() > 0) {
                        int size = datas3.size();

                        for (int i = 0; i < size; i++) {
                            FileListGridItem3 fileListGridItems = new FileListGridItem3();
                            FileListBeans beans = new FileListBeans();
                            beans.setFile(datas3.get(i).getFile());
                            beans.setSize(datas3.get(i).getSize());
                            beans.setThumbnail(datas3.get(i).getThumbnail());
                            beans.setTime(datas3.get(i).getTime());
                            fileListGridItems.fileListBeans = beans;
                            fileListGridItems.isSeleceted = false;
                            items3.add(fileListGridItems);
                        }
                        myMoreRecAdapter = new MyMoreRecAdapter(items3, getApplicationContext());

                        moreRecyclerView.setHasFixedSize(true);
                        moreRecyclerView.setAdapter(myMoreRecAdapter);

                        moreRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                int lastVisibleItem = gridLayoutManager3.findLastVisibleItemPosition();
                                int totalItemCount = gridLayoutManager3.getItemCount();
                                //loadMore
                                if (lastVisibleItem >= totalItemCount - 1 && dy > 0) {
                                    if (canMoreLoadMore) {
                                        canMoreLoadMore = false;
                                        Log.i(TAG, "ignore manually update!");
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {


                                                getData3();

                                            }
                                        }, 500);

                                    }
                                }
                            }
                        });
                    }

                    //展开第一个有数据的分组
                    if (datas0.size() > 0) {
                        // Only the first group with rows is opened and highlighted. With
                        // first-page sizes 0, 4, 9 and 0, the yesterday grid opens. With all four
                        // empty, no grid opens.
                        Log.i(TAG, "handleMessage ADD_GRID_ITEM3_SUCCESS: datas0.size() > 0" + datas0.size());
                        todayRecyclerView.setVisibility(View.VISIBLE);
                        todayLayout.setBackgroundResource(R.color.set_background_color);
                        todayText.setTextColor(getResources().getColor(R.color.file_item_title_color));
                        todayNumText.setTextColor(getResources().getColor(R.color.file_item_title_color));
                    } else if (datas0.size() <= 0 && datas1.size() > 0) {
                        Log.i(TAG, "handleMessage ADD_GRID_ITEM3_SUCCESS: datas0.size() < 0 && datas1.size()  > 0" + datas1.size());
                        yesRecyclerView.setVisibility(View.VISIBLE);
                        yesterdayLayout.setBackgroundResource(R.color.set_background_color);
                        yesterdayText.setTextColor(getResources().getColor(R.color.file_item_title_color));
                        yesterdayNumText.setTextColor(getResources().getColor(R.color.file_item_title_color));
                    } else if (datas0.size() <= 0 && datas1.size() <= 0 && datas2.size() > 0) {
                        Log.i(TAG, "handleMessage ADD_GRID_ITEM3_SUCCESS: datas0.size() < 0 && datas1.size() < 0 && datas2.size() > 0" + datas2.size());
                        weekRecyclerView.setVisibility(View.VISIBLE);
                        weekLayout.setBackgroundResource(R.color.set_background_color);
                        weekText.setTextColor(getResources().getColor(R.color.file_item_title_color));
                        weekNumText.setTextColor(getResources().getColor(R.color.file_item_title_color));
                    } else if (datas0.size() <= 0 && datas1.size() <= 0 && datas2.size() <= 0 && datas3.size() > 0) {
                        Log.i(TAG, "handleMessage ADD_GRID_ITEM3_SUCCESS: datas0.size() < 0 && datas1.size() < 0 && datas2.size() < 0 && datas3.size() > 0" + datas3.size());
                        moreRecyclerView.setVisibility(View.VISIBLE);
                        moreLayout.setBackgroundResource(R.color.set_background_color);
                        moreText.setTextColor(getResources().getColor(R.color.file_item_title_color));
                        moreNumText.setTextColor(getResources().getColor(R.color.file_item_title_color));
                    }
                    // This is written after every successful load, whatever the groups hold. The
                    // mode switch and the stop dialog's negative button write 0 before opening the
                    // camera screen.
                    SharePreferenceUtils.putValueToSP(getApplicationContext(), "workStatus", 1);
                    //重新拉去数据结束
                    dismissLoadingDialog();
                    break;


                // Each pass rebuilds the queue from scratch: the old queue is cleared and items0
                // rescanned, so rows removed after a successful batch drop out. Any selected rows
                // lead to a batch; none lead to FINISH. A trash tap with nothing selected
                // therefore goes straight to FINISH, which, with delNums0 still 0, only refreshes
                // the count text and the grid.
                case DEL_ITEMS0:
                    Log.w(TAG, "handleMessage:1 DEL_ITEMS0 delDatas0.size() = " + delDatas0.size());
                    Log.w(TAG, "handleMessage:1 DEL_ITEMS0 delItems0.size() = " + delItems0.size());
                    delDatas0.clear();
                    delItems0.clear();
                    int size = items0.size();
                    for (int i = 0; i < size; i++) {
                        if (items0.get(i).isSeleceted) {
                            FileListBeans beans = items0.get(i).fileListBeans;
                            delDatas0.add(beans);
                            delItems0.add(items0.get(i));
                        }
                    }
                    // The size is read after the scan, so it counts every row still selected, not
                    // just the next batch of 100.
                    int sizes = delDatas0.size();

                    Log.w(TAG, "handleMessage:2 DEL_ITEMS0 delDatas0.size() = " + delDatas0.size());
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS0 delItems0.size() = " + delItems0.size());
                    Message msg0Del = Message.obtain();

                    if (sizes > 0) {
                        Log.w(TAG, "handleMessage:2 DEL_ITEMS0 delDatas0.size() > 0 " + delDatas0.size());
                        msg0Del.what = DEL_ITEMS0_FILE_FOR;
                        mHandler.sendMessage(msg0Del);
                    } else {
                        Log.w(TAG, "handleMessage:2 DEL_ITEMS0 delDatas0.size() <= 0 " + delDatas0.size());
                        msg0Del.what = DEL_ITEMS0_FILE_FINISH;
                        mHandler.sendMessage(msg0Del);
                    }
                    break;
                // Joins up to 100 file names with ';' and no trailing separator, and adds their
                // count to delNums0 before the reply arrives. It then sends them with command 370.
                // For 250 selected rows the passes send 100, 100 and then 50 names, and delNums0
                // reaches 250.
                case DEL_ITEMS0_FILE_FOR:
                    StringBuilder buffer = new StringBuilder();
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS0_FILE_FOR buffer = " + buffer.toString());
                    // Any size from 100 upward is capped at 100. For example, 130 becomes 100 here
                    // and the remaining 30 go in the next pass.
                    int num0 = delDatas0.size();

                    //每次最多删除100个文件
                    if ((num0 - 100) >= 0) {
                        num0 = 100;
                    }
                    // The count is added before sending. If the batch fails, DEL_ITEMS0_FILE
                    // subtracts the same amount, because delDatas0 has not changed in between.
                    delNums0 = delNums0 + num0;
                    // For three names a, b and c, this yields a;b;c: only the last index is
                    // appended without a separator.
                    for (int j = 0; j < num0; j++) {
                        if (j == num0 - 1) {
                            buffer.append(delDatas0.get(j).getFile());
                        } else {
                            buffer.append(delDatas0.get(j).getFile()).append(";");

                        }
                    }


                    String s = buffer.toString();
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS0_FILE_FOR s.toString = " + s);

                    // The request carries only the joined names. delFileCommand's success path
                    // decides which rows leave items0.
                    JSONObject obj = new JSONObject();
                    obj.put("command", 370);
                    obj.put("valueString", s);
                    delFileCommand(obj);
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS0_FILE_FOR obj = " + obj.toString());

                    break;
                // A failed batch stops the loop. The names just counted are taken off delNums0 and
                // the dialog closes, but no FINISH follows, so the header count is not recomputed.
                // delNums0 still holds any earlier successful batches of this run, and the next
                // FINISH subtracts them.
                case DEL_ITEMS0_FILE:
                    Toast.makeText(getApplicationContext(), R.string.operationDElFile, Toast.LENGTH_SHORT).show();
                    delNums0 = delNums0 - Math.min(delDatas0.size(), 100);
                    dismissLoadingDialog();
                    break;
                // Subtracts the rows deleted in this run from the device total and shows the
                // result. For example, 300 with 250 deleted shows (50), and a result of 0 or below
                // clears the text. The queue and counter are then reset and select-all is
                // unchecked.
                case DEL_ITEMS0_FILE_FINISH:
                    // The subtraction must come before delNums0 is reset below, or the deleted
                    // rows would never leave the total.
                    int delSise0 = list0Size - delNums0;
                    list0Size = delSise0;
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS0_FILE_FINISH    list0Size == " + list0Size);
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS0_FILE_FINISH    delNums == " + delNums0);
                    //清空删除列表
                    delDatas0.clear();
                    delItems0.clear();
                    delNums0 = 0;

                    Log.w(TAG, "handleMessage:2 DEL_ITEMS0_FILE_FINISH    delSise0 == " + delSise0);
                    // The count text uses the same bracket format as the first load.
                    if (delSise0 > 0) {
                        todayNumText.setText("(" + delSise0 + ")");
                    } else {
                        todayNumText.setText("");
                    }

                    myTodayRecAdapter.updateData(items0);
                    myTodayRecAdapter.notifyDataSetChanged();
                    // Unchecking fires the select-all listener with false, so no leftover
                    // select-all state covers rows that remain or arrive later.
                    if (todayCb.isChecked()) {
                        todayCb.setChecked(false);
                    }
                    Log.w(TAG, "handleMessage: items0.size =====  " + items0.size());
                    // When no loaded rows remain, the group is requested again from start 0 with a
                    // third value of 10 and flag 1, so any rows the device still holds can fill
                    // the grid. The dialog stays up until that reply is handled.
                    int finSize0 = items0.size();
                    if (finSize0 > 0) {
                        dismissLoadingDialog();
                    } else {
                        items0.clear();
                        JSONObject jsonObject00 = new JSONObject();
                        JSONArray mainArray00 = new JSONArray();
                        JSONArray array00 = new JSONArray();

                        try {
                            jsonObject00.put("command", 190);

                            array00.add(0, 0);
                            array00.add(1, 0);
                            array00.add(2, 10);

                            mainArray00.add(0, array00);

                            jsonObject00.put("valueArray", mainArray00);
                            Log.i(TAG, "items0 jsonobjet: " + jsonObject00.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Flag 1 tells getSingListInfo to treat a missing list as an emptied
                        // group, not as the last page of paging.
                        getSingListInfo(jsonObject00, 1);

                    }
                    break;
                // This is the same selection scan as DEL_ITEMS0, for group 1: it rebuilds
                // delDatas1 and delItems1 from items1 and then sends a batch or finishes.
                case DEL_ITEMS1:
                    Log.w(TAG, "handleMessage:1 DEL_ITEMS1 delDatas1.size() = " + delDatas1.size());
                    Log.w(TAG, "handleMessage:1 DEL_ITEMS1 delItems1.size() = " + delItems1.size());
                    delDatas1.clear();
                    delItems1.clear();
                    int size1 = items1.size();
                    for (int i = 0; i < size1; i++) {
                        if (items1.get(i).isSeleceted) {
                            FileListBeans beans = items1.get(i).fileListBeans;
                            delDatas1.add(beans);
                            delItems1.add(items1.get(i));
                        }
                    }
                    int sizes1 = delDatas1.size();

                    Log.w(TAG, "handleMessage:2 DEL_ITEMS1 delDatas0.size() = " + delDatas1.size());
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS1 delItems1.size() = " + delItems1.size());
                    Message msg1Del = Message.obtain();

                    if (sizes1 > 0) {
                        Log.w(TAG, "handleMessage:2 DEL_ITEMS0 delDatas1.size() > 0 " + delDatas1.size());
                        msg1Del.what = DEL_ITEMS1_FILE_FOR;
                        mHandler.sendMessage(msg1Del);
                    } else {
                        Log.w(TAG, "handleMessage:2 DEL_ITEMS0 delDatas1.size() <= 0 " + delDatas1.size());
                        msg1Del.what = DEL_ITEMS1_FILE_FINISH;
                        mHandler.sendMessage(msg1Del);
                    }
                    break;
                // Builds the group-1 batch the same way: at most 100 names joined with ';',
                // counted into delNums1 before sending, and sent with command 370.
                case DEL_ITEMS1_FILE_FOR:
                    StringBuilder buffer1 = new StringBuilder();

                    Log.w(TAG, "handleMessage:2 DEL_ITEMS1_FILE_FOR buffer = " + buffer1.toString());
                    int num1 = delDatas1.size();
                    if ((num1 - 100) >= 0) {
                        num1 = 100;
                    }
                    delNums1 = delNums1 + num1;
                    for (int j = 0; j < num1; j++) {
                        if (j == num1 - 1) {
                            buffer1.append(delDatas1.get(j).getFile());
                        } else {
                            buffer1.append(delDatas1.get(j).getFile()).append(";");

                        }
                    }


                    String s1 = buffer1.toString();
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS1_FILE_FOR s.toString = " + s1);

                    JSONObject obj1 = new JSONObject();
                    obj1.put("command", 370);
                    obj1.put("valueString", s1);
                    delFile1Command(obj1);
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS0_FILE_FOR obj = " + obj1.toString());
                    break;
                // A failed group-1 batch takes its names back off delNums1 and stops the loop
                // without FINISH.
                case DEL_ITEMS1_FILE:
                    Toast.makeText(getApplicationContext(), R.string.operationDElFile, Toast.LENGTH_SHORT).show();
                    delNums1 = delNums1 - Math.min(delDatas1.size(), 100);
                    dismissLoadingDialog();
                    break;
                // Updates the group-1 total and count text, resets the queue, pushes items1 to the
                // adapter and unchecks select-all.
                case DEL_ITEMS1_FILE_FINISH:
                    int delSise1 = list1Size - delNums1;
                    list1Size = delSise1;
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS1_FILE_FINISH    list1Size == " + list1Size);
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS1_FILE_FINISH    items1.size() == " + delNums1);
                    delNums1 = 0;
                    //清空删除列表
                    delDatas1.clear();
                    delItems1.clear();

                    Log.w(TAG, "handleMessage:2 DEL_ITEMS1_FILE_FINISH    delSize1 == " + delSise1);
                    if (delSise1 > 0) {
                        yesterdayNumText.setText("(" + delSise1 + ")");
                    } else {
                        yesterdayNumText.setText("");
                    }
                    myYesRecAdapter.updateData(items1);

                    if (yesCb.isChecked()) {
                        yesCb.setChecked(false);
                    }
                    Log.w(TAG, "handleMessage: items1.size =====  " + items1.size());
                    int finSize1 = items1.size();
                    // An emptied group is refetched from start 0 with a third value of 10 and flag
                    // 1. Otherwise the dialog closes here.
                    if (finSize1>0){
                        dismissLoadingDialog();
                    }else {
                        JSONObject jsonObject11 = new JSONObject();
                        JSONArray mainArray11 = new JSONArray();
                        JSONArray array11 = new JSONArray();

                        try {
                            jsonObject11.put("command", 190);
                            int num = items1.size();
                            Log.i(TAG, "execute: items1 num" + num);
                            array11.add(0, 1);
                            array11.add(1, 0);
                            array11.add(2, 10);

                            mainArray11.add(0, array11);

                            jsonObject11.put("valueArray", mainArray11);
                            Log.i(TAG, "items1 jsonObject: " + jsonObject11.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getSingList1Info(jsonObject11, 1);
                    }


                    break;

                // This is the same selection scan for group 2, rebuilding delDatas2 and delItems2
                // from items2.
                case DEL_ITEMS2:
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS0 delDatas2.size() = " + delDatas2.size());
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS0 delItems2.size() = " + delItems2.size());
                    delDatas2.clear();
                    delItems2.clear();

                    int size2 = items2.size();
                    for (int i = 0; i < size2; i++) {
                        if (items2.get(i).isSeleceted) {
                            FileListBeans beans = items2.get(i).fileListBeans;
                            delDatas2.add(beans);
                            delItems2.add(items2.get(i));
                        }
                    }
                    int sizes2 = delDatas2.size();

                    Log.w(TAG, "handleMessage:2 DEL_ITEMS0 delDatas2.size() = " + delDatas2.size());
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS0 delItems2.size() = " + delItems2.size());
                    Message msg2Del = Message.obtain();

                    if (sizes2 > 0) {
                        Log.w(TAG, "handleMessage:2 DEL_ITEMS0 delDatas2.size() > 0 " + delDatas2.size());
                        msg2Del.what = DEL_ITEMS2_FILE_FOR;
                        mHandler.sendMessage(msg2Del);
                    } else {
                        Log.w(TAG, "handleMessage:2 DEL_ITEMS0 delDatas2.size() <= 0 " + delDatas2.size());
                        msg2Del.what = DEL_ITEMS2_FILE_FINISH;
                        mHandler.sendMessage(msg2Del);
                    }
                    break;
                // Builds the group-2 batch: at most 100 names joined with ';', counted into
                // delNums2, and sent with command 370.
                case DEL_ITEMS2_FILE_FOR:
                    StringBuilder buffer2 = new StringBuilder();

                    Log.w(TAG, "handleMessage:2 DEL_ITEMS2_FILE_FOR buffer = " + buffer2.toString());
                    int num2 = delDatas2.size();

                    if ((num2 - 100) >= 0) {
                        num2 = 100;
                    }
                    delNums2 = delNums2 + num2;
                    for (int j = 0; j < num2; j++) {
                        if (j == num2 - 1) {
                            buffer2.append(delDatas2.get(j).getFile());
                        } else {
                            buffer2.append(delDatas2.get(j).getFile()).append(";");

                        }
                    }


                    String s2 = buffer2.toString();
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS2_FILE_FOR s.toString = " + s2);

                    JSONObject obj2 = new JSONObject();
                    obj2.put("command", 370);
                    obj2.put("valueString", s2);
                    delFile2Command(obj2);
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS2_FILE_FOR obj = " + obj2.toString());
                    break;
                // A failed group-2 batch takes its names back off delNums2 and ends the loop
                // without FINISH.
                case DEL_ITEMS2_FILE:
                    Toast.makeText(getApplicationContext(), R.string.operationDElFile, Toast.LENGTH_SHORT).show();
                    delNums2 = delNums2 - Math.min(delDatas2.size(), 100);
                    dismissLoadingDialog();
                    break;
                // Group-2 finish: subtracts delNums2 from list2Size, updates the count text and
                // resets the queue.
                case DEL_ITEMS2_FILE_FINISH:
                    int delSise2 = list2Size - delNums2;
                    list2Size = delSise2;
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS2_FILE_FINISH    list2Size == " + list2Size);
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS2_FILE_FINISH    delNums2 == " + delNums2);
                    delNums2 = 0;
                    //清空删除列表

                    Log.w(TAG, "handleMessage:2 DEL_ITEMS2_FILE_FINISH    delSise2 == " + delSise2);
                    delDatas2.clear();
                    delItems2.clear();
                    if (delSise2 > 0) {
                        weekNumText.setText("(" + delSise2 + ")");
                    } else {
                        weekNumText.setText("");
                    }

                    myWeekRecAdapter.updateData(items2);
                    if (weekCb.isChecked()) {
                        weekCb.setChecked(false);
                    }
                    // If the group has no rows left, it is refetched with flag 1. Otherwise the
                    // dialog closes.
                    int finSize2 = items2.size();
                    if (finSize2>0){
                        dismissLoadingDialog();
                    }else {
                        JSONObject jsonObject22 = new JSONObject();
                        JSONArray mainArray22 = new JSONArray();
                        JSONArray array22 = new JSONArray();

                        try {
                            jsonObject22.put("command", 190);
                            int num = items2.size();
                            Log.i(TAG, "execute: items2 num" + num);
                            array22.add(0, 2);
                            array22.add(1, 0);
                            array22.add(2, 10);

                            mainArray22.add(0, array22);

                            jsonObject22.put("valueArray", mainArray22);
                            Log.i(TAG, "items2 jsonObject: " + jsonObject22.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getSingList2Info(jsonObject22, 1);
                    }


                    break;
                // This is the same selection scan for group 3, rebuilding delDatas3 and delItems3
                // from items3.
                case DEL_ITEMS3:
                    Log.w(TAG, "handleMessage:1 DEL_ITEMS0 delDatas3.size() = " + delDatas3.size());
                    Log.w(TAG, "handleMessage:1 DEL_ITEMS0 delItems3.size() = " + delItems3.size());
                    delDatas3.clear();
                    delItems3.clear();
                    int size3 = items3.size();
                    for (int i = 0; i < size3; i++) {
                        if (items3.get(i).isSeleceted) {
                            FileListBeans beans = items3.get(i).fileListBeans;
                            delDatas3.add(beans);
                            delItems3.add(items3.get(i));
                        }
                    }
                    int sizes3 = delDatas3.size();

                    Log.w(TAG, "handleMessage:2 DEL_ITEMS0 delDatas3.size() = " + delDatas3.size());
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS0 delItems3.size() = " + delItems3.size());
                    Message msg3Del = Message.obtain();

                    if (sizes3 > 0) {
                        Log.w(TAG, "handleMessage:2 DEL_ITEMS0 delDatas3.size() > 0 " + delDatas3.size());
                        msg3Del.what = DEL_ITEMS3_FILE_FOR;
                        mHandler.sendMessage(msg3Del);
                    } else {
                        Log.w(TAG, "handleMessage:2 DEL_ITEMS0 delDatas0.size() <= 0 " + delDatas3.size());
                        msg3Del.what = DEL_ITEMS3_FILE_FINISH;
                        mHandler.sendMessage(msg3Del);
                    }
                    break;
                // Builds the group-3 batch: at most 100 names joined with ';', counted into
                // delNums3, and sent with command 370.
                case DEL_ITEMS3_FILE_FOR:
                    StringBuilder buffer3 = new StringBuilder();

                    Log.w(TAG, "handleMessage:2 DEL_ITEMS3_FILE_FOR buffer = " + buffer3.toString());
                    int num3 = delDatas3.size();
                    if ((num3 - 100) >= 0) {
                        num3 = 100;
                    }
                    delNums3 = delNums3 + num3;
                    for (int j = 0; j < num3; j++) {
                        if (j == num3 - 1) {
                            buffer3.append(delDatas3.get(j).getFile());
                        } else {
                            buffer3.append(delDatas3.get(j).getFile()).append(";");

                        }
                    }


                    String s3 = buffer3.toString();
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS3_FILE_FOR s.toString = " + s3);

                    JSONObject obj3 = new JSONObject();
                    obj3.put("command", 370);
                    obj3.put("valueString", s3);
                    delFile3Command(obj3);
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS3_FILE_FOR obj = " + obj3.toString());
                    break;
                // A failed group-3 batch takes its names back off delNums3 and ends the loop
                // without FINISH.
                case DEL_ITEMS3_FILE:
                    Toast.makeText(getApplicationContext(), R.string.operationDElFile, Toast.LENGTH_SHORT).show();
                    delNums3 = delNums3 - Math.min(delDatas3.size(), 100);
                    dismissLoadingDialog();
                    break;
                // Group-3 finish: subtracts delNums3 from list3Size, updates the count text and
                // resets the queue and counter.
                case DEL_ITEMS3_FILE_FINISH:
                    int delSise3 = list3Size - delNums3;
                    list3Size = delSise3;
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS3_FILE_FINISH    list3Size == " + list3Size);
                    Log.w(TAG, "handleMessage:2 DEL_ITEMS3_FILE_FINISH    items3.size() == " + delNums3);
                    //清空删除列表
                    delDatas3.clear();
                    delItems3.clear();
                    delNums3 = 0;

                    Log.w(TAG, "handleMessage:2 DEL_ITEMS3_FILE_FINISH    delSize3 == " + delSise3);
                    if (delSise3 > 0) {
                        moreNumText.setText("(" + delSise3 + ")");
                    } else {
                        moreNumText.setText("");
                    }
                    myMoreRecAdapter.updateData(items3);
                    if (moreCb.isChecked()) {
                        moreCb.setChecked(false);
                    }
                    // If the group has no rows left, it is refetched with flag 1. Otherwise the
                    // dialog closes.
                    int finSize3 = items3.size();
                    if (finSize3>0){
                        dismissLoadingDialog();
                    }else {
                        JSONObject jsonObject33 = new JSONObject();
                        JSONArray mainArray33 = new JSONArray();
                        JSONArray array33 = new JSONArray();

                        try {
                            jsonObject33.put("command", 190);
                            int num = items3.size();
                            Log.i(TAG, "execute: items3 num" + num);
                            array33.add(0, 3);
                            array33.add(1, 0);
                            array33.add(2, 10);

                            mainArray33.add(0, array33);

                            jsonObject33.put("valueArray", mainArray33);
                            Log.i(TAG, "items3 jsonObject: " + jsonObject33.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getSingList3Info(jsonObject33, 1);
                    }


                    break;

                // A failed mode switch ends the session. After 500 ms the socket flag is cleared,
                // the socket is disconnected, the main screen opens and this activity finishes.
                case CHANGE_WORKSTATUS_FILE:
                    // The delay runs on a new main-thread Handler, so the user sees the loading
                    // dialog for about 500 ms before leaving.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            Toast.makeText(getApplicationContext(), R.string.operationFile, Toast.LENGTH_LONG).show();
                            SharePreferenceUtils.putValueToSP(getApplicationContext(), "isSocketConnect", false);
                            SocketApi.getInstance().disConnect();
                            Intent intent = new Intent(MyFileListActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);


                    break;
                // After 500 ms the camera screen opens with workStatus 0.
                // overridePendingTransition after finish() applies the left-push animation to this
                // exit.
                case CHANGE_WORKSTATUS_SUCCESS:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            SharePreferenceUtils.putValueToSP(getApplicationContext(), "workStatus", 0);
                            Intent intent = new Intent();
                            intent.setClass(MyFileListActivity.this, MyCameraActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }, 500);
                    break;

                // The stop dialog closes and no list request is sent, as with STOP_RECORD_FILE,
                // but a different message is shown.
                case CARD_ERROR:
                    dismissStopDialog();
                    Toast.makeText(getApplicationContext(), R.string.snap_error, Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    /**
     * Sends the stop request built by the stop dialog and maps the reply to a handler code. A null
     * or unparsable body gives STOP_RECORD_FILE, status -157 gives CARD_ERROR, any other status
     * gives STOP_RECORD_SUCCESS, and a transport failure gives STOP_RECORD_FILE.
     */
    private void stopRecordingCommand(JSONObject jsonObject) {
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "stopRecordingCommand onSuccess: " + t);
                Message msg = Message.obtain();
                // A null body is checked before parsing, so only a non-null string reaches
                // FastjsonUtils.
                if (t == null) {
                    msg.what = STOP_RECORD_FILE;
                    mHandler.sendMessage(msg);
                } else {
                    RecordBean recordBean = FastjsonUtils.getObject(t, RecordBean.class);
                    if (recordBean != null) {
                        if ((-157) == recordBean.getStatus()) {
                            msg.what = CARD_ERROR;
                            mHandler.sendMessage(msg);
                        } else {
                            msg.what = STOP_RECORD_SUCCESS;
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        msg.what = STOP_RECORD_FILE;
                        mHandler.sendMessage(msg);
                    }

                }


            }

            @Override
            public void onFailure(Throwable ex) {
                Log.i(TAG, "snapShotCommand onFailure: " + ex);
                Message msg = Message.obtain();
                msg.what = STOP_RECORD_FILE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }


    /**
     * 第一次刷新请求
     *
     * @param jsonObject
     */
    private void getFileListInfoCommand(JSONObject jsonObject) {
        // Sends the first four-group query. A parsable reply replaces all four groups' state
        // before GET_FILE_LIST_INFO_SUCCESS is posted. An unparsable reply or a failure posts
        // GET_FILE_LIST_INFO_FILE and leaves the old state in place.
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "getGetFileListInfoCommand onSuccess: " + t);
                GetFileListBean getFileListBean = FastjsonUtils.getObject(t, GetFileListBean.class);
                Message msg = Message.obtain();
                if (getFileListBean != null) {
                    // Everything is cleared before refilling, so a repeated load does not append
                    // to rows or beans from an earlier one.
                    datas0.clear();
                    datas1.clear();
                    datas2.clear();
                    datas3.clear();
                    items0.clear();
                    items1.clear();
                    items2.clear();
                    items3.clear();
                    // Totals are stored even when they are zero. A group's list is copied only
                    // when its total is above 0, so a zero total keeps the group empty whatever
                    // list the reply carries.
                    list0Size = getFileListBean.getTodayFileMount();
                    list1Size = getFileListBean.getYesterdayFileMount();
                    list2Size = getFileListBean.getWeekFileMount();
                    list3Size = getFileListBean.getEarlyFileMount();

                    if (getFileListBean.getTodayFileMount() > 0) {
                        // The bracket shows the device total, not the rows on this page. With 40
                        // files reported and 15 listed, the header reads (40) over 15 rows.
                        todayNumText.setText("(" + list0Size + ")");
                        datas0.addAll(getFileListBean.getFileList_0());
                        Log.i(TAG, "getGetFileListInfoCommand onSuccess: datas0.sieze " + datas0.size());
                    }
                    if (getFileListBean.getYesterdayFileMount() > 0) {
                        yesterdayNumText.setText("(" + list1Size + ")");
                        datas1.addAll(getFileListBean.getFileList_1());
                        Log.i(TAG, "getGetFileListInfoCommand onSuccess: datas1.sieze " + datas1.size());
                    }
                    if (getFileListBean.getWeekFileMount() > 0) {
                        weekNumText.setText("(" + list2Size + ")");
                        datas2.addAll(getFileListBean.getFileList_2());
                        Log.i(TAG, "getGetFileListInfoCommand onSuccess: datas2.sieze " + datas2.size());
                    }
                    if (getFileListBean.getEarlyFileMount() > 0) {
                        moreNumText.setText("(" + list3Size + ")");
                        datas3.addAll(getFileListBean.getFileList_3());
                        Log.i(TAG, "getGetFileListInfoCommand onSuccess: datas3.sieze " + datas3.size());
                    }
                    msg.what = GET_FILE_LIST_INFO_SUCCESS;
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = GET_FILE_LIST_INFO_FILE;
                    mHandler.sendMessage(msg);
                }


            }

            @Override
            public void onFailure(Throwable ex) {
                Log.i(TAG, "getGetFileListInfoCommand onFailure: " + ex);
                Message msg = Message.obtain();
                msg.what = GET_FILE_LIST_INFO_FILE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 列表上拉刷新单个请求
     *
     * @param jsonObject
     */
    private void getSingListInfo(JSONObject jsonObject, final int flag) {
        // Handles one group-0 request for two callers: flag 0 from getData0 paging, and flag 1
        // from the refetch after every row was deleted. Non-null entries are appended to items0
        // unselected and pushed to the adapter. A missing list ends paging for flag 0 or empties
        // the grid for flag 1. A present but empty list changes nothing, so a paging request keeps
        // canTodayLoadMore false.
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "getSingListInfo onSuccess: " + t);
                FileListUpBean fileListUpBean = FastjsonUtils.getObject(t, FileListUpBean.class);
                // The parsed bean is dereferenced without a null check: an empty or unparsable
                // body throws here, which xUtils hands on to onFailure.
                if (fileListUpBean.getFileList_0() != null) {
                    // Only a non-null list reaches this point. A null list takes the else branch,
                    // where the flag decides the outcome.
                    int size = fileListUpBean.getFileList_0().size();
                    Log.i(TAG, "getSingListInfo onSuccess   size: " + size);
                    if (size > 0) {

                        for (int i = 0; i < size; i++) {
                            // Null entries are skipped, so items0 can grow by less than the list
                            // size. The next start position counts only the rows actually added.
                            if (fileListUpBean.getFileList_0().get(i) != null) {
                                FileListGridItem0 fileListGrid0 = new FileListGridItem0();
                                FileListBeans beans = new FileListBeans();
                                beans.setFile(fileListUpBean.getFileList_0().get(i).getFile());
                                beans.setSize(fileListUpBean.getFileList_0().get(i).getSize());
                                beans.setThumbnail(fileListUpBean.getFileList_0().get(i).getThumbnail());
                                beans.setTime(fileListUpBean.getFileList_0().get(i).getTime());
                                Log.i(TAG, "getSingListInfo onSuccess   beans: " + fileListUpBean.getFileList_0().get(i).getFile());
                                fileListGrid0.fileListBeans = beans;
                                fileListGrid0.isSeleceted = false;
                                items0.add(fileListGrid0);
                            }

                        }
                        Log.i(TAG, "getSingListInfo onSuccess   beans: " + items0.size());
                        // The new rows reach the grid only through updateData; nothing else here
                        // tells the adapter about them.
                        myTodayRecAdapter.updateData(items0);

                        // New rows arrive unselected, so select-all is unchecked to match them.
                        // Unchecking also calls setAllCheck(false) through the listener.
                        if (todayCb.isChecked()) {
                            todayCb.setChecked(false);
                        }
                        canTodayLoadMore = true;
                    }

                } else {
                    // For flag 0, a missing list means no further page: a toast is shown and
                    // paging stays closed.
                    if (flag == 0) {
                        Toast.makeText(getApplicationContext(), R.string.the_last, Toast.LENGTH_SHORT).show();
                        canTodayLoadMore = false;
                    } else if (1 == flag) {
                        // For flag 1, the group's last rows were just deleted and the device sent
                        // no list, so the grid is emptied and select-all is cleared.
                        items0.clear();
                        todayCb.setChecked(false);

                        myTodayRecAdapter.updateData(items0);
                        myTodayRecAdapter.notifyDataSetChanged();
                    }
                }
                // The dialog shown by getData0 or by the delete loop closes here on every
                // successful reply.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable ex) {
                dismissLoadingDialog();
                // Paging opens again, so the next scroll to the end retries this page.
                canTodayLoadMore = true;
            }

            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * Group-1 version of getSingListInfo. It appends to items1 and drives canYesLoadMore and
     * yesCb. The dialog is closed in onFinish as well as onSuccess, and onFailure only reopens
     * paging.
     */
    private void getSingList1Info(JSONObject jsonObject,final int flag) {
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "getSingListInfo onSuccess: " + t);
                FileListUpBean1 fileListUpBean1 = FastjsonUtils.getObject(t, FileListUpBean1.class);
                // The flag meanings match group 0: for a missing list, 0 ends paging with a toast
                // and 1 empties the grid.
                if (fileListUpBean1.getFileList_1() != null) {
                    int size = fileListUpBean1.getFileList_1().size();
                    Log.i(TAG, "getSingList1Info onSuccess   size: " + size);

                    if (size > 0) {

                        for (int i = 0; i < size; i++) {
                            if (fileListUpBean1.getFileList_1().get(i) != null) {

                                FileListGridItem1 fileListGrid1 = new FileListGridItem1();
                                FileListBeans beans = new FileListBeans();
                                beans.setFile(fileListUpBean1.getFileList_1().get(i).getFile());
                                beans.setSize(fileListUpBean1.getFileList_1().get(i).getSize());
                                beans.setThumbnail(fileListUpBean1.getFileList_1().get(i).getThumbnail());
                                beans.setTime(fileListUpBean1.getFileList_1().get(i).getTime());
                                Log.i(TAG, "getSingListInfo onSuccess   beans: " + fileListUpBean1.getFileList_1().get(i).getFile());
                                fileListGrid1.fileListBeans = beans;
                                fileListGrid1.isSeleceted = false;
                                items1.add(fileListGrid1);
                            }
                        }
                        Log.i(TAG, "getSingListInfo onSuccess   beans: " + items1.size());
                        myYesRecAdapter.updateData(items1);
                        if (yesCb.isChecked()) {
                            yesCb.setChecked(false);
                        }
                        canYesLoadMore = true;
                    }

                } else {
                    if (flag == 0) {
                        canYesLoadMore = false;
                        Toast.makeText(getApplicationContext(), R.string.the_last, Toast.LENGTH_SHORT).show();
                    } else if (1 == flag) {
                        items1.clear();
                        yesCb.setChecked(false);

                        myYesRecAdapter.updateData(items1);
                        myYesRecAdapter.notifyDataSetChanged();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable ex) {
                // Reopening paging lets the next scroll to the end retry this page. The dialog is
                // left to onFinish.
                canYesLoadMore = true;
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Group-2 version of getSingListInfo, working on items2, myWeekRecAdapter, weekCb and
     * canWeekLoadMore, with the dialog also closed in onFinish.
     */
    private void getSingList2Info(JSONObject jsonObject, final int flag) {
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "getSingList2Info onSuccess: " + t);
                FileListUpBean2 fileListUpBean2 = FastjsonUtils.getObject(t, FileListUpBean2.class);
                if (fileListUpBean2.getFileList_2() != null) {
                    int size = fileListUpBean2.getFileList_2().size();
                    Log.i(TAG, "getSingList2Info onSuccess   size: " + size);
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            if (fileListUpBean2.getFileList_2().get(i) != null) {
                                FileListGridItem2 fileListGrid2 = new FileListGridItem2();
                                FileListBeans beans = new FileListBeans();
                                beans.setFile(fileListUpBean2.getFileList_2().get(i).getFile());
                                beans.setSize(fileListUpBean2.getFileList_2().get(i).getSize());
                                beans.setThumbnail(fileListUpBean2.getFileList_2().get(i).getThumbnail());
                                beans.setTime(fileListUpBean2.getFileList_2().get(i).getTime());
                                Log.i(TAG, "getSingListInfo onSuccess   beans: " + fileListUpBean2.getFileList_2().get(i).getFile());
                                fileListGrid2.fileListBeans = beans;
                                fileListGrid2.isSeleceted = false;

                                items2.add(fileListGrid2);

                            }
                        }
                        Log.i(TAG, "getSingListInfo onSuccess   beans: " + items2.size());
                        myWeekRecAdapter.updateData(items2);

                        if (weekCb.isChecked()) {
                            weekCb.setChecked(false);
                        }
                        canWeekLoadMore = true;
                    }

                } else {
                    if (flag == 0) {
                        canWeekLoadMore = false;
                        Toast.makeText(getApplicationContext(), R.string.the_last, Toast.LENGTH_SHORT).show();
                    } else if (1 == flag) {
                        items2.clear();
                        weekCb.setChecked(false);

                        myWeekRecAdapter.updateData(items2);
                        myWeekRecAdapter.notifyDataSetChanged();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable ex) {
                canWeekLoadMore = true;
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Group-3 version of getSingListInfo, working on items3, myMoreRecAdapter, moreCb and
     * canMoreLoadMore, with the dialog also closed in onFinish.
     */
    private void getSingList3Info(JSONObject jsonObject,final int flag) {
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "getSingList3Info onSuccess: " + t);
                FileListUpBean3 fileListUpBean3 = FastjsonUtils.getObject(t, FileListUpBean3.class);
                if (fileListUpBean3.getFileList_3() != null) {

                    int size = fileListUpBean3.getFileList_3().size();
                    Log.i(TAG, "getSingList3Info onSuccess   size: " + size);

                    if (size > 0) {

                        for (int i = 0; i < size; i++) {
                            if (fileListUpBean3.getFileList_3().get(i) != null) {
                                FileListGridItem3 fileListGrid3 = new FileListGridItem3();
                                FileListBeans beans = new FileListBeans();
                                beans.setFile(fileListUpBean3.getFileList_3().get(i).getFile());
                                beans.setSize(fileListUpBean3.getFileList_3().get(i).getSize());
                                beans.setThumbnail(fileListUpBean3.getFileList_3().get(i).getThumbnail());
                                beans.setTime(fileListUpBean3.getFileList_3().get(i).getTime());
                                Log.i(TAG, "getSingList3Info onSuccess   beans: " + fileListUpBean3.getFileList_3().get(i).getFile());
                                fileListGrid3.fileListBeans = beans;
                                fileListGrid3.isSeleceted = false;

                                items3.add(fileListGrid3);
                            }
                        }
                        Log.i(TAG, "getSingListInfo onSuccess   beans: " + items3.size());
                        myMoreRecAdapter.updateData(items3);
                        if (moreCb.isChecked()) {
                            moreCb.setChecked(false);
                        }
                        canMoreLoadMore = true;
                    }

                } else {
                    if (flag == 0) {
                        canMoreLoadMore = false;
                        Toast.makeText(getApplicationContext(), R.string.the_last, Toast.LENGTH_SHORT).show();
                    } else if (1 == flag) {
                        items3.clear();
                        moreCb.setChecked(false);

                        myMoreRecAdapter.updateData(items3);
                        myMoreRecAdapter.notifyDataSetChanged();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Throwable ex) {
                canMoreLoadMore = true;
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });

    }


    /**
     * 删除文件请求
     */
    private void delFileCommand(JSONObject jsonObject) {
        // Sends one batch of group-0 file names. Success loops back to DEL_ITEMS0 and failure
        // posts DEL_ITEMS0_FILE. The reply body is not inspected, so any successful response
        // counts as the batch being deleted.
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                // Runs after the device accepts the batch. It removes the items of delItems0 that
                // were sent (at most 100) and re-enters DEL_ITEMS0 to pick up whatever is still
                // selected.
                Log.i(TAG, "delFileCommand onSuccess: " + t);
                // delItems0 holds the selected rows in items0 order, the same order the names were
                // joined, so its first min(size, 100) entries are exactly the rows sent. With 130
                // queued, 100 are removed here and 30 stay selected for the next pass.
                int size = Math.min(delItems0.size(), 100);
                Log.w(TAG, "delFileCommand onSuccess: items0.size = " + items0.size());
                for (int i = 0; i < size; i++) {
                    // List.remove(Object) drops the first row equal to the queued one; a row
                    // already gone is skipped without error.
                    items0.remove(delItems0.get(i));
                }
                Log.w(TAG, "delFileCommand onSuccess del: items0.size = " + items0.size());


                // Re-entering DEL_ITEMS0 instead of finishing here is what sends the next 100,
                // until a scan finds nothing selected.
                Message msgDelItems0 = Message.obtain();
                msgDelItems0.what = DEL_ITEMS0;
                mHandler.sendMessage(msgDelItems0);


            }

            @Override
            public void onFailure(Throwable ex) {
                Log.w(TAG, "delFileCommand onFailure = " + ex);
                Message msgDelItems0File = Message.obtain();
                msgDelItems0File.what = DEL_ITEMS0_FILE;
                mHandler.sendMessage(msgDelItems0File);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Group-1 version of delFileCommand. On success it removes the rows just sent from items1 and
     * re-enters DEL_ITEMS1; on failure it posts DEL_ITEMS1_FILE.
     */
    private void delFile1Command(JSONObject jsonObject) {
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "delFile1Command onSuccess: " + t);
                // Same cap as the batch builder, so exactly the rows sent are removed.
                int size = Math.min(delItems1.size(), 100);
                Log.w(TAG, "delFile1Command onSuccess: items1.size = " + items1.size());

                for (int i = 0; i < size; i++) {
                    Log.w(TAG, "delFile1Command onSuccess del for: items1.size = " + items1.size());
                    items1.remove(delItems1.get(i));
                }
                Log.w(TAG, "delFile1Command onSuccess del: items1.size = " + items1.size());

                Message msgDelItems1 = Message.obtain();
                msgDelItems1.what = DEL_ITEMS1;
                mHandler.sendMessage(msgDelItems1);


            }

            @Override
            public void onFailure(Throwable ex) {
                Log.w(TAG, "delFile1Command onFailure = " + ex);
                Message msgDelItems1File = Message.obtain();
                msgDelItems1File.what = DEL_ITEMS1_FILE;
                mHandler.sendMessage(msgDelItems1File);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Group-2 version of delFileCommand. On success it removes up to 100 sent rows from items2 and
     * re-enters DEL_ITEMS2; on failure it posts DEL_ITEMS2_FILE.
     */
    private void delFile2Command(JSONObject jsonObject) {
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "delFile2Command onSuccess: " + t);

                int size = Math.min(delItems2.size(), 100);
                Log.w(TAG, "delFile2Command onSuccess: items2.size = " + items2.size());

                for (int i = 0; i < size; i++) {
                    Log.w(TAG, "delFileCommand onSuccess del for: items2.size = " + items2.size());
                    items2.remove(delItems2.get(i));
                }
                Log.w(TAG, "delFile2Command onSuccess del: items2.size = " + items2.size());
                Message msgDelItems2 = Message.obtain();
                msgDelItems2.what = DEL_ITEMS2;
                mHandler.sendMessage(msgDelItems2);

            }

            @Override
            public void onFailure(Throwable ex) {
                Log.w(TAG, "delFile2Command onFailure = " + ex);
                Message msgDelItems2File = Message.obtain();
                msgDelItems2File.what = DEL_ITEMS2_FILE;
                mHandler.sendMessage(msgDelItems2File);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Group-3 version of delFileCommand. On success it removes up to 100 sent rows from items3 and
     * re-enters DEL_ITEMS3; on failure it posts DEL_ITEMS3_FILE.
     */
    private void delFile3Command(JSONObject jsonObject) {
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "delFile3Command onSuccess: " + t);
                int size = Math.min(delItems3.size(), 100);
                Log.w(TAG, "delFile2Command onSuccess: items3.size = " + items3.size());

                for (int i = 0; i < size; i++) {
                    Log.w(TAG, "delFileCommand onSuccess del for: items2.size = " + items3.size());
                    items3.remove(delItems3.get(i));
                }
                Log.w(TAG, "delFile2Command onSuccess del: items2.size = " + items3.size());

                Message msgDelItems3 = Message.obtain();
                msgDelItems3.what = DEL_ITEMS3;
                mHandler.sendMessage(msgDelItems3);

            }

            @Override
            public void onFailure(Throwable ex) {
                Log.w(TAG, "delFile2Command onFailure = " + ex);
                Message msgDelItems3File = Message.obtain();
                msgDelItems3File.what = DEL_ITEMS3_FILE;
                mHandler.sendMessage(msgDelItems3File);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 切换工作模式
     * 330
     */
    private void changeWorkStatusCommand(JSONObject jsonObject) {
        // Any non-blank reply counts as success. A null or whitespace-only reply and a transport
        // failure both post CHANGE_WORKSTATUS_FILE, which ends the session. Both handler cases
        // close the dialog the caller showed.
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i(TAG, "snapShotCommand onSuccess: " + t);
                Message msg = Message.obtain();
                // null is tested first, so t.trim() is reached only for a non-null string.
                if (t == null) {
                    msg.what = CHANGE_WORKSTATUS_FILE;
                    mHandler.sendMessage(msg);
                } else if (t.trim().length() > 0) {
                    msg.what = CHANGE_WORKSTATUS_SUCCESS;
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = CHANGE_WORKSTATUS_FILE;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Throwable ex) {
                Log.i(TAG, "changeCameraModeCommand onFailure: " + ex);
                Message msg = Message.obtain();
                msg.what = CHANGE_WORKSTATUS_FILE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }


    /**
     * Built once in onCreate, before any code can show it. Making it non-cancelable keeps the user
     * from closing it while a request is pending.
     */
    private void initLoadingDialog() {
        mDialog = new LoadingDialog2(this, "");
        mDialog.setCancelable(false);
    }

    /**
     * The isShowing check means overlapping requests, such as paging during a delete, show one
     * dialog rather than stacking calls.
     */
    private void showLoadingDialog() {
        if (!mDialog.isShowing())
            mDialog.show();
    }

    /**
     * The matching check lets every reply path call this without first knowing whether the dialog
     * is up.
     */
    private void dismissLoadingDialog() {
        if (mDialog.isShowing())
            mDialog.dismiss();
    }


    /**
     * 四个单个list加载更多
     */
    private void getData0() {
        // Builds the group-0 paging request as [0, items0.size(), 20], so with 35 rows loaded the
        // next request starts at 35. The scroll listener calls it 500 ms after closing
        // canTodayLoadMore.
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        JSONArray mainArray = new JSONArray();
        JSONArray array1 = new JSONArray();

        try {
            jsonObject.put("command", 190);
            // The start comes from items0, which deletions shrink, so after deleting rows the next
            // page starts lower.
            int num = items0.size();
            Log.i(TAG, "execute:items0 num" + num);
            array1.add(0, 0);
            array1.add(1, num);
            array1.add(2, 20);

            mainArray.add(0, array1);
            jsonObject.put("valueArray", mainArray);
            Log.i(TAG, "items0 jsonobjet: " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getSingListInfo(jsonObject, 0);

    }

    /**
     * Group-1 paging request [1, items1.size(), 20], answered through getSingList1Info with flag
     * 0.
     */
    private void getData1() {
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        JSONArray mainArray = new JSONArray();
        JSONArray array1 = new JSONArray();

        try {
            jsonObject.put("command", 190);
            int num = items1.size();
            Log.i(TAG, "execute: items1 num" + num);
            array1.add(0, 1);
            array1.add(1, num);
            array1.add(2, 20);

            mainArray.add(0, array1);
            jsonObject.put("valueArray", mainArray);
            Log.i(TAG, "items1 jsonObject: " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getSingList1Info(jsonObject, 0);

    }

    /**
     * Group-2 paging request [2, items2.size(), 20], answered through getSingList2Info with flag
     * 0.
     */
    private void getData2() {
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        JSONArray mainArray = new JSONArray();
        JSONArray array1 = new JSONArray();

        try {
            jsonObject.put("command", 190);
            int num = items2.size();
            Log.i(TAG, "execute: items2 num" + num);
            array1.add(0, 2);
            array1.add(1, num);
            array1.add(2, 20);

            mainArray.add(0, array1);
            jsonObject.put("valueArray", mainArray);
            Log.i(TAG, "items2 jsonObject: " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getSingList2Info(jsonObject, 0);

    }

    /**
     * Group-3 paging request [3, items3.size(), 20], answered through getSingList3Info with flag
     * 0.
     */
    private void getData3() {
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        JSONArray mainArray = new JSONArray();
        JSONArray array1 = new JSONArray();

        try {
            jsonObject.put("command", 190);
            int num = items3.size();
            Log.i(TAG, "execute: items3 num" + num);
            array1.add(0, 3);
            array1.add(1, num);
            array1.add(2, 20);

            mainArray.add(0, array1);
            jsonObject.put("valueArray", mainArray);
            Log.i(TAG, "items3 jsonObject: " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getSingList3Info(jsonObject, 0);

    }

    //录制中时提示是否停止录制
    private void ShowStopDialog() {
        // Shown from onCreate when isRecording is 1, in place of the list load.
        mStopDialog = new CustomAlertDialog(this);
        mStopDialog.builder();
        mStopDialog.setTitle("");
        mStopDialog.setCancelable(false);
        mStopDialog.setMsg(R.string.affirm_del_folder);
        // This button leaves for the camera screen with workStatus 0 without sending any stop
        // request.
        mStopDialog.setNegativeButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissStopDialog();
                SharePreferenceUtils.putValueToSP(getApplicationContext(), "workStatus", 0);
                Intent intent = new Intent();
                intent.setClass(MyFileListActivity.this, MyCameraActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // This button sends command 230 with value 0 and waits. The reply closes the dialog
        // through STOP_RECORD_SUCCESS, STOP_RECORD_FILE or CARD_ERROR, and only success goes on to
        // load the list.
        mStopDialog.setPositiveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("command", 230);
                    jsonObject.put("valueInt", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                stopRecordingCommand(jsonObject);
            }
        });

        mStopDialog.show();
    }

    /**
     * The field is set to null after dismissing, so any later call finds nothing to dismiss.
     */
    private void dismissStopDialog() {
        if (mStopDialog != null) {
            mStopDialog.dismiss();
            mStopDialog = null;
        }
    }

    /**
     * Registered once per instance here and unregistered in onDestroy, so the receiver lives as
     * long as this activity.
     */
    private void initScreenReceiver() {
        //注册屏幕亮灭的广播
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    private void unReceive() {
        unregisterReceiver(screenReceiver);
    }

    /**
     * When the screen turns off, the session ends the same way as with the back key: the socket
     * flag is cleared, the socket disconnected, the main screen opened and this activity finished.
     * Screen-on is only logged.
     */
    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Log.i(TAG, "SCREEN_OFF: ");
                SharePreferenceUtils.putValueToSP(getApplicationContext(), "isSocketConnect", false);
                SocketApi.getInstance().disConnect();
                Intent mainIntent = new Intent(MyFileListActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();

            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                Log.i(TAG, "SCREEN_ON: ");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    /**
     * Runs every time the activity stops, including after its own finish(). Only when no process
     * of this package is in the foreground is the session ended and the main screen opened. Moving
     * to another screen of this app therefore keeps the socket connected.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isAppOnForeground()) {
            Log.i(TAG, "onStop: " + isAppOnForeground());
            SharePreferenceUtils.putValueToSP(getApplicationContext(), "isSocketConnect", false);
            SocketApi.getInstance().disConnect();
            Intent mainIntent = new Intent(MyFileListActivity.this, MainActivity.class);
            startActivity(mainIntent);
            finish();
        }
    }

    /**
     * Pairs with the registerReceiver call in onCreate for this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unReceive();

    }

    /**
     * Scans the running processes for one whose name equals the package name and whose importance
     * is IMPORTANCE_FOREGROUND. Any other importance, or no match, counts as background.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list from ActivityManager is treated as background.
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    //回退键退出当前Activity
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the session instead of just popping this screen: the socket flag is cleared,
        // the socket disconnected and the main screen opened with a bottom-slide animation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            SharePreferenceUtils.putValueToSP(getApplicationContext(), "isSocketConnect", false);

            SocketApi.getInstance().disConnect();
            Intent mainIntent = new Intent(MyFileListActivity.this, MainActivity.class);

            startActivity(mainIntent);

            finish();
            // This is called after finish() so the bottom-slide animation applies to this exit.
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
            return true;
        }

        // Returning true above consumes back. Every other key takes the default path.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The activity is its own listener, so flings arrive in onFling below.
     */
    private void initGesture() {
        mGestureDetector = new GestureDetector( this);//手势事件
    }

    /**
     * Feeds a view's touches into the same detector that dispatchTouchEvent uses.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return mGestureDetector.onTouchEvent(motionEvent);

    }

    /**
     * The gesture callbacks other than onFling do nothing and return false.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }


    /**
     * A right-to-left swipe switches the work mode, like the mode icon. For example, a swipe from
     * x 600 to x 380 travels 220 px, past the 180 px threshold, and passes if its vertical speed
     * is under 2000. Rightward or shorter swipes do nothing.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 is the down event and e2 the up event, so a positive difference means the finger
        // moved left.
        if (e1.getX() - e2.getX() > minFlingDistanceX
                && Math.abs(velocityX) > minVelocity
                && Math.abs(velocityY) < maxFlingVelocityY) {
            Log.i(TAG, "onFling: LEFT  ::    e1.getX == " + e1.getX() + "     e2.getX() == " + e2.getX() +
                    "   velocityX == " + velocityX + "   velocityY" + velocityY);
            // 向左滑动时切换工作模式
            Log.i(TAG, "onFling: 向左滑动");

            // Same request as the mode icon in onClick. CHANGE_WORKSTATUS_SUCCESS or
            // CHANGE_WORKSTATUS_FILE closes this dialog.
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("command", 330);
                jsonObject.put("valueInt", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            changeWorkStatusCommand(jsonObject);
        }
        // Returning false leaves the fling unconsumed, so the grids still receive the gesture
        // normally.
        return false;
    }

    /**
     * Every touch reaches the detector before normal dispatch, so flings are seen while the grids
     * still scroll and the taps still work.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's return value is ignored here, so watching for gestures never blocks touch
        // delivery to the views.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
