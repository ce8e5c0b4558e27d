/*
 * Drives the user-centre screen: account state (VIP line and one of three avatar frames, balance,
 * nickname), a random avatar kept in shared preferences, three ad images, a download QR code, and
 * entries that open other screens or web pages. The ad, download-address and page-address fetches
 * are blocking OkHttp calls run inside App.execute, and they pass their results back through
 * App.post before views change. The QR code degrades in stages: a server-made image, then a bitmap
 * built locally with ZXing, then a fixed image, then a bundled drawable. initView starts
 * everything once getBinding has set mBinding. A successful login or logout, and every index
 * refresh, ends in initData, which redraws the screen from the user saved by HawkUser.
 */
package com.valraria.android.tv.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.valraria.android.tv.App;
import com.valraria.android.tv.R;
import com.valraria.android.tv.Updater;
import com.valraria.android.tv.databinding.ActivityUserBinding;
import com.valraria.android.tv.impl.Callback;
import com.valraria.android.tv.lvdou.AdmUtils;
import com.valraria.android.tv.lvdou.HawkAdm;
import com.valraria.android.tv.lvdou.HawkCustom;
import com.valraria.android.tv.lvdou.HawkUser;
import com.valraria.android.tv.lvdou.Utils;
import com.valraria.android.tv.lvdou.bean.Adm;
import com.valraria.android.tv.lvdou.bean.AdmUser;
import com.valraria.android.tv.lvdou.impl.MallCallback;
import com.valraria.android.tv.ui.base.BaseActivity;
import com.valraria.android.tv.ui.dialog.DescDialog;
import com.valraria.android.tv.ui.dialog.InfoDialog;
import com.valraria.android.tv.ui.dialog.LoginDialog;
import com.valraria.android.tv.ui.dialog.MallDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.DebugLog;
import unnamed.DeferredCallRunner;
import unnamed.ImageHelper;
import unnamed.Notify;
import unnamed.RefreshEvent;
import unnamed.SettingsStore;

/**
 * Implements MallCallback; its payEvent below refreshes the account through index when status is
 * 2. All view state is held in mBinding and the fields below, and initData rewrites them on each
 * call.
 */
public class UserActivity extends BaseActivity implements MallCallback {
    // 头像框相关
    private ImageView avatarFrameVip1;
    private ImageView avatarFrameVip2;
    private ImageView avatarFrameVip3;
    
    // 随机头像相关
    private static final String PREFS_NAME = "UserActivityPrefs";
    /**
     * Key under PREFS_NAME that holds the chosen avatar address. loadAvatar reads it and
     * onRefreshAvatarClick overwrites it, so the same picture comes back on every later open until
     * the refresh button is used.
     */
    private static final String KEY_AVATAR_URL = "avatar_url";
    /**
     * Seventy-eight candidate avatar addresses built from the API base. getRandomAvatarUrl picks
     * one by index from the array length, so entries can be added or removed without other
     * changes.
     */
    private String[] randomAvatarUrls = new String[]{
        Utils.getApi("/uploads/tvbox/touxiang/1.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/2.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/3.jpg"),  
        Utils.getApi("/uploads/tvbox/touxiang/4.jpg"),  
        Utils.getApi("/uploads/tvbox/touxiang/5.jpg"),  
        Utils.getApi("/uploads/tvbox/touxiang/6.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/7.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/8.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/9.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/10.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/11.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/12.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/13.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/14.jpg"),  
        Utils.getApi("/uploads/tvbox/touxiang/15.jpg"),  
        Utils.getApi("/uploads/tvbox/touxiang/16.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/17.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/18.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/19.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/20.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/21.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/22.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/23.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/24.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/25.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/26.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/27.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/28.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/29.jpg"),  
        Utils.getApi("/uploads/tvbox/touxiang/30.jpg"),  
        Utils.getApi("/uploads/tvbox/touxiang/31.jpg"),  
        Utils.getApi("/uploads/tvbox/touxiang/32.jpg"),  
        Utils.getApi("/uploads/tvbox/touxiang/33.jpg"),  
        Utils.getApi("/uploads/tvbox/touxiang/34.jpg"),  
        Utils.getApi("/uploads/tvbox/touxiang/35.jpg"),  
        Utils.getApi("/uploads/tvbox/touxiang/36.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/37.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/38.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/39.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/40.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/41.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/42.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/43.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/44.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/45.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/46.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/47.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/48.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/49.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/50.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/51.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/52.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/53.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/54.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/55.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/56.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/57.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/58.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/59.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/60.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/61.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/62.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/63.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/64.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/65.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/66.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/67.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/68.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/69.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/70.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/71.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/72.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/73.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/74.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/75.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/76.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/77.jpg"),
        Utils.getApi("/uploads/tvbox/touxiang/78.jpg")
    };
    /**
     * Set by onRefreshAvatarClick and read by loadAvatar. While it is true, loadAvatar ignores the
     * saved address, picks a new one, stores it and clears the flag.
     */
    private boolean isAvatarRefreshed = false;
    /**
     * Milliseconds of the last accepted refresh click. Ignored clicks do not update it, so the
     * one-second window is always measured from the last accepted click.
     */
    private long lastClickTime = 0;
    
    /**
     * Reloaded from HawkUser on every initData call and null while no user is saved. getMall, mall
     * and setUserInfo(true) dereference it.
     */
    private AdmUser.DataBean.UserinfoBean userInfo;
    /**
     * Assigned only in getBinding, so every method that touches mBinding depends on getBinding
     * having run first.
     */
    private ActivityUserBinding mBinding;


    
    // 确保广告可见性的辅助方法
    private void ensureAdVisibility() {
        // Runs from initView before any ad data is fetched. It makes the ad row visible and fills
        // the three slots with bundled drawables, so the row is not empty while the request is
        // pending. The drawables are set only when all three ImageViews are found; if any one is
        // missing, none is changed. Exceptions are logged and swallowed.
        try {
            View adLayout = findViewById(R.id.ll_user_ad);
            ImageView ad1 = findViewById(R.id.ad1);
            ImageView ad2 = findViewById(R.id.ad2);
            ImageView ad3 = findViewById(R.id.ad3);
            
            if (adLayout != null) {
                Log.d("UserActivity", "广告布局ll_user_ad找到，设置为可见");
                adLayout.setVisibility(View.VISIBLE);
            } else {
                Log.e("UserActivity", "广告布局ll_user_ad未找到");
            }
            
            if (ad1 != null && ad2 != null && ad3 != null) {
                Log.d("UserActivity", "找到广告图片控件，设置默认图片");
                ad1.setImageResource(R.drawable.ad1);
                ad2.setImageResource(R.drawable.ad2);
                ad3.setImageResource(R.drawable.ad3);
            } else {
                Log.e("UserActivity", "未找到一个或多个广告图片控件");
            }
        } catch (Exception e) {
            Log.e("UserActivity", "确保广告可见性时出错: " + e.getMessage());
        }
    }
    
    // 本地生成二维码方法 - 备用机制
    private void generateQRCodeLocally(String downloadUrl) {
        // 使用默认样式
        generateQRCodeLocally(downloadUrl, "000000", "FFFFFF", "default");
    }
    
    /**
     * 为URL添加动态参数，避免缓存
     */
    private String getDynamicUrl(String baseUrl) {
        // Example: an ad path ending in ad1.png becomes ad1.png?_= followed by the current
        // milliseconds. Each call therefore yields a new address that no cache has seen. The
        // suffix starts with '?', so it relies on the address having no query of its own, which
        // holds for the fixed ad paths showDefaultAds passes.
        return baseUrl + "?_=" + System.currentTimeMillis();
    }
    
    /**
     * Gate for the purchase entry. A logged-out user gets the login flow. A vipendtime of
     * 88888888, the value initData labels as permanent membership, only gets a notice. Anyone else
     * sees a progress indicator while fetchMallList runs inside App.execute.
     */
    private void getMall() {
        if (!HawkUser.checkLogin()) {
            Notify.show("请先登录");
            login();
        } else if (userInfo.getVipendtime() == 88888888) {
            Notify.show("您已是永久会员");
        } else {
            Notify.progress(getActivity());
            App.execute(() -> fetchMallList());
        }
    }
    
    /**
     * 获取随机头像URL
     */
    private String getRandomAvatarUrl() {
        // Math.random() lies in [0, 1), so the product stays below the array length and truncation
        // gives 0 to 77. For example, 0.5 × 78 = 39.0 selects index 39, the fortieth address. The
        // same address can be picked twice in a row.
        int randomIndex = (int) (Math.random() * randomAvatarUrls.length);
        return randomAvatarUrls[randomIndex];
    }
    
