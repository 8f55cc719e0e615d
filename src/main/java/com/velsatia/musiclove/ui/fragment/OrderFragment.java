/*
 * Shows orders fetched from the server in a list with four tabs: all orders and three views by
 * order type. When the view is created it fetches the orders once by GET, splits them by type code
 * into three lists, and refills the shared displayed list whenever a tab is tapped. Tapping a row
 * opens a detail screen chosen by order type. A long press leads through two dialogs to a POST
 * that sets the order's status; on success the row is removed and the status listener rebuilds
 * that type's list and the combined list.
 */
package com.velsatia.musiclove.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velsatia.frame.utils.BaseFragment;
import com.velsatia.musiclove.BaseApplication;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.adapter.OrderListAdapter;
import com.velsatia.musiclove.entity.MessageDataBean;
import com.velsatia.musiclove.entity.Order;
import com.velsatia.musiclove.ui.AppointOrderActivity;
import com.velsatia.musiclove.ui.SparringOrderActivity;
import com.velsatia.musiclove.ui.TuningOrderActivity;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class OrderFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Order type codes compared with Order.getOrderType(); they pick the per-type list an order
     * goes into, the detail screen it opens and the list the status listener rebuilds. An order
     * with any other type appears only under the all tab, and tapping it opens nothing.
     */
    private static final int ORDER_SPARRING = 1;
    private static final int ORDER_TUNING = 2;
    private static final int ORDER_APPOINT = 3;

    @ViewInject(R.id.tab_order_all)
    private RelativeLayout rlAllOrder;

    @ViewInject(R.id.tab_order_appoint)
    private RelativeLayout rlAppointOrder;

    @ViewInject(R.id.tab_order_sparring)
    private RelativeLayout rlSparringOrder;

    @ViewInject(R.id.tab_order_tuning)
    private RelativeLayout rlTuningOrder;

    @ViewInject(R.id.lv_order)
    private ListView lvOrder;

    @ViewInject(R.id.img_label_order_tab_all)
    private ImageView imgOrderAll;
    @ViewInject(R.id.img_label_order_tab_appoint)
    private ImageView imgOrderAppoint;
    @ViewInject(R.id.img_label_order_tab_sparring)
    private ImageView imgOrderSparring;
    @ViewInject(R.id.img_label_order_tab_tuning)
    private ImageView imgOrderTuning;

    @ViewInject(R.id.txt_title_center_01)
    private TextView txtTitle;

    /**
     * The list given to the adapter; it is never reassigned after initData, and every change
     * clears and refills it in place, followed by notifyDataSetChanged.
     */
    private List<Order> list;
    /**
     * Set to the server's data list itself; unlike the other lists it is not created in initData,
     * so it stays null until a fetch succeeds with data, which is why the all tab checks it for
     * null before copying.
     */
    private List<Order> allOrder;
    /**
     * The per-type lists are created empty in initData just before the first fetch, so the appends
     * in onSuccess start from nothing on each view creation.
     */
    private List<Order> sparringOrder;
    private List<Order> tuningOrder;
    private List<Order> appointOrder;
    private OrderListAdapter adapter;

    private HttpUtils hu;
    private String orderUrl;
    private RequestParams params;

    //dialog
    private CustomProgressDialog mDialog;

    /**
     * Set from the host activity in onAttach; initData needs it for the URL, the adapter and the
     * dialog, so it must be set before onCreateView runs.
     */
    protected Context mContext;
    protected View mView;
    protected Application mApplication;

    public OrderFragment() {
    }

    /**
     * Stores the application for subclasses; mContext is not set here but later in onAttach.
     */
    public OrderFragment(Application application, Context context) {
        super(application, context);
        this.mApplication = application;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The steps depend on this order: the layout is inflated before fields are injected, and
        // the injected views, HTTP client, lists and dialog must exist before listeners are
        // attached and the first fetch is sent.
        initPreViewAction();
        loadContentView(inflater, container, savedInstanceState);
        initViews();
        initData();
        setListener();
        setMoreAction();
        return mView;
    }

    @Override
    protected void initPreViewAction() {

    }

    @Override
    protected void loadContentView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    protected void initViews() {
        // Fills the @ViewInject fields from mView; any of them read before this call is null.
        ViewUtils.inject(this, mView);
    }

    @Override
    protected void initData() {
        txtTitle.setText("订单");

        // The list address is the server_url string resource plus a fixed path.
        orderUrl = mContext.getString(R.string.server_url) + "/MobileClient_2/Order/StudentOrderList.aspx";
        hu = new HttpUtils();
        // A zero cache expiry and a zero retry count mean each request is sent once and its
        // response is not reused; the application's cookie store sends the same cookies as other
        // requests that use that store.
        hu.configCurrentHttpCacheExpiry(0L);
        hu.configCookieStore(BaseApplication.getCookies());
        hu.configRequestRetryCount(0);
        // Debug output only: prints the name of each cookie in the store.
        System.out.println("order");
        List<Cookie> cookies = BaseApplication.getCookies().getCookies();
        for (Cookie c : cookies) {
            System.out.println("name:" + c.getName());
        }

        list = new ArrayList<Order>();
        appointOrder = new ArrayList<Order>();
        sparringOrder = new ArrayList<Order>();
        tuningOrder = new ArrayList<Order>();
        adapter = new OrderListAdapter(this, mContext, list);
        lvOrder.setAdapter(adapter);

        // Default listener, replaceable through setCallBack; assigning it here overwrites any
        // listener set before initData. For the given type it rebuilds that per-type list from the
        // displayed list, which after a delete no longer holds the removed order, and then
        // rebuilds allOrder from the three per-type lists.
        statusListener = new StatusChangeListener() {
            @Override
            public void onStatusChanged(int orderType) {
                if (orderType == ORDER_SPARRING) {
                    sparringOrder.clear();
                    addOrderToList(sparringOrder, orderType);

                } else if (orderType == ORDER_TUNING) {
                    tuningOrder.clear();
                    addOrderToList(tuningOrder, orderType);

                } else if (orderType == ORDER_APPOINT) {
                    appointOrder.clear();
                    addOrderToList(appointOrder, orderType);

                }

                // allOrder is emptied and refilled in place, so afterwards it holds only orders of
                // the three known type codes.
                allOrder.clear();
                allOrder.addAll(sparringOrder);
                allOrder.addAll(tuningOrder);
                allOrder.addAll(appointOrder);

                // newest orders first
                Collections.sort(allOrder, new Comparator<Order>() {
                    @Override
                    public int compare(Order order, Order t1) {
                        // The arguments are reversed so larger creation values sort first: values
                        // 100, 300, 200 end up as 300, 200, 100.
                        return Long.compare(t1.getDateCreated(), order.getDateCreated());
                    }
                });

            }
        };

        // Created here but first shown by setMoreAction.
        mDialog = CustomProgressDialog.createDialog(mContext, false);

    }

    // Collects the orders of the given type from the displayed list
    private void addOrderToList(List<Order> list, int type) {
        // The parameter shadows the field, so this.list is the displayed list and list is the
        // target. Matching orders are appended, so callers clear the target first; an empty
        // displayed list leaves the target empty.
        for (int i = 0; i < this.list.size(); i++) {
            Order order = this.list.get(i);
            if (order.getOrderType() == type) {
                list.add(order);
            }
        }
    }

    public StatusChangeListener statusListener;

    public void setCallBack(StatusChangeListener callBack) {
        this.statusListener = callBack;
    }

    public interface StatusChangeListener {

        public void onStatusChanged(int orderType);

    }

    /**
     * Forwards to whichever listener is currently set; it is called after a successful delete with
     * the removed order's type.
     */
    public void statusChange(int orderType) {
        statusListener.onStatusChanged(orderType);
    }

    @Override
    protected void setListener() {
        rlAllOrder.setOnClickListener(OrderFragment.this);
        rlAppointOrder.setOnClickListener(OrderFragment.this);
        rlSparringOrder.setOnClickListener(OrderFragment.this);
        rlTuningOrder.setOnClickListener(OrderFragment.this);
        lvOrder.setOnItemClickListener(OrderFragment.this);
        // The long-press listener starts the delete flow.
        lvOrder.setOnItemLongClickListener(OrderFragment.this);
    }

    @Override
    protected void setMoreAction() {
        // A fresh, empty parameter set, so the GET sends no parameters; the delete flow also
        // assigns this field.
        params = new RequestParams();
        mDialog.show();
        hu.send(HttpRequest.HttpMethod.GET, orderUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The progress dialog shown before sending is closed on both success and
                        // failure.
                        if (mDialog.isShowing()) mDialog.dismiss();
                        System.out.println("order->" + responseInfo.result);
                        String result = responseInfo.result;
                        Gson gson = new Gson();
                        // A TypeToken keeps the generic element type, so Gson builds Order objects
                        // inside the data list rather than untyped maps.
                        Type type = new TypeToken<MessageDataBean<List<Order>>>() {
                        }.getType();
                        MessageDataBean<List<Order>> message =
                                gson.fromJson(result, type);
                        if (message.isSuccess()) {
                            allOrder = message.getData();
                            if (allOrder != null) {
                                // Puts each order into its per-type list by type code; these lists
                                // only grow here.
                                for (int i = 0; i < allOrder.size(); i++) {
                                    Order order = allOrder.get(i);
                                    if (order.getOrderType() == ORDER_SPARRING) {
                                        sparringOrder.add(order);
                                    } else if (order.getOrderType() == ORDER_TUNING) {
                                        tuningOrder.add(order);
                                    } else if (order.getOrderType() == ORDER_APPOINT) {
                                        appointOrder.add(order);
                                    }
                                }
                            }
                            // The displayed list then holds every fetched order, matching the all
                            // tab.
                            list.clear();
                            if (allOrder != null) {
                                list.addAll(allOrder);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // When the server reports failure, its own message is shown and the
                            // lists stay as they were.
                            showShortToast(message.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (mDialog.isShowing()) mDialog.dismiss();
                        System.out.println("err->" + msg);
                        showShortToast("网络异常，请稍候再试！");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Each tab shows only its own indicator image and copies its source list into the
        // displayed list; the source lists are copied from, not shared, so later clears of the
        // displayed list leave them intact.
        switch (view.getId()) {
            case R.id.tab_order_all:
                imgOrderAll.setVisibility(View.VISIBLE);
                imgOrderAppoint.setVisibility(View.GONE);
                imgOrderSparring.setVisibility(View.GONE);
                imgOrderTuning.setVisibility(View.GONE);
                list.clear();
                if (allOrder != null) list.addAll(allOrder);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tab_order_appoint:
                imgOrderAll.setVisibility(View.GONE);
                imgOrderAppoint.setVisibility(View.VISIBLE);
                imgOrderSparring.setVisibility(View.GONE);
                imgOrderTuning.setVisibility(View.GONE);
                list.clear();
                list.addAll(appointOrder);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tab_order_sparring:
                imgOrderAll.setVisibility(View.GONE);
                imgOrderAppoint.setVisibility(View.GONE);
                imgOrderSparring.setVisibility(View.VISIBLE);
                imgOrderTuning.setVisibility(View.GONE);
                list.clear();
                list.addAll(sparringOrder);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tab_order_tuning:
                imgOrderAll.setVisibility(View.GONE);
                imgOrderAppoint.setVisibility(View.GONE);
                imgOrderSparring.setVisibility(View.GONE);
                imgOrderTuning.setVisibility(View.VISIBLE);
                list.clear();
                list.addAll(tuningOrder);
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        System.out.println("点击item");
        // position indexes the displayed list, which holds the orders of the current tab.
        Order order = list.get(position);
        System.out.println("type" + order.getOrderType());

        Bundle b = new Bundle();
        // The detail screen receives the order id under the key id; the base class's startActivity
        // helper opens it.
        b.putLong("id", order.getOrderId());
        if (order.getOrderType() == ORDER_APPOINT) {
            startActivity(AppointOrderActivity.class, b);
        } else if (order.getOrderType() == ORDER_SPARRING) {
            startActivity(SparringOrderActivity.class, b);
        } else if (order.getOrderType() == ORDER_TUNING) {
            startActivity(TuningOrderActivity.class, b);
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {

        showDeleteItem(position);

        // Returning true consumes the long press, so onItemClick is not also run for it.
        return true;
    }

    /**
     * Choosing any entry of the R.array.list_item menu opens the confirm dialog; which entry was
     * chosen is not checked.
     */
    private void showDeleteItem(final int position) {
        new AlertDialog.Builder(mContext)
                .setTitle("")
                .setItems(R.array.list_item,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                showDeleteWarning(position);
                            }
                        }).create().show();
    }

    private void showDeleteWarning(final int position) {
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("确定要删除此订单？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The order is read when the user confirms and kept, so the success
                        // callback removes this same object even if positions change while the
                        // request runs.
                        final Order order = list.get(position);
                        params = new RequestParams();
                        params.addBodyParameter("OrderId",
                                String.valueOf(
                                        list.get(position).getOrderId()
                                ));
                        // The order id and an OrderStatus of 6 are sent as POST body fields.
                        params.addBodyParameter("OrderStatus", String.valueOf(6));

                        hu.send(HttpRequest.HttpMethod.POST,
                                mContext.getString(R.string.server_url) + "/MobileClient_2/Order/SetStudentOrder.aspx",
                                params, new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        String result = responseInfo.result;
                                        System.out.println("result->" + result);
                                        Gson gson = new Gson();
                                        // Parsed into the raw bean without a type token, since
                                        // only the success flag is read.
                                        MessageDataBean msg =
                                                gson.fromJson(result, MessageDataBean.class);
                                        if (msg.isSuccess()) {
                                            Toast.makeText(mContext, "订单删除成功！",
                                                    Toast.LENGTH_SHORT).show();
                                            int type = order.getOrderType();
                                            // Removed by object rather than by index; statusChange
                                            // then rebuilds that type's list and allOrder from the
                                            // displayed list.
                                            list.remove(order);
                                            adapter.notifyDataSetChanged();
                                            statusChange(type);
                                        } else {
                                            Toast.makeText(mContext, "订单删除失败！",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        // On a network failure only a toast is shown; the lists
                                        // and the displayed rows are unchanged.
                                        System.out.println("err->" + s);
                                        Toast.makeText(mContext, "网络异常，请稍候再试！",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling closes the dialog and sends nothing.
                        dialogInterface.dismiss();
                    }
                }).create().show();
    }

}
