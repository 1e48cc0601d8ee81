/*
 * Profile screen that shows the signed-in user's avatar and nickname and lets the user replace the
 * avatar. The avatar is replaced by a chain of callbacks: updateHeadImg starts the gallery or the
 * camera, onActivityResult passes the image to crop, and the crop result goes to uploadHeadImg.
 * The upload reply reaches mHandler as message 102, which calls updateUserInfo with the returned
 * URL. imgUri and tempFileCrop carry the crop output path from crop to its result. Logout clears
 * the application's login and company results.
 */
package com.velmevex.tankgps;

import static com.velmevex.tankgps.app.Constants.SERVER_PROJECT_URL;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kymjs.core.bitmap.client.BitmapCore;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.http.VolleyError;
import com.kymjs.rxvolley.toolbox.Loger;
import com.velmevex.tankgps.app.MyApplication;
import com.velmevex.tankgps.bean.UpdateResult;
import com.velmevex.tankgps.bean.UploadFileResult;

import java.io.File;

public class UserInfoActivity extends BaseActivity{

    private static final String TAG = "UserInfoActivity";

    private static final String UPDATEUSERINFOURL = SERVER_PROJECT_URL + "/wcarunion/usercs/updateUserInfo";
    private static final String UPLOADIMGURL = SERVER_PROJECT_URL + "/wcarunion/usercs/uploadHeadIcon";

    private ImageView headImg;

    private TextView nickTv;

    /**
     * Index 0 and index 1 are the cases handled in the dialog's click switch.
     */
    private String []items = new String[]{"选择本地图片","拍照"};

    /**
     * These three codes tell onActivityResult which step returned: gallery pick, camera shot or
     * crop.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;

    /**
     * The camera writes to this file, and onActivityResult reads the same name back to crop it.
     */
    private static final String IMAGE_FILE_NAME = "faceImage.jpeg";

