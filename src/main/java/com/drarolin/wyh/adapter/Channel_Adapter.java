/*
 * Lists category names as tappable rows, each with a text view and an indicator view, and shows
 * the entry whose isSelected flag is set in the highlight colour with its indicator visible. The
 * caller's list holds the selection state: a tap calls the registered listener, clears the flag on
 * every other entry, and rebinds every row.
 */
package com.drarolin.wyh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarolin.wyh.R;
import com.drarolin.wyh.model.Cate;
import com.drarolin.wyh.utils.CommonUtils;

import java.util.List;

public class Channel_Adapter extends RecyclerView.Adapter<Channel_Adapter.Channel_Horder> {
    private LayoutInflater mInflater;
    private List<Cate.DataEntity> list;
    private int oldPosition;


    public Channel_Adapter(List<Cate.DataEntity> list, Context context) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public Channel_Horder onCreateViewHolder(ViewGroup parent, int position) {
        View view = mInflater.inflate(R.layout.adapter_channel, parent, false);
        return new Channel_Horder(view);
    }

    @Override
    public void onBindViewHolder(final Channel_Horder holder, final int position) {
        // The holder is not recyclable, so rows scrolled off are not reused for other positions
        // and new holders are inflated instead.
        holder.setIsRecyclable(false);
        holder.tv.setText(list.get(position).getName());
        Log.d("aa", "onBindViewHolder: "+list.get(position).isSelected);
        // Unselected rows turn black and their indicator is GONE, so it takes no layout space.
        if (list.get(position).isSelected) {
            holder.tv.setTextColor(Color.parseColor("#e1805e"));
            holder.v.setVisibility(View.VISIBLE);
        } else {
            holder.tv.setTextColor(Color.BLACK);
            holder.v.setVisibility(View.GONE);
        }
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.tv, position, list.get(position));

                    // The tapped entry's own flag is left as the listener left it; e.g. tapping
                    // row 1 of 3 clears rows 0 and 2.
                    for (int i = 0; i < list.size(); i++) {
                        if (i != position) {
                            list.get(i).isSelected = false;
                        }
                    }
                    CommonUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rebinding every row redraws colours and indicators and re-attaches
                            // click handlers with current positions.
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
        public TextView tv;
        private View v;

        /**
         * Both views are found once per holder; onBindViewHolder reads tv and v directly.
         */
        public Channel_Horder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.channel_ad_tv);
            v = itemView.findViewById(R.id.channel_ad_view);
        }
    }

    /////////////////////声明接口
    public OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position, Cate.DataEntity data);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
