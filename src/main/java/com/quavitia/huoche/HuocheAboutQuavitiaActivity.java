/*
 * Shows an about screen for the train app: a green title bar whose left button closes the screen,
 * a rich-text description with a tappable link, the installed version name, and text views and
 * buttons that open web pages. Some of those pages open in the app's own web view activity and
 * others go out through an ACTION_VIEW intent. A hidden tap counter on the app icon shows a
 * channel value read from the application meta-data. All state sits in fields filled during
 * onCreate and read by the click listeners declared below it.
 */
package com.quavitia.huoche;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;

public class HuocheAboutQuavitiaActivity extends KxUMActivity {
    private KxTitleView titleView;
    private Button mBPrivacy;
    private Button mBLawannounce;
    private TextView mVersionTV;
    private TextView quavitiaTv;
    private TextView moreAppTV;
    private TextView quavitiaSinaTV;
    /**
     * Counts icon taps since the screen was created; only multiples of six trigger the channel
     * toast.
     */
    private int iconClickCount;
    /**
     * Package info for this app, loaded in onCreate; it stays null if the lookup throws.
     */
    private PackageInfo info;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_quavitia);

        ImageView iconIV = (ImageView)findViewById(R.id.icon);
        iconIV.setBackgroundResource(R.drawable.huoche_ic_launcher);

        titleView = (KxTitleView)findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.btn_huoche_back_menu);
        // The title bar background and its bottom line use the same opaque ARGB color, so the line
        // does not stand out; the title text is opaque white.
        titleView.setBackgroundColor(0xff2aa274);
        titleView.setBottomLineColor(0xff2aa274);
        titleView.setTitleTextColor(0xffffffff);
        titleView.setTitle("关于示例");
        titleView.setLeftButtonOnClickListener(titleLeftClickListener);

        super.onCreate(savedInstanceState);

        quavitiaTv = (TextView)findViewById(R.id.QuavitiaCn);
        // Each &nbsp run indents the start of a paragraph. The anchor only becomes tappable
        // through the movement method set next.
        quavitiaTv.setText(Html.fromHtml("&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp 示例旅游网（<font color=\'#ff9000\'><a href = \'http://www.travelapp.example\'>www.travelapp.example</a></font>）是中国领先的在线旅游媒体，是全球最大在线旅游媒体TripAdvisor旗下企业。<br />&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp 示例无线产品整合国内领先的旅游垂直搜索技术。旗下示例旅游宝典，示例机票，示例酒店，示例超级火车票，一起玩旅游等多款专业手机应用，帮助用户随时随地查询并购买旅行产品，为手机用户提供全方位的在线旅游服务。"));
        quavitiaTv.setMovementMethod(LinkMovementMethod.getInstance());
        moreAppTV = (TextView)findViewById(R.id.moreApp);
        quavitiaSinaTV = (TextView)findViewById(R.id.quavitiaSina);
        // Both text views share one listener, which branches on the tapped view's id.
        moreAppTV.setOnClickListener(aboutMoreInfoClickListener);
        quavitiaSinaTV.setOnClickListener(aboutMoreInfoClickListener);

        mBPrivacy = (Button)findViewById(R.id.ButtonPrivacy);
        mBLawannounce = (Button)findViewById(R.id.ButtonLawannounce);
        mBPrivacy.setOnClickListener(buttonsClickListener);
        mBLawannounce.setOnClickListener(buttonsClickListener);
        try {

            // Flag 0 requests no optional package details, since only versionName is read; if the
            // lookup fails, the version label keeps whatever text the layout gives it.
            info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            mVersionTV = (TextView)findViewById(R.id.quavitiaBaoDianVersion);
            mVersionTV.setText("版本:"+info.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        // Every sixth tap on the icon shows the distribution channel
        findViewById(R.id.icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconClickCount++;
                // For example, taps 1 to 5 return here, tap 6 gives 6 % 6 == 0 and shows the
                // toast, and the next toast comes at tap 12.
                if(iconClickCount % 6 != 0)
                    return;
                try {
                    // GET_META_DATA is needed for metaData to be filled in; both the info object
                    // and its bundle are checked for null before the channel key is read.
                    ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    if (ai != null) {
                        Bundle b = ai.metaData;
                        if (b != null) {
                            String channel = b.getString("UMENG_CHANNEL");
                            Toast.makeText(HuocheAboutQuavitiaActivity.this, channel, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        // The field already starts at zero, so this reset only makes the starting count explicit.
        iconClickCount = 0;
    }

    /**
     * The left title button closes this screen and returns to whatever screen started it.
     */
    private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HuocheAboutQuavitiaActivity.this.finish();
        }
    };
    /**
     * moreApp opens a page inside the app's own web view activity, with the title and URL passed
     * as extras; quavitiaSina hands its URL to any installed app that can view it.
     */
    private View.OnClickListener aboutMoreInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.moreApp:
                    Intent intent = new Intent(HuocheAboutQuavitiaActivity.this, HuocheWebViewActivity.class);
                    intent.putExtra("title", "示例应用");
                    intent.putExtra("load_url", "http://m.travelapp.example/spread.html");
                    startActivity(intent);
                    break;
                case R.id.quavitiaSina:
                    HuocheAboutQuavitiaActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.weibo.cn/u/0000000000")));
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Both legal buttons open external pages through an ACTION_VIEW intent; any other id reaches
     * default and does nothing.
     */
    private View.OnClickListener buttonsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ButtonPrivacy:
                    HuocheAboutQuavitiaActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://home.travelapp.example/about/category/privacy")));
                    break;
                case R.id.ButtonLawannounce:
                    HuocheAboutQuavitiaActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://home.travelapp.example/about/category/lawannounce")));
                    break;
                default:
                    break;
            }

        }
    };

}
