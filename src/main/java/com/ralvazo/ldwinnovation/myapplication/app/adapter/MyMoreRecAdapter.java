/*
 * Shows files stored on a remote device as a RecyclerView grid whose thumbnails load over HTTP
 * from the device's .thumb folders. The constructor and updateData copy items into the adapter's
 * own list, and the caller then drives two modes through isShowCbox and setAllCheck. Outside
 * selection mode, a tap opens PhotoActivity or VideoActivityNew with the item's file name. In
 * selection mode, checkboxes show and a tap toggles the box, whose listener records the choice in
 * the item's isSeleceted flag. Only names ending in jpg are handled as photos.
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
import com.ralvazo.ldwinnovation.myapplication.app.bean.FileListGridItem3;

import java.util.ArrayList;
import java.util.List;

public class MyMoreRecAdapter extends RecyclerView.Adapter<MyMoreRecAdapter.ViewHolder>{
    /**
     * The list is the adapter's own, but the FileListGridItem3 objects in it are the caller's, so
     * isSeleceted changes are visible to anyone holding those items.
     */
    private List<FileListGridItem3> items3 = new ArrayList<>();
    private Context mContext;
    /**
     * True while in selection mode: checkboxes are visible and taps toggle them instead of opening
     * files.
     */
    private boolean sShowCbox;
    private static final String TAG = "MyMoreRecAdapter";
    /**
     * The last value given to setAllCheck; binding applies it first, and the item's own flag then
     * overrides it.
     */
    private boolean allChecks = false;
    public void updateData(List<FileListGridItem3> items){
        // A null list keeps the current items but still refreshes the grid; otherwise the contents
        // are replaced one element at a time.
        if (items!=null) {
            items3.clear();
            for (int i = 0, size = items.size(); i < size; i++) {
                items3.add(items.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public void isShowCbox(boolean isShow) {
        sShowCbox = isShow;
        notifyDataSetChanged();
    }

    /**
     * Writes the same flag into every current item, so the rebind checks or clears all boxes.
     * Items loaded later by updateData keep their own flags.
     */
    public void setAllCheck(boolean allCheck) {
        allChecks = allCheck;
        if (allCheck) {
            for (int i = 0; i < items3.size(); i++) {
                items3.get(i).isSeleceted = true;
            }
        } else {
            for (int i = 0; i < items3.size(); i++) {
                items3.get(i).isSeleceted = false;
            }
        }
        notifyDataSetChanged();
    }

    public MyMoreRecAdapter(List<FileListGridItem3> items3, Context context){
        if (items3!=null) {
            this.items3.clear();
            for (int i = 0, size = items3.size(); i < size; i++) {
                this.items3.add(items3.get(i));
            }
        }
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.fragment_file_item, null);
        final ViewHolder holder = new ViewHolder(view);
        // A holder marked not recyclable is kept out of RecyclerView's pool, so it is not handed
        // to another item after it scrolls away.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final FileListGridItem3 gridItem = items3.get(position);
        final FileListBeans fileListBeans = items3.get(position).fileListBeans;
        // The per-item check below runs last, so the item's own flag decides what is shown.
        if (allChecks) {
            holder.cb.setChecked(true);
        } else {
            holder.cb.setChecked(false);
        }
        if (sShowCbox) {
            holder.cb.setVisibility(View.VISIBLE);
        } else {
            holder.cb.setVisibility(View.GONE);
        }
        if (gridItem.isSeleceted) {
            holder.cb.setChecked(true);
        } else {
            holder.cb.setChecked(false);
        }
        // Attached after the passes above, so binding writes no flag; only a tap does.
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This sets the state the box already has, and CompoundButton ignores an unchanged
                // state, so it triggers no second callback.
                holder.cb.setChecked(isChecked);
                if (!gridItem.isSeleceted && isChecked) {
                    addAnimation(holder.cb);
                }
                gridItem.isSeleceted = isChecked;
            }
        });
        // getFile decides the type, while getThumbnail names the file fetched from port 8080 on
        // the host in SocketApi.socketName. For a thumbnail t.jpg, the URL ends in
        // /mnt/extsd/photo/.thumb/t.jpg.
        if (isImg(fileListBeans.getFile())) {
            holder.play_iv.setVisibility(View.GONE);
            MyApplications.getApplication().getImageLoader()
                    .displayImage("http://" + SocketApi.socketName + ":8080/mnt/extsd/photo/.thumb/" + fileListBeans.getThumbnail(),
                            holder.iv, MyApplications.getApplication().getDisplayOptions());
            // In selection mode the whole cell flips the checkbox, which runs the listener above,
            // so the flag and the animation follow a cell tap just as they follow a box tap.
            if (sShowCbox) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.cb.isChecked()) {
                            holder.cb.setChecked(false);
                        } else {
                            holder.cb.setChecked(true);
                        }
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full file name from getFile, not the thumbnail name, goes to the
                        // viewer as photofile.
                        Intent intent = new Intent(mContext, PhotoActivity.class);
                        String file = fileListBeans.getFile();
                        intent.putExtra("photofile", file);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }
        } else {
            // Videos fetch their thumbnail from the video .thumb folder on the same host and port.
            MyApplications.getApplication().getImageLoader()
                    .displayImage("http://" + SocketApi.socketName + ":8080/mnt/extsd/video/.thumb/" + fileListBeans.getThumbnail(),
                            holder.iv, MyApplications.getApplication().getDisplayOptions());
            if (sShowCbox) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.cb.isChecked()) {
                            holder.cb.setChecked(false);
                        } else {
                            holder.cb.setChecked(true);
                        }
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Videos are passed under the videofile key, while photos use photofile.
                        Intent intent = new Intent(mContext, VideoActivityNew.class);
                        String file = fileListBeans.getFile();
                        intent.putExtra("videofile", file);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return items3.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView iv;
        public ImageView play_iv;
        public CheckBox cb;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView)itemView.findViewById(R.id.fg_bg_iv);
            play_iv = (ImageView)itemView.findViewById(R.id.fg_file_player_iv);
            cb = (CheckBox)itemView.findViewById(R.id.fg_file_cb);
        }
    }

    private void addAnimation(View view) {
        // The same fourteen keyframes run on both axes for 150 ms: the box grows from half size to
        // 1.3 times and settles back at 1.0.
        float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f,
                1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
                ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150);
        set.start();
    }

    private boolean isImg(String path) {
        // Case-sensitive match on the text after the last dot: only jpg counts as a photo, so
        // anything else, including JPG or a name with no dot, takes the video branch.
        String type = path.substring(path.lastIndexOf(".") + 1);
        return "jpg".equals(type);
    }

}
