/*
 * Connects the views of the activity_home layout to typed, named fields so callers can reach them
 * without their own lookups. A caller either inflates the layout through one of the inflate
 * methods or passes an existing view tree to bind. Both paths end in bind, which looks up every
 * required id under the root in a fixed order. If every view is found, bind builds one immutable
 * instance holding all of them. If any view is absent, bind fails with a NullPointerException that
 * names the missing id.
 */
package com.valraria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valraria.android.tv.R;
import com.valraria.android.tv.ui.custom.CustomHorizontalGridView;
import com.valraria.android.tv.ui.custom.CustomTitleView;
import com.valraria.android.tv.ui.custom.CustomViewPager;
import com.valraria.android.tv.ui.custom.MarqueeTextView;
import com.sunfusheng.marqueeview.MarqueeView;

/**
 * Holds one final reference per required view, plus the root, and has no other state. Because bind
 * checks every lookup before calling the constructor, each field of an instance is non-null for
 * its whole lifetime.
 */
public final class ActivityHomeBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns it typed as RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout blank;

    @NonNull
    public final TextView closeButton;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final LinearLayout contentxx;

    @NonNull
    public final ImageView cover;

    @NonNull
    public final TextView history;

    @NonNull
    public final ImageView homeSiteLock;

    @NonNull
    public final ImageView homepic;

    @NonNull
    public final ImageView homepifu;

    @NonNull
    public final ImageView info;

    /**
     * Typed with the MarqueeView class from the imported com.sunfusheng library rather than the
     * app's own MarqueeTextView, which is used by marqueeText below.
     */
    @NonNull
    public final MarqueeView info1;

    @NonNull
    public final TextView keep;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final TextView live;

    @NonNull
    public final LinearLayout llInfo;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final LinearLayout marquee;

    @NonNull
    public final MarqueeTextView marqueeText;

    @NonNull
    public final LinearLayout miniWeather;

    @NonNull
    public final ImageView miniWeatherIcon;

    @NonNull
    public final TextView miniWeatherLocation;

    @NonNull
    public final TextView miniWeatherSettings;

    @NonNull
    public final TextView miniWeatherTemp;

    @NonNull
    public final TextView noReminderButton;

    @NonNull
    public final ImageView noticeImage;

    @NonNull
    public final CustomViewPager pager;

    @NonNull
    public final ImageView pic;

    @NonNull
    public final ImageView push;

    @NonNull
    public final CustomHorizontalGridView recycler;

    @NonNull
    public final TextView search;

    @NonNull
    public final ImageView service;

    @NonNull
    public final TextView speed;

    @NonNull
    public final RelativeLayout splash;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView time;

    @NonNull
    public final CustomTitleView title;

    @NonNull
    public final LinearLayout toolbar;

    /**
     * Declared as plain View, so bind accepts any view class under this id without a type check
     * beyond View.
     */
    @NonNull
    public final View ui3Background;

    @NonNull
    public final ImageView ui3Gradient;

    @NonNull
    public final TextView user;

    @NonNull
    public final VideoView videoView;

    @NonNull
    public final VideoView videoView2;

    /**
     * Also typed as plain View, so any widget class is accepted for this id.
     */
    @NonNull
    public final View view5;

    /**
     * Private, so bind is the only way to create an instance. Several parameters share a type,
     * such as the many TextView and ImageView ones. If two of them are swapped, either here or in
     * the call inside bind, the code still compiles but the fields point at the wrong views.
     */
    private ActivityHomeBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout blank,
            @NonNull TextView closeButton, @NonNull TextView contentText,
            @NonNull LinearLayout contentxx, @NonNull ImageView cover, @NonNull TextView history,
            @NonNull ImageView homeSiteLock, @NonNull ImageView homepic, @NonNull ImageView homepifu,
            @NonNull ImageView info, @NonNull MarqueeView info1, @NonNull TextView keep,
            @NonNull LinearLayout linearLayout, @NonNull TextView live,
            @NonNull LinearLayout llInfo, @NonNull ImageView logo, @NonNull LinearLayout marquee,
            @NonNull MarqueeTextView marqueeText, @NonNull LinearLayout miniWeather,
            @NonNull ImageView miniWeatherIcon, @NonNull TextView miniWeatherLocation,
            @NonNull TextView miniWeatherSettings, @NonNull TextView miniWeatherTemp,
            @NonNull TextView noReminderButton, @NonNull ImageView noticeImage,
            @NonNull CustomViewPager pager, @NonNull ImageView pic, @NonNull ImageView push,
            @NonNull CustomHorizontalGridView recycler, @NonNull TextView search,
            @NonNull ImageView service, @NonNull TextView speed, @NonNull RelativeLayout splash,
            @NonNull TextView textView2, @NonNull TextView time, @NonNull CustomTitleView title,
            @NonNull LinearLayout toolbar, @NonNull View ui3Background,
            @NonNull ImageView ui3Gradient, @NonNull TextView user, @NonNull VideoView videoView,
            @NonNull VideoView videoView2, @NonNull View view5) {
        // Assigns every field with no null checks, relying on bind to pass only views it has
        // already found.
        this.rootView = rootView;
        this.blank = blank;
        this.closeButton = closeButton;
        this.contentText = contentText;
        this.contentxx = contentxx;
        this.cover = cover;
        this.history = history;
        this.homeSiteLock = homeSiteLock;
        this.homepic = homepic;
        this.homepifu = homepifu;
        this.info = info;
        this.info1 = info1;
        this.keep = keep;
        this.linearLayout = linearLayout;
        this.live = live;
        this.llInfo = llInfo;
        this.logo = logo;
        this.marquee = marquee;
        this.marqueeText = marqueeText;
        this.miniWeather = miniWeather;
        this.miniWeatherIcon = miniWeatherIcon;
        this.miniWeatherLocation = miniWeatherLocation;
        this.miniWeatherSettings = miniWeatherSettings;
        this.miniWeatherTemp = miniWeatherTemp;
        this.noReminderButton = noReminderButton;
        this.noticeImage = noticeImage;
        this.pager = pager;
        this.pic = pic;
        this.push = push;
        this.recycler = recycler;
        this.search = search;
        this.service = service;
        this.speed = speed;
        this.splash = splash;
        this.textView2 = textView2;
        this.time = time;
        this.title = title;
        this.toolbar = toolbar;
        this.ui3Background = ui3Background;
        this.ui3Gradient = ui3Gradient;
        this.user = user;
        this.videoView = videoView;
        this.videoView2 = videoView2;
        this.view5 = view5;
    }

    /**
     * Satisfies ViewBinding by returning the top view of the layout, which callers typically hand
     * to setContentView or attach elsewhere.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Equivalent to inflate(inflater, null, false): the tree is created with no parent, so it is
     * not attached anywhere and gets no layout params from a container.
     */
    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent requires a non-null parent, because the parent.addView call below
     * throws a NullPointerException when parent is null. A false value may come with or without a
     * parent.
     */
    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false for attachment even when a parent is given. This lets the inflater
        // build the root's layout params from the parent while returning the root itself rather
        // than the parent. That matters because bind below needs the layout's own root.
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) {
            // Attaching is done by hand here instead of by the inflater, which adds the root as
            // the parent's last child.
            parent.addView(root);
        }
        // Both inflate paths end here, so an inflated layout missing a required id fails the same
        // way as a direct bind call.
        return bind(root);
    }

    /**
     * Precondition: rootView must be the layout's top view, and it must be a RelativeLayout.
     * Otherwise the cast in the final constructor call throws a ClassCastException, but only after
     * every lookup has succeeded. The ids are searched beneath rootView by
     * ViewBindings.findChildViewById, and the first one that yields null ends the method with an
     * exception.
     */
    @NonNull
    public static ActivityHomeBinding bind(@NonNull View rootView) {
        // Each lookup leaves the block with the id of the first missing view.
        int id;
        // A labeled block stands in for a jump: a successful pass returns from inside it, so the
        // two statements after the block run only after a break.
        missingId: {
            // id is written before each lookup so that, on a break, it holds exactly the id that
            // failed. When several views are missing, only the earliest in this order is reported.
            // For example, with both cover and pager absent the message names cover, because cover
            // is checked earlier.
            id = R.id.blank;
            // The view type is inferred from the local variable. If the layout used a different
            // widget class under this id, the assignment would throw a ClassCastException instead
            // of taking the missing-view path.
            LinearLayout blank = ViewBindings.findChildViewById(rootView, id);
            if (blank == null) {
                break missingId;
            }

            id = R.id.closeButton;
            TextView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.contentText;
            TextView contentText = ViewBindings.findChildViewById(rootView, id);
            if (contentText == null) {
                break missingId;
            }

            id = R.id.contentxx;
            LinearLayout contentxx = ViewBindings.findChildViewById(rootView, id);
            if (contentxx == null) {
                break missingId;
            }

            id = R.id.cover;
            ImageView cover = ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }

            id = R.id.history;
            TextView history = ViewBindings.findChildViewById(rootView, id);
            if (history == null) {
                break missingId;
            }

            id = R.id.homeSiteLock;
            ImageView homeSiteLock = ViewBindings.findChildViewById(rootView, id);
            if (homeSiteLock == null) {
                break missingId;
            }

            id = R.id.homepic;
            ImageView homepic = ViewBindings.findChildViewById(rootView, id);
            if (homepic == null) {
                break missingId;
            }

            id = R.id.homepifu;
            ImageView homepifu = ViewBindings.findChildViewById(rootView, id);
            if (homepifu == null) {
                break missingId;
            }

            id = R.id.info;
            ImageView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            id = R.id.info1;
            MarqueeView info1 = ViewBindings.findChildViewById(rootView, id);
            if (info1 == null) {
                break missingId;
            }

            id = R.id.keep;
            TextView keep = ViewBindings.findChildViewById(rootView, id);
            if (keep == null) {
                break missingId;
            }

            id = R.id.linearLayout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            id = R.id.live;
            TextView live = ViewBindings.findChildViewById(rootView, id);
            if (live == null) {
                break missingId;
            }

            id = R.id.llInfo;
            LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
            if (llInfo == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.marquee;
            LinearLayout marquee = ViewBindings.findChildViewById(rootView, id);
            if (marquee == null) {
                break missingId;
            }

            // Layout ids written with underscores, such as marquee_text, appear here under that
            // same R.id name, while the field and local use the camelCase form.
            id = R.id.marquee_text;
            MarqueeTextView marqueeText = ViewBindings.findChildViewById(rootView, id);
            if (marqueeText == null) {
                break missingId;
            }

            id = R.id.mini_weather;
            LinearLayout miniWeather = ViewBindings.findChildViewById(rootView, id);
            if (miniWeather == null) {
                break missingId;
            }

            id = R.id.mini_weather_icon;
            ImageView miniWeatherIcon = ViewBindings.findChildViewById(rootView, id);
            if (miniWeatherIcon == null) {
                break missingId;
            }

            id = R.id.mini_weather_location;
            TextView miniWeatherLocation = ViewBindings.findChildViewById(rootView, id);
            if (miniWeatherLocation == null) {
                break missingId;
            }

            id = R.id.mini_weather_settings;
            TextView miniWeatherSettings = ViewBindings.findChildViewById(rootView, id);
            if (miniWeatherSettings == null) {
                break missingId;
            }

            id = R.id.mini_weather_temp;
            TextView miniWeatherTemp = ViewBindings.findChildViewById(rootView, id);
            if (miniWeatherTemp == null) {
                break missingId;
            }

            id = R.id.noReminderButton;
            TextView noReminderButton = ViewBindings.findChildViewById(rootView, id);
            if (noReminderButton == null) {
                break missingId;
            }

            id = R.id.noticeImage;
            ImageView noticeImage = ViewBindings.findChildViewById(rootView, id);
            if (noticeImage == null) {
                break missingId;
            }

            // CustomViewPager and the other app-specific view classes must be the real runtime
            // types under their ids, for the same cast reason given at the first lookup.
            id = R.id.pager;
            CustomViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.pic;
            ImageView pic = ViewBindings.findChildViewById(rootView, id);
            if (pic == null) {
                break missingId;
            }

            id = R.id.push;
            ImageView push = ViewBindings.findChildViewById(rootView, id);
            if (push == null) {
                break missingId;
            }

            id = R.id.recycler;
            CustomHorizontalGridView recycler = ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            id = R.id.search;
            TextView search = ViewBindings.findChildViewById(rootView, id);
            if (search == null) {
                break missingId;
            }

            id = R.id.service;
            ImageView service = ViewBindings.findChildViewById(rootView, id);
            if (service == null) {
                break missingId;
            }

            id = R.id.speed;
            TextView speed = ViewBindings.findChildViewById(rootView, id);
            if (speed == null) {
                break missingId;
            }

            id = R.id.splash;
            RelativeLayout splash = ViewBindings.findChildViewById(rootView, id);
            if (splash == null) {
                break missingId;
            }

            id = R.id.textView2;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            id = R.id.title;
            CustomTitleView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.toolbar;
            LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Because the local is typed View, this step can only fail when the id is missing,
            // never because of the widget class.
            id = R.id.ui3_background;
            View ui3Background = ViewBindings.findChildViewById(rootView, id);
            if (ui3Background == null) {
                break missingId;
            }

            id = R.id.ui3_gradient;
            ImageView ui3Gradient = ViewBindings.findChildViewById(rootView, id);
            if (ui3Gradient == null) {
                break missingId;
            }

            id = R.id.user;
            TextView user = ViewBindings.findChildViewById(rootView, id);
            if (user == null) {
                break missingId;
            }

            // The two VideoView lookups are independent. Each id must be present on its own, and
            // finding one does not satisfy the other.
            id = R.id.videoView;
            VideoView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            id = R.id.videoView2;
            VideoView videoView2 = ViewBindings.findChildViewById(rootView, id);
            if (videoView2 == null) {
                break missingId;
            }

            // Last lookup; reaching the return below means all of the required views were found.
            id = R.id.view5;
            View view5 = ViewBindings.findChildViewById(rootView, id);
            if (view5 == null) {
                break missingId;
            }

            // Casts rootView to RelativeLayout, then passes the views in the same order as the
            // constructor's parameters. Keep this argument list and the constructor signature in
            // step whenever a view is added, removed or renamed.
            return new ActivityHomeBinding((RelativeLayout) rootView, blank, closeButton,
                    contentText, contentxx, cover, history, homeSiteLock, homepic, homepifu, info,
                    info1, keep, linearLayout, live, llInfo, logo, marquee, marqueeText, miniWeather,
                    miniWeatherIcon, miniWeatherLocation, miniWeatherSettings, miniWeatherTemp,
                    noReminderButton, noticeImage, pager, pic, push, recycler, search, service,
                    speed, splash, textView2, time, title, toolbar, ui3Background, ui3Gradient, user,
                    videoView, videoView2, view5);
        }
        // Reached only through a break. getResourceName turns the numeric id into a readable
        // "package:id/name" string. For example, a missing pager yields a message ending in
        // "id/pager". This call itself throws a Resources.NotFoundException if the id is unknown
        // to rootView's resources.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is what callers of bind or inflate see for any missing required
        // view, so code catching failures here must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
