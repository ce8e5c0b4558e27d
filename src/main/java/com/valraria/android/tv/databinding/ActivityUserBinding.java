/*
 * Binds the views of the activity_user layout, whose root must be a RelativeLayout, to typed final
 * fields so callers reach each child without their own lookups. Either inflate overload loads the
 * layout and hands its root to bind, which looks up all 43 required children by id in a fixed
 * order and only then calls the private constructor with every one of them. If any id has no
 * matching descendant, bind throws a NullPointerException naming that id's resource, so no
 * instance ever exists with a null field. getRoot returns the same root view that bind received.
 */
package com.valraria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valraria.android.tv.R;
import com.sunfusheng.marqueeview.MarqueeView;

public final class ActivityUserBinding implements ViewBinding {
  /**
   * The root that bind was given, cast to RelativeLayout; it is not one of the looked-up children,
   * and getRoot is its only reader.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView about;

  @NonNull
  public final ImageView ad1;

  @NonNull
  public final ImageView ad2;

  @NonNull
  public final ImageView ad3;

  /**
   * Declared as a RelativeLayout, so the layout must give this id a RelativeLayout or a subclass;
   * the same type rule holds for every field here.
   */
  @NonNull
  public final RelativeLayout api;

  @NonNull
  public final TextView as;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView avatarFrameVip1;

  @NonNull
  public final ImageView avatarFrameVip2;

  @NonNull
  public final ImageView avatarFrameVip3;

  @NonNull
  public final TextView bs;

  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final TextView btnLogout;

  @NonNull
  public final TextView btnRefreshAvatar;

  @NonNull
  public final TextView cs;

  @NonNull
  public final TextView ds;

  @NonNull
  public final TextView es;

  @NonNull
  public final FrameLayout flCode;

  @NonNull
  public final RelativeLayout history;

  /**
   * The only field typed by a class from outside the Android platform and AndroidX, so the layout
   * entry with this id must be that MarqueeView class.
   */
  @NonNull
  public final MarqueeView info;

  @NonNull
  public final RelativeLayout jichushezhi;

  @NonNull
  public final RelativeLayout keep;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llUserAd;

  @NonNull
  public final RelativeLayout mall;

  @NonNull
  public final TextView mallName;

  @NonNull
  public final TextView money;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final TextView score;

  @NonNull
  public final RelativeLayout setting;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView tvHistory;

  @NonNull
  public final TextView tvKeep;

  @NonNull
  public final RelativeLayout user;

  @NonNull
  public final TextView version;

  @NonNull
  public final TextView vipEndTime;

  @NonNull
  public final ImageView vipImage;

  @NonNull
  public final TextView vipTime;

  @NonNull
  public final LinearLayout word;

  @NonNull
  public final LinearLayout xinxi;

  @NonNull
  public final TextView yonhuming;

  @NonNull
  public final LinearLayout zhanghu;

  private ActivityUserBinding(@NonNull RelativeLayout rootView, @NonNull TextView about,
      @NonNull ImageView ad1, @NonNull ImageView ad2, @NonNull ImageView ad3,
      @NonNull RelativeLayout api, @NonNull TextView as, @NonNull ImageView avatar,
      @NonNull ImageView avatarFrameVip1, @NonNull ImageView avatarFrameVip2,
      @NonNull ImageView avatarFrameVip3, @NonNull TextView bs, @NonNull TextView btnLogin,
      @NonNull TextView btnLogout, @NonNull TextView btnRefreshAvatar, @NonNull TextView cs,
      @NonNull TextView ds, @NonNull TextView es, @NonNull FrameLayout flCode,
      @NonNull RelativeLayout history, @NonNull MarqueeView info,
      @NonNull RelativeLayout jichushezhi, @NonNull RelativeLayout keep,
      @NonNull LinearLayout llInfo, @NonNull LinearLayout llUserAd, @NonNull RelativeLayout mall,
      @NonNull TextView mallName, @NonNull TextView money, @NonNull TextView name,
      @NonNull ImageView qrCode, @NonNull TextView score, @NonNull RelativeLayout setting,
      @NonNull TextView text, @NonNull TextView tvHistory, @NonNull TextView tvKeep,
      @NonNull RelativeLayout user, @NonNull TextView version, @NonNull TextView vipEndTime,
      @NonNull ImageView vipImage, @NonNull TextView vipTime, @NonNull LinearLayout word,
      @NonNull LinearLayout xinxi, @NonNull TextView yonhuming, @NonNull LinearLayout zhanghu) {
    // Stores references only, with no checks; bind is the sole caller and passes each reference
    // only after its null test, which is what keeps the @NonNull fields true.
    this.rootView = rootView;
    this.about = about;
    this.ad1 = ad1;
    this.ad2 = ad2;
    this.ad3 = ad3;
    this.api = api;
    this.as = as;
    this.avatar = avatar;
    this.avatarFrameVip1 = avatarFrameVip1;
    this.avatarFrameVip2 = avatarFrameVip2;
    this.avatarFrameVip3 = avatarFrameVip3;
    this.bs = bs;
    this.btnLogin = btnLogin;
    this.btnLogout = btnLogout;
    this.btnRefreshAvatar = btnRefreshAvatar;
    this.cs = cs;
    this.ds = ds;
    this.es = es;
    this.flCode = flCode;
    this.history = history;
    this.info = info;
    this.jichushezhi = jichushezhi;
    this.keep = keep;
    this.llInfo = llInfo;
    this.llUserAd = llUserAd;
    this.mall = mall;
    this.mallName = mallName;
    this.money = money;
    this.name = name;
    this.qrCode = qrCode;
    this.score = score;
    this.setting = setting;
    this.text = text;
    this.tvHistory = tvHistory;
    this.tvKeep = tvKeep;
    this.user = user;
    this.version = version;
    this.vipEndTime = vipEndTime;
    this.vipImage = vipImage;
    this.vipTime = vipTime;
    this.word = word;
    this.xinxi = xinxi;
    this.yonhuming = yonhuming;
    this.zhanghu = zhanghu;
  }

