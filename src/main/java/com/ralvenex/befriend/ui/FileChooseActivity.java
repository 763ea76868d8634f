/*
 * Lets the user pick up to a limited number of .jpg, .jpeg or .png files from device storage in a
 * grid, and returns their paths to the caller. onCreate reads the limit from the "max" entry of
 * the "data" bundle extra and then calls setupImageGrid. That method either starts LoadImagesTask
 * or first asks for storage permission; onRequestPermissionsResult starts the task once permission
 * is granted. The task fills the shared images list that grid clicks index into. selectedImages
 * holds the chosen paths, which drive both the counter button and the adapter's highlighting.
 * Pressing complete returns the paths under "images" with RESULT_OK.
 */
package com.ralvenex.befriend.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.adapter.ImageListAdapter;
import com.ralvenex.befriend.bean.FileInfo;
import com.ralvenex.befriend.util.AnimationHelper;
import com.ralvenex.befriend.util.FileUtils;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileChooseActivity extends AppCompatActivity {

    @BindView(R.id.file_list)
    GridView fileListView;
    @BindView(R.id.file_show)
    AppCompatButton fileShow;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.tv_change)
    AppCompatTextView tvChange;
    @BindView(R.id.top)
    Toolbar toolbar;
    @BindView(R.id.complete)
    AppCompatButton complete;

    private ImageListAdapter imageAdapter;
    /**
     * Filled by LoadImagesTask. Grid positions index directly into this list.
     */
    private List<FileInfo> images;
    /**
     * Chosen paths in the order they were picked. Clicks toggle membership, so a path never
     * appears twice.
     */
    private ArrayList<String> selectedImages = new ArrayList<String>();
    /**
     * Both branches format R.string.choose with the current count. An empty selection shows 0.
     */
    public void updateSelectionButton() {
        if (selectedImages.size() > 0) {
            int count = selectedImages.size();
            fileShow.setText(getString(R.string.choose , count));
        } else {
            fileShow.setText(getString(R.string.choose,0));
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * The default of 1 stays in place when the caller passes no "max" value.
     */
    private int maxSelectCount = 1;

    private void setupImageGrid() {
        String readImagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
        int permissionCheck = ContextCompat.checkSelfPermission(this, readImagePermission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Request code 1000 must match the check in onRequestPermissionsResult, which then
            // starts the load.
            ActivityCompat.requestPermissions(this, new String[]{readImagePermission}, 1000);
        } else {
            new LoadImagesTask(this,2).execute();
        }
        // 单击图片
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                FileInfo info = images.get(position);
                String imagePath = info.getFilePath();
                if (selectedImages.contains(imagePath)) { // Image already selected
                    selectedImages.remove(imagePath);
                    updateSelectionButton();
                } else { // Image currently not selected
                    // The limit is checked only when adding. With max 1 and one image already
                    // chosen, tapping a different image shows a toast. Tapping the chosen image
                    // removes it, after which another can be picked.
                    if (selectedImages.size() >= maxSelectCount) {
                        Toast.makeText(FileChooseActivity.this, String.format("最多只能选择 %d 张图！", maxSelectCount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedImages.add(imagePath);
                    View shortcutImage = view.findViewById(R.id.iv_shortcut);
                    // Animates the tapped thumbnail toward the counter button as visual feedback.
                    // It does not affect the selection.
                    AnimationHelper.flyView(FileChooseActivity.this, shortcutImage, fileShow, null);
                    updateSelectionButton();
                }

                // The adapter gets the current list and redraws so the selection marks match
                // selectedImages.
                imageAdapter.setSelectedPaths(selectedImages);
                imageAdapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is acted on, but the method returns true for every item.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) { // Read external storage
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The task that was skipped in setupImageGrid runs here once access is granted. A
                // denial only shows a toast and leaves the grid empty.
                new LoadImagesTask(this,2).execute();
            } else { // Permission denied
                Toast.makeText(this,"请先运行权限", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_choose);
        ButterKnife.bind(this);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

        }
        this.tvTitle.setText("选择照片");
        try {
            // Without a "data" bundle, getBundleExtra returns null and the getInt call throws. The
            // catch keeps maxSelectCount at 1.
            Bundle intentParams = getIntent().getBundleExtra("data");
            this.maxSelectCount = intentParams.getInt("max", 1);

        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        updateSelectionButton();
        setupImageGrid();
    }

    @OnClick({R.id.complete, R.id.file_show})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.complete:
                // This loop only logs each path and its file length. It does not change what is
                // returned.
                for(int i = 0 ; i < selectedImages.size() ; i++){
                    String path = selectedImages.get(i);
                    Logger.debug("文件长度:"+path);
                    File file = new File(path);
                    Logger.debug("文件长度:"+file.length());
                }
                Intent intent = new Intent();
                // The caller reads the chosen paths under the "images" key. The list may be empty
                // if nothing was selected.
                intent.putStringArrayListExtra("images",selectedImages);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.file_show:
                break;
        }
    }


    /**
     * Loads the image list off the main thread between a loading dialog shown in onPreExecute and
     * closed in onPostExecute.
     */
    class LoadImagesTask extends AsyncTask<String, Integer, List<FileInfo>> {
        Context context = null;
        List<FileInfo> images = null;
        public LoadImagesTask(Context context, int imageType) {
            this.context = context;
        }
        protected List<FileInfo> doInBackground(String... contentTypes) {
            // Runs in the background and also writes the activity's images field, which grid
            // clicks later read.
            images = FileUtils.queryFiles(context, new String[]{".jpg" , ".jpeg" , ".png"});
            FileChooseActivity.this.images = images;
            return images;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            LoadingDialogHelper.show(FileChooseActivity.this,"正在加载图片....");
        }
        protected void onPostExecute(List<FileInfo> result) {
            LoadingDialogHelper.dismiss();
            // An empty or null result closes the dialog but sets no adapter, so the grid stays
            // blank.
            if (images != null && images.size() > 0) {
                imageAdapter = new ImageListAdapter(context, images);
                fileListView.setAdapter(imageAdapter);
            }
        }
    }
}
