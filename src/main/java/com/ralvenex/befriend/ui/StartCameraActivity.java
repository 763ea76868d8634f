/*
 * Screen for adding a contact, either typed in or filled from a photo of a card. On create it
 * binds the views, checks the external storage state and, once write permission is held, opens the
 * system camera, which saves a JPEG into an images folder. When the photo comes back,
 * startRecognition passes the file path to the recognizer on a worker thread. The result returns
 * through recognitionHandler on the main thread and is parsed as JSON to fill the form fields. The
 * OK button checks login and name, builds a request map from the non-empty fields and sends it to
 * the server, closing the screen on success.
 */
package com.ralvenex.befriend.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvenex.befriend.R;
import com.ralvenex.befriend.TTApplication;
import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.eventbus.Event;
import com.ralvenex.befriend.http.BefriendApi;
import com.ralvenex.befriend.view.LoadingDialogHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartCameraActivity extends BaseObserverActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and must not be read before it.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.tv_change)
    AppCompatTextView tvChange;
    @BindView(R.id.img_right)
    AppCompatImageView imgRight;
    @BindView(R.id.act_add_connection_name)
    EditText actAddConnectionName;
    @BindView(R.id.act_add_connection_occupation)
    EditText actAddConnectionOccupation;
    @BindView(R.id.act_add_connection_telephone)
    EditText actAddConnectionTelephone;
    @BindView(R.id.act_add_connection_phone)
    EditText actAddConnectionPhone;
    @BindView(R.id.act_add_connection_company)
    EditText actAddConnectionCompany;
    @BindView(R.id.act_add_connection_website)
    EditText actAddConnectionWebsite;
    @BindView(R.id.act_add_connection_address)
    EditText actAddConnectionAddress;
    @BindView(R.id.act_add_connection_email)
    EditText actAddConnectionEmail;
    @BindView(R.id.act_add_connection_ok)
    Button actAddConnectionOk;
    /**
     * Created in initRecognizer and called from the RecognizeTask worker thread.
     */
    private com.gardanex.CloudManager recognizer;
    /**
     * Both flags come from initRecognizer's storage-state check; read-only media sets this flag
     * but not the writable one.
     */
    private boolean storageAvailable = false;
    private boolean storageWritable = false;
    private File imageFile = null;
    private String imagePath = null;
    /**
     * Written on the worker thread; the handler reads the copy placed in the message bundle rather
     * than this field.
     */
    private String recognizedResult = null;

    /**
     * Set by startRecognition and dismissed by recognitionHandler without a null check, so a
     * message of kind 0 must only follow startRecognition.
     */
    private ProgressDialog progressDialog;
    /**
     * A mode of 0 creates a new contact with addConnection. Any other value sends an edit through
     * updateConnection.
     */
    private int mode = 0;//0 持久化操作  1 更新数据

    /**
     * The camera opens right away only when storage is writable and permission is already held. If
     * permission is missing, the request goes out with request code 2, and
     * onRequestPermissionsResult opens the camera once it is granted; if storage is unavailable or
     * read-only, only a log line is written and the camera does not open from this path.
     */
    private void checkStoragePermission(final boolean isExternalAvailable, final boolean isExternalWritable) {
        // 检查SD卡写入权限是否可用
        if (!isExternalAvailable || !isExternalWritable) {
            Log.d("permission", "ExternalStorage can not be write  or unAvailable");
            return;
        }

        final int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Log.d("permission", "permissionCheck==" + permissionCheck);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // 没有权限
            // 检查是否需要向用户说明申请该权限的原因
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(StartCameraActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // showRationale is true after an earlier denial; the dialog explains the need before
            // asking again, and choosing no leaves the camera closed.
            if (showRationale) {
                // 获取权限
                new AlertDialog.Builder(this)
                        .setMessage("您拒绝过授予访问外部存储设备的权限,但是只有申请该权限,才能往外部存储设备写入数据,你确定要重新申请获取权限吗？")
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Code 2 must match the case in onRequestPermissionsResult, which
                                // opens the camera after the grant.
                                ActivityCompat.requestPermissions(StartCameraActivity.this, new String[]{
                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        }).setNegativeButton("no", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            } else {
                // 申请权限
                ActivityCompat.requestPermissions(this, new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }

        } else {
            openCamera();
        }

    }


    /**
     * Runs once from onCreate, so the camera opens as soon as the screen appears whenever
     * permission is already held.
     */
    private void initRecognizer() {
        //初始化识别器
        this.recognizer = new com.gardanex.CloudManager(StartCameraActivity.this, "YOUR_API_KEY");

        String state = Environment.getExternalStorageState();
        // Example: a mounted card gives available and writable both true; a read-only mount gives
        // true and false, which checkStoragePermission treats as unusable, as it does any other
        // state.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            this.storageAvailable = this.storageWritable = true;
        } else {
            if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                this.storageAvailable = true;
                this.storageWritable = false;
            } else {
                this.storageAvailable = this.storageWritable = false;
            }
        }
        // 检查写入SD卡或APP存储权限
        checkStoragePermission(this.storageAvailable, this.storageWritable);
    }


    /**
     * Recognition runs only when the network check passes and a photo path is set. Otherwise a
     * toast names the problem. The progress dialog shown here is dismissed by recognitionHandler.
     */
    private void startRecognition() {
        // 连接判断
        com.gardanex.NetworkState networkState = new com.gardanex.NetworkState(getApplication());
        String msg = "";
        if (networkState.isConnected()) {
            if (imagePath != null) {
                // The dialog goes into the field so that the handler can dismiss it when the
                // worker thread posts its message.
                progressDialog = ProgressDialog.show(StartCameraActivity.this, "", "正在识别请稍后......");
                RecognizeTask task = new RecognizeTask();
                // The recognizer call runs off the main thread, so its result must come back
                // through recognitionHandler rather than touch the views directly.
                new Thread(task).start();
                return;
            } else {
                msg = "请重新拍摄！";
            }
        } else {
            msg = "网络连接失败，请检查网络后重试！";
        }
        showToast(msg);
    }

    // 线程在后台运行，不会阻塞UI线程
    public class RecognizeTask implements Runnable {
        @Override
        public void run() {
            try {
                recognizedResult = recognizer.encrypt("auto", imagePath);
            } catch (Exception e) {
                // A failed call sends null on, never the previous card's result.
                recognizedResult = null;
            }

            Bundle bundle = new Bundle();
            // The key "responce" must match the spelling read in recognitionHandler.
            bundle.putString("responce", recognizedResult);

            // what = 0 selects the result branch in recognitionHandler, and the bundle carries the
            // string so the handler does not read the shared field.
            Message m = new Message();
            m.what = 0;
            m.setData(bundle);

            // The handler was created on the main thread during construction, so the dialog
            // dismissal and the setText calls run there, not on this worker thread.
            recognitionHandler.sendMessage(m);

        }
    }

    // Handler接收Runnable的信息
    private Handler recognitionHandler = new Handler() {

        // Kind 0 carries the recognizer output and kind 1 closes the screen. The form is filled
        // only from a JSON object whose code is the string "0". From each of the eight arrays only
        // the first entry is used, and an empty array leaves that field as typed. Example:
        // {"code":"0","name":["A"],"title":[],...} sets the name and keeps the occupation field
        // unchanged.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    Bundle bundle = msg.getData();

                    if (bundle != null) {
                        String responceJson = bundle.getString("responce");
                        if (responceJson == null) {
                            showToast("识别失败，请重试或手动添加！");
                            break;
                        }
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responceJson);

                            // getString and getJSONArray throw when a key is absent. Since all
                            // eight arrays are read before any setText, one missing key leaves
                            // every field unchanged and ends in the catch below, which shows no
                            // toast.
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {
                                //-----------解析json结构---------------------------------------
                                JSONArray nameJsonArray = jsonObject.getJSONArray("name");
                                JSONArray titleJsonArray = jsonObject.getJSONArray("title");
                                JSONArray mobileJsonArray = jsonObject.getJSONArray("mobile");
                                JSONArray telJsonArray = jsonObject.getJSONArray("tel");
                                JSONArray compJsonArray = jsonObject.getJSONArray("comp");
                                JSONArray webJsonArray = jsonObject.getJSONArray("web");
                                JSONArray addrJsonArray = jsonObject.getJSONArray("addr");
                                JSONArray emailJsonArray = jsonObject.getJSONArray("email");

                                if (nameJsonArray.length() > 0) {
                                    actAddConnectionName.setText(nameJsonArray.getString(0));
                                }
                                if (titleJsonArray.length() > 0) {
                                    actAddConnectionOccupation.setText(titleJsonArray.getString(0));
                                }
                                if (mobileJsonArray.length() > 0) {
                                    // mobile fills the telephone field and tel fills the phone
                                    // field; onViewClicked maps them back to mobile and telephone,
                                    // so a recognized number round-trips under its original key.
                                    actAddConnectionTelephone.setText(mobileJsonArray.getString(0));
                                }
                                if (telJsonArray.length() > 0) {
                                    actAddConnectionPhone.setText(telJsonArray.getString(0));
                                }
                                if (compJsonArray.length() > 0) {
                                    actAddConnectionCompany.setText(compJsonArray.getString(0));
                                }
                                if (webJsonArray.length() > 0) {
                                    actAddConnectionWebsite.setText(webJsonArray.getString(0));
                                }
                                if (addrJsonArray.length() > 0) {
                                    actAddConnectionAddress.setText(addrJsonArray.getString(0));
                                }
                                if (emailJsonArray.length() > 0) {
                                    actAddConnectionEmail.setText(emailJsonArray.getString(0));
                                }


                            } else {
                                showToast("识别失败，请重试或手动添加！");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    finish();
                    break;
            }
        }
    };


    /**
     * Builds a new path named by the current time in milliseconds under an images folder in
     * external storage, so each shot gets its own file. The path is kept in imageFile, which
     * onActivityResult reads when the camera returns.
     */
    private void openCamera() {
        String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/images";
        File imageDir = new File(tempPath);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        // 将图片保存在路径Environment.getExternalStorageDirectory()/images下
        String imageFileName = System.currentTimeMillis() + ".jpg";
        String imageFilePath = tempPath + "/" + imageFileName;
        this.imageFile = new File(imageFilePath);

        if (imageFile == null) {
            // 无法创建文件
            showToast("无法创建图片文件，请确保开启了 SD 卡权限");
            return;
        }

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Before Android N a file URI is passed directly. From N on, a file URI in an intent
            // throws FileUriExposedException, so the path is registered in MediaStore and the
            // returned content URI is given to the camera, with read and write grants.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            startActivityForResult(intent, 1);
        } catch (RuntimeException e) {
            e.printStackTrace(System.err);
            showToast("请打开手机中该软件的调用系统相机的权限！");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.ManageApplications");
            intent.setComponent(settings);
            StartCameraActivity.this.startActivity(intent);
        }
    }

    /**
     * Request code 1 is the shot started by openCamera. Code 2 takes an image Uri from data, looks
     * up its file path in MediaStore, falls back to the Uri's own path when the query returns no
     * cursor, and then starts recognition.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 调用系统相机拍照，拍好后回到本应用需要在此接收获得的图片数据，并存储图片绝对路径
        switch (requestCode) {
            case 1:
                // 获取图片绝对路径
                imagePath = this.imageFile.getAbsolutePath();
                // 调用文字识别操作
                if (resultCode == RESULT_OK) {
                    startRecognition();
                }
                break;
            case 2:
                if (data != null) {
                    Uri uri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    String picPath;

                    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null,
                            null);

                    if (cursor != null) {
                        int columnIndex = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        picPath = cursor.getString(columnIndex);
                    } else {
                        picPath = data.getData().getPath();
                    }

                    this.imagePath = picPath;
                    System.out.println(imagePath);
                    //调用文字识别操作
                    startRecognition();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_camera);
        ButterKnife.bind(this);
        setupToolbar(toolbar);
        this.tvTitle.setText("添加人脉");
        initRecognizer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home item is acted on, yet true is returned for every item, which
        // marks any other item as handled too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 2, the storage request from checkStoragePermission, is handled: a grant opens
        // the camera, while a denial or an empty result, as from a cancelled request, shows a
        // toast.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  // Permission is granted
                    openCamera();
                } else {
                    showToast("请打开手机中该软件的调用系统相机的权限！");
                }
                break;
        }

    }

    @Override
    protected void handleEvent(Event event) {

    }

    /**
     * Returns an empty array rather than null; together with the empty handleEvent, no event
     * affects this screen.
     */
    @Override
    protected String[] getObservedEventNames() {
        return new String[0];
    }


    /**
     * Requires a logged-in user with a user object and a non-empty name. Form fields map to server
     * keys as follows: the telephone field to mobile, the phone field to telephone, company to
     * companyName and website to networkStation.
     */
    @OnClick(R.id.act_add_connection_ok)
    public void onViewClicked() {
        if (TTApplication.authBean == null) {
            showToast("请先登录");
            return;
        }

        if (TTApplication.authBean.getTtUser() == null) {
            showToast("请先登录");
            return;
        }
        if (TextUtils.isEmpty(actAddConnectionName.getText().toString())) {
            showToast("请输入姓名！");
            return;
        }
        // userId is always sent; every other key appears only for a field with text, so an empty
        // field is left out of the request rather than sent as an empty string.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TTApplication.authBean.getTtUser().getUserId());
        if (!TextUtils.isEmpty(actAddConnectionName.getText().toString())) {
            map.put("name", actAddConnectionName.getText().toString());
        }
        if (!TextUtils.isEmpty(actAddConnectionOccupation.getText().toString())) {
            map.put("occupation", actAddConnectionOccupation.getText().toString());
        }
        if (!TextUtils.isEmpty(actAddConnectionCompany.getText().toString())) {
            map.put("companyName", actAddConnectionCompany.getText().toString());
        }
        if (!TextUtils.isEmpty(actAddConnectionPhone.getText().toString())) {
            map.put("telephone", actAddConnectionPhone.getText().toString());
        }
        if (!TextUtils.isEmpty(actAddConnectionTelephone.getText().toString())) {
            map.put("mobile", actAddConnectionTelephone.getText().toString());
        }
        if (!TextUtils.isEmpty(actAddConnectionEmail.getText().toString())) {
            map.put("email", actAddConnectionEmail.getText().toString());
        }
        if (!TextUtils.isEmpty(actAddConnectionAddress.getText().toString())) {
            map.put("address", actAddConnectionAddress.getText().toString());
        }
        if (!TextUtils.isEmpty(actAddConnectionWebsite.getText().toString())) {
            map.put("networkStation", actAddConnectionWebsite.getText().toString());
        }

        // With mode 0 a loading dialog covers the request and is dismissed in both callbacks; the
        // update branch shows no dialog.
        if (mode == 0) {
            //持久化
            LoadingDialogHelper.show(this, "正在添加人脉，请稍等....");
            // Only a response with a success HTTP status closes the screen; otherwise the screen
            // stays open with the entered data.
            BefriendApi.addConnection(map, new Callback<BaseRespone>() {
                @Override
                public void onFailure(Call<BaseRespone> call, Throwable t) {
                    LoadingDialogHelper.dismiss();
                    showToast("添加人脉失败,请稍后再试");
                }

                @Override
                public void onResponse(Call<BaseRespone> call, Response<BaseRespone> response) {
                    LoadingDialogHelper.dismiss();
                    if (!response.isSuccessful()) {
                        showToast("添加人脉失败,请稍后再试");
                        return;
                    }
                    showToast("添加人脉成功");
                    finish();
                }
            });
        } else {//更新数据
            // Like the add branch, the update closes the screen on any success HTTP status without
            // reading the response body, and on failure leaves the entered data in place.
            BefriendApi.updateConnection(map, new Callback<BaseRespone>() {
                @Override
                public void onFailure(Call<BaseRespone> call, Throwable t) {
                    showToast("修改人脉失败");
                }

                @Override
                public void onResponse(Call<BaseRespone> call, Response<BaseRespone> response) {
                    if (!response.isSuccessful()) {
                        showToast("修改人脉失败");
                        return;
                    }
                    showToast("修改人脉成功");
                    finish();
                }
            });
        }


    }
}
