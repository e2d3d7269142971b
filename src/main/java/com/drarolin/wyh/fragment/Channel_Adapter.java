/*
 * Binds article summaries from a shared list of ChannelFt.DataEntity into list rows, choosing one
 * of two row layouts per item. getItemViewType picks the layout from whether the item's img string
 * is empty. getView then inflates a row or reuses a recycled one with its holder, and fills in the
 * round author avatar, name, time, classify, title and a counts line. The list is held by
 * reference, so the owning fragment changes it and calls notifyDataSetChanged to refresh the rows.
 * The num given at construction decides which counts the tv_zl line shows on every row.
 */
package com.drarolin.wyh.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.drarolin.wyh.R;
import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.activity.PersonalPageActivity;
import com.drarolin.wyh.model.ChannelFt;
import com.drarolin.wyh.utils.Glides;

import java.util.List;

/**
 * item的适配器类
 */

public class Channel_Adapter extends BaseAdapter {


    private static final String TAG = "Channel_Adapter";
    /**
     * Row type for items with a non-empty img; it uses the layout that has the article image view.
     */
    private final static int TYPE1 = 0;
    /**
     * Row type for items whose img is empty; it uses the layout without an article image.
     */
    private final static int TYPE2 = 1;
    private Context context;
    /**
     * Assigned directly from the creating fragment, so every size, item and binding call reads
     * that fragment's list as it is now, and changes appear after notifyDataSetChanged.
     */
    private List<ChannelFt.DataEntity> list;
    private LayoutInflater inflater;
    /**
     * Selects the counts line: 0 shows the hit, discuss and comment counts together, 1 only hit, 2
     * only discuss and 3 only comment. ContentFragment passes 0, ClickRankingFragment 1 and
     * CommentRankingFragment 2.
     */
    private int num;

