/*
 * Lists category names as tappable text rows and colours the entry whose isSelected flag is set.
 * The caller's list is shared and its flags are the selection state: a tap reports the entry to
 * the registered listener, clears the flag on every other entry, then rebinds all rows so the
 * colours follow.
 */
package com.drarolin.wyh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarolin.wyh.R;
import com.drarolin.wyh.model.Cate;
import com.drarolin.wyh.utils.CommonUtils;

import java.util.List;

public class Channel_01Adapter extends RecyclerView.Adapter<Channel_01Adapter.Channel_Horder> {
    private LayoutInflater mInflater;
    private List<Cate.DataEntity> list;

    public Channel_01Adapter( List<Cate.DataEntity> list,  Context context) {
        mInflater = LayoutInflater.from(context);
        this.list = list;

    }

    @Override
    public Channel_Horder onCreateViewHolder(ViewGroup parent, int position) {
        View view = mInflater.inflate(R.layout.adapter_channel_01, parent, false);
        Channel_Horder viewHolder = new Channel_Horder(view);
        // The text view is found here, not in the holder's constructor, so only holders made by
        // this method have tv set.
        viewHolder.tv = view.findViewById(R.id.channel_ad_tv);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final Channel_Horder holder, final int position) {
        holder.tv.setText(list.get(position).getName());

        if (list.get(position).isSelected) {
            holder.tv.setTextColor(Color.parseColor("#e1805e"));
        } else {
            holder.tv.setTextColor(Color.parseColor("#999999"));
        }
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.tv, position, list.get(position));

                    // Only other entries are cleared; the tapped entry keeps its flag as it was
                    // after the listener ran. E.g. tapping row 2 of 4 clears rows 0, 1 and 3.
                    for (int i = 0; i < list.size(); i++) {
                        if (i != position) {
                            list.get(i).isSelected = false;
                        }
                    }
                    CommonUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // A full rebind repaints every colour and re-attaches click handlers
                            // with current positions.
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


     public static class Channel_Horder extends RecyclerView.ViewHolder {
         TextView tv ;

        public Channel_Horder(View itemView) {
            super(itemView);
        }
    }

    /////////////////////声明接口
    public Channel_01Adapter.OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position, Cate.DataEntity data);
    }

    public void setOnItemClickLitener(Channel_01Adapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
