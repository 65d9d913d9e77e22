package com.ralvazo.ldwinnovation.myapplication.app.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.ralvazo.ldwinnovation.myapplication.R;
import com.ralvazo.ldwinnovation.myapplication.app.activity.PhotoFileActivity;
import com.ralvazo.ldwinnovation.myapplication.app.activity.VideoFileActivity;
import com.ralvazo.ldwinnovation.myapplication.app.app.MyApplications;
import com.ralvazo.ldwinnovation.myapplication.app.bean.MainFilePathBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.List;

public class MainFileGridAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * The caller's own list, not a copy; the grid reads isSelected from these beans and writes it
     * back to them.
     */
    private List<MainFilePathBean> datas;
    private LayoutInflater mLayoutInflater;
    private static final String TAG = "MainFileGridAdapter";

    public MainFileGridAdapter(Context context, List<MainFilePathBean> datas){
        this.mContext = context;
        this.datas = datas;
        mLayoutInflater = LayoutInflater.from(mContext);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The bean and path are captured as final, so the click and check listeners made for this
        // bind act on this position's item even after the cell is recycled.
        final MainFilePathBean mainFilePathBean = datas.get(position);
        final String path = datas.get(position).path;
        if (convertView == null){
            viewHolder = new ViewHolder();
            // Runs only when ListView has no cell to hand back; the holder goes into the view's
            // tag, and AutoUtils.autoSize runs only for freshly inflated cells.
            convertView = mLayoutInflater.inflate(R.layout.main_file_grid_item,null);
            viewHolder.photoIv = (ImageView)convertView.findViewById(R.id.main_file_item_photo_iv);
            viewHolder.playerIv = (ImageView) convertView.findViewById(R.id.main_file_player_iv);
            viewHolder.cb = (CheckBox)convertView.findViewById(R.id.main_file_cb);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        }else  {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.photoIv.setTag(path);
        Uri uri = Uri.fromFile(new File(path));
        com.ralvazo.ldwinnovation.myapplication.app.app.MyApplications.getApplication().getImageLoader()
                .displayImage(uri+"", viewHolder.photoIv,
                        MyApplications.getApplication().getDisplayOptions());

        //判断是图片还是视频 图片不现实player播放按钮图片 并设置图片点击监听 视频不处理 在里面设置点击监听
        // Photos and videos both take clicks on the image view, and every bind replaces that
        // listener, so a recycled cell opens the file it shows now.
        if (isImg(datas.get(position).path)){
            viewHolder.playerIv.setVisibility(View.GONE);
            viewHolder.photoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, PhotoFileActivity.class);
                    intent.putExtra("photofile", path);
                    Log.i(TAG, "onClick: photofile " + path);
                    // NEW_TASK lets startActivity work even when mContext is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }else {
            viewHolder.playerIv.setVisibility(View.VISIBLE);
            viewHolder.photoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, VideoFileActivity.class);
                    // The video screen also receives the path under the photofile key.
                    intent.putExtra("photofile", path);
                    Log.i(TAG, "onClick: photofile " + path);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
        // The listener is set before the setChecked calls below, so those calls reach this bind's
        // bean. When the box changes to match isSelected, the flag already equals isChecked, so no
        // animation plays. Only a user check from an unchecked, unselected state both animates and
        // sets the flag.
        viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!mainFilePathBean.isSelected && isChecked){
                   addAnimation(viewHolder.cb);
                }
                mainFilePathBean.isSelected = isChecked;
            }
        });
        if (mainFilePathBean.isSelected){
            viewHolder.cb.setChecked(true);
        }else {
            viewHolder.cb.setChecked(false);
        }
        return convertView;
    }

    public boolean isImg(String path){
        // Takes the text after the last dot and compares it case-sensitively. a.jpg gives jpg and
        // counts as an image, while a.JPG or a.mp4 go down the video path. With no dot,
        // lastIndexOf gives -1, so the whole path is compared.
        String type = path.substring(path.lastIndexOf(".")+1);
        return "jpg".equals(type);
    }

    private void addAnimation(View view){
        // Fourteen keyframes, shared by both axes, grow the box from half size to 1.3 times and
        // settle it back at 1.0 within 150 ms, about 11.5 ms per step.
        float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f,
                1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
                ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150);
        set.start();
    }

    private static class ViewHolder{
        private ImageView photoIv;
        private ImageView playerIv;
        private CheckBox cb;
    }

}
