/*
 * Drives a settings list in which section rows are reported as pinned, and item rows show a
 * content text, an image or a switch. getView resets each recycled row, then sets the switches for
 * item ids 1 and 2 from the cameraFlip and timeWaterMark preferences. A click goes through
 * ListItemClickListener, which switches on the row's item id. Switch rows flip at once and post a
 * JSON command through sendCommand, two rows open other settings screens, one posts the current
 * time, and four hand their id to the DialogCallBack. Network results come back through mHandler,
 * which shows a toast and, on failure, rebinds the list.
 */
package com.ralvazo.ldwinnovation.myapplication.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ralvazo.ldwinnovation.myapplication.R;
import com.ralvazo.ldwinnovation.myapplication.app.activity.FgSetAutoCloseActivity;
import com.ralvazo.ldwinnovation.myapplication.app.activity.FgSetModeActivity;
import com.ralvazo.ldwinnovation.myapplication.app.bean.FragmentSetBean;
import com.ralvazo.ldwinnovation.myapplication.app.callback.NetWorkCallBack;
import com.ralvazo.ldwinnovation.myapplication.app.utils.NetWorkUtils;
import com.ralvazo.ldwinnovation.myapplication.app.utils.SharePreferenceUtils;
import com.ralvazo.ldwinnovation.myapplication.app.utils.TimeComparer;
import com.ralvazo.ldwinnovation.myapplication.app.widget.PinnedSectionListView;
import com.ralvazo.ldwinnovation.myapplication.app.widget.PushSlideSwitchView;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.ParseException;
import java.util.List;

