package cn.udesk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Stand-in for the Udesk chat page: says that live chat is not part of this build. */
public class ChatStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("在线客服（本版本不含在线聊天）\n用户：" + getIntent().getStringExtra("nick_name"));
        setContentView(text);
    }
}
