/*
 * A fragment that shows a questionnaire question's photos in a grid and opens a gallery at the
 * tapped photo. The question comes from the "data" argument, and its photos list is set to an
 * empty list when null, so the adapter can size itself from it. imageList is built from the same
 * photos in the same order, so a grid position is also the right index into the gallery's list.
 * The adapter loads each cell's image through DMSImg, using a placeholder drawable while it loads.
 */
package com.miterex.dms.ui.activity.visit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.QustionModel;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SdVisitQtPhoto extends BaseFragment {
    private View root;
    private GridView gridView;
    /**
     * Deserialized from the arguments, and its photos list is read directly by MyAdapter for the
     * count and each cell.
     */
    private QustionModel.Qt_Question question;

    /**
     * One FKImgData per photo, carrying only PhotoUrl, in the shape the gallery page receives.
     */
    private List<FKImgData> imageList;//图片

    public SdVisitQtPhoto() {
        this.setPageName(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            // Inflated once and reused. On later calls it is detached from its old parent first,
            // because a View can have only one parent.
            root = View.inflate(manageActivity, R.layout.zcbf_qphoto_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // The empty listener makes root clickable, so taps on blank areas do not reach views
        // behind this page.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        TextView tvTitle = (TextView) root.findViewById(R.id.txtTop);
        tvTitle.setText("问卷照片");

        question = (QustionModel.Qt_Question) getArguments().getSerializable("data");
        imageList = new ArrayList<FKImgData>();
        // Guarantees a non-null list, so photos.size() in this method and in getCount can be
        // called without a null check.
        if (question.photos == null) {
            question.photos = new ArrayList<>();
        }

        if (question != null) {
            if (question.photos.size() > 0) {
                for (int i = 0; i < question.photos.size(); i++) {
                    FKImgData data = new FKImgData();
                    data.PhotoUrl = question.photos.get(i).Photo;
                    imageList.add(data);
                }
            }
        }

        gridView = (GridView) root.findViewById(R.id.grid);
        gridView.setAdapter(new MyAdapter());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                PictureGalleryMain fragment = new PictureGalleryMain();
                Bundle bundle = new Bundle();
                // The position indexes imageList directly, which works because imageList mirrors
                // question.photos one-to-one.
                bundle.putInt("currPosition", position);
                bundle.putSerializable("imageList", (Serializable) imageList);
                openPage(fragment, bundle);
            }
        });

        return root;
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return question.photos.size();
        }

        @Override
        public Object getItem(int position) {
            return question.photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // ViewHolder pattern: a recycled convertView keeps its ImageView in the tag, so
            // findViewById runs only when a cell is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(manageActivity,
                        R.layout.zcbf_qphoto_item1, null);
                holder = new ViewHolder();
                holder.ivImg = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Called on every bind, including recycled cells, so a reused cell gets its new photo.
            // The URL is formed from DMSImg's base path and the photo's Photo value, with
            // R.drawable.tupian as the placeholder.
            DMSImg.create().loadImage(manageActivity, holder.ivImg,
                    R.drawable.tupian, DMSImg.getImgUrlPath(),
                    question.photos.get(position).Photo);

            return convertView;
        }

        private class ViewHolder {
            private ImageView ivImg;
        }

    }

}