    /**
     * Rebuilds the whole screen from the saved user. It runs again after login, logout and every
     * index refresh, so each visibility it changes is set explicitly rather than assumed from a
     * previous call. The logged-in branch first hides all three frames and the VIP line and then
     * shows exactly one frame, so repeated calls never leave two frames visible.
     */
    private void initData() {
        userInfo = HawkUser.userInfo();
        if (userInfo != null) {
            mBinding.money.setText(getString(R.string.user_money, userInfo.getMoney()));
            // vipendtime is in seconds. It is compared with the current milliseconds divided by
            // 1000 and multiplied by 1000L before formatting. Example: with now at 1,000,000 s, an
            // end time of 1,003,600 s counts as active, while 999,999 s drops through to the free
            // or expired branches.
            long endTime = userInfo.getVipendtime();
            
            // 隐藏所有头像框
            avatarFrameVip1.setVisibility(View.GONE);
            avatarFrameVip2.setVisibility(View.GONE);
            avatarFrameVip3.setVisibility(View.GONE);
            mBinding.vipEndTime.setVisibility(View.GONE);
            
            // The permanent marker is tested first because 88888888 is smaller than any current
            // time in seconds, so the active-VIP test would otherwise reject it and it would land
            // in the free or expired branches.
            if (endTime == 88888888) {
                // 永久VIP
                mBinding.vipEndTime.setTextColor(getResources().getColor(R.color.accent1));
                mBinding.vipEndTime.setText("尊贵的永久会员");
                mBinding.vipEndTime.setVisibility(View.VISIBLE);
                avatarFrameVip3.setVisibility(View.VISIBLE);
            } else if (endTime > System.currentTimeMillis() / 1000) {
                // 有效期内VIP
                mBinding.vipEndTime.setText(getString(R.string.user_vip_time, Utils.stampToDate(endTime * 1000L)));
                mBinding.vipEndTime.setTextColor(getResources().getColor(R.color.accent));
                mBinding.vipEndTime.setVisibility(View.VISIBLE);
                avatarFrameVip2.setVisibility(View.VISIBLE);
            } else if (HawkUser.checkFree(1)) {
                // 免费状态
                mBinding.vipEndTime.setText("全部免费看嗨翻天");
                mBinding.vipEndTime.setTextColor(getResources().getColor(R.color.white));
                mBinding.vipEndTime.setVisibility(View.VISIBLE);
                avatarFrameVip1.setVisibility(View.VISIBLE);
            } else {
                // VIP过期
                mBinding.vipEndTime.setText("会员已到期，开通会员嗨翻天");
                mBinding.vipEndTime.setTextColor(getResources().getColor(R.color.white));
                mBinding.vipEndTime.setVisibility(View.VISIBLE);
                avatarFrameVip1.setVisibility(View.VISIBLE);
            }
            
            // The server avatar is drawn first. A non-empty address loads through Glide with the
            // memory cache skipped and a signature of the address plus SettingsStore's stamp, so
            // changing the stamp forces a new disk-cache entry. With no address, the nickname's
            // first character becomes a text drawable; an empty nickname gets the error image.
            String name = userInfo.getNickname();
            String photo = Utils.getAdminUrl(userInfo.getAvatar());
            ImageView imageView = mBinding.avatar;
            if (!TextUtils.isEmpty(photo)) {
                Glide.with(App.get())
                    .load(ImageHelper.getUrl(photo))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(R.drawable.ic_img_loading)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .signature(new ObjectKey(photo + "_" + SettingsStore.getSignatureStamp()))
                    .into(imageView);
            } else if (name.length() > 0) {
                imageView.setImageDrawable(ImageHelper.getTextDrawable(name.substring(0, 1), false));
            } else {
                imageView.setImageResource(R.drawable.ic_img_error);
            }
            
            // 加载头像（包括随机头像）
            mBinding.btnRefreshAvatar.setVisibility(View.VISIBLE);
            // The refresh button is shown only on this branch, matching the avatar view it writes
            // to, which the logged-out branch hides. loadAvatar then starts its own request on the
            // same avatar view, after the one above.
            loadAvatar();
            
            // setUserInfo(true) reads userInfo, which is non-null on this branch. It also sets
            // vipEndTime visible, as each VIP branch above already did.
            setUserInfo(true);
            
            // 加载二维码
            loadQRCode();
            
            // 加载广告
            loadAdImages();
            
            mBinding.avatar.setVisibility(View.VISIBLE);
            mBinding.btnLogin.setVisibility(View.GONE);
            mBinding.btnLogout.setVisibility(View.VISIBLE);
            // 登录后隐藏二维码框
            mBinding.flCode.setVisibility(View.GONE);
            // With the free-for-all flag set, the purchase entry is removed entirely (GONE). This
            // matches mall(), which refuses to open the dialog in the same state.
            if (HawkUser.checkFree(1)) {
                mBinding.mall.setVisibility(View.GONE);    // 全部免费看时，完全隐藏开通会员按钮
            } else {
                mBinding.mall.setVisibility(View.VISIBLE); // 非免费状态，正常显示开通会员按钮
            }
        } else {
            // setUserInfo(false) clears the name and hides score, balance and the VIP line as
            // INVISIBLE, so the layout keeps their space. It does not read userInfo here, which is
            // null on this branch.
            setUserInfo(false);
            
            // 加载广告
            loadAdImages();
            
            // After a logout, whose callback calls initData, focus lands on the now-visible login
            // button. On first open, initView moves focus to mBinding.api after this call.
            mBinding.btnLogin.requestFocus();
            mBinding.avatar.setVisibility(View.GONE);
            mBinding.btnLogin.setVisibility(View.VISIBLE);
            mBinding.btnLogout.setVisibility(View.GONE);
            
            // 确保隐藏所有头像框
            avatarFrameVip1.setVisibility(View.GONE);
            avatarFrameVip2.setVisibility(View.GONE);
            avatarFrameVip3.setVisibility(View.GONE);
            
            // 加载二维码
            loadQRCode();
            
            // 未登录时显示二维码框
            mBinding.flCode.setVisibility(View.VISIBLE);
            mBinding.btnRefreshAvatar.setVisibility(View.GONE);
        }
    }

    /**
     * Final step of the local QR path. buildLocalQrCode posts here with the finished bitmap, which
     * replaces the placeholder or whatever Glide left in qrCode.
     */
    private void showQrCodeBitmap(Bitmap bitmap) {
        mBinding.qrCode.setImageBitmap(bitmap);
        mBinding.qrCode.setVisibility(View.VISIBLE);
    }

