/*
 * Shows a grid of media thumbnails loaded over HTTP from the host in SocketApi.socketName, where a
 * file ending in "jpg" is a photo and any other file is a video. The adapter keeps a private list
 * of items, and each item's isSeleceted flag is written by the checkbox listener and by
 * setAllCheck. isShowCbox switches selection mode. When it is on, checkboxes are visible and a tap
 * toggles the item's box. When it is off, a tap opens PhotoActivity or VideoActivityNew with the
 * file path. updateData, isShowCbox and setAllCheck each trigger a full rebind.
 */
package com.ralvazo.ldwinnovation.myapplication.app.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.ralvazo.ldwinnovation.myapplication.R;
import com.ralvazo.ldwinnovation.myapplication.app.activity.PhotoActivity;
import com.ralvazo.ldwinnovation.myapplication.app.activity.VideoActivityNew;
import com.ralvazo.ldwinnovation.myapplication.app.api.SocketApi;
import com.ralvazo.ldwinnovation.myapplication.app.app.MyApplications;
import com.ralvazo.ldwinnovation.myapplication.app.bean.FileListBeans;
import com.ralvazo.ldwinnovation.myapplication.app.bean.FileListGridItem1;

import java.util.ArrayList;
import java.util.List;

public class MyYesRecAdapter extends RecyclerView.Adapter<MyYesRecAdapter.ViewHolder> {

    private static final String TAG = "MyYesRecAdapter";
    /**
     * Filled by copying references element by element, so later changes to the caller's list leave
     * this one alone, while the item objects, and their flags, are shared.
     */
    private List<FileListGridItem1> items1 = new ArrayList<>();
    private Context mContext;
    /**
     * True while the grid is in selection mode; read on each bind to choose checkbox visibility
     * and the click action.
     */
    private boolean sShowCbox;
    /**
     * Last value given to setAllCheck; binding applies it to the box before the per-item flag is
     * applied.
     */
    private boolean allChecks = false;


    /**
     * A null list leaves the adapter empty rather than failing.
     */
    public MyYesRecAdapter(List<FileListGridItem1> items, Context mContext){
        if (items != null) {
            this.items1.clear();
            int size = items.size();
            for (int i = 0; i < size; i++) {
                this.items1.add(items.get(i));
            }
        }
        this.mContext = mContext;
    }

    /**
     * A null list keeps the current items, but the grid is still rebound.
     */
    public void updateData(List<FileListGridItem1> items){
        if (items != null) {
            this.items1.clear();
            int size = items.size();
            for (int i = 0; i < size; i++) {
                this.items1.add(items.get(i));
            }
        }
        this.notifyDataSetChanged();
    }

    public void isShowCbox(boolean sShow){
        this.sShowCbox = sShow;
        this.notifyDataSetChanged();
    }
    /**
     * Writes the flag on every item, so the per-item pass in binding agrees with allChecks.
     */
    public void setAllCheck(boolean allCheck){
        this.allChecks = allCheck;
        if(allCheck){
            for(int i = 0;i<items1.size();i++){
                items1.get(i).isSeleceted = true;
            }
        }else {
            for(int i = 0;i<items1.size();i++){
                items1.get(i).isSeleceted = false;
            }
        }
        this.notifyDataSetChanged();
    }


