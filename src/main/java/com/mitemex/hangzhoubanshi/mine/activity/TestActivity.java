/*
 * Test screen that picks or shoots a photo and hands its file path to PhotoUtils.uploadPic.
 * choosePhoto starts a gallery pick with request code 1001. takePhoto creates an empty file under
 * DCIM, exposes it through a FileProvider URI and starts the camera with request code 1002. For
 * the camera, onActivityResult sends the file's path directly. A picked image's URI is first
 * copied into app storage by getFilePathFromURI, getFileName, copyFile and copyStream, and the
 * copy's path is sent. Failures on either path are logged and nothing is uploaded.
 */
package com.mitemex.hangzhoubanshi.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.mitemex.hangzhoubanshi.R;
import com.mitemex.hangzhoubanshi.tool.utils.PhotoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TestActivity extends AppCompatActivity {

    private Button picBtn;
    private Button caremaBtn;
    private Uri imageUri;
    /**
     * The camera's target file. It is a field because onActivityResult needs its path for code
     * 1002.
     */
    private File output;
    private PhotoUtils photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        initview();
    }

    private void initview(){
        picBtn = findViewById(R.id.picBtn);
        caremaBtn = findViewById(R.id.caremaBtn);
        caremaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        picBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhoto();
            }
        });
        // Built once the listeners are set. Results arrive only after a button tap, so photo
        // exists by then.
        photo = new PhotoUtils(this,1, UserInfoActivity.class.toString());
    }


    private void choosePhoto(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");//相片类型
        startActivityForResult(intent, 1001);
    }

    private void takePhoto(){
        // The DCIM folder in external storage is created if missing; the result of mkdir is not
        // checked.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM");
        if (!file.exists()) {
            file.mkdir();
        }

        // The camera writes to this file under DCIM, named after the current time in
        // milliseconds. It is created empty beforehand. If creating it fails, the error is only
        // printed.
        output = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/", System.currentTimeMillis() + ".jpg");
        try {
            if (output.exists()) {
                output.delete();
            }
            output.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Both branches build the same content URI through the authority
        // com.mitemex.hangzhoubanshi.fileProvider. FileProvider.getUriForFile throws
        // IllegalArgumentException if no provider with that authority covers the file.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            imageUri = FileProvider.getUriForFile(TestActivity.this,"com.mitemex.hangzhoubanshi.fileProvider",output);
        }else {
            imageUri = FileProvider.getUriForFile(TestActivity.this,"com.mitemex.hangzhoubanshi.fileProvider",output);
        }

        // With EXTRA_OUTPUT set, the camera writes the image into this URI, so the result intent's
        // data is not read for code 1002.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The codes match the ones given to startActivityForResult: 1002 for the camera, 1001 for
        // the gallery. Any other request code is ignored.
        switch (requestCode) {
            case 1002:
                if (resultCode == RESULT_OK) {
                    try {
                        // output is set only by takePhoto. Any exception here, including a null
                        // output, is logged.
                        String path = output.getPath();
                        photo.uploadPic(path,0);
                    }catch (Exception e){
                        Log.e("Constants.TAG","失败",e);
                    }
                } else {
                    Log.d("Constants.TAG","失败");
                }
                break;
            case 1001:
                if(resultCode == RESULT_OK) {
                    try {
                        // A null result from getFilePathFromURI means no file name could be taken
                        // or the copy failed. It is logged instead of uploaded.
                        String path = getFilePathFromURI(TestActivity.this,data.getData());
                        if (path != null) {
                            photo.uploadPic(path,0);
                        } else {
                            Log.d("Constants.TAG","失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("Constants.TAG",e.getMessage());
                    }
                } else {
                    Log.d("Constants.TAG","失败");
                }
        }
    }


    /**
     * Copies the content behind uri into getFilesDir(), named after the URI's last path segment,
     * and returns the copy's path. An existing file with the same name is overwritten. Returns
     * null when no name can be taken from the URI, or when the copy fails.
     */
    public String getFilePathFromURI(Context context, Uri uri) {
        File rootDataDir = context.getFilesDir();
        String fileName = getFileName(uri);
        // TextUtils.isEmpty covers both null and "". For example, a URI path ending in "/" yields
        // "" and returns null here.
        if (!TextUtils.isEmpty(fileName)) {
            File copyFile = new File( rootDataDir + File.separator + fileName);
            copyFile(context,uri, copyFile);
            // copyFile deletes the target on any failure, so the file's existence tells whether
            // the copy worked.
            return copyFile.exists() ? copyFile.getAbsolutePath() : null;
        }
        return null;
    }

    public static String getFileName(Uri uri) {
        if (uri == null) return null;
        String fileName = null;
        // The name is the text after the last '/' of the URI path. For example,
        // /external/images/media/42 gives "42"; a path with no slash gives null.
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }


    public void copyFile(Context context,Uri uri, File copyFile) {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
            // If the stream is null nothing is written, and the target file is removed.
            if (input == null) {
                copyFile.delete();
                return;
            }
            output = new FileOutputStream(copyFile);

            copyStream(input,output);
            // By this point copyStream has already closed both streams through its buffered
            // wrappers.
            input.close();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
            copyFile.delete();
        }
    }

    /**
     * Copies input to output through 2048-byte buffers and returns the byte count. For example, a
     * 5000-byte source is read in chunks of at most 2048 bytes, such as 2048, 2048 and 904, and
     * returns 5000.
     */
    public int copyStream(InputStream input, OutputStream output) throws Exception, IOException {
        final int BUFFER_SIZE = 2048;
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
        int count = 0, n = 0;
        try {
            // read returns -1 only at the end of the stream. Each chunk is written with its actual
            // length n, which may be less than the buffer size.
            while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } finally {
            // Both wrappers are closed even when a read or write throws. Close errors are
            // swallowed, so the original exception still reaches the caller.
            try {
                out.close();
            } catch (IOException e) {
            }
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        return count;
    }


}