    /**
     * Encodes downloadUrl with ZXing and paints the matrix into an ARGB bitmap in one of three
     * ways. 'colorful' and 'rainbow' use fixed palettes and randomly thickened modules. Any other
     * style, including 'logo' and 'default', paints set modules in color and the rest in bgColor.
     * Views are only touched through App.post, so it can run inside a worker task. Any exception
     * ends in loadDefaultQRCode.
     */
    private void buildLocalQrCode(String color, String bgColor, String style, String downloadUrl) {
        try {
            // 解析十六进制颜色值，解析失败时保留默认颜色
            int colorValue = 0xFF000000;
            int bgColorValue = 0xFFFFFFFF;
            try {
                // Colours are hex without '#', ORed with 0xFF000000 to make them opaque; for
                // example, '1E90FF' becomes 0xFF1E90FF. If the first parse fails, the second is
                // skipped and both defaults stay. If only the second fails, the parsed colour
                // stays on a white background. A leading '#' or a value above 7FFFFFFF, such as
                // 'FF000000', throws and falls back the same way.
                colorValue = color != null && !color.isEmpty() ? (0xFF000000 | Integer.parseInt(color, 16)) : 0xFF000000;
                bgColorValue = bgColor != null && !bgColor.isEmpty() ? (0xFF000000 | Integer.parseInt(bgColor, 16)) : 0xFFFFFFFF;
            } catch (Exception e) {
                Log.e("UserActivity", "解析二维码颜色参数失败: " + e.getMessage());
            }
            Log.d("UserActivity", "本地生成二维码，样式: " + style + 
                  "，颜色: " + String.format("#%06X", (0xFFFFFF & colorValue)) + 
                  "，背景色: " + String.format("#%06X", (0xFFFFFF & bgColorValue)));

            // 使用较高的分辨率生成二维码
            MultiFormatWriter writer = new MultiFormatWriter();
            // Width and height are read back from the matrix instead of assumed to be 500. The
            // pixel array holds one entry per output pixel, stored row by row at y × width + x.
            BitMatrix matrix = writer.encode(downloadUrl, BarcodeFormat.QR_CODE, 500, 500);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            
            // 根据不同样式生成二维码
            if ("colorful".equals(style)) {
                // 多彩样式 - 使用渐变色
                int[] colorGradient = new int[] {
                    0xFF3498DB, 0xFF9B59B6, 0xFFE74C3C, 0xFFF1C40F, 0xFF2ECC71
                };
                
                // 创建一个2D数组来标记要填充的点
                boolean[][] filledPoints = new boolean[width][height];
                
                // 首先找出所有需要填充的点
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix.get(x, y)) {
                            filledPoints[x][y] = true;
                            // 增强边缘
                            if (x > 0 && y > 0 && Math.random() > 0.4) filledPoints[x-1][y-1] = true;
                            if (x > 0 && Math.random() > 0.3) filledPoints[x-1][y] = true;
                            if (x > 0 && y < height-1 && Math.random() > 0.4) filledPoints[x-1][y+1] = true;
                            if (y > 0 && Math.random() > 0.3) filledPoints[x][y-1] = true;
                            if (y < height-1 && Math.random() > 0.3) filledPoints[x][y+1] = true;
                            if (x < width-1 && y > 0 && Math.random() > 0.4) filledPoints[x+1][y-1] = true;
                            if (x < width-1 && Math.random() > 0.3) filledPoints[x+1][y] = true;
                            if (x < width-1 && y < height-1 && Math.random() > 0.4) filledPoints[x+1][y+1] = true;
                        }
                    }
                }
                
