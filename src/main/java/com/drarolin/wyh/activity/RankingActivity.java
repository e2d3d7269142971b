/*
 * Shows three ranking lists (click, comment and article) as pages of a ViewPager, with a
 * RadioGroup of tabs that follows the pager and the pager following the tabs. initView creates the
 * three fragments and wires the adapter and both listeners. initData then picks the starting page,
 * preferring a stored "rankingid" preference over the intent's "id" extra. onDestroy removes that
 * preference so the next launch falls back to the intent. Page indexes 0, 1 and 2 mean click,
 * comment and article in showFragment, onCheckedChanged and onPageSelected alike.
 */
package com.drarolin.wyh.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarolin.wyh.R;
import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.adapter.RankingPagerAdapter;
import com.drarolin.wyh.base.BaseActivity;
import com.drarolin.wyh.fragment.ArticleRankingFragment;
import com.drarolin.wyh.fragment.ClickRankingFragment;
import com.drarolin.wyh.fragment.CommentRankingFragment;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "RankingActivity";
    private RadioButton rb_click;
    private RadioButton rb_article;
    private RadioButton rb_comment;
    private ViewPager mViewPager;
    private RadioGroup rg_ranking;
    private TextView tv_comment;
    private TextView tv_click;
    private TextView tv_article;

    /**
     * Backing list for the pager adapter; its order fixes the page indexes that every switch in
     * this class relies on.
     */
    private List<Fragment> fList = new ArrayList<Fragment>();

    private ClickRankingFragment clickFragment;
    private CommentRankingFragment commentFragment;
    private ArticleRankingFragment articleFragment;
    private FragmentManager mFragmentManager;
    private RankingPagerAdapter mRankingPagerAdapter;


    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_ranking);

        clickFragment = new ClickRankingFragment();
        commentFragment = new CommentRankingFragment();
        articleFragment = new ArticleRankingFragment();
        // Adding order must stay click, comment, article, or the tabs and pages will no longer
        // line up.
        fList.add(clickFragment);
        fList.add(commentFragment);
        fList.add(articleFragment);

        rg_ranking = findViewById(R.id.rg_ranking);
        rg_ranking.setOnCheckedChangeListener(this);
        rb_click = findViewById(R.id.rb_ranking_click);
        rb_article = findViewById(R.id.rb_ranking_article);
        rb_comment = findViewById(R.id.rb_ranking_comment);

        mFragmentManager = getSupportFragmentManager();
        mRankingPagerAdapter = new RankingPagerAdapter(mFragmentManager, fList);
        mViewPager = findViewById(R.id.vp_ranking);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setAdapter(mRankingPagerAdapter);


    }

    @Override
    public void initData() {
        super.initData();
        // The extra is a string and is null when the caller sent none; showFragment then leaves
        // the pager on its first page.
        String id = getIntent().getStringExtra("id");
        LogUtils.d(TAG, "1111initData:id " + id);
        // A stored ranking id takes precedence over the one passed in the intent
        if(SPUtils.contains(MyApplication.context, "rankingid")){
            Log.d(TAG, "11111initData: "+ SPUtils.contains(MyApplication.context, "rankingid"));
            // SPUtils.get returns an Object, so the stored id is turned back into the string that
            // showFragment parses.
            String rankingid = SPUtils.get(MyApplication.context, "rankingid", "").toString();
                   showFragment(rankingid);
        }else {
            Log.d(TAG, "11111initData:ccc "+ SPUtils.contains(MyApplication.context, "rankingid"));
            showFragment(id);
        }
    }
    /**
     * Moves the pager and the tabs to the ranking given as a decimal string, e.g. "1" checks the
     * comment button and shows page 1. Null is ignored, and numbers other than 0, 1 or 2 fall to
     * the default case and change nothing. It uses rb_click, rb_comment, rb_article and
     * mViewPager, so initView must already have run.
     */
    public void showFragment(String rankingId){
           if(rankingId !=null ){
             int id = Integer.parseInt(rankingId);
               switch (id){
               case 0:
                // Checking the button also fires onCheckedChanged, which sets the same page again;
                // RadioGroup and ViewPager skip callbacks when the value is already current, so
                // the two listeners do not loop.
                rb_click.setChecked(true);
                mViewPager.setCurrentItem(0);
                break;
                case 1:
                rb_comment.setChecked(true);
                mViewPager.setCurrentItem(1);
                break;
                case 2:
                rb_article.setChecked(true);
                mViewPager.setCurrentItem(2);
                break;
                default:
                break;
                 }
              }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {


        }
    }

    /**
     * Tab to page: a checked tab id selects the matching pager index. onPageSelected mirrors this
     * in the other direction.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_ranking_click:
                rb_click.setChecked(true);
                mViewPager.setCurrentItem(0);

                break;
            case R.id.rb_ranking_comment:
                rb_comment.setChecked(true);
                mViewPager.setCurrentItem(1);
                break;
            case R.id.rb_ranking_article:
                rb_article.setChecked(true);
                mViewPager.setCurrentItem(2);
                break;
            default:
                break;

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Page to tab: a swipe to position 2, for example, checks rb_ranking_article so the tab row
     * matches the visible list.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                rg_ranking.check(R.id.rb_ranking_click);
                break;
            case 1:
                rg_ranking.check(R.id.rb_ranking_comment);
                break;
            case 2:
                rg_ranking.check(R.id.rb_ranking_article);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "11111onDestroy: "+ SPUtils.get(MyApplication.context, "rankingid", "rankingid"));
        // Clears the stored ranking id so it only affects the current session; the log lines print
        // "rankingid" as the fallback default once the key is gone.
        SPUtils.remove(MyApplication.context,"rankingid");
        LogUtils.d(TAG, "11111onDestroy: "+ SPUtils.get(MyApplication.context, "rankingid", "rankingid"));
    }
}