    public Channel_Adapter(Context context, List<ChannelFt.DataEntity> list, int num) {
        this.num = num;
        this.context = context;
        this.list = list;
        // Taken from the given context once and reused for every row that getView inflates.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an article only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types give ListView separate recycle pools, so a convertView passed back came from
        // the same layout and the getTag cast in getView matches its holder class.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Only the exact empty string selects TYPE2; any other value, even a single space, selects
        // TYPE1 and the image row.
        if (!list.get(position).getImg().equals("")) {
            return TYPE1;
        }
        return TYPE2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHorder holder = null;
        ViewHorder_01 holder1 = null;

        // With no recycled row, the layout for this type is inflated and its child views are
        // cached in a holder stored as the view's tag, so later binds skip findViewById.
        if (convertView == null) {
            switch (type) {
                case TYPE1:
                    convertView = inflater.inflate(R.layout.channet_iv_adapter, parent, false);
                    holder = new ViewHorder();
                    holder.iv = convertView.findViewById(R.id.cl_ad_iv);
                    holder.iv_top = convertView.findViewById(R.id.cl_iv_top);
                    holder.tv_name = convertView.findViewById(R.id.cl_tv_name);
                    holder.tv_book = convertView.findViewById(R.id.cl_tv_wenz);
                    holder.tv_text = convertView.findViewById(R.id.cl_tv_text);
                    holder.tv_time = convertView.findViewById(R.id.cl_tv_time);
                    holder.tv_zl = convertView.findViewById(R.id.cl_tv_dj);
                    convertView.setTag(holder);
                    break;

                case TYPE2:
                    convertView = inflater.inflate(R.layout.channet_no_iv_adapter, parent, false);
                    holder1 = new ViewHorder_01();
                    holder1.iv_top = convertView.findViewById(R.id.cl_iv_top);
                    holder1.tv_name = convertView.findViewById(R.id.cl_tv_name);
                    holder1.tv_book = convertView.findViewById(R.id.cl_tv_wenz);
                    holder1.tv_text = convertView.findViewById(R.id.cl_tv_text);
                    holder1.tv_time = convertView.findViewById(R.id.cl_tv_time);
                    holder1.tv_zl = convertView.findViewById(R.id.cl_tv_dj);
                    convertView.setTag(holder1);
                    break;
            }
        } else {
            // A recycled view comes from this type's pool, so its tag is the matching holder
            // class.
            switch (type) {
                case TYPE1:
                    holder = (ViewHorder) convertView.getTag();
                    break;

                case TYPE2:
                    holder1 = (ViewHorder_01) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE1:
                LogUtils.d(TAG, "11111imagview: " + list.get(position).getHead_img());
                // Copied to a final local so the anonymous Glide target can reach the holder.
                final ViewHorder finalHolder = holder;
                // Loads the avatar from a fixed host prefix plus head_img as a center-cropped
                // bitmap, with the photo drawable shown until it arrives.
                Glide.with(context)
                        .load("http://img.example" + list.get(position).getHead_img())
                        .asBitmap().centerCrop()
                        .placeholder(R.drawable.photo)
                        .into(new BitmapImageViewTarget(holder.iv_top) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // The bitmap is wrapped in a RoundedBitmapDrawable set to circular
                                // before display, which turns the square crop into a round avatar.
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                finalHolder.iv_top.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                // The listener is set again on each bind, so a recycled row opens the profile of
                // the author at its current position. NEW_TASK is required because the context can
                // be the application context, which ClickRankingFragment passes, and CLEAR_TOP
                // reuses a PersonalPageActivity already in the task.
                finalHolder.iv_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        context.startActivity(new Intent(context, PersonalPageActivity.class).putExtra("username", list.get(position).getAuthor()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                });
                // The article image goes through the project's Glides helper with the same host
                // prefix and fixed arguments.
                Glides.ImageRad("http://img.example" + list.get(position).getImg(), holder.iv, 600, 400, 6);
                LogUtils.d("aaaaaaaaaa", "getView:asdsadsad " + list.get(position).getImg());
                // Author names longer than six characters are cut to six plus an ellipsis: a
                // nine-character name shows its first six and "...", while a name of exactly six
                // shows in full.
                if (list.get(position).getAuthor().length() > 6) {
                    holder.tv_name.setText(list.get(position).getAuthor().substring(0, 6) + "...");
                } else {
                    holder.tv_name.setText(list.get(position).getAuthor());
                }
                holder.tv_time.setText(list.get(position).getCreated_at());
                holder.tv_book.setText(list.get(position).getClassify());
                holder.tv_text.setText(list.get(position).getTitle());
                LogUtils.d(TAG, "111111getView: " + holder);
                LogUtils.d(TAG, "111111getView: " + holder.tv_zl);

                // A num outside 0 to 3 leaves tv_zl with whatever text the layout or the recycled
                // row already had.
                switch (num) {
                    case 0:
                        // For example, hit 12, discuss 3 and comment 1 give the three labels with
                        // 12, 3 and 1, joined by " · ".
                        holder.tv_zl.setText("点击" + list.get(position).getHit() + " · 评论" + list.get(position).getDiscuss() + " · 评文" + list.get(position).getComment());
                        break;
                    case 1:
                        LogUtils.d(TAG, "111111getView:  holder" + holder.tv_zl);
                        holder.tv_zl.setText("点击" + list.get(position).getHit());
                        break;
                    case 2:
                        holder.tv_zl.setText("评论" + list.get(position).getDiscuss());

                        break;
                    case 3:
                        holder.tv_zl.setText("评文" + list.get(position).getComment());
                        break;
                }
                break;

            case TYPE2:
                // The TYPE2 branch repeats the avatar, name and counts binding on the holder
                // without an article image; v is the final copy the Glide target needs.
                final ViewHorder_01 v = holder1;
                Glide.with(context)
                        .load("http://img.example" + list.get(position).getHead_img())
                        .asBitmap().centerCrop()
                        .placeholder(R.drawable.photo)
                        .into(new BitmapImageViewTarget(v.iv_top) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                v.iv_top.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                holder1.iv_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, PersonalPageActivity.class).putExtra("username", list.get(position).getAuthor()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                });
                if (list.get(position).getAuthor().length() > 6) {
                    holder1.tv_name.setText(list.get(position).getAuthor().substring(0, 6) + "...");
                } else {
                    holder1.tv_name.setText(list.get(position).getAuthor());
                }
                holder1.tv_time.setText(list.get(position).getCreated_at());
                holder1.tv_book.setText(list.get(position).getClassify());
                holder1.tv_text.setText(list.get(position).getTitle());
                LogUtils.d(TAG, "111111getView:  holder111" + holder);
                // Same num mapping as the image row.
                switch (num) {

                    case 0:
                        holder1.tv_zl.setText("点击" + list.get(position).getHit() + " · 评论" + list.get(position).getDiscuss() + " · 评文" + list.get(position).getComment());
                        break;
                    case 1:

                        LogUtils.d(TAG, "111111getView:  holder222" + holder);
                        holder1.tv_zl.setText("点击" + list.get(position).getHit());
                        break;
                    case 2:
                        holder1.tv_zl.setText("评论" + list.get(position).getDiscuss());

                        break;
                    case 3:
                        holder1.tv_zl.setText("评文" + list.get(position).getComment());

                        break;
                }
                break;
        }
        return convertView;
    }

    /**
     * Holder for TYPE1 rows, caching every child view getView writes, including the article image
     * iv.
     */
    class ViewHorder {
        TextView tv_name;
        TextView tv_time;
        TextView tv_book;
        TextView tv_text;
        TextView tv_zl;
        ImageView iv;
        ImageView iv_top;
    }

    /**
     * Holder for TYPE2 rows: the same fields without the article image, since that layout has
     * none.
     */
    class ViewHorder_01 {
        TextView tv_name;
        TextView tv_time;
        TextView tv_book;
        TextView tv_text;
        TextView tv_zl;
        ImageView iv_top;
    }
}