                // 然后填充像素
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (filledPoints[x][y]) {
                            // 只给填充点设置颜色
                            int colorIndex = (x * 5) / width;
                            // The five colours split the width into equal vertical bands. With
                            // width 500, x from 0 to 99 gives index 0, and x = 499 gives (499 × 5)
                            // / 500 = 4, so the index never reaches 5.
                            pixels[y * width + x] = colorGradient[colorIndex];
                        } else {
                            pixels[y * width + x] = bgColorValue;
                        }
                    }
                }
            } else if ("rainbow".equals(style)) {
                // 彩虹样式
                int[] rainbowColors = new int[] {
                    0xFFFF0000, 0xFFFF7F00, 0xFFFFFF00, 0xFF00FF00, 0xFF0000FF, 0xFF4B0082, 0xFF9400D3
                };
                
                // 创建一个2D数组来标记要填充的点
                boolean[][] filledPoints = new boolean[width][height];
                
                // 首先找出所有需要填充的点
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix.get(x, y)) {
                            filledPoints[x][y] = true;
                            // 增强边缘
                            if (x > 0 && y > 0 && Math.random() > 0.4) filledPoints[x-1][y-1] = true;
                            if (x > 0 && Math.random() > 0.3) filledPoints[x-1][y] = true;
                            if (x > 0 && y < height-1 && Math.random() > 0.4) filledPoints[x-1][y+1] = true;
                            if (y > 0 && Math.random() > 0.3) filledPoints[x][y-1] = true;
                            if (y < height-1 && Math.random() > 0.3) filledPoints[x][y+1] = true;
                            if (x < width-1 && y > 0 && Math.random() > 0.4) filledPoints[x+1][y-1] = true;
                            if (x < width-1 && Math.random() > 0.3) filledPoints[x+1][y] = true;
                            if (x < width-1 && y < height-1 && Math.random() > 0.4) filledPoints[x+1][y+1] = true;
                        }
                    }
                }
                
                // 然后填充像素
                for (int y = 0; y < height; y++) {
                    // Rainbow colours run in seven horizontal bands chosen by row. With height
                    // 500, rows 0 to 71 use index 0, and row 499 gives (499 × 7) / 500 = 6, the
                    // last colour.
                    int rainbowIndex = (y * 7) / height;
                    for (int x = 0; x < width; x++) {
                        if (filledPoints[x][y]) {
                            // 只给填充点设置颜色
                            pixels[y * width + x] = rainbowColors[rainbowIndex];
                        } else {
                            pixels[y * width + x] = bgColorValue;
                        }
                    }
                }
            } else {
                // 默认或Logo样式 - 使用指定颜色
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Plain mapping with no thickening: a set module gets colorValue and every
                        // other pixel gets bgColorValue. With the default arguments this is black
                        // on white.
                        pixels[y * width + x] = matrix.get(x, y) ? colorValue : bgColorValue;
                    }
                }
            }
            
            // 创建位图
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // setPixels uses width as the stride because pixels is laid out row by row. The
            // finished bitmap goes through App.post, the same route the fetch methods use for
            // every view change.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            App.post(() -> showQrCodeBitmap(bitmap));
        } catch (Exception e) {
            Log.e("UserActivity", "本地生成二维码失败: " + e.getMessage());
            // Any failure above, including an empty address, which ZXing rejects, ends in the
            // fixed QR image path instead of leaving qrCode blank.
            loadDefaultQRCode();
        }
    }

    /**
     * Login button handler. login() then chooses between the login dialog and automatic
     * registration.
     */
    private void onLoginClick(View view) {
        view.setSelected(true);
        login();
    }

    /**
     * Calls the same logout used for the long press on mBinding.user. When nobody is logged in, it
     * opens login instead.
     */
    private void onLogoutButtonClick(View view) {
        view.setSelected(true);
        logout(null);
    }
    
    /**
     * 清除Glide硬盘缓存
     */
    private void clearGlideDiskCache() {
        // Glide's clearDiskCache must not run on the main thread, so onRefreshAvatarClick calls
        // this only from the task it hands to App.execute. Failures are only logged.
        try {
            // 必须在子线程执行此操作
            Glide.get(getActivity()).clearDiskCache();
        } catch (Exception e) {
            Log.e("UserActivity", "清除Glide缓存失败: " + e.getMessage());
        }
    }

    /**
     * Picks and stores a new random avatar and loads it with both Glide caches bypassed. The
     * ignored-click branch clears the flag it has just raised. Example of the debounce: after an
     * accepted click at 10,000 ms, a click at 10,600 ms is dropped (600 < 1000), and one at 11,050
     * ms goes through.
     */
    private void onRefreshAvatarClick(View view) {
        // 标记头像已刷新，确保每次点击都会更新头像
        isAvatarRefreshed = true;
        
        // 防抖处理 - 忽略1秒内的重复点击
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1000) { // 1秒内点击无效
            Log.d("UserActivity", "点击过快，忽略此次请求");
            isAvatarRefreshed = false;
            return;
        }
        lastClickTime = currentTime;
        
        // 清除Glide内存缓存
        Glide.get(getActivity()).clearMemory();
        
        // 在后台线程清除磁盘缓存
        App.execute(() -> {
            clearGlideDiskCache();
        });
        
        // 获取新的随机头像URL
        String newAvatarUrl = getRandomAvatarUrl();
        
        if (newAvatarUrl != null) {
            // 保存新的头像URL到SharedPreferences
            SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // apply() writes to disk asynchronously, but the in-memory preferences hold the new
            // value at once, so a loadAvatar call right after reads this address.
            prefs.edit().putString(KEY_AVATAR_URL, newAvatarUrl).apply();
            // The new avatar is stored, so loadAvatar() keeps it instead of picking another; an
            // ignored click above leaves nothing pending either.
            isAvatarRefreshed = false;
            
            DebugLog.logValue("UserActivity", "新头像URL:", newAvatarUrl);
            
            // 不使用缓存加载新头像
            Glide.with(getActivity())
                .load(newAvatarUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .error(R.drawable.ic_img_loading)
                .into(mBinding.avatar);
            
            // 显示更换头像成功的提示
            Toast.makeText(getActivity(), "头像已更新", Toast.LENGTH_SHORT).show();
        } else {
            // 获取失败时显示提示信息
            Toast.makeText(getActivity(), "更换头像失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示广告图片
     */
    private void showAdImages(String ad1Url, String ad1Link, String ad2Url, String ad2Link, String ad3Url, String ad3Link) {
        // Called through App.post from fetchAdConfig. Each slot is handled on its own, so a
        // missing ImageView skips only that slot. Image and link addresses both pass through
        // Utils.getAdminUrl. Both caches are skipped, so an ad replaced on the server shows on the
        // next load. Clicks go through onAdOneClick and its siblings to openAdImage.
        Log.d("UserActivity", "开始在UI线程加载广告图片");
        
        // 设置广告布局可见
        View adLayout = findViewById(R.id.ll_user_ad);
        if (adLayout != null) {
            adLayout.setVisibility(View.VISIBLE);
            Log.d("UserActivity", "广告布局ll_user_ad设置为可见");
        } else {
            Log.e("UserActivity", "广告布局ll_user_ad未找到");
        }
        
        ImageView ad1ImageView = findViewById(R.id.ad1);
        ImageView ad2ImageView = findViewById(R.id.ad2);
        ImageView ad3ImageView = findViewById(R.id.ad3);
        
        // 加载第一个广告
        if (ad1ImageView != null) {
            String ad1ImageUrl = Utils.getAdminUrl(ad1Url);
            DebugLog.logValue("UserActivity", "加载广告1图片:", ad1Url + " -> " + ad1ImageUrl);
            Glide.with(getActivity())
                .load(ad1ImageUrl)
                .skipMemoryCache(true)  // 确保不使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)  // 不使用磁盘缓存，确保总是获取最新图片
                .into(ad1ImageView);
            
            // The link is resolved once here and captured by the listener, so later clicks do not
            // read the ad data again.
            String ad1LinkUrl = Utils.getAdminUrl(ad1Link);
            // 设置广告1点击事件
            ad1ImageView.setOnClickListener(v -> onAdOneClick(ad1LinkUrl, v));
        } else {
            Log.e("UserActivity", "广告1 ImageView未找到");
        }
        
        // 加载第二个广告
        if (ad2ImageView != null) {
            String ad2ImageUrl = Utils.getAdminUrl(ad2Url);
            DebugLog.logValue("UserActivity", "加载广告2图片:", ad2Url + " -> " + ad2ImageUrl);
            Glide.with(getActivity())
                .load(ad2ImageUrl)
                .skipMemoryCache(true)  // 确保不使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)  // 不使用磁盘缓存，确保总是获取最新图片
                .into(ad2ImageView);
            
            String ad2LinkUrl = Utils.getAdminUrl(ad2Link);
            // 设置广告2点击事件
            ad2ImageView.setOnClickListener(v -> onAdTwoClick(ad2LinkUrl, v));
        } else {
            Log.e("UserActivity", "广告2 ImageView未找到");
        }
        
        // 加载第三个广告
        if (ad3ImageView != null) {
            String ad3ImageUrl = Utils.getAdminUrl(ad3Url);
            DebugLog.logValue("UserActivity", "加载广告3图片:", ad3Url + " -> " + ad3ImageUrl);
            Glide.with(getActivity())
                .load(ad3ImageUrl)
                .skipMemoryCache(true)  // 确保不使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)  // 不使用磁盘缓存，确保总是获取最新图片
                .into(ad3ImageView);
            
            String ad3LinkUrl = Utils.getAdminUrl(ad3Link);
            // 设置广告3点击事件
            ad3ImageView.setOnClickListener(v -> onAdThreeClick(ad3LinkUrl, v));
        } else {
            Log.e("UserActivity", "广告3 ImageView未找到");
        }
    }

    /**
     * 获取并加载广告图片
     */
    private void fetchAdConfig() {
        // Blocking request for the ad list, so it runs only inside the task loadAdImages gives
        // App.execute. It expects JSON with code 1 and a data object. A missing ad1, ad2 or ad3
        // key falls back to the fixed paths for that slot only. An HTTP failure, any other code,
        // malformed JSON, or an ad object without 'image' or 'url' ends in loadDefaultAds, which
        // replaces all three slots.
        try {
            // 构建广告API URL
            String apiUrl = Utils.getApi("api/advertisement/getList");
            DebugLog.logValue("UserActivity", "广告API URL:", apiUrl);
            
            // 创建OkHttpClient
            OkHttpClient client = new OkHttpClient();
            
            // 创建请求
            Request request = new Request.Builder()
                .url(apiUrl)
                .build();
            
            // 同步执行请求
            Response response = client.newCall(request).execute();
            
            // 处理响应
            if (response.isSuccessful() && response.body() != null) {
                String jsonString = response.body().string();
                DebugLog.logMessage("UserActivity", "广告API返回:");
                
                // 解析JSON
                JSONObject json = new JSONObject(jsonString);
                int code = json.getInt("code");
                
                if (code == 1) {
                    JSONObject data = json.getJSONObject("data");
                    
                    // 从API获取广告图片信息
                    String ad1ImageUrl;
                    String ad1LinkUrl;
                    String ad2ImageUrl;
                    String ad2LinkUrl;
                    String ad3ImageUrl;
                    String ad3LinkUrl;
                    
                    // 解析广告图片信息
                    if (data.has("ad1")) {
                        // has() checks only the key. A value that is not an object, or lacks
                        // 'image' or 'url', throws here, and the catch below switches all three
                        // slots to the default ads.
                        JSONObject ad1Data = data.getJSONObject("ad1");
                        ad1ImageUrl = ad1Data.getString("image");
                        ad1LinkUrl = ad1Data.getString("url");
                        DebugLog.logValue("UserActivity", "获取到广告1信息:", ad1ImageUrl);
                    } else {
                        // Fixed paths for an absent slot. Unlike the addresses showDefaultAds
                        // builds, these carry no timestamp query, although showAdImages still
                        // skips both Glide caches.
                        ad1ImageUrl = Utils.getApi("uploads/tvbox/ad/ad1.png");
                        ad1LinkUrl = Utils.getApi("uploads/tvbox/ad/ad1.html");
                        DebugLog.logValue("UserActivity", "使用默认广告1:", ad1ImageUrl);
                    }
                    
                    if (data.has("ad2")) {
                        JSONObject ad2Data = data.getJSONObject("ad2");
                        ad2ImageUrl = ad2Data.getString("image");
                        ad2LinkUrl = ad2Data.getString("url");
                        DebugLog.logValue("UserActivity", "获取到广告2信息:", ad2ImageUrl);
                    } else {
                        ad2ImageUrl = Utils.getApi("uploads/tvbox/ad/ad2.png");
                        ad2LinkUrl = Utils.getApi("uploads/tvbox/ad/ad2.html");
                        DebugLog.logValue("UserActivity", "使用默认广告2:", ad2ImageUrl);
                    }
                    
                    if (data.has("ad3")) {
                        JSONObject ad3Data = data.getJSONObject("ad3");
                        ad3ImageUrl = ad3Data.getString("image");
                        ad3LinkUrl = ad3Data.getString("url");
                        DebugLog.logValue("UserActivity", "获取到广告3信息:", ad3ImageUrl);
                    } else {
                        ad3ImageUrl = Utils.getApi("uploads/tvbox/ad/ad3.png");
                        ad3LinkUrl = Utils.getApi("uploads/tvbox/ad/ad3.html");
                        DebugLog.logValue("UserActivity", "使用默认广告3:", ad3ImageUrl);
                    }
                    
                    // 在UI线程加载广告图片
                    // Views are touched only on the main thread.
                    App.post(() -> showAdImages(
                        ad1ImageUrl, ad1LinkUrl,
                        ad2ImageUrl, ad2LinkUrl,
                        ad3ImageUrl, ad3LinkUrl
                    ));
                } else {
                    Log.d("UserActivity", "API返回失败，使用默认广告");
                    loadDefaultAds();
                }
            } else {
                // The body is closed explicitly only on this branch, because string() on the
                // success branch reads the body fully and OkHttp closes it after that read.
                response.close();
                Log.d("UserActivity", "API请求失败，使用默认广告");
                loadDefaultAds();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UserActivity", "加载广告异常: " + e.getMessage());
            loadDefaultAds();
        }
    }

    /**
     * 显示默认广告
     */
    private void showDefaultAds() {
        // 即使没有获取到广告，也要确保广告布局可见
        View adLayout = findViewById(R.id.ll_user_ad);
        // Fallback for a failed ad fetch, posted by loadDefaultAds. Image addresses get a
        // timestamp query from getDynamicUrl, so every call downloads again. Click links stay
        // fixed and open straight in WebActivity through the onDefaultAd handlers, without the
        // empty-link check that openAdImage applies.
        if (adLayout != null) {
            adLayout.setVisibility(View.VISIBLE);
            Log.d("UserActivity", "广告布局ll_user_ad设置为可见(默认广告)");
        } else {
            Log.e("UserActivity", "广告布局ll_user_ad未找到(默认广告)");
        }
        
        // 获取广告图片URL - 使用getApi方法获取完整URL并添加随机参数避免缓存
        String ad1Url = getDynamicUrl(Utils.getApi("uploads/tvbox/ad/ad1.png"));
        String ad2Url = getDynamicUrl(Utils.getApi("uploads/tvbox/ad/ad2.png"));
        String ad3Url = getDynamicUrl(Utils.getApi("uploads/tvbox/ad/ad3.png"));
        
        // 记录完整的URL便于调试
        DebugLog.logValue("UserActivity", "默认广告1 URL:", ad1Url);
        DebugLog.logValue("UserActivity", "默认广告2 URL:", ad2Url);
        DebugLog.logValue("UserActivity", "默认广告3 URL:", ad3Url);
        
        // 获取ImageView控件
        ImageView ad1ImageView = findViewById(R.id.ad1);
        ImageView ad2ImageView = findViewById(R.id.ad2);
        ImageView ad3ImageView = findViewById(R.id.ad3);
        
        // 加载第一个广告
        if (ad1ImageView != null) {
            Glide.with(getActivity())
                .load(ad1Url)
                .skipMemoryCache(true)  // 确保不使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)  // 不使用磁盘缓存，确保总是获取最新图片
                .into(ad1ImageView);
            
            // 设置广告1点击事件
            String ad1Link = Utils.getApi("uploads/tvbox/ad/ad1.html");
            ad1ImageView.setOnClickListener(v -> onDefaultAdOneClick(ad1Link, v));
        } else {
            Log.e("UserActivity", "广告1 ImageView未找到(默认广告)");
        }
        
        // 加载第二个广告
        if (ad2ImageView != null) {
            Glide.with(getActivity())
                .load(ad2Url)
                .skipMemoryCache(true)  // 确保不使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)  // 不使用磁盘缓存，确保总是获取最新图片
                .into(ad2ImageView);
            
            // 设置广告2点击事件
            String ad2Link = Utils.getApi("uploads/tvbox/ad/ad2.html");
            ad2ImageView.setOnClickListener(v -> onDefaultAdTwoClick(ad2Link, v));
        } else {
            Log.e("UserActivity", "广告2 ImageView未找到(默认广告)");
        }
        
        // 加载第三个广告
        if (ad3ImageView != null) {
            Glide.with(getActivity())
                .load(ad3Url)
                .skipMemoryCache(true)  // 确保不使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)  // 不使用磁盘缓存，确保总是获取最新图片
                .into(ad3ImageView);
            
            // 设置广告3点击事件
            String ad3Link = Utils.getApi("uploads/tvbox/ad/ad3.html");
            ad3ImageView.setOnClickListener(v -> onDefaultAdThreeClick(ad3Link, v));
        } else {
            Log.e("UserActivity", "广告3 ImageView未找到(默认广告)");
        }
    }

    /**
     * 加载默认二维码
     */
    private void loadDefaultQrImage() {
        // Last stages of the QR fallback, reached through loadDefaultQRCode's App.post. A fixed
        // image is loaded from the API with full Glide caching, unlike the ads. ic_qrcode is
        // Glide's error drawable if that load fails. If building the request itself throws, the
        // bundled drawable is set directly.
        try {
            String qrUrl = Utils.getApi("uploads/tvbox/gw.png");
            DebugLog.logValue("UserActivity", "加载默认二维码:", qrUrl);
            
            Glide.with(getActivity())
                .load(qrUrl)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_qrcode)
                .into(mBinding.qrCode);
            
            mBinding.qrCode.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e("UserActivity", "加载默认二维码失败: " + e.getMessage());
            // 最后的降级方案 - 使用本地资源
            try {
                mBinding.qrCode.setImageResource(R.drawable.ic_qrcode);
                mBinding.qrCode.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                Log.e("UserActivity", "设置默认二维码图标失败: " + ex.getMessage());
            }
        }
    }

    /**
     * Shows the bundled QR icon at once, then starts fetchDownloadUrl inside App.execute. The icon
     * stays until the server image, the local bitmap or the fixed image replaces it. Both branches
     * of initData call this, so it runs again after each login, logout and refresh, while initData
     * shows flCode only when logged out.
     */
    private void loadQRCode() {
        Log.d("UserActivity", "开始加载二维码");
        
        // 在UI线程中确保二维码容器可见
        App.post(() -> {
            mBinding.qrCode.setVisibility(View.VISIBLE);
            mBinding.qrCode.setImageResource(R.drawable.ic_qrcode); // 设置默认图标
        });
        
        // 先获取下载地址，再使用二维码生成API
        App.execute(() -> fetchDownloadUrl());
    }

    /**
     * Blocking lookup used by openCustomUrl. It expects JSON with code 1 and data.url. A non-empty
     * url opens after Utils.getAdminUrl. An empty url, a different code, an HTTP failure or any
     * exception opens defaultUrl through Utils.getApi; a missing url key throws in getString and
     * reaches that path through the catch. Each path starts one WebActivity through App.post.
     */
    private void resolveCustomRedirect(String apiUrl, String defaultUrl) {
        try {
            // 创建OkHttpClient
            OkHttpClient client = new OkHttpClient();
            
            // 创建请求
            Request request = new Request.Builder()
                .url(apiUrl)
                .build();
            
            // 同步执行请求
            Response response = client.newCall(request).execute();
            
            // 处理响应
            if (response.isSuccessful() && response.body() != null) {
                String jsonString = response.body().string();
                Log.d("UserActivity", "自定义跳转地址API返回: " + jsonString);
                
                // 解析JSON
                JSONObject json = new JSONObject(jsonString);
                int code = json.getInt("code");
                
                if (code == 1 && json.has("data")) {
                    JSONObject data = json.getJSONObject("data");
                    String url = data.getString("url");
                    
                    // 在UI线程中跳转，地址为空时使用默认地址
                    App.post(() -> {
                        if (url != null && !url.isEmpty()) {
                            WebActivity.start(getActivity(), Utils.getAdminUrl(url));
                        } else {
                            WebActivity.start(getActivity(), Utils.getApi(defaultUrl));
                        }
                    });
                } else {
                    // 使用默认URL
                    App.post(() -> {
                        WebActivity.start(getActivity(), Utils.getApi(defaultUrl));
                    });
                }
            } else {
                response.close();
                // 使用默认URL
                App.post(() -> {
                    WebActivity.start(getActivity(), Utils.getApi(defaultUrl));
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UserActivity", "获取自定义跳转地址异常: " + e.getMessage());
            
            // 在UI线程中使用默认URL
            App.post(() -> {
                WebActivity.start(getActivity(), Utils.getApi(defaultUrl));
            });
        }
    }

    /**
     * Shows LoginDialog when create() returns one; when it returns null, this falls back to
     * AdmUtils.autoRegister. A reply is saved only if it parses to an AdmUser with code 1 and
     * non-null data. Both success paths finish in initData, which swaps the login button for the
     * logout button and loads the avatar. Error callbacks only show a notice and leave the screen
     * unchanged.
     */
    private void login() {
        final LoginDialog dialog = LoginDialog.create(this, new Callback() {
            @Override
            public void error(String msg) {
                Log.d("TAG", "error: " + msg);
                Notify.show(msg);
            }

            @Override
            public void success(String msg) {
                Log.d("TAG", "success: " + msg);
                Notify.show("登录成功");
                initData();
                mBinding.avatar.setVisibility(View.VISIBLE);
            }
        });
        if (dialog != null) {
            dialog.action(1, true).show();
        } else {
            // 使用自动注册逻辑
            new AdmUtils().autoRegister(new Callback() {
                @Override
                public void error(String msg) {
                    Log.d("TAG", "MAC自动注册错误: " + msg);
                    Notify.show("MAC自动注册错误: " + msg);
                }

                @Override
                public void success(String msg) {
                    AdmUser user = AdmUser.objectFromData(msg);
                    if (user == null || user.getCode() != 1 ||  user.getData()== null) {
                        Log.d("TAG", "MAC自动注册失败");
                        Notify.show("MAC自动注册失败");
                    } else {
                        // 注册成功时保存用户信息
                        HawkUser.saveUser(user);
                        Log.d("TAG", "MAC自动注册成功");
                        Notify.show("MAC自动注册成功");
                        initData();
                        mBinding.avatar.setVisibility(View.VISIBLE);
                    }
                }
            }, true);
        }
    }

    /**
     * Returns true so that, as the long-click listener on mBinding.user, it consumes the long
     * press; the logout button ignores the value. With no saved user it opens login instead. On
     * success the saved user is cleared before initData runs, so initData takes its logged-out
     * branch.
     */
    private boolean logout(View view) {
        if (!HawkUser.checkLogin()) {
            login();
        } else {
            new AdmUtils().logout(new Callback() {
                @Override
                public void success(String msg) {
                    HawkUser.saveUser(null);
                    Notify.show(msg);
                    initData();
                    mBinding.avatar.setVisibility(View.GONE);
                }

                @Override
                public void error(String msg) {
                    Notify.show(msg);
                }
            });
        }
        return true;
    }

    /**
     * Receives the package list text from fetchMallList and opens MallDialog with the current
     * balance. The free-for-all flag is checked again at the moment the list arrives, so no
     * purchase dialog opens in that state. It reads userInfo, which getMall only reaches after its
     * login check.
     */
    private void mall(String mall) {
        // 检查全部免费看状态
        if (HawkUser.checkFree(1)) {
            Notify.show("全部免费看，无需开通会员！");
            return;
        }
        MallDialog.create(this, userInfo.getMoney(), mall).index(1).show();
    }

    private void onMallClick(View v) {
        getMall();
    }

    private void onKeepClick(View v) {
        KeepActivity.start(getActivity());
    }

    private void onHistoryClick(View v) {
        HistoryActivity.start(getActivity());
    }

    private void onSettingNavClick(View v) {
        SettingNavActivity.start(getActivity());
    }

    /**
     * The privilege, about-app and mobile-app entries ask the server for a page address by
     * position name and fall back to a fixed page. The pay tutorial and pay problem entries always
     * open fixed pages.
     */
    private void onPrivilegeClick(View v) {
        // 获取用户等级价格规则
        openCustomUrl("privilege", "uploads/tvbox/web/payrule.html");
    }

    private void onPayTutorialClick(View v) {
        // 购买教程
        WebActivity.start(getActivity(), Utils.getApi("uploads/tvbox/web/paytutorial.html"));
    }

    private void onPayProblemClick(View v) {
        // 常见问题
        WebActivity.start(getActivity(), Utils.getApi("uploads/tvbox/web/payproblem.html"));
    }

    /**
     * The text comes from HawkCustom's 'about' config; when the key is absent, a fixed failure
     * message is shown instead.
     */
    private void onAboutDialogClick(View v) {
        DescDialog.show(this, HawkCustom.get().getConfig("about", "获取失败"));
    }

    private void onUpdateClick(View v) {
        Updater.get().force().release().start(this);
    }

    private void onAboutAppClick(View v) {
        openCustomUrl("aboutapp", "uploads/tvbox/web/guanyu.html");
    }

    private void onMobileAppClick(View v) {
        // 打开手机端APP下载页
        openCustomUrl("mobileapp", "uploads/tvbox/web/xiazai.html");
    }

    private void onSettingClick(View v) {
        SettingActivity.start(this);
    }

    private void onConfigurationClick(View v) {
        ConfigurationActivity.start(this);
    }

    /**
     * 广告点击事件 - 打开API返回的链接
     */
    private void onAdOneClick(String webUrl, View view) {
        // The three API ad handlers ignore the clicked view and differ only in the link captured
        // in showAdImages.
        openAdImage(webUrl);
    }
    
    private void onAdTwoClick(String webUrl, View view) {
        openAdImage(webUrl);
    }
    
    private void onAdThreeClick(String webUrl, View view) {
        openAdImage(webUrl);
    }
    
    /**
     * 默认广告点击事件 - 直接跳转到固定的URL地址
     */
    private void onDefaultAdOneClick(String webUrl, View view) {
        // 直接用WebActivity打开URL
        WebActivity.start(getActivity(), webUrl);
    }
    
    private void onDefaultAdTwoClick(String webUrl, View view) {
        // 直接用WebActivity打开URL
        WebActivity.start(getActivity(), webUrl);
    }
    
    private void onDefaultAdThreeClick(String webUrl, View view) {
        // 直接用WebActivity打开URL
        WebActivity.start(getActivity(), webUrl);
    }

    /**
     * An empty or null resolved link is ignored, so clicking an ad with no link does nothing.
     */
    private void openAdImage(String webUrl) {
        if (webUrl != null && !webUrl.isEmpty()) {
            Log.d("UserActivity", "打开广告链接: " + webUrl);
            
            // 直接用WebActivity打开
            WebActivity.start(getActivity(), webUrl);
        }
    }

    /**
     * 从广告API加载最新的广告图片和链接
     */
    private void loadAdImages() {
        // Called from initView and again from both branches of initData, so every redraw fetches
        // the ad list anew. The result reaches the views only through App.post.
        Log.d("UserActivity", "开始加载广告图片");
        
        // 在后台线程执行网络请求
        App.execute(() -> {
            fetchAdConfig();
        });
    }

    /**
     * With isLogin true it dereferences userInfo, so it must only run after initData has set a
     * non-null value. INVISIBLE keeps the views' space in the layout when logged out, unlike the
     * GONE used for the buttons.
     */
    private void setUserInfo(boolean isLogin) {
        mBinding.name.setText(isLogin ? "账号：" + userInfo.getNickname() : "");
        mBinding.score.setVisibility(isLogin ? View.VISIBLE : View.INVISIBLE);
        mBinding.money.setVisibility(isLogin ? View.VISIBLE : View.INVISIBLE);
        mBinding.vipEndTime.setVisibility(isLogin ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * position goes straight into the query string; callers pass fixed lowercase names. The lookup
     * runs inside App.execute, and the page opens later from resolveCustomRedirect.
     */
    private void openCustomUrl(String position, String defaultUrl) {
        // 从API获取最新的跳转地址并打开WebActivity
        String apiUrl = Utils.getApi("api/advertisement/getByPosition?position=" + position);
        Log.d("UserActivity", "获取自定义跳转地址: " + apiUrl);
        App.execute(() -> {
            resolveCustomRedirect(apiUrl, defaultUrl);
        });
    }

    /**
     * Only a non-empty notice list starts the scroller and installs the click handler. Titles are
     * collected in list order, so the scroller's position matches the index that
     * onRollingInfoClick passes to InfoDialog.
     */
    private void setRollingInfo() {
        List<Adm.DataBean.NoticeListBean> list = HawkAdm.getNoticeList();
        if (list != null && list.size() > 0) {
            List<String> msg = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                msg.add(list.get(i).getTitle());
            }
            mBinding.info.startWithList(msg);
            mBinding.info.startWithList(msg);
            mBinding.llInfo.setOnClickListener(this::onRollingInfoClick);
        }
    }

    private void onRollingInfoClick(View v) {
        // Opens InfoDialog at the notice now showing, using the same order as the title list built
        // in setRollingInfo.
        int position = mBinding.info.getPosition();
        InfoDialog.create(this).index(position).show();
    }

    /**
     * Wires the menu entries. The login, logout and avatar-refresh buttons are wired in initView
     * instead. mBinding.user takes a long-click listener, whose handler must return a boolean;
     * that is why logout returns true.
     */
    @Override
    public void initEvent() {
        mBinding.mall.setOnClickListener(this::onMallClick);
        mBinding.user.setOnLongClickListener(this::logout);
        mBinding.keep.setOnClickListener(this::onKeepClick);
        mBinding.history.setOnClickListener(this::onHistoryClick);
        mBinding.setting.setOnClickListener(this::onSettingNavClick);
        mBinding.as.setOnClickListener(this::onPrivilegeClick);
        mBinding.bs.setOnClickListener(this::onPayTutorialClick);
        mBinding.cs.setOnClickListener(this::onPayProblemClick);
        mBinding.about.setOnClickListener(this::onAboutDialogClick);
        mBinding.version.setOnClickListener(this::onUpdateClick);
        mBinding.es.setOnClickListener(this::onAboutAppClick);
        mBinding.ds.setOnClickListener(this::onMobileAppClick);
        mBinding.api.setOnClickListener(this::onSettingClick);
        mBinding.jichushezhi.setOnClickListener(this::onConfigurationClick);
    }
    
    /**
     * 加载头像
     */
    private void loadAvatar() {
        // With no saved address, as on a first run, or with isAvatarRefreshed raised, it stores a
        // new random avatar and clears the flag. Later calls therefore keep the same picture. Both
        // Glide caches are bypassed. ic_img_loading shows on load failure, and also when reading
        // the preferences throws.
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String savedAvatarUrl = prefs.getString(KEY_AVATAR_URL, null);
            
            // 如果是首次见面或头像已刷新，则生成新的随机头像
            if (savedAvatarUrl == null || isAvatarRefreshed) {
                String randomAvatarUrl = getRandomAvatarUrl();
                if (randomAvatarUrl != null) {
                    prefs.edit().putString(KEY_AVATAR_URL, randomAvatarUrl).apply();
                    isAvatarRefreshed = false; // 重置刷新标志
                    savedAvatarUrl = randomAvatarUrl;
                }
            }
            
            // 加载头像
            if (savedAvatarUrl != null) {
                // 添加调试日志
                DebugLog.logValue("UserActivity", "头像URL:", savedAvatarUrl);
                
                Glide.with(this)
                    .load(savedAvatarUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.ic_img_loading)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(mBinding.avatar);
            } else {
                mBinding.avatar.setImageResource(R.drawable.ic_img_loading);
            }
        } catch (Exception e) {
            Log.e("UserActivity", "加载头像失败: " + e.getMessage());
            mBinding.avatar.setImageResource(R.drawable.ic_img_loading);
        }
    }

    /**
     * Blocking fetch of the download_url position with 10-second connect and read timeouts. It
     * needs code 1 and data.url. Optional QR settings come from data.extend; each setting keeps
     * its default when absent or null. The collected values build the server QR request, and the
     * same values travel along to loadQrImage for the local fallback.
     */
    private void fetchDownloadUrl() {
        try {
            // 构建API URL
            String apiUrl = Utils.getApi("api/advertisement/getByPosition?position=download_url");
            DebugLog.logValue("UserActivity", "获取下载地址 API URL:", apiUrl);
            
            // 创建OkHttpClient
            OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
            
            // 创建请求
            Request request = new Request.Builder()
                .url(apiUrl)
                .build();
            
            // 同步执行请求
            Response response = client.newCall(request).execute();
            
            // 处理响应
            if (response.isSuccessful() && response.body() != null) {
                String jsonString = response.body().string();
                DebugLog.logMessage("UserActivity", "下载地址API返回:");
                
                // 解析JSON
                JSONObject json = new JSONObject(jsonString);
                int code = json.getInt("code");
                
                if (code == 1 && json.has("data")) {
                    JSONObject data = json.getJSONObject("data");
                    
                    // 获取下载地址
                    String downloadUrl = data.getString("url");
                    // A blank url, including one of only spaces, is replaced by a fixed fallback
                    // address, so the QR code always encodes some text.
                    if (downloadUrl == null || downloadUrl.trim().isEmpty()) {
                        downloadUrl = "https://www.baidu.com"; // 提供有效的默认URL
                        DebugLog.logValue("UserActivity", "使用默认URL:", downloadUrl);
                    }
                    
                    // 二维码样式参数的默认值
                    String qrcodeStyle = "default";
                    String qrcodeColor = "000000";
                    String qrcodeBgcolor = "FFFFFF";
                    String qrcodeLogo = "/uploads/tvbox/logo.png";
                    
                    // 检查广告数据对象
                    Log.d("UserActivity", "广告数据对象: " + data.toString());
                    
                    boolean hasExtend = data.has("extend");
                    Log.d("UserActivity", "是否存在extend字段: " + hasExtend);
                    
                    // 如果存在非空的extend字段
                    if (hasExtend && !data.isNull("extend")) {
                        Object extendObj = data.get("extend");
                        Log.d("UserActivity", "extend字段类型: " + 
                              (extendObj == null ? "null" : extendObj.getClass().getName()));
                        
                        // extend is accepted as an object or as a string holding JSON, such as
                        // {"qrcode_style":"rainbow"}. An empty string, the text null, invalid JSON
                        // or any other type, such as a number, leaves extendJson null and all four
                        // defaults in place.
                        JSONObject extendJson = null;
                        // 处理extend字段的各种可能类型
                        if (extendObj instanceof JSONObject) {
                            // 如果extend已经是JSONObject，直接使用
                            extendJson = (JSONObject) extendObj;
                        } else if (extendObj instanceof String) {
                            // 如果extend是字符串，尝试解析为JSON
                            String extendStr = (String) extendObj;
                            if (!extendStr.isEmpty() && !extendStr.equals("null")) {
                                try {
                                    extendJson = new JSONObject(extendStr);
                                } catch (Exception e) {
                                    Log.e("UserActivity", "解析extend字符串失败: " + e.getMessage());
                                }
                            }
                        }
                        
                        // 如果成功获取到extend的JSON对象
                        if (extendJson != null) {
                            Log.d("UserActivity", "extend内容: " + extendJson.toString());
                            
                            // 检查并安全获取各个参数
                            if (extendJson.has("qrcode_style") && !extendJson.isNull("qrcode_style")) {
                                qrcodeStyle = extendJson.getString("qrcode_style");
                                Log.d("UserActivity", "获取到二维码样式: " + qrcodeStyle);
                            }
                            
                            if (extendJson.has("qrcode_color") && !extendJson.isNull("qrcode_color")) {
                                qrcodeColor = extendJson.getString("qrcode_color");
                                Log.d("UserActivity", "获取到二维码颜色: " + qrcodeColor);
                            }
                            
                            if (extendJson.has("qrcode_bgcolor") && !extendJson.isNull("qrcode_bgcolor")) {
                                qrcodeBgcolor = extendJson.getString("qrcode_bgcolor");
                                Log.d("UserActivity", "获取到二维码背景色: " + qrcodeBgcolor);
                            }
                            
                            if (extendJson.has("qrcode_logo") && !extendJson.isNull("qrcode_logo")) {
                                qrcodeLogo = extendJson.getString("qrcode_logo");
                                Log.d("UserActivity", "获取到二维码Logo路径: " + qrcodeLogo);
                            }
                        }
                    }
                    
                    // 根据不同样式构建参数
                    String styleParam = "";
                    // Only 'logo' and 'colorful' add a parameter. logo sends the URL-encoded logo
                    // path; colorful sends one of five hex pairs picked at random per call. The
                    // colorful request address therefore changes between calls, so the full
                    // caching in loadQrImage rarely reuses an earlier image for that style.
                    if ("logo".equals(qrcodeStyle)) {
                        styleParam = "&logo=" + URLEncoder.encode(qrcodeLogo, "UTF-8");
                    } else if ("colorful".equals(qrcodeStyle)) {
                        String[] gradients = new String[]{"ff3366,8e44ad", "3498db,2ecc71", 
                                                          "f39c12,e74c3c", "1abc9c,3498db", "d35400,f1c40f"};
                        String randomGradient = gradients[new Random().nextInt(gradients.length)];
                        styleParam = "&gradient=" + randomGradient;
                        DebugLog.logValue("UserActivity", "使用彩色渐变:", randomGradient);
                    } else if ("rainbow".equals(qrcodeStyle)) {
                        // 彩虹样式不需要额外参数，只需要指定style=rainbow
                    }
                    
                    // 使用二维码生成API，将下载地址转为二维码
                    String qrcodeApiUrl = Utils.getApi("api/qrcode/generate?text=" + 
                        URLEncoder.encode(downloadUrl, "UTF-8") + 
                        "&style=" + qrcodeStyle + 
                        "&color=" + qrcodeColor + 
                        "&bgcolor=" + qrcodeBgcolor +
                        styleParam);
                    
                    // Example: style default, colour 000000 and background FFFFFF with address
                    // a/b?c give
                    // api/qrcode/generate?text=a%2Fb%3Fc&style=default&color=000000&bgcolor=FFFFFF,
                    // resolved through Utils.getApi. Only the text and logo values are
                    // URL-encoded; style and colours go in as given.
                    DebugLog.logValue("UserActivity", "二维码完整URL:", qrcodeApiUrl);
                    
                    // 在UI线程加载二维码图片
                    final String finalDownloadUrl = downloadUrl;
                    // Copied into final locals because the lambda can capture only effectively
                    // final variables, and downloadUrl and the style settings were reassigned
                    // above.
                    final String finalQrcodeStyle = qrcodeStyle;
                    final String finalQrcodeColor = qrcodeColor;
                    final String finalQrcodeBgcolor = qrcodeBgcolor;
                    final String finalQrcodeApiUrl = qrcodeApiUrl;
                    
                    App.post(() -> {
                        loadQrImage(finalQrcodeApiUrl, finalDownloadUrl, finalQrcodeColor, finalQrcodeBgcolor, finalQrcodeStyle);
                    });
                } else {
                    Log.d("UserActivity", "API返回失败，使用默认二维码");
                    // A code other than 1 or an absent data object skips both the server image and
                    // local generation and goes straight to the fixed image. Local generation is
                    // used only once a download address is known.
                    loadDefaultQRCode();
                }
            } else {
                response.close();
                Log.d("UserActivity", "API请求失败，使用默认二维码");
                loadDefaultQRCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UserActivity", "获取下载地址异常: " + e.getMessage());
            loadDefaultQRCode();
        }
    }
    
    /**
     * 加载二维码图片
     */
    private void loadQrImage(String qrcodeApiUrl, String downloadUrl, String qrcodeColor, String qrcodeBgcolor, String qrcodeStyle) {
        // Loads the server QR image with full caching and a 15-second timeout. On failure the
        // listener returns true, telling Glide the failure is handled, so the error drawable is
        // not set and the locally built bitmap takes its place. On success it returns false, so
        // Glide sets the image as usual. If building the request throws, the same local fallback
        // runs.
        try {
            // 启用更完整的缓存策略
            Glide.with(getActivity())
                .load(qrcodeApiUrl)
                .skipMemoryCache(false)  // 启用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL)  // 启用所有层级的磁盘缓存
                .timeout(15000)  // 明确设置15秒超时
                .error(R.drawable.ic_qrcode)  // 加载失败时显示默认二维码图标
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("UserActivity", "加载二维码图片失败: " + e.getMessage());
                        // 记录实际尝试加载的URL
                        Log.e("UserActivity", "加载失败URL: " + qrcodeApiUrl);
                        if (e.getRootCauses() != null) {
                            for (Throwable t : e.getRootCauses()) {
                                Log.e("UserActivity", "失败原因: " + t.getMessage());
                            }
                        }
                        
                        // 加载失败也采用本地生成二维码，避免显示空白
                        generateQRCodeLocally(downloadUrl, qrcodeColor, qrcodeBgcolor, qrcodeStyle);
                        
                        return true; // 返回true表示我们处理了失败
                    }
                    
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d("UserActivity", "二维码加载成功，来源: " + dataSource.name());
                        return false; // 让Glide继续处理显示
                    }
                })
                .into(mBinding.qrCode);
        } catch (Exception e) {
            Log.e("UserActivity", "加载二维码图片失败: " + e.getMessage(), e);
            generateQRCodeLocally(downloadUrl, qrcodeColor, qrcodeBgcolor, qrcodeStyle);
        }
    }

    // 本地生成二维码方法（后台线程）
    private void generateQRCodeLocally(String downloadUrl, String color, String bgColor, String qrcodeStyle) {
        // Every local QR build passes through this overload. The values are packed into a
        // DeferredCallRunner in the same order as onLocalQrCodeBuild's parameters (activity,
        // colour, background, style, address), and the runner is handed to App.execute.
        App.execute(new DeferredCallRunner(this, color, bgColor, qrcodeStyle, downloadUrl, 1));
    }

    /** Builds the QR code here: colour, background colour, style, then the address it encodes. */
    public static void onLocalQrCodeBuild(UserActivity activity, String color, String bgColor, String style, String downloadUrl) {
        // Public static entry to the private buildLocalQrCode, so code outside this class that
        // holds the activity can start the build; it adds no behaviour of its own.
        activity.buildLocalQrCode(color, bgColor, style, downloadUrl);
    }

    /**
     * Three-argument form with the style fixed to 'default', which paints with the given colours
     * and no thickening.
     */
    private void generateQRCodeLocally(String downloadUrl, String qrcodeColor, String qrcodeBgcolor) {
        generateQRCodeLocally(downloadUrl, qrcodeColor, qrcodeBgcolor, "default");
    }

    // 加载默认二维码
    private void loadDefaultQRCode() {
        // Posts loadDefaultQrImage, so worker-side callers such as fetchDownloadUrl and
        // buildLocalQrCode never touch qrCode directly.
        App.post(() -> loadDefaultQrImage());
    }

    /**
     * Posts showDefaultAds for the same reason: fetchAdConfig calls this from inside its
     * App.execute task.
     */
    private void loadDefaultAds() {
        Log.d("UserActivity", "加载默认广告");
        App.post(() -> showDefaultAds());
    }

    /**
     * Starts the screen with no extras; everything it shows is read from saved state when it
     * opens.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserActivity.class));
    }

    /**
     * The frame fields are bound first because initData uses them. Ads are then shown from bundled
     * drawables and fetched. A saved login is refreshed through index(), whose callbacks call
     * initData; a logged-out start calls initData directly. Focus goes to mBinding.api last, after
     * any focus initData set.
     */
    @Override
    public void initView() {
        // 初始化头像框视图
        avatarFrameVip1 = mBinding.avatarFrameVip1;
        avatarFrameVip2 = mBinding.avatarFrameVip2;
        avatarFrameVip3 = mBinding.avatarFrameVip3;
        
        // 确保直接在原始位置展示广告
        ensureAdVisibility();
        
        // 尝试再次加载广告
        loadAdImages();
        
        // A logged-in user is first refreshed from the server, and index() then calls initData(),
        // whether or not that request succeeds.
        if (HawkUser.checkLogin()) index();
        else initData();
        setRollingInfo();
        mBinding.version.setText("更新版本： 2.6.9");
        // The 'user_word' config defaults to true, so mBinding.word is shown unless the setting is
        // explicitly false.
        boolean isShowAD = HawkCustom.get().getConfig("user_word", true);
        mBinding.word.setVisibility(isShowAD ? View.VISIBLE : View.GONE);
        mBinding.api.requestFocus();

        // 设置登录按钮点击事件
        mBinding.btnLogin.setOnClickListener(this::onLoginClick);
        
        // 设置注销按钮点击事件
        mBinding.btnLogout.setOnClickListener(this::onLogoutButtonClick);

        // 设置刷新头像按钮点击事件
        mBinding.btnRefreshAvatar.setOnClickListener(this::onRefreshAvatarClick);
    }

    @Override
    public ViewBinding getBinding() {
        // Inflates and stores the binding in one expression. The returned object is the same one
        // every other method reaches through mBinding.
        return mBinding = ActivityUserBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RefreshEvent.reset();
    }

    /**
     * Subscribed on the main thread and only forwards to BaseActivity, so refresh handling is not
     * changed here.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        super.onRefreshEvent(event);
    }

    @Override
    public void payEvent(int status) {
        // Only status 2 triggers a refresh. index then saves the returned user and redraws through
        // initData, so changes to the account show without reopening the screen.
        if (status == 2) index();
        Log.d("TAG", "payEvent: " + status);
    }

    /**
     * Runs inside the App.execute task from getMall. Each callback first posts a MainTasks step,
     * AFTER_MALL_ERROR or AFTER_MALL_SUCCESS, and then reports. A null list shows a notice instead
     * of the dialog; any non-null text, even an empty one, goes to mall().
     */
    private void fetchMallList() {
        new AdmUtils().getMall(new Callback() {
            @Override
            public void error(String msg) {
                App.post(MainTasks.AFTER_MALL_ERROR);
                Notify.show("获取套餐列表失败" + msg);
            }

            @Override
            public void success(String msg) {
                App.post(MainTasks.AFTER_MALL_SUCCESS);
                if (msg != null) {
                    mall(msg);
                } else {
                    Notify.show("获取套餐列表为空");
                }
            }
        });
    }

    /**
     * Refreshes the saved user from the server. A reply that parses to code 1 with data replaces
     * the saved user; any other reply, or an error, keeps the old one. initData runs on every
     * path, so the screen is drawn even when the refresh fails.
     */
    private void index() {
        new AdmUtils().index(new Callback() {
            @Override
            public void error(String msg) {
                Log.d("TAG", "token有效: " + msg);
                // The saved user is shown when the refresh fails.
                initData();
            }

            @Override
            public void success(String msg) {
                AdmUser user = AdmUser.objectFromData(msg);
                // 验证API返回的用户信息
                if (user != null && user.getCode() == 1 && user.getData() != null) {
                    HawkUser.saveUser(user);
                }
                initData();
            }
        });
    }
}
