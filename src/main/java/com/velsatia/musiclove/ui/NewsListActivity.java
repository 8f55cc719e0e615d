/*
 * Shows a paged, pull-to-refresh news list for an area code from the launching intent, split
 * across three tabs. getNewsData builds a GET query from currentItem, pageIndex and pageSize. Its
 * callback either replaces the list or appends to it, depending on isMore. The refresh, load-more
 * and tab-click handlers set pageIndex, isMore and currentItem before calling getNewsData, so
 * those three fields are the state every request reads. Tapping a row opens WebContentActivity
 * with that item's title and detail link.
 */
package com.velsatia.musiclove.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.frame.views.XListView;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.BaseApplication;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.adapter.NewsListAdapter;
import com.velsatia.musiclove.entity.MessageDataBean;
import com.velsatia.musiclove.entity.News;
import com.velsatia.musiclove.view.CustomProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewsListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Sent as the pageSize query parameter, so each load-more asks for the next block of this many
     * items.
     */
    private static final int pageSize = 15;
    /**
     * Starts on the activity tab (2). The value is sent as the request type, handed to the
     * adapter, and compared in the callbacks to drop replies for a tab no longer shown.
     */
    private int currentItem = ITEM_ACTIVITY_INDEX;
    /**
     * The tab indices double as the values of the server's type parameter.
     */
    private static final int ITEM_READER_INDEX = 0;
    private static final int ITEM_SHOWS_INDEX = 1;
    private static final int ITEM_ACTIVITY_INDEX = 2;

    /**
     * Read from the "areacode" extra with no default and sent unchanged as areaCode.
     */
    private String currentAreaCode;

    @ViewInject(R.id.img_title_left)
    private ImageView btnBack;
    @ViewInject(R.id.img_title_right)
    private ImageView imgRight;
    @ViewInject(R.id.tab_news_reader)
    private RelativeLayout rlReader;
    @ViewInject(R.id.tab_news_stars)
    private RelativeLayout rlStars;
    @ViewInject(R.id.tab_news_activity)
    private RelativeLayout rlActivity;
    @ViewInject(R.id.img_label_news_tab_reader)
    private ImageView imgNewsReader;
    @ViewInject(R.id.img_label_news_tab_stars)
    private ImageView imgNewsStars;
    @ViewInject(R.id.img_label_news_tab_activity)
    private ImageView imgNewsActivity;
    @ViewInject(R.id.xlv_news_list)
    private XListView xlvNews;
    @ViewInject(R.id.txt_title_center_01)
    private TextView txtTitle;

    private HttpUtils hu;
    private RequestParams params;
    private NewsListAdapter adapter;
    private List<News> list;
    private String newsUrl;
    /**
     * One-based page number. It is reset to 1 on refresh and tab change, raised before a
     * load-more, and lowered again if that load-more fails.
     */
    private int pageIndex = 1;
    /**
     * True only while the request in flight is a load-more, so a successful reply appends instead
     * of replacing the list.
     */
    private boolean isMore = false;

    private CustomProgressDialog mDialog;

    @Override
    protected void initPreViewAction() {
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_news_list);
    }

    @Override
    protected void initViews() {
        // Fills the @ViewInject fields; initData and setListener dereference them, so injection
        // has to happen before either runs.
        ViewUtils.inject(this);
    }

    @Override
    protected void initData() {
        txtTitle.setText("青岛乐讯");
        btnBack.setVisibility(View.VISIBLE);
        imgRight.setVisibility(View.GONE);
        currentAreaCode = this.getIntent().getStringExtra("areacode");

        hu = new HttpUtils();
        // Uses the application-wide cookie store, so these requests carry the same cookies as
        // other requests that use it.
        hu.configCookieStore(BaseApplication.getCookies());
        newsUrl = getString(R.string.server_url) + "/MobileClient_2/Information/GetInformations.aspx";
        list = new ArrayList<News>();
        // The adapter holds this same list instance, so later code changes it in place and calls
        // notifyDataSetChanged rather than assigning a new list.
        adapter = new NewsListAdapter(this, list);
        adapter.setType(currentItem);
        xlvNews.setAdapter(adapter);
        xlvNews.setXListViewListener(xListViewListener);
        xlvNews.setPullLoadEnable(true);

        // Shown for the first load and for each tab switch; every callback that is not dropped
        // dismisses it.
        mDialog = CustomProgressDialog.createDialog(this, false);
        mDialog.show();
        getNewsData();

    }

    @Override
    protected void setListener() {
        btnBack.setOnClickListener(this);
        rlActivity.setOnClickListener(this);
        rlStars.setOnClickListener(this);
        rlReader.setOnClickListener(this);
        xlvNews.setOnItemClickListener(this);
    }

    @Override
    protected void setMoreAction() {
    }

    private void getNewsData() {
        params = new RequestParams();
        params.addQueryStringParameter("areaCode", currentAreaCode);
        params.addQueryStringParameter("appType", "2");
        params.addQueryStringParameter("type", String.valueOf(currentItem));
        params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        params.addQueryStringParameter("pageIndex", String.valueOf(pageIndex));
        // Example: if the user switches from tab 2 to tab 0 before the tab-2 reply arrives, item
        // is 2 and currentItem is 0, so that reply is ignored and the tab-0 request handles the
        // list and dialog.
        final int item = currentItem;// 请求的标签
        hu.send(HttpRequest.HttpMethod.GET, newsUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (item != currentItem) {// 已切换标签，丢弃旧标签的结果
                    return;
                }
                xlvNews.stopRefresh();
                xlvNews.stopLoadMore();
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                String result = responseInfo.result;
                System.out.println("result->" + result);
                Gson gson = new Gson();
                // The TypeToken keeps the full generic type, so Gson can build the nested
                // List<News> instead of untyped maps.
                Type type = new TypeToken<MessageDataBean<List<News>>>() {
                }.getType();
                MessageDataBean<List<News>> message = null;
                // Malformed JSON is swallowed and leaves message null, which the next check sends
                // down the failure path.
                try {
                    message = gson.fromJson(result, type);
                } catch (JsonSyntaxException e) {
                }
                // Because && binds tighter than ||, this means null, or success with null data; an
                // unsuccessful reply skips this and reaches the else branch below.
                if (message == null || message.isSuccess() && message.getData() == null) {// 空的、不是JSON的或成功却没有数据的回答
                    // Reuses the failure path, so a failed load-more rolls pageIndex back and the
                    // spinners stop; the tab check there passes because item still equals
                    // currentItem.
                    onFailure(null, result);
                    return;
                }
                if (message.isSuccess()) {
                    List<News> news = message.getData();
                    // A refresh or tab change drops the old rows first, while a load-more appends.
                    // Example: page 2 with 15 items after page 1 leaves 30 rows.
                    if (!isMore) {
                        list.clear();
                    }
                    list.addAll(news);
                    adapter.notifyDataSetChanged();
                } else {
                    // An unsuccessful reply counts as no more data: a fresh load shows an empty
                    // list, while a load-more keeps the rows already shown.
                    if (!isMore) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                    showShortToast("没有更多数据！");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (item != currentItem) {
                    return;
                }
                System.out.println("err->" + msg);
                if (isMore) {// 加载更多失败，页码退回
                    pageIndex--;
                }
                xlvNews.stopRefresh();
                xlvNews.stopLoadMore();
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Pulling down resets to page 1 and replaces the list; pulling up moves to the next page and
     * appends.
     */
    private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            pageIndex = 1;
            isMore = false;
            getNewsData();
        }

        @Override
        public void onLoadMore() {
            pageIndex++;
            isMore = true;
            getNewsData();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Uses the row id reported by the adapter as the index into list, then passes the title
        // and detail link as the "title" and "url" extras.
        News news = list.get((int) id);
        Bundle bundle = new Bundle();
        bundle.putString("title", news.getTitle());
        bundle.putString("url", news.getDetailLink());
        startActivity(WebContentActivity.class, bundle);

    }

    @Override
    public void onClick(View v) {
        // Each tab branch runs only when a different tab is picked, so tapping the active tab does
        // not reload. The branch moves the marker image, resets to a fresh page-1 load, updates
        // the adapter type and shows the dialog before requesting.
        switch (v.getId()) {
            case R.id.img_title_left:
                finish();
                break;
            case R.id.tab_news_reader:
                if (currentItem != ITEM_READER_INDEX) {
                    currentItem = ITEM_READER_INDEX;
                    imgNewsActivity.setVisibility(View.GONE);
                    imgNewsStars.setVisibility(View.GONE);
                    imgNewsReader.setVisibility(View.VISIBLE);
                    isMore = false;
                    pageIndex = 1;
                    adapter.setType(currentItem);
                    mDialog.show();
                    getNewsData();
                }
                break;
            case R.id.tab_news_stars:
                if (currentItem != ITEM_SHOWS_INDEX) {
                    currentItem = ITEM_SHOWS_INDEX;
                    imgNewsActivity.setVisibility(View.GONE);
                    imgNewsStars.setVisibility(View.VISIBLE);
                    imgNewsReader.setVisibility(View.GONE);
                    isMore = false;
                    pageIndex = 1;
                    adapter.setType(currentItem);
                    mDialog.show();
                    getNewsData();
                }
                break;
            case R.id.tab_news_activity:
                if (currentItem != ITEM_ACTIVITY_INDEX) {
                    currentItem = ITEM_ACTIVITY_INDEX;
                    imgNewsActivity.setVisibility(View.VISIBLE);
                    imgNewsStars.setVisibility(View.GONE);
                    imgNewsReader.setVisibility(View.GONE);
                    isMore = false;
                    pageIndex = 1;
                    adapter.setType(currentItem);
                    mDialog.show();
                    getNewsData();
                }
                break;
            default:
                break;
        }
    }

}