public class MyPinnedAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context mContext;
    /**
     * The caller's list, held by reference; clearCache writes into it directly.
     */
    private List<FragmentSetBean> datas;
    private LayoutInflater mLayoutInflater;
    private static final String TAG = "MyPinnedAdapter";
    /**
     * The message codes for mHandler: 101 reports a command that succeeded, and 102 one that
     * failed.
     */
    private static final int SEND_COMMAND_SUCCESS = 101;
    private static final int SEND_COMMAND_FILE = 102;
    /**
     * Must be set through setDialogCallBack before rows 7, 8, 9 or 15 are tapped, because the
     * click handler calls it without a null check.
     */
    private DialogCallBack dialogCallBack;
    // 动态实例化handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_COMMAND_SUCCESS:
                    Toast.makeText(mContext, R.string.operationSuccess, Toast.LENGTH_SHORT).show();
                    break;
                case SEND_COMMAND_FILE:
                    Toast.makeText(mContext, R.string.operationFile, Toast.LENGTH_SHORT).show();
                    // Rebinding sets the switches back to the stored values.
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    public MyPinnedAdapter(Context context, List<FragmentSetBean> datas) {
        this.mContext = context;
        this.datas = datas;
        mLayoutInflater = LayoutInflater.from(mContext);

    }

    /**
     * 回调接口,用于Fragment显示对话框
     * @param dialogCallBacks
     */
    public void setDialogCallBack(DialogCallBack dialogCallBacks) {
        this.dialogCallBack = dialogCallBacks;
    }

    /**
     * Replaces the entry at index 15 (the cache row) with an emptied one; the list must already
     * hold more than 15 items or set throws IndexOutOfBoundsException.
     */
    public void clearCache() {
        datas.set(15, new FragmentSetBean(FragmentSetBean.ITEM,mContext.getResources().getString(R.string.photo_set15), "", false, R.drawable.right_btn, false, 15));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflates only when ListView has no row to reuse; the holder goes into the view's tag,
        // and AutoUtils.autoSize runs only on fresh rows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.fragment_set_list_item, null);

            viewHolder.rl = (RelativeLayout)convertView.findViewById(R.id.fragment_set_list_rl);
            viewHolder.title = (TextView) convertView.findViewById(R.id.set_list_title);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.set_list_iv);
            viewHolder.cont = (TextView) convertView.findViewById(R.id.set_list_cont);
            viewHolder.sw = (PushSlideSwitchView)convertView.findViewById(R.id.set_list_sw);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every bind resets text, image and visibility, because a recycled row may have shown a
        // different kind of setting before.
        FragmentSetBean setBean = datas.get(position);
        //开始默认不显示右边的图片 开关或内容 当item变化时根据相应类型显示相应控件
        viewHolder.title.setText(setBean.getTitle());
        viewHolder.iv.setImageResource(setBean.getImgId());
        viewHolder.cont.setText(setBean.getContent());
        viewHolder.iv.setVisibility(View.GONE);
        viewHolder.cont.setVisibility(View.GONE);
        viewHolder.sw.setVisibility(View.GONE);
        // Section rows get the larger size of 20. Item rows get 17, the selector background and a
        // visible content text, unless an image or a switch takes the content's place.
        if (setBean.getType() == FragmentSetBean.SECTION) {
            viewHolder.title.setTextSize(20);
        } else {
            viewHolder.title.setTextSize(17);
            viewHolder.rl.setBackgroundResource(R.drawable.set_list_item_selecter);
            viewHolder.cont.setVisibility(View.VISIBLE);
            viewHolder.cont.setText(datas.get(position).getContent());
            if (setBean.isHaveImg()) {
                viewHolder.iv.setVisibility(View.VISIBLE);
                viewHolder.cont.setVisibility(View.GONE);
            }
            if (setBean.isHaveSw()) {
                viewHolder.sw.setVisibility(View.VISIBLE);
                // The switch state comes from the stored preference, not the widget, so the rebind
                // after a failed command shows the old value. cameraFlip defaults to 0 (off), and
                // timeWaterMark defaults to 1 (on).
                if (1 == datas.get(position).getItemId()) {
                    int isCameraFlip = SharePreferenceUtils.
                            getValueFromSP(mContext, "cameraFlip", 0);
                    Log.i(TAG, "getView: isCameraFlip == " + isCameraFlip);
                    if (0 == isCameraFlip) {
                        viewHolder.sw.setChecked(false);
                    } else if (1 == isCameraFlip) {
                        viewHolder.sw.setChecked(true);
                    }
                } else if (2 == datas.get(position).getItemId()) {
                    int isCameraTimeWater = SharePreferenceUtils.getValueFromSP(mContext, "timeWaterMark", 1);
                    Log.i(TAG, "getView: timeWaterMark == " + isCameraTimeWater);
                    if (1 == isCameraTimeWater) {
                        viewHolder.sw.setChecked(true);
                    } else if (0 == isCameraTimeWater) {
                        viewHolder.sw.setChecked(false);
                    }
                }

                // Switch rows never show the content text, even when the bean has some.
                viewHolder.cont.setVisibility(View.GONE);
            }
        }
        // A new listener on each bind ties the click to this row's current position and switch
        // view.
        viewHolder.rl.setOnClickListener(new ListItemClickListener(position,viewHolder.sw)
        );
        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only rows whose type is SECTION are reported to PinnedSectionListView as pinned.
        return viewType == FragmentSetBean.SECTION;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the bean; with getViewTypeCount at 2, ListView needs every
        // type to lie in 0..1.
        return datas.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private static class ViewHolder {
        private RelativeLayout rl;
        private TextView title;
        private TextView cont;
        private PushSlideSwitchView sw;
        private ImageView iv;
    }

    /**
     * The tag says which preference to store on success: 10/11 set cameraFlip to 0/1, 20/21 set
     * timeWaterMark to 0/1, and any other value, such as 0 for time sync, stores nothing. A
     * failure shows a toast and keeps the preference's old value, and the switch that already
     * moved goes back to it.
     */
    private void sendCommand(JSONObject jsonObject, final int tag) {
        // Each call builds its own NetWorkUtils and callback, so the tag captured here belongs to
        // this request alone.
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.getPostDatas(jsonObject, new NetWorkCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.i("BBBBB", "onSuccess: " + t);
                if (10 == tag) {
                    // The preference is written before the success message is posted, so any later
                    // rebind reads the new value.
                    SharePreferenceUtils.putValueToSP(mContext, "cameraFlip", 0);
                } else if (11 == tag) {
                    SharePreferenceUtils.putValueToSP(mContext, "cameraFlip", 1);
                } else if (20 == tag) {
                    SharePreferenceUtils.putValueToSP(mContext, "timeWaterMark", 0);
                } else if (21 == tag) {
                    SharePreferenceUtils.putValueToSP(mContext, "timeWaterMark", 1);
                }
                // Message.obtain takes a message from Android's shared pool instead of allocating
                // one for each result.
                Message message = Message.obtain();
                message.what = SEND_COMMAND_SUCCESS;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Throwable ex) {
                // Only the failure code is posted; mHandler shows the toast and rebinds the list.
                Message message = Message.obtain();
                message.what = SEND_COMMAND_FILE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 回调接口,用于Fragment显示对话框
     */
    public interface DialogCallBack {
        /**
         * Receives the tapped row's item id, which the click handler passes only as 7, 8, 9 or 15.
         */
        void onShowDialog(int itemId);
    }

    /**
     * Holds the row position and the switch view from the bind that created it.
     */
    private class ListItemClickListener implements View.OnClickListener {
        private PushSlideSwitchView pushSlideSwitchView;
        private int position;

        public ListItemClickListener(int position, PushSlideSwitchView sw) {
            this.position = position;
            this.pushSlideSwitchView = sw;
        }

        @Override
        public void onClick(View v) {
            // Handlers key off the bean's item id, not the list position, so replacing rows such
            // as the one clearCache sets does not change which action runs.
            int itemId = datas.get(position).getItemId();
            switch (itemId) {
                case 1:
                    // The switch flips before the request goes out. If the switch reads on, it
                    // turns off and sends valueInt 0 with tag 10; if it reads off, it sends 1 with
                    // tag 11, matching cameraFlip's stored 0 and 1.
                    if (pushSlideSwitchView.getSwitchState()) {
                        pushSlideSwitchView.setChecked(false);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Command 340 carries the new flip value in valueInt.
                            jsonObject.put("command", 340);
                            jsonObject.put("valueInt", 0);
                            sendCommand(jsonObject, 10);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        pushSlideSwitchView.setChecked(true);
                        JSONObject jsonObject1 = new JSONObject();
                        try {
                            jsonObject1.put("command", 340);
                            jsonObject1.put("valueInt", 1);
                            sendCommand(jsonObject1, 11);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    // Same pattern for timeWaterMark, with command 150 and tags 20 for off and 21
                    // for on.
                    if (pushSlideSwitchView.getSwitchState()) {
                        pushSlideSwitchView.setChecked(false);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("command", 150);
                            jsonObject.put("valueInt", 0);
                            sendCommand(jsonObject, 20);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        pushSlideSwitchView.setChecked(true);
                        JSONObject jsonObject1 = new JSONObject();
                        try {
                            jsonObject1.put("command", 150);
                            jsonObject1.put("valueInt", 1);
                            sendCommand(jsonObject1, 21);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:
                    // Rows 3 and 4 open their own screens; NEW_TASK lets mContext start them even
                    // when it is not an Activity.
                    Intent intent = new Intent(mContext, FgSetModeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                case 4:
                    Intent intent1 = new Intent(mContext, FgSetAutoCloseActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent1);
                    break;
                case 5:
                    JSONObject jsonObject = new JSONObject();
                    //Send a command to synchronize the time
                    try {
                        // valueString carries the string from TimeComparer.Current, and tag 0
                        // means a success stores no preference.
                        String time = TimeComparer.Current();
                        Log.i("BBBBB", "onSuccess: " + time);
                        jsonObject.put("command", 90);
                        jsonObject.put("valueString", time);
                    } catch (JSONException | ParseException e) {
                        e.printStackTrace();
                    }
                    //Send request
                    sendCommand(jsonObject, 0);
                    break;
                case 7:
                    // Dialog rows pass their own id through unchanged, and the callback's owner
                    // decides what to show.
                    dialogCallBack.onShowDialog(7);
                    break;
                case 8:
                    dialogCallBack.onShowDialog(8);
                    break;
                case 9:
                    dialogCallBack.onShowDialog(9);
                    break;
                case 15:
                    dialogCallBack.onShowDialog(15);
                    break;
                // Any other id does nothing on click.
                default:
                    break;
            }
        }
    }
}