    /**
     * Set in crop and read when the crop result arrives; its path is the file uploaded.
     */
    Uri imgUri;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so the
     * upload result is processed there. A null obj means no parsed reply and is ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // 头像上传结果
            if(msg.what == 102){
                if(msg.obj == null)
                    return;
                UploadFileResult uploadFileResult = (UploadFileResult) msg.obj;
                // On "1", the handler deletes the local crop file (the same name crop writes),
                // saves the relative URL to the profile, and reloads the avatar from
                // SERVER_PROJECT_URL plus that URL. Other codes do nothing.
                if("1".equals(uploadFileResult.getResultcode())){
                    File imgFile = new File(Environment.getExternalStorageDirectory(),"user_head_crop.JPEG");
                    if(imgFile != null){
                        imgFile.delete();
                    }
                    showText("头像上传成功,正在修改");
                    updateUserInfo(uploadFileResult.getUrl());
                    new BitmapCore.Builder().view(headImg).url(SERVER_PROJECT_URL+uploadFileResult.getUrl()).doTask();
                }
            }
        }

    };

    /**
     * Holds the current crop output file; crop deletes the previous one before making a new one.
     */
    File tempFileCrop = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setTitle("我的资料");
        headImg = findViewById(R.id.headImg);
        nickTv = findViewById(R.id.nickTv);
        // loginResult comes from the base activity; with no signed-in user the views keep their
        // layout defaults.
        if(loginResult != null){
            new BitmapCore.Builder().view(headImg).url(SERVER_PROJECT_URL+loginResult.getUserheadimage()).doTask();
            nickTv.setText(""+loginResult.getNick());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the shared login result on return to this screen, so changes made elsewhere
        // while it was stopped are shown.
        loginResult = MyApplication.getInstance().getLoginResult();
        if(loginResult != null){
            new BitmapCore.Builder().view(headImg).url(SERVER_PROJECT_URL+loginResult.getUserheadimage()).doTask();
            nickTv.setText(""+loginResult.getNick());
        }
    }

    public void updateHeadImg(View view) {
        // 创建
        new AlertDialog.Builder(this)
                // 标题
                .setTitle("设置头像")
                // 内容
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0://从图库选择图片
                                Intent i = new Intent();
                                i.setType("image/*");
                                i.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(i, IMAGE_REQUEST_CODE);
                                break;
                            case 1://照相获取图片
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // 判断存储卡是否可用，存储照片文件
                                if (hasSdcard()) {
                                    // With storage mounted, the photo goes to IMAGE_FILE_NAME;
                                    // otherwise no output file is given, and the camera result
                                    // branch checks storage again before cropping.
                                    intentFromCapture.putExtra("orientation",0);
                                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(Environment
                                                    .getExternalStorageDirectory(),
                                                    IMAGE_FILE_NAME)));
                                }

                                startActivityForResult(intentFromCapture,
                                        CAMERA_REQUEST_CODE);
                                break;
                            default:
                                break;

                        }
                    }
                })
                // 负面按钮
                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                // 显示
                .show();
    }

    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; any other state, such as read-only, returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: requestCode:"+requestCode);
        // Any result except cancel is processed.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:// 如果是直接从相册获取
                    crop(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:// 如果是调用相机拍照时
                    if (hasSdcard()) {
                        File tempFile = new File(Environment.getExternalStorageDirectory(),IMAGE_FILE_NAME);
                        crop(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                    }
                    break;
                case RESULT_REQUEST_CODE:// 裁剪图片后的处理
                    // crop asked for return-data false and output to imgUri, so the cropped image
                    // is read from that file path rather than from the Intent.
                    uploadHeadImg(imgUri.getPath());
                    break;
                default:
                    break;

            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     */
    public void crop(Uri uri) {
        Log.d(TAG, "crop: uri："+uri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("scale",true);
        // Together with aspectX/aspectY 1:1, this requests a 320×320 square image.
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        // Removes the previous crop file so only one copy of user_head_crop.JPEG is left.
        if(tempFileCrop != null){
            tempFileCrop.delete();
            tempFileCrop = null;
        }
        tempFileCrop= new File(Environment.getExternalStorageDirectory(), "user_head_crop.JPEG");
        imgUri = Uri.fromFile(tempFileCrop);
        intent.putExtra("output", imgUri);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 上传头像
     */
    private void uploadHeadImg(String path) {
        HttpParams params = new HttpParams();
        // The cropped file is sent under the "image" key.
        params.put("image",new File(path));
        RxVolley.post(UPLOADIMGURL, params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Loger.debug("请求到的数据:" + t);
                UploadFileResult uploadFileResult = null;
                if (t != null) {
                    Gson gson = new Gson();
                    uploadFileResult = gson.fromJson(t,UploadFileResult.class);
                }
                // The message is sent even when the body was null, and the handler then ignores
                // it.
                Message msg = new Message();
                msg.what = 102;
                msg.obj = uploadFileResult;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // An upload failure is only logged, and no message reaches the handler, so the
                // user sees nothing.
                Log.d(TAG, "onFailure: ");
            }
        });
    }

    /**
     * 通过修改接口更新用户信息的头像
     */
    private void updateUserInfo(final String imgUrl){
        HttpParams params = new HttpParams();
        // Assumes a signed-in user, since loginResult is read without a check here.
        params.put("userid",loginResult.getUserid());
        params.put("userheadimage",imgUrl);
        RxVolley.post(UPDATEUSERINFOURL,params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Loger.debug("请求到的数据:"+t);
                UpdateResult updateResult = null;
                if(t != null){
                    Gson gson = new Gson();
                    updateResult =gson.fromJson(t,UpdateResult.class);
                }
                if(updateResult != null && "1".equals(updateResult.getResultcode())){
                    // Updates the application-wide login result, so onRestart and other screens
                    // see the new avatar path.
                    MyApplication.getInstance().getLoginResult().setUserheadimage(imgUrl);
                    showText("头像修改成功");
                }else{
                    showText("头像修改失败");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                Log.d(TAG, "onFailure: ");
                showText("头像修改失败");
            }
        });
    }

    /**
     * 注销登录.
     */
    public void logout(View view) {
        // Clearing both results signs the user out of the app before the screen closes.
        MyApplication.getInstance().setCompanyResult(null);
        MyApplication.getInstance().setLoginResult(null);
        finish();
    }

    /**
     * 修改昵称
     */
    public void uddateNick(View view) {
        startActivity(new Intent(this,UpdateNickActivity.class));
    }
}
