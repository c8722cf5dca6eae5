// Stand-in for the YC crash tool's crash viewer (com.github.yangchong211 YCAndroidTool, not
// served): shows the text of the crash file passed in the intent.
package com.yc.toollib.crash;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CrashDetailsActivity extends Activity {
    public static final String IntentKey_FilePath = "IntentKey_FilePath";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        String path = getIntent().getStringExtra(IntentKey_FilePath);
        try {
            text.setText(path == null ? "" : new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            text.setText(String.valueOf(e));
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
