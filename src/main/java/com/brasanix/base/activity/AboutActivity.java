/*
 * Fills an about screen from string resources. updateView writes each contact entry as a label
 * plus a configured value, then hides each entry whose configured value trims to empty, together
 * with its divider image, and loads a picture in the background when its URL is set.
 * initWidgetActions gives the entries their actions: the phone entry copies its text to the
 * clipboard, the email entry opens a send intent, and the website and two weibo entries open a
 * view intent. initViews must find every view before updateView or the listeners run, since they
 * all use the same fields.
 */
package com.brasanix.base.activity;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.forum.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.util.MCPhoneUtil;
import com.brasanix.forum.android.util.StringUtil;

public class AboutActivity extends BaseFragmentActivity {
    
    private Button backBtn;

    private TextView descText;
    private TextView emailText;
    private TextView qqText;
    private TextView telText;
    private TextView websiteText;
    private TextView weiboQQ;
    private TextView weiboSina;
    private TextView sweepText;
    private LinearLayout descLayout;
    /**
     * The divider images are paired with entries in updateView, but not in number order: for
     * example, the website entry hides line3 and the QQ entry hides line4.
     */
    private ImageView line1;
    private ImageView line2;
    private ImageView line3;
    private ImageView line4;
    private ImageView line5;
    private ImageView line6;
    private ImageView line7;
    private ImageView sweepImg;
    
    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        
        setContentView(resource.getLayoutId("mc_forum_about_activity"));
        
        backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));

        descLayout = (LinearLayout) findViewById(resource.getViewId("mc_forum_desc_layout"));
        descText = (TextView) findViewById(resource.getViewId("mc_forum_desc_text"));
        emailText = (TextView) findViewById(resource.getViewId("mc_forum_about_email_text"));
        qqText = (TextView) findViewById(resource.getViewId("mc_forum_aboout_qq_text"));
        telText = (TextView) findViewById(resource.getViewId("mc_forum_about_tel_text"));
        websiteText = (TextView) findViewById(resource.getViewId("mc_forum_about_web_text"));
        weiboSina = (TextView) findViewById(resource.getViewId("mc_forum_about_weibo_sina_text"));
        weiboQQ = (TextView) findViewById(resource.getViewId("mc_forum_about_webo_qq_text"));
        line1 = (ImageView) findViewById(resource.getViewId("mc_forum_line1"));
        line2 = (ImageView) findViewById(resource.getViewId("mc_forum_line2"));
        line3 = (ImageView) findViewById(resource.getViewId("mc_forum_line3"));
        line4 = (ImageView) findViewById(resource.getViewId("mc_forum_line4"));
        line5 = (ImageView) findViewById(resource.getViewId("mc_forum_line5"));
        line6 = (ImageView) findViewById(resource.getViewId("mc_forum_line6"));
        sweepImg = (ImageView) findViewById(resource.getViewId("mc_forum_sweep_pic"));
        line7 = (ImageView) findViewById(resource.getViewId("mc_forum_line7"));
        sweepText = (TextView) findViewById(resource.getViewId("mc_forum_sweep_text"));

        // updateView runs only after every field above is assigned, because it uses all of them.
        updateView();
    }

    public void updateView() {
        // The description shows the raw configured value. The entries below put a label string in
        // front of it, so a label "Tel:" and a value "123" show "Tel:123".
        descText.setText(resource.getString("mc_froum_about_desc"));
        emailText.setText(resource.getString("mc_forum_about_email") + resource.getString("mc_froum_about_email"));
        qqText.setText(resource.getString("mc_forum_about_qq") + resource.getString("mc_froum_about_qq"));
        telText.setText(resource.getString("mc_forum_about_tel") + resource.getString("mc_froum_about_tel"));
        websiteText.setText(resource.getString("mc_forum_about_web") + resource.getString("mc_froum_about_web"));
       
        // hide every entry that has no configured value
        if (StringUtil.isEmpty(resource.getString("mc_froum_about_desc").trim())) {
            descLayout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
       
        if (StringUtil.isEmpty(resource.getString("mc_froum_about_email").trim())) {
            emailText.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
       
        if (StringUtil.isEmpty(resource.getString("mc_froum_about_qq").trim())) {
            qqText.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
        }
       
        if (StringUtil.isEmpty(resource.getString("mc_froum_about_tel").trim())) {
            telText.setVisibility(View.GONE);
            line5.setVisibility(View.GONE);
        }
       
        if (StringUtil.isEmpty(resource.getString("mc_froum_about_web").trim())) {
            websiteText.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        }
       
        if (StringUtil.isEmpty(resource.getString("mc_froum_about_weibo_qq").trim())) {
            weiboQQ.setVisibility(View.GONE);
            line6.setVisibility(View.GONE);
        }
       
        if (StringUtil.isEmpty(resource.getString("mc_froum_about_weibo_sina").trim())) {
            weiboSina.setVisibility(View.GONE);
            line7.setVisibility(View.GONE);
        }
        
        // The picture is the only entry with an else branch. An empty URL hides the text, line7
        // and the image; otherwise the picture is fetched from the configured URL in the
        // small-preview format. line7 is shared with the Sina weibo check above, so either empty
        // value hides it.
        if (StringUtil.isEmpty(resource.getString("mc_froum_about_sweep_url").trim())) {
            sweepText.setVisibility(View.GONE); 
            line7.setVisibility(View.GONE);
            sweepImg.setVisibility(View.GONE);
        }else{
        	asyncTaskLoaderImage.loadAsync(
        			AsyncTaskLoaderImage.formatUrl(resource.getString("mc_froum_about_sweep_url"),"brasanixSmallPreview"), 
        			new AsyncTaskLoaderImage.BitmapImageCallback() {
						
						@Override
						public void onImageLoaded(Bitmap image, String url) {
							// When a result arrives, the image view is set to 150 dp square,
							// converted to pixels by getRawSize, before the bitmap is set. A null
							// bitmap is replaced by the mc_forum_x_img drawable, so a failed load
							// still shows a placeholder at that size.
							ViewGroup.LayoutParams lps = sweepImg.getLayoutParams();
							lps.width = MCPhoneUtil.getRawSize(AboutActivity.this, TypedValue.COMPLEX_UNIT_DIP, 150);
							lps.height = MCPhoneUtil.getRawSize(AboutActivity.this, TypedValue.COMPLEX_UNIT_DIP, 150);
							sweepImg.setLayoutParams(lps);
							sweepImg.setImageBitmap(image);
							if (image ==null){
				               	sweepImg.setImageResource(resource.getDrawableId("mc_forum_x_img"));
				            }
						}
					}
        	);
                
        }
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                back();
            }
        });

        telText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The copied text is the whole displayed string, label included, not only the
                // configured number. A confirmation message follows the copy.
                if(telText.getText().toString() !=null &&telText.getText().toString().trim() != "" ){
                    ClipboardManager clipboard = (ClipboardManager) 
                    getSystemService(Service.CLIPBOARD_SERVICE);
                    clipboard.setText(telText.getText().toString());
                    warnMessageById("mc_forum_tel_copy_to_clipboard");
                }
            }
        });
        emailText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An ACTION_SEND intent of type text/plain lets the user pick an app to send with,
                // addressed through EXTRA_EMAIL.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("text/plain");
                // The recipient is the configured address, without the shown label.
                String[] emailReciver = new String[]{resource.getString("mc_froum_about_email")};
                email.putExtra(Intent.EXTRA_EMAIL, emailReciver);
                startActivity(email);
            }
        });
        websiteText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The URL is read back from the displayed text, so the label in front must be
                // stripped: everything after the first colon is kept.
                String url = websiteText.getText().toString();
                if(!url.contains("http://") && !url.contains("https://")){
                	if(!url.equals("官方网站:{aboutWeb}")){
                		String webUrl=url.substring(url.indexOf(":")+1,url.length());
                		String wUrl="http://"+webUrl;
                		Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(wUrl));
                    	startActivity(it);
                	}
                }
                else{
                	String webUrl=url.substring(url.indexOf(":")+1,url.length());
                	Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(webUrl));
                	startActivity(it);
                }
            }
        });
        weiboQQ.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	String url = resource.getString("mc_froum_about_weibo_qq");
            	if(!url.contains("http://") && !url.contains("https://")){
            		if(!url.equals("{aboutWeiboqq}")){
                		String wUrl="http://"+resource.getString("mc_froum_about_weibo_qq");
                		Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(wUrl));
                    	startActivity(it);
                	}
            	}
            	else{
            		Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                	startActivity(it);
            	}
            }
        });
        weiboSina.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Same rules as the QQ weibo entry, with its own placeholder string.
            	String url = resource.getString("mc_froum_about_weibo_sina");
            	if(!url.contains("http://") && !url.contains("https://")){
            		if(!url.equals("{aboutWeiboSina}")){
                		String wUrl="http://"+resource.getString("mc_froum_about_weibo_sina");
                		Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(wUrl));
                    	startActivity(it);
                	}
            	}
            	else{
            		Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                	startActivity(it);
            	}
            	
            }
        });
    }
}