    /**
     * Looks up the three child views once per inflated item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv;//背景图
        public ImageView play_iv;//播放视频按钮
        public CheckBox cb;//视频的按钮

        public ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.fg_bg_iv);
            play_iv = (ImageView) itemView.findViewById(R.id.fg_file_player_iv);
            cb = (CheckBox) itemView.findViewById(R.id.fg_file_cb);
        }

    }

    /**
     * Each item is inflated without a parent view.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.fragment_file_item, null);
        ViewHolder holder = new ViewHolder(view);
        // Keeps this holder out of the shared pool, so it is not handed to another position.
        holder.setIsRecyclable(false);
        return holder;
    }

    /**
     * Order matters: checkbox state and visibility come first, then the listener, then the
     * thumbnail and click handler chosen by file type.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {

        final FileListGridItem1 gridItem = items1.get(i);
        final FileListBeans beans = items1.get(i).fileListBeans;

        //切换根据当前状态判断
        if (allChecks){
            holder.cb.setChecked(true);
        }else {
            holder.cb.setChecked(false);
        }

        if (sShowCbox){
            holder.cb.setVisibility(View.VISIBLE);
        }else {
            holder.cb.setVisibility(View.GONE);
        }

        // This runs after the allChecks pass, so each item's own flag sets the box's final state.
        if (gridItem.isSeleceted) {
            holder.cb.setChecked(true);
        } else {
            holder.cb.setChecked(false);
        }
        //item的选中,做一个动画的改变就行了
        // Attached after the passes above, so binding writes no flag; only a tap does.
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Reached by a direct checkbox tap and by the item click in selection mode, which
            // toggles the box.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                holder.cb.setChecked(isChecked);
                if (!gridItem.isSeleceted && isChecked) {//点击了当前没有选中的cb
                    addAnimation(holder.cb);
                }
                gridItem.isSeleceted = isChecked;
            }
        });
        //根据后缀名判断是照片还是视频
        if (isImg(beans.getFile())) {
            // Photos hide the play icon; the video branch leaves it as inflated.
            holder.play_iv.setVisibility(View.GONE);
            //加载图片
            String path_list = "http://" + SocketApi.socketName + ":8080" + "/mnt/extsd/photo/" + ".thumb/" + beans.getThumbnail();
            // The URL joins the host, port 8080, the photo ".thumb" folder and the item's
            // thumbnail name.
            MyApplications.getApplication()
                    .getImageLoader()
                    .displayImage(
                            path_list,
                            holder.iv, MyApplications.getApplication()
                                    .getDisplayOptions());
            //设置点击事件
            if (sShowCbox){
                // In selection mode a tap flips the box, which fires the checked listener above
                // and so updates the item's flag.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.cb.isChecked()){
                            holder.cb.setChecked(false);
                        }else {
                            holder.cb.setChecked(true);
                        }

                    }
                });
            }else {
                // Out of selection mode a tap opens the photo screen.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转到图片界面:图片路径
                        Intent intent = new Intent(mContext, PhotoActivity.class);
                        // The full file path travels under the "photofile" key;
                        // FLAG_ACTIVITY_NEW_TASK lets the start work when mContext is not an
                        // Activity.
                        String path = beans.getFile();
                        intent.putExtra("photofile",path);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }

        } else {
            // Same URL scheme as photos, but under the video ".thumb" folder.
            String path_play = "http://" + SocketApi.socketName + ":8080" + "/mnt/extsd/video/" + ".thumb/" + beans.getThumbnail();
            MyApplications.getApplication()
                    .getImageLoader()
                    .displayImage(
                            path_play,
                            holder.iv, MyApplications.getApplication()
                                    .getDisplayOptions());
            //设置点击事件
            if (sShowCbox){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.cb.isChecked()){
                            holder.cb.setChecked(false);
                        }else {
                            holder.cb.setChecked(true);
                        }

                    }
                });
            }else {
                // Out of selection mode a tap opens the video player.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //播放视频
                        Intent intent = new Intent(mContext, VideoActivityNew.class);
                        // The player receives the file path under the "videofile" key.
                        String path = beans.getFile();
                        intent.putExtra("videofile",path);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }

        }

    }

    @Override
    public int getItemCount() {
        return items1.size();
    }


    //有动画的效果
    private void addAnimation(View view) {
        // Fourteen keyframes spread evenly over 150 ms: scale grows from 0.5 to 1.3, then settles
        // back to 1, on both axes at once.
        float[] vaules = new float[]{0.5f, .6f, .7f, .8f, .9f, 1f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1f};
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", vaules),
                ObjectAnimator.ofFloat(view, "scaleY", vaules)
        );
        set.setDuration(150);
        set.start();
    }

    /**
     * Compares the text after the last dot with "jpg". "clip.mp4" gives "mp4", so false, and
     * "IMG.JPG" also gives false because the check is case-sensitive. With no dot, lastIndexOf
     * returns -1, so the whole path is compared.
     */
    private boolean isImg(String path) {
        String type = path.substring(path.lastIndexOf(".") + 1);
        return "jpg".equals(type);
    }
}
