/*
 * initData rebuilds the album list in the shared MCSelectImageHelper by walking the Pictures and
 * DCIM folders recursively. The grid shows that list, decoding and caching one thumbnail per path,
 * and taps toggle entries in the helper's selected map. Both the finish button and a passed camera
 * photo start UploadPhotoTask. That task uploads the ticked paths in album order and writes the
 * results back into the helper. All selection and upload state therefore lives in the helper
 * singleton, not in this screen.
 */
package com.brasanix.base.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.brasanix.base.activity.helper.MCSelectImageHelper;
import com.brasanix.forum.android.model.UploadPictureModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.MCPhoneUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the pictures of the device's picture folders. The ticked ones are uploaded, the uploaded
 * ones recorded in MCSelectImageHelper, and the screen closes. A picture passed as the extra
 * "photoPath" (a camera photo) is ticked and uploaded at once.
 */
public class BasePhotoListActivity extends BaseFragmentActivity {

    /**
     * The helper is a shared singleton holding the album list, the ticked map, the upload map and
     * the upload list, so these outlive this screen.
     */
    private MCSelectImageHelper helper = MCSelectImageHelper.getInstance();
    /**
     * Thumbnails are kept by path for the life of the screen, so scrolling back does not decode
     * them again; entries are never removed.
     */
    private HashMap<String, Bitmap> thumbs = new HashMap<String, Bitmap>();
    private long boardId;
    private String photoPath;
    private GridView photoGrid;
    private Button finishBtn;
    private BaseAdapter photoAdapter;

    @Override
    protected void initData() {
        // boardId is 0 when the extra is missing, and it is passed to every upload.
        boardId = getIntent().getLongExtra("boardId", 0L);
        photoPath = getIntent().getStringExtra("photoPath");
        // The album list is rebuilt each time the screen opens. Existing ticks in the selected map
        // are kept unless a camera photo is given.
        helper.getPictureAlbumList().clear();
        findPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        findPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        if (photoPath != null) {
            // The camera photo goes first in the grid and becomes the only ticked picture, so the
            // automatic upload sends only that photo.
            helper.getPictureAlbumList().add(0, photoPath);
            helper.getSelectedMap().clear();
            helper.getSelectedMap().put(photoPath, true);
        }
    }

    private void findPictures(File dir) {
        // listFiles returns null when the folder is missing or cannot be read, and that folder is
        // then skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Sorting by path gives a stable order. Subfolders are walked at their sorted position, so
        // their pictures appear between the files on either side of them.
        Arrays.sort(files);
        for (File file : files) {
            // Lower-casing the name lets the extension check match IMG.JPG as well as img.jpg.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findPictures(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                helper.getPictureAlbumList().add(file.getAbsolutePath());
            }
        }
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_photo_list_activity"));
        photoGrid = (GridView) findViewById(resource.getViewId("mc_forum_photo_grid"));
        finishBtn = (Button) findViewById(resource.getViewId("mc_forum_photo_finish_btn"));
        // This is the 100dp cell side in pixels, and it is also the decode target size for the
        // thumbnails.
        final int size = MCPhoneUtil.getRawSize(this, TypedValue.COMPLEX_UNIT_DIP, 100);
        photoAdapter = new BaseAdapter() {
            public int getCount() {
                return helper.getPictureAlbumList().size();
            }

            public Object getItem(int position) {
                return helper.getPictureAlbumList().get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                String path = helper.getPictureAlbumList().get(position);
                // A recycled cell handed back by the grid is reused instead of creating a new
                // ImageView.
                ImageView img = convertView == null ? new ImageView(BasePhotoListActivity.this) : (ImageView) convertView;
                img.setLayoutParams(new AbsListView.LayoutParams(size, size));
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setPadding(8, 8, 8, 8);
                // A ticked picture gets a blue frame.
                img.setBackgroundColor(helper.getSelectedMap().containsKey(path) ? 0xFF3388FF : 0);
                // Each path is decoded on its first showing. A null result from a failed decode is
                // cached as well, so that picture is not tried again.
                if (!thumbs.containsKey(path)) {
                    thumbs.put(path, decodeFile(path, size));
                }
                img.setImageBitmap(thumbs.get(path));
                return img;
            }
        };
        photoGrid.setAdapter(photoAdapter);
    }

    @Override
    protected void initWidgetActions() {
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = helper.getPictureAlbumList().get(position);
                // remove returns null when the path was not ticked. One lookup therefore both
                // unticks a ticked picture and shows that an unticked one must now be ticked.
                if (helper.getSelectedMap().remove(path) == null) {
                    helper.getSelectedMap().put(path, true);
                }
                // Redraws the grid so the blue frames follow the new ticks.
                photoAdapter.notifyDataSetChanged();
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new UploadPhotoTask().execute();
            }
        });
        // A camera photo is uploaded without waiting for a tap; by this point initData has already
        // made it the only ticked picture.
        if (photoPath != null) {
            new UploadPhotoTask().execute();
        }
    }

    /** Decodes the picture scaled down by a power of two to about maxSide pixels. */
    public static Bitmap decodeFile(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture size and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample size halves the picture while the halved longer side still reaches maxSide.
        // For 4000x3000 with maxSide 480: 4000/2=2000, /4=1000 and /8=500 all pass, but /16=250
        // fails. inSampleSize is then 8, giving about 500x375 pixels.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The second pass decodes the pixels at that sample size; it returns null when the file
        // cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    private class UploadPhotoTask extends AsyncTask<Void, Void, List<UploadPictureModel>> {

        @Override
        protected void onPreExecute() {
            // Passing the task to the dialog means cancelling the dialog also cancels the upload.
            showProgressDialog("mc_forum_warn_upload_photo", this);
        }

        @Override
        protected List<UploadPictureModel> doInBackground(Void... params) {
            PostsService postsService = new PostsServiceImpl(BasePhotoListActivity.this);
            List<UploadPictureModel> uploaded = new ArrayList<UploadPictureModel>();
            // Paths are visited in album order and only ticked ones are uploaded, one at a time,
            // on this background thread.
            for (String path : helper.getPictureAlbumList()) {
                if (helper.getSelectedMap().containsKey(path)) {
                    UploadPictureModel model = postsService.uploadAttachment(
                            postsService.createUploadJson("image", path, boardId), path);
                    // A null model, or one whose pic path starts with "#", is left out of both the
                    // returned list and the upload map, and the loop moves on to the next picture.
                    if (model != null && !model.getPicPath().startsWith("#")) {
                        uploaded.add(model);
                        helper.getUploadPictureMap().put(path, model);
                    }
                }
            }
            return uploaded;
        }

        @Override
        protected void onPostExecute(List<UploadPictureModel> uploaded) {
            hideProgressDialog();
            // The upload list ends up holding only this run's uploads, and the uploaded flag is
            // set to true even when the list is empty.
            helper.getUploadList().clear();
            helper.getUploadList().addAll(uploaded);
            helper.setUploaded(true);
            finish();
        }
    }
}
