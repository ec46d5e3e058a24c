/*
 * Invisible pass-through activity that reads a file path and MIME type from its intent's "path"
 * and "type" extras. If the file still exists it starts an ACTION_VIEW intent for it in a new
 * task; otherwise it shows a long toast saying the file has expired or been deleted. It finishes
 * straight away in both cases.
 */
package com.privodex.launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

public class InstallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();  
        // Alpha 0 makes this window fully transparent, so only the started viewer or the toast is
        // seen.
        params.alpha = 0;  
        getWindow().setAttributes(params);  
        Intent intent = getIntent();
        String filename = intent.getStringExtra("path");
        String type = intent.getStringExtra("type");
        // The "path" extra is required: if it is absent, filename is null and the File constructor
        // throws NullPointerException.
        File file = new File(filename);
        if(file.exists())
        {
            Intent intent1 = new Intent();
	        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent1.setAction("android.intent.action.VIEW");
	        intent1.setDataAndType(Uri.fromFile(file), type);
	        startActivity(intent1);
        }
        else
        {
        	Toast.makeText(this, "文件已经过期,或者被删除了", Toast.LENGTH_LONG).show();
        }
       
        finish();
    }
}