  /**
   * Covariant override narrows ViewBinding's View return to RelativeLayout, so callers get
   * layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent
    // and stands alone until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false but still passes parent, so LayoutInflater gives the
    // root layout params built from that parent; attaching is then done separately so that bind
    // always receives the layout root itself.
    View root = inflater.inflate(R.layout.activity_user, parent, false);
    if (attachToParent) {
      // Runs only when asked; the root already carries params from this parent, so addView uses
      // them as-is.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block lets any failed lookup jump straight past the constructor call to the
    // error path, with id still holding the id that failed.
    missingId: {
      id = R.id.about;
      // The generic result is cast to the local's type, so a view that has this id but is of
      // another class throws ClassCastException on this line instead of reaching the missing-id
      // error; findChildViewById searches the children of rootView, not rootView itself.
      TextView about = ViewBindings.findChildViewById(rootView, id);
      if (about == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of field name, and only the first missing one is
      // reported; if both ad1 and zhanghu were absent, the message would name ad1 alone.
      id = R.id.ad1;
      ImageView ad1 = ViewBindings.findChildViewById(rootView, id);
      if (ad1 == null) {
        break missingId;
      }

      id = R.id.ad2;
      ImageView ad2 = ViewBindings.findChildViewById(rootView, id);
      if (ad2 == null) {
        break missingId;
      }

      id = R.id.ad3;
      ImageView ad3 = ViewBindings.findChildViewById(rootView, id);
      if (ad3 == null) {
        break missingId;
      }

      id = R.id.api;
      RelativeLayout api = ViewBindings.findChildViewById(rootView, id);
      if (api == null) {
        break missingId;
      }

      id = R.id.as;
      TextView as = ViewBindings.findChildViewById(rootView, id);
      if (as == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_frame_vip1;
      ImageView avatarFrameVip1 = ViewBindings.findChildViewById(rootView, id);
      if (avatarFrameVip1 == null) {
        break missingId;
      }

      id = R.id.avatar_frame_vip2;
      ImageView avatarFrameVip2 = ViewBindings.findChildViewById(rootView, id);
      if (avatarFrameVip2 == null) {
        break missingId;
      }

      id = R.id.avatar_frame_vip3;
      ImageView avatarFrameVip3 = ViewBindings.findChildViewById(rootView, id);
      if (avatarFrameVip3 == null) {
        break missingId;
      }

      id = R.id.bs;
      TextView bs = ViewBindings.findChildViewById(rootView, id);
      if (bs == null) {
        break missingId;
      }

      id = R.id.btn_login;
      TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      TextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_refresh_avatar;
      TextView btnRefreshAvatar = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshAvatar == null) {
        break missingId;
      }

      id = R.id.cs;
      TextView cs = ViewBindings.findChildViewById(rootView, id);
      if (cs == null) {
        break missingId;
      }

      id = R.id.ds;
      TextView ds = ViewBindings.findChildViewById(rootView, id);
      if (ds == null) {
        break missingId;
      }

      id = R.id.es;
      TextView es = ViewBindings.findChildViewById(rootView, id);
      if (es == null) {
        break missingId;
      }

      id = R.id.flCode;
      FrameLayout flCode = ViewBindings.findChildViewById(rootView, id);
      if (flCode == null) {
        break missingId;
      }

      id = R.id.history;
      RelativeLayout history = ViewBindings.findChildViewById(rootView, id);
      if (history == null) {
        break missingId;
      }

      id = R.id.info;
      // Same pattern as the others, but the cast is to MarqueeView, so a plain TextView or other
      // widget given this id in the layout fails here with ClassCastException.
      MarqueeView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.jichushezhi;
      RelativeLayout jichushezhi = ViewBindings.findChildViewById(rootView, id);
      if (jichushezhi == null) {
        break missingId;
      }

      id = R.id.keep;
      RelativeLayout keep = ViewBindings.findChildViewById(rootView, id);
      if (keep == null) {
        break missingId;
      }

      id = R.id.ll_info;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.ll_user_ad;
      LinearLayout llUserAd = ViewBindings.findChildViewById(rootView, id);
      if (llUserAd == null) {
        break missingId;
      }

      id = R.id.mall;
      RelativeLayout mall = ViewBindings.findChildViewById(rootView, id);
      if (mall == null) {
        break missingId;
      }

      id = R.id.mallName;
      TextView mallName = ViewBindings.findChildViewById(rootView, id);
      if (mallName == null) {
        break missingId;
      }

      id = R.id.money;
      TextView money = ViewBindings.findChildViewById(rootView, id);
      if (money == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.qrCode;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.score;
      TextView score = ViewBindings.findChildViewById(rootView, id);
      if (score == null) {
        break missingId;
      }

      id = R.id.setting;
      RelativeLayout setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.tv_history;
      TextView tvHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvHistory == null) {
        break missingId;
      }

      id = R.id.tv_keep;
      TextView tvKeep = ViewBindings.findChildViewById(rootView, id);
      if (tvKeep == null) {
        break missingId;
      }

      id = R.id.user;
      RelativeLayout user = ViewBindings.findChildViewById(rootView, id);
      if (user == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      id = R.id.vip_end_time;
      TextView vipEndTime = ViewBindings.findChildViewById(rootView, id);
      if (vipEndTime == null) {
        break missingId;
      }

      id = R.id.vipImage;
      ImageView vipImage = ViewBindings.findChildViewById(rootView, id);
      if (vipImage == null) {
        break missingId;
      }

      id = R.id.vipTime;
      TextView vipTime = ViewBindings.findChildViewById(rootView, id);
      if (vipTime == null) {
        break missingId;
      }

      id = R.id.word;
      LinearLayout word = ViewBindings.findChildViewById(rootView, id);
      if (word == null) {
        break missingId;
      }

      id = R.id.xinxi;
      LinearLayout xinxi = ViewBindings.findChildViewById(rootView, id);
      if (xinxi == null) {
        break missingId;
      }

      id = R.id.yonhuming;
      TextView yonhuming = ViewBindings.findChildViewById(rootView, id);
      if (yonhuming == null) {
        break missingId;
      }

      // Last of the 43 lookups; reaching past this test means every field value is non-null.
      id = R.id.zhanghu;
      LinearLayout zhanghu = ViewBindings.findChildViewById(rootView, id);
      if (zhanghu == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after all lookups succeed, so a root of another type
      // that still holds every id passes the whole loop and then throws ClassCastException here.
      return new ActivityUserBinding((RelativeLayout) rootView, about, ad1, ad2, ad3, api, as,
          avatar, avatarFrameVip1, avatarFrameVip2, avatarFrameVip3, bs, btnLogin, btnLogout,
          btnRefreshAvatar, cs, ds, es, flCode, history, info, jichushezhi, keep, llInfo, llUserAd,
          mall, mallName, money, name, qrCode, score, setting, text, tvHistory, tvKeep, user,
          version, vipEndTime, vipImage, vipTime, word, xinxi, yonhuming, zhanghu);
    }
    // Reached only through a break, so id is the first id whose lookup returned null;
    // getResourceName turns it into the package:type/entry form, so a missing ad2 gives a name
    // ending in id/ad2.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails the bind immediately, so a layout and binding that disagree show up at inflate or bind
    // time rather than as a null dereference later; for a missing ad2 the message is "Missing
    // required view with ID: " followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
