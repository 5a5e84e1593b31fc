/*
 * Supplies the fixed list of color-matrix filters for the filter strip. Each entry pairs a sample
 * drawable, used as its thumbnail, with a name and a float array from ColorMatrixValues. Entries
 * are added once in the constructor, so list positions are stable and the strip's click position
 * maps straight to getColorMatrix. Position 0 holds a null matrix for the unfiltered original.
 * Rows are recycled through a ViewHodler stored as the view tag.
 */
package com.norritia.missport.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norritia.missport.R;

import java.util.ArrayList;
import java.util.List;

public class MatrixImageFilterAdapter extends BaseAdapter {

    /**
     * Insertion order in addFilters fixes each filter's position, which callers use as its
     * identifier.
     */
    private List<FilterInfo> mFilterList = new ArrayList<>();
    private LayoutInflater mInflater;

    /**
     * Holder for one filter; getView displays only its sample image.
     */
    private class FilterInfo {
        private String mName = "";
        private float[] mMatrixValue;
        private int mSampleResourceId;

        public FilterInfo(int sampleResourceId, String name, float[] matrixValue) {
            setName(name);
            setMatrixValue(matrixValue);
            setSampleResourceId(sampleResourceId);
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public float[] getMatrixValue() {
            return mMatrixValue;
        }

        public void setMatrixValue(float[] matrixValue) {
            this.mMatrixValue = matrixValue;
        }

        public int getSampleResourceId() {
            return mSampleResourceId;
        }

        public void setSampleResourceId(int sampleResourceId) {
            mSampleResourceId = sampleResourceId;
        }
    }

    public MatrixImageFilterAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        addFilters();
    }

    private void addFilters() {

        // The null matrix makes this entry mean "no filter", and ProcessImageWithMatrixTask
        // returns the bitmap unchanged for it.
        mFilterList.add(new FilterInfo(R.drawable.image_filter_1, "原图", null));
        mFilterList.add(new FilterInfo(R.drawable.image_filter_2, "LOMO",
                ColorMatrixValues.colormatrix_lomo));
        mFilterList.add(new FilterInfo(R.drawable.image_filter_3, "黑白",
                ColorMatrixValues.colormatrix_heibai));
        mFilterList.add(new FilterInfo(R.drawable.image_filter_4, "复古",
                ColorMatrixValues.colormatrix_fugu));
        mFilterList.add(new FilterInfo(R.drawable.image_filter_5, "哥特",
                ColorMatrixValues.colormatrix_gete));
        mFilterList.add(new FilterInfo(R.drawable.image_filter_6, "锐色",
                ColorMatrixValues.colormatrix_ruise));
        mFilterList.add(new FilterInfo(R.drawable.image_filter_7, "淡雅",
                ColorMatrixValues.colormatrix_danya));
        mFilterList.add(new FilterInfo(R.drawable.image_filter_8, "酒红",
                ColorMatrixValues.colormatrix_jiuhong));
        mFilterList.add(new FilterInfo(R.drawable.image_filter_9, "清宁",
                ColorMatrixValues.colormatrix_qingning));
        mFilterList.add(new FilterInfo(R.drawable.image_filter_10, "浪漫",
                ColorMatrixValues.colormatrix_langman));
        mFilterList.add(new FilterInfo(R.drawable.image_filter_11, "光晕",
                ColorMatrixValues.colormatrix_guangyun));
        mFilterList.add(new FilterInfo(R.drawable.image_filter_12, "蓝调",
                ColorMatrixValues.colormatrix_landiao));
        mFilterList.add(new FilterInfo(R.drawable.image_filter_13, "梦幻",
                ColorMatrixValues.colormatrix_menghuan));
        mFilterList.add(new FilterInfo(R.drawable.image_filter_14, "夜色",
                ColorMatrixValues.colormatrix_yese));

    }

    @Override
    public int getCount() {
        return mFilterList.size();
    }

    @Override
    public FilterInfo getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        if (position < mFilterList.size()) {
            return mFilterList.get(position);
        } else {
            return null;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View layout = null;
        ImageView imageview;
        // A new row is inflated only when no recycled view is given. Otherwise the ImageView is
        // taken from the tag, skipping another findViewById.
        if (convertView == null) {
            // 实例化列表项的View
            layout = mInflater.inflate(R.layout.listitem_image_process_filter, null);
            // 找到ImageView
            imageview = (ImageView) layout.findViewById(R.id.image);
            ViewHodler vh = new ViewHodler();
            vh.imageView = imageview;
            // 设置标签
            layout.setTag(vh);
        } else {
            layout = convertView;
            ViewHodler vh = (ViewHodler) convertView.getTag();
            imageview = vh.imageView;
        }
        // Every row, new or recycled, is reset to its own sample image, so recycled rows do not
        // keep a previous filter's thumbnail.
        int sampleResourceid = mFilterList.get(position).getSampleResourceId();
        imageview.setImageResource(sampleResourceid);
        return layout;
    }

    public static class ViewHodler {
        ImageView imageView;
    }

    /**
     * Returns the stored array reference itself, which is null at position 0.
     */
    public float[] getColorMatrix(int position) {
        FilterInfo filterInfo = getItem(position);
        return filterInfo.getMatrixValue();
    }
}
