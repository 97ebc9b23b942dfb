/*
 * Runs a three-page swipe intro in a ViewPager and then hands off to login. Leaving the intro, by
 * tapping the third page's button or by dragging past the last page, stores a flag keyed by the
 * version name and starts LoginActivity. Page changes reach the shared NGGuidePageTransformer, and
 * scroll offsets on page 0 reach the first fragment through TranslationInterface. It also offers
 * static helpers that check external storage and create a folder there.
 */
package com.lorrero.app.ui.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.lorrero.app.R;
import com.lorrero.app.ui.guide.fg.Guide1Fragment;
import com.lorrero.app.ui.guide.fg.Guide2Fragment;
import com.lorrero.app.ui.guide.fg.Guide3Fragment;
import com.lorrero.app.ui.home.BaseAct;
import com.lorrero.app.ui.home.stuff.NGGuidePageTransformer;
import com.lorrero.app.ui.login.LoginActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.rd.PageIndicatorView;

import java.io.File;
import java.util.ArrayList;

public class GuideActivity extends BaseAct implements ViewPager.OnPageChangeListener {
    private PageIndicatorView piv;
    private ViewPager vp;
    private ArrayList<Fragment> fragments;
    private boolean isDragPage;
    private NGGuidePageTransformer ngGuidePageTransformer;


    private FragmentPagerAdapter guideAdapter;

    /**
     * Reused on each scroll of page 0; it holds the first fragment only through its callback
     * interface.
     */
    private TranslationInterface tempfrag;

    /**
     * Prefix for the preference key; the version name is added to it, so each app version stores
     * its own flag.
     */
    public static final String GUIDE = "app_guide";
    public static final String SD_DIRECTORY = "Calterix";


    public interface TranslationInterface{
        void translation(float positionOffsetPixels);
    }

    /**
     * Marks the guide as seen for this version before leaving; finish() removes the guide from the
     * back stack.
     */
    public void goToHome() {
        SPUtils.getInstance().put(GUIDE +getVersionName(this),true);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /*********************
     * 判断SD卡是否可用
     ***********************/
    public static boolean sdIsOk() {
        // Storage counts as usable only when it is mounted for reading and writing.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
    /********************
     * 创建文件夹
     *********************/
    public static boolean createSDDir(String rootPath) {
        // Returns true whenever storage is mounted, without checking what mkdirs returned.
        if (sdIsOk()) {
            String file_dir = Environment.getExternalStorageDirectory() + "/";
            File fileDir = new File(file_dir + rootPath);
            if (!fileDir.exists() || fileDir.isFile()) {
                fileDir.mkdirs();
            }
            return true;
        }
        return false;
    }

    @Override
    public void initView() {
        fragments = new ArrayList<>();
        vp = findViewById(R.id.vp);
        piv = findViewById(R.id.piv);
        piv.setUnselectedColor(Color.parseColor("#D09B4C"));
        piv.setSelectedColor(Color.parseColor("#EDB96B"));
        // The adapter reads the fragments list when it is asked, so the list must be filled before
        // setAdapter runs.
        guideAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        Guide1Fragment guide1Fragment = new Guide1Fragment();
        Guide2Fragment guide2Fragment = new Guide2Fragment();
        Guide3Fragment guide3Fragment = new Guide3Fragment();
        fragments.add(guide1Fragment);
        fragments.add(guide2Fragment);
        fragments.add(guide3Fragment);


        ngGuidePageTransformer = new NGGuidePageTransformer();
        // Hands the transformer the same list instance, starting at page 0.
        ngGuidePageTransformer.setCurrentItem(this, 0, fragments);
        vp.setPageTransformer(true, ngGuidePageTransformer);


        vp.setAdapter(guideAdapter);
        vp.addOnPageChangeListener(this);
        // A limit of 3 keeps all three pages alive, so none of the fragments is destroyed while
        // paging.
        vp.setOffscreenPageLimit(3);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the first page gets the live pixel offset through TranslationInterface.
        if (position == 0){
            tempfrag = (Guide1Fragment) fragments.get(0);
            tempfrag.translation(positionOffsetPixels);
        }

        // The last page has no next page, so while the user keeps dragging right its pixel offset
        // stays 0; together with isDragPage this makes that drag leave the guide.
        if (position == 2) {
            if (isDragPage && positionOffsetPixels == 0) {
                goToHome();
            }
        }

    }

    @Override
    public void onPageSelected(int position) {
        ngGuidePageTransformer.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 1 is ViewPager.SCROLL_STATE_DRAGGING, so the flag holds only while a finger is
        // moving the pager.
        isDragPage = state == 1;

    }

    @Override
    public int getLayoutId() {

        // Making the status bar translucent here is a side effect of asking for the layout id.
        QMUIStatusBarHelper.translucent(this);
        return R.layout.activity_guide;
    }
}
