/*
 * Shows a list of UpLoadImage entries as image tiles, each with an optional delete button. Every
 * row inflates item_img anew. An entry whose path is exactly "addPic" shows the add icon. A path
 * containing "base64" is decoded inline. Any other path goes to ImageLoader. The adapter keeps the
 * caller's list reference rather than a copy of its own, and passes delete taps back by position
 * through the deleteCallback given to the constructor.
 */
package com.ixsario.daieducation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.entity.UpLoadImage;
import com.ixsario.daieducation.util.ImageLoader;

import java.io.FileInputStream;
import java.util.List;

public class promoteAdapter extends BaseAdapter{
    private Context context;
    /**
     * Shared with the caller, so edits made there appear after the adapter is told to refresh.
     */
    private List<UpLoadImage> img_pathList;
    private deleteCallback callback;

    public promoteAdapter(Context context,List<UpLoadImage> img_pathList,deleteCallback callback) {
        super();
        this.context = context;
        this.img_pathList =img_pathList;
        this.callback=callback;
    }

    @Override
    public int getCount() {
        return img_pathList.size();
    }

    @Override
    public Object getItem(int position) {
        return img_pathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier entry is removed.
        return position;
    }

    /**
     * Gets the position of the tapped row, leaving any change to the list to the implementer.
     */
    public interface deleteCallback{
        void deleteClick(int pos);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new holder and view are built on every call, so the tag set
        // below is never read back here.
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.item_img, null);
        holder.img_pic = (ImageView) convertView.findViewById(R.id.img_item);
        holder.img_delete=(ImageView)convertView.findViewById(R.id.img_delete);
        convertView.setTag(holder);
        // For the "addPic" entry, delete-button visibility is left as the layout defines it.
        if(img_pathList.get(position).imagePath.equals("addPic")){
            holder.img_pic.setImageResource(R.drawable.img_add);
        }else{
            if(img_pathList.get(position).imagePath.contains("base64")) {
                // A "base64" string shorter than 50 characters gets the pictures_no placeholder
                // instead of a decode attempt.
                if(img_pathList.get(position).imagePath.length()<50){
                    holder.img_pic.setImageResource(R.drawable.pictures_no);
                }else{
                    holder.img_pic.setImageBitmap(stringtoBitmap(img_pathList.get(position).imagePath));
                }
            }else{
                ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(img_pathList.get(position).imagePath,holder.img_pic);
            }
            if(img_pathList.get(position).isCanDel){
                holder.img_delete.setVisibility(View.VISIBLE);
            }else{
                holder.img_delete.setVisibility(View.GONE);
            }
        }
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound, so it indexes the list as it was
                // when the row was drawn.
                callback.deleteClick(position);
            }
        });
        return convertView;
    }

    class ViewHolder
    {
        private ImageView img_pic;
        private ImageView img_delete;
    }

    public Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap =null;
        try {
            FileInputStream fis = new FileInputStream(url);
             bitmap = BitmapFactory.decodeStream(fis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decodes the text after "base64,", so "data:image/png;base64,AAAA" decodes "AAAA". Without
     * that marker, indexOf gives -1 and decoding starts at index 6, dropping the first six
     * characters. Bad Base64 or unreadable image bytes leave null.
     */
    public Bitmap stringtoBitmap(String string){
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string.substring(string.indexOf("base64,")+"base64,".length(),string.length()),Base64.DEFAULT);
             bitmap =BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        }catch (Exception e){
            e.printStackTrace();
        }

        return bitmap;
    }
}
